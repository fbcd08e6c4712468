/*
 * Reads the saved orientation preference, then shows the name and code from the starting intent
 * and draws the code as a square QR image. encode asks the zxing writer for a QR_SIZE by QR_SIZE
 * bit matrix and copies it row by row into an ARGB pixel array, with set bits black and the rest
 * white. An encoding failure only shows a short toast and leaves the image empty.
 */
package cn.elrirel.mobimarker.act;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrirel.mobimarker.BaseAct;
import cn.elrirel.mobimarker.R;
import cn.elrirel.mobimarker.storage.Preference;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydazo.broid.Broid;

/**
 * Shows a player's name and code with a QR image of the code.
 */
public class QrCodeAct extends BaseAct {

	/**
	 * Side in pixels of both the bit matrix and the bitmap, so one matrix cell maps to one pixel;
	 * 400 gives a 160000-entry pixel array.
	 */
	private static final int QR_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Preference preference = Broid.getPreferencesDao(Preference.class).get();
		// Any value other than exactly "Landscape", null included, gives portrait; the constant is
		// on the left so a null field cannot throw.
		if ("Landscape".equals(preference.screenOrientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.act_2dcode);

		// The same string is shown as text and encoded, so the image matches the label.
		String code = getIntent().getStringExtra("code");
		((TextView) findViewById(R.id.tv2dname)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.tv2dcode)).setText(code);
		try {
			((ImageView) findViewById(R.id.iv2dcode)).setImageBitmap(encode(code));
		} catch (WriterException e) {
			showShortToast(e.toString());
		}
	}

	private static Bitmap encode(String code) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
		int[] pixels = new int[QR_SIZE * QR_SIZE];
		for (int y = 0; y < QR_SIZE; y++) {
			for (int x = 0; x < QR_SIZE; x++) {
				// Row-major index, y rows of QR_SIZE pixels plus x: (x=3, y=2) lands at 803.
				// matrix.get takes x first.
				pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
	}
}
