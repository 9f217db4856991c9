/*
 * An ImageView that animates by reposting one runnable on its own message queue.
 */
package org.telegram.Animations.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Map;

import org.telegram.Animations.anim.AnimationSprite;
import org.telegram.Animations.model.Animation;

/**
 * Shows an animation's preview and plays its frames: startAnimations(true) shows the sprite's
 * frames in turn from the bitmaps and loops, false stops.
 */
public class AnimImageViewForGrid extends ImageView {

    public Animation animation;
    private AnimationSprite sprite;
    private Map<String, Bitmap> bitmaps;
    /**
     * Index of the next frame to show; it is reset to 0 on each start.
     */
    private int frame;

    /**
     * Shows the current frame, moves to the next one with wrap-around and schedules itself again.
     * With 3 frames the order shown is 0, 1, 2, 0 and so on, until the runnable is removed.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            setImageBitmap(bitmaps.get(sprite.frames.get(frame)));
            frame = (frame + 1) % sprite.frames.size();
            postDelayed(this, AnimationSprite.FRAME_DURATION_MS);
        }
    };

    public AnimImageViewForGrid(Context context) {
        super(context);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationSprite(AnimationSprite sprite) {
        this.sprite = sprite;
    }

    public void setBitmaps(Map<String, Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void startAnimations(boolean start) {
        // Removing any pending run first stops a second start from running two loops at once.
        removeCallbacks(nextFrame);
        if (start && sprite != null && bitmaps != null) {
            frame = 0;
            // Run directly, so the first frame appears at once rather than after 100 ms.
            nextFrame.run();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the loop, so a detached view does not keep reposting itself.
        startAnimations(false);
        super.onDetachedFromWindow();
    }
}
