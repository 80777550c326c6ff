/*
 * Shows a two-column grid of images saved in one of three folders on external storage, chosen by
 * the "gallerytype" extra, and opens a tapped image in GalleryShare2. The network state read once
 * in onCreate fixes the mode for the activity's life. Online, the image paths are mixed with
 * native ad slots at every seventh position, a chain of AdLoader requests fills those slots, and a
 * tap may first show MainActivity's interstitial. Offline, a plain adapter shows the paths.
 * getData rebuilds the three parallel item lists on the main thread, and it runs again when
 * GalleryShare2 reports a deletion.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.appgallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.RecyclerItemClickListener;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes.GalleryShare2;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppGallery extends AppCompatActivity {
    /**
     * Spacing of ad slots: a slot sits at each position p where (p+1) % 7 == 0, that is 6, 13, 20
     * and so on. The click mapping and loadNativeExpressAd's stride both use this spacing.
     */
    public static final int ITEMS_PER_AD = 7;
    private RecyclerView mRecyclerView;
    /**
     * Three parallel lists indexed by grid position: the image path or loaded ad object here, the
     * ad kind in mRecyclerViewItems_adtype, and an index or marker in
     * mRecyclerViewItems_positions. Every insert or clear must touch all three so that their
     * indices stay aligned.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    private List<Object> mRecyclerViewItems_adtype = new ArrayList<>();
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();
    /**
     * Absolute file paths of the saved images, with no ad slots. Click positions are mapped back
     * into this list.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Captured once in onCreate and never refreshed. Both onCreate and getData's onPostExecute
     * test it the same way, so each only touches the adapter that was actually created.
     */
    private NetworkInfo netInfo;
    // Raised by each reload, so ad callbacks of an earlier load are dropped.
    private int adLoadGeneration;
    RecyclerViewAdaptervetical verticalAdapter;
    OfflineAdapter22 offlineAdapter;

    private TextView toolbarText;
    private ImageView no_images;
    private TextView loading_text;
    private ProgressBar progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appgallery);
        progress = (ProgressBar) findViewById(R.id.progress);
        loading_text = (TextView) findViewById(R.id.loading_text);
        toolbarText = (TextView) findViewById(R.id.toolbarText1);
        no_images = (ImageView) findViewById(R.id.no_images);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = cm.getActiveNetworkInfo();
        // execute runs onPreExecute at once, but onPostExecute is posted to the main thread. It
        // therefore runs only after onCreate returns, when the adapter below already exists.
        new getData().execute();
        // Fills paths now so the adapter starts with data; onPostExecute clears it and loads it
        // again anyway.
        getFromSdcard();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            mRecyclerView.setHasFixedSize(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            verticalAdapter = new RecyclerViewAdaptervetical(this,
                    mRecyclerViewItems_positions, mRecyclerViewItems, mRecyclerViewItems_adtype,paths);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 takes one of the two columns and type 1 spans the whole row.
                    switch(verticalAdapter.getItemViewType(position)){
                        case 0:
                            return 1;

                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(verticalAdapter);
            mRecyclerView.addOnItemTouchListener
                    (new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // Taps on ad slots (6, 13, 20...) do nothing.
                            if (position == 6 || ((position+1)% ITEMS_PER_AD==0)) {

                            } else {
                                // Subtracts the number of ad slots before the tapped position. For
                                // position 14 this gives 14 - 15/7 = 12, the thirteenth image,
                                // because slots 6 and 13 come before it.
                                position = position - ((position+1)/ ITEMS_PER_AD);
                                //  position is set with the help of this formula,
                                //  so user will be able to manage item outclicks when Native ads are Showing

                                displayInterstitial(position);
                            }
                        }
                    }));
        }
        else {
            // The offline grid has no ad slots, so a tapped position is used directly as an index
            // into paths.
            offlineAdapter = new OfflineAdapter22(this,paths,true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(offlineAdapter);
            mRecyclerView.addOnItemTouchListener
                    (new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // Same steps as passActivity, with the grid position used directly as
                            // the paths index.
                            Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
                            File scanfile = new File(paths.get(position));
                            Uri contentUri;
                            if(Build.VERSION.SDK_INT>22) {
                                contentUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.galaxy_s5_live_wallpaper_2014.fileprovider", scanfile);
                            }
                            else{
                                contentUri = Uri.fromFile(scanfile);
                            }
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            intent.putExtra("uripath",contentUri.toString());
                            intent.putExtra("delete", true);
                            intent.putExtra("filepath", paths.get(position));
                            startActivityForResult(intent, 101);
                            overridePendingTransition(R.anim.left_in,R.anim.right_out);
                        }
                    }));
        }
    }

    public void getFromSdcard()
    {
        // Empties paths before scanning again so that a reload does not duplicate entries.
        paths.removeAll(paths);
        paths.clear();
        File sdCardRoot = null;
        // gallerytype defaults to 1 (Glitter) when the extra is absent; 2 chooses Shimmer and 3
        // chooses Blending.
        if (getIntent().getIntExtra("gallerytype", 1) == 2) {
            toolbarText.setText("Shimmer");
            sdCardRoot = new File(Environment.getExternalStorageDirectory(), "/Shimmer_effects/shimmer/");
        }
        else if(getIntent().getIntExtra("gallerytype",1)==1){
            toolbarText.setText("Glitter");
            sdCardRoot = new File(Environment.getExternalStorageDirectory(), "/Shimmer_effects/glitter/");
        }
        if (getIntent().getIntExtra("gallerytype",1)==3){
            toolbarText.setText("Blending");
            sdCardRoot = new File(Environment.getExternalStorageDirectory(), "/Shimmer_effects/blending/");
        }
        // Creates the folder on first use, so an existing but empty folder yields an empty array
        // rather than null.
        sdCardRoot.mkdirs();
        File[] array = sdCardRoot.listFiles();
        // Only an existing, empty folder shows the no-images marker and toast. If listFiles
        // returns null and the path is not a directory, neither branch runs and paths stays empty
        // with no message.
        if(array!=null && array.length==0){

            no_images.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(),"No Saved Images",Toast.LENGTH_SHORT).show();

        }

        else if(sdCardRoot.isDirectory()){
            // listFiles gives no guaranteed order, so the grid follows whatever order the file
            // system returns.
            for (File f : sdCardRoot.listFiles()) {
                paths.add(f.getAbsolutePath());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after finishing so that leaving the screen uses a fade instead of the default
        // transition.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }




    /**
     * Add native express ads to the items list.
     */
    private void addNativeExpressAds() {
        // Loop through the items array and place a new Native Express ad in every ith position in
        // the items List.
        int additional = (int) ((paths.size()*1.0)/6) - 2;

        // additional is floor(n/6) - 2 for n images, and the loop bound grows with each insert
        // into mRecyclerViewItems. For n = 20, additional = 1 and slots go in at 6 (size 21), 13
        // (size 22) and 20 (size 23), then i = 27 stops. Exactly six images get no slot. For n =
        // 7, additional = -1, yet 6 <= 6 still inserts one slot.
        for (int i = 6; i <= mRecyclerViewItems.size(); i += 7) {
            if (i <= paths.size()+additional && paths.size()!=6) {
                // Each slot inserts a placeholder into all three lists at the same index: marker
                // 1000, a null item and ad type 200. A failed load leaves these values in place.
                mRecyclerViewItems_positions.add(i, 1000);
                mRecyclerViewItems.add(i,null);
                mRecyclerViewItems_adtype.add(i,200);
            }
        }
    }



    /**
     * Sets up and loads the Native Express ads.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Raising the generation makes callbacks from any earlier chain return early. Without it,
        // a reload after a deletion could write old ads into the rebuilt lists.
        adLoadGeneration++;
        // Wait until the RecyclerView has been laid out before loading the first ad.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Starts the chain at the first slot, index 6.
                loadNativeExpressAd(ITEMS_PER_AD-1);
            }
        });
    }
    /**
     * Begins loading the next Native Express ad.
     */
    private void loadNativeExpressAd(final int index) {

        // Ends the chain once the index passes the end of the list, so the number of requests
        // follows the list size.
        if (index >= mRecyclerViewItems.size()) {
            return;
        }
        // Captured per request so each callback can compare it with the current generation.
        final int generation = adLoadGeneration;

        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id))
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        if (generation != adLoadGeneration) return;
                        // Show the ad.
                        mRecyclerViewItems.set(index, contentAd);
                        // Ad type 1 marks a content ad and 0 an app-install ad; notifyItemChanged
                        // redraws only this cell.
                        mRecyclerViewItems_adtype.set(index,1);
                        verticalAdapter.notifyItemChanged(index);
                        Log.e("success content...vert",""+ITEMS_PER_AD);
                        // Requests run one after another: the slot seven positions on is requested
                        // only after this one has loaded or failed.
                        loadNativeExpressAd(index + ITEMS_PER_AD);

                    }
                }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        if (generation != adLoadGeneration) return;
                        mRecyclerViewItems.set(index, appInstallAd);
                        mRecyclerViewItems_adtype.set(index,0);
                        verticalAdapter.notifyItemChanged(index);
                        loadNativeExpressAd(index + ITEMS_PER_AD);
                        Log.e("success insta...vert",""+ITEMS_PER_AD);

                    }
                })


                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (generation != adLoadGeneration) return;
                        Log.e("fail...vert",""+index);
                        // A failure keeps the placeholder but still moves on, so one failed slot
                        // does not stop the later ones.
                        loadNativeExpressAd(index + ITEMS_PER_AD);
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }



    /**
     * Does no background work; what it provides is ordering. onPreExecute shows the loading views
     * at once, and onPostExecute rebuilds the grid on the main thread after the current onCreate
     * or onActivityResult has finished.
     */
    private class getData extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            loading_text.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Clears in place, so the list objects handed to the adapters in onCreate remain the
            // same objects that are refilled here.
            mRecyclerViewItems.clear();
            mRecyclerViewItems_adtype.clear();
            mRecyclerViewItems_positions.clear();
            paths.clear();

            getFromSdcard();


            progress.setVisibility(View.INVISIBLE);
            loading_text.setVisibility(View.INVISIBLE);

            System.out.println("aaaa Post " + paths.size());

            // Images go in first and ad placeholders are inserted between them afterwards, because
            // addNativeExpressAds bounds its loop by the current list size.
            addImages();

            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                addNativeExpressAds();
                setUpAndLoadNativeExpressAds();
                verticalAdapter.notifyDataSetChanged();
            }
            else{
                offlineAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Appends one entry per path to each parallel list: the index itself as the position, the path
     * as the item, and a null ad type for an image cell. Before any ads are inserted, list indices
     * equal paths indices.
     */
    private void addImages()
    {
        for(int i=0;i<paths.size();i++) {
            mRecyclerViewItems_positions.add(i,i);
            mRecyclerViewItems.add(paths.get(i));
            mRecyclerViewItems_adtype.add(null);
        }

    }

    public  static int value=0;


    /**
     * index is already a paths index, with the ad slots taken out.
     */
    private void displayInterstitial(final int index) {
        if (MainActivity.interstitial!= null) {
            // The listener is replaced on every tap, so closing the ad opens the latest tapped
            // image. Closing also raises adCount, restarts MainActivity's countdown timer and
            // requests the next interstitial.
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    MainActivity.adCount++;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity(index);

                }
                });

        }

        // The interstitial is shown only when timeCompleted is false and adCount is zero, or when
        // timeCompleted is true and adCount is positive. Otherwise, or when no ad is loaded, the
        // image opens straight away; when the ad is shown, passActivity runs later from
        // onAdClosed.
        if ((!MainActivity.timeCompleted && MainActivity.adCount == 0)
                ||
                MainActivity.timeCompleted && MainActivity.adCount > 0)
        {

            if (MainActivity.interstitial != null) {
                if (MainActivity.interstitial.isLoaded()) {
                    MainActivity.interstitial.show();
                } else {
                    passActivity(index);
                }

            } else {
                passActivity(index);
            }
        }
        else{
            passActivity(index);
        }


    }



    private void passActivity(int index){

        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        File scanfile = new File(paths.get(index));
        Uri contentUri;
        // Above API 22 the file is shared as a content URI through the FileProvider authority;
        // older versions pass a plain file URI.
        if(Build.VERSION.SDK_INT>22) {
            contentUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.galaxy_s5_live_wallpaper_2014.fileprovider", scanfile);
        }
        else{
            contentUri = Uri.fromFile(scanfile);
        }
        // Read and write access is granted to each package that resolves this intent, which names
        // GalleryShare2 directly, so that activity can open the URI.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // GalleryShare2 receives the URI string, the delete flag and the raw path. Request code
        // 101 routes its answer back to onActivityResult.
        intent.putExtra("uripath",contentUri.toString());
        intent.putExtra("delete", true);
        intent.putExtra("filepath", paths.get(index));
        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.left_in,R.anim.right_out);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Compares resultCode, not requestCode, with 101. GalleryShare2 must therefore return 101
        // as its result code, along with a true "deleted" extra, for the gallery to reload.
        if(resultCode==101 && data!=null){

            boolean deleted = data.getBooleanExtra("deleted",false);
            if(deleted){

                // Runs the full rebuild again; when online, this also restarts the ad chain under
                // a new generation.
                new getData().execute();

            }
        }


    }
}
