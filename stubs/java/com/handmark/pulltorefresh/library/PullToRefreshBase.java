// Stand-in for Android-PullToRefresh com.handmark.pulltorefresh.library.PullToRefreshBase: the
// refreshable view between a header and a footer line of text. A drag down from the top of the
// content (or up from its end) further than 1/6 of the view's height, then released, starts a
// refresh: the line reads "正在刷新..." / "正在加载..." and the OnRefreshListener2 gets
// onPullDownToRefresh / onPullUpToRefresh; onRefreshComplete hides the line again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;
    private TextView pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * A mode given in the layout XML is not read, so it stays PULL_FROM_START until setMode is
     * called; the library reads it from its ptrMode attribute.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newLine(context);
        footer = newLine(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer);
    }

    private static TextView newLine(Context context) {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        line.setPadding(0, 20, 0, 20);
        line.setVisibility(GONE);
        return line;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * The line disappears at once here, while the library scrolls its header or footer back out of
     * sight smoothly.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pulling == null) {
            pulling = pullFrom(event.getY() - downY);
        }
        return pulling != null;
    }

    /** The line a drag of dy starts to pull, or null. */
    private TextView pullFrom(float dy) {
        // While a refresh runs, no pull starts and drags go on to the content, so the list still
        // scrolls; by default the library takes every move while refreshing, so its content stays
        // put.
        if (refreshing) {
            return null;
        }
        if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            return header;
        }
        if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            return footer;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // the content did not take the touch (e.g. an empty list): follow it from here
            downY = event.getY();
            return mode != Mode.DISABLED;
        }
        if (pulling == null && event.getAction() == MotionEvent.ACTION_MOVE) {
            pulling = pullFrom(event.getY() - downY);
        }
        if (pulling == null) {
            return false;
        }
        boolean farEnough = Math.abs(event.getY() - downY) > getHeight() / 6f;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            pulling.setVisibility(VISIBLE);
            pulling.setText(farEnough ? "松开刷新" : pulling == header ? "下拉刷新" : "上拉加载更多");
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            TextView released = pulling;
            pulling = null;
            if (!farEnough || event.getAction() == MotionEvent.ACTION_CANCEL) {
                released.setVisibility(GONE);
            } else {
                refreshing = true;
                released.setText(released == header ? "正在刷新..." : "正在加载...");
                if (listener != null) {
                    if (released == header) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                }
            }
        }
        return true;
    }
}
