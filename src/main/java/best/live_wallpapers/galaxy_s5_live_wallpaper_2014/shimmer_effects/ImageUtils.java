package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.content.Context;

/**
 * Size conversions for the drawing views.
 */
public class ImageUtils {

    /**
     * Converts density independent pixels to pixels of this screen.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
