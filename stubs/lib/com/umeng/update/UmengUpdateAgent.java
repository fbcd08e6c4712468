// Stand-in for the Umeng update service, written for this project: there is no update server
// here, so no update is ever checked or offered.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "stand-in: no update service (only Wi-Fi: " + updateOnlyWifi + ")");
	}
}
