/*
 * Shows an animation message as a chat row split into an incoming half and an outgoing half.
 * setMessage parses the name, animation id and pack id from the message text. It looks the
 * animation up in AnimCache by pack and name, and otherwise fetches it from the REST API by id.
 * The preview is shown with Picasso. To play the animation, loadAnimationNew asks UploadService
 * for the archive and runs a LoadAnimationSpriteTask, whose result reaches
 * startAnimationForImageViewNew. ChatActivity.tempView holds the one view that is playing, so
 * starting a new animation stops the previous one.
 */
package org.telegram.Animations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.telegram.Animations.anim.AnimationSprite;
import org.telegram.Animations.anim.LoadAnimationSpriteTask;
import org.telegram.Animations.model.Animation;
import org.telegram.Animations.rest.RestClient;
import org.telegram.Animations.shop.AnimImageViewForGrid;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.MessageObject;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.LayoutHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatAnimCell extends FrameLayout {
    MessageObject currentMessage;

    public interface ChatAnimCellDelegate {
        void didClickedImage(ChatAnimCell cell);
    }

    private ChatAnimCellDelegate delegate;
    private LayoutInflater inflater = LayoutInflater.from(ApplicationLoader.applicationContext.getApplicationContext());
    Map<String, Bitmap> bitmapMap;
    public LinearLayout ll;
    AnimationSprite sprite;
    ProgressBar pb;
    ProgressBar pbO;

    public static Animation animation1 = null;
    public Animation loadedAnimation11;
    private List<Animation> items;
    /**
     * Prevents overlapping sprite loads in this cell: it is set when a task starts and cleared in
     * the task's callbacks.
     */
    private AtomicBoolean isTaskWorking = new AtomicBoolean(false);
    /**
     * Latest animation requested for playing; a finished task compares its result with this to
     * detect a newer request.
     */
    private Animation animationToLoad;

    Context mContext;
    protected Animation loadedAnimation1;
    protected AnimationSprite loadedSprite;
    protected Animation loadedAnimation;
    protected Map<String, Bitmap> loadedBitmapMap;

    public ChatAnimCell(Context context) {
        super(context);

        FrameLayout frameLayout = new FrameLayout(context);
        addView(frameLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bitmapMap = new HashMap<String, Bitmap>();

        LinearLayout ll = new LinearLayout(context);
        // Weight sum 2 with weight 1 per child gives the incoming and outgoing halves equal width;
        // message.isOut() decides which half shows the animation.
        ll.setWeightSum(2);
        frameLayout.addView(ll, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout in = new FrameLayout(context);
        ll.addView(in, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        FrameLayout out = new FrameLayout(context);
        ll.addView(out, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        in.setPadding(20, 10, 10, 10);
        out.setPadding(20, 10, 10, 10);

        outImageView = new AnimImageViewForGrid(context);
        inImageView = new AnimImageViewForGrid(context);
        inImageView.setPadding(30, 10, 10, 10);
        outImageView.setPadding(30, 10, 10, 10);
        out.addView(outImageView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
        in.addView(inImageView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT));

        // Both image views and both progress bars start hidden; setMessage decides which half
        // becomes visible.
        inImageView.setVisibility(View.INVISIBLE);
        outImageView.setVisibility(View.INVISIBLE);

        pb = new ProgressBar(context);
        in.addView(pb, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        pbO = new ProgressBar(context);
        out.addView(pbO, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        pbO.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
        // Tapping either image replays the current message with flag 1, which loads and plays the
        // full animation rather than only the preview.
        outImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessage(currentMessage, 1);

            }
        });
        inImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessage(currentMessage, 1);

            }
        });
    }
    /**
     * Passes the cell's window detach and attach directly on to both image views.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        inImageView.onDetachedFromWindow();
        outImageView.onDetachedFromWindow();

    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inImageView.onAttachedToWindow();
        outImageView.onAttachedToWindow();

    }

    public MessageObject getMessageObject() {
        return currentMessage;
    }

    public void setDelegate(ChatAnimCellDelegate delegate) {
        this.delegate = delegate;
    }
    /**
     * Static and shared by all cells: setMessage sets it to whichever image view it last filled
     * with a known animation.
     */
    public static AnimImageViewForGrid imageView;
    private AnimImageViewForGrid imageView1;
    AnimImageViewForGrid outImageView;
    AnimImageViewForGrid inImageView;

    public void setMessage(MessageObject message, int flag) { // flag 0 shows only the preview, otherwise the animation is played
        currentMessage = message;
        Animation animation = null;
        // The text holds the animation name, then '!' + id + '#'; the pack id is the two characters
        // right before the trailing 74 characters.
        char[] chars = message.messageText.toString().toCharArray();
        String name = "";
        String animId = "";
        int length = chars.length;
        // Texts shorter than 76 characters are ignored, and the views keep whatever they showed
        // before.
        if (length < 76) {
            return;
        }
        String head = "";
        // head keeps all but the last 74 characters; for a 100-character text it is characters 0
        // to 25, so the pack digits come from positions 24 and 25.
        for (int i = 0; i < length - 74; i++)
        {
            head = head + chars[i];
        }
        char[] headChars = head.toCharArray();
        length = headChars.length;
        // name is everything before the first '!' (the whole text if there is none), and animId is
        // what follows up to the next '#' or the end; "Wave!12#..." gives "Wave" and "12".
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != '!') {
                name = name + chars[i];
            } else {
                for (int j = i + 1; j < chars.length && chars[j] != '#'; j++) {
                    animId = animId + chars[j];
                }
                break;
            }
        }


        char packTens = headChars[length - 2];
        char packUnits = headChars[length - 1];
        int id;
        int pack;
        String packText = String.valueOf(packTens) + String.valueOf(packUnits);
        // A non-numeric id or pack makes Integer.valueOf throw, and the message is dropped without
        // touching the views; a text without '!' leaves animId empty and also ends here.
        try {
            id = Integer.valueOf(animId);
            pack = Integer.valueOf(packText);
        } catch (NumberFormatException e) {
            return;
        }
        // The match is by name within the cached pack; the parsed id is used only when no name
        // matches.
        items = AnimCache.getInstance().loadAnimations(pack);
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).getName())) {
                animation = items.get(i);
                break;
            }
        }
        // Outgoing messages use the right half and pbO, incoming ones the left half and pb; an
        // unknown animation shows its spinner while it is fetched by id.
        if (message.isOut()) {
            if (animation == null) {
                pbO.setVisibility(View.VISIBLE);
                inImageView.setVisibility(View.INVISIBLE);
                outImageView.setVisibility(View.VISIBLE);
                onUnknownAnimation(id, outImageView, flag);
            } else {
                Picasso.with(getContext()).load(BuildVars.FILES_URL + animation.previewId).into(outImageView);
                inImageView.setVisibility(View.INVISIBLE);
                outImageView.setVisibility(View.VISIBLE);
                imageView = outImageView;
                if (flag == 0) {
                    Picasso.with(getContext()).load(BuildVars.FILES_URL + animation.previewId).into(outImageView);
                } else {
                    loadAnimationNew(outImageView, animation);
                }
            }
        } else {
            if (animation == null) {
                pb.setVisibility(View.VISIBLE);
                inImageView.setVisibility(View.VISIBLE);
                outImageView.setVisibility(View.INVISIBLE);
                onUnknownAnimation(id, inImageView, flag);
            } else {
                Picasso.with(getContext()).load(BuildVars.FILES_URL + animation.previewId).into(inImageView);
                inImageView.setVisibility(View.VISIBLE);
                outImageView.setVisibility(View.INVISIBLE);
                imageView = inImageView;
                // In the incoming branch the spinner appears only when playing, since showing the
                // preview alone loads no sprite.
                if (flag != 0) {
                    pb.setVisibility(View.VISIBLE);
                    loadAnimationNew(inImageView, animation);

                }
            }
        }
    }

    public void onClick() {
        if (delegate != null) {
            delegate.didClickedImage(this);
        }
    }

    /**
     * On success the animation gets parentId -1, which UploadService.updateAnimationPack skips,
     * and is stored only if no animation with that id is cached. Only flag 1 loads and plays here;
     * any other flag hides both spinners and shows just the preview. A failure only hides the
     * spinners.
     */
    public void onUnknownAnimation(int id, final AnimImageViewForGrid view, final int flag) {
        RestClient.getApiService().getAnimation(id, new Callback<Animation>() {
            @Override
            public void success(Animation animation, Response response) {
                animation.parentId = -1;
                if (AnimCache.getInstance().loadAnimation(animation.id) == null) {
                    AnimCache.getInstance().saveAnimation(animation);

                }
                String previewId = animation.getPreviewId();
                if (flag == 1) {
                    Picasso.with(getContext()).load(BuildVars.FILES_URL + previewId).into(view);
                    loadAnimationNew(view, animation);
                } else {
                    pb.setVisibility(View.GONE);
                    pbO.setVisibility(View.GONE);
                    Picasso.with(getContext()).load(BuildVars.FILES_URL + previewId).into(view);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("UnknowAnim ", "failure: request animation " + id);
                pb.setVisibility(View.GONE);
                pbO.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records the animation as the latest request, then starts the load task at once in both
     * branches; if the sprite is not cached, UploadService is first asked to download the archive
     * on its own worker thread.
     */
    public void loadAnimationNew(AnimImageViewForGrid anim, Animation animation) {
        animationToLoad = animation;
        boolean isExists = AnimCache.getInstance().isAnimationSpriteExists(animation);
        if (isExists) {
            runLoadAnimationTask(anim, animation);
        } else {
            Intent intent = new Intent(ApplicationLoader.applicationContext, UploadService.class);
            intent.putExtra(UploadService.PARAM_ANIMATION, animation);
            getContext().startService(intent);
            runLoadAnimationTask(anim, animation);
        }
    }


    private void runLoadAnimationTask(AnimImageViewForGrid animV, Animation animation) {

        // Only one task runs at a time, and a call made while one is running starts nothing. The
        // task is built from animationToLoad rather than the animation parameter, so a newer
        // request set by loadAnimationNew is picked up when the running task finishes.
        if (isTaskWorking.compareAndSet(false, true)) {
            LoadAnimationSpriteTask task = new LoadAnimationSpriteTask(animationToLoad) {
                @Override
                protected void onAnimationLoaded(Animation anim, AnimationSprite sprite, Map<String, Bitmap> bitmaps) {
                    isTaskWorking.set(false);

                    // If another animation was requested while this one loaded, the result is
                    // discarded and the newer one is loaded instead; otherwise the result goes
                    // into the loaded* fields for startAnimationForImageViewNew.
                    if (animationToLoad.id == anim.id) {
                        animationToLoad = null;

                        loadedAnimation = anim;
                        loadedSprite = sprite;
                        loadedBitmapMap = bitmaps;

                        startAnimationForImageViewNew(animV, this.animation);
                    } else {
                        loadAnimationNew(animV, animationToLoad);
                    }
                }

                @Override
                protected void onAnimationLoadFailed(Animation anim) {
                    if (anim != null) {
                        isTaskWorking.set(false);

                        // A failed load retries only when a different animation was requested
                        // meanwhile; a failure on the current request clears it and hides both
                        // spinners.
                        if (animationToLoad != null) {
                            if (animationToLoad.id != anim.id) {
                                loadAnimationNew(animV, animationToLoad);
                            } else {
                                animationToLoad = null;
                                pb.setVisibility(View.GONE);
                                pbO.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };
            task.execute();
        }
    }

    private void startAnimationForImageViewNew(AnimImageViewForGrid anim, Animation animation) {
        if (anim != null) {
            pb.setVisibility(View.GONE);
            pbO.setVisibility(View.GONE);
            // The previously playing view is stopped and given its preview image back, so only one
            // animation plays across the chat.
            if (ChatActivity.tempView != null) {
                String temp = ChatActivity.tempView.animation.previewId;
                ChatActivity.tempView.startAnimations(false);
                Picasso.with(getContext()).load(BuildVars.FILES_URL + temp).into(ChatActivity.tempView);
            }

            // The data comes from the loaded* fields set by the task callback, not from the
            // animation parameter; this view then becomes the new ChatActivity.tempView.
            anim.setAnimation(loadedAnimation);
            anim.setAnimationSprite(loadedSprite);
            anim.setBitmaps(loadedBitmapMap);
            ChatActivity.tempView = anim;
            anim.startAnimations(true);
        }
    }
}
