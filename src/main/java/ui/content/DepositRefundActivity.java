/*
 * Shows the steps of the current user's deposit refund as a vertical timeline and lets the user
 * cancel the refund. onCreate calls initView, which reads userid and token from GApplication's
 * personal info, wires the back and cancel buttons, and then requests the refund-state list. Each
 * item in the reply becomes one inflated row in depositRefund_progress_linear. Cancelling calls
 * cancelDepost, and on success the screen closes two seconds later through a Timer.
 */
package ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.UserServiceImpl;

import com.zenvenex.lybike.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ui.modes.BaseData;
import ui.modes.BaseDataObject;
import ui.modes.UserRefundState;

public class DepositRefundActivity extends BaseActivity {

    private ImageView depositRefund_backKey_imageView;
    private Button depositRefund_cancle_button;
    private LinearLayout depositRefund_progress_linear;
    private int userid;
    private String token;
    private int type=5;
    /**
     * Number of refund steps in the latest reply. It is set just before dynamicAddView, which
     * loops over that many steps and uses the count to find the last row.
     */
    private int length;
    private LinearLayout return_deposit_process_item;
    private View addView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_refund);
        initView();
    }

    private void initView() {
        // Personal info must be present when this runs, because getPersonalInfo() is dereferenced
        // without a check. Both values are sent with each service call in this class.
        userid = GApplication.getPersonalInfo().getUserid();
        token = GApplication.getPersonalInfo().getToken();

        depositRefund_backKey_imageView =  findViewById(R.id.depositRefund_backKey_imageView);
        depositRefund_backKey_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        depositRefund_progress_linear =  findViewById(R.id.depositRefund_progress_linear);
        depositRefund_cancle_button =  findViewById(R.id.depositRefund_cancle_button);
        depositRefund_cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleRefund();
            }
        });
        // The request starts only after the views are looked up, because its reply adds rows to
        // depositRefund_progress_linear.
        getUserRefundState();
    }

    //取消退款
    private void cancleRefund() {

        UserServiceImpl.getInstance().cancelDepost(userid, token, new Observer<BaseData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseData baseData) {
                showToast("取消退款成功！");
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // The task cancels its own Timer before finishing the activity, so the
                        // timer thread ends after this single run.
                        timer.cancel();
                        activity.finish();
                    }
                };
                // The 2000 ms delay keeps the screen up while the success toast shows, and then
                // the task closes it.
                timer.schedule(task, 2000);
            }

            @Override
            public void onError(Throwable e) {
                showToast("取消退款失败！");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 取得用户退款状态
     */
    private void getUserRefundState() {
        UserServiceImpl.getInstance().getUserRefundState(userid, token, new Observer<BaseDataObject<ArrayList<UserRefundState>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseDataObject<ArrayList<UserRefundState>> arrayListBaseDataObject) {
                ArrayList<UserRefundState> userRefundStates = arrayListBaseDataObject.getInfo();
                // A null list leaves the timeline untouched, and an empty list adds no rows.
                if(userRefundStates!=null) {
                    length = userRefundStates.size();
                    dynamicAddView(userRefundStates);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }
    /**动态添加view */
    private void dynamicAddView(ArrayList<UserRefundState> userRefundStates) {
        for (int i = 0; i < length; i++) {
            // A fresh row is inflated for each step. The casts below depend on the item's child
            // order: time text at index 0, a RelativeLayout holding the icon and connector line at
            // index 1, and remark text at index 2.
            addView = LayoutInflater.from(this).inflate(R.layout.return_deposit_process_layout, null);
            return_deposit_process_item = addView.findViewById(R.id.return_deposit_process_item);
            TextView timeText = (TextView) return_deposit_process_item.getChildAt(0);
            TextView remarkText = (TextView) return_deposit_process_item.getChildAt(2);
            RelativeLayout relativeLayout = (RelativeLayout) return_deposit_process_item.getChildAt(1);
            ImageView imageView = (ImageView) relativeLayout.getChildAt(0);
            View line = relativeLayout.getChildAt(1);
            timeText.setText(userRefundStates.get(i).getPlanDate());
            remarkText.setText(userRefundStates.get(i).getRemark());
            // Only the last row hides its connector line, so with three steps only the first two
            // rows show one.
            if(i==length-1)
            {
                line.setVisibility(View.GONE);
            }
            // The state must be a numeric string or parseInt throws. State 0 sets the huiyuan
            // icon; 1 sets lanyuan and colors the line with color_scan_frame; 2 colors the line
            // only. Any other value keeps the layout defaults.
            switch (Integer.parseInt(userRefundStates.get(i).getState())) {
                case 0:
                    imageView.setImageResource(R.mipmap.huiyuan);
                    break;
                case 1:
                    imageView.setImageResource(R.mipmap.lanyuan);
                    line.setBackground(getResources().getDrawable(R.color.color_scan_frame));
                    break;
                case 2:
                    line.setBackground(getResources().getDrawable(R.color.color_scan_frame));
                    break;
            }
            depositRefund_progress_linear.addView(return_deposit_process_item);
        }
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }
}
