/*
 * A bound Android service that finds a BLE peripheral whose advertised name contains DEVICE,
 * connects over GATT, enables notifications on the read characteristic and writes BleCmdHelper
 * frames to the write characteristic. Clients act through MyBinder; scan results, GATT callbacks
 * and most commands are turned into messages for mHandler, which runs on one static HandlerThread
 * shared by every instance. Outcomes go to IBleDataListener objects kept in fields and replaced by
 * each binder call. A session must connect first (CONNECTED, then the identify write) before
 * startMeasurement passes the static isConnected check. Measurement frames reach the start
 * listener raw from onCharacteristicChanged.
 */
package com.soltetix.w23android.server;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * ble 后台相关服务
 */

public class BleServer extends Service {
    public static final String TAG = "BleServer";
    /**
     * Obtained once in initXBle and used by the API 21+ scan and its timeout; it is not fetched
     * again later.
     */
    private BluetoothLeScanner bluetoothLeScanner;

    /**
     * 设备的蓝牙管理器
     */
    private BluetoothManager bluetoothManager;
    /*ble相关域*/
    /**
     * 设备适配器
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The last scan match; both scan callbacks set it just before calling connectGatt on it.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * The current GATT client. ConnectDevice and the scan callbacks replace it, STATE_DISCONNECTED
     * closes and nulls it, and writeData and the notification helpers read it.
     */
    private BluetoothGatt bluetoothGatt;

    /**
     * Static, so all BleServer instances and MyBinder.isConnected share one flag. It is set only
     * on CONNECTED and cleared on disconnect, a new connect, unbind, connection error and identify
     * failure.
     */
    private static boolean isConnected = false;

    /**
     * service
     */
    private UUID serviceUUID = UUID.fromString("00000000-1212-efde-1523-785feabcd123");
    /**
     * Characteristic that receives command frames (…1525); looked up in onServicesDiscovered.
     */
    private UUID charatUUIDWriter = UUID.fromString("00000000-1212-efde-1525-785feabcd123");
    /**
     * Characteristic whose notifications carry device data (…1524).
     */
    private UUID charatUUIDRead = UUID.fromString("00000000-1212-efde-1524-785feabcd123");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the peripheral send notifications.
     */
    private UUID descriptorUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    /**
     * Set in onServicesDiscovered and not cleared on disconnect; until the first discovery
     * writeData returns false because it is null.
     */
    private BluetoothGattCharacteristic characteristicWrite;//写 特征
    private BluetoothGattCharacteristic characteristicRead;//读 特征
    /**
     * 连接的设备名称限制
     */
    private static final String DEVICE = "World";

    /**
     * 蓝牙连接成功
     */
    private static final int CONNECTED = 0xBB;
    /**
     * 蓝牙连接错误包含搜索错误
     */
    private static final int ERROR_CONNECTING = 0xAA;
    /**
     * 蓝牙断开
     */
    private static final int DISCONNECT = 0xCC;

    /**
     * 测量出错
     */
    private static final int ERROR_MEASUREING = 0xEE;

    /**异步操作的各种code*/
    private static final int CMD_IDENTIFY= 0xD1;

    /**
     * Message codes for mHandler; they share the msg.what space with the status codes above, so
     * every value must stay distinct.
     */
    private static final int CMD_START= 0xD2;
    private static final int CMD_CANCEL = 0xD3;
    private static final int CMD_STOP = 0xD4;



    /**
     *对外监听
     */
    private IBleDataListener connectListener;
    /**
     * Each listener is stored by its binder method and read later on the handler or GATT callback
     * thread, so the most recent caller wins.
     */
    private IBleDataListener startListener;
    private IBleDataListener stopListener;
    private IBleDataListener disconnectListener;
    private IBleDataListener cancelListener;

    /**
     * One binder per service instance; every onBind returns this same object.
     */
    private MyBinder binder = new MyBinder();

    /**
     * Static so the worker thread is created once per process and reused by later service
     * instances.
     */
    private static HandlerThread thread;


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind receives the same MyBinder, so all bound clients share the listener fields.
        Log.e(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
        // The result is ignored; if Bluetooth was off, checkBleStatus checks again on each
        // connect.
        initXBle();
    }

