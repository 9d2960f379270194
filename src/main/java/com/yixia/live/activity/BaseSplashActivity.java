/*
 * Runs the splash start-up only after storage and phone-state permissions are in place, then sets
 * up the SDK and hands control to a subclass. onCreate calls checkPermissions. On Android M and
 * above, if any of the three permissions is missing, all three are requested with request code 1
 * and the method returns. The result callback runs checkPermissions again when all three are
 * granted. Otherwise it shows a dialog that cannot be cancelled: its confirm button retries and
 * its other button finishes the activity. When the check passes, initSdk always runs before
 * onPermissionsReady, so subclasses can count on the SDK being configured.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.yixia.base.YiXiaSDK;
import com.yixia.base.activity.BasicActivity;
import com.yixia.base.util.ChannelHelper;
import com.yixia.live.R;
import com.valvivio.framework.FrameworkConfig;
import com.valvivio.framework.bean.MineBean;
import com.valvivio.framework.device.DeviceInfo;
import com.valvivio.framework.session.UserSession;

public abstract class BaseSplashActivity extends BasicActivity
{
    private final int mode = 1;

    @Override
    protected void onCreate(@Nullable Bundle state)
    {
        super.onCreate(state);
        checkPermissions();
    }

    /**
     * Final, so no subclass can stop being treated as a splash screen.
     */
    @Override
    protected final boolean isSplash()
    {
        return true;
    }

    /**
     * Final and empty, so subclasses cannot add window setup through this hook.
     */
    @Override
    protected final void setupWindow()
    {
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * The server address is read from preferences before the SDK is initialised; without a stored
     * one the configured default stays. User info is set only for a logged-in session.
     */
    protected void initSdk(Application app)
    {
        SharedPreferences preferences = getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        FrameworkConfig.serverAddress = preferences.getString(
                "server_address",
                FrameworkConfig.serverAddress);

        YiXiaSDK.init(getApplicationContext());
        if (UserSession.isLogin())
        {
            MineBean userinfo = UserSession.getCurrentUser();
            // The numeric user id is passed as a string together with the session's access token.
            YiXiaSDK.setUserInfo(String.valueOf(userinfo.getId()), userinfo.getAccessToken());
        }
        YiXiaSDK.setChannelInfo("0",
                new ChannelHelper().getChannel(getApplicationContext()));

        DeviceInfo di = new DeviceInfo(app);
        YiXiaSDK.setDeviceInfo(String.valueOf(di.getId()), di.getDeviceKey());

        YiXiaSDK.setExtraInfo("0", "0");
    }

    /**
     * Below Android M permissions are granted at install time, so the SDK is set up at once.
     * Otherwise all three permissions are requested together even if only one is missing. The
     * answer arrives in onRequestPermissionsResult, which calls back into this method.
     */
    protected void checkPermissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int hasStorageMinePermission1 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasStorageMinePermission2 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasFormePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);

            if (hasStorageMinePermission1 != PackageManager.PERMISSION_GRANTED ||
                    hasStorageMinePermission2 != PackageManager.PERMISSION_GRANTED ||
                    hasFormePermission != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]
                        {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE
                        }, 1);
                // Returning here makes initSdk and onPermissionsReady wait until the user has
                // answered the request.
                return;
            }
        }
        initSdk(getApplication());
        onPermissionsReady();
    }

    /**
     * The dialog can't be closed by back or by an outside touch, so the user must either retry the
     * permission check or close the activity.
     */
    protected void showPermissionDeniedDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.dialog_tips));
        dialog.setMessage(getResources().getString(R.string.dialog_desc));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                checkPermissions();
            }
        });

        dialog.setNegativeButton(getResources().getString(R.string.logig_out), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                finish();
            }
        });
        dialog.create();
        AlertDialog dialog1 = dialog.create();
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for another request code, or one without exactly three entries, counts as a
        // denial. An empty grantResults array, as when the request is interrupted, also ends up
        // here.
        if (requestCode != 1 || grantResults.length != 3) {
            showPermissionDeniedDialog();
            return;
        }

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            // Rechecking finds all three permissions granted, so this call goes on to initSdk and
            // onPermissionsReady.
            checkPermissions();


        } else {
            showPermissionDeniedDialog();
        }
    }

    /**
     * Called after the permission check has passed and initSdk has run; subclasses continue
     * start-up from here.
     */
    protected abstract void onPermissionsReady();
}
