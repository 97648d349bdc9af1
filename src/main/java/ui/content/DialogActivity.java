/*
 * Shows a two-button prompt reusing the claim-cancel layout, warning that turning Bluetooth off
 * while riding affects settlement and asking whether to turn it back on. "Yes" turns Bluetooth on
 * and closes; "No" only closes.
 */
package ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import baseframe.core.BaseActivity;
import baseframe.tools.BluetoothUtil;

import com.zenvenex.lybike.R;

public class DialogActivity extends BaseActivity {


    private TextView bluetooth_off_message;
    private Button open_bluetootn_btn;
    private Button cancle_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancle_claim_layout);
        // initView must run before initClick, because the listeners attach to the buttons it looks
        // up.
        initView();
        initClick();
    }

    private void initClick() {
        open_bluetootn_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes straight after the call without checking whether Bluetooth
                // actually came on.
                BluetoothUtil.turnOnBluetooth();
                DialogActivity.this.finish();
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogActivity.this.finish();
            }
        });
    }

    private void initView() {
        bluetooth_off_message = (TextView) findViewById(R.id.cancle_claim_dialog_message);
        open_bluetootn_btn = (Button) findViewById(R.id.cancle_claim_dialog_confirm_btn);
        cancle_btn = (Button) findViewById(R.id.cancle_claim_dialog_cancel_btn);
        // These texts overwrite whatever the shared layout defines for the message and both
        // buttons.
        bluetooth_off_message.setText("您当前正在骑行，关闭蓝牙会影响结算结果，是否重新开启蓝牙？");
        open_bluetootn_btn.setText("是");
        cancle_btn.setText("否");
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }
}
