/*
 * Lets a user dial a three-digit code on three wheels, match it to a player in the loaded match
 * data, and log in. Logging in fetches that player's info and hole score, then opens ScoreAct.
 * Match data arrives as the "init vo" extra, or is fetched by init() after a QR code is scanned,
 * and checkInit() gates every step that reads it. Each scanned server address and match code is
 * saved in the Preference record and in the AddressAndCode table, and the table's codes are handed
 * back to the scanner on each launch. Login runs two requests in order, the second built from the
 * first reply, behind one cancelable loading dialog.
 */
package cn.elrirel.mobimarker.act;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrirel.mobimarker.BaseAct;
import cn.elrirel.mobimarker.Common;
import cn.elrirel.mobimarker.R;
import cn.elrirel.mobimarker.http.GetHoleScoreEntry;
import cn.elrirel.mobimarker.http.GetInfoEntry;
import cn.elrirel.mobimarker.http.InitEntry;
import cn.elrirel.mobimarker.json.GetHoleScoreVo;
import cn.elrirel.mobimarker.json.GetInfoVo;
import cn.elrirel.mobimarker.json.InitVo;
import cn.elrirel.mobimarker.service.DataChangeReceiver;
import cn.elrirel.mobimarker.storage.AddressAndCode;
import cn.elrirel.mobimarker.storage.HoleScore;
import cn.elrirel.mobimarker.storage.Preference;
import cn.elrirel.mobimarker.widget.LoadingDialog;
import cn.elrirel.qrcodescaneditable.MipcaActivityCapture;

import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;
import com.sydazo.broid.storage.SQLiteDao;
import com.umeng.update.UpdateDialogActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 登陆界面
 */
public class LoginAct extends BaseAct implements View.OnClickListener {

    /**
     * Persisted settings record. It is reloaded from mPreferencesDao where another screen may have
     * saved newer values, and saved back after each change.
     */
    private Preference mPreference;
    private PreferencesDao<Preference> mPreferencesDao;

    /**
     * Three cyclic 0–9 wheels whose current items, read left to right, form the player code.
     */
    private WheelView mWheelView1;
    private WheelView mWheelView2;
    private WheelView mWheelView3;

    private String wheelView1_Str = "0";
    private String wheelView2_Str = "0";
    private String wheelView3_Str = "0";

    private TextView mMarkerName;
    private TextView time;
    private TextView mLogin;
    private ImageView mScan;

    /**
     * The pl_code text of the player last matched by updateMarkerName(); it is stored in the
     * preference on a successful login.
     */
    private String mMarkerCode;

    /**
     * Set by updateMarkerName(). selectPlId is the matched player's parsed pl_id, sent as pl_id
     * and pl_mid; selectPlCode is the wheel value; selectIndex is the player's list position,
     * which is passed to ScoreAct. These keep earlier values when a later wheel value matches no
     * player.
     */
    private int selectPlId;
    private int selectPlCode;
    private int selectIndex;

    private boolean wheelScrollingFlag = false;

    /**
     * A single loading dialog shared by init() and login(); cancelling it cancels whichever of the
     * three requests is still running.
     */
    private LoadingDialog mDialog;

    private GetInfoEntry mGetInfoEntry;
    private Http<GetInfoEntry> mGetInfoHttp;
    private GetInfoVo mGetInfoVo;

    private GetHoleScoreEntry mGetHoleScoreEntry;
    private Http<GetHoleScoreEntry> mGetHoleScoreHttp;

    private SQLiteDao<HoleScore> mHoleScoreDao;

    private InitEntry mInitEntry;
    private Http<InitEntry> mInitHttp;
    /**
     * Match data with the player list. It stays null until supplied by the launching intent or by
     * init(), and init() may also replace it with an invalid reply.
     */
    private InitVo mVo;

    private DataChangeReceiver receiver;

