package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view;

// SKELETON (base): replaced by the real class.
public abstract class Sticker {
    public void setimagecolor(int color) {
    }
}
