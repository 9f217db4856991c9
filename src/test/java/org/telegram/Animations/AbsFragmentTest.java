/*
 * Robolectric tests of AbsFragment's shared behaviour, run through a small subclass hosted in a
 * plain FragmentActivity. They check that the navigation bar is found by view id and routed to the
 * three click callbacks, and that temp file names follow a fixed pattern. They also check that the
 * login broadcast arrives only while the fragment is resumed, and that the hidden flag survives a
 * save and restore.
 */
package org.telegram.Animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pro.telegram.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class AbsFragmentTest {

    /** A fragment of the app, with the navigation bar in its view. */
    public static class NavFragment extends AbsFragment {
        /**
         * Records each callback in call order, so one string assertion checks both which callbacks
         * ran and in what order.
         */
        final StringBuilder clicks = new StringBuilder();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Builds the bar in code, with text views for the caption and right text and image
            // views for the icons. The test therefore needs no layout file, and initNavBar finds
            // every view by id.
            LinearLayout bar = new LinearLayout(getActivity());
            int[] ids = {R.id.navigation_bar_left_icon, R.id.navigation_bar_caption, R.id.navigation_bar_right_icon, R.id.navigation_bar_right_text};
            for (int id : ids) {
                View view = id == R.id.navigation_bar_caption || id == R.id.navigation_bar_right_text
                        ? new TextView(getActivity()) : new ImageView(getActivity());
                view.setId(id);
                bar.addView(view);
            }
            initNavBar(bar);
            return bar;
        }

        @Override
        protected void onNavBarLeftButtonClick() {
            clicks.append("left ");
        }

        @Override
        protected void onNavBarRightButtonClick() {
            clicks.append("right ");
        }

        @Override
        protected void onNavBarRightTextClicked() {
            clicks.append("text ");
        }

        @Override
        protected void onLoggedInQB() {
            clicks.append("login ");
        }
    }

    @Test
    public void navBarIsWiredById() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavFragment fragment = new NavFragment();
        // commitNow runs onCreateView before it returns, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View bar = fragment.getView();

        fragment.setNavBarCaption("Shop");
        assertEquals("Shop", ((TextView) bar.findViewById(R.id.navigation_bar_caption)).getText().toString());
        // Icon 0 hides the left button; a real drawable shows it again.
        fragment.setNavBarLeftButtonIcon(0);
        assertEquals(View.GONE, bar.findViewById(R.id.navigation_bar_left_icon).getVisibility());
        fragment.setNavBarLeftButtonIcon(R.raw.english);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.navigation_bar_left_icon).getVisibility());
        fragment.setNavBarRightText(R.string.app_name);
        // Expects the app_name string from the test resources.
        assertEquals("Messenger", ((TextView) bar.findViewById(R.id.navigation_bar_right_text)).getText().toString());

        bar.findViewById(R.id.navigation_bar_left_icon).performClick();
        bar.findViewById(R.id.navigation_bar_right_icon).performClick();
        bar.findViewById(R.id.navigation_bar_right_text).performClick();
        assertEquals("left right text ", fragment.clicks.toString());
        // Expected form: UPLOAD_, eight digits, an underscore, six digits, then a dot and the
        // given extension.
        assertTrue(fragment.generateTempUploadFileName("img").matches("UPLOAD_\\d{8}_\\d{6}\\.img"));
        // The name must point at a file that already exists, directly inside the activity's cache
        // folder.
        File image = new File(fragment.generateTempImageFileName());
        assertTrue(image.isFile());
        assertEquals(activity.getCacheDir(), image.getParentFile());
    }

    @Test
    public void loginReachesShownFragmentOnly() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        NavFragment fragment = new NavFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(controller.get());
        // sendBroadcastSync delivers before it returns. The first broadcast arrives while the
        // fragment is resumed, the second during pause is missed and the third after resume
        // arrives, so "login " appears twice.
        broadcasts.sendBroadcastSync(new Intent(AbsFragment.ACTION_LOGGED_IN_QB));
        controller.pause();
        broadcasts.sendBroadcastSync(new Intent(AbsFragment.ACTION_LOGGED_IN_QB));
        controller.resume();
        broadcasts.sendBroadcastSync(new Intent(AbsFragment.ACTION_LOGGED_IN_QB));
        assertEquals("login login ", fragment.clicks.toString());
    }

    @Test
    public void hiddenStateIsSavedAndRestored() {
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        NavFragment hidden = new NavFragment();
        fragments.beginTransaction().add(android.R.id.content, hidden).hide(hidden).commitNow();
        Bundle state = new Bundle();
        // Called by hand on the hidden fragment to capture its state bundle.
        hidden.onSaveInstanceState(state);

        NavFragment recreated = new NavFragment();
        fragments.beginTransaction().add(android.R.id.content, recreated).commitNow();
        // Passing that bundle to a second fragment's onCreate must restore the hidden flag.
        recreated.onCreate(state);
        // Runs any transaction left pending by the restore before isHidden is checked.
        fragments.executePendingTransactions();
        assertTrue(recreated.isHidden());
    }
}
