/*
 * Shows the summary of a finished ride, received as a VehicleLock extra. It displays the cost,
 * distance and duration to two decimals, and pops a red-packet dialog when the record carries a
 * nonzero amount. From here the user can open the itinerary details screen, open a maintenance web
 * page for the bike, or share the ride. Sharing runs screenshot, Base64, upload, and on success
 * shows a platform picker; the returned skey is put into the web link given to the share SDK. The
 * share button's listener is removed while an upload runs and restored in both upload callbacks.
 */
package ui.content;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.RidingBenefitDialog;
import baseframe.manager.ActivityManager;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import ui.modes.UploadShare;
import ui.modes.VehicleLock;

public class EndUseActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout endUse_Relative;// 主窗口
	private ImageView endUse_backKey_imageView, itinerarydetailsDialog_cannel_imageView;
	private LinearLayout endUse_mainTenance_linearLayout, endUse_share_linearLayout, itinerarydetailsDialog_shareWX_linearLayout, itinerarydetailsDialog_sharePengYouQuan_linearLayout, itinerarydetailsDialog_shareQQ_linearLayout, itinerarydetailsDialog_shareQQKongJian_linearLayout, itinerarydetailsDialog_shareWB_linearLayout;
	private RelativeLayout endUse_goDetails_relativeLayout;
	private TextView endUse_totalCostInfo_textView, endUse_useTime_textView, endUse_useDistance_textView;
	/**
	 * Ride record taken from the intent; when it is null, onCreate finishes before any view is
	 * filled.
	 */
	private VehicleLock vehicleLock;
	/**
	 * Read from GApplication's personal info in onCreate; sent with the screenshot upload and also
	 * placed in the share link.
	 */
	private int userid;
	/**
	 * Latest screenshot and its Base64 text, overwritten on each share tap.
	 */
	private Bitmap shareBitmap;
	private String token, shareBitmapBase64, bikeNumber;

	/**
	 * Spinner shown and closed by shareListener around each share.
	 */
	private ProgressDialog dialog;
	// 分享平台
	private SHARE_MEDIA[] share_medias = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA,};
	/**
	 * Filled by initPlatforms in the same order as share_medias.
	 */
	private ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
	/**
	 * Built by initShareInfo once an upload succeeds; share() passes it to ShareAction.
	 */
	private UMWeb web;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_use);
		// Runs before the views are looked up, since it only needs the intent and the context for
		// the red-packet dialog.
		initIntentData();
		userid = GApplication.getPersonalInfo().getUserid();
		token = GApplication.getPersonalInfo().getToken();
		dialog = new ProgressDialog(this);
		initPlatforms();
		// initView must come before initClick and setView, which dereference the views it finds.
		initView();
		initClick();
		if (vehicleLock != null) {
			setView();
		} else {
			finish();
		}
	}


	// 从上一个Activity里获取数据
	private void initIntentData() {
		vehicleLock = (VehicleLock) getIntent().getSerializableExtra("money");
		// Without the record onCreate finishes the screen.
		if (vehicleLock == null) {
			return;
		}
		String money = vehicleLock.getRedbag();
		// The dialog appears only when the amount is not null, empty or "0": "0" shows nothing,
		// while "1.5" shows the dialog with that amount.
		if (money != null && !money.equals("") && !money.equals("0")) {
			//显示优惠券的红包
			RidingBenefitDialog.Builder builder = new RidingBenefitDialog.Builder(context);
			builder.create(new RidingBenefitDialog.IOnRedClickListener() {

				@Override
				public void onRedClick() {
					// Tapping the red packet opens the generic web view screen on the change
					// detail page.
					Intent intentDetail = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
					intentDetail.putExtra("pageUrl", "/original-ROOT/liaoyuannew/changeDetail.html");
					startActivity(intentDetail);
				}
			}, money).show();
		}
	}


	/**
	 * 给布局设置相关数据
	 */
	private void setView() {
		// "#0.00" keeps at least one integer digit and exactly two decimals: price "3" becomes
		// "¥3.00", distance "1234.567" becomes "1234.57" plus the meter string, and time "0.5"
		// becomes "0.50分". The values arrive as strings and are parsed with Double.parseDouble.
		DecimalFormat df = new DecimalFormat("#0.00");
		bikeNumber = vehicleLock.getBikenumber();
		endUse_totalCostInfo_textView.setText("¥" + df.format(Double.parseDouble(vehicleLock.getPrice())));
		endUse_useDistance_textView.setText((df.format(Double.parseDouble(vehicleLock.getDistance()))) + getResources().getString(R.string.meter_txt));
		endUse_useTime_textView.setText((df.format(Double.parseDouble(vehicleLock.getTotaltime()))) + "分");
	}


	/**
	 * 获取分享平台
	 */
	private void initPlatforms() {
		// Clearing first means a repeat call does not duplicate entries.
		platforms.clear();
		platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
		platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
		platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
		platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
		platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
	}

	/**
	 * 截屏生成base64字符串
	 */
	private void initMedia() {
		// A fresh capture of this screen is taken on every share tap, converted to Base64 and
		// uploaded in one chain.
		shareBitmap = Util.takeScreenShot(this);
		shareBitmapBase64 = Util.Bitmap2StrByBase64(shareBitmap);
		uploadShare();
	}

	/**
	 * 上传base64字符串获取skey
	 */
	private void uploadShare() {
		// On success the share button is re-armed, the picker is shown and the link is built from
		// the returned skey. On error only the button is re-armed.
		UserServiceImpl.getInstance().uploadShare(userid, token, shareBitmapBase64, new ServerResponse<UploadShare>() {
			@Override
			public void onNext(UploadShare uploadShare) {
				endUse_share_linearLayout.setOnClickListener(EndUseActivity.this);
				showShareDialog();
				String skey = uploadShare.getSkey();
				initShareInfo(skey);
			}

			@Override
			public void onError(Throwable e) {
				// 上传失败时恢复分享按钮
				endUse_share_linearLayout.setOnClickListener(EndUseActivity.this);
			}
		});
	}

	private void initShareInfo(String skey) {
		// The link carries the server-issued skey and this user's id as query parameters.
		String shareUrl = "http://share.example//scheduleDetails.html?skey=" + skey + "&userid=" + userid;
		web = new UMWeb(shareUrl);
		web.setTitle("欢迎使用辽源公共自行车");
		web.setThumb(new UMImage(this, R.mipmap.ic_launcher));
		web.setDescription("辽源公共自行车，邀请您的加入");
	}

	/**
	 * 分享功能
	 *
	 * @param i 对应那个分享平台
	 */
	private void share(int i) {
		// i indexes share_medias (0 to 4); the picker buttons pass indices in the array's order.
		new ShareAction(this).withMedia(web)
				.setPlatform(share_medias[i])
				.setCallback(shareListener)
				.share();
	}

	/**
	 * The spinner opens when a share starts and closes on result, error or cancel, so every
	 * outcome ends it.
	 */
	private UMShareListener shareListener = new UMShareListener() {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share SDK so it can finish shares that return through
		// another app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示行程的分享页面
	 */
	private void showShareDialog() {
		// Each call inflates a new full-screen dialog and stores its buttons in fields. Every
		// platform button dismisses the dialog before sharing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
		View view = getLayoutInflater().inflate(R.layout.itinerarydetails_share_dialog, null);
		itinerarydetailsDialog_cannel_imageView = (ImageView) view.findViewById(R.id.itinerarydetailsDialog_cannel_imageView);
		itinerarydetailsDialog_shareWX_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout);
		itinerarydetailsDialog_sharePengYouQuan_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_sharePengYouQuan_linearLayout);
		itinerarydetailsDialog_shareQQ_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareQQ_linearLayout);
		itinerarydetailsDialog_shareQQKongJian_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareQQKongJian_linearLayout);
		itinerarydetailsDialog_shareWB_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareWB_linearLayout);
		builder.setView(view);
		// Final so the anonymous listeners below can dismiss it.
		final AlertDialog aDialog = builder.create();
		aDialog.show();

		itinerarydetailsDialog_cannel_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aDialog.dismiss();
			}
		});

		itinerarydetailsDialog_shareWX_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aDialog.dismiss();
				share(0);
			}
		});

		itinerarydetailsDialog_sharePengYouQuan_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aDialog.dismiss();
				share(1);
			}
		});

		itinerarydetailsDialog_shareQQ_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aDialog.dismiss();
				share(2);
			}
		});

		itinerarydetailsDialog_shareQQKongJian_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aDialog.dismiss();
				share(3);
			}
		});

		itinerarydetailsDialog_shareWB_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aDialog.dismiss();
				share(4);
			}
		});
	}


	/**
	 * 初始化相关控件
	 */
	private void initView() {
		endUse_Relative = (RelativeLayout) findViewById(R.id.endUse_Relative);
		endUse_share_linearLayout = (LinearLayout) findViewById(R.id.endUse_share_linearLayout);
		endUse_mainTenance_linearLayout = (LinearLayout) findViewById(R.id.endUse_mainTenance_linearLayout);
		endUse_goDetails_relativeLayout = (RelativeLayout) findViewById(R.id.endUse_goDetails_relativeLayout);
		endUse_backKey_imageView = (ImageView) findViewById(R.id.endUse_backKey_imageView);
		endUse_totalCostInfo_textView = (TextView) findViewById(R.id.endUse_totalCostInfo_textView);
		endUse_useTime_textView = (TextView) findViewById(R.id.endUse_useTime_textView);
		endUse_useDistance_textView = (TextView) findViewById(R.id.endUse_useDistance_textView);
	}

	/**
	 * 初始化点击事件
	 */
	private void initClick() {
		endUse_backKey_imageView.setOnClickListener(this);
		endUse_goDetails_relativeLayout.setOnClickListener(this);
		endUse_mainTenance_linearLayout.setOnClickListener(this);
		endUse_share_linearLayout.setOnClickListener(this);
	}

	/**
	 * 点击事件逻辑处理
	 */
	@Override
	public void onClick(View v) {
		// Routes taps on the four views registered in initClick.
		switch (v.getId()) {
			case R.id.endUse_backKey_imageView:// 返回键
				activity.finish();
				break;
			case R.id.endUse_goDetails_relativeLayout:// 去看详情
				// Passes the ride fields as string extras under the keys the details screen reads,
				// then finishes so Back does not return to this summary.
				Intent intent = new Intent(this, ItineraryDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("useid", vehicleLock.getId());
				bundle.putString("bikenumber", vehicleLock.getBikenumber());
				bundle.putString("fee", vehicleLock.getPrice());
				bundle.putString("starttime", vehicleLock.getStarttime());
				bundle.putString("distance", vehicleLock.getDistance());
				bundle.putString("endtime", vehicleLock.getEndtime());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case R.id.endUse_mainTenance_linearLayout:// 车辆维护
				// Opens the maintenance web page with the bike number saved by setView.
				Intent intentWeb = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
				intentWeb.putExtra("pageUrl", "/original-ROOT/mainTenance.html");
				intentWeb.putExtra("bikeNumberKey", bikeNumber);
				startActivity(intentWeb);
				break;
			case R.id.endUse_share_linearLayout:// 分享骑车体验
				// 截图
				endUse_share_linearLayout.setOnClickListener(null);
				initMedia();
				break;
			default:
				break;
		}
	}

	/**
	 * 页面跳转逻辑处理
	 *
	 * @param action 跳转到的页面
	 */
	private void goOtherActivity(String action) {
		// Starts a screen by its intent action.
		Intent intent = new Intent(action);
		startActivity(intent);
	}

	/**
	 * Same as the overload above, but adds the page path under the "pageUrl" extra used by this
	 * file's web view intents.
	 */
	private void goOtherActivity(String action, String data) {
		Intent intent = new Intent(action);
		intent.putExtra("pageUrl", data);
		startActivity(intent);
	}

	/**
	 * Shows a full-screen popup over the root layout with a half-transparent background. It is
	 * outside-touchable and focusable, so touches outside it and the back key dismiss it; its
	 * button dismisses it too.
	 */
	private void showCouponCollectionDialog() {
		View view = getLayoutInflater().inflate(R.layout.enduse_hongbao_view, null);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView enduse_hongbao_btn = (ImageView) view.findViewById(R.id.enduse_hongbao_btn);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(endUse_Relative, Gravity.CENTER, 0, 0);

		enduse_hongbao_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
