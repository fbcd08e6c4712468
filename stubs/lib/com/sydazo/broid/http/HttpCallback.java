// Stand-in replacement of the broid library, written for this project.
package com.sydazo.broid.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result handler of Broid.http; both methods run on the main thread. The result type T is read
 * from the subclass's generic superclass: String gives the raw body, Void always null, any other
 * type is parsed from JSON with Gson. An empty body gives null.
 */
public abstract class HttpCallback<T> {

	/** Where a request failed. */
	public enum Part {
		/** The connection could not be made or broke (an IOException). */
		CONNECTION,
		/** The server answered with a status other than 200, or the body could not be read. */
		RESPONSE,
		/** The body is not valid JSON for T. */
		PARSE
	}

	final Type resultType;

	protected HttpCallback() {
		Class<?> c = getClass();
		while (c.getSuperclass() != HttpCallback.class) {
			c = c.getSuperclass();
		}
		Type t = c.getGenericSuperclass();
		Type arg = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : null;
		// A raw or type-variable callback gets the raw body.
		resultType = (arg instanceof Class || arg instanceof ParameterizedType) ? arg : String.class;
	}

	protected abstract void onComplete(T result);

	protected abstract void onError(Part part, Throwable e);

	@SuppressWarnings("unchecked")
	void complete(Object result) {
		onComplete((T) result);
	}
}
