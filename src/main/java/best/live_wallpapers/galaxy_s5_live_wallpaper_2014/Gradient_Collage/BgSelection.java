/*
 * Shows a two-column grid of gradient backgrounds whose first tile opens the device gallery, and
 * turns the chosen background into a JPEG file for the collage screen. A tapped gradient is
 * decoded and written straight to tempvala.jpg in a GradientCollage folder. The first tile checks
 * storage permissions, opens GalleryActivity, sends the pick to CropActivity, and writes the
 * cropped Main_Buttons.bitmap to the same file. Every path sets click and then calls
 * displayInterstitial, which may show a shared interstitial ad before passActivity reads click to
 * open Setimages1, open the gallery, or finish. So click, and backgroundFile for click 1, must be
 * set before displayInterstitial runs.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.custom_galry.GalleryActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_crop.CropActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;

public class BgSelection extends Activity implements BgSelection_Adapter.ViewHolder.ClickListener {
    private int screenWidth;
    int cellHeight,cellWidth;
    private Dialog dialog;
    /**
     * Index 0 is the gallery tile, which onItemClicked handles separately; indexes 1 to 20 are the
     * gradients whose drawables get saved, and the adapter shows all 21 entries in this order.
     */
    public int[] mThumbIds = {
            R.drawable.selectbg,
            R.drawable.gradient_bg_1, R.drawable.gradient_bg_2,
            R.drawable.gradient_bg_3, R.drawable.gradient_bg_4,
            R.drawable.gradient_bg_5, R.drawable.gradient_bg_6,
            R.drawable.gradient_bg_7, R.drawable.gradient_bg_8,
            R.drawable.gradient_bg_9, R.drawable.gradient_bg_10,
            R.drawable.gradient_bg_11, R.drawable.gradient_bg_12,
            R.drawable.gradient_bg_13, R.drawable.gradient_bg_14,
            R.drawable.gradient_bg_15, R.drawable.gradient_bg_16,
            R.drawable.gradient_bg_17, R.drawable.gradient_bg_18,
            R.drawable.gradient_bg_19, R.drawable.gradient_bg_20

    };
    BgSelection_Adapter gridAdapter;
    /**
     * Cells are screenWidth / 2.2 wide with a 480:800 aspect. For example, 1080 px gives 490 wide and
     * 294 tall.
     */
    public void scaleBitmap(){
        double widthlimit = screenWidth / 2.2;
        cellWidth = (int) (widthlimit);
        float n = ((float) 480 / 800);
        cellHeight = (int) (cellWidth * n);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gradients);

        DisplayMetrics metrics = new DisplayMetrics();
        BgSelection.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Must run after screenWidth is read and before the adapter is built, because the adapter takes
        // cellWidth and cellHeight.
        scaleBitmap();
        RecyclerView grid = (RecyclerView) findViewById(R.id.grid);
        TextView headerText =(TextView)findViewById(R.id.textiddd);
        headerText.setText("Choose Background");
        grid.setHasFixedSize(true);

        grid.setVisibility(View.VISIBLE);
        // Two columns match the screenWidth / 2 image width that the adapter's view holder sets.
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridAdapter = new BgSelection_Adapter(this,BgSelection.this, mThumbIds,screenWidth,cellWidth,cellHeight);
        grid.setLayoutManager(layoutManager);

        grid.setAdapter(gridAdapter);
    }

    private File backgroundFile;
    private int click;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 222 returns from the gallery and starts the crop with request 201; request 201
        // returns from the crop and saves its result.
        switch (requestCode) {
            case 201:
                if (resultCode == RESULT_OK) {
                    File rootFile;
                    // External storage is used when it is mounted, otherwise the app's private
                    // files directory, the same choice onItemClicked makes, so both paths write
                    // the same file name.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        rootFile = Environment.getExternalStorageDirectory();
                    } else {
                        rootFile = BgSelection.this.getFilesDir();
                    }
                    File folder = new File(rootFile.getAbsolutePath() + "/"+"GradientCollage"+"/");
                    // mkdirs returns false when the folder already exists, which is fine here; a
                    // folder that cannot be made shows up as the write below failing into the
                    // catch.
                    folder.mkdirs();
                    backgroundFile = new File(folder, "tempvala.jpg");
                    if (backgroundFile.exists()) {
                        backgroundFile.delete();
                    }
                    // try-with-resources closes the stream even when compress throws; the break in
                    // the catch skips setting click and calling displayInterstitial, so a failed
                    // save leads to no ad and no navigation.
                    try (FileOutputStream out = new FileOutputStream(backgroundFile)) {
                        // Quality 100 is the highest JPEG setting, so the saved background loses
                        // as little detail as JPEG allows.
                        Main_Buttons.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Background could not be saved", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Click 1 makes passActivity open Setimages1 with this file's path.
                    click = 1;
                    displayInterstitial();

                }
                break;
            case 222:
                // Back from the gallery leaves the last pick in photos, so only RESULT_OK crops.
                if (resultCode == RESULT_OK) {

                    try{
                        Intent intent1 = new Intent(BgSelection.this, CropActivity.class);
                        // The first entry of the shared Main_Buttons.photos list is the image
                        // handed to the crop screen; an empty list or any other failure here is
                        // caught and ends in a toast instead of a crash.
                        intent1.putExtra("image-path",Main_Buttons.photos.get(0));
                        intent1.putExtra("datafrom","gradient_collage_bg");
                        startActivityForResult(intent1,201);

                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    @Override
    public void onItemClicked(int position) {
        // Position 0 is the gallery tile; every other position maps straight to
        // mThumbIds[position].
        if (position != 0) {
            File rootFile;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                rootFile = Environment.getExternalStorageDirectory();
            } else {
                rootFile = BgSelection.this.getFilesDir();
            }
            File folder = new File(rootFile.getAbsolutePath() + "/"+"GradientCollage"+"/");
            folder.mkdirs();
            backgroundFile = new File(folder, "tempvala.jpg");
            if (backgroundFile.exists()) {
                backgroundFile.delete();
            }
            try (FileOutputStream out = new FileOutputStream(backgroundFile)) {
                // Decodes the full drawable for the tapped gradient, so position 3 gives
                // gradient_bg_3, and writes it as a JPEG into the open stream.
                BitmapFactory.decodeResource(getResources(), mThumbIds[position])
                        .compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // Without the background file the collage screen is not opened.
                Toast.makeText(getApplicationContext(), "Background could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            click = 1;
            displayInterstitial();


        } else {
            // Both read and write permissions must already be granted to go to the gallery;
            // otherwise requestPermission asks, and onRequestPermissionsResult resumes with click
            // 2.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                click = 2;
                displayInterstitial();

            } else {
                requestPermission();
            }
        }
    }
    /**
     * Shows an explanatory dialog when the system says a rationale is due for either permission,
     * and otherwise asks directly. Both routes use request code 0, which
     * onRequestPermissionsResult checks; "not now" only toasts and dismisses, so the gallery is
     * not opened.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            dialog = new Dialog(BgSelection.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            TextView notnow=(TextView)dialog.findViewById(R.id.notnow);
            TextView dialogText = (TextView) dialog.findViewById(R.id.dialogtext);
            dialogText.setText("To Get Photos from your device, allow Mobile Number Tracker to Access photos");
            TextView ok = (TextView) dialog.findViewById(R.id.continue1);
            // The font is loaded from the app's assets each time the dialog is built and is
            // applied to all three texts.
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "d_san_semibold.otf");
            notnow.setTypeface(tf);
            dialogText.setTypeface(tf);
            ok.setTypeface(tf);
            notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(),"Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images",
                            Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                @TargetApi(16)
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(BgSelection.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            ActivityCompat.requestPermissions(BgSelection.this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // Requires exactly two results, read then write in the requested order, both granted;
            // a denial or a cancelled request with empty grantResults falls through to the toast.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                click = 2;
                displayInterstitial();
            } else {
                Toast.makeText(getApplicationContext(),"Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Other request codes do not belong to this screen, so they go to the default
            // handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Shared ad state in MainActivity decides whether an ad is shown. Each call replaces the ad's
     * listener, and the listener reads click only when the ad closes.
     */
    private void displayInterstitial() {
        if (MainActivity.interstitial!=null){
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // On close it counts the shown ad, restarts the shared timer and loads the
                    // next ad before moving on, so navigation waits until the user dismisses the
                    // ad.
                    MainActivity.adCount++;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }

        // An ad is shown only before the first ad while the timer is still running, or after at
        // least one ad once the timer has completed; for example, adCount 1 with timeCompleted
        // false skips the ad. In every skipped or not-loaded case passActivity runs at once, so
        // the flow moves on either here or from onAdClosed.
        if ((!MainActivity.timeCompleted&&MainActivity.adCount==0)||(MainActivity.timeCompleted&&MainActivity.adCount>0)){
            if (MainActivity.interstitial!=null){
                if (MainActivity.interstitial.isLoaded()) {
                    MainActivity.interstitial.show();
                } else {
                    passActivity();
                }
            } else {
                passActivity();
            }
        }else {
            passActivity();
        }
    }
    /**
     * Click 1 needs backgroundFile, which both saving paths set before they set click.
     */
    private void passActivity() {
        switch (click){
            case 1:
                Intent intent = new Intent(BgSelection.this,Setimages1.class);
                intent.putExtra("bgpath",backgroundFile.getAbsolutePath());
                startActivity(intent);
                // finish removes this screen once the collage screen has been given the background
                // path.
                finish();

                break;
            case 2:
                Intent intent1 = new Intent(BgSelection.this,GalleryActivity.class);
                intent1.putExtra("viewtype",2);
                // Started for result so that the pick comes back to onActivityResult with 222;
                // this screen stays open.
                startActivityForResult(intent1,222);
                break;
            case 901:
                finish();
                break;
        }
    }
    /**
     * Sends back through displayInterstitial with click 901 instead of closing at once, so
     * passActivity finishes the screen after any ad.
     */
    @Override
    public void onBackPressed() {
        click = 901;
        displayInterstitial();
    }
}
