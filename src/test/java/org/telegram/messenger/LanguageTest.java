package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.ui.ChatActivity;

import pro.telegram.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private LanguangeSet screen;

    /** Taps a side on the language screen, then a language in the list it opens. */
    private SelectLanguage choose(int side, String name) {
        (side == 1 ? LanguangeSet.target : LanguangeSet.source).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectLanguage.class.getName(), intent.getComponent().getClassName());
        SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class, intent).setup().get();
        ListView list = (ListView) select.findViewById(R.id.list);
        int position = java.util.Arrays.asList(select.itemname).indexOf(name);
        list.performItemClick(null, position, position);
        ColorDrawable mark = (ColorDrawable) list.getAdapter().getView(position, null, list).getBackground();
        assertEquals(SelectLanguage.gr, mark.getColor());
        return select;
    }

    private static String rows(SelectLanguage select) {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = select.dbHelper.getReadableDatabase().rawQuery("select id, target, source from translate", null)) {
            while (c.moveToNext()) {
                rows.append(c.getInt(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void choicesKeepOneRowPerChat() {
        ChatActivity.idChat = 42;
        ChatActivity.target = "en";
        ChatActivity.source = "ru";
        screen = Robolectric.buildActivity(LanguangeSet.class).setup().get();
        assertEquals("English", LanguangeSet.target.getText().toString());
        assertEquals("Russian", LanguangeSet.source.getText().toString());

        choose(1, "French");
        assertEquals("42 fr de;", rows(choose(2, "German")));
        assertEquals("42 es de;", rows(choose(1, "Spanish")));
        assertEquals("Spanish", LanguangeSet.target.getText().toString());
        assertEquals("German", LanguangeSet.source.getText().toString());
    }
}
