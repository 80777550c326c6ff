/*
 * Runs the app's start screen: six tiles, a side drawer of store links, and a native ad slot. A
 * tile tap only records a code in click and plays buttonAnimation. The actual action runs in
 * onAnimationEnd, so nothing opens until the animation finishes. For the four tiles that open
 * editors or the gallery, read and write storage permissions are checked first and requested
 * through requestPermission when missing. On success, displayInterstitial may show MainActivity's
 * shared interstitial before passActivity opens the target screen. For the two image editors,
 * passActivity starts an image picker, onActivityResult sends the picked image to CropActivity,
 * and the crop result goes on to Edit_act or After_Crop according to editorChoice.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Constants;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage.BgSelection;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.appgallery.Creation_Main;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_crop.CropActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects.After_Crop;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.sparkle_effects.Edit_act;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main Activity for allowing user to select image or choose creations
 * Functionality: if permission granted, on clicking button from this
 * acivity you will be redirected to sparkle effects screen or Shimmer Screen
 * if permission denied, a dialog will be shown requesting permission
 * from user, if user doesn't give permission, a toast message will be
 * shown to user.
 */
public class Main_Buttons extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, Animation.AnimationListener {
    /**
     * Static, so other classes can reach it; onCreate replaces it with a new empty list each time
     * this screen is created, dropping whatever the previous list held.
     */
    public static ArrayList<String> photos;
    public static Bitmap bitmap;
    /**
     * Code of the last tapped tile, set in onClick and read later by onAnimationEnd and
     * passActivity: 1 paint, 2 shimmer, 3 gradient collage, 4 creations, 5 share, 6 more apps. It
     * stays 0 until the first tap, and 0 matches no branch in either method.
     */
    public int click = 0;
    RelativeLayout halfAd, navigationDrawer;
    int screenWidth;
    ImageView paintStartButton, creationsButton, shimmerButton, shareButton, moreButton, blendButton;
    LinearLayout paintStartLayout, creationsLayout, shimmerLayout, shareLayout, moreLayout, blendLayout;
    LinearLayout drawerHomeLayout, drawerRateLayout, drawerShareLayout, drawerMoreLayout, drawerApp1Layout, drawerApp2Layout, drawerApp3Layout, drawerApp4Layout;
    ImageView drawerHomeIcon, drawerRateIcon, drawerShareIcon, drawerMoreIcon;
    TextView drawerHomeText, drawerRateText, drawerShareText, drawerMoreText, startText, creationText, shimmerText, shareText, moreText;
    Dialog permissionDialog;
    Animation buttonAnimation;
    TextView adAttributionText, adLoadText;
    FrameLayout adPlaceholder;
    private DrawerLayout mDrawerLayout;

    /**
     * Set by passActivity to 1 or 2 before the picker opens, and read by onActivityResult when the
     * crop returns. It is not saved in a Bundle, so a recreated activity starts at 0, which
     * onActivityResult treats like 2.
     */
    private int editorChoice;
    /**
     * Which permission request is in flight: 0 for the startup request, 1 after a paint tap, 5
     * after a shimmer, collage or creations tap. requestPermission picks its dialog text from this
     * value. onRequestPermissionsResult uses it to decide whether to continue to
     * displayInterstitial or which toast to show; for 0, neither a grant nor a denial leads to
     * anything.
     */
    int storagePermissionState = 0;
    /**
     * Bundle for onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before displayAdvanceAd and the findViewById calls below, since
        // they all look up views inside it.
        super.onCreate(savedInstanceState);

        // FULL SCREEN
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main_ddd);

        /**
         * List of photos
         */
        photos = new ArrayList<>();

        // Only starts the native ad request; the ad, if any, fills adPlaceholder later from a
        // loader callback.
        displayAdvanceAd();

        halfAd = (RelativeLayout) findViewById(R.id.half_ad);
        // When Constants.isOnline returns false, the half-screen ad area is hidden. Otherwise it
        // stays, and the logo is hidden with the page background switched to white.
        if (!Constants.isOnline(getApplicationContext()))
            halfAd.setVisibility(View.GONE);
        else {
            findViewById(R.id.logo).setVisibility(View.GONE);
            findViewById(R.id.main_page).setBackgroundColor(getResources().getColor(R.color.white));
        }

