/*
 * Wraps one ExoPlayer that init() creates lazily and release() drops; after release the guarded
 * methods do nothing, or return zero or false, until init() runs again. Player events are
 * forwarded to the MediaCache. A main-thread Handler runs progressTask, which setPlaying(true)
 * starts, and which pause(), resetProgress(), release(), the end of playback and a player error
 * remove.
 */
package app.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.media.player.config.MediaCache;
import app.media.player.config.PlayerListener;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

/**
 * Audio player built by PlayerManager.Builder on ExoPlayer. The cache receives the playback
 * events, the listener the position every PROGRESS_INTERVAL_MS while playing.
 */
public class ExoMediaPlayer {
    public static final long PROGRESS_INTERVAL_MS = 200L;

    public Context context;
    public MediaSourceProvider sourceProvider;
    public ExoPlayer player;
    public MediaCache cache;
    public PlayerListener listener;
    /**
     * -1 means "not set".
     */
    public long startPosition = -1;
    /**
     * Bound to the main looper, so progressTask and its listener calls run on the main thread.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself only while isPlaying() holds, so the chain ends by itself once playback
     * stops.
     */
    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            if (listener != null) {
                listener.onProgress(player.getCurrentPosition());
            }
            if (isPlaying()) {
                progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public ExoMediaPlayer(@NonNull Context context, @NonNull MediaSourceProvider sourceProvider) {
        this.context = context;
        this.sourceProvider = sourceProvider;
    }

    public void initialize() {
        // Each call builds a fresh player; init() calls this only when player is null, so the
        // listener is registered once per player.
        player = new ExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    progressHandler.removeCallbacks(progressTask);
                    if (cache != null) {
                        cache.onPlayCompleted();
                    }
                }
            }

            @Override
            public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition,
                                                @NonNull Player.PositionInfo newPosition, int reason) {
                // Only seeks reach the cache; discontinuities for other reasons, such as automatic
                // transitions, are ignored.
                if (reason == Player.DISCONTINUITY_REASON_SEEK && cache != null) {
                    cache.onSeekProcessed(newPosition.positionMs);
                }
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                if (cache != null) {
                    cache.onLoadingChanged(isLoading);
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                progressHandler.removeCallbacks(progressTask);
                if (cache != null) {
                    // Other PlaybackException subtypes reach the cache as null.
                    cache.onPlayerError(error instanceof ExoPlaybackException ? (ExoPlaybackException) error : null);
                }
            }
        });
    }

    /**
     * Loads the source the provider prepared; playback waits for setPlaying(true).
     */
    public ExoMediaPlayer init() {
        if (player == null) {
            initialize();
        }
        // With no source from the provider nothing is prepared and the player stays idle.
        if (sourceProvider.getMediaSource() != null) {
            player.setMediaSource(sourceProvider.getMediaSource());
            player.prepare();
        }
        // Both -1 (unset) and 0 skip the seek, since 0 is where a newly prepared source starts
        // anyway.
        if (startPosition > 0) {
            player.seekTo(startPosition);
        }
        return this;
    }

    public Player getPlayer() {
        return player;
    }

    public void setCache(MediaCache cache) {
        this.cache = cache;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getCurrentPosition() {
        return player == null ? 0L : player.getCurrentPosition();
    }

    /**
     * Playing or about to play: play was requested and the end is not reached.
     */
    public boolean isPlaying() {
        // Buffering with play requested counts as playing, so the progress loop keeps running
        // while the player loads.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED;
    }

    public void seekTo(long position) {
        if (player != null) {
            // Negative positions are clamped, e.g. seekTo(-500) seeks to 0.
            player.seekTo(Math.max(0L, position));
        }
    }

    /**
     * Start is reported before playback begins, so isPlaying() still tells the state it starts
     * from. After the end, playing starts again from the beginning.
     */
    public void setPlaying(boolean playing) {
        if (player == null) {
            return;
        }
        if (playing) {
            // Returning here keeps a second onPlayStart and a second progress chain from starting.
            if (isPlaying()) {
                return;
            }
            // Seeking to 0 first means onPlayStart below reports 0, not the duration.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0L);
            }
            if (cache != null) {
                cache.onPlayStart(player.getCurrentPosition());
            }
            player.setPlayWhenReady(true);
            // Removing before posting keeps exactly one progress chain queued.
            progressHandler.removeCallbacks(progressTask);
            progressHandler.post(progressTask);
        } else {
            pause();
        }
    }

    public void pause() {
        if (player == null) {
            return;
        }
        // Read before playWhenReady is cleared, because isPlaying() depends on it; onPlayPaused
        // fires only if playback was actually on.
        boolean wasPlaying = isPlaying();
        player.setPlayWhenReady(false);
        progressHandler.removeCallbacks(progressTask);
        if (wasPlaying && cache != null) {
            cache.onPlayPaused();
        }
    }

    public void setSpeed(float speed, float pitch) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
        }
    }

    /**
     * Stops and leaves the position at the given time, e.g. the duration once playback completed.
     */
    public void resetProgress(long position) {
        if (player == null) {
            return;
        }
        // Unlike pause(), the cache hears nothing here. The progress chain is removed before the
        // listener gets the position, so no pending tick replaces it.
        player.setPlayWhenReady(false);
        progressHandler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.onProgress(position);
        }
    }

    public void release() {
        // Removed first so a queued tick does not run against a released player; with player null
        // the task would return at once anyway.
        progressHandler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            // Nulling the field sends a later init() back through initialize().
            player = null;
        }
    }
}
