package org.telegram.Animations;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
