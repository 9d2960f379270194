/*
 * Shows a customer service screen whose single tappable entry places a phone call directly to a
 * fixed number. On Android 6.0 and later the CALL_PHONE runtime permission is checked first; if it
 * is missing, the system prompt is shown and that tap places no call.
 */
package tv.yixia.login.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.view.HeaderView;
import tv.yixia.login.R;

/**
 * 联系客服
 */
public class ContactCustomerServiceActivity extends AppBaseActivity {

    private HeaderView headerView;
    @Override
    protected int getContentView() {
        return R.layout.activity_contact_customer_service;
    }

    @Override
    protected String setTitle() {
        // Returns null; the visible title is set on headerView in initView instead.
        return null;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
        headerView=(HeaderView) findViewById(R.id.header_view);
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials immediately rather than opening the dialer, which is why the
                // permission check is needed.
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
                int permission = Build.VERSION.SDK_INT;
                if(permission >= Build.VERSION_CODES.M){
                    int permit = ContactCustomerServiceActivity.this.checkSelfPermission(Manifest.permission.CALL_PHONE);
                    if(permit != PackageManager.PERMISSION_GRANTED){
                        // Request code 18 is not handled anywhere in this class, so after granting
                        // the permission the user must tap again to place the call.
                        ContactCustomerServiceActivity.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE},18);
                        return;
                    }
                }
                startActivity(intent);
            }
        });
        headerView.setTitle("联系客服");
        headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
