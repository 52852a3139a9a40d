/*
 * Rejects any text insertion that holds a slash or an ideographic comma when it is set as an
 * InputFilter on a text field.
 */
package app.notes.dialog;

import android.text.InputFilter;
import android.text.Spanned;

public class SlashInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            // 判断字符是否为斜线(/)或者顿号(、)
            if (isSlashChar(ch)) {
                // One such character drops the whole insertion, so pasting "a/b" adds nothing.
                return "";
            }
        }
        return source;
    }

    public final boolean isSlashChar(char c) {
        return c == '/' || c == '\u3001';
    }
}
