/*
 * Shows the cropped photo from Main_Buttons.bitmap inside a CanvasView that is wired to two seek
 * bars and to undo and redo buttons, scaled to fit the screen above a reserved strip. Setup is
 * posted to the image layout, so it runs after onCreate, once user_photo is set. Done collects the
 * canvas's stroke mask on a background task into the static finalBitmap and then opens
 * Effect_Overlay; back finishes the activity. Both exits go through displayInterstitial, which may
 * first show MainActivity's interstitial ad, and the click field tells passActivity which exit to
 * take. The class also holds static helpers that resize bitmaps and build blurred alpha masks.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class After_Crop extends Activity {

    /**
     * Request code checked in onActivityResult. A RESULT_OK under this code is passed up, and this
     * activity then finishes.
     */
    private static final int REQ_EDIT = 123;
    /**
     * Copied from Main_Buttons.bitmap at the end of onCreate, then resized by SetupCanvasRunnable.
     */
    public static Bitmap user_photo;
    private MediaScannerConnection msConn;
    int canvasWidth;

    static Bitmap resizedPhoto;
    int canvasHeight;
    ImageView backButton;
    ImageView doneButton;
    ImageView croppedImage;
    DisplayMetrics metrics;
    RelativeLayout imageLayout;
    CanvasView canvasView;
    LinearLayout undoButton;
    LinearLayout redoButton;
    SeekBar circleSeekBar;
    SeekBar offsetSeekBar;
    ImageView helpButton;
    /**
     * The exit chosen before displayInterstitial runs: 1 opens Effect_Overlay and 901 finishes.
     * Any other value, including the initial 0, makes passActivity do nothing.
     */
    private int click;
    SharedPreferences prefs;
    /**
     * Written by Async_cl on a worker thread. Because the field is static, the bitmap outlives
     * this activity instance.
     */
    static Bitmap finalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.after_crop);

        // Show the hint dialog unless the user turned it off
        prefs = getSharedPreferences(
                "hint_dailog_", Context.MODE_PRIVATE);
        // Defaults to true, so the hint shows on every launch until the user taps dont_show.
        boolean showHint = prefs.getBoolean("hint_freference", true);
        if (showHint) {
            showHintDialog();
        }

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        backButton = (ImageView) findViewById(R.id.after_crop_back);
        doneButton = (ImageView) findViewById(R.id.after_crop_done);
        croppedImage = (ImageView) findViewById(R.id.after_crop_image);
        helpButton = (ImageView) findViewById(R.id.after_crop_help);
        imageLayout = (RelativeLayout) findViewById(R.id.after_crop_image_layout);
        circleSeekBar = (SeekBar) findViewById(R.id.after_crop_seek_circle);
        offsetSeekBar = (SeekBar) findViewById(R.id.after_crop_seek_offset);
        undoButton = (LinearLayout) findViewById(R.id.after_crop_undo);
        redoButton = (LinearLayout) findViewById(R.id.after_crop_redo);

        backButton.setOnClickListener(new BackClickListener(this));
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showHintDialog();
            }
        });
        // post queues the runnable for the main thread, so it runs only after onCreate returns, by
        // which time user_photo below has been assigned.
        imageLayout.post(new SetupCanvasRunnable(this));

        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each tap, because an AsyncTask instance can run only
                // once. execute passes no arguments, so params is empty.
                Async_cl asyncCl = new Async_cl();
                asyncCl.execute();
            }
        });
        user_photo = Main_Buttons.bitmap;
    }


    void showHintDialog() {
        // A full-screen dialog with a transparent background. The shared delete_dialog layout is
        // reused, with its lay1 part hidden and its lay2 hint part shown.
        final Dialog dialog = new Dialog(After_Crop.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        dialog.show();

        // The gif_hint image must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.gif_hint)).getDrawable();
        animationDrawable.start();
        TextView hintText = (TextView) dialog.findViewById(R.id.txt_dia);
        hintText.setText("Please erase the area , Which part you want to highlight ");
        hintText.setTypeface(Typeface.SERIF);
        hintText.setTextSize(18);
        View deleteLayout = dialog.findViewById(R.id.lay1);
        View hintLayout = dialog.findViewById(R.id.lay2);
        deleteLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.okk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dont_show).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing false makes onCreate skip the automatic hint on later launches; the help
                // button still opens it. apply writes the change asynchronously.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("hint_freference", false);
                editor.apply();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called. The activity is finished in passActivity instead, after any ad has
        // been closed.
        click = 901;
        displayInterstitial();
    }

    /**
     * Sends the on-screen back button through onBackPressed, so it follows the same ad-then-finish
     * path as the system back key.
     */
    class BackClickListener implements OnClickListener {

        After_Crop activity;

        BackClickListener(After_Crop activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    class Async_cl extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread. canvasView must already exist, which needs
            // SetupCanvasRunnable to have run.
            saveFinalBitmap(params);
            return null;
        }

        protected String saveFinalBitmap(String... param) {
            finalBitmap = canvasView.getStrokeMask();
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // Runs back on the UI thread after finalBitmap is set, so Effect_Overlay is started
            // only once the mask exists.
            click = 1;
            displayInterstitial();

        }
    }

    class SetupCanvasRunnable implements Runnable {

        After_Crop activity;

        SetupCanvasRunnable(After_Crop activity) {
            this.activity = activity;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void run() {
            final DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            activity.canvasWidth = metrics.widthPixels;
            activity.canvasHeight = metrics.heightPixels - ImageUtils.dpToPx(activity.getApplicationContext(), 140);
            // resizeBitmap returns null when user_photo is null, and getWidth on the next line
            // would then throw. Main_Buttons.bitmap must therefore be set before this activity
            // opens.
            resizedPhoto = resizeBitmap(user_photo, activity.canvasWidth, activity.canvasHeight);
            // Sizing the layout to the scaled photo makes the CanvasView cover exactly the photo.
            // The addView call below requests a new layout, which applies these values.
            activity.imageLayout.getLayoutParams().width = resizedPhoto.getWidth();
            activity.imageLayout.getLayoutParams().height = resizedPhoto.getHeight();
            activity.canvasView = new CanvasView(activity.getApplicationContext(), resizedPhoto, activity.circleSeekBar,
                    activity.offsetSeekBar, activity.undoButton, activity.redoButton);
            activity.imageLayout.addView(activity.canvasView);
        }
    }

    /**
     * Connects asynchronously; the scan itself starts in onMediaScannerConnected.
     */
    public void scanPhoto(final String imageFileName) {
        msConn = new MediaScannerConnection(this, new ScanPhotoConnection(imageFileName));
        msConn.connect();
    }

    /**
     * The callbacks use the msConn field, so they act on the connection made by the most recent
     * scanPhoto call.
     */
    class ScanPhotoConnection implements MediaScannerConnection.MediaScannerConnectionClient {
        final String path;

        ScanPhotoConnection(String path) {
            this.path = path;
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            msConn.scanFile(path, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            msConn.disconnect();
        }
    }

    /**
     * Fits source into maxWidth x maxHeight while keeping its aspect ratio, and also enlarges
     * images that already fit. Example: 2000x1000 into 1080x1500 takes the width branch, where
     * fittedHeight=540, giving 1080x540. 800x3000 into the same box takes the height branch, where
     * fittedWidth=400, giving 400x1500.
     */
    public static Bitmap resizeBitmap(Bitmap source, int maxWidth, int maxHeight) {
        if (source == null) {
            return null;
        }

        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int destWidth;
        int destHeight;


        float ratioW = srcWidth / (float) srcHeight;
        float ratioH = srcHeight / (float) srcWidth;

        float realRatio = srcWidth / (float) srcHeight;

        if (source.getWidth() > maxWidth) {

            // The source is wider than the box, so full width is tried first, and full height is
            // the fallback if that makes the result too tall.
            float fittedHeight = maxWidth * ratioH;

            if (fittedHeight > maxHeight) {
                destHeight = maxHeight;
                destWidth = (int) (destHeight * ratioW);
            } else {
                destWidth = maxWidth;
                destHeight = (int) fittedHeight;
            }
        } else if (source.getHeight() > maxHeight) {

            float fittedWidth = maxHeight * ratioW;

            if (fittedWidth > maxWidth) {
                destWidth = maxWidth;
                destHeight = (int) (destWidth * ratioH);
            } else {
                destHeight = maxHeight;
                destWidth = (int) fittedWidth;
            }
        } else if (realRatio > 100) {
            destWidth = maxWidth;
            destHeight = (int) (maxWidth * ratioH);
        } else if (ratioH > maxHeight / (float) maxWidth) {

            destHeight = maxHeight;
            destWidth = (int) (destHeight * ratioW);

        } else {
            destWidth = maxWidth;
            destHeight = (int) (destWidth * ratioH);
        }

        // The casts above truncate toward zero. Passing false scales without bilinear filtering.
        Bitmap newBitmap = Bitmap.createScaledBitmap(source, destWidth, destHeight, false);
        return newBitmap;
    }

    /**
     * Blurs source's alpha by radius. [0] is that mask shrunk by radius px on each side, and [1]
     * is it enlarged by radius px on each side, both cropped to source's size. Example: radius=10
     * on 500x500 draws 480x480 at (10,10) and 520x520 at (-10,-10). BlurMaskFilter rejects a radius
     * of 0 or less.
     */
    public Bitmap[] getBlurAlpha(Bitmap source, int radius) {
        Bitmap copyBitmap;
        Bitmap[] bitmap = new Bitmap[2];
        Bitmap returnBitmap = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), source.getConfig());
        Bitmap alphaBitmap = source.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(returnBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius,
                BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurMaskFilter);

        canvas.drawBitmap(alphaBitmap, 0.0F, 0.0F, paint);
        copyBitmap = getresizedAlpha(returnBitmap, radius);
        returnBitmap = getresizedAlphaInc(returnBitmap, radius);
        bitmap[0] = copyBitmap;
        bitmap[1] = returnBitmap;
        return bitmap;

    }

    /**
     * Shrinks source by offset on each side and draws it inset by offset on a transparent bitmap
     * of the original size. source must be wider and taller than 2*offset, or createScaledBitmap
     * gets a non-positive size and throws. Example: 300x200 with offset 20 draws a 260x160 image
     * at (20,20).
     */
    public Bitmap getresizedAlpha(Bitmap source, int offset) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height,
                source.getConfig());
        Bitmap scaled = Bitmap.createScaledBitmap(source, source.getWidth() - 2 * offset, source.getHeight() - 2 * offset, true);

        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        canvas.drawBitmap(scaled, offset, offset, null);
        return result;
    }

    /**
     * Enlarges source by offset on each side and draws it shifted up and left by offset, so the
     * outer offset pixels on each edge fall off the bitmap. Example: 300x200 with offset 20 draws
     * a 340x240 image at (-20,-20).
     */
    public Bitmap getresizedAlphaInc(Bitmap source, int offset) {

        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height,
                source.getConfig());
        Bitmap scaled = Bitmap.createScaledBitmap(source, source.getWidth() + 2 * offset, source.getHeight() + 2 * offset, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        canvas.drawBitmap(scaled, -offset, -offset, null);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK under REQ_EDIT has an effect: this activity passes RESULT_OK on and
        // finishes. Cancellations and other request codes are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQ_EDIT:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    /**
     * An ad is shown either when the timer has not completed and adCount is 0, or when the timer
     * has completed and adCount is above 0. Otherwise navigation happens directly. If the ad is
     * not loaded, or interstitial is null, it navigates without one.
     */
    private void displayInterstitial() {

        if (MainActivity.interstitial != null) {

            // The listener is replaced on every call. When a shown ad closes, the listener counts
            // the ad, restarts MainActivity's timer, loads the next ad and only then navigates, so
            // the exit waits until the ad is dismissed.
            MainActivity.interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount = MainActivity.adCount + 1;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest1 = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest1);
                    passActivity();
                }
            });
        }
        // Example: a first call with timeCompleted false and adCount 0 shows a loaded ad. After it
        // closes adCount is 1, so while timeCompleted stays false, later calls navigate directly.
        if ((!MainActivity.timeCompleted && MainActivity.adCount == 0) || (MainActivity.timeCompleted && MainActivity.adCount > 0)) {

            if (MainActivity.interstitial != null) {
                if (MainActivity.interstitial.isLoaded()) {
                    MainActivity.interstitial.show();
                } else {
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
                // This activity is not finished here, so pressing back in Effect_Overlay returns
                // to it.
                Intent i = new Intent(getApplication(), Effect_Overlay.class);
                startActivity(i);
                break;
            case 901:
                finish();
                break;
        }
    }

}
