/*
 * Lets the user crop one image and hands the result back to the caller. onCreate decodes the image
 * from either a file path extra or the intent's data Uri, scaled down by a sample size derived
 * from the display height, and shows it in a CropImageView. Tapping one of nine ratio options
 * re-tints the option row so that only the chosen one is accented, and sets the matching crop
 * mode; the rotate buttons turn the image by 90 degrees. Done stores the cropped bitmap in the
 * static Main_Buttons.bitmap and returns RESULT_OK, so the caller must read that field rather than
 * the result data.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_crop;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.InputStream;

public class CropActivity extends AppCompatActivity implements OnClickListener {
    CropImageView cropView;
    private Bitmap bitmap;
    public static ImageView targetImageView;
    /**
     * Filled in onCreate before any decoding. Its heightPixels is the target size that getBitmap
     * passes to calculateImageSize.
     */
    DisplayMetrics displayMetrics;

    /**
     * Each aspect-ratio option is made of three views that share a suffix: the lll_ LinearLayout
     * takes the click, and the ll_ icon and tv_ label are tinted to show which option is selected.
     */
    private LinearLayout lll_free,lll_Original,lll_1_1,lll_3_4,lll_4_3,lll_4_6,lll_6_4,lll_9_16,lll_16_9;
    private ImageView ll_free,ll_Original,ll_1_1,ll_3_4,ll_4_3,ll_4_6,ll_6_4,ll_9_16,ll_16_9;
    private TextView tv_free,tv_Original,tv_1_1,tv_3_4,tv_4_3,tv_4_6,tv_6_4,tv_9_16,tv_16_9;
    private ImageView buttonDone;
    private ImageView buttonCancel;
    private ImageView buttonRotateLeft;
    private ImageView buttonRotateRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Any exception from binding or decoding is caught below and ignored, so the activity
        // stays open with whatever the crop view already holds.
        try {
            bindViews();

            // A non-null datafrom extra selects the file-path source: the screen is locked to
            // landscape and the image is read from the image-path extra. Otherwise the intent's
            // data Uri is decoded directly.
            if (getIntent().getStringExtra("datafrom") != null) {
               setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                String imagePath = getIntent().getStringExtra("image-path");
                // If image-path is absent, new File(null) throws a NullPointerException, and the
                // catch below absorbs it.
                bitmap = getBitmap(Uri.fromFile(new File(imagePath)));
            } else {
                bitmap = getBitmap((getIntent().getData()));
            }

            // Sets the bitmap only while the view is still empty. A null result from getBitmap is
            // passed to the view unchanged.
            if (cropView.getImageBitmap() == null) {
                cropView.setImageBitmap(bitmap);
            }

        } catch (Exception e) {

        }
    }

    private void bindViews() {
        cropView = (CropImageView) findViewById(R.id.cropImageView);

        lll_free = (LinearLayout) findViewById(R.id.lll_free);
        lll_free.setOnClickListener(this);
        lll_Original = (LinearLayout) findViewById(R.id.lll_Original);
        lll_Original.setOnClickListener(this);
        lll_1_1 = (LinearLayout) findViewById(R.id.lll_1_1);
        lll_1_1.setOnClickListener(this);
        lll_3_4 = (LinearLayout) findViewById(R.id.lll_3_4);
        lll_3_4.setOnClickListener(this);
        lll_4_3 = (LinearLayout) findViewById(R.id.lll_4_3);
        lll_4_3.setOnClickListener(this);
        lll_4_6 = (LinearLayout) findViewById(R.id.lll_4_6);
        lll_4_6.setOnClickListener(this);
        lll_6_4 = (LinearLayout) findViewById(R.id.lll_6_4);
        lll_6_4.setOnClickListener(this);
        lll_9_16 = (LinearLayout) findViewById(R.id.lll_9_16);
        lll_9_16.setOnClickListener(this);
        lll_16_9 = (LinearLayout) findViewById(R.id.lll_16_9);
        lll_16_9.setOnClickListener(this);

        ll_free = (ImageView) findViewById(R.id.ll_free);
        ll_Original = (ImageView) findViewById(R.id.ll_Original);
        ll_1_1 = (ImageView) findViewById(R.id.ll_1_1);
        ll_3_4 = (ImageView) findViewById(R.id.ll_3_4);
        ll_4_3 = (ImageView) findViewById(R.id.ll_4_3);
        ll_4_6 = (ImageView) findViewById(R.id.ll_4_6);
        ll_6_4 = (ImageView) findViewById(R.id.ll_6_4);
        ll_9_16 = (ImageView) findViewById(R.id.ll_9_16);
        ll_16_9 = (ImageView) findViewById(R.id.ll_16_9);

        tv_free = (TextView) findViewById(R.id.tv_free);
        tv_Original = (TextView) findViewById(R.id.tv_Original);
        tv_1_1 = (TextView) findViewById(R.id.tv_1_1);
        tv_3_4 = (TextView) findViewById(R.id.tv_3_4);
        tv_4_3 = (TextView) findViewById(R.id.tv_4_3);
        tv_4_6 = (TextView) findViewById(R.id.tv_4_6);
        tv_6_4 = (TextView) findViewById(R.id.tv_6_4);
        tv_9_16 = (TextView) findViewById(R.id.tv_9_16);
        tv_16_9 = (TextView) findViewById(R.id.tv_16_9);

        // Every option is reset first and then FREE is accented, so the initial highlight matches
        // the FREE crop mode set just below.
        manageColorFilter();

        ll_free.setColorFilter(getResources().getColor(R.color.colorAccent));
        tv_free.setTextColor(getResources().getColor(R.color.colorAccent));
        cropView.setCropMode(CropImageView.CropMode.FREE);


        buttonDone = (ImageView) findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);
        buttonCancel = (ImageView) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);
        buttonRotateLeft = (ImageView) findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);
        buttonRotateRight = (ImageView) findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);
    }

    /**
     * Clears the tint from all nine icons and resets all nine labels to text_color. Every caller
     * then accents one option, so at most one option looks selected.
     */
    private void manageColorFilter(){
        ll_free.setColorFilter(null);
        ll_Original.setColorFilter(null);
        ll_1_1.setColorFilter(null);
        ll_3_4.setColorFilter(null);
        ll_4_3.setColorFilter(null);
        ll_4_6.setColorFilter(null);
        ll_6_4.setColorFilter(null);
        ll_9_16.setColorFilter(null);
        ll_16_9.setColorFilter(null);

        tv_free.setTextColor(getResources().getColor(R.color.text_color));
        tv_Original.setTextColor(getResources().getColor(R.color.text_color));
        tv_1_1.setTextColor(getResources().getColor(R.color.text_color));
        tv_3_4.setTextColor(getResources().getColor(R.color.text_color));
        tv_4_3.setTextColor(getResources().getColor(R.color.text_color));
        tv_4_6.setTextColor(getResources().getColor(R.color.text_color));
        tv_6_4.setTextColor(getResources().getColor(R.color.text_color));
        tv_9_16.setTextColor(getResources().getColor(R.color.text_color));
        tv_16_9.setTextColor(getResources().getColor(R.color.text_color));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    public void onClick(View v) {
        // Each ratio case runs the same three steps in the same order: reset all options, accent
        // the tapped icon and label, then change the crop frame.
        try{
            switch (v.getId()) {
                case R.id.lll_free:
                manageColorFilter();
                    ll_free.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_free.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lll_Original:
                    manageColorFilter();
                    ll_Original.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_Original.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.lll_1_1:
                    manageColorFilter();
                    ll_1_1.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_1_1.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    manageColorFilter();
                    ll_3_4.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_3_4.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    manageColorFilter();
                    ll_4_3.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_4_3.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    manageColorFilter();
                    ll_4_6.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_4_6.setTextColor(getResources().getColor(R.color.colorAccent));
                    // The 4:6 and 6:4 options go through setCustomRatio with width and height
                    // terms, not through a CropMode constant.
                    cropView.setCustomRatio(4,6);
                    break;
                case R.id.lll_6_4:
                    manageColorFilter();
                    ll_6_4.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_6_4.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCustomRatio(6,4);
                    break;
                case R.id.lll_9_16:
                    manageColorFilter();
                    ll_9_16.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_9_16.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_16_9:
                    manageColorFilter();
                    ll_16_9.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_16_9.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.buttonDone:
                    // The crop result travels back through the static Main_Buttons.bitmap and not
                    // through the result Intent. setResult carries only RESULT_OK.
                    Main_Buttons.bitmap = cropView.getCroppedBitmap();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.buttonCancel:
                    // Finishing without setResult leaves the result at RESULT_CANCELED, and
                    // Main_Buttons.bitmap is left as it was.
                    finish();
                    break;
                case R.id.buttonRotateLeft:
                    // ROTATE_M90D turns the image by minus 90 degrees; ROTATE_90D below turns it
                    // by plus 90 degrees.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
            }
        }catch (Exception e){

        }
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the dimensions. The
     * second decodes with the sample size chosen from them. Each pass opens and closes its own
     * stream because the first one is consumed. Returns null if either step throws, including for
     * a null Uri.
     */
    private Bitmap getBitmap(Uri imgUri) {
        Bitmap scaledBitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(imgUri)) {
                BitmapFactory.decodeStream(in, null, opt);
            }
            // requiredSize is the display height in pixels, read in onCreate. Example: a 4000x3000
            // photo on a screen 1920 pixels tall gives round(4000/1920)=2, which halves both sides
            // to about 2000x1500.
            opt.inSampleSize = calculateImageSize(opt, displayMetrics.heightPixels);
            opt.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(imgUri)) {
                scaledBitmap = BitmapFactory.decodeStream(in, null, opt);
            }
        } catch (Exception e) {
            // The failure is printed to standard output, and the method returns scaledBitmap,
            // which is still null.
            System.out.println("LL.." + e);
        }

        return scaledBitmap;
    }

    /**
     * Divides the longer side of the decoded bounds by requiredSize and rounds the result.
     * Example: 1200x800 with requiredSize 1920 gives round(0.625)=1, and 600x400 gives
     * round(0.3125)=0. BitmapFactory treats any inSampleSize of 1 or less as 1, so small images
     * decode at full size. It may also round larger values down to a power of two.
     */
    private int calculateImageSize(BitmapFactory.Options op, int requiredSize) {
        final int height = op.outHeight;
        final int width = op.outWidth;
        int inSampleSize = 1;

        // A square image takes the width branch; for a square, both sides give the same result.
        if (width >= height) {
            inSampleSize = Math.round((float) width / (float) requiredSize);
        } else {
            inSampleSize = Math.round((float) height / (float) requiredSize);
        }
        return inSampleSize;
    }
}
