/*
 * A vertical layout inflated from XML. It shows the live-time requirement for opening the
 * love-fans group, a progress bar and a status line, and setIsComplete fills all three from two
 * minute counts. anchorId is stored but not read here, and setHeadGone hides the header row.
 */
package tv.garvoza.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.publish.R;

/**
 * 开通真爱团的条件: 主播累计直播时长达到要求后可开通
 */
public class OpenLoveFansView extends LinearLayout {

    private final TextView conditionText;
    private final TextView stateText;
    private final ProgressBar progressBar;
    private long anchorId;

    public OpenLoveFansView(Context context) {
        this(context, null);
    }

    public OpenLoveFansView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_open_love_fans, this, true);
        conditionText = (TextView) findViewById(R.id.tv_love_fans_condition);
        stateText = (TextView) findViewById(R.id.tv_love_fans_state);
        progressBar = (ProgressBar) findViewById(R.id.pb_love_fans);
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void setHeadGone() {
        findViewById(R.id.tv_love_fans_head).setVisibility(GONE);
    }

    /**
     * liveTime, needTime: 已直播和需要的时长(分钟)
     */
    public void setIsComplete(int liveTime, int needTime) {
        conditionText.setText(String.format(Locale.CHINA, "累计直播满%d分钟可开通真爱团", needTime));
        // The max is at least 1, so a requirement of 0 still gives a usable bar, and progress is
        // capped at the requirement. Example: live 45 and need 60 give a bar at 45/60 and text
        // saying 15 minutes are left; live 70 and need 60 give a full bar and the reached message.
        progressBar.setMax(Math.max(needTime, 1));
        progressBar.setProgress(Math.min(liveTime, needTime));
        if (liveTime >= needTime) {
            stateText.setText("已达成, 可以开通真爱团");
        } else {
            stateText.setText(String.format(Locale.CHINA, "已直播%d分钟, 还差%d分钟", liveTime, needTime - liveTime));
        }
    }
}
