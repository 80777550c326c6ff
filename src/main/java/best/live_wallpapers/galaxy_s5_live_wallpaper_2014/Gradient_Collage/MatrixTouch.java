/*
 * Turns touch events into an image matrix for one ImageView. It keeps a working matrix and a
 * snapshot taken when a gesture starts. On each move it rebuilds the working matrix from that
 * snapshot plus the total translation, or the total scale and rotation, since the start, and sets
 * it on the view. ACTION_DOWN records the drag start point, ACTION_POINTER_DOWN records the
 * two-finger start, and mode says which gesture is live.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Moves an ImageView's image matrix by touch, for the collage listeners: one finger drags the
 * image, two fingers scale and turn it about their midpoint.
 */
class MatrixTouch {
    /**
     * Gesture states: NONE becomes DRAG on the first finger, DRAG becomes ZOOM when a second
     * finger lands more than 10 px away, and any lift returns to NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * matrix is the one shown on the view; savedMatrix is the snapshot that every move starts
     * again from.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private int mode = NONE;
    /**
     * oldDist and oldAngle are the finger spacing and angle at the moment ZOOM began. Each move is
     * compared with these, not with the previous event.
     */
    private float oldDist;
    private float oldAngle;

    void onTouch(ImageView view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts from the matrix the view shows now.
                matrix.set(view.getImageMatrix());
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
                    // Rebuilding from the snapshot keeps per-event deltas from adding up. Example:
                    // a finger down at (100,100) and now at (130,90) translates the snapshot by
                    // (30,-10).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // Example: fingers 200 px apart at the start and 300 px now give scale
                        // 1.5, and a turn from 0 to 30 degrees rotates by 30, both about the start
                        // midpoint.
                        float scale = newDist / oldDist;
                        matrix.set(savedMatrix);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        matrix.postRotate(angle(event) - oldAngle, mid.x, mid.y);
                    }
                }
                view.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lifted finger ends the gesture until the next touch down.
                mode = NONE;
                break;
        }
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance between the first two pointers.
        return (float) Math.sqrt(x * x + y * y);
    }

    private float angle(MotionEvent event) {
        // Angle of the vector from pointer 0 to pointer 1, from -180 to 180 degrees. For example,
        // (0,0) to (100,100) gives 45.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
