/*
 * Opens LiveLoveFansActivity for anchor 10001 with that member signed in. It checks that the fans
 * panel, loaded from the server, lists the group's members. The panel is added to parent_layout
 * later, so the test waits for a LoveFans4LiveView as the last child before counting avatars.
 */
package tv.garvoza.publish.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.view.LoveFans4LiveView;

@RunWith(RobolectricTestRunner.class)
public class LiveLoveFansActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The anchor's fans-group panel as its publishing room opens it: the group's members from the server. */
    @Test
    public void showsTheAnchorsFans() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // anchorId is passed as a long, and here it is the same id as the signed-in member.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveLoveFansActivity.class).putExtra("anchorId", 10001L);
        LiveLoveFansActivity screen = Robolectric.buildActivity(LiveLoveFansActivity.class, intent).setup().get();
        ViewGroup parent = (ViewGroup) screen.findViewById(R.id.parent_layout);
        // Both the child count and the last child's class are checked, because other children may
        // sit in parent_layout before the panel arrives.
        ServerRule.await(() -> parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) instanceof LoveFans4LiveView);
        // the group's members, one avatar each (LoveFansListView, the panel's second row)
        ViewGroup fans = (ViewGroup) ((ViewGroup) parent.getChildAt(parent.getChildCount() - 1)).getChildAt(1);
        // One avatar means the server's fans group for 10001 holds one member.
        assertEquals(1, fans.getChildCount());
    }
}
