package app.review.base;

/**
 * A view a BasePresenter drives.
 */
public interface BaseView {
}
