/*
 * Shows a menu screen with three image buttons and a native ad. Tapping a button records which one
 * in animval and plays one shared animation. When it ends, onAnimationEnd makes sure the matching
 * folder exists under external storage. If that folder has files, displayInterstitial may show the
 * interstitial held in MainActivity's static fields, whose close listener reloads it and then
 * calls passActivity; if it is empty, passActivity opens AppGallery directly with gallerytype
 * taken from animval. Pressing back shows a rating dialog until the user picks "no thanks", which
 * stores a false flag in shared preferences.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.appgallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Constants;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.util.List;

public class Creation_Main extends Activity implements Animation.AnimationListener{
	/**
	 * Which button started the animation: 1 is glitter_button, 2 is shimmer_button,
	 * 3 is blend_button. onAnimationEnd reads it to pick the folder, and passActivity reads it to
	 * set the gallerytype extra.
	 */
	private int animval;
	/**
	 * Assigned in onBackPressed and later read by the no-thanks listener, which can only run after
	 * that assignment.
	 */
	SharedPreferences ratePrefs;
	private ImageView blend_button, glitter_button, shimmer_button;
	int screenWidth;
	/**
	 * One instance shared by all three buttons, with this activity as its listener, so its end
	 * drives navigation whichever button played it.
	 */
	Animation buttonAnimation;
	FrameLayout adPlaceholder;
	TextView adAttributionLabel,adLoadingLabel;
	private Dialog rate_dailog;
	RelativeLayout halfAdLayout;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creation_main1);
		// Must run after setContentView, because it looks up the ad views in that layout.
		displayAdvanceAd();
		Typeface font = Typeface.createFromAsset(getAssets(), "daunpenh.ttf");
		TextView t1 = (TextView)findViewById(R.id.tt1);
		TextView t2 =(TextView)findViewById(R.id.tt2);
		TextView t3 =(TextView)findViewById(R.id.tt3);
		t1.setTypeface(font);
		t2.setTypeface(font);
		t3.setTypeface(font);

		halfAdLayout=(RelativeLayout)findViewById(R.id.half_ad);
		// The half_ad block is hidden when Constants.isOnline reports no connection.
		if(!Constants.isOnline(getApplicationContext())){
			halfAdLayout.setVisibility(View.GONE);
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.buttonsanim);
		buttonAnimation.setAnimationListener(this);
		glitter_button=(ImageView)findViewById(R.id.name_on_cake_button);
		shimmer_button=(ImageView)findViewById(R.id.phot_on_cake_button);
		blend_button=(ImageView)findViewById(R.id.blend_button);

		glitter_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The shared animation is cleared from the other buttons so only this one plays
				// it. animval is set before starting so onAnimationEnd reads this button's value.
				shimmer_button.clearAnimation();
				blend_button.clearAnimation();
				animval = 1;
				glitter_button.startAnimation(buttonAnimation);
			}
		});
		shimmer_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				glitter_button.clearAnimation();
				blend_button.clearAnimation();
				animval = 2;
				shimmer_button.startAnimation(buttonAnimation);
			}
		});
		blend_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				glitter_button.clearAnimation();
				shimmer_button.clearAnimation();
				animval = 3;
				blend_button.startAnimation(buttonAnimation);
			}
		});
	}
	@Override
	public void onBackPressed() {
		// The "rate_freference" key defaults to true, so the dialog appears on every back press
		// until the no-thanks button stores false.
		ratePrefs = getSharedPreferences("rate_dailog_", MODE_PRIVATE);
		boolean showRateDialog=ratePrefs.getBoolean("rate_freference",true);
		if(showRateDialog) {
			rate_dailog = new Dialog(this);
			rate_dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rate_dailog.setContentView(R.layout.rate_dialog);
			// Sets the dialog's window animation style and stretches it to full width with its
			// height wrapping the content.
			rate_dailog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
			rate_dailog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			ImageView close_button = (ImageView) rate_dailog.findViewById(R.id.rate_dialog_cancel);
			ImageView rate_button = (ImageView) rate_dailog.findViewById(R.id.rate_us_);
			Button remind_button = (Button) rate_dailog.findViewById(R.id.rate_dialog_remindlater);
			Button no_thanks_button = (Button) rate_dailog.findViewById(R.id.rate_dialog_no_thanks);
			rate_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens this package's listing through the market URI scheme. Like every other
					// button here, it then dismisses the dialog and finishes this activity instead
					// of returning to it.
					Uri uri = Uri.parse("market://details?id=" + "best.live_wallpapers.galaxy_s5_live_wallpaper_2014");
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					mIntent.setData(uri);
					startActivity(mIntent);
					rate_dailog.dismiss();
					System.gc();
					Runtime.getRuntime().gc();
					finish();
				}
			});
			remind_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rate_dailog.dismiss();
					System.gc();
					Runtime.getRuntime().gc();
					finish();
				}
			});
			no_thanks_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the only path that stores false. Later back presses then skip the
					// dialog and go to super.onBackPressed.
					SharedPreferences.Editor editor = ratePrefs.edit();
					editor.putBoolean("rate_freference", false);
					editor.apply();
					rate_dailog.dismiss();
					System.gc();
					Runtime.getRuntime().gc();
					finish();
				}
			});
			close_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rate_dailog.dismiss();
					System.gc();
					Runtime.getRuntime().gc();
					finish();
				}
			});
			// Cancelling, for example with back while the dialog is open, ends the same way as the
			// close button.
			rate_dailog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					rate_dailog.dismiss();
					System.gc();
					Runtime.getRuntime().gc();
					finish();
				}
			});
			rate_dailog.show();
		}else{
			System.gc();
			Runtime.getRuntime().gc();
			super.onBackPressed();
		}
	}
	@Override
	public void onAnimationStart(Animation animation) {

	}
	@Override
	public void onAnimationEnd(Animation animation) {
		File galleryFolder = null;
		// Folder per button, under external storage, as AppGallery reads gallerytype: 1 glitter,
		// 2 shimmer, 3 blending.
		switch (animval) {
			case 1:
				galleryFolder = new File(Environment.getExternalStorageDirectory(), "/Shimmer_effects/glitter/");
				break;
			case 2:
				galleryFolder = new File(Environment.getExternalStorageDirectory(), "/Shimmer_effects/shimmer/");
				break;
			case 3:
				galleryFolder = new File(Environment.getExternalStorageDirectory(), "/Shimmer_effects/blending/");
				break;
		}
		// mkdirs creates the folder and any missing parents. listFiles returns null if the path is
		// not a readable directory, and that null takes the interstitial branch. Example: on first
		// use the folder is created empty, the length is 0, and the gallery opens without an ad.
		galleryFolder.mkdirs();
		File[] directoryListing = galleryFolder.listFiles();
		// An empty folder skips the interstitial and opens the gallery directly
		if (directoryListing!=null && directoryListing.length == 0) {
			passActivity();
		} else {
			displayInterstitial();
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	/**
	 * Calls passActivity exactly once on every path: at once, or from onAdClosed after the ad is
	 * shown.
	 */
	private void displayInterstitial() {
		if (MainActivity.interstitial != null) {
			// The listener is replaced on each call, so closing the ad always continues to the
			// gallery from this screen.
			MainActivity.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// After a close, it counts the ad, restarts MainActivity's countdown, requests
					// the next ad using the test device id from resources, and then navigates.
					MainActivity.adCount=MainActivity.adCount+1;
					MainActivity.mCountDownTimer.start();
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(getString(R.string.device_id))
							.build();
					MainActivity.interstitial.loadAd(adRequest);
					passActivity();
				}
			});
		}
		// Shows the ad when none has been shown and the timer has not completed, or when the timer
		// has completed and at least one has been shown. Example: adCount 0 and timeCompleted
		// false shows the first ad. With adCount 1 and timeCompleted still false, the code falls
		// to the else branch and skips the ad.
		if ((MainActivity.timeCompleted == false && MainActivity.adCount == 0) || (MainActivity.timeCompleted == true && MainActivity.adCount > 0)) {
			if (MainActivity.interstitial != null) {
				// An ad that has not loaded yet is not waited for; the gallery opens at once.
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
	private void passActivity(){
		// This activity is not finished here, so going back from the gallery returns to this menu.
		Intent gal=new Intent(getApplicationContext(),AppGallery.class);
		// Any animval other than 1 to 3 leaves the gallerytype extra absent.
		switch (animval){
			case 1:
				gal.putExtra("gallerytype", 1);
				break;
			case 2:
				gal.putExtra("gallerytype", 2);
				break;
			case 3:
				gal.putExtra("gallerytype", 3);
				break;
		}
		startActivity(gal);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	private void displayAdvanceAd() {
		adAttributionLabel = (TextView) findViewById(R.id.adattrid);
		adLoadingLabel=(TextView)findViewById(R.id.adload);
		adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
		// Both native formats are registered on one loader. Whichever one loads fills the
		// placeholder.
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				NativeAppInstallAdView adView = (NativeAppInstallAdView)getLayoutInflater()
						.inflate(R.layout.ad_app_install, null);
				populateAppInstallAdView(appInstallAd, adView);
				// Clearing first keeps a single ad view in the placeholder.
				adPlaceholder.removeAllViews();
				adPlaceholder.addView(adView);
			}
		}).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				NativeContentAdView adView = (NativeContentAdView)getLayoutInflater()
						.inflate(R.layout.ad_content, null);
				populateContentAdView(contentAd, adView);
				adPlaceholder.removeAllViews();
				adPlaceholder.addView(adView);
			}
		});
		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		};
		// The request is sent before the connectivity check. When offline, the check only hides
		// the loading label and the placeholder.
		builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
			adLoadingLabel.setVisibility(View.VISIBLE);
		} else {
			adLoadingLabel.setVisibility(View.GONE);
			adPlaceholder.setVisibility(View.GONE);
		}
	}
	private void populateAppInstallAdView(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
		// Each asset view is registered with the ad view before setNativeAd, which is called last.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
		((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
		List<NativeAd.Image> images = appInstallAd.getImages();
		// Only the first image is used. With an empty list, the layout's own image stays.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		if (appInstallAd.getPrice() == null) {
			// INVISIBLE rather than GONE keeps the missing price's space in the layout. The star
			// rating below is handled the same way.
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
		}
		if (appInstallAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(appInstallAd);
		// A filled ad replaces the loading label with the attribution label.
		adAttributionLabel.setVisibility(View.VISIBLE);
		adLoadingLabel.setVisibility(View.GONE);
	}
	private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
		List<NativeAd.Image> images = nativeContentAd.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		NativeAd.Image logoImage = nativeContentAd.getLogo();
		// The logo is optional; when it is absent the view stays invisible but keeps its space.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeContentAd);
		adAttributionLabel.setVisibility(View.VISIBLE);
		adLoadingLabel.setVisibility(View.GONE);
	}
}
