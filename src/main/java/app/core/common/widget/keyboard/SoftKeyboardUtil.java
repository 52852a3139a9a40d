package app.core.common.widget.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard of an activity opening and closing, with its height, from the layout
 * changes of the window's content.
 */
public class SoftKeyboardUtil {

    public interface OnKeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    /**
     * A visible area shorter than the window by more than a fifth of it counts as keyboard.
     */
    public static void registerKeyboardListener(Activity activity, OnKeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int rootHeight = root.getHeight();
                int keyboardHeight = rootHeight - visible.bottom;
                boolean nowShown = keyboardHeight > rootHeight / 5;
                if (nowShown && (!shown || keyboardHeight != lastHeight)) {
                    lastHeight = keyboardHeight;
                    shown = true;
                    listener.onKeyboardShown(keyboardHeight);
                } else if (!nowShown && shown) {
                    shown = false;
                    listener.onKeyboardHidden(lastHeight);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
