/*
 * Input filter that drops an insertion made only of whitespace and accepts any other text
 * unchanged.
 */
package app.ui.filter;

import android.text.InputFilter;
import android.text.Spanned;

import app.config.StringUtils;

public class BlankInputFilter implements InputFilter {

  @Override
  public CharSequence filter(
      CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    if (StringUtils.isBlank(source.toString().trim())) {
      return "";
    }
    return source;
  }
}
