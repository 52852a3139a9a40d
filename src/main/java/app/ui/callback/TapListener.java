/*
 * Callback with a single method that is called on a tap with no arguments.
 */
package app.ui.callback;

public interface TapListener {
    void onTap();
}
