/*
 * End-to-end tests of ScoreAct and the screens around it, each starting from a login against the
 * local scoring server. The helpers at the end drive the picker dialogs: pick sets the latest
 * dialog's wheel to an index and presses OK, while pickHole and enter wrap it for hole and value
 * pickers and wait until the page shows the chosen number. scorePage climbs from the target score
 * view up to its pager page, and tick sends a time-tick broadcast and runs the main looper so the
 * clock updates at once.
 */
package cn.elrirel.mobimarker;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.elrirel.mobimarker.act.CallAct;
import cn.elrirel.mobimarker.act.DriveDistanceAct;
import cn.elrirel.mobimarker.act.HoleByHoleAct;
import cn.elrirel.mobimarker.act.LoginAct;
import cn.elrirel.mobimarker.act.ScoreAct;
import cn.elrirel.mobimarker.act.Top5Act;
import cn.elrirel.mobimarker.json.InitVo;
import cn.elrirel.mobimarker.storage.HoleScore;
import cn.elrirel.mobimarker.storage.Preference;

import com.sydazo.broid.Broid;

import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Login, scores, stats, hole change, drive distance, menus, orientation, clock, leaving. */
public class ScoringTest extends AppTestBase {

	@Test
	public void loginShowsTheNameAndOpensScoreAtTheStartHole() {
		// Code 105 is not a player in the match, so login is refused with a toast.
		LoginAct login = loginScreen();
		dial(login, "105");
		login.findViewById(R.id.login).performClick();
		assertEquals(string(R.string.error_code_invalid), toast());
		// Dialling a valid code shows that player's name before login.
		dial(login, "103");
		assertEquals("Carol Davis", text(login.getWindow().getDecorView(), R.id.marker_name));
		login.findViewById(R.id.login).performClick();
		View page = scorePage(awaitTop(ScoreAct.class));
		assertEquals("Diana Evans", text(page, R.id.target_name));
		// The player starts at their own start hole, 10 here, not hole 1.
		assertEquals("10", text(page, R.id.holeid_tv));
	}

	@Test
	public void scoresAreSavedAndADisagreeingPairIsMarked() {
		ScoreAct alice = login("101");
		enter(alice, R.id.target_score, 5);
		// OK on the score shown saves nothing
		alice.findViewById(R.id.target_score).performClick();
		// OK on the value already shown leaves it unchanged.
		press(DialogInterface.BUTTON_POSITIVE);
		host.settle(300);
		assertEquals("5", text(alice.getWindow().getDecorView(), R.id.target_score));
		enter(alice, R.id.marker_score, 4);
		// No error mark while only one side has entered a score.
		assertNull(error(alice, R.id.marker_score));
		menu(alice).findViewById(R.id.exit).performClick();
		LoginAct login = awaitTop(LoginAct.class);
		dial(login, "102");
		login.findViewById(R.id.login).performClick();
		ScoreAct betty = awaitTop(ScoreAct.class);
		// on the same device Betty marks Alice 5 against Alice's own 4, then enters her own 6
		// against the 5 Alice gave her
		enter(betty, R.id.target_score, 5);
		// The two marks for the same player disagree, so the field carries an error.
		assertEquals(string(R.string.error_check_input_error), error(betty, R.id.target_score));
		enter(betty, R.id.marker_score, 6);
		assertEquals(string(R.string.error_check_input_error), error(betty, R.id.marker_score));
		// corrected to agree, both marks clear
		enter(betty, R.id.target_score, 4);
		assertNull(error(betty, R.id.target_score));
		enter(betty, R.id.marker_score, 5);
		assertNull(error(betty, R.id.marker_score));
	}

	@Test
	public void statsAreSavedAndFairwayIsOffOnPar3() {
		ScoreAct s = login("101");
		((ViewPager) s.findViewById(R.id.score_view_pager)).setCurrentItem(1);
		s.findViewById(R.id.fairway).performClick();
		// The box is ticked through a save, so the test waits for it.
		await(() -> ((CheckBox) s.findViewById(R.id.fairway)).isChecked());
		enter(s, R.id.bunker, 1);
		enter(s, R.id.putts, 2);
		// Fairway is off on this hole, and its putts start empty.
		pickHole(s, 3);
		assertFalse(s.findViewById(R.id.fairway).isEnabled());
		assertEquals("", text(s.getWindow().getDecorView(), R.id.putts));
		// Going back to hole 1 reloads the stats saved for it.
		pickHole(s, 1);
		assertTrue(((CheckBox) s.findViewById(R.id.fairway)).isChecked());
		assertEquals("1", text(s.getWindow().getDecorView(), R.id.bunker));
		assertEquals("2", text(s.getWindow().getDecorView(), R.id.putts));
		// a fairway save that fails leaves the box as saved
		server.stop();
		s.findViewById(R.id.fairway).performClick();
		await(() -> string(R.string.error_network).equals(toast()));
		assertTrue(((CheckBox) s.findViewById(R.id.fairway)).isChecked());
	}

