/*
 * Bound service that owns one GATT connection to a lock and turns its callbacks into app-wide
 * broadcasts. A client binds, reaches the service through LocalBinder, calls initialize, then
 * calls connect with an address. When the connection comes up the service starts discovery itself;
 * after discovery the client can fetch the write and read characteristics, enable notifications
 * and write commands. Read and notify replies arrive as the data broadcast with raw bytes.
 * Discovery and successful writes also go to the optional listener, and unbinding closes the
 * connection.
 */
package ui.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * 与车锁的蓝牙 GATT 连接（首页绑定使用）。连接、发现服务、收到数据时发出
 * com.kaopu.bluetooth.ACTION_* 广播，数据放在 EXTRA_DATA；服务发现和写成功也回调监听。
 */
public class BluetoothLeService extends Service {

    public static final String ACTION_GATT_CONNECTED = "com.kaopu.bluetooth.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.kaopu.bluetooth.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.kaopu.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.kaopu.bluetooth.ACTION_DATA_AVAILABLE";
    /**
     * Holds the raw byte array of a reply. Connection and discovery broadcasts carry no extra, so
     * receivers must allow it to be missing.
     */
    public static final String EXTRA_DATA = "com.kaopu.bluetooth.EXTRA_DATA";

    /**
     * 车锁的服务和特征：FEE7 服务，36F5 写命令，36F6 读取并通知应答。新锁、旧锁用同一组。
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    /** 打开通知要写的客户端特征配置描述符 */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Returned by onBind; clients in the same process cast it to LocalBinder to reach this
     * instance.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Null before the first connect and after close; every method that uses it checks for null
     * first.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Address of the last new connection. It is kept after close, so it only enables reuse while
     * mBluetoothGatt is still set.
     */
    private String mDeviceAddress;
    /** 旧锁明文、新锁 AES 加密，由首页按它解析应答；连接方式相同 */
    private boolean isOldLock;
    /**
     * Optional. When unset, discovery is still broadcast, but write success is reported nowhere.
     */
    private IOnWriteSuccessListener mOnWriteSuccessListener;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED, null);
                // Characteristics exist only after discovery finishes, so the read and write
                // characteristic getters return null until onServicesDiscovered runs.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The connection is only reported here, not closed, so a later connect to the same
                // address reuses it.
                broadcastUpdate(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends neither callback nor broadcast, so a waiting client gets no
            // signal. On success the listener hears first, then the broadcast goes out.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mOnWriteSuccessListener != null) {
                    mOnWriteSuccessListener.onServicesDiscovered();
                }
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, null);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only successful writes are reported; a failed status is dropped.
            if (status == BluetoothGatt.GATT_SUCCESS && mOnWriteSuccessListener != null) {
                mOnWriteSuccessListener.onWriteSuccess();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Read results use the same action as notifications, so a receiver cannot tell a read
            // reply from a pushed one.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Fires only for characteristics whose notifications were enabled through
            // setCharacteristicNotification.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
        }
    };

    private void broadcastUpdate(String action, byte[] data) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Because of this close, a client that binds again must call connect again, which opens a
        // fresh connection since mBluetoothGatt is null.
        close();
        return super.onUnbind(intent);
    }

    /**
     * 取得蓝牙适配器，设备不支持蓝牙时返回 false。
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null manager or a null adapter both leave mBluetoothAdapter null, so connect refuses
        // until initialize succeeds.
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * 连接指定 MAC 的车锁，结果由广播告知。连过同一把锁时重用原来的连接。
     *
     * @return 是否开始连接
     */
    public boolean connect(String address) {
        // initialize must have succeeded first; otherwise this returns false without trying.
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // Example: connect(A), disconnect(), connect(A) takes this branch and reconnects the same
        // object. After close(), or for a different address B, a new connection is opened.
        if (address.equals(mDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        // autoConnect false asks for a direct connection now. getRemoteDevice throws
        // IllegalArgumentException for a malformed address, and nothing here catches it.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        mDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Keeps the connection object so connect can reuse it; the disconnected state arrives
            // later through the callback.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            // Cleared so later calls do nothing and the next connect opens a new connection.
            mBluetoothGatt = null;
        }
    }

    public void setOldLock(boolean oldLock) {
        isOldLock = oldLock;
    }

    public void setIOnWriteSuccessListener(IOnWriteSuccessListener onWriteSuccessListener) {
        mOnWriteSuccessListener = onWriteSuccessListener;
    }

    public BluetoothGattCharacteristic getReadGattCharacteristic() {
        return getCharacteristic(READ_UUID);
    }

    public BluetoothGattCharacteristic getWriteGattCharacteristic() {
        return getCharacteristic(WRITE_UUID);
    }

    /**
     * 还没发现锁的服务时返回 null。
     */
    private BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null && characteristic != null) {
            // The value comes back later, and only on success, as an ACTION_DATA_AVAILABLE
            // broadcast.
            mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    /**
     * 打开或关闭特征的通知：本地登记，并把锁端的配置描述符写成通知开或关。
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null || characteristic == null) {
            return;
        }
        // Local registration alone only lets the callback deliver changes; the lock sends them
        // only after the descriptor below is written.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // Android runs one GATT operation at a time, so the platform can refuse a write issued
            // before this descriptor write completes.
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 写出特征里已经 setValue 的命令，写成功时回调 onWriteSuccess。
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // True only means the write was queued, and completion shows up in onWriteSuccess. It
        // returns false with no connection or when the platform refuses the write.
        return mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public interface IOnWriteSuccessListener {
        void onWriteSuccess();

        void onServicesDiscovered();
    }
}
