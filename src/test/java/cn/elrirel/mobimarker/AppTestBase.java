package cn.elrirel.mobimarker;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.elrirel.mobimarker.act.LoginAct;
import cn.elrirel.mobimarker.act.ScoreAct;
import cn.elrirel.mobimarker.act.SplashAct;
import cn.elrirel.mobimarker.storage.Preference;
import cn.elrirel.mobimarker.widget.TopMenuWidget;

import com.sydazo.broid.Broid;
import com.sydazo.broid.storage.PreferencesDao;

import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import server.ScoringServer;

/** Runs the app in the host against a fresh scoring server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ScoringServer server;
	protected final Host host = new Host(false);

	@Before
	public void startServer() {
		server = ScoringServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	protected static PreferencesDao<Preference> prefs() {
		return Broid.getPreferencesDao(Preference.class);
	}

	/** Saves the server and match code as a scan would have. */
	protected void saveServer(String matchCode) {
		Preference preference = prefs().get();
		preference.url = "127.0.0.1:" + server.port();
		preference.matchId = matchCode;
		prefs().save(preference);
	}

	protected Activity launch(Class<? extends Activity> cls) {
		return host.launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected void await(BooleanSupplier condition) {
		assertTrue("timed out", host.until(condition, 10000));
	}

	protected <T extends Activity> T awaitTop(Class<T> cls) {
		await(() -> cls.isInstance(host.top()));
		return cls.cast(host.top());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the latest alert dialog. */
	protected static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	/** Taps a view's centre with a down and an up event, as a finger would. */
	protected static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Turns the three digit wheels to the code, each settled with a tap on its centre row. */
	protected static void dial(Activity activity, String code) {
		int[] ids = { R.id.wheelView1, R.id.wheelView2, R.id.wheelView3 };
		for (int i = 0; i < 3; i++) {
			WheelView wheel = (WheelView) activity.findViewById(ids[i]);
			wheel.setCurrentItem(code.charAt(i) - '0');
			tap(wheel);
		}
	}

	/** Opens ScoreAct's top menu. */
	protected TopMenuWidget menu(ScoreAct s) {
		s.findViewById(R.id.menu_btn).performClick();
		return awaitTop(TopMenuWidget.class);
	}

	/** Starts from the splash with match 8866 saved and waits for LoginAct. */
	protected LoginAct loginScreen() {
		saveServer("8866");
		launch(SplashAct.class);
		return awaitTop(LoginAct.class);
	}

	/** Starts from the splash with match 8866 saved, logs in with the code, waits for ScoreAct. */
	protected ScoreAct login(String code) {
		LoginAct login = loginScreen();
		await(() -> text(login.getWindow().getDecorView(), R.id.time).length() > 0);
		dial(login, code);
		login.findViewById(R.id.login).performClick();
		return awaitTop(ScoreAct.class);
	}
}
