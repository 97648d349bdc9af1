/*
 * Hosts a web page in an X5 WebView and connects it to native features: it loads the page, pushes
 * a bike code and a reverse-geocoded address into page JavaScript, answers image file inputs, runs
 * WeChat payments, shares via Umeng, dials and opens login. onCreate queues setup on the
 * main-thread handler, so the view lookup, WebView settings and first load run after onCreate
 * returns. Native results go back to the page through loadUrl with "javascript:" URLs such as
 * setCode, getLocation, moneys and acf. The chooser callback field is shared between
 * MyWebChromeClient and onActivityResult. The GApplication static fields UNLOCK_ORDER and
 * INPUT_BIKENUMBER carry a pending bike code into onRestart.
 */
package ui.content;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.component.GApplication;

import baseframe.base.MyJavascriptInterface;
import baseframe.base.NetException;
import baseframe.core.BaseActivity;
import baseframe.manager.UserManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.net.interactor.getpay.GetPayPresenterImpl;
import baseframe.net.interactor.getpay.IGetPayPresenter;
import baseframe.tools.FileUtilTool;
import baseframe.tools.Log;
import baseframe.tools.PayUtil;
import baseframe.tools.Util;
import baseframe.tools.WebViewUtil;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import ui.modes.BaseDataObject;
import ui.modes.BaseDataObjectShopWX;
import ui.modes.PayInfo;
import ui.modes.RechargeWXPrepayid;

/**
 * Implements GetPayView so GetPayPresenterImpl can report to onGetWXPaySuccess and onGetWXPayFail,
 * and the AMap geocode listener so reverse-geocode results arrive in onRegeocodeSearched.
 */
public class BaseWebViewActivity extends BaseActivity implements IGetPayPresenter.GetPayView, GeocodeSearch.OnGeocodeSearchListener {

    private WebView base_webview;//加载网页控件
    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted here,
     * including those posted from the Timer thread, runs on the UI thread where the WebView may be
     * touched.
     */
    private Handler handler = new Handler();
    /**
     * Request code shared by all three openFileChooser overloads and matched in onActivityResult;
     * scan results use request code 0 instead.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;   // 表单的结果回调

    private String token;
    private int userId;
    /**
     * Stored by the chrome client when the page opens a file input, then answered once and set
     * back to null in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    private Uri imageUri;

    /**
     * Static handle set in initView; goWXPay passes it to the presenter as its view.
     */
    public static BaseWebViewActivity baseWebViewActivity;

    private IGetPayPresenter presenter;
    /***************************************UM分享******************************************/
    private UMWeb web;
    //vc初始化
    private ImageView itinerarydetailsDialog_cannel_imageView;
    private LinearLayout itinerarydetailsDialog_shareWX_linearLayout;
    private LinearLayout itinerarydetailsDialog_sharePengYouQuan_linearLayout;


    private ProgressDialog dialog;

