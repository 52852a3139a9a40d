// Stand-in for the Google account picker: signs in the device's one stand-in account at once. Its id token is base64url JSON {"sub","email","aud"}, which the backend stand-in checks against the user id sent with it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class StandInSignInActivity extends Activity {

    static final String EXTRA_CLIENT_ID = "client_id";
    static final String EXTRA_ID = "account_id";
    static final String EXTRA_EMAIL = "account_email";
    static final String EXTRA_ID_TOKEN = "account_id_token";

    /** The device's account; a system property may name another. */
    public static String accountEmail() {
        return System.getProperty("standin.google.account", "google.user@example.com");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = accountEmail();
        String id = Long.toString(email.toLowerCase().hashCode() & 0xffffffffL);
        String token;
        try {
            token = new JSONObject()
                    .put("sub", id)
                    .put("email", email)
                    .put("aud", String.valueOf(getIntent().getStringExtra(EXTRA_CLIENT_ID)))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String idToken = Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_ID_TOKEN, idToken));
        finish();
    }
}
