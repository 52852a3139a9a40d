package app.media.player.config;

/**
 * Position of the playing audio, reported while it plays.
 */
public interface PlayerListener {
    void onProgress(long position);
}
