package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

// SKELETON (base): replaced by the real class.
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
    }

    public void disable() {
    }

    public void setConstrained(boolean constrained) {
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
    }

    public Sticker getCurrentSticker() {
        return stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
    }

    public int getStickerCount() {
        return stickers.size();
    }
}
