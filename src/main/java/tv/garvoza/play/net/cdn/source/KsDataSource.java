/*
 * Play-node source that sends the cdn code "ks" to the server.
 */
package tv.garvoza.play.net.cdn.source;

import tv.garvoza.play.net.cdn.PlayData;

/**
 * 金山云拉流地址
 */
public class KsDataSource extends PlayData {

    public KsDataSource(boolean withUrls, String url) {
        super(withUrls, url);
    }

    @Override
    protected String getCdn() {
        return "ks";
    }
}
