/*
 * Tests AppGallery as opened from Creation_Main's Glitter button, over 1x1 PNGs written into
 * Shimmer_effects/glitter on mounted external storage. setUp makes AsyncTask run inline and resets
 * MainActivity's ad state. idle advances the main looper by a second so that posted and delayed
 * work is delivered. The cases cover the adapter picked by network state and the unfilled ad slot
 * after six images. They also cover taps that open GalleryShare2 with the file path and a
 * FileProvider URI, a delete reported back with result code 101, a missing interstitial and an
 * empty folder.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.appgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.TestStorage;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes.GalleryShare2;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

// A tall screen, so that twelve images and the ad slot are all laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h2000dp")
public class AppGalleryTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
    /**
     * Folder that the tests fill and the gallery lists.
     */
    private File glitter;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // AsyncTask work runs inline, so one idle of the main looper delivers its onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Mounted first, because the glitter folder is created under external storage.
        TestStorage.mount();
        glitter = new File(Environment.getExternalStorageDirectory(), "Shimmer_effects/glitter");
        glitter.mkdirs();
        // As MainActivity leaves them: an interstitial that never fills, the timer running.
        MainActivity.interstitial = new InterstitialAd(RuntimeEnvironment.getApplication());
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
    }

    private void writeImages(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            // Files Image-0.png up to Image-(count-1).png, each holding the same PNG bytes.
            FileOutputStream out = new FileOutputStream(new File(glitter, "Image-" + i + ".png"));
            out.write(PNG);
            out.close();
        }
    }

    private static void setConnected(boolean connected) {
        // Sets the active network to Wi-Fi in a connected or disconnected state; the tests set it
        // before the gallery opens.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static void idle() {
        // Advances the main looper's clock by a second, running both posted tasks and tasks
        // delayed within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the glitter gallery as a user does: the Glitter button of Creation_Main. */
    private AppGallery openGlitterGallery() {
        Creation_Main main = Robolectric.buildActivity(Creation_Main.class).setup().get();
        // The label confirms this button is the Glitter one before it is clicked.
        assertEquals("Glitter", ((TextView) main.findViewById(R.id.tt1)).getText().toString());
        main.findViewById(R.id.name_on_cake_button).performClick();
        // The start is read only after idling, so a start posted to the main looper is also seen.
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppGallery.class.getName(), intent.getComponent().getClassName());
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class, intent).setup().get();
        // Idled again so the inline AsyncTask's result reaches the grid.
        idle();
        return gallery;
    }

    private static RecyclerView grid(AppGallery gallery) {
        return (RecyclerView) gallery.findViewById(R.id.recyclerView);
    }

    /** A finger tap on the middle of the grid cell at position. */
    private static void tap(RecyclerView rv, int position) {
        // Sends a real down and up through the RecyclerView at the cell centre instead of calling
        // performClick on the cell; the position must be laid out, or the holder is null.
        View cell = rv.findViewHolderForAdapterPosition(position).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void glitterButtonShowsImagesOfflineAndOnline() throws IOException {
        writeImages(3);
        setConnected(false);
        // Offline, OfflineAdapter22 must list all three files.
        RecyclerView.Adapter offline = grid(openGlitterGallery()).getAdapter();
        assertTrue(offline instanceof OfflineAdapter22);
        assertEquals(3, offline.getItemCount());

        setConnected(true);
        AppGallery gallery = openGlitterGallery();
        RecyclerView.Adapter online = grid(gallery).getAdapter();
        assertTrue(online instanceof RecyclerViewAdaptervetical);
        assertEquals(3, online.getItemCount());
        // Three items and three laid-out children: with only three images there is no ad slot.
        assertEquals(3, grid(gallery).getChildCount());
        assertEquals("Glitter", ((TextView) gallery.findViewById(R.id.toolbarText1)).getText().toString());
    }

    @Test
    public void adSlotOpensNothingAndTapPastItOpensRightFile() throws IOException {
        writeImages(12);
        AppGallery gallery = openGlitterGallery();
        RecyclerView rv = grid(gallery);
        // Twelve images plus one ad slot make thirteen items, with the slot at position 6 as view
        // type 1.
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals(1, rv.getAdapter().getItemViewType(6));
        assertEquals(0, rv.getAdapter().getItemViewType(7));
        // The slot spans both columns, is not filled and shows nothing.
        GridLayoutManager layout = (GridLayoutManager) rv.getLayoutManager();
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(6));
        View slot = rv.findViewHolderForAdapterPosition(6).itemView;
        assertEquals(rv.getWidth(), slot.getWidth());
        assertEquals(View.INVISIBLE, ((android.view.ViewGroup) slot).getChildAt(0).getVisibility());

        tap(rv, 6);
        // Tapping the slot starts nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Position 7 comes after the slot, so it opens index 7 - 1 = 6 of the listing.
        tap(rv, 7);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), open.getComponent().getClassName());
        // The seventh image in the folder's listing order, which AppGallery also uses.
        assertEquals(glitter.listFiles()[6].getAbsolutePath(), open.getStringExtra("filepath"));
        // uripath must be a content URI under the app's FileProvider authority.
        assertTrue(open.getStringExtra("uripath").startsWith(
                "content://best.live_wallpapers.galaxy_s5_live_wallpaper_2014.fileprovider/"));
    }

    @Test
    public void deleteOnShareScreenReloadsGalleryWithTwo() throws IOException {
        writeImages(3);
        AppGallery gallery = openGlitterGallery();
        // Position 1 lies before the slot, so it opens listFiles()[1]; the intent also allows
        // deleting.
        tap(grid(gallery), 1);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("delete", false));
        File file = new File(open.getStringExtra("filepath"));
        assertEquals(glitter.listFiles()[1], file);

        GalleryShare2 share = Robolectric.buildActivity(GalleryShare2.class, open).setup().get();
        share.findViewById(R.id.gallery_delete_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's lay1 section must be visible; Yes must delete the file and finish with
        // result code 101.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay1).getVisibility());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(file.exists());
        assertTrue(share.isFinishing());
        assertEquals(101, shadowOf(share).getResultCode());

        // The share screen's result is fed back for the same intent; after the reload, two files
        // remain.
        shadowOf(gallery).receiveResult(open, 101, shadowOf(share).getResultIntent());
        idle();
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        assertEquals(2, grid(gallery).getChildCount());
    }

    @Test
    public void glitterButtonOpensGalleryWithNoInterstitial() throws IOException {
        writeImages(1);
        // An ad is due (none shown yet, timer running), but there is no interstitial.
        MainActivity.interstitial = null;
        // With no interstitial, the gallery must still open and list the one image.
        assertEquals(1, grid(openGlitterGallery()).getAdapter().getItemCount());
    }

    @Test
    public void emptyFolderShowsNoImages() {
        AppGallery gallery = openGlitterGallery();
        // An empty folder must show the no_images view and an empty adapter.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        assertEquals(0, grid(gallery).getAdapter().getItemCount());
    }
}
