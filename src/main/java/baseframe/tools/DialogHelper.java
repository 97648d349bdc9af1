/*
 * Shares one helper, rebuilt when the context changes, whose single ProgressHUD serves both as a
 * loading dialog and as a timed message. The isShow flag links the methods: while either is up,
 * Toast and the error show do nothing, and hide or the timer clears the flag. Timed messages are
 * dismissed by a java.util.Timer task, which runs on the timer's own thread.
 */
package baseframe.tools;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import baseframe.base.NetException;
import baseframe.core.custom.ProgressHUD;

import java.util.Timer;
import java.util.TimerTask;

public class DialogHelper {
    public static final int TOAST_DURATION = 2000;
    private ProgressHUD progressHUD;
    private static DialogHelper _instance;
    private static Context mContext;
    private boolean isShow;

    /**
     * A new helper replaces the old one whenever the context differs from the previous one, so the
     * new helper starts with no dialog reference. The null test short-circuits, so the first call
     * never reads the null mContext, and mContext is updated on every call.
     */
    public static DialogHelper getInstance(Context context) {
        if (_instance == null || !mContext.equals(context)) {
            synchronized (DialogHelper.class) {
                if (_instance == null || !mContext.equals(context)) {
                    _instance = new DialogHelper();
                }
            }
        }
        mContext = context;
        return _instance;
    }

    /**
     * Sets isShow, so timed messages stay suppressed until hide is called; empty content gets a
     * default loading text, and a dialog already showing only has its text replaced.
     */
    public void show(String content, boolean isCancelable) {
        isShow = true;
        if (TextUtils.isEmpty(content)) {
            content = "数据加载中...";
        }
        if (progressHUD != null && progressHUD.isShowing()) {
            setContent(content);
        } else {
            progressHUD = ProgressHUD.show(mContext, content, true, true, null, isCancelable);
        }

    }

    public void Toast(String content) {
        if (!isShow) {
            isShow = true;
            progressHUD = ProgressHUD.show(mContext, content, true, true, null, false);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isShow = false;
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                        progressHUD = null;
                    }
                }
            }, TOAST_DURATION);
        }

    }

    public void show(@NonNull Throwable e, Context context) {
        if (!isShow) {
            isShow = true;
            String content = NetException.getException(e, context).getErrorMsg();
            progressHUD = ProgressHUD.show(mContext, content, true, true, null, false);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // If hide already dismissed the popup, this task leaves isShow alone, since
                    // hide reset it.
                    if (progressHUD != null && progressHUD.isShowing()) {
                        isShow = false;
                        progressHUD.dismiss();
                        progressHUD = null;
                    }
                }
            }, TOAST_DURATION);
        }

    }

    public void hide() {
        isShow = false;
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
            progressHUD = null;
        }
    }

    public void setContent(String content) {
        if (progressHUD != null) {
            progressHUD.setMessage(content);
        }
    }

    public void setContent(Throwable e, Context context) {
        if (progressHUD != null) {
            String content = NetException.getException(e, context).getErrorMsg();
            progressHUD.setMessage(content);
        }
    }

    public void setCancel(boolean cancelFlag) {
        if (progressHUD != null) {
            progressHUD.setCancelable(cancelFlag);
        }
    }
}
