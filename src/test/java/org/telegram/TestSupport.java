package org.telegram;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.Animations.UploadService;
import org.telegram.messenger.BuildVars;

import stub.StubServer;

public final class TestSupport {

    private static StubServer server;

    /** Starts the stub server once and points the app's addresses at it. */
    public static String startStub() throws IOException {
        if (server == null) {
            server = new StubServer(new File("stubs"));
        }
        String url = server.url();
        BuildVars.ANIMATION_API_URL = url + "/api";
        BuildVars.FILES_URL = url + "/files/";
        BuildVars.CDN_URL = url + "/files/";
        BuildVars.TRANSLATE_URL = url + "/translate";
        return url;
    }

    /** Runs the main looper, while other threads work, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs UploadService on the intent until its thread is idle, then delivers what it posted. */
    public static void runService(Intent intent) {
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
