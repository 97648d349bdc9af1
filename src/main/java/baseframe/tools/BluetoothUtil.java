/*
 * Static check and switch-on for the default Bluetooth adapter; a device with no adapter reads as
 * off and cannot be turned on.
 */
package baseframe.tools;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

@SuppressLint("MissingPermission")
public class BluetoothUtil {

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 打开蓝牙; 已打开或开始打开时为 true.
     */
    public static boolean turnOnBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // enable() is reached only when the adapter is off, and its true result means switching on
        // has begun, not finished.
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }
}
