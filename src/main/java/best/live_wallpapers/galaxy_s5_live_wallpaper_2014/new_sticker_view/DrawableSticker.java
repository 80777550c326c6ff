/*
 * Puts a bitmap on a StickerView. Its size is the bitmap's pixel size, and draw passes the
 * sticker's matrix and tint straight to Canvas.drawBitmap.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sticker that shows a bitmap.
 */
public class DrawableSticker extends Sticker {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DrawableSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // The filter is set again on every draw, so a tint set later through setimagecolor shows
        // on the next frame. A null filter draws the bitmap's own colours.
        paint.setColorFilter(colorFilter);
        // Because the matrix maps bitmap pixels directly, content coordinates equal bitmap pixels,
        // matching getWidth and getHeight.
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
