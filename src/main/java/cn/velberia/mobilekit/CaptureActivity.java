/*
 * Scans QR codes from camera preview frames. onCreate sets up the shared camera helper, a
 * controller that closes the camera on destroy, and a beep player; onResume hooks the preview
 * surface, whose creation opens the camera and builds a CameraPreview that starts the preview and
 * asks for one frame. onPreviewFrame decodes each frame it gets: a miss asks for the next, and a
 * hit beeps and shows the dialog. onPause unhooks the surface, stops the preview and closes the
 * camera, so each resume goes through the same steps again.
 */
package cn.velberia.mobilekit;

import android.app.AlertDialog;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.URLUtil;

import cn.velberia.mobilekit.camera.CameraHelper;
import cn.velberia.mobilekit.capture.CameraController;
import cn.velberia.mobilekit.capture.CameraPreview;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * QR scanner: camera preview frames are decoded one at a time; a found code beeps and shows a
 * dialog that opens it (a link only) or goes back to scanning.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	CameraPreview captureHandler;
	private CameraController cameraController;
	private MediaPlayer beep;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		CameraHelper.init(getApplication());
		cameraController = new CameraController(this);
		beep = new MediaPlayer();
		beep.setOnCompletionListener(new RestartOnCompletionListener(this));
		try {
			// openFd needs the asset stored uncompressed in the package; otherwise it throws
			// IOException and the beep is dropped below.
			AssetFileDescriptor descriptor = getAssets().openFd("pp.ogg");
			beep.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			// The descriptor is needed only by setDataSource, so it is closed before prepare.
			descriptor.close();
			beep.prepare();
		} catch (IOException e) {
			// Any failure to read or prepare the sound leaves beep null; every later use checks
			// for null, so the scanner then works silently.
			beep = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		// Nulling the preview makes surfaceCreated build a new one, and with it a new frame
		// request, after the next resume.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		// Releasing the camera on each pause lets the other camera screens open it; closeCamera
		// does nothing when it is already closed.
		CameraHelper.getInstance().closeCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cameraController.shutdown();
		if (beep != null) {
			beep.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.openMain(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			CameraHelper.getInstance().openCamera(holder);
		} catch (IOException e) {
			// Without a camera no preview is built, so no frame ever arrives and the screen just
			// stays.
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CameraPreview(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Decodes the frame's luminance plane; a frame without a code asks for the next one.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size comes from the camera parameters on each frame; the source covers the
		// whole frame, uncropped, reading its first width times height bytes as luminance.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			// decodeWithState reuses the reader's settings; the finally block resets the reader
			// whether decoding succeeds or fails.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// After onPause the preview is null, so a late frame is dropped without asking for
			// another.
			if (captureHandler != null) {
				captureHandler.restartPreview();
			}
			return;
		} finally {
			reader.reset();
		}
		// No next frame is requested on a hit, so scanning pauses while the dialog is up.
		if (beep != null) {
			beep.start();
		}
		String text = result.getText();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(R.string.barcode).setMessage(text)
				.setNegativeButton("取消", new CancelDialogListener(this));
		// Only a link has a page to open; other text is just shown.
		if (URLUtil.isNetworkUrl(text)) {
			dialog.setPositiveButton("打开", new OpenUrlDialogListener(this, text));
		}
		dialog.show();
	}
}
