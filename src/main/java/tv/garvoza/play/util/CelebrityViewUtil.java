/*
 * Maps the certification level ytypevt and the application progress onto badge images, the
 * type-name row and the apply entry. getVipIcon picks the badge resource, and hideBadge shows or
 * hides a view from it. Several other names are plain aliases of hideBadge, setTypeName and
 * setApplyStatusIcon. The icon methods skip a null view, but setApplyStatusText, and setTypeName
 * when it shows the row, need a non-null text view.
 */
package tv.garvoza.play.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.garvoza.play.R;

/**
 * 认证角标。ytypevt：1 个人认证（橙色），2 机构认证（红色），其他未认证。
 */
public class CelebrityViewUtil {

    /** 认证申请审核中 */
    public static final int APPLY_CHECKING = 1;

    /**
     * Returns 0 for any level other than 1 or 2, and hideBadge reads 0 as no badge.
     */
    public static int getVipIcon(int ytypevt) {
        if (ytypevt == 1) {
            return R.drawable.play_celebrity_vip;
        } else if (ytypevt == 2) {
            return R.drawable.play_celebrity_vip_org;
        }
        return 0;
    }

    /**
     * 有认证显示角标，否则隐藏
     */
    public static void hideBadge(ImageView view, int ytypevt) {
        if (view == null) {
            return;
        }
        int icon = getVipIcon(ytypevt);
        if (icon == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(icon);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideIcon(ImageView view, int ytypevt) {
        hideBadge(view, ytypevt);
    }

    public static void setCelebrityVip(ImageView view, int ytypevt) {
        hideBadge(view, ytypevt);
    }

    public static void setVipIcon(ImageView view, int ytypevt) {
        hideBadge(view, ytypevt);
    }

    /**
     * 认证名称，如 "认证:" + "歌手"；未认证时隐藏整行
     */
    public static void setTypeName(TextView textView, int ytypevt, String prefix, String typeName, LinearLayout layout) {
        // Any positive level counts here, so level 3 with a name shows the row even though
        // getVipIcon gives no badge for it. When the row is hidden, the text view is left
        // unchanged.
        if (ytypevt <= 0 || TextUtils.isEmpty(typeName)) {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            return;
        }
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        textView.setText((prefix == null ? "" : prefix) + typeName);
    }

    public static void setTitleText(TextView textView, int ytypevt, String prefix, String typeName, LinearLayout layout) {
        setTypeName(textView, ytypevt, prefix, typeName, layout);
    }

    /**
     * 未认证且没有在审核时显示"申请认证"入口
     */
    public static void setApplyIcon(ImageView view, int ytypevt, int progress) {
        setApplyStatusIcon(view, ytypevt, progress);
    }

    public static void setApplyStatusIcon(ImageView view, int ytypevt, int progress) {
        if (view == null) {
            return;
        }
        // Hidden both when already certified and while an application is under review.
        if (ytypevt > 0 || progress == APPLY_CHECKING) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(R.drawable.play_celebrity_apply);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setApplyStatusText(TextView view, int ytypevt, String typeName, int progress) {
        // Certification wins over review state, so level 1 with progress 1 still shows the type
        // name.
        if (ytypevt > 0) {
            view.setText(TextUtils.isEmpty(typeName) ? "已认证" : typeName);
        } else if (progress == APPLY_CHECKING) {
            view.setText("审核中");
        } else {
            view.setText("申请认证");
        }
    }
}
