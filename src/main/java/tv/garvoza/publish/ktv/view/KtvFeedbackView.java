/*
 * A dialog view for reporting a problem with the current accompaniment. initView wires cancel to
 * hide and wires submit to a request that sends the chosen reason code and the track id set by
 * setMusicBean. When the request finishes, its success flag is posted on the default EventBus as a
 * FeedbackEvent. The dialog hides right after starting the request, without waiting for the
 * result.
 */
package tv.garvoza.publish.ktv.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.FeedbackEvent;
import tv.garvoza.publish.bean.MusicBean;

/**
 * 唱歌时反馈伴奏的问题: 选一个原因提交, 结果以 FeedbackEvent 发出
 */
public class KtvFeedbackView extends BaseDialogView {

    private MusicBean music;
    private RadioGroup reasonGroup;

    public KtvFeedbackView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ktv_feedback, this, true);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_feedback_reason);
        findViewById(R.id.tv_feedback_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        findViewById(R.id.tv_feedback_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void setMusicBean(MusicBean music) {
        this.music = music;
    }

    private void submit() {
        int checked = reasonGroup.getCheckedRadioButtonId();
        String reason;
        // Reason codes: the accompaniment button gives 1 and the lyrics button gives 2; any other
        // checked button, or none checked (-1), falls through to 3.
        if (checked == R.id.rb_feedback_accompany) {
            reason = "1";
        } else if (checked == R.id.rb_feedback_lyrics) {
            reason = "2";
        } else {
            reason = "3";
        }
        Map<String, String> params = new HashMap<>();
        // Without an earlier setMusicBean call, the id is sent as an empty string.
        params.put("musicid", music != null ? String.valueOf(music.getId()) : "");
        params.put("reason", reason);
        new RequestTask<Object>() {
            @Override
            public String getPath() {
                return "/ktv/api/feedback";
            }

            @Override
            public void onRequestResult(String result) {
                // Only the base response envelope is parsed, so onFinish gets no typed data and
                // just forwards the success flag.
                responseBean = gson.fromJson(result, tv.garvoza.base.bean.ResponseBean.class);
            }

            @Override
            public void onFinish(boolean success, String message, Object data) {
                EventBus.getDefault().post(new FeedbackEvent(success));
            }
        }.startRequest(params);
        hide();
    }
}
