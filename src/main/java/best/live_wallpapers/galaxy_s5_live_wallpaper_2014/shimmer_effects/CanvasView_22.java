/*
 * An editing view for an image copy, driven by touch. It supports strokes that paint with a
 * pattern shader or bring back the original pixels, lasso shapes that fill with the pattern or
 * keep only the inside, and a tolerance-based flood fill that clears a tapped color region on a
 * background task. Each applied edit is stored at the same index across five parallel lists, and
 * curIndx marks the last applied entry. Undo, redo and brush changes rebuild the work bitmap from
 * the first bitmap ever set, then replay entries 0..curIndx. onTouch updates touch state and
 * history, while onDraw commits the live stroke through maskCanvas and draws cursor overlays on
 * top.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * Touch coordinates from onTouch are used directly as bitmap pixel coordinates, for example in the
 * flood-fill bounds check against the workBitmap size. Zooming is done by scaling the view, not by
 * remapping touches.
 */
public class CanvasView_22 extends AppCompatImageView implements View.OnTouchListener {
    public float maximumScale = 8.0f;
    public float minimumScale = 0.5f;
    /**
     * Last scale passed to updateOnScale. Brush, outline and offset sizes are divided by it, so
     * they keep their on-screen size while the view is magnified.
     */
    float currentScale = 1.0f;
    /**
     * Mode codes compared against MODE and stored in modeIndx. MODE starts at 1, the ERASE code.
     */
    private int ERASE = 1;
    private int TARGET = 2;
    private int LASSO = 3;
    private int REDRAW = 4;
    private int NONE = 0;
    private int MODE = 1;
    /**
     * Vertical pixel shift subtracted from each touch y, so the working point sits above the
     * finger. offsetDp holds the dp value that setOffset last received.
     */
    private int offset = 0;
    private int offsetDp = 200;
    int outlineWidth = ImageUtils.dpToPx(getContext(), 2);
    float touchX = 100;
    float touchY = 100;
    boolean pendingMove = false;
    /**
     * Static, so all instances of the view share the color picked by the last TARGET tap.
     * updateThreshHold refills with it.
     */
    private static int pickedColor;
    boolean pendingChange = true;
    private Bitmap orgBit;
    public ProgressDialog pd = null;
    public Point point;
    /**
     * Largest allowed difference per red, green and blue channel in compareColor. Alpha is not
     * compared.
     */
    private int TOLERANCE = 30;
    int imageHeight;
    int imageWidth;
    /**
     * maskCanvas draws into workBitmap, and workBitmap is also the bitmap the view displays, so
     * any draw through maskCanvas changes the screen. setImageBitmap replaces both on every call.
     */
    Canvas maskCanvas =null;
    Bitmap workBitmap = null;
    /**
     * Copy of workBitmap taken just before the latest TARGET fill. AsyncTaskRunner1 refills from
     * it when the tolerance changes, and updateThreshHold does nothing while it is null.
     */
    Bitmap floodSnapshot = null;

    Paint previewPaint = new Paint();
    Paint circlePaint = new Paint();
    Paint dashPaint = new Paint();
    Bitmap baseBitmap;
    /**
     * brushIndx, modeIndx, changesIndx, vectorPoints and lassoIndx are parallel. One index
     * describes one edit, and every insert or removal must touch all five lists at the same
     * position.
     */
    private ArrayList<Integer> brushIndx = new ArrayList<>();
    private ArrayList<Integer> modeIndx = new ArrayList<>();
    private int brushSize = 50;
    private int unscaledBrushSize = 18;
    /*
     * Maintain the current index of changes.
     */
    private int curIndx = -1;
    /**
     * Pixels as they were before the current lasso was cut. enableInsideCut restores them before
     * cutting again with the other inside/outside choice.
     */
    Bitmap lassoSnapshot = null;
    Path lassoPath = new Path();
    /**
     * drawLasso becomes true once a lasso is closed and gates enableInsideCut. drawOnLasso is
     * false while the dashed outline is pending. isNewPath tells enableInsideCut whether to add a
     * history entry or rewrite the last one.
     */
    private boolean drawLasso = false;
    private boolean drawOnLasso = true;
    private boolean insidCutEnable = true;
    private boolean isNewPath = false;
    private boolean isSelected = true;
    private boolean isTouched = false;
    /**
     * Path of each entry. TARGET entries store an empty Path, only so the lists stay aligned.
     */
    private ArrayList<Path> changesIndx = new ArrayList<>();
    private static final int INVALID_POINTER_ID = -1;
    public boolean isRotateEnabled = true;
    public boolean isScaleEnabled = true;
    public boolean isTranslateEnabled = true;
    @SuppressWarnings("FieldCanBeLocal")
    Paint brushPaint = new Paint();
    /**
     * True while a flood-fill task runs. It stops a second task from starting while one is already
     * changing workBitmap and the history lists.
     */
    private boolean isAutoRunning = false;
    Context context;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    /**
     * When true, the next onDraw skips committing currentPath into the bitmap. onDraw clears the
     * flag at its end, so it affects only one frame.
     */
    private boolean updateOnly = false;

    BitmapShader patternShader;
    /*
     * Current path which will be drawn
     */
    Path currentPath = new Path();
    /**
     * lassoIndx holds the inside/outside flag of each entry; replay reads it only for LASSO
     * entries. vectorPoints holds the cleared pixels of TARGET entries and null for every other
     * mode.
     */
    private ArrayList<Boolean> lassoIndx = new ArrayList<>();
    private ArrayList<Vector<Point>> vectorPoints = new ArrayList<>();

    /**
     * Alpha of the ERASE/REDRAW stroke preview, on the 0–255 scale. onDraw builds a new preview
     * paint each frame from this value.
     */
    int previewAlpha =130;

