/*
 * Binds a grid that mixes image tiles and native ads from parallel lists indexed by adapter
 * position. getItemViewType picks the holder by whether items holds a String. Image holders load
 * paths.get(positions.get(position)) through Glide into a square of half the screen width. Ad
 * holders are bare FrameLayouts that are emptied and refilled on every bind with a content ad
 * view, an app-install ad view, or an invisible placeholder, as adTypes chooses. getItemCount
 * reads only items, so positions and adTypes must be at least as long as items.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.appgallery;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Online grid of AppGallery. The three lists share indices: items holds a file path for an image
 * and null or a loaded native ad for an ad slot, adTypes tells the slot's ad (1 content, 0 app
 * install, 200 not filled) and positions the image's index in paths.
 */
public class RecyclerViewAdaptervetical extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int IMAGE_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;
    /**
     * Used for resources, layout inflation and Glide in onBindViewHolder.
     */
    private Context context;
    /**
     * The constructor stores these lists as given, so the caller's later edits show up once it
     * notifies the adapter.
     */
    private List<Object> positions;
    private List<Object> items;
    private List<Object> adTypes;
    private ArrayList<String> paths;

    /**
     * Holder for the square_frame_item layout: the picture and the card around it.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_item;
        public CardView cardView;
        public ImageViewHolder(View view) {
            super(view);
            image_item = (ImageView) view.findViewById(R.id.theme_img);
            cardView = (CardView) view.findViewById(R.id.cardview);
        }
    }

    /**
     * The holder's root view is the FrameLayout itself, and the ad view inside it is replaced on
     * every bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adFrame;
        public AdViewHolder(FrameLayout view) {
            super(view);
            adFrame = view;
        }
    }

    public RecyclerViewAdaptervetical(Context context, List<Object> positions, List<Object> items,
                                      List<Object> adTypes, ArrayList<String> paths) {
        this.context = context;
        this.positions = positions;
        this.items = items;
        this.adTypes = adTypes;
        this.paths = paths;
    }

    @Override
    public int getItemViewType(int position) {
        // Image entries are path strings. An ad slot holds null until an ad fills it.
        return items.get(position) instanceof String ? IMAGE_VIEW_TYPE : AD_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_VIEW_TYPE) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            // Full width so the ad spans its grid cell; the height follows whichever ad layout is
            // put in the frame.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdViewHolder(frame);
        }
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.square_frame_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the data at this position, not from the holder's class. The cast
        // below relies on onCreateViewHolder having made the matching holder.
        if (getItemViewType(position) == IMAGE_VIEW_TYPE) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Square tiles at half the screen width, as in OfflineAdapter22.
            int tileSize = (int) (displayMetrics.widthPixels / 2.0);
            // Set on every bind because holders are recycled. Example: a 1080 px wide screen gives
            // a 540 by 540 tile.
            imageHolder.image_item.getLayoutParams().width = tileSize;
            imageHolder.image_item.getLayoutParams().height = tileSize;
            // Made visible on every bind, so a recycled holder always shows its card.
            imageHolder.cardView.setVisibility(View.VISIBLE);
            // The entry in positions must be an Integer index into paths. For example, if
            // positions.get(3) is 2, paths.get(2) is loaded.
            String path = paths.get((Integer) positions.get(position));
            // thumbnail(0.5f) shows a half-size version first, and the R.anim.z_1 animation runs
            // when the image is set.
            Glide.with(context).load(path).thumbnail(0.5f).animate(R.anim.z_1).into(imageHolder.image_item);
            return;
        }
        FrameLayout adFrame = ((AdViewHolder) holder).adFrame;
        // A recycled frame may still hold an earlier ad.
        adFrame.removeAllViews();
        // Entries are Integer or null, and null falls through to the unfilled placeholder.
        Object adType = adTypes.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (adType != null && (Integer) adType == 1) {
            NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.ad_content, adFrame, false);
            // adTypes 1 requires items at this position to hold a NativeContentAd, or the cast
            // throws ClassCastException.
            populateContentAdView((NativeContentAd) items.get(position), adView);
            adFrame.addView(adView);
        } else if (adType != null && (Integer) adType == 0) {
            NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install, adFrame, false);
            // adTypes 0 likewise requires a NativeAppInstallAd in items.
            populateAppInstallAdView((NativeAppInstallAd) items.get(position), adView);
            adFrame.addView(adView);
        } else {
            // Not filled (200): an invisible content layout keeps the slot's space, so the grid
            // does not shift when an ad arrives, and shows nothing to tap.
            View emptyView = inflater.inflate(R.layout.ad_content, adFrame, false);
            emptyView.setVisibility(View.INVISIBLE);
            adFrame.addView(emptyView);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from items alone; the other lists are read at the same positions.
        return items.size();
    }

    /**
     * Asset views are registered first, and setNativeAd is called last, as in Creation_Main.
     */
    private void populateAppInstallAdView(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        // Each set…View call tells the ad view which child shows which asset, before the text and
        // images are filled in.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        // The ad may come with no images; only the first one is shown.
        List<NativeAd.Image> images = appInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // INVISIBLE rather than GONE keeps the layout's spacing when there is no price.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }
        // A missing rating hides the stars but keeps their space.
        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Runs after the views are filled, so the ad view is tied to an ad that is already drawn.
        adView.setNativeAd(appInstallAd);
    }

    /**
     * Same steps as populateAppInstallAdView, with a logo and an advertiser in place of icon,
     * price and stars.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // The logo is optional; when it is null, the view stays in the layout but is hidden.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Binds the filled content view to its ad as the last step, as in the app-install case.
        adView.setNativeAd(nativeContentAd);
    }
}
