package com.ralvafen.base.mvp;

/**
 * A presenter: register hands it its view, start begins its work.
 */
public interface IPresenter<V extends IView> {
    void register(V view);

    void start();
}
