package app.reader.page;

import com.ralvafen.android.entity.response.TransLanguageResp;

/**
 * The language list as the language screen reads it.
 */
public class LanguageInfo extends TransLanguageResp {
}
