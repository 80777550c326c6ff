package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view;

import android.graphics.Bitmap;

// SKELETON (base): replaced by the real class.
public class DrawableSticker extends Sticker {
    public DrawableSticker(Bitmap bitmap) {
    }
}