        // screen width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        // initialisation
        paintStartButton = (ImageView) findViewById(R.id.paint_start_button);
        creationsButton = (ImageView) findViewById(R.id.creations_button);
        shimmerButton = (ImageView) findViewById(R.id.shimmer_button);
        shareButton = (ImageView) findViewById(R.id.share_button);
        moreButton = (ImageView) findViewById(R.id.more_button);
        blendButton = (ImageView) findViewById(R.id.blend_button);

        shimmerLayout = (LinearLayout) findViewById(R.id.shimmer_lay);
        blendLayout = (LinearLayout) findViewById(R.id.blend_lay);

        startText = (TextView) findViewById(R.id.start_text);
        creationText = (TextView) findViewById(R.id.creation_text);
        shimmerText = (TextView) findViewById(R.id.shimmer_text);
        shareText = (TextView) findViewById(R.id.share_text);
        moreText = (TextView) findViewById(R.id.more_text);
        TextView blendText = (TextView) findViewById(R.id.blend_text);

        // The font is loaded from assets once, and the same Typeface object is applied to all six
        // tile labels.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "daunpenh.ttf");
        startText.setTypeface(typeface);
        creationText.setTypeface(typeface);
        shareText.setTypeface(typeface);
        moreText.setTypeface(typeface);
        shimmerText.setTypeface(typeface);
        blendText.setTypeface(typeface);

