// Small working replacement of the androidrangeseekbar library (not served here): a bar with two
// thumbs over a range of whole numbers; dragging a thumb changes the selected range and tells the
// listener when the thumb is let go. Only the members the app calls.
package com.ianpinto.androidrangeseekbar.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int absoluteMin = 0, absoluteMax = 100, selectedMin = 0, selectedMax = 100;
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (thumbRadius * 3));
    }

    public void setRangeValues(T min, T max) {
        absoluteMin = min.intValue();
        absoluteMax = max.intValue();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        selectedMin = Math.max(absoluteMin, Math.min(value.intValue(), selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = Math.min(absoluteMax, Math.max(value.intValue(), selectedMin));
        invalidate();
    }

    /**
     * Values are held as ints through intValue, so fractional bounds lose their fractions and both
     * getters give an Integer, unlike the library, whose getters return the bar's own Number type
     * T.
     */
    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private float xOf(int value) {
        float width = getWidth() - 2 * thumbRadius;
        int span = Math.max(1, absoluteMax - absoluteMin);
        return thumbRadius + width * (value - absoluteMin) / span;
    }

    private int valueAt(float x) {
        float width = Math.max(1, getWidth() - 2 * thumbRadius);
        float share = Math.max(0, Math.min(1, (x - thumbRadius) / width));
        return absoluteMin + Math.round(share * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(0xFFC62828);
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(xOf(selectedMax), y, thumbRadius, paint);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent event) {
        int value = valueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(event.getX() - xOf(selectedMin)) <= Math.abs(event.getX() - xOf(selectedMax));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (draggingMin) {
                    selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
                } else {
                    selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
                }
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, (T) getSelectedMinValue(), (T) getSelectedMaxValue());
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
