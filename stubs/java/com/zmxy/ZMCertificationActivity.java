// Stand-in for the Zhima (Sesame) certification SDK's own screen (com.zmxy): where the real SDK scans
// the face, this one asks the person to finish the check or to cancel it.
package com.zmxy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZMCertificationActivity extends Activity {

    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("芝麻认证 " + getIntent().getStringExtra("biz_no"));
        layout.addView(title);
        layout.addView(button("完成认证", true));
        layout.addView(button("取消", false));
        setContentView(layout);
    }

    private Button button(String text, final boolean passed) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(passed);
                finish();
            }
        });
        return button;
    }

    private void report(boolean passed) {
        if (!reported) {
            reported = true;
            ZMCertification.getInstance().finish(passed);
        }
    }

    @Override
    public void onBackPressed() {
        report(false);
        super.onBackPressed();
    }
}
