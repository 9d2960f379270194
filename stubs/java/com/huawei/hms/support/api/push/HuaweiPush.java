// Stand-in for Huawei HMS 2.x HuaweiPush (com.huawei.hms.support.api.push): push is a service not rebuilt here.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {

        private static final String PREFS = "hms_push_stand_in";

        /** Asks for the token; once it is issued the app's PushReceiver gets onToken. */
        public PendingResult<TokenResult> getToken(final HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public TokenResult await() {
                    if (!client.isConnected()) {
                        return new TokenResult(907135000);
                    }
                    Context context = client.getContext();
                    SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    String token = sp.getString("token", null);
                    if (token == null) {
                        // The token is a random id made and kept on the device, not one issued by
                        // the HMS push server.
                        token = UUID.randomUUID().toString().replace("-", "");
                        sp.edit().putString("token", token).apply();
                    }
                    Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
                    context.sendBroadcast(intent);
                    return new TokenResult(0);
                }
            };
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            // Here the flag is only stored in preferences, whereas HMS turns pass-through delivery
            // on or off.
            client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean("normal_msg", enable).apply();
        }
    }
}
