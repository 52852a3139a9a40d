/*
 * Callback that receives the current text each time an input changes.
 */
package app.ui.callback;

public interface InputListener {

     void onInputChanged(String text);

}
