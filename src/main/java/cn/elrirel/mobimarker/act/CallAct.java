/*
 * Screen for calling a referee to a hole. The user picks a hole from 1 to 18 on a cyclic wheel and
 * one of tee, fairway or green, then Call posts the hole, the marker name and the chosen position
 * as a PutCallRefereeEntry_New request through Broid.http. A loading dialog covers the request,
 * and cancelling it or pressing back interrupts a request still running. onCreate registers a
 * clock receiver and an SMS-result receiver, and onDestroy unregisters both, so the two methods
 * must stay paired. The saved orientation preference is applied before the layout is set.
 */
package cn.elrirel.mobimarker.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrirel.mobimarker.BaseAct;
import cn.elrirel.mobimarker.R;
import cn.elrirel.mobimarker.http.PutCallRefereeEntry_New;
import cn.elrirel.mobimarker.service.DataChangeReceiver;
import cn.elrirel.mobimarker.storage.Preference;
import cn.elrirel.mobimarker.widget.LoadingDialog;

import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;

import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Covers the SimpleDateFormat built without a Locale for the clock text in onCreate.
 */
@SuppressLint("SimpleDateFormat")
public class CallAct extends BaseAct implements View.OnClickListener {
	/** 将 PhoneNum 作为 IntentExtra 而定义的key值 */
	private static final String	KEY_PHONENUM			= "key phonenum";
	/**
	 * Intent extra holding the 1-based hole the wheel opens on; when it is missing, the wheel
	 * opens on hole 1.
	 */
	public static final String	SELECT_HOLE				= "select hole";
	/** 短信发送结果Action */
	private static final String	SENT_SMS_ACTION			= "SENT_SMS_ACTION";
	private ImageView			back;
	private TextView			time;
	private TextView			call;
	private WheelView			holeWheel;
	private CheckBox			tee;
	private CheckBox			fairway;
	private CheckBox			green;
	/** 短信发送结果接收 */
	private SMSSendResultReceiver	mSMSReceiver			= new SMSSendResultReceiver();
	private IntentFilter			mSMSResultFilter		= new IntentFilter();
	/**
	 * Counts SMS-sent results received; the receiver closes the screen when this equals smsCount.
	 */
	private int						count;
	private int						smsCount				= 0;

	private PreferencesDao<Preference>	mPreferencesDao;
	private Preference					mPreference;
	/**
	 * Handle of the referee request, null until send runs; cancel and back check isFinished before
	 * interrupting it.
	 */
	private Http<PutCallRefereeEntry_New>	mPutCallRefereeHttp;
	private LoadingDialog				mDialog;

	private DataChangeReceiver			receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPreferencesDao = Broid.getPreferencesDao(Preference.class);
		mPreference = mPreferencesDao.get();

