// Stand-in for Play in-app review's ReviewManager (no Play Store here): a flow is granted and completes without showing anything, as the store does once its quota is used.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {

    /** Review flows launched so far. */
    public int launched;

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            return Tasks.forException(new IllegalArgumentException("no ReviewInfo"));
        }
        launched++;
        return Tasks.forResult(null);
    }
}
