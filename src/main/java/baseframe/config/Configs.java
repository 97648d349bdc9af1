package baseframe.config;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

/**
 * 蓝牙锁的指令和广播过滤器.
 * 新锁的指令以 AES 加密, 每条 16 字节: 指令头 + 参数 + 令牌, 不足补 0. 锁的回应以请求的第二个字节加 1 开头
 * (令牌 06 02, 开锁 05 02 01, 电量 02 02 01, 锁状态 05 0F 01).
 */
public class Configs {
    // 获取令牌, 整条 16 字节; 回应 06 02 xx 后 4 字节为令牌
    public static final byte[] TOKEN_CMD = {0x06, 0x01, 0x01, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // 开锁, 后接 6 字节密码和 4 字节令牌
    public static final byte[] UNLOCK_CMD = {0x05, 0x01, 0x06};
    // 查询电量, 后接令牌
    public static final byte[] STATE_CMD = {0x02, 0x01, 0x01, 0x01};
    // 查询锁状态, 后接令牌
    public static final byte[] OPEN_STATE_CMD = {0x05, 0x0E, 0x01, 0x01};

    public static IntentFilter bluetoothIntentFilter() {
        return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    /**
     * BluetoothLeService 发出的连接和数据广播.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kaopu.bluetooth.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.kaopu.bluetooth.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.kaopu.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.kaopu.bluetooth.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }
}
