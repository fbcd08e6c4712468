/*
 * Shows a leaderboard of up to five players for the saved match and round, then closes itself.
 * onCreate reads the stored Preference for screen orientation and server address, binds the row
 * views, builds a GetTop5Entry and calls getTop5. getTop5 shows a loading dialog while Broid.http
 * runs the request. On success the callback fills one row per player and starts TimerThread, which
 * finishes the activity after a countdown; onTouchEvent resets the shared timer so that a tap
 * delays the close. Empty data, a network error, or cancelling the dialog mid-request finishes the
 * activity at once.
 */
package cn.elrirel.mobimarker.act;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrirel.mobimarker.BaseAct;
import cn.elrirel.mobimarker.R;
import cn.elrirel.mobimarker.http.GetTop5Entry;
import cn.elrirel.mobimarker.json.Top5Vo;
import cn.elrirel.mobimarker.storage.Preference;
import cn.elrirel.mobimarker.widget.LoadingDialog;

import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;

import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * @Name: Top5Act.java 
 * @Description：查询联赛中前5名信息
 */
public class Top5Act extends BaseAct {

	private PreferencesDao<Preference> mPreferencesDao;
	private Preference mPreference;

	private TextView cutline,name1,score1,holeCount1,name2,score2,holeCount2,name3,score3,holeCount3,name4,score4,holeCount4,name5,score5,holeCount5;
	private GetTop5Entry mGetTop5Entry;
	private Http<GetTop5Entry> mHttp;
	private LoadingDialog mDialog;
	private ImageView back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferencesDao = Broid.getPreferencesDao(Preference.class);
		mPreference = mPreferencesDao.get();
		// Only the exact string "Landscape" locks landscape; any other value, including null,
		// gives portrait.
		if ("Landscape".equals(mPreference.screenOrientation)) {
			/** 横屏 */
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			/** 竖屏 */
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.act_top5_new);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Top5Act.this.finish();
			}
		});

		cutline = (TextView) findViewById(R.id.cutline);
		name1 = (TextView) findViewById(R.id.name1);
		score1 = (TextView) findViewById(R.id.score1);
		holeCount1 = (TextView) findViewById(R.id.holeCount1);
		name2 = (TextView) findViewById(R.id.name2);
		score2 = (TextView) findViewById(R.id.score2);
		holeCount2 = (TextView) findViewById(R.id.holeCount2);
		name3 = (TextView) findViewById(R.id.name3);
		score3 = (TextView) findViewById(R.id.score3);
		holeCount3 = (TextView) findViewById(R.id.holeCount3);
		name4 = (TextView) findViewById(R.id.name4);
		score4 = (TextView) findViewById(R.id.score4);
		holeCount4 = (TextView) findViewById(R.id.holeCount4);
		name5 = (TextView) findViewById(R.id.name5);
		score5 = (TextView) findViewById(R.id.score5);
		holeCount5 = (TextView) findViewById(R.id.holeCount5);

		mGetTop5Entry = new GetTop5Entry();
		mGetTop5Entry.match_id = mPreference.matchId;
		mGetTop5Entry.round_id = mPreference.roundId;
		mGetTop5Entry.url = new StringBuffer().append("http://").append(mPreference.url).append("/playerinter/").append(GetTop5Entry.METHOD_URL).toString();

		mDialog = new LoadingDialog(this);
		mDialog.setMessage(this.getResources().getString(R.string.get_data));
		mDialog.setCancelable(true);
		// Cancelling finishes the screen only while the request is still running; once the request
		// has finished, cancelling just closes the dialog.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mHttp != null && !mHttp.isFinished()) {
					mHttp.cancel();
					Top5Act.this.finish();
				}
			}
		});

		getTop5();
	}

	/**
	 * 查询联赛中前5名信息
	 */
	private void getTop5() {

		// The isShowing check keeps a second call from showing the dialog again.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}

		// The handle is kept so the dialog's cancel listener can check this request and cancel it.
		mHttp = Broid.http(mGetTop5Entry, new HttpCallback<Top5Vo>() {

			@Override
			protected void onComplete(Top5Vo result) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// A null result, a null player list and an empty list all count as no data.
				if (result == null || result.player == null || result.player.size() <= 0) {
					showShortToast(R.string.error_no_data);
					Top5Act.this.finish();
				} else {
					
					String cutLine;
					if(TextUtils.isEmpty(result.cutline)){
						cutLine = "0";
					} else {
						cutLine = result.cutline;
					}
					cutline.setText("(CUT LINE " + cutLine + ")");
					// Only indexes 0 to 4 map to rows, so players past the fifth are not shown.
					// With fewer than five players, the remaining rows keep their layout text.
					for (int i = 0; i < result.player.size(); i++) {
						final Top5Vo.Player player = result.player.get(i);
						final String scoreStr = player.score;
						if (i == 0) {
							name1.setText(player.name);
							// The colour is set before the text. For an empty score the row keeps
							// its previous colour.
							setScoreTextViewColor(scoreStr, score1);
							score1.setText(player.score);
							holeCount1.setText(player.hole);
						}
						if (i == 1) {
							name2.setText(player.name);
							setScoreTextViewColor(scoreStr, score2);
							score2.setText(player.score);
							holeCount2.setText(player.hole);
						}
						if (i == 2) {
							name3.setText(player.name);
							setScoreTextViewColor(scoreStr, score3);
							score3.setText(player.score);
							holeCount3.setText(player.hole);
						}
						if (i == 3) {
							name4.setText(player.name);
							setScoreTextViewColor(scoreStr, score4);
							score4.setText(player.score);
							holeCount4.setText(player.hole);
						}
						if (i == 4) {
							name5.setText(player.name);
							setScoreTextViewColor(scoreStr, score5);
							score5.setText(player.score);
							holeCount5.setText(player.hole);
						}
					}
					// The countdown starts only after the rows are filled, so error and empty
					// cases close without it.
					new TimerThread().execute();
				}
			}

			@Override
			protected void onError(HttpCallback.Part part, Throwable tr) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				showShortToast(R.string.error_network);
				Top5Act.this.finish();
			}

		});
	}

	/**
	 * 设置score textView颜色
	 */
	private void setScoreTextViewColor(String score, TextView tv) {
		// "-" is tested first, so "-2" is red, "+1" is blue and "0" is black; a score containing
		// both signs is red.
		if (!TextUtils.isEmpty(score)) {
			if (score.contains("-")) {
				tv.setTextColor(Color.RED);
			} else if (score.contains("+")) {
				tv.setTextColor(Color.BLUE);
			} else {
				tv.setTextColor(Color.BLACK);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Seconds counter for auto-close. Starting at 1, the page finishes after five one-second
	 * sleeps, about 5 s. Atomic, as the countdown thread and touches both write it.
	 */
	private final AtomicInteger timer = new AtomicInteger(1);

	/*
	 * @Description：该类用来结束该界面
	 */
	private class TimerThread extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				while (true) {
					// A tap that resets the counter to 0 between checks restarts the count, which
					// leaves six more sleeps (0 up to 6) before the loop ends.
					if (timer.get() == 6) {
						break;
					} else {
						timer.incrementAndGet();
						Thread.sleep(1000);
					}
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so finishing here is done on the main thread.
			Top5Act.this.finish();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the press-down resets the counter, once per gesture. Activity.onTouchEvent only
		// receives touches that no view consumed. A tap before the countdown starts also sets the
		// counter to 0, making the first countdown six seconds.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			timer.set(0);
		}
		return super.onTouchEvent(ev);
	}

}
