/*
 * Shows the signed-in user's invitation code and lets them share an invitation web page to five
 * social platforms through the Umeng share SDK. onCreate builds the platform list, asks the server
 * for the share page and the invitation code, binds the views and then attaches the click
 * listeners. The server callbacks fill the web field, which share() sends to the platform picked
 * by the button's index into share_medias. One ProgressDialog is shown when a share starts, and
 * closed when it ends or when a result comes back to the activity.
 */
package ui.content;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.SocializeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import ui.modes.Invitationcode;
import ui.modes.UserShareInfo;

public class InviteFriendsActivity extends BaseActivity {

    /**
     * Order matters: each share button's MyClickListener carries an index into this array, so
     * index 0 is WeChat friends and index 4 is Weibo, matching the numbers passed in initClick.
     */
    private SHARE_MEDIA[] share_medias = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA
    };

    private ImageView backKeyImageView;

    //分享
    private LinearLayout invite_wechar_share_btn;
    private LinearLayout invite_wxfriend_share_btn;
    private LinearLayout invite_qq_share_btn;
    private LinearLayout invite_qqzone_share_btn;
    private LinearLayout invite_weibo_share_btn;

    /**
     * Filled only by the invitation-code callback; it stays null when no user is signed in or the
     * request fails.
     */
    private String invitationCodee;
    private TextView inviteFriends_inviteCode_textView;//邀请码
    private ProgressDialog dialog;

    /**
     * Holds the same five platforms as share_medias, converted to SnsPlatform entries; it is
     * cleared first, so calling initPlatforms again does not add duplicates.
     */
    private ArrayList<SnsPlatform> platforms = new ArrayList<>();

    /**
     * Share content built by one of initMedia's callbacks; share() does nothing while it is null.
     */
    private UMWeb web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitefriends_layout);
        dialog = new ProgressDialog(this);

        initPlatforms();
        initMedia();//获取分享页的链接，图片，标题，描述
        initData();//获取邀请码数据
        initView();//findviewById
        initClick();//点击事件
    }

    //获取邀请码
    private void initData() {
        // With no personal info, no request is made and the code text view keeps its layout text.
        if (GApplication.getPersonalInfo() != null) {//如果未登录就不改变邀请码
            int userid = GApplication.getPersonalInfo().getUserid();
            String token = GApplication.getPersonalInfo().getToken();
            UserServiceImpl.getInstance().getInvitationcode(userid, token, new Observer<Invitationcode>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Invitationcode invitationcode) {
                    // isDestroy comes from BaseActivity and is checked so a late response does not
                    // write to the views or show a toast after the activity is gone.
                    if (!isDestroy) {
                        //邀请码
                        invitationCodee = invitationcode.getInvitationCode();
                        inviteFriends_inviteCode_textView.setText("邀请码：" + invitationCodee);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!isDestroy) {
                        Util.toastErr(InviteFriendsActivity.this, e);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    private void initPlatforms() {
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
    }

    private void initClick() {
        backKeyImageView.setOnClickListener(new MyClickListener());

        // The numbers 0 to 4 are indexes into share_medias, so each button shares to its own
        // platform; the back button uses the no-argument constructor and never reads its position.
        invite_wechar_share_btn.setOnClickListener(new MyClickListener(0));
        invite_wxfriend_share_btn.setOnClickListener(new MyClickListener(1));
        invite_qq_share_btn.setOnClickListener(new MyClickListener(2));
        invite_qqzone_share_btn.setOnClickListener(new MyClickListener(3));
        invite_weibo_share_btn.setOnClickListener(new MyClickListener(4));
    }

    private void initView() {
        inviteFriends_inviteCode_textView = (TextView) findViewById(R.id.inviteFriends_inviteCode_textView);
        backKeyImageView = (ImageView) findViewById(R.id.inviteFriends_backKey_imageView);
        //分享
        invite_wechar_share_btn = (LinearLayout) findViewById(R.id.invite_wechar_share_btn);
        invite_wxfriend_share_btn = (LinearLayout) findViewById(R.id.invite_wxfriend_share_btn);
        invite_qq_share_btn = (LinearLayout) findViewById(R.id.invite_qq_share_btn);
        invite_qqzone_share_btn = (LinearLayout) findViewById(R.id.invite_qqzone_share_btn);
        invite_weibo_share_btn = (LinearLayout) findViewById(R.id.invite_weibo_share_btn);
    }

    //    获取分享页URL，分享图片，分享标题，分享描述
    private void initMedia() {
        // web is replaced by whichever callback fires, and share() sends whatever web holds at the
        // moment of the click, and nothing before either has fired.
        UserServiceImpl.getInstance().userShareInfo(new ServerResponse<UserShareInfo>() {
            @Override
            public void onNext(UserShareInfo userShareInfo) {
                //分享
                if (userShareInfo != null) {
                    // The server-supplied redirect URL, title, icon URL and description fill the
                    // share content; a null response leaves web unchanged.
                    String shareUrl = userShareInfo.getUrlRedirect();
                    web = new UMWeb(shareUrl);
                    web.setTitle(userShareInfo.getTitle());
                    web.setThumb(new UMImage(InviteFriendsActivity.this, userShareInfo.getIconUrl()));
                    web.setDescription(userShareInfo.getDesc());
                }
            }

            @Override
            public void onError(Throwable e) {
                //分享
                String shareUrl;
                // Fallback content when the share-info request fails: with no signed-in user the
                // URL uses a fixed name value, otherwise it ends with the user id, so userid 42
                // gives "...shareToFriends.html?name=42".
                if (GApplication.getPersonalInfo() == null) {
                    shareUrl = "http://share.example//shareToFriends.html?name=***";
                } else {
                    shareUrl = "http://share.example//shareToFriends.html?name=" + GApplication.getPersonalInfo().getUserid();
                }
                web = new UMWeb(shareUrl);
                web.setTitle("欢迎使用示例单车");
                // The app's launcher icon is the thumbnail here, since no server icon URL is
                // available.
                web.setThumb(new UMImage(InviteFriendsActivity.this, R.mipmap.ic_launcher));
                web.setDescription("示例单车，邀请您的加入");

            }
        });
    }

    //点击分享事件
    private void share(final int position) {
        // Returns silently when neither initMedia callback has run yet, so an early tap shares
        // nothing and shows no message.
        if (web == null) {
            return;
        }
        // position selects the target from share_medias; shareListener gets the SDK's start,
        // result, error and cancel events for this share.
        new ShareAction(InviteFriendsActivity.this)
                .withMedia(web)
                .setPlatform(share_medias[position])
                .setCallback(shareListener)
                .share();
    }

    //监听分享结果
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

            // The dialog opens when the SDK reports the start; each of the other three callbacks
            // closes it.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is also closed here, since leaving for the platform app and coming back ends
        // in an activity result. The result is then passed to UMShareAPI so the SDK can finish the
        // share and call shareListener.
        SocializeUtils.safeCloseDialog(dialog);
        UMShareAPI.get(InviteFriendsActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private class MyClickListener implements View.OnClickListener {
        /**
         * Defaults to 0 when the no-argument constructor is used.
         */
        private int position;

        public MyClickListener() {
            super();
        }

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The view id decides the action, so one listener class serves both the back button
            // and all five share buttons; ids not listed here do nothing.
            switch (v.getId()) {
                case R.id.inviteFriends_backKey_imageView:
                    // finish() closes the screen without waiting for any request or share still
                    // running.
                    finish();
                    break;
                case R.id.invite_wechar_share_btn:
                    //微信好友
                    share(position);
                    break;
                case R.id.invite_wxfriend_share_btn:
                    //微信朋友圈
                    share(position);
                    break;
                case R.id.invite_qq_share_btn:
                    //QQ好友
                    share(position);
                    break;
                case R.id.invite_qqzone_share_btn:
                    //QQ空间
                    share(position);
                    break;
                case R.id.invite_weibo_share_btn:
                    //新浪微博
                    share(position);
                    break;

            }
        }
    }

    private String buildTransaction(final String type) {
        // Builds a tag from the current time in milliseconds, with type in front when it is not
        // null; for example, type "web" at time 1000 gives "web1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}
