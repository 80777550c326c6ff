package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;

// SKELETON (base): replaced by the real class.
public class TextSticker extends Sticker {
    public TextSticker(Context context) {
    }

    public void setText(String text) {
    }

    public void setTextColor(int color) {
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setTextShader(BitmapShader shader) {
    }

    public void setLinearShader(Shader shader) {
    }

    public void setAlpha(int alpha) {
    }

    public void setTextAlign(Layout.Alignment alignment) {
    }

    public void resizeText() {
    }

    public void setId(int id) {
    }
}
