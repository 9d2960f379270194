// Stand-in for the videolibrary fork's MediaSourceBuilder (chuangyuan.ycj.videolibrary), on ExoPlayer 2.14.2.
package chuangyuan.ycj.videolibrary.video;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import chuangyuan.ycj.videolibrary.factory.JDefaultDataSourceFactory;

/** Holds the media source a player plays. */
public class MediaSourceBuilder {

    private final Context context;
    private MediaSource mediaSource;

    public MediaSourceBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    /** A progressive source for the uri, read through the shared cache. */
    public void setMediaUri(Uri uri) {
        mediaSource = new ProgressiveMediaSource.Factory(new JDefaultDataSourceFactory(context)).createMediaSource(uri);
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }
}
