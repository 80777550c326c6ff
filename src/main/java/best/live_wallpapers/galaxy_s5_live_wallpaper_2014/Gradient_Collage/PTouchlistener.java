package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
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
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private final Setimages1 activity;
	private final String imagePath;
	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private int mode = NONE;
	private float oldDist;
	private float oldAngle;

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
		// Setimages1 puts the cropped bitmap back into the view whose id matches mine.
		CropActivity.mine = imageView;
		Intent intent = new Intent(activity, CropActivity.class);
		intent.putExtra("image-path", imagePath);
		intent.putExtra("datafrom", "gradient_collage");
		activity.startActivityForResult(intent, 201);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				Setimages1.alphall(imageView);
				// Starts from the matrix the view shows now.
				matrix.set(imageView.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Fingers closer than 10 px give no usable scale.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					oldAngle = angle(event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM && event.getPointerCount() > 1) {
					float scale = spacing(event) / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
					matrix.postRotate(angle(event) - oldAngle, mid.x, mid.y);
				}
				imageView.setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The lifted finger ends the gesture until the next touch down.
				mode = NONE;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				Setimages1.revalphall(imageView);
				break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float angle(MotionEvent event) {
		double dx = event.getX(1) - event.getX(0);
		double dy = event.getY(1) - event.getY(0);
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}
}
