package org.telegram.Animations.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.telegram.Animations.AnimCache;
import org.telegram.Animations.model.AnimationPack;
import org.telegram.TestSupport;
import org.telegram.messenger.BuildVars;
import org.telegram.ui.LaunchActivity;

import pro.telegram.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startStub();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** Loads every page: three packs over two pages, then the empty page ends the list. */
    private static ListView loadShop(Shop shop) throws Exception {
        final ListView list = shop.listView;
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3
                && list.getChildAt(2).findViewById(R.id.pack_name) != null);
        return list;
    }

    @Test
    public void browsesPagesAndOpensPack() throws Exception {
        Shop shop = Robolectric.buildActivity(Shop.class).setup().get();
        ListView list = loadShop(shop);
        assertEquals("Cats", text(list.getChildAt(0), R.id.pack_name));
        assertEquals("free", text(list.getChildAt(0), R.id.pack_status));
        assertEquals("Robots", text(list.getChildAt(1), R.id.pack_name));
        assertEquals("2$", text(list.getChildAt(1), R.id.pack_status));
        assertEquals(View.GONE, visibility(list.getChildAt(1), R.id.update_label));
        assertNull(((Shop.AnimationPacksAdapter) list.getAdapter()).getItem(3));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(shop).getNextStartedActivity();
        assertEquals(DownloadAnim.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, ((AnimationPack) opened.getParcelableExtra("anim_pack")).id);

        shop.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(LaunchActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installedPacksShowDownloadedAndUpdate() throws Exception {
        AnimCache.getInstance().savePack(pack(10, 1, true));
        AnimCache.getInstance().savePack(pack(12, 3, true));
        AnimCache.getInstance().savePack(pack(11, 1, false));
        ListView list = loadShop(Robolectric.buildActivity(Shop.class).setup().get());
        assertEquals("downloaded", text(list.getChildAt(0), R.id.pack_status));
        assertEquals(View.VISIBLE, visibility(list.getChildAt(0), R.id.update_label));
        assertEquals("2$", text(list.getChildAt(1), R.id.pack_status));
        assertEquals("downloaded", text(list.getChildAt(2), R.id.pack_status));
        assertEquals(View.GONE, visibility(list.getChildAt(2), R.id.update_label));
    }

    static AnimationPack pack(int id, int version, boolean downloaded) {
        AnimationPack pack = new AnimationPack();
        pack.id = id;
        pack.version = version;
        pack.isDownloaded = downloaded;
        return pack;
    }

    @Test
    public void translatesThroughTheApi() throws Exception {
        Shop.text = "Tom & <Jerry>";
        Shop.tmp1 = "fr";
        Shop.enter = -1;
        assertEquals("[fr] Tom &amp; &lt;Jerry&gt;", new Shop.MyTranslate().execute().get());
        assertEquals("[fr] Tom & <Jerry>", Shop.text);
        assertEquals("en", Shop.detect);
        assertEquals(1, Shop.enter);
    }

    @Test
    public void failedTranslationKeepsTheInput() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            BuildVars.TRANSLATE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/translate";
        }
        Shop.text = "Привет";
        Shop.enter = -1;
        assertEquals("Привет", new Shop.MyTranslate().execute().get());
        assertEquals("Привет", Shop.text);
        assertEquals(-1, Shop.enter);
    }
}
