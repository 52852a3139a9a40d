/*
 * Reads and writes language choices in local preferences through SpUtils2: the full language list,
 * a per-user choice keyed by the current user id, and a device-wide system choice.
 * getCurrentLanguage resolves the active language in that order: user choice first, then system
 * choice, then an English default built in place. Saving a user choice also stores its
 * transcription language under a separate SpHelper key.
 */
package language;

import android.content.Context;

import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.util2.SpUtils2;

import com.ralvafen.android.app.lan.LanguageSettingActivity;
import com.ralvafen.android.entity.response.LanguageType;

import java.util.List;
import java.util.Locale;

public class LanguageStore {
    public List<LanguageType> getLanguages(Context mActivity) {
        return SpUtils2.getLanguageList(mActivity, "languageList");
    }

    /**
     * Example: a user with no saved user entry but a saved system entry gets the system entry.
     * With neither, a new English object with transcript code "2" and real-time code "en" is
     * returned, and it is not saved.
     */
    public LanguageType getCurrentLanguage(Context mActivity) {
        LanguageType selectLan = null;
        //用户之前保存过
        selectLan = getUserLanguage(mActivity);
        if (selectLan == null) {
            //用户之前选择过系统
            selectLan = getSystemLanguage(mActivity);
            if (selectLan == null) {
                //默认英文
                selectLan = new LanguageType();
                selectLan.setLanguageDesc("English");
                selectLan.setTranscriptLanguage("2");
                selectLan.setRealTimeTranscriptLanguage("en");
            }
        }
        return selectLan;
    }

    public LanguageType getUserLanguage(Context mActivity) {
        // The key starts with the current user id, so each account reads its own stored choice.
        return (LanguageType) SpUtils2.getSerializable(mActivity, UserSessionManager.getInstance().getUserId() + "userLanguageType");
    }

    /**
     * The parameter is unused. The result is the default Locale's language code, such as "en".
     */
    public String getLocaleLanguage(LanguageSettingActivity mActivity) {
        // 获取当前系统的语言设置
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public LanguageType getSystemLanguage(Context mActivity) {
        return (LanguageType) SpUtils2.getSerializable(mActivity, "systemLanguageType");
    }

    public void saveLanguages(Context mActivity, List<LanguageType> languages) {
        SpUtils2.putLanguageList(mActivity, "languageList", languages);
    }

    public void saveUserLanguage(Context mActivity, LanguageType language) {
        // A null choice is ignored, leaving both the stored language and trans_language unchanged.
        if (language == null) {
            return;
        }

        // Uses the same user-id-based key as getUserLanguage, so the value is read back only for
        // the same user.
        SpUtils2.putSerializableQuietly(mActivity, UserSessionManager.getInstance().getUserId() + "userLanguageType", language);
        // The transcription language chosen, as the registration screens read it.
        SpHelper.put("trans_language", language.getTranscriptLanguage());
    }

    public void saveSystemLanguage(Context mActivity, LanguageType language) {
        // Null is ignored, so this method cannot clear a stored system choice.
        if (language == null) {
            return;
        }

        SpUtils2.putSerializableQuietly(mActivity, "systemLanguageType", language);
    }

}
