/*
 * View contract that adds a callback for successfully submitted feedback to IView.
 */
package app.feedback;

import com.ralvafen.base.mvp.IView;

public interface FeedbackView extends IView {

    void onFeedbackSuccess();
}
