/*
 * End-to-end tests that log in through the splash and login screens against the local scoring
 * server, then drive the hole-by-hole card, the QR code screen, the top-five list and the referee
 * call. score posts results straight to the server before login, so the app finds them when it
 * loads. page waits for the card to finish loading and picks a pager page by the player name shown
 * on it. Every screen is expected to close itself and return to the same ScoreAct instance,
 * including when the network is down.
 */
package cn.elrirel.mobimarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrirel.mobimarker.act.CallAct;
import cn.elrirel.mobimarker.act.HoleByHoleAct;
import cn.elrirel.mobimarker.act.QrCodeAct;
import cn.elrirel.mobimarker.act.ScoreAct;
import cn.elrirel.mobimarker.act.Top5Act;
import cn.elrirel.mobimarker.storage.HoleByHoleFirst;
import cn.elrirel.mobimarker.storage.HoleByHoleSecond;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydazo.broid.Broid;

import java.net.HttpURLConnection;
import java.net.URL;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

/** The hole-by-hole card, the player QR code, the top 5 and the referee call. */
public class CardTest extends AppTestBase {

	/** Saves an M score for pl_id on a hole straight at the server, entered by cuser. */
	private void score(int plId, int hole, int score, int cuser) throws Exception {
		// Calls the server's port directly, with match and round fixed to the values the login
		// helpers use.
		URL url = new URL("http://127.0.0.1:" + server.port() + "/playerinter/scoresave.php?match_id=8866&round_id=1&pl_id=" + plId
				+ "&ho_id=" + hole + "&score=" + score + "&cuser=" + cuser + "&type=M");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// A non-200 answer fails the test here, before any app screen runs.
		assertEquals(200, conn.getResponseCode());
		conn.disconnect();
	}

