package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * One item on a StickerView. Its content spans 0..getWidth() x 0..getHeight() and is placed on the
 * view through its matrix (move, scale and turn).
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();
    /**
     * Tint from setimagecolor, or null for the content's own colours.
     */
    ColorFilter colorFilter;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content through the matrix.
     */
    public abstract void draw(Canvas canvas);

    /**
     * Tints the sticker: the colour replaces the content's colours where the content is opaque.
     */
    public void setimagecolor(int color) {
        colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Whether view point (x, y) falls on the sticker's rectangle.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }

    /**
     * The four corners in view coordinates: left-top, right-top, right-bottom, left-bottom.
     */
    float[] getMappedCorners() {
        float[] pts = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    float[] getMappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }
}
