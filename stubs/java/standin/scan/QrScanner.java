package standin.scan;

import android.os.Handler;
import android.os.Looper;

/**
 * 代替摄像头扫二维码 (设备, 这里没有摄像头): 设置了系统属性 lybike.scan 时,
 * start 后稍等片刻在主线程把它的文字当作扫到的内容交给回调; 没设置时什么也扫不到.
 */
public class QrScanner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public interface OnScanListener {
        void onScan(String text);
    }

    public void start(final OnScanListener listener) {
        final String text = System.getProperty("lybike.scan");
        if (text == null) {
            return;
        }
        stop();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onScan(text);
            }
        };
        handler.postDelayed(pending, 500);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
