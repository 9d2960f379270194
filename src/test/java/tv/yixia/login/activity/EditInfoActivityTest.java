/*
 * Drives EditInfoActivity under Robolectric with a title, a maxLength of 18 and a starting value.
 * It then checks the remaining-count label, the refusal toast for overlong text, and the result
 * handed back when a save stays within the limit.
 */
package tv.yixia.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.yixia.login.R;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    /** The editor counts down from maxLength, refuses longer text and hands back the rest. */
    @Test
    public void editsWithinTheLimit() {
        Intent open = new Intent().putExtra("title", "昵称").putExtra("maxLength", 18).putExtra("value", "小鹿");
        EditInfoActivity screen = Robolectric.buildActivity(EditInfoActivity.class, open).setup().get();
        // The counter shows the room left: 18 minus the two characters of the starting value gives
        // 16.
        assertEquals("16", ((TextView) screen.findViewById(R.id.text)).getText().toString());

        EditText edit = (EditText) screen.findViewById(R.id.edit_view);
        // Nineteen characters, one over the limit of 18, so saving must toast and keep the screen
        // open.
        edit.setText("一二三四五六七八九十一二三四五六七八九");
        Screens.tapHeader(screen, "保存");
        assertEquals("超出字数限制", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        edit.setText("小鹿呦呦");
        Screens.tapHeader(screen, "保存");
        assertTrue(screen.isFinishing());
        // Only a save within the limit finishes the screen with RESULT_OK. The edited text comes
        // back under the same value key the screen was opened with.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("小鹿呦呦", shadowOf(screen).getResultIntent().getStringExtra("value"));
    }
}
