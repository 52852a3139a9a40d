package app.audio.detail;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_CLICK_TIME = 1000; // Время для двойного клика (в миллисекундах)
    public static long lastClickTime = 0;
    private long ownLastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // Each listener keeps its own last click time; three clicks within 1000 ms fire
        // twice.
        if (clickTime - ownLastClickTime < DOUBLE_CLICK_TIME) {
            onDoubleClick(v);
        }
        ownLastClickTime = clickTime;
        lastClickTime = clickTime;
    }

    public abstract void onDoubleClick(View v);
}
