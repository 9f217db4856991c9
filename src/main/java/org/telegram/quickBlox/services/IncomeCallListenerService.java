/*
 * A started service that is never bound; it remembers the credentials from its latest start
 * intent.
 */
package org.telegram.quickBlox.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the QuickBlox login and password it is started with. Listening for calls belongs to the
 * QuickBlox SDK, which this build does not have.
 */
public class IncomeCallListenerService extends Service {

    private String login;
    private String password;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Skips a null intent, in which case the fields keep the values they had.
        if (intent != null) {
            login = intent.getStringExtra("user_login");
            password = intent.getStringExtra("user_password");
        }
        // If the process dies, the system restarts the service and delivers the last intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
