/*
 * Animates a list of falling, spinning shapes drawn on the canvas. addFlakes fills the list and
 * starts an endless ValueAnimator. Its update callback advances each flake by its speed times the
 * real elapsed time, then invalidates, and onDraw paints the current positions. lastTime is
 * shared: the callback updates it every frame, and addFlakes and resume reset it before the
 * animator runs again so the first step stays small. stop cancels the animator and empties the
 * list, and a later addFlakes starts it again.
 */
package baseframe.core.custom.red;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 红包雨：addFlakes 加入若干个红包，从顶部随机位置边转边落，落出底部后回到顶部再落。
 * stop 清空并停止，pause/resume 跟随 Activity。红包用代码画：红色圆角矩形加金色圆扣。
 */
public class FlakeView extends View {

    private final List<Flake> flakes = new ArrayList<>();
    private final Random random = new Random();
    private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint goldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Its animated value is not read; with a duration and infinite repeat, the animator serves
     * only as a steady per-frame tick.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    private final float density;
    private long lastTime;

    public FlakeView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        redPaint.setColor(0xFFE53935);
        goldPaint.setColor(0xFFFFC107);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = SystemClock.uptimeMillis();
                // Motion uses elapsed clock time rather than the animator fraction. For example,
                // 16 ms between frames at 200 px/s moves a flake 3.2 px.
                float seconds = (now - lastTime) / 1000f;
                lastTime = now;
                for (Flake flake : flakes) {
                    flake.y += flake.speed * seconds;
                    flake.rotation += flake.rotationSpeed * seconds;
                    // y is the flake's center, so this fires once the center is a full size below
                    // the bottom. The flake then restarts just above the top with a new random
                    // horizontal fraction.
                    if (flake.y - flake.size > getHeight()) {
                        flake.y = -flake.size;
                        flake.x = random.nextFloat();
                    }
                }
                invalidate();
            }
        });
    }

    public void addFlakes(int count) {
        for (int i = 0; i < count; i++) {
            flakes.add(new Flake());
        }
        // Adding while running only grows the list. The clock is reset only when the animator
        // starts, so idle time before it is not counted as fall time.
        if (!animator.isStarted()) {
            lastTime = SystemClock.uptimeMillis();
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
        flakes.clear();
        invalidate();
    }

    public void pause() {
        animator.pause();
    }

    public void resume() {
        // 暂停的时间不算进下落距离
        lastTime = SystemClock.uptimeMillis();
        animator.resume();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Flake flake : flakes) {
            float w = flake.size * 0.75f;
            float h = flake.size;
            canvas.save();
            // x is a 0..1 fraction scaled by the width at draw time, and y is already in pixels.
            // Translating before rotating spins each flake about its own center.
            canvas.translate(flake.x * getWidth(), flake.y);
            canvas.rotate(flake.rotation);
            // The body is 3:4, with a corner radius of w/8 and a circle of radius w/5 placed h/8
            // above center. For example, size 40 gives a 30 by 40 rect, corner 3.75 and a circle
            // of radius 6 at 5 px above center.
            rect.set(-w / 2, -h / 2, w / 2, h / 2);
            canvas.drawRoundRect(rect, w / 8, w / 8, redPaint);
            canvas.drawCircle(0, -h / 8, w / 5, goldPaint);
            canvas.restore();
        }
    }

    /**
     * 一个红包：x 是占宽度的比例（加入时控件可能还没有宽度），其余是像素、像素每秒、度、度每秒。
     */
    private class Flake {
        float x = random.nextFloat();
        /**
         * Size is 30..49 dp. Start y lies between -size and about 299 dp higher, so flakes enter
         * staggered. Speed is 100..249 dp/s, the start angle is 0..359 degrees, and spin is
         * -90..89 degrees/s, where the sign sets the direction.
         */
        float size = (30 + random.nextInt(20)) * density;
        float y = -size - random.nextInt(300) * density;
        float speed = (100 + random.nextInt(150)) * density;
        float rotation = random.nextInt(360);
        float rotationSpeed = random.nextInt(180) - 90;
    }
}
