package com.soltetix.w23android.server;

/**
 * Implemented by BleServer.MyBinder. connectDevice, startMeasurement and stopMeasurement keep
 * their listener for later callbacks from the handler thread.
 */
public interface IBleServer {
    void startMeasurement(IBleDataListener listener);

    void cancelMeasurement(IBleDataListener listener);

    void stopMeasurement(IBleDataListener listener);

    void connectDevice(IBleDataListener listener);

    void disconnect(IBleDataListener listener);

    boolean isConnected();
}
