/*
 * Keeps an ordered list of stickers and paints them after its child views, then draws a white
 * frame around the selected one. A touch down selects the top-most sticker whose mapped rectangle
 * holds the point. Each move rebuilds that sticker's matrix from a snapshot taken when the gesture
 * began: a translation while dragging, or a scale and turn about the fingers' first midpoint while
 * two fingers are down. addSticker places a new sticker only when the view already has a size.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds stickers and draws them over its children, each through its own matrix. A touch picks the
 * top sticker under the finger; one finger drags it, two fingers scale and turn it.
 */
public class StickerView extends FrameLayout {

    /**
     * Gesture state: NONE ignores moves, DRAG follows one finger and ZOOM_ROTATE uses the first
     * two pointers.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_ROTATE = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker currentSticker;
    private boolean locked;
    private boolean constrained;

    private int mode = NONE;
    /**
     * The matrix at the start of the gesture. Every move starts again from it, so small errors do
     * not add up across events.
     */
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    /**
     * The finger distance, angle and midpoint when the second finger went down. The midpoint stays
     * fixed as the pivot for the whole gesture.
     */
    private float oldDistance, oldAngle, midX, midY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The frame is 2 dp thick, e.g. 6 px on a density-3 screen.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * A locked view ignores touches.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * When constrained, a dragged sticker keeps its centre inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Drops the selection, so no frame is drawn and no sticker takes the colour bar.
     */
    public void disable() {
        currentSticker = null;
        mode = NONE;
        invalidate();
    }

    /**
     * Adds the sticker on top, centred and fitted into half the view, and selects it.
     */
    public void addSticker(Sticker sticker) {
        // Reset drops any earlier placement. If the view has no size yet, the sticker stays at the
        // identity matrix in the top-left corner.
        sticker.matrix.reset();
        if (getWidth() > 0 && getHeight() > 0) {
            // Example: in 1080x1920 a 500x200 sticker gets scale min(540/500, 960/200) = 1.08. It
            // is then shifted by (1080 - 540)/2 = 270 and (1920 - 216)/2 = 852.
            float scale = Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight());
            sticker.matrix.postScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                    (getHeight() - sticker.getHeight() * scale) / 2f);
        }
        // List order is draw order, so the newest sticker draws on top.
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so stickers and the frame appear over them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null) {
            float[] c = currentSticker.getMappedCorners();
            for (int i = 0; i < 8; i += 2) {
                // Joins each mapped corner to the next; (i + 2) % 8 wraps the last corner back to
                // the first, closing the frame even when the sticker is turned.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false passes every touch to the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch down replaces the selection, so a tap on empty space clears the
                // frame.
                currentSticker = findStickerAt(event.getX(), event.getY());
                invalidate();
                if (currentSticker == null) {
                    // nothing here: the touch goes on to the views below
                    mode = NONE;
                    return false;
                }
                mode = DRAG;
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(currentSticker.matrix);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of exactly the second pointer starts scaling. A third finger
                // changes nothing, but the event is still consumed.
                if (currentSticker != null && event.getPointerCount() == 2) {
                    mode = ZOOM_ROTATE;
                    oldDistance = distance(event);
                    oldAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    downMatrix.set(currentSticker.matrix);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    return true;
                }
                if (mode == DRAG) {
                    // The offset is measured from the down point against the snapshot, not from
                    // the previous move.
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        keepCentreInside(currentSticker);
                    }
                    invalidate();
                } else if (mode == ZOOM_ROTATE && event.getPointerCount() >= 2 && oldDistance > 0) {
                    currentSticker.matrix.set(downMatrix);
                    // Example: fingers 100 px apart at the start and 150 px now give scale 1.5.
                    // Turning them from 0 to 30 degrees adds a 30 degree turn, both about the
                    // start midpoint.
                    float scale = distance(event) / oldDistance;
                    currentSticker.matrix.postScale(scale, scale, midX, midY);
                    currentSticker.matrix.postRotate(angle(event) - oldAngle, midX, midY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // lifting a finger ends the gesture; a new one starts on the next touch down
                mode = NONE;
                return true;
        }
        return true;
    }

    /**
     * The top-most sticker whose rectangle holds the point, or null.
     */
    private Sticker findStickerAt(float x, float y) {
        // The search runs from the end because later stickers are drawn over earlier ones.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void keepCentreInside(Sticker sticker) {
        float[] c = sticker.getMappedCenter();
        // Clamps the centre into the view. Example: a centre at (-30, 500) in a 1080 wide view
        // gives dx = 30 and dy = 0.
        float dx = Math.max(0, Math.min(getWidth(), c[0])) - c[0];
        float dy = Math.max(0, Math.min(getHeight(), c[1])) - c[1];
        sticker.matrix.postTranslate(dx, dy);
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Direction from pointer 0 to pointer 1 in degrees, as returned by atan2.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
