/*
 * Gives fragments the IView behaviour and a lifecycle skeleton. onCreateView hands the view from
 * initViews to the framework, and onViewCreated then calls initData. onResume and onHiddenChanged
 * both lead to onVisible, so it fires whichever way the fragment becomes shown. Requests add their
 * disposables, which onDestroy clears. Loading goes through LoadingManager for the host activity,
 * and errors are always shown as a toast.
 */
package com.ralvafen.base.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvafen.base.dialog.LoadingManager;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Base of the app's fragments: the view comes from initViews, initData runs once it is created,
 * onVisible each time the fragment is resumed and not hidden; disposables live until onDestroy.
 */
public abstract class BaseMvpFragment extends Fragment implements IView {
    public WeakReference<Activity> mWeakReference;
    public CompositeDisposable disposables = new CompositeDisposable();
    public long lastClickTime;

    public abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This is set in onAttach, so it is null before the fragment is first attached.
        mWeakReference = new WeakReference<>(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initViews(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, not once per fragment, so it runs again when the view
        // is recreated.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden gets no onVisible until onHiddenChanged(false).
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isResumed keeps an unhidden fragment of a paused activity from firing now; its onResume
        // calls onVisible later.
        if (!hidden && isResumed()) {
            onVisible();
        }
    }

    public void onVisible() {
    }

    @Override
    public void onDestroy() {
        // clear disposes every pending request, and the container stays usable.
        disposables.clear();
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void showLoading() {
        LoadingManager.newInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingManager.newInstance().dismiss();
    }

    @Override
    public void showError(UseCaseException e) {
        // Falls back to the code when the message is empty; if both are empty, showToast shows
        // nothing.
        ToastUtils.showToast(TextUtils.isEmpty(e.getMsg()) ? e.getCode() : e.getMsg());
    }

    /**
     * Clicks less than 500 ms apart count as repeats.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        // Clicks at 1000 ms and 1300 ms give 300, which counts as a repeat; a gap of 0 or less, as
        // when the clock goes back, does not.
        return 0 < timeD && timeD < 500;
    }
}
