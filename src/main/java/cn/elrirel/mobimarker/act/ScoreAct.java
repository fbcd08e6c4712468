/*
 * Runs the live scoring screen for one marker and the target player they record. It loads the
 * single stored hole row and shows both players' scores on one pager page. When match stats are
 * on, a second page shows the marker's fairway, bunker and putts. Each wheel or fairway edit is
 * posted to the server and, on a non-null success, copied into the view model mGetHoleScoreVo and
 * the stored row mHoleScore, after which the pages are rebuilt. Hole changes from the hole wheel
 * or from other screens go through getHoleScore, which replaces the row, the model and the saved
 * hole. The tempHole label names the hole each save is sent for, so a click handler must point it
 * at its page before opening a dialog.
 */
package cn.elrirel.mobimarker.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrirel.mobimarker.BaseAct;
import cn.elrirel.mobimarker.Common;
import cn.elrirel.mobimarker.R;
import cn.elrirel.mobimarker.http.GetHoleScoreEntry;
import cn.elrirel.mobimarker.http.ScoreSaveEntry;
import cn.elrirel.mobimarker.http.StatsSaveEntry;
import cn.elrirel.mobimarker.json.GetHoleScoreVo;
import cn.elrirel.mobimarker.json.GetInfoVo;
import cn.elrirel.mobimarker.json.GetInfoVo.Course;
import cn.elrirel.mobimarker.json.InitVo;
import cn.elrirel.mobimarker.json.ScoreSaveVo;
import cn.elrirel.mobimarker.service.DataChangeReceiver;
import cn.elrirel.mobimarker.storage.HoleScore;
import cn.elrirel.mobimarker.storage.Preference;
import cn.elrirel.mobimarker.widget.LoadingDialog;
import cn.elrirel.mobimarker.widget.TopMenuWidget;

import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;
import com.sydazo.broid.storage.SQLiteDao;

import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.WheelView;

public class ScoreAct extends BaseAct {
	
	/**
	 * Hole picker built once in initHoleSelectDialog; the hole labels on both pages reposition
	 * holeWheel and show this same dialog again.
	 */
	private AlertDialog mAlertDialog;
	private WheelView holeWheel;
	/**
	 * Recreated on every showScoreSelectDialog call; the OK handler reads whichever wheel the
	 * latest dialog created.
	 */
	private WheelView scoreWheel;
	
	private TextView score_hole;
	private TextView stats_hole;
	/**
	 * Points at score_hole or stats_hole. Its text is the hole id sent with each save and the hole
	 * getParOfCurrentHole looks up, and getHoleScore writes a newly loaded hole number into it.
	 */
	private TextView tempHole;
	
	/**
	 * Save flags for showScoreSelectDialog; M and S are also sent to the server unchanged as the
	 * score type.
	 */
	private static final String M = "M";
	private static final String S = "S";
	private static final String B = "B";
	private static final String P = "P";

	private InitVo mInitVo;
	
	private GetInfoVo mGetInfoVo;
	
	private GetHoleScoreEntry mGetHoleScoreEntry;
	
	private Http<GetHoleScoreEntry> mGetHoleScoreHttp;
	
	private Preference mPreference;
	
	/**
	 * Model the pages draw from. A page flags a score when this object's check is "0" or the
	 * stored row's check is "2", because a save that returns "2" writes "0" here and "2" in the
	 * row.
	 */
	private GetHoleScoreVo mGetHoleScoreVo;
	
	/**
	 * Built once with match, round and scoring user; each save overwrites only the hole, player
	 * and value fields it needs.
	 */
	private ScoreSaveEntry mScoreSaveEntry;
	
	/**
	 * Built once with type "S"; each save fills the hole and all of fairway, bunker, putts and
	 * distance, so the server always gets a full stats set.
	 */
	private StatsSaveEntry mStatsSaveEntry;
	
	/**
	 * Kept so that cancelling the loading dialog can interrupt a save still in flight.
	 */
	private Http<ScoreSaveEntry> mScoreSaveHttp;
	
	private Http<StatsSaveEntry> mStatsSaveHttp;
	
	private LoadingDialog mDialog;
	
	/**
	 * Registered for the minute tick in onCreate and unregistered in onDestroy; getHoleScore
	 * clears its count whenever a hole loads.
	 */
	private DataChangeReceiver receiver;
	
	/**
	 * Index of the marker in mInitVo.player, read from the intent with -1 as the default.
	 */
	private int selectIndex;
	
	/**
	 * The one stored row for the current hole; every change deletes the table and saves this row
	 * again, so the table never holds more than one row.
	 */
	private HoleScore mHoleScore;
	
	/**
	 * Current hole, 1-based, matching the hole wheel's index plus one.
	 */
	private int selectHole;
	
	/**
	 * "Landscape" selects landscape; any other value means portrait.
	 */
	private String orientation;
	
	private SQLiteDao<HoleScore> mHoleScoreDao;
	
	private PreferencesDao<Preference> mPreferencesDao;
	
