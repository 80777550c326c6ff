/*
 * Builds a two-pane picker from MediaStore: an album list grouped by bucket and a photo grid for
 * the chosen album. The constructor runs fillAlbums, which collects, dedupes and sorts albums, and
 * then fillAlbumFirst, which highlights an album and fills the grid with all photos. Tapping an
 * album re-highlights it and refills the grid through fillGallery. Tapping a photo adds its path
 * to SubAlbumAdapter's capped selection; with a max of 1 the path list is returned as the activity
 * result and the activity finishes. imageUrls is shared by GridAdapter and the photo click
 * listener, and loadImages is shared by the album adapter, the scroll listener and album clicks.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.custom_galry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class GalleryView implements View.OnClickListener {

    private GridAdapter gridAdapter;
    private boolean isForMultiSelection;
    private LinearLayout mView;
    private int MIN_IMAGE;
    private GalleryActivity galleryActivity;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final int IMG_MAX_SIZE = 1000;
    public static final int IMG_MAX_SIZE_MDPI = 400;
    public ArrayList<String> mArrayUrl;
    private int lastPosition;
    /**
     * When false, AlbumAdapter.getView skips loading thumbnails into recycled rows. It is set true
     * when a new row is inflated or the scroll state changes, and false after an album click.
     */
    boolean loadImages;
    private int mMaxPhotoSelection;
    /**
     * The same list object is held by albumAdapter, so selection flags changed here show up after
     * notifyDataSetChanged.
     */
    public ArrayList<Album> mAlbumsList;
    private boolean isAlbumView;
    /**
     * Replaced on each fillGallery. GridAdapter.getCount and getView read this field rather than
     * the adapter's own urls.
     */
    public ArrayList<String> imageUrls;
    private TextView textViewEmpty;
    private GridView mGridView;
    public ListView listView;
    private boolean mIsfilmstrip;
    public AlbumAdapter albumAdapter;
    /**
     * Holds the selected photo paths in tap order and starts empty; the cap check and the returned
     * result both read its list.
     */
    private SubAlbumAdapter mAdapter;
    private Intent intent;


    GalleryView(GalleryActivity galleryActivity, LinearLayout view,
                int maxPhotoSelection, boolean isfilmstrip, Intent intent) {
        this.intent = intent;
        MIN_IMAGE = 3;
        mArrayUrl = new ArrayList();
        lastPosition = -1;
        loadImages = true;
        mMaxPhotoSelection = maxPhotoSelection;
        mView = view;
        this.galleryActivity = galleryActivity;
        mIsfilmstrip = isfilmstrip;
        // The list is looked up before fillAlbums runs, because fillAlbumFirst only selects and
        // scrolls when listView is non-null.
        listView = ((ListView) this.mView.findViewById(R.id.listViewImage));
        textViewEmpty = ((TextView) this.mView.findViewById(R.id.textview_no_gallery_image));
        new ArrayList();
        mGridView = ((GridView) this.mView.findViewById(R.id.gridGallery));
        // This must come before the AlbumAdapter is built so that mAlbumsList exists; it also
        // fills the grid through fillAlbumFirst.
        fillAlbums();
        this.albumAdapter = new AlbumAdapter(
                this.galleryActivity.getApplicationContext(), this.mAlbumsList);
        this.mAdapter = new SubAlbumAdapter(galleryActivity, new ArrayList());
        this.listView.setAdapter(this.albumAdapter);
        this.listView.setOnItemClickListener(new AlbumItemClickListener());
        this.listView.setOnScrollListener(new GalleryScrollListener());
        this.mGridView.setOnItemClickListener(new PhotoItemClickListener(
                galleryActivity));
    }

    /**
     * Mode 1 ignores the id and lists every photo. Mode 2 lists the bucket with that id, newest
     * taken first, skipping zero-length files. Each call replaces imageUrls and the grid adapter,
     * which also drops every toggle state. An empty result hides the grid but keeps its space and
     * shows the empty text.
     */
    private void fillGallery(String albumId, int mode) {
        if (mode == 1) {

            this.imageUrls = new ArrayList();
            // getGalleryPhotos returns paths with the highest MediaStore id first.
            this.imageUrls = getGalleryPhotos();
            this.textViewEmpty.setVisibility(View.GONE);
            this.mGridView.setVisibility(View.VISIBLE);
            this.gridAdapter = new GridAdapter(
                    this.galleryActivity.getApplicationContext(), this.imageUrls);
            this.mGridView.setAdapter(this.gridAdapter);
            if ((this.imageUrls == null) || (this.imageUrls.size() <= 0)) {
                this.textViewEmpty.setVisibility(View.VISIBLE);
                this.mGridView.setVisibility(View.INVISIBLE);
            }
        }

        if (mode == 2) {
            Cursor cursor = this.galleryActivity
                    .getApplicationContext()
                    .getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_data", "_id"}, "bucket_id=?",
                            new String[]{albumId},
                            "datetaken DESC");
            this.imageUrls = new ArrayList();
            int i = 0;
            while (true) {
                if (i >= cursor.getCount())
                    break;
                // Each row's path is kept only if checkCorruptImages finds a non-empty file.
                cursor.moveToPosition(i);
                checkCorruptImages(
                        cursor,
                        cursor
                                .getColumnIndex(MediaStore.MediaColumns.DATA));
                i += 1;
            }
            cursor.close();
            this.textViewEmpty.setVisibility(View.GONE);
            this.mGridView.setVisibility(View.VISIBLE);
            this.gridAdapter = new GridAdapter(
                    this.galleryActivity.getApplicationContext(), this.imageUrls);
            this.mGridView.setAdapter(this.gridAdapter);
            if ((this.imageUrls == null) || (this.imageUrls.size() <= 0)) {
                this.textViewEmpty.setVisibility(View.VISIBLE);
                this.mGridView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void checkCorruptImages(Cursor cursor, int dataColumn) {
        // File.length returns 0 for a path that does not exist as well as for an empty file, so
        // missing files are skipped too.
        if (new File(cursor.getString(dataColumn)).length() != 0) {
            this.imageUrls.add(cursor.getString(dataColumn));
        }
    }

    private void fillAlbums() {
        this.isAlbumView = true;
        this.mAlbumsList = new ArrayList();
        Cursor cursor = this.galleryActivity.getApplicationContext()
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns.DATA, "_id", "bucket_display_name",
                                "bucket_id"}, null, null,
                        "datetaken DESC ");
        // Albums are deduped by display name, not bucket id. Rows come newest first, so each
        // album's cover is its newest photo, and among buckets sharing a name only the one whose
        // newest photo is newest is kept.
        HashSet albumNames = new HashSet();
        int k = 0;
        for (; ; ) {
            if (k >= cursor.getCount())
                break;
            Album album = new Album();
            // At position 0 the all-photos pseudo-album is built from its own query before
            // that row. The same Album object is added once, but its image is overwritten on every
            // row, so with ascending _id it ends as the highest-id image.
            if (k == 0) {
                // The first entry is a pseudo-album covering all photos
                try {
                    String[] projection = new String[]{MediaStore.MediaColumns.DATA, "_id"};
                    Cursor allPhotosCursor = this.galleryActivity.managedQuery(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                            null, "_id");

                    if ((allPhotosCursor != null) && (allPhotosCursor.getCount() > 0)) {
                        while (allPhotosCursor.moveToNext()) {
                            int dataColumn = allPhotosCursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            album.setAlbumName("first");
                            album.setImageUrl(allPhotosCursor.getString(dataColumn));
                            album.albumId = "first_id";
                            if (albumNames.add("first")) {
                                this.mAlbumsList.add(album);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Row 0 also goes to its own album, else an album holding only the newest photo is lost.
            album = new Album();
            // Example: rows Camera, Camera, Screenshots give a Camera album from row 0 and a
            // Screenshots album from row 2; the second Camera row is dropped by the name set.
            if (cursor.moveToPosition(k)) {
                int dataColumn = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                int nameColumn = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdColumn = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                cursor
                        .getColumnIndex(MediaStore.Images.Media._ID);
                String albumName = cursor.getString(nameColumn);
                album.setAlbumName(albumName);
                album.setImageUrl(cursor.getString(dataColumn));
                album.albumId = cursor.getString(bucketIdColumn);
                if (albumNames.add(albumName)) {
                    this.mAlbumsList.add(album);
                }
            }
            ++k;
        }
        // With an empty cursor the loop never runs, so no pseudo-album is built and the list stays
        // empty.
        cursor.close();

        if (this.mAlbumsList.size() > 0) {
            // The sort ignores case, so the pseudo-album lands among the real ones: Camera, first,
            // Screenshots.
            Collections.sort(this.mAlbumsList, new AlbumNameComparator());
        }
        fillAlbumFirst();
    }

    /**
     * Clears mArrayUrl and resets lastPosition only; the album list, the grid and the selection
     * are left as they are.
     */
    public void refresh() {
        if (mArrayUrl != null) {
            mArrayUrl.clear();
            lastPosition = -1;
        }
    }

    public class SubAlbumAdapter extends BaseAdapter {
        ArrayList<String> selectedUrls;
        Context context;
        LayoutInflater inflater;

        public SubAlbumAdapter(Context context,
                               ArrayList<String> selectedUrls) {
            this.selectedUrls = new ArrayList();
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.selectedUrls = selectedUrls;
        }

        private void addElements(String element) {
            // The cap counts paths already held. With a max of 1, a second add only shows the
            // toast.
            if (this.selectedUrls.size() < mMaxPhotoSelection) {
                this.selectedUrls.add(element);
                notifyDataSetChanged();
            } else {
                Toast.makeText(this.context,
                        "Maximum " + mMaxPhotoSelection + " photo can be selected.",
                        Toast.LENGTH_SHORT).show();
            }
        }

        private void remove(int position) {
            this.selectedUrls.remove(position);
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.selectedUrls.size();
        }

        public String getItem(int position) {
            return this.selectedUrls.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are recycled, so the image is reloaded and the click listener is rebuilt on every
         * call to match the current position.
         */
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(
                        R.layout.grid_collage_test_item_1, null);
            }

            // Paths are plain file paths, so they are turned into file URIs for Glide.
            Glide.with(this.context)
                    .load("file://" + this.selectedUrls.get(position))
                    .into((ImageView) convertView.findViewById(R.id.image));

            convertView.setOnClickListener(new SelectedPhotoClickListener(
                    position));

            return convertView;
        }

        private class SelectedPhotoClickListener implements
                View.OnClickListener {
            private final int position;

            SelectedPhotoClickListener(int position) {
                this.position = position;
            }

            public void onClick(View view) {
                // Removal is by index, and the outer method also reports the new count to the
                // activity.
                removeElements(this.position);
            }
        }
    }

    class AlbumNameComparator implements Comparator<Album> {
        AlbumNameComparator() {
        }

        public int compare(Album lhs, Album rhs) {
            return lhs.getAlbumName().compareToIgnoreCase(rhs.getAlbumName());
        }
    }


    public class GridAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> urls;
        /**
         * One listener is shared by every toggle, so the toggle's tag is what tells it which
         * position changed.
         */
        CompoundButton.OnCheckedChangeListener checkListener = new GridCheckedChangeListener();
        /**
         * Keyed by grid position; a position never toggled reads as false.
         */
        SparseBooleanArray checkedStates;

        public GridAdapter(Context context, ArrayList<String> urls) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.checkedStates = new SparseBooleanArray();
            this.urls = new ArrayList();
            this.urls = urls;
        }

        /**
         * Walks urls in order and keeps the checked ones, e.g. checked {0, 2} over [a, b, c] gives
         * [a, c].
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList checkedItems = new ArrayList();
            int i = 0;
            while (true) {
                if (i >= this.urls.size())
                    return checkedItems;
                if (this.checkedStates.get(i)) {
                    checkedItems.add(this.urls.get(i));
                }
                ++i;
            }
        }

        public int getCount() {
            return GalleryView.this.imageUrls.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.grid_collage_row_multiphoto_item,
                        null);
            }
            ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.toggleButton1);

            Glide.with(context).load("file://" + imageUrls.get(position)).into((ImageView) convertView.findViewById(R.id.imageView1));
            // The tag is set before setChecked because a recycled toggle still has the shared
            // listener attached. That listener then writes, at the new position, the same state
            // just read from checkedStates, which leaves the state unchanged.
            toggle.setTag(Integer.valueOf(position));
            toggle.setChecked(this.checkedStates.get(position));
            toggle.setOnCheckedChangeListener(this.checkListener);

            return convertView;
        }

        class GridCheckedChangeListener implements
                CompoundButton.OnCheckedChangeListener {
            GridCheckedChangeListener() {
            }

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The toggle's state is stored under the position taken from its tag.
                GridAdapter.this.checkedStates.put(
                        (Integer) buttonView.getTag(), isChecked);
                int i = GalleryView.this.gridAdapter.getCheckedItems().size();
            }
        }
    }


    public class AlbumAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<Album> albums;

        public AlbumAdapter(Context context,
                            ArrayList<Album> albums) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.albums = new ArrayList();
            this.albums = albums;
        }

        public int getCount() {
            return albums.size();
        }

        public Album getItem(int position) {
            return this.albums.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.grid_collage_row_album_item, null);
                // A freshly inflated row has no old image to show, so loading is re-enabled.
                loadImages = true;
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            TextView albumName = (TextView) convertView.findViewById(R.id.albumName);
            // Rows are recycled, so both branches must set the background: the selected album uses
            // the primary color and every other album is white.
            if ((albums.get(position)).isSelected()) {
                convertView.setBackgroundResource(R.color.colorPrimary);
            } else {
                convertView.setBackgroundResource(R.color.white);
            }
            // When loading is off, a recycled row keeps whatever thumbnail it showed before, while
            // its name and highlight are still updated.
            if (loadImages)
                Glide.with(this.context).load("file://" + (albums.get(position)).imageUrl).into(imageView);

            albumName.setText((albums.get(position)).albumName);

            return convertView;
        }
    }

    /**
     * albumId holds the MediaStore bucket id, or "first_id" for the all-photos entry.
     */
    public class Album {
        private String albumName;
        private boolean selected;
        public String albumId;
        private String imageUrl;

        public Album() {
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public String getAlbumName() {
            return this.albumName;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }


        public boolean isSelected() {
            return this.selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

    class PhotoItemClickListener implements AdapterView.OnItemClickListener {
        private final Context context;

        PhotoItemClickListener(Context context) {
            this.context = context;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                String url = GalleryView.this.imageUrls.get(position);
                // The add may be refused with a toast once the cap is reached; the count passed on
                // next is the list size either way.
                addElements(url);
                ((GalleryActivity) this.context).onPhotoSelection(mAdapter.getCount());
                // Only a max of 1 completes here on the first accepted tap. With a larger max,
                // paths build up and nothing in this listener returns them.
                if ((mMaxPhotoSelection == 1) && (mAdapter.selectedUrls.size() >= mMaxPhotoSelection)) {
                    Main_Buttons.photos = mAdapter.selectedUrls;
                    Intent result = new Intent();
                    // The same list is also stored in Main_Buttons.photos and passed as
                    // Serializable, which ArrayList is.
                    result.putExtra("multipleimages", (Serializable) mAdapter.selectedUrls);
                    galleryActivity.setResult(Activity.RESULT_OK, result);
                    galleryActivity.finish();
                }
            } catch (Exception e) {
                // Any failure finishes the activity without setting a result.
                e.printStackTrace();
                galleryActivity.finish();
            }
        }
    }


    class GalleryScrollListener implements AbsListView.OnScrollListener {
        GalleryScrollListener() {
        }

        public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {
            // Any scroll state change turns thumbnail loading back on for rows bound afterward.
            loadImages = true;
        }

        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }


    private void addElements(String url) {
        mAdapter.addElements(url);
    }

    private void removeElements(int position) {
        mAdapter.remove(position);
        // The count passed on is taken after the removal, e.g. 2 selected and one removed reports
        // 1.
        mAdapter.notifyDataSetChanged();
        galleryActivity.onPhotoSelection(mAdapter.getCount());
    }

    public void setMultiSelection(boolean isForMultiSelection) {
        this.isForMultiSelection = isForMultiSelection;
    }


    // Selects the "first" album, or else the album holding the most images
    private void fillAlbumFirst() {
        int i = -1;
        int bestIndex = -1;
        int bestCount = 0;
        if (this.mAlbumsList != null) {
            i = 0;
            while (true) {
                // With no "first" album this falls back to the index with the largest count. If
                // every count is 0 or -1, bestIndex stays -1 and nothing is selected.
                if (i >= this.mAlbumsList.size()) {
                    i = bestIndex;
                    break;
                }
                // Whenever any image exists, fillAlbums adds the "first" album, so the loop
                // usually stops at its index before the fallback is reached.
                if (this.mAlbumsList.get(i).getAlbumName().equalsIgnoreCase("first")) {
                    break;
                }
                if (getAlbumImageCount((this.mAlbumsList.get(i)).albumId) > bestCount) {
                    // Each album is queried again here to keep the best count, so one album can
                    // cost two queries.
                    bestCount = getAlbumImageCount((this.mAlbumsList.get(i)).albumId);
                    bestIndex = i;
                }
                ++i;
            }
        }
        if ((i != -1) && (this.listView != null)) {
            this.mAlbumsList.get(i).setSelected(true);
            // The grid is always filled with all photos, whichever album index was chosen above.
            fillGallery("first_id", 1);
            // Posted so the scroll runs after the list has been laid out with its adapter.
            this.listView.post(new FirstAlbumScrollRunnable(i));
        }
    }

    private int getAlbumImageCount(String albumId) {
        Cursor cursor = this.galleryActivity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, "_id"}, "bucket_id=?",
                new String[]{albumId},
                "datetaken DESC");
        // A null cursor gives -1, which can never beat bestCount because bestCount starts at 0.
        if (cursor == null)
            return -1;

        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    class AlbumItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (isAlbumView) {

                refreshAlbumListSelection(position);
                String albumId = mAlbumsList.get(position).albumId;
                // The "first_id" entry uses mode 1 (all photos); any other id uses mode 2 for that
                // bucket.
                fillGallery(albumId, "first_id".equals(albumId) ? 1 : 2);
                // The rebind caused by the selection change happens in a later layout pass, after
                // this flag is cleared, so existing rows keep their thumbnails and only update
                // highlight and name.
                loadImages = false;
            }
        }


    }


    class FirstAlbumScrollRunnable implements Runnable {
        private final int position;

        FirstAlbumScrollRunnable(int position) {
            this.position = position;
        }

        public void run() {
            GalleryView.this.listView.smoothScrollToPosition(this.position);
        }
    }

    class AlbumSelectionScrollRunnable implements Runnable {
        private final int position;

        AlbumSelectionScrollRunnable(int position) {
            this.position = position;
        }

        public void run() {
            // Posted from refreshAlbumListSelection so it runs after the list handles the data
            // change.
            listView.smoothScrollToPosition(this.position);
        }
    }



    /**
     * Clears every flag first so exactly one album stays selected. position must be a valid index.
     */
    private void refreshAlbumListSelection(int position) {
        if ((this.mAlbumsList != null) && (this.mAlbumsList.size() > 0)) {
            int i = 0;
            while (true) {
                if (i >= this.mAlbumsList.size()) {
                    // The selected flag is set only after every flag is cleared, so the tapped
                    // album is the one left highlighted.
                    this.mAlbumsList.get(position).setSelected(true);
                    if (this.albumAdapter != null) {
                        this.albumAdapter.notifyDataSetChanged();
                        this.listView.post(new AlbumSelectionScrollRunnable(position));
                    }

                    return;
                }
                (this.mAlbumsList.get(i)).setSelected(false);
                ++i;
            }
        }
    }


    private ArrayList<String> getGalleryPhotos() {

        ArrayList<String> galleryList = new ArrayList();
        try {

            String[] columns = new String[]{MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media._ID};

            // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
            Cursor allImages = this.galleryActivity.managedQuery(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, MediaStore.Images.Media._ID);


            if ((allImages != null) && (allImages.getCount() > 0)) {

                while (allImages.moveToNext()) {

                    String uri = allImages.getString(allImages
                            .getColumnIndex(MediaStore.MediaColumns.DATA));

                    galleryList.add(uri);

                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The query sorts by ascending _id, so reversing puts the newest-added first: ids 5, 9, 12
        // come back as 12, 9, 5. If an exception is thrown, whatever was collected before it is
        // still reversed and returned.
        Collections.reverse(galleryList);
        return galleryList;

    }


    @Override
    public void onClick(View v) {


    }
}
