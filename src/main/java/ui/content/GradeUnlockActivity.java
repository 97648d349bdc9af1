/*
 * Manual bike-number entry screen with a camera preview surface and a torch toggle. A digit keypad
 * fills the entry slots of the plate row: the first seven TextViews are fixed as "*", digits fill
 * the later slots left to right, and delete clears them from the right. Confirming with exactly
 * six digits prepends a fixed prefix, stores the result in GApplication.INPUT_BIKENUMBER, finishes
 * SweepLockActivity's instance and exits; any other length shows a toast. The torch uses
 * CameraManager on Lollipop and later and the older Camera API below, and exit() turns it off
 * before finishing.
 */
package ui.content;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.GLinearLayout;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import java.util.ArrayList;

public class GradeUnlockActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Value the next torch tap passes to changeFlashLight. It starts true (turn on) and flips
     * after each tap, so false means the torch was last turned on.
     */
    private boolean openOrClose = true;
    //返回键
    private ImageView gradeunlock_return_btn;
    /*输入车牌号后六位*/
    private LinearLayout gradeunlock_delete;
    private GLinearLayout gradeunlock_input_plate_number;
    /**
     * Children of the plate row in layout order: indices 0 to 6 are the masked slots, and index 7
     * onward are the entry slots.
     */
    private ArrayList<TextView> InputText;
    private TextView gradeunlock_one;
    private TextView gradeunlock_two;
    private TextView gradeunlock_three;
    private TextView gradeunlock_four;
    private TextView gradeunlock_five;
    private TextView gradeunlock_six;
    private TextView gradeunlock_seven;
    private TextView gradeunlock_eight;
    private TextView gradeunlock_nine;
    private TextView gradeunlock_zero;
    private TextView gradeunlock_determine;
    /*照亮灯*/
    private ImageView gradeunlock_open_light;
    /**
     * Used only below Lollipop; true while the camera is held with the torch on.
     */
    private boolean isOpen;
    private Camera camera;
    private Camera.Parameters parameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradeunlock_layout);
        initView();
        initClick();
        initInputText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview surface callback is registered on every resume; the callbacks below do
        // nothing.
        SurfaceView grade_surface_view = (SurfaceView) findViewById(R.id.grade_surface_view);
        SurfaceHolder surfaceHolder = grade_surface_view.getHolder();
        surfaceHolder.addCallback(this);
        // 指定用于显示取景的类型
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * This screen takes no action when network state changes.
     */
    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    /**
     * Digit keys are built with their digit, while confirm and delete use the no-argument
     * constructor and are told apart by view id.
     */
    class MyKeyBoardClickListener implements View.OnClickListener {
        private String num;

        public MyKeyBoardClickListener(String num) {
            super();
            this.num = num;
        }

        public MyKeyBoardClickListener() {
            super();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.gradeunlock_determine || view.getId() == R.id.gradeunlock_delete) {
                if (view.getId() == R.id.gradeunlock_determine) {
                    // 确定
                    Unlock();
                } else {
                    // 删除
                    deleteText();
                }
            } else {
                // 点击0-9
                setText(num);
            }
        }
    }

    private void initView() {
        gradeunlock_return_btn = (ImageView) findViewById(R.id.gradeunlock_return_btn);
        gradeunlock_open_light = (ImageView) findViewById(R.id.gradeunlock_open_light);
        gradeunlock_one = (TextView) findViewById(R.id.gradeunlock_one);
        gradeunlock_two = (TextView) findViewById(R.id.gradeunlock_two);
        gradeunlock_three = (TextView) findViewById(R.id.gradeunlock_three);
        gradeunlock_four = (TextView) findViewById(R.id.gradeunlock_four);
        gradeunlock_five = (TextView) findViewById(R.id.gradeunlock_five);
        gradeunlock_six = (TextView) findViewById(R.id.gradeunlock_six);
        gradeunlock_seven = (TextView) findViewById(R.id.gradeunlock_seven);
        gradeunlock_eight = (TextView) findViewById(R.id.gradeunlock_eight);
        gradeunlock_nine = (TextView) findViewById(R.id.gradeunlock_nine);
        gradeunlock_zero = (TextView) findViewById(R.id.gradeunlock_zero);
        gradeunlock_determine = (TextView) findViewById(R.id.gradeunlock_determine);
        gradeunlock_delete = (LinearLayout) findViewById(R.id.gradeunlock_delete);
        gradeunlock_input_plate_number = (GLinearLayout) findViewById(R.id.gradeunlock_input_plate_number);
        gradeunlock_one.setOnClickListener(new MyKeyBoardClickListener("1"));
        gradeunlock_two.setOnClickListener(new MyKeyBoardClickListener("2"));
        gradeunlock_three.setOnClickListener(new MyKeyBoardClickListener("3"));
        gradeunlock_four.setOnClickListener(new MyKeyBoardClickListener("4"));
        gradeunlock_five.setOnClickListener(new MyKeyBoardClickListener("5"));
        gradeunlock_six.setOnClickListener(new MyKeyBoardClickListener("6"));
        gradeunlock_seven.setOnClickListener(new MyKeyBoardClickListener("7"));
        gradeunlock_eight.setOnClickListener(new MyKeyBoardClickListener("8"));
        gradeunlock_nine.setOnClickListener(new MyKeyBoardClickListener("9"));
        gradeunlock_zero.setOnClickListener(new MyKeyBoardClickListener("0"));
        gradeunlock_determine.setOnClickListener(new MyKeyBoardClickListener());
        gradeunlock_delete.setOnClickListener(new MyKeyBoardClickListener());
    }

    private void initClick() {
        gradeunlock_return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        gradeunlock_open_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current value, then flips it, so the first tap turns the torch on and
                // the second turns it off.
                changeFlashLight(openOrClose);
                openOrClose = !openOrClose;
            }
        });
    }

    /**
     * On Lollipop and later, it sets torch mode to the argument on every back-facing camera that
     * reports a flash, and prints any CameraAccessException. Below Lollipop, it ignores the
     * argument and toggles on isOpen: it opens the camera with the torch on, or turns the flash
     * off and releases the camera.
     */
    public void changeFlashLight(boolean openOrClose) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CameraManager mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String[] ids = mCameraManager.getCameraIdList();
                for (String id : ids) {
                    CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
                    Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

                    // The characteristic values are boxed and may be null, so they are checked
                    // before unboxing.
                    if (flashAvailable != null && flashAvailable
                            && lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                        mCameraManager.setTorchMode(id, openOrClose);
                    }
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            if (isOpen) {
                parameters = camera.getParameters();
                // 关闪光灯
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.release();
            } else {
                camera = Camera.open();
                Camera.Parameters mParameters;
                mParameters = camera.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(mParameters);
            }
            isOpen = !isOpen;
        }
        // The icon follows the argument: highlighted when turning on, plain when turning off.
        gradeunlock_open_light.setImageResource(openOrClose ? R.mipmap.xiaoshoudian_highlight : R.mipmap.xiaoshoudian);
    }

    private void exit() {
        // On Lollipop and later the torch is on while the next tap would turn it off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !openOrClose) {
            changeFlashLight(false);
        }
        // Below Lollipop, a held camera has its flag cleared, its flash set off and is released,
        // and the icon is reset.
        if (isOpen) {
            isOpen = !isOpen;
            if (parameters == null) {
                parameters = camera.getParameters();
                camera.setParameters(parameters);
            }
            // 关闪光灯
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.release();
            gradeunlock_open_light.setImageResource(R.mipmap.xiaoshoudian);
        }
        finish();
    }

    private void initInputText() {
        // Collects every child of the plate row as a TextView.
        int count = gradeunlock_input_plate_number.getChildCount();
        InputText = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            InputText.add((TextView) gradeunlock_input_plate_number.getChildAt(i));
        }
        // The row must have at least seven children, or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < 7; i++) {
            InputText.get(i).setText("*");
        }
    }

    /**
     * Puts the digit into the first entry slot whose text is empty. When every slot is filled, the
     * digit is dropped.
     */
    private void setText(String n) {
        for (int i = 7; i < InputText.size(); i++) {
            if (InputText.get(i).getText() == "") {
                InputText.get(i).setText(n);
                break;
            }

        }
    }

    /**
     * Concatenates the entry slots from index 7 onward. Only a six-character result is accepted:
     * for example "123456" becomes the prefix followed by "123456".
     */
    private void Unlock() {
        StringBuffer plateNumber = new StringBuffer();
        String bikeNumber = "";
        for (int i = 7; i < InputText.size(); i++) {
            bikeNumber += InputText.get(i).getText().toString();
        }
        if (bikeNumber.length() == 6) {
            GApplication.INPUT_BIKENUMBER = "8716117" + bikeNumber;
            // The sweep screen is closed through its static instance before this screen exits.
            SweepLockActivity._instance.finish();
            exit();
        } else {
            //车牌号不合法
            Util.toToastAnimation(this, getResources().getString(R.string.bikenumber_not_conformity_txt));
        }

    }

    /**
     * Scans from the last slot down to index 7 and clears the first non-empty one. When all slots
     * are empty it does nothing.
     */
    private void deleteText() {
        for (int i = InputText.size(); i > 7; i--) {
            if (InputText.get(i - 1).getText() != "") {
                InputText.get(i - 1).setText("");
                break;
            }
        }
    }

    /**
     * Returns true for every key, so no key gets default handling. Back goes through exit(), which
     * switches the torch off.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断：触发keycode
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return true;
    }
}
