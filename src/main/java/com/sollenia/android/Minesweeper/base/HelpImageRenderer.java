/*
 * Builds one annotated help image. It loads a bundled screenshot, copies it into a new ARGB
 * bitmap, and draws five callouts: each is a yellow rounded frame around a screen area, joined by
 * a line to a dark labelled box. getHelpBitmap is the only entry point, and it caches the finished
 * bitmap in a static field for the rest of the process.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class HelpImageRenderer {

    private Context context;
    private float density;
    private Paint backgroundPaint;
    private Paint strokePaint;
    private Paint textPaint;

    private HelpImageRenderer(Context context) {
        this.context = context;
        // Callout positions and the text size are in density-independent units and are multiplied
        // by this factor to get pixels.
        density = this.context.getResources().getDisplayMetrics().density;

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xCC333333);

        strokePaint = new Paint();
        strokePaint.setColor(0xFFFFF200);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);

        textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(28 * density);
        textPaint.setAntiAlias(true);
    }

    private Bitmap createHelpBitmap() {
        Drawable helpDrawable = context.getResources().getDrawable(DrawableIds.help_prt_sc);
        Bitmap prt = ((BitmapDrawable) helpDrawable).getBitmap();

        // The result is square, and each side equals the screenshot's height.
        int width = prt.getHeight();
        int height = prt.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The x offset centers the screenshot horizontally; a 320-pixel-wide screenshot in a
        // 480-pixel bitmap is drawn at x = 80.
        canvas.drawBitmap(prt, (width - prt.getWidth()) / 2, 0, new Paint());
        // Each call passes the area to frame and the baseline origin of its label, both scaled
        // from density-independent units.
        drawCallout(canvas, new RectF(211 * density, 32 * density, 268 * density, 72 * density), Math.round(200 * density),
                Math.round(220 * density), context.getString(StringIds.help_new_game));
        drawCallout(canvas, new RectF(91 * density, 33 * density, 144 * density, 61 * density), Math.round(40 * density),
                Math.round(140 * density), context.getString(StringIds.help_mines_remaining));
        drawCallout(canvas, new RectF(336 * density, 33 * density, 388 * density, 61 * density), Math.round(350 * density),
                Math.round(140 * density), context.getString(StringIds.help_timer));

        drawCallout(canvas, new RectF(86 * density, 431 * density, 143 * density, 472 * density), Math.round(40 * density),
                Math.round(320 * density), context.getString(StringIds.help_action_select));
        drawCallout(canvas, new RectF(273 * density, 431 * density, 393 * density, 472 * density), Math.round(208 * density),
                Math.round(390 * density), context.getString(StringIds.help_zoom_buttons));

        return result;
    }

    public static Bitmap getHelpBitmap(Context context) {
        // Only the first caller's context is used; later calls return the cached bitmap without
        // rereading density or strings.
        if (sHelpBitmap == null) {
            sHelpBitmap = new HelpImageRenderer(context).createHelpBitmap();
        }

        return sHelpBitmap;
    }

    private void drawCallout(Canvas canvas, RectF rect, int startX, int startY, String text) {
        // Grows the framed area by 6 pixels on every side before it is stroked.
        rect.inset(-6, -6);
        canvas.drawRoundRect(rect, 10, 10, strokePaint);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Text bounds are relative to the baseline origin, so padding them by 15 pixels and
        // offsetting them by (startX, startY) gives a box around the text drawn below.
        RectF textRect = new RectF(textBounds);
        textRect.set(textRect.left - 15, textRect.top - 15, textRect.right + 15, textRect.bottom + 15);
        textRect.offset(startX, startY);

        canvas.drawRoundRect(textRect, 10, 10, backgroundPaint);
        canvas.drawRoundRect(textRect, 10, 10, strokePaint);
        canvas.drawText(text, startX, startY, textPaint);

        float centerX = rect.centerX();
        // The connector spans the vertical gap between the frame and the label box at the frame's
        // center x; with a frame bottom of 78 and a box top of 200, it runs from 200 up to 78.
        canvas.drawLine(centerX, Math.max(rect.top, textRect.top), centerX, Math.min(rect.bottom, textRect.bottom), strokePaint);
    }

    private static Bitmap sHelpBitmap;
}
