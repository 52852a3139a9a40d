package app.net.dispatch;

import g.c0;
import g.w;

import org.json.JSONObject;

public class JsonBodies {

    public static c0 create(JSONObject json) {
        // A null json gives an empty application/json body, never a null body.
        if (json == null) {
            return c0.create(w.d("application/json"), "");
        }
        return c0.create(w.d("application/json"), json.toString());
    }


}
