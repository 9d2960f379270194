/*
 * Single-line grey text view set up as an endlessly repeating marquee and filled with a summary of
 * an anchor's fan group. loadData() sends LoveFansRequest for the anchor id. On a successful,
 * non-null result it formats the group name, today's new fans, today's intimacy score and the
 * total fans into one line.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.request.LoveFansRequest;

/**
 * 粉丝团动态跑马灯
 */
public class ScrollTextView extends AppCompatTextView {

    public ScrollTextView(Context context) {
        super(context);
        init(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever; the view must be selected for the marquee to scroll.
        setMarqueeRepeatLimit(-1);
        setSelected(true);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    /**
     * 拉主播粉丝团的今日动态，滚动显示
     */
    public void loadData(long anchorId) {
        new LoveFansRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, LoveFansBean bean) {
                if (!isSuccess || bean == null) {
                    // Failed or empty results leave the previous text unchanged.
                    return;
                }
                // A missing group or an empty name falls back to the generic fan-group label.
                String name = bean.getLoveFansGroupBean() == null ? "" : bean.getLoveFansGroupBean().getGroupName();
                // The three counts are inserted in order: new fans today, intimacy today, total
                // fans.
                setText(String.format("%s 今日新增%d位粉丝，今日亲密度%d，共%d位粉丝",
                        TextUtils.isEmpty(name) ? "粉丝团" : name, bean.getFansCountToday(),
                        bean.getFansScoreToday(), bean.getFansCount()));
                // Selected again after setText so the marquee keeps scrolling with the new text.
                setSelected(true);
            }
        }.request(String.valueOf(anchorId), "0");
    }
}