        /**
         * Initializing navigation drawer items
         */
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawer = (RelativeLayout) findViewById(R.id.drawerll);
        ImageView navigationButton = (ImageView) findViewById(R.id.navigationnn);
        // The menu icon opens the drawer, and each drawer item below closes it again around its
        // own action.
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(navigationDrawer);
            }
        });
        drawerHomeLayout = (LinearLayout) findViewById(R.id.homel);
        drawerRateLayout = (LinearLayout) findViewById(R.id.ratel);
        drawerShareLayout = (LinearLayout) findViewById(R.id.sharel);
        drawerMoreLayout = (LinearLayout) findViewById(R.id.morel);
        drawerApp1Layout = (LinearLayout) findViewById(R.id.app1);
        drawerApp2Layout = (LinearLayout) findViewById(R.id.app2);
        drawerApp3Layout = (LinearLayout) findViewById(R.id.app3);
        drawerApp4Layout = (LinearLayout) findViewById(R.id.app4);
        drawerHomeIcon = (ImageView) findViewById(R.id.home_l);
        drawerRateIcon = (ImageView) findViewById(R.id.rate_l);
        drawerShareIcon = (ImageView) findViewById(R.id.share_l);
        drawerMoreIcon = (ImageView) findViewById(R.id.more_l);
        drawerHomeText = (TextView) findViewById(R.id.homet);
        drawerRateText = (TextView) findViewById(R.id.ratet);
        drawerShareText = (TextView) findViewById(R.id.sharet);
        drawerMoreText = (TextView) findViewById(R.id.moret);
        /**
         * Initializing LinearLayout
         */
        moreLayout = (LinearLayout) findViewById(R.id.more_lay);
        shareLayout = (LinearLayout) findViewById(R.id.share_lay);
        creationsLayout = (LinearLayout) findViewById(R.id.creations_lay);
        paintStartLayout = (LinearLayout) findViewById(R.id.paint_start_lay);

        /**
         * click listener for all Layouts
         */
        paintStartLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        creationsLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        blendLayout.setOnClickListener(this);
        shimmerLayout.setOnClickListener(this);

        /**
         * Click listeners for drawer items
         */
        drawerHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(navigationDrawer);
            }
        });
        drawerRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(navigationDrawer);
                // Opens this app's own store listing through a market: URI, which is handled by
                // whichever installed app resolves that scheme.
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.galaxy_s5_live_wallpaper_2014");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });
        drawerShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(navigationDrawer);
                shareThisApp();
            }
        });
        drawerMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same publisher search as tile 6 in onAnimationEnd, except that here
                // the drawer closes after the store opens rather than before.
                Uri uri = Uri.parse("market://search?q=pub:Example%20Studio&hl=en");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
                mDrawerLayout.closeDrawer(navigationDrawer);
            }
        });
        // The four app items differ only in the package id placed in the store link.
        drawerApp1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(navigationDrawer);
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.face_projector_photo_frames");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });
        drawerApp2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(navigationDrawer);
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });
        drawerApp3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(navigationDrawer);
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });
        drawerApp4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(navigationDrawer);
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.photo_drops_live_wallpaper");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });

        /**
         * Setting icon for navigation drawer
         */
        navigationButton.setImageResource(R.drawable.navigation);

        /**
         * Loading animation for button click
         */
        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        // This activity is the listener, so every tile animation ends in onAnimationEnd, where the
        // action for click runs.
        buttonAnimation.setAnimationListener(this);

        /**
         * For Runtime Permissions
         */
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            /**
             * if storage permission not granted, then, set this variable to
             * zero to perform specific task after getting permission
             */
            storagePermissionState = 0;
            // Asking at startup with state 0 means that a later grant or denial triggers no
            // follow-up in onRequestPermissionsResult; it only spares a later prompt.
            requestPermission();
        }
    }

    /**
     * Function to request storage permission if permission not granted
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermission() {
        // When the system says a rationale should be shown, which is usually after an earlier
        // denial, a custom dialog explains the need first, and only its Continue button fires the
        // system request. Otherwise the system prompt is requested directly. Both paths use
        // request code 0, which onRequestPermissionsResult matches.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionDialog = new Dialog(Main_Buttons.this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);
            final TextView notNowButton = (TextView) permissionDialog.findViewById(R.id.notnow);
            final TextView dialogText = (TextView) permissionDialog.findViewById(R.id.dialogtext);
            // State 0, the startup request, mentions both saving and reading photos; any other
            // state mentions reading only.
            if (storagePermissionState == 0)
                dialogText.setText("To Save images and get Photos on your device, allow Studio Photo Editor to Access photos");
            else
                dialogText.setText("To Get Photos from your device, allow Studio Photo Editor to Access photos");
            TextView continueButton = (TextView) permissionDialog.findViewById(R.id.continue1);

            notNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the paint path (state 1) warns on Not now. For other states the dialog
                    // just closes, and since no request is made, onRequestPermissionsResult is
                    // never called.
                    if (storagePermissionState == 1)
                        Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                    permissionDialog.dismiss();
                }
            });
            continueButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(Main_Buttons.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
        } else {
            ActivityCompat.requestPermissions(Main_Buttons.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
    }

    /**
     * Function to pick an image from the device
     */
    private void loadImage() {
        // ACTION_OPEN_DOCUMENT exists from API 19, so older devices fall back to
        // ACTION_GET_CONTENT. Both use request code 1, which onActivityResult routes to
        // CropActivity.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Function for sharing App
     */
    private void shareThisApp() {
        // The shared text is the prefix and content strings joined with no separator. The intent
        // is wrapped in a chooser titled with this activity's title.
        final String share_title = getString(R.string.share_title), share_pref = getString(R.string.share_text_prefix), share_content = getString(R.string.share_text_content);
        Intent shareMessage = new Intent(Intent.ACTION_SEND);
        shareMessage.setType("text/plain");
        shareMessage.putExtra(Intent.EXTRA_SUBJECT, share_title);
        shareMessage.putExtra(Intent.EXTRA_TEXT, share_pref + share_content);
        startActivity(Intent.createChooser(shareMessage, getTitle()));
    }

    /**
     * function to perform task after picking an image
     * from the device
     *
     * @param requestCode
     * @param resultCode
     * @param result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Code 1 is the image picker. resultCode is not checked, so the crop screen receives
        // whatever data came back. If result is null, getData throws a NullPointerException, the
        // catch prints it, and no crop screen opens.
        if (requestCode == 1) {
            try {
                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                intent.setData(result.getData());
                // The crop screen reports back with code 222, which is handled by the block below.
                startActivityForResult(intent, 222);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();

        // 222 is the crop request. Only RESULT_OK moves on to an editor, which is chosen by
        // editorChoice.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            Intent intent = null;
            // editorChoice is 1 for the sparkle path and 2 for shimmer. Any value but 1 goes to
            // After_Crop.
            if (editorChoice == 1)
                intent = new Intent(getApplicationContext(), Edit_act.class);
            else
                intent = new Intent(getApplicationContext(), After_Crop.class);
            startActivity(intent);
        }
    }

    /**
     * Function to open the facebook page in the Facebook app
     */
    public void openFacebookPage() {
        try {
            // getPackageInfo throws when the Facebook app is not installed, so the catch shows the
            // toast; the same catch also covers a failure to start the fb: link.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No Facebook app found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * function on animation end listener
     *
     * @param animation
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs once per finished tile animation, and only the branch matching the current click
        // code acts. Tiles 1 to 4 need both storage permissions. If both are granted, control goes
        // to displayInterstitial. If not, the state is recorded (1 for paint, 5 for the others),
        // so a later grant in onRequestPermissionsResult resumes the same tile; click still holds
        // its code at that point.
        if (click == 1) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                displayInterstitial();
            else {
                // State 1 selects the photo-retrieval toast for Not now and for a denial.
                storagePermissionState = 1;
                requestPermission();
            }
        }
        if (click == 2) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                displayInterstitial();
            else {
                // State 5 is shared by tiles 2, 3 and 4, since click alone tells them apart when
                // passActivity finally runs.
                storagePermissionState = 5;
                requestPermission();
            }
        }
        if (click == 3) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                displayInterstitial();
            else {
                storagePermissionState = 5;
                requestPermission();
            }
        }
        if (click == 4) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                displayInterstitial();
            else {
                storagePermissionState = 5;
                requestPermission();
            }
        }
        // Share and more apps need no permission and never go through the interstitial.
        if (click == 5)
            shareThisApp();
        if (click == 6) {
            Uri uri = Uri.parse("market://search?q=pub:Example%20Studio&hl=en");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handling Result of RequestPermissionsResult after taking action of
     * accepting or rejecting the permission popup
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 0, the code requestPermission uses, is handled here; any other code goes to
        // the superclass.
        if (requestCode == 0) {
            // Exactly two results must come back and both must be granted. An empty array, which
            // the platform delivers when the request is interrupted, counts as a denial.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // States 1 and 5 both resume through displayInterstitial, which ends in
                // passActivity reading click to open the tapped screen.
                if (storagePermissionState == 1)
                    displayInterstitial();
                else if (storagePermissionState == 5) {
                    displayInterstitial();
                }
            } else {
                if (storagePermissionState == 1)
                    Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                else if (storagePermissionState == 5) {
                    Toast.makeText(getApplicationContext(), "Allow storage permission in app settings, to use this option", Toast.LENGTH_LONG).show();
                }
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Function to display Interstitial Ad, on clicking
     * on any button in main screen
     */
    private void displayInterstitial() {
        // A new listener is attached on every call, replacing the previous one. When the ad
        // closes, the listener counts the view, starts MainActivity's countdown, loads the next ad
        // and only then runs passActivity, so the tapped screen opens after the ad is dismissed.
        if (MainActivity.interstitial != null) {
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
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

        // The ad is shown in only two cases: no ad seen yet while timeCompleted is false, or at
        // least one ad seen once timeCompleted is true. Example: the first tap, with adCount 0 and
        // timeCompleted false, shows the ad. After it closes, adCount is 1, so later taps go
        // straight to passActivity until timeCompleted becomes true. When the ad is shown,
        // passActivity runs from onAdClosed rather than here.
        if ((!MainActivity.timeCompleted && MainActivity.adCount == 0) || (MainActivity.timeCompleted && MainActivity.adCount > 0)) {
            //ad controlling
            if (MainActivity.interstitial != null) {
                //ad controlling
                if (MainActivity.interstitial.isLoaded())
                    MainActivity.interstitial.show();
                else
                    passActivity();
            } else
                passActivity();
        } else
            passActivity();
    }

    /**
     * Opens the screen for click. Codes 5 and 6 never reach here, and 0 matches no case. Paint and
     * shimmer only start the picker at this point; their editor opens later from onActivityResult.
     */
    private void passActivity() {
        switch (click) {
            // Paint and Start
            case 1:
                // Must be set before loadImage, since the value is read only when the crop result
                // returns to onActivityResult.
                editorChoice = 1;
                loadImage();
                break;
            // Shimmer Effects
            case 2:
                editorChoice = 2;
                loadImage();
                break;
            // Gradient Collage
            case 3:
                // The gradient collage opens without picking an image, so editorChoice is set but
                // not read on this path.
                editorChoice = 3;
                Intent intent = new Intent(Main_Buttons.this, BgSelection.class);
                startActivity(intent);
                break;
            // Going to app_gallery
            case 4:
                // The gallery opens with a slide transition; overridePendingTransition applies to
                // the startActivity call just before it.
                Intent intent1 = new Intent(getApplicationContext(), Creation_Main.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    /**
     * Function to display Google Native Ads if got through network
     */
    private void displayAdvanceAd() {
        // All three views belong to activity_main_ddd, which is why onCreate calls this method
        // only after setContentView.
        adAttributionText = (TextView) findViewById(R.id.adattrid);
        adLoadText = (TextView) findViewById(R.id.adload);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        // One loader accepts either kind of native ad. Whichever arrives is inflated into its own
        // layout and replaces any view already in adPlaceholder.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Show the app install ad.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(appInstallAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAdView(contentAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });
        // Load failures are ignored, so an online device keeps showing the loading text.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());

        // The connectivity check runs after the load request has already been sent, so the request
        // is made even when offline. Being offline only hides the loading text and the
        // placeholder.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // connected to the internet
            adLoadText.setVisibility(View.VISIBLE);
        } else {
            adLoadText.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Function to populate Google Native Ad View, if AppInstall Ad is received
     *
     * @param nativeAppInstallAd
     * @param adView
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // Each asset view is registered with the ad view before setNativeAd at the end, so the SDK
        // knows which views belong to the ad when it is attached.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Only the first image is shown; an empty list leaves the image view as inflated.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0)
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());


        // These assets aren't guaranteed to be in every NativeAppInstallAd, so it's important to
        // check before trying to display them.
        if (nativeAppInstallAd.getPrice() == null)
            adView.getPriceView().setVisibility(View.INVISIBLE);
        else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        // Missing price or rating views are set INVISIBLE rather than GONE, so they keep their
        // layout space and the other assets do not shift.
        if (nativeAppInstallAd.getStarRating() == null)
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
        // Once an ad is in place, the attribution label appears and the loading text is hidden;
        // the content-ad path below does the same.
        adAttributionText.setVisibility(View.VISIBLE);
        adLoadText.setVisibility(View.GONE);
    }

    /**
     * Function to populate Google Native Ad View, if Content Ad is received
     *
     * @param nativeContentAd
     * @param adView
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        // Same registration step as for install ads, with logo and advertiser views in place of
        // icon, price and rating.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // As with install ads, only the first image is used, and an empty list leaves the image
        // view untouched.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0)
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // The logo is optional; a missing one is hidden but keeps its space.
        if (logoImage == null)
            adView.getLogoView().setVisibility(View.INVISIBLE);
        else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
        adAttributionText.setVisibility(View.VISIBLE);
        adLoadText.setVisibility(View.GONE);
    }

    /**
     * OnClickListener on all button layouts
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        /**
         * clear animation from all buttons before
         * setting animation on one of them
         */
        paintStartButton.clearAnimation();
        // Every button is cleared first, so only the tapped tile is left animating.
        shimmerButton.clearAnimation();
        blendButton.clearAnimation();
        creationsButton.clearAnimation();
        shareButton.clearAnimation();
        moreButton.clearAnimation();

        /**
         * switch case to identify which button is pressed and assigning
         * an integer value to variable click
         */
        switch (v.getId()) {
            // Each tile stores its code in click and starts the shared buttonAnimation, and the
            // action waits for onAnimationEnd. A second tap before the animation ends overwrites
            // click, so the last tap decides what opens. An id outside these six leaves click
            // unchanged.
            case R.id.paint_start_lay:
                paintStartButton.startAnimation(buttonAnimation);
                click = 1;
                break;
            case R.id.shimmer_lay:
                shimmerButton.startAnimation(buttonAnimation);
                click = 2;
                break;
            case R.id.blend_lay:
                blendButton.startAnimation(buttonAnimation);
                click = 3;
                break;
            case R.id.creations_lay:
                creationsButton.startAnimation(buttonAnimation);
                click = 4;
                break;
            case R.id.share_lay:
                shareButton.startAnimation(buttonAnimation);
                click = 5;
                break;
            case R.id.more_lay:
                moreButton.startAnimation(buttonAnimation);
                click = 6;
                break;
        }
    }
}
