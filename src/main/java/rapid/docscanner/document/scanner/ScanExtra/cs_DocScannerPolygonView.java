/*
 * Draws a draggable four-corner crop outline over an image and keeps the corner positions in image
 * pixels. The view is larger than the image by the padding on each side, so points are stored
 * without the padding, and it is added when drawing and removed when reading touches. Callers hand
 * in corners through setPoints or getOrderedPoints and read the edited corners back through
 * getPoints. A drag starts on touch-down, moves the nearest corner on each move event, and ends on
 * any other action.
 */
package rapid.docscanner.document.scanner.ScanExtra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rapid.docscanner.document.scanner.R;

/**
 * The crop polygon over the shown image. Points are in image pixels; the view is larger than the
 * image by scanPadding on each side, so everything is drawn and touched offset by that padding.
 * Keys: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
 */
public class cs_DocScannerPolygonView extends View {

    /**
     * Keyed 0 to 3 in row order; the PointF objects here are the ones a drag moves, and getPoints
     * returns this same map.
     */
    private Map<Integer, PointF> points = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read from the dimension and cast to int, so fractional values are dropped; touch code
     * elsewhere must truncate the same way to hit the corners.
     */
    private final float padding;
    private final float handleRadius;
    private PointF dragged;
    /**
     * Last touch position in view coordinates; only differences are used, so the padding cancels
     * out.
     */
    private float lastX, lastY;

    public cs_DocScannerPolygonView(Context context) {
        this(context, null);
    }

    public cs_DocScannerPolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = (int) getResources().getDimension(R.dimen.scanPadding);
        handleRadius = padding / 2;
        linePaint.setColor(getResources().getColor(R.color.colorAccent));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(padding / 5);
        handlePaint.setColor(getResources().getColor(R.color.colorAccent));
        handlePaint.setStyle(Paint.Style.FILL);
    }

    public void setPoints(Map<Integer, PointF> pointFMap) {
        // Each PointF is copied, so dragging never moves the caller's objects, and a fresh map
        // drops any old keys.
        points = new HashMap<>();
        for (Map.Entry<Integer, PointF> entry : pointFMap.entrySet()) {
            points.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        invalidate();
    }

    public Map<Integer, PointF> getPoints() {
        return points;
    }

    /**
     * The two points highest up become the top pair; within each pair the left one comes first.
     */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> pointFS) {
        // Needs at least four points, or get(3) throws; points after the fourth in y order are
        // ignored. The returned map holds the given PointF objects, not copies. Example: (10,5),
        // (90,8), (5,95), (92,90) sort by y to 5, 8, 90, 95, giving 0=(10,5), 1=(90,8), 2=(5,95),
        // 3=(92,90).
        List<PointF> sorted = new ArrayList<>(pointFS);
        // The sort is stable, so points with equal y keep their input order.
        Collections.sort(sorted, (a, b) -> Float.compare(a.y, b.y));
        Map<Integer, PointF> ordered = new HashMap<>();
        putPair(ordered, 0, sorted.get(0), sorted.get(1));
        putPair(ordered, 2, sorted.get(2), sorted.get(3));
        return ordered;
    }

    private void putPair(Map<Integer, PointF> ordered, int key, PointF a, PointF b) {
        // On equal x, a becomes the left corner.
        ordered.put(key, a.x <= b.x ? a : b);
        ordered.put(key + 1, a.x <= b.x ? b : a);
    }

    /**
     * Four points where the left corners lie left of the right ones and the top corners above the
     * bottom ones.
     */
    public boolean isValidShape(Map<Integer, PointF> pointFMap) {
        // Only the count is checked here; the comparisons below expect the keys to be exactly 0 to
        // 3.
        if (pointFMap.size() != 4) {
            return false;
        }
        PointF tl = pointFMap.get(0), tr = pointFMap.get(1), bl = pointFMap.get(2), br = pointFMap.get(3);
        return tl.x < tr.x && bl.x < br.x && tl.y < bl.y && tr.y < br.y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until all four corners are set.
        if (points.size() != 4) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x + padding, points.get(0).y + padding);
        path.lineTo(points.get(1).x + padding, points.get(1).y + padding);
        // The outline goes 0, 1, 3, 2 because the keys run row by row; going 0, 1, 2, 3 would draw
        // a crossed bow-tie.
        path.lineTo(points.get(3).x + padding, points.get(3).y + padding);
        path.lineTo(points.get(2).x + padding, points.get(2).y + padding);
        path.close();
        canvas.drawPath(path, linePaint);
        for (PointF point : points.values()) {
            canvas.drawCircle(point.x + padding, point.y + padding, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch is shifted into image coordinates before the search. Whenever any
                // point exists, the nearest corner is chosen however far away it is.
                dragged = nearestPoint(event.getX() - padding, event.getY() - padding);
                lastX = event.getX();
                lastY = event.getY();
                // Returning false when there are no points turns down the gesture, so no move
                // events follow.
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // Applies the finger's movement since the last event, then clamps to the image
                    // area. Example: with width 440 and padding 20, x stays within 0..400.
                    dragged.x = Math.max(0, Math.min(getWidth() - 2 * padding, dragged.x + event.getX() - lastX));
                    dragged.y = Math.max(0, Math.min(getHeight() - 2 * padding, dragged.y + event.getY() - lastY));
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action, including extra pointers, end the drag.
                dragged = null;
                return true;
        }
    }

    private PointF nearestPoint(float x, float y) {
        PointF nearest = null;
        double best = Double.MAX_VALUE;
        for (PointF point : points.values()) {
            double distance = Math.hypot(point.x - x, point.y - y);
            // The strict comparison keeps the first of equally near corners in the map's iteration
            // order.
            if (distance < best) {
                best = distance;
                nearest = point;
            }
        }
        return nearest;
    }
}
