/*
 * Shows the user's credit score on a progress view, opens web pages about that score, and offers a
 * dialog for sharing a credit page through the social share library. onCreate builds the progress
 * dialog and the share content before it looks up and wires the views, so shareListener's dialog
 * and the web object exist before any click can reach share(). Clicks go to onClick, which does
 * one of three things: finishes the screen, starts the base web-view activity with a pageUrl
 * extra, or opens the share dialog. Each platform tile in that dialog calls share with an index
 * into share_medias. When GApplication holds no personal info, the score falls back to 0.
 */
package ui.content;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.MyProgressView;
import baseframe.manager.ActivityManager;

import com.zenvenex.lybike.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.ArrayList;

/**
 * 信用
 */
public class CreditScoreActivity extends BaseActivity implements View.OnClickListener {


    //个人异常记录
    private LinearLayout personalNegativeRecordsLinearLayout;

    // 历史信用记录
    private LinearLayout historicalCreditRecordLinearLayout;

    //返回键
    private ImageView backKeyImageView;

    private LinearLayout creditScore_reputation_rule;

    private LinearLayout creditScore_rask_in_character;


    /**
     * Credit copied from the personal info in onCreate. It stays 0 when no info is present, and it
     * is only used to set the progress view.
     */
    private int credibility;

    private MyProgressView creditValueMyProgressView;
    //分享
    private ImageView itinerarydetailsDialog_cannel_imageView;
    /**
     * These tile references, like the cancel icon above, are reassigned on each call of
     * showShareDialog, so they always point at the most recently inflated dialog.
     */
    private LinearLayout itinerarydetailsDialog_shareWX_linearLayout;
    private LinearLayout itinerarydetailsDialog_sharePengYouQuan_linearLayout;
    private LinearLayout itinerarydetailsDialog_shareQQ_linearLayout;
    private LinearLayout itinerarydetailsDialog_shareQQKongJian_linearLayout;
    private LinearLayout itinerarydetailsDialog_shareWB_linearLayout;
    //分享
    private ProgressDialog dialog;

    //------------------第三方友盟分享------------------------------------------------------------------------------------------------------------

    //1微信，2朋友圈，3qq，4qq空间，,5微博
    private SHARE_MEDIA[] share_medias = {
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA};// 分享平台
    /**
     * Filled by initPlatforms with the same five platforms, in the same order, as share_medias.
     */
    private ArrayList<SnsPlatform> platforms = new ArrayList<>();

    /**
     * 分享的网页内容
     */
    private UMWeb web;

    /**
     * A single listener serves every share() call. It shows the progress dialog on start and
     * closes it on each of the three outcomes; without a safeCloseDialog in result, error and
     * cancel, the dialog would stay up after that outcome.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialog);
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
            SocializeUtils.safeCloseDialog(dialog);
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
            SocializeUtils.safeCloseDialog(dialog);
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享取消");
            SocializeUtils.safeCloseDialog(dialog);
        }
    };
    //------------------第三方友盟分享------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditscore_layout);
        // Created before any share can start, because shareListener.onStart shows this dialog.
        dialog = new ProgressDialog(this);
        initPlatforms();
        // initMedia reads the credit once at creation, so the shared link carries the score as it
        // was when this screen opened, not any later value.
        initMedia();

        // initView must run before initClick, because initClick sets listeners on the views that
        // initView looks up.
        initView();
        initClick();



        // With no personal info the progress view shows 0. Otherwise a credit of, for example, 650
        // is stored in credibility and passed to setSesameValues.
        if( GApplication.getPersonalInfo()==null) {
            creditValueMyProgressView.setSesameValues(0);
        }
        else {
            credibility=GApplication.getPersonalInfo().getCredit();
            creditValueMyProgressView.setSesameValues(credibility);
        }

    }

    /**
     * Network-state callbacks from BaseActivity are left empty, so connectivity changes have no
     * effect on this screen.
     */
    @Override
    public void noNet() {
    }

    @Override
    public void haveNet() {
    }

    //点击事件监听
    private void initClick(){
        backKeyImageView.setOnClickListener(this);
        historicalCreditRecordLinearLayout.setOnClickListener(this);
        personalNegativeRecordsLinearLayout.setOnClickListener(this);
        creditScore_reputation_rule.setOnClickListener(this);
        creditScore_rask_in_character.setOnClickListener(this);
    }

    //实例化控件
    private void initView(){
        personalNegativeRecordsLinearLayout=findViewById(R.id.creditScore_personalNegativeRecords_linearLayout);
        historicalCreditRecordLinearLayout=findViewById(R.id.creditScore_historicalCreditRecord_linearLayout);
        creditScore_reputation_rule=findViewById(R.id.creditScore_reputation_rule);
        creditScore_rask_in_character=findViewById(R.id.creditScore_rask_in_character);
        backKeyImageView=findViewById(R.id.creditScore_backKey_imageView);
        creditValueMyProgressView=findViewById(R.id.creditScore_creditValue_myProgressView);
    }

