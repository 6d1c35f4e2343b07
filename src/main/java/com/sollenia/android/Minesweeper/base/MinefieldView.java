/*
 * Keeps one Minefield, a cell size in pixels and a pan offset, and uses them both to draw the
 * visible cells and to map touches back to cells. onTouchEvent records the down position before
 * handing the event to a GestureDetector; handleTap, handleLongPress and scrollField then act on
 * that position. Zoom picks from a list of cell sizes converted from dp. A position can be given
 * as fractions, which wait for the first layout while the view has no size. Every change that
 * alters the picture calls invalidate.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a Minefield and turns touches into moves. Minefield rows run along x and columns along y.
 * panX and panY are the field pixel shown at the view's top left corner; a field smaller than the
 * view is centred, which makes them negative.
 */
public class MinefieldView extends View {

    /** Used when no cell size is enabled. */
    private static final int DEFAULT_CELL_SIZE_DP = 38;
    private static final long VIBRATION_MS = 40;

    /**
     * Null until setMinefield. Apart from onDraw, onSizeChanged and setCellSizeIndex, the methods
     * that use it assume it is set.
     */
    Minefield minefield;
    float panX;
    float panY;

    private final CellGraphics graphics;
    private final Paint openPaint;
    private final GestureDetector gestureDetector;
    private final Vibrator vibrator;
    private boolean vibratorEnabled;

    /**
     * Sizes in pixels. The list stays empty until setCellSizeValues, and while it is empty the
     * default size is used.
     */
    private int[] cellSizes = new int[0];
    private int cellSizeIndex;
    private int cellSize;

    /**
     * View pixels of the last ACTION_DOWN. Gestures recognised later use this point, not the event
     * that completes them.
     */
    private float touchX;
    private float touchY;

    /** Fractions given by setVisibleRectPosition before the view had a size. */
    private boolean positionPending;
    private float pendingLeft;
    private float pendingTop;

    public MinefieldView(Context context) {
        this(context, null);
    }

