package com.ralvafen.android.app.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import b.k.f_2;
import b.q.s;
import b.q.t;

import app.shared.main.review.presenter.BasePresenter;

import com.ralvafen.base.mvp.BaseMvpActivity;

/***
 *  VMActivity 基类
 */
public abstract class BaseVMActivity<VM extends BasePresenter, T extends ViewDataBinding> extends BaseMvpActivity {

    public T binding;
    public VM viewModel;
    public t viewModelProvider;

    /**
     * The provider is built on the first call and reused for all later calls.
     */
    public <T extends s> T getViewModel(@NonNull Class<T> modelClass) {
        if (viewModelProvider == null) {
            viewModelProvider = new t(this, new t.d_2());
        }
        return viewModelProvider.a(modelClass);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListeners();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is assigned before initViews and initListeners run, so both can use it.
        binding = f_2.j(this, getLayoutId());
        binding.H(this);
        initViews();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewModel may never be assigned, so it is released only when set.
        if (viewModel != null) {
            viewModel.release();
        }
    }

}
