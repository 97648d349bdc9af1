/*
 * Shows the signed-in user's profile and ride totals, opens a screen for editing each item, and
 * uploads a new head picture. reRequestPersonalInfo fetches the profile, stores it app-wide
 * through GApplication and calls setView to fill the views. It runs on create, on restart and
 * after each successful upload. Tapping the picture opens the image selector, whose result returns
 * in onActivityResult; there each chosen path is decoded by getBitmap and sent by uploadHeader.
 * userid and token are copied from the app-wide profile at each refresh and reused for the upload.
 */
package ui.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.RoundImageView;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Log;
import baseframe.tools.Util;

import com.bumptech.glide.Glide;
import com.zenvenex.lybike.R;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.List;

import ui.modes.BaseDataObject;
import ui.modes.HeadPortrait;
import ui.modes.PersonalInfo;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView personalInformation_backKey_imageView;
	private LinearLayout cumulativeDistanceLinearLayout;
	private LinearLayout cumulativeTimeLinearLayout;
	private LinearLayout creditScoreLinearLayout;
	private RelativeLayout personalInformation_bindPhone_relativeLayout;
	private RelativeLayout industryRelativeLayout;
	private RelativeLayout companyOrSchoolRelativeLayout;
	private TextView personalInformation_cumulativeDistance_txt;
	private TextView personalInformation_cumulativeTime_txt;
	private TextView personalInformation_creditScore_txt;
	private TextView personalInformation_nickname_txt;
	private TextView personalInformation_realName_txt;
	private TextView personalInformation_bindPhone_txt;
	private TextView personalInformation_industry_txt;
	private TextView personalInformation_companyOrschool_txt;
	private TextView personalInformation_realNameAuthentication_txt;
	private RoundImageView personalInformation_picture_upload;
	private RelativeLayout personalInformation_receiving_address_manage;//收货地址管理

	/**
	 * Latest profile from the server, null until the first fetch succeeds; setView reads it
	 * without a null check, so setView must only run from the fetch's onNext.
	 */
	private PersonalInfo personalInfo;
	/**
	 * Credentials copied from GApplication at each refresh, then sent with the head picture
	 * upload.
	 */
	private String token;
	private int userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinformation_layout);
		// The fetch starts before initView, and its onNext calls setView, which writes to fields
		// that initView assigns, so the views must be bound before a result is delivered.
		reRequestPersonalInfo();
		initView();
		initClick();
		setPrivateText();
	}

	/**
	 * Builds a two-link line from a nine-character string: characters 0 to 3 and 5 to 8 each get a
	 * click span and the same colour, and character 4, the separator, stays plain.
	 */
	private void setPrivateText() {
		TextView private_text = findViewById(R.id.private_text);
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append("服务协议|隐私政策");
		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Both links open the same local web page screen and differ only in the webTitle
				// and webPage extras passed to it.
				Intent intent = new Intent(activity, LocalHtmlWebViewActivity.class);
				intent.putExtra("webTitle", "《服务协议》");
				intent.putExtra("webPage", "agreement");
				activity.startActivity(intent);
			}
		};
		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(activity, LocalHtmlWebViewActivity.class);
				intent.putExtra("webTitle", "《隐私政策》");
				intent.putExtra("webPage", "private");
				activity.startActivity(intent);
			}
		};
		// Span ends are exclusive, so (0, 4) covers the first four characters and (5, 9) the last
		// four; changing the appended text means changing these indices.
		style.setSpan(clickableSpan1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(clickableSpan2, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4498FD"));
		style.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#4498FD")), 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		private_text.setText(style);
		// Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
		private_text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Must run after initView; every listener routes to onClick below, which switches on the view
	 * id.
	 */
	private void initClick() {
		personalInformation_nickname_txt.setOnClickListener(this);
		personalInformation_bindPhone_relativeLayout.setOnClickListener(this);
		industryRelativeLayout.setOnClickListener(this);
		companyOrSchoolRelativeLayout.setOnClickListener(this);
		personalInformation_receiving_address_manage.setOnClickListener(this);
		creditScoreLinearLayout.setOnClickListener(this);
		cumulativeDistanceLinearLayout.setOnClickListener(this);
		cumulativeTimeLinearLayout.setOnClickListener(this);
		personalInformation_backKey_imageView.setOnClickListener(this);
		personalInformation_picture_upload.setOnClickListener(this);

	}

	/**
	 * Binds every view field; an id missing from the layout set in onCreate leaves its field null,
	 * and initClick then fails on it.
	 */
	private void initView() {
		personalInformation_backKey_imageView = (ImageView) findViewById(R.id.personalInformation_backKey_imageView);
		cumulativeDistanceLinearLayout = (LinearLayout) findViewById(R.id.personalInformation_cumulativeDistance_linearLayout);
		cumulativeTimeLinearLayout = (LinearLayout) findViewById(R.id.personalInformation_cumulativeTime_linearLayout);
		creditScoreLinearLayout = (LinearLayout) findViewById(R.id.personalInformation_creditScore_linearLayout);
		industryRelativeLayout = (RelativeLayout) findViewById(R.id.personalInformation_industry_relativeLayout);
		personalInformation_bindPhone_relativeLayout = (RelativeLayout) findViewById(R.id.personalInformation_bindPhone_relativeLayout);
		companyOrSchoolRelativeLayout = (RelativeLayout) findViewById(R.id.personalInformation_companyOrschool_relativeLayout);
		personalInformation_receiving_address_manage = (RelativeLayout) findViewById(R.id.personalInformation_receiving_address_manage);
		personalInformation_cumulativeDistance_txt = (TextView) findViewById(R.id.personalInformation_cumulativeDistance_txt);
		personalInformation_cumulativeTime_txt = (TextView) findViewById(R.id.personalInformation_cumulativeTime_txt);
		personalInformation_creditScore_txt = (TextView) findViewById(R.id.personalInformation_creditScore_txt);
		personalInformation_nickname_txt = (TextView) findViewById(R.id.personalInformation_nickname_txt);
		personalInformation_realName_txt = (TextView) findViewById(R.id.personalInformation_realName_txt);
		personalInformation_bindPhone_txt = (TextView) findViewById(R.id.personalInformation_bindPhone_txt);
		personalInformation_industry_txt = (TextView) findViewById(R.id.personalInformation_industry_txt);
		personalInformation_companyOrschool_txt = (TextView) findViewById(R.id.personalInformation_companyOrschool_txt);
		personalInformation_realNameAuthentication_txt = (TextView) findViewById(R.id.personalInformation_realNameAuthentication_txt);
		personalInformation_picture_upload = (RoundImageView) findViewById(R.id.personalInformation_picture_upload);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personalInformation_backKey_imageView:
				finish();
				break;
			case R.id.personalInformation_nickname_txt:
				goOtherActivity(UpdataNickNameActivity.class);
				break;
			case R.id.personalInformation_bindPhone_relativeLayout:
				goOtherActivity(PhoneNumberActivity.class);
				break;
			case R.id.personalInformation_industry_relativeLayout:
				goOtherActivity(SubordinateIndustryActivity.class);
				break;
			case R.id.personalInformation_companyOrschool_relativeLayout:
				goOtherActivity(CompanyOrSchoolActivity.class);
				break;
			// Distance and time both lead to the same totals screen.
			case R.id.personalInformation_cumulativeDistance_linearLayout:
				goOtherActivity(TotalStrokeActivity.class);
				break;
			case R.id.personalInformation_cumulativeTime_linearLayout:
				goOtherActivity(TotalStrokeActivity.class);
				break;
			case R.id.personalInformation_creditScore_linearLayout:
				goOtherActivity(CreditScoreActivity.class);
				break;
			case R.id.personalInformation_receiving_address_manage:
				Intent intent = new Intent(activity,ReceivingAddressActivity.class);
				startActivity(intent);
				break;
			case R.id.personalInformation_picture_upload:
				// Crop and single select limit the picker to one cropped picture; its result is
				// handled in onActivityResult under ImageSelector.IMAGE_REQUEST_CODE.
				ImageConfig imageConfig
						= new ImageConfig.Builder(
						new GlideLoader())
						.steepToolBarColor(getResources().getColor(R.color.color_title))
						.titleBgColor(getResources().getColor(R.color.color_title))
						.titleSubmitTextColor(getResources().getColor(R.color.white))
						.titleTextColor(getResources().getColor(R.color.white))
						.crop() // 开启裁剪
						.singleSelect()// 单选
						.showCamera()// 显示相机
						.filePath("/ImageSelector/Pictures") // 图片存放路径
						.build();
				ImageSelector.open(this, imageConfig);   //开启图片选择器
				break;
			default:
				break;
		}
	}

	/**
	 * 为视图填充数据
	 */
	private void setView() {
		// A null URL leaves the picture view showing whatever it had before.
		String headUrl = personalInfo.getHeadportrait();
		if (headUrl != null) {
			Glide.with(this)
					.load(headUrl)
					.into(personalInformation_picture_upload);
		}

		//处理数字的字符串截取问题
		DecimalFormat df = new DecimalFormat("#.##");
		// Distance and time arrive as strings; parseFloat throws on null or non-numeric values.
		// "#.##" keeps at most two decimals and drops trailing zeros, so "2.00" shows as 2 and
		// "3.456" as 3.46, followed by the unit string.
		personalInformation_cumulativeDistance_txt.setText(df.format(Float.parseFloat(personalInfo.getDistance())) + getResources().getString(R.string.kilometre_txt));
		personalInformation_cumulativeTime_txt.setText(df.format(Float.parseFloat(personalInfo.getTotaltime())) + getResources().getString(R.string.hour_txt));
		personalInformation_creditScore_txt.setText(personalInfo.getCredit() + "");
		// A null nickname shows a prompt string instead.
		personalInformation_nickname_txt.setText(personalInfo.getNickname() == null ? getResources().getString(R.string.set_nickname_txt) : personalInfo.getNickname());
		personalInformation_realName_txt.setText(personalInfo.getNickname());
		personalInformation_bindPhone_txt.setText(personalInfo.getPhonenumber());
		personalInformation_industry_txt.setText(personalInfo.getTrade());
		personalInformation_companyOrschool_txt.setText(personalInfo.getCompany());
		// An authentication value of 0 shows the not-authenticated string; any other value shows
		// the authenticated one.
		personalInformation_realNameAuthentication_txt.setText(personalInfo.getAuthentication() == 0 ? getResources().getString(R.string.not_authentication_txt) : getResources().getString(R.string.authentication_txt));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the profile whenever the screen returns from being stopped, so edits made on the
		// screens opened from onClick show up here.
		reRequestPersonalInfo();
	}

	@Override
	public void noNet() {

	}

	@Override
	public void haveNet() {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1002: 图片选择器的请求码
		if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			// Paths come back as strings and are parsed into Uris for decoding.
			List<String> pathList = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
			// Each returned path is decoded and uploaded separately; one that cannot be decoded is skipped.
			for (String path : pathList) {
				Log.i("ImagePathList", path);
				Bitmap headBitmap = getBitmap(Uri.parse(path));
				if (headBitmap != null) {
					uploadHeader(headBitmap);
				}
			}
		}
	}

	/**
	 * Decodes the image at uri through Util, with 70dp converted to pixels as the size argument;
	 * any exception is printed and yields null, which onActivityResult treats as a skip.
	 */
	public Bitmap getBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = Util.getBitmapFromUri(this, uri, Util.dip2px(this, 70.0f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void uploadHeader(Bitmap bitmap) {
		// The bitmap is sent as a Base64 string, together with the userid and token cached by the
		// last reRequestPersonalInfo.
		String headimg = Util.Bitmap2StrByBase64(bitmap);
		Log.i("ImagePathList", "头像的base" + headimg);
		UserServiceImpl.getInstance().uploadHeader(userid, headimg, token, new Observer<BaseDataObject<HeadPortrait>>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(BaseDataObject<HeadPortrait> headPortraitBaseDataObject) {
				// The response body is not read; a success only triggers a fresh profile fetch so
				// the new picture URL gets shown, and isDestroy keeps a finished activity from
				// being touched.
				if (!isDestroy) {
					reRequestPersonalInfo();
				}
			}

			@Override
			public void onError(Throwable e) {
				if (!isDestroy) {
					Util.toastErr(PersonalInformationActivity.this, e);
				}
			}

			@Override
			public void onComplete() {

			}
		});
	}

	private void reRequestPersonalInfo() {
		// The loading indicator is hidden in both onNext and onError, but only while the activity
		// is still alive.
		showLoading("加载中...");
		// Reads the app-wide profile, so one must already be stored before this screen opens; the
		// fresh copy replaces it in onNext.
		userid = GApplication.getPersonalInfo().getUserid();
		token = GApplication.getPersonalInfo().getToken();
		UserServiceImpl.getInstance(context).getPersonalInfo(new Observer<BaseDataObject<PersonalInfo>>() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(BaseDataObject<PersonalInfo> personalInfoBaseDataObject) {
				if (!isDestroy) {
					personalInfo = personalInfoBaseDataObject.getInfo();
					// Storing the fresh copy lets other screens, such as PhoneNumberActivity, read
					// current values from GApplication.
					GApplication.setPersonalInfo(personalInfo);
					setView(); //设置上部分视图的数据
					hideLoading();
				}
			}

			@Override
			public void onError(Throwable e) {
				if (!isDestroy) {
					hideLoading();
					showToastErr(e);
				}
			}

			@Override
			public void onComplete() {
			}
		});
	}

	private void goOtherActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/**
	 * Adapter the image selector uses to draw its thumbnails: it loads each path with Glide and
	 * center-crops it into the given view.
	 */
	public class GlideLoader implements ImageLoader {

		@Override
		public void displayImage(Context context, String path, ImageView imageView) {
			Glide.with(context)
					.load(path)
					.centerCrop()
					.into(imageView);
		}
	}
}
