/*
 * Generic one-method check that maps an input to a result.
 */
package download;

public interface Checker<I, O> {
    O check(I input);
}