    /**
     * Wires the passed seek bars and buttons to this view. The listeners are attached after
     * setProgress, so setting the starting progress does not fire brushsize_seekbar_listner.
     */
    public CanvasView_22(Context context, Bitmap bp,
                         SeekBar brush_size_bar,
                         SeekBar offset_size_bar, LinearLayout undo_button, LinearLayout redo_button,boolean patternApplied) {

        super(context);

        // Runs before initPaint, so orgBit, workBitmap and maskCanvas already exist when the
        // paints are set up.
        setImageBitmap(bp);
        this.patternApplied=patternApplied;
        // brushSize is still the dp value 50 here. initPaint converts it to pixels only
        // afterwards, so the bar shows 50.
        brush_size_bar.setProgress(brushSize);


        initPaint(context);


        undo_button.setOnClickListener(new undo_listner(this));
        redo_button.setOnClickListener(new redo_listner(this));
        brush_size_bar.setOnSeekBarChangeListener(new brushsize_seekbar_listner(this));
        offset_size_bar.setOnSeekBarChangeListener(new offset_seekbar_listner(this));


    }


    /**
     * Converts the dp brush sizes to pixels and keeps the unscaled copies that later rescaling
     * works from. currentScale is 1 at construction, so the stroke widths set here equal the raw
     * pixel sizes.
     */
    private void initPaint(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        brushSize = ImageUtils.dpToPx(getContext(), brushSize);
        unscaledBrushSize = brushSize;
        targetBrushSize = ImageUtils.dpToPx(getContext(), 50);
        unscaledTargetBrushSize = ImageUtils.dpToPx(getContext(), 50);

        brushPaint.setAlpha(255);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brushPaint.setAntiAlias(true);
        // Divides by currentScale. At scale 1 a width of 100 px stays 100 px.
        brushPaint.setStrokeWidth(updatebrushsize(unscaledBrushSize, currentScale));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(updatebrushsize(outlineWidth, currentScale));

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.MITER);

        dashPaint.setStrokeWidth(updatebrushsize(outlineWidth, currentScale));

