/*
 * Lets the user stack the bitmaps shared from Setimages1 into one full-screen layout, pick one
 * overlay at a time from a thumbnail grid, apply and edit gradients on it through a per-overlay
 * Gradienttouchlistener, and save the composed layout as a PNG. onCreate builds one ImageView per
 * bitmap, with index 0 as the fitted background and the rest as overlays, plus one listener per
 * overlay, so touchListeners[k] always pairs with imageViews[k+1]. A tab bar drives panel slides,
 * undo, clear, hide-others and save, and the shared animState field tells onAnimationEnd which
 * panel to hide. Saving runs in an AsyncTask, after which displayInterstitial may show an ad
 * before passActivity opens the share screen or, after back, finishes.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.navigation.ntb.NavigationTabBar;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.share_classes.GalleryShare2;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registered as listener for all eight animations built in onCreate, so one set of callbacks
 * serves every panel slide.
 */
public class SetGradient1 extends Activity implements Animation.AnimationListener {
    /**
     * Set just before displayInterstitial to choose what passActivity does: 1 opens the share
     * screen for the saved file, 901 finishes, and any other value does nothing.
     */
    private int click;
    /**
     * Last toast shown, kept so showAToast can cancel it before showing the next.
     */
    private Toast mToast;
    int screenWidth,screenHeight;
    Animation ltrAnimation,rtlAnimation,ltuAnimation,utlAnimation;
    Animation topLeftInAnimation,bottomLeftInAnimation,originToTopLeftAnimation,originToBottomLeftAnimation;
    RelativeLayout saveLayout,mainImagesLayout,gradientsLayout;
    ImageView selectedGradientView;
    Gradienttouchlistener touchListener;
    GridView imagesGrid,gradientsGrid;
    Gradientsgridadapter gradientsAdapter;
    Imagesgridadapter imagesAdapter;
    /**
     * Index into touchListeners of the overlay being edited; its view is imageViews at
     * selectedIndex+1. Starts at 0, the first overlay.
     */
    int selectedIndex=0;
    /**
     * Grid position of the highlighted thumbnail, or -1 for none; on the first tap it is replaced
     * by the last tile, which the adapter highlights at start.
     */
    private int previousSelectedPosition = -1;
    /**
     * Replaced in onCreate by the list from Setimages1; index 0 is the background and later
     * entries are overlays drawn on top in order.
     */
    ArrayList<Bitmap> bitmaps=new ArrayList<Bitmap>();
    /**
     * Parallel to bitmaps: imageViews[i] shows bitmaps[i] and sits in saveLayout in the same
     * order.
     */
    ArrayList<ImageView> imageViews=new ArrayList<ImageView>();
    /**
     * One listener per overlay, built for bitmaps 1 onward, so entry k belongs to imageViews[k+1].
     */
    ArrayList<Gradienttouchlistener> touchListeners=new ArrayList<Gradienttouchlistener>();
    /**
     * Captured on the UI thread in onPreExecute and written to disk in doInBackground.
     */
    Bitmap savedBitmap;
    ProgressDialog progressDialog;
    /**
     * File chosen by the save task; null after a failed write, which onPostExecute checks.
     */
    File savedFile;
    /**
     * Set by the panel tabs before an animation starts; onAnimationEnd hides the main panel on 1
     * and the gradients panel on 20, while 100 and 101 mark slide-ins and hide nothing.
     */
    int animState=0;
    /**
     * Its parity drives the Hide Others tab: even hides the other overlays, odd shows them all.
     */
    int toggleCount=0;
    /**
     * True until the first thumbnail tap; while true the adapter highlights the last tile.
     */
    boolean firstSelection=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.setgradient);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading");

        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size in pixels, used for the full-screen image views, the grid widths (one ninth)
        // and the tile sizes (one tenth).
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Each animation reports to this activity; because all share onAnimationEnd, animState
        // rather than the animation object decides what happens when one ends.
        ltrAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ltrrr);
        ltrAnimation.setAnimationListener(this);

        ltuAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ltu);
        ltuAnimation.setAnimationListener(this);

        utlAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.utl);
        utlAnimation.setAnimationListener(this);

        rtlAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rtl);
        rtlAnimation.setAnimationListener(this);

        // Pixel translations over 600 ms: this one moves from (-100,-100) to the origin, and the
        // next three go back to the top-left, in from the bottom-left at (-100,100), and back out
        // to the bottom-left.
        topLeftInAnimation = new TranslateAnimation(-100, 0, -100, 0);
        topLeftInAnimation.setDuration(600);
        topLeftInAnimation.setAnimationListener(this);

        originToTopLeftAnimation = new TranslateAnimation(0, -100, 0, -100);
        originToTopLeftAnimation.setDuration(600);
        originToTopLeftAnimation.setAnimationListener(this);

        bottomLeftInAnimation = new TranslateAnimation(-100, 0, 100, 0);
        bottomLeftInAnimation.setDuration(600);
        bottomLeftInAnimation.setAnimationListener(this);

        originToBottomLeftAnimation = new TranslateAnimation(0, -100, 0, 100);
        originToBottomLeftAnimation.setDuration(600);
        originToBottomLeftAnimation.setAnimationListener(this);

        mainImagesLayout = (RelativeLayout)findViewById(R.id.mainimagesll);
        gradientsLayout = (RelativeLayout)findViewById(R.id.gradientsll);
        imagesGrid=(GridView)findViewById(R.id.imagesgrid);
        gradientsGrid=(GridView)findViewById(R.id.gradientsgrid);
        saveLayout=(RelativeLayout)findViewById(R.id.savelayout);


        // Both calls empty the list made by the field initializer; the next line points the field
        // at the list from Setimages1, so that list is not emptied here.
        bitmaps.removeAll(bitmaps);
        bitmaps.clear();

        // The list itself is shared, not copied, so changes to it through either class are seen by
        // both.
        bitmaps=Setimages1.imagebitmaps;
        for (int i=0;i<bitmaps.size();i++)
        {
            // Each view is centred and stretched to the full screen, so all layers in saveLayout
            // line up and the capture covers them all.
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            ImageView img=new ImageView(SetGradient1.this);
            img.setLayoutParams(lp);
            // The id is the bitmap index.
            img.setId(i);
            img.setImageBitmap(bitmaps.get(i));
            img.setAdjustViewBounds(true);
            // Overlays use MATRIX scaling, drawn through the view's image matrix; the background
            // switches to FIT_XY below to fill the screen.
            img.setScaleType(ImageView.ScaleType.MATRIX);
            imageViews.add(img);
            saveLayout.addView(img);
            ViewGroup.LayoutParams imlp=imageViews.get(i).getLayoutParams();
            imlp.width=screenWidth;
            imlp.height=screenHeight;
            imageViews.get(i).setLayoutParams(imlp);

            // Only overlays get a listener; with n bitmaps this makes n-1 listeners, matching the
            // n-1 thumbnails.
            if (i!=0)
            {
                touchListener=new Gradienttouchlistener(SetGradient1.this, bitmaps.get(i));
                touchListeners.add(touchListener);
            }
            else
            {
                imageViews.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
            }

        }

        imagesAdapter = new Imagesgridadapter(SetGradient1.this.getApplicationContext());
        imagesGrid.setCacheColorHint(0);
        imagesGrid.setFastScrollEnabled(false);
        imagesGrid.setScrollingCacheEnabled(false);
        imagesGrid.setAdapter(imagesAdapter);

        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The adapter marks the last tile at start, position bitmaps.size()-2, which
                // equals imageViews.size()-2, so that tile is treated as the previous selection
                // and its highlight is cleared. With 4 bitmaps there are 3 tiles and the last is
                // position 2.
                if(firstSelection) {
                    firstSelection =false;
                    previousSelectedPosition = imageViews.size() - 2;
                }

                // Tapping the highlighted tile again skips the highlight swap but still rebinds
                // the listeners below.
                if( previousSelectedPosition != position){
                    // set to selected position
                    view.setBackgroundColor(Color.parseColor("#7FE8F7"));
                    // getChildAt takes the position among the grid's child views, which start at the
                    // first visible position. A tile scrolled out of view has no child to reset.
                    LinearLayout preImage= (LinearLayout)imagesGrid.getChildAt(previousSelectedPosition - imagesGrid.getFirstVisiblePosition());
                    if(previousSelectedPosition != -1 && preImage != null){
                        preImage.setSelected(false);
                        preImage.setBackgroundColor(Color.parseColor("#00FF4081"));
                    }
                    previousSelectedPosition = position;
                }
                selectedIndex=position;
                // The background never takes touch or click handlers.
                imageViews.get(0).setOnTouchListener(null);
                imageViews.get(0).setOnClickListener(null);
                // Only the overlay for the tapped tile gets its listener: for position 2,
                // imageViews[3] gets touchListeners[2] and every other overlay loses its touch
                // listener. Stacking order is unchanged.
                for(int i=1;i<imageViews.size();i++)
                {
                    if(i-1==position)
                    {
                        imageViews.get(i).setOnTouchListener(touchListeners.get(i-1));
                    }
                    else
                    {
                        imageViews.get(i).setOnTouchListener(null);
                    }
                }

            }
        });

        // Both grids are one ninth of the screen wide while their tiles are one tenth, leaving a
        // margin around each tile.
        ViewGroup.LayoutParams lp =imagesGrid.getLayoutParams();
        lp.width =screenWidth/9;
        imagesGrid.setLayoutParams(lp);

        gradientsAdapter = new Gradientsgridadapter(SetGradient1.this.getApplicationContext());
        gradientsGrid.setCacheColorHint(0);
        gradientsGrid.setFastScrollEnabled(false);
        gradientsGrid.setScrollingCacheEnabled(false);
        gradientsGrid.setAdapter(gradientsAdapter);
        // Empty: gradient taps are handled by each tile's own click listener in
        // Gradientsgridadapter.
        gradientsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Puts gradient 0 on the first overlay at start. Needs at least two bitmaps: with fewer,
        // touchListeners is empty and get(0) throws.
        touchListeners.get(selectedIndex).applyGradient(0);

        ViewGroup.LayoutParams gridlp =gradientsGrid.getLayoutParams();
        gridlp.width =screenWidth/9;
        gradientsGrid.setLayoutParams(gridlp);


        // Tab colours come from a resource array; indices 0 to 4 are read, so it needs at least
        // five entries. The order the models are added fixes the index values handled in
        // onEndTabSelected.
        String[] colors = getResources().getStringArray(R.array.default_preview);
        NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_photo_filter),
                        Color.parseColor(colors[0])
                ).title("Images")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.gradientt),
                        Color.parseColor(colors[1])
                ).title("gradient")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.undo),
                        Color.parseColor(colors[2])
                ).title("Undo")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.clearallgradient),
                        Color.parseColor(colors[3])
                ).title("Clear")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.allinvisible),
                        Color.parseColor(colors[4])
                ).title("Hide Others")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.save),
                        Color.parseColor(colors[2])
                ).title("Save")
                        .build()
        );

        navigationTabBar.setModels(models);

        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {

            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {

            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                model.hideBadge();

                // Index follows the model order: 0 images, 1 gradients, 2 undo, 3 clear, 4 hide
                // others, 5 save.
                switch (index)
                {
                    case 0: //main images panel
                        // More than one view means at least one overlay exists.
                        if (imageViews.size()>1)
                        {
                            // Only one panel shows at a time: the other slides out and is hidden
                            // at once, without going through animState.
                            if (gradientsLayout.getVisibility()==View.VISIBLE)
                            {
                                gradientsLayout.startAnimation(ltrAnimation);
                                gradientsLayout.setVisibility(View.INVISIBLE);
                            }
                            // Works as a toggle: an invisible panel is shown and slides in
                            // (animState 100), a visible one slides out and is hidden when the
                            // animation ends (animState 1).
                            if (mainImagesLayout.getVisibility()==View.INVISIBLE)
                            {
                                animState=100;
                                mainImagesLayout.setVisibility(View.VISIBLE);
                                mainImagesLayout.startAnimation(rtlAnimation);
                            }
                            else
                            {
                                animState=1;
                                mainImagesLayout.startAnimation(ltrAnimation);
                            }

                        }
                        else
                        {
                            showAToast("No Images Added To Apply Gradient");
                        }
                        break;
                    case 1: //gradients panel
                        if (imageViews.size()>1)
                        {
                            if (mainImagesLayout.getVisibility()==View.VISIBLE) {
                                mainImagesLayout.startAnimation(ltrAnimation);
                                mainImagesLayout.setVisibility(View.INVISIBLE);
                            }
                            // Same toggle for the gradients panel, with 101 for the slide-in and
                            // 20 for the slide-out.
                            if (gradientsLayout.getVisibility()==View.INVISIBLE)
                            {
                                animState=101;
                                gradientsLayout.setVisibility(View.VISIBLE);
                                gradientsLayout.startAnimation(rtlAnimation);
                            }
                            else
                            {
                                animState=20;
                                gradientsLayout.startAnimation(ltrAnimation);
                            }
                        }
                        else
                        {
                            showAToast("No Images Added To Apply Gradient");
                        }
                        break;
                    case 2: //UNDO
                        // Undo and clear act only on the overlay currently selected.
                        if (touchListeners.size()>0)
                        {
                            touchListeners.get(selectedIndex).undo();
                        }
                        else
                        {
                            showAToast("No Images Added To Apply Gradient");
                        }
                        break;
                    case 3: //clear all
                        if (touchListeners.size()>0)
                        {
                            // Any exception from clearAll is printed and ignored, so the tab stays
                            // usable.
                            try {
                                touchListeners.get(selectedIndex).clearAll();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            showAToast("No Images Added To Apply Gradient");
                        }
                        break;
                    case 4: //hide others
                        if (imageViews.size()>1)
                        {
                            // Index 0 is never touched, so the background stays. Example: with
                            // selectedIndex 1, imageViews[2] stays and the other overlays hide;
                            // the next tap shows all of them again.
                            if (toggleCount % 2==0)
                            {
                                for (int i = 1;i<imageViews.size();i++) {
                                    if(i != selectedIndex+1){
                                        imageViews.get(i).setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                            else
                            {
                                for (int i = 1;i<imageViews.size();i++) {
                                    imageViews.get(i).setVisibility(View.VISIBLE);
                                }
                            }
                            toggleCount=toggleCount+1;
                        }
                        else
                        {
                            showAToast("No Images Added To Apply Gradient");
                        }
                        break;
                    case 5: //save
                        // A new task is made each time, since an AsyncTask instance can run only
                        // once.
                        new SaveimageTask().execute();
                        break;
                }

            }
        });

    }

    /**
     * Cancels the previous toast first so rapid taps replace the message instead of queuing
     * several.
     */
    public void showAToast(String message) {

        if (mToast != null) mToast.cancel();

        mToast = Toast
                .makeText(SetGradient1.this,
                        message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Runs for every animation this activity listens to, including slide-ins and the panel being
     * pushed out; only animState 1 and 20 hide a panel here.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        if (animState==1){
            mainImagesLayout.setVisibility(View.INVISIBLE);
        }

        if (animState==20){
            gradientsLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Lists the overlays only: the count is bitmaps.size()-1 and tile p shows bitmap p+1 labelled
     * p+1, so a tile position equals its touchListeners index.
     */
    public class Imagesgridadapter extends BaseAdapter {


        Imagesgridadapter(Context c) {

        }

        @Override
        public int getCount() {
            return bitmaps.size()-1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call; convertView is not reused.
            View rowView = getLayoutInflater().inflate(
                    R.layout.listitemview, null);

            ImageView tile = (ImageView)rowView.findViewById(R.id.imageselect);
            TextView indexText=(TextView)rowView.findViewById(R.id.texteee);

            indexText.setVisibility(View.VISIBLE);
            tile.setImageBitmap(bitmaps.get(position+1));
            indexText.setText((position+1)+"");
            
            ViewGroup.LayoutParams lp = tile.getLayoutParams();
            // Square tiles one tenth of the screen width.
            lp.width = screenWidth/10;
            lp.height = screenWidth/10;
            tile.setLayoutParams(lp);

            // Until the first tap, the last tile, at position bitmaps.size()-2, is drawn
            // highlighted.
            if(firstSelection) {
                if(position == (bitmaps.size()-2))

                    rowView.setBackgroundColor(Color.parseColor("#7FE8F7"));
            }
            return rowView;
        }

    }

    /**
     * Shows one tile per entry in gradientResources; a tile's position is the value passed to
     * applyGradient.
     */
    public class Gradientsgridadapter extends BaseAdapter {


        Gradientsgridadapter(Context c) {

        }

        @Override
        public int getCount() {
            return gradientResources.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = getLayoutInflater().inflate(
                    R.layout.listitemview, null);

            final ImageView tile = (ImageView)rowView.findViewById(R.id.imageselect);
            TextView indexText=(TextView)rowView.findViewById(R.id.texteee);

            // The index label is hidden for gradient tiles.
            indexText.setVisibility(View.INVISIBLE);
            tile.setImageResource(gradientResources[position]);

            ViewGroup.LayoutParams lp = tile.getLayoutParams();
            lp.width = screenWidth/10;
            lp.height = screenWidth/10;
            tile.setLayoutParams(lp);

            // The choice is handled on the tile itself: it un-highlights the previous tile,
            // applies gradient position to the selected overlay, then highlights and remembers
            // this tile.
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedGradientView!=null) {
                        selectedGradientView.setBackgroundColor(Color.WHITE);
                    }
                    touchListeners.get(selectedIndex).applyGradient(position);
                    tile.setBackgroundColor(Color.parseColor("#7FE8F7"));
                    selectedGradientView = tile;
                }
            });

            return rowView;
        }

    }

    /**
     * Thirteen drawables, eight linear gradients then five radial ones, in the order the gradient
     * tiles show them.
     */
    int[] gradientResources={R.drawable.lineargradient1,R.drawable.lineargradient2,R.drawable.lineargradient3,
            R.drawable.lineargradient4,R.drawable.lineargradient5,R.drawable.lineargradient6,R.drawable.lineargradient7,
            R.drawable.lineargradient8,R.drawable.radial1,R.drawable.radial2,R.drawable.radial3,R.drawable.radial4,R.drawable.radial5};



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 333 carries a gradient position in the "position" extra (0 if absent),
        // applied to the selected overlay; resultCode is not checked.
        if (requestCode==333 && data!=null)
        {
            int selectedPosition=data.getIntExtra("position",0);
            touchListeners.get(selectedIndex).applyGradient(selectedPosition);
        }

    }

    /**
     * Shows a progress dialog and captures the layout on the UI thread, writes the PNG in the
     * background, then back on the UI thread either reports a failure or moves on to the ad and
     * share flow.
     */
    private class SaveimageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
            // The view is captured here, on the UI thread. The drawing cache is copied before the
            // cache is turned off, so the saved bitmap keeps the composed background plus overlays.
            saveLayout.setDrawingCacheEnabled(true);
            savedBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
            saveLayout.setDrawingCacheEnabled(false);
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Saves under Shimmer_effects/blending on external storage; mkdirs changes nothing
            // when the folder already exists.
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + "/Shimmer_effects/blending/");
            dir.mkdirs();
            // The name uses a random number from 0 to 9999. A clash draws again, so an earlier
            // save is never replaced.
            String fileName = "Image-" + new Random().nextInt(10000) + ".png";
            savedFile = new File(dir, fileName);
            while (savedFile.exists())
                savedFile = new File(dir, "Image-" + new Random().nextInt(10000) + ".png");

            if (savedFile.exists())
                savedFile.delete();
            try (FileOutputStream out = new FileOutputStream(savedFile)) {
                // PNG is lossless, so the quality value is ignored.
                savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is scanned or shared; onPostExecute tells the user.
                savedFile = null;
                return null;
            }

            // Asks the media scanner to index the new file so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(
                    SetGradient1.this,
                    new String[]{savedFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    }
            );
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after doInBackground, so savedFile holds the value the
            // background step left.
            progressDialog.dismiss();
            if (savedFile == null) {
                showAToast("Could not save the image");
                return;
            }
            // Marks the share path for passActivity.
            click=1;
            displayInterstitial();
        }
    }

    /**
     * Does not call the superclass; the activity finishes through passActivity with click 901,
     * possibly after an ad closes.
     */
    @Override
    public void onBackPressed() {
        click=901;
        displayInterstitial();
    }


    /**
     * When an ad is shown, passActivity runs from onAdClosed; otherwise it runs at once, so the
     * click value set by the caller is acted on either way.
     */
    private void displayInterstitial() {

        if (MainActivity.interstitial!=null)
        {
            // The close listener is replaced on each call, so it acts on this activity's click.
            // After a close it counts the ad, restarts the shared timer and loads the next ad
            // before moving on.
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount++;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest);

                    passActivity();
                }
            });
        }

        // An ad is eligible only before the timer completes while none has been shown, or after it
        // completes once at least one has; other states, a null ad and an unloaded ad go straight
        // to passActivity.
        if((MainActivity.timeCompleted==false && MainActivity.adCount==0) || (MainActivity.timeCompleted==true && MainActivity.adCount>0))
        {
            if (MainActivity.interstitial != null) {
                if (MainActivity.interstitial.isLoaded()) {
                    MainActivity.interstitial.show();
                } else {
                    passActivity();
                }

            } else {
                passActivity();
            }
        }
        else{
            passActivity();
        }
    }

    /**
     * Acts on click: 1 shares the saved file, 901 finishes, and other values do nothing.
     */
    private void passActivity() {
        switch (click) {

            case 1:
                Intent i = new Intent(SetGradient1.this, GalleryShare2.class);
                Uri uri;
                // On API 23 and up the file goes out as a content URI from the FileProvider
                // authority; older versions use a file URI.
                if (Build.VERSION.SDK_INT > 22) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.galaxy_s5_live_wallpaper_2014.fileprovider", savedFile);
                } else {
                    uri = Uri.fromFile(savedFile);
                }

                // Grants read and write on the URI to each package that resolves the intent; for
                // this explicit intent that is the package of its target activity.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // The receiver gets the URI as a string under "uripath".
                i.putExtra("uripath", uri.toString());
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // Only a hint to the runtime to collect garbage after the new screen starts.
                System.gc();
                Runtime.getRuntime().gc();
                break;

            case 901:

                finish();
                break;
        }
    }





}
