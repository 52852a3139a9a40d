// Stand-in for AndPermission's com.yanzhenjie.permission.Action (not served here).
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
