/*
 * Robolectric tests drive the sparkle screens: Edit_act paints strokes on the cropped photo, Done
 * passes the result to Save_act through Edit_act.sparkle_bitmap, and Save_act applies effects
 * picked from a list, saves a PNG and opens the share screen. Screens pass data through static
 * fields, so setUp creates an interstitial object and resets the ad counters, and each test sets
 * the input bitmaps before building. AsyncTask work runs inline, so idling the main looper
 * finishes a save. The tests also cover back navigation, a missing bitmap, a missing interstitial,
 * a failed save, and that effects leave their input alone.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.sparkle_effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.TestStorage;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes.GalleryShare2;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SparkleJobTest {

    /**
     * A colour with unequal channels, so that colour effects are expected to change it.
     */
    private static final int PHOTO = Color.rgb(200, 100, 50);

    @Before
    public void setUp() {
        // AsyncTask work runs inline, so one idle of the main looper delivers its onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Unlike the shimmer tests, an ad object exists here, so screens take whichever path
        // applies when an ad is present.
        MainActivity.interstitial = new InterstitialAd(RuntimeEnvironment.getApplication());
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
    }

    private static void stroke(View v, float x0, float x1, float y) {
        // Timestamps 10 ms apart from the current uptime give a horizontal stroke from x0 to x1
        // along row y; equal x0 and x1 make a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(ImageView v) {
        // Throws if the view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void paintUndoDoneThenEffectSaveAndShare() {
        Bitmap cropped = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(PHOTO);
        Main_Buttons.bitmap = cropped;
        Edit_act edit = Robolectric.buildActivity(Edit_act.class).setup().get();
        RelativeLayout layout = (RelativeLayout) edit.findViewById(R.id.edit_act_image_layout);
        View canvas = layout.getChildAt(0);
        // The layout size comes from fitting the 400x300 photo, so the height is three quarters of
        // the width.
        int w = layout.getLayoutParams().width, h = layout.getLayoutParams().height;
        // fitted as After_Crop fits it: the full width at the photo's ratio
        assertEquals(edit.getResources().getDisplayMetrics().widthPixels, w);
        assertEquals(w * 3 / 4, h);

        stroke(canvas, w * 0.2f, w * 0.8f, h * 0.25f);
        stroke(canvas, w * 0.2f, w * 0.8f, h * 0.75f);
        // Undo removes the second stroke, at three-quarter height, so only the first row stays
        // painted.
        edit.findViewById(R.id.edit_act_undo).performClick();
        edit.findViewById(R.id.edit_act_done).performClick();

        Bitmap painted = Edit_act.sparkle_bitmap;
        assertEquals(w, painted.getWidth());
        assertNotEquals(PHOTO, painted.getPixel(w / 2, h / 4));
        // The painted row differs from the photo, while the undone row is back to the exact photo
        // colour.
        assertEquals(PHOTO, painted.getPixel(w / 2, h * 3 / 4));
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(Save_act.class.getName(), next.getComponent().getClassName());

        Save_act save = Robolectric.buildActivity(Save_act.class, next).setup().get();
        ImageView shareImg = (ImageView) save.findViewById(R.id.share_img);
        // The pixel is taken from the unpainted row before an effect is chosen.
        int before = shown(shareImg).getPixel(w / 2, h * 3 / 4);
        RecyclerView rv = (RecyclerView) save.findViewById(R.id.recyclerView22);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = rv.getChildAt(1);
        // A tap on the centre of the second cell; y is the cell's half height, taking the cell's
        // top as 0.
        stroke(rv, (cell.getLeft() + cell.getRight()) / 2f, (cell.getLeft() + cell.getRight()) / 2f, cell.getHeight() / 2f);
        assertNotEquals(before, shown(shareImg).getPixel(w / 2, h * 3 / 4));
        // The effect changes the shown image but not sparkle_bitmap.
        assertEquals(PHOTO, painted.getPixel(w / 2, h * 3 / 4));

        TestStorage.mount();
        save.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one PNG must appear in the glitter folder, and the share path must end with its
        // name.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Shimmer_effects/glitter").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Intent share = shadowOf(save).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("uripath").endsWith(saved[0].getName()));
    }

    @Test
    public void backLeavesAndSaveWithoutBitmapCloses() {
        Main_Buttons.bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Edit_act edit = Robolectric.buildActivity(Edit_act.class).setup().get();
        edit.findViewById(R.id.edit_act_back).performClick();
        assertTrue(edit.isFinishing());
        // Back finishes without starting another screen.
        assertEquals(null, shadowOf(edit).getNextStartedActivity());

        Edit_act.sparkle_bitmap = null;
        Save_act save = Robolectric.buildActivity(Save_act.class).setup().get();
        // With no bitmap to show, the save screen shows a toast and closes.
        assertEquals("image not found", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isFinishing());
    }

    @Test
    public void backWithNoInterstitialCloses() {
        // An ad is due (none shown yet, timer running), but there is no interstitial.
        MainActivity.interstitial = null;
        Edit_act.sparkle_bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Save_act save = Robolectric.buildActivity(Save_act.class).setup().get();
        save.onBackPressed();
        assertTrue(save.isFinishing());
    }

    @Test
    public void failedSaveTellsAndSharesNothing() throws IOException {
        Edit_act.sparkle_bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Save_act save = Robolectric.buildActivity(Save_act.class).setup().get();
        TestStorage.mount();
        // A plain file where the save folder must be made, so the image cannot be written.
        Environment.getExternalStorageDirectory().mkdirs();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Shimmer_effects").createNewFile());
        save.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(save).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertFalse(save.isFinishing());
    }

    @Test
    public void everyEffectGivesANewBitmapAndKeepsItsInput() {
        Bitmap in = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        in.eraseColor(PHOTO);
        int[] orig = new int[400], px = new int[400], out = new int[400];
        in.getPixels(orig, 0, 20, 0, 0, 20, 20);
        // Effects 0 to 13 on a 20x20 bitmap (400 ints): each must return a new object and leave
        // the input pixels unchanged, and only effect 0 may return the same pixels.
        for (int i = 0; i < 14; i++) {
            Bitmap res = new Save_act().applyEffect(i, in);
            assertNotSame("effect " + i, in, res);
            in.getPixels(px, 0, 20, 0, 0, 20, 20);
            assertArrayEquals("effect " + i + " input", orig, px);
            res.getPixels(out, 0, 20, 0, 0, 20, 20);
            assertEquals("effect " + i, i == 0, Arrays.equals(orig, out));
        }
    }
}
