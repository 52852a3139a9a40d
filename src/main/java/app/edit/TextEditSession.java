package app.edit;

/**
 * Text typed into one transcript field and not yet applied to its paragraph. reset() forgets the
 * typed text; cancel() drops the edit for good.
 */
public class TextEditSession {
    public StringBuilder typedText = new StringBuilder();
    public boolean cancelled;

    public void reset() {
        typedText.setLength(0);
    }

    public void cancel() {
        cancelled = true;
    }
}
