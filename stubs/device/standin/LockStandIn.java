/*
 * Stand-in for the bike's Bluetooth lock (a device) and for the parking piles, played on Robolectric's
 * Bluetooth shadows in the tests. Locks and piles come from /standin/seed.json: a lock is a bike (MAC "nklk_" +
 * address; a new lock has password and secretKey and speaks AES-encrypted 16-byte frames, an old lock has
 * neither and speaks plain frames checked with EncryptUtil.MyCallEncrypt); a pile is a site, named "70020" +
 * blueNumber, that only advertises. advertise() reports the device to the app's running LE scan; the lock
 * answers the app's GATT connection on BluetoothLeService's service, keeps whether it is open, refuses a wrong
 * password, token or encrypted code, and is closed by the test with closeLock().
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import baseframe.config.Configs;
import baseframe.tools.EncryptUtil;
import baseframe.tools.ReadUtil;
import ui.service.BluetoothLeService;

public class LockStandIn {
    /** 广播里的厂商号, 也是旧锁开锁加密用的 index (MainActivity 的 saycode) */
    private static final int SAY_CODE = 0x4012;
    /** 旧锁帧的开头 */
    private static final byte SIGN = (byte) 0xC9;

    private final Random random = new Random();
    private final BluetoothDevice device;
    private final String name;
    private final int battery;
    /** 新锁的 AES 密钥和开锁密码; 旧锁和车桩为 null */
    private byte[] key;
    private byte[] password;
    private boolean open;
    private int connections;
    private final byte[] token = new byte[4];
    private byte[] lastPhone = new byte[5];
    private long openedAt;
    private int rideSeconds;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean notifying;

    private LockStandIn(String mac, String name, int battery) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        this.name = name;
        this.battery = battery;
    }

    /** 种子里车号为 bikenumber 的车锁, 关着, 可以连接 */
    public static LockStandIn lock(String bikenumber) {
        JsonObject bike = seed("bikes", "bikenumber", bikenumber);
        LockStandIn lock = new LockStandIn(bike.get("mac").getAsString().replace("nklk_", ""), bikenumber, 80);
        if (bike.has("secretKey")) {
            lock.key = bytes(bike.get("secretKey").getAsString());
            lock.password = bytes(bike.get("password").getAsString());
        }
        shadowOf(lock.device).setGattConnectionInterceptor(lock::connect);
        return lock;
    }

    /** 种子里蓝牙编号为 blueNumber 的停车桩, 只广播; MAC 为 70:02 加编号 */
    public static LockStandIn pile(String blueNumber) {
        JsonObject site = seed("sites", "blueNumber", blueNumber);
        return new LockStandIn("70:02:" + blueNumber.replaceAll("(..)(?!$)", "$1:"), "70020" + blueNumber,
                Integer.parseInt(site.get("bikeelectricity").getAsString()));
    }

    public boolean isOpen() {
        return open;
    }

    /** 向 App 正在进行的 LE 扫描 (startLeScan 的回调) 报告本设备; 没有扫描时什么也不发生 */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            if (callback != null) {
                callback.onLeScan(device, -60, scanRecord());
            }
        }
    }

    /** 扣上车锁: 连着并打开了通知的 App 收到关锁通知 (新锁 05 08 01 00, 旧锁 83) */
    public void closeLock() {
        if (open) {
            open = false;
            rideSeconds = (int) ((System.currentTimeMillis() - openedAt) / 1000);
            if (key == null) {
                send(ByteBuffer.allocate(15).put(SIGN).put((byte) 0x83).put((byte) battery).put((byte) 2)
                        .put((byte) 0).put((byte) 0).put(lastPhone).putInt(rideSeconds).array());
            } else {
                reply(0x05, 0x08, 0x01, 0x00);
            }
        }
    }

    /**
     * 广播包: 02 01 06 | 06 FF 厂商号(低字节在前) 连接次数 加密首字节 电量 | 长度 09 名字.
     * 名字在第三段 (旧锁的 13 位车号), 桩的加密首字节由 EncryptUtil 按厂商号、连接次数和倒序 MAC 算出.
     */
    private byte[] scanRecord() {
        int count = connections & 0xFF;
        byte first = EncryptUtil.MyCallEncrypt((short) SAY_CODE, count, macKey())[0];
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        return ByteBuffer.allocate(12 + nameBytes.length)
                .put(new byte[]{2, 1, 6, 6, (byte) 0xFF, (byte) SAY_CODE, (byte) (SAY_CODE >> 8)})
                .put((byte) count).put(first).put((byte) battery)
                .put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes).array();
    }

    private short[] macKey() {
        return ReadUtil.getMacShorts16(ReadUtil.getBackMAC(device.getAddress()));
    }

    /** App 调 connectGatt: 提供 FEE7 服务 (写 36F5, 读和通知 36F6), 稍后连上 */
    private void connect(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothLeService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(BluetoothLeService.READ_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(read);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(read);
        final BluetoothGattCallback appCallback = shadowOf(newGatt).getGattCallback();
        // 锁这一端: 看到连接、通知开关和写入, 其余照转给 App
        shadowOf(newGatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                notifying = false;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt = g;
                    app = appCallback;
                    notify = read;
                    connections++;
                    random.nextBytes(token);
                } else if (gatt == g) {
                    gatt = null;
                }
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                boolean on = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
                boolean first = on && !notifying;
                notifying = on;
                appCallback.onDescriptorWrite(g, descriptor, status);
                // 旧锁在通知打开时报告自己的状态
                if (first && key == null) {
                    send(ByteBuffer.allocate(18).put(SIGN).put((byte) 0x81).put((byte) 0).put((byte) battery)
                            .put((byte) (open ? 1 : 2)).put((byte) 0).put((byte) 0).put(lastPhone)
                            .putInt(rideSeconds).putShort((short) connections).array());
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] frame = characteristic.getValue();
                appCallback.onCharacteristicWrite(g, characteristic, status);
                if (key == null) {
                    oldLockWrite(frame);
                } else {
                    newLockWrite(frame);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
                appCallback.onCharacteristicRead(g, characteristic, value, status);
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(newGatt).notifyConnection(device.getAddress()));
    }

    /** 旧锁开锁帧: C9, MyCallEncrypt(4012, 连接次数, 倒序 MAC) 的前 4 字节, 02, 5 字节手机号; 回 82 */
    private void oldLockWrite(byte[] frame) {
        if (frame != null && frame.length == 11 && frame[0] == SIGN && frame[5] == 0x02) {
            byte[] code = EncryptUtil.MyCallEncrypt((short) SAY_CODE, connections, macKey());
            boolean ok = Arrays.equals(Arrays.copyOfRange(frame, 1, 5), Arrays.copyOf(code, 4));
            if (ok) {
                unlock();
                lastPhone = Arrays.copyOfRange(frame, 6, 11);
            }
            send(new byte[]{SIGN, (byte) 0x82, (byte) battery, (byte) (ok ? 1 : 0)});
        }
    }

    /** 新锁的指令 (Configs): 令牌、开锁 (密码和令牌都对才开)、电量、锁状态; 后两条要带对令牌 */
    private void newLockWrite(byte[] frame) {
        byte[] cmd;
        try {
            cmd = crypt(Cipher.DECRYPT_MODE, frame);
        } catch (Exception e) {
            return;
        }
        if (starts(cmd, Configs.TOKEN_CMD, 0)) {
            reply(0x06, 0x02, 0x04, token[0], token[1], token[2], token[3]);
        } else if (starts(cmd, Configs.UNLOCK_CMD, 0)) {
            boolean ok = starts(cmd, password, Configs.UNLOCK_CMD.length)
                    && starts(cmd, token, Configs.UNLOCK_CMD.length + password.length);
            if (ok) {
                unlock();
            }
            reply(0x05, 0x02, 0x01, ok ? 0x00 : 0x01);
        } else if (starts(cmd, Configs.STATE_CMD, 0) && starts(cmd, token, Configs.STATE_CMD.length)) {
            // 电量按十进制数字写成十六进制 (80% 为 0x80), 首页就这样读
            reply(0x02, 0x02, 0x01, battery / 10 * 16 + battery % 10);
        } else if (starts(cmd, Configs.OPEN_STATE_CMD, 0) && starts(cmd, token, Configs.OPEN_STATE_CMD.length)) {
            reply(0x05, 0x0F, 0x01, open ? 0x00 : 0x01);
        }
    }

    private void unlock() {
        if (!open) {
            open = true;
            openedAt = System.currentTimeMillis();
        }
    }

    /**
     * 新锁的应答, 16 字节加密. 余下的字节填随机的非 0 值: 首页用 ZeroBytePadding 解密,
     * 会去掉结尾的 0, 应答末尾的 00 状态也会一起丢掉.
     */
    private void reply(int... content) {
        byte[] plain = new byte[16];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = i < content.length ? (byte) content[i] : (byte) (1 + random.nextInt(255));
        }
        try {
            send(crypt(Cipher.ENCRYPT_MODE, plain));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] crypt(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** 在主线程上通过 36F6 通知 App (App 打开了通知才有); 之后 36F6 再读不到内容 */
    private void send(final byte[] frame) {
        final BluetoothGatt target = gatt;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null && target == gatt && notifying) {
                notify.setValue(frame);
                app.onCharacteristicChanged(target, notify, frame);
                notify.setValue((byte[]) null);
            }
        });
    }

    private static boolean starts(byte[] data, byte[] part, int offset) {
        return data.length >= offset + part.length
                && Arrays.equals(Arrays.copyOfRange(data, offset, offset + part.length), part);
    }

    private static byte[] bytes(String list) {
        String[] parts = list.split(",");
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = (byte) Integer.parseInt(parts[i]);
        }
        return result;
    }

    private static JsonObject seed(String list, String field, String value) {
        for (JsonElement e : new State().seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(value + " is not in the seed's " + list);
    }
}
