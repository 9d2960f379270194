package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.record.RecordScreenDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {

    @Rule
    public ServerRule rule = new ServerRule();
    private ActivityController<VideoPlayActivity> controller;

    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The replay's record button asks the system for the screen; its answer starts the recording dialog, which counts the seconds and stops. */
    @Test
    public void recordsTheScreenFromTheReplay() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        controller = Robolectric.buildActivity(VideoPlayActivity.class, VideoPlayActivityTest.intentFromList(rule, "replay-20001"));
        VideoPlayActivity room = controller.create().start().postCreate(null).resume().get();
        View record = VideoPlayActivityTest.playFragment(room).getView().findViewById(R.id.record_synthetic_view);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();

        ShadowActivity.IntentForResult asked = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        // The system's capture screen answers with its projection.
        Bundle projection = new Bundle();
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(room).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtras(projection));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecordScreenDialog);
        TextView time = dialog.findViewById(R.id.tv_record_time);
        ServerRule.await(() -> "5 s".equals(time.getText().toString()));
        dialog.findViewById(R.id.bt_stop_record).performClick();
        assertTrue(!dialog.isShowing());
        // The host's encoder gets no picture from the virtual display, so the file stays empty and the
        // room says the recording failed; its close button comes back.
        assertTrue(ShadowToast.showedToast("录制视频失败，请重试"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.close_btn).getVisibility());
    }
}
