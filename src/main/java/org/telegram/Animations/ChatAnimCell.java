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
    MessageObject currentMessege;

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
    private AtomicBoolean isTaskWorking = new AtomicBoolean(false);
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
        ll.setWeightSum(2);
        frameLayout.addView(ll, LayoutHelper.createLinear(-1, -2));

        FrameLayout in = new FrameLayout(context);
        ll.addView(in, LayoutHelper.createLinear(-1, -2, 1.0f));
        FrameLayout out = new FrameLayout(context);
        ll.addView(out, LayoutHelper.createLinear(-1, -2, 1.0f));
        in.setPadding(20, 10, 10, 10);
        out.setPadding(20, 10, 10, 10);

        AnimImageViewForGridOut = new AnimImageViewForGrid(context);
        AnimImageViewForGridIn = new AnimImageViewForGrid(context);
        AnimImageViewForGridIn.setPadding(30, 10, 10, 10);
        AnimImageViewForGridOut.setPadding(30, 10, 10, 10);
        out.addView(AnimImageViewForGridOut, LayoutHelper.createLinear(-1, -2, 5));
        in.addView(AnimImageViewForGridIn, LayoutHelper.createLinear(-1, -2, 5));

        AnimImageViewForGridIn.setVisibility(View.INVISIBLE);
        AnimImageViewForGridOut.setVisibility(View.INVISIBLE);

        pb = new ProgressBar(context);
        in.addView(pb, LayoutHelper.createLinear(-1, -2, Gravity.CENTER));
        pbO = new ProgressBar(context);
        out.addView(pbO, LayoutHelper.createLinear(-1, -2, Gravity.CENTER));
        pbO.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
        AnimImageViewForGridOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessage(currentMessege, 1);

            }
        });
        AnimImageViewForGridIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessage(currentMessege, 1);

            }
        });
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimImageViewForGridIn.onDetachedFromWindow();
        AnimImageViewForGridOut.onDetachedFromWindow();

    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AnimImageViewForGridIn.onAttachedToWindow();
        AnimImageViewForGridOut.onAttachedToWindow();

    }

    public MessageObject getMessageObject() {
        return currentMessege;
    }

    public void setDelegate(ChatAnimCellDelegate delegate) {
        this.delegate = delegate;
    }
    public static AnimImageViewForGrid imageView;
    private AnimImageViewForGrid imageView1;
    AnimImageViewForGrid AnimImageViewForGridOut;
    AnimImageViewForGrid AnimImageViewForGridIn;

    public void setMessage(MessageObject message, int flag) { // flag 0 shows only the preview, otherwise the animation is played
        currentMessege = message;
        Animation animation = null;
        // The text holds the animation name, then '!' + id + '#'; the pack id is the two characters
        // right before the trailing 74 characters.
        char[] c_arr = message.messageText.toString().toCharArray();
        String tmp = "";
        String animId = "";
        int lenght = c_arr.length;
        if (lenght < 76) {
            return;
        }
        String newtmp = "";
        for (int i = 0; i < lenght - 74; i++)
        {
            newtmp = newtmp + c_arr[i];
        }
        char[] c_arr1 = newtmp.toCharArray();
        lenght = c_arr1.length;
        for (int i = 0; i < c_arr.length; i++) {
            if (c_arr[i] != '!') {
                tmp = tmp + c_arr[i];
            } else {
                for (int j = i + 1; j < c_arr.length && c_arr[j] != '#'; j++) {
                    animId = animId + c_arr[j];
                }
                break;
            }
        }


        char char89 = c_arr1[lenght - 2];
        char char98 = c_arr1[lenght - 1];
        int id;
        int pack;
        String packege;
        packege = String.valueOf(char89) + String.valueOf(char98);
        try {
            id = Integer.valueOf(animId);
            pack = Integer.valueOf(packege);
        } catch (NumberFormatException e) {
            return;
        }
        items = AnimCache.getInstance().loadAnimations(pack);
        for (int i = 0; i < items.size(); i++) {
            if (tmp.equals(items.get(i).getName())) {
                animation = items.get(i);
                break;
            }
        }
        if (message.isOut()) {
            if (animation == null) {
                pbO.setVisibility(View.VISIBLE);
                AnimImageViewForGridIn.setVisibility(View.INVISIBLE);
                AnimImageViewForGridOut.setVisibility(View.VISIBLE);
                onUnknownAnimation(id, AnimImageViewForGridOut, flag);
            } else {
                String imageUrl3 = BuildVars.FILES_URL + animation.previewId;
                Picasso.with(getContext()).load(imageUrl3).into(AnimImageViewForGridOut);
                AnimImageViewForGridIn.setVisibility(View.INVISIBLE);
                AnimImageViewForGridOut.setVisibility(View.VISIBLE);
                imageView = AnimImageViewForGridOut;
                if (flag == 0) {
                    String imageUrl11 = BuildVars.FILES_URL + animation.previewId;
                    Picasso.with(getContext()).load(imageUrl11).into(AnimImageViewForGridOut);
                } else {
                    loadAnimationNew(AnimImageViewForGridOut, animation);
                }
            }
        } else {
            if (animation == null) {
                pb.setVisibility(View.VISIBLE);
                AnimImageViewForGridIn.setVisibility(View.VISIBLE);
                AnimImageViewForGridOut.setVisibility(View.INVISIBLE);
                onUnknownAnimation(id, AnimImageViewForGridIn, flag);
            } else {
                String imageUrl3 = BuildVars.FILES_URL + animation.previewId;
                Picasso.with(getContext()).load(imageUrl3).into(AnimImageViewForGridIn);
                AnimImageViewForGridIn.setVisibility(View.VISIBLE);
                AnimImageViewForGridOut.setVisibility(View.INVISIBLE);
                imageView = AnimImageViewForGridIn;
                if (flag != 0) {
                    pb.setVisibility(View.VISIBLE);
                    loadAnimationNew(AnimImageViewForGridIn, animation);

                }
            }
        }
    }

    public void onClick() {
        if (delegate != null) {
            delegate.didClickedImage(this);
        }
    }

    public void onUnknownAnimation(int id, final AnimImageViewForGrid view, final int flag) {
        RestClient.getApiService().getAnimation(id, new Callback<Animation>() {
            @Override
            public void success(Animation animation, Response response) {
                animation.parentId = -1;
                if (AnimCache.getInstance().loadAnimation(animation.id) == null) {
                    AnimCache.getInstance().saveAnimation(animation);

                }
                String prew = animation.getPreviewId();
                if (flag == 1) {
                    String imageUrl3 = BuildVars.FILES_URL + prew;
                    Picasso.with(getContext()).load(imageUrl3).into(view);
                    loadAnimationNew(view, animation);
                } else {
                    pb.setVisibility(View.GONE);
                    pbO.setVisibility(View.GONE);
                    String imageUrl3 = BuildVars.FILES_URL + prew;
                    Picasso.with(getContext()).load(imageUrl3).into(view);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                android.util.Log.d("UnknowAnim ", "failure: request animation " + id);
                pb.setVisibility(View.GONE);
                pbO.setVisibility(View.GONE);
            }
        });
    }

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

        if (isTaskWorking.compareAndSet(false, true)) {
            LoadAnimationSpriteTask task = new LoadAnimationSpriteTask(animationToLoad) {
                @Override
                protected void onAnimationLoaded(Animation anim, AnimationSprite sprite, Map<String, Bitmap> bitmaps) {
                    isTaskWorking.set(false);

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
            if (ChatActivity.tempView != null) {
                String temp = ChatActivity.tempView.animation.previewId;
                ChatActivity.tempView.startAnimations(false);
                Picasso.with(getContext()).load(BuildVars.FILES_URL + temp).into(ChatActivity.tempView);
            }

            anim.setAnimation(loadedAnimation);
            anim.setAnimationSprite(loadedSprite);
            anim.setBitmaps(loadedBitmapMap);
            ChatActivity.tempView = anim;
            anim.startAnimations(true);
        }
    }
}
