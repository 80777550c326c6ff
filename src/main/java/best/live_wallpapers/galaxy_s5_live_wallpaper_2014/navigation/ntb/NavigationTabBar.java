package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.navigation.ntb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

// SKELETON (base): replaced by the real class.
public class NavigationTabBar extends View {
    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        public void hideBadge() {
        }

        public static class Builder {
            public Builder(Drawable icon, int color) {
            }

            public Builder title(String title) {
                return this;
            }

            public Model build() {
                return new Model();
            }
        }
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(ArrayList<Model> models) {
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
    }
}
