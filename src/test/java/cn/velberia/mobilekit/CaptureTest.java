/*
 * Drives CaptureActivity's scan path by feeding preview frames through Robolectric's shadow
 * camera. A flat grey frame must show no dialog. A frame holding a QR code must start the beep and
 * show its text. Cancel must let the next frame scan again, and plain text must hide the open
 * button. qrFrame builds each frame in the YUV 4:2:0 layout, sized from the camera's preview size.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.velberia.mobilekit.camera.CameraHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	@Test
	public void aPreviewFrameWithACodeBeepsAndOffersToOpenItAndCancelScansOn() throws Exception {
		Host.start();
		// The speaker knows how to play any sound it is given: a short one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Host.createSurface((SurfaceView) scanner.findViewById(R.id.preview_view));
		Camera camera = CameraHelper.getInstance().getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();

		// A 4:2:0 frame is a full luma plane plus half as many chroma bytes, so 640x480 gives
		// 307200 + 153600 = 460800 bytes; all bytes at 200 make a flat image with no code in it.
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(blank, (byte) 200);
		shadowOf(camera).invokePreviewCallback(blank);
		assertNull("no code, no dialog", ShadowAlertDialog.getLatestAlertDialog());

		byte[] frame = qrFrame("http://example.com/page", size.width, size.height);
		shadowOf(camera).invokePreviewCallback(frame);
		AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("http://example.com/page", ((TextView) found.findViewById(android.R.id.message)).getText().toString());
		MediaPlayer beep = (MediaPlayer) field(scanner, "beep");
		// The private beep player must have been started by the scan.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());

		found.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.idleUntil(() -> !found.isShowing()));
		// The same frame again must bring up a new dialog, showing that cancel resumed scanning.
		shadowOf(camera).invokePreviewCallback(frame);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("cancel scans on", again != found);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		android.content.Intent opened = Host.nextStarted(scanner);
		assertNotNull(opened);
		assertEquals("http://example.com/page", opened.getDataString());

		// Plain text is shown with nothing to open.
		shadowOf(camera).invokePreviewCallback(qrFrame("Room 4: 2.35 m", size.width, size.height));
		AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Room 4: 2.35 m", ((TextView) text.findViewById(android.R.id.message)).getText().toString());
		// Text that is not a link leaves only the cancel button.
		assertEquals(View.GONE, text.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.VISIBLE, text.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		// The code fills the shorter side minus 40 and is placed 20 px from the top left: for
		// 640x480, a 440 px square from (20,20) to (459,459).
		int side = Math.min(width, height) - 40;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[width * height * 3 / 2];
		// Luma 255 is white; the chroma bytes after width*height are set to 128, the neutral
		// value, so the frame has no colour.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					// A row-major index into the luma plane; each dark module is set to 0, black.
					frame[(y + 20) * width + x + 20] = 0;
				}
			}
		}
		return frame;
	}

	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses, and throws
		// NoSuchFieldException when the name is missing.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