	private ViewPager mViewPager;
	
	private MyViewPageAdapter mViewPageAdapter;
	
	/**
	 * A second back press within this many milliseconds of the first one exits the screen.
	 */
	private static final long WAIT_TIME = 2000;
	/**
	 * Starting at 0 makes the first press always fall outside WAIT_TIME and only show the hint.
	 */
	private long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The DAO must exist before the stored row is read on the next lines.
		mHoleScoreDao = Broid.getSQLiteDao(HoleScore.class);
		
		mInitVo = (InitVo)getIntent().getSerializableExtra("init vo");
		
		mGetInfoVo = (GetInfoVo)getIntent().getSerializableExtra("get info vo");
		
		// Reads the first stored row; onCreate expects the table to hold one row for the current
		// hole.
		mHoleScore = mHoleScoreDao.get().get(0);
		
		// Seeds the model from storage, so the pages draw without a network call when the screen
		// opens.
		mGetHoleScoreVo = new GetHoleScoreVo();
		mGetHoleScoreVo.marker.sc_score = mHoleScore.sc_score_marker;
		mGetHoleScoreVo.marker.check= mHoleScore.sc_score_marker_check;
		mGetHoleScoreVo.marker.sc_fariway = mHoleScore.sc_fairway;
		mGetHoleScoreVo.marker.sc_bunker = mHoleScore.sc_bunnker;
		mGetHoleScoreVo.marker.sc_putts = mHoleScore.sc_putts;
		mGetHoleScoreVo.marker.sc_drive_distance = mHoleScore.sc_drive_distance;
		mGetHoleScoreVo.target.sc_score = mHoleScore.sc_score_target;
		mGetHoleScoreVo.target.check= mHoleScore.sc_score_target_check;
		
		selectIndex = getIntent().getIntExtra("select index", -1);
		
		mPreferencesDao = Broid.getPreferencesDao(Preference.class);
		
		mPreference = mPreferencesDao.get();
		
		orientation = mPreference.screenOrientation;
		
		// A saved hole wins over the course start hole, so returning to the screen reopens the
		// last hole shown.
		if(!TextUtils.isEmpty(mPreference.selectHole)) {
			selectHole = Integer.parseInt(mPreference.selectHole);
		} else {
			selectHole = Integer.parseInt(mGetInfoVo.start_hole);
		}
		
