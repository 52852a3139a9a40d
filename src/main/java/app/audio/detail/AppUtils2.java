/*
 * Static helpers for copying text to the clipboard, looking up string resources through the
 * application instance, and testing for blank or "null" text.
 */
package app.audio.detail;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

import com.ralvafen.android.TJApplication;

public class AppUtils2 {
    @SuppressLint("NewApi")
    public static void copyToClipboard(String text, Context activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }



    public static  String getString2(int id){
        return TJApplication.getInstance().getString(id);
    }



    public static  String getFormattedString(int id,Object ...args){
        return  TJApplication.getInstance().getString(id,args);
    }


    public static boolean isEmptyOrNull(String str) {
        // The trimmed text is tested, so null, "", "   " and " NULL " all count as empty, while
        // "nil" does not.
        if (str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim())) {
            return true;
        }
        else {
            return false;
        }
    }
}
