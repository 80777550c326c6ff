/*
 * Draws a horizontal bar split into equal-width tabs, one per Model, and turns a tap into a
 * selected tab. setModels copies the given list and redraws. onDraw sizes every part from the
 * view's current width and height, so the layout follows the view's size. onTouchEvent maps the
 * point where the finger lifts to a tab, stores it for the white underline and calls the
 * listener's start and end callbacks in that order.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.navigation.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A row of equal tabs, each drawn as its colour with its icon above its title. A tap on a tab
 * selects it and reports it to the listener.
 */
public class NavigationTabBar extends View {

    /**
     * The bar owns this copy: setModels replaces its contents, so later changes to the caller's
     * list do not reach the bar.
     */
    private final ArrayList<Model> models = new ArrayList<>();
    private OnTabBarSelectedIndexListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no tab is selected, so no underline is drawn before the first tap. setModels keeps
     * this value, and an index past the new tab count just draws no underline.
     */
    private int selectedIndex = -1;

    public NavigationTabBar(Context context) {
        super(context);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(ArrayList<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        invalidate();
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (models.isEmpty()) return;
        // Float division lets the tabs fill the width exactly, e.g. 1000 px over 3 tabs gives
        // 333.33 each.
        float tabWidth = getWidth() / (float) models.size();
        int height = getHeight();
        float textSize = height / 5f;
        // Example: 4 tabs on 1000x100 give tabWidth 250 and textSize 20. min(250, 100 - 40) = 60,
        // minus 10 gives a 60-10 = 50 px icon that sits from y 10 to 60.
        int iconSize = (int) Math.min(tabWidth, height - textSize * 2) - height / 10;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float left = i * tabWidth;
            float centerX = left + tabWidth / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(model.color);
            canvas.drawRect(left, 0, left + tabWidth, height, paint);
            // In a very short bar iconSize can come out zero or negative, and then the icon is
            // skipped.
            if (model.icon != null && iconSize > 0) {
                int iconLeft = (int) (centerX - iconSize / 2f);
                int iconTop = height / 10;
                model.icon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
                model.icon.draw(canvas);
            }
            // This white is also used below for the title, the badge dot and the selection bar.
            paint.setColor(Color.WHITE);
            if (model.title != null) {
                // A title wider than its tab is drawn smaller.
                float titleWidth = paint.measureText(model.title);
                if (titleWidth > tabWidth * 0.9f) {
                    // Example: a 300 px title in a 250 px tab exceeds 225, so the size becomes 20
                    // * 225 / 300 = 15.
                    paint.setTextSize(textSize * tabWidth * 0.9f / titleWidth);
                }
                // The baseline sits half a text size above the bottom edge, e.g. at y 90 for
                // height 100.
                canvas.drawText(model.title, centerX, height - textSize / 2, paint);
                // Restores the full size so the next tab measures its title from the same base.
                paint.setTextSize(textSize);
            }
            if (model.badgeShown) {
                // A small dot on a tab not tapped yet.
                canvas.drawCircle(left + tabWidth - textSize, textSize, textSize / 3, paint);
            }
            if (i == selectedIndex) {
                // The selected tab gets a white bar along its bottom edge.
                canvas.drawRect(left, height - height / 20f, left + tabWidth, height, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no tabs the bar returns false, so touches go on to other views.
        if (models.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down is what lets the matching ACTION_UP reach this view.
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                // A finger lifted outside the view changes nothing, but the gesture is still
                // consumed.
                if (x < 0 || x >= getWidth() || event.getY() < 0 || event.getY() >= getHeight()) {
                    return true;
                }
                // Example: width 1000 with 4 tabs and x 600 gives 600 * 4 / 1000 = 2.4, so tab 2.
                // Because x < width, the index stays below the tab count.
                int index = (int) (x * models.size() / getWidth());
                selectedIndex = index;
                invalidate();
                Model model = models.get(index);
                if (listener != null) {
                    // Both callbacks run back to back with the same model and index.
                    listener.onStartTabSelected(model, index);
                    listener.onEndTabSelected(model, index);
                }
                return true;
        }
        return true;
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    /**
     * NavigationTabBar reads these private fields directly, since it is the enclosing class.
     */
    public static class Model {
        private final Drawable icon;
        private final int color;
        private final String title;
        /**
         * Each new model starts with its badge shown.
         */
        private boolean badgeShown = true;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
        }

        public void hideBadge() {
            badgeShown = false;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;

            /**
             * A null icon is allowed and just draws nothing. The title stays null unless title()
             * is called, and then no text is drawn.
             */
            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
