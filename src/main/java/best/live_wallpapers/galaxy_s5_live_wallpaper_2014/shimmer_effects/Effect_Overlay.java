/*
 * Applies shimmer overlays, drop stickers and text stickers to the image that After_Crop's static
 * fields hold, then saves the result as a PNG and shares it. A shimmer is cover-cropped to the
 * photo's size and combined with the photo by Porter-Duff compositing. resourceNumber chooses
 * which chain of bitmap fields a thumbnail tap rebuilds: modifyOverlay when it is 1, modifyImage
 * when it is 2. Each getter in a chain reads the fields that the step before it set, so their
 * order matters. The click field tells passActivity what to do once displayInterstitial has shown
 * an ad or skipped it.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.ColorPickerSeekBar;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.love_add_text.FontMania;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view.DrawableSticker;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view.Sticker;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view.StickerView;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view.TextSticker;
import com.makeramen.roundedimageview.RoundedImageView;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes.GalleryShare2;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/**
 * One onClick serves the back and done buttons and the five tool layouts.
 */
public class Effect_Overlay extends Activity implements
        View.OnClickListener {

    ImageView backButton, originalImage, overlayImage, doneButton;
    LinearLayout effectContainer, shimsLayout,dropsLinear;
    RelativeLayout overlayImageLayout;
    SeekBar alphaSeek;
    /**
     * Action code for passActivity: 1 opens FontMania for a result, 2 shares savedFile, 901
     * finishes. It must be set before displayInterstitial, which can call passActivity either at
     * once or after an ad closes.
     */
    private int click;
    private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5;
    private HorizontalScrollView scroll_vw, drops_scroll;
    private ImageView iv_seek;
    /**
     * Pipeline state. overlayBit and cropBitmap hold the shimmer cropped to resizedPhoto's size,
     * and the rest are composites built from them. modifyOverlay fills drawArea,
     * scaledOverlayMasked, effectBitmap and origPlusOverlay in that order, and modifyImage fills
     * maskedBitmap, effectBitmap, overlapped and secondOverlapped.
     */
    Bitmap overlayBit, drawArea, scaledOverlayMasked, originalImageBitmap,
            origPlusOverlay,
            effectBitmap,secondOverlapped,overlapped,cropBitmap,maskedBitmap;
    /**
     * Set only in modifyImage, from an int division, so it is a whole number.
     */
    float aspectRatio;
    /**
     * 1 sends a thumbnail tap to modifyOverlay and 2 sends it to modifyImage. ll_1 and ll_2 set
     * it, and it starts at 1.
     */
    private int resourceNumber = 1;
    StickerView stickerView;
    /**
     * Index into shimmerResIds of the last tapped thumbnail. modifyImage and modifyOverlay read
     * it, so it must be set before either runs.
     */
    int selectedIndex;
    /**
     * Filled on the UI thread in onPreExecute and read in doInBackground.
     */
    Bitmap snapshot;
    /**
     * Assigned in doInBackground and read by passActivity case 2, which runs only after
     * onPostExecute has set click to 2.
     */
    File savedFile;
    CanvasView_22 canvasView;
    LinearLayout undoLayout, redoLayout, resetLayout;
    RelativeLayout dotsLayout;
    /**
     * A result with this request code and RESULT_OK is passed up as this activity's result, and
     * the activity closes.
     */
    public static final int REQ_EDIT = 123;


    /**
     * ll_5 shows it only when the sticker view holds at least one sticker. Moving it tints the
     * current sticker.
     */
    ColorPickerSeekBar colorSeekBar;
    /**
     * onClick calls this for every view except ll_5, so opening the colour bar leaves the sticker
     * view's state as it is.
     */
    public void disableall(){
        if(null!=stickerView){
            stickerView.setLocked(false);
            stickerView.disable();

        }
    }

    /**
     * The array order sets both the thumbnail order and the index that selectedIndex and
     * createPatternShader use. Its first entry, shimmer_12, is also what onCreate decodes for the
     * starting overlay and pattern.
     */
    int[] shimmerResIds = {
            R.mipmap.shimmer_12, R.mipmap.shimmer_13, R.mipmap.shimmer_14,
            R.mipmap.shimmer_15, R.mipmap.shimmer_16,
            R.mipmap.shimmer_17, R.mipmap.shimmer_18,
            R.mipmap.shimmer_19, R.mipmap.shimmer_1,
            R.mipmap.shimmer_2, R.mipmap.shimmer_3,
            R.mipmap.shimmer_4, R.mipmap.shimmer_5,
            R.mipmap.shimmer_6, R.mipmap.shimmer_7,
            R.mipmap.shimmer_8, R.mipmap.shimmer_9,
            R.mipmap.shimmer_10,R.mipmap.shimmer_11
    };

    /**
     * Each entry becomes one drop thumbnail in this order. b_17 and b_18 are listed twice, so each
     * gets two thumbnails.
     */
    final Integer[] dropResIds = {
            R.drawable.b_1, R.drawable.b_2, R.drawable.b_3,
            R.drawable.b_4, R.drawable.b_5,
            R.drawable.b_6, R.drawable.b_7,
            R.drawable.b_8, R.drawable.b_9,
            R.drawable.b_10, R.drawable.b_11,
            R.drawable.b_12, R.drawable.b_13,
            R.drawable.b_14, R.drawable.b_15,
            R.drawable.b_17, R.drawable.b_18,R.drawable.b_16,
            R.drawable.b_17, R.drawable.b_18,
            R.drawable.b_19, R.drawable.b_20,
            R.drawable.b_21, R.drawable.b_22,

            R.drawable.b_24, R.drawable.b_25,
            R.drawable.b_26, R.drawable.b_27,
            R.drawable.b_28, R.drawable.b_29,

            R.drawable.b_31, R.drawable.b_32,
            R.drawable.b_33, R.drawable.b_34,
            R.drawable.b_35, R.drawable.b_36,
            R.drawable.b_37, R.drawable.b_38,
            R.drawable.b_39,
            R.drawable.b_40,R.drawable.b_30,R.drawable.b_23



    };

    /**
     * Holds the thumbnail built for dropResIds[0].
     */
    RoundedImageView firstDropView;
    /**
     * The current shimmer, scaled to originalImageBitmap's size. createPatternShader overwrites it
     * on each shimmer tap.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is built full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.effect_overlay);

        // Read from a static field of After_Crop, so that activity must have filled it first. If
        // it is null, the scaling a few lines below fails.
        originalImageBitmap = After_Crop.finalBitmap;
        stickerView = (StickerView) findViewById(R.id.stick_view);
        stickerView.setLocked(false);
        colorSeekBar = (ColorPickerSeekBar) findViewById(R.id.color_seekbar_ss);
        unreLayout = (LinearLayout) findViewById(R.id.unre_lay);
        backButton = (ImageView) findViewById(R.id.effect_overlay_back);
        doneButton = (ImageView) findViewById(R.id.effect_overlay_done);
        originalImage = (ImageView) findViewById(R.id.effect_original_image);
        overlayImage = (ImageView) findViewById(R.id.effect_overlay_image);
        overlayImageLayout = (RelativeLayout) findViewById(R.id.effect_overlay_image_layout);
        effectContainer = (LinearLayout) findViewById(R.id.effect_overlay_hori_linear);
        dropsLinear=(LinearLayout)findViewById(R.id.drops_linear);
        scroll_vw = (HorizontalScrollView) findViewById(R.id.effect_overlay_hori);
        drops_scroll = (HorizontalScrollView) findViewById(R.id.drops_hori);
        alphaSeek = (SeekBar) findViewById(R.id.effect_overlay_seek);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        iv_seek = (ImageView) findViewById(R.id.iv_seek);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        ll_5 = (LinearLayout) findViewById(R.id.ll_5);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        shimsLayout = (LinearLayout) findViewById(R.id.shims_lay);
        undoLayout = (LinearLayout) findViewById(R.id.drops_undo);
        redoLayout = (LinearLayout) findViewById(R.id.drops_redo);
        resetLayout = (LinearLayout) findViewById(R.id.drops_reset);
        dotsLayout = (RelativeLayout) findViewById(R.id.dots_layout_view);
        // Emptied so that canvasView, added near the end of onCreate, is its only child.
        dotsLayout.removeAllViews();
        undoLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        // Decodes the same shimmer as the first thumbnail, so the starting pattern matches it.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.shimmer_12);
        // The shimmer is scaled to exactly the original image's size so that maskPattern, which draws
        // both at (0,0), lines them up pixel for pixel.
        bitmap = Bitmap.createScaledBitmap(bitmap, originalImageBitmap.getWidth(), originalImageBitmap.getHeight(), true);

        // Builds one tappable thumbnail per shimmer. Each container holds a RoundedImageView and
        // an empty TextView and is appended to effectContainer in array order.
        for (int i = 0; i < shimmerResIds.length; i++) {
            RelativeLayout sampleContainerLayout = new RelativeLayout(this);
            sampleContainerLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            RoundedImageView imageView = new RoundedImageView(this);
            imageView.setCornerRadius(10);
            // Square thumbnails whose side is what ImageUtils.dpToPx returns for 50.
            int thumbWidthPx = ImageUtils.dpToPx(getApplicationContext(), 50);
            int thumbHeightPx = thumbWidthPx;
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                    thumbWidthPx,
                    thumbHeightPx
            );
            imageViewParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(imageViewParams);
            // Glide decodes the resource at 110 by 110, centre-cropped. It caches on disk but not
            // in memory, so scrolling back may decode again from the disk cache.
            Glide.with(getApplicationContext())
                    .load(shimmerResIds[i])

                    .thumbnail(0.6f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .override(110, 110)
                    .centerCrop()
                    .dontAnimate()

                    .into(imageView);
            sampleContainerLayout.addView(imageView);

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT

            );
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            sampleContainerLayout.addView(textView);
            effectContainer.addView(sampleContainerLayout);


            // A final copy of the loop index, so each listener keeps its own thumbnail's position.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // selectedIndex is set before the pipeline call because modifyOverlay and
                    // modifyImage read it. The new shader goes to canvasView whichever mode is
                    // active.
                    selectedIndex = index;
                    BitmapShader shader = createPatternShader(index);

                    canvasView.setPattern(shader);

                    if (resourceNumber == 1) {
                        modifyOverlay();
                    } else if (resourceNumber == 2) {
                        modifyImage();
                    }

                }
            });

        }
        // Measured sizes are zero until the first layout pass, so this waits for it and then gives
        // stickerView originalImage's measured size, centred. It removes itself first, so it runs
        // only once.
        originalImage.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        originalImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int photoWidth = originalImage.getMeasuredWidth() ;
                        int photoHeight = originalImage.getMeasuredHeight();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        stickerView.setLayoutParams(params);
                    }
                });


        // Builds one thumbnail per drop resource in dropsLinear. A tap adds that drop as a sticker
        // rather than changing the shimmer.
        for (int i = 0; i < dropResIds.length; i++) {

            RelativeLayout sampleContainerLayout = new RelativeLayout(this);
            sampleContainerLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            RoundedImageView imageView = new RoundedImageView(this);

            int thumbWidthPx = ImageUtils.dpToPx(getApplicationContext(), 50);
            int thumbHeightPx = thumbWidthPx;
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                    thumbWidthPx,
                    thumbHeightPx
            );
            imageViewParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(imageViewParams);
       imageView.setCornerRadius(8);
            imageView.setBackgroundColor(Color.parseColor("#f8702599"));

            if (i == 0) {
                firstDropView = imageView;
            }
            Glide.with(getApplicationContext())
                    .load(dropResIds[i])

                    .thumbnail(0.6f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .override(110, 110)
                    .centerCrop()
                    .dontAnimate()

                    .into(imageView);

            sampleContainerLayout.addView(imageView);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(

                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            );
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            dropsLinear.addView(sampleContainerLayout);

            final int index=i;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap decodes the full-size resource and adds a new sticker, so repeated
                    // taps stack separate copies.
                    DrawableSticker sticker=new DrawableSticker(BitmapFactory.decodeResource(getResources(),
                            dropResIds[index]));

                    stickerView.addSticker(sticker);
                }
            });

        }

        // The overlay layout is sized to resizedPhoto, which is also the size of every bitmap that
        // modifyOverlay produces.
        overlayImageLayout.getLayoutParams().width = After_Crop.resizedPhoto.getWidth();
        overlayImageLayout.getLayoutParams().height = After_Crop.resizedPhoto.getHeight();
        // Runs the same chain as modifyOverlay with shimmer_12, before any thumbnail is tapped.
        // Each getter below reads the field assigned on the line before it.
        overlayBit = BitmapFactory.decodeResource(getResources(),
                R.mipmap.shimmer_12);
        overlayBit = getScaledCropBitmap(overlayBit, After_Crop.resizedPhoto.getWidth(),After_Crop.resizedPhoto.getHeight());
        drawArea = getDrawArea();
        scaledOverlayMasked = getScaledOverlayMasked();
        effectBitmap = getEffectOverlay();
        originalImage.setImageBitmap(effectBitmap);
        origPlusOverlay = getOrigPlusOverlay();
        overlayImage.setImageBitmap(origPlusOverlay);
        // ImageView.setAlpha(int) takes a value from 0 to 255, so the seek bar's progress is used
        // directly as opacity.
        overlayImage.setAlpha(alphaSeek.getProgress());
        ll_2.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // The overlay image and the brush canvas take the same opacity, so they stay in
                // step.
                overlayImage.setAlpha(progress);

                canvasView.set_alpha(progress);
            }

        });

        // A SeekBar that is never added to a layout. The same instance is passed for both seek bar
        // arguments below.
        SeekBar detachedSeekBar = new SeekBar(this);
       // A blank ARGB_8888 bitmap the size of originalImageBitmap, handed to canvasView.
       Bitmap newViewBitmap = Bitmap.createBitmap(originalImageBitmap.getWidth(),
                originalImageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        canvasView = new CanvasView_22(getApplicationContext(), newViewBitmap, detachedSeekBar, detachedSeekBar, undoLayout, redoLayout, true);
         // Built the same way as createPatternShader, but it reuses the shimmer_12 bitmap already
         // scaled above. canvasView therefore has a pattern before any thumbnail is tapped.
         BitmapShader initialShader= new BitmapShader(maskPattern(originalImageBitmap,bitmap), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        canvasView.setPattern(initialShader);


        dotsLayout.addView(canvasView);

        colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onColorChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Only the current sticker is tinted. When none is selected the change is ignored.
                Sticker currentSticker = stickerView.getCurrentSticker();


                if (null != currentSticker) {
                    currentSticker.setimagecolor(progress);
                    stickerView.invalidate();
                }
            }
        });


    }


    LinearLayout unreLayout;

    /**
     * DST_IN keeps newbit's pixels only where mainmask has alpha, scaled by that alpha. A pixel
     * where mainmask's alpha is 0 becomes transparent, and where it is 128 newbit's alpha is
     * roughly halved. Both bitmaps are drawn at (0,0) on a canvas the size of newbit, so any part
     * of mainmask beyond it is clipped.
     */
    public  Bitmap maskPattern(Bitmap mainmask ,Bitmap newbit )
    {
        Bitmap bottomImage = Bitmap.createBitmap(newbit.getWidth(), newbit.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(bottomImage);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cc.drawBitmap(newbit, 0, 0, null);
        cc.drawBitmap(mainmask, 0, 0, paint1);
        paint1.setXfermode(null);
        return bottomImage;
    }


    /**
     * Replaces the bitmap field, so it always holds the last chosen shimmer at
     * originalImageBitmap's size. Because the masked pattern is as large as the image, REPEAT
     * tiling only shows beyond the image's bounds.
     */
    BitmapShader createPatternShader(int index) {


        bitmap = BitmapFactory.decodeResource(getResources(), shimmerResIds[index]);

         bitmap = Bitmap.createScaledBitmap(bitmap, originalImageBitmap.getWidth(), originalImageBitmap.getHeight(), true);

        Bitmap maskedPattern= maskPattern(originalImageBitmap,bitmap);

        return new BitmapShader(maskedPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }


    @Override
    public void onClick(View v) {

        // Every click except ll_5 runs disableall first.
        if(v.getId()!=R.id.ll_5)
        {
            disableall();
        }
        switch (v.getId()) {

            case R.id.effect_overlay_done:

                // The save runs off the UI thread, and sharing follows in onPostExecute.
                new Asyncclass().execute();

                break;



            case R.id.effect_overlay_back:
                // onBackPressed sets click to 901 and may show an ad. finish() follows straight
                // away instead of waiting for onAdClosed.
                onBackPressed();
                finish();
                break;
            // Shows the shimmer list if it is hidden and hides the drops list and colour bar. It
            // also switches later thumbnail taps to modifyOverlay. The image itself changes only
            // when a thumbnail is tapped.
            case R.id.ll_1:
                if (shimsLayout.getVisibility() == View.INVISIBLE) {

                    if (drops_scroll.getVisibility()==View.VISIBLE){
                        drops_scroll.setVisibility(View.INVISIBLE);
                    }
                    if (colorSeekBar.getVisibility()==View.VISIBLE){
                        colorSeekBar.setVisibility(View.INVISIBLE);
                    }
                    shimsLayout.setVisibility(View.VISIBLE);
                }
                iv_seek.setImageResource(R.drawable.background);
                resourceNumber = 1;
                Animation animationDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                scroll_vw.startAnimation(animationDown);
                break;
            // The same panel handling as ll_1, but later thumbnail taps run modifyImage.
            case R.id.ll_2:
                if (shimsLayout.getVisibility() == View.INVISIBLE) {
                    if (drops_scroll.getVisibility()==View.VISIBLE){
                        drops_scroll.setVisibility(View.INVISIBLE);
                    }
                    if (colorSeekBar.getVisibility()==View.VISIBLE){
                        colorSeekBar.setVisibility(View.INVISIBLE);
                    }
                    shimsLayout.setVisibility(View.VISIBLE);
                }
                iv_seek.setImageResource(R.drawable.ic_blend);
                resourceNumber = 2;
                Animation animationDown1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                scroll_vw.startAnimation(animationDown1);
                break;
            case R.id.ll_3:
                // Toggles the drops list. Opening it hides the other two panels.
                if (drops_scroll.getVisibility() == View.INVISIBLE) {

                    if (shimsLayout.getVisibility()==View.VISIBLE){
                        shimsLayout.setVisibility(View.INVISIBLE);
                    }
                    if (colorSeekBar.getVisibility()==View.VISIBLE){
                        colorSeekBar.setVisibility(View.INVISIBLE);
                    }
                    drops_scroll.setVisibility(View.VISIBLE);
                } else {
                    drops_scroll.setVisibility(View.INVISIBLE);
                }
                break;
            // Hides every panel and sets click to 1, so passActivity opens FontMania after the ad
            // step.
            case R.id.ll_4:

                if (shimsLayout.getVisibility()==View.VISIBLE){
                    shimsLayout.setVisibility(View.INVISIBLE);
                }
                if (drops_scroll.getVisibility()==View.VISIBLE){
                    drops_scroll.setVisibility(View.INVISIBLE);
                }
                if (colorSeekBar.getVisibility()==View.VISIBLE){
                    colorSeekBar.setVisibility(View.INVISIBLE);
                }
                click=1;
                displayInterstitial();
                break;

            case R.id.ll_5 :

                // The colour bar only recolours stickers, so it is not opened while the sticker
                // view is empty.
                if (stickerView.getStickerCount()==0){
                    Toast.makeText(this,"Please select atleast effect",Toast.LENGTH_SHORT).show();

                }
                else{
                    if (colorSeekBar.getVisibility() == View.INVISIBLE) {
                        if (shimsLayout.getVisibility()==View.VISIBLE){
                            shimsLayout.setVisibility(View.INVISIBLE);
                        }
                        if (drops_scroll.getVisibility()==View.VISIBLE){
                            drops_scroll.setVisibility(View.INVISIBLE);
                        }
                        colorSeekBar.setVisibility(View.VISIBLE);


                    } else {
                        colorSeekBar.setVisibility(View.INVISIBLE);
                    }

                }


        }
    }


    /**
     * Builds a layered glow. Calling W by H the size of resizedPhoto, cropBitmap is the shimmer
     * cropped to W by H. Copies 30 and 20 pixels larger are drawn over it, shifted back by half
     * that growth so they stay centred. The result is then masked by maskedBitmap inside a margin
     * 100 pixels larger. originalImage shows the composite, and overlayImage shows resizedPhoto
     * with originalImageBitmap's opaque area cut out.
     */
    public void modifyImage() {
        overlayImageLayout.getLayoutParams().width = After_Crop.resizedPhoto.getWidth();
        overlayImageLayout.getLayoutParams().height = After_Crop.resizedPhoto.getHeight();
        overlayBit = BitmapFactory.decodeResource(getResources(), shimmerResIds[selectedIndex]);
        cropBitmap = getScaledCropBitmap(overlayBit, After_Crop.resizedPhoto.getWidth(), After_Crop.resizedPhoto.getHeight());
        maskedBitmap = getMaskedBit();
        effectBitmap = cropBitmap;
        // integer division of height by width
        aspectRatio = effectBitmap.getHeight() / effectBitmap.getWidth();
        effectBitmap = Bitmap.createScaledBitmap(effectBitmap,
                effectBitmap.getWidth() + 30,
                (int) (effectBitmap.getHeight() + (30 * aspectRatio)),
                false);
        // getOverlapped reads cropBitmap and the enlarged effectBitmap fields, so both must be
        // assigned first.
        overlapped = getOverlapped();
        // This enlarged copy is the input that getSecondOverlapped reads from the field, and the
        // next line replaces it with the W by H result.
        secondOverlapped = Bitmap.createScaledBitmap(overlapped,
                cropBitmap.getWidth() + 20,
                (int) (cropBitmap.getHeight() + (20 * aspectRatio)),
                false);
        secondOverlapped = getSecondOverlapped();
        // 100 pixels wider leaves a 50-pixel margin on each side, which matches the offset that
        // getOverlayMasked draws at.
        Bitmap scaledMaskedBitmap = Bitmap.createScaledBitmap(
                maskedBitmap, cropBitmap.getWidth() + 100,
                (int) (cropBitmap.getHeight() + (100 * aspectRatio)),
                false);
        // The result has scaledMaskedBitmap's size, not W by H.
        effectBitmap = getOverlayMasked(cropBitmap, scaledMaskedBitmap);
        // getThirdOverlapped shifts the masked layer back by 50 pixels and trims it to
        // cropBitmap's size.
        effectBitmap = getThirdOverlapped(effectBitmap, secondOverlapped);
        originalImage.setImageBitmap(effectBitmap);
        origPlusOverlay = maskedBitmap;
        overlayImage.setImageBitmap(origPlusOverlay);
        overlayImage.setAlpha(alphaSeek.getProgress());

    }

    /**
     * Rebuilds the overlay chain for the shimmer at selectedIndex. Each step reads the field that
     * the previous one set: overlayBit, drawArea, scaledOverlayMasked, effectBitmap,
     * origPlusOverlay.
     */
    public void modifyOverlay() {
        overlayImageLayout.getLayoutParams().width = After_Crop.resizedPhoto.getWidth();
        overlayImageLayout.getLayoutParams().height = After_Crop.resizedPhoto.getHeight();
        overlayBit = BitmapFactory.decodeResource(getResources(), shimmerResIds[selectedIndex]);

        overlayBit = getScaledCropBitmap(overlayBit, After_Crop.resizedPhoto.getWidth(), After_Crop.resizedPhoto.getHeight());
        drawArea = getDrawArea();
        scaledOverlayMasked = getScaledOverlayMasked();
        effectBitmap = getEffectOverlay();
        originalImage.setImageBitmap(effectBitmap);
        origPlusOverlay = getOrigPlusOverlay();
        overlayImage.setImageBitmap(origPlusOverlay);
        overlayImage.setAlpha(alphaSeek.getProgress());

    }

    /**
     * Crops to the smallest rectangle that holds every pixel whose ARGB value is not 0. A pixel
     * with alpha 0 but colour bits set still counts as content. For a 100 by 50 bitmap with
     * content at x 10 to 19 and y 5 to 9, left is 10, right is 80, top is 5 and bottom is 40,
     * giving a 10 by 5 result. A bitmap that is entirely 0 leaves the margins equal to the full
     * size, so the width passed to createBitmap is negative and the call throws.
     */
    public static Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int height = sourceBitmap.getHeight();
        int width = sourceBitmap.getWidth();
        int top = height;
        int bottom = height;
        int left = width;
        int right = width;
        // left/top: first non-empty column/row; right/bottom: distance of the last one from the far edge
        for (int x = 0; x < width; x++) {
            // Reads every pixel one call at a time, so the cost grows with width times height. It
            // runs in doInBackground, off the UI thread.
            for (int y = 0; y < height; y++) {
                if (sourceBitmap.getPixel(x, y) != 0) {
                    if (x < left)
                        left = x;
                    if (width - x - 1 < right)
                        right = width - x - 1;
                    if (y < top)
                        top = y;
                    if (height - y - 1 < bottom)
                        bottom = height - y - 1;
                }
            }
        }

        Bitmap bmp = Bitmap.createBitmap(sourceBitmap, left, top, width - left - right, height - top - bottom);

        return bmp;
    }

    /**
     * SRC_IN draws originalImageBitmap only where resizedPhoto, drawn first, has alpha. Both are
     * placed at (0,0) on a canvas the size of overlayBit, so anything larger is clipped.
     */
    private Bitmap getDrawArea() {
        Bitmap bottomImage = Bitmap.createBitmap(overlayBit.getWidth(), overlayBit.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(bottomImage);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        cc.drawBitmap(After_Crop.resizedPhoto, 0, 0, null);
        cc.drawBitmap(originalImageBitmap, 0, 0, paint1);
        paint1.setXfermode(null);
        return bottomImage;
    }
    /**
     * DST_OUT keeps resizedPhoto only where originalImageBitmap is transparent, fading it where
     * that bitmap is partly opaque.
     */
    private Bitmap getMaskedBit() {
        Bitmap bottomImage = Bitmap.createBitmap(After_Crop.resizedPhoto.getWidth(),
                After_Crop.resizedPhoto.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(bottomImage);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        cc.drawBitmap(After_Crop.resizedPhoto, 0, 0, null);
        cc.drawBitmap(originalImageBitmap, 0, 0, paint1);
        paint1.setXfermode(null);
        return bottomImage;
    }

    /**
     * Keeps scaledOverlayMasked's pixels only where resizedPhoto has alpha.
     */
    private Bitmap getOrigPlusOverlay() {
        Bitmap bottomImage = Bitmap.createBitmap(overlayBit.getWidth(), overlayBit.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(bottomImage);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        cc.drawBitmap(After_Crop.resizedPhoto, 0, 0, null);
        cc.drawBitmap(scaledOverlayMasked, 0, 0, paint1);
        paint1.setXfermode(null);
        return bottomImage;
    }

    /**
     * The output has maskImage's size. masterImage starts 50 pixels in, so a mask 100 pixels
     * larger surrounds it with an equal margin on every side.
     */
    private Bitmap getOverlayMasked(Bitmap masterImage, Bitmap maskImage) {
        Bitmap bottomImage = Bitmap.createBitmap(maskImage.getWidth(), maskImage.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(bottomImage);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cc.drawBitmap(masterImage, 50, 50, null);
        cc.drawBitmap(maskImage, 0, 0, paint1);
        paint1.setXfermode(null);
        return bottomImage;
    }

    /**
     * Removes from the shimmer every pixel that drawArea covers, in proportion to drawArea's
     * alpha.
     */
    private Bitmap getScaledOverlayMasked() {
        Bitmap bottomImage = Bitmap.createBitmap(overlayBit.getWidth(), overlayBit.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(bottomImage);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        cc.drawBitmap(overlayBit, 0, 0, null);
        cc.drawBitmap(drawArea, 0, 0, paint1);
        paint1.setXfermode(null);
        return bottomImage;
    }

    /**
     * extractAlpha keeps only the alpha channel, and drawing it through a BlurMaskFilter of radius
     * borderWidth blurs its edge. Element 0 is that blur shrunk inward by borderWidth and element
     * 1 is the blur grown outward by it, both at the source size.
     */
    public Bitmap[] getBlurAlpha(Bitmap src, int borderWidth) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Bitmap alphaMask = src.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(dest);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BlurMaskFilter filter = new BlurMaskFilter(borderWidth, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(filter);
        canvas.drawBitmap(alphaMask, 0, 0, paint);
        return new Bitmap[]{getresizedAlpha(dest, borderWidth), getresizedAlphaInc(dest, borderWidth)};
    }

    /**
     * Draws resizedPhoto over the masked shimmer with normal blending, so the shimmer shows only
     * where the photo is transparent or translucent.
     */
    public Bitmap getEffectOverlay() {
        Bitmap bottomImage = Bitmap.createBitmap(scaledOverlayMasked.getWidth(), scaledOverlayMasked.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bottomImage);
        canvas.drawBitmap(scaledOverlayMasked, 0, 0, null);
        canvas.drawBitmap(After_Crop.resizedPhoto, 0, 0, null);
        return bottomImage;
    }

    /**
     * effectBitmap is 30 pixels wider than cropBitmap, so drawing it at -15 centres it
     * horizontally. Alpha 191 out of 255 is about 75 percent opacity.
     */
    public Bitmap getOverlapped() {
       Bitmap bottomImage = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bottomImage);
        Paint paint1 = new Paint();
        paint1.setAlpha(191);
        canvas.drawBitmap (cropBitmap, 0f, 0f, null);
        canvas.drawBitmap(effectBitmap, -15, -15, paint1);
        return bottomImage;
    }

    /**
     * Scales so the source covers the whole target, then crops the overflow evenly. For a 1000 by
     * 500 source and a 400 by 400 target, the ratios are 0.4 and 0.8. The larger, 0.8, gives 800
     * by 400, so dx is -200 and 200 pixels are cut from each side.
     */
    public Bitmap getScaledCropBitmap(Bitmap srcBmp, int dstWidth, int dstHeight) {
        int srcWidth = srcBmp.getWidth();
        int srcHeight = srcBmp.getHeight();
        float widthRatio = (float) dstWidth / srcWidth;
        float heightRatio = (float) dstHeight / srcHeight;
        float ratio = Math.max(widthRatio, heightRatio);
        float scaledWidth = ratio * srcWidth;
        float scaledHeight = ratio * srcHeight;
        // Calculate x and y to center image.
        float dx = (dstWidth - scaledWidth) / 2;
        float dy = (dstHeight - scaledHeight) / 2;
        RectF dstRect = new RectF(dx, dy, dx + scaledWidth, dy + scaledHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, srcBmp.getConfig());
        new Canvas(scaledBitmap).drawBitmap(srcBmp, null, dstRect, null);
        return scaledBitmap;
    }
    /**
     * Reads the overlapped and secondOverlapped fields, so modifyImage must assign both first. The
     * 20-pixel larger copy, drawn at -10, is centred horizontally at about 39 percent opacity (100
     * of 255).
     */
    public Bitmap getSecondOverlapped() {
        Bitmap bottomImage = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bottomImage);
        Paint paint1 = new Paint();
        paint1.setAlpha(100);
        canvas.drawBitmap (overlapped, 0f, 0f, null);
        canvas.drawBitmap(secondOverlapped, -10, -10, paint1);
        return bottomImage;
    }

    /**
     * mainmask is drawn first and newbit on top of it. newbit is shifted by -50 to cancel the
     * 50-pixel margin that getOverlayMasked added, and the canvas is cropped to cropBitmap's size.
     */
    public  Bitmap getThirdOverlapped(Bitmap newbit, Bitmap mainmask) {
        Bitmap bottomImage = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(bottomImage);

        Paint paint1 = new Paint();
        cc.drawBitmap(mainmask, 0, 0, paint1);
        cc.drawBitmap(newbit, -50, -50, null);
       return bottomImage;
    }


    /**
     * Shrinks the image by borderWidth on every side and centres it. For 200 by 100 with a border
     * of 10, it draws 180 by 80 at (10,10). A border of half the width or height or more gives a
     * size of zero or less, which createScaledBitmap rejects.
     */
    public Bitmap getresizedAlpha(Bitmap src, int borderWidth) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        int width = src.getWidth() - (2 * borderWidth);
        int height = src.getHeight() - (2 * borderWidth);
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(dest);
        canvas.drawBitmap(scaled, borderWidth, borderWidth, null);
        return dest;
    }

    /**
     * Grows the image by borderWidth on every side and draws it at minus the border, so the outer
     * band is cut off. For 200 by 100 with a border of 10, a 220 by 120 copy is drawn at
     * (-10,-10).
     */
    public Bitmap getresizedAlphaInc(Bitmap src, int borderWidth) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        int width = src.getWidth() + (2 * borderWidth);
        int height = src.getHeight() + (2 * borderWidth);
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(dest);
        canvas.drawBitmap(scaled, -borderWidth, -borderWidth, null);
        return dest;
    }







    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_EDIT) {
                setResult(RESULT_OK);
                finish();
            }
             else  if (requestCode == 304) {
                if (data != null) {
                    int textintensity = data.getIntExtra("textintensity", 0);
                    int shaderMode = data.getIntExtra("shadervall", 2);
                    String textval = data.getStringExtra("textval");
                    int textanglex = data.getIntExtra("textanglex", 0);
                    int textangley = data.getIntExtra("textangley", 0);
                    int textshadow = data.getIntExtra("textshadow", 0);
                    int textalpha = data.getIntExtra("textalpha", 255);
                    System.out.println("YAAR..." + textalpha);
                    Typeface face = Typeface.createFromAsset(getAssets(), data.getStringExtra("textfont"));
                    int textcolor = data.getIntExtra("textcolor", Color.BLACK);
                    if (!textval.equals("")) {


                        // The texture and gradient shaders are read from FontMania's static fields
                        // at this moment, not from the intent.
                        getnewsticker(textval, face, textcolor, FontMania.textureShader, FontMania.gradientShader, textalpha, textintensity, textanglex, textangley, textshadow, shaderMode);

                    }

                }
            }
        }

    }





    /**
     * textColor is used as the text colour. shaderMode 0 applies the texture shader, 1 the
     * gradient, and any other value leaves plain colour.
     */
    public void getnewsticker(String textValue, Typeface face, int textColor, BitmapShader textureShader, Shader gradientShader, int seekalpha, int textintensity, int textanglex, int textangley, int textShadow, int shaderMode) {

        // The shadow cleared here and in the branches is replaced later by the shadow built from
        // the result's intensity, offsets and colour.
        TextSticker sticker = new TextSticker(this);
        sticker.setText(textValue);
        sticker.setTextColor(textColor);
        sticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        sticker.setTypeface(face);

        if (shaderMode == 0) {
            sticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            sticker.setTextShader(textureShader);
        } else if (shaderMode == 1) {
            sticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            sticker.setLinearShader(gradientShader);

        }
        sticker.setAlpha(seekalpha);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setShadowLayer(textintensity, textanglex, textangley, textShadow);
        sticker.resizeText();
        // The sticker's id is the sticker view's current child count.
        sticker.setId(stickerView.getChildCount());
        stickerView.setConstrained(true);
        stickerView.addSticker(sticker);
    }

    /**
     * Does not call super. The activity closes through passActivity case 901, either at once or
     * after the ad closes.
     */
    @Override
    public void onBackPressed() {

        click = 901;
        displayInterstitial();
    }

    /**
     * A new listener replaces the previous one on each call. An ad is shown when timeCompleted is
     * false and adCount is 0, or when timeCompleted is true and adCount is above 0. For example,
     * false and 0 shows one, false and 1 skips, true and 0 skips, and true and 2 shows. In every
     * other path, including a missing or unloaded ad, passActivity runs at once.
     */
    private void displayInterstitial() {
        if (MainActivity.interstitial != null) {
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // After the ad closes, the count goes up, the timer restarts and the next ad
                    // starts loading before the pending action runs.
                    super.onAdClosed();
                    MainActivity.adCount = MainActivity.adCount + 1;
                    MainActivity.mCountDownTimer.start();

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }
        if ((MainActivity.timeCompleted == false) && MainActivity.adCount == 0
                || (MainActivity.timeCompleted == true) && MainActivity.adCount > 0) {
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

        // Any click value other than 1, 2 or 901 does nothing.
        switch (click) {
            case 1:
                Intent textIntent = new Intent(Effect_Overlay.this, FontMania.class);
                textIntent.putExtra("orientationval", 1);
                startActivityForResult(textIntent, 304);
                overridePendingTransition(R.anim.layout_left, R.anim.right_out);
                break;

            case 901:
                finish();
                break;

            case 2:

                Intent shareIntent = new Intent(Effect_Overlay.this, GalleryShare2.class);

                Uri photoURI;
                // From API 23 on, a content URI is built through FileProvider, and its authority
                // must match a provider declared for the app. Older versions use a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "best.live_wallpapers.galaxy_s5_live_wallpaper_2014.fileprovider",
                            savedFile);

                } else {
                    photoURI = Uri.fromFile(savedFile);
                }

                // shareIntent names its class explicitly, so the query resolves to that activity's
                // package, and read and write access is granted to it.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The URI travels as a string extra rather than as intent data, so access is
                // granted with grantUriPermission above instead of through intent flags.
                shareIntent.putExtra("uripath", photoURI.toString());
                startActivity(shareIntent);


                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

        }

    }


    /**
     * onPreExecute runs on the UI thread and takes the layout snapshot there. doInBackground crops
     * and writes the PNG, returning null on success or the error text on failure. onPostExecute
     * shares only on success.
     */
    class Asyncclass extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(Effect_Overlay.this, "", getResources().getString(R.string.plzwait),
                    true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // getDrawingCache needs the cache enabled, so the snapshot is taken between enabling
            // and disabling it.
            overlayImageLayout.setDrawingCacheEnabled(true);
            snapshot = Bitmap.createBitmap(overlayImageLayout.getDrawingCache());
            overlayImageLayout.setDrawingCacheEnabled(false);

        }

        @Override
        protected String doInBackground(String... arg0) {

            Bitmap cropped = CropBitmapTransparency(snapshot);

            File storagePath = Environment.getExternalStorageDirectory();
            File dir = new File(storagePath.getAbsolutePath() + "/Shimmer_effects/shimmer/");
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // stream throws, and the catch below returns the error.
            dir.mkdirs();
            // The name uses a random number from 0 to 9999, drawn again while a file of that name
            // exists, so no earlier image is replaced.
            String fileName = "Image-" + new Random().nextInt(10000) + ".png";
            savedFile = new File(dir, fileName);
            while (savedFile.exists()) {
                savedFile = new File(dir, "Image-" + new Random().nextInt(10000) + ".png");
            }
            if (savedFile.exists()) {
                savedFile.delete();
            }

            // A failed write returns its error, so nothing is scanned or shared.
            try (FileOutputStream out = new FileOutputStream(savedFile)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }


            // Registers the new file with the media scanner. The empty listener ignores the
            // outcome.
            MediaScannerConnection.scanFile(Effect_Overlay.this,
                    new String[]{savedFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });


            // null tells onPostExecute the save worked.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {


            super.onPostExecute(result);

            System.gc();
            Runtime.getRuntime().gc();

            // The dialog is dismissed before the result is checked, so it closes on failure too.
            progressDialog.dismiss();
            if (result != null) {
                Toast.makeText(Effect_Overlay.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Set after the file is written, so passActivity case 2 finds savedFile assigned.
            click = 2;

            displayInterstitial();
        }
    }


}
