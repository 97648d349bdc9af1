/*
 * Clips an image to a circle, or with imageType 1 to a rounded rectangle, and can draw a border on
 * top. onDraw draws the normal image into an offscreen layer. It then paints the shape with a
 * DST_IN mask, which keeps only the image pixels inside the shape. After that it merges the layer
 * back and strokes the border over the result. drawShape serves both the mask and the border; the
 * inset argument is what tells the two apart.
 */
package baseframe.core.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrinix.library.R;

/**
 * 圆形（imageType 为 1 时圆角）的头像图片，可带边框。属性取自 R.styleable.RoundImageView，
 * 布局不设置时是不带边框的圆形。图片先照常画出，再用圆形遮罩裁掉四角，所以 Glide 放进来的
 * 任何 Drawable 都能用。
 */
public class RoundImageView extends ImageView {

    /**
     * Any imageType other than 0 is drawn as a rounded rectangle.
     */
    private static final int TYPE_CIRCLE = 0;

    private int imageType;
    private float borderRadius;
    private float borderWidth;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        imageType = a.getInt(R.styleable.RoundImageView_imageType, TYPE_CIRCLE);
        // The corner radius defaults to 10dp and is used only for rounded rectangles.
        borderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius, 10 * density);
        // A border width of 0 means no border is drawn.
        borderWidth = a.getDimension(R.styleable.RoundImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.RoundImageView_border_color, Color.WHITE));
        a.recycle();
        // With DST_IN, the mask keeps the existing image pixels only where the mask shape is
        // opaque, and clears the corners.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // The offscreen layer limits the mask's effect to this image. Without it, DST_IN would
        // also clear whatever the window drew behind the view.
        int layer = canvas.saveLayer(rect, null);
        super.onDraw(canvas);
        drawShape(canvas, maskPaint, 0);
        // Restoring the layer merges the clipped image onto the canvas. The border is drawn after
        // this, so the mask does not touch it.
        canvas.restoreToCount(layer);
        if (borderWidth > 0) {
            // A stroke is centered on its path, so the shape is moved in by half the width. For
            // example, a 4px border is inset by 2px and stays fully inside the view.
            drawShape(canvas, borderPaint, borderWidth / 2);
        }
    }

    private void drawShape(Canvas canvas, Paint paint, float inset) {
        if (imageType == TYPE_CIRCLE) {
            // The radius is half the shorter side. For example, a 100x80 view gives a circle of
            // radius 40, centered, with the side strips cut off.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    Math.min(getWidth(), getHeight()) / 2f - inset, paint);
        } else {
            // rect is reused here, which changes the bounds set in onDraw; saveLayer has already
            // used them by this point.
            rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        }
    }
}
