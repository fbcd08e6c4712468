/*
 * Shows the app version, waits one second on a background task, and then moves on to LoginAct.
 * With no saved server address it goes there directly. Otherwise it requests init.php with the
 * saved match code; a valid reply has its match, round and stats saved and is passed to LoginAct
 * as the "init vo" extra. An invalid reply or a network error still opens LoginAct, but without
 * match data, so that screen falls back to scanning. Back cancels the pending wait and interrupts
 * a running request before closing.
 */
package cn.elrirel.mobimarker.act;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.elrirel.mobimarker.BaseAct;
import cn.elrirel.mobimarker.Common;
import cn.elrirel.mobimarker.R;
import cn.elrirel.mobimarker.http.InitEntry;
import cn.elrirel.mobimarker.json.InitVo;
import cn.elrirel.mobimarker.storage.Preference;

import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;

import java.util.concurrent.TimeUnit;

/**
 * 闪屏界面
 */
public class SplashAct extends BaseAct {

    private Preference mPreference;
    private PreferencesDao<Preference> mPreferencesDao;

    private InitEntry mInitEntry;
    private Http<InitEntry> mInitHttp;
    private InitVo mVo;
    private SplashTask mSplashTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noUpdate();
        super.onCreate(savedInstanceState);

        mPreferencesDao = Broid.getPreferencesDao(Preference.class);
        mPreference = mPreferencesDao.get();

        // Any value other than "Landscape", including null, selects portrait.
        if ("Landscape".equals(mPreference.screenOrientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        setContentView(R.layout.act_splash);

        TextView mVersionName = (TextView) findViewById(R.id.version_name);
        mVersionName.setText(Common.VERSION_NAME + getApp().getVersionName());
        mSplashTask = new SplashTask();
        mSplashTask.execute();

    }

    /**
     * The one-second delay runs off the main thread. onPostExecute then runs on the UI thread, and
     * it is skipped if the task was cancelled first.
     */
    private class SplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                TimeUnit.MILLISECONDS.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty or null url means no scan has been stored yet, so LoginAct opens without
            // match data.
            if (TextUtils.isEmpty(mPreference.url)) {
                Intent intent = new Intent();
                intent.setClass(SplashAct.this, LoginAct.class);
                startActivity(intent);
                finish();
            } else {
                init();
            }
        }

    }

    /**
     * Sends the same request as LoginAct.init(), but every outcome opens LoginAct and then closes
     * this screen.
     */
    private void init() {
        mInitEntry = new InitEntry();
        mInitEntry.match_code = mPreference.matchId;
        mInitEntry.url = new StringBuffer("http://").append(mPreference.url).append("/playerinter/").append("init.php").toString();

        mInitHttp = Broid.http(mInitEntry, new HttpCallback<InitVo>() {
            @Override
            protected void onComplete(InitVo result) {
                mVo = result;
                // Unlike LoginAct.checkInit(), this check also rejects an empty player list.
                if (mVo == null || mVo.match == null || mVo.player == null || mVo.player.size() <= 0) {
                    showShortToast(R.string.error_no_match_info);
                    Intent intent = new Intent(SplashAct.this, LoginAct.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Saved before LoginAct starts, because its login reads matchId and roundId
                    // from the stored preference.
                    mPreference.matchId = mVo.match.matchid;
                    mPreference.roundId = mVo.match.roundid;
                    mPreference.stats = mVo.match.stats;
                    mPreferencesDao.save(mPreference);
                    Intent intent = new Intent(SplashAct.this, LoginAct.class);
                    intent.putExtra("init vo", mVo);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onError(HttpCallback.Part failedPart, Throwable e) {
                startActivity(new Intent(SplashAct.this, LoginAct.class));
                showShortToast(R.string.error_network);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // cancel(false) lets the sleep finish but keeps onPostExecute from running, so no further
        // screen opens after Back.
        mSplashTask.cancel(false);
        if (mInitHttp != null && !mInitHttp.isFinished()) {
            mInitHttp.interrupt();
        }
        finish();
    }

}
