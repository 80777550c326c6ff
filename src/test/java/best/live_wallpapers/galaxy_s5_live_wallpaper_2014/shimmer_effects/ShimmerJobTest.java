package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes.GalleryShare2;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShimmerJobTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap shown(Effect_Overlay e, int id) {
        return ((BitmapDrawable) ((ImageView) e.findViewById(id)).getDrawable()).getBitmap();
    }

    static void tapThumb(LinearLayout list, int i) {
        ((RelativeLayout) list.getChildAt(i)).getChildAt(0).performClick();
    }

    @Test
    public void strokesDoneOverlayStickerTintAndShare() {
        // no ad due: each screen moves on at once
        MainActivity.timeCompleted = true;
        MainActivity.adCount = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap crop = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.rgb(200, 120, 40));
        Main_Buttons.bitmap = crop;

        After_Crop a = Robolectric.buildActivity(After_Crop.class).setup().get();
        idle();
        // the hint shows on start, and the help button shows it again
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.okk).performClick();
        a.findViewById(R.id.after_crop_help).performClick();
        assertNotSame(hint, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        CanvasView cv = a.canvasView;
        int w = After_Crop.resizedPhoto.getWidth(), h = After_Crop.resizedPhoto.getHeight();
        cv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, h / 2, 0));
        cv.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, w / 4, h / 2, 0));
        cv.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, w / 2, h / 2, 0));
        a.findViewById(R.id.after_crop_done).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Effect_Overlay.class.getName(), next.getComponent().getClassName());
        assertTrue(Color.alpha(After_Crop.finalBitmap.getPixel(w / 4, h / 2)) > 200);

        Effect_Overlay e = Robolectric.buildActivity(Effect_Overlay.class, next).setup().get();
        idle();
        // the shimmer lies over the photo except where the strokes were
        Bitmap overlay = shown(e, R.id.effect_overlay_image);
        assertEquals(w, overlay.getWidth());
        assertEquals(0, Color.alpha(overlay.getPixel(w / 4, h / 2)));
        int shimmer = overlay.getPixel(w - 5, 5);
        assertEquals(255, Color.alpha(shimmer));
        assertNotEquals(crop.getPixel(0, 0), shimmer);

        LinearLayout shims = (LinearLayout) e.findViewById(R.id.effect_overlay_hori_linear);
        tapThumb(shims, 1);
        assertNotEquals(shimmer, shown(e, R.id.effect_overlay_image).getPixel(w - 5, 5));
        Bitmap before = shown(e, R.id.effect_original_image);
        e.findViewById(R.id.ll_2).performClick();
        tapThumb(shims, 1);
        assertNotSame(before, shown(e, R.id.effect_original_image));
        assertNotEquals(before.getPixel(w / 2, h - 5), shown(e, R.id.effect_original_image).getPixel(w / 2, h - 5));

        // the colour bar needs a sticker
        View bar = e.findViewById(R.id.color_seekbar_ss);
        e.findViewById(R.id.ll_5).performClick();
        assertEquals("Please select atleast effect", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        e.findViewById(R.id.ll_3).performClick();
        tapThumb((LinearLayout) e.findViewById(R.id.drops_linear), 0);
        e.findViewById(R.id.ll_5).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        android.widget.SeekBar seek = (android.widget.SeekBar) bar;
        seek.setProgress(seek.getMax());
        View stick = e.findViewById(R.id.stick_view);
        Bitmap drawn = Bitmap.createBitmap(stick.getWidth(), stick.getHeight(), Bitmap.Config.ARGB_8888);
        stick.draw(new Canvas(drawn));
        assertEquals(Color.WHITE, drawn.getPixel(stick.getWidth() / 2, stick.getHeight() / 2));

        e.findViewById(R.id.effect_overlay_done).performClick();
        idle();
        Intent share = shadowOf(e).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        File dir = new File(Environment.getExternalStorageDirectory(), "Shimmer_effects/shimmer");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(share.getStringExtra("uripath").endsWith("Shimmer_effects/shimmer/" + saved[0].getName()));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(w + "x" + h, png.getWidth() + "x" + png.getHeight());
    }
}
