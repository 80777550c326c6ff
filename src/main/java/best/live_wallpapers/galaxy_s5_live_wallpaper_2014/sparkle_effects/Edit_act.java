/*
 * Sparkle screen. It scales the shared photo to fit above 140 dp of controls and sizes the image
 * layout to it. It wraps the photo in a CanvasView_22 painted with a shimmer shader stretched to
 * the same size. Done and back both pass through displayInterstitial, which may show an
 * interstitial first. passActivity then acts on the click code set just before.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.sparkle_effects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects.After_Crop;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects.CanvasView_22;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects.ImageUtils;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Sparkle screen after the crop. Main_Buttons.bitmap is fitted to the screen and shown on a
 * CanvasView_22 whose strokes paint a shimmer pattern. Done keeps the painted photo in
 * sparkle_bitmap and opens Save_act, possibly after an interstitial ad.
 */
public class Edit_act extends AppCompatActivity {

    /**
     * Public static: Done writes it before Save_act opens, and it keeps the last result until the
     * next Done.
     */
    public static Bitmap sparkle_bitmap;
    ImageView backButton;
    ImageView doneButton;
    RelativeLayout imageLayout;
    LinearLayout undoButton;
    LinearLayout redoButton;
    CanvasView_22 canvasView;
    /**
     * Chooses passActivity's action: 1 opens Save_act and 901 finishes. Any other value, such as
     * the initial 0, does nothing.
     */
    private int click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen lets the whole display height count toward the fit below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_act);

        backButton = (ImageView) findViewById(R.id.edit_act_back);
        doneButton = (ImageView) findViewById(R.id.edit_act_done);
        imageLayout = (RelativeLayout) findViewById(R.id.edit_act_image_layout);
        undoButton = (LinearLayout) findViewById(R.id.edit_act_undo);
        redoButton = (LinearLayout) findViewById(R.id.edit_act_redo);

        // Same fit as After_Crop: full screen width, screen height minus 140 dp.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: 140 dp on a density-3 screen is 420 px, so a 1080x1920 screen offers 1080x1500
        // for the photo.
        Bitmap photo = After_Crop.resizeBitmap(Main_Buttons.bitmap, metrics.widthPixels,
                metrics.heightPixels - ImageUtils.dpToPx(getApplicationContext(), 140));
        // The layout is sized to the photo so touches on the canvas map 1:1 to its pixels.
        imageLayout.getLayoutParams().width = photo.getWidth();
        imageLayout.getLayoutParams().height = photo.getHeight();

        // The brush and offset bars are not shown; the canvas keeps their defaults.
        SeekBar unused = new SeekBar(this);
        canvasView = new CanvasView_22(getApplicationContext(), photo, unused, unused, undoButton, redoButton, true);
        // The shimmer is scaled to the photo, so each stroke shows the part of it under the finger.
        Bitmap shimmer = BitmapFactory.decodeResource(getResources(), R.mipmap.shimmer_1);
        // The shimmer matches the photo's size, so the REPEAT tiling covers the photo exactly
        // once.
        shimmer = Bitmap.createScaledBitmap(shimmer, photo.getWidth(), photo.getHeight(), true);
        canvasView.setPattern(new BitmapShader(shimmer, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        imageLayout.addView(canvasView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is taken before any ad shows, so the saved image is fixed at the
                // moment of the tap.
                sparkle_bitmap = canvasView.getFinalBitmap();
                click = 1;
                displayInterstitial();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 901 finishes this screen once any ad is done, 1 opens Save_act.
        click = 901;
        displayInterstitial();
    }

    private void displayInterstitial() {

        // A new listener is set on each call and replaces the old one. Its passActivity reads the
        // click code set just before, so closing the ad continues the latest action.
        if (MainActivity.interstitial != null) {
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Counting the shown ad and restarting the timer makes the condition below
                    // false until the timer completes again.
                    MainActivity.adCount = MainActivity.adCount + 1;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }

        // Example: on first use timeCompleted is false and adCount is 0, so an ad is due. After
        // it, adCount is 1 and the timer runs again, so later calls go straight on until
        // timeCompleted turns true.
        if ((!MainActivity.timeCompleted && MainActivity.adCount == 0) || (MainActivity.timeCompleted && MainActivity.adCount > 0)) {
            if (MainActivity.interstitial != null) {
                if (MainActivity.interstitial.isLoaded()) {
                    MainActivity.interstitial.show();
                } else {
                    // An ad that is due but not loaded never blocks the screen: it goes on at
                    // once.
                    passActivity();
                }
            } else {
                passActivity();
            }
        } else {
            passActivity();
        }
    }

    private void passActivity() {

        switch (click) {
            case 1:
                Intent intent = new Intent(Edit_act.this, Save_act.class);
                // Edit_act stays on the back stack, so returning from Save_act lands here again.
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case 901:
                finish();
                break;
        }
    }
}