	@Test
	public void matchWithoutStatsShowsOnlyTheScorePageAndNoDrivePrompt() {
		LoginAct login = loginScreen();
		// as if init.php had answered stats "0" for this match
		((InitVo) login.getIntent().getSerializableExtra("init vo")).match.stats = "0";
		dial(login, "101");
		login.findViewById(R.id.login).performClick();
		ScoreAct s = awaitTop(ScoreAct.class);
		// Only the score page is created.
		assertEquals(1, ((ViewPager) s.findViewById(R.id.score_view_pager)).getAdapter().getCount());
		// Hole 4 opens drive distance in other tests; here ScoreAct must stay on top.
		pickHole(s, 4);
		host.settle(300);
		assertSame(s, host.top());
	}

	@Test
	public void holePickerLoadsTheHoleAndADriveHoleOpensDriveDistance() {
		ScoreAct s = login("101");
		// OK on the hole shown, from either page's label, loads nothing
		ViewPager pager = (ViewPager) s.findViewById(R.id.score_view_pager);
		// Each pager page has its own hole label that opens the same picker.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.holeid_linearlayout).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			host.settle(300);
		}
		assertEquals("1", text(scorePage(s), R.id.holeid_tv));
		pickHole(s, 2);
		// The chosen hole is stored in preferences as text.
		assertEquals("2", prefs().get().selectHole);
		pickHole(s, 4);
		// Hole 4 opens the drive distance screen for that hole.
		DriveDistanceAct drive = awaitTop(DriveDistanceAct.class);
		assertEquals("4", text(drive.getWindow().getDecorView(), R.id.drive_hole));
	}

	@Test
	public void aSaveAfterAHoleChangeStoresThatHolesRow() {
		ScoreAct s = login("101");
		enter(s, R.id.marker_score, 4);
		pickHole(s, 2);
		enter(s, R.id.target_score, 5);
		// a re-created ScoreAct draws the stored row: hole 2's, without hole 1's 4
		ScoreAct again = Robolectric.buildActivity(ScoreAct.class, s.getIntent()).setup().get();
		View page = scorePage(again);
		assertEquals("2", text(page, R.id.holeid_tv));
		// Hole 1's marker score is not carried into hole 2's row.
		assertEquals("", text(page, R.id.marker_score));
		assertEquals("5", text(page, R.id.target_score));
	}

	@Test
	public void driveDistanceIsSavedAndHandedBack() {
		ScoreAct s = login("101");
		pickHole(s, 4);
		DriveDistanceAct drive = awaitTop(DriveDistanceAct.class);
		drive.findViewById(R.id.submit_drive).performClick();
		// Submitting with no distance dialled is refused with a toast.
		assertEquals(string(R.string.error_distance_empty), toast());
		dial(drive, "235");
		drive.findViewById(R.id.submit_drive).performClick();
		awaitTop(ScoreAct.class);
		// The distance goes back to ScoreAct as a string extra under the activity's own result
		// code.
		assertEquals(DriveDistanceAct.RESULT_CODE, shadowOf(drive).getResultCode());
		assertEquals("235", shadowOf(drive).getResultIntent().getStringExtra("distance"));
		// a later save on the hole keeps the distance in the stored row that a re-created ScoreAct reads
		enter(s, R.id.marker_score, 4);
		// Read from the first stored row after the later save.
		assertEquals("235", Broid.getSQLiteDao(HoleScore.class).get().get(0).sc_drive_distance);
		// Leaving hole 4 and coming back reopens drive distance, which should show the stored
		// distance on its wheels.
		pickHole(s, 5);
		pickHole(s, 4);
		DriveDistanceAct again = awaitTop(DriveDistanceAct.class);
		int[] ids = { R.id.wheelView1, R.id.wheelView2, R.id.wheelView3 };
		String shown = "";
		for (int id : ids) {
			// Each wheel's index is one digit, so indices 2, 3 and 5 join to "235".
			shown += ((WheelView) again.findViewById(id)).getCurrentItem();
		}
		assertEquals("235", shown);
	}

	@Test
	public void driveHolePickerMakesScoreLoadTheHoleItShows() {
		// back at drive hole 4 after leaving, so drive distance opens as ScoreAct starts
		Preference preference = prefs().get();
		// With hole 4 and the reload flag saved, login resumes at that drive hole and opens drive
		// distance at once.
		preference.selectHole = "4";
		preference.reloadFlag = "1";
		prefs().save(preference);
		ScoreAct s = login("101");
		DriveDistanceAct drive = awaitTop(DriveDistanceAct.class);
		drive.findViewById(R.id.drive_hole_linearlayout).performClick();
		// OK on the hole shown just closes the picker
		press(DialogInterface.BUTTON_POSITIVE);
		host.settle(300);
		assertSame(drive, host.top());
		drive.findViewById(R.id.drive_hole_linearlayout).performClick();
		// one row back from the first wraps to the last, which shows the last hole, 18
		pick(-1);
		// The hole picked in drive distance is loaded by ScoreAct once that screen closes.
		awaitTop(ScoreAct.class);
		await(() -> "18".equals(text(scorePage(s), R.id.holeid_tv)));
	}

	@Test
	public void menusOpenRankHoleByHoleAndCall() {
		ScoreAct s = login("101");
		int[] choices = { R.id.rank, R.id.holebyhole, R.id.call };
		int[] items = { R.id.top, R.id.holebyhole, R.id.call };
		List<Class<? extends Activity>> screens = List.of(Top5Act.class, HoleByHoleAct.class, CallAct.class);
		// Each screen is opened once from the top menu and once from the options menu, and back
		// must return to ScoreAct both times.
		for (int i = 0; i < 3; i++) {
			menu(s).findViewById(choices[i]).performClick();
			awaitTop(screens.get(i)).onBackPressed();
			awaitTop(ScoreAct.class);
			shadowOf(s).clickMenuItem(items[i]);
			awaitTop(screens.get(i)).onBackPressed();
			awaitTop(ScoreAct.class);
		}
	}

	@Test
	public void orientationIsSavedAndAppliedByTheNextScreen() {
		ScoreAct s = login("101");
		menu(s).findViewById(R.id.orientation).performClick();
		// The toggle applies to the current screen and is saved for the next.
		await(() -> s.getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE);
		assertEquals("Landscape", prefs().get().screenOrientation);
		s.findViewById(R.id.target_name).performClick();
		HoleByHoleAct next = awaitTop(HoleByHoleAct.class);
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, next.getRequestedOrientation());
		next.onBackPressed();
		awaitTop(ScoreAct.class);
		// A fresh menu created and prepared as the system would, so its orientation item toggles
		// back to portrait.
		RoboMenu options = new RoboMenu(s);
		s.onCreateOptionsMenu(options);
		s.onPrepareOptionsMenu(options);
		s.onMenuItemSelected(0, options.findItem(R.id.orientation));
		assertEquals(SCREEN_ORIENTATION_PORTRAIT, s.getRequestedOrientation());
		assertEquals("Portrait", prefs().get().screenOrientation);
	}

	@Test
	public void clockWarnsAfterTenTicksUntilTheHoleChanges() {
		ScoreAct s = login("101");
		// Ten ticks still show the time.
		for (int i = 0; i < 10; i++) {
			tick();
		}
		TextView time = scorePage(s).findViewById(R.id.time_tv);
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
		// The eleventh tick turns the label into the slow warning in red.
		tick();
		assertEquals(string(R.string.error_slow), time.getText().toString());
		assertEquals(Color.RED, time.getCurrentTextColor());
		// Changing hole restarts the count, so one tick later the time shows again.
		pickHole(s, 2);
		tick();
		assertTrue(text(scorePage(s), R.id.time_tv).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void doubleBackLeavesTheMatchAndExitReturnsToLogin() {
		ScoreAct s = login("101");
		pickHole(s, 2);
		menu(s).findViewById(R.id.exit).performClick();
		LoginAct login = awaitTop(LoginAct.class);
		// Logging in again without dialling resumes at hole 2, the hole left on.
		login.findViewById(R.id.login).performClick();
		ScoreAct again = awaitTop(ScoreAct.class);
		assertEquals("2", text(scorePage(again), R.id.holeid_tv));
		// The first back press only warns with a toast; the second leaves.
		again.onBackPressed();
		assertEquals(string(R.string.exit), toast());
		again.onBackPressed();
		await(() -> host.top() == null);
		assertEquals(-999, shadowOf(again).getResultCode());
		Preference preference = prefs().get();
		// Leaving clears the saved hole and sets the reload flag.
		assertEquals("", preference.selectHole);
		assertEquals("1", preference.reloadFlag);
	}

	/** The score page: the ViewPager page holding the target's score. */
	private static View scorePage(ScoreAct s) {
		View view = s.findViewById(R.id.target_score);
		// Walks up until the parent is the pager, so the view returned is the page itself.
		while (!(view.getParent() instanceof ViewPager)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Sets the latest picker's wheel to the index and presses OK. */
	private static void pick(int index) {
		((WheelView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.hole_wheel)).setCurrentItem(index);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks the hole in ScoreAct's hole picker and waits for it to load. */
	private void pickHole(ScoreAct s, int hole) {
		s.findViewById(R.id.holeid_linearlayout).performClick();
		// Wheel index 0 is hole 1.
		pick(hole - 1);
		await(() -> String.valueOf(hole).equals(text(scorePage(s), R.id.holeid_tv)));
	}

	/** Enters a value in a score or stats picker and waits for the page to show it. */
	private void enter(ScoreAct s, int id, int value) {
		s.findViewById(id).performClick();
		// Index 0 stands for the value 1.
		pick(value - 1);
		await(() -> String.valueOf(value).equals(text(s.getWindow().getDecorView(), id)));
	}

	private static String error(ScoreAct s, int id) {
		CharSequence error = ((TextView) s.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	private static void tick() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Idling the main looper delivers the broadcast before the caller checks the label.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
