/*
 * RecyclerView adapter that shows square image tiles loaded through Glide. The images come either
 * from a list of path strings or from an int array, depending on the ispaths flag given to the
 * constructor. Each constructor sets only its own source, and getItemCount and onBindViewHolder
 * read whichever source ispaths selects. Tiles are half the screen width, so two fit across.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.appgallery;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OfflineAdapter22 extends RecyclerView.Adapter<OfflineAdapter22.MyViewHolder> {
    private ArrayList<String> paths;
    private Context context;
    private boolean ispaths;
    /**
     * Used only when ispaths is false. Glide loads each int as a resource id.
     */
    private int thumbs[];
    DisplayMetrics displayMetrics;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_item;
        public CardView cardView;
        public MyViewHolder(View view) {
            super(view);
            image_item = (ImageView) view.findViewById(R.id.theme_img);
            cardView = (CardView) view.findViewById(R.id.cardview);
        }
    }
    /**
     * This constructor sets only paths, so ispaths must be true here.
     */
    public OfflineAdapter22(Context context, ArrayList<String> paths, boolean ispaths) {
        this.paths = paths;
        this.context = context;
        this.ispaths = ispaths;
    }
    public OfflineAdapter22(Context context, boolean ispaths ,int thumbs[]) {
        this.context = context;
        this.ispaths = ispaths;
        this.thumbs =thumbs;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.square_frame_item, parent, false);

        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        displayMetrics = context.getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen gives 540 px tiles, set as both width and height.
        int tileSize = (int) (displayMetrics.widthPixels / 2.0);
        holder.image_item.getLayoutParams().width = tileSize;
        holder.image_item.getLayoutParams().height =tileSize;
        if (ispaths) {
            // The card is made visible only on the path branch, so recycled holders keep whatever
            // visibility they had before.
            holder.cardView.setVisibility(View.VISIBLE);
            Glide.with(context).load(paths.get(position)).thumbnail(0.5f).animate(R.anim.z_1).into(holder.image_item);
        } else {
            Glide.with(context).load(thumbs[position]).thumbnail(0.5f).animate(R.anim.z_1).into(holder.image_item);
        }
    }
    @Override
    public int getItemCount() {
        // Counts the same source that onBindViewHolder indexes, so positions stay in range.
        if (ispaths)
            return paths.size();
        else
            return thumbs.length;
    }
}
