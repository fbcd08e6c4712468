// The start, written for this project: runs the app in its host, Robolectric. It starts the
// scoring server replacement on 127.0.0.1, points the JVM's proxy setting at it (so the referee
// gateway's fixed address is never reached), launches SplashAct and prints each screen until one
// waits for the user.
package host;

import android.content.Intent;

import cn.elrirel.mobimarker.act.SplashAct;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ScoringServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		ScoringServer server = ScoringServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.out.println("Scoring server replacement on 127.0.0.1:" + server.port() + ", match code 8866");
		try {
			Host host = new Host(true);
			host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashAct.class));
			host.settle(3000);
			System.out.println("Waiting for the user on " + host.top().getClass().getSimpleName());
		} finally {
			server.stop();
		}
	}
}