    @Override
    public void onClick(View v) {
        // Only the five views registered in initClick use this listener. An id not listed falls
        // through the switch and nothing happens.
        switch (v.getId()){
            case R.id.creditScore_backKey_imageView://返回键
                finish();
                break;
            // The three page cases differ only in the pageUrl extra. Intent(String) treats
            // ActivityManager.BASE_WEBVIEW_ACTIVITY as the intent action used to resolve the
            // target activity.
            case R.id.creditScore_historicalCreditRecord_linearLayout://历史信用分
                //显示指定页面
                Intent historicalCreditRecordIntent=new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                historicalCreditRecordIntent.putExtra("pageUrl","/creditHistory.html");
                startActivity(historicalCreditRecordIntent);
                break;
            case R.id.creditScore_personalNegativeRecords_linearLayout://个人异常记录
                //显示指定页面
                Intent personalNegativeRecordsIntent=new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                personalNegativeRecordsIntent.putExtra("pageUrl","/original-ROOT/negativeRecord.html");
                startActivity(personalNegativeRecordsIntent);

                break;
            case R.id.creditScore_reputation_rule://信用规则
                //显示指定页面
                Intent reputationRuleIntent=new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                reputationRuleIntent.putExtra("pageUrl","/original-ROOT/creditrules.html");
                startActivity(reputationRuleIntent);
                break;
            // The raise-credit entry opens the share dialog instead of a web page.
            case R.id.creditScore_rask_in_character://提高信用分
                showShareDialog();
                break;
        }
    }

    //------------------第三方友盟分享------------------------------------------------------------------------------------------------------------
    // 注册分享平台
    private void initPlatforms() {
        // Clearing first keeps the list at exactly five entries even if this method runs again.
        platforms.clear();
        //1微信，2朋友圈，3qq，4qq空间，,5微博
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
    }

    //分享初始化资源
    private void initMedia() {
        String shareUrl;
        // The score goes into the creditScore query parameter of the shared link, as 0 when no
        // personal info is held.
        if(GApplication.getPersonalInfo()==null){
            shareUrl = "http://share.example/" + "/creditShare.html?creditScore=0";
        }else {
            //分享的url
            shareUrl = "http://share.example/"+ "/creditShare.html?creditScore="+GApplication.getPersonalInfo().getCredit();
        }
        // This one web object, with its title, thumbnail and description, is reused for every
        // platform chosen in share().
        web = new UMWeb(shareUrl);
        //分享的标题
        web.setTitle("欢迎使用辽源公共自行车");
        //分享的缩略图
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));
        //分享的描述
        web.setDescription("辽源公共自行车，邀请您的加入");
    }

    //分享
    private void share(int x){
        // x indexes share_medias, and the dialog tiles pass 0 to 4. Any value outside that range
        // throws ArrayIndexOutOfBoundsException before the share starts.
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(share_medias[x])
                .setCallback(shareListener)
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share library can complete share flows that
        // come back through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    //分享Dialog
    private void showShareDialog(){

        // Each call builds a new dialog from a freshly inflated layout, and the tile fields are
        // rebound to that layout's views.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
        //获取界面
        View dialogView = getLayoutInflater().inflate(R.layout.itinerarydetails_share_dialog, null);
        itinerarydetailsDialog_cannel_imageView=dialogView.findViewById(R.id.itinerarydetailsDialog_cannel_imageView);
        itinerarydetailsDialog_shareWX_linearLayout=dialogView.findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout);
        itinerarydetailsDialog_sharePengYouQuan_linearLayout=dialogView.findViewById(R.id.itinerarydetailsDialog_sharePengYouQuan_linearLayout);
        itinerarydetailsDialog_shareQQ_linearLayout=dialogView.findViewById(R.id.itinerarydetailsDialog_shareQQ_linearLayout);
        itinerarydetailsDialog_shareQQKongJian_linearLayout=dialogView.findViewById(R.id.itinerarydetailsDialog_shareQQKongJian_linearLayout);
        itinerarydetailsDialog_shareWB_linearLayout=dialogView.findViewById(R.id.itinerarydetailsDialog_shareWB_linearLayout);

        //将界面填充到AlertDialog容器
        builder.setView(dialogView);
        final AlertDialog aDialog = builder.create();
        aDialog.show();

        //关闭dialog图标的点击事件
        itinerarydetailsDialog_cannel_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });

        //分享微信
        itinerarydetailsDialog_shareWX_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile dismisses the dialog before sharing, so the dialog doesn't stay open
                // behind the share flow.
                aDialog.dismiss();
                // The tile indices follow share_medias order: 0 WEIXIN, 1 WEIXIN_CIRCLE, 2 QQ, 3
                // QZONE, 4 SINA.
                share(0);
            }
        });

        //分享朋友圈
        itinerarydetailsDialog_sharePengYouQuan_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(1);
            }
        });

        //分享qq
        itinerarydetailsDialog_shareQQ_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(2);
            }
        });

        //分享qq空间
        itinerarydetailsDialog_shareQQKongJian_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(3);
            }
        });

        //分享微博
        itinerarydetailsDialog_shareWB_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(4);
            }
        });

    }



}
