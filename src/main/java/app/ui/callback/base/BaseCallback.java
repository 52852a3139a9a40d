/*
 * An empty abstract base type for callbacks, with no fields or methods.
 */
package app.ui.callback.base;

public abstract class BaseCallback {

}
