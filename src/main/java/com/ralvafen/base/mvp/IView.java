package com.ralvafen.base.mvp;

import com.ralvafen.base.http.exception.UseCaseException;

/**
 * A screen a presenter drives: loading state and errors.
 */
public interface IView {
    void showLoading();

    void hideLoading();

    void showError(UseCaseException e);
}
