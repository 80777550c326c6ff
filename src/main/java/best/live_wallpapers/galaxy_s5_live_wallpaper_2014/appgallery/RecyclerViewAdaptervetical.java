package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.appgallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

// SKELETON (base): replaced by the real class.
public class RecyclerViewAdaptervetical extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public RecyclerViewAdaptervetical(Context context, List<Object> positions, List<Object> items, List<Object> adTypes, ArrayList<String> paths) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
