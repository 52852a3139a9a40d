package app.util2;

import app.config.StringUtils;

import com.ralvafen.base.utils.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public JsonUtil() {
    }

    /**
     * Returns 0 when the object is null, the key is empty, absent or JSON null, or the value
     * cannot be read as a long.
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
}
