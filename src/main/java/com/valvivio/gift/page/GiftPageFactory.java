/*
 * Creates either of the two GiftPage layouts over the same parent view: a horizontal paged grid
 * with indicator dots, or a three-column vertical grid.
 */
package com.valvivio.gift.page;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

class GiftPageFactory {

    static GiftPage createIndicatorPage(@NonNull Context context, @NonNull View parent) {
        return new IndicatorGiftPage(context, parent);
    }

    static GiftPage createGridPage(@NonNull Context context, @NonNull View parent) {
        return new GridGiftPage(context, parent);
    }
}
