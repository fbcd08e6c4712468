/*
 * Runs the app from SplashAct through the test base and checks three start paths by the screen
 * that ends on top, the login intent's extra and the stored Preference: a fresh start that reaches
 * the scanner, a saved code that loads the match with its players, and a code the server does not
 * know.
 */
package cn.elrirel.mobimarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.elrirel.mobimarker.act.LoginAct;
import cn.elrirel.mobimarker.act.SplashAct;
import cn.elrirel.mobimarker.json.InitVo;
import cn.elrirel.mobimarker.storage.Preference;
import cn.elrirel.qrcodescaneditable.MipcaActivityCapture;

import org.junit.Test;

/** The start. */
public class StartTest extends AppTestBase {

	@Test
	public void freshStartShowsVersionThenLoginOpensScanner() {
		SplashAct splash = (SplashAct) launch(SplashAct.class);
		assertEquals("MobiMarker Ver1.0", text(splash.getWindow().getDecorView(), R.id.version_name));
		awaitTop(MipcaActivityCapture.class);
		assertTrue(prefs().get().isShowingScan);
	}

	@Test
	public void savedServerGetsMatchAndPlayers() {
		LoginAct login = loginScreen();
		// The loaded match reaches LoginAct as a serialized InitVo extra under the key "init vo".
		InitVo vo = (InitVo) login.getIntent().getSerializableExtra("init vo");
		assertEquals(4, vo.player.size());
		assertEquals("Alice Brown", vo.player.get(0).pl_en_name);
		Preference preference = prefs().get();
		assertEquals("8866", preference.matchId);
		assertEquals("1", preference.roundId);
		assertEquals("1", preference.stats);
	}

	@Test
	public void unknownMatchCodeToastsAndStillOpensLogin() {
		saveServer("1234");
		launch(SplashAct.class);
		LoginAct login = awaitTop(LoginAct.class);
		assertEquals(string(R.string.error_no_match_info), toast());
		// A failed lookup still opens LoginAct, but with no InitVo extra and no round id stored,
		// so no part of a match is kept.
		assertNull(login.getIntent().getSerializableExtra("init vo"));
		assertNull(prefs().get().roundId);
	}
}
