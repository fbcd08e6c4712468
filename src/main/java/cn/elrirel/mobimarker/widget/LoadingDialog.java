package cn.elrirel.mobimarker.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.elrirel.mobimarker.R;

/**
 * A small wait dialog that shows a progress spinner and a message.
 */
public class LoadingDialog extends Dialog {

	private TextView mMessage;

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
		mMessage = (TextView) findViewById(R.id.text);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
}
