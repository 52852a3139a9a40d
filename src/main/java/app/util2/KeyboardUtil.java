package app.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvafen.base.utils.log.DebugLog;

public class KeyboardUtil {

    public static final String TAG = "r";


    /**
     * The keyboard is focused first because showSoftInput acts on a focused view. Hiding happens
     * only while the EditText is visible and uses the window token of whichever view currently has
     * focus. Exceptions are logged, not thrown.
     */
    public static void toggleKeyboard(Activity activity, EditText keyboard, boolean showKeyboard) {
        try {
            if (showKeyboard) {
                keyboard.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(keyboard, InputMethodManager.SHOW_FORCED);
            } else {
                if (keyboard.getVisibility() == View.VISIBLE) {
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (activity.getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        0);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "", e);
        }
    }
}
