/*
 * Edits a working copy of an image by brush strokes, closed lasso shapes and tap-to-clear flood
 * fills, and keeps an undo/redo history of those edits. Every edit goes through onTouch or
 * enableInsideCut into five parallel lists (changesIndx, brushIndx, modeIndx, vectorPoints,
 * lassoIndx) at the same index, and curIndx marks the last applied entry. Undo, redo and brush
 * changes rebuild workBitmap from originalBitmap through setImageBitmap and then replay the
 * applied entries in order with redrawCanvas. onDraw paints the pending stroke into workBitmap and
 * draws the cursor overlay on screen. Flood fills run in AsyncTask subclasses behind a
 * ProgressDialog, and isAutoRunning lets only one run at a time.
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
 * The view is its own OnTouchListener, and it attaches or detaches itself through
 * enableTouchClear. setImageBitmap attaches it again on each call while isSelected is true.
 */
public class CanvasView extends AppCompatImageView implements View.OnTouchListener 
{

	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Stroke width for each recorded change. It stays index-aligned with changesIndx, modeIndx,
	 * vectorPoints and lassoIndx, so every add or remove must touch all five lists.
	 */
	private ArrayList<Integer> brushIndx = new ArrayList<Integer>();
	private int brushSize = 50;
	private int unscaledBrushSize = 18;
	/**
	 * Path for each change. Target fills store an empty Path, because their pixels live in
	 * vectorPoints.
	 */
	private ArrayList<Path> changesIndx = new ArrayList<Path>();
	/**
	 * Index of the last applied change, or -1 when none is applied. Entries above it are the redo
	 * stack.
	 */
	private int curIndx = -1;
	/**
	 * insidCutEnable as it was when each change was recorded. redrawCanvas uses it only for LASSO
	 * entries.
	 */
	private ArrayList<Boolean> lassoIndx = new ArrayList<Boolean>();
	private ArrayList<Integer> modeIndx = new ArrayList<Integer>();
	/**
	 * Mode codes stored in MODE and modeIndx. onActionCompleted also receives 5 when a lasso
	 * closes, so that value must stay distinct from these codes.
	 */
	private int ERASE = 1;
	private int LASSO = 3;
	private int NONE = 0;
	private int REDRAW = 4;
	private int TARGET = 2;
	/**
	 * Largest per-channel difference that compareColor still treats as a match.
	 */
	private int TOLERANCE = 30;
	/**
	 * Only ever set to originalBitmap in the code shown.
	 */
	Bitmap baseBitmap;
	/**
	 * Bitmap that is shown and edited. Each setImageBitmap call recreates it, and canvas draws
	 * into it.
	 */
	Bitmap workBitmap = null;
	/**
	 * Snapshot taken just before the first fill after a tap. AsyncTaskRunner1 refills from it, so
	 * a threshold change starts from pixels that were not yet filled.
	 */
	Bitmap backupBitmap = null;
	/**
	 * Snapshot of workBitmap taken before a lasso cut is recorded. It lets enableInsideCut apply
	 * the same lasso again with the other cut setting.
	 */
	Bitmap undoBitmap = null;
	private int MODE = 1;
	/**
	 * Cursor position in view coordinates. It is already shifted up by offset from the finger.
	 */
	float touchX = 100;
	/**
	 * True once a lasso has been closed on ACTION_UP. enableInsideCut refuses to act until then.
	 */
	private boolean drawLasso = false;
	/**
	 * While false in LASSO mode, onDraw draws the dashed outline of lassoPath.
	 */
	private boolean drawOnLasso = true;
	float touchY = 100;

	Paint circlePaint = new Paint();
	Paint lassoPaint = new Paint();
	int outlineWidth = ImageUtils.dpToPx(getContext(), 2);

	Path lassoPath = new Path();
	int width, height;
	float lassoStartX;
	float lassoStartY;
	/**
	 * Seed of the last flood fill. AsyncTaskRunner1 reads it again, so it must stay set between a
	 * tap and later threshold changes.
	 */
	public Point point;
	
	public ProgressDialog pd = null;

	Paint cursorPaint = new Paint();
	/**
	 * Vertical pixel distance between the finger and the cursor. onTouch subtracts it from the
	 * touch y, and onDraw draws a small dot back at touchY + offset.
	 */
	private int offset = 0;
	/**
	 * Raw value last passed to setOffset. getOffset returns this value and not the pixel offset.
	 */
	private int offsetDp = 200;
	Paint brushPaint = new Paint();
	private int targetBrushSize = 18;
	private int unscaledTargetBrushSize = 18;
	/**
	 * Copy of the first non-null bitmap ever set. Every rebuild starts from it, and REDRAW strokes
	 * sample it.
	 */
	private Bitmap originalBitmap;
	/**
	 * True from a lasso ACTION_DOWN until enableInsideCut records that lasso. Later calls then
	 * replace the cut instead of adding a new history entry.
	 */
	private boolean isNewPath = false;
	/**
	 * Whether touch editing is on. setImageBitmap reads it to attach the listener again.
	 */
	private boolean isSelected = true;
	private ActionListener actionListener;
	private UndoRedoListener undoRedoListener;
	Context context;

	/**
	 * Static, so the color is shared by every CanvasView. updateThreshHold reuses it to run the
	 * fill again.
	 */
	private static int pickedColor;

