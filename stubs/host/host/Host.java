// The host that stands in for the Android device, written for this project: on Robolectric it
// does the host's part and no more. It launches an activity, starts each activity that the app
// asks for, hands each result back to the activity that asked for it, and prints each screen it
// reaches (activity and visible texts) with the toasts shown.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class Host {

	/** An activity on the stack, with the request that started it. */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private final Deque<Screen> stack = new ArrayDeque<Screen>();
	private final boolean print;
	private int toasts;

	public Host(boolean print) {
		this.print = print;
	}

	/** Launches an activity on top of the stack, as the launcher or another app would. */
	public Activity launch(Intent intent) {
		open(intent, -1);
		return top();
	}

	/** The activity on top of the stack, or null when all have closed. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	/**
	 * Runs the main looper and does the host's part: starts what the top activity asked for, closes
	 * what finished and hands its result back. Returns whether anything changed.
	 */
	public boolean step() {
		shadowOf(Looper.getMainLooper()).idle();
		boolean changed = printToasts();
		Activity top = top();
		if (top == null) {
			return changed;
		}
		IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		if (top.isFinishing()) {
			close();
			changed = true;
		}
		if (next != null) {
			open(next.intent, next.requestCode);
			changed = true;
		}
		return changed;
	}

	/** Steps until the condition holds; false when it still doesn't after the timeout. */
	public boolean until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			pause(20);
		}
	}

	/** Steps until nothing has changed for quietMs: the screen waits for the user. */
	public Activity settle(long quietMs) {
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < quietMs) {
			if (step()) {
				quietSince = System.currentTimeMillis();
			}
			pause(20);
		}
		return top();
	}

	private void open(Intent intent, int requestCode) {
		if (!stack.isEmpty() && !top().isFinishing()) {
			stack.peek().controller.pause().stop();
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		stack.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
		printScreen();
	}

	private void close() {
		Screen done = stack.pop();
		Activity activity = done.controller.get();
		done.controller.pause().stop().destroy();
		Activity caller = top();
		if (caller == null) {
			return;
		}
		if (done.requestCode >= 0) {
			shadowOf(caller).receiveResult(done.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		if (!caller.isFinishing()) {
			stack.peek().controller.restart().resume();
			printScreen();
		}
	}

	private boolean printToasts() {
		int shown = ShadowToast.shownToastCount();
		boolean changed = shown != toasts;
		if (changed && print) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		toasts = shown;
		return changed;
	}

	private void printScreen() {
		if (print) {
			List<String> texts = new ArrayList<String>();
			texts(top().getWindow().getDecorView(), texts);
			System.out.println("Screen " + top().getClass().getSimpleName() + ": " + String.join(" | ", texts));
		}
	}

	/** The texts of the visible views under view, in layout order. */
	public static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
