/*
 * Drives the gradient collage screens end to end under Robolectric with native graphics.
 * BgSelection writes or crops a background and starts Setimages1. Setimages1 adds photos through
 * GalleryActivity, lets each one be dragged, pinched, turned and double-tapped into CropActivity,
 * and on save starts SetGradient1. setUp installs TestMediaProvider with two small PNGs and gives
 * MainActivity a fresh interstitial. The screens pass data through static fields
 * (Main_Buttons.photos and bitmap, Setimages1.imageviews and imagebitmaps,
 * CropActivity.targetImageView), which the tests read or set directly around receiveResult.
 * Background save work is awaited by idling the main looper and polling.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.custom_galry.GalleryActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.custom_galry.TestMediaProvider;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_crop.CropActivity;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * Robolectric's application, used as the context for the interstitial and intents, and as
     * owner of the files directory that holds the photos and the blocking file.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path that TestMediaProvider.add returned for the second photo; the tests expect the gallery
     * to list it first and the crop screen to receive it as "image-path".
     */
    private String newest;

    @Before
    public void setUp() throws Exception {
        // The screens under test read MainActivity.interstitial, which MainActivity's onCreate
        // creates; these tests never launch MainActivity, so one is made here.
        MainActivity.interstitial = new InterstitialAd(app);
        // The provider is installed before any add, and both photos are written as solid 40x30
        // PNGs into the app's files directory.
        TestMediaProvider.install();
        File dir = app.getFilesDir();
        TestMediaProvider.add(new File(dir, "p1.png"), png(Color.RED), "Alps");
        // Added second, so this is the newer of the two photos.
        newest = TestMediaProvider.add(new File(dir, "p2.png"), png(Color.BLUE), "Beach");
    }

    @Test
    public void gradientTileOpensCollageWhereImagesAreAddedMovedCroppedAndSaved() throws Exception {
        // setup() takes the activity through create, start and resume, so its grid adapter is
        // attached before clickTile lays it out.
        BgSelection bg = Robolectric.buildActivity(BgSelection.class).setup().get();
        // Tile 3 is a gradient tile: the background must be written to a non-empty file, passed as
        // "bgpath" to Setimages1, and BgSelection must finish.
        clickTile(bg, 3);
        Intent toCollage = shadowOf(bg).getNextStartedActivity();
        assertEquals(Setimages1.class.getName(), toCollage.getComponent().getClassName());
        assertTrue(new File(toCollage.getStringExtra("bgpath")).length() > 0);
        assertTrue(bg.isFinishing());

        final Setimages1 collage = Robolectric.buildActivity(Setimages1.class, toCollage).setup().get();
        collage.findViewById(R.id.selectimage).performClick();
        IntentForResult toGallery = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), toGallery.intent.getComponent().getClassName());
        // Setimages1 asks the gallery for a result under request code 222, and receiveResult
        // routes the gallery's own result back under that code.
        assertEquals(222, toGallery.requestCode);
        shadowOf(collage).receiveResult(toGallery.intent, Activity.RESULT_OK, pickFirstPhoto(toGallery.intent));
        // After one pick, both the static list of image views and the grid adapter hold two
        // entries.
        assertEquals(2, Setimages1.imageviews.size());
        assertEquals(2, ((GridView) collage.findViewById(R.id.imagesgrid)).getAdapter().getCount());
        // Back from the gallery adds nothing, though photos still holds that pick.
        collage.findViewById(R.id.selectimage).performClick();
        // A cancelled result carries no data Intent; the collage must show the toast and keep two
        // views, not re-read the stale pick.
        shadowOf(collage).receiveResult(toGallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Image Not Selected", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Setimages1.imageviews.size());

        // One finger drags the picked image (laid out first) and dims it while down.
        shadowOf(Looper.getMainLooper()).idle();
        // The idle just above runs pending main-looper work so the views are laid out before
        // touches reach them; index 1 is the picked photo's view.
        ImageView image = Setimages1.imageviews.get(1);
        // Down at 10,10 at time 0; the image must dim to alpha 150 until the finger lifts.
        touch(image, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertEquals(150, image.getImageAlpha());
        // Moving to 60,90 is a shift of 50 right and 80 down, so the matrix translation must read
        // 50,80; the up event carries the same point and adds nothing.
        touch(image, MotionEvent.ACTION_MOVE, 60, 90, 100);
        touch(image, MotionEvent.ACTION_UP, 60, 90, 120);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(50f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(80f, values[Matrix.MTRANS_Y], 0.01f);
        assertEquals(255, image.getImageAlpha());
        // Two fingers: the second moves to twice the spacing, a quarter turn round: scale 2, turn 90.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100, 500);
        // Pointer index 1 is packed into the action's upper bits; touch2 keeps the first finger at
        // 100,100, so the spacing starts at 100 along x.
        touch2(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100);
        // The second finger moves to 100,300: the vector from the first finger goes from (100,0)
        // to (0,200), which doubles its length and turns it 90 degrees.
        touch2(image, MotionEvent.ACTION_MOVE, 100, 300);
        touch(image, MotionEvent.ACTION_UP, 100, 100, 600);
        image.getImageMatrix().getValues(values);
        // For scale 2 and a 90 degree turn the matrix's first column is (2cos90, 2sin90) = (0, 2),
        // read as MSCALE_X and MSKEW_Y.
        assertEquals(0f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(2f, values[Matrix.MSKEW_Y], 0.01f);

        // A double tap crops it; CropActivity's Done leaves the crop in Main_Buttons.bitmap.
        touch(image, MotionEvent.ACTION_DOWN, 30, 30, 1000);
        // Two taps at one point: downs at 1000 and 1150, each up 50 ms after its down, with 100 ms
        // between the taps.
        touch(image, MotionEvent.ACTION_UP, 30, 30, 1050);
        touch(image, MotionEvent.ACTION_DOWN, 30, 30, 1150);
        touch(image, MotionEvent.ACTION_UP, 30, 30, 1200);
        // The crop screen must be started for result with code 201 and the newest photo's path,
        // and CropActivity.targetImageView must point at the tapped view.
        IntentForResult toCrop = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(201, toCrop.requestCode);
        assertEquals(newest, toCrop.intent.getStringExtra("image-path"));
        assertSame(image, CropActivity.targetImageView);
        // The collage reads this 20x20 bitmap in Main_Buttons.bitmap back as the crop; the OK
        // result carries no data.
        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Main_Buttons.bitmap = cropped;
        shadowOf(collage).receiveResult(toCrop.intent, Activity.RESULT_OK, null);
        // The tapped image must now show that very bitmap object.
        assertSame(cropped, ((BitmapDrawable) image.getDrawable()).getBitmap());

        // Saving finishes on another thread, so the next started activity is polled for rather
        // than read once.
        collage.findViewById(R.id.saveeee).performClick();
        Intent toGradient = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(collage).getNextStartedActivity();
            }
        });
        assertEquals(SetGradient1.class.getName(), toGradient.getComponent().getClassName());
        // One bitmap per image view is kept for SetGradient1.
        assertEquals(2, Setimages1.imagebitmaps.size());
    }

    @Test
    public void saveWithOnlyTheBackgroundShowsToast() throws Exception {
        // Setimages1 is started directly with a background path and no photo picked.
        Intent intent = new Intent(app, Setimages1.class).putExtra("bgpath", newest);
        final Setimages1 collage = Robolectric.buildActivity(Setimages1.class, intent).setup().get();
        collage.findViewById(R.id.saveeee).performClick();
        // The toast is polled for in the same way as the save result, and no next screen may
        // start.
        assertEquals("Please add atleast one Image", await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
        assertNull(shadowOf(collage).getNextStartedActivity());
    }

    @Test
    public void galleryTileWithPermissionPicksAndCropsTheBackground() throws Exception {
        // Both storage permissions are granted up front; with them, tile 0 is expected to open the
        // gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BgSelection bg = Robolectric.buildActivity(BgSelection.class).setup().get();
        clickTile(bg, 0);
        IntentForResult toGallery = shadowOf(bg).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), toGallery.intent.getComponent().getClassName());
        // Back from the gallery crops nothing, though photos holds an earlier pick.
        Main_Buttons.photos = new ArrayList<>(Arrays.asList(newest));
        shadowOf(bg).receiveResult(toGallery.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(bg).getNextStartedActivityForResult());
        // An OK result from the gallery must start CropActivity with code 201 and the newest
        // photo's path.
        shadowOf(bg).receiveResult(toGallery.intent, Activity.RESULT_OK, pickFirstPhoto(toGallery.intent));
        IntentForResult toCrop = shadowOf(bg).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(201, toCrop.requestCode);
        assertEquals(newest, toCrop.intent.getStringExtra("image-path"));

        // Once the crop result is in, BgSelection must write it to a file and start Setimages1
        // with that file's path.
        Main_Buttons.bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadowOf(bg).receiveResult(toCrop.intent, Activity.RESULT_OK, null);
        Intent toCollage = shadowOf(bg).getNextStartedActivity();
        assertEquals(Setimages1.class.getName(), toCollage.getComponent().getClassName());
        assertTrue(new File(toCollage.getStringExtra("bgpath")).length() > 0);
    }

    @Test
    public void tileWhoseBackgroundCannotBeWrittenStaysOnTheGrid() throws Exception {
        // A plain file where the GradientCollage folder must go makes the write fail.
        new File(app.getFilesDir(), "GradientCollage").createNewFile();
        BgSelection bg = Robolectric.buildActivity(BgSelection.class).setup().get();
        // With the folder blocked, the tile must start nothing and show the toast, and BgSelection
        // must not finish.
        clickTile(bg, 3);
        assertNull(shadowOf(bg).getNextStartedActivity());
        assertEquals("Background could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(bg.isFinishing());
    }

    @Test
    public void backWithoutInterstitialClosesBgSelection() {
        // The three ad fields are static and keep their last written value between tests. They are
        // set here so the back press meets no interstitial, no closed ads and a running countdown.
        MainActivity.interstitial = null;
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        BgSelection bg = Robolectric.buildActivity(BgSelection.class).setup().get();
        bg.onBackPressed();
        assertTrue(bg.isFinishing());
    }

    @Test
    public void backWithoutInterstitialClosesCollage() {
        // Same ad state as above, here for the collage opened with a background path.
        MainActivity.interstitial = null;
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        Intent intent = new Intent(app, Setimages1.class).putExtra("bgpath", newest);
        Setimages1 collage = Robolectric.buildActivity(Setimages1.class, intent).setup().get();
        collage.onBackPressed();
        assertTrue(collage.isFinishing());
    }

    @Test
    public void gradientselectionReturnsTappedPosition() {
        Gradientselection screen = Robolectric.buildActivity(Gradientselection.class).setup().get();
        // Gradientselection must hand back the tapped position as the "position" extra with
        // RESULT_OK and finish; -1 marks a missing extra.
        clickTile(screen, 9);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(9, shadowOf(screen).getResultIntent().getIntExtra("position", -1));
        assertTrue(screen.isFinishing());
    }

    /** Runs the gallery for the intent, taps its first photo (the newest) and returns its result. */
    private static Intent pickFirstPhoto(Intent galleryIntent) {
        // Position 0 is clicked with a null view, which performItemClick passes on to the
        // gallery's item listener; the gallery must finish, and its result Intent is returned for
        // receiveResult.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
        assertTrue(gallery.isFinishing());
        return shadowOf(gallery).getResultIntent();
    }

    private static void clickTile(Activity activity, int position) {
        // Idles first so the RecyclerView lays out its holders; findViewHolderForAdapterPosition
        // returns null for a position not laid out, which would throw here.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // One pointer, with down time and event time both set to time, so callers set the timing
        // of each tap or gesture; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A two-finger event: the first finger stays at 100,100. */
    private static void touch2(View view, int action, float x1, float y1) {
        // Down time 500 matches the DOWN that touch sends first, and event time is 550; pointer
        // ids 0 and 1 keep the two fingers apart across events.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[0].id = 0;
        ids[1].id = 1;
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = x1;
        at[1].y = y1;
        MotionEvent event = MotionEvent.obtain(500, 550, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** AsyncTask work runs on its own thread: idles the main looper until the result shows. */
    private static <T> T await(Callable<T> result) throws Exception {
        // Up to 500 rounds with 10 ms sleeps, about five seconds; on timeout null is returned and
        // the caller's next assertion or dereference fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static byte[] png(int color) {
        // A solid 40x30 image encoded as PNG bytes; PNG is lossless, so the quality value 100 has
        // no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
