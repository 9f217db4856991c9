/*
 * Reacts to any broadcast it receives, without checking the action. It reads a login and a
 * password from the private preferences file and starts IncomeCallListenerService with both as
 * extras under the same keys, plus start_service_variant set to 1006. If either value is missing
 * or empty, no service is started.
 */
package org.telegram.quickBlox.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AutoStartServiceBroadcastReceiver extends BroadcastReceiver{

    private final String PREFS_NAME = "preferences";
    private final String USER_LOGIN_KEY = "user_login";
    private final String USER_PASSWORD_KEY = "user_password";

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String restoredTextLogin = sharedPref.getString(USER_LOGIN_KEY, null);
        String restoredTextPassword = sharedPref.getString(USER_PASSWORD_KEY, null);

        // TextUtils.isEmpty treats null and an empty string alike, so a missing key and a blank
        // value both skip the start.
        if (!TextUtils.isEmpty(restoredTextLogin) && !TextUtils.isEmpty(restoredTextPassword)){


            Intent serviceIntent = new Intent(context, IncomeCallListenerService.class);
            serviceIntent.putExtra(USER_LOGIN_KEY, restoredTextLogin);
            serviceIntent.putExtra(USER_PASSWORD_KEY, restoredTextPassword);
            serviceIntent.putExtra("start_service_variant", 1006);

            context.startService(serviceIntent);
        }

    }
}
