package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.Animations.shop.Shop;
import org.telegram.TestSupport;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LanguangeSet;
import org.telegram.messenger.VKActivity;

/** Also the app's start command (see README): it prints what the launcher shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void launcherOpensEachScreen() throws Exception {
        System.out.println("Stub server: " + TestSupport.startStub());
        assertSame(RuntimeEnvironment.getApplication(), ApplicationLoader.applicationContext);
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) launcher.findViewById(pro.telegram.messenger.R.id.open_shop).getParent();
        Class<?>[] screens = {Shop.class, LanguangeSet.class, VKActivity.class};
        assertEquals(screens.length, entries.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            Button entry = (Button) entries.getChildAt(i);
            System.out.println("Launcher entry: " + entry.getText());
            entry.performClick();
            assertEquals(screens[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
