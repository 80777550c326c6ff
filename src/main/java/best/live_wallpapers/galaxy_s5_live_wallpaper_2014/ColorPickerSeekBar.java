package best.live_wallpapers.galaxy_s5_live_wallpaper_2014;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose bar is a colour gradient. The progress picks the colour under the thumb, and the
 * listener gets that colour instead of the progress.
 */
public class ColorPickerSeekBar extends SeekBar {

    /**
     * Colours spread evenly along the bar, left to right.
     */
    private static final int[] COLORS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    };

    private OnColorSeekBarChangeListener colorListener;

    public ColorPickerSeekBar(Context context) {
        super(context);
        init();
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // the same colours, linearly spread, so the bar shows the colour each position gives
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS));
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (colorListener != null) {
                    colorListener.onColorChanged(seekBar, getColor(progress), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (colorListener != null) {
                    colorListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (colorListener != null) {
                    colorListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekBarChangeListener listener) {
        colorListener = listener;
    }

    /**
     * Colour at this progress: the two neighbouring gradient colours mixed channel by channel.
     */
    int getColor(int progress) {
        int max = getMax();
        if (max <= 0) {
            return COLORS[0];
        }
        float pos = Math.max(0, Math.min(progress, max)) * (COLORS.length - 1) / (float) max;
        int i = Math.min((int) pos, COLORS.length - 2);
        float f = pos - i;
        int c1 = COLORS[i];
        int c2 = COLORS[i + 1];
        return Color.rgb(mix(Color.red(c1), Color.red(c2), f),
                mix(Color.green(c1), Color.green(c2), f),
                mix(Color.blue(c1), Color.blue(c2), f));
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
