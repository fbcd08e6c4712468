package cn.elrirel.mobimarker;

import android.app.Application;
import android.content.pm.PackageManager.NameNotFoundException;

import com.sydazo.broid.Broid;

/**
 * The application: hands broid its context and tells the version name for the screens.
 */
public class BaseApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Broid.init(this);
	}

	/** The manifest's versionName, or "" when the package can't be read. */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
