/*
 * Draws a circular gauge: a faint 300° track arc, a bright arc over it that grows with progress,
 * 21 minor and 6 major ticks, six labels, a centered number and a caption under it.
 * setSesameValues keeps the raw value as text, caps it at 100 and turns it into a target count and
 * a sweep angle, then calls startAnim. startAnim runs two 1500 ms animators side by side, one
 * moving progress toward mTotalAngle and one counting mMinNum toward mMaxNum, and each calls
 * postInvalidate so onDraw repaints. Every rotation pivots on (radus, radus), which onMeasure
 * sets, so drawing relies on a prior measure pass.
 */
package baseframe.core.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class MyProgressView extends View {
    /**
     * Default side length, given in dp here and turned into pixels once in the constructor; used
     * when the parent doesn't force an exact size.
     */
    private int defalutSize = 250;
    private Paint wPaint;
    private Paint wwPaint;
    private Paint nk_Paint;
    private Paint lfPaint;
    private Paint ztPaint;
    private Paint szPaint;
    private Paint djPaint;
    /**
     * Half the measured width, used as both x and y of the rotation pivot, so it matches the
     * center only when the view is square.
     */
    private int radus;
    /**
     * One label per major tick; each is drawn under its tick as the canvas turns.
     */
    String[] labels = new String[]{"", "", "", "", "", ""};
    /**
     * Sweep of the bright arc in degrees, not a percent; it runs from 0 toward mTotalAngle.
     */
    private float progress = 0;
    private int distance = 15;
    /**
     * Also serves as the on-screen counter, since the number animator overwrites it each frame; -1
     * hides the number.
     */
    private int mMinNum = 0;
    private int mMaxNum = 100;
    private String sesameLevel = "信誉度";
    private float mTotalAngle = 300;
    /**
     * Raw value as text, kept before the cap at 100.
     */
    private String mValue;

    public MyProgressView(Context context) {
        this(context, null);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These pixel conversions happen once; a second call of dp_px on them would scale them
        // twice.
        defalutSize = dp_px(defalutSize);
        distance = dp_px(distance);
        wPaint = new Paint();
        wPaint.setAntiAlias(true);
        wPaint.setColor(Color.WHITE);
        wPaint.setAlpha(50);
        wPaint.setStyle(Paint.Style.STROKE);
        wPaint.setStrokeWidth(4);

        wwPaint = new Paint();
        wwPaint.setAntiAlias(true);
        wwPaint.setColor(Color.WHITE);
        wwPaint.setStyle(Paint.Style.STROKE);
        wwPaint.setStrokeWidth(4);

        nk_Paint = new Paint();
        nk_Paint.setAntiAlias(true);
        nk_Paint.setStrokeWidth(2);
        nk_Paint.setColor(Color.WHITE);

        lfPaint = new Paint();
        lfPaint.setAntiAlias(true);
        lfPaint.setStrokeWidth(2);
        lfPaint.setColor(Color.WHITE);

        ztPaint = new Paint();
        ztPaint.setAntiAlias(true);
        ztPaint.setColor(Color.WHITE);
        ztPaint.setTextSize(25);
        ztPaint.setAlpha(100);

        szPaint = new Paint();
        szPaint.setAntiAlias(true);
        szPaint.setColor(Color.WHITE);
        szPaint.setTextSize(100);

        djPaint = new Paint();
        djPaint.setAntiAlias(true);
        djPaint.setColor(Color.WHITE);
        djPaint.setTextSize(40);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //宽度
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);

        //高度
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (wMode == MeasureSpec.EXACTLY) {
            width = wSize;
        } else {
            // Without an exact size the view is capped at the default. For example, AT_MOST 400px
            // at density 2 gives a 500px default, so the view is 400px. UNSPECIFIED has no cap.
            width = wMode == MeasureSpec.UNSPECIFIED ? defalutSize : Math.min(wSize, defalutSize);
        }

        int height;
        if (hMode == MeasureSpec.EXACTLY) {
            height = hSize;
        } else {
            height = hMode == MeasureSpec.UNSPECIFIED ? defalutSize : Math.min(hSize, defalutSize);
        }
        // Computed from width only, so the pivot's y ignores the height.
        radus = width / 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rf = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Starts at -240°, which is 120°, and sweeps 300° clockwise, leaving a 60° gap.
        canvas.drawArc(rf, -240, 300, false, wPaint);
        // A progress of 0 draws nothing; at 300 it covers the whole track.
        canvas.drawArc(rf, -240, progress, false, wwPaint);

        //画刻度线
        canvas.save();
        canvas.rotate(-240, radus, radus);
        int startDst = distance;
        int endDst = (int) (startDst + wPaint.getStrokeWidth());
        // Minor ticks span the 4 px stroke width; major ticks add 5 more, so they are 9 px long.
        int endDsts = (int) (startDst + wPaint.getStrokeWidth() + 5);
        int i;
        // Each tick is drawn straight down from the top and the canvas then turns 10°, so 21 ticks
        // span 200°.
        for (i = 1; i <= 21; i++) {
            canvas.drawLine(radus, startDst, radus, endDst, nk_Paint);
            canvas.rotate(10, radus, radus);
        }
        // Restore undoes all the rotations above before the next pass starts again from -240°.
        canvas.restore();

        canvas.save();
        canvas.rotate(-240, radus, radus);
        // Six major ticks 40° apart also span 200°, lining up with every fourth minor tick.
        for (i = 1; i <= 6; i++) {
            canvas.drawLine(radus, startDst, radus, endDsts, lfPaint);
            canvas.rotate(40, radus, radus);
        }
        canvas.restore();

        canvas.save();
        //绘制文字
        canvas.rotate(-240, radus, radus);
        for (i = 0; i < labels.length; i++) {
            float textLen = ztPaint.measureText(labels[i]);
            // Text is centered on x = radus and placed 40 px past the minor tick end, so it turns
            // with its tick.
            canvas.drawText(labels[i], radus - textLen / 2, endDst + 40, ztPaint);
            canvas.rotate(40, radus, radus);
        }
        canvas.restore();

        Rect rt1 = new Rect();
        if(mMinNum!=-1){
            // Bounds of a fixed "111" give a height that doesn't change with the digits shown; if
            // this is skipped, rt1 stays empty and adds 0 to the caption's position.
            szPaint.getTextBounds("111", 0, "111".length(), rt1);
            // Counts with the animation; once it ends, the uncapped value.
            String num = mMinNum == mMaxNum && mValue != null ? mValue : mMinNum + "";
            float textLen1 = szPaint.measureText(num);
            canvas.drawText(num, radus - textLen1 / 2, radus / 2 + rt1.height() + 40, szPaint);
        }

        Rect rt2 = new Rect();
        djPaint.getTextBounds(sesameLevel, 0, sesameLevel.length(), rt2);
        float textLen2 = djPaint.measureText(sesameLevel);
        // radus / 2 * 2 uses integer division, so an odd radus loses one: 125 gives 124.
        canvas.drawText(sesameLevel, radus - textLen2 / 2, radus / 2 * 2 + rt2.height() + rt1.height() + 90, djPaint);

    }

    /**
     * 开始动画
     */
    public void startAnim() {
        // Starts from the current progress, so a second call sweeps on from where the arc already
        // is.
        ValueAnimator mAngleAnim = ValueAnimator.ofFloat(progress, mTotalAngle);
        mAngleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAngleAnim.setDuration(1500);
        mAngleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (Float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        mAngleAnim.start();

        // Linear, unlike the eased arc; both last 1500 ms, so the count and the sweep end
        // together.
        ValueAnimator mNumAnim = ValueAnimator.ofInt(mMinNum, mMaxNum);
        mNumAnim.setDuration(1500);
        mNumAnim.setInterpolator(new LinearInterpolator());
        mNumAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // At the end mMinNum equals mMaxNum, which makes onDraw show mValue instead.
                mMinNum = (Integer) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        mNumAnim.start();
    }

    /**
     * Example: 85 gives mValue "85", target 85 and 255°; 150 gives mValue "150", target 100 and
     * 300°, so the count stops at 100 and then reads 150.
     */
    public void setSesameValues(int values){
        mValue = String.valueOf(values);
        if(values>100){
            values=100;
        }
        mMaxNum = values;
        mTotalAngle = (values*300)/100F;
        startAnim();
    }

    public int dp_px(int value) {
        float density = this.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: 15 dp at density 2 gives 30.5, so 30 px.
        return (int) (value * density + 0.5f);
    }
}
