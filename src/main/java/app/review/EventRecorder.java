/*
 * Decides when to ask the user for an in-app Play review. Successful transcriptions are counted in
 * shared preferences, up to 3. A caller marks a review as pending with a source, and
 * tryRequestReview then starts the review flow once the count reaches 3, clearing the needComment
 * flag; no shown code sets that flag back. Every preference access and the review flow use the
 * activity set through setActivity, and the checks return early while it is null. Each known
 * source also logs its own analytics event.
 */
package app.review;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.analytics.AnalyticsUtils;
import app.util2.SpUtils2;
import common.log.Logger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * 记录需要评论的事件
 * 类型一：转写成功的次数
 */
public class EventRecorder {
    public final String transSuccessKey = "transSuccess";
    public final String needCommentKey = "needComment";

    public static EventRecorder instance;

    /**
     * Creates the shared instance lazily, re-checking inside the class lock so that two racing
     * first calls do not both construct one.
     */
    public static EventRecorder getInstance() {

        if (instance == null) {
            synchronized (EventRecorder.class) {
                if (instance == null) {
                    instance = new EventRecorder();
                }
            }
        }
        return instance;

    }

    public void recordTransSuccess() {
        if (activity == null) {
            return;
        }
        // Once needComment has been cleared, counting stops.
        boolean needComment = SpUtils2.getBoolean(activity, needCommentKey, true);
        if (!needComment) {
            return;
        }
        int times = SpUtils2.getInt(activity, transSuccessKey, 0);
        // The count stops at 3; with 3 stored, further successes leave it unchanged.
        if (times < 3) {
            Logger.log("zqz", "times" + times);
            SpUtils2.putInt(activity, transSuccessKey, times + 1);
        }

    }

    public AppCompatActivity activity;

    public void setActivity(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;

    }

    public boolean shouldRequestReview() {
        if (activity == null) {
            return false;
        }
        boolean needComment = SpUtils2.getBoolean(activity, needCommentKey, true);
        if (!needComment) {
            return false;
        }

        int times = SpUtils2.getInt(activity, transSuccessKey, 0);

        // Example: after three recorded successes, times is 3, so this returns true and writes
        // needComment false, and every later call returns false.
        boolean result = times >= 3;

        if (result) {
            SpUtils2.putBoolean(this.activity, needCommentKey, false);
        }
        return result;


    }

    public boolean pendingReview = false;
    public String source;

    public void markPendingReview(String source) {
        this.pendingReview = true;
        this.source = source;

    }

    public final void requestReview() {

        // Uses the activity field directly. Through tryRequestReview this point is reached only
        // after shouldRequestReview has confirmed the activity is set.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            launchReview(manager,task);
        });
    }

    private void launchReview(ReviewManager manager,Task<ReviewInfo> task) {
        // A failed request for ReviewInfo ends silently; only the completion of a launched flow is
        // logged.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();


            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                    Logger.log("zqz", "onComplete" + task.isSuccessful());

                }
            });
        }
    }

    public void tryRequestReview() {

        // The pendingReview check comes first, so reaching 3 does not clear needComment before a
        // review is pending.
        if (!pendingReview) {
            return;
        }
        if (!shouldRequestReview()) {
            return;
        }
        requestReview();
        // Empty or unrecognized sources still get the review but log no analytics event.
        if (!TextUtils.isEmpty(source) && source.equals("from_back")) {
            AnalyticsUtils.logEvent("H020005");
        } else if (!TextUtils.isEmpty(source) && source.equals("from_share_link")) {
            AnalyticsUtils.logEvent("H020006");
        } else if (!TextUtils.isEmpty(source) && source.equals("from_export_word")) {
            AnalyticsUtils.logEvent("H020007");
        }

    }

}
