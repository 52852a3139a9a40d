/*
 * Shows, hides and detects the soft keyboard through InputMethodManager. Showing first gives the
 * target field focus, because the input method attaches to the focused view. Hiding needs a window
 * token, taken from the focused view or, when nothing is focused, from the window's decor view.
 * Visibility is inferred from window geometry by comparing the visible frame with the decor
 * height.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvafen.base.utils.log.DebugLog;

public class KeyboardUtil {

    public static final String TAG = "KeyboardUtil";


    /**
     * Showing forces the keyboard onto the given field. Hiding acts only when that field is
     * visible and some view in the activity has focus, and it uses the focused view's token rather
     * than the field's. Any exception, such as one from a null field, is logged and swallowed.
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

    /**
     * Makes the field focusable in both touch and non-touch modes before requesting focus, because
     * requestFocus does nothing on a non-focusable view. SHOW_IMPLICIT is a softer request than
     * the forced show used in toggleKeyboard.
     */
    public static void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Toggles rather than shows: if the keyboard is already up, this call can hide it.
     */
    public static void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Takes the focus from the field and hides the keyboard it had.
     */
    public static void clearEditFocus(EditText editText) {
        editText.clearFocus();
        hideSoftInput(editText);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Falls back to the decor view when nothing has focus, so there is always a window token to
     * pass to hideSoftInputFromWindow.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    /**
     * Visible when the window's visible frame is shorter than the window by more than a fifth.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // Uses integer arithmetic: with a 2000 px decor and a visible bottom at 1400, 600 exceeds
        // 400 and the keyboard counts as shown. A bottom at 1900 gives 100 and counts as hidden.
        return decor.getHeight() - visible.bottom > decor.getHeight() / 5;
    }
}
