/*
 * Empty class with no fields or methods.
 */
package app.audio.detail;

public class PlaceholderModel {
}
