/*
 * Shows the currently bound phone number, read from the app-wide profile in GApplication. Confirm
 * opens ChangePhoneNumberActivity, and the back image finishes the screen. The instance is
 * published in a static field at creation.
 */
package ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ui.modes.BaseData;

public class PhoneNumberActivity extends BaseActivity implements View.OnClickListener{
	private ImageView phonenumber_backKey_imageView;
	private TextView phonenumber_number_txt;
	private Button phonenumber_confirm_button;
	/**
	 * Set to the most recently created instance in onCreate and never cleared here.
	 */
	public static PhoneNumberActivity phoneNumberActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonenumber_layout);
		phoneNumberActivity = this;
		initView();
	}

	@Override
	public void noNet() {

	}

	@Override
	public void haveNet() {

	}

	private void initView(){
		phonenumber_backKey_imageView = findViewById(R.id.phonenumber_backKey_imageView);
		phonenumber_number_txt = findViewById(R.id.phonenumber_number_txt);
		phonenumber_confirm_button = (Button) findViewById(R.id.phonenumber_confirm_button);
		//默认显示现在绑定的手机号
		phonenumber_number_txt.setText(GApplication.getPersonalInfo().getPhonenumber());

		phonenumber_confirm_button.setOnClickListener(this);
		phonenumber_backKey_imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on views other than the two registered in initView fall through with no action.
		switch (v.getId()){
			case R.id.phonenumber_backKey_imageView:
				finish();
				break;
			case R.id.phonenumber_confirm_button:
				Intent intent = new Intent(this,ChangePhoneNumberActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * 退还押金，进行下一步更改手机号操作
	 */
	private void depositRefund(){
		// Sends userid, the literal 3 and the token to depositRefund; on success it shows the
		// server's description in an animated toast and then opens the same change-number screen
		// as the confirm button.
		int userid = GApplication.getPersonalInfo().getUserid();
		String token = GApplication.getPersonalInfo().getToken();
		UserServiceImpl.getInstance().depositRefund(userid, 3, token, new Observer<BaseData>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(BaseData baseData) {
				if(!isDestroy){
					Util.toToastAnimation(PhoneNumberActivity.this,baseData.getRetDesc());
					Intent intent = new Intent(PhoneNumberActivity.this,ChangePhoneNumberActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onError(Throwable e) {
				// Errors show a toast only while the activity is alive, and no navigation follows.
				if(!isDestroy) Util.toastErr(PhoneNumberActivity.this,e);

			}

			@Override
			public void onComplete() {

			}
		});

	}
}
