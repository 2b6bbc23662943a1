/*
 * Callback interface BleServer clients implement: start, raw data, coded failure.
 */
package com.soltetix.w23android.server;

public interface IBleDataListener {

    void start();

    void success(byte[] data);

    void fail(int code,String msg);

}
