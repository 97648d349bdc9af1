/*
 * Shows the half-year card screen, with its name, price, remaining days and instruction text, and
 * lets the user pay for or renew the card through WeChat Pay. onCreate reads the days and price
 * extras, then three requests run as a chain. initCardTypeInfo checks whether the user already
 * holds a card, initCard fills in the card details, and initWriting loads the instructions and
 * hides the loading indicator. Both outcomes of each step lead to the next one as long as the
 * screen is not destroyed. The apply button opens a confirmation dialog, and its confirming choice
 * calls goCardPay, which sends the skey that initCard stored.
 */
package ui.content;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.ConfirmDialog;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.net.interactor.presenter.getWriting.GetWritingPresenterImpl;
import baseframe.net.interactor.presenter.getWriting.IGetWritingPresenter;
import baseframe.tools.PayUtil;

import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ui.modes.BaseDataObject;
import ui.modes.CardTypeInfo;
import ui.modes.CardTypeList;
import ui.modes.RechargeWXPrepayid;

public class HalfYearlyCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView halfYearlyCard_applyCard_name;//卡名称
    private TextView halfYearlyCard_applyCard_text_new;//办卡类型
    private TextView halfYearlyCard_applyCard_priceName;//办卡时间
    private TextView halfYearlyCard_price_text_new;//价格

    private TextView halfYearlyCard_instructions_tv;//有关问题
    /**
     * Read from the application's personal info in initView and again in initCardTypeInfo, and
     * sent with token in the card requests.
     */
    private int userid;

    private ImageView halfYearlyCard_backKey_imageView_new;//返回键
    private Button halfYearlyCard_applyCard_button_new;//办卡按钮
    private String token;//验证token
    private String skey;//支付key
    private String sTime;//办卡时间

    private String cardPrice;//卡面值
    /**
     * Set by initCardTypeInfo before initCard runs, so initCard knows to show the remaining days
     * instead of the price.
     */
    private boolean isApplyCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_yearly_card);
        initView();

        // days_key must hold a whole number, because initCardTypeInfo parses it with
        // Integer.parseInt when the user already has a card; initCard later overwrites it with the
        // server's remaining length.
        sTime = getIntent().getStringExtra("days_key");
        cardPrice = getIntent().getStringExtra("cardPrice");
        initCardTypeInfo();
    }

    private void initCard() {
        UserServiceImpl.getInstance().getTypeList(userid, token, new ServerResponse<BaseDataObject<ArrayList<CardTypeList>>>() {
            @Override
            public void onNext(BaseDataObject<ArrayList<CardTypeList>> arrayListBaseDataObject) {
                // initWriting is started first, so the instructions load even when the card list
                // turns out empty.
                if (!isDestroy) {
                    initWriting();

                    ArrayList<CardTypeList> cardTypeLists = arrayListBaseDataObject.getInfo();

                    // Only the first card type in the list is shown; an empty list leaves the
                    // labels as laid out and skey unset.
                    if (cardTypeLists.size() != 0) {
                        CardTypeList cardTypeList = arrayListBaseDataObject.getInfo().get(0);

                        skey = cardTypeList.getSkey();
                        // The price comes from the cardPrice extra, not from the server entry; for
                        // example, "199" is shown as 199元/半年.
                        halfYearlyCard_price_text_new.setText(cardPrice + "元/半年");
                        halfYearlyCard_applyCard_name.setText(cardTypeList.getCardTypeName());

                        if (isApplyCard) {
                            halfYearlyCard_applyCard_text_new.setText("已办卡，使用中");
                            // For a held card, the server's remaining length replaces the days_key
                            // value in sTime.
                            sTime = cardTypeList.getCardTimeLength();
                            halfYearlyCard_applyCard_priceName.setText("剩余时间" + cardTypeList.getCardTimeLength() + "天");
                            // INVISIBLE hides the price but keeps its space in the layout.
                            halfYearlyCard_price_text_new.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                initWriting();
            }
        });


    }

    private void initWriting() {
        IGetWritingPresenter presenter = new GetWritingPresenterImpl(new IGetWritingPresenter.IGetWritingView() {
            @Override
            public void getSWritingSuccess(String content) {
                if (!isDestroy) {
                    hideLoading();
                    String[] contents = content.split("\n");

                    int line = contents.length;
                    if (line > 4) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < 4; i++) {
                            sb.append(contents[i] + "\n");
                        }
                        // 第五行以红色显示
                        String temp = contents[4] + "\n";
                        StringBuilder sb1 = new StringBuilder();
                        if (line > 5) {
                            for (int i = 5; i < line; i++) {
                                sb1.append(contents[i] + "\n");
                            }
                        }
                        String result = sb.toString() + "<font color='#EB5149'>" + temp + "</font>" + sb1.toString();
                        // Newlines are turned into <br> after the tag is inserted, since
                        // Html.fromHtml does not keep plain newlines as line breaks.
                        String htmlTemp = result.replace("\n", "<br>");
                        halfYearlyCard_instructions_tv.setText(Html.fromHtml(htmlTemp));
                    } else {
                        // Four lines or fewer are shown as plain text with their newlines kept.
                        halfYearlyCard_instructions_tv.setText(content);
                    }
                }
            }

            @Override
            public void getWritingFail(Throwable e) {
                if (!isDestroy) {
                    hideLoading();
                    showToastErr(e);
                }
            }
        }, context);

        presenter.getWriting("2");
    }

    private void initView() {
        userid = GApplication.getPersonalInfo().getUserid();
        token = GApplication.getPersonalInfo().getToken();

        halfYearlyCard_applyCard_name = (TextView) findViewById(R.id.halfYearlyCard_applyCard_name);
        halfYearlyCard_applyCard_text_new = (TextView) findViewById(R.id.halfYearlyCard_applyCard_text_new);
        halfYearlyCard_applyCard_priceName = (TextView) findViewById(R.id.halfYearlyCard_applyCard_priceName);
        halfYearlyCard_price_text_new = (TextView) findViewById(R.id.halfYearlyCard_price_text_new);
        halfYearlyCard_instructions_tv = (TextView) findViewById(R.id.halfYearlyCard_instructions_tv);

        halfYearlyCard_backKey_imageView_new = (ImageView) findViewById(R.id.halfYearlyCard_backKey_imageView_new);
        halfYearlyCard_applyCard_button_new = (Button) findViewById(R.id.halfYearlyCard_applyCard_button_new);

        halfYearlyCard_applyCard_button_new.setOnClickListener(this);
        halfYearlyCard_backKey_imageView_new.setOnClickListener(this);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    private void initCardTypeInfo() {//获取办卡的类型
        // Hidden only by initWriting's callbacks at the end of the request chain.
        showLoading("加载中...");
        userid = GApplication.getPersonalInfo().getUserid();
        token = GApplication.getPersonalInfo().getToken();

        UserServiceImpl.getInstance().getCardTypeInfo(userid, token, new ServerResponse<CardTypeInfo>() {
            @Override
            public void onNext(CardTypeInfo cardTypeInfo) {
                if (!isDestroy) {
                    boolean isClick;
                    // State "1" marks a held card; any other state leaves the button as laid out
                    // and isApplyCard false.
                    if (cardTypeInfo.getState().equals("1")) {//已办卡
                        isApplyCard = true;
                        // Renewal is offered only when fewer than 30 days remain; for example, a
                        // days_key of 12 enables the button, while 45 greys it out and makes it
                        // unclickable.
                        if (Integer.parseInt(sTime) < 30) {
                            halfYearlyCard_applyCard_button_new.setBackground(getResources().getDrawable(R.drawable.register_registerbutton_shape));
                            halfYearlyCard_applyCard_button_new.setText("立即续费");
                            isClick = true;
                        } else {
                            halfYearlyCard_applyCard_button_new.setBackground(getResources().getDrawable(R.drawable.register_registerbutton_shape_no));
                            halfYearlyCard_applyCard_button_new.setText("剩余时间少于30天时可续费");
                            isClick = false;
                        }
                        halfYearlyCard_applyCard_button_new.setClickable(isClick);
                    }

                    // Called after isApplyCard is set so that initCard picks the held-card texts.
                    initCard();
                }

            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    // A failed check still loads the card details, so the user is treated as not
                    // holding a card.
                    initCard();
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The back icon closes the screen; the apply button first asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.halfYearlyCard_applyCard_button_new:
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("办理半年卡，半年内不限次数骑行，单次骑行两小时免费，押金半年卡到期后方可退款");
                // The 取消 choice only dismisses the dialog, while the 确定 choice, set through
                // setCancelButton, dismisses it and then starts payment.
                builder.setConfirmButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goCardPay();
                    }
                });
                builder.create().show();

                break;
            case R.id.halfYearlyCard_backKey_imageView_new:
                finish();
                break;

        }
    }

    private void goCardPay() {
        GApplication.getPersonalInfo().getUserid();
        GApplication.getPersonalInfo().getToken();
        Log.e("skeyskey", skey);

        // Hidden again when the payment order request answers.
        showLoading("请稍后...");
        UserServiceImpl.getInstance().cardPayment(skey, new ServerResponse<BaseDataObject<RechargeWXPrepayid>>() {
            @Override
            public void onNext(BaseDataObject<RechargeWXPrepayid> rechargeWXPrepayidBaseDataObject) {
                if (!isDestroy) {
                    hideLoading();
                    RechargeWXPrepayid prepayid = rechargeWXPrepayidBaseDataObject.getInfo();
                    // A null prepay info ends here with nothing shown, since loading has already
                    // been hidden.
                    if (prepayid != null) {
                        String wx_appid = "YOUR_WX_APP_ID";
                        // PayUtil builds the pay parameters from the prepay info, and WXPay is
                        // initialised with the app id before each payment.
                        StringBuilder json = PayUtil.getPayJson(prepayid);
                        String pay_param = json.toString();
                        WXPay.init(getApplicationContext(), wx_appid);
                        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
                            @Override
                            public void onSuccess() {
                                showToast(getResources().getString(R.string.pay_success_txt));
                                // Closes the screen 2 seconds after the success toast so that the
                                // message can be read; the task runs on a java.util.Timer thread.
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        activity.finish();
                                    }
                                }, 2000);

                            }

                            @Override
                            public void onError(int error_code) {
                                // Only these three codes show a message; any other code is
                                // ignored.
                                switch (error_code) {
                                    case WXPay.NO_OR_LOW_WX:
                                        Toast.makeText(getApplication(), getResources().getString(R.string.not_wechat_txt), Toast.LENGTH_SHORT).show();
                                        break;
                                    case WXPay.ERROR_PAY_PARAM:
                                        Toast.makeText(getApplication(), getResources().getString(R.string.parameter_error_txt), Toast.LENGTH_SHORT).show();
                                        break;
                                    case WXPay.ERROR_PAY:
                                        Toast.makeText(getApplication(), getResources().getString(R.string.pay_failure_txt), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                            @Override
                            public void onCancel() {
                                // The cancel toast is skipped once the screen is destroyed, while
                                // the success and error toasts have no such check.
                                if (!isDestroy) {
                                    Toast.makeText(getApplication(), getResources().getString(R.string.pay_cancle_txt), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed payment order request hides loading and shows the error, without the
                // isDestroy check that onNext uses.
                hideLoading();
                showToastErr(e);
            }
        });
    }

}
