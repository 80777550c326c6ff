/*
 * Writes an image file under Shimmer_effects/shimmer in external storage, exposes it through
 * FileProvider as a content URI, and opens GalleryShare2 with that URI. One test waits for the
 * image to load, then checks the share chooser and that back finishes the screen. The other opens
 * the screen with delete extras and checks that answering no in the delete dialog keeps both the
 * file and the screen.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.TestStorage;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryShare2Test {
    private File file;
    private Uri uri;

    @Before
    public void setUp() throws Exception {
        // Mounted before the external directory is resolved and created below.
        TestStorage.mount();
        File dir = new File(Environment.getExternalStorageDirectory(), "Shimmer_effects/shimmer");
        dir.mkdirs();
        // A new name per test: Glide's engine outlives a test, and a load of the same URI left
        // unfinished by an earlier test would be joined and never end.
        file = new File(dir, "Image-" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // Decodes the embedded Base64 string with default flags and writes the bytes as the file's
        // content.
        out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
        out.close();
        // The authority must match the app's FileProvider and the file must lie in a path it
        // exposes, or getUriForFile throws IllegalArgumentException.
        uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "best.live_wallpapers.galaxy_s5_live_wallpaper_2014.fileprovider", file);
        // Resets the shared static ad state before each screen is built.
        MainActivity.interstitial = new InterstitialAd(RuntimeEnvironment.getApplication());
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
    }

    /**
     * Without delete only the content URI is passed, as a save screen opens it; with delete the
     * flag and the file's path are added.
     */
    private GalleryShare2 open(boolean delete) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryShare2.class);
        intent.putExtra("uripath", uri.toString());
        if (delete) {
            intent.putExtra("delete", true);
            intent.putExtra("filepath", file.getAbsolutePath());
        }
        return Robolectric.buildActivity(GalleryShare2.class, intent).setup().get();
    }

    /** As a save screen opens it: the image and Share, no Delete; back leaves. */
    @Test
    public void showsImageAndSharesItThroughChooser() throws InterruptedException {
        GalleryShare2 share = open(false);
        ImageView image = (ImageView) share.findViewById(R.id.gallery_share_image);
        // Glide decodes off the main thread and posts the result.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            // At most 100 rounds, each of 20 ms real sleep for the background decode plus 100 ms
            // of main-looper time for the posted result, so about two seconds of wall time before
            // the check below fails.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, share.findViewById(R.id.gallery_delete_button).getVisibility());

        share.findViewById(R.id.gallery_share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Send carries the same content URI as its stream, an image MIME type, and a read grant so
        // the receiving app can open the URI.
        assertTrue(send.getType().startsWith("image/"));
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        share.onBackPressed();
        assertTrue(share.isFinishing());
    }

    @Test
    public void deleteAnsweredNoKeepsFile() {
        GalleryShare2 share = open(true);
        share.findViewById(R.id.gallery_delete_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's lay2 section stays hidden on this path.
        assertEquals(View.GONE, dialog.findViewById(R.id.lay2).getVisibility());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        // No keeps the file on disk and the screen open.
        assertTrue(file.exists());
        assertFalse(share.isFinishing());
    }
}
