package com.soltetix.w23android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps strings and serialized objects in the app's SharedPreferences. Objects are stored as
 * Base64 text of their Java serialization.
 */
public class PrefUtils2SaveObj {
    private static final String TAG = "PrefUtils2SaveObj";
    private static final String PREF_NAME = "config";

    private static SharedPreferences getPref(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key, String defValue) {
        return getPref(ctx).getString(key, defValue);
    }

    public static void setString(Context ctx, String key, String value) {
        getPref(ctx).edit().putString(key, value).commit();
    }

    /**
     * Returns the default when nothing is stored or the stored text can't be read back.
     */
    public static Object getObject(Context ctx, String key, Object defValue) {
        String text = getPref(ctx).getString(key, null);
        if (text == null) {
            return defValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getObject " + key, e);
            return defValue;
        }
    }

    /**
     * A null object removes the key.
     */
    public static void setObject(Context ctx, String key, Object obj) {
        if (obj == null) {
            getPref(ctx).edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) obj);
            out.close();
            getPref(ctx).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            Log.e(TAG, "setObject " + key, e);
        }
    }
}