    public MinefieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        graphics = new CellGraphics(context);
        openPaint = new Paint();
        openPaint.setARGB(255, 192, 192, 192);
        gestureDetector = new GestureDetector(context, new MinefieldGestureListener(this));
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Gives the view a usable size before setCellSizeValues is called; cellSizeIndex stays 0.
        setCellSize(dpToPx(DEFAULT_CELL_SIZE_DP));
    }

    /**
     * Shows the field from its start (top left, or centred when it is smaller than the view).
     */
    public void setMinefield(Minefield minefield) {
        this.minefield = minefield;
        // If the view has no size yet, the start position is stored and applied in onSizeChanged.
        setVisibleRectPosition(0, 0);
        invalidate();
    }

    public void setVibratorEnabled(boolean enabled) {
        vibratorEnabled = enabled;
    }

    /**
     * Sizes are in dp, smallest first. With none, the default size is used and no zoom is possible.
     */
    public void setCellSizeValues(int[] sizesInDp) {
        cellSizes = new int[sizesInDp.length];
        for (int i = 0; i < sizesInDp.length; i++) {
            cellSizes[i] = dpToPx(sizesInDp[i]);
        }
        // Re-applies the current index so it is clamped to the new list and the pixel size
        // updated. Example: index 4 with three sizes becomes 2.
        setCellSizeIndex(cellSizeIndex);
    }

    /**
     * Clamped to the sizes given. The cell at the centre of the view stays there.
     */
    public void setCellSizeIndex(int index) {
        cellSizeIndex = Math.max(0, Math.min(index, cellSizes.length - 1));
        int size = cellSizes.length > 0 ? cellSizes[cellSizeIndex] : dpToPx(DEFAULT_CELL_SIZE_DP);
        if (size == cellSize) {
            return;
        }
        // Centre of the view in cell units at the old size. Example: pan 100, width 400 and size
        // 50 give (100 + 200) / 50 = 6 cells.
        float centreX = (panX + getWidth() / 2f) / cellSize;
        float centreY = (panY + getHeight() / 2f) / cellSize;
        setCellSize(size);
        // While a position is pending, its fractions are left alone and apply at the new size
        // later.
        if (minefield != null && !positionPending) {
            // Example continued: at size 60 the new pan is 6 * 60 - 200 = 160, which puts the same
            // cell back at the centre before clamping.
            panTo(centreX * size - getWidth() / 2f, centreY * size - getHeight() / 2f);
        }
    }

    public int getCellSizeIndex() {
        return cellSizeIndex;
    }

    public int getCellSizesCount() {
        return cellSizes.length;
    }

    public boolean canZoomIn() {
        return cellSizeIndex < cellSizes.length - 1;
    }

    public boolean canZoomOut() {
        return cellSizeIndex > 0;
    }

    public void zoomIn() {
        setCellSizeIndex(cellSizeIndex + 1);
    }

    public void zoomOut() {
        setCellSizeIndex(cellSizeIndex - 1);
    }

    /**
     * The left edge of the visible part as a fraction of the field width, which does not depend on
     * the zoom.
     */
    public float getVisibleRectLeft() {
        // Dividing by the field width in pixels makes the value independent of zoom. It is
        // negative when the field is centred in a wider view.
        return positionPending ? pendingLeft : panX / (minefield.rows * cellSize);
    }

    public float getVisibleRectTop() {
        return positionPending ? pendingTop : panY / (minefield.columns * cellSize);
    }

    /**
     * Takes the fractions of getVisibleRectLeft/Top. Before the first layout they are kept and
     * applied once the view has a size.
     */
    public void setVisibleRectPosition(float left, float top) {
        if (getWidth() == 0 || getHeight() == 0) {
            positionPending = true;
            pendingLeft = left;
            pendingTop = top;
        } else {
            positionPending = false;
            // Example: left 0.5 on a field of 30 rows at 40 px gives a pan of 600 before clamping.
            panTo(left * minefield.rows * cellSize, top * minefield.columns * cellSize);
        }
    }

    /**
     * Moves the visible part, kept inside the field.
     */
    void panTo(float x, float y) {
        panX = clampPan(x, minefield.rows * cellSize - getWidth());
        panY = clampPan(y, minefield.columns * cellSize - getHeight());
        invalidate();
    }

    /**
     * Scrolls the field during play by whole pixels (a drag that did not end the game).
     */
    void scrollField(int dx, int dy) {
        panTo(panX + dx, panY + dy);
    }

    /**
     * A tap opens (or flags) the touched cell during play. Once the game is over the tap is a click
     * on the view, which the activity's click listener handles; the tap that ends a game is not.
     */
    void handleTap() {
        // performClick calls the view's click listener, so taps on a finished game are handled
        // outside this view.
        if (minefield.finished) {
            performClick();
            return;
        }
        tapTouchedCell(true);
    }

    /**
     * A long press flags (or opens) the touched cell during play, with a short vibration.
     */
    void handleLongPress() {
        // The finished check comes first, and the vibration follows only a touch that hit a cell.
        if (!minefield.finished && tapTouchedCell(false) && vibratorEnabled) {
            vibrator.vibrate(VIBRATION_MS);
        }
    }

    /**
     * Returns false when the touch was outside the field.
     */
    private boolean tapTouchedCell(boolean isTap) {
        // cellAt adds the pan to the touch, so the touch is turned into field pixels before
        // dividing.
        int row = cellAt(touchX, panX);
        int column = cellAt(touchY, panY);
        if (row < 0 || row >= minefield.rows || column < 0 || column >= minefield.columns) {
            return false;
        }
        // Indices are narrowed to byte for Minefield.handleTap; the bounds check above keeps them
        // within the field.
        minefield.handleTap((byte) row, (byte) column, isTap);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down position is saved, so a tap or long press refers to where the finger first
        // landed, even if it drifted.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a field or with a zero size there is nothing to clamp against, and a pending
        // position stays pending.
        if (minefield == null || w == 0 || h == 0) {
            return;
        }
        if (positionPending) {
            setVisibleRectPosition(pendingLeft, pendingTop);
        } else {
            // Re-clamps the old pan to the new size, for example after a rotation, and re-centres
            // a field that is now smaller than the view.
            panTo(panX, panY);
        }
    }

    /**
     * Only the cells inside the view are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (minefield == null) {
            return;
        }
        int size = cellSize;
        // Example: pan -30 at size 40 gives floor(-0.75) = -1, which the max raises to row 0.
        int firstRow = Math.max(0, (int) Math.floor(panX / size));
        int lastRow = Math.min(minefield.rows - 1, (int) Math.floor((panX + getWidth()) / size));
        int firstColumn = Math.max(0, (int) Math.floor(panY / size));
        int lastColumn = Math.min(minefield.columns - 1, (int) Math.floor((panY + getHeight()) / size));
        for (int r = firstRow; r <= lastRow; r++) {
            float left = r * size - panX;
            for (int c = firstColumn; c <= lastColumn; c++) {
                drawCell(canvas, minefield.cells[r][c], left, c * size - panY, size);
            }
        }
    }

    private void drawCell(Canvas canvas, byte value, float left, float top, int size) {
        switch (value) {
        case -2:
            canvas.drawBitmap(graphics.cellBitmap, left, top, graphics.bitmapPaint);
            break;
        case -3:
            canvas.drawBitmap(graphics.markBitmap, left, top, graphics.bitmapPaint);
            break;
        case -4:
            canvas.drawBitmap(graphics.wrongMarkBitmap, left, top, graphics.bitmapPaint);
            break;
        case -1:
            // The exploded mine: the mine on a red cell.
            canvas.drawRect(left, top, left + size, top + size, graphics.flagPaint);
            canvas.drawBitmap(graphics.mineBitmap, left, top, graphics.bitmapPaint);
            canvas.drawRect(left, top, left + size, top + size, graphics.gridPaint);
            break;
        default:
            // Open cells: 0 to 8, and -5 for a mine shown after a loss.
            canvas.drawRect(left, top, left + size, top + size, openPaint);
            if (value == -5) {
                canvas.drawBitmap(graphics.mineBitmap, left, top, graphics.bitmapPaint);
            } else if (value > 0) {
                // Values 1 to 8 pick numberPaints[0] to numberPaints[7].
                Paint paint = graphics.numberPaints[value - 1];
                // Subtracting the mean of ascent and descent centres the digit vertically on the
                // middle of the cell.
                float baseline = top + size / 2f - (paint.ascent() + paint.descent()) / 2f;
                canvas.drawText(String.valueOf(value), left + size / 2f, baseline, paint);
            }
            canvas.drawRect(left, top, left + size, top + size, graphics.gridPaint);
        }
    }

    private int cellAt(float touch, float pan) {
        // floor rather than a cast, so a touch just left of or above a centred field gives -1 and
        // is rejected. A cast would turn -0.25 into 0.
        return (int) Math.floor((touch + pan) / cellSize);
    }

    /**
     * excess is the field size less the view size; when it is not positive the field is centred.
     */
    private static float clampPan(float pan, float excess) {
        if (excess <= 0) {
            // Example: a 300 px field in a 400 px view gives excess -100 and pan -50, which leaves
            // a 50 px margin on each side.
            return excess / 2f;
        }
        return Math.max(0f, Math.min(pan, excess));
    }

    private void setCellSize(int size) {
        cellSize = size;
        // Bitmaps are drawn at their own size with no destination rectangle, so graphics must be
        // resized along with the cell.
        graphics.setScale(size);
        invalidate();
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel. Example: 38 dp at density 1.5 gives 57 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
