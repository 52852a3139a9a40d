/*
 * Stores values in one private SharedPreferences file named "SpUtils", opened lazily on first use
 * and cached in a static field. Primitives and strings go in directly. Serializable objects are
 * written with Java serialisation and Base64-encoded into a string, and lists of LanguageType and
 * BleDevice are stored as Gson JSON. Every write uses its own editor and commit, so it is saved
 * synchronously before the method returns, and commit's success flag is ignored.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import app.model.BleDevice;

import com.ralvafen.android.entity.response.LanguageType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpUtils2 {

    public static SharedPreferences preferences;

    public static Editor editor;

    /**
     * Only the first caller's context is used to open the file; later contexts are ignored once
     * the static field is set.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("SpUtils", Context.MODE_PRIVATE); 
            editor = preferences.edit();
        }
        return preferences;
    } 
 
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    } 
 
    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    } 
 
    /**
     * A missing key reads as an empty string rather than null.
     */
    public static String getString(Context context, String key) {
        return getStringWithDefault(context, key, "");
    } 
 
    public static String getStringWithDefault(Context context, String key, String defValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key, defValue);
    } 
 
    public static String getString(Context context, String key, String defValue) {
        return getStringWithDefault(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Editor editor = getPrefs(context).edit(); 
        editor.putBoolean(key, value);
        editor.commit();
    } 
 
    public static void putInt(Context context, String key, int value) {
        Editor editor = getPrefs(context).edit(); 
        editor.putInt(key, value);
        editor.commit();
    } 
 
    public static void putString(Context context, String key, String value) {
        Editor editor = getPrefs(context).edit(); 
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * save serializable cross activity. <br> for example save a File object to prefs
     */
    public static void putSerializable(Context context, String key, Object obj) throws IOException {
        // A null object writes nothing, so any earlier value under the key remains.
        if (obj == null) {
            return;
        } 
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(baos);
        out.writeObject(obj);
        // Base64 makes the serialised bytes storable as text; DEFAULT inserts line breaks, which
        // the matching decode accepts.
        String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        out.close();
        putString(context, key, productBase64);
    }


    /**
     * obtain serializable cross activity. <br> for example obtain a File object from prefs
     */
    public static <T extends Serializable> T getSerializable(Context context, String key) {
        // The cast is unchecked because of erasure, so a stored object of a different type fails
        // at the caller's assignment rather than inside this catch. Read or deserialisation errors
        // are printed and give null.
        try {
            return (T) readSerializable(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * A missing or empty entry gives null. The object's class must still exist and match its
     * serialised form, or readObject throws.
     */
    public static Object readSerializable(Context context, String key) throws IOException, ClassNotFoundException {
        String productBase64 = getString(context, key);

        Object obj = null;
        if (!TextUtils.isEmpty(productBase64)) {

            byte[] bytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes); 
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();

            bais.close();
            ois.close();

        }
        return obj;
    }

    /**
     * save serializable to prefs not throw exception(Remember, you discarded it).
     */
    public static <T extends Serializable> void putSerializableQuietly(Context context, String key, T t) {
        // Failures, such as a field that cannot be serialised, are printed and nothing is stored.
        try {
            putSerializable(context, key, t);
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    public static void putLanguageList(Context context, String key, List<LanguageType> list) {
        Editor editor = getPrefs(context).edit();
        try {
            // Stored as plain JSON text, not Base64. A serialisation failure is swallowed and
            // nothing is committed.
            String productBase64 = new Gson().toJson(list, new TypeToken<List<LanguageType>>() {
            }.getType());
            editor.putString(key, productBase64);
            editor.commit();
        } catch (Exception e) {
            e.getMessage();
        } 
    }


    /**
     * A missing key gives a new empty list, and malformed JSON is swallowed, leaving that empty
     * list.
     */
    public static List<LanguageType> getLanguageList(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        String json = prefs.getString(key, null);
        List<LanguageType> list = new ArrayList<LanguageType>();
        if (json != null) {
            try {
                Type type = new TypeToken<List<LanguageType>>() {
                }.getType();
                list = new Gson().fromJson(json, type);
            } catch (Exception e) {
                e.getMessage();
            } 
        } 
        return list;
    }


    /**
     * Same contract as getLanguageList, for BleDevice entries.
     */
    public static List<BleDevice> getEntityList(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        String json = prefs.getString(key, null);
        List<BleDevice> list = new ArrayList<>();
        if (json != null) {
            try {
                Type type = new TypeToken<List<BleDevice>>() {
                }.getType();
                list = new Gson().fromJson(json, type);
            } catch (Exception e) {
                e.getMessage();
            } 
        } 
        return list;
    }


    /**
     * Mirrors putLanguageList for BleDevice entries; errors are swallowed without writing.
     */
    public static void putEntityList(Context context, String key, List<BleDevice> list) {
        Editor editor = getPrefs(context).edit();
        try {
            String productBase64 = new Gson().toJson(list, new TypeToken<List<BleDevice>>() {
            }.getType());
            editor.putString(key, productBase64);
            editor.commit();
        } catch (Exception e) {
            e.getMessage();
        } 
    }
}
