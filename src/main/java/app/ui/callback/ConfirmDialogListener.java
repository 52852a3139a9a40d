/*
 * Callback with one method for confirming and one for cancelling.
 */
package app.ui.callback;

public interface ConfirmDialogListener {

    void onConfirm();

    void onCancel();

}
