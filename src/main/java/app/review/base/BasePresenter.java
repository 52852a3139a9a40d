package app.review.base;

import androidx.lifecycle.ViewModel;

/**
 * A ViewModel that drives one view. The view is held under two names, view and d, as subclasses
 * read it; attachView/attach set both, detachView/release and onCleared drop it.
 */
public abstract class BasePresenter<V> extends ViewModel {
    public V view;
    public V d;

    public void attachView(V view) {
        this.view = view;
        this.d = view;
    }

    public void attach(V view) {
        attachView(view);
    }

    public void detachView() {
        this.view = null;
        this.d = null;
    }

    public void release() {
        detachView();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        detachView();
    }
}
