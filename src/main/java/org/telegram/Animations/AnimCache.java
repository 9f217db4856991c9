/*
 * Stores animation packs and animations as JSON strings, each under a type prefix plus its id, so
 * pack 7 is kept at "pack_7" and animation 12 at "animation_12". Saving and updating both
 * overwrite the string at that key. The list loaders scan every stored key and keep the ones with
 * the wanted prefix. Every archive method builds its path the same way from the animation id, so
 * writing, checking, reading and deleting all use one file. ApplicationLoader.applicationContext
 * has to be set before any call.
 */
package org.telegram.Animations;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.telegram.Animations.model.Animation;
import org.telegram.Animations.model.AnimationPack;
import org.telegram.messenger.ApplicationLoader;

/**
 * The packs and animations the app keeps: their records as JSON in the preferences "anim_cache",
 * and each animation's archive as a file under the app's files folder.
 */
public class AnimCache {

    /**
     * Neither prefix is the start of the other, so a scan for one type never parses a record of
     * the other type.
     */
    private static final String PACK = "pack_";
    private static final String ANIMATION = "animation_";
    private static final AnimCache instance = new AnimCache();
    private final Gson gson = new Gson();

    public static AnimCache getInstance() {
        return instance;
    }

    private SharedPreferences records() {
        return ApplicationLoader.applicationContext.getSharedPreferences("anim_cache", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing was saved under the key.
     */
    private <T> T load(String key, Class<T> type) {
        String json = records().getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * Parses every value whose key starts with the prefix. The cast holds because save stores only
     * strings. The list follows the iteration order of getAll, not the ids.
     */
    private <T> List<T> loadAll(String prefix, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Map.Entry<String, ?> entry : records().getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                result.add(gson.fromJson((String) entry.getValue(), type));
            }
        }
        return result;
    }

    /**
     * commit writes synchronously, so a load that follows sees the record; its boolean result is
     * ignored.
     */
    private void save(String key, Object record) {
        records().edit().putString(key, gson.toJson(record)).commit();
    }

    public AnimationPack loadPack(int id) {
        return load(PACK + id, AnimationPack.class);
    }

    /**
     * The stored packs; with onlyDownloaded, only those whose archives are all cached.
     */
    public List<AnimationPack> loadPacks(boolean onlyDownloaded) {
        List<AnimationPack> packs = loadAll(PACK, AnimationPack.class);
        if (onlyDownloaded) {
            List<AnimationPack> downloaded = new ArrayList<>();
            for (AnimationPack pack : packs) {
                if (pack.isDownloaded) {
                    downloaded.add(pack);
                }
            }
            return downloaded;
        }
        return packs;
    }

    public void savePack(AnimationPack pack) {
        save(PACK + pack.id, pack);
    }

    /**
     * Same as savePack: the whole record is replaced, not merged.
     */
    public void updatePack(AnimationPack pack) {
        savePack(pack);
    }

    public Animation loadAnimation(int id) {
        return load(ANIMATION + id, Animation.class);
    }

    /**
     * The stored animations whose parentId is packId.
     */
    public List<Animation> loadAnimations(int packId) {
        // Records have no index by pack, so every animation record is parsed and then filtered;
        // passing -1 returns the animations stored alone.
        List<Animation> animations = new ArrayList<>();
        for (Animation animation : loadAll(ANIMATION, Animation.class)) {
            if (animation.parentId == packId) {
                animations.add(animation);
            }
        }
        return animations;
    }

    public void saveAnimation(Animation animation) {
        save(ANIMATION + animation.id, animation);
    }

    public void updateAnimation(Animation animation) {
        saveAnimation(animation);
    }

    /**
     * The folder is created on every call, so a write never fails for a missing directory;
     * animation 12 maps to animations/12.zip.
     */
    private File archive(Animation animation) {
        File dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "animations");
        dir.mkdirs();
        return new File(dir, animation.id + ".zip");
    }

    public boolean isAnimationSpriteExists(Animation animation) {
        return archive(animation).exists();
    }

    /**
     * Truncates any existing archive; the caller has to close the stream.
     */
    public OutputStream streamForAnimation(Animation animation) throws IOException {
        return new FileOutputStream(archive(animation));
    }

    public InputStream openAnimation(Animation animation) throws IOException {
        return new FileInputStream(archive(animation));
    }

    /**
     * Only the file is removed and the record stays; a missing file raises no error.
     */
    public void removeCachedAnimation(Animation animation) {
        archive(animation).delete();
    }
}
