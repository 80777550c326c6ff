package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.sparkle_effects;

import android.app.Activity;
import android.graphics.Bitmap;

// SKELETON (base): replaced by the real class.
public class Edit_act extends Activity {
    public static Bitmap sparkle_bitmap;
}
