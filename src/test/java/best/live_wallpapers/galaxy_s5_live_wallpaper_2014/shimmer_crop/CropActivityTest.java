/*
 * Writes a 400x200 photo with a different colour in each quarter and opens CropActivity on it
 * through a file URI or an image-path extra. It then drives the aspect, rotate, done and cancel
 * buttons or drags the crop frame, and reads the crop back from the static Main_Buttons.bitmap.
 * Colours sampled at the centres of the result's quarters show which part of the photo was kept,
 * and size checks allow a pixel or two for rounding.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    private static final int W = 400, H = 200;
    private File photo;
    private CropActivity activity;
    private CropImageView view;

    /** A 400x200 photo: red | green over blue | yellow. */
    @Before
    public void writePhoto() throws Exception {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            p.setColor(colors[i]);
            // Quarter i starts at x i%2*200 and y i/2*100: red covers 0..200 by 0..100, green
            // 200..400 by 0..100, blue 0..200 by 100..200, and yellow 200..400 by 100..200.
            c.drawRect(i % 2 * W / 2, i / 2 * H / 2, i % 2 * W / 2 + W / 2, i / 2 * H / 2 + H / 2, p);
        }
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG at quality 100 is lossless, so the sampled colours come back exact.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared so any bitmap read later is the one this crop wrote.
        Main_Buttons.bitmap = null;
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper before the view is looked up and used.
        shadowOf(Looper.getMainLooper()).idle();
        view = (CropImageView) activity.findViewById(R.id.cropImageView);
    }

    private Intent withData(File f) {
        return new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(f));
    }

    private void click(int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
    }

    private void assertQuadrants(Bitmap b, int tl, int tr, int bl, int br) {
        int w = b.getWidth(), h = b.getHeight();
        // Samples each quarter's centre, for example (50,50), (150,50), (50,150) and (150,150) in
        // a 200x200 result, away from the edges where colours meet.
        assertEquals(tl, b.getPixel(w / 4, h / 4));
        assertEquals(tr, b.getPixel(3 * w / 4, h / 4));
        assertEquals(bl, b.getPixel(w / 4, 3 * h / 4));
        assertEquals(br, b.getPixel(3 * w / 4, 3 * h / 4));
    }

    /** Presses, moves through the given view points in turn, and lifts. */
    private void drag(float... xy) {
        int n = xy.length;
        // Every event has time 0, and at least one x,y pair is needed: the first pair is the
        // press, each later pair a move, and the last pair is also where the lift happens.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < n; i += 2)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
    }

    /** Scale of the photo fitted in the view, and its left/top there. */
    private float[] imageInView() {
        // For example, an 800x600 view gives s = min(2, 3) = 2, left 0 and top (600 - 400) / 2 =
        // 100.
        float s = Math.min(view.getWidth() / (float) W, view.getHeight() / (float) H);
        return new float[]{s, (view.getWidth() - W * s) / 2, (view.getHeight() - H * s) / 2};
    }

    @Test
    public void doneLeavesSquareCutOfTurnedPhoto() {
        open(withData(photo));
        click(R.id.lll_1_1, R.id.buttonRotateRight, R.id.buttonDone);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap out = Main_Buttons.bitmap;
        assertEquals(out.getWidth(), out.getHeight());
        // Once turned, the photo is 200 wide and 400 high, so the square can be at most 200; two
        // pixels are allowed for rounding.
        assertTrue(out.getWidth() >= H - 2);
        // Turned clockwise the photo is blue|red over yellow|green; the square sits in its middle.
        assertQuadrants(out, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);

        // From a file path (collage), turned the other way: green|yellow over red|blue.
        Main_Buttons.bitmap = null;
        // The same photo, passed by path rather than by data URI.
        open(new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image-path", photo.getAbsolutePath()).putExtra("datafrom", "collage"));
        click(R.id.lll_1_1, R.id.buttonRotateLeft, R.id.buttonDone);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        out = Main_Buttons.bitmap;
        assertEquals(out.getWidth(), out.getHeight());
        assertQuadrants(out, Color.GREEN, Color.YELLOW, Color.RED, Color.BLUE);
    }

    @Test
    public void cancelKeepsBitmap() {
        Bitmap before = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Main_Buttons.bitmap = before;
        open(withData(photo));
        click(R.id.buttonCancel);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel leaves the bitmap reference exactly as it was.
        assertSame(before, Main_Buttons.bitmap);
    }

    @Test
    public void missingFileLeavesScreenOpenWithoutImage() {
        // The file does not exist, so the screen stays open with no image loaded.
        open(withData(new File(photo.getParent(), "none.png")));
        assertFalse(activity.isFinishing());
        assertNull(view.getImageBitmap());
    }

    @Test
    public void cornerDragKeepsRatio() {
        open(withData(photo));
        click(R.id.lll_4_6);
        // The 4:6 frame is as high as the photo and centred; its bottom-right corner is dragged
        // up more than left.
        float[] im = imageInView();
        // In view pixels the frame is H*s high and two thirds of that wide, centred horizontally,
        // so its right edge is the view centre plus half that width and its bottom is the photo's
        // bottom.
        float right = view.getWidth() / 2f + H * 2 / 3f * im[0] / 2, bottom = im[2] + H * im[0];
        // In all the corner moves 40 left and 100 up in view pixels.
        drag(right, bottom, right - 20, bottom - 50, right - 40, bottom - 100);
        click(R.id.buttonDone);
        Bitmap out = Main_Buttons.bitmap;
        // The frame lost more than 20 photo pixels of height.
        assertTrue(out.getHeight() < H - 20);
        // Keeping |6w - 4h| at 6 or less holds w within one pixel of two thirds of h.
        assertTrue(Math.abs(out.getWidth() * 6 - out.getHeight() * 4) <= 6);
    }

    @Test
    public void frameStaysInsidePhoto() {
        open(withData(photo));
        float[] im = imageInView();
        float s = im[0], cx = im[1] + W * s / 2, cy = im[2] + H * s / 2;
        // Top-left corner to the middle: the frame covers the yellow quarter.
        drag(im[1], im[2], cx, cy);
        // Pushed far past the bottom-right, it stops at the edge; drawn back a quarter width it
        // reaches over blue.
        float x = cx + W * s / 4, y = cy + H * s / 4;
        // x,y is the middle of the yellow frame, so this drag moves the whole frame rather than a
        // corner. W*s/4 in the view is 100 photo pixels, so the frame ends at x 100..300 and y
        // 100..200, giving the 200 by 100 size checked below, half blue and half yellow.
        drag(x, y, x + 1000, y + 1000, x + 1000 - W * s / 4, y + 1000);
        click(R.id.buttonDone);
        Bitmap out = Main_Buttons.bitmap;
        assertEquals(W / 2, out.getWidth(), 2);
        assertEquals(H / 2, out.getHeight(), 2);
        assertQuadrants(out, Color.BLUE, Color.YELLOW, Color.BLUE, Color.YELLOW);
    }
}
