/*
 * Wraps a JSONObject as an application/json request body; a null object gives an empty body
 * instead of throwing.
 */
package app.net.dispatch;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JsonBodies {

    public static RequestBody create(JSONObject json) {
        if (json == null) {
            return RequestBody.create(MediaType.parse("application/json"), "");
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }


}
