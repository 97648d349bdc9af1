/*
 * Shows the signed-in user's withdrawal history in a list. onCreate reads the user id and token
 * from GApplication, builds the views, then makes one request with the fixed arguments 0 and 100.
 * There is no refresh and no loading of further entries. The reply's info list goes straight into
 * a WithdrawDepositRecordAdapter, and the back key just closes the screen.
 */
package ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import com.zenvenex.lybike.R;

import java.util.ArrayList;

import ui.adapter.WithdrawDepositRecordAdapter;
import ui.modes.BaseDataObject;
import ui.modes.GetWithdrawalRecord;

/**
 * 提现记录.
 */
public class WithdrawDepositRecordActivity extends BaseActivity {
    private ImageView withdrawDepositRecord_backKey_imageView;
    private ListView withdrawDepositRecord_listView;
    private int userid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit_record_layout);
        userid = GApplication.getUserLoginInfo().getUserid();
        token = GApplication.getUserLoginInfo().getToken();
        initView();
        getWithdrawalRecord();
    }

    private void initView() {
        withdrawDepositRecord_backKey_imageView = (ImageView) findViewById(R.id.withdrawDepositRecord_backKey_imageView);
        withdrawDepositRecord_listView = (ListView) findViewById(R.id.withdrawDepositRecord_listView);
        withdrawDepositRecord_backKey_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getWithdrawalRecord() {
        showLoading("加载中...");
        // Both callbacks check isDestroy first, since the reply may come after the screen has
        // closed. On error the list gets no adapter and no empty view, so only the toast explains
        // why it is blank.
        UserServiceImpl.getInstance().getWithdrawalRecord(userid, token, 0, 100, new ServerResponse<BaseDataObject<ArrayList<GetWithdrawalRecord>>>() {
            @Override
            public void onNext(BaseDataObject<ArrayList<GetWithdrawalRecord>> arrayListBaseDataObject) {
                if (!isDestroy) {
                    hideLoading();
                    // 没有记录时显示
                    withdrawDepositRecord_listView.setEmptyView(findViewById(R.id.withdrawDepositRecord_empty_textView));
                    withdrawDepositRecord_listView.setAdapter(new WithdrawDepositRecordAdapter(context, arrayListBaseDataObject.getInfo()));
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
}
