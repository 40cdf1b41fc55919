/*
 * Stores settings and serialized objects in one private SharedPreferences file. init must run
 * before anything else, because every getter and setter goes through getPreferences, which reads
 * the saved context. The object methods turn a Serializable value into Base64 text stored under a
 * string key, and turn that text back into an object.
 */
package com.dorlebex.sdb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 存取
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "sdb_settings";

    private static Context mContext;

    public static void init(Context context) {
        // Keeps the application context, so the static field holds no activity; until this call
        // mContext is null and every other method throws.
        mContext = context.getApplicationContext();
    }

    private static SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as the empty string here, and as 0 in the int and long getters
        // below, so a stored empty or zero value cannot be told apart from an absent one.
        return getPreferences().getString(key, "");
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return getPreferences().getLong(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * 保存对象（需实现 Serializable），以 Base64 文本存储；对象为 null 时删除
     */
    public static void saveObjectToShare(String key, Object object) {
        if (object == null) {
            getPreferences().edit().remove(key).apply();
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Throws NotSerializableException, which is an IOException, when the object or any
            // field it holds is not Serializable; nothing is then stored, and any earlier value
            // under the key stays.
            oos.writeObject(object);
            oos.close();
            String value = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            getPreferences().edit().putString(key, value).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象，不存在或无法读取时返回 null
     */
    public static Object getObjectFromShare(String key) {
        String value = getPreferences().getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Text that is not valid Base64 throws IllegalArgumentException, and a stored class
            // that cannot be loaded throws ClassNotFoundException; the catch of Exception turns
            // both into null.
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
