package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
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

    private final SetGradient1 activity;
    private final Bitmap bitmap;
    private final MatrixTouch matrixTouch = new MatrixTouch();

    // Gradient shown now (-1 for the plain bitmap) and the ones shown before it.
    private int current = -1;
    private final ArrayList<Integer> history = new ArrayList<Integer>();

    public Gradienttouchlistener(SetGradient1 activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        matrixTouch.onTouch((ImageView) v, event);
        return true;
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
