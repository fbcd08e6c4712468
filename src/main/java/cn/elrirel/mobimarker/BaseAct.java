/*
 * Base activity that, on creation, asks the Umeng update agent to check for a newer app version
 * over any network, unless a subclass has turned that off. It also offers shortcuts to the
 * application object and to long or short toasts from a string or a resource id. The update check
 * runs once, inside onCreate.
 */
package cn.elrirel.mobimarker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;

public class BaseAct extends Activity {
	/**
	 * Read only in onCreate, so noUpdate() must be called before super.onCreate to skip the check.
	 */
	private boolean noUpdate = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!noUpdate) {
			// False lets the check run over mobile data as well as Wi-Fi.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);// Umeng更新
		}
	}
	protected void noUpdate() {
		noUpdate = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

	protected BaseApp getApp() {
		// The cast throws ClassCastException if the manifest's application class is not a BaseApp.
		return (BaseApp) getApplicationContext();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	protected void showLongToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
	}
	protected void showLongToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	protected void showShortToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	protected void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
