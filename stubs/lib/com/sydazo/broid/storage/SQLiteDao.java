// Stand-in replacement of the broid library, written for this project.
package com.sydazo.broid.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydazo.broid.annotation.PreferencesPair;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One table per class, named after its simple name, with an autoincrement _id and one TEXT
 * column per public non-static field. Values always go in as parameters.
 */
public class SQLiteDao<T> {

	private final SQLiteDatabase mDb;
	private final Class<T> mClass;
	private final List<Field> mFields;
	private final String mTable;

	public SQLiteDao(SQLiteDatabase db, Class<T> cls) {
		mDb = db;
		mClass = cls;
		mFields = PreferencesDao.fields(cls);
		mTable = cls.getSimpleName();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mTable)
				.append("\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : mFields) {
			sql.append(", \"").append(f.getName()).append("\" TEXT");
		}
		mDb.execSQL(sql.append(')').toString());
	}

	/**
	 * All rows in insertion order. A NULL column gives the field's @PreferencesPair value when it
	 * has one, else null.
	 */
	public List<T> get() {
		List<T> list = new ArrayList<T>();
		Cursor c = mDb.query("\"" + mTable + "\"", null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				T obj = PreferencesDao.newInstance(mClass);
				for (Field f : mFields) {
					int i = c.getColumnIndex(f.getName());
					String text = (i < 0 || c.isNull(i)) ? null : c.getString(i);
					if (text == null && f.getAnnotation(PreferencesPair.class) != null) {
						PreferencesDao.setDefault(f, obj);
					} else {
						PreferencesDao.setText(f, obj, text);
					}
				}
				list.add(obj);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public void save(T obj) {
		mDb.insert("\"" + mTable + "\"", null, values(obj));
	}

	/** Saves all items in one transaction. */
	public void save(List<T> list) {
		mDb.beginTransaction();
		try {
			for (T obj : list) {
				save(obj);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/** Deletes all rows. */
	public void del() {
		mDb.delete("\"" + mTable + "\"", null, null);
	}

	private ContentValues values(T obj) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : mFields) {
				Object value = f.get(obj);
				if (value == null) {
					cv.putNull(f.getName());
				} else {
					cv.put(f.getName(), String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}
}
