package tv.yixia.login.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

import standin.server.ServerRule;
import tv.yixia.login.R;

/** What the login screens' tests share: the codes the server sent, rows of a list. */
public final class Screens {

    private Screens() {
    }

    /** The SMS code the server sent to the phone, once it has ("type:countrycode-phone"). */
    public static String awaitCode(ServerRule rule, String key) {
        ServerRule.await(() -> rule.server().state().getAsJsonObject("sms_codes").has(key));
        JsonElement code = rule.server().state().getAsJsonObject("sms_codes").get(key);
        return code.getAsString();
    }

    /** The code still unused on the server ("" once used). */
    static String codeLeft(ServerRule rule, String key) {
        JsonElement code = rule.server().state().getAsJsonObject("sms_codes").get(key);
        return code == null ? "" : code.getAsString();
    }

    /** Taps the header bar's text button that reads text. */
    static void tapHeader(Activity screen, String text) {
        ViewGroup header = (ViewGroup) screen.findViewById(R.id.header_view);
        for (int i = 0; i < header.getChildCount(); i++) {
            View child = header.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE
                    && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no header button " + text);
    }

    /** Taps the first view under root that shows exactly text. */
    static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays the list out and taps the row that shows text in the view textId. */
    static void tapRow(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(textId);
            if (label != null && label.getText().toString().contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