		// Any other value, including null, gives portrait, since equals is called on the literal.
		if ("Landscape".equals(mPreference.screenOrientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.act_call_new);

		back = (ImageView) findViewById(R.id.back);
		time = (TextView) findViewById(R.id.call_time);
		call = (TextView) findViewById(R.id.call);
		holeWheel = (WheelView) findViewById(R.id.holeWheel);
		tee = (CheckBox) findViewById(R.id.tee);
		fairway = (CheckBox) findViewById(R.id.fairway);
		green = (CheckBox) findViewById(R.id.green);

		// Each box gets the same listener class, which makes the three act as a single choice.
		tee.setOnCheckedChangeListener(new MyCheckBoxChangeListener());
		fairway.setOnCheckedChangeListener(new MyCheckBoxChangeListener());
		green.setOnCheckedChangeListener(new MyCheckBoxChangeListener());

		back.setOnClickListener(this);
		call.setOnClickListener(this);

		// 初始化滚轮选择器
		holeWheel.setViewAdapter(new MyNumericWheelAdapter(this, 1, 18));
		holeWheel.setVisibleItems(3);
		// The wheel index is the hole less 1 because the adapter starts at 1: SELECT_HOLE 7 opens
		// at index 6, and a missing extra gives index 0, which is hole 1.
		holeWheel.setCurrentItem(getIntent().getIntExtra(SELECT_HOLE, 1) - 1);
		holeWheel.setCyclic(true);

		// 注册滚轮滚动监听
		holeWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				// 滚轮滚动过程中，call按钮不能点击
				call.setEnabled(false);
			}
			public void onScrollingFinished(WheelView wheel) {
				// 滚轮滚动完毕，call按钮可以点击
				call.setEnabled(true);
			}
		});

		time.setText(new SimpleDateFormat("HH:mm").format(new Date()));
		// Hands the clock view to DataChangeReceiver through a static field; its receiver listens
		// for ACTION_TIME_TICK, which the system sends once a minute.
		DataChangeReceiver.loginTime = time;
		receiver = new DataChangeReceiver(false);
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));

		mDialog = new LoadingDialog(this);
		// This message is replaced by sending_call further down, before the dialog is first shown.
		mDialog.setMessage(getResources().getString(R.string.call_referee));
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mPutCallRefereeHttp != null && !mPutCallRefereeHttp.isFinished()) {
					mPutCallRefereeHttp.interrupt();
				}
			}
		});

		mDialog.setMessage(getResources().getString(R.string.sending_call));
		
		// Hears SENT_SMS_ACTION broadcasts; onDestroy must unregister this receiver.
		mSMSResultFilter.addAction(SENT_SMS_ACTION);
		registerReceiver(mSMSReceiver, mSMSResultFilter);
	}

	/**
	 * Unregisters both receivers from onCreate; Android throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unregisterReceiver(mSMSReceiver);
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.call:
				// With all three boxes unchecked the user gets a toast and no request is made, so
				// getNowPosition is only reached with a real choice.
				if (!tee.isChecked() && !fairway.isChecked() && !green.isChecked()) {
					showShortToast(R.string.error_no_position);
				} else {
					send();
				}
				break;
			default:
				break;
		}
	}
	
	private void send(){
		mDialog.show();
		PutCallRefereeEntry_New refereeEntry_New = new PutCallRefereeEntry_New();
		StringBuffer sb = new StringBuffer().append("http://").append("203.0.113.10").append("/clpga/admin/android_pda_weixin/sendSMSwifi.php");
		refereeEntry_New.url = sb.toString();
		// The hole sent is the wheel index plus 1, so index 0 sends "1".
		refereeEntry_New.hole = String.valueOf(holeWheel.getCurrentItem() + 1);
		refereeEntry_New.ginfo = mPreference.markerName;
		refereeEntry_New.place = getNowPosition();
		// Success and error both dismiss the dialog and close the screen, with no retry here; an
		// error also tells the user. The handle is kept so cancel and back can interrupt the request.
		mPutCallRefereeHttp = Broid.http(refereeEntry_New, new HttpCallback<Void>() {
			protected void onComplete(Void result) {
				mDialog.dismiss();
				finish();
			}
			
			@Override
			protected void onError(HttpCallback.Part part, Throwable tr) {
				mDialog.dismiss();
				showShortToast(R.string.error_network);
				finish();
			}
		});
	}

	/**
	 * Interrupts an unfinished request and closes the screen without calling the superclass
	 * handler.
	 */
	public void onBackPressed() {
		if (mPutCallRefereeHttp != null && !mPutCallRefereeHttp.isFinished()) {
			mPutCallRefereeHttp.interrupt();
		}
		finish();
	}

	/**
	 * Maps the checked box to its localized label, testing tee, fairway and green in that order;
	 * tee_text is the starting value and stays when tee is checked.
	 */
	private String getNowPosition() {
		int position = R.string.tee_text;
		Resources res = getResources();
		if (tee.isChecked()) {

		} else if (fairway.isChecked()) {
			position = R.string.fairway_text;
		} else if (green.isChecked()) {
			position = R.string.green_text;
		}

		return res.getString(position);
	}

	/**
	 * 接收短信发送后的结果
	 */
	private class SMSSendResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			/** 获取号码 */
			String phoneNum = intent.getStringExtra(KEY_PHONENUM);

			// RESULT_OK shows a toast with the number; any other code is only written to standard
			// error.
			switch (getResultCode()) {

				case Activity.RESULT_OK:
					showLongToast("Send Message to " + phoneNum + " success!");
					break;
				default:
					System.err.println("Send Message to " + phoneNum + " fail!");
					break;
			}
			// Every result counts, success or not; when the count reaches smsCount the dialog
			// closes and the screen finishes.
			count++;
			if (count == smsCount) {
				mDialog.dismiss();
				finish();
			}
		}

	};

	/**
	 * CheckBox状态变化监听
	 */
	private class MyCheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Only a check clears the other two boxes; their setChecked(false) calls re-enter here
			// with isChecked false and stop, so at most one box stays set while all may be clear.
			if (isChecked) {
				switch (buttonView.getId()) {
					case R.id.tee:
						fairway.setChecked(false);
						green.setChecked(false);
						break;
					case R.id.fairway:
						tee.setChecked(false);
						green.setChecked(false);
						break;
					case R.id.green:
						tee.setChecked(false);
						fairway.setChecked(false);
						break;
				}
			}

		}

	}

}
