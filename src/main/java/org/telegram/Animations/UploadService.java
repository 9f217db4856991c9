/*
 * Downloads animation archives into AnimCache in the background, handling one intent at a time for
 * either a single animation or a whole pack. Each single download compares the bytes received with
 * the body length, removes a partial file, and broadcasts the outcome with
 * ACTION_ANIMATION_DOWNLOADED through LocalBroadcastManager. updateAnimationPack marks a pack as
 * downloaded once every one of its animations has a cached sprite. The extras PARAM_ANIMATION and
 * PARAM_ANIMATION_PACK carry Parcelable model objects; both may be present and are handled in that
 * order.
 */
package org.telegram.Animations;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.telegram.Animations.model.Animation;
import org.telegram.Animations.model.AnimationPack;
import org.telegram.Animations.rest.RestClient;

import pro.telegram.messenger.R;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UploadService extends IntentService {

    public static final String ACTION_ANIMATION_DOWNLOADED = "anim_downloaded";
    public static final String PARAM_ANIMATION = "animation";
    public static final String PARAM_ANIMATION_PACK = "animation_pack";
    public static final String PARAM_STATUS = "status";
    private static final String TAG = UploadService.class.getSimpleName();
    private String tempFilesFolder;
    /**
     * Ordered by ServiceTaskComparator, so the smallest priority value is taken first: packs, then
     * chat animations, then the rest.
     */
    private PriorityBlockingQueue<ServiceTask> tasksQueue;

    public UploadService() {

        super(TAG);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onStartCommand");
        Animation animation = null;
        AnimationPack animationPack = null;
        // A null intent is skipped, and nothing is downloaded for it.
        if (intent != null) {
            animation = intent.getParcelableExtra(PARAM_ANIMATION);
            animationPack = intent.getParcelableExtra(PARAM_ANIMATION_PACK);
        }

        if (animation != null) {
            downloadAnimation(animation);
        }
        if (animationPack != null) {
            downloadAnimationPack(animationPack);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        String filesDir = null;
        // The external app files directory is used when storage is mounted and that directory is
        // available; otherwise the internal files directory is used.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir != null) {
                filesDir = externalFilesDir.toString();
            }
        }
        if (filesDir == null) {
            filesDir = getFilesDir().getAbsolutePath();
        }

        tempFilesFolder = filesDir + "/upload";
        File tempDir = new File(tempFilesFolder);
        if (!tempDir.exists()) {
            boolean status = tempDir.mkdir();
            // If mkdir fails, tempFilesFolder becomes null, so any code using it has to check for
            // null.
            if (!status) {
                Log.e(TAG, "Failed to create temp dir: " + tempFilesFolder);
                tempFilesFolder = null;
            }
        }

        tasksQueue = new PriorityBlockingQueue<ServiceTask>(10, new ServiceTask.ServiceTaskComparator());
    }

    private void downloadAnimation(Animation animation) {
        // An animation whose sprite is already cached is not downloaded again and sends no
        // broadcast; only its pack status is refreshed.
        if (AnimCache.getInstance().isAnimationSpriteExists(animation)) {
            updateAnimationPack(animation.parentId);
        } else {
            boolean status = false;

            Response resp = null;
            // A synchronous call on the worker thread; a RetrofitError leaves resp null, and the
            // download then counts as failed.
            try {
                resp = RestClient.getFixappService().downloadFile(animation.archiveId);
            } catch (RetrofitError e) {
                e.printStackTrace();
            }

            long totalBytesRead = 0;
            if (resp != null && resp.getStatus() == 200) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = resp.getBody().in();
                    os = AnimCache.getInstance().streamForAnimation(animation);
                    byte[] buffer = new byte[4096];
                    int byteRead = -1;
                    while ((byteRead = is.read(buffer)) != -1) {
                        totalBytesRead += byteRead;
                        os.write(buffer, 0, byteRead);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Success means the count of bytes read equals the body length: a 4096-byte body
                // read in full succeeds, while one that stops at 3000 fails and the cached file is
                // removed. An IOException during the copy ends the loop early and leaves the
                // counts unequal.
                status = resp.getBody().length() == totalBytesRead;
                if (!status) {
                    AnimCache.getInstance().removeCachedAnimation(animation);
                }
            }

            if (status) {
                updateAnimationPack(animation.parentId);
            }

            // Sent for both success and failure, including when no response arrived, so a listener
            // must read PARAM_STATUS.
            Intent localIntent =
                    new Intent(ACTION_ANIMATION_DOWNLOADED)
                            // Puts the status into the Intent
                            .putExtra(PARAM_ANIMATION, animation)
                            .putExtra(PARAM_STATUS, status);
            // Broadcasts the Intent to receivers in this app.
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }
    }

    private void updateAnimationPack(int packId) {
        // -1 marks an animation that belongs to no pack, as ChatAnimCell sets for animations
        // fetched one by one.
        if (packId != -1) {
            List<Animation> animations = AnimCache.getInstance().loadAnimations(packId);
            // A single missing sprite leaves the pack unchanged. The flag is set only when all
            // cached animations have sprites and their count equals the size of the cached pack's
            // own list.
            for (Animation animation : animations) {
                if (!AnimCache.getInstance().isAnimationSpriteExists(animation)) {
                    return;
                }
            }
            AnimationPack cachedPack = AnimCache.getInstance().loadPack(packId);
            if (cachedPack != null && animations.size() == cachedPack.animationList.size()) {
                cachedPack.isDownloaded = true;
                AnimCache.getInstance().updatePack(cachedPack);
            }
        }
    }

    private void queueAnimationDownload(Animation animation, boolean isFromChat) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, "Queue animation download: " + animation.id);
        }
        ServiceTask task = new ServiceTask(animation, isFromChat);
        tasksQueue.put(task);
    }

    private void queueAnimationPackDownload(AnimationPack animPack) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, "Queue animation pack download: " + animPack.id);
        }
        ServiceTask task = new ServiceTask(animPack);
        tasksQueue.put(task);
    }

    private void downloadAnimationPack(final AnimationPack pack) {
        AnimationPack cachedPack = AnimCache.getInstance().loadPack(pack.id);
        // The pack is first stored as not downloaded, so updateAnimationPack can set the flag
        // later once all sprites exist.
        pack.isDownloaded = false;
        AnimCache.getInstance().savePack(pack);

        int queuedAnimation = 0;
        for (Animation animation : pack.animationList) {
            Animation cachedAnimation = AnimCache.getInstance().loadAnimation(animation.id);
            // Known animations are re-linked to this pack and downloaded only if their sprite is
            // missing; new ones are saved with the pack id and always downloaded. Each download
            // finishes before the next starts.
            if (cachedAnimation != null) {
                cachedAnimation.parentId = pack.id;
                AnimCache.getInstance().updateAnimation(cachedAnimation);

                if (!AnimCache.getInstance().isAnimationSpriteExists(cachedAnimation)) {
                    queuedAnimation++;
                    downloadAnimation(cachedAnimation);
                }
                Log.d(TAG, " Load anim" + queuedAnimation);

            } else {
                animation.parentId = pack.id;
                AnimCache.getInstance().saveAnimation(animation);
                queuedAnimation++;
                downloadAnimation(animation);
                Log.d(TAG, " save anim" + queuedAnimation);
            }
        }

        // When nothing needed downloading, no downloadAnimation call reaches updateAnimationPack,
        // so it is called here to mark the pack.
        if (queuedAnimation == 0) {
            updateAnimationPack(pack.id);
        }

        // onHandleIntent runs on a worker thread, so the Toast is posted to the main looper; it is
        // shown after the loop whatever the download results were.
        Handler h = new Handler(getApplicationContext().getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(getApplicationContext(), pack.name + " " + getResources().getString(R.string.fragment_shop_already_downloaded), Toast.LENGTH_LONG).show();
            }
        });
    }

    private static class ServiceTask {

        public int priority;
        public Animation animation;
        public AnimationPack pack;

        public ServiceTask(Animation animation, boolean isFromChat) {
            // Lower numbers come first: packs are 1, chat animations 2 and other animations 3.
            this.priority = isFromChat ? 2 : 3;
            this.animation = animation;
        }

        public ServiceTask(AnimationPack pack) {
            this.priority = 1;
            this.pack = pack;
        }

        public static class ServiceTaskComparator implements Comparator<ServiceTask> {

            @Override
            public int compare(ServiceTask lhs, ServiceTask rhs) {
                // Priorities are only 1 to 3, so the subtraction cannot overflow; a negative
                // result puts lhs ahead in the queue.
                return lhs.priority - rhs.priority;
            }
        }
    }
}
