package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

/**
 * Shows a saved image from the "uripath" extra and shares it. Opened from AppGallery with
 * "delete" true and "filepath", it can also delete the file, and then returns result code 101
 * with "deleted" so that AppGallery reloads.
 */
public class GalleryShare2 extends AppCompatActivity {

    private Uri imageUri;
    private int click;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_share);
        ImageView shareImage = (ImageView) findViewById(R.id.gallery_share_image);
        Button shareButton = (Button) findViewById(R.id.gallery_share_button);
        Button deleteButton = (Button) findViewById(R.id.gallery_delete_button);

        // uripath is a FileProvider URI from API 23 up and a file URI before.
        imageUri = Uri.parse(getIntent().getStringExtra("uripath"));
        Glide.with(this).load(imageUri).into(shareImage);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The app picked in the chooser reads the image through this grant.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getString(R.string.share_image_title)));
            }
        });

        // Only AppGallery passes delete and filepath. The save screens show just Share.
        if (getIntent().getBooleanExtra("delete", false)) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog();
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog() {
        // delete_dialog also holds After_Crop's hint: lay1 is shown and lay2 hidden to get the
        // confirmation buttons.
        final Dialog dialog = new Dialog(GalleryShare2.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);
        View deleteLayout = dialog.findViewById(R.id.lay1);
        View hintLayout = dialog.findViewById(R.id.lay2);
        deleteLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                File file = new File(getIntent().getStringExtra("filepath"));
                // AppGallery reloads its grid only when deleted is true.
                Intent data = new Intent();
                data.putExtra("deleted", file.delete());
                setResult(101, data);
                finish();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // 901 makes passActivity finish the activity.
        click = 901;
        displayInterstitial();
    }

    private void displayInterstitial() {
        if (MainActivity.interstitial != null) {
            // Closing the ad counts it, restarts the timer, loads the next one and then goes on
            // through passActivity.
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount++;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }

        // An ad is due before the first one while the timer runs, or after one once the timer
        // has completed. Otherwise, or when no ad is loaded, the screen goes on at once.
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
            case 901:
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
        }
    }
}
