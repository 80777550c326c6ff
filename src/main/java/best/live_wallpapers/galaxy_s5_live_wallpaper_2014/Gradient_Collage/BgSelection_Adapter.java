/*
 * Binds each drawable id in the given array to a grid cell with Glide and sends taps back through
 * ClickListener with the cell's layout position. The constructor stores the screen and cell sizes
 * in static fields, which the static ViewHolder reads when it sizes each image. So an adapter must
 * be built before its holders, and the latest adapter's sizes apply to every holder made after it.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import com.bumptech.glide.Glide;

public class BgSelection_Adapter extends SelectableAdapter<BgSelection_Adapter.ViewHolder> {

    /**
     * These are static so the static nested ViewHolder can read them; every instance of this
     * adapter shares and overwrites the same values.
     */
    private static int cellWidth,screenWidth;
    private static int cellHeight;
    private final int[] mRecyclerViewItems;
    private ViewHolder.ClickListener clickListener;
    private BgSelection mContext;
    public BgSelection_Adapter(ViewHolder.ClickListener clickListener, BgSelection mContext, final int[] recyclerViewItems,int screenWidth,int cellWidth,int cellHeight) {
        this.screenWidth = screenWidth;
        this.cellHeight= cellHeight;
        this.cellWidth = cellWidth;
        this.clickListener =clickListener;
        this.mContext = mContext;
        this.mRecyclerViewItems = recyclerViewItems;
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
        // Loading through Glide with the activity ties each request to the activity's lifecycle;
        // the position indexes the array directly, since getItemCount is the array length.
        Glide.with(mContext).load(mRecyclerViewItems[position]).into(viewHolder.imageView);

    }



    @Override
    public int getItemCount() {
        return mRecyclerViewItems.length;
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        ImageView  imageView;
        private final BgSelection_Adapter.ViewHolder.ClickListener clickListener;

        public ViewHolder(View view, ClickListener clickListener) {
            super(view);
            cardView = (CardView)view.findViewById(R.id.linearr);
            imageView = (ImageView)view.findViewById(R.id.creation_image);
            // Without a creation_image view, the holder keeps the sizes from the layout itself.
            if (imageView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = screenWidth/2;
                // Height adds half the spare width over cellWidth. For example, screenWidth 1080,
                // cellWidth 490 and cellHeight 294 give a 540 px wide, 319 px tall image.
                layoutParams.height = (cellHeight + (screenWidth/2 - cellWidth)/2);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(layoutParams);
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
                // getLayoutPosition gives the position as currently laid out, which BgSelection
                // uses to choose between the gallery tile at 0 and a gradient.
                clickListener.onItemClicked(getLayoutPosition());
            }
        }


        /**
         * Implemented by BgSelection, which receives every tap; a null listener makes taps do
         * nothing.
         */
        interface ClickListener {
            void onItemClicked(int position);
        }
    }

}
