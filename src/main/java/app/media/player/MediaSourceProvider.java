/*
 * Builds ExoPlayer progressive media sources for a URI, either over HTTP with a fixed set of
 * request headers or through the default data-source factory. prepare picks the path by its flag
 * and stores the result in mediaSource, which getMediaSource returns and which stays null until
 * prepare runs. The session header is read from SessionConfig whenever a data source is created,
 * not when the source is built.
 */
package app.media.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.media.player.session.SessionConfig;
import app.media.player.config.MediaCache;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

public class MediaSourceProvider {
    public Context context;
    public MediaCache cache;
    public MediaSource mediaSource;

    public MediaSourceProvider(Context context, MediaCache cache) {
        this.context = context;
        this.cache = cache;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public final MediaSource createHttpSource(@NonNull Uri uri) {

        // The anonymous factory builds a new DefaultHttpDataSource each time one is requested, so
        // every connection the player opens carries the same headers.
        DataSource.Factory factory = new DataSource.Factory() {

            @Override
            public DataSource createDataSource() {
                DefaultHttpDataSource dataSource = new DefaultHttpDataSource(Util.getUserAgent(context, "useExoplayer"));
                dataSource.setRequestProperty("X-Biz-Id", "YOUR_APP_ID");
                dataSource.setRequestProperty("APPID", "YOUR_APP_ID");
                dataSource.setRequestProperty("X-Platform", "Android");
                // This is read on each createDataSource call, so the session id current at load
                // time is sent.
                dataSource.setRequestProperty("X-Session-Id", SessionConfig.sessionId);
                // This asks for the whole resource, from byte zero to its end.
                dataSource.setRequestProperty("Range", "bytes=0-");
                return dataSource;
            }
        };
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uri));
    }

    public final MediaSource createDefaultSource(@NonNull Uri uri) {
        //The standard bitrate estimator.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        //Provides instances of   DefaultDataSource
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, "useExoplayer"),
                bandwidthMeter);
        // The bandwidth meter is given to the factory as a transfer listener, so it sees the bytes
        // these data sources read.
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Calling this again replaces the stored source. False uses DefaultDataSource, which also
     * reads local file, asset and content URIs.
     */
    public void prepare(@NonNull Uri uri, boolean isHttp){
        if (isHttp){
            mediaSource = createHttpSource(uri);
        }else{
            mediaSource = createDefaultSource(uri);
        }
    }
}
