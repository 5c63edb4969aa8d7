/*
 * Draws a circular progress indicator: a background ring, an arc that starts at the top and sweeps
 * clockwise in proportion to progress/max, and an optional centered label. Colors, sizes, max,
 * style and label mode are read from XML attributes once, in the constructor. The max and progress
 * accessors are synchronized, and setProgress calls postInvalidate, so progress can be updated
 * from a worker thread. The color and size setters only store values and take effect on the next
 * redraw.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dalvatra.R;

public class RoundProgressBar extends View {
    private Paint paint = new Paint();

    // 圆环的颜色
    private int cricleColor;
    // 圆环进度的颜色
    private int cricleProgressColor;
    // 字的颜色
    private int textColor;
    // 字体的大小
    private float textSize;
    // 圆环的宽度
    private float roundWidth;

    // 最大进度
    private float max;
    // 当前进度
    private float progress;
    // 最左上角和最右下角的坐标
    private RectF arcBounds = new RectF();
    // 是否显示中间的进度
    private boolean textVisible;
    // 进度的风格，实心或者空心
    private int progressStyle;

    // 中间文字的显示方式：百分比或数值
    private int textMode;
    /**
     * Values of the textMode attribute: the label shows a percentage of max or the raw progress
     * value.
     */
    private static final int TEXT_PERCENT = 0;
    private static final int TEXT_VALUE = 1;

    /**
     * Values of the style attribute: STROKE draws an arc over the ring plus the label, while FILL
     * draws a filled pie and no label.
     */
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义属性和默认值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);
        cricleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
                Color.RED);
        cricleProgressColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor,
                Color.GREEN);
        // When the attributes are absent, the defaults of 15 and 5 are used as raw pixels.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize,
                15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth,
                5);
        max = mTypedArray.getFloat(R.styleable.RoundProgressBar_max, 100);
        textVisible = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable,
                true);
        progressStyle = mTypedArray.getInt(R.styleable.RoundProgressBar_style,
                STYLE_STROKE);
        textMode = mTypedArray.getInt(R.styleable.RoundProgressBar_textMode,
                TEXT_PERCENT);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Center and radius come from the width alone, and the same center is used on both axes.
        // With width 200 and roundWidth 10, center is 100 and radius is 95, so the ring's outer
        // edge touches the view edge.
        int center = getWidth() / 2;
        int radius = (int) (center - roundWidth / 2);
        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);

        // 画出圆环
        canvas.drawCircle(center, center, radius, paint);

        // One Paint is reused for the ring, the label and the arc, so stroke width, color and
        // style are set again before each step.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        String text = "";
        switch (textMode) {
            case TEXT_PERCENT:
                // 计算百分比
                int percent = (int) (((float) progress / (float) max) * 100);
                text =  percent + "%";
                break;
            case TEXT_VALUE:
                int value = (int) progress;
                text =  value + "";
                break;
            default:
                break;
        }
        float textWidth = paint.measureText(text);
        if (textVisible && progressStyle == STYLE_STROKE) {
            // The baseline sits textSize/2 below the center, which roughly centers the digits
            // vertically.
            canvas.drawText(text, center - textWidth / 2, center + textSize / 2,
                    paint);
        }
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleProgressColor);
        arcBounds.set(center - radius, center - radius, center + radius, center
                + radius);
        switch (progressStyle) {
        case STYLE_STROKE: {
            paint.setStyle(Paint.Style.STROKE);
            // -90 degrees is the top of the circle; progress 25 of max 100 sweeps 90 degrees
            // clockwise.
            canvas.drawArc(arcBounds, -90, 360 * progress / max, false, paint);
            break;
        }
        case STYLE_FILL: {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Zero progress draws nothing in fill mode, while stroke mode always calls drawArc.
            if (progress != 0)
                canvas.drawArc(arcBounds, -90, 360 * progress / max, true,
                        paint);
            break;
        }
        default:
            break;
        }

    }

    public synchronized float getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized float getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return cricleColor;
    }

    /**
     * The color and size setters do not invalidate, so a change shows only on the next redraw, for
     * example after the next setProgress.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
