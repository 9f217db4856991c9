package org.telegram.Animations.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.telegram.Animations.AnimCache;
import org.telegram.Animations.UploadService;
import org.telegram.Animations.model.Animation;
import org.telegram.Animations.model.AnimationPack;
import org.telegram.TestSupport;
import org.telegram.ui.LaunchActivity;

import pro.telegram.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadAnimTest {

    private final List<Intent> downloaded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startStub();
        LaunchActivity.AnimPackLoad = new int[100];
        LaunchActivity.countAnim = 0;
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloaded.add(intent);
            }
        }, new IntentFilter(UploadService.ACTION_ANIMATION_DOWNLOADED));
    }

    /** Pack 10 of the stub's catalog, with its two animations. */
    static AnimationPack cats(int version) {
        AnimationPack pack = ShopTest.pack(10, version, false);
        pack.name = "Cats";
        pack.animationList.add(animation(101, "Wave"));
        pack.animationList.add(animation(102, "Jump"));
        return pack;
    }

    static Animation animation(int id, String name) {
        Animation animation = new Animation();
        animation.id = id;
        animation.name = name;
        animation.previewId = "anim" + id + ".png";
        animation.archiveId = "anim" + id + ".zip";
        return animation;
    }

    private static DownloadAnim open(AnimationPack pack) {
        DownloadAnim.start(RuntimeEnvironment.getApplication(), pack);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadAnim.class, intent).setup().get();
    }

    private static Button button(DownloadAnim screen) {
        return (Button) screen.findViewById(R.id.download_pack_button1);
    }

    @Test
    public void downloadsPack() throws Exception {
        DownloadAnim screen = open(cats(2));
        assertEquals(2, screen.gridView.getAdapter().getCount());
        Button button = button(screen);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Download", button.getText().toString());

        button.performClick();
        assertEquals(10, LaunchActivity.AnimPackLoad[0]);
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());

        TestSupport.runService(service);
        AnimCache cache = AnimCache.getInstance();
        assertTrue(cache.loadPack(10).isDownloaded);
        assertEquals(2, cache.loadAnimations(10).size());
        for (Animation animation : cats(2).animationList) {
            assertTrue(cache.isAnimationSpriteExists(animation));
        }
        assertEquals(2, downloaded.size());
        assertTrue(downloaded.get(0).getBooleanExtra(UploadService.PARAM_STATUS, false));
        assertEquals("Cats downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cache.loadPacks(true).size());
    }

    @Test
    public void buttonFollowsCacheAndQueue() throws Exception {
        TestSupport.runService(new Intent().putExtra(UploadService.PARAM_ANIMATION_PACK, cats(2)));
        assertEquals(View.GONE, button(open(cats(2))).getVisibility());

        Button update = button(open(cats(3)));
        assertEquals(View.VISIBLE, update.getVisibility());
        assertEquals("Update", update.getText().toString());

        update.performClick();
        Button queued = button(open(cats(3)));
        assertEquals("Downloading…", queued.getText().toString());
        assertFalse(queued.isClickable());
    }

    @Test
    public void archiveMissingOnServerLeavesPackToDownload() {
        AnimationPack pack = cats(1);
        pack.animationList.get(1).archiveId = "missing.zip";
        TestSupport.runService(new Intent().putExtra(UploadService.PARAM_ANIMATION_PACK, pack));
        assertTrue(AnimCache.getInstance().isAnimationSpriteExists(pack.animationList.get(0)));
        assertFalse(AnimCache.getInstance().isAnimationSpriteExists(pack.animationList.get(1)));
        assertEquals(2, downloaded.size());
        assertFalse(downloaded.get(1).getBooleanExtra(UploadService.PARAM_STATUS, true));
        assertFalse(AnimCache.getInstance().loadPack(10).isDownloaded);
        Button button = button(open(pack));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Download", button.getText().toString());
    }
}