		// Requested before setContentView so the layout is inflated in the saved orientation.
		if("Landscape".equals(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.act_score);
		
		// The pager must be built before the hole dialog, because the page click handlers show
		// mAlertDialog.
		initViewPager();
		
		initHoleSelectDialog();
		
		receiver = new DataChangeReceiver(true);
		
		// ACTION_TIME_TICK is broadcast once a minute and can only be received by a receiver
		// registered in code, as here.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		
		mGetHoleScoreEntry = new GetHoleScoreEntry();
		mGetHoleScoreEntry.match_id = mPreference.matchId;
		mGetHoleScoreEntry.round_id = mPreference.roundId;
		
		mScoreSaveEntry = new ScoreSaveEntry();
		mScoreSaveEntry.match_id = mPreference.matchId;
		mScoreSaveEntry.round_id = mPreference.roundId;
		// The scoring user is always the marker, while pl_id changes per save between the target
		// and the marker.
		mScoreSaveEntry.cuser = mInitVo.player.get(selectIndex).pl_id;
		mScoreSaveEntry.url = new StringBuffer("http://").append(mPreference.url).append("/playerinter/").append("scoresave.php").toString();
		
		mStatsSaveEntry = new StatsSaveEntry();
		mStatsSaveEntry.match_id = mPreference.matchId;
		mStatsSaveEntry.round_id = mPreference.roundId;
		mStatsSaveEntry.pl_id = mInitVo.player.get(selectIndex).pl_id;
		mStatsSaveEntry.type = "S";
		mStatsSaveEntry.url = new StringBuffer("http://").append(mPreference.url).append("/playerinter/").append("statssave.php").toString();

		mDialog = new LoadingDialog(this);
		mDialog.setCancelable(true);
		// Cancelling the loading dialog stops whichever requests are still running: the hole load
		// with cancel and the two saves with interrupt.
		mDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mGetHoleScoreHttp!=null&&!mGetHoleScoreHttp.isFinished()){
					mGetHoleScoreHttp.cancel();
				}
				if(mScoreSaveHttp!=null&&!mScoreSaveHttp.isFinished()) {
					mScoreSaveHttp.interrupt();
				}
				if(mStatsSaveHttp!=null&&!mStatsSaveHttp.isFinished()) {
					mStatsSaveHttp.interrupt();
				}
			}
		});
		
		// On a fresh entry (reloadFlag "1") with stats on, opens the drive distance screen when
		// the current hole's course entry has drive 1. For example, if hole 7 has drive 1 and
		// selectHole is 7, one request is started, and its result arrives in onActivityResult.
		if("1".equals(mPreference.reloadFlag) && "1".equals(mInitVo.match.stats)) {
			for(Course course : mGetInfoVo.course) {
				if(String.valueOf(selectHole).equals(course.hole) && course.drive == 1) {
					Intent intent = new Intent(this, DriveDistanceAct.class);
					intent.putExtra("pl id", mInitVo.player.get(selectIndex).pl_id);
					intent.putExtra("ho id", String.valueOf(selectHole));
					intent.putExtra("get info vo", mGetInfoVo);
					startActivityForResult(intent, DriveDistanceAct.REQUEST_CODE);
				}
			}
		}
	}
	
	/**
	 * Page 0 is scores and page 1 is stats; selecting a page points tempHole at that page's hole
	 * label.
	 */
	private void initViewPager() {
		mViewPager = (ViewPager)findViewById(R.id.score_view_pager);
		mViewPageAdapter = new MyViewPageAdapter();
		mViewPager.setAdapter(mViewPageAdapter);
		mViewPager.setCurrentItem(0);
		
		// If the page is not built yet this is null, and instantiateItem then fills tempHole from
		// the first score page it creates.
		tempHole = score_hole;
		
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position == 0) {
					tempHole = score_hole;
				}
				if(position == 1) {
					tempHole = stats_hole;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void initHoleSelectDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.alert_select_hole, null);
		holeWheel = (WheelView)view.findViewById(R.id.hole_wheel);
		// The wheel runs from 1 to the hole number of the last course entry, so the course list is
		// read as ending with the highest hole. For 18 holes the range is 1..18 and hole n sits at
		// index n-1.
		holeWheel.setViewAdapter(new MyNumericWheelAdapter(this, 1, Integer.parseInt(mGetInfoVo.course.get(mGetInfoVo.course.size()-1).hole)));
		holeWheel.setVisibleItems(5);
		// Hole 1 maps to index 0, so the wheel opens on the current hole.
		holeWheel.setCurrentItem(selectHole - 1);
		holeWheel.setCyclic(true);
		mAlertDialog = new AlertDialog.Builder(this)
		.setView(view)
		.setTitle("HOLE")
		.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking the hole already shown sends nothing; any other hole is fetched.
				if((holeWheel.getCurrentItem()+1) != selectHole) {
					getHoleScore(holeWheel.getCurrentItem()+1);
				}
			}
		})
		.setNegativeButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create();
	}
	
	/**
	 * Fetches both players' data for one hole. Only a non-null result moves the screen to that
	 * hole: it replaces the stored row and the model, writes the hole into tempHole and the
	 * preferences, and rebuilds the pages. A null result or a network error leaves the current
	 * hole in place and shows a toast.
	 */
	private void getHoleScore(final int hole) {
		mDialog.setMessage(getResources().getString(R.string.get_data));
		mDialog.show();
		
		mGetHoleScoreEntry.pl_mid = mInitVo.player.get(selectIndex).pl_id;
		mGetHoleScoreEntry.pl_sid = mGetInfoVo.target_id;
		mGetHoleScoreEntry.ho_id = String.valueOf(hole);
		mGetHoleScoreEntry.url = new StringBuffer("http://").append(mPreference.url).append("/playerinter/").append("getholescore.php").toString();
		
		mGetHoleScoreHttp = Broid.http(mGetHoleScoreEntry, new HttpCallback<GetHoleScoreVo>() {
			
			@Override
			protected void onComplete(GetHoleScoreVo result) {
				if(result!=null) {
					mGetHoleScoreVo = result;
					
					mHoleScore.sc_score_marker_check = "1";
					mHoleScore.sc_score_target_check = "1";
					
					HoleScore holeScore = new HoleScore();
					holeScore.sc_score_marker = result.marker.sc_score;
					holeScore.sc_score_marker_check = result.marker.check;
					holeScore.sc_fairway = result.marker.sc_fariway;
					holeScore.sc_bunnker = result.marker.sc_bunker;
					holeScore.sc_putts = result.marker.sc_putts;
					holeScore.sc_drive_distance = result.marker.sc_drive_distance;
					holeScore.sc_score_target = result.target.sc_score;
					holeScore.sc_score_target_check = result.target.check;
					
					// Deleting before saving keeps exactly one row, now for the new hole.
					mHoleScoreDao.del();
					mHoleScoreDao.save(holeScore);
					mHoleScore = holeScore;
					
					selectHole = hole;
					
					// Only the label tempHole points at is updated here; the rebuild below redraws
					// both labels from selectHole.
					tempHole.setText(String.valueOf(selectHole));
					
					mPreference.selectHole = String.valueOf(selectHole);
					// Saving the hole makes onCreate reopen it if the screen is created again.
					mPreferencesDao.save(mPreference);
					
					receiver.clearCount();
					
					mDialog.dismiss();
					
					// Rebuilds the pages so every field shows the new hole's values.
					mViewPageAdapter.notifyDataSetChanged();
					
					// With stats on, a hole whose course entry has drive 1 opens the drive
					// distance screen right after loading.
					if("1".equals(mInitVo.match.stats)) {
						for(Course course : mGetInfoVo.course) {
							if(String.valueOf(hole).equals(course.hole) && course.drive == 1) {
								Intent intent = new Intent(ScoreAct.this, DriveDistanceAct.class);
								intent.putExtra("pl id", mInitVo.player.get(selectIndex).pl_id);
								intent.putExtra("ho id", String.valueOf(hole));
								intent.putExtra("get info vo", mGetInfoVo);
								startActivityForResult(intent, DriveDistanceAct.REQUEST_CODE);
							}
						}
					}
				} else {
					mDialog.dismiss();
					showShortToast(R.string.error_get_hole_score);
				}
			}
			
			@Override
			protected void onError(HttpCallback.Part part, Throwable tr) {
				mDialog.dismiss();
				showShortToast(R.string.error_network);
			}
		});
	}
	
	/**
	 * Opens a 1..30 wheel for one value and saves it on OK. M saves the target's score, S the
	 * marker's own score, B the bunker count and P the putts. When isEmptyScore is true the value
	 * is saved even if the wheel was not moved, because there is no earlier value to compare
	 * against; initNumber is then the wheel index of the hole's par, and otherwise the value shown.
	 */
	private void showScoreSelectDialog(final String saveFlag, final int initNumber, final boolean isEmptyScore) {
		String title = null;
		if(M.equals(saveFlag)) {
			title = getResources().getString(R.string.target_score);
		} else if(S.equals(saveFlag)) {
			title = getResources().getString(R.string.marker_score);
		} else if(B.equals(saveFlag)) {
			title = getResources().getString(R.string.bunker);
		} else if(P.equals(saveFlag)) {
			title = getResources().getString(R.string.putts);
		}
		
		View view = LayoutInflater.from(this).inflate(R.layout.alert_select_hole, null);
		scoreWheel = (WheelView)view.findViewById(R.id.hole_wheel);
		scoreWheel.setViewAdapter(new MyNumericWheelAdapter(this, 1, 30));
		scoreWheel.setVisibleItems(5);
		// An empty field passes par minus one, already an index; a filled field passes a score
		// from 1 to 30, so index = score - 1. For par 4 on an empty field the wheel opens at index
		// 3 and shows 4; for a shown score of 5 it opens at index 4.
		scoreWheel.setCurrentItem(isEmptyScore ? initNumber : initNumber - 1);
		scoreWheel.setCyclic(true);
		new AlertDialog.Builder(this)
		.setView(view)
		.setTitle(title)
		.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For a filled field, OK on the unchanged value sends nothing.
				if(!isEmptyScore) {
					if(initNumber == scoreWheel.getCurrentItem()+1) {
						return;
					}
				}
				// Turns the wheel index back into a score from 1 to 30.
				final String score = String.valueOf(scoreWheel.getCurrentItem()+1);
				mDialog.setMessage(getResources().getString(R.string.update_data));
				// The loading dialog stays up until the save's callback dismisses it.
				mDialog.show();
				if(M.equals(saveFlag) || S.equals(saveFlag)) {
					// The hole comes from the label the click handler pointed tempHole at, not
					// from selectHole.
					mScoreSaveEntry.ho_id = tempHole.getText().toString();
				}
				if(B.equals(saveFlag) || P.equals(saveFlag)) {
					mStatsSaveEntry.ho_id = tempHole.getText().toString();
					// Stats saves always resend the drive distance held in the model.
					mStatsSaveEntry.distance = mGetHoleScoreVo.marker.sc_drive_distance;
				}
				
				if(M.equals(saveFlag)) {
					// A target score is saved under the target's id, while cuser stays the marker.
					mScoreSaveEntry.pl_id= mGetInfoVo.target_id;
					mScoreSaveEntry.type = saveFlag;
					mScoreSaveEntry.score = score;
					mScoreSaveHttp = Broid.http(mScoreSaveEntry, new HttpCallback<ScoreSaveVo>() {
						
						@Override
						protected void onComplete(ScoreSaveVo result) {
							mDialog.dismiss();
							// A success of "2" marks the score for checking, both in the stored
							// row and in the view model, so the page shows the input error. Any
							// other non-null value clears the mark. A null result or success changes
							// nothing locally.
							if(result != null && result.success != null) {
								if("2".equals(result.success)) {
									mHoleScore.sc_score_target_check = "2";
									mGetHoleScoreVo.target.check = "0";
								} else {
									mHoleScore.sc_score_target_check = "1";
									mGetHoleScoreVo.target.check = "1";
								}
								mGetHoleScoreVo.target.sc_score = score;
								mHoleScore.sc_score_target = score;
								
								mHoleScoreDao.del();
								mHoleScoreDao.save(mHoleScore);
								
								mViewPageAdapter.notifyDataSetChanged();
							} else {
								showLongToast(R.string.error_update);
							}
						}
						
						@Override
						protected void onError(HttpCallback.Part part, Throwable tr) {
							mDialog.dismiss();
							showShortToast(R.string.error_network);
						}
					});
				} else if(S.equals(saveFlag)) {
					mScoreSaveEntry.pl_id = mInitVo.player.get(selectIndex).pl_id;
					mScoreSaveEntry.type = saveFlag;
					mScoreSaveEntry.score = score;
					mScoreSaveHttp = Broid.http(mScoreSaveEntry, new HttpCallback<ScoreSaveVo>() {
							
							@Override
							protected void onComplete(ScoreSaveVo result) {
								mDialog.dismiss();
								// Same check handling as for the target score, applied to the
								// marker's row and model.
								if(result != null && result.success != null) {
									if("2".equals(result.success)) {
										mHoleScore.sc_score_marker_check = "2";
										mGetHoleScoreVo.marker.check = "0";
									} else {
										mHoleScore.sc_score_marker_check = "1";
										mGetHoleScoreVo.marker.check = "1";
									}
									mGetHoleScoreVo.marker.sc_score = score;
									mHoleScore.sc_score_marker = score;
									
									mHoleScoreDao.del();
									mHoleScoreDao.save(mHoleScore);
									
									mViewPageAdapter.notifyDataSetChanged();
								} else {
									showLongToast(R.string.error_update);
								}
							}
							
							@Override
							protected void onError(HttpCallback.Part part, Throwable tr) {
								mDialog.dismiss();
								showShortToast(R.string.error_network);
							}
						});
				} else if(B.equals(saveFlag)) {
					// A bunker save resends the current fairway and putts, so the server gets the
					// full stats set for the hole.
					mStatsSaveEntry.fairway = mGetHoleScoreVo.marker.sc_fariway;
					mStatsSaveEntry.bunker = score;
					mStatsSaveEntry.putts = mGetHoleScoreVo.marker.sc_putts;
					mStatsSaveHttp = Broid.http(mStatsSaveEntry, new HttpCallback<ScoreSaveVo>() {
							
							@Override
							protected void onComplete(ScoreSaveVo result) {
								mDialog.dismiss();
								if(result != null && result.success != null) {
									mGetHoleScoreVo.marker.sc_bunker = score;
									mHoleScore.sc_bunnker = score;
									
									mHoleScoreDao.del();
									mHoleScoreDao.save(mHoleScore);
									
									mViewPageAdapter.notifyDataSetChanged();
								} else {
									showLongToast(R.string.error_update);
								}
							}
							
							@Override
							protected void onError(HttpCallback.Part part, Throwable tr) {
								mDialog.dismiss();
								showShortToast(R.string.error_network);
							}
						});
				} else if(P.equals(saveFlag)) {
					// A putts save resends the current fairway and bunker count for the same
					// reason.
					mStatsSaveEntry.fairway = mGetHoleScoreVo.marker.sc_fariway;
					mStatsSaveEntry.bunker = mGetHoleScoreVo.marker.sc_bunker;
					mStatsSaveEntry.putts = score;
					mStatsSaveHttp = Broid.http(mStatsSaveEntry, new HttpCallback<ScoreSaveVo>() {
							
							@Override
							protected void onComplete(ScoreSaveVo result) {
								mDialog.dismiss();
								if(result != null && result.success != null) {
									mGetHoleScoreVo.marker.sc_putts = score;
									mHoleScore.sc_putts = score;
									
									mHoleScoreDao.del();
									mHoleScoreDao.save(mHoleScore);
									
									mViewPageAdapter.notifyDataSetChanged();
								} else {
									showLongToast(R.string.error_update);
								}
							}
							
							@Override
							protected void onError(HttpCallback.Part part, Throwable tr) {
								mDialog.dismiss();
								showShortToast(R.string.error_network);
							}
						});
				}
			}
		})
		.setNegativeButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create().show();
	}
	
	/**
	 * Sends the fairway flag as "1" or "0" along with the current bunker, putts and drive
	 * distance, and updates local state only when the server gives a non-null success. The box keeps
	 * its new state while the request runs; a failed save redraws the pages from the stored state.
	 */
	private void saveFairWay(final boolean checkFlag) {
		mDialog.setMessage(getResources().getString(R.string.update_data));
		mDialog.show();
		mStatsSaveEntry.ho_id = tempHole.getText().toString();
		// Set on the shared entry before the request, so the success handler reads the value that
		// was sent back from the entry.
		mStatsSaveEntry.fairway = checkFlag?"1":"0";
		mStatsSaveEntry.bunker = mGetHoleScoreVo.marker.sc_bunker;
		mStatsSaveEntry.putts = mGetHoleScoreVo.marker.sc_putts;
		mStatsSaveEntry.distance = mGetHoleScoreVo.marker.sc_drive_distance;
		mStatsSaveHttp = Broid.http(mStatsSaveEntry, new HttpCallback<ScoreSaveVo>() {
				
				@Override
				protected void onComplete(ScoreSaveVo result) {
					mDialog.dismiss();
					if(result != null && result.success != null) {
						mGetHoleScoreVo.marker.sc_fariway = mStatsSaveEntry.fairway;
						mHoleScore.sc_fairway = mStatsSaveEntry.fairway;
						
						mHoleScoreDao.del();
						mHoleScoreDao.save(mHoleScore);
						
						mViewPageAdapter.notifyDataSetChanged();
					} else {
						showLongToast(R.string.error_update);
						// Redrawing rebuilds the checkbox from the unchanged model, which returns
						// the box to its stored state after a failed save.
						mViewPageAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				protected void onError(HttpCallback.Part part, Throwable tr) {
					mDialog.dismiss();
					showShortToast(R.string.error_network);
					mViewPageAdapter.notifyDataSetChanged();
				}
			});
	}
	
	@Override
	public void onBackPressed() {
		// With WAIT_TIME 2000, presses 1.5 s apart exit, while presses 2.5 s apart show the hint
		// again and restart the window.
		long currentTime = System.currentTimeMillis();
		if((currentTime-touchTime)>=WAIT_TIME) {
			showShortToast(R.string.exit);
			touchTime = currentTime;
		} else {
			// Clearing the saved hole and setting reloadFlag "1" makes the next entry start at the
			// course start hole and run the drive distance check again.
			mPreference.selectHole = "";
			mPreference.reloadFlag = "1";
			mPreferencesDao.save(mPreference);
			setResult(Common.EXIT_RESULT_CODE);
			finish();
		}
	}
	
	/**
	 * Builds each page from the current model every time it is instantiated; notifyDataSetChanged
	 * together with getItemPosition forces every page to be rebuilt.
	 */
	private class MyViewPageAdapter extends PagerAdapter implements OnClickListener {
		
		private int mChildCount = 0;
		
        private View view;
        private LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		@Override
		public int getCount() {
			// A match stats value of "0" shows only the score page; any other value adds the stats
			// page.
			return "0".equals(mInitVo.match.stats)?1:2;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Position 1 is the stats page; every other position builds the score page.
			if(position == 1) {
				view = LayoutInflater.from(ScoreAct.this).inflate(R.layout.adapter_score_stats_new, null);
				ImageView mMenuBtn = (ImageView) view.findViewById(R.id.menu_btn);
				mMenuBtn.setOnClickListener(this);
				TextView time = (TextView)view.findViewById(R.id.time_tv);
				time.setText(new SimpleDateFormat("HH:mm").format(new Date()));
				// Hands the clock label to DataChangeReceiver through a static field; each rebuild
				// replaces it with the new label.
				DataChangeReceiver.statsTime = time;
				
				stats_hole = (TextView)view.findViewById(R.id.holeid_tv);
				stats_hole.setText(String.valueOf(selectHole));
				RelativeLayout stats_hole_linearlayout = (RelativeLayout)view.findViewById(R.id.holeid_linearlayout);
				stats_hole_linearlayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						tempHole = stats_hole;
						
						holeWheel.setCurrentItem(Integer.parseInt(stats_hole.getText().toString()) - 1);
						mAlertDialog.show();
					}
				});
				
				final CheckBox fairWay = (CheckBox)view.findViewById(R.id.fairway);
				// The state is set before any listener is attached, so restoring it during a
				// rebuild does not trigger a save.
				fairWay.setChecked("1".equals(mGetHoleScoreVo.marker.sc_fariway));
				for(Course course : mGetInfoVo.course) {
					if(String.valueOf(selectHole).equals(course.hole)) {
						// Par 3 holes disable the fairway box, and an empty par leaves it enabled.
						// If no course entry matches the hole, the box keeps its layout state and
						// gets no listener.
						if(!TextUtils.isEmpty(course.par) && Integer.parseInt(course.par) == 3) {
							fairWay.setEnabled(false);
						} else {
							fairWay.setEnabled(true);
							fairWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									saveFairWay(isChecked);
								}
							});
						}
					}
				}
				final TextView bunker = (TextView)view.findViewById(R.id.bunker);
				bunker.setText(mGetHoleScoreVo.marker.sc_bunker);
				bunker.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tempHole = stats_hole;
						
						// An empty bunker field opens on par, for example index 2 for par 3, and
						// is saved even if the wheel is left there; a shown value of 1 opens at
						// index 0.
						showScoreSelectDialog(B, TextUtils.isEmpty(bunker.getText().toString())?getParOfCurrentHole():Integer.parseInt(bunker.getText().toString()), TextUtils.isEmpty(bunker.getText().toString()));
					}
				});
				final TextView putts = (TextView)view.findViewById(R.id.putts);
				putts.setText(mGetHoleScoreVo.marker.sc_putts);
				putts.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tempHole = stats_hole;
						
						showScoreSelectDialog(P, TextUtils.isEmpty(putts.getText().toString())?getParOfCurrentHole():Integer.parseInt(putts.getText().toString()), TextUtils.isEmpty(putts.getText().toString()));
					}
				});
			} else {
				view = LayoutInflater.from(ScoreAct.this).inflate(R.layout.adapter_score_score_new, null);
				ImageView mMenuBtn = (ImageView) view.findViewById(R.id.menu_btn);
				mMenuBtn.setOnClickListener(this);
				TextView time = (TextView)view.findViewById(R.id.time_tv);
				time.setText(new SimpleDateFormat("HH:mm").format(new Date()));
				DataChangeReceiver.scoreTime = time;
				
				score_hole = (TextView)view.findViewById(R.id.holeid_tv);
				// The first page built gives the label a hole load writes to until a tap sets one.
				if(tempHole == null) {
					tempHole = score_hole;
				}
				score_hole.setText(String.valueOf(selectHole));
				RelativeLayout score_hole_linearlayout = (RelativeLayout)view.findViewById(R.id.holeid_linearlayout);
				score_hole_linearlayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						tempHole = score_hole;
						
						holeWheel.setCurrentItem(Integer.parseInt(score_hole.getText().toString()) - 1);
						mAlertDialog.show();
					}
				});
				
				TextView targetName = (TextView)view.findViewById(R.id.target_name);
				// Names longer than 15 characters get size 25 text instead of 35 so they fit.
				if(mGetInfoVo.target_name.length()>15) {
					targetName.setTextSize(25);
				} else {
					targetName.setTextSize(35);
				}
				targetName.setText(mGetInfoVo.target_name);
				targetName.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ScoreAct.this, HoleByHoleAct.class);
						intent.putExtra("pl fid", mGetInfoVo.target_id);
						intent.putExtra("pl fname", mGetInfoVo.target_name);
						intent.putExtra("pl fcode", mPreference.targetCode);
						intent.putExtra("pl sid", mInitVo.player.get(selectIndex).pl_id);
						intent.putExtra("pl sname", mInitVo.player.get(selectIndex).pl_en_name);
						intent.putExtra("pl scode", mPreference.markerCode);
						startActivityForResult(intent, HoleByHoleAct.REQUEST_CODE);
					}
				});
				final TextView targetScore = (TextView)view.findViewById(R.id.target_score);
				targetScore.setText(mGetHoleScoreVo.target.sc_score);
				// The target's flag uses blue HTML text, while the marker's flag below uses plain
				// text.
				if("2".equals(mHoleScore.sc_score_target_check) || "0".equals(mGetHoleScoreVo.target.check)) {
					CharSequence error = Html.fromHtml("<font color='blue'>"+getResources().getString(R.string.error_check_input_error)+"</font>");
					targetScore.setError(error);
				} else {
					targetScore.setError(null);
				}
				targetScore.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tempHole = score_hole;
						
						showScoreSelectDialog(M, TextUtils.isEmpty(targetScore.getText().toString())?getParOfCurrentHole():Integer.parseInt(targetScore.getText().toString()), TextUtils.isEmpty(targetScore.getText().toString()));
					}
				});
				TextView markerName = (TextView)view.findViewById(R.id.marker_name);
				if(mInitVo.player.get(selectIndex).pl_en_name.length()>15) {
					markerName.setTextSize(25);
				} else {
					markerName.setTextSize(35);
				}
				markerName.setText(mInitVo.player.get(selectIndex).pl_en_name);
				markerName.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goToHoleByHolePage();
					}
				});
				final TextView markerScore = (TextView)view.findViewById(R.id.marker_score);
				markerScore.setText(mGetHoleScoreVo.marker.sc_score);
				if("2".equals(mHoleScore.sc_score_marker_check) || "0".equals(mGetHoleScoreVo.marker.check)) {
					markerScore.setError(getResources().getString(R.string.error_check_input_error));
				}else{
					markerScore.setError(null);
				}
				markerScore.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tempHole = score_hole;
						
						showScoreSelectDialog(S, TextUtils.isEmpty(markerScore.getText().toString())?getParOfCurrentHole():Integer.parseInt(markerScore.getText().toString()), TextUtils.isEmpty(markerScore.getText().toString()));
					}
				});
			}


            // Inserted at index 0 and returned as the page key, which isViewFromObject compares by
            // identity.
            container.addView(view, 0, mLayoutParams);
			return view;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Setting the counter to the page count makes the pager's following getItemPosition
			// calls return POSITION_NONE once per page. With two pages, the next two calls each
			// get POSITION_NONE and later calls fall back to the default, so both pages are
			// destroyed and instantiated again.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getItemPosition(Object object)   {
			if (mChildCount > 0) {
				mChildCount --;
				return POSITION_NONE;
			}

			return super.getItemPosition(object);
		}

		@Override
		public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.menu_btn:
	            	// The choice made on the top menu comes back through onActivityResult under
	            	// Common.TOP_MENU_REQUEST.
	            	Intent intent = new Intent(ScoreAct.this, TopMenuWidget.class);
	            	intent.putExtra("orientation", orientation);
					startActivityForResult(intent, Common.TOP_MENU_REQUEST);
					overridePendingTransition(R.anim.top_menu_enter, -1);
	                break;
	        }
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The item's title names the orientation to switch to, and onMenuItemSelected passes that
		// title to changeOrientation.
		if("Landscape".equals(orientation)) {
			menu.findItem(R.id.orientation).setTitle("Portrait");
		} else {
			menu.findItem(R.id.orientation).setTitle("Landscape");
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.call:
				goToCallPage();
				break;
			case R.id.top:
				goToTopPage();
				break;
			case R.id.holebyhole:
				goToHoleByHolePage();
				break;
			case R.id.orientation:
				changeOrientation(item.getTitle().toString());
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	private void goToTopPage() {
		Intent intent = new Intent(ScoreAct.this, Top5Act.class);
		startActivity(intent);
	}
	
	private void goToCallPage() {
		Intent callIntent = new Intent(ScoreAct.this, CallAct.class);
		// The hole is passed as an int extra, not as a string.
		callIntent.putExtra("select hole", selectHole);
		startActivity(callIntent);
	}
	
	private void goToHoleByHolePage() {
		Intent intent = new Intent(ScoreAct.this, HoleByHoleAct.class);
		// The marker is the first player ("f") and the target the second ("s"); the target name's
		// click handler swaps them.
		intent.putExtra("pl fid", mInitVo.player.get(selectIndex).pl_id);
		intent.putExtra("pl fname", mInitVo.player.get(selectIndex).pl_en_name);
		intent.putExtra("pl fcode", mPreference.markerCode);
		intent.putExtra("pl sid", mGetInfoVo.target_id);
		intent.putExtra("pl sname", mGetInfoVo.target_name);
		intent.putExtra("pl scode", mPreference.targetCode);
		startActivityForResult(intent, HoleByHoleAct.REQUEST_CODE);
	}
	
	/**
	 * Sets reloadFlag to "2", which is not "1", so onCreate skips the drive distance check if the
	 * activity is created again. The choice is saved to preferences before the orientation is
	 * requested.
	 */
	private void changeOrientation(String newOrientation) {
		mPreference.reloadFlag = "2";
		if("Landscape".equals(newOrientation)) {
			mPreference.screenOrientation = "Landscape";
			mPreferencesDao.save(mPreference);
			orientation = "Landscape";
			ScoreAct.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			mPreference.screenOrientation = "Portrait";
			mPreferencesDao.save(mPreference);
			orientation = "Portrait";
			ScoreAct.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == DriveDistanceAct.REQUEST_CODE) {
			// A distance result updates the model and the row in memory, and the next stats save
			// sends it to the server.
			if(data != null && resultCode == DriveDistanceAct.RESULT_CODE) {
				mGetHoleScoreVo.marker.sc_drive_distance = data.getStringExtra("distance");
				mHoleScore.sc_drive_distance = data.getStringExtra("distance");
			}
			if(data != null && resultCode == DriveDistanceAct.CHANGE_HOLE_RESULT_CODE) {
				// A change-hole result loads the returned hole, defaulting to the current one.
				getHoleScore(data.getIntExtra("ho id", selectHole));
			}
		}
		if(requestCode == HoleByHoleAct.REQUEST_CODE) {
			if(resultCode == HoleByHoleAct.RESULT_CODE) {
				if(data!=null) {
					if(data.getIntExtra("hole id", 1) != selectHole) {
						// Switches to the score page and its label before loading, so getHoleScore
						// writes the new hole number into the score page's label.
						mViewPager.setCurrentItem(0);
						tempHole = score_hole;
						getHoleScore(data.getIntExtra("hole id", 1));
					}
				}
			}
		}
		if(requestCode == Common.TOP_MENU_REQUEST) {
			try {
				// Waits 200 ms on the main thread before acting on the menu choice.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(resultCode == TopMenuWidget.RESULT_CODE_RANK) {
				goToTopPage();
			} else if(resultCode == TopMenuWidget.RESULT_CODE_CALL) {
				goToCallPage();
			} else if(resultCode == TopMenuWidget.RESULT_CODE_HOLEBYHOLE) {
				goToHoleByHolePage();
			} else if(resultCode == TopMenuWidget.RESULT_CODE_ORIENTATION) {
				// Switches to the opposite of the current orientation.
				changeOrientation(orientation.equals("Landscape")?"Portrait":"Landscape");
			} else if(resultCode == TopMenuWidget.RESULT_CODE_EXIT) {
				// Exiting from the menu returns RESULT_OK and keeps the saved hole, whereas a
				// double back press returns Common.EXIT_RESULT_CODE and clears it.
				ScoreAct.this.setResult(Activity.RESULT_OK);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Finds tempHole's hole in the course list and returns its par minus one, the wheel index that
	 * shows par. For par 5 it returns 4, and wheel index 4 shows 5. If no hole matches it returns
	 * 0, which shows 1.
	 */
	private int getParOfCurrentHole() {
		int par = 0;
		for(Course vo : mGetInfoVo.course) {
			if(vo.hole.equals(tempHole.getText().toString())) {
				par = Integer.valueOf(vo.par)-1;
				break;
			}
		}
		return par;
	}
}
