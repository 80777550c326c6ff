/*
 * Builds a layered collage: the background image named by the launching intent goes in first, and
 * each image then picked from the gallery is stacked on top, full-screen, in the root layout. Each
 * layer also appears as a thumbnail in a narrow side grid. Parallel lists indexed by layer
 * position hold each layer's bitmap, view, path, touch listener, container and selection flag, and
 * they must stay in step. Tapping a thumbnail hands touch input to that foreground layer alone.
 * Saving snapshots every layer container into imagebitmaps and, after a possible interstitial ad,
 * opens SetGradient1; back also passes through the ad step before finishing.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Setimages1 extends Activity {
	/**
	 * Static so alphall and revalphall, and code outside this instance, can reach the layers;
	 * index 0 is the background, and because addimagetolayout sets each view's id to its index, id
	 * and position match.
	 */
	public static ArrayList<Bitmap> imagebitmaps = new ArrayList<Bitmap>();
	public static ArrayList<ImageView> imageviews = new ArrayList<ImageView>();
	/**
	 * Source path per layer at the same index; a path must be added before addimagetolayout runs,
	 * because the touch listener is built from imagePaths.get(id).
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	ArrayList<PTouchlistener> touchListeners = new ArrayList<PTouchlistener>();
	ArrayList<RelativeLayout> imageLayouts = new ArrayList<RelativeLayout>();
	LinearLayout saveButton, selectImageButton;
	RelativeLayout rootLayout;
	int screenWidth;
	int screenHeight;
	ProgressDialog progressDialog;
	PTouchlistener touchListener;
	String currentImagePath;
	Imagesgridadapter adapter;
	GridView gridView;
	Paint paint;
	/**
	 * Chooses where passActivity goes once the ad step is done: 901 finishes, 2 opens
	 * SetGradient1, and any other value does nothing.
	 */
	private int click;
	/**
	 * Drives the thumbnail highlight in Imagesgridadapter; at most one foreground entry is true
	 * after a pick, and entry 0 is set false.
	 */
	public ArrayList<Boolean> imageSelected = new ArrayList<Boolean>();
	private Toast mToast;
	static SharedPreferences prefs;

	/**
	 * Cancels the previous toast so repeated taps replace the message instead of queuing it.
	 */
	public void showAToast(String message) {
		if (mToast != null)
			mToast.cancel();
		mToast = Toast
				.makeText(this, message, Toast.LENGTH_SHORT);
		mToast.show();
	}

	@SuppressLint("ClickableViewAccessibility") @SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paint = new Paint();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.maintouch);


		Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.zoomin22);

		TextView tv1 = (TextView) findViewById(R.id.tv1);
		TextView tv2 = (TextView) findViewById(R.id.tv2);
		TextView tv3 = (TextView) findViewById(R.id.tv3);
		TextView tv4 = (TextView) findViewById(R.id.tv4);

		// The static lists outlive the activity, so they are emptied here; otherwise leftover
		// layers would shift the background off index 0.
		imagebitmaps.removeAll(imagebitmaps);
		imagebitmaps.clear();
		imageSelected.removeAll(imageSelected);
		imageSelected.clear();
		imageviews.removeAll(imageviews);
		imageviews.clear();
		imagePaths.removeAll(imagePaths);
		imagePaths.clear();
		touchListeners.removeAll(touchListeners);
		touchListeners.clear();
		imageLayouts.removeAll(imageLayouts);
		imageLayouts.clear();


		prefs = getSharedPreferences("sipepref1", 0);
		// path
		currentImagePath = getIntent().getStringExtra("bgpath");
		// Added before addimagetolayout(0) so index 0 of imagePaths lines up with the background
		// layer.
		imagePaths.add(currentImagePath);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading");
		gridView = (GridView) findViewById(R.id.imagesgrid);
		rootLayout = (RelativeLayout) findViewById(R.id.actuallayout);
		saveButton = (LinearLayout) findViewById(R.id.saveeee);
		selectImageButton = (LinearLayout) findViewById(R.id.selectimage);


		zoomIn.setDuration(1000);
		zoomIn.setRepeatCount(2);
		selectImageButton.startAnimation(zoomIn);
		adapter = new Imagesgridadapter(getApplicationContext());
		gridView.setCacheColorHint(0);
		gridView.setFastScrollEnabled(false);
		gridView.setScrollingCacheEnabled(false);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the background, which never gets a touch listener; for any other
				// tap the loop from 1 leaves exactly that layer touchable and clears the rest.
				if (position != 0) {
					for (int j = 1; j < imageviews.size(); j++) {
						if (j == position) {
							imageSelected.set(j, true);
							imageviews.get(j)
									.setOnTouchListener(touchListeners.get(j));
						} else {
							imageSelected.set(j, false);
							imageviews.get(j).setOnTouchListener(null);
						}
					}
				}

				else {
					showAToast("Cannot resize Background... it's fixed");
				}

				// Redraws the thumbnails so the highlight frames follow the new selection flags.
				gridView.invalidateViews();
				adapter.notifyDataSetChanged();
			}

		});

		// Runs only after gridView and adapter exist, since addimagetolayout notifies the adapter.
		addimagetolayout(0);
		selectImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Setimages1.this, GalleryActivity.class);
				// The gallery is asked for one image; its result is read from Main_Buttons.photos
				// under request code 222.
				i.putExtra("viewtype", 2);
				i.putExtra("max", 1);
				startActivityForResult(i, 222);
			}
		});

		ViewGroup.LayoutParams gridParams = gridView.getLayoutParams();
		// The grid takes a ninth of the screen width while getView makes thumbnails a tenth, e.g.
		// 1080 px gives a 120 px grid and 108 px thumbnails.
		gridParams.width = screenWidth / 9;
		gridView.setLayoutParams(gridParams);

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new SaveimageTask().execute();
			}
		});

	}

	/**
	 * decoding file from path
	 */
	private Bitmap decodeFileFromPath(String imagePath) {
		// Decodes in two passes: bounds only, then a subsampled decode. The stream is reopened
		// because the first pass consumes it. Returns null if the file can't be opened or read.
		Uri uri = Uri.fromFile(new File(imagePath));
		InputStream in = null;
		try {
			final int IMAGE_MAX_SIZE = 1024;
			in = getContentResolver().openInputStream(uri);

 			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, boundsOptions);
			in.close();

			// Stays 1 when both sides are at most 1024. Otherwise it is the power of two nearest
			// the needed reduction, e.g. a 3000 px longest side gives ln(1024/3000)/ln(0.5) ≈
			// 1.55, rounded to 2, so scale 4 and a 750 px decode.
			int scale = 1;
			if (boundsOptions.outHeight > IMAGE_MAX_SIZE
					|| boundsOptions.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(boundsOptions.outHeight,
										boundsOptions.outWidth))
								/ Math.log(0.5)));
			}

			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = scale;

			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
			in.close();
			return bitmap;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Dims every foreground layer to 100 and the layer whose id matches img to 150 on the 0–255
	 * scale; the loop starts at 1, so the background keeps its alpha.
	 */
	public static void alphall(ImageView img) {
		for (int i = 1; i < imageviews.size(); i++) {
			if (imageviews.get(i).getId() != img.getId()) {
				imageviews.get(i).setAlpha(100);
			}
			else
			{
				imageviews.get(i).setAlpha(150);
			}
		}
	}

	/**
	 * Puts every foreground layer back to full opacity, skipping the background at index 0.
	 */
	public static void revalphall(ImageView img) {
		for (int i = 1; i < imageviews.size(); i++) {
			imageviews.get(i).setAlpha(255);
		}
	}

	// add a image to layout from moment image is picked from gallery..
	public void addimagetolayout(int id) {
		// container layout
		RelativeLayout container = new RelativeLayout(Setimages1.this);
		// id must equal the index the new layer will take, which is the list size before this
		// call, because imagebitmaps.get(id) and imagePaths.get(id) read the entries added for
		// this layer.
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.setLayoutParams(containerParams);
		// imageview
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// bitmap
		imagebitmaps.add(decodeFileFromPath(currentImagePath));
		imageSelected.add(true);
		// image view
		ImageView image = new ImageView(Setimages1.this);
		image.setLayoutParams(imageParams);
		image.setId(id);
		image.setImageBitmap(imagebitmaps.get(id));
		image.setAdjustViewBounds(true);
		// Foreground layers draw through the image matrix instead of being stretched; the
		// background uses FIT_XY so it fills the screen.
		if (id != 0) {
			image.setScaleType(ImageView.ScaleType.MATRIX);
		} else // for background
		{
			image.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		imageviews.add(image);
		container.addView(image);
		imageLayouts.add(container);
		rootLayout.addView(container);
		ViewGroup.LayoutParams params = imageviews.get(id).getLayoutParams();
		// Every layer view is sized to the whole screen, so all layers overlap inside the root
		// layout.
		params.width = screenWidth;
		params.height = screenHeight;
		imageviews.get(id).setLayoutParams(params);
		// touch listener
		touchListener = new PTouchlistener(Setimages1.this,
				imagePaths.get(id), imageviews.get(id));
		touchListeners.add(touchListener);
		// A newly added foreground layer becomes the only touchable and highlighted one; the
		// background is marked unselected.
		if (id != 0) {
			for (int j = 1; j < imageviews.size(); j++) {
				if (j == id) {
					imageSelected.set(j, true);
					imageviews.get(j).setOnTouchListener(touchListeners.get(j));
				} else {
					imageSelected.set(j, false);
					imageviews.get(j).setOnTouchListener(null);
				}
			}
		} else {
			imageSelected.set(0, false);
		}
		gridView.invalidateViews();
		adapter.notifyDataSetChanged();

	}

	// Bitmap data object onActivity result for select image from gallery
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 222) {
			try {
				// An empty list throws into the catch, which treats it like no selection. Back from
				// the gallery is no selection too: photos still holds the last pick.
				if (resultCode == RESULT_OK && !Main_Buttons.photos.get(0).equals("")) {
					currentImagePath = Main_Buttons.photos.get(0);
					imagePaths.add(currentImagePath);
					// imagebitmaps.size() is the next free index, which satisfies
					// addimagetolayout's id rule.
					addimagetolayout(imagebitmaps.size());
					// Scrolls to the new thumbnail, which is the last grid item.
					gridView.smoothScrollToPosition(adapter.getCount() - 1);
				} else {
					showAToast("Image Not Selected");
				}
			} catch (Exception e) {
				showAToast("Image Not Selected");
				e.printStackTrace();
			}
		}
		

		// A crop result only swaps the bitmap shown in the view whose id matches
		// CropActivity.targetImageView; imagebitmaps keeps the old bitmap until the next save
		// captures the layouts.
		if (requestCode == 201) {
			if (resultCode == Activity.RESULT_OK) {
				for (int i = 0; i < imageviews.size(); i++) {
					if (imageviews.get(i).getId() == CropActivity.targetImageView.getId()) {
						imageviews.get(i).setImageBitmap(Main_Buttons.bitmap);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the ad step, and passActivity then finishes the activity.
		click = 901;
		displayInterstitial();
	}

	private class SaveimageTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The drawing-cache capture touches views, so the work is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < imagebitmaps.size(); i++) {
						RelativeLayout layout = imageLayouts.get(i);
						layout.setDrawingCacheEnabled(true);
						// Each container, with its image as currently drawn, replaces that layer's
						// decoded bitmap. The capture happens before the drawing cache is
						// disabled, because disabling it releases the cache.
						imagebitmaps.set(i, Bitmap.createBitmap(layout
								.getDrawingCache()));
						layout.setDrawingCacheEnabled(false);

					}
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// More than one view means at least one foreground image sits above the background.
			if (imageviews.size() > 1) {
				progressDialog.dismiss();
				click = 2;
				displayInterstitial();

			}

			else {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"Please add atleast one Image", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public class Imagesgridadapter extends BaseAdapter {

		public Imagesgridadapter(Context c) {

		}

		public int getCount() {
			// One grid cell per layer, in layer order, so a cell's position is the layer index
			// used by the click handler.
			return imagebitmaps.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on each call rather than reusing convertView.
			View v = getLayoutInflater().inflate(R.layout.listitemview, null);
			ImageView imageselect = (ImageView) v
					.findViewById(R.id.imageselect);
			TextView imagenumber = (TextView) v.findViewById(R.id.texteee);
			View frame = v.findViewById(R.id.frfrfr);
			imageselect.setImageBitmap(imagebitmaps.get(position));
			if (position != 0) {
				// Foreground thumbnails are numbered by layer index, and the background is
				// labelled "bg".
				imagenumber.setText("" + position);
			} else {
				imagenumber.setText("bg");
			}
			if (imageSelected.get(position) == true) {
				frame.setBackgroundColor(Color.parseColor("#7FE8F7"));
			} else {
				frame.setBackgroundColor(Color.parseColor("#00FF4081"));
			}
			ViewGroup.LayoutParams params = imageselect.getLayoutParams();
			params.width = screenWidth / 10;
			params.height = screenWidth / 10;
			imageselect.setLayoutParams(params);
			return v;
		}
	}

	/**
	 * Shows the interstitial ad when allowed and loaded, otherwise continues
	 * with passActivity(); after the ad is closed a new one is loaded and
	 * passActivity() runs.
	 */
	@SuppressLint("CommitPrefEdits")
	private void displayInterstitial() {

		/** set add listener */
		if (MainActivity.interstitial != null) {
			MainActivity.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// After an ad closes, the count goes up, the timer restarts, the next ad is
					// requested, and navigation continues.
					MainActivity.adCount++;
					MainActivity.mCountDownTimer.start();
					AdRequest adRequesti1 = new AdRequest.Builder()
							.addTestDevice(getString(R.string.device_id))
							.build();
					MainActivity.interstitial.loadAd(adRequesti1);
					passActivity();
				}
			});
		}

		/** show interstitial */

		if ((MainActivity.timeCompleted == false && MainActivity.adCount == 0)
				|| (MainActivity.timeCompleted == true && MainActivity.adCount > 0)) {


			// Reached only when timeCompleted is false with adCount 0, or true with adCount above
			// 0. In every other path, including no ad object or one not yet loaded, passActivity
			// runs at once.
			if (MainActivity.interstitial != null) {
				/** checking is loaded*/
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
		// The click value was set by the caller just before displayInterstitial, so the same
		// destination is used whether or not an ad was shown.
		switch (click) {
			case 901:
				finish();
				break;
			case 2:
				startActivity(new Intent(this, SetGradient1.class));
				break;
			default:
				break;
		}
	}
}