    /**
     * Returns true only when the adapter is already enabled; otherwise it asks the adapter to
     * enable and returns false without waiting.
     */
    private boolean initXBle() {

        boolean isInitOK = false;
        //初始化 蓝牙管理器
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        // 判断蓝牙是否开启
        if (!bluetoothAdapter.isEnabled()) {
            //开始打开蓝牙
            bluetoothAdapter.enable();

        } else {
            isInitOK = true;
        }
        return isInitOK;
    }

    /**
     * True only when an adapter exists and is enabled; when it is off it requests enabling and
     * returns false, so the caller reports code 0 and the client must retry later.
     */
    private boolean checkBleStatus() {
        boolean isOpened = false;
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                //开始打开蓝牙
                bluetoothAdapter.enable();
            } else {
                isOpened = true;
            }
        }
        return isOpened;
    }

    /**
     * Runs on the binder caller's thread. The listener hears start() before scanning begins, then
     * success or a fail code later from the handler or timeout.
     */
    private void ConnectDevice() {
        //检查有没有打开蓝牙
        if (!checkBleStatus()) {
            if (connectListener != null) {
                connectListener.fail(0, "Please open Bluetooth.");
            }
        } else {
            if (connectListener != null) {
                connectListener.start();
            }

            // Any previous connection is disconnected and closed before a new scan, so only one
            // GATT client is open at a time.
            BluetoothGatt oldGatt = bluetoothGatt;
            if (oldGatt != null) {
                isConnected = false;
                oldGatt.disconnect();
                oldGatt.close();
            }

            // Scanning is skipped only when no old GATT existed and the static flag is still set.
            if (!isConnected) {
                // API 21+ uses BluetoothLeScanner, older releases use startLeScan; each arm
                // schedules its own timeout so the matching callback can cancel exactly that
                // runnable.
                if (getAndroidOSVersion() >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Log.d(TAG, "start scanning ---5.0");
                    bluetoothLeScanner.startScan(leCallback);
                    // If no name matches within 8000 ms, taskSearch_1 reports code 1 and stops the
                    // scan.
                    mHandler.postDelayed(taskSearch_1, 8000);
                } else {
                    Log.d(TAG, "start scanning ---4.3");
                    bluetoothAdapter.startLeScan(mLeScanCallback);
                    mHandler.postDelayed(taskSearch_2, 8000);
                }
            }
        }
    }

    /**
     * Both scan timeouts are cancelled and a running scan is stopped first, so no late "No fount
     * device." or connection follows a disconnect.
     * The start listener hears code 3 only when a GATT object exists; exceptions are swallowed.
     */
    private void disconnectDevise() {
        isConnected = false;
        mHandler.removeCallbacks(taskSearch_1);
        mHandler.removeCallbacks(taskSearch_2);
        try {
            if (getAndroidOSVersion() >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(leCallback);
                }
            } else {
                // Pre-21 counterpart of stopScan above.
                bluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
                if (startListener != null) {
                    startListener.fail(3, "Disconnet device.");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The write itself happens on the handler thread; when not connected the failure is reported
     * immediately on the caller thread. startListener must already be set, as startMeasurement
     * does.
     */
    private void startMeasure() {
        if (isConnected) {
            mHandler.sendEmptyMessage(CMD_START);
        } else {
            startListener.fail(3, "Please connect device.");
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Cancels pending timeouts and scans and closes the GATT before the service is torn down.
        disconnectDevise();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind");
        // Only disconnects here; the close and null happen in onConnectionStateChange when
        // STATE_DISCONNECTED arrives.
        if (bluetoothGatt != null) {
            isConnected = false;
            bluetoothGatt.disconnect();
        }
        return super.onUnbind(intent);
    }

    /*  对外提供的接口binder       */
    public class MyBinder extends Binder implements IBleServer {
        @Override
        public void startMeasurement(IBleDataListener listener) {
            // Stored first so the not-connected failure and the later start() or data callbacks
            // reach this listener.
            startListener = listener;
            startMeasure();
        }

        @Override
        public void cancelMeasurement(IBleDataListener listener) {
            // Writes directly on the caller's thread, including writeData's 200 ms wait; the
            // result is only logged and the listener argument is not kept.
            if (writeData(BleCmdHelper.abnormalStop())) {
                Log.e(TAG, "cancelMeasurement ok");
            } else {
                Log.e(TAG, "cancelMeasurement fail");
            }
        }

        @Override
        public void stopMeasurement(IBleDataListener listener) {
            // The listener hears only fail(4) when the stop frame cannot be written; a successful
            // write produces no callback.
            stopListener = listener;
            mHandler.sendEmptyMessage(CMD_STOP);
        }

        @Override
        public void connectDevice(IBleDataListener listener) {
            // The listener receives start(), then success(null) after the identify write, or fail
            // with code 0, 1, 2, 3 or 4.
            connectListener = listener;
            ConnectDevice();
        }

        @Override
        public void disconnect(IBleDataListener listener) {
            disconnectListener = listener;
            // Teardown runs synchronously on the caller's thread.
            disconnectDevise();

        }

        @Override
        public boolean isConnected() {
            // True from the CONNECTED message on, which is before the identify write has been
            // attempted.
            return isConnected;
        }
    }

    /***********ble相关代码************/

    private volatile BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            try {
                // A device with no name makes getName() return null; the exception is caught and
                // the result skipped.
                if (device.getName().contains(DEVICE)) {
                    bluetoothDevice = device;
                    Log.e("ble", " 4.4我的蓝牙设备：" + device.getName() +
                            " mac:" + device.getAddress());
                    // The scan and its timeout are stopped before connecting, so the timeout
                    // cannot report code 1 after a match.
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                    mHandler.removeCallbacks(taskSearch_2);
                    // autoConnect false makes a direct connection attempt; all events go to
                    // mGattCallback.
                    bluetoothGatt = bluetoothDevice.connectGatt(BleServer.this.getApplication(), false, mGattCallback);
                }
            } catch (Exception e) {

            }
        }
    };
    // API 21
    private ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            try {
                // Same name filter and null-name handling as the pre-21 callback.
                if (device.getName().contains(DEVICE)) {
                    bluetoothDevice = device;
                    Log.e("ble", " 5.0我的蓝牙设备：" + device.getName() +
                            " mac:" + device.getAddress());
                    bluetoothLeScanner.stopScan(leCallback);
                    mHandler.removeCallbacks(taskSearch_1);
                    bluetoothGatt = bluetoothDevice.connectGatt(BleServer.this.getApplication(), false, mGattCallback);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Only logged; the pending 8 s timeout still fires and reports code 1 to the connect
            // listener.
            super.onScanFailed(errorCode);
            Log.e("", "搜索失败");
        }
    };


    /**
     * GATT events arrive on a Bluetooth binder thread, not the handler thread; state changes are
     * posted to mHandler, while notification data go straight to startListener.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // newState 是获取最新状态
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d("ble", "连接蓝牙 开始查找service");
                //连接成功
                bluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.d("ble", "断开蓝牙");
                // Listeners are notified through the handler first; afterwards the field is
                // nulled, so writeData returns false until the next connection.
                mHandler.sendEmptyMessage(DISCONNECT);
                //释放系统蓝牙缓存
                refreshDeviceCache(bluetoothGatt);
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.e("ble", "找到服务");
            // The status argument is not checked; a missing service is treated as a connection
            // error with code 2.
            BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
            if (service != null) {
                List<BluetoothGattCharacteristic> lis = service.getCharacteristics();
                for (int i = 0; i < lis.size(); i++) {
                    Log.e("bbb", "特征==" + lis.get(i).toString());
                }
                characteristicWrite = service.getCharacteristic(charatUUIDWriter);
                characteristicRead = service.getCharacteristic(charatUUIDRead);

                // Both characteristics are required; without either the connection is closed and
                // the client gets fail(2).
                if (characteristicRead == null || characteristicWrite == null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    Log.e("ble", "读特征为空");
                    mHandler.sendEmptyMessage(ERROR_CONNECTING);
                } else {
                    Log.e("ble", "发现读 写--特征");
                    // Local delivery is enabled first, then the descriptor write asks the
                    // peripheral to notify; CONNECTED is posted without waiting for that write to
                    // complete.
                    setCharacteristicNotification(characteristicRead, true);
                    if (characteristicRead.getDescriptor(descriptorUUID) != null) {
                        Log.e("ble", "读--特征带有描述--要使能");
                        setCharacteristicDescriptor(characteristicRead,true);
                    }
                    mHandler.sendEmptyMessage(CONNECTED);
                }

            } else {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
                mHandler.sendEmptyMessage(ERROR_CONNECTING);
                Log.e("ble", "服务 为空");
            }
        }

        /**
         * 接收
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Assumes at least two bytes; byte 1 selects the handling, and unrecognised values are
            // ignored.
            byte[] data = characteristic.getValue();
            if(data[1] == (byte) 0x60 || data[1] ==(byte) 0x64){
                if (startListener != null) {
                    // Raw frames go to the start listener on this callback thread, not through
                    // mHandler.
                    startListener.success(data);
                }
            }else if (data[1] ==(byte) 0x70){
                // Handled on the handler thread, which sends the abnormal stop and reports code 5.
                mHandler.sendEmptyMessage(ERROR_MEASUREING);
            }
        }

        /**
         * 写入
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Only logs the frame as hex; the status is not used, so write failures are not
            // reported here.
            byte[] data = characteristic.getValue();
            Log.v("ble","机器接收-------------------"+bytesToHex(data));
        }

    };


    /**
     * Bound to the shared worker looper, so messages run one at a time off the main thread, and
     * writeData's busy wait blocks this queue. Fail codes: 0 Bluetooth off, 1 no device within 8
     * s, 2 service or characteristics missing, 3 disconnected or not connected, 4 command write
     * rejected, 5 device-reported measuring error.
     */
    private Handler mHandler = new Handler(getBleServerLoop()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR_CONNECTING:
                    isConnected = false;
                    if (connectListener != null) {
                        connectListener.fail(2, "Conneting error");
                    }
                    break;
                case ERROR_MEASUREING:
                    if (startListener != null) {
                        writeData(BleCmdHelper.abnormalStop());
                        startListener.fail(5, "Measuring error.");
                        // Cleared after reporting, so later data and disconnect events no longer
                        // reach it; a new startMeasurement is needed.
                        startListener = null;
                    }
                    break;
                case CONNECTED:
                    // The identify message is queued behind this one, so the flag is already true
                    // when the identify write runs.
                    isConnected = true;
                    mHandler.sendEmptyMessage(CMD_IDENTIFY);
                    break;
                case CMD_IDENTIFY:
                    // connectListener is assumed set by connectDevice; on a rejected write the
                    // connection is torn down before fail(4) is reported.
                    if (writeData(BleCmdHelper.identify())) {
                        connectListener.success(null);
                    } else {
                        disconnectDevise();
                        connectListener.fail(4,"Measuring initialization failed");
                    }
                    break;
                case CMD_START:
                    if(writeData(BleCmdHelper.startCmd())){
                        // start() only means the frame was accepted for sending; data follow
                        // through onCharacteristicChanged.
                        startListener.start();
                    }else{
                        startListener.fail(4,"Measuring initialization failed");
                    }

                    break;
                case CMD_CANCEL:
                    if(!writeData(BleCmdHelper.abnormalStop())){
                        cancelListener.fail(4,"Measuring cancel failed");
                    }
                break;
                case CMD_STOP:
                    if(!writeData(BleCmdHelper.normalStop())){
                        stopListener.fail(4,"Measuring stop failed");
                    }
                    break;

                case DISCONNECT:
                    // Both listeners hear code 3 and stay registered.
                    isConnected = false;
                    if (connectListener != null) {
                        connectListener.fail(3, "Disconnet device.");
                    }
                    if (startListener != null) {
                        startListener.fail(3, "Disconnet device.");
                    }
                    break;

            }

        }
    };


    /**
     * Timeout for the API 21+ scan, run on the handler thread. It reports before stopping the
     * scan, and it is removed by a matching scan result or by disconnectDevise.
     */
    private Runnable taskSearch_1 = new Runnable() {
        @Override
        public void run() {
            if (connectListener != null) {
                connectListener.fail(1, "No fount device.");
            }
            try {
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(leCallback);
                }
                Log.d(TAG, "time out stop  5.0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Timeout for the pre-21 scan, with the same order and cancellation as taskSearch_1.
     */
    private Runnable taskSearch_2 = new Runnable() {
        @Override
        public void run() {
            if (connectListener != null) {
                connectListener.fail(1, "No fount device.");
            }
            try {
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "time out stop ");
        }
    };


    /**
     * Only enables delivery on this phone; the peripheral also needs the descriptor write. When
     * the adapter or GATT is null it logs and does nothing.
     */
    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.e("ble", "BluetoothAdapter not initialized");
            return;
        }
        // 打开通知
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

    }

    /**
     * The descriptor must exist (the caller checks), since getDescriptor's result is used without
     * a null check.
     */
    public void setCharacteristicDescriptor(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (characteristic != null) {
            // 设定Descriptor.
            if (enabled) {
                BluetoothGattDescriptor descriptor = characteristic
                        .getDescriptor(descriptorUUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt
                        .writeDescriptor(descriptor);
            } else {
                BluetoothGattDescriptor descriptor = characteristic
                        .getDescriptor(descriptorUUID);
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                bluetoothGatt
                        .writeDescriptor(descriptor);
            }
        }
    }

    /**
     * False when the frame or write characteristic is null, or bluetoothGatt is null; otherwise it
     * returns writeCharacteristic's result, which only says the write was started. Completion is
     * seen in onCharacteristicWrite.
     */
    private boolean writeData(byte[] wr) {
        boolean isSuss =false;
        if (wr != null && characteristicWrite != null) {
            characteristicWrite.setValue(wr);
            // 写入前忙等 200ms
            long temp = System.currentTimeMillis();
            temp = temp + 200;
            while (System.currentTimeMillis() - temp < 0) {
            }
            // The wait runs even when the GATT is null, and the call then returns false.
            if (bluetoothGatt != null) {
                isSuss = bluetoothGatt
                        .writeCharacteristic(characteristicWrite);
                Log.e("ble", "写特征设置结果 --" + isSuss);
            }
        }
        return isSuss;
    }


    /**
     * 清空手机蓝牙缓存  不同手机 刷新方法不同
     *
     * @param mBluetoothGatt
     * @return
     */
    private boolean refreshDeviceCache(BluetoothGatt mBluetoothGatt) {
        Log.v("ble", "清空系统蓝牙缓存 BluetoothLeService refreshDeviceCache");
        if (mBluetoothGatt != null) {
            try {
                // 当执行disconnect()时，要做清空设备缓存的工作。
                Method refresh = mBluetoothGatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    return (Boolean) refresh.invoke(mBluetoothGatt);
                }
            } catch (Exception e) {
                Log.e("ble", "在清空系统蓝牙缓存的过程中发生不可捕获的异常 An exception occured while refreshing device");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * @return 如果没有找到返回0
     */
    public static int getAndroidOSVersion() {
        int osVersion;
        try {
            // The value is compared with LOLLIPOP (21) to choose between the two scan APIs.
            osVersion = android.os.Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            osVersion = 0;
        }

        return osVersion;
    }

    private String bytesToHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < bytes.length; i++) {
                // The mask turns a negative byte into 0–255, so -1 becomes "ff" rather than
                // "ffffffff"; a single digit gets a leading 0, so {0x0A, 0xFF} gives "0aff". A
                // null or empty array gives null.
                String hex = Integer.toHexString(bytes[i] & 0xFF);//0xFF是做高8位清楚进行的
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Called while mHandler is initialised, so it runs during construction of each instance; the
     * first call creates and starts the thread, and getLooper waits until its looper is ready.
     */
    private static Looper getBleServerLoop() {
        Looper loop = null;
        if (thread == null) {
            thread = new HandlerThread("bleServerThread");
            thread.start();
            loop = thread.getLooper();
        } else {
            Log.v(TAG, "main thraed:" + Thread.currentThread().getName() + "  id:" + Thread.currentThread().getId());
            Log.v(TAG, "loadffff thread " + thread.getName() + "   id:" + thread.getId() + "    statue:" + thread.getState());
            // Later instances reuse the same looper, so every handler shares one message queue.
            loop = thread.getLooper();
        }
        return loop;
    }


}
