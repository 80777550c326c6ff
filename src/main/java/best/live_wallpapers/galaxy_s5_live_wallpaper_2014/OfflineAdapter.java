/*
 * Fills a grid from either a list of bitmaps or an array of drawable ids, chosen by fromBitmaps.
 * Each row inflates one layout that holds both a bare image view and a card with its own image.
 * Binding shows one of them, hides the other, and sizes the shown image to a square of thumbSize.
 * Each constructor fills only one source field, so fromBitmaps must be true with the list and
 * false with the array, because getItemCount and onBindViewHolder read only the matching field.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Bitmap> bitmaps;
    private int[] thumbs;
    boolean fromBitmaps;
    DisplayMetrics displayMetrics;
    int thumbSize;

    public OfflineAdapter(Context context,ArrayList<Bitmap> bitmaps,Boolean fromBitmaps) {
        this.bitmaps = bitmaps;
        this.fromBitmaps = fromBitmaps;
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        // A fifth of the screen width, so a 1080 px wide screen gives 216 px square bitmap
        // thumbnails.
        thumbSize = displayMetrics.widthPixels / 5;

    }

    public OfflineAdapter(Context context, int[] thumbs, Boolean fromBitmaps) {
        this.context = context;
        this.thumbs = thumbs;
        this.fromBitmaps = fromBitmaps;
        displayMetrics = context.getResources().getDisplayMetrics();
        // Half the screen width, so a 1080 px wide screen gives 540 px squares for drawables.
        thumbSize = displayMetrics.widthPixels / 2;
    }

    @Override
    public OfflineAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.square_frame_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OfflineAdapter.MyViewHolder holder, int position) {
        if (fromBitmaps){
            // The sizes are set on every bind and before the image, so a recycled holder always
            // gets the right square.
            holder.bitmapImage.getLayoutParams().width = thumbSize;
            holder.bitmapImage.getLayoutParams().height = thumbSize;
            holder.bitmapImage.setVisibility(View.VISIBLE);
            holder.cardContainer.setVisibility(View.GONE);
            holder.bitmapImage.setImageBitmap(bitmaps.get(position));
        }else {
            holder.bitmapImage.setVisibility(View.GONE);
            holder.cardContainer.setVisibility(View.VISIBLE);
            holder.thumbImage.getLayoutParams().width = thumbSize;
            holder.thumbImage.getLayoutParams().height = thumbSize;
            // thumbnail(0.1f) first shows a tenth-size version while the full drawable loads into
            // the card's image.
            Glide.with(context).load(thumbs[position]).thumbnail(0.1f).into(holder.thumbImage);
        }
    }

    @Override
    public int getItemCount() {
        if (fromBitmaps){
            return bitmaps.size();
        }else {
            return thumbs.length;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbImage,bitmapImage;
        CardView cardContainer;
        MyViewHolder(View view) {
            super(view);
            thumbImage = (ImageView)view.findViewById(R.id.theme_img);
            bitmapImage = (ImageView)view.findViewById(R.id.effectsviewimage_itemrrr);
            cardContainer = (CardView) view.findViewById(R.id.cardview);
        }
    }
}
