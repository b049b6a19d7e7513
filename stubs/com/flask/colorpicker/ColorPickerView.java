// Stand-in for com.flask.colorpicker (QuadFlask colorpicker), which no registry here serves:
// a ring of `density` swatches spread evenly around the hue circle; a tap selects the nearest.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Both types draw the same ring here.
     */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        colors = new int[Math.max(1, density)];
        for (int i = 0; i < colors.length; i++) {
            // Every swatch has full saturation and value, so pale or dark colours cannot be
            // picked, unlike on the library's wheel.
            colors[i] = Color.HSVToColor(new float[]{360f * i / colors.length, 1f, 1f});
        }
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        Integer[] all = new Integer[colors.length];
        for (int i = 0; i < colors.length; i++) {
            all[i] = colors[i];
        }
        return all;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = resolveSize((int) (240 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float ringRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - swatchRadius();
    }

    private float swatchRadius() {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        return Math.min(r / 4f, r * (float) Math.sin(Math.PI / colors.length));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float ring = ringRadius(), swatch = swatchRadius() * 0.8f;
        for (int i = 0; i < colors.length; i++) {
            double angle = 2 * Math.PI * i / colors.length;
            float x = cx + ring * (float) Math.cos(angle);
            float y = cy + ring * (float) Math.sin(angle);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawCircle(x, y, swatch, paint);
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(swatch / 4f);
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(x, y, swatch, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selectedColor);
        canvas.drawCircle(cx, cy, ring / 3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
            if (angle < 0) {
                angle += 2 * Math.PI;
            }
            int index = (int) Math.round(angle * colors.length / (2 * Math.PI)) % colors.length;
            setSelectedColor(colors[index]);
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
