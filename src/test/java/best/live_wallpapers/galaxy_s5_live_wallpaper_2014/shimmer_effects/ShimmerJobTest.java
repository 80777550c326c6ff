/*
 * Robolectric tests with native graphics drive the shimmer screens from After_Crop through
 * Effect_Overlay to the share screen, comparing drawn pixels. The screens share state through
 * static fields: the ad fields on MainActivity, reset in setUp, and the bitmaps on Main_Buttons
 * and After_Crop, which each test sets before building an activity. AsyncTask work is made to run
 * inline, so a single idle of the main looper finishes any background step and its result. The
 * helpers build the effect screen, render what Done saves, and compare or count pixels. The tests
 * cover the full edit-and-share path, back navigation with no ad object, and a save that cannot
 * write.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.TestStorage;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view.StickerView;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes.GalleryShare2;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShimmerJobTest {

    @Before
    public void setUp() {
        // AsyncTask work runs inline, so one idle of the main looper delivers its onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As at start: no ad object made, the timer running, no ad shown yet.
        MainActivity.interstitial = null;
        MainActivity.timeCompleted = false;
        MainActivity.adCount = 0;
    }

    /** The effect screen on a plain 300x200 photo, as After_Crop leaves it. */
    static Effect_Overlay overlay() {
        // Both statics must hold the image before setup() runs, because the activity is built here
        // with no intent and these fields are the only input this helper gives it.
        After_Crop.finalBitmap = After_Crop.resizedPhoto = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Effect_Overlay e = Robolectric.buildActivity(Effect_Overlay.class).setup().get();
        // Idling after setup lets posted and background work from creation finish before the
        // caller inspects the screen.
        idle();
        return e;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picture that Done saves. */
    static Bitmap picture(Effect_Overlay e) {
        // Renders the layout's current view tree into a bitmap of its laid-out size, so the result
        // matches what the screen holds at that moment.
        View v = e.findViewById(R.id.effect_overlay_image_layout);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha. For example,
     * rgb(200,120,40) against rgb(205,125,44) differs by 5+5+4=14, so it is near; a total of 16 or
     * more is not.
     */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    static int darkPixels(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                // A fully transparent pixel has all channels at zero and so counts as dark, which
                // means a zero count also says the picture has no clear pixels.
                n += Color.red(c) + Color.green(c) + Color.blue(c) < 60 ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Expects each list child to be a RelativeLayout whose first child takes the click; any other
     * layout throws ClassCastException.
     */
    static void tapThumb(LinearLayout list, int i) {
        ((RelativeLayout) list.getChildAt(i)).getChildAt(0).performClick();
    }

    @Test
    public void strokesDoneOverlayStickerTintAndShare() throws Exception {
        // no ad due: each screen moves on at once
        MainActivity.timeCompleted = true;
        MainActivity.adCount = 0;
        TestStorage.mount();
        Bitmap crop = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A distinct orange photo colour, so that photo pixels can be told apart from shimmer
        // pixels with near().
        crop.eraseColor(Color.rgb(200, 120, 40));
        // After_Crop starts from this static bitmap.
        Main_Buttons.bitmap = crop;

        After_Crop a = Robolectric.buildActivity(After_Crop.class).setup().get();
        idle();
        // the hint shows on start, and the help button shows it again
        Dialog hint = ShadowDialog.getLatestDialog();
        // The first hint is dismissed, so the help button must create a new dialog object rather
        // than showing the old one again.
        hint.findViewById(R.id.okk).performClick();
        a.findViewById(R.id.after_crop_help).performClick();
        assertNotSame(hint, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        CanvasView cv = a.canvasView;
        // Touch points are taken from the resized photo, so the stroke runs along the middle row
        // from x 20 to w/2 whatever size the photo was fitted to.
        int w = After_Crop.resizedPhoto.getWidth(), h = After_Crop.resizedPhoto.getHeight();
        cv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, h / 2, 0));
        cv.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, w / 4, h / 2, 0));
        cv.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, w / 2, h / 2, 0));
        a.findViewById(R.id.after_crop_done).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Effect_Overlay.class.getName(), next.getComponent().getClassName());
        // The middle of the stroke must be nearly opaque in the bitmap handed on to the effect
        // screen.
        assertTrue(Color.alpha(After_Crop.finalBitmap.getPixel(w / 4, h / 2)) > 200);

        Effect_Overlay e = Robolectric.buildActivity(Effect_Overlay.class, next).setup().get();
        idle();
        // the shimmer lies over the photo except where the strokes were
        Bitmap pic = picture(e);
        assertEquals(w + "x" + h, pic.getWidth() + "x" + pic.getHeight());
        // Three samples: the original photo colour, a point inside the stroke (w/4), and a point
        // to the right of where the stroke ended (3w/4).
        int photo = crop.getPixel(0, 0), stroked = pic.getPixel(w / 4, h / 2), shimmer = pic.getPixel(3 * w / 4, h / 2);
        assertTrue(near(photo, stroked));
        assertFalse(near(photo, shimmer));

        LinearLayout shims = (LinearLayout) e.findViewById(R.id.effect_overlay_hori_linear);
        // Choosing the second shimmer must change the colour at the unstroked point.
        tapThumb(shims, 1);
        assertFalse(near(shimmer, picture(e).getPixel(3 * w / 4, h / 2)));
        // blend: the shimmer shows where the strokes were
        e.findViewById(R.id.ll_2).performClick();
        // The thumbnail is tapped again after switching to blend, so the shimmer is redrawn and
        // the stroked and unstroked areas swap roles.
        tapThumb(shims, 1);
        pic = picture(e);
        assertFalse(near(photo, pic.getPixel(w / 4, h / 2)));
        assertTrue(near(photo, pic.getPixel(3 * w / 4, h / 2)));

        // the colour bar needs a sticker
        View bar = e.findViewById(R.id.color_seekbar_ss);
        e.findViewById(R.id.ll_5).performClick();
        assertEquals("Please select atleast effect", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        e.findViewById(R.id.ll_3).performClick();
        // The drops list must be opened with ll_3 before its first thumbnail adds a sticker.
        tapThumb((LinearLayout) e.findViewById(R.id.drops_linear), 0);
        e.findViewById(R.id.ll_5).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        SeekBar seek = (SeekBar) bar;
        seek.setProgress(seek.getMax());
        // Full progress tints the sticker white; the centre pixel is sampled because that is where
        // a new sticker is placed.
        assertEquals(Color.WHITE, picture(e).getPixel(w / 2, h / 2));

        // text from the text screen comes back as a drawn text sticker
        assertEquals(0, darkPixels(picture(e)));
        e.findViewById(R.id.ll_4).performClick();
        ShadowActivity.IntentForResult req = shadowOf(e).getNextStartedActivityForResult();
        // 304 is the request code the effect screen uses for the text screen; the result is
        // matched by it.
        assertEquals(304, req.requestCode);
        shadowOf(e).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
                .putExtra("textval", "Hi").putExtra("textfont", "daunpenh.ttf").putExtra("textcolor", Color.BLACK));
        // Two stickers: the drop added earlier and the new text.
        assertEquals(2, ((StickerView) e.findViewById(R.id.stick_view)).getStickerCount());
        assertTrue(darkPixels(picture(e)) > 100);
        // Clearing the recorded starts ensures that the next started activity read after Done is
        // the share screen.
        shadowOf(e).clearNextStartedActivities();

        e.findViewById(R.id.effect_overlay_done).performClick();
        idle();
        Intent share = shadowOf(e).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // Exactly one file must appear, and the share intent's path must end with that file's
        // relative path and name.
        File dir = new File(Environment.getExternalStorageDirectory(), "Shimmer_effects/shimmer");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(share.getStringExtra("uripath").endsWith("Shimmer_effects/shimmer/" + saved[0].getName()));
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The saved PNG keeps the photo size and is not enlarged to the screen size.
        assertEquals(w + "x" + h, png.getWidth() + "x" + png.getHeight());
    }

    @Test
    public void withoutAdObjectDoneAndBackMoveOn() {
        // setUp leaves no interstitial, the timer unfinished and no ad shown, so an ad would be
        // due but there is no object to show.
        Main_Buttons.bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        After_Crop a = Robolectric.buildActivity(After_Crop.class).setup().get();
        idle();
        a.findViewById(R.id.after_crop_done).performClick();
        idle();
        assertEquals(Effect_Overlay.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        Effect_Overlay e = overlay();
        e.onBackPressed();
        assertTrue(e.isFinishing());
    }

    @Test
    public void failedSaveSharesNothing() throws Exception {
        // a plain file where the save folder must be made, so the write fails
        TestStorage.mount();
        // createNewFile returns true only if nothing was there, so this also proves the storage
        // started empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Shimmer_effects").createNewFile());
        Effect_Overlay e = overlay();
        e.findViewById(R.id.effect_overlay_done).performClick();
        idle();
        // A failed write must start nothing, show the toast and keep the screen open.
        assertNull(shadowOf(e).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
    }
}
