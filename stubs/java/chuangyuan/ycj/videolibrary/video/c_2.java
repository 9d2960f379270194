// Stand-in for the videolibrary fork's detail-page player (chuangyuan.ycj.videolibrary), kept under the app's name.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;

import com.google.android.exoplayer2.upstream.DataSource;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

/** A player the caller gives a URL to (a(url)) and starts itself (f()). */
public class c_2 extends ExoUserPlayer {

    public c_2(Activity activity, VideoPlayerView playerView, DataSource.Factory factory) {
        super(activity, playerView, factory);
    }
}
