package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.love_add_text;

import android.app.Activity;
import android.graphics.BitmapShader;
import android.graphics.Shader;

// SKELETON (base): replaced by the real class.
public class FontMania extends Activity {
    public static BitmapShader Shadershader;
    public static Shader Gradientshader;
}
