/*
 * Data-binding base activity: onCreate inflates getLayoutId() into binding and makes the activity
 * its lifecycle owner so bound LiveData updates. It then calls initViews before initListeners, so
 * both can use binding.
 */
package com.ralvafen.android.app.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.review.base.BasePresenter;

import com.ralvafen.base.mvp.BaseMvpActivity;

/***
 *  VMActivity 基类
 */
public abstract class BaseVMActivity<VM extends BasePresenter, T extends ViewDataBinding> extends BaseMvpActivity {

    public T binding;
    public VM viewModel;
    public ViewModelProvider viewModelProvider;

    /**
     * Lazily builds one provider scoped to this activity; NewInstanceFactory creates models with
     * their no-argument constructor, and the same instance is returned for a class across calls.
     */
    public <T extends ViewModel> T getViewModel(@NonNull Class<T> modelClass) {
        if (viewModelProvider == null) {
            viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        }
        return viewModelProvider.get(modelClass);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListeners();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        binding.setLifecycleOwner(this);
        initViews();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewModel is not assigned here; a subclass sets it, and release runs after the
        // superclass teardown.
        if (viewModel != null) {
            viewModel.release();
        }
    }

}
