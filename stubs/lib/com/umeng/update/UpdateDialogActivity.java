// Stand-in for the Umeng update service's dialog activity, written for this project: there is
// no update service here, so it is never started and shows nothing.
package com.umeng.update;

import android.app.Activity;

public class UpdateDialogActivity extends Activity {
}
