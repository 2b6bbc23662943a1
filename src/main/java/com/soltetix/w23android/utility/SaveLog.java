package com.soltetix.w23android.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes measurement text files to the W23 folder on external storage.
 */
public class SaveLog {
    private static final String TAG = "SaveLog";
    private static final String FOLDER = "W23";

    /**
     * Returns the file's absolute path, or null when it could not be written.
     */
    public static String WriteDataToSD(String fileName, String content) {
        File dir = new File(Environment.getExternalStorageDirectory(), FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "can't create " + dir);
            return null;
        }
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
            return null;
        }
    }
}
