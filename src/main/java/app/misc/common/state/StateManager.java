package app.misc.common.state;

import android.content.Context;

/**
 * Holds the app-start state that the splash screen sets.
 */
public class StateManager {
    private static StateManager instance;

    public int state;

    public static synchronized StateManager getInstance(Context context) {
        if (instance == null) {
            instance = new StateManager();
        }
        return instance;
    }

    public void setState(int state) {
        this.state = state;
    }
}
