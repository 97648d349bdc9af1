/*
 * Shows the signed-in user's lifetime riding totals and lets the user share a screenshot of them.
 * onCreate reads the profile held by GApplication once and formats six figures into string fields.
 * It then finds the views, wires the two click targets and copies the strings into the views.
 * Tapping share captures the screen into umImage and opens a full-screen dialog of five targets;
 * each target's MyShareClickListener closes that dialog and sends umImage to the SHARE_MEDIA at
 * its index in share_medias, while shareListener shows the progress dialog during the share.
 */
package ui.content;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.RoundImageView;
import baseframe.tools.Util;

import com.bumptech.glide.Glide;
import com.zenvenex.lybike.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.SocializeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import ui.modes.PersonalInfo;

/**
 * 累计行驶
 */

public class TotalStrokeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backKeyImageView;
    private RoundImageView totalStroke_headPortrait_iv;
    private TextView totalStroke_nickName_textView;
    private ImageView totalStroke_share_imageView;
    private TextView totalStroke_distance_txt;
    private TextView totalStroke_time_txt;
    private TextView totalStroke_equator_txt;
    private TextView totalStroke_carbon_txt;
    private TextView totalStroke_oxygen_txt;
    private TextView totalStroke_Calorie_txt;
    private PersonalInfo personalInfo;
    private String totalK;
    private String totalT;
    private String equator;
    private String carbon;
    private String oxygen;
    private String Calorie;
    private ProgressDialog dialog;
    /**
     * Indexed by MyShareClickListener position: 0 WEIXIN, 1 WEIXIN_CIRCLE, 2 QQ, 3 QZONE, 4 SINA,
     * matching the order the dialog rows are wired in onClick.
     */
    private SHARE_MEDIA[] share_medias = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA
    };
    /**
     * Rebuilt by initMedia on every share tap, so each share carries a fresh screenshot.
     */
    private UMImage umImage;
    private AlertDialog aDialog;
    private ArrayList<SnsPlatform> platforms;
    private Bitmap shareBitmap;
    private ImageView itinerarydetailsDialog_cannel_imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totalstroke_layout);
        platforms = new ArrayList<>();
        personalInfo = GApplication.getPersonalInfo();
        //取出数据后显示(先判断不为空)
        if (personalInfo != null) {
            // "#.##" keeps at most two decimals and drops trailing zeros, so 3.14159 becomes
            // "3.14" and 5.0 becomes "5". A null or non-numeric profile string makes
            // Float.parseFloat throw here, which ends onCreate.
            DecimalFormat df = new DecimalFormat("#.##");
            // Distance and time get their unit strings later in setView; the other four figures
            // get theirs appended here.
            totalK = df.format(Float.parseFloat(personalInfo.getDistance()));
            totalT = df.format(Float.parseFloat(personalInfo.getTotaltime()));
            equator = df.format(Float.parseFloat(personalInfo.getCircletheequator()))
                    + getResources().getString(R.string.circle_txt);
            carbon = df.format(Float.parseFloat(personalInfo.getSavingcarbon()))
                    + getResources().getString(R.string.kg_txt);
            oxygen = df.format(Float.parseFloat(personalInfo.getOxygenmade()))
                    + getResources().getString(R.string.rise_txt);
            Calorie = df.format(Float.parseFloat(personalInfo.getCaloriesconsume()))
                    + getResources().getString(R.string.kj_txt);
        }
        // Created before any share can start, because shareListener shows and closes this same
        // instance.
        dialog = new ProgressDialog(this);
        initPlatforms();
        // initView must run before initClick and setView, which both use the views it finds.
        initView();
        initClick();
        // With no profile the text fields stay null, so setView is skipped and the views keep
        // their layout contents.
        if (personalInfo != null) {
            setView();
        }

    }


    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    /**
     * Loads the avatar from the profile's head portrait value through Glide and copies the
     * preformatted strings into their views; it is only called when personalInfo is non-null.
     */
    private void setView() {
        Glide.with(this)
                .load(personalInfo.getHeadportrait())
                .into(totalStroke_headPortrait_iv);
        totalStroke_nickName_textView.setText(personalInfo.getNickname());
        totalStroke_distance_txt.setText(totalK + getResources().getString(R.string.kilometre_txt));
        totalStroke_time_txt.setText(totalT + getResources().getString(R.string.hour_txt));
        totalStroke_equator_txt.setText(equator);
        totalStroke_carbon_txt.setText(carbon);
        totalStroke_oxygen_txt.setText(oxygen);
        totalStroke_Calorie_txt.setText(Calorie);
    }

    /**
     * Builds a platform list in the same five-entry order as share_medias; clear() keeps it from
     * doubling if called again.
     */
    private void initPlatforms() {
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
    }


    /**
     * Captures the current screen into shareBitmap and wraps it as the share image, with the
     * launcher icon as thumbnail and fixed title and description text.
     */
    private void initMedia() {
        shareBitmap = Util.takeScreenShot(this);
        umImage = new UMImage(this, shareBitmap);
        umImage.setTitle("欢迎使用辽源公共自行车");
        umImage.setThumb(new UMImage(this, R.mipmap.ic_launcher));
        umImage.setDescription("辽源公共自行车，邀请您的加入");
    }

    private void initClick() {
        backKeyImageView.setOnClickListener(this);
        totalStroke_share_imageView.setOnClickListener(this);

    }

    private void initView() {
        backKeyImageView = findViewById(R.id.totalStroke_backKey_imageView);
        totalStroke_headPortrait_iv = findViewById(R.id.totalStroke_headPortrait_iv);
        totalStroke_nickName_textView = findViewById(R.id.totalStroke_nickName_textView);
        totalStroke_share_imageView = findViewById(R.id.totalStroke_share_imageView);
        totalStroke_distance_txt = findViewById(R.id.totalStroke_distance_txt);
        totalStroke_time_txt = findViewById(R.id.totalStroke_time_txt);
        totalStroke_equator_txt = findViewById(R.id.totalStroke_equator_txt);
        totalStroke_carbon_txt = findViewById(R.id.totalStroke_carbon_txt);
        totalStroke_oxygen_txt = findViewById(R.id.totalStroke_oxygen_txt);
        totalStroke_Calorie_txt = findViewById(R.id.totalStroke_Calorie_txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.totalStroke_backKey_imageView:
                finish();
                break;
            case R.id.totalStroke_share_imageView:

                //屏幕截图
                initMedia();

                AlertDialog.Builder builder = new AlertDialog.Builder(TotalStrokeActivity.this, R.style.Dialog_Fullscreen);
                View view = this.getLayoutInflater().inflate(R.layout.itinerarydetails_share_dialog, null);
                itinerarydetailsDialog_cannel_imageView = view.findViewById(R.id.itinerarydetailsDialog_cannel_imageView);

                // Each row gets its own listener whose number is the share_medias index it sends
                // to.
                view.findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout).setOnClickListener(new MyShareClickListener(0));

                view.findViewById(R.id.itinerarydetailsDialog_sharePengYouQuan_linearLayout).setOnClickListener(new MyShareClickListener(1));

                view.findViewById(R.id.itinerarydetailsDialog_shareQQ_linearLayout).setOnClickListener(new MyShareClickListener(2));

                view.findViewById(R.id.itinerarydetailsDialog_shareQQKongJian_linearLayout).setOnClickListener(new MyShareClickListener(3));

                view.findViewById(R.id.itinerarydetailsDialog_shareWB_linearLayout).setOnClickListener(new MyShareClickListener(4));

                builder.setView(view);
                // aDialog is replaced on each share tap; the cancel icon and the row listeners
                // dismiss whichever dialog was created last.
                aDialog = builder.create();
                aDialog.show();
                // The cancel icon only closes the dialog; umImage stays built until the next share
                // tap replaces it.
                itinerarydetailsDialog_cannel_imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        aDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 自定义分享回调,使用dialog代替toast
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Start shows the progress dialog, and result, error and cancel all close it, so a failed
        // or abandoned share still removes it.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            SocializeUtils.safeCloseDialog(dialog);
        }
    };

    /**
     * 分享的点击事件
     */
    class MyShareClickListener implements View.OnClickListener {

        private int position;

        public MyShareClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Closes the target list before handing off to share(position).
            if (aDialog != null) {
                aDialog.dismiss();
            }
            share(position);
        }
    }

    /**
     * Sends umImage to share_medias[position]; a position outside 0 to 4 would throw
     * ArrayIndexOutOfBoundsException. umImage is built by initMedia in onClick before any target
     * can be tapped.
     */
    private void share(int position) {

        new ShareAction(this)
                .withMedia(umImage)
                .setPlatform(share_medias[position])
                .setCallback(shareListener).share();

    }


}
