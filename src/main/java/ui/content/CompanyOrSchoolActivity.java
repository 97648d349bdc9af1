/*
 * Lets the user change the company or school name on their profile. The field is prefilled from
 * the cached personal info, and submit sends the new name to updatePersonInfo along with the user
 * id and token. On success the screen returns RESULT_OK and closes. On failure it shows an error
 * toast and stays open, and an empty name sends nothing at all.
 */
package ui.content;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ui.modes.BaseData;

//---------------------------------------------------------------添加公司/学校---------------------------------------------------------------------
public class CompanyOrSchoolActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backKeyImageView;
    private EditText companyOrSchool_companyName_edt;
    private Button companyOrSchool_submit_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyorschool_layout);
        initView();
        initClick();
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    private void initClick() {
        backKeyImageView.setOnClickListener(this);
        companyOrSchool_submit_button.setOnClickListener(this);
    }

    private void initView() {
        companyOrSchool_companyName_edt = (EditText) findViewById(R.id.companyOrSchool_companyName_edt);
        // The user starts from the current stored name instead of a blank field.
        companyOrSchool_companyName_edt.setText(GApplication.getPersonalInfo().getCompany());
        backKeyImageView = (ImageView) findViewById(R.id.companyOrSchool_backKey_imageView);
        companyOrSchool_submit_button = (Button) findViewById(R.id.companyOrSchool_submit_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.companyOrSchool_backKey_imageView:
                finish();
                break;
            case R.id.companyOrSchool_submit_button:
                //上传公司学校信息
                upDataCompanyOrSchool();
                break;
        }

    }

    private void upDataCompanyOrSchool() {
        String companyOrSchoolName = companyOrSchool_companyName_edt.getText().toString();
        // Empty input is ignored silently: no request, no message, and the screen stays open.
        // Input made only of spaces still passes, because the text is not trimmed.
        if (!companyOrSchoolName.equals("")) {
            int userid = GApplication.getPersonalInfo().getUserid();
            String token = GApplication.getPersonalInfo().getToken();
            // Only the company name carries a value; the four other text arguments are passed as
            // empty strings.
            UserServiceImpl.getInstance().updatePersonInfo(userid, companyOrSchoolName, "", "", "", "", token, new Observer<BaseData>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseData baseData) {
                    // Skips closing if the activity was already destroyed when the response
                    // arrived.
                    if (!isDestroy) {
                        // No data is attached, and this method does not update the cached personal
                        // info itself.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!isDestroy) {
                        // The screen stays open after the error toast, so the user can edit the
                        // name and submit again.
                        Util.toastErr(CompanyOrSchoolActivity.this, e);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
