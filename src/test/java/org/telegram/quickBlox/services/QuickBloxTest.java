package org.telegram.quickBlox.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quickblox.core.QBSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.VKActivity;

@RunWith(RobolectricTestRunner.class)
public class QuickBloxTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent boot(String login, String password) {
        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putString("user_login", login).putString("user_password", password).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootRestartsCallListenerWithSavedLogin() {
        Intent service = boot("alice", "secret");
        assertEquals(IncomeCallListenerService.class.getName(), service.getComponent().getClassName());
        assertEquals("alice", service.getStringExtra("user_login"));
        assertEquals("secret", service.getStringExtra("user_password"));
        assertEquals(1006, service.getIntExtra("start_service_variant", 0));
    }

    @Test
    public void bootWithoutFullLoginStartsNothing() {
        assertNull(boot("alice", ""));
        assertNull(boot(null, "secret"));
    }

    @Test
    public void videoCallScreenConfiguresQuickBlox() {
        Robolectric.buildActivity(VKActivity.class).setup();
        assertEquals(BuildVars.QB_Application_ID, QBSettings.getInstance().getApplicationId());
        assertEquals(BuildVars.QB_Authorization_key, QBSettings.getInstance().getAuthorizationKey());
        assertEquals(BuildVars.QB_Authorization_secret, QBSettings.getInstance().getAuthorizationSecret());
    }
}
