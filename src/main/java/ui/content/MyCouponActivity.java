/*
 * Lists the user's coupons, loaded once in onCreate, and opens a dialog with a coupon's amount and
 * validity when its row is tapped. A row is inflated for each coupon and keeps the coupon id in
 * its tag. The detail lookup fetches a coupon info list for the user and shows the first entry
 * whose id matches the tapped one; if none matches, nothing is shown. Every callback checks
 * isDestroy before it touches the screen.
 */
package ui.content;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import java.util.ArrayList;

import ui.modes.BaseDataObject;
import ui.modes.Couponinfo;
import ui.modes.MyCouPon;

/**
 * 我的优惠券, 点一张显示它的详情.
 */
public class MyCouponActivity extends BaseActivity {
    private ImageView myCoupon_backKey_imageView;
    private LinearLayout myCoupon_list;
    private TextView myCoupon_empty_textView;
    /**
     * Both values are taken from the logged-in user's profile in onCreate and sent with the
     * requests.
     */
    private int userid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon_layout);
        userid = GApplication.getPersonalInfo().getUserid();
        token = GApplication.getPersonalInfo().getToken();
        initView();
        getCouponList();
    }

    private void initView() {
        myCoupon_backKey_imageView = (ImageView) findViewById(R.id.myCoupon_backKey_imageView);
        myCoupon_list = (LinearLayout) findViewById(R.id.myCoupon_list);
        myCoupon_empty_textView = (TextView) findViewById(R.id.myCoupon_empty_textView);
        myCoupon_backKey_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getCouponList() {
        showLoading("加载中...");
        UserServiceImpl.getInstance().getCouponList(userid, token, "0", 100, new ServerResponse<BaseDataObject<ArrayList<MyCouPon>>>() {
            @Override
            public void onNext(BaseDataObject<ArrayList<MyCouPon>> arrayListBaseDataObject) {
                if (!isDestroy) {
                    hideLoading();
                    // The whole info list is handed over in one pass; rows are built only from
                    // this response.
                    setCouponList(arrayListBaseDataObject.getInfo());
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

    private void setCouponList(ArrayList<MyCouPon> myCouPons) {
        // Each call appends rows and never clears the list, so the list is filled only by the
        // single load in onCreate.
        for (MyCouPon data : myCouPons) {
            // The list is passed only for layout params; the row is attached explicitly at the end
            // of the loop.
            View temp = LayoutInflater.from(this).inflate(R.layout.mycoupon_list_item, myCoupon_list, false);
            ((TextView) temp.findViewById(R.id.item_coupon_name)).setText(data.getName());
            ((TextView) temp.findViewById(R.id.item_coupon_money)).setText(data.getMoney() + getResources().getString(R.string.money_txt));
            ((TextView) temp.findViewById(R.id.item_coupon_time)).setText("有效期至" + Util.time2String(Long.parseLong(data.getEnddate())));
            // The tag holds the coupon id as a String, and the click handler casts it back to look
            // up the details.
            temp.setTag(data.getCouponid());
            temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCouponinfo((String) view.getTag());
                }
            });
            myCoupon_list.addView(temp);
        }
        // The empty notice shows only when the result has no coupons.
        myCoupon_empty_textView.setVisibility(myCouPons.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void getCouponinfo(final String couponid) {
        showLoading("加载中...");
        // Only the user id is sent; the returned list is filtered by coupon id here, not on the
        // server.
        UserServiceImpl.getInstance().getCouponinfo(userid, new ServerResponse<BaseDataObject<ArrayList<Couponinfo>>>() {
            @Override
            public void onNext(BaseDataObject<ArrayList<Couponinfo>> arrayListBaseDataObject) {
                if (!isDestroy) {
                    hideLoading();
                    for (Couponinfo couponinfo : arrayListBaseDataObject.getInfo()) {
                        // equals is called on the server's id with the tapped row's id; the first
                        // match wins and the loop stops.
                        if (couponinfo.getCouponid().equals(couponid)) {
                            showCouponinfo(couponinfo);
                            break;
                        }
                    }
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

    private void showCouponinfo(Couponinfo couponinfo) {
        // Both the start and end dates are parsed as longs and formatted with Util.time2String, so
        // either one being non-numeric throws.
        String message = "金额：" + couponinfo.getMoney() + getResources().getString(R.string.money_txt)
                + "\n有效期：" + Util.time2String(Long.parseLong(couponinfo.getStartdate()))
                + " 至 " + Util.time2String(Long.parseLong(couponinfo.getEnddate()));
        new AlertDialog.Builder(this)
                .setTitle(couponinfo.getName())
                .setMessage(message)
                .setPositiveButton(R.string.determine_txt, null)
                .show();
    }
}
