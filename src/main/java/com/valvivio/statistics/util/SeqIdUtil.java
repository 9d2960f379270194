package com.valvivio.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sequence number per log tag, counting up from 1 across restarts, so the server can see gaps.
 */
public class SeqIdUtil {

    private static final String PREFS = "log_report_seq";

    public static synchronized long getSeqId(Context context, String tag) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long next = prefs.getLong(tag, 0L) + 1;
        prefs.edit().putLong(tag, next).apply();
        return next;
    }
}
