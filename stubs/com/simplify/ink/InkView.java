// Stand-in for com.simplify:ink, which is served but in no version with isViewEmpty(): a view that
// draws the touched strokes into a bitmap, thinner the faster the finger moves, between the min
// and max stroke widths, in the set colour.
package com.simplify.ink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class InkView extends View {

    public interface InkListener {
        void onInkDraw();

        void onInkClear();
    }

    /**
     * Pixels per millisecond at which a stroke reaches the min width.
     */
    private static final float FAST_SPEED = 3f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<InkListener> listeners = new ArrayList<>();
    private final RectF bounds = new RectF();
    private Bitmap bitmap;
    private Canvas canvas;
    private float minWidth = 1, maxWidth = 4;
    private float lastX, lastY;
    private long lastTime;
    private boolean empty = true;

    public InkView(Context context) {
        this(context, null);
    }

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setMinStrokeWidth(float width) {
        minWidth = width;
    }

    public void setMaxStrokeWidth(float width) {
        maxWidth = width;
    }

    public void addListener(InkListener listener) {
        listeners.add(listener);
    }

    public boolean isViewEmpty() {
        return empty;
    }

    public void clear() {
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        empty = true;
        bounds.setEmpty();
        invalidate();
        for (InkListener listener : listeners) {
            listener.onInkClear();
        }
    }

    /**
     * The strokes on a transparent background, cropped to the drawn area; null while empty.
     */
    public Bitmap getBitmap() {
        if (empty) {
            return null;
        }
        int left = Math.max(0, (int) bounds.left);
        int top = Math.max(0, (int) bounds.top);
        int right = Math.min(bitmap.getWidth(), (int) Math.ceil(bounds.right));
        int bottom = Math.min(bitmap.getHeight(), (int) Math.ceil(bounds.bottom));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            Bitmap resized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(resized);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            bitmap = resized;
        }
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        if (bitmap != null) {
            viewCanvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canvas == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawSegment(x, y, x, y, maxWidth);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                long dt = Math.max(1, event.getEventTime() - lastTime);
                float speed = (float) Math.hypot(x - lastX, y - lastY) / dt;
                float width = maxWidth - (maxWidth - minWidth) * Math.min(1f, speed / FAST_SPEED);
                drawSegment(lastX, lastY, x, y, width);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        lastTime = event.getEventTime();
        return true;
    }

    private void drawSegment(float x0, float y0, float x1, float y1, float width) {
        paint.setStrokeWidth(width);
        canvas.drawLine(x0, y0, x1, y1, paint);
        float half = width / 2 + 1;
        RectF segment = new RectF(Math.min(x0, x1) - half, Math.min(y0, y1) - half,
                Math.max(x0, x1) + half, Math.max(y0, y1) + half);
        if (empty) {
            bounds.set(segment);
        } else {
            bounds.union(segment);
        }
        empty = false;
        invalidate();
        for (InkListener listener : listeners) {
            listener.onInkDraw();
        }
    }
}