    /**
     * Index order matters: share(0) picks WeChat chat and share(1) picks WeChat Moments.
     */
    private SHARE_MEDIA[] share_medias = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview_layout);
        final Intent intent = getIntent();
        // Must be present, because the queued setup calls startsWith on it without a null check.
        final String pageUrl = intent.getStringExtra("pageUrl");
        final GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // Queued rather than run inline, so onCreate finishes first, including creating the
        // progress dialog at the end of this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView();
                WebViewUtil.getInstance().webViewSet(base_webview);
                base_webview.setWebChromeClient(new MyWebChromeClient());
                // The page reaches the MyJavascriptInterface object through the global name
                // "back".
                base_webview.addJavascriptInterface(new MyJavascriptInterface(BaseWebViewActivity.this), "back");
                // Absolute URLs load as given; any other value, such as a relative page path, is
                // first expanded by UserManager.h5Url.
                if (pageUrl.startsWith("http"))
                    base_webview.loadUrl(pageUrl);
                else {
                    Log.e("UserManager.getInstance().h5Url(pageUrl)", UserManager.getInstance().h5Url(pageUrl));
                    base_webview.loadUrl(UserManager.getInstance().h5Url(pageUrl));
                }


                // One-shot timer: after 1000 ms it cancels itself on the timer thread and posts
                // the geocode query to the main thread. MainActivity.cenLat and cenLon are read at
                // that moment, not when the activity was created.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                LatLonPoint latLonPoint = new LatLonPoint(MainActivity.cenLat, MainActivity.cenLon);
                                // Searches within a 200 radius using AMAP coordinates; the
                                // asynchronous answer comes back in onRegeocodeSearched.
                                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                                geocoderSearch.getFromLocationAsyn(query);
                            }
                        });
                    }
                }, 1000);


                // Optional extra; when present, the code is sent to the page's setCode about 1000
                // ms after setup, on a fixed delay that does not wait for the page load to finish.
                final String bikeNumber = intent.getStringExtra("bikeNumberKey");
                if (bikeNumber != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            base_webview.loadUrl("javascript:setCode('" + escapeJs(bikeNumber) + "')");
                        }
                    }, 1000);

                }

            }

        });


        /***************** umeng分享 ***********************/
        dialog = new ProgressDialog(this);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only result code 1000 is handled; any other code leaves the page untouched. The
        // formatted address is escaped and passed to getLocation as a single-quoted JS string.
        if (i == 1000) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            String cityStr = regeocodeAddress.getCity();
            String districtStr = regeocodeAddress.getDistrict();
            String resultStr = regeocodeAddress.getFormatAddress();
            base_webview.loadUrl("javascript:getLocation('" + escapeJs(resultStr) + "')");
        }
    }

    /**
     * 转义拼接进 JS 单引号字符串中的内容
     */
    private static String escapeJs(String value) {
        // Null returns null, so the caller's concatenation then puts the text null between the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added later are not doubled again; e.g.
        // a'b\c becomes a\'b\\c, and a newline becomes the two characters \n.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 初始化界面
     */
    private void initView() {
        base_webview = (WebView) findViewById(R.id.base_webview);
        // Publishes this instance in the static field that goWXPay later hands to the payment
        // presenter.
        baseWebViewActivity = this;


    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back walks the WebView history first and finishes the activity only when there is none;
        // the key is consumed either way. Other keys return false without passing through super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (base_webview.canGoBack()) {
                base_webview.goBack();  //后退
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // An UNLOCK_ORDER of "2" marks a pending bike code in INPUT_BIKENUMBER. The posted
        // Runnable sends it to setCode and then clears both fields. UNLOCK_ORDER is also cleared
        // right away, so a second restart before the post runs does not queue it again.
        if (GApplication.UNLOCK_ORDER.equals("2")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String bikenum = GApplication.INPUT_BIKENUMBER;
                    base_webview.loadUrl("javascript:setCode('" + escapeJs(bikenum) + "')");
                    GApplication.UNLOCK_ORDER = "";
                    GApplication.INPUT_BIKENUMBER = "";
                }
            });
            GApplication.UNLOCK_ORDER = "";
        }

    }

    /**
     * 获取扫码结果及H5页面选择的图片
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Request code 0 is a scan result. The "result" extra is split on "@" and the second
            // part is sent, e.g. "abc@12345" sends 12345; the value needs at least one "@".
            if (requestCode == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String[] bikenum = data.getStringExtra("result").split("@");
                        base_webview.loadUrl("javascript:setCode('" + escapeJs(bikenum[1]) + "')");
                    }
                });
                GApplication.UNLOCK_ORDER = "";
            }
        }

        // Handles the page's image pick for any non-cancelled result, even after the scan branch
        // above. With no pending callback it returns early.
        Uri result = null;
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }

                result = data.getData();
                // The picked content Uri is first resolved to a real file path, which is kept if
                // the steps below fail.
                String img_path = FileUtilTool.getRealFilePath(BaseWebViewActivity.this, result);
                File file = new File(img_path);

                // With external storage mounted, the image is decoded and saved again through
                // saveRomFile under a timestamp name, e.g. 1700000000000.jpg, and that copy is
                // uploaded instead. Any exception keeps the original file.
                if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result);
                        String tempFile=FileUtilTool.saveRomFile(this,
                                System.currentTimeMillis() + ".jpg", bitmap);
                        file = new File(tempFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("转换异常");
                    }
                }
                result = Uri.fromFile(file);
            }
        }

        // The pending callback is always answered, with null when cancelled, and then cleared, so
        // a later file input starts with its own callback.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }


    }

    /************************ 微信支付 **********************/
    public void goWXPay(String businesskey, String paymenScence, String actual_money, String discount) {
        // A new presenter is built for each call; its result comes back asynchronously to
        // onGetWXPaySuccess or onGetWXPayFail.
        presenter = new GetPayPresenterImpl(baseWebViewActivity, this.context);
        presenter.getPay(paymenScence, businesskey, actual_money, discount);
    }

    /**
     * 年卡支付接口
     */
    public void yearCardPay(String typeId) {
        // Asks the server for an annual-card prepay order. While the activity is alive, success
        // hides loading and hands the order to h5WXPay; errors always hide loading and show a
        // toast.
        UserServiceImpl.getInstance().cardPayment(typeId, new ServerResponse<BaseDataObject<RechargeWXPrepayid>>() {
            @Override
            public void onNext(BaseDataObject<RechargeWXPrepayid> entity) {
                if (!isDestroy) {
                    hideLoading();
                    h5WXPay(entity);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });
    }


    /**
     * 余额充值
     */
    public void balancePay(int type) {

        // Balance recharge of the given type with a fixed second argument of 3. It uses a plain
        // Observer, so errors are shown through Util.toastErr rather than showToastErr.
        UserServiceImpl.getInstance().getBalanceRecharge(type, 3, new Observer<BaseDataObject<RechargeWXPrepayid>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseDataObject<RechargeWXPrepayid> rechargeWXPrepayidBaseDataObject) {
                if (!isDestroy) {
                    h5WXPay(rechargeWXPrepayidBaseDataObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    Util.toastErr(BaseWebViewActivity.this, e);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 押金支付
     */
    public void cashPay(int type) {
        // Deposit payment of the given type with a fixed second argument of 3, following the same
        // success and error steps as yearCardPay but skipped once the activity is destroyed.
        UserServiceImpl.getInstance(context).getPrepayid(type, 3, new ServerResponse<BaseDataObject<RechargeWXPrepayid>>() {
            @Override
            public void onNext(BaseDataObject<RechargeWXPrepayid> entity) {
                if (!isDestroy) {
                    hideLoading();
                    h5WXPay(entity);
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
     * 支付提交微信支付
     */
    private void h5WXPay(BaseDataObject<RechargeWXPrepayid> entity) {
        // A response without info does nothing. Otherwise PayUtil turns the prepay data into the
        // JSON string that WXPay.doPay expects.
        final RechargeWXPrepayid prepayid = entity.getInfo();
        if (prepayid != null) {

            String wx_appid = "YOUR_WX_APP_ID";
            //支付参数
            StringBuilder json = PayUtil.getPayJson(prepayid);
            String pay_param = json.toString();
            WXPay.init(getApplicationContext(), wx_appid);//app_id为微信开放平台注册时分配的appid
            WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {

                @Override
                public void onSuccess() {
                    Toast.makeText(getApplication(), getResources().getString(R.string.pay_success_txt), Toast.LENGTH_SHORT).show();
                    // On success the page's moneys() function is called, after a localized success
                    // toast.
                    base_webview.loadUrl("javascript:moneys()");
                }

                @Override
                public void onError(int error_code) {
                    // Only the three known error codes show a toast; any other code ends silently.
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
                    if (!isDestroy) {
                        Toast.makeText(getApplication(), getResources().getString(R.string.pay_cancle_txt), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    @Override
    public void onGetWXPaySuccess(final BaseDataObjectShopWX<PayInfo.PaymentBean> wxPayInfo) {
        if (!isDestroy) {
            if (wxPayInfo != null) {
                // Builds the pay JSON by hand from seven fields of the response, giving
                // {"appid":"…","partnerid":"…","prepayid":"…","package":"…","noncestr":"…","timestamp":"…","sign":"…"};
                // every part but the last ends with a comma.
                String appid = "\"appid\":\"" + wxPayInfo.getData().getW_appid() + "\",";
                String partnerid = "\"partnerid\":\"" + wxPayInfo.getData().getW_partnerid() + "\",";
                String prepayid = "\"prepayid\":\"" + wxPayInfo.getData().getW_prepayid() + "\",";
                String package1 = "\"package\":\"" + wxPayInfo.getData().getW_package() + "\",";
                String noncestr = "\"noncestr\":\"" + wxPayInfo.getData().getW_noncestr() + "\",";
                String time = "\"timestamp\":\"" + wxPayInfo.getData().getW_timestamp() + "\",";
                String sign = "\"sign\":\"" + wxPayInfo.getData().getW_sign() + "\"";

                String pay_param = "{" + appid + partnerid + prepayid + package1 + noncestr + time + sign + "}";
                // WXPay is initialised with the appid from this response, not with a fixed value
                // as in h5WXPay.
                WXPay.init(context, wxPayInfo.getData().getW_appid());//app_id为微信开放平台注册时分配的appid
                WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();

                        // The order key is sent to the page's acf() only when the WebView has
                        // history to go back to; otherwise the user just sees a toast.
                        if (base_webview.canGoBack())
                            base_webview.loadUrl("javascript:acf('" + wxPayInfo.getData().getW_orderkey() + "')");
                        else
                            Toast.makeText(context, "无法返回", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(int error_code) {
                        switch (error_code) {
                            case WXPay.NO_OR_LOW_WX:
                                Toast.makeText(context, "未安装微信或微信版本过低！", Toast.LENGTH_SHORT).show();
                                break;
                            case WXPay.ERROR_PAY_PARAM:
                                Toast.makeText(context, "微信参数错误！", Toast.LENGTH_SHORT).show();
                                break;
                            case WXPay.ERROR_PAY:
                                Toast.makeText(context, "微信支付失败！", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(context, "支付取消！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onGetWXPayFail(Throwable e) {
        if (!isDestroy) {
            // The failure is mapped through NetException, and a message is shown only for error
            // code 0; other codes are dropped.
            int errorCode = NetException.getException(e, context).getErrorCode();
            String errorMsg = NetException.getException(e, context).getErrorMsg();
            if (errorCode == 0) {
                showToast(errorMsg);

            }
        }
    }


    /********************************
     * 设置分享内容
     ********************************/
    private void initShareInfo(String title, String subTitle, String url) {
        //分享的链接
        web = new UMWeb(url);
        //分享的标题
        web.setTitle(title);
        //分享的缩略图
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));
        //分享的描述信息
        web.setDescription(subTitle);
    }

    //友盟分享的回调接口
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The same progress dialog is shown when a share starts and closed on result, error or
            // cancel.
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
        }
    };


    /**
     * Uses the UMWeb built by initShareInfo, so showShareDialog must run first; position must be 0
     * or 1 to index share_medias.
     */
    private void share(int position) {
        new ShareAction(activity).withMedia(web)
                .setPlatform(share_medias[position])
                .setCallback(shareListener)
                .share();
    }

    /******************** 分享对话框 ****************************/
    public void showShareDialog(String title, String subTitle, String url) {
        // The share URL gets "&isSharePage=1" appended as is; e.g. page?id=5 becomes
        // page?id=5&isSharePage=1.
        initShareInfo(title, subTitle, url + "&isSharePage=1");
        // The dialog uses a full-screen style, and each of its buttons dismisses it before sharing
        // or closing.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
        View view = getLayoutInflater().inflate(R.layout.itinerarydetails_share_dialog, null);
        itinerarydetailsDialog_cannel_imageView = (ImageView) view.findViewById(R.id.itinerarydetailsDialog_cannel_imageView);
        itinerarydetailsDialog_shareWX_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout);
        itinerarydetailsDialog_sharePengYouQuan_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_sharePengYouQuan_linearLayout);

        builder.setView(view);
        final android.support.v7.app.AlertDialog aDialog = builder.create();
        aDialog.show();
        //取消dialog
        itinerarydetailsDialog_cannel_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });
        //分享到微信

        itinerarydetailsDialog_shareWX_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();

                share(0);
            }
        });
        //分享到朋友圈
        itinerarydetailsDialog_sharePengYouQuan_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(1);
            }
        });

    }

    //重写活动销毁 清除webview 中的cookie
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Session cookies and all cookies are cleared on both branches; Lollipop and later write
        // the change with flush, older versions with CookieSyncManager.sync.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }



    /**********登陆**********/
    public void errorLogin() {
        // Opens the login and registration screen on top of this one without finishing it.
        Intent intent = new Intent(this, RegisterActivity.class);
        activity.startActivity(intent);
    }

    /*****************拨号操作***************/
    public void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        // Without CALL_PHONE permission it requests it and returns without dialing; no code shown
        // here places the call after permission is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    0);
            return;
        }
        activity.startActivity(intent);

    }


/************************ webView辅助类 ******************************/

    class MyWebChromeClient extends WebChromeClient {

        /**
         * Each overload stores the page's callback and opens the image gallery picker with
         * FILECHOOSER_RESULTCODE, so the pick comes back in onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_PICK, null);
            i.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(i, FILECHOOSER_RESULTCODE);
        }

        /**
         * Same as the one-argument form; the accept type is ignored and only images are offered.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_PICK, null);
            i.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(
                    i,
                    FILECHOOSER_RESULTCODE);

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The override called with a capture hint; the hint is ignored and the gallery picker
            // is opened the same way.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_PICK, null);
            i.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(
                    i, FILECHOOSER_RESULTCODE);
        }
    }


}
