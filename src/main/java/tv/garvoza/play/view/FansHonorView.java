/*
 * Shows a horizontal row of medal images from a LoveFansBean, either the fan's own medals or the
 * anchor's. The two setters store the bean and a mode flag, and both call refresh. refresh
 * rebuilds every child from that stored state, so it can be called again at any time to redraw.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import java.util.List;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * 粉丝团勋章墙
 */
public class FansHonorView extends LinearLayout {

    public FansHonorView(Context context) {
        super(context);
        init(context);
    }

    public FansHonorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansHonorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private LoveFansBean bean;
    /**
     * Chooses which list refresh reads: true selects getAnchor_medal_list, false selects
     * getMedal_list.
     */
    private boolean forAnchor;

    private void init(Context context) {
        setOrientation(HORIZONTAL);
    }

    /**
     * Only clears the children; bean, mode and visibility are kept, so a later refresh redraws the
     * same medals.
     */
    public void init() {
        removeAllViews();
    }

    /**
     * 粉丝获得的勋章
     */
    public void setBean(LoveFansBean bean) {
        this.bean = bean;
        this.forAnchor = false;
        refresh();
    }

    /**
     * 主播的勋章
     */
    public void setBean4Anchor(LoveFansBean bean) {
        this.bean = bean;
        this.forAnchor = true;
        refresh();
    }

    /**
     * 按当前数据重画勋章
     */
    public void refresh() {
        // Children are dropped first so each redraw starts empty and medals never pile up.
        removeAllViews();
        if (bean == null) {
            setVisibility(GONE);
            return;
        }
        List<LoveFansBean.MedalListBean> medals = forAnchor ? bean.getAnchor_medal_list() : bean.getMedal_list();
        // A null or empty list hides the whole row rather than leaving a blank gap.
        if (medals == null || medals.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // 36dp squares with a right margin of a quarter of that, 9dp; at density 3 that is 108 px
        // with 27 px spacing.
        int size = (int) (getResources().getDisplayMetrics().density * 36);
        for (LoveFansBean.MedalListBean medal : medals) {
            SimpleDraweeView view = new SimpleDraweeView(getContext());
            // A medal without an image URL still takes its slot, so the positions of the rest are
            // unchanged.
            if (!TextUtils.isEmpty(medal.getImg())) {
                view.setImageURI(Uri.parse(medal.getImg()));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 4;
            addView(view, params);
        }
    }
}
