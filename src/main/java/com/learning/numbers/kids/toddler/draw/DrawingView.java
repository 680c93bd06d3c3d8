package com.learning.numbers.kids.toddler.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent canvas laid over the tracing picture of DrawActivity. The finger's path is drawn
 * onto the view's own bitmap in the brush size and colour, or cleared from it in erase mode.
 * Brush sizes are in the units of the width dialog's SeekBar and are used as pixels.
 */
public class DrawingView extends View {

    private final Path drawPath = new Path();
    private final Paint drawPaint = new Paint();
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;

    private int paintColor = Color.BLACK;
    private int brushSize;
    private int lastBrushSize;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setAntiAlias(true);
        drawPaint.setColor(paintColor);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Starts transparent, so the tracing picture behind the view shows through.
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawCanvas == null) return false;
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each piece is put on the bitmap at once and the path restarts at the finger,
                // so the erase paint clears as the finger moves. Round caps join the pieces.
                drawPath.lineTo(touchX, touchY);
                drawCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                drawPath.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(touchX, touchY);
                drawCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                break;
            default:
                return false;
        }

        invalidate();
        return true;
    }

    /**
     * Clears the page to transparent. Before layout there is nothing to clear.
     */
    public void startNew() {
        if (drawCanvas != null) drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Erase mode clears what the stroke crosses; leaving it draws in the kept colour again. The
     * brush size is not changed.
     */
    public void setErase(boolean isErase) {
        if (isErase) {
            drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            drawPaint.setXfermode(null);
            drawPaint.setColor(paintColor);
        }
    }

    public void setBrushSize(int newSize) {
        brushSize = newSize;
        drawPaint.setStrokeWidth(newSize);
    }

    public int getBrushSize() {
        return brushSize;
    }

    public void setLastBrushSize(int lastSize) {
        lastBrushSize = lastSize;
    }

    public int getLastBrushSize() {
        return lastBrushSize;
    }

    public void setDrawingColor(int newColor) {
        paintColor = newColor;
        drawPaint.setColor(newColor);
    }

    public int getDrawingColor() {
        return paintColor;
    }
}
