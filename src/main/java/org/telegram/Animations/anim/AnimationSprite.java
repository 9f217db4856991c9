/*
 * Unpacks an animation archive into decoded frames. read walks the zip entries in stored order,
 * decodes each one into the caller's map under its entry name and records the names. The sprite it
 * returns keeps only that ordered name list for playback.
 */
package org.telegram.Animations.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The frames of an animation archive, in the archive's order. An archive is a zip of PNG frames.
 */
public class AnimationSprite {

    /**
     * Each frame shows for 100 ms, so ten frames play per second.
     */
    public static final int FRAME_DURATION_MS = 100;

    public final List<String> frames;

    public AnimationSprite(List<String> frames) {
        this.frames = frames;
    }

    /**
     * Decodes every frame of the archive into bitmaps, keyed by the frame's entry name.
     */
    public static AnimationSprite read(InputStream archive, Map<String, Bitmap> bitmaps) throws IOException {
        List<String> frames = new ArrayList<>();
        // Closing the zip also closes the stream passed in, whether the read succeeds or fails.
        try (ZipInputStream zip = new ZipInputStream(archive)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(zip);
                // Frames decoded before a failing entry stay in the caller's map.
                if (bitmap == null) {
                    throw new IOException("Not an image: " + entry.getName());
                }
                bitmaps.put(entry.getName(), bitmap);
                frames.add(entry.getName());
            }
        }
        if (frames.isEmpty()) {
            throw new IOException("No frames");
        }
        return new AnimationSprite(frames);
    }
}
