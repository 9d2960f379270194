// Stand-in for Alibaba Baichuan's AlibcPage (com.alibaba.baichuan.android.trade.page).
package com.alibaba.baichuan.android.trade.page;

/** A shop page given by its URL. */
public class AlibcPage extends AlibcBasePage {

    private final String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
