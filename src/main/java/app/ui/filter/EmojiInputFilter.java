/*
 * Input filter that rejects a whole insertion if any of its chars falls in the listed code ranges,
 * and otherwise accepts it unchanged.
 */
package app.ui.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiInputFilter implements InputFilter {
  @Override
  public CharSequence filter(
      CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // Chars are tested one at a time, so a character above U+FFFF arrives as two surrogates and is
    // caught by the 0xD800–0xDFFF range, which drops the entire insertion.
    for (int i = 0; i < source.length(); i++) {
      if (isEmojiCodePoint(source.charAt(i))) {
        return "";
      }
    }
    return source;
  }

  public final boolean isEmojiCodePoint(int cp) {
    return (cp >= 0x2600 && cp <= 0x27BF) ||
        cp == 0x303D ||
        cp == 0x2049 ||
        cp == 0x203C ||
        (cp >= 0x2000 && cp <= 0x200F) ||
        (cp >= 0x2028 && cp <= 0x202F) ||
        cp == 0x205F ||
        (cp >= 0x2065 && cp <= 0x206F) ||
        (cp >= 0x2100 && cp <= 0x214F) ||
        (cp >= 0x2300 && cp <= 0x23FF) ||
        (cp >= 0x2B00 && cp <= 0x2BFF) ||
        (cp >= 0x2900 && cp <= 0x297F) ||
        (cp >= 0x3200 && cp <= 0x32FF) ||
        (cp >= 0xD800 && cp <= 0xDFFF) ||
        (cp >= 0xE000 && cp <= 0xF8FF) ||
        (cp >= 0xFE00 && cp <= 0xFE0F) ||
        cp >= 0x10000;
  }
}
