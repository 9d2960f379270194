/*
 * Process-wide set of long ids, built lazily through a holder class, with every access
 * synchronized on the single instance.
 */
package com.yixia.live.utils;

import java.util.HashSet;
import java.util.Set;

public class  IdSet {
    private Set<Long> ids;

    static class Holder {
        static IdSet INSTANCE = new IdSet();
    }

    private IdSet() {

    }

    public static IdSet getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void addId(long id) {
        // The set exists only after the first add; before that, remove does nothing and contains
        // returns false.
        if (ids == null) ids = new HashSet<>();
        ids.add(id);
    }

    public synchronized void removeId(long id) {
        if (ids != null) {
            ids.remove(id);
        }
    }

    public synchronized boolean containsId(long id) {
        return ids != null && ids.contains(id);
    }

}
