/*
 * Turns a cached animation archive into an AnimationSprite and its bitmaps on a background thread,
 * then passes both to a subclass callback on the main thread. If the archive is missing,
 * doInBackground blocks on a one-shot latch. The download receiver releases that latch when a
 * broadcast names this animation's id; otherwise the wait ends at the timeout. The receiver is
 * registered in the constructor and removed in onPostExecute.
 */
package org.telegram.Animations.anim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.telegram.Animations.AnimCache;
import org.telegram.Animations.UploadService;
import org.telegram.Animations.model.Animation;
import org.telegram.messenger.ApplicationLoader;

/**
 * Loads an animation's frames from the archive that AnimCache holds. When the archive is not cached
 * yet, it waits for UploadService to report that animation's download, then loads it or fails.
 * The callbacks run on the main thread.
 */
public abstract class LoadAnimationSpriteTask extends AsyncTask<Void, Void, AnimationSprite> {

    private static final String TAG = LoadAnimationSpriteTask.class.getSimpleName();
    private static final long DOWNLOAD_TIMEOUT_SECONDS = 60;

    protected final Animation animation;
    /**
     * Filled on the background thread and read only in onPostExecute, after the work has finished.
     */
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private final CountDownLatch downloaded = new CountDownLatch(1);
    /**
     * Broadcasts about other animations are ignored, so only this animation's download ends the
     * wait.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Animation done = intent.getParcelableExtra(UploadService.PARAM_ANIMATION);
            if (done != null && done.id == animation.id) {
                downloaded.countDown();
            }
        }
    };

    public LoadAnimationSpriteTask(Animation animation) {
        this.animation = animation;
        // Registered before the download can end, so its broadcast is not missed.
        LocalBroadcastManager.getInstance(ApplicationLoader.applicationContext)
                .registerReceiver(downloadReceiver, new IntentFilter(UploadService.ACTION_ANIMATION_DOWNLOADED));
    }

    @Override
    protected AnimationSprite doInBackground(Void... params) {
        AnimCache cache = AnimCache.getInstance();
        try {
            if (!cache.isAnimationSpriteExists(animation)) {
                // The wait can end by broadcast or by the 60-second timeout; either way only the
                // second file check decides. A broadcast for a download that wrote no file still
                // ends in failure.
                downloaded.await(DOWNLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                if (!cache.isAnimationSpriteExists(animation)) {
                    return null;
                }
            }
            return AnimationSprite.read(cache.openAnimation(animation), bitmaps);
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "Failed to load animation " + animation.id, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(AnimationSprite sprite) {
        LocalBroadcastManager.getInstance(ApplicationLoader.applicationContext).unregisterReceiver(downloadReceiver);
        if (sprite != null) {
            onAnimationLoaded(animation, sprite, bitmaps);
        } else {
            onAnimationLoadFailed(animation);
        }
    }

    protected abstract void onAnimationLoaded(Animation anim, AnimationSprite sprite, Map<String, Bitmap> bitmaps);

    protected abstract void onAnimationLoadFailed(Animation anim);
}
