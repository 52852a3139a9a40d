/*
 * Keeps one process-wide PlayerManager holding the current ExoMediaPlayer, with a Builder that
 * assembles new players. The builder lazily creates a MediaSourceProvider and prepares the source.
 * It then constructs and initializes the player, applies cache, listener and any start position,
 * and attaches the wrapped player to the control view. setPlayer releases any player already held
 * before storing the new one.
 */
package app.media.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.media.player.session.SessionConfig;
import app.media.player.config.MediaCache;
import app.media.player.config.PlayerListener;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * 播放器管理类
 */
public class PlayerManager {
    public ExoMediaPlayer player;

    public static class InstanceHolder {
        /**
         * The JVM creates this when InstanceHolder is first loaded, which happens on the first
         * getInstance call.
         */
        public static PlayerManager instance = new PlayerManager();
    }

    public static PlayerManager getInstance() {
        return InstanceHolder.instance;
    }

    //释放播放器
    public final void release() {
        if (player != null){
            player.release();
        }
        // This is cleared even when nothing was held, so later calls see null.
        player = null;
    }

    public void setPlayer(@NonNull ExoMediaPlayer player) {
        if (this.player != null){
            release();
        }
        this.player = player;
    }

    public static class Builder{
        public PlayerControlView playerView;
        public Context context;
        public MediaSourceProvider sourceProvider;
        public MediaCache cache;
        public PlayerListener listener;
        /**
         * -1 means no start position, and build skips setStartPosition for it.
         */
        public long startPosition = -1;

        public Builder(@NonNull Context context, @NonNull PlayerControlView playerView) {
            this.context = context;
            this.playerView = playerView;
        }

        public Builder setSource(@NonNull Uri uri, boolean isHttp) {

            initSourceProvider();

            sourceProvider.prepare(uri, isHttp);
            return this;
        }

        public ExoMediaPlayer build() {

            if (sourceProvider == null) {
                initSourceProvider();
            }

            ExoMediaPlayer player = new ExoMediaPlayer(context, sourceProvider);
            player.initialize();
            player.setCache(cache);
            player.setListener(listener);

            if (startPosition != -1){
                player.setStartPosition(startPosition);
            }

            playerView.setPlayer(player.getPlayer());

            return player;
        }

        public final void initSourceProvider() {
            if (sourceProvider == null){
                // The cache is taken at first creation, so setCache must precede setSource for the
                // provider to get it.
                sourceProvider = new MediaSourceProvider(this.context, this.cache);
            }
        }

        public Builder setSessionId(@NonNull String sessionId) {
            SessionConfig.sessionId = sessionId;
            return this;
        }

        public Builder setListener(@NonNull PlayerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCache(@NonNull MediaCache cache) {
            this.cache = cache;
            return this;
        }
    }
}
