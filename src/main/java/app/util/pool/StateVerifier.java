package app.util.pool;

/**
 * Tracks whether a pooled object is currently released to its pool.
 */
public class StateVerifier {
    public volatile boolean isReleased;

    public void setReleased(boolean isReleased) {
        this.isReleased = isReleased;
    }
}
