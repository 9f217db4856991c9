/*
 * Shows the activity_vk layout and sets up QuickBlox with the application id, key and secret from
 * BuildVars as soon as the screen is created.
 */
package org.telegram.messenger;

import android.app.Activity;
import android.os.Bundle;

import com.quickblox.core.QBSettings;

import pro.telegram.messenger.R;

public class VKActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vk);
//init quickblox
        QBSettings.getInstance().fastConfigInit(BuildVars.QB_Application_ID, BuildVars.QB_Authorization_key, BuildVars.QB_Authorization_secret);
    }
}
