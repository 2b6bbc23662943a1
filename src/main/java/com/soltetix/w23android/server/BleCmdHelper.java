/*
 * Supplies the fixed command frames that BleServer writes to the device's write characteristic;
 * each call builds a new array, so changing one returned frame cannot affect later ones.
 */
package com.soltetix.w23android.server;

public class BleCmdHelper {
    public BleCmdHelper() {};
    public static byte[] identify() {
        return new byte[] { 81,32,06,00,00,00,00,00,00,(byte) 0xa3,26 };
    }
    public static byte[] startCmd() {
        return new byte[] { 81,58,04,00,00,00,(byte) 0xa3,50 };
    }


    public static byte[] normalStop() {
        return new byte[] { 81,(byte)0x47,01,00,(byte)0xa3,60 };
    }

    public static byte[] abnormalStop() {
        return new byte[] { 81,(byte)0x47,01,01,(byte)0xa3,61 };
    }

}
