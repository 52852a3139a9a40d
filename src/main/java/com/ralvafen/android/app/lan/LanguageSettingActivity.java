/*
 * Shows the list of transcription languages, both during onboarding (when the intent's "from"
 * extra is non-empty) and from settings. initViews loads the list from LanguageStore and marks
 * exactly one entry as preselected. The stored user language wins. If there is none, onboarding
 * tries the system locale and moves that entry to the top. Otherwise the first entry is used. Row
 * taps move the selection. Confirm sends the selected language to the server, and on success
 * stores it locally and either opens HomeActivity (onboarding) or just finishes. During onboarding
 * the back key is ignored, so confirming is the only way forward.
 */
package com.ralvafen.android.app.lan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralvafen.android.R;
import app.api.AppRepository;
import app.audio.detail.NetworkErrorHandler;
import app.audio.detail.ResultConsumer;
import com.ralvafen.android.app.base.BaseVMActivity;
import app.databinding.ActivitySetLanBinding;
import com.ralvafen.android.app.home.HomeActivity;
import app.util2.ResourceUtil;
import com.ralvafen.android.entity.response.LanguageType;
import language.LanguageAdapter;
import language.LanguageStore;
import com.ralvafen.base.dialog.LoadingManager;
import com.ralvafen.base.manager.ActivityManagers;
import common.log.Logger;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.ToastUtils;

import java.util.List;

public class LanguageSettingActivity extends BaseVMActivity {

    public LanguageAdapter languageAdapter;
    public List<LanguageType> languages;
    public static String fromLoginTag = "from_login";
    public LanguageStore languageHelper;
    /**
     * True when the intent carries a non-empty "from" extra; it decides the back button, which
     * views are visible, what happens after saving, and whether back works.
     */
    public boolean fromOnboarding;

    @Override
    public void initViews() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            fromOnboarding = true;
            ((ActivitySetLanBinding) binding).titleBar.setBackButtonVisible(false);
        }
        ((ActivitySetLanBinding) binding).titleBar.setLineVisible(false);
        if (fromOnboarding) {
            ((ActivitySetLanBinding) binding).nonOnboardingView.setVisibility(View.GONE);
            ((ActivitySetLanBinding) binding).onboardingFirstView.setVisibility(View.VISIBLE);
            ((ActivitySetLanBinding) binding).onboardingSecondView.setVisibility(View.VISIBLE);
        } else {
            ((ActivitySetLanBinding) binding).nonOnboardingView.setVisibility(View.VISIBLE);
            ((ActivitySetLanBinding) binding).onboardingFirstView.setVisibility(View.GONE);
            ((ActivitySetLanBinding) binding).onboardingSecondView.setVisibility(View.GONE);
        }
        languageHelper = new LanguageStore();
        languages = languageHelper.getLanguages(this);
        LanguageType userLanguage = languageHelper.getUserLanguage(this);
        // When a stored language exists, every entry with the same transcript language is marked.
        // If nothing matches, the first entry is marked, so confirm always has something to send.
        if (userLanguage != null) {
            boolean matched = false;
            for (int i = 0; i < languages.size(); i++) {
                if (languages.get(i).getTranscriptLanguage().equals(userLanguage.getTranscriptLanguage())) {
                    languages.get(i).setSelectBtn(true);
                    matched = true;
                }
            }
            if (!matched && !languages.isEmpty()) {
                languages.get(0).setSelectBtn(true);
            }
        } else {
            boolean set = false;
            if (fromOnboarding) {
                // 首次进入时默认选中系统语言并置顶
                String systemLanguage = languageHelper.getLocaleLanguage(this);
                Logger.log("systemLanguage", systemLanguage);
                for (int i = 0; i < languages.size(); i++) {
                    if (languages.get(i).getRealTimeTranscriptLanguage().equals(systemLanguage)) {
                        languages.get(i).setSelectBtn(true);
                        // The matched entry is moved to the head of the list. For example, with
                        // [A, B, C] where C matches, the list becomes [C, A, B] with C selected.
                        LanguageType type = languages.remove(i);
                        languages.add(0, type);
                        set = true;
                    }
                }
            }
            // Used both for a settings visit with no stored language and for onboarding when no
            // entry matches the locale.
            if (!set) {
                languages.get(0).setSelectBtn(true);
            }
        }
        ((ActivitySetLanBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this));
        languageAdapter = new LanguageAdapter(this, languages);
        languageAdapter.setOnItemClickListener(new LanguageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LanguageType type) {
                // Every flag is cleared before the tapped row is set, so only one entry is marked.
                // notifyDataSetChanged redraws all rows, including the previously selected one.
                for (int i = 0; i < languages.size(); i++) {
                    languages.get(i).setSelectBtn(false);
                }
                languages.get(position).setSelectBtn(true);
                languageAdapter.notifyDataSetChanged();
            }
        });
        ((ActivitySetLanBinding) binding).recyclerView.setAdapter(languageAdapter);
        ((ActivitySetLanBinding) binding).confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageType fullType = null;
                // The first flagged entry is the one that is saved.
                for (int i = 0; i < languages.size(); i++) {
                    if (languages.get(i).isSelectBtn()) {
                        fullType = languages.get(i);
                        break;
                    }
                }
                saveLanguage(fullType);
            }
        });
    }

    /**
     * The network check comes before the loader, and each callback dismisses the loader. The local
     * save and the navigation happen only in onSuccess, so a failure leaves the user on this
     * screen to retry.
     */
    public final void saveLanguage(LanguageType language) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(ResourceUtil.getString(R.string.popup_no_net_work));
            return;
        }
        LoadingManager.newInstance().show(mWeakReference.get());
        addDisposable(AppRepository.getInstance()
                .setDefaultLanguage(language.getRealTimeTranscriptLanguage())
                .subscribe(new ResultConsumer<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        LoadingManager.newInstance().dismiss();
                        languageHelper.saveUserLanguage(LanguageSettingActivity.this, language);
                        if (fromOnboarding) {
                            // HomeActivity is started before the other activities are removed and
                            // this one finishes, so onboarding hands off to the home screen.
                            Intent intent = new Intent(LanguageSettingActivity.this, HomeActivity.class);
                            startActivity(intent);
                            ActivityManagers.removeOtherActivity();
                        }
                        LanguageSettingActivity.this.finish();
                    }

                    @Override
                    public void onError(String msgCode, String msg) {
                        LoadingManager.newInstance().dismiss();
                    }
                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {
                        LoadingManager.newInstance().dismiss();
                    }
                }));

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onBackPressed() {
        // During onboarding the title back button is hidden and back presses are swallowed, so the
        // user cannot skip the language choice.
        if (!fromOnboarding){
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_lan;
    }
}
