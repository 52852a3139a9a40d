/*
 * Input filter that rejects any insertion containing one of the nine characters
 * isForbiddenFileChar lists.
 */
package app.ui.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class FileNameInputFilter implements InputFilter {
  @Override
  public CharSequence filter(
      CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // One forbidden char rejects the whole insertion, so pasting "a/b" adds nothing rather than
    // "ab".
    for (int i = 0; i < source.length(); i++) {
      if (isForbiddenFileChar(source.charAt(i))) {
        return "";
      }
    }
    return source;
  }

  public final boolean isForbiddenFileChar(char ch) {
    return (ch == '/'
        || ch == ':'
        || ch == '\\'
        || ch == '*'
        || ch == '?'
        || ch == '"'
        || ch == '<'
        || ch == '>'
        || ch == '|');
  }
}
