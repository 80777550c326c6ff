/*
 * Serves MediaStore-style image rows from a static list: install clears the list and registers the
 * provider, add writes a file and appends its row, and query filters, orders and projects those
 * rows into a MatrixCursor. The list is static, so rows persist across provider instances and
 * across tests until install is called again.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.custom_galry;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MediaStore for tests (authority "media"): rows over files the test wrote. */
public class TestMediaProvider extends ContentProvider {
    /**
     * Names the slots of every row array in order, so bucket_id sits at index 3; query looks
     * requested columns up here.
     */
    static final List<String> COLS = Arrays.asList("_data", "_id", "bucket_display_name", "bucket_id", "datetaken");
    static final List<Object[]> ROWS = new ArrayList<>();

    /** Registers the provider with no rows. */
    public static void install() {
        ROWS.clear();
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
    }

    /** Writes the bytes to file and adds a row for it; the row number is its _id and taken time. */
    public static String add(File file, byte[] bytes, String album) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // Both size reads happen before the append: the first row gets _id 1 and datetaken 0, the
        // second _id 2 and datetaken 1000; bucket_id is b followed by the album name, as in
        // bbeach.
        ROWS.add(new Object[]{file.getAbsolutePath(), ROWS.size() + 1, album, "b" + album, 1000L * ROWS.size()});
        return file.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<Object[]> rows = new ArrayList<>();
        for (Object[] r : ROWS) {
            // Only a null selection or exactly bucket_id=? is understood; any other selection
            // returns no rows.
            if (selection == null || (selection.equals("bucket_id=?") && r[3].equals(args[0]))) {
                rows.add(r);
            }
        }
        // Rows are kept in _id order, which is also taken order.
        if (sort != null && sort.startsWith("datetaken DESC")) {
            // Only a sort starting with datetaken DESC reverses; a null or any other sort keeps
            // _id order.
            java.util.Collections.reverse(rows);
        }
        MatrixCursor c = new MatrixCursor(projection);
        for (Object[] r : rows) {
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A requested column missing from COLS gives index -1 and throws
                // ArrayIndexOutOfBoundsException.
                out[i] = r[COLS.indexOf(projection[i])];
            }
            c.addRow(out);
        }
        return c;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
