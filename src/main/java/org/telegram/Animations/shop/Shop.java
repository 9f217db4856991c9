/*
 * Lists animation packs fetched from the REST API one page at a time and opens DownloadAnim for
 * the tapped pack. The adapter asks for more through onLoadPage, which calls
 * getAnimationsFromServer; the isRunningRequest flag lets only one request run at a time. Each
 * response is appended to the current category's list and to the adapter, and an empty page marks
 * that category fully loaded. Each row is marked as installed, needing an update, free or priced
 * by comparing it with packs in AnimCache. MyTranslate is a separate background task that sends
 * the static text to a translation endpoint and writes results back to static fields.
 */
package org.telegram.Animations.shop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.telegram.Animations.AnimCache;
import org.telegram.Animations.adapter.AbsPagingAdapter;
import org.telegram.Animations.model.AnimationPack;
import org.telegram.Animations.rest.RestClient;
import org.telegram.Animations.rest.service.responses.GetAnimationsResponse;
import org.telegram.messenger.BuildVars;
import org.telegram.ui.Components.ChatActivityEnterView;
import org.telegram.ui.LaunchActivity;

import pro.telegram.messenger.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Shop extends Activity implements AbsPagingAdapter.OnPageLoadListener {

    ListView listView;
    ActionBar mActionBar;
    /**
     * Static fields shared with MyTranslate: text is both its input and its translated output,
     * tmp1 is the target language, detect receives the detected-language field, and enter turns
     * from -1 to 1 after a successful translation.
     */
    static String text;
    private int selectedCategory = 0;
    private AnimationPacksAdapter adapter;
    /**
     * One list of fetched packs per category index (three here), parallel to allLoaded, which
     * records whether the server has returned an empty page for that category.
     */
    private List<List<AnimationPack>> animations;
    private boolean[] allLoaded;
    private boolean isRunningRequest;
    static String tmp1;
    static String detect;
    static int enter=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        initActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.show();

        allLoaded = new boolean[3];
        animations = new ArrayList<List<AnimationPack>>();
        for (int i = 0; i < 3; i++) {
            animations.add(new ArrayList<AnimationPack>());
        }
        // adapter is still null here, so updateTopBar's null check skips it; the first fetch comes
        // from getAnimationsFromServer at the end of onCreate.
        updateTopBar();

        listView = findViewById(R.id.listView2);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows for which the adapter returns no pack are ignored.
                    AnimationPack pack = adapter.getItem(position);
                    if (pack != null) {
                        DownloadAnim.start(getApplicationContext(), pack);
                }
            }
        });


        // The adapter starts empty with its loading row shown; pages are added as responses
        // arrive.
        adapter = new AnimationPacksAdapter(this, new ArrayList<AnimationPack>());
        adapter.setPageLoadListener(this);
        adapter.shouldShowPageLoading(true);
        listView.setAdapter(adapter);

        getAnimationsFromServer();
    }

    private void getAnimationsFromServer() {
        // The flag blocks overlapping requests when the adapter calls onLoadPage again before the
        // previous page has arrived.
        if (!isRunningRequest) {
            isRunningRequest = true;
            // The offset is the count already fetched, e.g. after 40 packs the next request starts
            // at 40.
            int offset = animations.get(0).size();
            // Category 0 requests type "all"; any other index requests "free".
            runRegularRequest(offset, selectedCategory == 0 ? "all" : "free");
        }
    }

    public void initActionBar(){
        mActionBar = getActionBar();
    }

    private void runRegularRequest(int offset, String type) {
        RestClient.getApiService().getAnimations(offset, type, new Callback<GetAnimationsResponse>() {
            @Override
            public void success(GetAnimationsResponse getAnimationsResponse, Response response) {
                processResponse(getAnimationsResponse);
                // The flag is cleared on both success and failure, so a failed page can be
                // requested again on the next onLoadPage.
                isRunningRequest = false;
            }

            @Override
            public void failure(RetrofitError error) {
                isRunningRequest = false;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, LaunchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateTopBar() {
        if (adapter != null) {
            // Replaces the adapter's items with a copy of list 0 and shows the loading row only
            // while the selected category is not fully loaded.
            adapter.reset(animations.get(0), !allLoaded[selectedCategory]);
            if(!allLoaded[0]) {
                getAnimationsFromServer();
            }
            listView.scrollTo(0, 0);
        }
    }

    private void processResponse(GetAnimationsResponse response) {
        // An empty page is the end marker: it sets allLoaded for the category and passes null to
        // the adapter instead of data.
        if (response.animationPacks.size() == 0) {
            allLoaded[selectedCategory] = true;
            adapter.addPageData(null);
        } else {
            // New packs go both to the activity's per-category list, which sets the next offset,
            // and to the adapter's displayed items.
            animations.get(selectedCategory).addAll(response.animationPacks);
            adapter.addPageData(response.animationPacks);
        }
    }

    @Override
    public void onLoadPage() {
        getAnimationsFromServer();
    }

    public static class AnimationPacksAdapter extends AbsPagingAdapter<AnimationPack> {

        public static class ViewHolder {

            @Bind(R.id.pack_image) ImageView packImage;
            @Bind(R.id.pack_name) TextView packName;
            @Bind(R.id.pack_status) TextView packStatus;
            @Bind(R.id.update_label) TextView updateLabel;

            public static ViewHolder from(View v) {
                ViewHolder holder = new ViewHolder();
                ButterKnife.bind(holder, v);
                v.setTag(R.id.view_holder, holder);
                return holder;
            }
        }

        /**
         * Installed packs keyed by id for a lookup per row; when the cache has none the array
         * stays empty, so get returns null and every row counts as not installed.
         */
        private SparseArray<AnimationPack> installedPacks;

        public AnimationPacksAdapter(@NonNull Context context, List<AnimationPack> items) {
            super(context, items);
            List<AnimationPack> installedPacksList = AnimCache.getInstance().loadPacks(true);
            if (installedPacksList != null && !installedPacksList.isEmpty()) {
                installedPacks = new SparseArray<>(installedPacksList.size());
                for (AnimationPack pack : installedPacksList) {
                    installedPacks.put(pack.id, pack);
                }
            } else {
                installedPacks = new SparseArray<>();
            }
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            AnimationPack item = getItem(position);
            AnimationPack installedPack = installedPacks.get(item.id);
            ViewHolder holder;
            // Row views are recycled: a new view gets its holder bound and stored under
            // R.id.view_holder, and a reused view takes it back from that tag.
            if (v == null) {
                v = inflater.inflate(R.layout.fragment_shop_list_item, parent, false);
                holder = ViewHolder.from(v);
            } else {
                holder = (ViewHolder) v.getTag(R.id.view_holder);
            }

            Picasso.with(context)
                    .load(BuildVars.CDN_URL + item.previewId)
                    .into(holder.packImage);
            holder.packName.setText(item.name);
            // Every branch sets updateLabel's visibility, because a recycled row keeps the state
            // of the pack it showed before.
            if (installedPack != null) {
                holder.packStatus.setText(R.string.fragment_shop_already_downloaded);
                // An installed pack whose version differs from the listed one shows the update
                // label.
                if (installedPack.version != item.version) {
                    holder.updateLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.updateLabel.setVisibility(View.GONE);
                }
            } else {
                holder.updateLabel.setVisibility(View.GONE);
                if (item.priceInDollars == 0) {
                    holder.packStatus.setText(R.string.fragment_shop_free);
                } else {
                    // A non-free price is shown as the number followed by a dollar sign, e.g. 2
                    // becomes "2$".
                    holder.packStatus.setText(String.valueOf(item.priceInDollars) + "$");
                }
            }

            return v;
        }

        public void reset(List<AnimationPack> data, boolean showLoadingLayout) {
            this.showLoadingLayout = showLoadingLayout;
            // Copying the list keeps later additions to the activity's own list from changing the
            // adapter's items directly.
            this.items = new ArrayList<>(data);
            this.notifyDataSetChanged();
        }
    }
    public static class MyTranslate extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
            // The text to translate is read from the static field, not from params.
            String translString = text;
            StringBuilder response = new StringBuilder();
            try {
                // The query carries the key, the URL-encoded text as q, and tmp1 as the target
                // language.
                URL url = new URL(BuildVars.TRANSLATE_URL + "?key=" + BuildVars.API_KEY + "&q=" + URLEncoder.encode(translString, "UTF-8") + "&target=" + tmp1);
                URLConnection urlConnection = url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());



                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = r.readLine()) != null) {
                    response.append(line);
                }
                r.close();
                JSONObject json = new JSONObject(response.toString());
                // The response is read as data, then its translations array, then the first entry,
                // whose translated text and detected language are taken by the keys
                // ChatActivityEnterView defines.
                JSONObject data = new JSONObject(json.getString("data"));

                translString = data.getString("translations");
                JSONArray translations = new JSONArray(translString);
                JSONObject translation = translations.getJSONObject(0);
                translString = translation.getString(ChatActivityEnterView.TAG_TRANSLATE);

                detect = translation.getString(ChatActivityEnterView.TAG_DETECTER);

                // Html.fromHtml turns HTML entities in the result into plain characters before it
                // is stored back into text.
                text = Html.fromHtml(translString).toString();

                enter = 1;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // After an exception this returns whatever translString held when it failed, e.g. the
            // original text if the connection could not be opened.
            return translString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }
}
