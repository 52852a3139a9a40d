/*
 * Holds one string in a public, mutable field that getText also returns.
 */
package app.audio.model;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
