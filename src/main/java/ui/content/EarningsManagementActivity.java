/*
 * Shows the signed-in user's earnings: today's amount, the accumulated total, the balance, up to
 * four earning records, and a popup with falling flakes and a sound when today's amount is not
 * zero. onCreate reads the user id and token, binds the views, then sends two requests: one for
 * the benefit totals and one for the earning records. The totals response fills the three number
 * views and, on the first load only, schedules the popup after 500 ms. The records response fills
 * reusable row views, and the full list is handed to the detail screen on tap. onRestart reloads
 * only the totals.
 */
package ui.content;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.red.FlakeView;
import baseframe.manager.ActivityManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import java.util.ArrayList;

import ui.modes.BaseDataObject;
import ui.modes.GetReturnsDetailed;
import ui.modes.GetUserBenefits;

public class EarningsManagementActivity extends BaseActivity {
    private ImageView earningsManagement_backKey_imageView;
    private RelativeLayout earningsManagement_withdrawDepositRecord_relativeLayout, earningsManagement_withdrawDeposit_relativeLayout, earningsManagement_earningsDetail_relativeLayout, earningsManagement_layout;
    private TextView earningsManagement_earnimgsNumber_textView, earningsManagement_accumulatedEarningsNumber_textView, earningsManagement_accountBalanceNumber_textView;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; it only
     * delays the popup runnable.
     */
    private Handler animationHandler = new Handler();
    /**
     * Holds null until the records request succeeds, so the detail screen can receive null if it
     * is opened earlier.
     */
    private ArrayList<GetReturnsDetailed> getReturnsDetaileds;
    private GetUserBenefits getUserBenefits;
    private LinearLayout earnings_list;
    private FlakeView flakeView;
    private String getMoney;
    private PopupWindow pop;
    private int userid;
    private String token;
    private boolean isRestart;
    /**
     * Row views inflated so far, kept so later refreshes rewrite and re-attach them instead of
     * inflating new ones.
     */
    private ArrayList<View> myEarnings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings_management);
        flakeView = new FlakeView(this);
        // Both values are read once here and reused by every request, including the reload in
        // onRestart.
        userid = GApplication.getUserLoginInfo().getUserid();
        token = GApplication.getUserLoginInfo().getToken();
        initView();
        initEarningsManagementData();
        initReturnsDetailed();
        initClick();
    }

    /**
     * Only the first four records are drawn here; the whole fetched list is kept for the detail
     * screen.
     */
    private void initReturnsDetailed() {
        String starttime = "0";
        int pagesize = 1000;
        showLoading("加载中");
        UserServiceImpl.getInstance().getReturnsDetailed(userid, token, starttime, pagesize, new ServerResponse<BaseDataObject<ArrayList<GetReturnsDetailed>>>() {
            @Override
            public void onNext(BaseDataObject<ArrayList<GetReturnsDetailed>> arrayListBaseDataObject) {
                // The response can arrive after the activity is destroyed; the check keeps it from
                // touching views or the loading dialog then.
                if (!isDestroy) {
                    hideLoading();
                    getReturnsDetaileds = arrayListBaseDataObject.getInfo();
                    setEarningsList();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    hideLoading();
                    showToastErr(e);
                }
            }
        });
    }

    /**
     * Binds records to rows by index. For example, 7 records give 4 rows. If 4 rows already exist
     * and only 2 records come back, rows 0 and 1 are rewritten and rows 2 and 3 are detached.
     */
    private void setEarningsList() {
        // 最多显示最近四条收益，复用已创建的条目
        int cycleTimes;
        // Caps the loop at four, or fewer when the list is shorter; an empty list draws no rows.
        if (getReturnsDetaileds.size() > 4) {
            cycleTimes = 4;
        } else {
            cycleTimes = getReturnsDetaileds.size();
        }
        for (int i = 0; i < cycleTimes; i++) {
            GetReturnsDetailed data = getReturnsDetaileds.get(i);
            View temp;
            // Reuses the cached row at this index when there is one, otherwise inflates a new row
            // and caches it.
            if (i < myEarnings.size()) {
                temp = myEarnings.get(i);
            } else {
                temp = LayoutInflater.from(this).inflate(R.layout.returns_detailed_item, earnings_list, false);
                myEarnings.add(temp);
            }
            TextView item_returnDetailedNumber_textView = (TextView) temp.findViewById(R.id.item_returnDetailedNumber_textView);
            TextView item_returnDetailedTime_textView = (TextView) temp.findViewById(R.id.item_returnDetailedTime_textView);
            TextView item_returnDetailedMoney_textView = (TextView) temp.findViewById(R.id.item_returnDetailedMoney_textView);
            item_returnDetailedNumber_textView.setText(data.getBikenumber());
            // The date arrives as text holding a number. Long.parseLong throws
            // NumberFormatException if it is not numeric.
            item_returnDetailedTime_textView.setText(Util.time2String(Long.parseLong(data.getEarningsdate())));
            item_returnDetailedMoney_textView.setText(String.valueOf(data.getEarning()));
            // A reused row may still be attached from an earlier fill; adding it again would
            // throw, so only detached rows are added.
            if (temp.getParent() == null) {
                earnings_list.addView(temp);
            }
        }
        // Detaches cached rows beyond the new record count. They stay in the cache and are
        // re-added by the null-parent check if a later list is longer.
        if (myEarnings.size() > getReturnsDetaileds.size()) {
            for (int m = getReturnsDetaileds.size(); m < myEarnings.size(); m++) {
                Util.removeFromParent(myEarnings.get(m));
            }
        }
    }

    private void initEarningsManagementData() {
        UserServiceImpl.getInstance().getUserBenefits(userid, token, new ServerResponse<BaseDataObject<GetUserBenefits>>() {
            @Override
            public void onNext(BaseDataObject<GetUserBenefits> getUserBenefitsBaseDataObject) {
                if (!isDestroy) {
                    getUserBenefits = getUserBenefitsBaseDataObject.getInfo();
                    getMoney = String.valueOf(getUserBenefits.getTodayearnings());
                    // isRestart keeps the popup from replaying when onRestart reloads the totals.
                    // A zero amount, such as "0.0" parsed to 0, shows no popup.
                    if (!isRestart && Float.parseFloat(getMoney) != 0) {
                        animationHandler.postDelayed(animationRunnable, 500);
                    }
                    setBenefitsView();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    Util.toastErr(EarningsManagementActivity.this, e);
                }
            }
        });
    }

    private void setBenefitsView() {
        // Concatenating with an empty string turns the numeric values into text.
        earningsManagement_earnimgsNumber_textView.setText(getUserBenefits.getTodayearnings() + "");
        earningsManagement_accumulatedEarningsNumber_textView.setText(getUserBenefits.getSumrevenue() + "");
        earningsManagement_accountBalanceNumber_textView.setText(getUserBenefits.getBalance() + "");
    }

    private void initView() {
        earningsManagement_earnimgsNumber_textView = (TextView) findViewById(R.id.earningsManagement_earnimgsNumber_textView);
        earningsManagement_accumulatedEarningsNumber_textView = (TextView) findViewById(R.id.earningsManagement_accumulatedEarningsNumber_textView);
        earningsManagement_accountBalanceNumber_textView = (TextView) findViewById(R.id.earningsManagement_accountBalanceNumber_textView);
        earningsManagement_withdrawDepositRecord_relativeLayout = (RelativeLayout) findViewById(R.id.earningsManagement_withdrawDepositRecord_relativeLayout);
        earningsManagement_withdrawDeposit_relativeLayout = (RelativeLayout) findViewById(R.id.earningsManagement_withdrawDeposit_relativeLayout);
        earningsManagement_earningsDetail_relativeLayout = (RelativeLayout) findViewById(R.id.earningsManagement_earningsDetail_relativeLayout);
        earningsManagement_layout = (RelativeLayout) findViewById(R.id.earningsManagement_layout);
        earningsManagement_backKey_imageView = (ImageView) findViewById(R.id.earningsManagement_backKey_imageView);
        earnings_list = (LinearLayout) findViewById(R.id.earnings_list);
    }

    private void initClick() {
        earningsManagement_withdrawDeposit_relativeLayout.setOnClickListener(new MyClickListener());
        earningsManagement_withdrawDepositRecord_relativeLayout.setOnClickListener(new MyClickListener());
        earningsManagement_backKey_imageView.setOnClickListener(new MyClickListener());
        earningsManagement_earningsDetail_relativeLayout.setOnClickListener(new MyClickListener());
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.earningsManagement_withdrawDepositRecord_relativeLayout:
                    //提现存入记录
                    goOtherActivity(ActivityManager.WITHDRAW_DEPOSIT_RECORD_ACTIVITY);
                    break;
                case R.id.earningsManagement_withdrawDeposit_relativeLayout:
                    //提现存入
                    goOtherActivity(ActivityManager.WITHDRAW_DEPOSIT_ACTIVITY, getUserBenefits != null ? getUserBenefits.getBalance() : 0);
                    break;
                case R.id.earningsManagement_backKey_imageView:
                    //返回键
                    finish();
                    break;
                case R.id.earningsManagement_earningsDetail_relativeLayout:
                    //收益明细
                    Intent intent = new Intent(EarningsManagementActivity.this, ReturnsDetailedActivity.class);
                    // Because of the static type, the list is passed as a Serializable extra.
                    intent.putExtra("list", getReturnsDetaileds);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }


    private void initAnimation() {//启动显示抢红包的动画
        showPopWindows(earningsManagement_layout, getMoney, false);
    }

    /**
     * Runs 500 ms after the totals load; by then the user may have left, so it does nothing once
     * the activity is finishing or destroyed.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroy && !isFinishing()) {
                initAnimation();
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks later loads as refreshes, so initEarningsManagementData updates the numbers
        // without showing the popup again.
        isRestart = true;
        initEarningsManagementData();
    }

    private void goOtherActivity(String action) {
        Intent intent = new Intent(action);
        startActivity(intent);
    }

    private void goOtherActivity(String action, double blance) {
        Intent intent = new Intent(action);
        intent.putExtra("blance", blance);
        startActivity(intent);

    }

    /**
     * Inflates the popup content, starts its appear animation and flakes, shows it full screen,
     * and plays the coin sound. Tapping red_iknow clears the flakes and fades the content out
     * before the popup is dismissed.
     */
    private PopupWindow showPopWindows(View v, String moneyStr, boolean show) {
        // 一个自定义的布局，作为显示的内容
        final View view = getLayoutInflater().inflate(R.layout.red_view, null);
        TextView red_getmoney = (TextView) view.findViewById(R.id.red_getmoney);
        // The amount is followed by the currency text from the money_txt resource.
        red_getmoney.setText(moneyStr + getResources().getString(R.string.money_txt));
        final LinearLayout red_container = (LinearLayout) view.findViewById(R.id.red_container);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_appear);
        // Replaces the animation's interpolator so it swings back and forth over three sine cycles
        // instead of running once.
        animation.setInterpolator(new CycleInterpolator(3));
        view.setAnimation(animation);
        // The same flakeView instance is used for every popup. Because a view can have only one
        // parent, red_container must release it through removeAllViews before another popup adds
        // it again.
        red_container.addView(flakeView);
        flakeView.addFlakes(8);
        flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
        view.findViewById(R.id.red_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (red_container != null) {
                    red_container.removeAllViews();
                }
                setScaleAnimation(view);
            }
        });

        // The popup covers the whole window with the half_color background.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
        // Without a background drawable, PopupWindow on older platforms does not deliver outside
        // touches or the back key, so the outside-touch setting would have no effect.
        pop.setBackgroundDrawable(dw);
        // 设置pop透明效果
        pop.setOutsideTouchable(true);
        // 设置pop获取焦点
        pop.setFocusable(true);
        // Shown in the window of the root layout, centered; the offsets are zero.
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
        // Stops the flakes after two seconds. The wait runs on a worker thread so the UI stays
        // live, and the view changes are posted back through runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            red_container.removeAllViews();
                            flakeView.stop();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // initAnimation always passes false, so the timed stop always runs there.
        if (!show) {
            thread.start();
        }
        // A new player is created for each popup and releases itself when playback completes.
        MediaPlayer player = MediaPlayer.create(this, R.raw.receive_gold);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
        return pop;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume and pause to the flake view, so its drawing follows the
        // screen's visibility.
        flakeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flakeView.pause();
    }

    /**
     * Fades the popup content to transparent and shrinks it toward its center, both over 1000 ms.
     * When the scale animation ends, the popup is dismissed.
     */
    private void setScaleAnimation(final View view) {
        Animation.AnimationListener listenser = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation from the view before the popup that holds it is
                // dismissed.
                view.clearAnimation();
                if (pop != null) {
                    pop.dismiss();
                }
            }
        };
        // Passing true makes both child animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
        alphaAni.setDuration(1000);
        set.addAnimation(alphaAni);
        ScaleAnimation scaleAni = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni.setDuration(1000);
        scaleAni.setAnimationListener(listenser);
        set.addAnimation(scaleAni);
        view.startAnimation(set);
    }
}
