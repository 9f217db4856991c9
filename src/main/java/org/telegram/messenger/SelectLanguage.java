/*
 * Shows a list of languages with icons and saves the tapped one as either the target or the source
 * translation language for the current chat, depending on LanguangeSet.stat (1 for target, 2 for
 * source). The choice is stored in the SQLite table translate under a chat id taken from
 * ChatActivity's static ids. It is then read back into ChatActivity.target and ChatActivity.source
 * and shown as display names on LanguangeSet's two text views. A list position is used directly as
 * an index into LanguangeSet.lang_arr and the targetarr string array, so the code relies on both
 * being in the same order.
 */
package org.telegram.messenger;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.CustomListAdapter;

import pro.telegram.messenger.R;

public class SelectLanguage extends Activity {

    ListView list;
	private static EditText filterText = null;
    public static String filt = null;
    String[] itemname;
	/**
	 * Static, so it holds the gray colour value loaded by the most recent onCreate of any
	 * instance.
	 */
	public
	static int gr = 0;
    /**
     * Passed to CustomListAdapter together with itemname, so each icon is paired with the language
     * name at the same position.
     */
    Integer[] imgid = {
            R.raw.afrikaans, R.raw.albanian, R.raw.arabic, R.raw.armenian, R.raw.azerbaijani, R.raw.basque,
            R.raw.belarusian, R.raw.bengali, R.raw.bosnian, R.raw.bulgarian, R.raw.catalan, R.raw.cebuano,
            R.raw.chichewa, R.raw.chinese_simplified, R.raw.chinese_traditional, R.raw.croatian, R.raw.czech,
            R.raw.danish, R.raw.dutch, R.raw.english, R.raw.esperanto, R.raw.estonian, R.raw.filipino, R.raw.finnish,
            R.raw.french, R.raw.galician, R.raw.georgian, R.raw.german, R.raw.greek, R.raw.gujarati, R.raw.haitian_creole,
            R.raw.hausa, R.raw.hebrew, R.raw.hindi, R.raw.hmong, R.raw.hungarian, R.raw.icelandic, R.raw.igbo,
            R.raw.indonesian, R.raw.irish, R.raw.italian, R.raw.japanese, R.raw.javanese, R.raw.kannada, R.raw.kazakh,
            R.raw.khmer, R.raw.korean, R.raw.lao, R.raw.latin, R.raw.latvian, R.raw.lithuanian, R.raw.macedonian,
            R.raw.malagasy, R.raw.malay, R.raw.malayalam, R.raw.maltese, R.raw.maori, R.raw.marathi, R.raw.mongolian,
            R.raw.myanmar_burmese, R.raw.nepali, R.raw.norwegian, R.raw.persian, R.raw.polish, R.raw.portuguese, R.raw.punjabi,
            R.raw.romanian,R.raw.russian, R.raw.serbian, R.raw.sesotho, R.raw.sinhala, R.raw.slovak, R.raw.slovenian,
            R.raw.somali, R.raw.spanish, R.raw.sudanese, R.raw.swahili, R.raw.swedish, R.raw.tajik, R.raw.tamil, R.raw.telugu,
            R.raw.thai, R.raw.turkish, R.raw.ukrainian, R.raw.urdu, R.raw.uzbek, R.raw.vietnamese, R.raw.welsh, R.raw.yiddish,
            R.raw.yoruba, R.raw.zulu
    };
	DBHelper dbHelper;
	CustomListAdapter adapter=null;
	/**
	 * Display names from targetarr; save uses the index of a match in LanguangeSet.lang_arr to
	 * pick the name shown on the labels.
	 */
	String[] lang;
	/**
	 * Starts at 0 and is only reassigned in save when one of ChatActivity's ids is non-zero.
	 */
	int chatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);


        itemname=this.getResources().getStringArray(R.array.targetarr);
		gr = this.getResources().getColor(R.color.gray);

        adapter = new CustomListAdapter(this, itemname, imgid);
        list=findViewById(R.id.list);
        list.setAdapter(adapter);
        lang = getResources().getStringArray(R.array.targetarr);
	list.setFocusableInTouchMode(true);

		// Scrolls the list to the language already chosen for the side being edited; for any other
		// stat value the list starts at the top.
		if(LanguangeSet.stat == 1) {
			list.setSelection(LanguangeSet.target_id);
		}else if(LanguangeSet.stat == 2) {
			list.setSelection(LanguangeSet.source_id);
		}
		list.requestFocus();
		dbHelper = new DBHelper(SelectLanguage.this);
    // One click listener is installed, chosen by stat here; for a stat other than 1 or 2 no
    // listener is set and taps do nothing.
    if(LanguangeSet.stat == 1) {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id)
			{
				// The index is stored before the adapter is reset, because setSelection reads it
				// back to scroll to the tapped row after the rows are rebuilt.
				LanguangeSet.target_id = position;
				list.setAdapter(adapter);
				list.requestFocus();
				list.setSelection(LanguangeSet.target_id);
				list.requestFocus();
				// Persists the choice and refreshes the labels; the same position indexes
				// LanguangeSet.lang_arr inside save.
				save(position);
			}
		});
	}else if(LanguangeSet.stat == 2) {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id)
			{
				LanguangeSet.source_id = position;
				list.setAdapter(adapter);
				list.requestFocus();
				list.setSelection(LanguangeSet.source_id);
				list.requestFocus();
				save(position);
			}
		});
	}
    }

	/**
	 * Writes lang_arr[position] into the target or source column of the row for chatId and keeps
	 * the other column at ChatActivity's current value. For example, with stat 1 and position 3,
	 * target becomes lang_arr[3] and source is written as ChatActivity.source. It updates the row
	 * if one exists and inserts it otherwise, then re-reads it to refresh ChatActivity's statics
	 * and LanguangeSet's labels.
	 */
	public void save(int position) {
		ContentValues cv = new ContentValues();
		// The first non-zero of chat, user and encrypted-chat id wins; if all are zero, chatId keeps
		// its previous value.
		if(ChatActivity.idChat != 0) {
			chatId = ChatActivity.idChat;
		}else if(ChatActivity.idUser != 0) {
			chatId = ChatActivity.idUser;
		}else if(ChatActivity.idEnc != 0) {
			chatId = ChatActivity.idEnc;
		}

		// Each save opens the database through the helper; the query by id decides between update
		// and insert below.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] id = new String[] {Integer.toString(chatId)};
		String selected = "id = ?";
		Cursor c = db.query("translate", null, selected, id, null, null, null);
		// ставим позицию курсора на первую строку выборки
		// если в выборке нет строк, вернется false
		if (c.moveToFirst()) {
			if(LanguangeSet.stat == 1) {
				cv.put("target", LanguangeSet.lang_arr[position]);
				cv.put("source",ChatActivity.source);
				db.update("translate",cv, "id = ?", id);
			}else if(LanguangeSet.stat == 2) {
				cv.put("target",ChatActivity.target);
				cv.put("source",LanguangeSet.lang_arr[position]);
				db.update("translate",cv, "id = ?", id);
			}
		}else  {
			if(LanguangeSet.stat == 1) {
				cv.put("id", chatId);
				cv.put("target",LanguangeSet.lang_arr[position]);
				cv.put("source",ChatActivity.source);
				db.insert("translate", null, cv);
			}else if(LanguangeSet.stat == 2) {
				cv.put("id", chatId);
				cv.put("target",ChatActivity.target);
				cv.put("source",LanguangeSet.lang_arr[position]);
				db.insert("translate", null, cv);
			}
		}
		c.close();
		// Reading the row back makes ChatActivity.target and source match exactly what is now
		// stored for this chat.
		Cursor b = db.query("translate", null, selected, id, null, null, null);
		// ставим позицию курсора на первую строку выборки
		// если в выборке нет строк, вернется false
		if (b.moveToFirst()) {
			// определяем номера столбцов по имени в выборке
			int targetColIndex = b.getColumnIndex("target");
			int sourceColIndex = b.getColumnIndex("source");
			ChatActivity.target = b.getString(targetColIndex);
			ChatActivity.source = b.getString(sourceColIndex);
		}
		b.close();
		// Turns stored values into display names. If target equals lang_arr[5] it becomes lang[5];
		// a value not found in lang_arr is shown unchanged.
		String targetName = ChatActivity.target;
		String sourceName = ChatActivity.source;
		int i;
		for (i = 0; i < LanguangeSet.lang_arr.length; i++) {
				if (targetName.equals(LanguangeSet.lang_arr[i])) {
					targetName = lang[i];
					break;
				}
			}
		for (i = 0; i < LanguangeSet.lang_arr.length; i++) {
				if (sourceName.equals(LanguangeSet.lang_arr[i])) {
					sourceName = lang[i];
					break;
				}
			}
		LanguangeSet.target.setText(targetName);
		LanguangeSet.source.setText(sourceName);
	}

	/**
	 * Opens database myDB1 at version 1 and creates the translate table on first open.
	 */
	public class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			// конструктор суперкласса
			super(context, "myDB1", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The table has no key or unique constraint, so save's query-then-update-or-insert
			// keeps one row per id.
			Log.d("Log", "--- onCreate database ---");
			// создаем таблицу с полями
			db.execSQL("create table translate ("
					+ "id integer,"
					+ "target text,"
					+ "source text"
					+ ");");

		}

		/**
		 * Not called while the version passed to the constructor stays 1.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}



}
