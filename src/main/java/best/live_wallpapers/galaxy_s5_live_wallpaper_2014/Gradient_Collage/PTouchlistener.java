package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_crop.CropActivity;

/**
 * Touch listener of one collage image (an ImageView in MATRIX scale type). One finger drags the
 * image, two fingers scale and turn it about their midpoint, and a double tap opens the crop
 * screen for its file, whose result Setimages1 reads under request 201.
 */
public class PTouchlistener implements View.OnTouchListener {
	private final Setimages1 activity;
	private final String imagePath;
	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final MatrixTouch matrixTouch = new MatrixTouch();

	public PTouchlistener(Setimages1 activity, String imagePath, ImageView imageView) {
		this.activity = activity;
		this.imagePath = imagePath;
		this.imageView = imageView;
		gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				openCrop();
				return true;
			}
		});
	}

	private void openCrop() {
		// Setimages1 puts the cropped bitmap back into the view whose id matches targetImageView.
		CropActivity.targetImageView = imageView;
		Intent intent = new Intent(activity, CropActivity.class);
		intent.putExtra("image-path", imagePath);
		intent.putExtra("datafrom", "gradient_collage");
		activity.startActivityForResult(intent, 201);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			Setimages1.alphall(imageView);
		matrixTouch.onTouch(imageView, event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			Setimages1.revalphall(imageView);
		return true;
	}
}
