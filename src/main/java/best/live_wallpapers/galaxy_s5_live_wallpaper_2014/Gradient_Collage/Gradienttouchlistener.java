package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

// SKELETON (base): replaced by the real class.
public class Gradienttouchlistener implements View.OnTouchListener {
    public Gradienttouchlistener(SetGradient1 activity, Bitmap bitmap) {
    }

    public void applyGradient(int gradient) {
    }

    public void undo() {
    }

    public void clearAll() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
