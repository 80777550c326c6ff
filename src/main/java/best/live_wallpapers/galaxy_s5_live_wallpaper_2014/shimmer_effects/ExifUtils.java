/*
 * Reads an image file's EXIF orientation tag and converts it to a rotation in degrees.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.media.ExifInterface;
import android.text.TextUtils;

public class ExifUtils {
    /**
     * Private, so the class is never instantiated and is used only through its static method.
     */
    private ExifUtils() {
    }

    public static int getExifRotation(String imagePath) {
        try {
            final ExifInterface exif = new ExifInterface(imagePath);
            String orientationStr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(orientationStr)) {
                int orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                // Only ROTATE_90 and ROTATE_180 give a non-zero result. Every other tag value, a
                // missing tag, an unreadable file or a non-numeric tag returns 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    default:
                        return 0;
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
