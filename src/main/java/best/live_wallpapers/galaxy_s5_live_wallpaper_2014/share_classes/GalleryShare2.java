package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes;

import android.app.Activity;

// SKELETON (base): replaced by the real class.
public class GalleryShare2 extends Activity {
}
