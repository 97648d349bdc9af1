/*
 * Lists every bike the user has claimed, starting from a list and row height passed by the caller,
 * with one inflated row per claim. Long-pressing a row vibrates, records that row's claim and
 * shows a popup above it. The popup's action opens a confirmation dialog that cancels the claim on
 * the server. After a successful cancel the list is fetched again, and setAllClaimList rebinds the
 * existing row views by index and detaches any surplus. All request callbacks do nothing once
 * isDestroy is set.
 */
package ui.content;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.CancleClaimDialog;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ui.modes.BaseData;
import ui.modes.BaseDataObject;
import ui.modes.MyClaim;

/**
 * 我的认领列表显示所有认领界面
 */

public class AllClaimActivity extends BaseActivity {
    private ImageView allClaim_backKey_imageView;
    private LinearLayout allClaim_list;
    private int userid;
    private String token;
    /**
     * Starts as the caller's extra and is replaced by each refetch result; it may be null.
     */
    private ArrayList<MyClaim> myClaims;
    /**
     * Row height in pixels, applied to every row; a missing extra gives 0.
     */
    private int itemHeight;
    /**
     * Pool of row views indexed like myClaims. It only grows: surplus views are detached from the
     * layout but kept for later reuse.
     */
    private List<View> myClaimViews = new ArrayList<>();
    /**
     * The claim of the most recently long-pressed row, read when the cancel is confirmed.
     */
    private MyClaim myLongClickItemTag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allclaim_layout);
        userid = GApplication.getPersonalInfo().getUserid();
        token = GApplication.getPersonalInfo().getToken();

        initView();
        initClick();
        getData();
        // Must follow getData, because it reads myClaims and itemHeight.
        setAllClaimList();

    }

    private void initView() {
        allClaim_backKey_imageView = (ImageView) findViewById(R.id.allClaim_backKey_imageView);
        allClaim_list = (LinearLayout) findViewById(R.id.allClaim_list);
    }

    private void initClick() {
        allClaim_backKey_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void getData() {
        Intent intent = getIntent();
        myClaims = (ArrayList<MyClaim>) intent.getSerializableExtra("myClaims");
        itemHeight = intent.getIntExtra("itemHeight", 0);
        Log.d(TAG, "getData: ");
    }

    private void setAllClaimList() {
        // One LayoutParams instance is shared by all rows, since they all use the same height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);

        if (null != myClaims && myClaims.size() != 0) {
            for (int i = 0; i < myClaims.size(); i++) {
                MyClaim data = myClaims.get(i);
                View temp;
                // Reuses the pooled view at this index if one exists, so a refresh rebinds rows
                // instead of inflating new ones.
                if (i < myClaimViews.size()) {
                    temp = myClaimViews.get(i);
                } else {
                    // Inflated with attachToRoot false so the layout params come from the parent;
                    // the view is attached at the parent check below.
                    temp = LayoutInflater.from(this).inflate(R.layout.myclaim_list_item, allClaim_list, false);
                    temp.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The tag is reset on every bind, so a reused view reports the claim
                            // it currently shows, not the one it was created for.
                            myLongClickItemTag = (MyClaim) view.getTag();
                            onLongClickClaimItem(view);
                            return true;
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
                // adoptdate must be a numeric string; a non-numeric value throws
                // NumberFormatException here.
                item_claim_time.setText(Util.time2String(Long.parseLong(data.getAdoptdate())));
                item_cumulative_revenue.setText(data.getTotalrevenue());
                // lat and lon are parsed as doubles and resolved to an address text through
                // Util.getAddress.
                String location = Util.getAddress(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLon()), context);
                item_claim_location_tv.setText("车辆位置：" + location + "(仅供参考)");
                // Attaches only views with no parent: newly inflated ones, or pooled ones detached
                // by an earlier shorter list. Because every earlier index is already attached, the
                // order still matches myClaims.
                if (temp.getParent() == null) {
                    allClaim_list.addView(temp);
                }
            }
        }

        // For example, with 5 pooled views and a refetch returning 3 claims, views 3 and 4 are
        // detached. A null list gives a count of 0 and detaches every row.
        int claimCount = myClaims == null ? 0 : myClaims.size();
        if (myClaimViews.size() > claimCount) {//数据绑定过多的view需要移除

            for (int m = claimCount; m < myClaimViews.size(); m++) {
                Util.removeFromParent(myClaimViews.get(m));
            }
        }

    }

    private void onLongClickClaimItem(View view) {
        //长按时震动
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms before the popup appears.
        vibrator.vibrate(200);
        showPopWindows(view);
    }

    private void showPopWindows(View v) {
        // 利用layoutInflater获得View
       View mPopView = LayoutInflater.from(this).inflate(R.layout.cancle_claim_popup, null);
        final PopupWindow mPopWindow = new PopupWindow(mPopView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow的背景
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 测量View的宽高
        mPopView.measure(0, 0);
        int popupWidth = mPopView.getMeasuredWidth();
        int popupHeight = mPopView.getMeasuredHeight();
        // 设置PopupWindow显示在中间
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Centres the popup horizontally over the row and puts its bottom edge at the row's top,
        // then shifts it down by a third of the popup's width. For example, a row at x 0 and y 500
        // that is 1080 wide, with a 300×120 popup, gives x = 540 − 150 = 390 and y = 500 − 120 +
        // 100 = 480.
        mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight + popupWidth / 3);
        mPopWindow.update();
        // OnclickListener
        mPopView.findViewById(R.id.tv_copy_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirmation dialog and then closes the popup.
                showCancleDialog();
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
    }
    private void showCancleDialog() {
        CancleClaimDialog.Builder builder = new CancleClaimDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.cancle_claim_dialog_pormpt));
        builder.setConfirmButton(getResources().getString(R.string.determine_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Uses the claim stored on the long press, since the dialog has no reference to
                // the row itself.
                CancelTheAdoptions(myLongClickItemTag.getBikenumber());
            }
        });
        builder.setCancelButton(getResources().getString(R.string.deposit_refund_dialog_cancel_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * On success, shows an animated toast and refetches the whole list so the cancelled bike
     * disappears; on error, only shows the error.
     */
    private void CancelTheAdoptions(String bikenumber) {
        UserServiceImpl.getInstance().CancelTheAdoptions(userid, token, bikenumber, new Observer<BaseData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(BaseData baseData) {
                if (isDestroy) {
                    return;
                }
                Util.toToastAnimation(AllClaimActivity.this, getResources().getString(R.string.cancle_claim_success));
                getClaimBicycle();
            }

            @Override
            public void onError(Throwable e) {
                if (isDestroy) {
                    return;
                }
                Util.toastErr(AllClaimActivity.this, e);
            }

            @Override
            public void onComplete() {

            }
        });

    }
    private void getClaimBicycle() {
        // Requests claims with the arguments 0 and 500 and rebinds the rows from the returned
        // info, which replaces myClaims entirely.
        UserServiceImpl.getInstance().getClaimAllBicyce(userid, token, 0, 500, new Observer<BaseDataObject<ArrayList<MyClaim>>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseDataObject<ArrayList<MyClaim>> arrayListBaseDataObject) {
                if (isDestroy) {
                    return;
                }
                myClaims = arrayListBaseDataObject.getInfo();
                setAllClaimList();
            }

            @Override
            public void onError(Throwable e) {
                if (isDestroy) {
                    return;
                }
                Util.toastErr(AllClaimActivity.this,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

}
