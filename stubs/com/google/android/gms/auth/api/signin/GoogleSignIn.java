// Stand-in for Play services' GoogleSignIn: reads the account StandInSignInActivity returned.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(StandInSignInActivity.EXTRA_ID) == null) {
            // Play services fails with an ApiException carrying a status code; this stub uses a
            // plain Exception.
            return Tasks.forException(new Exception("Sign-in was cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(StandInSignInActivity.EXTRA_ID),
                data.getStringExtra(StandInSignInActivity.EXTRA_EMAIL),
                data.getStringExtra(StandInSignInActivity.EXTRA_ID_TOKEN)));
    }
}
