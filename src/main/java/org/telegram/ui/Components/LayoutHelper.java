/*
 * Thin factories for frame and linear layout params.
 */
package org.telegram.ui.Components;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Layout params from sizes: -1 matches the parent, -2 wraps the content.
 */
public class LayoutHelper {

    public static FrameLayout.LayoutParams createFrame(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * The float and int overloads differ only in type: createLinear(-1, -2, 1) picks the gravity
     * version and createLinear(-1, -2, 1f) picks the weight version.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    /**
     * Weight stays at 0 here.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = gravity;
        return params;
    }
}
