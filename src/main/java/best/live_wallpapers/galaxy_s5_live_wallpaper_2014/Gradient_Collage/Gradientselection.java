/*
 * Shows the thirteen gradient drawables in a three-column grid and returns the index of the tapped
 * one to the caller. onCreate sizes the tiles from the screen width and builds
 * GradientSelection_Adapter with this activity as its ClickListener. onItemClicked then marks the
 * tile, sets RESULT_OK with the index as the "position" extra and closes the screen, so the index
 * must stay in step with the array order below.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.Gradient_Collage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

/**
 * Grid of the blend gradients. The tapped index goes back as the "position" extra, which
 * SetGradient1 applies as the gradient number (request 333).
 */
public class Gradientselection extends Activity implements GradientSelection_Adapter.ViewHolder.ClickListener {
    /**
     * Same order as SetGradient1.gradientResources: 0 to 7 are linear, 8 to 12 are radial.
     */
    int[] gradientResources = {R.drawable.lineargradient1, R.drawable.lineargradient2, R.drawable.lineargradient3,
            R.drawable.lineargradient4, R.drawable.lineargradient5, R.drawable.lineargradient6, R.drawable.lineargradient7,
            R.drawable.lineargradient8, R.drawable.radial1, R.drawable.radial2, R.drawable.radial3, R.drawable.radial4, R.drawable.radial5};
    /**
     * Kept as a field so that onItemClicked can mark the tapped tile on the same adapter before
     * the screen closes.
     */
    GradientSelection_Adapter gridAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gradients);

        // Real pixel width of the default display. For example, 1080 px gives cellWidth (int)
        // (1080 / 3.3) = 327 px.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Three square tiles a row; the adapter spreads the spare third-width around each tile.
        int cellWidth = (int) (width / 3.3);

        TextView headerText = (TextView) findViewById(R.id.textiddd);
        headerText.setText("Choose Gradient");
        RecyclerView grid = (RecyclerView) findViewById(R.id.grid);
        grid.setHasFixedSize(true);
        // The column count of 3 matches the tile size computed above.
        grid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // cellWidth is passed twice, as tile width and tile height, next to the full screen width.
        gridAdapter = new GradientSelection_Adapter(this, this, gradientResources, width, cellWidth, cellWidth);
        grid.setAdapter(gridAdapter);
    }

    @Override
    public void onItemClicked(int position) {
        gridAdapter.toggleSelection(position);
        // An Intent with no target class only carries the result back to the activity that started
        // this one.
        Intent data = new Intent();
        data.putExtra("position", position);
        // The position runs from 0 to 12 and indexes gradientResources directly.
        setResult(RESULT_OK, data);
        finish();
    }
}
