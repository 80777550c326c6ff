/*
 * A Robolectric test drives StickerView with synthetic one- and two-finger touches and finds the
 * sticker by rendering the view and checking for its red. One sticker is added, then a tap misses
 * it, a drag moves it, a pinch scales and turns it, and a constrained drag stops it at the edge.
 * The view is laid out at 200x200 first, so the sticker is fitted and the render matches the view.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view.DrawableSticker;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    static MotionEvent ev(int action, float... xy) {
        // One pointer per x,y pair, with ids equal to the index; an odd last value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Whether the sticker covers view point (x, y). */
    static boolean red(StickerView v, int x, int y) {
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(out));
        // The match must be exact, so anti-aliased edge pixels count as not covered.
        return out.getPixel(x, y) == Color.RED;
    }

    @Test
    public void touchPicksDragsScalesAndTurnsTheSticker() {
        StickerView v = new StickerView(RuntimeEnvironment.getApplication());
        v.layout(0, 0, 200, 200);
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        v.addSticker(new DrawableSticker(b));
        // fitted into half the view and centred: 100x50 at (50,75)
        assertTrue(red(v, 60, 100));
        assertFalse(red(v, 100, 60));

        // A touch off the sticker is not consumed and selects nothing.
        assertFalse(v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10)));
        assertNull(v.getCurrentSticker());
        assertTrue(v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100)));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 120, 100));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 120, 100));
        // Dragging 20 px right moves the span to x 70..170, so 160 is covered and 60 is not.
        assertTrue(red(v, 160, 100));
        assertFalse(red(v, 60, 100));

        // two fingers: twice as far apart and turned 90 degrees
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index is shifted into the action. The fingers start 40 px apart horizontally
        // and move to 80 px apart vertically, around the same midpoint (120,100).
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 120, 60, 120, 140));
        assertTrue(red(v, 80, 20));
        assertFalse(red(v, 30, 100));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 120, 60));

        // constrained: the centre stops at the edge
        v.setConstrained(true);
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 120, 100));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 520, 100));
        // Dragging 400 px right is stopped at the edge; with the centre at x 200, the sticker
        // turned to 100 px wide spans x 150..250, so 190 is covered and 140 is not.
        assertTrue(red(v, 190, 100));
        assertFalse(red(v, 140, 100));

        assertEquals(1, v.getStickerCount());
        v.disable();
        assertNull(v.getCurrentSticker());
    }
}
