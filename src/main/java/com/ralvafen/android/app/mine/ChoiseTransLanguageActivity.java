/*
 * Shows the translation-language screen through data binding and reads the stored language choice.
 */
package com.ralvafen.android.app.mine;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityChoiseLanguageBinding;
import app.config2.SpHelper;

import com.ralvafen.android.R;
import com.ralvafen.base.mvp.BaseMvpActivity;

public class ChoiseTransLanguageActivity extends BaseMvpActivity {

    public ActivityChoiseLanguageBinding binding;
    public int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choise_language);
        setContentView(binding.getRoot());
        initViews();
        loadTransLanguage(); // 加载已存储的选择
    }

    public final void initViews() {

    }

    /**
     * Reads the "trans_language" preference and falls back to "japanese" when none has been
     * stored.
     */
    public final void loadTransLanguage() {
        String savedLanguage = SpHelper.get("trans_language", "japanese");
    }
}
