/*
 * Shows up to three of the user's claimed bikes and links to the full claim list and the earnings
 * screen. The list is fetched in onCreate and again on every onRestart, and row views are reused
 * between loads. Tapping a row asks the server for that bike's state; state "1" opens the
 * repair-payment screen with the cost, and any other state shows the server's description. Every
 * callback checks isDestroy, so a late response does not touch a destroyed screen.
 */
package ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import java.util.ArrayList;
import java.util.List;

import ui.modes.BaseDataObject;
import ui.modes.MyClaim;
import ui.modes.StateOfTheVehicle;

/**
 * 我的认领: 最近认领的车辆, 全部认领, 收益管理. 点一辆车先查它是否有故障, 有故障去支付维修费用.
 */
public class MyClaimActivity extends BaseActivity implements View.OnClickListener {
    private ImageView myClaim_backKey_imageView;
    private RelativeLayout myClaim_all_relativeLayout, myClaim_earnings_relativeLayout;
    private LinearLayout myClaim_list;
    private TextView myClaim_empty_textView;
    /**
     * Read once from the logged-in user's profile in onCreate and sent with every request.
     */
    private int userid;
    private String token;
    /**
     * Whole result of the last load; rows show only its first three entries, while the all-claims
     * screen receives all of it.
     */
    private ArrayList<MyClaim> myClaims;
    /**
     * 每条的高度, 全部认领界面沿用.
     */
    private int itemHeight;
    /**
     * Row views created so far, in display order; view i shows claim i, and views beyond the
     * current count are detached but kept.
     */
    private List<View> myClaimViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclaim_layout);
        userid = GApplication.getPersonalInfo().getUserid();
        token = GApplication.getPersonalInfo().getToken();
        itemHeight = Util.dip2px(this, 100);
        initView();
        getClaimBicycle();
    }

    private void initView() {
        myClaim_backKey_imageView = (ImageView) findViewById(R.id.myClaim_backKey_imageView);
        myClaim_all_relativeLayout = (RelativeLayout) findViewById(R.id.myClaim_all_relativeLayout);
        myClaim_earnings_relativeLayout = (RelativeLayout) findViewById(R.id.myClaim_earnings_relativeLayout);
        myClaim_list = (LinearLayout) findViewById(R.id.myClaim_list);
        myClaim_empty_textView = (TextView) findViewById(R.id.myClaim_empty_textView);
        myClaim_backKey_imageView.setOnClickListener(this);
        myClaim_all_relativeLayout.setOnClickListener(this);
        myClaim_earnings_relativeLayout.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 全部认领里可能取消了认领, 回来时重新获取
        getClaimBicycle();
    }

    private void getClaimBicycle() {
        showLoading("加载中...");
        UserServiceImpl.getInstance().getClaimAllBicyce(userid, token, 0, 500, new ServerResponse<BaseDataObject<ArrayList<MyClaim>>>() {
            @Override
            public void onNext(BaseDataObject<ArrayList<MyClaim>> arrayListBaseDataObject) {
                if (!isDestroy) {
                    hideLoading();
                    // Replacing the list here means a reload after onRestart rebinds every row to
                    // fresh data.
                    myClaims = arrayListBaseDataObject.getInfo();
                    setClaimList();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    hideLoading();
                    Util.toastErr(MyClaimActivity.this, e);
                }
            }
        });
    }

    /**
     * 最多显示最近三条认领, 复用已创建的条目.
     */
    private void setClaimList() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        // Five claims give a count of 3; two claims give 2, and any third row left from an earlier
        // load is detached by the loop below.
        int count = Math.min(myClaims.size(), 3);
        for (int i = 0; i < count; i++) {
            MyClaim data = myClaims.get(i);
            View temp;
            // Reuse the view already made for this slot; otherwise inflate one, using the list
            // only for layout params and without attaching it yet.
            if (i < myClaimViews.size()) {
                temp = myClaimViews.get(i);
            } else {
                temp = LayoutInflater.from(this).inflate(R.layout.myclaim_list_item, myClaim_list, false);
                // The listener is set once per view and reads the bound claim from the tag, so a
                // reused view opens whichever claim it shows now.
                temp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getVehicleState(((MyClaim) view.getTag()).getBikenumber());
                    }
                });
                myClaimViews.add(temp);
            }
            temp.setLayoutParams(layoutParams);
            temp.setTag(data);
            TextView item_claim_bikenumber = (TextView) temp.findViewById(R.id.item_claim_bikenumber);//车牌号
            TextView item_claim_time = (TextView) temp.findViewById(R.id.item_claim_time);// 认领时间
            TextView item_cumulative_revenue = (TextView) temp.findViewById(R.id.item_cumulative_revenue);//累计收益
            TextView item_claim_location_tv = (TextView) temp.findViewById(R.id.item_claim_location_tv);//所在位置

            item_claim_bikenumber.setText(data.getBikenumber());
            // Long.parseLong throws NumberFormatException when adoptdate is not a whole number.
            item_claim_time.setText(Util.time2String(Long.parseLong(data.getAdoptdate())));
            item_cumulative_revenue.setText(data.getTotalrevenue());
            // The lat and lon strings are parsed to doubles and turned into an address by
            // Util.getAddress, once per row on every load.
            String location = Util.getAddress(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLon()), context);
            item_claim_location_tv.setText("车辆位置：" + location + "(仅供参考)");
            // Only views without a parent are attached, because adding a view that already has a
            // parent throws IllegalStateException.
            if (temp.getParent() == null) {
                myClaim_list.addView(temp);
            }
        }
        // Rows beyond the count are detached but stay in myClaimViews so a later, longer load can
        // reuse them.
        for (int m = count; m < myClaimViews.size(); m++) {
            Util.removeFromParent(myClaimViews.get(m));
        }
        // The empty notice depends on the size of the full result, not on the number of rows
        // shown.
        myClaim_empty_textView.setVisibility(myClaims.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 车辆有故障时支付维修费用.
     */
    private void getVehicleState(final String bikenumber) {
        showLoading("加载中...");
        UserServiceImpl.getInstance().GetStateOfTheVehicle(userid, token, bikenumber, new ServerResponse<StateOfTheVehicle>() {
            @Override
            public void onNext(StateOfTheVehicle stateOfTheVehicle) {
                if (!isDestroy) {
                    hideLoading();
                    if (stateOfTheVehicle.getState().equals("1")) {//有故障
                        Intent intent = new Intent(MyClaimActivity.this, AdoptPaymentActivity.class);
                        // The repair cost arrives as a string and is parsed to a double; a value
                        // that is not numeric throws here.
                        intent.putExtra("claim_blance", Double.parseDouble(stateOfTheVehicle.getRepaircost()));
                        intent.putExtra("claim_bikenumber", bikenumber);
                        startActivity(intent);
                    } else {
                        showToast(stateOfTheVehicle.getRetDesc());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    hideLoading();
                    Util.toastErr(MyClaimActivity.this, e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myClaim_backKey_imageView:
                finish();
                break;
            case R.id.myClaim_all_relativeLayout:
                //全部认领
                Intent intent = new Intent(MyClaimActivity.this, AllClaimActivity.class);
                // An ArrayList goes through the Serializable overload of putExtra, so the claims
                // are serialized into the intent.
                intent.putExtra("myClaims", myClaims);
                intent.putExtra("itemHeight", itemHeight);
                startActivity(intent);
                break;
            case R.id.myClaim_earnings_relativeLayout:
                //收益管理
                goActivity(EarningsManagementActivity.class);
                break;
            default:
                break;
        }
    }
}
