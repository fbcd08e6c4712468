/*
 * Runs a camera preview beside an autocomplete text field and finishes with a result as soon as
 * either one yields text that handleText accepts. The camera is opened in onResume and released in
 * onPause, while the preview starts only once the surface exists, so surfaceCreated relies on
 * mCamera having been set first. Each preview frame is decoded as a luminance image, typed text is
 * trimmed and goes through the same check, and the back button returns RESULT_CANCELED.
 */
package cn.elrirel.qrcodescaneditable;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads "<server address>.<match code>" from a QR code that the camera sees, or from the
 * editable field, which offers the codes used before; hands it back under "result".
 */
public class MipcaActivityCapture extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private AutoCompleteTextView mAddressAndMatchCode;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	/**
	 * One reader serves every frame, which is why each decode is followed by reset.
	 */
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

		// Earlier address-and-code strings from the caller feed the dropdown; without them the
		// field still takes free typing.
		ArrayList<String> codes = getIntent().getStringArrayListExtra(Common.ADDRESS_AND_CODE);
		mAddressAndMatchCode = (AutoCompleteTextView) findViewById(R.id.addressAndMatchCode);
		if (codes != null) {
			mAddressAndMatchCode.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, codes));
		}
		// Suggestions appear after a single typed character.
		mAddressAndMatchCode.setThreshold(1);

		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleText(mAddressAndMatchCode.getText().toString().trim());
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
			mCamera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			// Null marks the camera as unavailable; surfaceCreated and onPause both check for it.
			mCamera = null;
			Toast.makeText(this, R.string.error_scan, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is cleared before release so no frame is delivered for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				Toast.makeText(this, R.string.error_scan, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Decodes a preview frame; a frame with no QR code is skipped. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can still arrive after a result has called finish; skipping them avoids a second
		// setResult.
		if (isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads only the Y plane at the front of the preview buffer, covering the whole frame with
		// no crop and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			handleText(text.trim());
		} catch (ReaderException e) {
			// no QR code in this frame
		} finally {
			// Clears the reader's state whether the decode succeeded or threw.
			mReader.reset();
		}
	}

	/** Hands back text of the form address.code; tells the user what is wrong otherwise. */
	private void handleText(String text) {
		// The last dot splits address from match code, so an address that itself has dots still
		// works.
		int dot = text.lastIndexOf('.');
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, R.string.error_no_url_and_matchcode, Toast.LENGTH_SHORT).show();
		} else if (dot <= 0 || dot == text.length() - 1) {
			Toast.makeText(this, R.string.error_qrcode, Toast.LENGTH_SHORT).show();
		} else {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
