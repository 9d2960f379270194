/*
 * Shows a fan-group bean's monthly intimacy score and monthly rank in two equal-width text cells
 * side by side. setBean fills both cells and ignores null.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * 粉丝团亲密度
 */
public class FansDegreeView extends LinearLayout {

    public FansDegreeView(Context context) {
        super(context);
        init(context);
    }

    public FansDegreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansDegreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Declared after the constructors but assigned in init, which every constructor calls, so both
     * are set before setBean can run.
     */
    private TextView scoreView;
    private TextView rankView;

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        scoreView = addText(context);
        rankView = addText(context);
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A width of 0 with weight 1 gives each of the two cells half the row.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(view, params);
        return view;
    }

    /**
     * 本月亲密度和本月排名
     */
    public void setBean(LoveFansBean bean) {
        // On null, the cells keep whatever text they had.
        if (bean == null) {
            return;
        }
        scoreView.setText("本月亲密度 " + bean.getFansScoreMonth());
        // A rank above 0 is shown as a number, so 3 gives "本月排名 3". Zero or a negative rank shows
        // the not-ranked text instead.
        rankView.setText(bean.getFansGroupRankMonth() > 0 ? "本月排名 " + bean.getFansGroupRankMonth() : "本月未上榜");
    }
}
