/*
 * Robolectric tests with native graphics check the drawing canvases and bitmap helpers directly on
 * views, without building activities. CanvasView and CanvasView_22 each take a photo, two seek
 * bars and two layouts whose clicks step back and forward through the history. Every touch is
 * followed by a draw, so the frame each event asks for is run before any pixels are read. The
 * tests cover stroke masks, undo and redo with dropped branches, a restore stroke after an erase,
 * brush size under zoom, flood fill, lasso cuts, and the static resize and crop helpers.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShimmerRulesTest {

    static void stroke(View v, float x1, float y1, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, x1, y1);
        // The single move goes to the midpoint; for (50,50) to (250,50) it passes (150,50).
        touch(v, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(v, MotionEvent.ACTION_UP, x2, y2);
    }

    /** One touch event, then the frame that its invalidate asks for. */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // The 1x1 target is discarded; the draw call is there only to run onDraw after the touch.
        v.draw(new Canvas(bmp(1, 1)));
    }

    static int alphaAt(CanvasView v, int x, int y) {
        // Reads the stroke mask alpha, where 0 means the point was never stroked.
        return Color.alpha(v.getStrokeMask().getPixel(x, y));
    }

    @Test
    public void canvasHistoryUndoRedoAndMask() {
        Context c = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        LinearLayout undo = new LinearLayout(c), redo = new LinearLayout(c);
        // Separate undo and redo layouts, so that each click steps the history one way.
        CanvasView v = new CanvasView(c, photo, new SeekBar(c), new SeekBar(c), undo, redo);
        assertEquals(0, alphaAt(v, 150, 150));

        stroke(v, 50, 50, 250, 50);
        stroke(v, 50, 250, 250, 250);
        // The mask matches the 300-wide photo; both stroked rows are nearly opaque and the row
        // between them, y 150, stays clear.
        Bitmap mask = v.getStrokeMask();
        assertEquals(300, mask.getWidth());
        assertTrue(Color.alpha(mask.getPixel(150, 50)) > 200);
        assertTrue(Color.alpha(mask.getPixel(150, 250)) > 200);
        assertEquals(0, Color.alpha(mask.getPixel(150, 150)));

        undo.performClick();
        // Undo removes only the latest stroke (y 250); the first stroke stays.
        assertEquals(0, alphaAt(v, 150, 250));
        assertTrue(alphaAt(v, 150, 50) > 200);
        redo.performClick();
        assertTrue(alphaAt(v, 150, 250) > 200);

        // a new stroke after an undo drops the undone one for good
        undo.performClick();
        stroke(v, 150, 100, 150, 200);
        redo.performClick();
        // Redo after the new stroke restores nothing, so y 250 stays clear while the vertical
        // stroke covers the centre.
        assertEquals(0, alphaAt(v, 50, 250));
        assertTrue(alphaAt(v, 150, 150) > 200);
        undo.performClick();
        undo.performClick();
        // Two undos remove the vertical stroke and then the first one, leaving both points clear.
        assertEquals(0, alphaAt(v, 150, 50));
        assertEquals(0, alphaAt(v, 150, 150));
    }

    @Test
    public void aRestoreStrokeKeepsTheEarlierErase() {
        Context c = RuntimeEnvironment.getApplication();
        Bitmap photo = bmp(300, 300), red = bmp(300, 300);
        photo.eraseColor(Color.BLUE);
        red.eraseColor(Color.RED);
        LinearLayout none = new LinearLayout(c);
        CanvasView v = new CanvasView(c, photo, new SeekBar(c), new SeekBar(c), none, none);
        // Both view types get the same photo and strokes, so the erase-then-restore rule is
        // checked on each of them.
        CanvasView_22 v22 = new CanvasView_22(c, photo, new SeekBar(c), new SeekBar(c), none, none, true);
        v22.setPattern(new BitmapShader(red, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        stroke(v, 50, 50, 250, 50);
        stroke(v22, 50, 50, 250, 50);
        // Mode 4 is the restore stroke that the comment below refers to; it follows the first,
        // erasing stroke.
        v.setMODE(4);
        v22.setMODE(4);
        stroke(v, 50, 250, 250, 250);
        stroke(v22, 50, 250, 250, 250);
        // the erase at y 50 still shows after the restore stroke at y 250
        assertTrue(Color.red(v.getFinalBitmap().getPixel(150, 50)) > 100);
        // Each view is checked at the erased row, with a higher red bar for v22 because its
        // pattern is solid red.
        assertTrue(Color.red(v22.getFinalBitmap().getPixel(150, 50)) > 200);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void zoomKeepsTheBrushSize() {
        Context c = RuntimeEnvironment.getApplication();
        LinearLayout none = new LinearLayout(c);
        CanvasView v = new CanvasView(c, bmp(300, 300), new SeekBar(c), new SeekBar(c), none, none);
        // Scale 1 is set explicitly before stroking, so the brush width is checked in pixels
        // against the density alone.
        v.updateOnScale(1f);
        stroke(v, 50, 150, 250, 150);
        // 50 dp is 100 px at xhdpi: the stroke covers y 100 to 200
        assertTrue(alphaAt(v, 150, 190) > 200);
        // y 235 lies 35 px beyond the stroke's lower edge at 200, which leaves room for
        // anti-aliasing while still catching a brush that grew.
        assertTrue(alphaAt(v, 150, 235) < 10);
    }

    /** Rows y0..y1: b blue, g green, . cleared. */
    static String rows(Bitmap b, int y0, int y1) {
        StringBuilder s = new StringBuilder();
        for (int y = y0; y <= y1; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Any pixel that is neither 0 nor exactly blue reads as 'g'. For example, a
                // 10-wide row cleared at x 2..5 gives "bb....bbbb|".
                s.append(p == 0 ? '.' : p == Color.BLUE ? 'b' : 'g');
            }
            s.append('|');
        }
        return s.toString();
    }

    static void tap(View v, int x, int y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // The fill's result arrives through the main looper, so the looper is idled after the
        // touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fillClearsTheTappedBlockOnly() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context c = RuntimeEnvironment.getApplication();
        // a blue photo with a green block at x 2..5, y 3..4
        Bitmap photo = bmp(10, 10);
        photo.eraseColor(Color.BLUE);
        for (int x = 2; x <= 5; x++) {
            photo.setPixel(x, 3, Color.GREEN);
            photo.setPixel(x, 4, Color.GREEN);
        }
        LinearLayout undo = new LinearLayout(c), redo = new LinearLayout(c);
        CanvasView v = new CanvasView(c, photo, new SeekBar(c), new SeekBar(c), undo, redo);
        // Mode 2 is the fill; the tap at (3,3) lands inside the green block.
        v.setMODE(2);
        tap(v, 3, 3);
        // Rows 2 to 5: row 2 stays blue, rows 3 and 4 are cleared at x 2..5 only, and row 5 stays
        // blue.
        String cleared = "bbbbbbbbbb|bb....bbbb|bb....bbbb|bbbbbbbbbb|";
        assertEquals(cleared, rows(v.getFinalBitmap(), 2, 5));
        // replayed the same, and refilled at another tolerance the same
        undo.performClick();
        redo.performClick();
        assertEquals(cleared, rows(v.getFinalBitmap(), 2, 5));
        v.setThreshold(40);
        // After a new threshold the fill runs again, and its result is delivered by the idle
        // below.
        v.updateThreshHold();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cleared, rows(v.getFinalBitmap(), 2, 5));

        CanvasView_22 v22 = new CanvasView_22(c, photo, new SeekBar(c), new SeekBar(c), undo, redo, true);
        v22.setMODE(2);
        tap(v22, 3, 3);
        assertEquals("bbbbbbbbbb|", rows(v22.getFinalBitmap(), 2, 2));
        // Chars 0..10 are row 3 with its bar, so 13..16 are x 2..5 of row 4; for v22 that cleared
        // run and the untouched row 2 are checked.
        assertEquals("....", rows(v22.getFinalBitmap(), 3, 4).substring(13, 17));
    }

    @Test
    public void lassoDrawnByTouchCutsAndReplays() {
        Context c = RuntimeEnvironment.getApplication();
        Bitmap photo = bmp(300, 300);
        photo.eraseColor(Color.BLUE);
        LinearLayout undo = new LinearLayout(c), redo = new LinearLayout(c);
        CanvasView_22 v = new CanvasView_22(c, photo, new SeekBar(c), new SeekBar(c), undo, redo, true);
        // Mode 3 is the lasso; the four touches trace the square from (100,100) to (200,200).
        v.setMODE(3);
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 200, 100);
        touch(v, MotionEvent.ACTION_MOVE, 200, 200);
        touch(v, MotionEvent.ACTION_UP, 100, 200);
        // the outside cut keeps only the inside of the lasso, also when replayed
        v.enableInsideCut(false);
        assertEquals(0, v.getFinalBitmap().getPixel(50, 50));
        undo.performClick();
        redo.performClick();
        assertEquals(0, v.getFinalBitmap().getPixel(50, 50));
        assertEquals(Color.BLUE, v.getFinalBitmap().getPixel(150, 150));
    }

    static Bitmap bmp(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    static void assertSize(int w, int h, Bitmap b) {
        // Comparing "WxH" strings puts both sizes in the failure message.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void resizeBitmapFitsTheBoxKeepingTheRatio() {
        // The box is 108x150. 200x100 is limited by width: 108 by 54. 100x300 is limited by
        // height: 150/300 = 0.5, giving 50x150. For 200x300, width alone would give 0.54 and a
        // height of 162, over 150, so height wins: 100x150.
        assertSize(108, 54, After_Crop.resizeBitmap(bmp(200, 100), 108, 150));
        assertSize(50, 150, After_Crop.resizeBitmap(bmp(100, 300), 108, 150));
        assertSize(100, 150, After_Crop.resizeBitmap(bmp(200, 300), 108, 150));
        // small images grow until one side meets the box
        assertSize(108, 54, After_Crop.resizeBitmap(bmp(40, 20), 108, 150));
        assertSize(100, 150, After_Crop.resizeBitmap(bmp(40, 60), 108, 150));
        // A null bitmap gives null back instead of throwing.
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
        // The activity is made with new and no lifecycle, so this helper has to work without a
        // created screen.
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
        // The green block at x 5..9, y 2..4 becomes a 5x3 bitmap whose bottom-right pixel (4,2) is
        // green.
        assertSize(5, 3, out);
        assertEquals(Color.GREEN, out.getPixel(4, 2));
        Bitmap full = bmp(6, 4);
        full.eraseColor(Color.RED);
        // A bitmap with no transparent pixels keeps its full size.
        assertSize(6, 4, Effect_Overlay.CropBitmapTransparency(full));
    }
}
