// Stand-in replacement of the broid library, written for this project.
package com.sydazo.broid.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sydazo.broid.annotation.HttpRequestEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One request, made by Broid.http. The entry's public field "url" is the address; its other
 * public non-static non-null fields are the parameters (GET: query string; POST: form body).
 * The entry is read when the request is made, so later changes to it do not matter.
 * The request runs on its own thread; the callback runs on the main thread.
 */
public class Http<E> {

	private static final Gson GSON = new Gson();

	private final HttpCallback<?> mCallback;
	private final String mUrl;
	private final String mParams;
	private final boolean mPost;
	private final int mConnectTimeout;
	private final int mReadTimeout;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Thread mThread;

	private volatile boolean mFinished;
	private volatile boolean mStopped;
	private volatile HttpURLConnection mConnection;

	/** Reads the entry and starts the request (used by Broid.http). */
	public Http(E entry, HttpCallback<?> callback) {
		mCallback = callback;
		HttpRequestEntry ann = entry.getClass().getAnnotation(HttpRequestEntry.class);
		mPost = ann != null && "POST".equalsIgnoreCase(ann.mode());
		mConnectTimeout = ann != null ? ann.connectionTimeout() : 10000;
		mReadTimeout = ann != null ? ann.socketTimeout() : 10000;
		String url = null;
		StringBuilder params = new StringBuilder();
		try {
			for (Field f : entry.getClass().getFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				Object value = f.get(entry);
				if (f.getName().equals("url")) {
					url = value == null ? null : value.toString();
				} else if (value != null) {
					if (params.length() > 0) {
						params.append('&');
					}
					params.append(encode(f.getName())).append('=').append(encode(value.toString()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		mUrl = url;
		mParams = params.toString();
		mThread = new Thread(this::run, "broid-http");
		mThread.setDaemon(true);
		mThread.start();
	}

	/** True once the request has ended: callback delivered, or stopped. */
	public boolean isFinished() {
		return mFinished;
	}

	/** Stops the request; no callback runs after this. */
	public void cancel() {
		mStopped = true;
		mFinished = true;
		mThread.interrupt();
		HttpURLConnection conn = mConnection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/** Same as cancel(). */
	public void interrupt() {
		cancel();
	}

	private void run() {
		String body;
		HttpURLConnection conn;
		int status;
		try {
			String address = mUrl;
			if (!mPost && !mParams.isEmpty()) {
				address += (address.indexOf('?') < 0 ? "?" : "&") + mParams;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			mConnection = conn;
			conn.setConnectTimeout(mConnectTimeout);
			conn.setReadTimeout(mReadTimeout);
			conn.setUseCaches(false);
			if (mPost) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(mParams.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			status = conn.getResponseCode();
		} catch (Exception e) {
			// IOException, or a bad/missing url
			fail(HttpCallback.Part.CONNECTION, e);
			return;
		}
		try {
			if (status != HttpURLConnection.HTTP_OK) {
				fail(HttpCallback.Part.RESPONSE, new IOException("HTTP status " + status));
				return;
			}
			body = read(conn.getInputStream());
		} catch (IOException e) {
			fail(HttpCallback.Part.RESPONSE, e);
			return;
		} finally {
			conn.disconnect();
		}
		final Object result;
		try {
			Type type = mCallback.resultType;
			if (type == Void.class || body.trim().isEmpty()) {
				result = null;
			} else if (type == String.class) {
				result = body;
			} else {
				result = GSON.fromJson(body, type);
			}
		} catch (JsonParseException e) {
			fail(HttpCallback.Part.PARSE, e);
			return;
		}
		deliver(() -> mCallback.complete(result));
	}

	private void fail(HttpCallback.Part part, Throwable e) {
		deliver(() -> mCallback.onError(part, e));
	}

	/** Runs the callback on the main thread unless the request was stopped meanwhile. */
	private void deliver(Runnable r) {
		if (mStopped) {
			return;
		}
		mMainHandler.post(() -> {
			if (mStopped) {
				return;
			}
			mFinished = true;
			r.run();
		});
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
