/*
 * Entry screen with three buttons, each wired through open to start one screen. It also holds
 * process-wide static state for pack downloads.
 */
package org.telegram.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.telegram.Animations.shop.Shop;
import org.telegram.messenger.LanguangeSet;
import org.telegram.messenger.VKActivity;

import pro.telegram.messenger.R;

/**
 * The launcher: entries for the animation shop, the translation languages and the video call.
 */
public class LaunchActivity extends Activity {

    // Ids of the packs whose download was started, in the order started; countAnim is the next slot.
    public static int[] AnimPackLoad = new int[100];
    public static int countAnim = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        open(R.id.open_shop, Shop.class);
        open(R.id.open_language, LanguangeSet.class);
        open(R.id.open_video_call, VKActivity.class);
    }

    /**
     * Each click starts a new instance of the given screen. The layout must contain buttonId;
     * otherwise findViewById returns null and wiring fails.
     */
    private void open(int buttonId, final Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaunchActivity.this, screen));
            }
        });
    }
}
