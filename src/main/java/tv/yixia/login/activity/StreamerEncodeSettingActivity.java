/*
 * Lets the user choose one of two streamers paired with software or hardware encoding, saving both
 * choices through StreamEncodeStore. initData shows the stored values, and each of the four option
 * clicks writes one streamer/encode pair and closes the screen.
 */
package tv.yixia.login.activity;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.base.base.BaseActivity;
import tv.yixia.login.R;
import tv.yixia.login.setting.StreamEncodeStore;

public class StreamerEncodeSettingActivity extends BaseActivity {
    private TextView streamerText, encodeText;

    @Override
    protected int getContentView() {
        return R.layout.activity_streamer_encode_setting;
    }

    @Override
    protected String setTitle() {
        return "推流编码设置";
    }

    @Override
    protected void findView() {
        streamerText = (TextView) findViewById(R.id.streamer);
        encodeText = (TextView) findViewById(R.id.streamer_encode);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {

        showCurrentSettings();

        return true;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        // Each option id sets the streamer flag to "1" or "0" and the encode flag to "1" for
        // hardware or "0" for software.
        int id = view.getId();
        if (id == R.id.yixia_streamer_with_software_encode) {
            saveEncodeSettings("1", "0");
        } else if (id == R.id.ksy_streamer_with_software_encode) {
            saveEncodeSettings("0", "0");
        } else if (id == R.id.yixia_streamer_with_hardware_encode) {
            saveEncodeSettings("1", "1");
        } else if (id == R.id.ksy_streamer_with_hardware_encode) {
            saveEncodeSettings("0", "1");
        }
    }

    /**
     * Sets both values and then calls StreamEncodeStore.apply, so the two settings are stored as
     * one change before the screen finishes.
     */
    private void saveEncodeSettings(String streamer, String encode) {
        StreamEncodeStore.setStreamer(getApplicationContext(), streamer);
        StreamEncodeStore.setEncode(getApplicationContext(), encode);
        StreamEncodeStore.apply(getApplicationContext());
        finish();
    }

    private void showCurrentSettings() {
        String streamer = StreamEncodeStore.getStreamer(getApplicationContext());
        // Any stored value other than "1" or "0" shows the label saying the server decides.
        String streamerInfo = streamer.equals("1") ? "推流器1" : (streamer.equals("0") ? "推流器2" : "根据服务器设置");
        // Only %s placeholders are used, so the locale does not change the output.
        streamerText.setText(String.format(Locale.CANADA, "当前推流器:  %s  ", streamerInfo));

        String encode = StreamEncodeStore.getEncode(getApplicationContext());
        String encodeInfo = encode.equals("1") ? "硬编" : (encode.equals("0") ? "软编" : "根据服务器设置");
        encodeText.setText(String.format(Locale.CANADA, "当前编码方式:  %s  ", encodeInfo));
    }
}
