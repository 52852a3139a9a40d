// Stand-in for AndPermission's com.yanzhenjie.permission.AndPermission (not served here): entry of a runtime-permission request.
package com.yanzhenjie.permission;

import android.app.Activity;

public class AndPermission {

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }
}
