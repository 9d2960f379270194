/*
 * Builds the fan-group page header: an anchor avatar above the group name and a fan-count line,
 * centered in a vertical column. The child views are not created by the constructors but lazily by
 * initHeadView, which the bind method calls first. Callers can therefore bind data without setting
 * up the view themselves.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.bean.LoveFansGroupBean;

/**
 * 粉丝团页头部
 */
public class FansGroupHeadView extends LinearLayout {

    public FansGroupHeadView(Context context) {
        super(context);
    }

    public FansGroupHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FansGroupHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until initHeadView runs; avatarView doubles as the "already built" flag for all three
     * children.
     */
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView countView;

    /**
     * 建头部：主播头像、粉丝团名、人数
     */
    public void initHeadView() {
        // The guard makes repeated calls harmless, so binding can call this every time without
        // stacking duplicate children.
        if (avatarView != null) {
            return;
        }
        Context context = getContext();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes are in dp, converted to pixels by density: at density 2 the avatar is 128x128 px.
        float density = getResources().getDisplayMetrics().density;
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams((int) (64 * density), (int) (64 * density)));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(nameView);
        countView = new TextView(context);
        countView.setTextColor(0xCCFFFFFF);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(countView);
    }

    /**
     * 粉丝团页的头部
     */
    public void setBeanAtloverFans(LoveFansBean bean) {
        // Built before the null check, so the header exists even when no data arrives.
        initHeadView();
        if (bean == null) {
            return;
        }
        LoveFansGroupBean group = bean.getLoveFansGroupBean();
        // Without a group, the avatar and name keep whatever they showed before; only the count
        // line is rewritten.
        if (group != null) {
            // An empty avatar URL leaves the previous image in place instead of clearing it.
            if (!TextUtils.isEmpty(group.getAnchorAvatar())) {
                avatarView.setImageURI(Uri.parse(group.getAnchorAvatar()));
            }
            nameView.setText(group.getGroupName());
        }
        // Example: fansCount 120 and fansCountToday 5 give "粉丝 120  今日新增 5".
        countView.setText("粉丝 " + bean.getFansCount() + "  今日新增 " + bean.getFansCountToday());
    }
}
