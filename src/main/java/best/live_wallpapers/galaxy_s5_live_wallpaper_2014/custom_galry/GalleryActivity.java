/*
 * Shows a full-screen photo picker: portrait with two grid columns or landscape with three, chosen
 * by the viewtype extra, plus a banner ad that is hidden when offline. It decides where the temp
 * photo file lives, then passes the photo container, the max and isfilmstrip extras and the
 * launching intent to GalleryView. GalleryView does all album listing and selection, and it
 * finishes this activity with the result. onResume has GalleryView refresh before calling super.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.custom_galry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Constants;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class GalleryActivity extends AppCompatActivity {

    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private GalleryView mGalleryPhoto;
    private LinearLayout mLinearLayoutGalleryPhotos;
    private int mMaxPhotosSelection;
    public static int counter = 0;
    /**
     * Static and reassigned on every onCreate: it goes under the external storage root when that
     * storage is mounted, else under the app's private files directory.
     */
    public static File mFileTemp;
    int viewType = 1;
    public static String filename = "MySharedString";

    SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.grid_collage_gallery);
        Intent intent = getIntent();

        // Viewtype 1, also the default, gives portrait with 2 columns; any other value, such as 2,
        // gives landscape with 3.
        viewType = getIntent().getIntExtra("viewtype", 1);

        GridView gridView = (GridView) findViewById(R.id.gridGallery);

        if (viewType == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            gridView.setNumColumns(2);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            gridView.setNumColumns(3);
        }

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(GalleryActivity.this.getString(R.string.device_id))
                .build();

        mAdView.loadAd(adRequest);

        // The ad request is still sent either way; only the view is hidden when the connectivity
        // check reports offline.
        if (!Constants.isOnline(getApplicationContext())) {
            mAdView.setVisibility(View.GONE);
        }

        this.mLinearLayoutGalleryPhotos = ((LinearLayout) findViewById(R.id.layoutGalleryPhoto));

        getIntent().getBooleanExtra("multi_selection", false);

        boolean isfilmstrip = getIntent().getBooleanExtra("isfilmstrip",
                false);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        preferences = getSharedPreferences(filename, Context.MODE_PRIVATE);

        // Max defaults to 1, and with 1 GalleryView finishes the activity as soon as one photo is
        // tapped.
        mMaxPhotosSelection = getIntent().getIntExtra("max", 1);
        // This must run after setContentView, because GalleryView looks up its list, grid and
        // empty-text views in this inflated layout and fills them at once.
        mGalleryPhoto = new GalleryView(GalleryActivity.this,mLinearLayoutGalleryPhotos, mMaxPhotosSelection, isfilmstrip,intent);
        mGalleryPhoto.setMultiSelection(false);
    }

    public void onPhotoSelection(int photoCount) {
        if (photoCount <= 1)
            new StringBuilder(String.valueOf(photoCount)).append(" Photo is selected.").toString();
        else
            new StringBuilder(String.valueOf(photoCount)).append(" Photos are selected.").toString();
    }

    @Override
    protected void onResume() {
        mGalleryPhoto.refresh();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();

        Runtime.getRuntime().gc();
    }

}
