/*
 * Static shortcut that posts any object to the default EventBus instance.
 */
package app.event;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

    public static void postEvent(Object object){
        EventBus.getDefault().post(object);
    }
}
