/*
 * Drives GalleryActivity over rows served by TestMediaProvider, checking the album list, which
 * album is selected, what the photo grid holds, when the no-image text shows, and which path a
 * grid pick returns. The first test walks one activity through three album taps in turn, so each
 * step's assertions depend on the state the step before left behind. The second test wraps the
 * provider to record every cursor it returns and checks that the cursor opened by an album tap
 * ends up closed.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.custom_galry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

    @Test
    public void albumsSortedAllPhotosSelectedEmptyFilesLeftOut() throws Exception {
        TestMediaProvider.install();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Only b1 has content; b0 and a0 are zero-byte files, so once opened beach shows one photo
        // and Attic none.
        String beach = TestMediaProvider.add(new File(dir, "b1.jpg"), new byte[]{1, 2, 3}, "beach");
        TestMediaProvider.add(new File(dir, "b0.jpg"), new byte[0], "beach");
        TestMediaProvider.add(new File(dir, "a0.jpg"), new byte[0], "Attic");
        // The newest photo, alone in its album.
        TestMediaProvider.add(new File(dir, "z1.jpg"), new byte[]{1}, "Zoo");

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ListView albums = (ListView) activity.findViewById(R.id.listViewImage);
        GridView grid = (GridView) activity.findViewById(R.id.gridGallery);
        View empty = activity.findViewById(R.id.textview_no_gallery_image);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            names.add(album(albums, i).getAlbumName());
        }
        // The order ignores case, since a case-sensitive sort would put Zoo before beach; first is
        // the name the all-photos album is listed under, so it falls between beach and Zoo.
        assertEquals(Arrays.asList("Attic", "beach", "first", "Zoo"), names);
        // The all-photos album is selected and lists every row.
        assertTrue(album(albums, 2).isSelected());
        assertFalse(album(albums, 1).isSelected());
        // All four rows count here, the two empty files included.
        assertEquals(4, grid.getAdapter().getCount());

        // Taps the beach album; only the non-empty b1 path is left in the grid.
        albums.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(beach), ((GalleryView.GridAdapter) grid.getAdapter()).urls);
        assertTrue(album(albums, 1).isSelected());
        assertFalse(album(albums, 2).isSelected());
        assertEquals(View.GONE, empty.getVisibility());

        // Attic holds only an empty file, so the grid empties, the no-image text shows and the
        // grid is made invisible rather than gone.
        albums.performItemClick(null, 0, 0);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());

        // Back on the all-photos album every photo shows again, and a pick returns it.
        albums.performItemClick(null, 2, 2);
        List<String> all = ((GalleryView.GridAdapter) grid.getAdapter()).urls;
        assertEquals(4, all.size());
        assertEquals(View.GONE, empty.getVisibility());
        grid.performItemClick(null, 0, 0);
        // The pick comes back as a one-element list under the multipleimages extra.
        assertEquals(Arrays.asList(all.get(0)),
                shadowOf(activity).getResultIntent().getSerializableExtra("multipleimages"));
    }

    @Test
    public void albumTapClosesItsCursor() throws Exception {
        TestMediaProvider.install();
        final List<Cursor> cursors = new ArrayList<>();
        // Registered on the same authority after install, so the activity's queries reach this
        // subclass, which records every cursor before returning it.
        ShadowContentResolver.registerProviderInternal("media", new TestMediaProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                Cursor c = super.query(uri, projection, selection, args, sort);
                cursors.add(c);
                return c;
            }
        });
        TestMediaProvider.add(new File(RuntimeEnvironment.getApplication().getFilesDir(), "b1.jpg"), new byte[]{1}, "beach");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Counts the queries made while the activity was set up, so the tap must add exactly one
        // query and leave that cursor closed.
        int before = cursors.size();
        ((ListView) activity.findViewById(R.id.listViewImage)).performItemClick(null, 0, 0);
        assertEquals(before + 1, cursors.size());
        assertTrue(cursors.get(before).isClosed());
    }

    private static GalleryView.Album album(ListView albums, int i) {
        return (GalleryView.Album) albums.getAdapter().getItem(i);
    }
}
