// Stand-in for the videolibrary fork's default data-source factory, JDefaultDataSourceFactory (chuangyuan.ycj.videolibrary).
package chuangyuan.ycj.videolibrary.factory;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;

import chuangyuan.ycj.videolibrary.cache.VideoCacheManager;

/** Reads through the shared video cache, falling back to the network. */
public class JDefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DefaultDataSourceFactory upstream;

    public JDefaultDataSourceFactory(Context context) {
        this.context = context.getApplicationContext();
        this.upstream = new DefaultDataSourceFactory(this.context, Util.getUserAgent(this.context, "videolibrary"));
    }

    @Override
    public DataSource createDataSource() {
        return new CacheDataSource(VideoCacheManager.getInstance(context).getCache(), upstream.createDataSource(),
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }
}
