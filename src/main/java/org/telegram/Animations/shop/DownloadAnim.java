/*
 * Shows the animations of one pack in a grid and offers a button to download or update that pack.
 * start() launches it with the pack in the intent. onCreate compares the pack with what AnimCache
 * holds and with the shared LaunchActivity.AnimPackLoad queue to choose the button's text and
 * whether it can be clicked. A click appends the pack id to that queue and hands the pack to
 * UploadService.
 */
package org.telegram.Animations.shop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.telegram.Animations.AnimCache;
import org.telegram.Animations.UploadService;
import org.telegram.Animations.model.Animation;
import org.telegram.Animations.model.AnimationPack;
import org.telegram.messenger.BuildVars;
import org.telegram.ui.LaunchActivity;

import pro.telegram.messenger.R;

public class DownloadAnim extends Activity {

    private static final String PARAM_ANIM_PACK = "anim_pack";

    GridView gridView;
    Button download;
    ActionBar mActionBar;

    /**
     * Entry point used by the shop list; the pack travels as a parcelable extra under
     * PARAM_ANIM_PACK.
     */
    public static void start(Context ctx, AnimationPack animationPack) {
        Intent intent = new Intent(ctx, DownloadAnim.class);
        // Shop passes its application context here, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_ANIM_PACK, animationPack);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_anim);

        // Assumes launch through start(); without that extra, getExtras() or the pack would be
        // null and the lines below would throw.
        final AnimationPack pack = getIntent().getExtras().getParcelable(PARAM_ANIM_PACK);
        // Must run before the three calls below, which use the field it sets.
        initActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.show();

        download = findViewById(R.id.download_pack_button1);
        gridView = findViewById(R.id.grid_view1);

        AnimationsAdapter adapter = new AnimationsAdapter(this, pack);
        gridView.setAdapter(adapter);

        boolean alreadyInQueue = false;

        // Local state of the pack: the cached pack record (null if never stored) and the
        // animations already saved for its id.
        AnimationPack packFromCache = AnimCache.getInstance().loadPack(pack.id);
        List<Animation> cachedAnimations = AnimCache.getInstance().loadAnimations(pack.id);
        boolean allLoaded = true;
        // The pack counts as fully loaded only when the counts match, e.g. 5 cached animations for
        // a 5-item list; any other count clears allLoaded.
        if (cachedAnimations.size() != pack.animationList.size()) {
            allLoaded = false;
        }
        if (packFromCache == null) {//pack not downloaded
            int i = 0;
            if (LaunchActivity.AnimPackLoad != null) {
                // Linear scan of the shared queue for this pack id, stopping at the first match; a
                // null queue means nothing is queued.
                while (i < LaunchActivity.AnimPackLoad.length) {
                    if (pack.id == LaunchActivity.AnimPackLoad[i]) {
                        alreadyInQueue = true;
                        break;
                    }
                    i++;
                }
            }
            // An unknown pack gets a download button only if it is neither queued nor already
            // complete in the cache.
            if (!alreadyInQueue && !allLoaded) {
                download.setVisibility(View.VISIBLE);
                download.setText(R.string.fragment_anim_pack_download_download_text);
            }
        } else if (packFromCache.isDownloaded) {
            //if local version outdated
            if(packFromCache.version != pack.version || !allLoaded) {
                // Reached when the cached version differs from the listed one or some animations
                // are missing; the queue is scanned again so a queued pack is not offered twice.
                int i = 0;
                if (LaunchActivity.AnimPackLoad != null) {
                    while (i < LaunchActivity.AnimPackLoad.length) {
                        if (pack.id == LaunchActivity.AnimPackLoad[i]) {
                            alreadyInQueue = true;
                            break;
                        }
                        i++;
                    }
                }
                if (!alreadyInQueue) {
                    download.setVisibility(View.VISIBLE);
                    download.setText(R.string.fragment_anim_pack_download_update_text);
                } else {
                    // Already queued: the button shows progress and stays inert, which the
                    // setClickable call after the listener keeps in place.
                    download.setVisibility(View.VISIBLE);
                    download.setClickable(false);
                    download.setText(R.string.fragment_anim_pack_download_downloading1);
                }
            }
        } else {//pack cached but not downloaded
            // A cached record that is not marked downloaded always offers a fresh download.
            download.setVisibility(View.VISIBLE);
            download.setText(R.string.fragment_anim_pack_download_download_text);
        }

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the pack at the next free queue slot so this screen, opened again, shows
                // it as in progress.
                LaunchActivity.AnimPackLoad[LaunchActivity.countAnim] = pack.id;
                LaunchActivity.countAnim++;

                Toast.makeText (getApplicationContext(), getResources().getString(R.string.loadbegin), Toast.LENGTH_LONG).show();

                download.setText(R.string.fragment_anim_pack_download_downloading1);
                // The actual download runs in UploadService, which receives the whole pack.
                Intent intent = new Intent(DownloadAnim.this, UploadService.class);
                intent.putExtra(UploadService.PARAM_ANIMATION_PACK, pack);
                startService(intent);
            }
        });
        // setOnClickListener makes the button clickable again: a queued pack's button stays inert.
        download.setClickable(!alreadyInQueue);

    }

    public void initActionBar(){
        mActionBar = getActionBar();
    }


    /**
     * The Up button returns to Shop; CLEAR_TOP removes activities above an existing Shop instance
     * instead of stacking a new one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, Shop.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read-only grid adapter: every item is disabled, so taps on a preview do nothing, and
     * getItem/getItemId return placeholders.
     */
    private static class AnimationsAdapter extends BaseAdapter {

        private Context context;
        private AnimationPack pack;

        public AnimationsAdapter(Context ctx, AnimationPack pack) {
            context = ctx;
            this.pack = pack;
        }

        @Override
        public int getCount() {
            return pack.animationList.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is built for each call instead of reusing convertView; Picasso then loads
            // the preview from the CDN into it in the background.
            AnimImageViewForGrid imageView = new AnimImageViewForGrid(context);
            Animation anim = pack.animationList.get(position);
            imageView.setAnimation(anim);
            Picasso.with(context)
                    .load(BuildVars.CDN_URL + anim.previewId)
                    .into(imageView);
            return imageView;
        }
    }
}
