// Stand-in for MagicWindow's MLinkCallback (com.zxinsight.mlink).
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    /** paramMap holds the link's query parameters. */
    void execute(Map paramMap, Uri uri, Context context);
}
