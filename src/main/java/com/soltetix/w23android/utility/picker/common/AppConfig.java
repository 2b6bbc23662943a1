/*
 * Constants holding a debug-enabled flag and a debug tag string.
 */
package com.soltetix.w23android.utility.picker.common;

public class AppConfig {

    /**
     * 是否是调试版本
     */
    public static final boolean DEBUG_ENABLE = true;
    /**
     * 调试字符
     */
    public static final String DEBUG_TAG = "debugdev";

}
