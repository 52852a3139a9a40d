/*
 * Callback that receives the new checked state when a switch changes.
 */
package app.ui.callback;

public interface SwitchListener {

    void onSwitchChanged(boolean isChecked);

}
