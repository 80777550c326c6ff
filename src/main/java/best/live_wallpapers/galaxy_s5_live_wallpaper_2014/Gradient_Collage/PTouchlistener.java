package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

// SKELETON (base): replaced by the real class.
public class PTouchlistener implements View.OnTouchListener {
    public PTouchlistener(Setimages1 activity, String imagePath, ImageView imageView) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
