package best.live_wallpapers.galaxy_s5_live_wallpaper_2014;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Mounts the test's external storage. FileProvider keeps its roots in a static cache, but each
 * test gets a new storage folder, so the cache is cleared too.
 */
public class TestStorage {
    public static void mount() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
