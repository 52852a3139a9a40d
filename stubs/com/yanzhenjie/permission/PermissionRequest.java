// Stand-in for AndPermission's runtime-permission request (not served here): asks the system for the
// permissions not yet held and reports the granted or the denied ones.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a request whose setters only store their values; start delivers results at once when
 * nothing is missing or below Android M. Otherwise it asks through a headless fragment and waits
 * for the answer, like AndPermission, which waits on its own transparent activity.
 */
public class PermissionRequest {

    private static final String TAG = "AndPermissionRequest";
    private static final int REQUEST_CODE = 0x7a9;

    private final Activity activity;
    private String[] permissions = new String[0];
    private Action granted;
    private Action denied;

    PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(Action action) {
        granted = action;
        return this;
    }

    public PermissionRequest onDenied(Action action) {
        denied = action;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver();
        } else if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            fragment.missing = missing.toArray(new String[0]);
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        } else {
            // When the activity is not a FragmentActivity, this stub reports the state right after
            // asking, before the user answers, unlike AndPermission, which waits for the result.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            deliver();
        }
    }

    /** Splits the permissions by their current state and calls the matching actions. */
    private void deliver() {
        List<String> yes = new ArrayList<>();
        List<String> no = new ArrayList<>();
        for (String p : permissions) {
            (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED ? yes : no).add(p);
        }
        if (no.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(no);
        }
    }

    /** Headless fragment that owns the system dialog and hands its result back. */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            PermissionRequest r = request;
            request = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            r.deliver();
        }
    }
}