	/**
	 * Draws into workBitmap. It is replaced whenever setImageBitmap builds a new workBitmap.
	 */
	Canvas canvas;
	/**
	 * Collects the stroke in progress. redrawCanvas resets it, which is how each ACTION_DOWN
	 * starts an empty stroke.
	 */
	Path brushPath = new Path();
	private boolean insidCutEnable = true;
	/**
	 * Guard that allows one fill task at a time. dismissProgress clears it after the task ends.
	 */
	private boolean isAutoRunning = false;
	/**
	 * Set by onTouch in ERASE or REDRAW mode. The next onDraw then paints brushPath into
	 * workBitmap and clears it.
	 */
	private boolean isTouched = false;
	/**
	 * Cleared pixel coordinates for each TARGET entry. Other modes store null here.
	 */
	private ArrayList<Vector<Point>> vectorPoints = new ArrayList<Vector<Point>>();
	boolean changed = true;
	boolean moved = false;
	/**
	 * One-shot flag. It makes the next onDraw skip painting brushPath, so size and offset changes
	 * only refresh the cursor.
	 */
	private boolean updateOnly = false;
	Path eraseTrail = new Path();
	public float maximumScale = 8;
	public float minimumScale = 0.5f;

	public boolean isTranslateEnabled = true;
	public boolean isScaleEnabled = true;
	public boolean isRotateEnabled = true;
	float scale = 1;

	/**
	 * setProgress runs before the seek listener is attached, so it does not trigger a rebuild. It
	 * also runs before initPaint, so the bar shows the value of brushSize before the pixel
	 * conversion in initPaint.
	 */
	public CanvasView(final Context context, Bitmap aBitmap, SeekBar brushSizeSeekbar, SeekBar offsetSeekbar, LinearLayout llUndo, LinearLayout llRedo)
	{
		super(context);
		setImageBitmap(aBitmap);
		brushSizeSeekbar.setProgress(brushSize);

		initPaint(context);
		llUndo.setOnClickListener(new UndoClickListener(this));
		llRedo.setOnClickListener(new RedoClickListener(this));
		brushSizeSeekbar.setOnSeekBarChangeListener(new BrushSizeSeekListener(this));
		offsetSeekbar.setOnSeekBarChangeListener(new OffsetSeekListener(this));
		
	}

