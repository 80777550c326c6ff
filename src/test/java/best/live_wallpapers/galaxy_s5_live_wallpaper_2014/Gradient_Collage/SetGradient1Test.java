/*
 * Tests SetGradient1 in the state the collage flow leaves it. setUp mounts external storage, runs
 * Setimages1 with a blue 600x800 background and a red and a green photo, saves, and builds the
 * activity that the save starts. The tab bar is driven by real touches on six equal slots. Tab 0
 * opens the image grid that decides which image view gets a touch listener, and tab 1 opens the
 * gradient masks. Later tabs restore, reset, hide and save. Results are read from pixel alpha,
 * image matrices, view visibility, and the saved PNG with its FileProvider URI.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.TestStorage;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.navigation.ntb.NavigationTabBar;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes.GalleryShare2;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetGradient1Test {

    private SetGradient1 act;

    private static String png(String name, int color) throws Exception {
        // Writes a solid 600x800 PNG to the root of external storage and returns its path; storage
        // must be mounted first.
        Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs Setimages1 with a background and two photos, saves, and starts the screen it opens.
    @Before
    public void setUp() throws Exception {
        // Mounted before png writes any file, and FileProvider's cached roots are cleared for this
        // test's storage folder.
        TestStorage.mount();
        MainActivity.interstitial = new InterstitialAd(RuntimeEnvironment.getApplication());
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Setimages1.class)
                .putExtra("bgpath", png("bg.png", Color.BLUE));
        Setimages1 collage = Robolectric.buildActivity(Setimages1.class, in).setup().get();
        // Each pick clicks the select button, leaves only that path in Main_Buttons.photos, and
        // answers the started intent with RESULT_OK and an empty Intent, so the photo comes from
        // the static list.
        for (String p : new String[]{png("a.png", Color.RED), png("b.png", Color.GREEN)}) {
            collage.findViewById(R.id.selectimage).performClick();
            Main_Buttons.photos = new ArrayList<String>();
            Main_Buttons.photos.add(p);
            shadowOf(collage).receiveResult(shadowOf(collage).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        }
        // The save runs off the main thread, so the started activity is polled for up to 200
        // times, 10 ms apart; a timeout leaves next null and fails at getComponent.
        collage.findViewById(R.id.saveeee).performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(collage).getNextStartedActivity();
            if (next == null) Thread.sleep(10);
        }
        assertEquals(SetGradient1.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, then idled so posted layout work finishes before tabs
        // are tapped.
        act = Robolectric.buildActivity(SetGradient1.class, next).setup().get();
        idle();
    }

    private void tapTab(int index) {
        NavigationTabBar bar = (NavigationTabBar) act.findViewById(R.id.ntb_horizontal);
        // The bar is split into six equal slots and the tap lands in the middle of one; with width
        // 600, index 2 gives x = 600 * 2.5 / 6 = 250.
        float x = bar.getWidth() * (index + 0.5f) / 6, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which makes a plain tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private Bitmap shown(int view) {
        // Bitmap of the image view at that index of act.imageViews; its drawable must be a
        // BitmapDrawable.
        return ((BitmapDrawable) act.imageViews.get(view).getDrawable()).getBitmap();
    }

    private static int alpha(Bitmap b, float fx, float fy) {
        // fx and fy are fractions of width and height, with 1 mapped to the last pixel; on an 800
        // px high bitmap, fy 1 reads row 799 and fy 0.5 reads row 399.
        return Color.alpha(b.getPixel((int) (fx * (b.getWidth() - 1)), (int) (fy * (b.getHeight() - 1))));
    }

    @Test
    public void gradientTabsWorkOnThePickedImage() {
        // Three image views for the three saved bitmaps; the image panel stays hidden until tab 0
        // is tapped.
        assertEquals(3, act.imageViews.size());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.mainimagesll).getVisibility());
        tapTab(0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.mainimagesll).getVisibility());
        GridView images = (GridView) act.findViewById(R.id.imagesgrid);
        // Grid position 1 maps to imageViews index 2: that view gets touchListeners entry 1, and
        // the view at index 1 has no listener.
        images.performItemClick(images.getChildAt(1), 1, 0);
        ImageView second = act.imageViews.get(2);
        assertSame(act.touchListeners.get(1), shadowOf(second).getOnTouchListener());
        assertNull(shadowOf(act.imageViews.get(1)).getOnTouchListener());

        tapTab(1);
        assertEquals(View.VISIBLE, act.findViewById(R.id.gradientsll).getVisibility());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.mainimagesll).getVisibility());
        GridView gradients = (GridView) act.findViewById(R.id.gradientsgrid);
        // linear 0: opaque at the top, faded out at the bottom
        gradients.getAdapter().getView(0, null, gradients).findViewById(R.id.imageselect).performClick();
        // Gradient 0 is applied by clicking imageselect in a freshly built cell; shown(2) reads
        // the result.
        Bitmap linear = shown(2);
        assertTrue(alpha(linear, 0.5f, 0f) > 240);
        assertTrue(alpha(linear, 0.5f, 1f) < 15);
        // Halfway down, the alpha lies strictly between the two ends.
        assertTrue(alpha(linear, 0.5f, 0.5f) > 60 && alpha(linear, 0.5f, 0.5f) < 200);
        // radial 8: opaque at the centre, fading towards the edges
        gradients.getAdapter().getView(8, null, gradients).findViewById(R.id.imageselect).performClick();
        // Gradient 8 is applied to the same view in place of the linear one.
        Bitmap radial = shown(2);
        assertTrue(alpha(radial, 0.5f, 0.5f) > 240);
        // The corner is more transparent than a point on the centre line a quarter of the height
        // from the top.
        assertTrue(alpha(radial, 0f, 0f) < alpha(radial, 0.5f, 0.25f));
        // Forcing the alpha to full shows that the colour is still the green photo's, so only the
        // alpha has changed.
        assertEquals(Color.GREEN, radial.getPixel(radial.getWidth() / 2, radial.getHeight() / 2) | 0xFF000000);

        tapTab(2);
        // Tab 2 brings back the linear mask's alpha values, not the radial mask's.
        assertEquals(alpha(linear, 0.5f, 1f), alpha(shown(2), 0.5f, 1f));
        assertEquals(alpha(linear, 0.5f, 0.5f), alpha(shown(2), 0.5f, 0.5f));
        tapTab(3);
        // Tab 3 shows Setimages1's own bitmap object for that image, with no mask.
        assertSame(Setimages1.imagebitmaps.get(2), shown(2));
        // the first image keeps the gradient it got at the start
        assertTrue(alpha(shown(1), 0.5f, 1f) < 15);

        tapTab(4);
        // Tab 4 hides the image view that was not picked and keeps the picked one; a second tap
        // shows it again.
        assertEquals(View.INVISIBLE, act.imageViews.get(1).getVisibility());
        assertEquals(View.VISIBLE, act.imageViews.get(2).getVisibility());
        tapTab(4);
        assertEquals(View.VISIBLE, act.imageViews.get(1).getVisibility());
        // a second tap on the open panel's tab slides it out and hides it
        tapTab(1);
        // The clock is advanced a second so the slide-out ends before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, act.findViewById(R.id.gradientsll).getVisibility());
    }

    @Test
    public void tileClicksInALongScrolledGridMoveTheHighlight() {
        // Ten more references to one bitmap give thirteen entries, more tiles than the grid shows
        // at once; a new SetGradient1 is built from them with no intent.
        for (int i = 0; i < 10; i++) Setimages1.imagebitmaps.add(Setimages1.imagebitmaps.get(1));
        act = Robolectric.buildActivity(SetGradient1.class).setup().get();
        idle();
        tapTab(0);
        GridView images = (GridView) act.findViewById(R.id.imagesgrid);
        int last = images.getCount() - 1;
        // The last tile must start out of view, or the click below would not cover the off-screen
        // case.
        assertTrue(images.getLastVisiblePosition() < last);
        // the first click clears the pre-highlighted last tile, which is out of view
        images.performItemClick(images.getChildAt(0), 0, 0);
        // Scrolls to the last tile; child indices are then counted from the first visible
        // position.
        images.setSelection(last);
        idle();
        View before = images.getChildAt(last - 1 - images.getFirstVisiblePosition());
        // Clicking last-1 and then last must move the highlight, leaving the earlier tile's
        // background a colour with alpha 0.
        images.performItemClick(before, last - 1, 0);
        images.performItemClick(images.getChildAt(last - images.getFirstVisiblePosition()), last, 0);
        assertEquals(0x00FF4081, ((ColorDrawable) before.getBackground()).getColor());
        // The last tile's listener must go to the view one index higher, as in the first test.
        assertSame(act.touchListeners.get(last), shadowOf(act.imageViews.get(last + 1)).getOnTouchListener());
    }

    @Test
    public void backWithoutInterstitialCloses() {
        // The static ad fields keep their last value between tests, so they are set to no
        // interstitial, no closed ads and a running countdown.
        MainActivity.interstitial = null;
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds x,y pairs, one per finger; pointer ids run from 0 to n-1 so fingers keep their
        // identity across calls, and down and event time are both now.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pickedImageDragsAndTurns() {
        tapTab(0);
        GridView images = (GridView) act.findViewById(R.id.imagesgrid);
        images.performItemClick(images.getChildAt(0), 0, 0);
        ImageView v = act.imageViews.get(1);
        // Down at 10,10 and a move to 40,30 give a shift of 30 across and 20 down.
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_MOVE, 40, 30);
        touch(v, MotionEvent.ACTION_UP, 40, 30);
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        assertEquals(30, m[Matrix.MTRANS_X], 0.01);
        assertEquals(20, m[Matrix.MTRANS_Y], 0.01);
        // second finger 100 px away goes to 200 px away, a quarter turn round the first
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 is packed into the action's upper bits, and both fingers' positions are
        // sent.
        touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(v, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        // Read while both fingers are still down: the vector (100,0) became (0,200), so the first
        // column's length is the scale 2 and its angle is the 90 degree turn.
        v.getImageMatrix().getValues(m);
        assertEquals(2, Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]), 0.01);
        assertEquals(90, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.1);
        // the other image has no listener and stays put
        touch(act.imageViews.get(2), MotionEvent.ACTION_DOWN, 10, 10);
        touch(act.imageViews.get(2), MotionEvent.ACTION_MOVE, 40, 30);
        // With no listener on that view, its matrix never leaves identity.
        assertTrue(act.imageViews.get(2).getImageMatrix().isIdentity());
    }

    @Test
    public void saveWritesPngAndOpensShare() throws Exception {
        // Tab 5 saves; the save runs off the main thread, so the started activity is polled for as
        // in setUp.
        tapTab(5);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(act).getNextStartedActivity();
            if (next == null) Thread.sleep(10);
        }
        assertEquals(GalleryShare2.class.getName(), next.getComponent().getClassName());
        // Exactly one PNG must be in Shimmer_effects/blending under external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Shimmer_effects/blending").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Uri uri = Uri.parse(next.getStringExtra("uripath"));
        // The share screen must receive a content URI from the app's FileProvider whose path ends
        // with the saved file's name.
        assertEquals("best.live_wallpapers.galaxy_s5_live_wallpaper_2014.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(saved[0].getName()));
        byte[] png = Files.readAllBytes(saved[0].toPath());
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        View layout = act.findViewById(R.id.savelayout);
        // The saved image must have the exact pixel size of savelayout.
        assertEquals(layout.getWidth(), b.getWidth());
        assertEquals(layout.getHeight(), b.getHeight());
        // the second photo lies plain on top of everything
        assertEquals(Color.GREEN, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }
}
