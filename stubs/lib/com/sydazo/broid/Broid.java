// Stand-in replacement of the broid library, written for this project.
package com.sydazo.broid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;
import com.sydazo.broid.storage.SQLiteDao;

/** Entry point: storage DAOs and HTTP requests. The Application calls init(this) first. */
public final class Broid {

	private static final String TAG = "Broid";
	private static final String DATABASE_NAME = "broid.db";

	private static Context sContext;
	private static SQLiteDatabase sDatabase;

	private Broid() {
	}

	/** Hands over the application context. A new context closes the database of the old one. */
	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (app != sContext && sDatabase != null) {
			sDatabase.close();
			sDatabase = null;
		}
		sContext = app;
	}

	private static synchronized Context context() {
		if (sContext == null) {
			throw new IllegalStateException("Broid.init(Context) has not been called");
		}
		return sContext;
	}

	private static synchronized SQLiteDatabase database() {
		if (sDatabase == null || !sDatabase.isOpen()) {
			sDatabase = context().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
		return sDatabase;
	}

	public static <T> PreferencesDao<T> getPreferencesDao(Class<T> cls) {
		return new PreferencesDao<T>(context(), cls);
	}

	public static <T> SQLiteDao<T> getSQLiteDao(Class<T> cls) {
		return new SQLiteDao<T>(database(), cls);
	}

	/** Starts the request described by entry on a background thread; see Http. */
	public static <E> Http<E> http(E entry, HttpCallback<?> callback) {
		return new Http<E>(entry, callback);
	}

	/**
	 * Plain stand-in: there is no update server for this project, so no update check is made.
	 * It only logs that fact.
	 */
	public static void update(Context context, String channel) {
		Log.i(TAG, "update: no update server, no update check is made");
	}
}