        // Dashes of 10 px drawn and 20 px skipped, used for the pending lasso outline.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));

    }


    /**
     * Constructor for layout inflation. No bitmap is set here, so maskCanvas stays null and onDraw
     * adds nothing until setImageBitmap is called.
     */
    public CanvasView_22(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * Returns the dp value, not the pixel shift held in offset.
     */
    public int getOffset() {
        return offsetDp;
    }

    /**
     * Rebuilds workBitmap from orgBit and replays all applied entries.
     */
    public void makeBlur() {
        setImageBitmap(orgBit);
        redrawCanvas();
    }


    /**
     * Runs a new flood fill from the tapped point off the UI thread and records it as a new TARGET
     * entry. A blocking progress dialog is shown for the whole run.
     */
    private class AsyncTaskRunner extends AsyncTask<Void, Void, Bitmap> {

        int targetColor;
        Vector<Point> touchedPoints;


        @Override
        protected Bitmap doInBackground(Void... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            finishTask(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog can be created here. The Context
            // comes from the enclosing view.
            pd = new ProgressDialog(getContext());
            pd.setMessage(context.getResources().getString(R.string.processing) + "...");
            pd.setCancelable(false);
            pd.show();

        }

        public AsyncTaskRunner(int targetColor) {

            this.targetColor = targetColor;


        }

        /**
         * Queue-based scanline fill. It clears every pixel connected to the seed whose color
         * passes compareColor, and records each cleared coordinate in touchedPoints.
         */
        private void FloodFill(Bitmap bitmap, Point point, int targetColor1, int replacementColor) {

            // A target of 0 is skipped entirely, because compareColor never matches fully
            // transparent pixels anyway.
            if (targetColor1 != 0) {
                // Row-major copy of the bitmap. Pixel (x, y) sits at getIndex(x, y, imageWidth).
                int[] pixels = new int[imageWidth * imageHeight];
                bitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                Queue<Point> q = new LinkedList<>();
                q.add(point);
                Point n;
                Point temppoint;

                // Each polled seed is first walked to the left and then to the right from one
                // column past it. Pixels above and below each cleared pixel that still match are
                // queued as new seeds.
                while (q.size() > 0) {
                    n = q.poll();
                    if (compareColor(pixels[getIndex(n.x, n.y, imageWidth)], targetColor1)) {
                        temppoint = new Point(n.x + 1, n.y);
                        // Leftward walk. It stops at a non-matching pixel or when x reaches 0.
                        while ((n.x > 0) && (compareColor(pixels[getIndex(n.x, n.y, imageWidth)], targetColor1))) {
                            pixels[getIndex(n.x, n.y, imageWidth)] = replacementColor;
                            touchedPoints.add(new Point(n.x, n.y));

                            if ((n.y > 0) && (compareColor(pixels[getIndex(n.x, n.y - 1, imageWidth)], targetColor1))) {
                                q.add(new Point(n.x, n.y - 1));
                            }
                            if ((n.y < imageHeight - 1) && (compareColor(pixels[getIndex(n.x, n.y + 1, imageWidth)], targetColor1))) {
                                q.add(new Point(n.x, n.y + 1));
                            }
                            n.x--;
                        }
                        // The column where the leftward walk stopped gets one more test, and only
                        // when the row is not the top one.
                        if ((n.y > 0) && (compareColor(pixels[getIndex(n.x, n.y, imageWidth)], targetColor1))) {
                            pixels[getIndex(n.x, n.y, imageWidth)] = replacementColor;
                            touchedPoints.add(new Point(n.x, n.y));
                        }
                        // Rightward walk, starting one column right of the original seed and
                        // stopping at the image edge or a non-matching pixel.
                        while ((temppoint.x < imageWidth)
                                && (compareColor(pixels[getIndex(temppoint.x, temppoint.y, imageWidth)], targetColor1))) {
                            pixels[getIndex(temppoint.x, temppoint.y, imageWidth)] = replacementColor;
                            touchedPoints.add(new Point(temppoint.x, temppoint.y));
                            if ((temppoint.y > 0)
                                    && (compareColor(pixels[getIndex(temppoint.x, temppoint.y - 1, imageWidth)], targetColor1))) {
                                q.add(new Point(temppoint.x, temppoint.y - 1));
                            }
                            if ((temppoint.y < imageHeight - 1)
                                    && (compareColor(pixels[getIndex(temppoint.x, temppoint.y + 1, imageWidth)], targetColor1))) {
                                q.add(new Point(temppoint.x, temppoint.y + 1));
                            }
                            temppoint.x++;
                        }
                        if ((temppoint.y > 0) && (temppoint.x < imageWidth)
                                && (compareColor(pixels[getIndex(temppoint.x, temppoint.y, imageWidth)], targetColor1))) {
                            pixels[getIndex(temppoint.x, temppoint.y, imageWidth)] = replacementColor;
                            touchedPoints.add(new Point(temppoint.x, temppoint.y));
                        }
                    }
                }
                // The whole array is written back in one call, so the bitmap changes only after
                // the fill finishes.
                bitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            }
        }

        /**
         * Drops every entry after curIndx, so a new edit discards the redo branch, and then
         * refreshes the undo/redo and action listeners.
         */
        private void clearNextChanges() {
            while (changesIndx.size() > curIndx + 1) {
                changesIndx.remove(curIndx + 1);
                brushIndx.remove(curIndx + 1);
                modeIndx.remove(curIndx + 1);
                vectorPoints.remove(curIndx + 1);
                lassoIndx.remove(curIndx + 1);
            }
            /*
             * Update the undo-redo buttons
             */
            if (undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(false, modeIndx.size() - (curIndx + 1));
            }
            if (actionListener != null) {
                actionListener.onActionCompleted(MODE);
            }
        }

        /**
         * Snapshots workBitmap, clears the matching region in place, and records a TARGET entry.
         * For example, with curIndx at 2, the entry is inserted at index 3, curIndx becomes 3, and
         * anything after it is removed.
         */
        protected Bitmap floodFillAndRecord() {
            if (targetColor != 0) {
                touchedPoints = new Vector<>();
                // The pre-fill copy lets AsyncTaskRunner1 redo this fill with a new tolerance
                // without any earlier fill result in the way.
                floodSnapshot = workBitmap.copy(workBitmap.getConfig(), true);
                FloodFill(workBitmap, new Point(point.x, point.y), targetColor, 0x00000000);
                changesIndx.add(curIndx + 1, new Path());
                brushIndx.add(curIndx + 1, brushSize);
                modeIndx.add(curIndx + 1, TARGET);
                // The touched points are copied into a new Vector, so the history owns its own
                // list.
                vectorPoints.add(curIndx + 1, new Vector<>(touchedPoints));
                lassoIndx.add(curIndx + 1, insidCutEnable);
                curIndx++;
                clearNextChanges();
                // Stops the next onDraw from committing a stale stroke path over the fill result.
                updateOnly = true;
            }
            // Always null. onPostExecute only uses the call to dismiss the dialog.
            return null;
        }

        /**
         * Dismisses the dialog, redraws the view and clears the running guard, so another fill can
         * start.
         */
        protected void dismissProgress() {
            pd.dismiss();
            pd = null;
            invalidate();
            isAutoRunning = false;
        }

        /**
         * Colors match if they are equal, or if each RGB channel differs by at most TOLERANCE. For
         * example, (200,100,50) against (220,90,70) gives differences 20, 10 and 20, which match
         * at tolerance 30.
         */
        public boolean compareColor(int c1, int c2) {
            // A fully transparent pixel never matches. Pixels the fill has cleared to 0 therefore
            // cannot be queued again, and this is what ends the loop.
            if ((c1 == 0x00000000) || (c2 == 0x00000000))
                return false;

            if (c1 == c2)
                return true;
            else
                return Math.abs(Color.red(c1) - Color.red(c2)) <= TOLERANCE &&
                        Math.abs(Color.green(c1) - Color.green(c2)) <= TOLERANCE &&
                        Math.abs(Color.blue(c1) - Color.blue(c2)) <= TOLERANCE;
        }

        protected Bitmap runInBackground(Void... params) {
            return floodFillAndRecord();
        }

        protected void finishTask(Bitmap result) {
            super.onPostExecute(result);
            dismissProgress();

        }


    }

    /**
     * Redoes the latest TARGET fill with the current TOLERANCE, starting from floodSnapshot. It
     * then either replaces the last TARGET entry's points or adds a new entry.
     */
    private class AsyncTaskRunner1 extends AsyncTask<Void, Void, Bitmap> {

        int targetColor;
        Vector<Point> touchedPoints;


        @Override
        protected Bitmap doInBackground(Void... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            finishTask(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getContext());
            pd.setMessage(context.getResources().getString(R.string.processing) + "...");
            pd.setCancelable(false);
            pd.show();

        }

        public AsyncTaskRunner1(int targetColor) {

            this.targetColor = targetColor;


        }

        /**
         * Same scan as AsyncTaskRunner.FloodFill, but it reads from floodSnapshot and writes into
         * workBitmap. The result therefore replaces the previous fill instead of stacking on it.
         */
        private void FloodFill(Point point, int targetColor1, int replacementColor) {

            if (targetColor1 != 0) {
                int[] pixels = new int[imageWidth * imageHeight];
                floodSnapshot.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                Queue<Point> q = new LinkedList<>();
                q.add(point);
                Point n;
                Point temppoint;

                while (q.size() > 0) {
                    n = q.poll();
                    if (compareColor(pixels[getIndex(n.x, n.y, imageWidth)], targetColor1)) {
                        temppoint = new Point(n.x + 1, n.y);
                        while ((n.x > 0) && (compareColor(pixels[getIndex(n.x, n.y, imageWidth)], targetColor1))) {
                            pixels[getIndex(n.x, n.y, imageWidth)] = replacementColor;
                            touchedPoints.add(new Point(n.x, n.y));

                            if ((n.y > 0) && (compareColor(pixels[getIndex(n.x, n.y - 1, imageWidth)], targetColor1))) {
                                q.add(new Point(n.x, n.y - 1));
                            }
                            if ((n.y < imageHeight - 1) && (compareColor(pixels[getIndex(n.x, n.y + 1, imageWidth)], targetColor1))) {
                                q.add(new Point(n.x, n.y + 1));
                            }
                            n.x--;
                        }
                        if ((n.y > 0) && (compareColor(pixels[getIndex(n.x, n.y, imageWidth)], targetColor1))) {
                            pixels[getIndex(n.x, n.y, imageWidth)] = replacementColor;
                            touchedPoints.add(new Point(n.x, n.y));
                        }
                        while ((temppoint.x < imageWidth)
                                && (compareColor(pixels[getIndex(temppoint.x, temppoint.y, imageWidth)], targetColor1))) {
                            pixels[getIndex(temppoint.x, temppoint.y, imageWidth)] = replacementColor;
                            touchedPoints.add(new Point(temppoint.x, temppoint.y));
                            if ((temppoint.y > 0)
                                    && (compareColor(pixels[getIndex(temppoint.x, temppoint.y - 1, imageWidth)], targetColor1))) {
                                q.add(new Point(temppoint.x, temppoint.y - 1));
                            }
                            if ((temppoint.y < imageHeight - 1)
                                    && (compareColor(pixels[getIndex(temppoint.x, temppoint.y + 1, imageWidth)], targetColor1))) {
                                q.add(new Point(temppoint.x, temppoint.y + 1));
                            }
                            temppoint.x++;
                        }
                        if ((temppoint.y > 0) && (temppoint.x < imageWidth)
                                && (compareColor(pixels[getIndex(temppoint.x, temppoint.y, imageWidth)], targetColor1))) {
                            pixels[getIndex(temppoint.x, temppoint.y, imageWidth)] = replacementColor;
                            touchedPoints.add(new Point(temppoint.x, temppoint.y));
                        }
                    }
                }
                workBitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            }
        }

        /**
         * Truncates the redo branch and updates the undo/redo listener. Unlike the other two
         * versions, it does not notify actionListener.
         */
        private void clearNextChanges() {
            while (changesIndx.size() > curIndx + 1) {
                changesIndx.remove(curIndx + 1);
                brushIndx.remove(curIndx + 1);
                modeIndx.remove(curIndx + 1);
                vectorPoints.remove(curIndx + 1);
                lassoIndx.remove(curIndx + 1);
            }
            /*
             * Update the undo-redo buttons
             */
            if (undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(false, modeIndx.size() - (curIndx + 1));
            }

        }

        protected Bitmap floodFillAndRecord() {
            if (targetColor != 0) {
                touchedPoints = new Vector<>();

                FloodFill(new Point(point.x, point.y), targetColor, 0x00000000);

                // With no applied entries there is nothing to replace, so a new TARGET entry is
                // added at index 0.
                if (curIndx < 0) {
                    changesIndx.add(curIndx + 1, new Path());
                    brushIndx.add(curIndx + 1, brushSize);
                    modeIndx.add(curIndx + 1, TARGET);
                    vectorPoints.add(curIndx + 1, new Vector<>(touchedPoints));
                    lassoIndx.add(curIndx + 1, insidCutEnable);
                    curIndx++;
                    clearNextChanges();
                } else {
                    // If the last applied entry is a TARGET entry and no redo entries follow it,
                    // only its recorded points are swapped. Tolerance changes then do not grow the
                    // history.
                    if ((modeIndx.get(curIndx) == TARGET) && curIndx == modeIndx.size() - 1) {
                        vectorPoints.set(curIndx, new Vector<>(touchedPoints));
                    } else {
                        changesIndx.add(curIndx + 1, new Path());
                        brushIndx.add(curIndx + 1, brushSize);
                        modeIndx.add(curIndx + 1, TARGET);
                        vectorPoints.add(curIndx + 1, new Vector<>(touchedPoints));
                        lassoIndx.add(curIndx + 1, insidCutEnable);
                        curIndx++;
                        clearNextChanges();
                    }

                }


            }
            return null;
        }

        /**
         * Clears the running guard, so updateThreshHold or a new tap can start another task.
         */
        protected void dismissProgress() {
            pd.dismiss();
            invalidate();
            isAutoRunning = false;
        }

        public boolean compareColor(int c1, int c2) {
            if ((c1 == 0x00000000) || (c2 == 0x00000000))
                return false;

            if (c1 == c2)
                return true;
            else
                return Math.abs(Color.red(c1) - Color.red(c2)) <= TOLERANCE &&
                        Math.abs(Color.green(c1) - Color.green(c2)) <= TOLERANCE &&
                        Math.abs(Color.blue(c1) - Color.blue(c2)) <= TOLERANCE;
        }

        protected Bitmap runInBackground(Void... params) {
            return floodFillAndRecord();
        }

        protected void finishTask(Bitmap result) {

            dismissProgress();

        }


    }

    /**
     * Attaches this view as its own touch listener, or removes it, so touch editing can be
     * switched off.
     */
    public void enableTouchClear(boolean isSelected) {
        this.isSelected = isSelected;
        if (this.isSelected)
            setOnTouchListener(this);
        else
            setOnTouchListener(null);
    }

    /**
     * Removes entries after curIndx from all five lists. For example, with five entries and
     * curIndx at 3 after a new insert, one entry is removed, leaving size 4 and nothing to redo.
     */
    private void clearNextChanges() {
        while (changesIndx.size() > curIndx + 1) {
            changesIndx.remove(curIndx + 1);
            brushIndx.remove(curIndx + 1);
            modeIndx.remove(curIndx + 1);
            vectorPoints.remove(curIndx + 1);
            lassoIndx.remove(curIndx + 1);
        }
        /*
         * Update the undo-redo buttons
         */
        if (undoRedoListener != null) {
            // enableUndo receives the applied count. enableRedo receives the number of remaining
            // entries, which is 0 after truncation.
            undoRedoListener.enableUndo(true, curIndx + 1);
            undoRedoListener.enableRedo(false, modeIndx.size() - (curIndx + 1));
        }
        if (actionListener != null) {
            actionListener.onActionCompleted(MODE);
        }
    }

    /**
     * Applies a closed lasso to workBitmap. Inside mode paints the pattern over the region.
     * Outside mode removes everything except the region.
     */
    private void drawLassoPath(Path path, boolean inside) {
        if (inside) {
            Paint patternPaint = new Paint();
            patternPaint.setAntiAlias(true);
            patternPaint.setShader(patternShader);
            // SRC_IN keeps the pattern only where workBitmap already has alpha, so pixels cleared
            // earlier stay transparent.
            patternPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            maskCanvas.drawPath(path, patternPaint);
        } else {
            /*
            Erase Outside of path
             */
            Bitmap tempBitmap = this.workBitmap.copy(this.workBitmap.getConfig(), true);
            Canvas tempCanvas = new Canvas(tempBitmap);
            tempCanvas.drawBitmap(this.workBitmap, 0, 0, null);
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // A default Paint fills the path opaquely and becomes the mask for the SRC_IN draw
            // that follows.
            maskCanvas.drawPath(path, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // SRC_IN draws the saved pixels only where the mask path was filled, so everything
            // outside the lasso stays cleared.
            maskCanvas.drawBitmap(tempBitmap, 0, 0, paint);
            tempBitmap.recycle();

        }
        // Hides the dashed outline, because the lasso has now been applied.
        drawOnLasso = true;
    }

    /**
     * Applies the closed lasso with the chosen inside/outside mode. Calling it again for the same
     * lasso rewrites that cut instead of adding a new entry.
     */
    public void enableInsideCut(boolean insideCutEnabled) {
        insidCutEnable = insideCutEnabled;
        // No closed lasso since the last mode change, undo or redo, so the user only gets a
        // warning.
        if (!drawLasso) {
            Toast.makeText(context, context.getResources().getString(R.string.warn_draw_path),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (isNewPath) {
                /*
                 * If a new path (not undo-redo operation) is drawn
                 */
                lassoSnapshot = workBitmap.copy(workBitmap.getConfig(), true);
                drawLassoPath(lassoPath, insidCutEnable);
                changesIndx.add(curIndx + 1, new Path(lassoPath));
                brushIndx.add(curIndx + 1, brushSize);
                // MODE is LASSO here, because setMODE clears drawLasso for every other mode.
                modeIndx.add(curIndx + 1, MODE);
                vectorPoints.add(curIndx + 1, null);
                lassoIndx.add(curIndx + 1, insidCutEnable);
                curIndx++;
                clearNextChanges();
                invalidate();
                isNewPath = false;
            } else {
                // setImageBitmap rebuilds workBitmap from the snapshot but keeps orgBit, so replay
                // and REDRAW still use the original image.
                setImageBitmap(lassoSnapshot);
                drawLassoPath(lassoPath, insidCutEnable);
                // Only the flag of the current entry changes. The stored path stays the same.
                lassoIndx.set(curIndx, insidCutEnable);
            }
        }
    }


    /*
     * Return the last modification mode
     */
    public int getLastChangeMode() {
        // NONE means no entry is applied, either because none exist or because all have been
        // undone.
        if (curIndx < 0)
            return NONE;
        else
            return modeIndx.get(curIndx);
    }

    /*
     * Get the index in the array from the x and y co-ordinate, where the array is
     * the array representation
     * of 2D array.
     */
    public int getIndex(int x, int y, int width) {

        // Row-major index. For example, (5, 3) in a 100-wide image gives 5 + 3 × 100 = 305. Row 0
        // gives x, which the general formula also produces.
        if (y == 0) {
            return x;
        } else {
            return x + y * width;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (maskCanvas != null) {
            // currentPath holds the whole gesture so far, and it is drawn again on each
            // touch-triggered frame. Strokes are committed only when a touch set isTouched and
            // updateOnly is not set.
            if (!updateOnly && isTouched) {
                brushPaint = getPaintByMode(MODE, brushSize);
                if (currentPath != null) {
                    maskCanvas.drawPath(currentPath, brushPaint);
                }
                isTouched = false;
            }

            if (MODE == TARGET) {
                previewPaint = new Paint();
                previewPaint.setShader(patternShader);
                circlePaint.setStrokeWidth(updatebrushsize(outlineWidth, currentScale));
                // Crosshair circle at the working point, sized by targetBrushSize.
                canvas.drawCircle(touchX, touchY, targetBrushSize / 2, circlePaint);
                // touchY already has offset subtracted, so adding it back places this small
                // pattern dot under the finger itself.
                canvas.drawCircle(touchX, touchY + offset, updatebrushsize(ImageUtils.dpToPx(getContext(), 7), currentScale), previewPaint);
                previewPaint.setStrokeWidth(updatebrushsize(ImageUtils.dpToPx(getContext(), 1), currentScale));
                canvas.drawLine(touchX - (targetBrushSize / 2), touchY, touchX + (targetBrushSize / 2), touchY, previewPaint);
                canvas.drawLine(touchX, touchY - (targetBrushSize / 2), touchX, touchY + (targetBrushSize / 2), previewPaint);
                drawOnLasso = true;

            }

            // The dashed outline shows while a lasso is drawn and not yet applied.
            if (MODE == LASSO && !drawOnLasso) {
                canvas.drawPath(lassoPath, dashPaint);
            }


            // Preview of the live stroke in the pattern with previewAlpha, plus a circle the size
            // of the brush at the working point.
            if (MODE == ERASE || MODE == REDRAW) {
                previewPaint = new Paint();
                previewPaint.setAntiAlias(true);
                previewPaint.setAlpha(previewAlpha);
                previewPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
                previewPaint.setStyle(Paint.Style.STROKE);
                previewPaint.setStrokeJoin(Paint.Join.ROUND);
                previewPaint.setFilterBitmap(true);
                previewPaint.setStrokeCap(Paint.Cap.ROUND);
                previewPaint.setShader(patternShader);
                previewPaint.setStrokeWidth(30);
                if (currentPath != null) {
                    canvas.drawPath(currentPath, previewPaint);

                }
                canvas.drawCircle(touchX, touchY, brushSize / 2, circlePaint);
            }
            // Resetting here limits updateOnly to the one frame after setRadius, setOffset or a
            // fill.
            updateOnly = false;

        }


    }

    /**
     * Updates the stored alpha too, because onDraw builds a new preview paint from previewAlpha on
     * every frame.
     */
    void set_alpha(int alpha) {
        previewAlpha = alpha;
        previewPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * mapVectors turns the delta from view-local axes into parent axes using the view's scale and
     * rotation, so a drag moves the content along the finger.
     */
    private static void adjustTranslation(View view, float delta_x, float delta_y) {

        float[] delta_vector = {delta_x, delta_y};
        view.getMatrix().mapVectors(delta_vector);
        view.setTranslationX(view.getTranslationX() + delta_vector[0]);
        view.setTranslationY(view.getTranslationY() + delta_vector[1]);

    }

    /**
     * Applies one gesture step: pivot change, translation, and then scale.
     */
    private void move(View view, TransformInfo info) {
        computeRenderOffset(view, info.pivotX, info.pivotY);
        adjustTranslation(view, info.deltaX, info.deltaY);

        //Assume that scaling still maintains aspect ratio.
        float scale = view.getScaleX() * info.deltaScale;
        // Clamps with the range in info. For example, with a current scale of 6, a delta of 1.5
        // and a maximum of 8, 9 is clamped to 8.
        scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Keeps brush and crosshair sizes constant on screen at the new scale.
        updateOnScale(scale);
        invalidate();
    }

    /**
     * Moving the pivot of a scaled or rotated view would shift its content. The method measures
     * where the local origin lands before and after the pivot change and subtracts that difference
     * from the translation.
     */
    private static void computeRenderOffset(View view, float pivotX, float pivotY) {
        if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
            return;
        }
        float[] prevPoint = {0.0f, 0.0f};
        view.getMatrix().mapPoints(prevPoint);
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        float[] currPoint = {0.0f, 0.0f};
        view.getMatrix().mapPoints(currPoint);
        float offset_x = currPoint[0] - prevPoint[0];
        float offset_y = currPoint[1] - prevPoint[1];
        view.setTranslationX(view.getTranslationX() - offset_x);
        view.setTranslationY(view.getTranslationY() - offset_y);
    }

    /**
     * Replays the applied history 0..curIndx onto the current work bitmap. ERASE and REDRAW
     * entries are redrawn as strokes, LASSO entries cut again, and TARGET entries clear their
     * recorded pixels again. Callers first reset the image through setImageBitmap(orgBit) so the
     * replay starts from the original.
     */
    private void redrawCanvas() {
        // Clears the live stroke, so onDraw cannot commit it again over the replayed result.
        currentPath.reset();


        for (int i = 0; i <= curIndx; i++) {

            if (modeIndx.get(i) == ERASE || modeIndx.get(i) == REDRAW) {
                Path path = new Path(changesIndx.get(i));
                brushPaint = getPaintByMode(modeIndx.get(i), brushIndx.get(i));
                maskCanvas.drawPath(path, brushPaint);
            }
            if (modeIndx.get(i) == LASSO) {
                drawLassoPath(new Path(changesIndx.get(i)), lassoIndx.get(i));
            }
            // Clears exactly the recorded pixels rather than filling again, so replay does not
            // depend on the current TOLERANCE.
            if (modeIndx.get(i) == TARGET) {
                // clear the pixels recorded by the flood fill
                Vector<Point> points = vectorPoints.get(i);

                int[] pixels = new int[imageWidth * imageHeight];
                workBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                for (int j = 0; j < points.size(); j++) {
                    Point p = points.get(j);
                    pixels[getIndex(p.x, p.y, imageWidth)] = 0x00000000;
                }
                workBitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            }
        }
    }

    /**
     * Builds a new soft-edged stroke paint and also stores it in brushPaint. ERASE strokes paint
     * patternShader. REDRAW strokes paint orgBit. Any other mode gets no shader.
     */
    private Paint getPaintByMode(int mode, int strokeWidth) {
        brushPaint = new Paint();
        brushPaint.setAlpha(255);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);

        brushPaint.setAntiAlias(true);
        brushPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        brushPaint.setStrokeWidth(strokeWidth);


        if (mode == ERASE) {

            brushPaint.setShader(patternShader);

        }

        if (mode == REDRAW) {
            // The repeating shader is anchored at the bitmap origin, and orgBit has the same size
            // as the work bitmap, so a REDRAW stroke brings back the original pixels at the same
            // positions.
            brushPaint.setShader(new BitmapShader(orgBit, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        }

        return brushPaint;
    }

    /**
     * Only single-pointer events edit. Events with more pointers return true without changing
     * anything.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {

        final int action = ev.getAction();

        if (ev.getPointerCount() == 1) {
            if (actionListener != null) {
                actionListener.onAction(ev.getAction());
            }

            if (MODE == TARGET) {
                drawOnLasso = false;
                touchX = ev.getX();
                // The working point sits offset pixels above the finger, so the finger does not
                // cover it.
                touchY = ev.getY() - offset;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        invalidate();
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // The tap is used only inside the bitmap, so getPixel and the fill seed
                        // stay in range.
                        if (touchX >= 0 && touchY >= 0 && touchX < workBitmap.getWidth() && touchY < workBitmap.getHeight()) {

                            point = new Point((int) touchX, (int) touchY);


                            // This color becomes the fill target. A fully transparent pick does
                            // nothing, because both fill paths skip a target of 0.
                            pickedColor = workBitmap.getPixel((int) touchX, (int) touchY);

                            // A tap made while a fill is running is ignored.
                            if (!isAutoRunning) {
                                isAutoRunning = true;
                                new AsyncTaskRunner(pickedColor).execute();
                            }

                        }
                        invalidate();
                        break;

                    }


                }

            }

            if (MODE == LASSO) {
                touchX = ev.getX();
                touchY = ev.getY() - offset;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // A new gesture starts a fresh path and marks it new, so enableInsideCut
                        // records it as a new entry.
                        isNewPath = true;
                        drawOnLasso = false;
                        lassoPath = new Path();
                        lassoPath.moveTo(touchX, touchY);
                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        lassoPath.lineTo(touchX, touchY);
                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        lassoPath.lineTo(touchX, touchY);
                        // Closing back to the start turns the lasso into a shape for cutting.
                        lassoPath.close();
                        // The lasso is only closed here. Cutting waits until enableInsideCut is
                        // called.
                        drawLasso = true;
                        invalidate();
                        break;
                    }
                    default:
                        return false;
                }
            }

            if (MODE == ERASE || MODE == REDRAW) {

                touchX = ev.getX();
                touchY = ev.getY() - offset;
                isTouched = true;
                switch (action) {

                    case MotionEvent.ACTION_DOWN: {

                        brushPaint.setStrokeWidth(brushSize);
                        // Rebuilding from orgBit and replaying drops any uncommitted drawing. It
                        // also resets currentPath, so the new stroke starts clean.
                        setImageBitmap(orgBit);
                        redrawCanvas();
                        currentPath.moveTo(touchX, touchY);

                        strokeRecord.moveTo(touchX, touchY);

                        invalidate();
                        break;
                    }


                    case MotionEvent.ACTION_MOVE: {
                        if (currentPath != null) {
                            strokeRecord.lineTo(touchX, touchY);
                            currentPath.lineTo(touchX, touchY);

                            invalidate();
                            pendingMove = true;
                        }
                        break;
                    }


                    case MotionEvent.ACTION_UP: {
                        if (currentPath != null) {
                            strokeRecord.lineTo(touchX, touchY);
                            currentPath.lineTo(touchX, touchY);

                            invalidate();

                            // The stroke is stored with its own width and mode, so replay draws it
                            // the same way even after the brush or mode changes.
                            changesIndx.add(curIndx + 1, new Path(currentPath));
                            brushIndx.add(curIndx + 1, brushSize);
                            modeIndx.add(curIndx + 1, MODE);
                            vectorPoints.add(curIndx + 1, null);
                            lassoIndx.add(curIndx + 1, insidCutEnable);
                            pendingChange = true;
                            curIndx++;
                            clearNextChanges();
                        }
                        break;
                    }
                    default:
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Reapplies the next stored entry. For example, with three entries and curIndx at 1, redo sets
     * curIndx to 2, reports 3 applied, and turns redo off because 0 remain.
     */
    public void redoChange() {
        // Clearing drawLasso means enableInsideCut cannot act on a lasso from before the history
        // moved.
        drawLasso = false;
        if (curIndx + 1 < changesIndx.size()) {
            setImageBitmap(orgBit);
            curIndx++;
            redrawCanvas();
            /*
             * Update the undo-redo buttons
             */
            if (undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(true, modeIndx.size() - (curIndx + 1));
            }
            if (curIndx + 1 >= changesIndx.size()) {
                if (undoRedoListener != null) {
                    undoRedoListener.enableRedo(false, modeIndx.size() - (curIndx + 1));
                }
            }
        }
    }

    /**
     * Steps back one entry and replays the rest from orgBit. For example, going from curIndx 0 to
     * -1 replays nothing and turns undo off with a count of 0.
     */
    public void undoChange() {
        drawLasso = false;
        // Runs before the guard, so the image is rebuilt from orgBit even when nothing is left to
        // undo.
        setImageBitmap(orgBit);
        if (curIndx >= 0) {
            curIndx--;
            redrawCanvas();
            /*
             * Update the undo-redo buttons
             */
            if (undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(true, modeIndx.size() - (curIndx + 1));
            }
            if (curIndx < 0) {
                if (undoRedoListener != null) {
                    undoRedoListener.enableUndo(false, curIndx + 1);
                }
            }
        }
    }

    /**
     * Sets the brush from a dp value at the current zoom. At scale 2, a 40 px brush becomes 20.
     */
    public void setRadius(int val) {

        // unscaledBrushSize keeps the pixel size at scale 1, so updateOnScale can rescale it later.
        unscaledBrushSize = ImageUtils.dpToPx(getContext(), val);
        brushSize = (int) updatebrushsize(unscaledBrushSize, currentScale);
        // Skips the next frame's stroke commit, so the new size is not applied to the last stroke
        // path.
        updateOnly = true;


    }

    /**
     * Builds a new work bitmap of the given image's size, copies the image into it through
     * maskCanvas, and displays that copy instead of the argument.
     */
    @Override
    public void setImageBitmap(Bitmap bmp) {
        if (bmp != null) {
            // Only the first non-null bitmap becomes orgBit. Every later reset and REDRAW stroke
            // reads from that copy.
            if (orgBit == null) {
                this.orgBit = bmp.copy(bmp.getConfig(), true);
            }
            baseBitmap = orgBit;
            imageWidth = bmp.getWidth();
            imageHeight = bmp.getHeight();
            workBitmap = Bitmap.createBitmap(imageWidth, imageHeight, bmp.getConfig());
            maskCanvas = new Canvas();
            maskCanvas.setBitmap(workBitmap);
            maskCanvas.drawBitmap(bmp, 0, 0, null);
            // Reattaches the touch listener on every reset while touch editing is on.
            if (isSelected) {
                enableTouchClear(isSelected);
            }
            super.setImageBitmap(workBitmap);
        }
    }

    /**
     * Leaving TARGET frees floodSnapshot, so updateThreshHold stops refilling. Leaving LASSO frees
     * lassoSnapshot and resets the lasso flags, which hides the outline and makes enableInsideCut
     * only warn.
     */
    public void setMODE(int mode) {
        this.MODE = mode;
        if (mode != TARGET) {
            if (floodSnapshot != null) {
                floodSnapshot.recycle();
                floodSnapshot = null;
            }

        }
        if (mode != LASSO) {
            drawOnLasso = true;
            drawLasso = false;
            if (lassoSnapshot != null) {
                lassoSnapshot.recycle();
                lassoSnapshot = null;
            }
        }
    }

    /**
     * Converts a screen-size pixel value to view-local pixels by dividing by the zoom. For
     * example, 100 px at scale 2 gives 50.0.
     */
    public float updatebrushsize(int screenSize, float scale) {
        return screenSize / (scale);
    }

    /**
     * unscaledBrushSize and unscaledTargetBrushSize hold the pixel sizes at scale 1. The scaled
     * values are always recomputed from them, so repeated zooming does not compound.
     */
    public void updateOnScale(float scale) {
        currentScale = scale;
        brushSize = (int) updatebrushsize(unscaledBrushSize, scale);
        targetBrushSize = (int) updatebrushsize(unscaledTargetBrushSize, scale);

    }

    /**
     * Stores the dp value and derives the pixel shift at the current zoom. For example, 200 dp at
     * 2 px per dp is 400 px, which becomes 200 at scale 2.
     */
    public void setOffset(int val) {
        offsetDp = val;
        offset = (int) updatebrushsize(ImageUtils.dpToPx(context, offsetDp), currentScale);
        updateOnly = true;
    }


    /*
     * Set the undo-redo listener to retrieve the changes count
     */
    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }


    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean isTouchEnable() {
        return isSelected;
    }

    /**
     * Diameter of the TARGET crosshair circle, scaled from unscaledTargetBrushSize by
     * updateOnScale.
     */
    private int targetBrushSize = 18;
    private int unscaledTargetBrushSize = 18;

    /**
     * Refills the last TARGET region with the current tolerance. It needs a fill made in the
     * current TARGET session and no task already running.
     */
    public void updateThreshHold() {
        if (floodSnapshot != null) {
            if (!isAutoRunning) {
                isAutoRunning = true;
                new AsyncTaskRunner1(pickedColor).execute();
            }
        }
    }

    public void setThreshold(int value) {
        // The new tolerance takes effect on the next compareColor call. The current fill changes
        // only when updateThreshHold runs.
        TOLERANCE = value;
        if (curIndx >= 0) {
            int changeInxMode = modeIndx.get(curIndx);
        }
    }


    /*
     * Listener to retrieve the changes count
     */
    public interface UndoRedoListener {
        /**
         * modifications is the applied count for undo and the remaining count for redo.
         */
        void enableUndo(boolean enable, int modifications);

        void enableRedo(boolean enable, int modifications);
    }

    /**
     * onAction receives the raw action of each single-pointer touch. onActionCompleted receives
     * MODE each time a new entry truncates the redo branch.
     */
    public interface ActionListener {
        void onAction(int action);

        void onActionCompleted(int mode);
    }

    /**
     * Carries one gesture step for move: translation delta, scale factor, clamp range and new
     * pivot.
     */
    private class TransformInfo {
        public float deltaX;
        public float deltaY;
        public float deltaScale;

        public float minimumScale;
        public float maximumScale;

        public float pivotX;
        public float pivotY;
        public float deltaAngle;

    }

    @SuppressWarnings("ConstantConditions")
    Path strokeRecord = new Path();

    class undo_listner implements View.OnClickListener {
        final CanvasView_22 owner;

        undo_listner(CanvasView_22 owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.undoChange();
        }
    }

    class redo_listner implements View.OnClickListener {
        final CanvasView_22 owner;

        redo_listner(CanvasView_22 owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.redoChange();
        }
    }

    class brushsize_seekbar_listner implements SeekBar.OnSeekBarChangeListener {
        final CanvasView_22 owner;

        brushsize_seekbar_listner(CanvasView_22 owner) {
            this.owner = owner;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Values below 18 are ignored. The value is treated as dp and converted to pixels,
            // without dividing by currentScale.
            if (progress >= 18) {
                owner.brushSize = progress;
                owner.brushSize = ImageUtils.dpToPx(owner.getContext(), owner.brushSize);
                owner.invalidate();
                // Rebuilding and replaying redraws the committed history. Stored entries keep
                // their own recorded widths.
                owner.setImageBitmap(owner.orgBit);
                owner.redrawCanvas();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }

    }

    class offset_seekbar_listner implements SeekBar.OnSeekBarChangeListener {
        CanvasView_22 owner;

        offset_seekbar_listner(CanvasView_22 owner) {
            this.owner = owner;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Integer division maps progress around a centre of 150. For example, 250 gives 50 dp
            // and 100 gives −25 dp, and a negative offset puts the working point below the finger.
            owner.offset = ImageUtils.dpToPx(owner.getContext(), (progress - 150) / 2);
            owner.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }
    }

 /**
  * Draws each applied entry's path as a blurred stroke in the default black paint, at its recorded
  * width, onto a new transparent bitmap the size of orgBit. TARGET entries add nothing, because
  * their paths are empty.
  */
 public Bitmap getStrokeMask() {
        Bitmap maskBitmap = Bitmap.createBitmap(orgBit.getWidth(), orgBit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canv = new Canvas(maskBitmap);
        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setStyle(Paint.Style.STROKE);
        imagePaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        imagePaint.setAntiAlias(true);
        imagePaint.setStrokeJoin(Paint.Join.ROUND);
        imagePaint.setStrokeCap(Paint.Cap.ROUND);

        for (int i = 0; i < curIndx + 1; i++) {

            imagePaint.setStrokeWidth(brushIndx.get(i));
            canv.drawPath(changesIndx.get(i), imagePaint);


        }

        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        imagePaint.setXfermode(null);
        return maskBitmap;
    }

    public Bitmap getFinalBitmap() {
        // Returns a mutable copy, so later edits on the view do not change the bitmap the caller
        // holds.
        return workBitmap.copy(workBitmap.getConfig(), true);
    }

    /**
     * Set by the first constructor and by setPattern.
     */
    boolean patternApplied;

    /**
     * Stores the pattern and attaches it to the outline, dash, brush and preview paints. ERASE
     * strokes and inside-lasso fills also read patternShader, so they use this pattern from the
     * next draw onward.
     */
    public void setPattern(BitmapShader shader) {

        previewPaint = new Paint();
        previewPaint.setAntiAlias(true);
        previewPaint.setAlpha(135);
        previewPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeJoin(Paint.Join.ROUND);
        previewPaint.setFilterBitmap(true);
        previewPaint.setStrokeCap(Paint.Cap.ROUND);
        previewPaint.setShader(patternShader);
        previewPaint.setStrokeWidth(30);
        patternApplied = true;
        circlePaint.setColor(Color.TRANSPARENT);
        brushPaint.setColor(Color.TRANSPARENT);
        dashPaint.setColor(Color.TRANSPARENT);
        previewPaint.setColor(Color.TRANSPARENT);
        this.patternShader = shader;
        brushPaint.setShader(patternShader);
        circlePaint.setShader(patternShader);
        dashPaint.setShader(patternShader);
        previewPaint.setShader(patternShader);
        invalidate();
    }
}
