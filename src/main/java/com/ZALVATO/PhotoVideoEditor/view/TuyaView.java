/*
 * Records finger strokes as a list of Paths with a matching list of Paints at the same indexes, so
 * each stroke keeps the colour and width that were in force when it began. A press adds a new
 * pair, moves extend the latest path, and a release ends the stroke; undo removes the last pair.
 * onDraw replays the pairs in order, so later strokes paint over earlier ones.
 */
package com.ZALVATO.PhotoVideoEditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The drawing layer over the video. In draw mode each stroke of the finger becomes a path in the
 * current colour and width; undo removes the last stroke. Out of draw mode touches pass through.
 */
public class TuyaView extends View {

    public interface DrawTouchListener {
        void onDrawStart();

        void onDrawEnd();
    }

    /**
     * paths and paints grow and shrink together: index i of one belongs to index i of the other.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    private boolean drawMode;
    private int paintColor = Color.RED;
    /**
     * Defaults to 5dp converted to pixels; setPaintWidth takes pixels as given.
     */
    private float paintWidth;
    private DrawTouchListener drawTouchListener;
    private Path currentPath;

    public TuyaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintWidth = 5 * getResources().getDisplayMetrics().density;
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    /**
     * Affects only strokes started afterwards, because each stroke owns its own Paint.
     */
    public void setNewPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
    }

    public void setOnTouchListener(DrawTouchListener listener) {
        drawTouchListener = listener;
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // Removing from both lists keeps them aligned.
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawMode) {
            // Returning false lets the touch reach the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh Paint for each stroke, so later colour or width changes leave earlier
                // strokes as they were.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(paintColor);
                paint.setStrokeWidth(paintWidth);
                currentPath = new Path();
                currentPath.moveTo(x, y);
                paths.add(currentPath);
                paints.add(paint);
                if (drawTouchListener != null) {
                    drawTouchListener.onDrawStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Null when a move arrives without a press having been handled in draw mode, for
                // example when draw mode is switched on mid-gesture.
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the stroke; the path stays in the list for drawing and undo.
                currentPath = null;
                if (drawTouchListener != null) {
                    drawTouchListener.onDrawEnd();
                }
                break;
        }
        // Redraws after every event so the line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
