/*
 * Presenter contract for sending a contact and feedback text to the server.
 */
package app.feedback;

import com.ralvafen.base.mvp.IPresenter;

public interface FeedbackPresenter extends IPresenter<FeedbackView> {

    void submitFeedback(String contact, String content);
}
