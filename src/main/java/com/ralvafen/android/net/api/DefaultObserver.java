package com.ralvafen.android.net.api;

import android.app.Activity;

import app.data.media.UserSessionManager;
import app.error.ErrorCodes;
import app.util2.ResourceUtil;

import com.ralvafen.android.R;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import retrofit2.HttpException;

/**
 * Observer of one backend call: the value goes to onSuccess, any error becomes a UseCaseException
 * and goes to onError(UseCaseException), which hands it on to onFailure unless overridden. A
 * session-expired code opens the re-login dialog instead. onFinish runs last either way.
 */
public abstract class DefaultObserver<T> implements Observer<T> {

    /** Code of an error that carries no server code (network failure, bad answer). */
    public static final String CODE_NETWORK = "-1";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        UseCaseException error = toUseCaseException(e);
        if (ErrorCodes.isSessionExpired(error.getCode())) {
            showSessionExpiredDialog();
        } else {
            onError(error);
        }
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(T t);

    public void onError(UseCaseException e) {
        onFailure(e);
    }

    public void onFailure(UseCaseException e) {
    }

    public void onFinish() {
    }

    public static UseCaseException toUseCaseException(Throwable e) {
        if (e instanceof UseCaseException) {
            return (UseCaseException) e;
        }
        String code = e instanceof HttpException ? String.valueOf(((HttpException) e).code()) : CODE_NETWORK;
        return UseCaseException.newBuilder().setCode(code).setMsg(String.valueOf(e.getMessage())).create();
    }

    /**
     * Same dialog as ResultConsumer's: its action logs out through UserSessionManager.
     */
    public void showSessionExpiredDialog() {
        WeakReference<Activity> top = ActivityManagers.getTop();
        Activity activity = top == null ? null : top.get();
        if (activity instanceof BaseMvpActivity) {
            ((BaseMvpActivity) activity).showErrorDialog(UseCaseException.newBuilder()
                    .setCode(ResourceUtil.getString(R.string.session_tips))
                    .setMsg(ResourceUtil.getString(R.string.session_content))
                    .setAction(UserSessionManager.getInstance()::logout).create());
        }
    }
}
