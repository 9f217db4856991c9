/*
 * Shows the current translation language pair and lets the user change either side. onCreate turns
 * ChatActivity's codes into positions in lang_arr and uses those positions to pick the names to
 * display. A tap records the side in stat before starting SelectLanguage. These static fields are
 * how that screen and CustomListAdapter learn which side is being edited and what its current
 * choice is.
 */
package org.telegram.messenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.telegram.ui.ChatActivity;

import pro.telegram.messenger.R;

/**
 * Shows the chat's target and source translation languages by name; tapping one opens
 * SelectLanguage for that side.
 */
public class LanguangeSet extends Activity {

    // The side SelectLanguage edits: 1 target, 2 source.
    public static int stat;
    // Positions of the chosen languages in lang_arr.
    public static int target_id;
    public static int source_id;
    public static TextView target;
    public static TextView source;
    // The translation API's codes, in the order of R.array.targetarr and SelectLanguage.imgid.
    public static String[] lang_arr = {
            "af", "sq", "ar", "hy", "az", "eu", "be", "bn", "bs", "bg", "ca", "ceb", "ny", "zh-CN", "zh-TW", "hr",
            "cs", "da", "nl", "en", "eo", "et", "tl", "fi", "fr", "gl", "ka", "de", "el", "gu", "ht", "ha", "iw",
            "hi", "hmn", "hu", "is", "ig", "id", "ga", "it", "ja", "jw", "kn", "kk", "km", "ko", "lo", "la", "lv",
            "lt", "mk", "mg", "ms", "ml", "mt", "mi", "mr", "mn", "my", "ne", "no", "fa", "pl", "pt", "pa", "ro",
            "ru", "sr", "st", "si", "sk", "sl", "so", "es", "su", "sw", "sv", "tg", "ta", "te", "th", "tr", "uk",
            "ur", "uz", "vi", "cy", "yi", "yo", "zu"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languange_set);
        // Display names run parallel to lang_arr, so one position indexes both arrays.
        String[] names = getResources().getStringArray(R.array.targetarr);
        // With the default codes, "en" gives 19 and "ru" gives 67.
        target_id = Arrays.asList(lang_arr).indexOf(ChatActivity.target);
        source_id = Arrays.asList(lang_arr).indexOf(ChatActivity.source);
        // Held in static fields, so code outside this activity can reach these views.
        target = findViewById(R.id.target);
        source = findViewById(R.id.source);
        target.setText(names[target_id]);
        source.setText(names[source_id]);
        select(target, 1);
        select(source, 2);
    }

    private void select(TextView side, final int sideStat) {
        side.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the start, so the next screen reads the right side.
                stat = sideStat;
                startActivity(new Intent(LanguangeSet.this, SelectLanguage.class));
            }
        });
    }
}
