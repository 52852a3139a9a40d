// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (data-binding runtime, not served here).
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        // An equal Spanned is set again, unlike the library.
        if (text != null && TextUtils.equals(text.toString(), old.toString()) && !(text instanceof android.text.Spanned)) {
            return;
        }
        view.setText(text);
    }
}
