/*
 * Shows the certification badge for ytypevt through CelebrityViewUtil, hiding the view when there
 * is none.
 */
package tv.garvoza.play.util;

import android.widget.ImageView;

/**
 * 认证角标
 */
public class CelebrityUtil {

    public static void setCelebrityIcon(ImageView view, int ytypevt) {
        CelebrityViewUtil.hideBadge(view, ytypevt);
    }
}
