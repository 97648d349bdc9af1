/*
 * One Robolectric test drives BluetoothLeService against a GATT peer built on ShadowBluetoothGatt.
 * The test registers a receiver for the four com.kaopu.bluetooth actions and binds to the service
 * through its LocalBinder. It then connects to MAC, has the shadow report the connection, turns
 * notification on, writes a command, delivers a notification and disconnects. Broadcasts and
 * IOnWriteSuccessListener calls are collected in two lists and checked only after one final idle
 * of the main looper, when queued broadcasts have been delivered.
 */
package ui.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The lock is played by Robolectric's Bluetooth shadows: a GATT peer offering the FEE7 service.
 * Connect, discovery, a command write and the lock's notification reach the four broadcasts
 * MainActivity listens for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothLeServiceTest {

    /**
     * Only needs to be a well-formed MAC address, which getRemoteDevice accepts.
     */
    private static final String MAC = "00:11:22:33:AA:BB";

    @Test
    public void connectWriteAndNotifyReachTheBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        // Kept in arrival order, so the assertions at the end also check the order of the
        // broadcasts.
        final List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kaopu.bluetooth.ACTION_GATT_CONNECTED");
        filter.addAction("com.kaopu.bluetooth.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.kaopu.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.kaopu.bluetooth.ACTION_DATA_AVAILABLE");
        // Registered on the application, so broadcasts sent from the service's context reach it;
        // delivery happens when the main looper is idled.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);

        // the lock's service: write 36F5, read/notify 36F6 with its configuration descriptor
        BluetoothGattService lockService = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The UUIDs are taken from BluetoothLeService, so after discovery the service finds
        // exactly these characteristic objects, as the assertSame checks show.
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothLeService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothLeService.READ_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // Without this configuration descriptor, turning notification on would have nothing to
        // write.
        notify.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        lockService.addCharacteristic(write);
        lockService.addCharacteristic(notify);

        // The service is created and onBind is called directly instead of through bindService; the
        // LocalBinder hands back the same instance.
        BluetoothLeService service = ((BluetoothLeService.LocalBinder) Robolectric
                .buildService(BluetoothLeService.class).create().get().onBind(new Intent())).getService();
        final List<String> calls = new ArrayList<>();
        service.setIOnWriteSuccessListener(new BluetoothLeService.IOnWriteSuccessListener() {
            @Override
            public void onWriteSuccess() {
                calls.add("write");
            }

            @Override
            public void onServicesDiscovered() {
                calls.add("discovered");
            }
        });
        // Both calls must succeed before a GATT object exists to take over.
        assertTrue(service.initialize());
        assertTrue(service.connect(MAC));

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // connect(MAC) made one GATT object for this device; index 0 is that one.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt lock = shadowOf(gatt);
        // The service and the notification permission must be in place before notifyConnection,
        // because discovery follows the connection.
        lock.addDiscoverableService(lockService);
        lock.allowCharacteristicNotification(notify);
        // Reporting the connection leads to service discovery. After it, the service holds this
        // test's read and write characteristics, and the listener has logged "discovered".
        lock.notifyConnection(MAC);
        assertSame(notify, service.getReadGattCharacteristic());
        assertSame(write, service.getWriteGattCharacteristic());

        // notification on: the descriptor is written with ENABLE_NOTIFICATION_VALUE
        service.setCharacteristicNotification(notify, true);
        // The descriptor write is the latest write on the GATT shadow, so its bytes must equal
        // ENABLE_NOTIFICATION_VALUE.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, lock.getLatestWrittenBytes());

        // The bytes are arbitrary; only their round trip to the peer is checked.
        byte[] command = {0x06, 0x01, 0x01, 0x01};
        write.setValue(command);
        assertTrue(service.writeCharacteristic(write));
        // The command is now the latest write, replacing the descriptor bytes, and the listener
        // logs "write".
        assertArrayEquals(command, lock.getLatestWrittenBytes());

        // the lock answers with a notification, as the system delivers it
        byte[] reply = {0x06, 0x02, 0x04, 0x11, 0x22, 0x33, 0x44};
        notify.setValue(reply);
        // The notification is delivered through the app's own GATT callback, with the value passed
        // as an argument.
        lock.getGattCallback().onCharacteristicChanged(gatt, notify, reply);
        // Disconnecting yields the fourth broadcast.
        service.disconnect();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly four broadcasts: one per step, with no repeats.
        assertEquals(4, received.size());
        assertEquals("com.kaopu.bluetooth.ACTION_GATT_CONNECTED", received.get(0).getAction());
        assertEquals("com.kaopu.bluetooth.ACTION_GATT_SERVICES_DISCOVERED", received.get(1).getAction());
        assertEquals("com.kaopu.bluetooth.ACTION_DATA_AVAILABLE", received.get(2).getAction());
        // The notification's bytes travel unchanged in the EXTRA_DATA extra.
        assertArrayEquals(reply, received.get(2).getByteArrayExtra("com.kaopu.bluetooth.EXTRA_DATA"));
        assertEquals("com.kaopu.bluetooth.ACTION_GATT_DISCONNECTED", received.get(3).getAction());
        // Discovery is reported before the write, matching the order of the steps.
        assertEquals("[discovered, write]", calls.toString());
    }
}
