// Stand-in for zxing's CaptureActivity (com.google.zxing.client.android): the camera scanner is a device.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the scan screen. A code read by the camera (or handed in as the "SCAN_RESULT" extra)
 * is answered as the zxing scanner does: RESULT_OK with "SCAN_RESULT".
 */
public class CaptureActivity extends Activity {

    public static final String SCAN_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(Color.BLACK);
        hint.setGravity(Gravity.CENTER);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(hint);
        String code = getIntent().getStringExtra(SCAN_RESULT);
        if (code != null) {
            handleDecode(code);
        }
    }

    /** Called with the text of a decoded code. */
    public void handleDecode(String text) {
        Intent data = new Intent();
        data.putExtra(SCAN_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
