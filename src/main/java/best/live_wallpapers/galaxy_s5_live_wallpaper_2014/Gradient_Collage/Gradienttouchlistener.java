package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Touch listener of one overlay in SetGradient1: one finger drags the image, two fingers scale
 * and turn it. It also fades its bitmap out by a gradient (numbers as in
 * SetGradient1.gradientResources) and shows the result on its overlay view.
 */
public class Gradienttouchlistener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final SetGradient1 activity;
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDist = 1f;
    private float oldAngle = 0f;
    private int mode = NONE;

    // Gradient shown now (-1 for the plain bitmap) and the ones shown before it.
    private int current = -1;
    private final ArrayList<Integer> history = new ArrayList<Integer>();

    public Gradienttouchlistener(SetGradient1 activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldAngle = angle(event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        matrix.postRotate(angle(event) - oldAngle, mid.x, mid.y);
                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    public void applyGradient(int gradient) {
        history.add(current);
        current = gradient;
        show();
    }

    public void undo() {
        if (history.isEmpty()) return;
        current = history.remove(history.size() - 1);
        show();
    }

    public void clearAll() {
        history.clear();
        current = -1;
        show();
    }

    // The overlay of touchListeners.get(k) is imageViews.get(k + 1).
    private void show() {
        ImageView view = activity.imageViews.get(activity.touchListeners.indexOf(this) + 1);
        view.setImageBitmap(current < 0 ? bitmap : fade(current));
    }

    /**
     * The bitmap with its alpha multiplied by the gradient: 0-7 linear, fading towards the bottom,
     * top, right, left and the four corners; 8-12 radial from the centre, each wider than the last.
     */
    private Bitmap fade(int gradient) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Shader shader;
        if (gradient < 8) {
            // Start and end of the fade for each direction, as fractions of width and height.
            float[][] ends = {{0, 0, 0, 1}, {0, 1, 0, 0}, {0, 0, 1, 0}, {1, 0, 0, 0},
                    {0, 0, 1, 1}, {1, 1, 0, 0}, {1, 0, 0, 1}, {0, 1, 1, 0}};
            float[] e = ends[gradient];
            shader = new LinearGradient(e[0] * w, e[1] * h, e[2] * w, e[3] * h,
                    Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        } else {
            float radius = Math.max(w, h) * (0.3f + 0.15f * (gradient - 8)) + 1;
            shader = new RadialGradient(w / 2f, h / 2f, radius,
                    Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        }
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, w, h, paint);
        return result;
    }
}
