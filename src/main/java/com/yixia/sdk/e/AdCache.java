/*
 * Counts ad showings per ideaId in memory. save holds the latest batch, and commit adds one per
 * held item and then empties the batch. Every method locks the single instance.
 */
package com.yixia.sdk.e;

import com.yixia.sdk.model.item.AdItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已展示过的广告：save 暂存一次请求的广告，commit 后记入按 ideaId 的展示次数。
 */
public class AdCache {
    private static AdCache instance;

    private final List<AdItem> pending = new ArrayList<>();
    private final Map<String, Integer> showCounts = new LinkedHashMap<>();

    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    public synchronized void save(List<AdItem> ads) {
        // Each save replaces the previous uncommitted batch, and null simply clears it.
        pending.clear();
        if (ads != null) {
            pending.addAll(ads);
        }
    }

    public synchronized void commit() {
        for (AdItem item : pending) {
            // Items without an ideaId are skipped, and duplicates count separately, so a batch of
            // A, A, B adds two to A and one to B.
            if (item == null || item.getIdeaId() == null) {
                continue;
            }
            Integer n = showCounts.get(item.getIdeaId());
            showCounts.put(item.getIdeaId(), n == null ? 1 : n + 1);
        }
        pending.clear();
    }

    public synchronized int getShowCount(String ideaId) {
        Integer n = showCounts.get(ideaId);
        return n == null ? 0 : n;
    }
}
