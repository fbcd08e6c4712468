/*
 * Tests joining a match through the scanner that LoginAct opens when launched straight, without
 * going through the splash, either by typing into its field or by feeding a built camera frame.
 * assertJoined checks what LoginAct does with the result: the server and match are saved, the
 * scanned text is the newest stored code, and the loaded player list answers a dialled code.
 * Rejected text must leave the scanner open.
 */
package cn.elrirel.mobimarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.TextView;

import cn.elrirel.mobimarker.act.LoginAct;
import cn.elrirel.mobimarker.storage.AddressAndCode;
import cn.elrirel.qrcodescaneditable.MipcaActivityCapture;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydazo.broid.Broid;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Joining a match through the scanner, typed or from a camera frame. */
public class JoinMatchTest extends AppTestBase {

	private MipcaActivityCapture openScanner() {
		launch(LoginAct.class);
		return awaitTop(MipcaActivityCapture.class);
	}

	private void type(Activity scanner, String text) {
		((TextView) scanner.findViewById(R.id.addressAndMatchCode)).setText(text);
		scanner.findViewById(R.id.sure).performClick();
	}

	/** LoginAct has saved the server and the code, recorded it and loaded the players. */
	private void assertJoined(String scanned) {
		LoginAct login = awaitTop(LoginAct.class);
		// Waits for roundId as the sign that the join has finished.
		await(() -> prefs().get().roundId != null);
		assertEquals("127.0.0.1:" + server.port(), prefs().get().url);
		assertEquals("8866", prefs().get().matchId);
		List<AddressAndCode> codes = Broid.getSQLiteDao(AddressAndCode.class).get();
		// The newest stored code is the last row.
		assertEquals(scanned, codes.get(codes.size() - 1).qrCode);
		dial(login, "102");
		assertEquals("Betty Clark", text(login.getWindow().getDecorView(), R.id.marker_name));
		// The scanner flag is cleared once the join completes.
		assertFalse(prefs().get().isShowingScan);
	}

	@Test
	public void typedAddressAndCodeJoinsTheMatch() {
		String scanned = "127.0.0.1:" + server.port() + ".8866";
		type(openScanner(), scanned);
		assertJoined(scanned);
	}

	@Test
	public void emptyOrDotlessTextIsRefused() {
		MipcaActivityCapture scanner = openScanner();
		// Whitespace trims to empty and gives the no-text toast; text without a dot gives the
		// format toast.
		type(scanner, "  ");
		assertEquals(string(R.string.error_no_url_and_matchcode), toast());
		type(scanner, "127-0-0-1");
		assertEquals(string(R.string.error_qrcode), toast());
		// Lets any pending finish run, then checks the scanner is still on top.
		host.settle(300);
		assertSame(scanner, host.top());
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void cameraFrameWithQrCodeJoinsTheMatch() throws Exception {
		MipcaActivityCapture scanner = openScanner();
		String scanned = "127.0.0.1:" + server.port() + ".8866";
		// The camera the scanner opened in onResume, read from its private field.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A square QR as tall as the preview, so it also fits within the frame's width.
		BitMatrix qr = new QRCodeWriter().encode(scanned, BarcodeFormat.QR_CODE, size.height, size.height);
		// Buffer sized for a full Y plane plus half as much chroma, all set to 255 so the
		// background is white.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Only the Y plane is written, one byte per pixel at y * width + x, which is what
				// onPreviewFrame reads.
				frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		// Delivers the frame through the preview callback the scanner registered.
		shadowOf(camera).invokePreviewCallback(frame);
		assertJoined(scanned);
	}
}
