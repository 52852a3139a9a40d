/*
 * Small JSON helpers: a tolerant long reader for org.json objects, plus Gson-based serialisation
 * and list parsing that create a fresh Gson on each call.
 */
package app.util2;

import app.config.StringUtils;

import java.util.List;

import com.ralvafen.base.utils.log.DebugLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public JsonUtil() {
    }

    /**
     * Returns 0 for a null object, an empty key, a missing key or a JSON null. A value that
     * org.json cannot read as a number is logged and also yields 0.
     */
    public static long getLong(JSONObject object, String key) {
        long l = 0L;
        try {
            if(object != null && !StringUtils.isEmpty(key) && object.has(key) && !object.isNull(key)) {
                l = object.getLong(key);
            }
        } catch (JSONException e) {
            DebugLog.e("JsonUtil", "", e);
        }

        return l;
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * getParameterized builds the runtime type List<itemClass>, so Gson fills the list with
     * itemClass objects rather than generic maps.
     */
    public static <T> List<T> parseList(String json, Class<T> itemClass) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, itemClass).getType());
    }
}
