/*
 * Shows drawable ids in cells sized to a third of the screen width using Glide, gives selected
 * positions a different background, and passes taps to ClickListener. As in the background
 * adapter, the constructor fills static size fields that the static ViewHolder reads to size each
 * card container and the centred image inside it. As a result, the sizes of the most recently
 * built adapter apply to new holders. Selection state comes from SelectableAdapter through
 * isSelected.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import com.bumptech.glide.Glide;

public class GradientSelection_Adapter extends SelectableAdapter<GradientSelection_Adapter.ViewHolder> {

    /**
     * These are static so ViewHolder can read them without a reference to the adapter; every
     * instance overwrites the same values.
     */
    private static int cellWidth,screenWidth;
    private static int cellHeight;
    private final int[] mRecyclerViewItems;
    private ViewHolder.ClickListener clickListener;
    private Gradientselection mContext;
    public GradientSelection_Adapter(ViewHolder.ClickListener clickListener, Gradientselection mContext, final int[] recyclerViewItems,int screenWidth,int cellWidth,int cellHeight) {
        this.screenWidth = screenWidth;
        this.cellHeight= cellHeight;
        this.cellWidth = cellWidth;
        this.clickListener =clickListener;
        this.mContext = mContext;
        this.mRecyclerViewItems = recyclerViewItems;
        // Writes the received cell height to standard output each time an adapter is built.
        System.out.println("wwww...."+cellHeight);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflate a new layout from our XML
        View itemHolder = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.creation_image_item, parent, false);
        return new ViewHolder(itemHolder, clickListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Glide.with(mContext).load(mRecyclerViewItems[position]).into(viewHolder.image);
        // Both branches set a background, so a recycled holder never keeps the highlight from the
        // position it showed before.
        if (isSelected(position)) {
            viewHolder.image.setBackgroundResource(R.drawable.a_gallery_deletedbg);
        }else {
            viewHolder.image.setBackgroundResource(R.drawable.a_gallery_icbg);
        }
    }



    @Override
    public int getItemCount() {
        return mRecyclerViewItems.length;
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView container;
        ImageView  image;
        private final ClickListener clickListener;

        public ViewHolder(View view, ClickListener clickListener) {
            super(view);
            container = (CardView)view.findViewById(R.id.linearr);
            image = (ImageView)view.findViewById(R.id.creation_image);
            // The container is sized only when the layout has a linearr card, and the image is
            // sized only when it has a creation_image view.
            if (container != null) {
                LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The container is a third of the screen wide, and its height adds a third of the
                // spare width. For example, screenWidth 900, cellWidth 250 and cellHeight 150 give 300
                // wide and 166 tall.
                layoutParams.width = screenWidth/3;
                layoutParams.height = (cellHeight + (screenWidth/3 - cellWidth)/3);
                container.setLayoutParams(layoutParams);

            }
            if (image != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The image keeps exactly cellWidth by cellHeight, centred, so the container's extra
                // space shows as a margin around it.
                layoutParams.width = cellWidth ;
                layoutParams.height =cellHeight;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                image.setLayoutParams(layoutParams);
            }

            this.clickListener = clickListener;
            view.setOnClickListener(this);
        }

        /**
         * Passes the clicked item position to the listener.
         */
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Passes the position as it is laid out now, so a tap maps to the item shown at
                // that moment.
                clickListener.onItemClicked(getLayoutPosition());
            }
        }


        /**
         * Callback given to the adapter's constructor and handed to each holder; a null callback
         * makes taps do nothing.
         */
        interface ClickListener {
            void onItemClicked(int position);
        }
    }

}
