/*
 * Main map screen of a bike-sharing client. It shows the user's position and nearby parking sites
 * on an AMap map, runs scan-to-unlock and end-of-ride over Bluetooth LE, and hosts the side drawer
 * and shortcut buttons. Unlock goes from a scan result through goUnLock and toLock to
 * getVehicleMAC, which fetches the lock address and keys; scanLeDevice then finds the device,
 * binding BluetoothLeService connects it, and replies come back through mGattUpdateReceiver to
 * handleOldLockData or handleNewLockData, which call the server and send the unlock command.
 * Ending a ride goes through checkLockState, an optional parking-post scan, requestLock and
 * lockSuccess. Many boolean fields (isUnlock, unLock, isStopUnlock, isSettlement, isCheckSite,
 * isRiding, connectState) are shared by these callbacks and pick which branch a reply or a scan
 * timeout takes, so the order in which they are set and cleared matters.
 */
package ui.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.component.GApplication;

import baseframe.base.NetException;
import baseframe.config.Configs;
import baseframe.core.BaseActivity;
import baseframe.core.GLinearLayout;
import baseframe.core.GRelativeLayout;
import baseframe.core.custom.CustomDrawerLayout;
import baseframe.core.custom.MainRedEnvelopesView;
import baseframe.core.custom.RoundImageView;
import baseframe.core.custom.ShowDialogShare;
import baseframe.core.custom.UnlockDialog3;
import baseframe.core.custom.YearCardDialog;
import baseframe.manager.NetWorkeManager;
import baseframe.manager.UserManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.AES;
import baseframe.tools.BluetoothUtil;
import baseframe.tools.EncryptUtil;
import baseframe.tools.Log;
import baseframe.tools.PayUtil;
import baseframe.tools.ReadUtil;
import baseframe.tools.SharedPreferencesUtil;
import baseframe.tools.Util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import ui.modes.BaseData;
import ui.modes.BaseDataObject;
import ui.modes.BikeInfo;
import ui.modes.BluePile;
import ui.modes.GetElectronicFenceArea;
import ui.modes.HomeInfo;
import ui.modes.NewProduct;
import ui.modes.PageNewsInfo;
import ui.modes.PersonalInfo;
import ui.modes.RechargeWXPrepayid;
import ui.modes.UnlockOperationInfo;
import ui.modes.UnlockSave2;
import ui.modes.UserLoginInfo;
import ui.modes.VehicleLock;
import ui.modes.VehicleMAC;
import ui.service.BluetoothLeService;
import ui.service.SendNotifactionService;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseActivity implements
        LocationSource, AMap.OnCameraChangeListener, Camera.OnZoomChangeListener, AMap.OnMarkerClickListener,
        LocationSource.OnLocationChangedListener, AMap.InfoWindowAdapter,
        AMapLocationListener, AMap.OnMapClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: scan results
     * come back under REQUEST_SCAN_CODE, a chosen map point under REQUEST_SEARCH_CODE, and login
     * data under REQUEST_LOGIN_CODE.
     */
    private static final int REQUEST_SCAN_CODE = 0;
    private static final int REQUEST_SEARCH_CODE = 1;
    private static final int REQUEST_LOGIN_CODE = 2;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Length of one BLE scan in milliseconds (20 s). scanLeDevice posts scanRunnable this long
     * after a scan starts, and that runnable stops the scan and shows the timeout message for
     * whichever flow was waiting.
     */
    private static final long SCAN_PERIOD = 20 * 1000;
    /**
     * Set in onCreate and cleared in deactivate, so other code can reach the running instance only
     * while the map's location layer is active.
     */
    public static MainActivity mainActivity;
    /**
     * Throttle for the refresh button. The click sets this false and sends a message delayed by 10
     * s, and the handler below sets it back to true, so at most one site refresh starts per 10 s
     * window.
     */
    private static boolean isCanRefresh = true;
    private static Handler refreshHnadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isCanRefresh = true;
        }
    };
    /**
     * mHandler runs the scan timeout. mScanRunnable is set to scanRunnable in onCreate, and
     * removeCallbacks only works when it gets the same object that postDelayed got.
     */
    private static Handler mHandler = new Handler();
    private static Runnable mScanRunnable;
    /**
     * Latitude of the map centre, updated on every camera move by onCameraChange. The refresh
     * button queries sites around this point, not around the user's fix.
     */
    public static double cenLat;
    /**
     * Used by addDevice to walk an old lock's advertisement: LENGH1 is the width of one length
     * byte, and DEVICE_NAME_LENGH is the 13 characters read as the bike number.
     */
    private static int LENGH1 = 1;
    private static int DEVICE_NAME_LENGH = 13;
    public static double cenLon;
    /**
     * SharedPreferences key for the saved lock flag (true means closed). Lock replies write it,
     * and checkLockState reads it when no connection exists, so settlement can go straight to the
     * server.
     */
    private final String localLockStateKey = "localLockStateKey";
    /**
     * Four-byte token of a new-type lock, filled by handleToken from the decrypted token reply.
     * Every state, unlock and open-state command appends it, so a command sent before the reply
     * arrives carries four zero bytes.
     */
    private byte[] lockToken = new byte[]{0x00, 0x00, 0x00, 0x00};
    private CustomDrawerLayout main_drawer;
    private AMapLocationClientOption mLocationOption;
    /**
     * 控件
     */
    private ImageView main_customer_service_btn, main_location_btn;
    private LinearLayout main_bottom_service, main_bottom_wallet, main_bottom_location,
            main_bottom_shangjia, main_bottom_message, main_appointment_layout;
    private LinearLayout main_net_state_layout;
    private TextView main_title_siping;
    private GLinearLayout main_sweeplock_btn, main_adopt_btn, main_wxOpenid_btn;

    private RelativeLayout main_left_menu_title, main_mapview_layout;
    private RoundImageView main_left_icon;
    private TextView main_left_username;
    private Button main_left_changePhone_btn;
    private TextView main_left_userid;
    private Button main_left_reputation_btn;

    private ImageView main_center_location, main_menu_btn, main_message_btn, main_refresh_btn;
    private TextView main_shuaXin_btn;
    private TextView main_year_card_text;

    private MapView mapView;
    /**
     * 地图
     */
    private AMap aMap = null;
    /**
     * Last marker added by initSiteMarker; the full list is kept in markers.
     */
    private Marker M1;
    /**
     * Measured size of the map container, taken in setCenterImg to place the centre pin.
     */
    private int widthPixels, heightPixels;
    private GRelativeLayout main_iner_RelativeLayout;
    private ImageView main_sweeplock_img, main_adopt_img;
    private MainRedEnvelopesView red_envelopes_view; // 红包
    private Animation refreshBtnRotateAnim;
    /**
     * Copy of the server's use type from notNormalState; there, only value 2 restores a ride in
     * progress.
     */
    private int useType;
    private int userId;
    private String token;
    /**
     * Last good location fix, or 0 after GPS is turned off (see mGpsMonitor). shangjiaClick treats
     * 0 as no location, and the ride timer measures distance from statrtL to this point.
     */
    private double lat, lon;
    /**
     * Account flags filled by requestPersonalInfo. goUnLock starts an unlock only when login,
     * balance and authentication are all true and there is a deposit or a card.
     */
    private boolean isLogin, isHaveDeposit, isHaveCashCard, isHaveBalance, isAuthentication;
    /**
     * isRiding marks an active trip and decides whether disconnects and Bluetooth-on events
     * rescan. runTime keeps the one-second loop in setRidingBikeView running. lockSuccess clears
     * both.
     */
    private boolean isRiding, runTime;
    private float distance;
    /**
     * statrtL is the ride's start point, used for the straight-line distance shown on the panel.
     */
    private LatLng lastL, statrtL;
    private long startTime;
    private View stopBikeView;
    private String rideBikeNumeber;
    private Button sign_out_app;
    private Button main_end_use_button, main_continue_button;
    private TextView main_ride_bike_number, main_cuont_time_txt, main_distance_txt, main_cost_txt, can_not_settlement;
    /**
     * Trip record saved locally through UserManager just before the unlock request. unlockAfter
     * re-reports it to the server until the server accepts it, and then removes it.
     */
    private UnlockSave2 unlockSave;
    private String blance = "0";
    private String phoneNumber;
    private UnlockDialog3 unlockDialog;
    /**
     * Eleven-byte frame for old locks, built by sendUnlockCommand: a sign byte, four encrypted
     * bytes, a command byte, then the phone number bytes.
     */
    private byte[] unlockBytes = new byte[11];
    /**
     * Password bytes of a new lock, parsed from the comma-separated server string and placed after
     * the command prefix in the unlock command.
     */
    private byte[] mPwd;
    /**
     * Lock battery level sent to the server. It starts at 100 until a lock status or battery reply
     * overwrites it.
     */
    private int lockelectricity = 100;
    private int unLockLength = 0;
    /**
     * Caps requestUnlock at one server call per scanned unlock: goUnLock resets it to 0, and the
     * 0x81 branch increments it after calling requestUnlock.
     */
    private int unlockCount;
    /**
     * isUnlock: a scanned unlock is in progress. unLock: a scanned unlock still has to make its
     * server request. isLock: lock state last read over Bluetooth. localIsLock: the saved copy of
     * it. canLocation: true until the first fix has moved the camera.
     */
    private boolean isUnlock, canShowToast, canLocation = true, isLock = false, localIsLock, unLock;
    /**
     * Values from the home-info response: support phone numbers for the service dialog, and the
     * image and target used by the marketing button.
     */
    private String complaintPhone, customerServicePhone, marketingUrl, jumpType, marketingImg,
            sweepImg, weChatCustomerService;
    /**
     * Status and error bytes read from an old lock's replies and passed unchanged to the unlock
     * and lock requests.
     */
    private int status, errorcode;
    /**
     * connectionCount is the old lock's counter kept as decimal text and is an input of the
     * encrypted unlock frame. lastuserPhoneNumber is the last user stored in the lock. currPhoneE
     * is the phone's battery percent from BatteryReceiver.
     */
    private String connectionCount, lastuserPhoneNumber, currPhoneE;
    /**
     * Length of the success animation, read in UnLockSuccess; unlockRunnable waits this long
     * before starting the ride clock.
     */
    private long successGIFDuration;
    /**
     * isDirectSe marks a settlement sent to the server without a parking-post scan; if the server
     * answers with error -789, the post scan runs then. isStopUnlock marks a continue-riding
     * unlock, which skips the success dialog and ride setup.
     */
    private boolean isDirectSe, isStopUnlock;
    /**
     * 20 s watchdog started by startUnlockDown. It is cancelled on success, on a request error and
     * on disconnect.
     */
    private Timer unlockTimer;
    private boolean isShowRidingView, isShowMallPopup, isRequestUnlock, isOldLock, isShowTooCoupon;
    /**
     * Battery byte and name digits of a parking post, read by addDevice and sent with the lock
     * request. They are reset after settlement or after a failed post scan.
     */
    private int blueToothE;
    private String blueToothNumber;
    private Handler uiHandler;
    private BatteryReceiver receiver;
    /**
     * 蓝牙服务与蓝牙连接
     */
    private BluetoothLeService bluetoothLeService;
    /**
     * Re-entry guards. Each is set before its request and cleared 2 s after a success or at once
     * on an error, so taps in that window send nothing.
     */
    private boolean isWaitUnlock, isWaitLock;
    /**
     * Lock MAC from the server with any nklk_ prefix removed. New-lock scans match device
     * addresses against it.
     */
    private String mDeviceAddress;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;
    /**
     * connectState holds the result of BluetoothLeService.connect and is cleared on disconnect,
     * Bluetooth off, logout and settlement. isWaitUnlockAfter keeps a second unlockAfter report
     * from starting while one is in flight.
     */
    private boolean connectState, isWaitUnlockAfter;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True while an LE scan runs. An enable request while it is true shows a wait message and
     * cancels pending settle, continue and post-scan flags instead of starting a second scan.
     */
    private boolean mScanning;
    /**
     * isNormal gates the site query on the first fix. isCheckSite switches addDevice from looking
     * for the lock to looking for a parking post.
     */
    private boolean isNormal = true, isCheckSite;
    private UnlockOperationInfo mUnlockOperationInfo;
    private AMapLocationClient mlocationClient;
    private OnLocationChangedListener mListener;
    /**
     * Markers of the current sites, in the same order as mSiteLocations, so an index in one list
     * selects the matching item in the other.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private int markIndex;
    private ArrayList<BluePile> mSiteLocations = new ArrayList<>();
    /**
     * Location listener given to the location client in getLocation.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // On a good fix: stores it, re-reports a saved trip if an unlock request came back
            // while not riding, centres the map and loads sites once, and forwards the fix to the
            // map's location layer.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //获取位置信息
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            lat = amapLocation.getLatitude();//获取纬度
                            lon = amapLocation.getLongitude();//获取经度
                            if (!isRiding) {
                                unlockSave = UserManager.getInstance().getUnlock(MainActivity.this, phoneNumber);
                                if (unlockSave != null) {
                                    // isRequestUnlock is set when the unlock request returns, so
                                    // the saved trip is re-reported here once per such request.
                                    if (isRequestUnlock) {
                                        isRequestUnlock = false;
                                        unlockAfter();
                                    }
                                }
                            }
                            // canLocation is true only until the first fix, so the camera jumps to
                            // the user once and later fixes leave the map where the user moved it.
                            if (canLocation) {
                                moveToPosition(lat, lon);
                                canLocation = false;
                                if (isNormal)
                                    requestSiteLocation(lat, lon);
                            }
                            // mListener is set by activate and cleared by deactivate; forwarding
                            // the fix lets the map draw the location dot.
                            if (mListener != null) {
                                mListener.onLocationChanged(amapLocation);
                            }
                        } else {
                            String errText = "failed to locate," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                            Log.e("error", errText);
                        }
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * Posted after a scanned unlock succeeds. It shows the ride panel at once, then, after the
     * success animation's length, hides the dialog and starts the ride clock and start point at
     * the current fix.
     */
    private Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            initRidingBikeView();
            setRidingBikeView();
            // Runs on a timer thread after successGIFDuration. startTime and statrtL are reset
            // here, so the shown time and distance count from the end of the animation.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    hideUnlock();
                    hideLoading();
                    startTime = Util.getCurrentDate();
                    statrtL = new LatLng(lat, lon);
                    lastL = statrtL;
                    isRiding = true;
                }
            }, successGIFDuration);
        }
    };
    /**
     * Same steps as unlockRunnable.
     */
    private Runnable ridingUnlockRunnable = new Runnable() {
        @Override
        public void run() {
            initRidingBikeView();
            setRidingBikeView();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    hideUnlock();
                    hideLoading();
                    startTime = Util.getCurrentDate();
                    statrtL = new LatLng(lat, lon);
                    lastL = statrtL;
                    isRiding = true;
                }
            }, successGIFDuration);
        }
    };
    /**
     * 蓝牙服务与蓝牙连接
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Runs once the bind started in addDevice completes. It hooks the write and discovery
            // callbacks, initialises Bluetooth, then connects to mDeviceAddress or, if that is
            // null, to the saved MAC.
            Log.d("MainActivity-scan", "接收到蓝牙服务回调");
            bluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            bluetoothLeService.setOldLock(isOldLock);
            // After each write, new locks are read back so their reply is delivered; old locks
            // reply through notifications only.
            bluetoothLeService.setIOnWriteSuccessListener(new BluetoothLeService.IOnWriteSuccessListener() {
                @Override
                public void onWriteSuccess() {
                    if (!isOldLock) {
                        bluetoothLeService.readCharacteristic(readCharacteristic);
                    }
                }

                @Override
                public void onServicesDiscovered() {
                    // On service discovery the read and write characteristics are fetched and
                    // notifications turned on. New locks then get a token request, which starts
                    // the exchange of token, then state, then command.
                    if (connectState) {
                        readCharacteristic = bluetoothLeService.getReadGattCharacteristic();
                        writeCharacteristic = bluetoothLeService.getWriteGattCharacteristic();
                        bluetoothLeService.readCharacteristic(readCharacteristic);
                        bluetoothLeService.setCharacteristicNotification(readCharacteristic, true);
                        if (!isOldLock) {
                            connectSuccess();
                            requestToken();
                        }
                    }
                }
            });
            if (!bluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                Util.toToastAnimation(MainActivity.this, getResources().getString(R.string.bluetooth_initialization_failed_txt));
            }
            // connectState records whether the connection attempt started; later sends check it
            // before writing.
            connectState = bluetoothLeService.connect(mDeviceAddress != null ? mDeviceAddress : UserManager.getInstance().getLocationMac(MainActivity.this));
            if (connectState) {
                Log.d("MainActivity-scan", "register====================蓝牙连接成功" + mDeviceAddress);
            } else {
                Log.d("MainActivity-scan", "register====================蓝牙连接失败" + mDeviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With a null service, requestUnlock and the send methods show a restart-Bluetooth
            // message instead of writing.
            bluetoothLeService = null;
        }
    };
    /**
     * Message shown when a scan times out or the link drops. connectSuccess clears it, so it
     * appears only when the lock was never reached.
     */
    private String otherHint = "蓝牙连接失败";
    /**
     * Makes connectSuccess act only once for this activity.
     */
    private int count = 0;
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the service's broadcasts. Discovery repeats the setup from
            // onServicesDiscovered, data is routed by lock type, and disconnection tears down the
            // link and resets the unlock state.
            final String action = intent.getAction();
            if ("com.kaopu.bluetooth.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                if (connectState) {
                    readCharacteristic = bluetoothLeService.getReadGattCharacteristic();
                    writeCharacteristic = bluetoothLeService.getWriteGattCharacteristic();
                    bluetoothLeService.readCharacteristic(readCharacteristic);
                    bluetoothLeService.setCharacteristicNotification(readCharacteristic, true);
                    if (!isOldLock) {
                        requestToken();
                    }
                }
            } else if ("com.kaopu.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {
                // 连接后等待服务发现，这里不做处理
            } else if ("com.kaopu.bluetooth.ACTION_DATA_AVAILABLE".equals(action)) {
                // Raw bytes of one notification: plain frames for old locks, AES blocks for new
                // ones.
                final byte[] data = intent.getByteArrayExtra("com.kaopu.bluetooth.EXTRA_DATA");
                if (isOldLock) {
                    handleOldLockData(data);
                } else {
                    handleNewLockData(data);
                }
            } else if ("com.kaopu.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.d("MainActivity-scan", "================蓝牙断开了---移除扫描线程");
                // Drops the pending scan timeout and resets newDataCount so the next connection
                // starts the token exchange over. The watchdog is cancelled so it cannot fire for
                // an attempt that has already failed.
                mHandler.removeCallbacks(mScanRunnable);
                newDataCount = 0;
                if (unlockTimer != null) {
                    unlockTimer.cancel();
                    unlockTimer = null;
                }
                isLock = false;
                // Runs on the UI thread because it shows toasts, dismisses the dialog and unbinds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectState = false;
                        try {
                            disConnect();
                            hideUnlock();
                            if (mScanning) {
                                otherHint = "蓝牙已断开!";
                            }
                            // A disconnect during a scanned unlock counts as a failed unlock;
                            // clearing isUnlock stops later replies from acting on it.
                            if (isUnlock) {
                                isUnlock = false;
                                mScanning = false;
                                otherHint = "开锁失败,请关闭蓝牙重新打开";
                            }
                            if (!TextUtils.isEmpty(otherHint)) {
                                showToast(otherHint);
                                otherHint = "";
                            }
                            unbindService(mServiceConnection);
                            //如果断开蓝牙的时候，正在骑行，则继续去扫描蓝牙
                            if (isRiding && BluetoothUtil.isBluetoothEnabled()) {
                                // A rider with Bluetooth on reconnects through a new scan, so the
                                // ride keeps its lock link.
                                Log.d("MainActivity-scan", "蓝牙断开正在骑行，重新扫描");
                                scanLeDevice(true);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    };
    /**
     * Number of new-lock packets since the last connect. The first one schedules a token request
     * after 500 ms; handleUnlock and handleState act only from the second packet on, so replies
     * during the handshake are not taken as answers.
     */
    private int newDataCount = 0;
    /**
     * Last decrypted new-lock packet and its hex text. A packet longer than 16 bytes is not
     * decrypted; this saved packet is handled again instead.
     */
    private String lastDeDataString = "";
    private byte[] lastDeData = new byte[0];
    private Handler dialogHnadler = new Handler();
    /**
     * Watches the adapter state during a ride; it is registered in handleUnlockSuccess and
     * handleRidingView. On ON it rescans while riding; on OFF it closes the link and opens
     * DialogActivity.
     */
    private BroadcastReceiver mReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {

                        case BluetoothAdapter.STATE_ON:
                            Log.d("onReceive---------", "STATE_ON");
                            if (isRiding) {
                                Log.d("MainActivity-scan", "打开蓝牙，如果在骑行状态中，扫描蓝牙设备");
                                scanLeDevice(true);
                            }
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            Log.d("onReceive---------", "STATE_OFF");
                            try {
                                connectState = false;
                                newDataCount = 0;
                                unbindService(mServiceConnection);
                                bluetoothLeService.disconnect();
                                bluetoothLeService.close();
                                bluetoothLeService = null;
                                hideUnlock();
                            } catch (Exception e) {
                            }
                            // The dialog screen is started through a handler post with NEW_TASK,
                            // so it opens from this receiver outside the normal back stack.
                            dialogHnadler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MainActivity.this, DialogActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    startActivity(intent);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    break;

            }
        }
    };
    /**
     * Set when the user ends a ride without a live link. The next lock status or battery reply
     * then carries on to settlement, and a scan timeout clears it with a message.
     */
    private boolean isSettlement;
    /**
     * Registered in onStart on the location-providers setting. When GPS is turned off the stored
     * fix is set to 0, which shangjiaClick reads as no location.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            boolean enabled = mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            if (!enabled) {
                lat = 0;
                lon = 0;
            }
            Log.d("MainActivity", "gps enabled?==== " + enabled);
        }
    };
    private LocationManager mLocationManager;

    /**
     * Runs once (count below 1) unless a settlement is going straight to the server. It stops the
     * loading dialog, marks the scan as over and clears otherHint, so no failure message follows a
     * good connection.
     */
    private void connectSuccess() {
        if (!isDirectSe && count < 1) {
            hideLoading();
            count++;
            mScanning = false;
            otherHint = "";
            if (canShowToast) {
                otherHint = "";
                hideLoading();
            }
            if (isUnlock) {
                otherHint = "";
            }
        }
    }

    /**
     * 解析老锁返回的数据
     */
    private void handleOldLockData(byte[] data) {
        // Old-lock frames are plain bytes; byte 1 is the command and picks the branch below.
        Log.d("MainActivity", "解析老锁数据");
        if (data != null && data.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            Log.d(TAG, "data----" + stringBuilder.toString());
            // Byte 1 formatted as two hex digits, so 0x81 becomes the text 81 that the cases
            // match.
            String command = String.format("%02X", ReadUtil.readByteOff(data, 1, 1)[0]).trim();
            Log.d("MainActivity-scan", "接收到老锁数据" + command);
            switch (command) {
                // Status frame. Offsets: 3 battery, 4 lock state, 5 error, 6 status, 7–11 last
                // user's phone, 12–15 ride length, 16–17 connection counter. For example, counter
                // bytes 01 0A give hex 010A, parsed as 266 and kept as the text 266.
                case "81": {
                    connectSuccess();
                    int lockState = ReadUtil.readByteOff(data, 4, 1)[0];
                    errorcode = ReadUtil.readByteOff(data, 5, 1)[0];
                    status = ReadUtil.readByteOff(data, 6, 1)[0];
                    byte[] userPhone = ReadUtil.readByteOff(data, 7, 5);
                    unLockLength = ReadUtil.bytesToInt4(ReadUtil.readByteOff(data, 12, 4), 0);
                    lockelectricity = ReadUtil.readByteOff(data, 3, 1)[0];
                    connectionCount = String.valueOf(Integer.parseInt(ReadUtil.bytesToHexString(ReadUtil.readByteOff(data, 16, 2)), 16));
                    // The five phone bytes are read as one hex number; for example 00 00 00 01 00
                    // becomes 256.
                    lastuserPhoneNumber = String.valueOf(Long.parseLong(ReadUtil.bytesToHexString(userPhone), 16));
                    Log.d("lastuserPhoneNumber", lastuserPhoneNumber);
                    hideLoading();
                    // A pending settlement continues only if the lock reports closed (state above
                    // 1); otherwise the user is asked to close it.
                    if (isSettlement) {
                        isSettlement = false;
                        if (lockState > 1) {
                            isLock = true;
                            requestLock(rideBikeNumeber);
                        } else {
                            showToast("请先关闭车锁,才能结算");
                        }
                    }
                    // A state above 1 is taken as closed, and the result is saved so
                    // checkLockState can settle later without a connection.
                    if (lockState > 1) {
                        isLock = true;
                        localIsLock = true;
                        SharedPreferencesUtil.getInstance(context).putBoolean(localLockStateKey, localIsLock);
                    }
                    // A scanned unlock makes its server request now that battery, counter and
                    // status are known; unlockCount makes the next status frame skip it.
                    if (unLock) {
                        requestUnlock(rideBikeNumeber);
                        unlockCount++;
                    }
                    // A continue-riding request sends the unlock command directly, with no server
                    // call.
                    if (isStopUnlock) {
                        if (isOldLock) {
                            sendUnlockCommand();
                        } else {
                            sendUnlockCommandNew(lockToken);
                        }
                    }
                    break;
                }
                // Unlock result: byte 2 is the battery level, and byte 3 equal to 1 means the lock
                // opened.
                case "82":
                    lockelectricity = ReadUtil.readByteOff(data, 2, 1)[0];
                    if (ReadUtil.readByteOff(data, 3, 1)[0] == 1) {
                        handleUnlockSuccess();
                    } else {
                        handleUnlockFail();
                    }
                    break;
                // Lock-closed report. It stores the values, saves the closed flag and tells the
                // server through lockInfo with the current fix and phone battery.
                case "83": {
                    errorcode = ReadUtil.readByteOff(data, 4, 1)[0];
                    status = ReadUtil.readByteOff(data, 5, 1)[0];
                    unLockLength = ReadUtil.bytesToInt4(ReadUtil.readByteOff(data, 11, 4), 0);
                    lockelectricity = ReadUtil.readByteOff(data, 2, 1)[0];
                    isLock = true;
                    localIsLock = true;
                    SharedPreferencesUtil.getInstance(context).putBoolean(localLockStateKey, localIsLock);
                    NetWorkeManager.getInstance().lockInfo(String.valueOf(userId), token, rideBikeNumeber, String.valueOf(lon), String.valueOf(lat), currPhoneE);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 解析新锁返回的加密数据
     */
    private void handleNewLockData(byte[] data) {
        // Counting starts at 1 for each connection, and the first packet schedules one more token
        // request after 500 ms.
        newDataCount++;
        if (newDataCount == 1) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    requestToken();
                }
            }, 500);
        }
        Log.d("MainActivity", "解析新锁数据");
        if (data != null && data.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            android.util.Log.d(TAG, "data----" + stringBuilder.toString());
            StringBuilder deStringBuilder = new StringBuilder(data.length);
            try {
                Log.d("MainActivity111111", "解析新锁数据");
                // Packets of 16 bytes or fewer are decrypted and dispatched by the hex prefix of
                // the plain text. Longer packets are not decrypted; the last decrypted packet is
                // dispatched again with the same prefix table.
                if (data.length > 16) {
                    // 数据超过16字节时，重新处理上一条解密后的数据
                    if (!lastDeDataString.equals("") && lastDeData.length > 0) {
                        if (lastDeDataString.startsWith("0602")) {
                            handleToken(lastDeData);
                        } else if (lastDeDataString.startsWith("050201")) {
                            handleUnlock(lastDeData);
                        } else if (lastDeDataString.startsWith("020201")) {
                            handleLvl(lastDeData);
                        } else if (lastDeDataString.startsWith("050801")) {
                            handleLock(lastDeData);
                        } else if (lastDeDataString.startsWith("050F01")) {
                            handleState(lastDeData);
                        }
                    }
                } else {
                    Log.d("MainActivity22222", "解析新锁数据");
                    byte[] deData = AES.Decrypt(data);
                    for (byte deDataChar : deData) {
                        deStringBuilder.append(String.format("%02X ", deDataChar));
                        Log.e(TAG, "解密后data......" + deDataChar);
                    }
                    String deDataString = deStringBuilder.toString().replaceAll(" ", "");
                    // Prefix CB only triggers another read. The other prefixes route to the token,
                    // unlock, battery, lock and state handlers.
                    if (deDataString.startsWith("CB")) {
                        android.util.Log.d(TAG, "设备回应上一条收到");
                        bluetoothLeService.readCharacteristic(readCharacteristic);
                    } else if (deDataString.startsWith("0602")) {
                        handleToken(deData);
                    } else if (deDataString.startsWith("050201")) {
                        handleUnlock(deData);
                    } else if (deDataString.startsWith("020201")) {
                        handleLvl(deData);
                    } else if (deDataString.startsWith("050801")) {
                        handleLock(deData);
                    } else if (deDataString.startsWith("050F01")) {
                        handleState(deData);
                    }
                    // Saved only in this branch, so the replay path always repeats the last packet
                    // that was decrypted.
                    lastDeDataString = deDataString;
                    lastDeData = deData;
                    android.util.Log.d(TAG, "解密后data----" + deDataString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The token is plain bytes 3–6. It is sent straight back with the battery/state command, the
     * next step of the exchange.
     */
    private void handleToken(byte[] deData) {
        lockToken = ReadUtil.readByteOff(deData, 3, 4);
        requestStateLvl(lockToken);
    }

    /**
     * Byte 3 equal to 0 means opened. Ignored for the first packet of a connection, then handled
     * on the UI thread because it updates dialogs.
     */
    private void handleUnlock(byte[] deData) {
        if (newDataCount > 1) {
            final byte lockState = ReadUtil.readByteOff(deData, 3, 1)[0];
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (lockState == 0) {
                        isLock = true;
                        handleUnlockSuccess();
                    } else {
                        isLock = true;
                        handleUnlockFail();
                    }
                }
            });
        }
    }

    /**
     * Battery reply. Byte 3 is formatted as two hex digits, and the text is read as hex only if it
     * contains a letter, otherwise as decimal: 0x1E gives 1E and becomes 30, while 0x64 gives 64
     * and stays 64. Then it advances whichever flow is waiting: scanned unlock, continue-riding
     * unlock, or settlement.
     */
    private void handleLvl(byte[] deData) {
        String lockelectricityStr = String.format("%02X", ReadUtil.readByteOff(deData, 3, 1)[0]).trim();
        Log.d("MainActivity", "lockelectricityStr锁电量" + lockelectricityStr);
        boolean isLetter = false;
        for (int i = 0; i < lockelectricityStr.length(); i++) {
            if (Character.isLetter(lockelectricityStr.charAt(i))) {
                isLetter = true;
            }
        }
        if (isLetter) {
            lockelectricity = Integer.valueOf(lockelectricityStr, 16);
        } else {
            lockelectricity = Integer.valueOf(lockelectricityStr);
        }
        Log.d("MainActivity", "锁电量" + lockelectricity);
        android.util.Log.d(TAG, "data----锁电量" + lockelectricity);
        // A scanned unlock makes its server request first; requestUnlock sends the command once
        // the server agrees.
        if (isUnlock) {
            requestUnlock(rideBikeNumeber);
        }
        if (isStopUnlock) {
            sendUnlockCommandNew(lockToken);
        }
        // Settlement asks the lock for its open state; handleState then decides whether to settle.
        if (isSettlement) {
            isSettlement = false;
            requestOPenSatate(lockToken);
        }
    }

    /**
     * Byte 3 equal to 0 sets isLock; any other value clears it.
     */
    private void handleLock(byte[] deData) {
        byte lockState = ReadUtil.readByteOff(deData, 3, 1)[0];
        if (lockState == 0) {
            isLock = true;
        } else {
            isLock = false;
        }
    }

    /**
     * Open-state reply used by settlement. Byte 3 equal to 1 means closed: from the second packet
     * on, it settles through requestLock with isDirectSe set. Any other value asks the user to
     * close the lock first.
     */
    private void handleState(byte[] deData) {
        byte lockState = ReadUtil.readByteOff(deData, 3, 1)[0];
        if (lockState == 1) {
            isLock = true;
            if (newDataCount > 1) {
                isDirectSe = true;
                requestLock(rideBikeNumeber);
            }
        } else {
            isLock = false;
            if (newDataCount > 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showToast("请先关闭车锁,才能结算");
                    }
                });
            }
        }
    }

    /**
     * Reports the failure to the server, drops the saved trip so it is not re-reported, and closes
     * the link unless this was a continue-riding attempt.
     */
    private void handleUnlockFail() {
        hideLoading();
        toUnlockFailCount(rideBikeNumeber);
        showToast("开锁失败,请关闭蓝牙重新打开");
        hideUnlock();
        UserManager.getInstance().removeInfo(activity, phoneNumber);
        Log.d("removeInfo", "蓝牙返回开锁失败，移除本地行程信息");
        try {
            if (!isStopUnlock) {
                disConnect();
                unbindService(mServiceConnection);
            }
        } catch (Exception e) {
        }
    }

    /**
     * For a scanned unlock: switches the dialog to the success animation, starts the ride panel,
     * saves the MAC for reconnects, watches the adapter state and reports the trip through
     * unlockAfter. For continue-riding, only a toast is shown. In both cases the lock is recorded
     * as open.
     */
    private void handleUnlockSuccess() {
        isLock = false;
        if (!isStopUnlock) {
            initDialog();
            UnLockSuccess();
            uiHandler.post(unlockRunnable);
            UserManager.getInstance().saveMacAddress(this, mDeviceAddress);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    registerReceiver(mReceiver1, Configs.bluetoothIntentFilter());
                }
            });
            // unLock still being true means the server request was made in this attempt, so the
            // watchdog is stopped and the saved trip is reported.
            if (unLock) {
                if (unlockTimer != null) {
                    unlockTimer.cancel();
                    unlockTimer = null;
                }
                unLock = false;
                unlockAfter();
            }
        } else {
            if (unLock) {
                unLock = false;
            }
            isStopUnlock = false;
            hideLoading();
            showToast("开锁成功");
        }
        localIsLock = false;
        SharedPreferencesUtil.getInstance(context).putBoolean(localLockStateKey, localIsLock);
    }

    /**
     * 将本地保存的开锁信息上报，失败后50秒重试
     */
    private void unlockAfter() {
        // isWaitUnlockAfter keeps one report in flight. The saved trip is read again inside the
        // class lock, so a record removed meanwhile is not sent. On success the record is removed
        // and the ride panel is rebuilt from it; on error the flag is cleared and a retry runs
        // after 50 s, but only if the record still exists.
        if (!isWaitUnlockAfter) {
            unlockSave = UserManager.getInstance().getUnlock(this, phoneNumber);
            if (unlockSave != null) {
                synchronized (MainActivity.class) {
                    unlockSave = UserManager.getInstance().getUnlock(this, phoneNumber);
                    if (unlockSave != null) {
                        Log.d("unlockAfter", unlockSave.getGuid());
                        isWaitUnlockAfter = true;
                        UserServiceImpl.getInstance(context).unlockAfter(userId, token, unlockSave.getBikenumber(), unlockSave.getLockelectricity(),
                                unlockSave.getLon(), unlockSave.getLat(), unlockSave.getStatus(), unlockSave.getGuid(),
                                unlockSave.getMac(), unlockSave.getStartTime(), new ServerResponse<BaseData>() {
                                    @Override
                                    public void onNext(BaseData baseData) {
                                        isWaitUnlockAfter = false;
                                        Log.d("removeInfo", "调用开锁成功接口成功，移除本地行程信息");
                                        UserManager.getInstance().removeInfo(MainActivity.this, phoneNumber);
                                        handleRidingView(unlockSave.getMac(), unlockSave.getBikenumber(), unlockSave.getStartTime(),
                                                Double.parseDouble(unlockSave.getLat()), Double.parseDouble(unlockSave.getLon()));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        isWaitUnlockAfter = false;
                                        // 50000 ms is 50 s; the retry runs on the timer's thread
                                        // and calls unlockAfter again from there.
                                        new Timer().schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                unlockSave = UserManager.getInstance().getUnlock(MainActivity.this, phoneNumber);
                                                if (unlockSave != null) {
                                                    unlockAfter();
                                                }
                                            }
                                        }, 50000);
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views must exist before initData and getLocation use them,
        // scanRunnable is copied before any scan can start, and the GATT receiver is registered
        // before a trip restore can bind the service.
        super.onCreate(savedInstanceState);
        TAG = getClass().getName();
        mainActivity = this;

        setContentView(R.layout.activity_main_layout);
        mScanRunnable = scanRunnable;
        initView();
        getHomeInfoData();
        uiHandler = new Handler();
        initData();
        registerReceiver(mGattUpdateReceiver, Configs.makeGattUpdateIntentFilter());
        getLocation(savedInstanceState);
        setElectronic();

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // 注册获取当前手机电量广播信息
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryReceiver();
        registerReceiver(receiver, filter);

        // The timer calls back on its own thread, so the news request and its popup are moved to
        // the UI thread, 1 s after creation.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestPageNews();
                    }
                });
            }
        }, 1000);

        // Bluetooth is switched on at start if it is off, so a ride can reconnect without a
        // prompt.
        boolean isOpenBlue = BluetoothUtil.isBluetoothEnabled();
        if (!isOpenBlue) {
            BluetoothUtil.turnOnBluetooth();
        }
    }

    /**
     * 广播监听获取当前手机电量信息
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // level and scale are the platform's battery extras. For example, level 45 with scale
            // 50 gives 45 × 100 / 50 = 90, kept as the text 90 for lockInfo.
            int current = intent.getExtras().getInt("level");// 获得当前电量
            int total = intent.getExtras().getInt("scale");// 获得总电量
            int percent = current * 100 / total;
            currPhoneE = "" + percent;
        }
    }

    /**
     * Fetches the geofence areas and draws each as one polygon. retCode 1 marks a valid response,
     * and each area's points are added in the order received.
     */
    private void setElectronic() {
        UserServiceImpl.getInstance().getElectronicFenceArea(new ServerResponse<BaseDataObject<List<GetElectronicFenceArea>>>() {

            @Override
            public void onNext(BaseDataObject<List<GetElectronicFenceArea>> getElectronicFenceAreaBaseDataObject) {
                if (getElectronicFenceAreaBaseDataObject != null && getElectronicFenceAreaBaseDataObject.getRetCode() == 1) {
                    List<GetElectronicFenceArea> infoElectronic = getElectronicFenceAreaBaseDataObject.getInfo();
                    if (infoElectronic.size() != 0) {
                        for (int i = 0; i < infoElectronic.size(); i++) {
                            List<GetElectronicFenceArea.Data> dataElectronic = infoElectronic.get(i).getData();
                            List<LatLng> listLatLng = new ArrayList<>();
                            for (int j = 0; j < dataElectronic.size(); j++) {
                                LatLng latLng = new LatLng(dataElectronic.get(j).getLat(), dataElectronic.get(j).getLng());
                                listLatLng.add(latLng);
                            }
                            paintMapView(listLatLng);
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void getLocation(Bundle savedInstanceState) {
        // Asks for coarse location (request code 11) if it is not granted, but continues setup
        // without waiting for the answer.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 11);
        }
        setCenterImg();
        //定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mlocationClient.setLocationListener(mLocationListener);
        //显示地图
        mapView.onCreate(savedInstanceState);
        initMap();
        setUpMap();
        //GPS状态变化监听器
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 初始化定位
        initLocation();
    }

    /**
     * Draws one closed area with a 5-px faint border and the polygon_Blue fill.
     */
    private void paintMapView(List<LatLng> listLatLng) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(listLatLng);
        polygonOptions.strokeWidth(5) // 多边形的边框
                .strokeColor(Color.argb(50, 1, 1, 1)) // 边框颜色
                .fillColor(getResources().getColor(R.color.polygon_Blue));   // 多边形的填充色
        aMap.addPolygon(polygonOptions);
    }

    private void getHomeInfoData() {

        // Loads support phone numbers and the marketing target, and replaces the two button images
        // when URLs are given.
        UserServiceImpl.getInstance().getHomeInfo(new ServerResponse<HomeInfo>() {

            @Override
            public void onNext(HomeInfo homeInfo) {
                if (homeInfo != null) {
                    marketingUrl = homeInfo.getMarketingUrl();
                    complaintPhone = homeInfo.getComplaintPhone();
                    customerServicePhone = homeInfo.getCustomerServicePhone();
                    jumpType = homeInfo.getJumpType();
                    marketingImg = homeInfo.getMarketingImg();
                    sweepImg = homeInfo.getSweepImg();
                    weChatCustomerService = homeInfo.getWeChatCustomerService();
                    if (sweepImg != null) {
                        Glide.with(MainActivity.this).load(sweepImg).into(main_sweeplock_img);
                    }
                    if (marketingImg != null) {
                        Glide.with(MainActivity.this).load(marketingImg).into(main_adopt_img);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    private void initData() {
        // Uses the login data passed by the previous screen; without it, fastLogin tries the saved
        // token. A bike in the data means the server has a trip in progress; otherwise a locally
        // saved trip is checked.
        BaseDataObject<UserLoginInfo> userLoginInfoData = (BaseDataObject<UserLoginInfo>) getIntent().getSerializableExtra("userLoginInfoData");
        if (userLoginInfoData == null) {
            fastLogin();
        } else {
            UserLoginInfo userLoginInfo = userLoginInfoData.getInfo();
            GApplication.setUserLoginInfo(userLoginInfo);
            BikeInfo bikeInfo = userLoginInfoData.getBikeInfo();
            isLogin = userLoginInfo != null;
            if (isLogin) {
                int usetype = userLoginInfo.getUsetype();
                userId = userLoginInfo.getUserid();
                token = userLoginInfo.getToken();
                phoneNumber = userLoginInfo.getPhonenumber();
                requestPersonalInfo();
                if (bikeInfo != null) {
                    notNormalState(bikeInfo, usetype);
                } else {
                    handelLocalHasTrip();
                }
            } else {
                fastLogin();
            }
        }
    }

    private void startNotifactionService() {
        startService(new Intent(this, SendNotifactionService.class));
    }

    private void setCenterImg() {
        // Waits for the first layout, removes itself so it runs once per call, and places the pin
        // so its bottom tip sits at the map centre: a 1080×1600 container and a 60×80 pin give
        // margins 510 and 720.
        ViewTreeObserver vto = main_mapview_layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                main_mapview_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                widthPixels = main_mapview_layout.getMeasuredWidth();
                heightPixels = main_mapview_layout.getMeasuredHeight();
                RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lytp.leftMargin = (widthPixels / 2 - main_center_location.getWidth() / 2);
                lytp.topMargin = heightPixels / 2 - main_center_location.getHeight();
                main_center_location.setLayoutParams(lytp);
            }
        });
    }

    @Override
    public void noNet() {
        if (main_net_state_layout != null) {
            main_net_state_layout.setVisibility(View.VISIBLE);
            red_envelopes_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void haveNet() {
        if (main_net_state_layout != null) {
            main_net_state_layout.setVisibility(View.GONE);
            red_envelopes_view.setVisibility(View.VISIBLE);
        }
        // After the network returns, login, home info and geofences are loaded again 500 ms later
        // on the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fastLogin();
                        getHomeInfoData();
                        setElectronic();
                    }
                });
            }
        }, 500);

    }

    private void fastLogin() {
        // Runs only if a login was saved. It exchanges the saved user id and token for fresh login
        // info, restores a trip the same way initData does, and uploads the push client id.
        // isDestroy stops updates after the activity is finished.
        boolean isAlreadyLogin = UserManager.getInstance().isAlreadyLogin(this);
        if (isAlreadyLogin) {
            int userid = UserManager.getInstance().getLocationUserId(this);
            String locationToken = UserManager.getInstance().getLocationToken(this);

            UserServiceImpl.getInstance().fastLogin(userid, locationToken, new ServerResponse<BaseDataObject<UserLoginInfo>>() {
                @Override
                public void onNext(BaseDataObject<UserLoginInfo> userLoginInfoBaseDataObject) {
                    if (!isDestroy) {
                        UserLoginInfo userLoginInfo = userLoginInfoBaseDataObject.getInfo();
                        GApplication.setUserLoginInfo(userLoginInfo);
                        BikeInfo bikeInfo = userLoginInfoBaseDataObject.getBikeInfo();
                        isLogin = userLoginInfo != null;
                        if (isLogin) {
                            int usetype = userLoginInfo.getUsetype();
                            userId = userLoginInfo.getUserid();
                            token = userLoginInfo.getToken();
                            phoneNumber = userLoginInfo.getPhonenumber();
                            requestPersonalInfo();
                            upCid(userId);
                            //判断是否有未完成的行程
                            if (bikeInfo != null) {
                                notNormalState(bikeInfo, usetype);
                            } else {
                                handelLocalHasTrip();
                            }
                        }
                        //注册界面结束
                        if (isTopActivity()) {
                            RegisterActivity.registerActivity.finish();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!isDestroy) {
                        hideLoading();
                        GApplication.removeData();
                    }
                }
            });
        }
    }

    private boolean isTopActivity() {
        // Reads the top activity of the first running task and matches its class name by
        // substring.
        boolean isTop = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().contains("RegisterActivity")) {
            isTop = true;
        }
        return isTop;
    }

    private void requestPageNews() {
        UserServiceImpl.getInstance(context).getPageNews(new ServerResponse<PageNewsInfo>() {
            @Override
            public void onNext(PageNewsInfo pageNewsInfo) {
                // Flag 1 shows a full-screen image popup; tapping the image opens the jump URL in
                // the web screen with type and state parameters appended.
                if (pageNewsInfo != null && !pageNewsInfo.getFlag().equals("")) {
                    if (pageNewsInfo != null && pageNewsInfo.getFlag().equals("1")) {
                        View view = getLayoutInflater().inflate(R.layout.mall_popup_layout, null);
                        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        RoundedImageView mall_popup_btn = (RoundedImageView) view.findViewById(R.id.mall_popup_btn);
                        ImageView mall_popup_close_btn = (ImageView) view.findViewById(R.id.mall_popup_close_btn);
                        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
                        popupWindow.setBackgroundDrawable(dw);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        Util.loadImageBanner(pageNewsInfo.getNewsPageImg(), context, mall_popup_btn, R.mipmap.fzwt, R.mipmap.fzwt);
                        popupWindow.showAtLocation(main_iner_RelativeLayout, Gravity.CENTER, 0, 0);
                        mall_popup_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, pageNewsInfo.getJumpUrl() + "&type=android&state=1");
                            }
                        });
                        mall_popup_close_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                                isShowMallPopup = false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }


    private void notNormalState(BikeInfo bikeInfo, int usetype) {
        // Use type 2 restores the riding panel and picks the lock type: a missing password or key
        // means an old lock. Otherwise both comma-separated decimal lists become bytes, for
        // example 12,200 gives 0x0C,0xC8; the key goes to AES and the password to mPwd.
        useType = usetype;
        if (usetype == 2) {
            handleRidingView(bikeInfo.getMac(), bikeInfo.getBikenumber(), bikeInfo.getStarttime(), bikeInfo.getLat(), bikeInfo.getLon());
            String password = bikeInfo.getPassword();
            String secretKey = bikeInfo.getSecretKey();
            if (password == null || "".equals(password) || secretKey == null || "".equals(secretKey)) {
                isOldLock = true;
            } else {
                isOldLock = false;
                String[] passwords = password.split(",");
                String[] secretKeys = secretKey.split(",");
                byte[] aesKeyByte = new byte[secretKeys.length];
                for (int i = 0; i < secretKeys.length; i++) {
                    aesKeyByte[i] = (byte) Integer.parseInt(secretKeys[i]);
                }
                AES.setAesKey(aesKeyByte);
                byte[] passwdByte = new byte[passwords.length];
                for (int i = 0; i < passwords.length; i++) {
                    passwdByte[i] = (byte) Integer.parseInt(passwords[i]);
                }
                mPwd = passwdByte;
            }
        }
    }

    private void handleRidingView(String mac, String bikeNumber, long startTimer, double lat, double lon) {
        // Restores the ride panel once (guarded by isShowRidingView) from stored or server trip
        // data, then reconnects by scanning for the lock when no link exists.
        if (!isShowRidingView) {
            Log.d("MainActivity", "" + startTimer);
            isRiding = true;
            runTime = true;
            lastL = new LatLng(lat, lon);
            // The server MAC may carry an nklk_ prefix; it is removed so the address can be
            // compared with scanned devices.
            mDeviceAddress = mac.replaceAll("nklk_", "");
            rideBikeNumeber = bikeNumber;
            startTime = startTimer;
            statrtL = new LatLng(lat, lon);
            initRidingBikeView();
            setRidingBikeView();
            Log.d("MainActivity-scan", "重新打开app，如果在骑行中，扫描蓝牙设备");
            if (!connectState) {
                showLoading("蓝牙连接中");
                scanLeDevice(true);
            } else {
                showToast("蓝牙连接成功");
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    registerReceiver(mReceiver1, Configs.bluetoothIntentFilter());
                }
            });
        }
    }

    private void initView() {
        // Binds views and gives every menu, drawer and bottom button one click handler that
        // switches on the view id.
        main_sweeplock_img = (ImageView) findViewById(R.id.main_sweeplock_img);
        main_adopt_img = (ImageView) findViewById(R.id.main_adopt_img);
        main_title_siping = (TextView) findViewById(R.id.main_title_siping);
        main_title_siping.getPaint().setFakeBoldText(true);
        main_iner_RelativeLayout = (GRelativeLayout) findViewById(R.id.main_RelativeLayout);
        main_net_state_layout = (LinearLayout) findViewById(R.id.main_net_state_layout);
        main_customer_service_btn = (ImageView) findViewById(R.id.main_customer_service_btn);
        main_location_btn = (ImageView) findViewById(R.id.main_location_btn);
        main_bottom_location = (LinearLayout) findViewById(R.id.main_bottom_location);
        main_bottom_service = (LinearLayout) findViewById(R.id.main_bottom_service);
        main_bottom_message = (LinearLayout) findViewById(R.id.main_bottom_message);
        main_bottom_wallet = (LinearLayout) findViewById(R.id.main_bottom_wallet);
        main_bottom_shangjia = (LinearLayout) findViewById(R.id.main_bottom_shangjia);
        main_refresh_btn = (ImageView) findViewById(R.id.main_refresh_btn);
        main_appointment_layout = (LinearLayout) findViewById(R.id.main_appointment_layout);
        red_envelopes_view = (MainRedEnvelopesView) findViewById(R.id.red_envelopes_view);
        main_year_card_text = (TextView) red_envelopes_view.findViewById(R.id.main_year_card_text);
        main_drawer = (CustomDrawerLayout) findViewById(R.id.main_drawer);
        mapView = (MapView) findViewById(R.id.main_mapview);
        main_mapview_layout = (RelativeLayout) findViewById(R.id.main_mapview_layout);
        main_center_location = (ImageView) findViewById(R.id.main_center_location);
        main_menu_btn = (ImageView) findViewById(R.id.main_menu_btn);
        main_message_btn = (ImageView) findViewById(R.id.main_message_btn);
        main_shuaXin_btn = (TextView) findViewById(R.id.main_shuaXin_btn);
        main_sweeplock_btn = (GLinearLayout) findViewById(R.id.main_sweeplock_btn);
        main_adopt_btn = (GLinearLayout) findViewById(R.id.main_adopt_btn);
        main_left_menu_title = (RelativeLayout) findViewById(R.id.main_left_menu_title);
        main_left_icon = (RoundImageView) findViewById(R.id.main_left_icon);
        main_left_username = (TextView) findViewById(R.id.main_left_username);
        main_left_changePhone_btn = (Button) findViewById(R.id.main_left_changePhone_btn);//换手机按钮
        main_left_userid = (TextView) findViewById(R.id.main_left_userid);
        main_left_reputation_btn = (Button) findViewById(R.id.main_left_reputation_btn);

        //左上角头像
        main_left_menu_title.setOnClickListener(new MyClickListener());
        main_left_icon.setOnClickListener(new MyClickListener());
        main_left_reputation_btn.setOnClickListener(new MyClickListener());

        findViewById(R.id.main_left_mytrip_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_myinformation_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_mywallet_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_myClaim_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_mydiscount_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_mypurchase_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_invitefriends_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_useguide_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_setting_btn).setOnClickListener(new MyClickListener());

        findViewById(R.id.main_left_liaoyuanMessage_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_liaoyuanChoose_btn).setOnClickListener(new MyClickListener());
        findViewById(R.id.main_left_liaoyuanShop_btn).setOnClickListener(new MyClickListener());

        main_left_changePhone_btn.setOnClickListener(new MyClickListener());

        main_menu_btn.setOnClickListener(new MyClickListener());
        main_sweeplock_btn.setOnClickListener(new MyClickListener());
        main_adopt_btn.setOnClickListener(new MyClickListener());
        main_message_btn.setOnClickListener(new MyClickListener());
        main_shuaXin_btn.setOnClickListener(new MyClickListener());
        main_customer_service_btn.setOnClickListener(new MyClickListener());
        main_location_btn.setOnClickListener(new MyClickListener());
        main_bottom_location.setOnClickListener(new MyClickListener());
        main_bottom_service.setOnClickListener(new MyClickListener());
        main_bottom_message.setOnClickListener(new MyClickListener());
        main_bottom_wallet.setOnClickListener(new MyClickListener());
        main_bottom_shangjia.setOnClickListener(new MyClickListener());
        main_refresh_btn.setOnClickListener(new MyClickListener());
        main_wxOpenid_btn = (GLinearLayout) findViewById(R.id.main_wxOpenid_btn);
        main_wxOpenid_btn.setOnClickListener(new MyClickListener());
        // Card banner: the top opens the wallet or login, the bottom opens a strategy page, and
        // the card button opens a dialog that starts the card payment.
        red_envelopes_view.setOnViewClickListener(new MainRedEnvelopesView.IOnViewClickListener() {
            //顶部开卡
            @Override
            public void topClick() {
                if (!isLogin) {
                    Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN_CODE);
                } else {
                    goActivity(MyWalletActivity.class);
                }
            }

            //底部续卡
            @Override
            public void bottomClick() {
                goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, "/original-ROOT/liaoyuannew/redStrategy.html");
            }

            //开卡弹框
            @Override
            public void cardClick() {
                YearCardDialog.Builder builder = new YearCardDialog.Builder(context);
                builder.create(new YearCardDialog.IOnCardClickListener() {
                    @Override
                    public void onCardClick() {
                        yearCardPay();
                    }
                }).show();
            }
        });

    }

    public void yearCardPay() {

        // Asks the server for a prepay order for the card and hands it to h5WXPay; errors show a
        // toast.
        UserServiceImpl.getInstance().cardPayment("0", new ServerResponse<BaseDataObject<RechargeWXPrepayid>>() {
            @Override
            public void onNext(BaseDataObject<RechargeWXPrepayid> rechargeWXPrepayidBaseDataObject) {
                if (!isDestroy) {
                    hideLoading();
                    h5WXPay(rechargeWXPrepayidBaseDataObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });
    }

    private void h5WXPay(BaseDataObject<RechargeWXPrepayid> rechargeWXPrepayidBaseDataObject) {
        // Builds the pay JSON from the prepay info and runs the WeChat payment. Success refreshes
        // personal info so the card flags update, and each error code maps to its own toast.
        RechargeWXPrepayid prepayid = rechargeWXPrepayidBaseDataObject.getInfo();
        if (prepayid != null) {
            String wx_appid = "YOUR_WX_APP_ID";
            StringBuilder json = PayUtil.getPayJson(prepayid);
            String pay_param = json.toString();
            WXPay.init(getApplicationContext(), wx_appid);
            WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
                @Override
                public void onSuccess() {
                    Toast.makeText(getApplication(), getResources().getString(R.string.pay_success_txt), Toast.LENGTH_SHORT).show();
                    requestPersonalInfo();
                }

                @Override
                public void onError(int error_code) {

                    switch (error_code) {
                        case WXPay.NO_OR_LOW_WX:
                            Toast.makeText(getApplication(), getResources().getString(R.string.not_wechat_txt), Toast.LENGTH_SHORT).show();
                            break;
                        case WXPay.ERROR_PAY_PARAM:
                            Toast.makeText(getApplication(), getResources().getString(R.string.parameter_error_txt), Toast.LENGTH_SHORT).show();
                            break;
                        case WXPay.ERROR_PAY:
                            Toast.makeText(getApplication(), getResources().getString(R.string.pay_failure_txt), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    if (!isDestroy) {
                        Toast.makeText(getApplication(), getResources().getString(R.string.pay_cancle_txt), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 地图控件初始化
     */
    private void initMap() {
        // Gets the map once and turns on the location layer with this activity as its source,
        // which makes the map call activate.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });
        //设置定位资源
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
    }

    private void setUpMap() {
        // Continuous high-accuracy fixes every 6 s with mock locations refused, started at once.
        // The map opens at zoom 17 with zoom buttons, rotate and tilt turned off.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);//是否是单次定位
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);//是否允许模拟定位
        mLocationOption.setInterval(6000);//定位的间隔时间

        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        mlocationClient.setLocationListener(this);

        //地图 默认放大倍数
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.setOnCameraChangeListener(this);

        //高德logo自定义
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoBottomMargin(-50);
        uiSettings.setZoomControlsEnabled(false);//缩放按钮
        uiSettings.setRotateGesturesEnabled(false);//旋转
        uiSettings.setTiltGesturesEnabled(false);//倾斜

    }

    private void initLocation() {
        // Custom location icon with a transparent accuracy circle. The style object is changed in
        // place, so type 5, set last, is the type in effect.
        if (aMap != null) {
            // 自定义系统定位小蓝点
            MyLocationStyle locationStyle = new MyLocationStyle();
            locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location));// 设置小蓝点的图标
            locationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
            locationStyle.strokeWidth(3);// 设置圆形的边框粗细
            // 将自定义的 myLocationStyle 对象添加到地图上
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationStyle(locationStyle);
            aMap.setMyLocationStyle(locationStyle.myLocationType(1));
            aMap.setMyLocationStyle(locationStyle.myLocationType(5));
            aMap.setMyLocationRotateAngle(180);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮不显示
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        }
    }

    /**
     * Stops the refresh button's spin when the site request ends.
     */
    private void setRefresh() {
        Util.clearAnimation(main_refresh_btn);
    }

    public void UnLockSuccess() {
        // Sets runTime so the ride timer can loop, switches the dialog to success, reads the
        // animation length and stores use type 2 in the shared login data. Exceptions are
        // swallowed.
        runTime = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    unlockDialog.setGIF(R.drawable.unlock_success);
                    unlockDialog.setPrompt(getResources().getString(R.string.unlock_success_txt));
                    successGIFDuration = unlockDialog.getDuration();
                    Log.d("successGIFDuration:", "" + successGIFDuration);
                    GApplication.getPersonalInfo().setUsetype(2);
                    GApplication.getUserLoginInfo().setUsetype(2);
                } catch (Exception e) {
                }
            }
        });
    }

    private void setRidingBikeView() {
        // Starts a background thread that every second posts a UI update of elapsed time,
        // straight-line distance from statrtL and estimated fare, until runTime is false. The fare
        // is zero under 3 minutes in the first hour; otherwise the first time field plus one goes
        // to Util.getAboutMoney, so 01:10:05 gives 2.
        main_ride_bike_number.setText(rideBikeNumeber);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (runTime) {
                    try {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long curTime = Util.getCurrentDate();
                                int countTime = (int) ((curTime - startTime) / 1000);

                                String totalTime = Util.secToTime(countTime);
                                main_cuont_time_txt.setText(totalTime);
                                LatLng curL = new LatLng(lat, lon);
                                float distance = AMapUtils.calculateLineDistance(statrtL, curL);

                                main_distance_txt.setText((int) distance + getResources().getString(R.string.meter_txt));
                                int totalHour = Integer.parseInt(totalTime.split(":")[0]) + 1;
                                int min = Integer.parseInt(totalTime.split(":")[1]);
                                String money;
                                if (totalHour - 1 == 0 && min < 3) {
                                    money = "0.00" + getResources().getString(R.string.money_txt);
                                } else {
                                    money = Util.getAboutMoney(totalHour, isHaveCashCard) + getResources().getString(R.string.money_txt);
                                }
                                main_cost_txt.setText(money);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    private void initDialog() {
        // Creates the unlock dialog once with a plain background; later calls reuse it.
        try {
            if (unlockDialog == null) {
                unlockDialog = new UnlockDialog3(this);
                unlockDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
            mLocationOption.setOnceLocation(true);
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        mLocationOption = null;
        mainActivity = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        try {
            unregisterReceiver(mGattUpdateReceiver);
            getContentResolver().unregisterContentObserver(mGpsMonitor);
            unregisterReceiver(receiver);
            unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        isLogin = GApplication.getUserLoginInfo() != null;
        if (isLogin) {
            userId = GApplication.getUserLoginInfo().getUserid();
            token = GApplication.getUserLoginInfo().getToken();
            requestPersonalInfo();
            if (GApplication.getPersonalInfo() != null && !isShowTooCoupon) {
            }
        } else {
            removeRidingBikeView(stopBikeView);
            main_sweeplock_btn.setVisibility(View.VISIBLE);
            main_adopt_btn.setVisibility(View.VISIBLE);
            GApplication.INPUT_BIKENUMBER = "";
            connectState = false;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("MainActivity-scan", "退出登录，注销服务");
                        unbindService(mServiceConnection);
                        unregisterReceiver(mReceiver1);
                    } catch (Exception e) {
                    }
                }
            });
            disConnect();
            canShowToast = false;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false,
                mGpsMonitor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        canShowToast = false;
        Log.d("onPause", "stopLeScan()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (GApplication.UNLOCK_ORDER.equals("0") && GApplication.INPUT_BIKENUMBER.length() == 13) {
            boolean isOpenBlue = BluetoothUtil.isBluetoothEnabled();
            if (isOpenBlue) {
                goUnLock(GApplication.INPUT_BIKENUMBER);
            } else {
                openBlue(GApplication.INPUT_BIKENUMBER);
            }
        }
        if (UserManager.getInstance().getLocationMac(this) != null) {
            if (isRiding && !connectState) {
                scanLeDevice(true);
            }
        }
    }

    private void resetBlueInfo() {
        // Clears the seen-device list and makes a new scan callback. addDevice sets the callback
        // to null after a match, so each scan needs this first.
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        mLeDevices = new ArrayList<>();
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addDevice(device, scanRecord);
                    }
                });
            }
        };
    }

    //定位改变
    @Override
    public void onLocationChanged(Location location) {
        // Passes platform location updates to the map's location listener.
        mListener.onLocationChanged(location);// 显示系统箭头
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LatLng target = cameraPosition.target;
        cenLat = target.latitude;
        cenLon = target.longitude;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 地图移动结束后调用此接口


    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() != 0) {
            //定位失败,可通过ErrCode（错误码）信息来确定失败的原因,errInfo是错误信息
            Log.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    //弹出优惠券收集弹窗
    private void showCouponCollectionDialog() {
        // Full-screen popup offering coupons; the button claims them and opens the wallet.
        // isShowTooCoupon records that it was shown.
        isShowTooCoupon = true;
        View view = getLayoutInflater().inflate(R.layout.coupon_collection_view, null);
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ImageView coupon_collection_btn = (ImageView) view.findViewById(R.id.coupon_collection_btn);
        ImageView coupon_collection_close_btn = (ImageView) view.findViewById(R.id.coupon_collection_close_btn);

        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(main_iner_RelativeLayout, Gravity.CENTER, 0, 0);

        coupon_collection_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                receiveCoupons();
            }
        });
        coupon_collection_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //商城轮播弹窗
    private void showMallPopupDialog(final NewProduct newProduct) {
        // Full-screen product popup; tapping it opens the product detail screen with key, price
        // and a from-home flag.
        isShowMallPopup = true;
        View view = getLayoutInflater().inflate(R.layout.mall_popup_layout, null);
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        RoundedImageView mall_popup_btn = (RoundedImageView) view.findViewById(R.id.mall_popup_btn);
        ImageView mall_popup_close_btn = (ImageView) view.findViewById(R.id.mall_popup_close_btn);

        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        Util.loadImageBanner(newProduct.getImageURL(), context, mall_popup_btn, R.mipmap.fzwt, R.mipmap.fzwt);
        popupWindow.showAtLocation(main_iner_RelativeLayout, Gravity.CENTER, 0, 0);
        mall_popup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                isShowMallPopup = false;
                Intent intent = new Intent(activity, CommodityDetailActivity.class);
                intent.putExtra("ProductKey", newProduct.getProductKey());
                intent.putExtra("price", newProduct.getPrice());
                intent.putExtra("isFromHome", true);
                startActivity(intent);
            }
        });
        mall_popup_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                isShowMallPopup = false;
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Finds the marker's index and labels it by site type: blueDesc 1 and 2 are the two
        // red-envelope kinds, anything else a normal site. Returning false leaves the map's
        // default marker handling on.
        markIndex = markers.indexOf(marker);
        final BluePile pile = mSiteLocations.get(markIndex);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String title;
                if (pile.getBlueDesc().equals("1")) {
                    title = "起点红包站点";
                } else {
                    if (pile.getBlueDesc().equals("2")) {
                        title = "终点红包站点";
                    } else {
                        title = "普通站点";
                    }
                }
                final String fTitle = title;
                final String add = pile.getBlueAddress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        markers.get(markIndex).setTitle(fTitle);
                        markers.get(markIndex).setSnippet(add);
                        markers.get(markIndex).showInfoWindow();
                    }
                });
            }
        }).start();
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (markIndex >= 0 && markIndex < markers.size()) {
            markers.get(markIndex).hideInfoWindow();
        }
    }


    public void shareLogin() {
        //调用友盟授权
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Toast.makeText(context, "获取微信信息成功了", Toast.LENGTH_LONG).show();
                Set<Map.Entry<String, String>> set = data.entrySet();
                String openid = "";
                for (Map.Entry<String, String> me : set) {
                    String key = me.getKey();
                    String value = me.getValue();
                    if (key.equals("uid")) {
                        openid = value;
                    }
                    Log.e("dengluchenggong", key);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("微信Openid");
                builder.setMessage("微信Openid：" + openid);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                String finalOpenid = openid;
                builder.setNeutralButton("复制openid", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(finalOpenid);
                    }
                });
                builder.show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(context, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();

            }
        };
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    private void jumpWx() {
        // jumpType 0 opens marketingUrl in the web screen; 1 counts the visit for a logged-in user
        // and opens a mini program.
        if (jumpType != null && !jumpType.equals("")) {
            if (jumpType.equals("0")) {
                goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, marketingUrl);
            } else if (jumpType.equals("1")) {
                if (isLogin) {
                    UserServiceImpl.getInstance().countYouXuan(new ServerResponse<BaseData>() {
                        @Override
                        public void onNext(BaseData baseData) {
                            if (baseData != null && baseData.getRetCode() == 1) {
                                Log.e("liaoyuanyouxuan", baseData.getRetDesc() + "辽源优选统计次数加一");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }
                jumpSmallApp("YOUR_YOUXUAN_MINI_PROGRAM_ID");
            }
        }

    }

    private void jumpSmallApp(String smallId) {
        // Opens a WeChat mini program by its ID through the app's WeChat API; miniprogramType 0
        // selects the release version.
        String appId = "YOUR_WX_APP_ID"; // 填移动应用(App)的 AppId，非小程序的AppID
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = smallId; // 小程序原始ID
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed;
        if (event.getPointerCount() >= 2) {
            Log.i("多个按钮同时按", "获得两点的坐标，此时禁止点击事件传递");
            consumed = true;// 多点触摸事件，消费
        } else {
            consumed = false;// 否则，不进行消费
        }
        return consumed;
    }

    private void intentDelayed(final Class c) {
        // Starts the screen after 2 s, leaving the toast shown just before it visible first.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, c);
                startActivity(intent);
            }
        }, 2000);
    }

    private void intentHTMLDelayed(final String url) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, url);
            }
        }, 2000);
    }

    private void walletClick() {
        goOtherActivity(baseframe.manager.ActivityManager.MY_WALLET_ACTIVITY);
    }

    private void messageClick() {
        goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, "/original-ROOT/liaoyuannew/myInform.html");
    }

    private void shangjiaClick() {
        // The merchant page needs a position, so it opens only when both coordinates are non-zero.
        if (lon != 0.0 && lat != 0.0) {
            goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, "/original-ROOT/allianceMerchant/merchantHome.html?lng=" + lon + "&lat=" + lat);

        } else {
            showToast("请前往应用设置界面授权定位权限");
        }
    }

    private void locationClick() {
        // Centres on the user, re-places the pin, and loads nearby sites only when not riding.
        moveToPosition(lat, lon);
        setCenterImg();
        if (!isRiding) {
            requestSiteLocation(lat, lon);
        }
    }

    private void serviceClick() {
        // Logged-in users get the service dialog with their saved name and phone; others are sent
        // to login.
        if (isLogin) {
            String name = UserManager.getInstance().getLocationUserName(context);
            String phone = UserManager.getInstance().getLocationPhone(context);
            ShowDialogShare.getInstance().ShowDialog(context, activity, name, phone, customerServicePhone, complaintPhone, weChatCustomerService);
        } else {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN_CODE);
        }

    }

    private void checkLockState() {
        // Without a link: if both the saved flag and isLock say closed, it settles at once;
        // otherwise it marks a pending settlement and rescans, and the next status reply decides.
        // With a link: an old lock settles only if isLock is true; a new lock is asked for its
        // open state.
        if (!connectState) {
            resetBlueInfo();
            localIsLock = SharedPreferencesUtil.getInstance(context).getBoolean(localLockStateKey);
            if (localIsLock && isLock) {
                isDirectSe = true;
                requestLock(rideBikeNumeber);
            } else {
                isSettlement = true;
                canShowToast = false;
                // Stopping first means the scan that follows starts fresh instead of hitting the
                // already-scanning branch.
                scanLeDevice(false);
                Log.d("checkLockState", "stopLeScan()");

                showLoading("正在连接蓝牙...");
                Log.d("MainActivity-scan", "点结算的时候，如果没有连接车辆蓝牙，扫描蓝牙设备");
                scanLeDevice(true);
            }
        } else {
            if (isOldLock) {
                if (!isLock) {
                    hideLoading();
                    showToast("请先关闭车锁,才能结算");
                } else {
                    isDirectSe = true;
                    requestLock(rideBikeNumeber);
                }
            } else {
                requestOPenSatate(lockToken);
            }
        }

    }

    private void checkSite() {
        // Restarts scanning in post mode; addDevice then looks for a parking post, and the timeout
        // reports that the user is not near one.
        canShowToast = false;
        scanLeDevice(false);
        Log.d("checkSite", "stopLeScan()");
        isCheckSite = true;
        Log.d("MainActivity-scan", "扫描蓝牙桩体");
        scanLeDevice(true);
    }

    private void openBlue(final String scanString) {
        // Tries to turn Bluetooth on and unlocks only if that call reports success.
        boolean isOpenBlue = BluetoothUtil.turnOnBluetooth();
        if (isOpenBlue) {
            goUnLock(scanString);
        } else {
            showToast("请打开蓝牙！");
        }
    }

    private void refresh() {
        // Spins the refresh button and queries sites around the map centre; setRefresh stops the
        // spin when the reply arrives.
        refreshBtnRotateAnim = AnimationUtils.loadAnimation(this, R.anim.refreshbtn_rotate);
        refreshBtnRotateAnim.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        refreshBtnRotateAnim.setInterpolator(lin);
        main_refresh_btn.startAnimation(refreshBtnRotateAnim);
        requestSiteLocation(cenLat, cenLon);
    }

    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan results are type@payload: 1@<number> starts an unlock with the number, and 3@<url>
        // opens a shop page with the current fix appended, for example 1@1234567890123 calls
        // goUnLock with 1234567890123.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SCAN_CODE) {
                String scanString = data.getExtras().getString("result");
                String[] s = scanString.split("@");
                if (s[0].equals("1")) {

                    goUnLock(s[1]);
                } else if (s[0].equals("3")) {
                    String shopUrl = s[1];

                    goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, shopUrl + "&lng=" + lon + "&lat=" + lat);
                }
            } else if (requestCode == REQUEST_SEARCH_CODE) {
                Bundle bundle = data.getExtras();
                double latitude = bundle.getDouble("latitude");
                double longitude = bundle.getDouble("longitude");
                moveToPosition(latitude, longitude);
            } else if (requestCode == REQUEST_LOGIN_CODE) {
                Bundle bundle = data.getExtras();
                // Login result: the phone number is taken for the trip lookup, then a server trip
                // or a locally saved trip is restored.
                BikeInfo bikeInfo = bundle.getParcelable("bikeInfo");
                UserLoginInfo userLoginInfo = (UserLoginInfo) bundle.getSerializable("userLoginInfo");
                phoneNumber = userLoginInfo.getPhonenumber();
                int usetype = bundle.getInt("usetype");
                if (bikeInfo != null) {
                    notNormalState(bikeInfo, usetype);
                } else {
                    handelLocalHasTrip();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goUnLock(String scanString) {
        // Needs login, balance, authentication, and a deposit or a card. Otherwise the first
        // missing item decides the redirect; a card still allows unlocking when the balance flag
        // is false, for example with a negative balance.
        GApplication.UNLOCK_ORDER = "0";
        unLock = true;
        unlockCount = 0;
        if (isLogin && isHaveBalance && isAuthentication && (isHaveDeposit || isHaveCashCard)) {
            toLock(scanString);


        } else {
            if (!isHaveDeposit) {
                showToast("请先交纳押金");
                intentDelayed(PayDepositActivity.class);
            } else if (!isAuthentication) {
                showToast("请先实名");
                intentDelayed(AuthenticationNameActivity.class);
            } else if (!isHaveBalance) {
                showToast("余额不足，请充值");
                if (isHaveCashCard) {
                    toLock(scanString);
                } else {
                    intentHTMLDelayed("/original-ROOT/liaoyuannew/wallet.html");
                }
            }
        }
    }

    private void toLock(String scanString) {
        // Only a numeric 13-character code is accepted. It shows the unlocking dialog and starts
        // the MAC lookup, which leads to the scan.
        GApplication.UNLOCK_ORDER = "";
        if (Util.isNumeric(scanString) && scanString.length() == 13) {
            rideBikeNumeber = scanString;
            isUnlock = true;
            isStopUnlock = false;
            initDialog();
            unlockDialog.setPrompt(getResources().getString(R.string.unlocking_txt));
            unlockDialog.setGIF(R.drawable.unlocking);
            unlockDialog.show();
            Log.d("MainActivity-scan", "扫码成功，获取Mac地址");
            getVehicleMAC(scanString);
        } else {
            showToast(getResources().getString(R.string.qrcode_non_txt));
        }
    }

    private void moveToPosition(double lat, double lon) {
        //地图 默认放大倍数
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
    }



    private void handelLocalHasTrip() {
        //如果有行程在本地存
        unlockSave = UserManager.getInstance().getUnlock(this, phoneNumber);
        if (unlockSave != null) {
            if (unlockSave.getBikenumber() == null
                    || unlockSave.getGuid() == null
                    || unlockSave.getStartTime() == 0
                    || unlockSave.getMac() == null) {
                Log.d("removeInfo", "处理本地有行程信息，但是信息为空，移除本地行程信息");
                UserManager.getInstance().removeInfo(this, phoneNumber);
                removeRidingBikeView(stopBikeView);
                unlockSave = null;
            }
        }
        unlockSave = UserManager.getInstance().getUnlock(this, phoneNumber);
        if (unlockSave != null) {
            //行程面板，并且自动请求接口
            unlockAfter();
            handleRidingView(unlockSave.getMac(), unlockSave.getBikenumber(), unlockSave.getStartTime(), Double.parseDouble(unlockSave.getLat()), Double.parseDouble(unlockSave.getLon()));
        }
    }

    private void initSiteMarker(final ArrayList<BluePile> siteLocations) {
        //地图设置点击事件
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        mSiteLocations = siteLocations;

        if (markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).getIcons().clear();
                markers.get(i).remove();
            }
        }
        if (markers != null) {
            markers.clear();
        }
        initMap();
        ArrayList<LatLng> lls = new ArrayList<>();
        for (int i = 0; i < siteLocations.size(); i++) {
            BluePile siteLocation = siteLocations.get(i);
            String blueDesc = siteLocation.getBlueDesc();
            if (siteLocation == null) {
                break;
            }
            double lat = siteLocation.getLat() == null ? 0 : siteLocation.getLat();
            double lon = siteLocation.getLon() == null ? 0 : siteLocation.getLon();
            LatLng ll = new LatLng(lat, lon);
            lls.add(ll);
            int stieIcon = R.mipmap.zixingche;
            if (blueDesc.equals("0")) {
                stieIcon = R.mipmap.zixingche;
            } else if (blueDesc.equals("1")) {
                stieIcon = R.mipmap.sy_hbc;
            } else if (blueDesc.equals("2")) {
                stieIcon = R.mipmap.sy_hbc_h;
            }
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), stieIcon);
            M1 = aMap.addMarker(new MarkerOptions().position(lls.get(i))
                    .icon(BitmapDescriptorFactory.fromBitmap(originalBitmap))
                    .perspective(true)
                    .draggable(true));
            markers.add(M1);
        }

    }

    /**
     * Builds a new ride panel, hides the unlock and marketing buttons, and wires its buttons to
     * the shared click handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRidingBikeView() {
        stopBikeView = LayoutInflater.from(this).inflate(R.layout.temporary_parking_view_new, null);
        sign_out_app = (Button) stopBikeView.findViewById(R.id.sign_out_app);
        main_cuont_time_txt = (TextView) stopBikeView.findViewById(R.id.main_cuont_time_txt);
        can_not_settlement = (TextView) stopBikeView.findViewById(R.id.can_not_settlement);
        main_distance_txt = (TextView) stopBikeView.findViewById(R.id.main_distance_txt);
        main_cost_txt = (TextView) stopBikeView.findViewById(R.id.main_cost_txt);
        main_ride_bike_number = (TextView) stopBikeView.findViewById(R.id.main_ride_bike_number);
        main_continue_button = (Button) stopBikeView.findViewById(R.id.main_continue_button);
        main_end_use_button = (Button) stopBikeView.findViewById(R.id.main_end_use_button);
        //临时停车面板
        main_sweeplock_btn.setVisibility(View.GONE);
        main_adopt_btn.setVisibility(View.GONE);

        sign_out_app.setOnClickListener(new MyClickListener());
        main_continue_button.setOnClickListener(new MyClickListener());
        main_end_use_button.setOnClickListener(new MyClickListener());
        can_not_settlement.setOnClickListener(new MyClickListener());

        showRidingBikeView(stopBikeView);
    }

    //显示骑行面板
    private void showRidingBikeView(View view) {
        // The banner is hidden after 500 ms on the UI thread; the panel replaces anything in the
        // appointment area.
        isShowRidingView = true;
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        red_envelopes_view.setVisibility(View.GONE);
                    }
                });
            }
        }, 500);
        main_appointment_layout.removeAllViews();
        main_appointment_layout.addView(view);
    }

    private void removeRidingBikeView(View view) {
        // Removes the panel, clears the shown flag so handleRidingView can build it again, and
        // brings back the banner.
        isShowRidingView = false;
        main_appointment_layout.removeView(view);
        red_envelopes_view.setVisibility(View.VISIBLE);
    }

    private void goOtherActivity(String action) {
        // Starts a screen by intent action; the web variant passes its URL as the pageUrl extra.
        Intent intent = new Intent(action);
        startActivity(intent);
    }

    private void goOtherActivity(String action, String key, String data) {
        Intent intent = new Intent(action);
        intent.putExtra(key, data);
        startActivity(intent);
    }

    private void goOtherWebActivity(String action, String data) {
        goOtherActivity(action, "pageUrl", data);
    }

    @Override
    public void onZoomChange(int i, boolean b, Camera camera) {
        Log.d(TAG, "onZoomChange: " + i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always moves the task to the background and consumes every key, so this screen is
        // never closed by Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRiding) {
                moveTaskToBack(false);
            } else {
                moveTaskToBack(false);
            }
        }
        return true;
    }

    private void hideUnlock() {
        // Closes the unlock dialog only if it exists and is showing.
        if (unlockDialog != null) {
            if (unlockDialog.isShowing()) {
                unlockDialog.cancel();
                unlockDialog.dismiss();
            }
        }
    }

    private void requestPersonalInfo() {
        // Refreshes the drawer header and account flags. A deposit counts unless cash is 0 or 3. A
        // balance counts when above 0, or exactly 0 with an active card (state 1); for example
        // balance 0 with card state 0 sets isHaveBalance false.
        UserServiceImpl.getInstance(context).getPersonalInfo(new ServerResponse<BaseDataObject<PersonalInfo>>() {
            @Override
            public void onNext(BaseDataObject<PersonalInfo> personalInfoBaseData) {
                if (!isDestroy) {
                    PersonalInfo personalInfo = personalInfoBaseData.getInfo();
                    GApplication.setPersonalInfo(personalInfo);
                    UserManager.getInstance().saveLocationUserIdOrToken(context);
                    //显示头像
                    String headUrl = personalInfo.getHeadportrait();
                    if (headUrl != null) {
                        Glide.with(MainActivity.this)
                                .load(headUrl)
                                .into(main_left_icon);
                    }
                    //显示名字
                    String nikeName = personalInfo.getNickname();
                    main_left_username.setText(nikeName == null || "".equals(nikeName) ? "昵称" : nikeName);
                    //显示手机号
                    phoneNumber = personalInfo.getPhonenumber();
                    main_left_userid.setText(phoneNumber);
                    //信用分
                    main_left_reputation_btn.setText(getResources().getString(R.string.creditscore_txt) + personalInfo.getCredit());
                    if (isLogin) {
                        isHaveDeposit = personalInfo.getCash() != 0 && personalInfo.getCash() != 3;
                        isHaveCashCard = personalInfo.getCashCardState().equals("1");
                        if (isHaveCashCard) {
                            main_year_card_text.setText("立即续费");
                        } else {
                            main_year_card_text.setText("立即办理");
                        }
                        blance = String.valueOf(personalInfo.getBalance());
                        if (personalInfo.getBalance() > 0) {
                            isHaveBalance = true;
                        } else {
                            if (personalInfo.getBalance() == 0) {
                                if (personalInfo.getCashCardState().equals("1")) {
                                    isHaveBalance = true;
                                } else {
                                    isHaveBalance = false;
                                }
                            } else {
                                isHaveBalance = false;
                            }
                        }
                        isAuthentication = personalInfo.getAuthentication() == 1;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    showToastErr(e);
                }
            }
        });
    }

    private void requestSiteLocation(double lat, double lng) {

        UserServiceImpl.getInstance().getBthSite(lat, lng, new ServerResponse<BaseDataObject<ArrayList<BluePile>>>() {

            @Override
            public void onNext(BaseDataObject<ArrayList<BluePile>> arrayListBaseDataObject) {
                if (!isDestroy) {
                    setRefresh();
                    ArrayList<BluePile> bluePiles = arrayListBaseDataObject.getInfo();
                    initSiteMarker(bluePiles);
                }
            }

            @Override
            public void onError(Throwable e) {
                setRefresh();
            }
        });
    }


    /**
     * 开锁的步骤
     */
    private void getVehicleMAC(final String bikenumber) {
        //扫码成功开始倒计时
        startUnlockDown();
        // Starts the 20 s watchdog, then asks the server for the lock MAC and keys. An empty
        // password or key means an old lock; otherwise both are parsed as comma-separated decimal
        // bytes, as in notNormalState. A scan for the device follows.
        UserServiceImpl.getInstance().getVehicleMAC(bikenumber, userId, token, new ServerResponse<VehicleMAC>() {
            @Override
            public void onNext(VehicleMAC vehicleMAC) {
                if (!isDestroy) {
                    mDeviceAddress = vehicleMAC.getMAC();
                    if (mDeviceAddress == null) {
                        showToast("Mac地址为空");
                    } else {
                        mDeviceAddress = mDeviceAddress.replaceAll("nklk_", "");
                        Log.d(TAG, "MAC地址为: " + vehicleMAC.getMAC());
                        Log.d("MainActivity-scan", "获取到mac地址，扫描蓝牙设备");
                        String password = vehicleMAC.getPassword();
                        String secretKey = vehicleMAC.getSecretKey();
                        if (password == null || "".equals(password) || secretKey == null || "".equals(secretKey)) {
                            isOldLock = true;
                        } else {
                            isOldLock = false;
                            String[] passwords = password.split(",");
                            String[] secretKeys = secretKey.split(",");
                            byte[] aesKeyByte = new byte[secretKeys.length];
                            for (int i = 0; i < secretKeys.length; i++) {
                                aesKeyByte[i] = (byte) Integer.parseInt(secretKeys[i]);
                            }
                            AES.setAesKey(aesKeyByte);
                            byte[] passwdByte = new byte[passwords.length];
                            for (int i = 0; i < passwords.length; i++) {
                                passwdByte[i] = (byte) Integer.parseInt(passwords[i]);
                            }
                            mPwd = passwdByte;
                        }

                        scanLeDevice(true);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    if (unlockDialog != null) {
                        unlockDialog.cancel();
                        unlockDialog.dismiss();
                    }
                    if (unlockTimer != null) {
                        unlockTimer.cancel();
                        unlockTimer = null;
                    }
                    Util.toastErr(MainActivity.this, e);
                }
            }
        });
    }

    private void startUnlockDown() {
        // After 20 s, a scanned unlock that has not finished is abandoned: link closed, flags
        // reset and the user told to restart Bluetooth.
        unlockTimer = new Timer();
        unlockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("onFinish======", "倒计时结束");
                try {
                    if (isUnlock) {
                        disConnect();
                        newDataCount = 0;
                        isUnlock = false;
                        hideLoading();
                        showToast("请先重启蓝牙，再次尝试");
                        connectState = false;
                        unLock = false;
                    }
                    unbindService(mServiceConnection);
                } catch (Exception e) {

                }
            }
        }, 20000);// 20s后结束开锁倒计时

    }

    private void requestUnlock(final String bikenumber) {
        // Guarded by isWaitUnlock and unlockCount. The trip is saved locally before the server
        // call so it can be re-reported if the app stops. On success, a still-connected lock gets
        // the command for its type; on error the saved trip is dropped and the link closed.
        if (!isWaitUnlock) {
            if (unlockCount > 0) {
                return;
            }
            if (bluetoothLeService == null) {
                try {
                    hideUnlock();
                } catch (Exception e) {
                }
                showToast("请重启蓝牙重试");
            } else {
                writeCharacteristic = bluetoothLeService.getWriteGattCharacteristic();
                Log.d("lockelectricity", "===开锁==========" + lockelectricity);
                GApplication.getUserLoginInfo().getUsetype();
                startTime = Util.getCurrentDate();
                Log.d("MainActivity", "" + startTime);
                String guid = Util.getGuid();
                unlockSave = new UnlockSave2(token, userId, errorcode, status, rideBikeNumeber, String.valueOf(lon), String.valueOf(lat), lockelectricity, mDeviceAddress, startTime, guid);
                Log.d("removeInfo", "请求开锁");
                isWaitUnlock = true;
                UserManager.getInstance().saveUnlock(activity, unlockSave, phoneNumber);
                // 联合开锁上锁接口
                UserServiceImpl.getInstance().unlockorLock(bikenumber, unLockLength, lastuserPhoneNumber, 0, -1, 100, lockelectricity, userId, lon, lat, token, errorcode, status, new ServerResponse<UnlockOperationInfo>() {
                    @Override
                    public void onNext(UnlockOperationInfo unlockOperationInfo) {
                        isRequestUnlock = true;
                        if (!isDestroy) {
                            //拦截快速点击
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    isWaitUnlock = false;
                                }
                            }, 2000);
                            //发送开锁指令
                            if (connectState) {
                                if (writeCharacteristic != null) {
                                    isUnlock = true;
                                    isStopUnlock = false;
                                    mUnlockOperationInfo = unlockOperationInfo;
                                    if (isOldLock) {
                                        sendUnlockCommand();
                                    } else {
                                        sendUnlockCommandNew(lockToken);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isDestroy) {
                            if (isWaitUnlock) {
                                isWaitUnlock = false;
                                Log.d("removeInfo", "请求开锁失败，移除本地行程信息");
                                UserManager.getInstance().removeInfo(activity, phoneNumber);
                                try {
                                    if (unlockTimer != null) {
                                        unlockTimer.cancel();
                                        unlockTimer = null;
                                    }
                                    disConnect();
                                    hideUnlock();
                                    unbindService(mServiceConnection);
                                } catch (Exception e1) {
                                }
                                NetException.getException(e, context).getErrorCode();
                                showToastErr(e);
                            }
                        }
                    }
                });
            }

        }
    }

    private void sendUnlockCommand() {
        // Only a scanned unlock or a continue-riding request may send. The frame needs
        // connectionCount from a status frame; without it the user is asked to retry.
        if (!unLock && !isStopUnlock) {
            return;
        }
        if (bluetoothLeService == null) {
            try {
                if (isStopUnlock) {
                    isStopUnlock = false;
                    hideLoading();
                    showToast("开锁失败,请关闭蓝牙重新打开");
                } else {
                    if (unlockDialog != null) {
                        if (unlockDialog.isShowing()) {

                            unlockDialog.setPrompt("开锁失败,请关闭蓝牙重新打开");
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    unlockDialog.dismiss();
                                    unlockDialog.cancel();
                                }
                            }, 2500);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            if (writeCharacteristic == null) {
                writeCharacteristic = bluetoothLeService.getWriteGattCharacteristic();
            }
            byte sign = (byte) 0xC9;
            byte command = (byte) 0x02;
            if (connectionCount == null || "".equals(connectionCount)) {
                hideLoading();
                showToast("开锁失败，请再次尝试！");
                return;
            }
            int connectCount = Integer.parseInt(connectionCount);
            int saycode = Integer.parseInt("4012", 16);
            // The first four encrypted bytes come from the fixed code, the lock's counter and the
            // lock MAC, using mDeviceAddress or the saved MAC.
            byte[] encryptStr = EncryptUtil.MyCallEncrypt((short) saycode, connectCount, ReadUtil.getMacShorts16((ReadUtil.getBackMAC(mDeviceAddress != null ? mDeviceAddress : UserManager.getInstance().getLocationMac(MainActivity.this)))));
            unlockBytes[0] = sign;
            for (int i = 1; i < 5; i++) {
                unlockBytes[i] = encryptStr[i - 1];
            }
            unlockBytes[5] = command;
            Log.d("写入的手机号", UserManager.getInstance().getLocationPhone(this));
            // The saved phone number is parsed as decimal, written in hex, and converted to bytes
            // placed after the command byte.
            byte[] userPhone = ReadUtil.change(Long.toHexString(Long.parseLong(UserManager.getInstance().getLocationPhone(MainActivity.this))));
            for (int i = 6, j = 0; i < 6 + userPhone.length; i++, j++) {
                unlockBytes[i] = userPhone[j];
            }
            if (writeCharacteristic == null) {
                hideLoading();
                showToast("开锁失败,请关闭蓝牙重新打开");
            } else {
                writeCharacteristic.setValue(unlockBytes);
                Log.d("发送的Data", unlockBytes.toString());
                try {
                    bluetoothLeService.writeCharacteristic(writeCharacteristic);
                    //发送开锁指令
                    localIsLock = true;
                    SharedPreferencesUtil.getInstance(context).putBoolean(localLockStateKey, localIsLock);

                } catch (NullPointerException ne) {
                }
            }
        }
    }

    /**
     * 锁车指令
     *
     * @param bikeNumber
     */
    private void requestLock(String bikeNumber) {
        // Guarded by isWaitLock. Sends the settlement with lock and parking-post values. Error
        // -789 during a direct settlement falls back to a parking-post scan; other errors show a
        // toast.
        if (!isWaitLock) {
            Log.d("lockelectricity", "===关锁==========" + lockelectricity);
            String platform = Util.getIMEI(context);
            showLoading("结算中");
            isWaitLock = true;
            Log.d("HttpClient", "lon: " + lon + "lat:" + lat);

            UserServiceImpl.getInstance().vehicleLock(bikeNumber, unLockLength, blueToothE, lockelectricity, userId, lon, lat, token, errorcode, status, blueToothNumber, platform, new ServerResponse<BaseDataObject<VehicleLock>>() {
                @Override
                public void onNext(BaseDataObject<VehicleLock> vehicleLockResult) {
                    if (!isDestroy) {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                isWaitLock = false;
                            }
                        }, 2000);

                        hideLoading();
                        lockSuccess(vehicleLockResult.getInfo());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!isDestroy) {
                        isWaitLock = false;
                        if (NetException.getException(e, context).getErrorCode() == -789) {
                            if (isDirectSe) {
                                checkSite();
                                isDirectSe = false;
                            } else {
                                hideLoading();
                                showToastErr(e);
                            }
                        } else {
                            hideLoading();
                            showToastErr(e);
                        }
                    }
                }
            });
        }
    }

    private void sendUnlockCommandNew(byte[] token) {
        // Builds one 16-byte block: command prefix, password, token, then zeros, and encrypts it.
        // For example, a 4-byte prefix, 6-byte password and 4-byte token fill 14 bytes and leave 2
        // zeros.
        try {
            byte[] unLockCmd = new byte[16];

            int unlockCmdLen = Configs.UNLOCK_CMD.length;
            for (int i = 0; i < unlockCmdLen; i++) {
                unLockCmd[i] = Configs.UNLOCK_CMD[i];
            }

            int pwdLen = mPwd.length;
            for (int i = 0; i < pwdLen; i++) {
                unLockCmd[unlockCmdLen + i] = mPwd[i];
            }

            int tokenLen = token.length;
            for (int i = 0; i < tokenLen; i++) {
                unLockCmd[unlockCmdLen + pwdLen + i] = token[i];
            }

            int dataLen = unlockCmdLen + pwdLen + tokenLen;
            for (int i = 0; i < unLockCmd.length - dataLen; i++) {
                unLockCmd[dataLen + i] = 0;
            }

            byte[] enUnLockCmd = AES.Encrypt(unLockCmd);
            writeCharacteristic.setValue(enUnLockCmd);
            if (bluetoothLeService == null) {
                hideLoading();
                showToast("请重新开启蓝牙！");
            } else {
                bluetoothLeService.writeCharacteristic(writeCharacteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestStateLvl(byte[] token) {
        // Same block layout without the password: state prefix, token, zero padding. Sent right
        // after a token arrives.
        try {
            byte[] stateCmd = new byte[16];

            int stateCmdLen = Configs.STATE_CMD.length;
            for (int i = 0; i < stateCmdLen; i++) {
                stateCmd[i] = Configs.STATE_CMD[i];
            }

            int tokenLen = token.length;
            for (int i = 0; i < tokenLen; i++) {
                stateCmd[stateCmdLen + i] = token[i];
            }

            int dataLen = stateCmdLen + tokenLen;
            for (int i = 0; i < stateCmd.length - dataLen; i++) {
                stateCmd[dataLen + i] = 0;
            }
            byte[] enStateCmd = AES.Encrypt(stateCmd);
            writeCharacteristic.setValue(enStateCmd);

            bluetoothLeService.writeCharacteristic(writeCharacteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestOPenSatate(byte[] token) {
        // Open-state query used by settlement: prefix, token, zero padding, encrypted; the reply
        // goes to handleState.
        try {
            byte[] stateCmd = new byte[16];

            int stateCmdLen = Configs.OPEN_STATE_CMD.length;
            for (int i = 0; i < stateCmdLen; i++) {
                stateCmd[i] = Configs.OPEN_STATE_CMD[i];
            }

            int tokenLen = token.length;
            for (int i = 0; i < tokenLen; i++) {
                stateCmd[stateCmdLen + i] = token[i];
            }

            int dataLen = stateCmdLen + tokenLen;
            for (int i = 0; i < stateCmd.length - dataLen; i++) {
                stateCmd[dataLen + i] = 0;
            }

            byte[] enStateCmd = AES.Encrypt(stateCmd);
            writeCharacteristic.setValue(enStateCmd);
            if (bluetoothLeService == null) {
                hideLoading();
                showToast("请重新开启蓝牙！");
            } else {
                bluetoothLeService.writeCharacteristic(writeCharacteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestToken() {
        // Sends the encrypted token request, the first step of every new-lock exchange;
        // handleToken takes the reply.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            byte[] enTokenCmd = AES.Encrypt(Configs.TOKEN_CMD);
            writeCharacteristic.setValue(enTokenCmd);
            for (byte deDataChar : enTokenCmd) {
                stringBuilder.append(String.format("%02X ", deDataChar));
            }
            bluetoothLeService.writeCharacteristic(writeCharacteristic);
            android.util.Log.e(TAG, "发送加密获取令牌指令......" + stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void lockSuccess(VehicleLock vehicleLock) {
        // Ends the ride locally: clears trip fields and the saved trip and MAC, resets use type to
        // 0, opens the ride-end screen with the result, then unbinds, disconnects and stops
        // scanning.
        blueToothE = 0;
        blueToothNumber = "";
        rideBikeNumeber = "";
        newDataCount = 0;
        isRiding = false;
        runTime = false;
        GApplication.getPersonalInfo().setUsetype(0);
        GApplication.getUserLoginInfo().setUsetype(0);
        Log.d("removeInfo", "锁车成功，移除本地行程信息");
        UserManager.getInstance().removeInfo(this, phoneNumber);
        UserManager.getInstance().removeMac(this);
        removeRidingBikeView(stopBikeView);
        main_sweeplock_btn.setVisibility(View.VISIBLE);
        main_adopt_btn.setVisibility(View.VISIBLE);
        GApplication.INPUT_BIKENUMBER = "";
        hideLoading();
        Intent intent = new Intent(baseframe.manager.ActivityManager.USEEND_ACTIVITY);
        intent.putExtra("money", vehicleLock);
        startActivity(intent);
        connectState = false;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("MainActivity-scan", "锁车成功，注销服务");
                    unbindService(mServiceConnection);
                    unregisterReceiver(mReceiver1);
                } catch (Exception e) {
                }
            }
        });
        disConnect();
        canShowToast = false;
        scanLeDevice(false);
    }


    private void requestCoupon() {
        // Checks for unclaimed coupons; the popup appears only on success while the mall popup
        // flag is set.
        UserServiceImpl.getInstance().GetUnCoupon(userId, token, "0", 100, new ServerResponse<BaseData>() {
            @Override
            public void onNext(BaseData baseData) {
                if (!isDestroy) {
                    if (baseData.getRetCode() == 1) {
                        if (isShowMallPopup) {
                            showCouponCollectionDialog();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestroy) {

                }
            }
        });
    }

    private void receiveCoupons() {
        // Claims the coupons, then opens the wallet.
        UserServiceImpl.getInstance().ReceiveCoupon(userId, token, new ServerResponse<BaseData>() {
            @Override
            public void onNext(BaseData baseData) {
                if (!isDestroy) {
                    goOtherActivity(baseframe.manager.ActivityManager.MY_WALLET_ACTIVITY);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    Util.toastErr(MainActivity.this, e);
                }
            }
        });
    }

    private void disConnect() {
        // Closes the GATT link and drops the service reference, so later sends see a null service.
        if (bluetoothLeService != null) {
            bluetoothLeService.disconnect();
            bluetoothLeService.close();
            bluetoothLeService = null;
        }
    }


    // 开始或停止蓝牙扫描
    @SuppressLint("MissingPermission")
    private void scanLeDevice(final boolean enable) {
        // A start request during a running scan only shows a wait message and cancels pending
        // settle, continue and post-scan flags. Otherwise Bluetooth is switched on if needed, then
        // the scan starts with a 20 s timeout or stops. The timeout is left in place when stopping
        // during a direct settlement.
        if (!isDestroy) {
            if (enable && mScanning) {
                hideLoading();
                Log.d("MainActivity-scan", "mScanning:" + String.valueOf(mScanning));
                showToast("正在连接蓝牙，请稍后");
                if (isSettlement) {
                    isSettlement = false;
                }
                if (isStopUnlock) {
                    isStopUnlock = false;
                }
                if (isCheckSite) {
                    isCheckSite = false;
                }
            } else {
                if (!BluetoothUtil.isBluetoothEnabled()) {
                    BluetoothUtil.turnOnBluetooth();
                }
                if (enable) {
                    resetBlueInfo();
                    if (mBluetoothAdapter == null) {
                        Toast.makeText(this, "不支持蓝牙", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        mScanning = true;
                        mBluetoothAdapter.startLeScan(mLeScanCallback);
                        mHandler.postDelayed(mScanRunnable, SCAN_PERIOD);
                    }
                } else {
                    mScanning = false;
                    if (!isDirectSe) {
                        mHandler.removeCallbacks(mScanRunnable);
                    }
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }
        }
    }

    /**
     * Scan timeout: the message depends on which flow was waiting, with the parking-post scan
     * first, then settlement, then continue-riding, then otherHint.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        @SuppressLint("MissingPermission")
        public void run() {
            mScanning = false;
            hideLoading();
            if (isCheckSite) {
                isCheckSite = false;
                blueToothE = 0;
                blueToothNumber = "";
                showToast("请在停车点附近结算");
            } else if (isSettlement) {
                Log.d("isSettlement", "结束用车扫描结束");
                isSettlement = false;
                showToast("请关闭蓝牙重新打开");
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 2000);
            } else if (isStopUnlock) {
                isStopUnlock = false;
                showToast("开锁失败,请关闭蓝牙重新打开");
            } else {
                if (!otherHint.equals("")) {
                    showToast(otherHint);
                }
            }
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    };
    /**
     * Devices already seen in the current scan; addDevice handles each address only once.
     */
    private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<>();
    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        // Scan results arrive on a Bluetooth thread and are moved to the UI thread before
        // addDevice reads shared state.
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    addDevice(device, scanRecord);
                }
            });
        }
    };

    public void toUnlockFailCount(String bikeNumber) {
        // Reports a failed unlock for the bike to the server; the result is only logged.
        UserServiceImpl.getInstance().unlockFailCount(bikeNumber, new ServerResponse<BaseData>() {

            @Override
            public void onNext(BaseData baseData) {
                if (baseData.getRetCode() == 1) {
                    Log.e("kaisuoshibaichuangdan", baseData.getRetDesc());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Each device is examined once per scan. Post mode accepts a name starting with 70020 whose
     * code passes checkEncrtpt, then settles. Otherwise an old lock is matched by the bike number
     * in its advertisement and a new lock by MAC; a match binds the service and stops the scan.
     */
    @SuppressLint("MissingPermission")
    private void addDevice(BluetoothDevice device, byte[] scanRecord) {
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device);
            String scanRecordStr = Util.bytesToHexString(scanRecord);
            Log.d("MainActivity-scan", device.getName() + "广播包" + scanRecordStr);
            try {
                if (isCheckSite) {
                    if (device.getName().startsWith("70020")) {
                        if (checkEncrtpt(scanRecord, device.getAddress())) {
                            isCheckSite = false;
                            blueToothE = ReadUtil.readByteOff(scanRecord, 9, 1)[0];
                            Log.d("MainActivity-scan", "blueToothE" + blueToothE);
                            // Characters 5–12 of the post's name are sent as its number.
                            blueToothNumber = device.getName().substring(5, 13);
                            canShowToast = false;
                            scanLeDevice(false);
                            Log.d("MainActivity-scan", "addDevice1------stopLeScan()");
                            mLeScanCallback = null;
                            requestLock(rideBikeNumeber);
                        }
                    } else {
                        Log.d("MainActivity-scan", "扫描桩体" + device.getName());
                    }
                } else {
                    if (isOldLock) {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(scanRecord));
                        int count = scanRecord.length;
                        int readCount = 0;
                        while (readCount < count) {
                            readCount += in.read(scanRecord, readCount, count - readCount);
                        }
                        // Walks the advertisement: the first length is at offset 0, the second at
                        // 1 plus that length, and the name data starts at their sum plus 4. With
                        // lengths 2 and 5 the name is read from offset 11.
                        int firstLenghOff = Util.readByteOff(scanRecord, 0, LENGH1)[0];
                        int secondlenghOff = Util.readByteOff(scanRecord, LENGH1 + firstLenghOff, LENGH1)[0];
                        byte[] deviceName = Util.readByteOff(scanRecord, firstLenghOff + secondlenghOff + 4, DEVICE_NAME_LENGH);
                        byte[] nameNnm = Util.readByteOff(deviceName, 0, DEVICE_NAME_LENGH);
                        // Compared as numbers, so leading zeros do not matter.
                        if (Long.parseLong(new String(nameNnm)) == Long.parseLong(rideBikeNumeber)) {
                            Log.d("MainActivity-scan", "获取的MAC地址isOldLock:" + device.getAddress());
                            mScanning = false;

                            Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
                            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

                            if (!isUnlock) {
                                canShowToast = true;

                            }
                            scanLeDevice(false);
                            Log.d("MainActivity-scan", "addDevice2-----stopLeScan()");
                            mLeScanCallback = null;
                        }
                    } else {
                        if (mDeviceAddress.equals(device.getAddress())) {
                            Log.d("MainActivity-scan", "获取的MAC地址mDeviceAddress:" + device.getAddress());
                            mScanning = false;

                            Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
                            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

                            if (!isUnlock) {
                                canShowToast = true;

                            }
                            scanLeDevice(false);
                            Log.d("MainActivity-scan", "addDevice2-----stopLeScan()");
                            mLeScanCallback = null;
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkEncrtpt(byte[] scanRecord, String Mac) {
        // Builds the expected code from the post's advertisement: custom id from bytes 6 then 5,
        // counter from byte 7, plus the MAC. It passes when the computed hex starts with byte 8's
        // hex; bytes 5 = 0x34 and 6 = 0x12 give id 1234 hex.
        String customId = Util.bytesToHexString(Util.readByteOff(scanRecord, 6, 1)) + Util.bytesToHexString(Util.readByteOff(scanRecord, 5, 1));
        String connectionCount = String.valueOf(Integer.parseInt(ReadUtil.bytesToHexString(ReadUtil.readByteOff(scanRecord, 7, 1)), 16));

        byte[] encryptByte = EncryptUtil.MyCallEncrypt((short) Integer.parseInt(customId, 16), Integer.parseInt(connectionCount), ReadUtil.getMacShorts16((ReadUtil.getBackMAC(Mac))));
        byte scanByte = scanRecord[8];
        String encryptStr = Util.bytesToHexString(encryptByte);
        String mEncryptStr = Util.bytesToHexString(Util.readByteOff(scanRecord, 8, 1));
        String battery = String.valueOf(Integer.parseInt(ReadUtil.bytesToHexString(ReadUtil.readByteOff(scanRecord, 9, 1)), 16));
        byte firstByte = encryptByte[0];
        Log.d("桩体的加密串", encryptStr);
        return encryptStr.startsWith(mEncryptStr);
    }

    private void upCid(int useid) {
        // Uploads this device's push client id for the user; the result is only logged.
        final String clientId = PushManager.getInstance().getClientid(context);
        UserServiceImpl.getInstance().sendCID(useid, clientId, new Observer<BaseData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseData baseData) {
                android.util.Log.e("SendCid", "上传clientid成功" + clientId);
            }

            @Override
            public void onError(Throwable e) {
                android.util.Log.e("SendCid", "上传clientid失败" + clientId);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private class MyClickListener implements View.OnClickListener {
        /**
         * One click handler shared by every button; the position field is not read by onClick.
         */
        private int position;

        public MyClickListener() {

        }

        // 构造
        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_refresh_btn:
                    // Refresh throttle: see isCanRefresh.
                    if (isCanRefresh) {
                        refresh();
                        isCanRefresh = false;
                        refreshHnadler.sendEmptyMessageDelayed(0, 10000);
                    } else {
                        Util.toToastAnimation(MainActivity.this, getResources().getString(R.string.refresh_fast_txt));
                    }
                    break;
                //扫码开锁
                case R.id.main_sweeplock_btn:
                    //开始之前先查询是否有以前的行程没结束
                    unlockSave = UserManager.getInstance().getUnlock(MainActivity.this, phoneNumber);
                    if (unlockSave != null) {
                        showToast("您当前有行程，如没有行程面板，请重启App！");
                    } else {
                        if (isRiding) {
                            showToast("您当前正在骑行！");
                        } else {
                            if (isLogin) {
                                boolean isOpenBlue = BluetoothUtil.isBluetoothEnabled();
                                if (isOpenBlue) {
                                    GApplication.UNLOCK_ORDER = "0";
                                    startActivityForResult(new Intent(MainActivity.this, SweepLockActivity.class), REQUEST_SCAN_CODE);
                                } else {
                                    boolean isBluOpen = BluetoothUtil.turnOnBluetooth();
                                    if (isBluOpen) {
                                        GApplication.UNLOCK_ORDER = "0";
                                        startActivityForResult(new Intent(MainActivity.this, SweepLockActivity.class), REQUEST_SCAN_CODE);
                                    } else {
                                        showToast("请打开蓝牙！");
                                    }
                                }
                            } else {
                                if (!isLogin) {
                                    Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                                    startActivityForResult(intent, REQUEST_LOGIN_CODE);
                                }
                            }
                        }
                    }
                    break;
                case R.id.main_adopt_btn:
                    jumpWx();
                    break;
                case R.id.main_menu_btn:
                    if (isLogin) {
                        main_drawer.openDrawer(Gravity.LEFT);
                        requestPersonalInfo();
                    } else {
                        Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                        startActivityForResult(intent, REQUEST_LOGIN_CODE);
                    }

                    break;
                case R.id.main_message_btn:
                    goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, "/original-ROOT/liaoyuannew/myInform.html");

                    break;
                case R.id.main_shuaXin_btn:
                    // Restarts this screen by launching a new copy and finishing the current one.
                    Intent intentThis = new Intent(context, MainActivity.class);
                    startActivity(intentThis);
                    activity.finish();
                    break;
                case R.id.main_customer_service_btn:
                    main_drawer.closeDrawer(Gravity.LEFT);
                    serviceClick();
                    break;
                case R.id.main_bottom_service:
                    serviceClick();
                    break;
                case R.id.main_bottom_message:
                    jumpSmallApp("YOUR_MESSAGE_MINI_PROGRAM_ID");
                    break;
                case R.id.main_bottom_location:
                    locationClick();
                    break;
                case R.id.main_bottom_wallet:
                    if (isLogin) {
                        goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, "/original-ROOT/liaoyuannew/wallet.html");
                    } else {
                        Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                        startActivityForResult(intent, REQUEST_LOGIN_CODE);
                    }
                    break;
                case R.id.main_bottom_shangjia:
                    if (isLogin) {
                        shangjiaClick();
                    } else {
                        Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                        startActivityForResult(intent, REQUEST_LOGIN_CODE);
                    }
                    break;
                case R.id.main_location_btn:
                    locationClick();
                    break;
                case R.id.main_left_menu_title:
                    goOtherActivity(baseframe.manager.ActivityManager.PERSONAL_INFORMATION_ACTIVITY);
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                case R.id.main_left_icon:
                    goOtherActivity(baseframe.manager.ActivityManager.PERSONAL_INFORMATION_ACTIVITY);
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                //换手机
                case R.id.main_left_changePhone_btn:
                    Intent intent = new Intent(MainActivity.this, PhoneNumberActivity.class);
                    activity.startActivity(intent);
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                case R.id.main_left_mywallet_btn:
                    goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, "/original-ROOT/liaoyuannew/wallet.html");
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                case R.id.main_left_myinformation_btn:
                    messageClick();
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                case R.id.main_left_myClaim_btn:
                    // Claims need a deposit and authentication; a missing one opens the screen
                    // that provides it.
                    if (isHaveDeposit) {
                        if (isAuthentication) {
                            goOtherActivity(baseframe.manager.ActivityManager.MY_CLAIM_ACTIVITY);
                        } else {
                            Intent intentc = new Intent(MainActivity.this, AuthenticationNameActivity.class);
                            startActivity(intentc);
                        }
                    } else {
                        Intent intentd = new Intent(MainActivity.this, PayDepositActivity.class);
                        startActivity(intentd);
                    }
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                // 行程
                case R.id.main_left_mytrip_btn:
                    goOtherActivity(baseframe.manager.ActivityManager.MY_TRIP_ACTIVITY);
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                // 我的优惠券
                case R.id.main_left_mydiscount_btn:
                    goOtherActivity(baseframe.manager.ActivityManager.MY_COUPON_ACTIVITY);
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                // 拼团购
                case R.id.main_left_mypurchase_btn:
                    goOtherActivity(baseframe.manager.ActivityManager.GROUP_PURCHASE_ACTIVITY);
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                // 辽源优选
                case R.id.main_left_liaoyuanChoose_btn:
                    jumpWx();
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                //消息中心
                case R.id.main_left_liaoyuanMessage_btn:
                    jumpSmallApp("YOUR_MESSAGE_MINI_PROGRAM_ID");
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                //商家专区
                case R.id.main_left_liaoyuanShop_btn:
                    shangjiaClick();
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                //建议帮助
                case R.id.main_left_useguide_btn:
                    Intent helpIntent = new Intent(activity, CommonImageActivity.class);
                    MainActivity.this.startActivity(helpIntent);
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                // 设置
                case R.id.main_left_setting_btn:
                    goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, "/original-ROOT/settings.html");
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                // 邀请有礼
                case R.id.main_left_invitefriends_btn:

                    goOtherActivity(baseframe.manager.ActivityManager.INVITE_FRIENDS_ACTIVITY);
                    main_drawer.closeDrawer(Gravity.LEFT);
                    break;
                case R.id.sign_out_app:
                    // Restarts this screen the same way as the refresh text.
                    Intent intentSignOut = new Intent(context, MainActivity.class);
                    startActivity(intentSignOut);
                    activity.finish();
                    break;
                case R.id.main_continue_button:
                    // Continue riding: reopens the lock without a server call. With a link it
                    // sends the command for the lock type; without one it rescans, and the status
                    // reply sends the command.
                    isStopUnlock = true;
                    showLoading("正在为您开锁，请稍后");
                    if (!BluetoothUtil.isBluetoothEnabled()) {
                        BluetoothUtil.turnOnBluetooth();
                    }
                    if (connectState) {
                        if (isOldLock) {
                            sendUnlockCommand();
                        } else {
                            sendUnlockCommandNew(lockToken);
                        }
                    } else {
                        scanLeDevice(false);
                        Log.d("MainActivity-scan", "点击继续用车的时候，如果没有连接蓝牙");
                        scanLeDevice(true);
                    }

                    break;
                case R.id.main_end_use_button:
                    // End ride: checkLockState decides between settling now and reading the lock
                    // first.
                    checkLockState();
                    break;
                case R.id.can_not_settlement:
                    goOtherWebActivity(baseframe.manager.ActivityManager.BASE_WEBVIEW_ACTIVITY, "/original-ROOT/unableCheckout.html");
                    break;
                case R.id.main_wxOpenid_btn:

                    shareLogin();
                    break;
                default:
                    break;
            }
        }

    }
}
