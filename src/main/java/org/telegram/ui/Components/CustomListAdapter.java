/*
 * Turns parallel arrays of language names and flag drawables into recycled list rows, and
 * highlights one row based on LanguangeSet's static state.
 */
package org.telegram.ui.Components;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.telegram.messenger.LanguangeSet;
import org.telegram.messenger.SelectLanguage;

import pro.telegram.messenger.R;

/**
 * Rows of a flag and a language name; the current choice of the side being edited gets the
 * background SelectLanguage.gr.
 */
public class CustomListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] itemname;
    /**
     * Must be at least as long as itemname, since each position indexes both arrays.
     */
    private final Integer[] imgid;

    public CustomListAdapter(Activity context, String[] itemname, Integer[] imgid) {
        super(context, R.layout.list_single, itemname);
        this.context = context;
        this.itemname = itemname;
        this.imgid = imgid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : context.getLayoutInflater().inflate(R.layout.list_single, parent, false);
        ((TextView) row.findViewById(R.id.txt)).setText(itemname[position]);
        ((ImageView) row.findViewById(R.id.img)).setImageResource(imgid[position]);
        // Side 1 picks target_id and side 2 picks source_id. Any other value gives -1, which
        // matches no row, so nothing is highlighted. With stat 1 and target_id 19, only row 19 is
        // coloured.
        int chosen = LanguangeSet.stat == 1 ? LanguangeSet.target_id : LanguangeSet.stat == 2 ? LanguangeSet.source_id : -1;
        // The transparent branch also clears a highlight left on a recycled row.
        row.setBackgroundColor(position == chosen ? SelectLanguage.gr : Color.TRANSPARENT);
        return row;
    }
}
