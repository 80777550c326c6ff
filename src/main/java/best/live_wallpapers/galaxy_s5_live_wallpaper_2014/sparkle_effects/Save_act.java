/*
 * Previews colour effects on a bitmap taken from Edit_act.sparkle_bitmap, saves the chosen result
 * as a PNG and then opens GalleryShare2 with it, or closes on back. onCreate shows effect 0 of
 * that bitmap and fills a horizontal list with the 14 effects applied to a bundled sample picture;
 * tapping a list item reapplies that effect number to the source and replaces processedBitmap. The
 * save button starts the Async task, which writes processedBitmap to external storage and sets
 * file, then sets click to 1 and calls displayInterstitial. Back sets click to 901 and takes the
 * same ad path, and passActivity acts on click only after any interstitial is closed, so click and
 * file must be set before displayInterstitial runs.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.sparkle_effects;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.OfflineAdapter;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.RecyclerItemClickListener;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes.GalleryShare2;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Save_act extends AppCompatActivity {

    /**
     * Result of the last applied effect, shown in shareImageView and read by the save task; it is
     * reassigned on each tap, never drawn on in place.
     */
    Bitmap processedBitmap;
    ImageView shareImageView;
    ImageView saveButton;
    /**
     * Source bitmap for every effect; each effect except the default case draws on a copy, so this
     * bitmap stays as received.
     */
    private Bitmap photoshare;
    /**
     * Output file chosen by the save task; passActivity case 1 needs it set, which holds because
     * click becomes 1 only after a successful save.
     */
    private File file;
    /**
     * Selects what passActivity does: 1 opens the share screen, 901 finishes, and the initial 0 or
     * any other value does nothing.
     */
    private int click;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_act);
        shareImageView = (ImageView) findViewById(R.id.share_img);
        saveButton = (ImageView) findViewById(R.id.save_button);

        // finish() only schedules the close, so onCreate keeps running with photoshare null;
        // applyEffect then catches the failed copy and returns null, leaving the preview empty.
        if (Edit_act.sparkle_bitmap != null) {
            photoshare = Edit_act.sparkle_bitmap;
        } else {
            Toast.makeText(Save_act.this, "image not found", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Effect 0 is a plain mutable ARGB_8888 copy, so processedBitmap starts as a separate
        // bitmap from the shared source.
        processedBitmap = applyEffect(0, photoshare);
        shareImageView.setImageBitmap(processedBitmap);


// using custom item click listener method applied using recyclerview.
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerView22);
        rv.setLayoutManager(llm);

        OfflineAdapter adapter = new OfflineAdapter(this.getApplicationContext(), getData(), Boolean.valueOf(true));
        rv.setAdapter(adapter);
        // The tapped position is passed straight to applyEffect as the effect number, so the list
        // order built by getData (0 to 13) must match the switch cases. Each tap starts again from
        // photoshare, so effects replace each other instead of stacking.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(this.getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                processedBitmap = applyEffect(position, photoshare);
                shareImageView.setImageBitmap(processedBitmap);
            }
        }));


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask instance can execute only once, so every tap creates a new task.
                new Async().execute();
            }
        });

    }


    /**
     * Decodes the sample drawable once and runs effects 0 to 13 on it, giving one preview per list
     * position; the count 14 must stay equal to the number of switch cases, since a higher index
     * falls to the default case and returns the sample itself.
     */
    private ArrayList<Bitmap> getData() {

        ArrayList<Bitmap> filteredImages = new ArrayList<>();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_3);

        for (int i = 0; i < 14; i++) {
            Bitmap proc = applyEffect(i, bitmap);
            filteredImages.add(proc);
        }

        return filteredImages;
    }

    /**
     * Three kinds of effect: case 0 copies, cases 1, 2 and 4 redraw a copy through a ColorMatrix,
     * and cases 3 and 5 to 13 paint a vertical gradient over a copy and return from inside the
     * switch. Copies are made mutable because a Canvas can only draw on a mutable bitmap. A number
     * outside 0 to 13 hits default and returns the same object that was passed in.
     */
    Bitmap applyEffect(int processingNumber, Bitmap originalBitmap){

        Bitmap imageToReturn = null;
        Bitmap editedBitmap = originalBitmap;

        // Apply the filter selected by the list position
        try{

            switch(processingNumber){

                case 0:
                    editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    break;

                case 1:
                    editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

                    Canvas canvas = new Canvas(editedBitmap);

                    float[] matrix = new float[]{ 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                            0.3f, 0.0f, 0.0f, 0.0f,50                                            ,                                   0.0f, 0.0f, 0.0f, 0.0f                  , 255.0f,
                            0.2f,  0.4f,  0.4f,  0.0f,    -30};

                    ColorMatrix cm = new ColorMatrix(matrix);
                    cm.setSaturation(0);                        // Remove colour
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);

                    paint.setColorFilter(f);
                    // The copy is both source and destination: it is drawn over itself at the
                    // origin with the filter applied.
                    canvas.drawBitmap(editedBitmap, 0, 0, paint);

                    break;

                case 2:
                    editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas2 = new Canvas(editedBitmap);

                    Paint pp = new Paint();

                    // Rows map R, G, B, A in turn: R becomes 0.8R, G is kept, B becomes 0.5 times
                    // alpha, A is kept. A pixel (200, 100, 50, 255) becomes about (160, 100, 128,
                    // 255), so opaque pixels all get the same blue level.
                    ColorMatrix cm2 = new ColorMatrix(new float[]
                            {
                                    0.8f, 0, 0, 0, 0,
                                    0, 1f, 0, 0, 0,
                                    0, 0, 0, 0.5f, 0,
                                    0, 0, 0, 1, 0,
                            });

                    pp.setColorFilter(new ColorMatrixColorFilter(cm2));

                    // An identity Matrix draws the copy over itself unscaled, with the colour
                    // filter doing all the work.
                    canvas2.drawBitmap(editedBitmap, new Matrix(), pp);
                    break;


                case 3:

                    // All five stops share one colour, so the overlay is a flat tint whatever the
                    // positions; paint alpha 80 of 255 makes it about 31 percent opaque.
                    int[] colorsOverLay = {Color.parseColor("#1924B1"),
                            Color.parseColor("#1924B1"), Color.parseColor("#1924B1") ,
                            Color.parseColor("#1924B1") ,Color.parseColor("#1924B1")};
                    float[] positionsOverLay = new float[]{1f, 1f, 1f, 1f, 1f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas3 = new Canvas(bmResult);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg = new LinearGradient(0, 0, 0, canvas3.getHeight(),
                            colorsOverLay, positionsOverLay, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp = new Paint();
                    paintTemp.setStyle(Paint.Style.FILL);
                    // setAlpha on a paint with a shader scales the shader's own alpha, so this
                    // value sets the strength of the whole overlay.
                    paintTemp.setAlpha(80);
                    paintTemp.setShader(lg);

                    // Draw the colour over the bitmap
                    canvas3.drawRect(0, 0, canvas3.getWidth(), canvas3.getHeight(), paintTemp);

                    // Return the bitmap
                    return bmResult;

                case 4:
                    editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas4 = new Canvas(editedBitmap);

                    Paint pp4 = new Paint();

                    // Like case 2 but red is kept: R and G pass through and B becomes half of
                    // alpha, so (200, 100, 50, 255) becomes about (200, 100, 128, 255).
                    ColorMatrix cm4 = new ColorMatrix(new float[]
                            {
                                    1, 0, 0, 0, 0,
                                    0, 1, 0, 0, 0,
                                    0, 0, 0, 0.5f, 0,
                                    0, 0, 0, 1, 0,
                            });

                    pp4.setColorFilter(new ColorMatrixColorFilter(cm4));

                    canvas4.drawBitmap(editedBitmap, new Matrix(), pp4);
                    break;

                case 5:


                    int[] colorsOverLay3 = {Color.parseColor("#A770EF"),
                            Color.parseColor("#CF8BF3"), Color.parseColor("#FDB99B")};
                    // Stops sit at 20, 40 and 60 percent of the height and CLAMP holds the end
                    // colours, so on a 1000 pixel tall bitmap rows 0 to 200 get the first colour,
                    // 200 to 600 blend through the three, and 600 to 1000 keep the last.
                    float[] positionsOverLay3 = new float[]{.2f, .4f, .6f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult3 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas5 = new Canvas(bmResult3);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg3 = new LinearGradient(0, 0, 0, canvas5.getHeight(),
                            colorsOverLay3, positionsOverLay3, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp3 = new Paint();
                    paintTemp3.setStyle(Paint.Style.FILL);
                    // Alpha 110 of 255 gives an overlay of about 43 percent.
                    paintTemp3.setAlpha(110);
                    paintTemp3.setShader(lg3);

                    // Draw the colour over the bitmap
                    canvas5.drawRect(0, 0, canvas5.getWidth(), canvas5.getHeight(), paintTemp3);

                    // Return the bitmap
                    return bmResult3;

                case 6:
                    // The first three colours carry their own half alpha (0x80 = 128), which the
                    // paint alpha 110 scales again to about 128 × 110 / 255 ≈ 55, so the top of
                    // the image is tinted more lightly than the bottom two stops.
                    int[] colorsOverLay4 = {Color.parseColor("#80FFD900"),
                            Color.parseColor("#80FF5300"), Color.parseColor("#80FF0D00"),
                            Color.parseColor("#AD009F"), Color.parseColor("#1924B1")};
                    // Five stops at every fifth of the height; the top 20 percent is clamped to
                    // the first colour.
                    float[] positionsOverLay4 = new float[]{.2f, .4f, .6f, .8f, 1f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult4 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas6 = new Canvas(bmResult4);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg4 = new LinearGradient(0, 0, 0, canvas6.getHeight(),
                            colorsOverLay4, positionsOverLay4, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp4 = new Paint();
                    paintTemp4.setStyle(Paint.Style.FILL);
                    paintTemp4.setAlpha(110);
                    paintTemp4.setShader(lg4);

                    // Draw the colour over the bitmap
                    canvas6.drawRect(0, 0, canvas6.getWidth(), canvas6.getHeight(), paintTemp4);

                    // Return the bitmap
                    return bmResult4;

                case 7:
                    // Five opaque stops at fifths of the height, blended at paint alpha 110.
                    int[] colorsOverLay5 = {Color.parseColor("#99b898"),
                            Color.parseColor("#fecea8"), Color.parseColor("#ff847c"),
                            Color.parseColor("#e84a57"), Color.parseColor("#2a363b")};
                    float[] positionsOverLay5 = new float[]{.2f, .4f, .6f, .8f, 1f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult5 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas7 = new Canvas(bmResult5);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg5 = new LinearGradient(0, 0, 0, canvas7.getHeight(),
                            colorsOverLay5, positionsOverLay5, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp5 = new Paint();
                    paintTemp5.setStyle(Paint.Style.FILL);
                    paintTemp5.setAlpha(110);
                    paintTemp5.setShader(lg5);

                    // Draw the colour over the bitmap
                    canvas7.drawRect(0, 0, canvas7.getWidth(), canvas7.getHeight(), paintTemp5);

                    // Return the bitmap
                    return bmResult5;

                case 8:
                    // Five opaque stops at fifths of the height; alpha 80 keeps this tint lighter
                    // than the 110 used by most other cases.
                    int[] colorsOverLay6 = {Color.parseColor("#a8e6ce"),
                            Color.parseColor("#dcedc2"), Color.parseColor("#ffd3b5"),
                            Color.parseColor("#ffaaa6"), Color.parseColor("#ff8c94")};
                    float[] positionsOverLay6 = new float[]{.2f, .4f, .6f, .8f, 1f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult6 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas8 = new Canvas(bmResult6);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg6 = new LinearGradient(0, 0, 0, canvas8.getHeight(),
                            colorsOverLay6, positionsOverLay6, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp6 = new Paint();
                    paintTemp6.setStyle(Paint.Style.FILL);
                    paintTemp6.setAlpha(80);
                    paintTemp6.setShader(lg6);

                    // Draw the colour over the bitmap
                    canvas8.drawRect(0, 0, canvas8.getWidth(), canvas8.getHeight(), paintTemp6);

                    // Return the bitmap
                    return bmResult6;

                case 9:
                    // Here the first stop is fully opaque and the other four carry half alpha, so
                    // after paint alpha 110 the top is tinted at about 43 percent and the lower
                    // part at about 22 percent.
                    int[] colorsOverLay7 = {Color.parseColor("#1924B1"),
                            Color.parseColor("#80AD009F"), Color.parseColor("#80FF0D00"),
                            Color.parseColor("#80FF5300"), Color.parseColor("#80FFD900")};
                    float[] positionsOverLay7 = new float[]{.2f, .4f, .6f, .8f, 1f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult7 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas9 = new Canvas(bmResult7);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg7 = new LinearGradient(0, 0, 0, canvas9.getHeight(),
                            colorsOverLay7, positionsOverLay7, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp7 = new Paint();
                    paintTemp7.setStyle(Paint.Style.FILL);
                    paintTemp7.setAlpha(110);
                    paintTemp7.setShader(lg7);

                    // Draw the colour over the bitmap
                    canvas9.drawRect(0, 0, canvas9.getWidth(), canvas9.getHeight(), paintTemp7);

                    // Return the bitmap
                    return bmResult7;



                case 10:

                    // All five stops share one half-transparent colour, so the tint is uniform
                    // whatever the positions, at an effective alpha of about 128 × 110 / 255 ≈ 55.
                    int[] colorsOverLay8 = {Color.parseColor("#80FF5300"),
                            Color.parseColor("#80FF5300"), Color.parseColor("#80FF5300"),
                            Color.parseColor("#80FF5300"), Color.parseColor("#80FF5300")};

                    float[] positionsOverLay8 = new float[]{.9f, .9f, .0f, .0f, 1f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult8 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas10 = new Canvas(bmResult8);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg8 = new LinearGradient(0, 0, 0, canvas10.getHeight(),
                            colorsOverLay8, positionsOverLay8, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp8 = new Paint();
                    paintTemp8.setStyle(Paint.Style.FILL);
                    paintTemp8.setAlpha(110);
                    paintTemp8.setShader(lg8);

                    // Draw the colour over the bitmap
                    canvas10.drawRect(0, 0, canvas10.getWidth(), canvas10.getHeight(), paintTemp8);

                    // Return the bitmap
                    return bmResult8;

                case 11:
                    // Three equal stops give a flat tint at paint alpha 110.
                    int[] colorsOverLay9 = {Color.parseColor("#8D99AE"),
                            Color.parseColor("#8D99AE"), Color.parseColor("#8D99AE")};
                    float[] positionsOverLay9 = new float[]{.2f, .4f, .6f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult9 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas11 = new Canvas(bmResult9);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg9 = new LinearGradient(0, 0, 0, canvas11.getHeight(),
                            colorsOverLay9, positionsOverLay9, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp9 = new Paint();
                    paintTemp9.setStyle(Paint.Style.FILL);
                    paintTemp9.setAlpha(110);
                    paintTemp9.setShader(lg9);

                    // Draw the colour over the bitmap
                    canvas11.drawRect(0, 0, canvas11.getWidth(), canvas11.getHeight(), paintTemp9);

                    // Return the bitmap
                    return bmResult9;


                case 12:
                    // Uses the same colours, positions and alpha as case 5.
                    int[] colorsOverLay10 = {Color.parseColor("#A770EF"),
                            Color.parseColor("#CF8BF3"), Color.parseColor("#FDB99B")};
                    float[] positionsOverLay10 = new float[]{.2f, .4f, .6f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult10 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas12 = new Canvas(bmResult10);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg10 = new LinearGradient(0, 0, 0, canvas12.getHeight(),
                            colorsOverLay10, positionsOverLay10, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp10 = new Paint();
                    paintTemp10.setStyle(Paint.Style.FILL);
                    paintTemp10.setAlpha(110);
                    paintTemp10.setShader(lg10);

                    // Draw the colour over the bitmap
                    canvas12.drawRect(0, 0, canvas12.getWidth(), canvas12.getHeight(), paintTemp10);

                    // Return the bitmap
                    return bmResult10;

                case 13:
                    // The last two stops are equal, so from 80 percent of the height to the bottom
                    // the tint is one solid colour, drawn at alpha 80.
                    int[] colorsOverLay11 = {Color.parseColor("#A63D00"),
                            Color.parseColor("#B14C32"), Color.parseColor("#D0673C")
                    , Color.parseColor("#87AD4D") , Color.parseColor("#87AD4D")};
                    float[] positionsOverLay11 = new float[]{.2f, .4f, .6f, .8f, 1f};

                    // Bitmap.Config.ARGB_8888 allows for transparent bitmaps
                    Bitmap bmResult11 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas13 = new Canvas(bmResult11);

                    // Vertical gradient over the full canvas height
                    LinearGradient lg11 = new LinearGradient(0, 0, 0, canvas13.getHeight(),
                            colorsOverLay11, positionsOverLay11, Shader.TileMode.CLAMP);

                    // Create the paint with the shader to allow for transparent color to be
                    // shown through
                    Paint paintTemp11 = new Paint();
                    paintTemp11.setStyle(Paint.Style.FILL);
                    paintTemp11.setAlpha(80);
                    paintTemp11.setShader(lg11);

                    // Draw the colour over the bitmap
                    canvas13.drawRect(0, 0, canvas13.getWidth(), canvas13.getHeight(), paintTemp11);

                    // Return the bitmap
                    return bmResult11;

                default:
                    break;
            }

        }

        catch (Exception e){
            // A failure leaves imageToReturn null, so the fallback below returns whatever
            // editedBitmap holds at that point.
            e.printStackTrace();
            imageToReturn = null;
        }

        // imageToReturn is not assigned inside the try, so the result is editedBitmap. That is
        // the edited copy, or after an exception either the copy made before the failure or the
        // original if the copy itself failed.
        if(imageToReturn == null)
            imageToReturn = editedBitmap;

        // Only a request to the runtime; each effect allocates a full-size bitmap, and the
        // previews in getData allocate 14 at once.
        System.gc();
        return imageToReturn;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back closes the screen only through passActivity
        // case 901, after any interstitial is dismissed.
        click = 901;
        displayInterstitial();

    }

    /**
     * Shared ad state lives in MainActivity: interstitial, adCount, timeCompleted and
     * mCountDownTimer. Every path ends in passActivity, either now or when the shown ad is closed.
     */
    private void displayInterstitial() {

        if (MainActivity.interstitial != null) {
            // Setting the listener here routes the close of the shared ad back to this activity;
            // on close it counts the ad, restarts the timer, requests the next ad, then continues
            // with passActivity.
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount = MainActivity.adCount + 1;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });

        }

        // An ad is shown on the first attempt before the timer completes (adCount 0, timeCompleted
        // false) or once the timer has completed after at least one ad. With adCount 0 and
        // timeCompleted true, or adCount 2 and timeCompleted false, it goes straight to
        // passActivity.
        if ((!MainActivity.timeCompleted && MainActivity.adCount == 0) || (MainActivity.timeCompleted && MainActivity.adCount > 0)) {
            if (MainActivity.interstitial != null) {
                // If the ad is not loaded yet the user is not kept waiting; the flow moves on at
                // once.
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

    /**
     * Runs either directly from displayInterstitial or later from the ad close callback, so click
     * must already hold the intended action.
     */
    private void passActivity() {

        switch (click) {
            case 1:
                Intent shareIntent = new Intent(Save_act.this, GalleryShare2.class);
                Uri outputFileUri;
                // From API 23 on the file is shared through FileProvider; getUriForFile throws if
                // the authority or the file's path is not configured for a provider in the
                // manifest. Older versions use a plain file URI.
                if (Build.VERSION.SDK_INT > 22) {

                    outputFileUri = FileProvider.getUriForFile(getApplicationContext(),
                            "best.live_wallpapers.galaxy_s5_live_wallpaper_2014.fileprovider", file);
                } else {
                    outputFileUri = Uri.fromFile(file);
                }
                PackageManager pkManager = getPackageManager();
                // Grants read and write access on the URI to every package whose activity resolves
                // the intent, so the receiver can open the file.
                List<ResolveInfo> list = pkManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : list) {
                    grantUriPermission(resolveInfo.activityInfo.packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The URI travels as a string extra named uripath, not as the intent data, so the
                // receiving screen has to read and parse that extra.
                shareIntent.putExtra("uripath", outputFileUri.toString());
                startActivity(shareIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case 901:
                finish();
                break;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
     * AsyncTask makes fields written in doInBackground, such as saved and file, visible in
     * onPostExecute.
     */
    public class Async extends AsyncTask<Void,Boolean,Void> {


        ProgressDialog progressDialog;
        /**
         * Result of the write, read by onPostExecute to choose between an error toast and the
         * share path.
         */
        boolean saved;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Save_act.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Saving......");
            progressDialog.show();


        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Reads processedBitmap once; a tap during the save assigns a new bitmap to the field
            // but does not change the one being written.
            Bitmap bitmap = processedBitmap;

            File sdCard = Environment.getExternalStorageDirectory();

            // The result of mkdirs is not checked; if the directory cannot be made, the
            // FileOutputStream below throws and the save counts as failed.
            File dir = new File(sdCard.getAbsolutePath() + "/Shimmer_effects/glitter/");

            dir.mkdirs();

            Random generator = new Random();
            int number = 10000;
            // nextInt(10000) gives 0 to 9999, so names run from Image-0.png to Image-9999.png. A
            // number whose file exists is drawn again, so no earlier image is replaced.
            number = generator.nextInt(number);
            String imageName = "Image-" + number + ".png";
            file = new File(dir, imageName);
            while (file.exists()) {
                file = new File(dir, "Image-" + generator.nextInt(10000) + ".png");
            }

            if (file.exists()) {
                file.delete();
            }

            // A failed write skips the scan, and onPostExecute tells the user instead of sharing.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 100 has no effect; compress returns
                // false if encoding fails.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
            if (!saved) {
                return null;
            }

            //scan file so that the image directly appear in gallery.

            MediaScannerConnection.scanFile(Save_act.this, new String[]{file.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {


                        }

                    });
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed on both outcomes, before the success check.
            progressDialog.dismiss();
            if (!saved) {
                Toast.makeText(Save_act.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                return;
            }
            // click must be set before displayInterstitial, because passActivity reads it,
            // possibly only when the ad is closed.
            click = 1;
            displayInterstitial();

        }
    }
}