	/** Waits for the card and gives the page of the named player. */
	private View page(String name) {
		HoleByHoleAct card = awaitTop(HoleByHoleAct.class);
		// The static layout going away marks the end of the card's load; pages read before that
		// may still be empty.
		await(() -> card.findViewById(R.id.static_layout).getVisibility() == View.GONE);
		// Only pages the pager has already created are searched; a name on no attached page ends
		// in the AssertionError.
		ViewGroup pager = (ViewPager) card.findViewById(R.id.holebyhole_view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (name.equals(text(pager.getChildAt(i), R.id.name))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page for " + name);
	}

	private static int color(View page, int id) {
		return ((TextView) page.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void cardShowsBothPlayersAndTappedHoleLoadsInScoreAct() throws Exception {
		// Seventeen scores for holes 1 to 17, leaving hole 18 blank.
		String[] betty = "4 5 3 4 5 3 4 5 3 4 5 3 4 5 3 4 5".split(" ");
		for (int h = 1; h <= betty.length; h++) {
			// Player 12's scores are entered by user 11, and one score for 11 by 12, so both pages
			// of the card carry data.
			score(12, h, Integer.parseInt(betty[h - 1]), 11);
		}
		score(11, 2, 3, 12);
		ScoreAct scoreAct = login("101");
		scoreAct.findViewById(R.id.target_name).performClick();
		View first = page("Betty Clark");
		View second = page("Alice Brown");
		StringBuilder holes = new StringBuilder();
		for (int h = 1; h <= 18; h++) {
			holes.append(text(first, R.id.class.getField("hole" + h).getInt(null))).append(' ');
		}
		// Hole 18 is empty, so the joined text ends with the empty cell's separator plus the
		// trailing one, two spaces in all.
		assertEquals(String.join(" ", betty) + "  ", holes.toString());
		// Worked sums: holes 1 to 9 are 4+5+3 three times, 36; holes 10 to 17 make 33; together
		// 69, shown as +2 to par.
		assertEquals("36 33 69 +2", text(first, R.id.in) + " " + text(first, R.id.out) + " " + text(first, R.id.total) + " " + text(first, R.id.topar));
		// Each hole's colour depends on its score against that hole's par, so equal scores can
		// differ in colour, as holes 1 and 4 do.
		assertEquals(Color.BLACK, color(first, R.id.hole1));
		assertEquals(scoreAct.getColor(R.color.blue), color(first, R.id.hole2));
		assertEquals(Color.RED, color(first, R.id.hole4));
		assertEquals(scoreAct.getColor(R.color.blue), color(first, R.id.topar));
		assertEquals("3 -1", text(second, R.id.hole2) + " " + text(second, R.id.topar));
		assertEquals(Color.RED, color(second, R.id.topar));
		// While the card is open each of the two local card tables holds 19 rows; choosing a hole
		// empties both, as checked at the end.
		assertEquals(19, Broid.getSQLiteDao(HoleByHoleFirst.class).get().size());
		assertEquals(19, Broid.getSQLiteDao(HoleByHoleSecond.class).get().size());
		// closed with no back or tap, as when the system destroys it, then opened with Alice first
		awaitTop(HoleByHoleAct.class).finish();
		assertSame(scoreAct, awaitTop(ScoreAct.class));
		// Opening from the marker name puts the other player first, yet both pages are still found
		// by name.
		scoreAct.findViewById(R.id.marker_name).performClick();
		assertEquals("3", text(page("Alice Brown"), R.id.hole2));
		first = page("Betty Clark");
		// Tapping hole 11 closes the card and makes ScoreAct load that hole with its stored score,
		// 5 from the list above.
		first.findViewById(R.id.hole11).performClick();
		assertSame(scoreAct, awaitTop(ScoreAct.class));
		View root = scoreAct.getWindow().getDecorView();
		await(() -> "11 5".equals(text(root, R.id.holeid_tv) + " " + text(root, R.id.target_score)));
		assertEquals(0, Broid.getSQLiteDao(HoleByHoleFirst.class).get().size() + Broid.getSQLiteDao(HoleByHoleSecond.class).get().size());
	}

	@Test
	public void qrIconShowsTheCodeOfThatPagesPlayer() throws Exception {
		ScoreAct scoreAct = login("101");
		menu(scoreAct).findViewById(R.id.holebyhole).performClick();
		page("Betty Clark").findViewById(R.id.qrcode).performClick();
		QrCodeAct qr = awaitTop(QrCodeAct.class);
		View root = qr.getWindow().getDecorView();
		assertEquals("Betty Clark", text(root, R.id.tv2dname));
		assertEquals("102", text(root, R.id.tv2dcode));
		// The shown bitmap is decoded back with zxing, so the check covers the image itself, not
		// just the label.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.iv2dcode)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals("102", new QRCodeReader().decode(binary).getText());
	}

	@Test
	public void top5ShowsRowsColouredAndClosesByItself() throws Exception {
		// Three players have one score each, two on hole 1 and one on hole 10.
		score(11, 1, 3, 12);
		score(12, 1, 5, 11);
		score(13, 10, 4, 14);
		ScoreAct scoreAct = login("101");
		shadowOf(scoreAct).clickMenuItem(R.id.top);
		Top5Act top = awaitTop(Top5Act.class);
		View root = top.getWindow().getDecorView();
		// The cut line text appearing is the sign that the list has loaded.
		await(() -> text(root, R.id.cutline).length() > 0);
		assertEquals("(CUT LINE +2)", text(root, R.id.cutline));
		assertEquals("Alice Brown", text(root, R.id.name1));
		assertEquals("-1", text(root, R.id.score1));
		assertEquals(Color.RED, color(root, R.id.score1));
		assertEquals("Carol Davis", text(root, R.id.name2));
		assertEquals(Color.BLACK, color(root, R.id.score2));
		assertEquals("+1", text(root, R.id.score3));
		assertEquals(Color.BLUE, color(root, R.id.score3));
		assertEquals("1", text(root, R.id.holeCount3));
		// Only three players have scores, so the fourth row stays blank.
		assertEquals("", text(root, R.id.name4));
		// Top5Act closes itself after showing the list, returning to the same ScoreAct.
		assertSame(scoreAct, awaitTop(ScoreAct.class));
	}

	@Test
	public void top5WithNoPlayersToastsAndCloses() {
		ScoreAct scoreAct = login("101");
		menu(scoreAct).findViewById(R.id.rank).performClick();
		awaitTop(Top5Act.class);
		assertSame(scoreAct, awaitTop(ScoreAct.class));
		// With no scores on the server the list is empty, so it toasts and closes.
		assertEquals(string(R.string.error_no_data), toast());
	}

	@Test
	public void callSendsHolePlaceAndMarkerThenCloses() {
		// This player starts on hole 10, so the hole wheel opens at index 9.
		ScoreAct scoreAct = login("103");
		menu(scoreAct).findViewById(R.id.call).performClick();
		CallAct call = awaitTop(CallAct.class);
		call.findViewById(R.id.call).performClick();
		// A call with no place chosen is refused with a toast and the screen stays open.
		assertEquals(string(R.string.error_no_position), toast());
		assertFalse(call.isFinishing());
		WheelView wheel = (WheelView) call.findViewById(R.id.holeWheel);
		assertEquals(9, wheel.getCurrentItem());
		// Index 4 is hole 5, the hole the server then records.
		wheel.setCurrentItem(4);
		call.findViewById(R.id.green).performClick();
		call.findViewById(R.id.call).performClick();
		assertSame(scoreAct, awaitTop(ScoreAct.class));
		// The server records the hole, the chosen place and the logged-in player's name.
		assertEquals("[hole=5 place=Green ginfo=Carol Davis]", server.refereeCalls.toString());
	}

	@Test
	public void networkErrorsCloseCardTop5AndCall() {
		ScoreAct scoreAct = login("101");
		// With the server stopped every later request fails, and each screen must toast and return
		// to ScoreAct.
		server.stop();
		menu(scoreAct).findViewById(R.id.call).performClick();
		CallAct call = awaitTop(CallAct.class);
		call.findViewById(R.id.tee).performClick();
		call.findViewById(R.id.call).performClick();
		assertSame(scoreAct, awaitTop(ScoreAct.class));
		assertEquals(string(R.string.error_network), toast());
		scoreAct.findViewById(R.id.target_name).performClick();
		awaitTop(HoleByHoleAct.class);
		assertSame(scoreAct, awaitTop(ScoreAct.class));
		menu(scoreAct).findViewById(R.id.rank).performClick();
		awaitTop(Top5Act.class);
		assertSame(scoreAct, awaitTop(ScoreAct.class));
		assertEquals(string(R.string.error_network), toast());
	}
}
