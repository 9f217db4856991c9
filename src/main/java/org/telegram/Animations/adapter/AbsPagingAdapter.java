/*
 * Shows a growing list of items and, while paging is on, one extra loading row after them; binding
 * that row is what asks for the next page. Callers turn paging on with
 * shouldShowPageLoading(true), answer each onLoadPage with addPageData, and end paging by passing
 * null. Subclasses supply only the item rows, through getItemView.
 */
package org.telegram.Animations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import java.util.List;

/**
 * A list adapter that is filled a page at a time. While showLoadingLayout holds, a loading row
 * stands after the items, and showing it asks the listener for the next page.
 */
public abstract class AbsPagingAdapter<T> extends BaseAdapter {

    /**
     * Can fire more than once for the same page, since the list may bind the loading row again
     * before that page arrives.
     */
    public interface OnPageLoadListener {
        void onLoadPage();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected boolean showLoadingLayout;
    private OnPageLoadListener pageLoadListener;

    public AbsPagingAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setPageLoadListener(OnPageLoadListener listener) {
        pageLoadListener = listener;
    }

    public void shouldShowPageLoading(boolean show) {
        showLoadingLayout = show;
        notifyDataSetChanged();
    }

    /**
     * Appends a page; null means that no page follows, and the loading row goes.
     */
    public void addPageData(List<T> data) {
        // An empty list leaves the loading row in place, so the next bind asks for another page;
        // only null stops paging.
        if (data == null) {
            showLoadingLayout = false;
        } else {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 20 items and paging on this returns 21, and position 20 is the loading row.
        return items.size() + (showLoadingLayout ? 1 : 0);
    }

    /**
     * Null for the loading row.
     */
    @Override
    public T getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not ids tied to items.
        return position;
    }

    // The loading row has a type of its own, so it is never handed back as an item's convertView.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_LOADING;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_ITEM) {
            return getItemView(position, convertView, parent);
        }
        if (pageLoadListener != null) {
            pageLoadListener.onLoadPage();
        }
        return convertView != null ? convertView : new ProgressBar(context);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
