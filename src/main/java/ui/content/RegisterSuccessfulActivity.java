/*
 * Shows the registration-success screen, where the back image and the use-now button both just
 * close the activity.
 */
package ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import baseframe.core.BaseActivity;

import com.zenvenex.lybike.R;

public class RegisterSuccessfulActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按键ImageView
     */
    private ImageView backKeyImageView;

    /**
     * 立即使用Button
     */
    private Button immediateUseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registersuccessful_layout);
        initView();
        initClick();
    }

    /**
     * The network hooks from BaseActivity are left empty, so this screen does not react when
     * connectivity changes.
     */
    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    private void initClick() {

        immediateUseButton.setOnClickListener(this);
        backKeyImageView.setOnClickListener(this);
    }

    private void initView() {

        backKeyImageView = (ImageView) findViewById(R.id.registerSuccessful_backKey_imageView);
        immediateUseButton = (Button) findViewById(R.id.registerSuccessful_immediateUse_button);
    }


    /**
     * Only the two views set up in initClick reach this method, and both ids lead to the same
     * finish call.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.registerSuccessful_backKey_imageView:
                finish();
                break;
            case R.id.registerSuccessful_immediateUse_button:
                finish();
                break;
        }
    }
}
