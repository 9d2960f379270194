/*
 * Forwards a notification tap to the screen named by the intent's data URI, copying the original
 * extras, unless the stored app state blocks it.
 */
package com.valvivio.push.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        // A missing key reads as 2, which is neither blocking value, so the tap is forwarded.
        int appState = preferences.getInt("app_state", 2);
        //应用状态为5或3时不响应通知跳转
        if (appState != 5 && appState != 3) {
            Intent intent = new Intent(Intent.ACTION_VIEW, getIntent().getData());
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            // CLEAR_TOP reuses an existing instance of the target, dropping activities above it
            // instead of stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }

        finish();
    }
}
