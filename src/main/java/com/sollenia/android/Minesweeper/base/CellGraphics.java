/*
 * Builds the paints and bitmaps that cell drawing uses. The constructor makes the paints and
 * composes the base images at resource size: the mark and the mine are each drawn over a plain
 * cell, the mine is also drawn alone on a transparent square, and the wrong mark is drawn over the
 * marked cell. setScale then sizes the number text and square copies of every image to the cell
 * width, and the public bitmaps stay null until it is first called.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

public class CellGraphics {

    public Paint gridPaint;
    public Paint flagPaint;
    public Paint outlinePaint;
    public Paint bitmapPaint;
    public Paint[] numberPaints;
    public Bitmap cellBitmap;
    public Bitmap markBitmap;
    public Bitmap mineOverlayBitmap;
    public Bitmap mineBitmap;
    public Bitmap wrongMarkBitmap;
    public Bitmap focusedCellBitmap;

    /**
     * Unscaled sources, kept so that each rescale starts from full resolution instead of from an
     * earlier scaled copy.
     */
    private Bitmap cellImage;
    private Bitmap markImage;
    private Bitmap mineOverlayImage;
    private Bitmap mineImage;
    private Bitmap wrongMarkImage;
    private Bitmap focusedCellImage;

    public CellGraphics(Context context) {
        initPaints();
        loadBitmaps(context);
    }

    /**
     * Number text is 80% of the cell width, so a width of 40 px gives 32 px text; bitmaps use the
     * width rounded to whole pixels.
     */
    public void setScale(float cellWidth) {
        for (Paint paint : numberPaints) {
            paint.setTextSize(cellWidth * 0.8f);
        }
        scaleBitmaps(Math.round(cellWidth));
    }

    private Bitmap scaleBitmap(Bitmap image, int size) {
        return Bitmap.createScaledBitmap(image, size, size, true);
    }

    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        // Alpha 64 draws the grid lines as a faint translucent black.
        gridPaint.setARGB(64, 0, 0, 0);
        flagPaint = new Paint();
        flagPaint.setARGB(255, 192, 64, 64);
        outlinePaint = new Paint();
        outlinePaint.setARGB(255, 0, 0, 0);
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        // The eight number paints are copies of this centred, bold, antialiased prototype and
        // differ only in colour.
        Paint protoNumberPaint = new Paint();
        protoNumberPaint.setTextAlign(Paint.Align.CENTER);
        protoNumberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        protoNumberPaint.setAntiAlias(true);
        numberPaints = new Paint[8];
        numberPaints[0] = new Paint(protoNumberPaint);
        numberPaints[0].setARGB(255, 0, 0, 255);
        numberPaints[1] = new Paint(protoNumberPaint);
        numberPaints[1].setARGB(255, 0, 128, 0);
        numberPaints[2] = new Paint(protoNumberPaint);
        numberPaints[2].setARGB(255, 255, 0, 0);
        numberPaints[3] = new Paint(protoNumberPaint);
        numberPaints[3].setARGB(255, 0, 0, 128);
        numberPaints[4] = new Paint(protoNumberPaint);
        numberPaints[4].setARGB(255, 128, 0, 0);
        numberPaints[5] = new Paint(protoNumberPaint);
        numberPaints[5].setARGB(255, 0, 128, 128);
        numberPaints[6] = new Paint(protoNumberPaint);
        numberPaints[6].setARGB(255, 0, 0, 0);
        numberPaints[7] = new Paint(protoNumberPaint);
        numberPaints[7].setARGB(255, 128, 128, 128);
    }

    /**
     * Only cellBitmap is checked because all six bitmaps are rescaled together here; an unchanged
     * width skips the work.
     */
    private void scaleBitmaps(int cellWidth) {
        if (cellBitmap == null || cellBitmap.getWidth() != cellWidth) {
            cellBitmap = scaleBitmap(cellImage, cellWidth);
            markBitmap = scaleBitmap(markImage, cellWidth);
            mineOverlayBitmap = scaleBitmap(mineOverlayImage, cellWidth);
            mineBitmap = scaleBitmap(mineImage, cellWidth);
            wrongMarkBitmap = scaleBitmap(wrongMarkImage, cellWidth);
            focusedCellBitmap = scaleBitmap(focusedCellImage, cellWidth);
        }
    }

    private void loadBitmaps(Context context) {
        Resources res = context.getResources();
        cellImage = ((BitmapDrawable) res.getDrawable(DrawableIds.cell)).getBitmap();
        Paint paint = new Paint();
        Bitmap markImageDraw = ((BitmapDrawable) res.getDrawable(DrawableIds.mark)).getBitmap();
        // The copy is made mutable because a Canvas can only draw into a mutable bitmap; each
        // overlay is drawn at the origin at its own size.
        markImage = cellImage.copy(cellImage.getConfig(), true);
        new Canvas(markImage).drawBitmap(markImageDraw, 0.0f, 0.0f, paint);
        Bitmap mineImageDraw = ((BitmapDrawable) res.getDrawable(DrawableIds.mine)).getBitmap();
        mineOverlayImage = cellImage.copy(cellImage.getConfig(), true);
        new Canvas(mineOverlayImage).drawBitmap(mineImageDraw, 0.0f, 0.0f, paint);
        // A blank ARGB_8888 bitmap starts fully transparent, so this image shows the mine with no
        // cell behind it.
        mineImage = Bitmap.createBitmap(cellImage.getWidth(), cellImage.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(mineImage).drawBitmap(mineImageDraw, 0.0f, 0.0f, paint);
        Bitmap wrongMarkImageDraw = ((BitmapDrawable) res.getDrawable(DrawableIds.wrong_mark)).getBitmap();
        // Built from markImage, so the wrong mark sits on top of the mark.
        wrongMarkImage = markImage.copy(markImage.getConfig(), true);
        new Canvas(wrongMarkImage).drawBitmap(wrongMarkImageDraw, 0.0f, 0.0f, paint);
        focusedCellImage = ((BitmapDrawable) res.getDrawable(DrawableIds.focused_cell)).getBitmap();
    }
}
