/*
 * Screen for entering a drive distance from 0 to 999 on three digit wheels, seeded from the first
 * stored HoleScore row, and saving it to the server. Submit joins the wheel digits into a string
 * and posts it, with the match, round, player and hole ids, through Broid.http. On a reply that
 * has a success field it rewrites the local HoleScore and returns RESULT_CODE with the distance. A
 * hole dialog built in onCreate can instead return CHANGE_HOLE_RESULT_CODE with another hole. The
 * scroll and click listeners share wheelScrollingFlag to disable Submit while a wheel scrolls.
 */
package cn.elrirel.mobimarker.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrirel.mobimarker.BaseAct;
import cn.elrirel.mobimarker.R;
import cn.elrirel.mobimarker.http.DriveDistanceSaveEntry;
import cn.elrirel.mobimarker.json.GetInfoVo;
import cn.elrirel.mobimarker.json.ScoreSaveVo;
import cn.elrirel.mobimarker.service.DataChangeReceiver;
import cn.elrirel.mobimarker.storage.HoleScore;
import cn.elrirel.mobimarker.storage.Preference;
import cn.elrirel.mobimarker.widget.LoadingDialog;

import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;
import com.sydazo.broid.storage.SQLiteDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class DriveDistanceAct extends BaseAct implements View.OnClickListener {
	/** 用于打开该界面的请求码 */
	public static final int	REQUEST_CODE				= 100;
	/** 从该界面关闭后的结果码 */
	public static final int	RESULT_CODE				= 101;
	/** 点击切换球洞时返回的结果码 */
	public static final int	CHANGE_HOLE_RESULT_CODE	= 102;

	/**
	 * PL_ID and HO_ID are read from the incoming intent as strings; the hole dialog puts HO_ID
	 * back as an int.
	 */
	public static final String	PL_ID						= "pl id";
	public static final String	HO_ID						= "ho id";
	/**
	 * Key under which the saved digit string is returned with RESULT_CODE.
	 */
	public static final String	DISTANCE						= "distance";

	private PreferencesDao<Preference>	mPreferencesDao;
	private Preference					mPreference;

	private DataChangeReceiver			receiver;
	
	private HoleScore					mHoleScore;
	private SQLiteDao<HoleScore>		mHoleScoreDao;

	private LoadingDialog				mDialog;

	/**
	 * Course data from the "get info vo" extra; the hole of its last course entry sets the hole
	 * wheel's top value.
	 */
	private GetInfoVo					mGetInfoVo;

	private LinearLayout		drive_hole_linearlayout;
	private AlertDialog mAlertDialog;
	private WheelView holeWheel;
	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private WheelView mWheelView3;
	private TextView	mSubmit;
	private TextView	mDriveHole;
	private TextView	mTime;
	/**
	 * Stored distance string; splitDistance pads it in place to three characters.
	 */
	private String mDriveDistance;
	/**
	 * Set false when a wheel starts scrolling and true when one finishes; wheel clicks enable
	 * Submit only while it is true.
	 */
	private boolean wheelScrollingFlag = false;

	private DriveDistanceSaveEntry mDriveDistanceSaveEntry;
	private Http<DriveDistanceSaveEntry> mDriveDistanceSaveHttp;
	/**
	 * True only when a nonzero stored distance was found; until then back is ignored.
	 */
	private boolean backFlag = false;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPreferencesDao = Broid.getPreferencesDao(Preference.class);
		mPreference = mPreferencesDao.get();

		if ("Landscape".equals(mPreference.screenOrientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.act_drive);

		mDriveHole = (TextView) findViewById(R.id.drive_hole);
		drive_hole_linearlayout =(LinearLayout) findViewById(R.id.drive_hole_linearlayout);
		mTime = (TextView) findViewById(R.id.time);
		mSubmit = (TextView) findViewById(R.id.submit_drive);
		
		drive_hole_linearlayout.setOnClickListener(this);
		mSubmit.setOnClickListener(this);

		mDriveHole.setText(getIntent().getStringExtra(HO_ID));

		mGetInfoVo = (GetInfoVo) getIntent().getSerializableExtra("get info vo");
		
		mWheelView1 = (WheelView) findViewById(R.id.wheelView1);
		mWheelView2 = (WheelView) findViewById(R.id.wheelView2);
		mWheelView3 = (WheelView) findViewById(R.id.wheelView3);
		
		mHoleScoreDao = Broid.getSQLiteDao(HoleScore.class);
		// Needs at least one stored HoleScore row, since get(0) throws on an empty list; only this
		// first row is read and later saved back.
		mHoleScore = mHoleScoreDao.get().get(0);
		mDriveDistance = mHoleScore.sc_drive_distance;
		
		// An empty, null or "0" distance starts all wheels at 0; otherwise the stored digits are
		// used, so "250" sets the wheels to 2, 5 and 0.
		if(TextUtils.isEmpty(mDriveDistance) || "0".equals(mDriveDistance)){
			
			mWheelView1.setViewAdapter(new MyNumericWheelAdapter(this, 0, 9));
			mWheelView1.setVisibleItems(3);
			mWheelView1.setCurrentItem(0);
			mWheelView1.setCyclic(true);
			
			mWheelView2.setViewAdapter(new MyNumericWheelAdapter(this, 0, 9));
			mWheelView2.setVisibleItems(3);
			mWheelView2.setCurrentItem(0);
			mWheelView2.setCyclic(true);
			
			mWheelView3.setViewAdapter(new MyNumericWheelAdapter(this, 0, 9));
			mWheelView3.setVisibleItems(3);
			mWheelView3.setCurrentItem(0);
			mWheelView3.setCyclic(true);
			
		} else {
			
			List<Integer> distances = splitDistance();
			
			mWheelView1.setViewAdapter(new MyNumericWheelAdapter(this, 0, 9));
			mWheelView1.setVisibleItems(3);
			mWheelView1.setCurrentItem(distances.get(0));
			mWheelView1.setCyclic(true);
			
			mWheelView2.setViewAdapter(new MyNumericWheelAdapter(this, 0, 9));
			mWheelView2.setVisibleItems(3);
			mWheelView2.setCurrentItem(distances.get(1));
			mWheelView2.setCyclic(true);
		
			mWheelView3.setViewAdapter(new MyNumericWheelAdapter(this, 0, 9));
			mWheelView3.setVisibleItems(3);
			mWheelView3.setCurrentItem(distances.get(2));
			mWheelView3.setCyclic(true);
			
			backFlag = true;
		}
		
		mWheelView1.addClickingListener(new MyWheelClickListener());
		mWheelView1.addScrollingListener(new MyWheelScrollListener());
		mWheelView2.addClickingListener(new MyWheelClickListener());
		mWheelView2.addScrollingListener(new MyWheelScrollListener());
		mWheelView3.addClickingListener(new MyWheelClickListener());
		mWheelView3.addScrollingListener(new MyWheelScrollListener());
	
		mTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
		DataChangeReceiver.loginTime = mTime;
		receiver = new DataChangeReceiver(false);
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));

		// The ids and the url are fixed here, with the url built from the preference host plus
		// /playerinter/statssave.php; saveDriveDistance only fills distance before each post.
		mDriveDistanceSaveEntry = new DriveDistanceSaveEntry();
		mDriveDistanceSaveEntry.match_id = mPreference.matchId;
		mDriveDistanceSaveEntry.round_id = mPreference.roundId;
		mDriveDistanceSaveEntry.pl_id = getIntent().getStringExtra(PL_ID);
		mDriveDistanceSaveEntry.ho_id = getIntent().getStringExtra(HO_ID);
		mDriveDistanceSaveEntry.url = new StringBuffer().append("http://").append(mPreference.url)
				.append("/playerinter/").append("statssave.php").toString();

		mDialog = new LoadingDialog(this);
		mDialog.setMessage(getResources().getString(R.string.update_data));
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mDriveDistanceSaveHttp != null && !mDriveDistanceSaveHttp.isFinished()) {
					mDriveDistanceSaveHttp.interrupt();
				}
			}
		});
		
		// Must run after mGetInfoVo is read, because the hole wheel's range comes from it.
		initHoleSelectDialog();
	}

	/**
	 * 初始化HOLE选择框
	 */
	private void initHoleSelectDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.alert_select_hole, null);
		holeWheel = (WheelView) view.findViewById(R.id.hole_wheel);

		// 初始化滚轮选择器
		holeWheel.setViewAdapter(new MyNumericWheelAdapter(this, 1, Integer.parseInt(mGetInfoVo.course.get(
				mGetInfoVo.course.size() - 1).hole)));
		// The adapter starts at 1, so index n shows hole n + 1, the hole OK returns. The top value
		// is the hole of the last course entry.
		holeWheel.setVisibleItems(3);
		// HO_ID must be a numeric string here; the wheel starts at its index, the hole less 1.
		holeWheel.setCurrentItem(Integer.parseInt(getIntent().getStringExtra(HO_ID)) - 1);
		holeWheel.setCyclic(true);

		mAlertDialog = new AlertDialog.Builder(this)
				.setView(view)
				.setTitle("HOLE")
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only a hole other than the one shown finishes with
						// CHANGE_HOLE_RESULT_CODE; picking the shown hole just closes the dialog.
						// mDriveHole must hold a numeric string.
						if (holeWheel.getCurrentItem() + 1 != Integer.parseInt(mDriveHole.getText().toString())) {
							Intent intent = new Intent(DriveDistanceAct.this, ScoreAct.class);
							intent.putExtra(HO_ID, holeWheel.getCurrentItem() + 1);
							setResult(CHANGE_HOLE_RESULT_CODE, intent);
							finish();
						}
					}
				}).setNegativeButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
					// Back only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
	}
	
	/**
	 * Left-pads the value with zeros to three characters and returns one digit per character, so
	 * "85" becomes "085" and then [0, 8, 5]. A longer value gives more entries, of which onCreate
	 * uses the first three; a non-digit character makes parseInt throw.
	 */
	private List<Integer> splitDistance(){
		while (mDriveDistance.length() < 3) {
			mDriveDistance = "0" + mDriveDistance;
		}
		
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < mDriveDistance.length(); i++) {
			list.add(Integer.parseInt(mDriveDistance.substring(i, i + 1)));
		}

		return list;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.drive_hole_linearlayout:
				mAlertDialog.show();
				break;

			case R.id.submit_drive:
				// All three wheels at 0 counts as no distance and gets a toast instead of a
				// request.
				if(mWheelView1.getCurrentItem() == 0 && mWheelView2.getCurrentItem() == 0 && mWheelView3.getCurrentItem() == 0){
					showShortToast(R.string.error_distance_empty);
				} else {
					saveDriveDistance();
				}
				break;

			default:
				break;
		}
	}

	private void saveDriveDistance() {
		mDialog.show();
		// The wheel digits are joined in order, so wheels at 0, 8 and 5 give "085", with the
		// leading zero kept.
		final String distance = String.valueOf(mWheelView1.getCurrentItem()) + String.valueOf(mWheelView2.getCurrentItem()) + String.valueOf(mWheelView3.getCurrentItem());
		mDriveDistanceSaveEntry.distance = distance;
		mDriveDistanceSaveHttp = Broid.http(mDriveDistanceSaveEntry, new HttpCallback<ScoreSaveVo>() {
			protected void onComplete(ScoreSaveVo result) {
				mDialog.dismiss();
				// A null reply, or a reply without success, shows error_update and keeps the
				// screen open for another try.
				if (result != null) {
					if(result.success != null){
						mHoleScore.sc_drive_distance = distance;
						// The distance is stored locally only after the server accepts it, and
						// del() runs before the edited row is saved.
						mHoleScoreDao.del();
						mHoleScoreDao.save(mHoleScore);
						
						Intent intent = new Intent(DriveDistanceAct.this, ScoreAct.class);
						intent.putExtra(DISTANCE, distance);
						setResult(RESULT_CODE, intent);
						finish();
					} else {
						showShortToast(R.string.error_update);
					}
				} else {
					showShortToast(R.string.error_update);
				}
			}

			// A network failure shows a toast and, unlike success, keeps the screen open so the
			// user can submit again.
			protected void onError(HttpCallback.Part part, Throwable tr) {
				mDialog.dismiss();
				showShortToast(R.string.error_network);
			}
		});
	}
	
	/**
	 * Without a stored distance back does nothing, so the screen closes only by saving or by
	 * changing hole.
	 */
	public void onBackPressed() {
		if(backFlag){
			super.onBackPressed();
		}
	}

	/**
	 * Unregisters the clock receiver registered in onCreate.
	 */
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 滚轮单击事件监听
	 */
	private class MyWheelClickListener implements OnWheelClickedListener {

		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			// A click re-enables Submit only after a scroll has finished, not while one is still
			// running.
			if(wheelScrollingFlag){
				mSubmit.setEnabled(true);
			}
		}
		
	}
	
	/**
	 * 滚轮滚动事件监听
	 */
	private class MyWheelScrollListener implements OnWheelScrollListener{

		@Override
		public void onScrollingStarted(WheelView wheel) {
			// 滚轮滚动过程中，提交按钮不能点击
			mSubmit.setEnabled(false);
			wheelScrollingFlag = false;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrollingFlag = true;
			// 滚轮滚动完毕，提交按钮可以点击
			mSubmit.setEnabled(true);
		}
	
	}
}
