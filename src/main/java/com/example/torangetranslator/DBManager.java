/*
 * Opens one writable SQLite database for the phrase book and serves the screens' reads and writes
 * through it. The database is created on first use by running the non-blank lines of a raw SQL
 * resource. Queries on the xiaolei, liju and recword tables return plain lists or entity objects,
 * and each query closes its cursor before returning. The update, delete and addLiju methods write
 * through the same handle, and closeDB ends it, so no call may follow closeDB on the same
 * instance.
 */
package com.example.torangetranslator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The phrase book's local database: sentences (liju) grouped by subcategory (xiaolei), and the
 * keywords (recword) that fill their slots. The schema and data come from res/raw/database.sql.
 */
public class DBManager {
	private static final String DB_NAME = "torange.db";
	private final SQLiteDatabase db;

	private static class DBHelper extends SQLiteOpenHelper {
		private final Context context;

		DBHelper(Context context) {
			super(context, DB_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// One statement a line.
			try (InputStream in = context.getResources().openRawResource(R.raw.database);
					Scanner lines = new Scanner(in, "UTF-8")) {
				while (lines.hasNextLine()) {
					// Trimmed so that lines holding only whitespace count as blank and are
					// skipped.
					String line = lines.nextLine().trim();
					if (line.length() > 0)
						db.execSQL(line);
				}
			} catch (IOException e) {
				// A failed resource read is rethrown unchecked, so it propagates out of
				// getWritableDatabase in the constructor.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBManager(Context context) {
		// Opening here runs DBHelper.onCreate when the database file does not yet exist, so the
		// first construction fills it.
		db = new DBHelper(context).getWritableDatabase();
	}

	public ArrayList<String> queryXiaolei(String dalei) {
		// Subcategory names of one category, in _id order; an unknown category gives an empty
		// list.
		return strings(db.query("xiaolei", new String[] { "name" }, "dalei_key=?", new String[] { dalei }, null, null, "_id"));
	}

	/**
	 * Builds one entity per liju row of the given subcategory and language, in _id order; the
	 * language number is bound as a string argument.
	 */
	public ArrayList<SampleSentenceEntityInSentencesView> queryLijus(String xiaolei, int language) {
		ArrayList<SampleSentenceEntityInSentencesView> lijus = new ArrayList<SampleSentenceEntityInSentencesView>();
		Cursor c = db.query("liju", new String[] { "_id", "src", "tgt", "src_x", "tgt_x", "src_re", "tgt_re", "align", "language", "isCollected" },
				"xiaolei_key=? AND language=?", new String[] { xiaolei, language + "" }, null, null, "_id");
		while (c.moveToNext()) {
			SampleSentenceEntityInSentencesView liju = new SampleSentenceEntityInSentencesView();
			liju.id = c.getInt(0);
			liju.setSource(c.getString(1));
			liju.setTarget(c.getString(2));
			liju.setSourceX(c.getString(3));
			liju.setTargetX(c.getString(4));
			liju.setSourceR(c.getString(5));
			liju.setTargetR(c.getString(6));
			liju.setAlign(c.getString(7));
			liju.language = c.getInt(8);
			liju.isCollected = c.getInt(9);
			lijus.add(liju);
		}
		c.close();
		return lijus;
	}

	/**
	 * Keywords of a label, most frequent first; limits "start,end" gives the rows from start up to
	 * end, null all of them.
	 */
	public ArrayList<String> queryKeys(String label, String limits) {
		String limit = null;
		if (limits != null) {
			String[] range = limits.split(",");
			int start = Integer.parseInt(range[0].trim());
			// Turns the start and end pair into SQLite's "offset,count" form. For example "5,10"
			// becomes "5,5", which is five rows from the sixth. A limits string without a comma,
			// or with a non-numeric part, throws here.
			limit = start + "," + (Integer.parseInt(range[1].trim()) - start);
		}
		// Rows with the same frequency fall back to _id order, so pages stay stable between calls.
		return strings(db.query("recword", new String[] { "src" }, "label=?", new String[] { label }, null, null, "fre DESC, _id", limit));
	}

	public String queryTranslation(String word) {
		// Returns the first matching row's tgt, or the word itself when recword has no such src.
		ArrayList<String> tgt = strings(db.query("recword", new String[] { "tgt" }, "src=?", new String[] { word }, null, null, null));
		return tgt.isEmpty() ? word : tgt.get(0);
	}

	public int queryFrequence(String word) {
		ArrayList<String> fre = strings(db.query("recword", new String[] { "fre" }, "src=?", new String[] { word }, null, null, null));
		// An unknown word counts as frequency 0; the fre column is read as text and then parsed.
		return fre.isEmpty() ? 0 : Integer.parseInt(fre.get(0));
	}

	public void update(String table, String column, String keyColumn, String keyValue, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// Sets the column on every row whose key column equals the key value. Table and column
		// names go into the statement as given, and only the values are bound.
		db.update(table, values, keyColumn + "=?", new String[] { keyValue });
	}

	/** Deletes the rows where every column equals its value. */
	public void delete(String table, String[] columns, String[] values) {
		StringBuilder where = new StringBuilder();
		// Builds "a=? AND b=?" from the columns. Columns pair with values by position, so both
		// arrays must be the same length.
		for (String column : columns)
			where.append(where.length() == 0 ? "" : " AND ").append(column).append("=?");
		db.delete(table, where.toString(), values);
	}

	/**
	 * Inserts one liju row; language and isCollected are stored as numbers and the other fields as
	 * text.
	 */
	public void addLiju(String src, String tgt, String xiaolei, int language, int isCollected, String src_x, String tgt_x,
			String src_re, String tgt_re, String align) {
		ContentValues values = new ContentValues();
		values.put("src", src);
		values.put("tgt", tgt);
		values.put("xiaolei_key", xiaolei);
		values.put("language", language);
		values.put("isCollected", isCollected);
		values.put("src_x", src_x);
		values.put("tgt_x", tgt_x);
		values.put("src_re", src_re);
		values.put("tgt_re", tgt_re);
		values.put("align", align);
		db.insert("liju", null, values);
	}

	public void closeDB() {
		db.close();
	}

	/**
	 * Reads the first column of each row as a string and closes the cursor, so no caller ever
	 * holds it.
	 */
	private static ArrayList<String> strings(Cursor c) {
		ArrayList<String> list = new ArrayList<String>();
		while (c.moveToNext())
			list.add(c.getString(0));
		c.close();
		return list;
	}
}
