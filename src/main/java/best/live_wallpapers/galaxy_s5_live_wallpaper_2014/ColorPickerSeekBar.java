package best.live_wallpapers.galaxy_s5_live_wallpaper_2014;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

// SKELETON (base): replaced by the real class.
public class ColorPickerSeekBar extends SeekBar {
    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekBarChangeListener listener) {
    }
}
