/*
 * Play-node source that sends the cdn code "al" to the server.
 */
package tv.garvoza.play.net.cdn.source;

import tv.garvoza.play.net.cdn.PlayData;

/**
 * 阿里云拉流地址
 */
public class AlDataSource extends PlayData {

    public AlDataSource(boolean withUrls, String url) {
        super(withUrls, url);
    }

    @Override
    protected String getCdn() {
        return "al";
    }
}
