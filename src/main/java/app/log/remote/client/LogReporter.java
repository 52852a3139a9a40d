/*
 * Builds an Event stamped with its creation time and posts it through AccountApi's log call on
 * RxJava's IO scheduler, ignoring the response.
 */
package app.log.remote.client;

import app.net.api.AccountApi;

import io.reactivex.schedulers.Schedulers;

/**
 * Sends events to the backend's log endpoint in the background; a failed send is dropped.
 */
public class LogReporter {

    public static class Event {
        public final String userId;
        public final String level;
        public final String tag;
        public final String content;
        /**
         * Set when the event is constructed, not when it is sent.
         */
        public final long time = System.currentTimeMillis();

        public Event(String userId, String level, String tag, String content) {
            this.userId = userId;
            this.level = level;
            this.tag = tag;
            this.content = content;
        }
    }

    public static void report(Event event) {
        // The empty error handler keeps a failed request from reaching RxJava's global error hook.
        AccountApi.getInstance().reportLog(event)
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                }, error -> {
                });
    }
}
