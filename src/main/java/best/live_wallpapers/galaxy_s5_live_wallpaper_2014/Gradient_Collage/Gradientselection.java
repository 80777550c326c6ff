package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.app.Activity;

// SKELETON (base): replaced by the real class.
public class Gradientselection extends Activity implements GradientSelection_Adapter.ViewHolder.ClickListener {
    @Override
    public void onItemClicked(int position) {
    }
}