    private SQLiteDao<AddressAndCode> mAddressAndCodeDao;
    /**
     * Stored QR records and their codes. Both lists are refilled from the table before each
     * scanner launch, so the scanner receives every saved code.
     */
    private List<AddressAndCode> mAddressAndCodes = new ArrayList<AddressAndCode>();
    private ArrayList<String> mQrCode = new ArrayList<String>();

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Broid.update(this, null);

        mPreferencesDao = Broid.getPreferencesDao(Preference.class);
        mPreference = mPreferencesDao.get();

        // Any value other than "Landscape", including null, selects portrait.
        if ("Landscape".equals(mPreference.screenOrientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            UpdateDialogActivity updateDialogActivity=new UpdateDialogActivity();
            updateDialogActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            UpdateDialogActivity updateDialogActivity=new UpdateDialogActivity();
            updateDialogActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.act_login_new);

        // This is null when SplashAct found no saved address or got no usable reply; the automatic
        // scanner launch at the end of onCreate then applies.
        mVo = (InitVo) getIntent().getSerializableExtra("init vo");

        mMarkerName = (TextView) findViewById(R.id.marker_name);
        time = (TextView) findViewById(R.id.time);

        mWheelView1 = (WheelView) findViewById(R.id.wheelView1);
        mWheelView2 = (WheelView) findViewById(R.id.wheelView2);
        mWheelView3 = (WheelView) findViewById(R.id.wheelView3);
        mLogin = (TextView) findViewById(R.id.login);
        mScan = (ImageView) findViewById(R.id.scan);

        // Each wheel cycles over 0–9 with three visible rows; a click or the end of a scroll
        // re-resolves the marker name.
        mWheelView1.setViewAdapter(new MyNumericWheelAdapter(this, 0, 9));
        mWheelView1.setVisibleItems(3);
        mWheelView1.setCurrentItem(0);
        mWheelView1.setCyclic(true);
        mWheelView1.addClickingListener(new MyWheelClickListener());
        mWheelView1.addScrollingListener(new MyWheelScrollListener());
        mWheelView2.setViewAdapter(new MyNumericWheelAdapter(this, 0, 9));
        mWheelView2.setVisibleItems(3);
        mWheelView2.setCurrentItem(0);
        mWheelView2.setCyclic(true);
        mWheelView2.addClickingListener(new MyWheelClickListener());
        mWheelView2.addScrollingListener(new MyWheelScrollListener());
        mWheelView3.setViewAdapter(new MyNumericWheelAdapter(this, 0, 9));
        mWheelView3.setVisibleItems(3);
        mWheelView3.setCurrentItem(0);
        mWheelView3.setCyclic(true);
        mWheelView3.addClickingListener(new MyWheelClickListener());
        mWheelView3.addScrollingListener(new MyWheelScrollListener());

        mLogin.setOnClickListener(this);

        mScan.setOnClickListener(this);

        mDialog = new LoadingDialog(this);
        mDialog.setCancelable(true);

        // Every request field may still be null when the user cancels, so each is checked before
        // being cancelled.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mGetInfoHttp != null && !mGetInfoHttp.isFinished()) {
                    mGetInfoHttp.cancel();
                }
                if (mGetHoleScoreHttp != null && !mGetHoleScoreHttp.isFinished()) {
                    mGetHoleScoreHttp.cancel();
                }
                if (mInitHttp != null && !mInitHttp.isFinished()) {
                    mInitHttp.cancel();
                }

            }
        });

        mGetInfoEntry = new GetInfoEntry();
        mGetHoleScoreEntry = new GetHoleScoreEntry();

        mHoleScoreDao = Broid.getSQLiteDao(HoleScore.class);

        // Shows the current hour and minute once. The static loginTime reference lets the
        // registered receiver reach this label; it receives the system's once-a-minute time tick.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        String date = sDateFormat.format(new Date());
        time.setText(date);

        DataChangeReceiver.loginTime = time;
        receiver = new DataChangeReceiver(false);
        // Registered here and unregistered in onDestroy, so this pair must stay in these two
        // callbacks.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));


        // Loads every stored QR record, so an automatic scan launched below receives the known
        // codes.
        mAddressAndCodeDao = Broid.getSQLiteDao(AddressAndCode.class);
        mAddressAndCodes.addAll(mAddressAndCodeDao.get());
        for (AddressAndCode addressAndCode : mAddressAndCodes) {
            mQrCode.add(addressAndCode.qrCode);
        }

        // Opens the scanner only when there is no usable match data and no scan is already
        // pending. The flag is saved before launch and cleared in onActivityResult, so a recreated
        // activity does not start a second scanner.
        if (!checkInit() && !mPreference.isShowingScan) {
            mPreference.isShowingScan = true;
            mPreferencesDao.save(mPreference);
            Intent intent = new Intent(LoginAct.this, MipcaActivityCapture.class);
            intent.putStringArrayListExtra("address and code", mQrCode);
            startActivityForResult(intent, Common.MIPCAACTIVITYCAPTURE_REQUEST);
        }
    }

    private class MyWheelClickListener implements OnWheelClickedListener {
        @Override
        public void onItemClicked(WheelView wheel, int itemIndex) {
            // Moves the wheel to the tapped row before the code is read, because updateMarkerName
            // uses getCurrentItem.
            wheel.setCurrentItem(itemIndex, true);
            updateMarkerName();
        }
    }

    private class MyWheelScrollListener implements OnWheelScrollListener {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            updateMarkerName();
        }
    }

    /**
     * Rebuilds the code from the three wheels, finds the player with that pl_code, and shows the
     * player's pl_en_name. It does nothing until checkInit() passes.
     */
    private void updateMarkerName() {
        if (checkInit()) {
            // The digits are joined as text before parsing. For example, wheels 0, 4, 7 give
            // "047", which parses to 47, so a pl_code of "47" or "047" both match.
            int currentCode = Integer.parseInt(String.valueOf(mWheelView1.getCurrentItem()) + mWheelView2.getCurrentItem() + mWheelView3.getCurrentItem());
            String name = "";
            selectPlCode = currentCode;
            // Players with a null pl_code are skipped, and if several match, the last one wins.
            // With no match the name stays empty, which blocks login in onClick.
            for (int i = 0; i < mVo.player.size(); i++) {
                if (mVo.player.get(i).pl_code == null) {
                    continue;
                }
                if (selectPlCode == Integer.parseInt(mVo.player.get(i).pl_code)) {
                    name = mVo.player.get(i).pl_en_name;
                    mMarkerCode = mVo.player.get(i).pl_code;
                    selectPlId = Integer.parseInt(mVo.player.get(i).pl_id);
                    selectIndex = i;
                }
            }


            // A name longer than 14 characters, say 15, gets text size 25 instead of 35.
            if (name.length() > 14) {
                mMarkerName.setTextSize(25);
            } else {
                mMarkerName.setTextSize(35);
            }
            mMarkerName.setText(name);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan:
                // The button stays disabled until the scanner returns, which blocks repeated
                // launches from quick taps.
                mScan.setEnabled(false);
                // The lists are rebuilt from the table because an earlier scan may have saved a
                // new record.
                mQrCode.clear();
                mAddressAndCodes.clear();

                mAddressAndCodes.addAll(mAddressAndCodeDao.get());

                for (AddressAndCode addressAndCode : mAddressAndCodes) {
                    mQrCode.add(addressAndCode.qrCode);
                }
                Intent intent = new Intent(LoginAct.this, MipcaActivityCapture.class);
                intent.putStringArrayListExtra("address and code", mQrCode);
                startActivityForResult(intent, Common.MIPCAACTIVITYCAPTURE_REQUEST);
                break;
            case R.id.login:
                // An empty name means the code matched no player or no match data is loaded.
                if (TextUtils.isEmpty(mMarkerName.getText().toString())) {
                    showShortToast(R.string.error_code_invalid);
                } else {
                    login();
                }
                break;
        }
    }

    /**
     * Requests getinfo.php for the selected player. On a usable reply it requests getholescore.php
     * with the returned target_id, then stores the hole score and names and opens ScoreAct. Any
     * failure at either step dismisses the dialog and shows a toast.
     */
    private void login() {
        mDialog.setMessage(getResources().getString(R.string.logining));
        mDialog.show();
        mGetInfoEntry.match_id = mPreference.matchId;
        mGetInfoEntry.round_id = mPreference.roundId;
        mGetInfoEntry.pl_id = String.valueOf(selectPlId);
        mGetInfoEntry.url = new StringBuffer("http://").append(mPreference.url).append("/playerinter/").append("getinfo.php").toString();

        mGetInfoHttp = Broid.http(mGetInfoEntry, new HttpCallback<GetInfoVo>() {

            @Override
            protected void onComplete(GetInfoVo result) {
                mGetInfoVo = result;
                // A null reply or an error of "0" counts as failure. A reply with an empty course
                // list also stops here.
                if (result == null || "0".equals(result.error)) {
                    mDialog.dismiss();
                    showShortToast(R.string.error_get_info);
                } else {
                    if (mGetInfoVo.course.size() <= 0) {
                        mDialog.dismiss();
                        showLongToast(R.string.error_no_hole);
                    } else {
                        // Reloaded before the second request is built, so the hole choice and ids
                        // come from the latest saved values.
                        mPreference = mPreferencesDao.get();
                        mGetHoleScoreEntry.match_id = mPreference.matchId;
                        mGetHoleScoreEntry.round_id = mPreference.roundId;
                        mGetHoleScoreEntry.pl_mid = String.valueOf(selectPlId);
                        mGetHoleScoreEntry.pl_sid = mGetInfoVo.target_id;
                        // Uses the saved selectHole when it is not empty, otherwise the start_hole
                        // from the getinfo reply.
                        mGetHoleScoreEntry.ho_id = TextUtils.isEmpty(mPreference.selectHole) ? mGetInfoVo.start_hole : mPreference.selectHole;
                        mGetHoleScoreEntry.url = new StringBuffer("http://").append(mPreference.url).append("/playerinter/").append("getholescore.php").toString();
                        mGetHoleScoreHttp = Broid.http(mGetHoleScoreEntry, new HttpCallback<GetHoleScoreVo>() {
                            @Override
                            protected void onComplete(GetHoleScoreVo result) {
                                if (result != null) {
                                    mDialog.dismiss();
                                    Intent intent = new Intent(LoginAct.this, ScoreAct.class);
                                    intent.putExtra("init vo", mVo);
                                    intent.putExtra("get info vo", mGetInfoVo);
                                    intent.putExtra("select index", selectIndex);

                                    HoleScore holeScore = new HoleScore();
                                    holeScore.sc_score_marker = result.marker.sc_score;
                                    holeScore.sc_score_marker_check = result.marker.check;
                                    holeScore.sc_fairway = result.marker.sc_fariway;
                                    holeScore.sc_bunnker = result.marker.sc_bunker;
                                    holeScore.sc_putts = result.marker.sc_putts;
                                    holeScore.sc_drive_distance = result.marker.sc_drive_distance;
                                    holeScore.sc_score_target = result.target.sc_score;
                                    holeScore.sc_score_target_check = result.target.check;

                                    // The table is cleared before saving, so it holds only this
                                    // one row.
                                    mHoleScoreDao.del();
                                    mHoleScoreDao.save(holeScore);

                                    mPreference.markerName = mMarkerName.getText().toString();
                                    mPreference.markerCode = mMarkerCode;
                                    mPreference.targetName = mGetInfoVo.target_name;

                                    // Finds the target's pl_code by matching target_id to pl_id.
                                    // The last match wins, and no match leaves the previous
                                    // targetCode in place.
                                    for (int i = 0; i < mVo.player.size(); i++) {
                                        if (mGetInfoVo.target_id.equals(mVo.player.get(i).pl_id)) {
                                            mPreference.targetCode = mVo.player.get(i).pl_code;
                                        }
                                    }

                                    // Saved before ScoreAct starts, so that screen can read the
                                    // new names and codes.
                                    mPreferencesDao.save(mPreference);
                                    startActivityForResult(intent, Common.LOGIN_REQUEST);
                                } else {
                                    mDialog.dismiss();
                                    showShortToast(R.string.error_get_hole_score);
                                }
                            }

                            @Override
                            protected void onError(HttpCallback.Part failedPart, Throwable e) {
                                mDialog.dismiss();
                                showShortToast(R.string.error_network);
                            }
                        });
                    }
                }
            }

            @Override
            protected void onError(HttpCallback.Part failedPart, Throwable e) {
                mDialog.dismiss();
                showShortToast(R.string.error_network);
            }
        });


    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The exit code is checked before the request code, so any child returning it also closes
        // this screen.
        if (resultCode==Common.EXIT_RESULT_CODE){
            finish();
        }
        else if (requestCode == Common.MIPCAACTIVITYCAPTURE_REQUEST) {
            // Re-enabled on every return from the scanner, whether or not a code was read.
            mScan.setEnabled(true);
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // scan result is "<address>.<match code>"
                    String result = data.getExtras().getString("result");
                    // Splits at the last dot, so "a.b.c" gives address "a.b" and code "c".
                    String address = result.substring(0, result.lastIndexOf("."));
                    String code = result.substring(result.lastIndexOf(".") + 1, result.length());
                    mPreference.url = address;
                    mPreference.matchId = code;
                    mPreferencesDao.save(mPreference);
                    AddressAndCode addressAndCode = new AddressAndCode();
                    // Stored rejoined, which reproduces the scanned text.
                    addressAndCode.qrCode = address + "." + code;
                    mAddressAndCodeDao.save(addressAndCode);
                    // Fetches match data for the new address and code.
                    init();
                }
            }
            // Cleared whatever the scan result, so a later onCreate without match data can open
            // the scanner again.
            mPreference.isShowingScan = false;
            mPreferencesDao.save(mPreference);
        } else if (requestCode == Common.LOGIN_REQUEST) {
            // Reloads the preference so that an orientation saved while ScoreAct was open takes
            // effect here.
            mPreference = mPreferencesDao.get();
            if ("Landscape".equals(mPreference.screenOrientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests init.php with the stored match code and address, and on a valid reply saves the
     * match, round and stats to the preference. It does not refresh the marker name; that happens
     * on the next wheel change.
     */
    private void init() {
        mDialog.setMessage(getResources().getString(R.string.init));
        mDialog.show();

        mInitEntry = new InitEntry();
        mInitEntry.match_code = mPreference.matchId;
        mInitEntry.url = new StringBuffer("http://").append(mPreference.url).append("/playerinter/").append("init.php").toString();

        mInitHttp = Broid.http(mInitEntry, new HttpCallback<InitVo>() {
            @Override
            protected void onComplete(InitVo result) {
                mDialog.dismiss();
                // mVo is replaced before the check, so a bad reply also discards earlier data;
                // checkInit then fails if any part is null.
                mVo = result;
                if (mVo == null || mVo.match == null || mVo.player == null || mVo.player.size() <= 0) {
                    showShortToast(R.string.error_no_match_info);
                } else {
                    // The server's matchid replaces the code taken from the scan.
                    mPreference.matchId = mVo.match.matchid;
                    mPreference.roundId = mVo.match.roundid;
                    mPreference.stats = mVo.match.stats;
                    mPreferencesDao.save(mPreference);
                }
            }

            @Override
            protected void onError(HttpCallback.Part failedPart, Throwable e) {
                mDialog.dismiss();
                showShortToast(R.string.error_network);
            }
        });
    }

    /**
     * Returns true when match data and both its match and player parts are present. An empty
     * player list still passes, but then no code can match.
     */
    private boolean checkInit() {
        if (mVo == null || mVo.match == null || mVo.player == null) {
            return false;
        }
        return true;
    }
}
