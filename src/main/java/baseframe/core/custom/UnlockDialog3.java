/*
 * Dialog with a GIF and a line of prompt text. The constructor sets the layout and finds both
 * views, so setGIF and setPrompt can be called at once. GifView decodes the GIF resource into a
 * Movie. On each draw it picks the frame from the time since playback started, scales it to fit,
 * and asks for another frame, so the animation loops as long as the view is drawn. getDuration
 * passes through the length of one loop.
 */
package baseframe.core.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvenex.lybike.R;

/**
 * 开锁对话框：循环播放一张 GIF（开锁中 unlocking / 开锁成功 unlock_success）并显示提示文字。
 * GIF 由 android.graphics.Movie 解码，getDuration 是播放一遍的毫秒数，首页用它决定成功画面停留多久。
 * 首页也会在 Timer 线程里 dismiss/cancel，Dialog 会把它们转到自己的线程执行。
 */
public class UnlockDialog3 extends Dialog {

    private GifView gifView;
    private TextView promptTxt;

    public UnlockDialog3(Context context) {
        super(context, R.style.DialogStyle);
        // The layout is set in the constructor, so the findViewById calls below and any later
        // setGIF or setPrompt work right away.
        setContentView(R.layout.unlock_dialog_layout);
        gifView = (GifView) findViewById(R.id.unlock_dialog_gif);
        promptTxt = (TextView) findViewById(R.id.unlock_dialog_prompt);
        setCanceledOnTouchOutside(false);
    }

    public void setGIF(int resId) {
        gifView.setGif(resId);
    }

    public int getDuration() {
        // A resource that is not a GIF gives 0 here, so code timing the success screen from this
        // value waits no time at all.
        return gifView.getDuration();
    }

    public void setPrompt(String prompt) {
        promptTxt.setText(prompt);
    }

    /**
     * 播放 GIF 的图片控件。解码不出 Movie 的图片（不是 GIF）按普通图片显示，时长为 0。
     */
    public static class GifView extends ImageView {

        private Movie movie;
        /**
         * Zero means playback has not started; the first onDraw after setGif records the start
         * time.
         */
        private long movieStart;

        public GifView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Movie 只能画在软件层上
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        void setGif(int resId) {
            movie = Movie.decodeStream(getResources().openRawResource(resId));
            // Resetting the start makes a new GIF play from its first frame instead of partway
            // through the old timing.
            movieStart = 0;
            if (movie == null) {
                // A resource that cannot be decoded is shown as a normal image, and onDraw passes
                // it to ImageView.
                setImageResource(resId);
            } else {
                // The previous drawable is cleared because drawing now comes from the Movie, and
                // super.onDraw is skipped while a Movie is set.
                setImageDrawable(null);
            }
            invalidate();
        }

        int getDuration() {
            return movie == null ? 0 : movie.duration();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (movie == null) {
                super.onDraw(canvas);
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration();
            // The modulo loops the animation. For example, with a duration of 1200ms and 2500ms
            // elapsed, the frame at 100ms is shown. A duration of 0 holds time 0 and avoids
            // dividing by zero.
            movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
            // 等比缩放到控件里居中
            float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
            canvas.save();
            canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            // This asks for the next frame on the following display refresh, which keeps the
            // animation running while the view is drawn.
            postInvalidateOnAnimation();
        }
    }
}
