// Stand-in replacement of the broid library, written for this project.
package com.sydazo.broid.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydazo.broid.annotation.PreferencesPair;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores the public non-static fields of T in one SharedPreferences file named after the class
 * (its full name). Supported field types: String, boolean, int, long; others are skipped.
 */
public class PreferencesDao<T> {

	private final Class<T> mClass;
	private final SharedPreferences mPrefs;

	public PreferencesDao(Context context, Class<T> cls) {
		mClass = cls;
		mPrefs = context.getSharedPreferences(cls.getName(), Context.MODE_PRIVATE);
	}

	/** A new T; each field never stored keeps its @PreferencesPair value, else its initializer. */
	public T get() {
		T obj = newInstance(mClass);
		Map<String, ?> stored = mPrefs.getAll();
		try {
			for (Field f : fields(mClass)) {
				Object value = stored.get(f.getName());
				if (value != null) {
					setText(f, obj, value.toString());
				} else {
					setDefault(f, obj);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return obj;
	}

	/** Stores every field; a null String removes its key, so its default applies again. */
	public void save(T obj) {
		SharedPreferences.Editor editor = mPrefs.edit();
		try {
			for (Field f : fields(mClass)) {
				Class<?> type = f.getType();
				String key = f.getName();
				if (type == String.class) {
					String value = (String) f.get(obj);
					if (value == null) {
						editor.remove(key);
					} else {
						editor.putString(key, value);
					}
				} else if (type == boolean.class) {
					editor.putBoolean(key, f.getBoolean(obj));
				} else if (type == int.class) {
					editor.putInt(key, f.getInt(obj));
				} else if (type == long.class) {
					editor.putLong(key, f.getLong(obj));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		editor.commit();
	}

	// Helpers shared with SQLiteDao.

	/** The public, non-static, non-final fields of cls. */
	static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : cls.getFields()) {
			int mod = f.getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
				list.add(f);
			}
		}
		return list;
	}

	static <T> T newInstance(Class<T> cls) {
		try {
			Constructor<T> c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create " + cls.getName() + " (no-arg constructor needed)", e);
		}
	}

	/** Sets the @PreferencesPair value of f, if it has one; otherwise leaves the field as it is. */
	static void setDefault(Field f, Object obj) throws IllegalAccessException {
		PreferencesPair pair = f.getAnnotation(PreferencesPair.class);
		if (pair != null) {
			setText(f, obj, pair.value());
		}
	}

	/** Sets f from its text form; null leaves a primitive field unchanged. */
	static void setText(Field f, Object obj, String text) throws IllegalAccessException {
		Class<?> type = f.getType();
		if (type == String.class) {
			f.set(obj, text);
		} else if (text == null) {
			return;
		} else if (type == boolean.class) {
			f.setBoolean(obj, Boolean.parseBoolean(text));
		} else if (type == int.class) {
			f.setInt(obj, Integer.parseInt(text));
		} else if (type == long.class) {
			f.setLong(obj, Long.parseLong(text));
		}
	}
}
