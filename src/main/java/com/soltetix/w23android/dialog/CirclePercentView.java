/*
 * Draws a circular progress ring and, once a percent has been set, shows the percent and a caption
 * in its center. Each onDraw paints three layers: a stroked background circle, a filled wedge that
 * sweeps clockwise from the top by mCurPercent * 3.6 degrees, and a white disk over the middle
 * that leaves only a band of the wedge visible. setPercent starts a thread that steps mCurPercent
 * from 0 up to the target and posts a redraw at each step; clearStatus hides the text and empties
 * the ring. onMeasure sets the radius and the center x and y that onDraw relies on.
 */
package com.soltetix.w23android.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soltetix.w23android.R;
import com.soltetix.w23android.utility.PxUtils;

public class CirclePercentView extends View {
    private Context context;
    //窗口大小、圆角弧度、进度条、百分比、进行态颜色、完成态颜色、圆心百分比文字、圆心百分比文字
    //默认值
    private boolean isEnable=false;
    private int mPercent,mEndAngle;//最终百分比、最终进度
    /**
     * onDraw reads this on the UI thread while the animation thread writes it.
     */
    private int mCurPercent;
    private int mWidth, mHeight;//总宽度、总高度
    private float x;
    private float y;//圆心中心坐标
    private int mBigColor;//完成态颜色
    private int mSmallColor;//进行态颜色
    private float mRadius;//圆的半径
    private float mStripeWidth;//进度条宽度
    private int textcolor;
    private float mCenterTextSize;
    private String textTips="In the measurement";

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // Attributes missing from the XML fall back to these defaults: a 10dp stripe, a 105dp
        // radius, 25sp text and the given ARGB colors. The TypedArray is recycled once it has been
        // read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyleAttr, 0);
        mStripeWidth = ta.getDimension(R.styleable.CirclePercentView_stripeWidth, PxUtils.dpToPx(10, context));
        mCurPercent = ta.getInteger(R.styleable.CirclePercentView_percent, 0);
        mSmallColor = ta.getColor(R.styleable.CirclePercentView_smallColor, 0xFF44B29D);
        mBigColor = ta.getColor(R.styleable.CirclePercentView_bigColor, 0xFFD3D2D2);
        mCenterTextSize = ta.getDimensionPixelSize(R.styleable.CirclePercentView_centerTextSize, PxUtils.spToPx(25, context));
        mRadius = ta.getDimensionPixelSize(R.styleable.CirclePercentView_radius, PxUtils.dpToPx(105, context));
        textcolor=ta.getColor(R.styleable.CirclePercentView_centerTextColor, 0xFF4F4B4C);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        //宽高都精确
        if (modeWidth == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY) {
            // Only the width sets the radius: an exact 300 by 200 spec gives a radius of 150 and a
            // center at (150, 100).
            mRadius = sizeWidth / 2;
            x = sizeWidth / 2;
            y = sizeHeight / 2;
            mWidth = sizeWidth;
            mHeight = sizeHeight;
        } else {
            // Any other mode: the size follows the radius.
            mWidth = (int) (mRadius * 2);
            mHeight = (int) (mRadius * 2);
            x = mRadius;
            y = mRadius;
        }
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 50 percent gives 180 degrees and 100 gives a full 360.
        mEndAngle = (int) (mCurPercent * 3.6);
        //绘制背景圆
        Paint mBigPaint = new Paint();
        mBigPaint.setStyle(Paint.Style.STROKE);
        mBigPaint.setStrokeWidth(mStripeWidth);
        mBigPaint.setAntiAlias(true);
        mBigPaint.setColor(mBigColor);
        // The stroke is centered on the radius mRadius - mStripeWidth / 2, so the band runs from
        // mRadius - mStripeWidth out to mRadius.
        canvas.drawCircle(x, y, mRadius - mStripeWidth / 2, mBigPaint);

        //绘制扇形
        Paint mSmallPaint = new Paint();
        mSmallPaint.setColor(mSmallColor);
        mSmallPaint.setAntiAlias(true);
        RectF oval = new RectF(0, 0, mWidth, mHeight);
        // The arc is filled through the center (useCenter true) and starts at 270 degrees, the top
        // of the oval.
        canvas.drawArc(oval, 270, mEndAngle, true, mSmallPaint);

        //绘制白色圆
        Paint mTransparentPaint = new Paint();
        mTransparentPaint.setStrokeWidth(PxUtils.dpToPx(1, context));
        mTransparentPaint.setAntiAlias(true);
        mTransparentPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, mRadius - mStripeWidth, mTransparentPaint);

        if(isEnable) {
            //绘制中心文字
            Paint mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            String text = mCurPercent + "%";
            mTextPaint.setTextSize(mCenterTextSize);
            Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
            // The caption's baseline sits one font height (bottom minus top) below the percent
            // text, whose baseline is at the center y.
            float y1 = y + (fontMetrics.bottom - fontMetrics.top);
            float centerX = mTextPaint.measureText(text) / 2;
            mTextPaint.setColor(textcolor);
            canvas.drawText(text, x - centerX, y, mTextPaint);

            mTextPaint.setTextSize(mCenterTextSize / 2);
            float centerX2 = mTextPaint.measureText(textTips) / 2;
            mTextPaint.setColor(textcolor);
            canvas.drawText(textTips, x - centerX2, y1, mTextPaint);
        }
    }

    public void setPercent(int percent) {
        if (percent > 100) {
            // Values up to and including 100 pass. A negative value is accepted, and the do-while
            // loop still runs once, setting mCurPercent to 0.
            throw new IllegalArgumentException("percent must less than 100!");
        }
        setCurPercent(percent);
    }

    public void clearStatus(){
        isEnable=false;
        mCurPercent=0;
        postInvalidate();
    }

    private void setCurPercent(int increasePercent) {
        this.isEnable=true;
        mPercent = increasePercent;
        postInvalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                    int n = 0;
                    // Steps advance with no delay, each redraw requested through postInvalidate,
                    // which may be called off the UI thread. For a target of 3, the drawn values
                    // are 0, 1, 2, 3.
                    do {
                        mCurPercent = n;
                        postInvalidate();
                        n++;
                    }
                    while (n <= mPercent);
                }
        }).start();
    }
}
