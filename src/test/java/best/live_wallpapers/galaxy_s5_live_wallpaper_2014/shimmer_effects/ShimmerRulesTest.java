package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShimmerRulesTest {

    static void stroke(CanvasView v, float x1, float y1, float x2, float y2) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    static int alphaAt(CanvasView v, int x, int y) {
        return Color.alpha(v.getFinalBitmapgg().getPixel(x, y));
    }

    @Test
    public void canvasHistoryUndoRedoAndMask() {
        Context c = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        LinearLayout undo = new LinearLayout(c), redo = new LinearLayout(c);
        CanvasView v = new CanvasView(c, photo, new SeekBar(c), new SeekBar(c), undo, redo);
        assertEquals(0, alphaAt(v, 150, 150));

        stroke(v, 50, 50, 250, 50);
        stroke(v, 50, 250, 250, 250);
        Bitmap mask = v.getFinalBitmapgg();
        assertEquals(300, mask.getWidth());
        assertTrue(Color.alpha(mask.getPixel(150, 50)) > 200);
        assertTrue(Color.alpha(mask.getPixel(150, 250)) > 200);
        assertEquals(0, Color.alpha(mask.getPixel(150, 150)));

        undo.performClick();
        assertEquals(0, alphaAt(v, 150, 250));
        assertTrue(alphaAt(v, 150, 50) > 200);
        redo.performClick();
        assertTrue(alphaAt(v, 150, 250) > 200);

        // a new stroke after an undo drops the undone one for good
        undo.performClick();
        stroke(v, 150, 100, 150, 200);
        redo.performClick();
        assertEquals(0, alphaAt(v, 50, 250));
        assertTrue(alphaAt(v, 150, 150) > 200);
        undo.performClick();
        undo.performClick();
        assertEquals(0, alphaAt(v, 150, 50));
        assertEquals(0, alphaAt(v, 150, 150));
    }

    static Bitmap bmp(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    static void assertSize(int w, int h, Bitmap b) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void resizeBitmapFitsTheBoxKeepingTheRatio() {
        assertSize(108, 54, After_Crop.resizeBitmap(bmp(200, 100), 108, 150));
        assertSize(50, 150, After_Crop.resizeBitmap(bmp(100, 300), 108, 150));
        assertSize(100, 150, After_Crop.resizeBitmap(bmp(200, 300), 108, 150));
        // small images grow until one side meets the box
        assertSize(108, 54, After_Crop.resizeBitmap(bmp(40, 20), 108, 150));
        assertSize(100, 150, After_Crop.resizeBitmap(bmp(40, 60), 108, 150));
        assertNull(After_Crop.resizeBitmap(null, 108, 150));
    }

    @Test
    public void scaledCropBitmapCentresAndCovers() {
        Bitmap src = bmp(100, 100);
        src.eraseColor(Color.BLUE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 100; y++) {
                src.setPixel(x, y, Color.RED);
            }
        }
        Effect_Overlay e = new Effect_Overlay();
        Bitmap out = e.getScaledCropBitmap(src, 72, 128);
        assertSize(72, 128, out);
        // scaled 1.28 to 128x128 and centred: 28 px cut on each side, the red band with them
        assertEquals(Color.BLUE, out.getPixel(0, 64));
        assertEquals(Color.BLUE, out.getPixel(71, 0));
    }

    @Test
    public void cropBitmapTransparencyKeepsTheContentBox() {
        Bitmap b = bmp(20, 10);
        for (int x = 5; x <= 9; x++) {
            for (int y = 2; y <= 4; y++) {
                b.setPixel(x, y, Color.GREEN);
            }
        }
        Bitmap out = Effect_Overlay.CropBitmapTransparency(b);
        assertSize(5, 3, out);
        assertEquals(Color.GREEN, out.getPixel(4, 2));
        Bitmap full = bmp(6, 4);
        full.eraseColor(Color.RED);
        assertSize(6, 4, Effect_Overlay.CropBitmapTransparency(full));
    }
}
