/*
 * Serves as a base fragment that wires up a shared navigation bar found in a subclass's layout. It
 * turns the bar's clicks and a local login broadcast into overridable no-op hooks. It keeps the
 * fragment's hidden flag across state restore and creates empty temp files in the cache directory
 * for uploads. Subclasses call initNavBar with their root view before any setNavBar* method,
 * because the setters read the fields it fills.
 */
package org.telegram.Animations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pro.telegram.messenger.R;

public abstract class AbsFragment extends Fragment {

    /**
     * Bundle key written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_IS_HIDDEN = "_is_hidden";
    public static final String ACTION_LOGGED_IN_QB = "logged_in_qb";

    private TextView navBarCaption;
    private ImageView navBarLeftImage;
    private ImageView navBarRightImage;
    private TextView navBarRightText;

    /**
     * One listener is shared by all three nav-bar views and dispatches on the view id; clicks from
     * any other id are ignored.
     */
    private View.OnClickListener navBarImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.navigation_bar_left_icon) {
                onNavBarLeftButtonClick();
            } else if (id == R.id.navigation_bar_right_icon) {
                onNavBarRightButtonClick();
            } else if (id == R.id.navigation_bar_right_text) {
                onNavBarRightTextClicked();
            }
        }
    };

    /**
     * Registered only between onResume and onPause, so onLoggedInQB runs only while the fragment
     * is resumed; broadcasts sent at other times are not received.
     */
    private BroadcastReceiver loggedIn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoggedInQB();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment that was hidden when its state was saved is hidden again by a new
        // transaction, so it does not reappear after recreation.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean(STATE_IS_HIDDEN, false);
            if (isHidden) {
                getFragmentManager()
                        .beginTransaction()
                        .hide(this)
                        .commit();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loggedIn, new IntentFilter(ACTION_LOGGED_IN_QB));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loggedIn);
    }

    /**
     * Any of the four views may be absent from the layout; absent clickable views get no listener
     * and their fields stay null.
     */
    protected void initNavBar(@NonNull View view) {
        navBarCaption = ButterKnife.findById(view, R.id.navigation_bar_caption);
        navBarLeftImage = ButterKnife.findById(view, R.id.navigation_bar_left_icon);
        navBarRightImage = ButterKnife.findById(view, R.id.navigation_bar_right_icon);
        navBarRightText = ButterKnife.findById(view, R.id.navigation_bar_right_text);

        if (navBarLeftImage != null) {
            navBarLeftImage.setOnClickListener(navBarImageClickListener);
        }

        if (navBarRightImage != null) {
            navBarRightImage.setOnClickListener(navBarImageClickListener);
        }

        if (navBarRightText != null) {
            navBarRightText.setOnClickListener(navBarImageClickListener);
        }
    }

    /**
     * Unlike the right-side setters, the caption and left-icon setters do not check for null, so
     * they need a layout containing those views and a prior initNavBar call.
     */
    protected void setNavBarCaption(String caption) {
        navBarCaption.setText(caption);
    }

    protected void setNavBarCaption(@StringRes int captionRes) {
        navBarCaption.setText(captionRes);
    }

    protected void setNavBarLeftButtonIcon(@DrawableRes int iconRes) {
        // A resource id of 0 hides the button with GONE so it takes no space; any other id shows
        // it with that image.
        if (iconRes != 0) {
            navBarLeftImage.setVisibility(View.VISIBLE);
            navBarLeftImage.setImageResource(iconRes);
        } else {
            navBarLeftImage.setVisibility(View.GONE);
        }
    }

    protected void setNavBarRightButtonIcon(@DrawableRes int iconRes) {
        if (navBarRightImage != null) {
            if (iconRes != 0) {
                navBarRightImage.setVisibility(View.VISIBLE);
                navBarRightImage.setImageResource(iconRes);
            } else {
                navBarRightImage.setVisibility(View.GONE);
            }
        }
    }

    protected void setNavBarRightTextEnabled(boolean isEnabled) {
        if (navBarRightText != null) {
            navBarRightText.setEnabled(isEnabled);
        }
    }

    protected void setNavBarRightText(@StringRes int textRes) {
        if (navBarRightText != null) {
            if (textRes != 0) {
                navBarRightText.setVisibility(View.VISIBLE);
                navBarRightText.setText(textRes);
            } else {
                navBarRightText.setVisibility(View.GONE);
            }
        }
    }

    protected void onNavBarLeftButtonClick() {
    }

    protected void onNavBarRightButtonClick() {
    }

    protected void onNavBarRightTextClicked() {
    }

    protected void onLoggedInQB() {
    }

    /**
     * True once the fragment has no activity or no view, e.g. when an async callback arrives after
     * the view is gone; callers can use it to skip UI work.
     */
    protected boolean isFinished() {
        return getActivity() == null || getView() == null;
    }

    /**
     * Joins dir and fileName with "/", so an empty or null dir gives "/" plus the name. The file
     * is created empty if absent and made writable for all users. An IOException is only printed,
     * and the path is returned either way.
     */
    private String getFullFileName(String dir, String fileName) {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(dir)) {
            sb.append(dir);
        }

        sb.append("/").append(fileName);

        final String resultFileName = sb.toString();

        File f = new File(resultFileName);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            f.setWritable(true, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultFileName;
    }

    protected String generateTempUploadFileName(String extension) {
        // The name is "UPLOAD_" plus a yyyyMMdd_HHmmss stamp in the US locale plus the extension,
        // so two calls within the same second give the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return "UPLOAD_" + timeStamp + "." + extension;
    }

    protected String generateTempImageFileName() {
        // Needs an attached activity for getCacheDir; the returned path names a file already
        // created in the cache directory.
        return getFullFileName(getActivity().getCacheDir().getPath(), generateTempUploadFileName("img"));
    }

    protected String generateTempAudioFileName() {
        return getFullFileName(getActivity().getCacheDir().getPath(), generateTempUploadFileName("mp4"));
    }
}
