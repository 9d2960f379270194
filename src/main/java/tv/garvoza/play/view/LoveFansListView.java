/*
 * Shows fan-group members as a horizontal row of avatars. setBean clears the row and then adds one
 * image per member from the bean's fan list.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * 粉丝团成员
 */
public class LoveFansListView extends LinearLayout {

    public LoveFansListView(Context context) {
        super(context);
        init(context);
    }

    public LoveFansListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoveFansListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
    }

    /**
     * 粉丝团成员头像
     */
    public void setBean(LoveFansBean bean) {
        // Cleared first so that repeated calls replace the avatars instead of appending to them.
        removeAllViews();
        if (bean == null || bean.getFansList() == null) {
            return;
        }
        // 32dp squares with an 8dp right margin; at density 2 that is 64 px with 16 px spacing.
        int size = (int) (getResources().getDisplayMetrics().density * 32);
        for (MemberBean member : bean.getFansList()) {
            SimpleDraweeView view = new SimpleDraweeView(getContext());
            // A member without an avatar URL still takes its slot, keeping the others in place.
            if (!TextUtils.isEmpty(member.getAvatar())) {
                view.setImageURI(Uri.parse(member.getAvatar()));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 4;
            addView(view, params);
        }
    }
}
