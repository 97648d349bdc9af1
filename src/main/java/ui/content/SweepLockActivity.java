/*
 * Runs the scan-to-unlock screen and turns one scanned QR text into a tagged string handed back to
 * the caller. The scanner listens only between onResume and onPause. A scan goes to scanResult,
 * which classifies the text, returns it under "result" with RESULT_OK and closes the screen. The
 * back key closes the screen with no result, and the input label opens manual entry instead.
 */
package ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import baseframe.core.BaseActivity;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import standin.scan.QrScanner;

/**
 * 扫码开锁. 扫到的内容放在 "result" 里返回: "1@车辆编号" 或 "3@商家页面地址".
 * 手动输入编号打开 GradeUnlockActivity, 输完后它经 _instance 关掉本界面.
 */
public class SweepLockActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate so another screen can reach and close the most recently created
     * instance.
     */
    public static SweepLockActivity _instance;
    private ImageView sweepLock_backKey_imageView;
    private TextView sweepLock_input_textView;
    private QrScanner qrScanner = new QrScanner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweeplock_layout);
        _instance = this;
        initView();
    }

    private void initView() {
        sweepLock_backKey_imageView = (ImageView) findViewById(R.id.sweepLock_backKey_imageView);
        sweepLock_input_textView = (TextView) findViewById(R.id.sweepLock_input_textView);
        sweepLock_backKey_imageView.setOnClickListener(this);
        sweepLock_input_textView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new listener is registered on every resume. The isDestroy check drops text that
        // arrives after the screen is gone, so no result is set on a destroyed activity.
        qrScanner.start(new QrScanner.OnScanListener() {
            @Override
            public void onScan(String text) {
                if (!isDestroy) {
                    scanResult(text);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrScanner.stop();
    }

    private void scanResult(String text) {
        String result;
        if (text.startsWith("http")) {
            // 车上的二维码是链接, 车辆编号是最后一个参数的值; 其他链接是商家页面
            String last = text.substring(text.lastIndexOf("=") + 1);
            if (Util.isNumeric(last) && last.length() == 13) {
                result = "1@" + last;
            } else {
                result = "3@" + text;
            }
        } else {
            // 编号是否有效由开锁时检查
            result = "1@" + text;
        }
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sweepLock_backKey_imageView:
                finish();
                break;
            case R.id.sweepLock_input_textView:
                //手动输入车辆编号
                goActivity(GradeUnlockActivity.class);
                break;
            default:
                break;
        }
    }
}
