package app.media.player.config;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * Playback events of an ExoMediaPlayer, in positions of milliseconds.
 */
public interface MediaCache {
    void onPlayStart(long position);

    void onPlayPaused();

    void onSeekProcessed(long position);

    void onPlayCompleted();

    void onPlayerError(ExoPlaybackException e);

    void onLoadingChanged(boolean isLoading);
}
