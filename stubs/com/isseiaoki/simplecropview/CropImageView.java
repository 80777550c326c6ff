/*
 * Stand-in written for this project: the simplecropview library is not served here, so this small
 * ImageView gives only the members that CropActivity calls. It shows the image fitted in the view
 * with a crop frame over it; the user drags the frame or resizes it from a corner, inside the
 * image and within the ratio of the crop mode; getCroppedBitmap cuts the (turned) image to it.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode { FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private Bitmap bitmap;
    private int degrees;
    private CropMode mode = CropMode.FREE;
    // Ratio of a custom mode (setCustomRatio); 0 when a CropMode applies.
    private int customX, customY;
    private float scale;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    // What the current touch does: 0 nothing, 1 moves the frame, 2 resizes from a corner.
    private int action;
    private float lastX, lastY, fixedX, fixedY, offX, offY, dirX, dirY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        customX = customY = 0;
        layoutImage();
    }

    public void setCustomRatio(int x, int y) {
        customX = x;
        customY = y;
        layoutImage();
    }

    public void rotateImage(RotateDegrees rotate) {
        degrees = (degrees + (rotate == RotateDegrees.ROTATE_90D ? 90 : 270)) % 360;
        layoutImage();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        degrees = 0;
        super.setImageBitmap(bm);
        layoutImage();
    }

    /** Pixels of the turned image under the frame. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        Matrix turn = new Matrix();
        turn.setRotate(degrees);
        Bitmap turned = degrees == 0 ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
        int w = Math.min(Math.max(1, Math.round(frame.width() / scale)), turned.getWidth());
        int h = Math.min(Math.max(1, Math.round(frame.height() / scale)), turned.getHeight());
        int x = Math.min(Math.max(0, Math.round((frame.left - imageRect.left) / scale)), turned.getWidth() - w);
        int y = Math.min(Math.max(0, Math.round((frame.top - imageRect.top) / scale)), turned.getHeight() - h);
        return Bitmap.createBitmap(turned, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the turned image in the view and puts the largest frame of the mode's ratio on it. */
    private void layoutImage() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || vw <= 0 || vh <= 0) return;
        boolean side = degrees % 180 != 0;
        float bw = side ? bitmap.getHeight() : bitmap.getWidth();
        float bh = side ? bitmap.getWidth() : bitmap.getHeight();
        scale = Math.min(vw / bw, vh / bh);
        float cx = getPaddingLeft() + vw / 2f, cy = getPaddingTop() + vh / 2f;
        imageRect.set(cx - bw * scale / 2, cy - bh * scale / 2, cx + bw * scale / 2, cy + bh * scale / 2);
        Matrix m = new Matrix();
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postRotate(degrees);
        m.postScale(scale, scale);
        m.postTranslate(cx, cy);
        setImageMatrix(m);

        float r = ratio();
        float fw = imageRect.width(), fh = imageRect.height();
        if (r > 0) {
            if (fw / fh > r) fw = fh * r; else fh = fw / r;
        }
        frame.set(cx - fw / 2, cy - fh / 2, cx + fw / 2, cy + fh / 2);
        invalidate();
    }

    /** Width over height that the frame keeps, or 0 for a free frame. */
    private float ratio() {
        if (customX > 0 && customY > 0) return (float) customX / customY;
        switch (mode) {
            case FIT_IMAGE: return imageRect.width() / imageRect.height();
            case SQUARE: return 1f;
            case RATIO_3_4: return 3f / 4;
            case RATIO_4_3: return 4f / 3;
            case RATIO_9_16: return 9f / 16;
            case RATIO_16_9: return 16f / 9;
            default: return 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * density;
                boolean left = Math.abs(x - frame.left) < reach, right = Math.abs(x - frame.right) < reach;
                boolean top = Math.abs(y - frame.top) < reach, bottom = Math.abs(y - frame.bottom) < reach;
                if ((left || right) && (top || bottom)) {
                    action = 2;
                    // The corner opposite the touched one stays where it is.
                    boolean nearLeft = Math.abs(x - frame.left) < Math.abs(x - frame.right);
                    boolean nearTop = Math.abs(y - frame.top) < Math.abs(y - frame.bottom);
                    fixedX = nearLeft ? frame.right : frame.left;
                    fixedY = nearTop ? frame.bottom : frame.top;
                    // Keep the corner's distance to the finger, so it does not jump to it.
                    offX = (nearLeft ? frame.left : frame.right) - x;
                    offY = (nearTop ? frame.top : frame.bottom) - y;
                    dirX = nearLeft ? -1 : 1;
                    dirY = nearTop ? -1 : 1;
                } else {
                    action = frame.contains(x, y) ? 1 : 0;
                }
                lastX = x;
                lastY = y;
                return action != 0;
            case MotionEvent.ACTION_MOVE:
                if (action == 1) moveFrame(x - lastX, y - lastY);
                else if (action == 2) resizeFrame(x + offX, y + offY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                action = 0;
                return true;
        }
        return true;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Puts the moving corner at (x, y), kept in the image, at least a minimum size and in ratio;
     * the frame does not turn over past its fixed corner. */
    private void resizeFrame(float x, float y) {
        float maxW = dirX > 0 ? imageRect.right - fixedX : fixedX - imageRect.left;
        float maxH = dirY > 0 ? imageRect.bottom - fixedY : fixedY - imageRect.top;
        float min = Math.min(40 * density, Math.min(imageRect.width(), imageRect.height()));
        float w = Math.max(min, dirX * (x - fixedX)), h = Math.max(min, dirY * (y - fixedY));
        float r = ratio();
        if (r > 0) {
            if (w / h > r) h = w / r; else w = h * r;
            if (w > maxW) { w = maxW; h = w / r; }
            if (h > maxH) { h = maxH; w = h * r; }
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        float x2 = fixedX + dirX * w, y2 = fixedY + dirY * h;
        frame.set(Math.min(fixedX, x2), Math.min(fixedY, y2), Math.max(fixedX, x2), Math.max(fixedY, y2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        // Dim the image outside the frame, then draw the frame and its corner handles.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.save();
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawRect(imageRect, paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        float handle = 6 * density;
        canvas.drawCircle(frame.left, frame.top, handle, paint);
        canvas.drawCircle(frame.right, frame.top, handle, paint);
        canvas.drawCircle(frame.left, frame.bottom, handle, paint);
        canvas.drawCircle(frame.right, frame.bottom, handle, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(frame, paint);
    }
}
