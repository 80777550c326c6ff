package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker that shows text, laid out in lines by a StaticLayout. resizeText() lays the text out
 * again after its settings change.
 */
public class TextSticker extends Sticker {

    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout staticLayout;
    private int id;

    public TextSticker(Context context) {
        this.context = context;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                context.getResources().getDisplayMetrics()));
        resizeText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // radius 0 removes the shadow
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    /**
     * Fills the letters with a picture.
     */
    public void setTextShader(BitmapShader shader) {
        textPaint.setShader(shader);
    }

    /**
     * Fills the letters with a gradient.
     */
    public void setLinearShader(Shader shader) {
        textPaint.setShader(shader);
    }

    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Lays the text out again: as wide as its longest line, at most the screen width, with the
     * lines wrapped to that.
     */
    public void resizeText() {
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        float widest = 0;
        for (String line : text.split("\n", -1)) {
            widest = Math.max(widest, Layout.getDesiredWidth(line, textPaint));
        }
        int width = Math.max(1, Math.min(maxWidth, (int) Math.ceil(widest)));
        staticLayout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
    }

    @Override
    public int getWidth() {
        return staticLayout.getWidth();
    }

    @Override
    public int getHeight() {
        return staticLayout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        textPaint.setColorFilter(colorFilter);
        canvas.save();
        canvas.concat(matrix);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
