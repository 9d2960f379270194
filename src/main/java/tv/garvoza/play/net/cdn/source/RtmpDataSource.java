/*
 * Play-node source that sends the cdn code "ws" to the server.
 */
package tv.garvoza.play.net.cdn.source;

import tv.garvoza.play.net.cdn.PlayData;

/**
 * 网宿拉流地址
 */
public class RtmpDataSource extends PlayData {

    public RtmpDataSource(boolean withUrls, String url) {
        super(withUrls, url);
    }

    @Override
    protected String getCdn() {
        return "ws";
    }
}
