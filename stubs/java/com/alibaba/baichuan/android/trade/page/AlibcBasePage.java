// Stand-in for Alibaba Baichuan's AlibcBasePage (com.alibaba.baichuan.android.trade.page).
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    public abstract String getUrl();
}
