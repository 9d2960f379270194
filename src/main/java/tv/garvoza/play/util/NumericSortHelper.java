/*
 * Holds the application context of the given context and declares no methods.
 */
package tv.garvoza.play.util;

import android.content.Context;

/**
 * 帧动画礼物的帧文件按序号读取
 */
public class NumericSortHelper {

    private final Context context;

    public NumericSortHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