	/**
	 * No bitmap is set here, so canvas stays null and onDraw draws no overlay until setImageBitmap
	 * is called.
	 */
	public CanvasView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initPaint(context);
	}
	
	/**
	 * mapVectors applies the view's scale and rotation but not its translation. A delta measured
	 * in the view's own axes becomes a translation change in the parent: at scale 2, (10, 0) adds
	 * 20 to translationX.
	 */
	private static void adjustTranslation(View v, float deltaX, float deltaY) 
	{
	    float[] deltaVector = { deltaX, deltaY };
	    v.getMatrix().mapVectors(deltaVector);
	    v.setTranslationX(v.getTranslationX() + deltaVector[0]);
	    v.setTranslationY(v.getTranslationY() + deltaVector[1]);
	}
	
	/**
	 * Drops every entry above curIndx from all five lists. It removes at the same index while the
	 * lists shrink: with size 5 and curIndx 1, index 2 is removed three times. It then reports the
	 * undo and redo counts and the finished mode.
	 */
	private void clearNextChanges() {
		int size = changesIndx.size();
		int i = curIndx + 1;
		for (; size > i; size = changesIndx.size()) {
			changesIndx.remove(i);
			brushIndx.remove(i);
			modeIndx.remove(i);
			vectorPoints.remove(i);
			lassoIndx.remove(i);
		}
		if (undoRedoListener != null) {
			undoRedoListener.enableUndo(true, (curIndx + 1));
			undoRedoListener.enableRedo(false, (modeIndx.size() - (curIndx + 1)));
		}
		if (actionListener != null) {
			actionListener.onActionCompleted(MODE);
		}
	}
	
	/**
	 * Moves the pivot without moving the view on screen. It maps the local origin before and after
	 * the pivot change and subtracts the difference from the translation.
	 */
	private static void computeRenderOffset(View view, float pivotX, float pivotY) {
	    if (view.getPivotX() == pivotX && view.getPivotY() == pivotY)
	      return;

	    float[] prevPoint = { 0.0f, 0.0f };
	    view.getMatrix().mapPoints(prevPoint);

	    view.setPivotX(pivotX);
	    view.setPivotY(pivotY);

	    float[] currPoint = { 0.0f, 0.0f };
	    view.getMatrix().mapPoints(currPoint);

	    final float offsetX = currPoint[0] - prevPoint[0];
	    final float offsetY = currPoint[1] - prevPoint[1];

	    view.setTranslationX(view.getTranslationX() - offsetX);
	    view.setTranslationY(view.getTranslationY() - offsetY);
	}

	private void drawLassoPath(Path lassoPath,boolean insidCutEnable) {
		// SRC_IN tints only pixels that are already opaque inside the lasso, so transparent areas
		// stay transparent.
		if(insidCutEnable){
			// tint the existing pixels inside the lasso
			Paint cPaint = new Paint();
			cPaint.setAntiAlias(true);
			cPaint.setColor(Color.parseColor("#BEF01E36"));
			cPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			canvas.drawPath(lassoPath, cPaint);

		}
		else {		
			// keep only the part of the image inside the lasso
			Bitmap bm = workBitmap.copy(workBitmap.getConfig(), true);
			Canvas cn = new Canvas(bm);
			cn.drawBitmap(workBitmap, 0, 0, null);
			// Clears workBitmap and fills the lasso area with opaque paint. SRC_IN then draws the
			// copy only where that fill exists, which keeps just the pixels inside the lasso.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Paint p = new Paint();
			p.setAntiAlias(true);
			canvas.drawPath(lassoPath, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bm, 0, 0, p);
			bm.recycle();
		}
		// Hides the dashed outline, since the lasso has now been applied.
		drawOnLasso = true;

	}

	/**
	 * Needs a closed lasso. The first call after a new lasso snapshots workBitmap, applies the cut
	 * and pushes a LASSO entry. Later calls restore the snapshot, cut again with the new setting
	 * and update lassoIndx at curIndx in place.
	 */
	public void enableInsideCut(boolean enabled) {
		insidCutEnable=enabled;
		if (!drawLasso)
			Toast.makeText(context,
					context.getResources().getString(R.string.warn_draw_path), Toast.LENGTH_SHORT)
					.show();
		else {
			if (isNewPath) {
				undoBitmap = workBitmap.copy(workBitmap.getConfig(), true);
				drawLassoPath(lassoPath,insidCutEnable);
				changesIndx.add(curIndx + 1, new Path(lassoPath));
				brushIndx.add(curIndx + 1, brushSize);
				modeIndx.add(curIndx + 1, MODE);
				vectorPoints.add(curIndx + 1, null);
				lassoIndx.add(curIndx + 1, insidCutEnable);
				curIndx++;
				clearNextChanges();
				invalidate();
				isNewPath = false;
			} else {
				// originalBitmap is already set by this point, so this replaces only workBitmap
				// with the pre-cut snapshot.
				setImageBitmap(undoBitmap);
				drawLassoPath(lassoPath,insidCutEnable);
				lassoIndx.set(curIndx, insidCutEnable);
			}
		}
	}

	public void enableTouchClear(boolean enabled) {
		this.isSelected=enabled;
		if(enabled){
			setOnTouchListener(this);
		}
		else {
			setOnTouchListener(null);
		}
	}

	public Bitmap getFinalBitmap() {
		// Returns a copy, so changes the caller makes do not reach the view's bitmap.
		return workBitmap.copy(workBitmap.getConfig(), true);
	}
	
	/**
	 * Builds a mask the size of originalBitmap from the applied paths, indices 0 to curIndx, each
	 * drawn with its recorded width as a blurred round stroke. The paint color is left at Paint's
	 * default. TARGET entries hold empty paths and draw nothing, and lasso paths appear only as
	 * outlines.
	 */
	public Bitmap getStrokeMask()
    {
        Bitmap maskBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // draw all path on mask bitmap
        Canvas mCanvas = new Canvas(maskBitmap);

        final Paint mMaskBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskBitmapPaint.setStyle(Paint.Style.STROKE);
        mMaskBitmapPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
		mMaskBitmapPaint.setAntiAlias(true);
		mMaskBitmapPaint.setStrokeJoin(Paint.Join.ROUND);
		mMaskBitmapPaint.setStrokeCap(Paint.Cap.ROUND);

        for(int iter=0;iter < curIndx+1;iter++)
        {
            mMaskBitmapPaint.setStrokeWidth(brushIndx.get(iter));

            mCanvas.drawPath(changesIndx.get(iter), mMaskBitmapPaint);
        }

        mMaskBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        mMaskBitmapPaint.setXfermode(null);

        return maskBitmap;

    }
	
	public int getLastChangeMode() {
		// Returns NONE while nothing is applied, that is when curIndx is -1.
		return curIndx < 0 ? NONE : modeIndx.get(curIndx);
	}

	public int getOffset() {
		return offsetDp;
	}
	
	// index into the pixel array, row by row
	public int getIndex(int x, int y, int width) {
		return y == 0 ? x : x + y * width;
	}

	public boolean isTouchEnable() {
		return isSelected;
	}

	/**
	 * Rebuilds workBitmap from originalBitmap and replays the applied history.
	 */
	public void makeBlur() {
		setImageBitmap(originalBitmap);
		redrawCanvas();
	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.canvas != null) {
			if (!updateOnly && isTouched) {
				brushPaint = getPaintByMode(MODE,brushSize);
				if (brushPath != null)
					this.canvas.drawPath(brushPath, brushPaint);
				isTouched = false;

			}
			if (MODE == TARGET) {
				cursorPaint = new Paint();
				cursorPaint.setColor(Color.parseColor("#BEF01E36"));
				// Cursor sizes are divided by scale, so when the view is scaled they keep the same
				// size on screen.
				circlePaint.setStrokeWidth(updatebrushsize(outlineWidth, scale));
				// Cursor for TARGET: a circle of targetBrushSize around the point, a dot at the
				// finger and a crosshair.
				canvas.drawCircle(touchX, touchY , targetBrushSize / 2, circlePaint);
				canvas.drawCircle(touchX, touchY + offset, updatebrushsize(ImageUtils.dpToPx(getContext(), 7), scale), cursorPaint);
				cursorPaint.setStrokeWidth(updatebrushsize(ImageUtils.dpToPx(getContext(), 1), scale));
				canvas.drawLine(touchX - targetBrushSize / 2, touchY, touchX + targetBrushSize / 2, touchY, cursorPaint);
				canvas.drawLine(touchX, touchY - targetBrushSize / 2, touchX, touchY + targetBrushSize / 2, cursorPaint);
				drawOnLasso = true;
			}
			
			if (MODE == LASSO) {
				cursorPaint = new Paint();
				cursorPaint.setColor(Color.parseColor("#BEF01E36"));
				circlePaint.setStrokeWidth(updatebrushsize(outlineWidth, scale));
				canvas.drawCircle(touchX, touchY , targetBrushSize / 2, circlePaint);
				canvas.drawCircle(touchX, touchY + offset, updatebrushsize(ImageUtils.dpToPx(getContext(), 7), scale), cursorPaint);
				cursorPaint.setStrokeWidth(updatebrushsize(ImageUtils.dpToPx(getContext(), 1), scale));
				canvas.drawLine(touchX - targetBrushSize / 2, touchY, touchX + targetBrushSize / 2, touchY, cursorPaint);
				canvas.drawLine(touchX, touchY - targetBrushSize / 2, touchX, touchY + targetBrushSize / 2, cursorPaint);
				// The dashed outline is drawn only until the lasso is applied or the mode changes.
				if (!drawOnLasso)
				{
					lassoPaint.setStrokeWidth(updatebrushsize(outlineWidth, scale));
					canvas.drawPath(lassoPath, lassoPaint);
				}
			}
			if (MODE == ERASE || MODE == REDRAW) {
				cursorPaint = new Paint();
				cursorPaint.setColor(Color.parseColor("#BEF01E36"));
				circlePaint.setStrokeWidth(updatebrushsize(outlineWidth, scale));
				// Circle of the current brush diameter, plus a dot at the finger.
				canvas.drawCircle(touchX, touchY , brushSize / 2, circlePaint);
				canvas.drawCircle(touchX, touchY + offset, updatebrushsize(ImageUtils.dpToPx(getContext(), 7), scale), cursorPaint);
				
			}
			// Cleared after every pass, so updateOnly suppresses exactly one stroke paint.
			updateOnly = false;
		}
	}

	

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		final int action = event.getAction();
		
		if (event.getPointerCount() == 1) 
		{
			 if(actionListener != null)
		     actionListener.onAction(event.getAction());
			
			if (MODE == TARGET) {
				drawOnLasso = false;
				touchX = event.getX();
				touchY = event.getY() - offset;
				
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						invalidate();
						break;
					case MotionEvent.ACTION_MOVE:
						invalidate();
						break;
					case MotionEvent.ACTION_UP:
						// getPixel rejects coordinates outside the bitmap, so taps outside it or
						// in the offset margin start no fill. A tap during a running fill still
						// moves point and pickedColor.
						if (touchX >= 0 && touchY >= 0 && touchX < workBitmap.getWidth() && touchY < workBitmap.getHeight()) {
							point = new Point((int) touchX, (int) (touchY));
							pickedColor = workBitmap.getPixel((int) touchX, (int) (touchY));
							if (!isAutoRunning) {
								isAutoRunning = true;
								new AsyncTaskRunner(this, pickedColor).execute();
							}
						}	
						invalidate();
						break;
				}
			}
			if (MODE == LASSO) {
				touchX = event.getX();
				touchY = event.getY() - offset;
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						isNewPath = true;
						drawOnLasso = false;
						lassoStartX = touchX;
						lassoStartY = touchY;
						
						lassoPath = new Path();
						lassoPath.moveTo(touchX, touchY);
						invalidate();
						break;
					case MotionEvent.ACTION_MOVE:
						lassoPath.lineTo(touchX, touchY);
						invalidate();
						break;
					case MotionEvent.ACTION_UP:
						// Joining back to the start point closes the shape before enableInsideCut
						// uses it.
						lassoPath.lineTo(touchX, touchY);
						lassoPath.lineTo(lassoStartX, lassoStartY);
						drawLasso = true;
						invalidate();
						if(actionListener != null)
			            actionListener.onActionCompleted(5);
						break;
					default:
						return false;
				}
			}
			if (MODE == ERASE || MODE == REDRAW) {
				touchX = event.getX();
				touchY = event.getY() - offset;
				isTouched = true;
				// Only a new stroke rebuilds the work bitmap; moves and lifts draw onto it.
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						brushPaint.setStrokeWidth(brushSize);
						// Rebuilding also runs redrawCanvas, which resets brushPath so that the
						// new stroke starts empty.
						setImageBitmap(originalBitmap);
						redrawCanvas();
						brushPath.moveTo(touchX, touchY);
						eraseTrail.moveTo(touchX, touchY);
						invalidate();
						break;
					case MotionEvent.ACTION_MOVE:

						if (brushPath != null) {
							eraseTrail.lineTo(touchX, touchY);
							brushPath.lineTo(touchX, touchY);
							invalidate();
							moved = true;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (brushPath != null) {
							eraseTrail.lineTo(touchX, touchY);
							brushPath.lineTo(touchX, touchY);
							invalidate();
							// A copy is stored because brushPath is reused and later reset.
							changesIndx.add(curIndx + 1, new Path(brushPath));
							brushIndx.add(curIndx + 1, brushSize);
							modeIndx.add(curIndx + 1, MODE);
							vectorPoints.add(curIndx + 1, null);
							lassoIndx.add(curIndx + 1, insidCutEnable);
							changed = true;
							curIndx++;
							clearNextChanges();
						}
						break;
					default:
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Rebuilds from originalBitmap and replays one more entry. Redo stays enabled until curIndx
	 * reaches the last entry.
	 */
	public void redoChange() {
		drawLasso = false;
		if (curIndx + 1 < changesIndx.size()) {
			setImageBitmap(originalBitmap);
			curIndx++;
			redrawCanvas();
			if (undoRedoListener != null) {
			  undoRedoListener.enableUndo(true, (curIndx + 1));
			  undoRedoListener.enableRedo(true, (modeIndx.size() - (curIndx + 1)));
			}
			if (curIndx + 1 >= changesIndx.size()) {
			  if (undoRedoListener != null) {
			    undoRedoListener.enableRedo(false, modeIndx.size() - (curIndx + 1));
			  }
			}
		}
	
	}

	/**
	 * Replays entries 0 to curIndx in recorded order onto the freshly rebuilt workBitmap, so later
	 * entries act on the result of earlier ones. ERASE and REDRAW draw their paths, TARGET sets
	 * its stored pixels to 0, which is transparent, and LASSO repeats its cut. A TARGET entry must
	 * have non-null points.
	 */
	private void redrawCanvas() {
		brushPath.reset();

		for (int i = 0; i <= curIndx; i++) 
		{
			if (modeIndx.get(i) == ERASE || modeIndx.get(i) == REDRAW) 
			{
				Path path = new Path(changesIndx.get(i));
				brushPaint = getPaintByMode(modeIndx.get(i),brushIndx.get(i));
				canvas.drawPath(path, brushPaint);
			}
			if (modeIndx.get(i) == TARGET) 
			{
				Vector<Point> v = vectorPoints.get(i);
				int[] allpixels = new int[width * height];
				workBitmap.getPixels(allpixels, 0, width, 0, 0, width, height);
				for (int j = 0; j < v.size(); j++) 
				{
					Point point = v.get(j);
					allpixels[getIndex(point.x, point.y, width)] = 0;
				}
				workBitmap.setPixels(allpixels, 0, width, 0, 0, width, height);
			}
			if (modeIndx.get(i) == LASSO) {
				drawLassoPath(new Path(changesIndx.get(i)),lassoIndx.get(i));
			}
		}
	}
	
	public void setActionListener(ActionListener actionListener) 
	{
		this.actionListener = actionListener;
	}
	
	/**
	 * The first non-null bitmap becomes originalBitmap. Each call then makes a new workBitmap of
	 * the same size and config, copies the given bitmap into it and binds canvas to it. Null is
	 * ignored.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) 
	{
		if (bitmap != null) {
		  if (originalBitmap == null) {	  
		    originalBitmap = bitmap.copy(bitmap.getConfig(), true);
		  }
		  baseBitmap = originalBitmap;
		  width = bitmap.getWidth();
		  height = bitmap.getHeight();
		  workBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
		  canvas = new Canvas();
		  canvas.setBitmap(workBitmap);
		  canvas.drawBitmap(bitmap, 0, 0, null);
		  if(isSelected){
		    enableTouchClear(isSelected);
		  }
		  super.setImageBitmap(workBitmap);
		}
	}

	/**
	 * Leaving TARGET frees backupBitmap, so updateThreshHold stops working until the next tap.
	 * Leaving LASSO drops the closed lasso and its undo snapshot.
	 */
	public void setMODE(int mode) {
		MODE = mode;
		if (mode != TARGET && backupBitmap != null) {
			backupBitmap.recycle();
			backupBitmap = null;
		}
		if (mode != LASSO) {
			drawOnLasso = true;
			drawLasso = false;
			if (undoBitmap != null) {
				undoBitmap.recycle();
				undoBitmap = null;
			}
		}
	}

	public void setOffset(int value) {
		offsetDp = value;
		// The value is converted through dpToPx and divided by scale. At scale 2, an offset that
		// converts to 100 px becomes 50.
		offset = (int) updatebrushsize(ImageUtils.dpToPx(context, value), scale);
		updateOnly = true;
	}
	
	public void setRadius(int value) {
		unscaledBrushSize = ImageUtils.dpToPx(getContext(), value);
		// unscaledBrushSize holds pixels at scale 1. Example: 20 dp at density 2 is 40 px, and at scale 2
		// the brush is 20.
		brushSize = (int) updatebrushsize(unscaledBrushSize, scale);
		updateOnly = true;
	}

	public void setThreshold(int value) {
		// The new tolerance applies to the next fill, including one started by updateThreshHold.
		TOLERANCE = value;
		if (curIndx >= 0) {
			modeIndx.get(curIndx);
		}
	}

	public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
		this.undoRedoListener = undoRedoListener;
	}
	
	/**
	 * Always resets workBitmap to originalBitmap, even when nothing is applied. Otherwise it
	 * replays one fewer entry and disables undo once curIndx is back at -1.
	 */
	public void undoChange() {
		drawLasso = false;
		setImageBitmap(originalBitmap);
		if (curIndx >= 0) 
		{
			curIndx--;
			redrawCanvas();
			if (undoRedoListener != null) {
				undoRedoListener.enableUndo(true, (curIndx + 1));
				undoRedoListener.enableRedo(true, (modeIndx.size() - (curIndx + 1)));
			}
			if (curIndx < 0) {
				if (undoRedoListener != null) {
					undoRedoListener.enableUndo(false, (curIndx + 1));
				}
			}
		}
	}
	
	public void updateOnScale(float mScaleFactor) 
	{
	    scale = mScaleFactor;
	    brushSize = (int) updatebrushsize(unscaledBrushSize, mScaleFactor);
	    targetBrushSize = (int) updatebrushsize(unscaledTargetBrushSize, mScaleFactor);
	}
	  
	public float updatebrushsize(int size, float mScaleFactor) {
	    // Divides rather than multiplies because the view itself is scaled. A scale of 0 would
	    // give infinity.
	    return size / mScaleFactor;
	}

	/**
	 * Runs only after a fill has made backupBitmap. It repeats the fill at the same point and
	 * color with the current TOLERANCE.
	 */
	public void updateThreshHold() {
		if (backupBitmap != null) {
			if (!isAutoRunning) {

				isAutoRunning = true;
				new AsyncTaskRunner1(this, pickedColor).execute();
			}
		}

	}
	
	/**
	 * Handles the first fill after a tap. onPreExecute shows a non-cancelable dialog on the UI
	 * thread, doInBackground runs fillRegion on a worker thread, and onPostExecute dismisses the
	 * dialog and redraws.
	 */
	private class AsyncTaskRunner extends AsyncTask<Void, Bitmap, Bitmap> 
	{
		int targetColor;
		Vector<Point> points;
		final CanvasView owner;

		public AsyncTaskRunner(CanvasView owner, int targetColor) {
			this.owner = owner;
			this.targetColor = targetColor;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(owner.getContext());
			pd.setMessage(context.getResources().getString(R.string.processing) + "...");
			pd.setCancelable(false);
			pd.show();
		}

		/**
		 * A target color of 0, which is fully transparent, is skipped. The snapshot taken before
		 * the fill is what AsyncTaskRunner1 refills from later. The TARGET entry stores a copy of
		 * the cleared points so redrawCanvas can replay them.
		 */
		protected Bitmap fillRegion() {
			if (targetColor != 0) 
			{
				points = new Vector<Point>();
				backupBitmap = workBitmap.copy(workBitmap.getConfig(), true);
				FloodFill(workBitmap, new Point(point.x, point.y),targetColor, 0);

				changesIndx.add(curIndx + 1, new Path());
				brushIndx.add(curIndx + 1, brushSize);
				modeIndx.add(curIndx + 1, TARGET);
				vectorPoints.add(curIndx + 1, new Vector(points));
				lassoIndx.add(curIndx + 1, insidCutEnable);
				curIndx++;
				clearNextChanges();
				updateOnly = true;
			}
			return null;

		}
		
		/**
		 * A value of 0 on either side never matches, so transparent pixels, including ones this
		 * fill has already cleared, stop the fill and are never visited twice. Alpha is ignored.
		 * With TOLERANCE 30, (200,100,50) matches (220,90,75), but a 35 gap in any one channel
		 * does not.
		 */
		public boolean compareColor(int firstVal, int secondVal) 
		{
			boolean status = false;
			if (firstVal == 0 || secondVal == 0) {
				status = false;
			} else {
				if (firstVal == secondVal) {
					status = true;
				} else {
					if (Math.abs(Color.red(firstVal)-Color.red(secondVal))<=TOLERANCE &&
							Math.abs(Color.green(firstVal)-Color.green(secondVal))<=TOLERANCE &&
							Math.abs(Color.blue(firstVal)-Color.blue(secondVal))<=TOLERANCE) {
						status = true;
					}	
				}
			}
			return status;
		}
		/**
		 * Queue-based scanline fill on an int copy of the pixels. For each dequeued matching point
		 * it walks left clearing pixels and queueing matching neighbors above and below, then
		 * walks right from x + 1 in the same way. Points can be queued more than once, but a
		 * cleared pixel fails compareColor when it comes back out. Every cleared pixel is recorded
		 * in points, and all pixels are written back in one setPixels call.
		 */
		private void FloodFill(Bitmap aBitmap, Point aPoint, int targetColor,int newColor) 
		{
			Queue<Point> thePixels;
			int aColor=targetColor;
			if (aColor == 0) {
				return;
			}
			int anPrevC = 0, anNewC = 0;

			int allpixels[] = new int[width* height];
			aBitmap.getPixels(allpixels, 0, width, 0, 0, width, height);

			thePixels = new LinkedList<Point>();

			thePixels.add(aPoint);
			while (thePixels.size() > 0) 
			{
				Point temp = thePixels.poll();
				anPrevC = allpixels[getIndex(temp.x, temp.y, width)];
				
				if (compareColor(anPrevC, aColor))
				{
					anNewC = newColor;
					Point p1 = new Point(temp.x + 1, temp.y);
					while (temp.x > 0 && compareColor(allpixels[getIndex(temp.x, temp.y, width)], aColor)) 
					{
						allpixels[getIndex(temp.x, temp.y, width)] = anNewC;
						points.add(new Point(temp.x, temp.y));
						if (temp.y > 0 && compareColor(allpixels[getIndex(temp.x, temp.y - 1, width)], aColor))
							thePixels.add(new Point(temp.x, temp.y - 1));
						if (temp.y < height - 1 && compareColor(allpixels[getIndex(temp.x, temp.y + 1, width)], aColor))
							thePixels.add(new Point(temp.x, temp.y + 1));
						temp.x--;
					}

					// The left walk stops before x reaches 0, so this clears the column-0 pixel
					// when the walk reaches it still matching.
					if (temp.y > 0 && compareColor(allpixels[getIndex(temp.x, temp.y, width)], aColor)) 
					{
						allpixels[getIndex(temp.x, temp.y, width)] = anNewC;
						points.add(new Point(temp.x, temp.y));
					}

					while (p1.x < width && compareColor(allpixels[getIndex(p1.x, p1.y, width)], aColor)) 
					{
						allpixels[getIndex(p1.x, p1.y, width)] = anNewC;
						points.add(new Point(p1.x, p1.y));
						if (p1.y > 0 && compareColor(allpixels[getIndex(p1.x, p1.y - 1, width)], aColor))
							thePixels.add(new Point(p1.x, p1.y - 1));
						if (p1.y < height - 1 && compareColor(allpixels[getIndex(p1.x, p1.y + 1, width)], aColor))
							thePixels.add(new Point(p1.x, p1.y + 1));
						p1.x++;
					}

					if (p1.y > 0 && p1.x < width && compareColor(allpixels[getIndex(p1.x, p1.y, width)], aColor)) 
					{
						allpixels[getIndex(p1.x, p1.y, width)] = anNewC;
						points.add(new Point(p1.x, p1.y));
					}
				}
			}

			aBitmap.setPixels(allpixels, 0, width, 0, 0, width, height);
		}
		
		/**
		 * Called from fillRegion inside doInBackground, so these listener callbacks run on the
		 * worker thread.
		 */
		private void clearNextChanges() {
			int size = changesIndx.size();
			int i = curIndx + 1;
			for (; size > i; size = changesIndx.size()) {
				changesIndx.remove(i);
				brushIndx.remove(i);
				modeIndx.remove(i);
				vectorPoints.remove(i);
				lassoIndx.remove(i);
			}
			if (undoRedoListener != null) {
				undoRedoListener.enableUndo(true, (curIndx + 1));
				undoRedoListener.enableRedo(false, (modeIndx.size() - (curIndx + 1)));
			}
			if (actionListener != null) 
			{
				actionListener.onActionCompleted(MODE);
			}
		}
		
		/**
		 * Clearing isAutoRunning here lets the next tap or threshold change start a fill.
		 */
		protected void dismissProgress()
		{
			pd.dismiss();
			pd = null;
			invalidate();
			isAutoRunning = false;
		}

		protected void publishResult(Bitmap result) {
			super.onPostExecute(result);

			dismissProgress();
		}

		@Override
		protected Bitmap doInBackground(Void... params) 
		{
			return runTask(params);
		}

		protected Bitmap runTask(Void[] params) 
		{
			return fillRegion();
		}
		
		@Override
		protected void onPostExecute(Bitmap result) 
		{
			publishResult(result);
		}
	}
	
	/**
	 * Runs the fill again after a threshold change. It reads from backupBitmap and writes the
	 * whole result into workBitmap, so each run replaces the previous fill instead of adding to
	 * it.
	 */
	private class AsyncTaskRunner1 extends AsyncTask<Void, Bitmap, Bitmap> 
	{
		int targetColor;
		private final CanvasView owner;
		Vector<Point> points;

		public AsyncTaskRunner1(CanvasView canvasView, int targetColor) {
			owner = canvasView;
			this.targetColor = targetColor;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(owner.getContext());
			pd.setMessage(context.getResources().getString(R.string.processing) + "...");
			pd.setCancelable(false);
			pd.show();
		}
		
		/**
		 * If the top entry is the latest TARGET fill and there is no redo, that entry's points are
		 * replaced. For example, a tap fill at index 0 followed by two threshold changes still
		 * leaves one entry. Otherwise a new TARGET entry is pushed.
		 */
		protected Bitmap fillRegion() 
		{
			if (targetColor != 0) 
			{
				points = new Vector<Point>();
				FloodFill(new Point(point.x, point.y), targetColor, 0);
				if (curIndx < 0) 
				{
					changesIndx.add(curIndx + 1, new Path());
					brushIndx.add(curIndx + 1, brushSize);
					modeIndx.add(curIndx + 1, TARGET);
					vectorPoints.add(curIndx + 1, new Vector(points));
					lassoIndx.add(curIndx + 1, insidCutEnable);
					curIndx++;
					clearNextChanges();
				} else {
					if (modeIndx.get(curIndx) == TARGET&& curIndx == modeIndx.size() - 1) {
						vectorPoints.set(curIndx, new Vector(points));
					} else {
						changesIndx.add(curIndx + 1, new Path());
						brushIndx.add(curIndx + 1, brushSize);
						modeIndx.add(curIndx + 1, TARGET);
						vectorPoints.add(curIndx + 1, new Vector(points));
						lassoIndx.add(curIndx + 1, insidCutEnable);
						curIndx++;
						clearNextChanges();
					}
				}
			}
			return null;

		}
		
		/**
		 * Same scanline fill as AsyncTaskRunner's FloodFill, but it reads from backupBitmap and
		 * writes into workBitmap.
		 */
		private void FloodFill(Point aPoint, int targetColor, int newColor) 
		{
			Queue<Point> thePixels;
			int aColor=targetColor;
			if (aColor == 0) {
				return;
			}
			int anPrevC = 0, anNewC = 0;
			int allpixels[] = new int[width* height];
			backupBitmap.getPixels(allpixels, 0, width, 0, 0, width, height);
			thePixels = new LinkedList<Point>();
			thePixels.add(aPoint);
			while (thePixels.size() > 0) 
			{
				Point temp = thePixels.poll();
				anPrevC = allpixels[getIndex(temp.x, temp.y, width)];
				
				if (compareColor(anPrevC, aColor))
				{
					anNewC = newColor;
					Point p1 = new Point(temp.x + 1, temp.y);
					while (temp.x > 0 && compareColor(allpixels[getIndex(temp.x, temp.y, width)], aColor)) 
					{
						allpixels[getIndex(temp.x, temp.y, width)] = anNewC;
						points.add(new Point(temp.x, temp.y));
						if (temp.y > 0 && compareColor(allpixels[getIndex(temp.x, temp.y - 1, width)], aColor))
							thePixels.add(new Point(temp.x, temp.y - 1));
						if (temp.y < height - 1 && compareColor(allpixels[getIndex(temp.x, temp.y + 1, width)], aColor))
							thePixels.add(new Point(temp.x, temp.y + 1));
						temp.x--;
					}

					if (temp.y > 0 && compareColor(allpixels[getIndex(temp.x, temp.y, width)], aColor)) 
					{
						allpixels[getIndex(temp.x, temp.y, width)] = anNewC;
						points.add(new Point(temp.x, temp.y));
					}

					while (p1.x < width && compareColor(allpixels[getIndex(p1.x, p1.y, width)], aColor)) 
					{
						allpixels[getIndex(p1.x, p1.y, width)] = anNewC;
						points.add(new Point(p1.x, p1.y));
						if (p1.y > 0 && compareColor(allpixels[getIndex(p1.x, p1.y - 1, width)], aColor))
							thePixels.add(new Point(p1.x, p1.y - 1));
						if (p1.y < height - 1 && compareColor(allpixels[getIndex(p1.x, p1.y + 1, width)], aColor))
							thePixels.add(new Point(p1.x, p1.y + 1));
						p1.x++;
					}

					if (p1.y > 0 && p1.x < width && compareColor(allpixels[getIndex(p1.x, p1.y, width)], aColor)) 
					{
						allpixels[getIndex(p1.x, p1.y, width)] = anNewC;
						points.add(new Point(p1.x, p1.y));
					}
				}
			}

			workBitmap.setPixels(allpixels, 0, width, 0, 0, width, height);
		}
		
		public boolean compareColor(int firstVal, int secondVal) 
		{
			boolean status = false;
			if (firstVal == 0 || secondVal == 0) {
				status = false;
			} else {
				if (firstVal == secondVal) {
					status = true;
				} else {
					if (Math.abs(Color.red(firstVal)-Color.red(secondVal))<=TOLERANCE &&
							Math.abs(Color.green(firstVal)-Color.green(secondVal))<=TOLERANCE &&
							Math.abs(Color.blue(firstVal)-Color.blue(secondVal))<=TOLERANCE) {
						status = true;
					}	
				}
			}
			return status;
		}
		
		/**
		 * Unlike the outer version, this does not notify actionListener.
		 */
		private void clearNextChanges() {
			int size = changesIndx.size();
			int i = curIndx + 1;
			for (; size > i; size = changesIndx.size()) {
				changesIndx.remove(i);
				brushIndx.remove(i);
				modeIndx.remove(i);
				vectorPoints.remove(i);
				lassoIndx.remove(i);
			}
			if (undoRedoListener != null) {
				undoRedoListener.enableUndo(true, (curIndx + 1));
				undoRedoListener.enableRedo(false, (modeIndx.size() - (curIndx + 1)));
			}
		}
		
		/**
		 * Unlike AsyncTaskRunner, this leaves pd set after dismissing it.
		 */
		protected void dismissProgress()
		{
			pd.dismiss();
			invalidate();
			isAutoRunning = false;
		}

		protected void publishResult(Bitmap result) {
			dismissProgress();
		}

		@Override
		protected Bitmap doInBackground(Void... params) 
		{
			return runTask(params);
		}

		protected Bitmap runTask(Void[] params) 
		{
			return fillRegion();
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			publishResult(result);
		}

	}
	
	public interface ActionListener
	{
		public void onAction(int state);
		public void onActionCompleted(int state);
	}
	
	private class TransformInfo 
	{
		public float deltaAngle;
		public float deltaX;
		public float deltaY;
		public float deltaScale;
		public float pivotX;
		public float pivotY;
		public float minimumScale;
		public float maximumScale;
		final CanvasView owner;

		private TransformInfo(CanvasView owner) {
			this.owner = owner;
		}
	}

	class BrushSizeSeekListener implements SeekBar.OnSeekBarChangeListener 
	{
		final CanvasView owner;

		BrushSizeSeekListener(CanvasView owner) 
		{
			this.owner = owner;
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
			if (progress >= 18) 
			{
				owner.brushSize = progress;
				
				
				owner.brushSize = ImageUtils.dpToPx(owner.getContext(), owner.brushSize);
				
				owner.invalidate();
				owner.setImageBitmap(originalBitmap);
				owner.redrawCanvas();
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) 
		{
			
		}

		public void onStopTrackingTouch(SeekBar seekBar) 
		{
			
		}

	}
	
	class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
		
		final CanvasView owner;
		
		OffsetSeekListener(CanvasView owner) {
			this.owner = owner;
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
			owner.offset = ImageUtils.dpToPx(owner.getContext(), (progress - 150) / 2);
			owner.invalidate();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		public void onStopTrackingTouch(SeekBar seekBar) 
		{
		}
		
	}
	
	/**
	 * Counts report applied entries (curIndx + 1) for undo and the entries above curIndx for redo.
	 */
	public interface UndoRedoListener {
		public void enableRedo(boolean enabled, int count);
		public void enableUndo(boolean enabled, int count);
	}
	
	class UndoClickListener implements View.OnClickListener 
	{
		final CanvasView owner;
		UndoClickListener(CanvasView owner) 
		{
			this.owner = owner;
		}

		public void onClick(View view) {
			owner.undoChange();
		}
	}

	class RedoClickListener implements View.OnClickListener 
	{
		final CanvasView owner;

		RedoClickListener(CanvasView owner) 
		{
			this.owner = owner;
		}

		public void onClick(View view) {
			owner.redoChange();
		}
	}
	
	/**
	 * Builds a new paint on each call and also stores it in brushPaint, which replaces the CLEAR
	 * paint from initPaint. setColor after setAlpha(0) replaces the alpha, so strokes use the
	 * parsed color's alpha. REDRAW samples originalBitmap at the same coordinates through the
	 * shader.
	 */
	private Paint getPaintByMode(int mode,int brushSize){
		brushPaint = new Paint();		
		brushPaint.setAlpha(0);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setAntiAlias(true);
		brushPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
		brushPaint.setStrokeWidth(brushSize);
		
		if (mode == ERASE  )
		{
			brushPaint.setColor(Color.parseColor("#BEF01E36"));
		}
		
		if (mode == REDRAW) 
		{
			brushPaint.setColor(Color.parseColor("#BEF01E36"));
			brushPaint.setShader(new BitmapShader(originalBitmap,Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		}
		return brushPaint;
		
	}

	private void initPaint(Context context) 
	{
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		brushSize = ImageUtils.dpToPx(getContext(), brushSize);
		unscaledBrushSize = brushSize;
		targetBrushSize = ImageUtils.dpToPx(getContext(), 50);
		unscaledTargetBrushSize = ImageUtils.dpToPx(getContext(), 50);
		
		brushPaint.setAlpha(0);
		brushPaint.setColor(Color.parseColor("#BEF01E36"));
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		brushPaint.setAntiAlias(true);
		brushPaint.setStrokeWidth(updatebrushsize(unscaledBrushSize, scale));
		
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.parseColor("#BEF01E36"));
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeJoin(Paint.Join.MITER);
		circlePaint.setStrokeWidth(updatebrushsize(outlineWidth, scale));
		
		lassoPaint = new Paint();
		lassoPaint.setAntiAlias(true);
		lassoPaint.setColor(Color.parseColor("#BEF01E36"));
		lassoPaint.setAntiAlias(true);
		lassoPaint.setStyle(Paint.Style.STROKE);
		lassoPaint.setStrokeJoin(Paint.Join.MITER);
		lassoPaint.setStrokeWidth(updatebrushsize(outlineWidth, scale));
		lassoPaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
	}
	
	private void move(View aView, TransformInfo info) 
	{
	    computeRenderOffset(aView, info.pivotX, info.pivotY);
	    adjustTranslation(aView, info.deltaX, info.deltaY);
	
	    // the same scale is applied to both axes
	    float scale = aView.getScaleX() * info.deltaScale;
	    scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
	    aView.setScaleX(scale);
	    aView.setScaleY(scale);
	
	    updateOnScale(scale);
	
	    invalidate();
	}
	
}
