/*
 * Stand-in for the W23 Bluetooth LE sensor, a device that can't be had here. It is not the
 * device's firmware: it plays the sensor's part on Robolectric's Bluetooth shadows, for the tests.
 * It advertises a name holding "World", answers connectGatt with the sensor's service, records
 * every command the app writes, streams infrared (0x60) and red-light (0x64) frames of six 3-byte
 * big-endian samples after the start command until a stop command, and can send a 0x70 error
 * frame or drop the link.
 */
package com.soltetix.w23android.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class W23Sensor {
	public static final String ADDRESS = "C0:FF:EE:00:23:01";
	private static final UUID SERVICE = UUID.fromString("00000000-1212-efde-1523-785feabcd123");
	private static final UUID NOTIFY = UUID.fromString("00000000-1212-efde-1524-785feabcd123");
	private static final UUID WRITE = UUID.fromString("00000000-1212-efde-1525-785feabcd123");
	private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final byte START = 58, STOP = 0x47;
	/** Frames of each kind sent per second while measuring. */
	private static final int FRAMES_PER_SECOND = 2;

	/** Every command the app wrote, in order. */
	public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
	/** Every sample value sent, in order, per channel. */
	public final List<Integer> infrared = new ArrayList<>(), redLight = new ArrayList<>();

	private final String name;
	private final BluetoothDevice device;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private final Runnable streamTask = this::stream;
	private boolean streaming;
	private int sample;

	public W23Sensor(String name) {
		this.name = name;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** Sends one advertisement to every scan the app has running. */
	public void advertise() {
		byte[] local = name.getBytes(StandardCharsets.UTF_8);
		byte[] adv = new byte[local.length + 2];
		adv[0] = (byte) (local.length + 1);
		adv[1] = 0x09;
		System.arraycopy(local, 0, adv, 2, local.length);
		ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, SystemClock.elapsedRealtimeNanos());
		for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		}
	}

	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(notify);
		service.addCharacteristic(write);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(notify);
		// The connection is reported once connectGatt has returned, as a radio would.
		handler.post(() -> {
			app = shadowOf(gatt).getGattCallback();
			shadowOf(gatt).setGattCallback(new Relay());
			shadowOf(gatt).notifyConnection(ADDRESS);
		});
	}

	/** Sees each write before the app's callback does. */
	private class Relay extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState != BluetoothProfile.STATE_CONNECTED) {
				stopStream();
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			command(ch.getValue().clone());
			app.onCharacteristicWrite(g, ch, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(g, descriptor, status);
		}
	}

	private void command(byte[] cmd) {
		received.add(cmd);
		if (cmd.length > 1 && cmd[1] == START) {
			synchronized (this) {
				streaming = true;
				handler.removeCallbacks(streamTask);
				handler.postDelayed(streamTask, 1000 / FRAMES_PER_SECOND);
			}
		} else if (cmd.length > 1 && cmd[1] == STOP) {
			stopStream();
		}
	}

	/** Ends the stream for good: no frame task stays posted. */
	private synchronized void stopStream() {
		streaming = false;
		handler.removeCallbacks(streamTask);
	}

	/** One frame of each kind, then the next one posted; a start or stop replaces the chain. */
	private void stream() {
		synchronized (this) {
			if (!streaming) {
				return;
			}
			handler.postDelayed(streamTask, 1000 / FRAMES_PER_SECOND);
		}
		send(frame(0x60, infrared));
		send(frame(0x64, redLight));
	}

	/** A pulse-like wave: 24-bit samples around 0x400000. */
	private byte[] frame(int kind, List<Integer> sent) {
		byte[] frame = new byte[20];
		frame[0] = 81;
		frame[1] = (byte) kind;
		for (int i = 0; i < 6; i++) {
			int value = 0x400000 + (int) (0x1000 * Math.sin(sample++ / 8.0)) + kind;
			sent.add(value);
			frame[2 + i * 3] = (byte) (value >> 16);
			frame[3 + i * 3] = (byte) (value >> 8);
			frame[4 + i * 3] = (byte) value;
		}
		return frame;
	}

	private void send(byte[] frame) {
		notify.setValue(frame);
		app.onCharacteristicChanged(gatt, notify);
	}

	/** Sends the 0x70 frame that reports a measuring error. */
	public void sendError() {
		stopStream();
		send(new byte[] { 81, 0x70, 1, 0 });
	}

	/** The link drops, as when the sensor goes out of range. */
	public void dropLink() {
		shadowOf(gatt).notifyDisconnection(ADDRESS);
	}

	/** True when the app wrote exactly this command. */
	public boolean got(byte[] cmd) {
		synchronized (received) {
			for (byte[] r : received) {
				if (Arrays.equals(r, cmd)) {
					return true;
				}
			}
		}
		return false;
	}
}
