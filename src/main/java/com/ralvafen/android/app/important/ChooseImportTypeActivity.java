/*
 * Lets the user pick where to import audio from and which transcription language to use. Tapping
 * the phone or album row posts a PositionBean carrying -1 or 1 through EventPoster and closes the
 * screen, unless AudioImporter reports an import already running. The "another" row opens a
 * ShareImportDialog and logs an analytics event. The language row opens a LanguageSelectDialog
 * that is built once and reused. Choosing a different language sends it to the server through
 * AppRepository, and only on success updates selectedLanguage, the stored user language and the
 * label.
 */
package com.ralvafen.android.app.important;

import android.content.Intent;
import android.view.View;

import com.ralvafen.android.R;
import app.api.AppRepository;
import app.audio.detail.NetworkErrorHandler;
import app.audio.detail.ResultConsumer;
import app.audio.importer.AudioImporter;
import app.audio.importer.PositionBean;
import app.audio.importer.ShareImportDialog;
import app.analytics.AnalyticsUtils;
import com.ralvafen.android.app.base.BaseVMActivity;
import app.databinding.TitleBarBinding;
import app.event.EventPoster;
import app.review.base.BasePresenter;
import app.ui.dialog.language.LanguageSelectDialog;
import app.util2.ResourceUtil;
import com.ralvafen.android.entity.response.LanguageType;
import com.ralvafen.base.dialog.LoadingManager;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.ToastUtils;
import language.LanguageStore;

import java.util.HashMap;

public class ChooseImportTypeActivity extends BaseVMActivity<BasePresenter, TitleBarBinding> implements View.OnClickListener{


    /**
     * Created on first use in showNotFoundDialog and kept, so repeated taps reuse one dialog
     * instance.
     */
    public ShareImportDialog notFoundDialog;

    @Override
    public void initViews() {
        binding.titleBar.setTitle(getString(R.string.choose_import_title));
        binding.titleBar.setTitleBold(true);
        binding.llTypePhone.setOnClickListener(this);
        binding.llTypeAlbum.setOnClickListener(this);
        binding.llTypeAnother.setOnClickListener(this);
        binding.llChooseLan.setOnClickListener(this);

        //语言默认值
        languageHelper = new LanguageStore();
        // The dialog listener compares every pick against this value, so it has to be set before
        // the language dialog can open.
        selectedLanguage = languageHelper.getCurrentLanguage(this);
        binding.tvSelectLan.setText(selectedLanguage.getLanguageDesc());
    }

    @Override
    public void initListeners() {

    }

    public final void startImport(int type) {
        // A second import is refused while one is running: the toast is shown and the screen stays
        // open so the user can wait.
        if (AudioImporter.getInstance().isRunning()) {
            ToastUtils.showToast(ResourceUtil.getString(R.string.txt_import_is_running));
            return;
        }
        // The type is -1 for phone and 1 for album; whoever receives the event starts the import
        // after this screen closes.
        EventPoster.postEvent(new PositionBean(type));
        finish();
    }

    /**
     * 选择语言
     */
    public LanguageType selectedLanguage;
    public LanguageStore languageHelper;
    public LanguageSelectDialog languageDialog;

    /**
     * The network check runs before the loader is shown, so offline taps never leave a spinner up.
     * All three callbacks dismiss the loader, but only onSuccess changes the local state, so a
     * failed request keeps the previous language on screen.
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
                        selectedLanguage = language;
                        languageHelper.saveUserLanguage(ChooseImportTypeActivity.this, language);
                        binding.tvSelectLan.setText(selectedLanguage.getLanguageDesc());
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

    public final void showLanguageDialog() {
        if (languageDialog == null) {
            languageDialog = new LanguageSelectDialog(this);
            languageDialog.setListener(new LanguageSelectDialog.LanguageSelectListener() {
                @Override
                public void onLanguageSelected(LanguageType language) {
                    languageDialog.dismiss();
                    // Picking the language that is already selected closes the dialog without a
                    // server call; languages are compared by transcript language.
                    if (selectedLanguage.getTranscriptLanguage().equals(language.getTranscriptLanguage())) {
                        return;
                    }
                    saveLanguage(language);
                }
            });
        }
        // The dialog is not shown again if it is already visible or attached, or if the activity
        // is finishing, since showing a fragment then can fail.
        if (!languageDialog.isDialogShowing()
                && !languageDialog.isAdded()
                && !isFinishing()) {
            languageDialog.show(getSupportFragmentManager(), "language");
        }
    }

    /**
     * 显示提示其他导入渠道的弹窗
     */
    public final void showNotFoundDialog() {
        if (notFoundDialog == null) {
            notFoundDialog = new ShareImportDialog();
        }
        // Rapid double taps would otherwise add the same dialog fragment twice.
        if (!notFoundDialog.isAdded()){
            notFoundDialog.show(getSupportFragmentManager(),"notFoundDialog");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_import_type;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_type_phone) {
            startImport(-1);
        } else if (id == R.id.ll_type_album) {
            startImport(1);
        }else if(id == R.id.ll_type_another){
            showNotFoundDialog();
            HashMap<String, Object> map = new HashMap<>();
            // The "type" value "1" goes with the event name below to mark a tap on the
            // other-import row.
            map.put("type", "1");
            AnalyticsUtils.logEventWithParams(map, "H02000001_ImportTypeClick");
        }
        else if (id == R.id.ll_choose_lan) {
            showLanguageDialog();
        }
    }
}
