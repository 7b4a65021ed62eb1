/*
 * Draws a rounded hue bar with a round thumb and turns touches into colours. onSizeChanged fits
 * the gradient to the bar, and onTouchEvent stores the raw touch x. Both drawing and GetColor
 * clamp that x through ThumbX, so the thumb and the reported colour agree. A listener must be set
 * before the first touch, as it is called without a null check.
 */
package dev.andro.expirydatereminder.dp.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of hues from red through the spectrum back to red, with a round thumb.
 * Touching or dragging moves the thumb and reports the colour under it.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int color);
    }

    // Evenly spaced pure hues, so the colour at any point equals its HSV hue.
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private Paint bar_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumb_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumb_x;
    private OnColorChangeListener mListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = h / 2f;
        // The gradient runs from x = radius to width - radius, matching the bar ends; for a 400 by
        // 40 view that is 20 to 380, and CLAMP keeps red past either end.
        bar_paint.setShader(new LinearGradient(radius, 0, w - radius, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        float x = ThumbX();
        // The bar is the middle third of the height, thinner than the thumb circle drawn over it.
        canvas.drawRoundRect(radius, radius * 2 / 3, getWidth() - radius, radius * 4 / 3, radius / 3, radius / 3, bar_paint);

        thumb_paint.setColor(Color.WHITE);
        canvas.drawCircle(x, radius, radius, thumb_paint);
        thumb_paint.setColor(GetColor());
        canvas.drawCircle(x, radius, radius * 2 / 3, thumb_paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            thumb_x = event.getX();
            invalidate();
            mListener.onColorChangeListener(GetColor());
        }
        return true;
    }

    // The thumb centre, kept within the bar's ends.
    private float ThumbX() {
        float radius = getHeight() / 2f;
        return Math.max(radius, Math.min(getWidth() - radius, thumb_x));
    }

    private int GetColor() {
        float radius = getHeight() / 2f;
        // Maps the clamped x onto 0..360 along the bar. At 400 by 40, x = 200 gives (200 - 20) /
        // 360 * 360 = 180, which is cyan, and x = 380 gives 360, which % 360 turns back to 0,
        // which is red.
        float hue = (ThumbX() - radius) / (getWidth() - 2 * radius) * 360f % 360f;
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }
}
