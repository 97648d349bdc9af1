/*
 * Shows a full-screen, undimmed bottom dialog that counts down ten seconds while filling a
 * progress bar. show starts a CountDownTimer that rewrites the prompt every tick, and a worker
 * thread that raises the shared progress count every 100 ms and passes it through the Handler to
 * the bar. When the timer finishes, or on any key press, the worker is interrupted and progress is
 * reset to 0 so the next show starts over.
 */
package baseframe.core.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvenex.lybike.R;

/**
 * 取车提示对话框
 * 显示取车倒计时和进度条。
 */
public class TakeCarDialog extends Dialog {

    private static final int STEP = 300;


    /**
     * Raised by the worker thread and reset by onFinish and onKeyDown.
     */
    private int progress=0; //进度默认为0开始

    private View dialogView;
    private Window dialogWindow;
    private WindowManager.LayoutParams lp;
    private ClipImageView frontView;
    private SaundProgressBar takecar_cutLine_view;
    private TextView takecar_explain_textView;
    private Thread thread;
    private Message message;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the dialog; msg.what
     * carries the new progress value.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takecar_cutLine_view.setProgress(msg.what);
        }
    };

    //10秒倒计时，每秒回调一次
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(10000L, 1000L);

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            message=handler.obtainMessage();
            // 101 passes of 100 ms each take about 10.1 s; starting from 0, the values sent are 1
            // to 101. An interrupt during sleep ends the loop.
            for (int i = 0; i <=100; i++) {
                try {
                    progress=progress+1;
                    message.what=progress;
                    // sendEmptyMessage posts a new message carrying only what, so the message
                    // obtained above serves only to hold the number.
                    handler.sendEmptyMessage(message.what);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }

        }
    };

    private Bitmap backBitmap;

    public TakeCarDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public TakeCarDialog(Context context, Bitmap backBitmap) {
        super(context, R.style.blur_dialog);
        this.backBitmap = backBitmap;
        init(context);
    }

    protected TakeCarDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {

        // Called from every constructor after super, once the dialog's window exists.
        dialogWindow = this.getWindow();
        dialogView = LayoutInflater.from(context).inflate(R.layout.main_takecar_dialog, null, false);
        dialogWindow.setContentView(dialogView);
        dialogWindow.setWindowAnimations(0); //取消弹出动画

        lp = dialogWindow.getAttributes();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialogWindow.setGravity(Gravity.BOTTOM);

        frontView = ((ClipImageView) dialogView.findViewById(R.id.takeCar_front_image));

        // Dialog.findViewById searches the window content set just above.
        takecar_cutLine_view=findViewById(R.id.takecar_cutLine_view);
        takecar_cutLine_view.setMax(100);
        takecar_cutLine_view.setProgress(0);
        takecar_cutLine_view.setVisibility(View.VISIBLE);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Sizes the window to the whole screen in pixels.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;

        dialogWindow.setAttributes(lp); //将属性设置给窗体

        ViewGroup.LayoutParams wl = dialogView.getLayoutParams();
        takecar_explain_textView = findViewById(R.id.takecar_explain_textView);

        System.out.print(wl.height);

    }

    public void setPrompt(String prompt) {

        takecar_explain_textView.setText(prompt);
    }

    @Override
    public void show() {
        // Only the (Context, Bitmap) constructor sets backBitmap; without it there is no image.
        if (backBitmap != null) {
            // Shows a full-size copy of backBitmap, not the passed bitmap itself.
            frontView.setImageBitmap(Bitmap.createBitmap(backBitmap,0, 0, backBitmap.getWidth(),backBitmap.getHeight()));
        }
        myCountDownTimer.start();
        thread = new Thread(runnable);
        thread.start(); //线程启动
        super.show();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops the countdown and the updater as onFinish does, so the next show starts from 0.
        myCountDownTimer.cancel();
        // thread is assigned only in show, so this handler relies on show having run first; it
        // returns true, taking every key.
        thread.interrupt();
        progress=0;
        dismiss();
        return true;
    }

    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    　总时长
         * @param countDownInterval 　间隔时间
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the remainder, so 9990 ms shows 9s. Below 1000, only an exact
            // 1000 gets a text; other values leave the previous text until onFinish.
            if (millisUntilFinished > 1000L) {
                takecar_explain_textView.setText("请在" + (millisUntilFinished / 1000L) + "s内取车");
            } else if (millisUntilFinished == 1000L) {
                takecar_explain_textView.setText("请在0s内取车");
            }
        }

        @Override
        public void onFinish() {

            takecar_explain_textView.setText("请取车");
            takecar_cutLine_view.setProgress(0);
            thread.interrupt(); //终止线程
            progress=0;

        }
    }

}
