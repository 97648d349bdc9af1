package baseframe.core.custom;

/**
 * 倒计时，与 android.os.CountDownTimer 相同：每隔 countDownInterval 回调 onTick，结束时回调 onFinish。
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
