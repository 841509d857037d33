/*
 * Runs a sound-level meter screen that records from the microphone. It shows a live reading over
 * the camera preview, lets the user take or pick a photo and send it to Weibo or WeChat, and
 * browses saved images in a grid. Static fields hold the meter's samples, start time, pause
 * bookkeeping and latest reading, so they outlive any single instance of the screen. onCreate
 * schedules a RefreshTimerTask every 500 ms, and updateSoundLevel turns currentDb into text.
 * onClick and onKeyDown switch between the main, share and me modes through boolean flags, with a
 * separate animation-free branch when isLowEnd is set. onPause stops the recorder and pauses the
 * meter, and onResume restarts both in reverse.
 */
package cn.velberia.mobilekit;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.ImageUtils;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;
import cn.velberia.mobilekit.utils.StoragePaths;
import cn.velberia.mobilekit.view.SoundDetectionView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Implements Camera.PictureCallback so that both takePicture calls in onClick deliver the JPEG
 * bytes to this class's onPictureTaken. Implements OnClickListener so that onCreate can register
 * every button, text and layout with a single dispatching onClick.
 */
public class SoundDetectionActivity extends BaseActivity implements Camera.PictureCallback, View.OnClickListener {
	public static boolean isActive = false;
	public static boolean isSampling = false;
	public static boolean isFirstRun = true;
	public static boolean isRecording = false;
	/**
	 * Meter history, allocated once in onCreate with 217 entries each set to 10 and only when
	 * still null. Because it is static, recreating the activity keeps the existing values.
	 */
	public static long samples[];
	/**
	 * Set only on the first recording start of the process, guarded by isFirstRun. Later
	 * recreations keep the original start.
	 */
	public static long startTime;
	public static long pauseStartTime;
	/**
	 * Accumulated paused milliseconds. togglePause adds (resume time - pauseStartTime) on each
	 * resume, e.g. paused at 5000 and resumed at 8000 adds 3000.
	 */
	public static long totalPauseTime;
	/**
	 * The reading that updateSoundLevel prints and maps to a description band.
	 */
	public static long currentDb = 0;
	public static long lastTime;
	public static long latestDb = 0;
	public static int frameCount = 0;

	private static final String photoDir = cn.velberia.mobilekit.utils.StoragePaths.shareImageDir;
	private static final String surfaceImagePath = cn.velberia.mobilekit.utils.StoragePaths.sdRootDir + "surface.png";

	/**
	 * Timestamp file name that showPhoto and onPictureTaken replace on every call.
	 */
	public static String photoFileName = "";
	public static boolean isSaving = false;
	public static boolean isMeShowing = false;
	/**
	 * When set before onCreate runs, the screen opens directly on the image grid instead of the
	 * meter. onCreate clears it afterwards so it applies only once.
	 */
	public static boolean isReturningToMe = false;
	public static boolean isPaused = false;
	/**
	 * While true, onClick ignores every view except the close button and the three share targets,
	 * and the back key closes this panel first.
	 */
	public static boolean isSharePanelShown = false;
	private static String deviceModel;
	/**
	 * Lower-cased Build.MODEL, filled in onCreate. Device checks here and in the static initCamera
	 * depend on it, so onCreate must run before them.
	 */
	public static String lowerModel = "";

	private static int cameraCount = 0;

	private com.baidu.location.m locationClient;
	private Animation fadeOutAnimation;
	private Animation scaleOutAnimation;
	private Animation slideOutAnimation;
	private RelativeLayout backToMainLayout;
	private RelativeLayout sharePageBackLayout;
	private RelativeLayout sharePageShareLayout;
	private RelativeLayout showHowLayout;
	RelativeLayout buttonsLayout;
	RelativeLayout detailLayout;
	RelativeLayout shareLayout;
	LinearLayout panelLayout;
	private LinearLayout shotPanelLayout;
	ImageView shotImageView;
	TextView soundDescText;
	RelativeLayout meLayout;
	private TextView dbText;
	private TextView noiseText;
	private TextView closeShareText;
	private TextView weiboLogoText;
	private TextView wxLogoText;
	private TextView wxMomentsText;
	private ImageView takenPhotoView;
	ImageView takePhotoButton;
	ImageView sharePhotoButton;
	ImageView meViewButton;
	ImageView backButton;
	ImageView sharePageImageView;
	ImageView albumButton;
	private ImageView locationImageView;
	TextView locationText;
	TextView noLocationText;
	TextView soundDbText;
	com.tencent.mm.opensdk.openapi.IWXAPI wxApi;
	GridView photoGrid;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Camera camera;
	Camera.Parameters cameraParams;
	boolean isCameraReady = false;
	private boolean hasShowHow = false;
	private com.baidu.location.s locationMode = com.baidu.location.s.Hight_Accuracy;
	private String coordType = "gcj02";
	private final String imageMimeType = "image/*";
	private final ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	/**
	 * When true, onClick returns at once, like isSharing. returnToMainView clears it on the
	 * isLowEnd path.
	 */
	boolean isBusy = false;
	MediaRecorder mediaRecorder = null;
	private long[] timeStamps;
	private Timer timer = null;
	String currentPhotoPath = "";

	SoundDetectionView soundView;
	int shareTarget = 0;
	private Bitmap currentBitmap = null;
	Bitmap shareBitmap = null;
	/**
	 * Whether the current photo file is kept. Only the three share targets set it true. Back
	 * handlers and onDestroy delete currentPhotoPath while it is false.
	 */
	private boolean isSaved = false;
	private boolean isMainView = true;
	boolean isShareView = false;
	private boolean isMeView = false;
	boolean isDetailShown = false;
	boolean isSharing = false;
	/**
	 * Used only by the isLowEnd branch of onClick, to drop repeated share-photo taps until
	 * clearSharePhotoPending resets it.
	 */
	boolean isSharePhotoPending = false;
	private boolean isShareLayerShown = false;
	int retryCount = 0;
	int shotCount = 0;
	MeterImageGridAdapter photoAdapter = null;
	/**
	 * Set in onCreate for "mi-one" models. It selects the onClick branch without animations and
	 * plain visibility changes elsewhere.
	 */
	boolean isLowEnd = false;
	/**
	 * Per-model calibration defaults. onCreate overrides them from the model table, and they stay
	 * 100 and 1.0 for unlisted models.
	 */
	int dbCeiling = 100;
	float scaleFactor = 1.0f;
	Animation fadeInAnimation;
	Animation scaleInAnimation;
	double decibelBase = 100.0;
	boolean isCapturing = false;
	Handler uiHandler = new SoundHandler(this);
	boolean shouldReload = true;
	private Camera.ShutterCallback shutterCallback = new EmptyShutterCallback(this);
	private Camera.PictureCallback pictureCallback = new EmptyPictureCallback(this);
	private boolean isExit = false;
	/**
	 * What onPause changed, for onResume to put back: the preview's visibility (-1 before any
	 * pause), and whether the meter's pause was its own.
	 */
	private int previewVisibility = -1;
	private boolean pausedByLeaving = false;
	private final int exitInterval = 2000;

	/**
	 * Static setters such as this one take the activity as a parameter, so code holding only a
	 * reference to it can change its private state.
	 */
	static void clearReloadFlag(SoundDetectionActivity activity) {
		activity.shouldReload = false;
	}

	/**
	 * Requires activity.camera to be open already. It configures JPEG output, continuous focus
	 * when supported and a 90-degree rotation, picks the preview and picture sizes, then starts
	 * the preview.
	 */
	static void initCamera(SoundDetectionActivity activity) {
		activity.cameraParams = activity.camera.getParameters();
		activity.cameraParams.setPictureFormat(ImageFormat.JPEG);
		if (activity.cameraParams.getSupportedFocusModes().contains("continuous-picture")) {
			activity.cameraParams.setFocusMode("continuous-picture");
		}
		activity.cameraParams.set("rotation", 90);
		int previewW = AppConfig.screenWidth;
		int previewH = AppConfig.screenHeight;
		int pictureW = AppConfig.screenWidth;
		int pictureH = AppConfig.screenHeight;
		List<Camera.Size> previewSizes = activity.cameraParams.getSupportedPreviewSizes();
		List<Camera.Size> pictureSizes = activity.cameraParams.getSupportedPictureSizes();
		// 选取与某个图片尺寸相同且宽高都大于480的预览尺寸
		if (previewSizes.get(0).width > previewSizes.get(previewSizes.size() - 1).width) {
			boolean found = false;
			for (int i = 0; i < previewSizes.size() && !found; i++) {
				Camera.Size preview = previewSizes.get(i);
				for (int k = 0; k < pictureSizes.size(); k++) {
					Camera.Size picture = pictureSizes.get(k);
					if (preview.width == picture.width && preview.height == picture.height && preview.width > 480
							&& preview.height > 480) {
						previewW = preview.width;
						previewH = preview.height;
						pictureW = picture.width;
						pictureH = picture.height;
						found = true;
						break;
					}
				}
			}
		} else {
			boolean found = false;
			for (int i = previewSizes.size() - 1; i >= 0 && !found; i--) {
				Camera.Size preview = previewSizes.get(i);
				for (int k = pictureSizes.size() - 1; k >= 0; k--) {
					Camera.Size picture = pictureSizes.get(k);
					if (preview.width == picture.width && preview.height == picture.height && preview.width > 480
							&& preview.height > 480) {
						previewW = preview.width;
						previewH = preview.height;
						pictureW = picture.width;
						pictureH = picture.height;
						found = true;
						break;
					}
				}
			}
		}
		// 选取宽高比与屏幕最接近的预览尺寸
		float screenRatio = AppConfig.screenHeight * 100 / AppConfig.screenWidth;
		float minDiff = 200.0F;
		// Any size within 200 of the ratio replaces the preview size chosen above. Because ties
		// use <=, both scan directions end on the largest size among equal ratios, e.g. 1280x720
		// and 1920x1080 both give 177 and 1920x1080 wins. The picture size is not changed here.
		if (previewSizes.get(0).width < previewSizes.get(previewSizes.size() - 1).width) {
			float diff = 200.0F;
			for (int i = 0; i < previewSizes.size(); i++) {
				Camera.Size size = previewSizes.get(i);
				if (Math.abs(size.width * 100 / size.height - screenRatio) <= diff) {
					diff = Math.abs(size.width * 100 / size.height - screenRatio);
					previewW = size.width;
					previewH = size.height;
				}
			}
		} else {
			for (int i = previewSizes.size() - 1; i >= 0; i--) {
				Camera.Size size = previewSizes.get(i);
				if (Math.abs(size.width * 100 / size.height - screenRatio) <= minDiff) {
					minDiff = Math.abs(size.width * 100 / size.height - screenRatio);
					previewW = size.width;
					previewH = size.height;
				}
			}
		}
		if (!lowerModel.contains("mi-one")) {
			activity.cameraParams.setPreviewSize(previewW, previewH);
		}
		activity.cameraParams.setPictureSize(pictureW, pictureH);
		Camera.Parameters params = activity.cameraParams;
		Camera cam = activity.camera;
		// Build.VERSION.SDK is parsed as a string. From level 8 the display orientation is set
		// through reflection. Older levels rotate through the parameters instead, which
		// setParameters below applies because it comes after this step.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			try {
				Method method = cam.getClass().getMethod("setDisplayOrientation", int.class);
				if (method != null) {
					method.invoke(cam, 90);
				}
			} catch (Exception e) {
				Log.e("Came_e", "\u56fe\u50cf\u51fa\u9519");
			}
		} else {
			params.setRotation(90);
		}
		if (!lowerModel.contains("mi-one")) {
			activity.camera.setParameters(activity.cameraParams);
		}
		activity.camera.startPreview();
		// Cancels any autofocus that was running before the preview started.
		activity.camera.cancelAutoFocus();
	}

	static void setDetailShown(SoundDetectionActivity activity) {
		activity.isDetailShown = true;
	}

	/**
	 * Dropping the adapter lets a later visit to the grid build a fresh MeterImageGridAdapter.
	 */
	static void clearPhotoAdapter(SoundDetectionActivity activity) {
		activity.photoAdapter = null;
	}

	/**
	 * 加载缩放的bitmap对象
	 * 
	 * @param uri
	 *            图片路径
	 * @return Bitmap对象
	 * @throws IOException
	 *             解码文件流时可能出现的异常
	 */
	private Bitmap loadScaledBitmap(Uri uri) throws IOException {
		// Decodes in two passes: the first reads only the bounds, then the stream is reopened
		// because the first decode consumed it. The second pass uses inSampleSize 2, so a
		// 4000x3000 image comes back as 2000x1500.
		Bitmap bmp = null;
		InputStream in = null;
		in = getContentResolver().openInputStream(uri);
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		decodeOptions.inDither = true;
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(in, null, decodeOptions);
		in.close();
		int scaleValue = -1;
		// When the bounds cannot be read, outWidth and outHeight are -1, no second decode runs and
		// the method returns null.
		if (decodeOptions.outWidth != -1 && decodeOptions.outHeight != -1) {
			if (decodeOptions.outHeight > decodeOptions.outWidth) {
				scaleValue = decodeOptions.outHeight;
			} else {
				scaleValue = decodeOptions.outWidth;
			}
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = 2;
			decodeOptions.inDither = true;
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = getContentResolver().openInputStream(uri);
			bmp = BitmapFactory.decodeStream(in, null, decodeOptions);
			in.close();
		}
		return bmp;
	}

	/**
	 * Chooses the last camera whose facing is 0 (CAMERA_FACING_BACK). If no camera has that facing
	 * but some camera exists, it uses camera 0.
	 */
	public static Camera openCamera() {
		Camera ret = null;
		try {
			cameraCount = Camera.getNumberOfCameras();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraId = -1;
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == 0) {
					cameraId = i;
				}
			}
			// With no cameras, cameraId stays -1 and is passed as is. Any exception from the
			// lookup or from open is swallowed and the method returns null.
			return Camera.open(-1 == cameraId && cameraCount > 0 ? 0 : cameraId);
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * A null prefix gives only the current milliseconds as digits. Otherwise the milliseconds are
	 * appended to the prefix.
	 */
	static String appendTimestamp(String prefix) {
		return prefix == null ? String.valueOf(System.currentTimeMillis())
				: prefix + System.currentTimeMillis();
	}

	/**
	 * Writes the bitmap as PNG to path. File and write errors are printed and never reach the
	 * caller.
	 */
	static void saveBitmap(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty or null value skips the UI switch, but a new timestamp name and currentPhotoPath
	 * are still produced. The name has 14 digits running from year to seconds, so two calls within
	 * the same second get the same path.
	 */
	private void showPhoto(String value, Bitmap bm) {
		if (value != null && !value.equals("")) {
			isSaved = false;
			setViewMode("share");
			surfaceView.setVisibility(View.GONE);
			takenPhotoView.setScaleType(scaleType);
			takenPhotoView.setImageBitmap(bm);
			takenPhotoView.setVisibility(View.VISIBLE);
			takePhotoButton.setVisibility(View.GONE);
			meViewButton.setVisibility(View.GONE);
			albumButton.setVisibility(View.GONE);
			sharePhotoButton.setVisibility(View.VISIBLE);
			if (!isLowEnd) {
				sharePhotoButton.startAnimation(fadeInAnimation);
			}
			backButton.setVisibility(View.VISIBLE);
			if (!isLowEnd) {
				backButton.startAnimation(fadeInAnimation);
			}
		}
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		photoFileName = formatter.format(now) + ".jpg";

		// Creates photoDir on demand so that the path built below has a parent directory.
		File file = new File(photoDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		currentPhotoPath = photoDir + "/" + photoFileName;

		if (isMainView) {
		}
	}

	/**
	 * Each call flips isPaused. Pausing stamps pauseStartTime, and resuming adds the elapsed gap
	 * to totalPauseTime, so totals stay correct only if calls alternate.
	 */
	public static void togglePause() {
		isPaused = !isPaused;
		if (isPaused) {
			pauseStartTime = System.currentTimeMillis();
		} else {
			totalPauseTime += System.currentTimeMillis() - pauseStartTime - 0L;
		}
	}

	/**
	 * Clears all three mode flags, then sets at most one by suffix. Any other value leaves all
	 * three false.
	 */
	final void setViewMode(String value) {
		isMainView = false;
		isMeView = false;
		isShareView = false;
		if (value.endsWith("main")) {
			isMainView = true;
		} else if (value.endsWith("share")) {
			isShareView = true;
		} else if (value.endsWith("me")) {
			isMeView = true;
		}
	}

	/**
	 * Builds the recorder only when none exists. The source, format, encoder and output file are
	 * set in the order MediaRecorder requires before prepare. prepare and start run on every call,
	 * and any failure is printed and swallowed.
	 */
	final void startRecording() {
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(StoragePaths.audioRecordFile);
		}

		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears isRecording before anything else, so a later onResume or onCreate restarts recording
	 * even if stopping fails.
	 */
	private void stopRecording() {
		isRecording = false;
		if (mediaRecorder != null) {
			try {
				mediaRecorder.setOnErrorListener(null);
				mediaRecorder.setOnInfoListener(null);
				// stop throws if the recorder never captured data. The catch waits 100 ms, and
				// release still runs, after which the field is nulled so that startRecording
				// builds a new recorder.
				mediaRecorder.stop();
			} catch (Exception ex) {
				try {
					Thread.sleep(100);
				} catch (Exception ex0) {

				}
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * Leaves the me view. isMeShowing stays true while the slide-down animation plays, which makes
	 * btn_meback2main ignore taps.
	 */
	private void returnToMainView() {
		isMeView = false;
		isMeShowing = true;
		surfaceView.setVisibility(View.VISIBLE);
		if (!isLowEnd) {
			Animation mainInView = AnimationUtils.loadAnimation(SoundDetectionActivity.this,
					R.anim.translate_down_bottom);
			mainInView.setAnimationListener(new AnimationEndResetListener(this));
			meLayout.startAnimation(mainInView);
		} else {
			meLayout.setVisibility(View.GONE);
			panelLayout.setVisibility(View.VISIBLE);
			buttonsLayout.setVisibility(View.VISIBLE);
			takePhotoButton.setVisibility(View.VISIBLE);
			sharePhotoButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			meViewButton.setVisibility(View.VISIBLE);
			soundView.setVisibility(View.VISIBLE);
			shotImageView.setVisibility(View.GONE);
			isMeShowing = false;
			photoAdapter = null;
			cn.velberia.mobilekit.utils.StoragePaths.cachedFiles.clear();
			cn.velberia.mobilekit.utils.StoragePaths.cachedFiles = null;
			System.gc();
			isBusy = false;
		}
	}

	/**
	 * Maps currentDb to one of seven description bands: up to 20, 40, 60, 80, 100, 110, or above
	 * 110. For example, 65 falls in the fourth band.
	 */
	static void updateSoundLevel(SoundDetectionActivity activity) {
		String dbValue = String.valueOf(currentDb);
		activity.soundDbText.setText(dbValue);
		if (currentDb <= 20L) {
			activity.soundDescText.setText("\u60a8\u5728\u6708\u7403\u5417");
		} else if (currentDb <= 40L) {
			activity.soundDescText.setText("\u975e\u5e38\u5b89\u9759");
		} else if (currentDb <= 60L) {
			activity.soundDescText.setText("\u73af\u5883\u4e0d\u9519");
		} else if (currentDb <= 80L) {
			activity.soundDescText.setText("\u6709\u70b9\u5435\u54df");
		} else if (currentDb <= 100L) {
			activity.soundDescText.setText("\u5435\u6b7b\u4e86");
		} else if (currentDb <= 110L) {
			activity.soundDescText.setText("\u8033\u6735\u8981\u574f\u4e86");
		} else {
			activity.soundDescText.setText("\u6211\u804b\u4e86");
		}
		((LocationApplication) activity.getApplication()).locationText = activity.locationText;
		if (!NetworkUtil.isNetworkConnected(activity)) {
			activity.locationText.setVisibility(View.GONE);
			activity.noLocationText.setVisibility(View.VISIBLE);
		} else if (!activity.locationText.getText().toString().equals("null")) {
			activity.noLocationText.setVisibility(View.GONE);
			activity.locationText.setVisibility(View.VISIBLE);
		} else {
			activity.noLocationText.setVisibility(View.VISIBLE);
			activity.locationText.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the photo at currentPhotoPath to the Weibo client with an explicit activity and a
	 * new-task flag. The toast appears only on ActivityNotFoundException. A NameNotFoundException
	 * from createPackageContext is printed.
	 */
	static void shareToWeibo(SoundDetectionActivity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "\u5206\u4eab\u7167\u7247");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.currentPhotoPath)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			intent.setClassName(activity.createPackageContext("com.sina.weibo", Context.CONTEXT_IGNORE_SECURITY),
					"com.sina.weibo.EditActivity");
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ShareUiHelper.showToast(activity,
					"\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5\u65b0\u6d6a\u5fae\u535a\u5ba2\u6237\u7aef");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	static void clearSharing(SoundDetectionActivity activity) {
		activity.isSharing = false;
	}

	/**
	 * Returns the decor view's drawing cache as the screenshot and leaves the cache enabled
	 * afterwards. The visible frame is computed only for the log line.
	 */
	static Bitmap captureScreen(SoundDetectionActivity activity) {
		View decorView = activity.getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap screenBitmap = decorView.getDrawingCache();
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		Log.i("TAG", "" + frame.top);
		return screenBitmap;
	}

	static void clearSharePhotoPending(SoundDetectionActivity activity) {
		activity.isSharePhotoPending = false;
	}

	/**
	 * 处理返回值结果无误之后的的操作
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param reData
	 *            返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent reData) {
		// Request code 0 comes from btn_album's image pick. Any other code, or a result other than
		// OK, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				ContentResolver resolver = getContentResolver();
				try {
					Uri originalUri = reData.getData();
					// A content URI is resolved through the DATA column to a file path for
					// showPhoto. When the query returns no cursor, nothing is shown. A file URI
					// passes its own string as the value, and other schemes are ignored.
					if (originalUri.toString().contains("content:")) {
						int height = cn.velberia.mobilekit.utils.AppConfig.screenHeight;
						Bitmap photo = loadScaledBitmap(originalUri);
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = resolver.query(originalUri, proj, null, null, null);
						if (cursor != null) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String value = cursor.getString(column_index);
							cursor.close();
							showPhoto(value, photo);
						}
					} else if (originalUri.toString().contains("file:")) {
						int height = cn.velberia.mobilekit.utils.AppConfig.screenHeight;
						Bitmap photo = loadScaledBitmap(originalUri);
						showPhoto(originalUri.toString(), photo);
					}
				} catch (IOException e) {
					Log.e("TAG-->Error", e.toString());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any click is dropped while a share is running or isBusy is set. Both flags are cleared
		// outside this method, through clearSharing or returnToMainView.
		if (isSharing || isBusy) {
			return;
		}
		if (isSharePanelShown) {
			if (v.getId() != R.id.close_sharelayout && v.getId() != R.id.wx_logo && v.getId() != R.id.weibo_logo
					&& v.getId() != R.id.wx_moments) {
				return;
			}
		}
		// Two parallel switches handle the same ids: this one animates, and the isLowEnd one only
		// toggles visibility. A behaviour change usually has to be made in both.
		if (!isLowEnd) {
			switch (v.getId()) {
			case R.id.btn_takephoto:
				// shareCounts tallies taps per control: 0 take photo, 1 share photo, 2 me view, 3
				// album, 4 WeChat, 5 Moments, 8 Weibo.
				StoragePaths.shareCounts[0] = StoragePaths.shareCounts[0] + 1;
				isSaved = false;
				setViewMode("share");
				try {
					// Waits 500 ms before capturing. The four-argument takePicture hands only the
					// JPEG to this class. The fade and scale animations start as soon as the call
					// returns, before onPictureTaken runs.
					Thread.sleep(500);
					camera.takePicture(null, null, null, this);
				} catch (Exception ex) {

				}
				meViewButton.startAnimation(fadeOutAnimation);
				albumButton.startAnimation(fadeOutAnimation);
				takePhotoButton.startAnimation(scaleOutAnimation);
				break;
			case R.id.btn_back:
				if (isShareView) {
					isShareView = false;
					takenPhotoView.setVisibility(View.GONE);
					surfaceView.setVisibility(View.VISIBLE);
					meViewButton.setVisibility(View.VISIBLE);
					albumButton.setVisibility(View.VISIBLE);
					buttonsLayout.setVisibility(View.VISIBLE);
					backButton.startAnimation(fadeOutAnimation);
					sharePhotoButton.startAnimation(fadeOutAnimation);
					takePhotoButton.startAnimation(scaleInAnimation);
				}
				shotPanelLayout.setVisibility(View.GONE);
				panelLayout.setVisibility(View.VISIBLE);
				// Unless a share set isSaved, leaving the share view deletes the file that
				// onPictureTaken wrote.
				if (!isSaved) {
					File file = new File(currentPhotoPath);
					if (file.exists()) {
						file.delete();
					}
				}
				break;
			case R.id.btn_sharephoto:
				StoragePaths.shareCounts[1] = StoragePaths.shareCounts[1] + 1;
				// Freezes the meter directly rather than through togglePause, so a later toggle
				// counts this pause in totalPauseTime.
				isPaused = true;
				pauseStartTime = System.currentTimeMillis();
				soundView.saveScreenshot();
				// Reads the image at surfaceImagePath back into shotImageView right after
				// saveScreenshot returns, then starts LoadBitmapTask.
				shotImageView.setImageBitmap(cn.velberia.mobilekit.utils.BitmapLoader.loadBitmapFromPath(surfaceImagePath));
				shotImageView.setVisibility(View.VISIBLE);
				shotImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				shotPanelLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setVisibility(View.GONE);
				sharePhotoButton.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				new LoadBitmapTask(this).execute(new Void[0]);
				break;
			case R.id.meview:
				isCameraReady = false;
				shouldReload = true;
				// The bitmap is recycled but the field keeps the reference. A later recycle on the
				// same bitmap does nothing.
				if (currentBitmap != null) {
					currentBitmap.recycle();
					System.gc();
				}
				StoragePaths.shareCounts[2] = StoragePaths.shareCounts[2] + 1;
				// cachedFiles must exist before ScanImagesTask and the adapter are given it,
				// because returnToMainView may have nulled it.
				if (cn.velberia.mobilekit.utils.StoragePaths.cachedFiles == null) {
					cn.velberia.mobilekit.utils.StoragePaths.cachedFiles = new ArrayList();
				}
				new ScanImagesTask(this).execute();
				setViewMode("me");
				buttonsLayout.setVisibility(View.GONE);
				panelLayout.setVisibility(View.GONE);
				soundView.setVisibility(View.GONE);
				surfaceView.setVisibility(View.GONE);
				meLayout.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(SoundDetectionActivity.this,
						R.anim.translate_down);
				meLayout.startAnimation(animation);
				photoAdapter = new MeterImageGridAdapter(this, this, cn.velberia.mobilekit.utils.StoragePaths.cachedFiles, photoGrid);
				photoGrid.setAdapter(photoAdapter);
				photoGrid.setOnItemClickListener(new SoundListClickListener(this));
				break;
			case R.id.btn_album:
				StoragePaths.shareCounts[3] = StoragePaths.shareCounts[3] + 1;
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType(imageMimeType);
				startActivityForResult(intent, 0);
				break;
			case R.id.btn_meback2main:
				if (isMeView && !isMeShowing) {
					returnToMainView();
				}
				break;
			case R.id.btn_sharepage_back:
				// Closing the detail view is ignored while the share layer covers it.
				if (!isShareLayerShown) {
					isDetailShown = false;
					photoGrid.setVisibility(View.VISIBLE);
					detailLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_sharepage_share:
				if (!isShareLayerShown) {
					isShareLayerShown = true;
					shareLayout.setVisibility(View.VISIBLE);
					Animation shareInAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
					shareLayout.startAnimation(shareInAnimation);
				}
				break;
			case R.id.img_location:
			case R.id.txt_location:
			case R.id.txt_nolocation:
				((LocationApplication) getApplication()).locationText = locationText;
				if (!NetworkUtil.isNetworkConnected(this)) {
					locationText.setVisibility(View.GONE);
					noLocationText.setVisibility(View.VISIBLE);
					break;
				}
				if (!locationText.getText().toString().equals("null")) {
					noLocationText.setVisibility(View.GONE);
					locationText.setVisibility(View.VISIBLE);
					break;
				}
				locationText.setVisibility(View.GONE);
				noLocationText.setVisibility(View.VISIBLE);
				break;
			case R.id.txt_sounddb:
				if (!isSharePanelShown) {
					togglePause();
				}
				break;
			case R.id.weibo_logo:
				StoragePaths.shareCounts[8] = StoragePaths.shareCounts[8] + 1;
				// Each share target checks that its app is installed first. On success it hides
				// the panels, sets isSharing, which blocks further clicks and keys until
				// clearSharing, and marks the photo as saved in preferences.
				if (!ImageUtils.isAppInstalled(this, "com.sina.weibo")) {
					ShareUiHelper.showToast(this, "请先安装新浪微博");
					break;
				}
				// shareTarget chooses the destination: 2 for Weibo, 1 for WeChat and 0 for Moments.
				shareTarget = 2;
				shareLayout.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				isSharePanelShown = false;
				isShareLayerShown = false;
				isSharing = true;
				isSaved = true;
				PrefsUtil.putBoolean(this, "issave", isSaved);
				break;
			case R.id.wx_logo:
				StoragePaths.shareCounts[4] = StoragePaths.shareCounts[4] + 1;
				if (!ImageUtils.isAppInstalled(this, "com.tencent.mm")) {
					ShareUiHelper.showToast(this, "请先安装微信");
					break;
				}
				shareTarget = 1;
				shareLayout.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				isSharePanelShown = false;
				isShareLayerShown = false;
				isSharing = true;
				isSaved = true;
				PrefsUtil.putBoolean(this, "issave", isSaved);
				break;
			case R.id.wx_moments:
				StoragePaths.shareCounts[5] = StoragePaths.shareCounts[5] + 1;
				if (!ImageUtils.isAppInstalled(this, "com.tencent.mm")) {
					ShareUiHelper.showToast(this, "请先安装微信");
					break;
				}
				shareTarget = 0;
				shareLayout.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				isSharePanelShown = false;
				isShareLayerShown = false;
				isSharing = true;
				isSaved = true;
				PrefsUtil.putBoolean(this, "issave", isSaved);
				break;
			// With the share panel up, closing it restores the share and back buttons. With only
			// the share layer up, it just hides the layer.
			case R.id.close_sharelayout:
				if (isSharePanelShown) {
					isSharePanelShown = false;
					shareLayout.setVisibility(View.GONE);
					buttonsLayout.setVisibility(View.VISIBLE);
					sharePhotoButton.setVisibility(View.VISIBLE);
					sharePhotoButton.startAnimation(scaleInAnimation);
					backButton.setVisibility(View.VISIBLE);
					backButton.startAnimation(fadeInAnimation);
				} else if (isShareLayerShown) {
					isShareLayerShown = false;
					shareLayout.setVisibility(View.GONE);
				}
				shotImageView.setVisibility(View.GONE);
				break;

			case R.id.layout_showhow:
				showHowLayout.setVisibility(View.GONE);
				hasShowHow = true;
				// Persisting the flag lets onCreate keep the guide hidden on later launches.
				PrefsUtil.putBoolean(this, "hasShowHow", hasShowHow);
				break;
			default:
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.btn_takephoto:
				StoragePaths.shareCounts[0] = StoragePaths.shareCounts[0] + 1;
				isSaved = false;
				setViewMode("share");
				// The three-argument takePicture also delivers only the JPEG to onPictureTaken.
				// Unlike the animated branch, there is no delay and exceptions are not caught
				// here.
				camera.takePicture(null, null, this);
				if (isShareView) {
					meViewButton.setVisibility(View.GONE);
					albumButton.setVisibility(View.GONE);
					takePhotoButton.setVisibility(View.GONE);
				} else {
					backButton.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_back:
				if (isShareView) {
					isShareView = false;
					takenPhotoView.setVisibility(View.GONE);
					surfaceView.setVisibility(View.VISIBLE);
					meViewButton.setVisibility(View.VISIBLE);
					albumButton.setVisibility(View.VISIBLE);
					buttonsLayout.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.GONE);
					sharePhotoButton.setVisibility(View.GONE);
					takePhotoButton.setVisibility(View.VISIBLE);
				}
				shotPanelLayout.setVisibility(View.GONE);
				panelLayout.setVisibility(View.VISIBLE);
				if (!isSaved) {
					File file = new File(currentPhotoPath);
					if (file.exists()) {
						file.delete();
					}
				}
				break;
			case R.id.btn_sharephoto:
				// Repeat taps are ignored until clearSharePhotoPending runs. No LoadBitmapTask
				// starts in this branch.
				if (isSharePhotoPending) {
					return;
				}
				StoragePaths.shareCounts[1] = StoragePaths.shareCounts[1] + 1;
				isPaused = true;
				pauseStartTime = System.currentTimeMillis();
				isSharePhotoPending = true;
				soundView.saveScreenshot();
				shotImageView.setImageBitmap(cn.velberia.mobilekit.utils.BitmapLoader.loadBitmapFromPath(surfaceImagePath));
				shotImageView.setVisibility(View.VISIBLE);
				shotImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				shotPanelLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setVisibility(View.GONE);
				sharePhotoButton.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				break;
			case R.id.meview:
				shouldReload = true;
				if (currentBitmap != null) {
					currentBitmap.recycle();
					System.gc();
				}
				StoragePaths.shareCounts[2] = StoragePaths.shareCounts[2] + 1;
				if (cn.velberia.mobilekit.utils.StoragePaths.cachedFiles == null) {
					cn.velberia.mobilekit.utils.StoragePaths.cachedFiles = new ArrayList();
				}
				// On isLowEnd devices the image grid opens as a separate IActivity instead of the
				// in-place me layout.
				startActivity(new Intent(this, IActivity.class));
				break;
			case R.id.btn_album:
				StoragePaths.shareCounts[3] = StoragePaths.shareCounts[3] + 1;
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType(imageMimeType);
				startActivityForResult(intent, 0);
				break;
			case R.id.img_location:
			case R.id.txt_location:
			case R.id.txt_nolocation:
				((LocationApplication) getApplication()).locationText = locationText;
				if (!NetworkUtil.isNetworkConnected(this)) {
					locationText.setVisibility(View.GONE);
					noLocationText.setVisibility(View.VISIBLE);
					break;
				}
				if (!locationText.getText().toString().equals("null")) {
					noLocationText.setVisibility(View.GONE);
					locationText.setVisibility(View.VISIBLE);
					break;
				}
				noLocationText.setVisibility(View.VISIBLE);
				locationText.setVisibility(View.GONE);
				break;
			case R.id.txt_sounddb:
				if (!isSharePanelShown) {
					togglePause();
				}
				break;
			case R.id.weibo_logo:
				StoragePaths.shareCounts[8] = StoragePaths.shareCounts[8] + 1;
				if (!ImageUtils.isAppInstalled(this, "com.sina.weibo")) {
					ShareUiHelper.showToast(this, "请先安装新浪微博");
					break;
				}
				shareTarget = 2;
				shareLayout.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				isSharePanelShown = false;
				isShareLayerShown = false;
				isSharing = true;
				isSaved = true;
				PrefsUtil.putBoolean(this, "issave", isSaved);
				break;
			case R.id.wx_logo:
				StoragePaths.shareCounts[4] = StoragePaths.shareCounts[4] + 1;
				if (!ImageUtils.isAppInstalled(this, "com.tencent.mm")) {
					ShareUiHelper.showToast(this, "请先安装微信");
					break;
				}
				shareTarget = 1;
				shareLayout.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				isSharePanelShown = false;
				isShareLayerShown = false;
				isSharing = true;
				isSaved = true;
				PrefsUtil.putBoolean(this, "issave", isSaved);
				break;
			case R.id.wx_moments:
				StoragePaths.shareCounts[5] = StoragePaths.shareCounts[5] + 1;
				if (!ImageUtils.isAppInstalled(this, "com.tencent.mm")) {
					ShareUiHelper.showToast(this, "请先安装微信");
					break;
				}
				shareTarget = 0;
				shareLayout.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				isSharePanelShown = false;
				isShareLayerShown = false;
				isSharing = true;
				isSaved = true;
				PrefsUtil.putBoolean(this, "issave", isSaved);
				break;
			case R.id.close_sharelayout:
				if (isSharePanelShown) {
					isSharePanelShown = false;
					shareLayout.setVisibility(View.GONE);
					buttonsLayout.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
					// Restores whichever main action matches the current mode: the share button in
					// share view, otherwise the take-photo button.
					if (isShareView) {
						sharePhotoButton.setVisibility(View.VISIBLE);
						backButton.setVisibility(View.VISIBLE);
					} else {
						takePhotoButton.setVisibility(View.VISIBLE);
						backButton.setVisibility(View.VISIBLE);
					}
				} else if (isShareLayerShown) {
					isShareLayerShown = false;
					shareLayout.setVisibility(View.GONE);
				}
				shotImageView.setVisibility(View.GONE);
				break;
			case R.id.btn_meback2main:
				if (isMeView && !isMeShowing) {
					returnToMainView();
				}
				break;
			case R.id.btn_sharepage_back:
				if (!isShareLayerShown) {
					isDetailShown = false;
					photoGrid.setVisibility(View.VISIBLE);
					detailLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_sharepage_share:
				if (!isShareLayerShown) {
					isShareLayerShown = true;
					shareLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Device-model flags: some models set StoragePaths.mounted, and "mi-one" selects the
		// isLowEnd path. The same mounted check is repeated below.
		deviceModel = Build.MODEL;
		lowerModel = deviceModel.toLowerCase();
		if (lowerModel.contains("zte") || lowerModel.contains("hm note") || lowerModel.contains("m355")
				|| lowerModel.contains("2013022")) {
			StoragePaths.mounted = true;
		}
		if (lowerModel.contains("mi-one")) {
			isLowEnd = true;
		}
		// Creates the storage and audio directories before the recorder or any photo writes into
		// them.
		new File(cn.velberia.mobilekit.utils.StoragePaths.sdRootDir).mkdirs();
		new File(StoragePaths.audioRecordDir).mkdirs();
		if (cn.velberia.mobilekit.utils.StoragePaths.cachedFiles == null) {
			cn.velberia.mobilekit.utils.StoragePaths.cachedFiles = new ArrayList();
		}
		lowerModel = deviceModel.toLowerCase();
		if (lowerModel.contains("zte") || lowerModel.contains("hm note") || lowerModel.contains("m355")
				|| lowerModel.contains("2013022")) {
			StoragePaths.mounted = true;
		}

		setContentView(R.layout.takephoto);

		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		// Push-buffer surfaces keep the screen awake. SoundSurfaceCallback receives the surface
		// lifecycle events.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);
		surfaceView.setFocusable(true);
		surfaceView.setOnClickListener(this);
		surfaceView.setBackgroundColor(40);
		surfaceHolder.addCallback(new SoundSurfaceCallback(this));
		wxApi = WXAPIFactory.createWXAPI(
				this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		hasShowHow = PrefsUtil.getBoolean(this, "hasShowHow");
		buttonsLayout = (RelativeLayout) findViewById(R.id.btnslayout);
		panelLayout = (LinearLayout) findViewById(R.id.panellayout);
		shotPanelLayout = (LinearLayout) findViewById(R.id.panelshotlayout);
		shotImageView = (ImageView) findViewById(R.id.imgsdvshot);
		detailLayout = (RelativeLayout) findViewById(R.id.layout_showdetail);
		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		soundDescText = (TextView) findViewById(R.id.sounddec);

		soundDbText = (TextView) findViewById(R.id.txt_sounddb);
		soundDbText.setTextSize(cn.velberia.mobilekit.utils.StoragePaths.soundDbTextSize);
		soundDbText.setOnClickListener(this);

		closeShareText = (TextView) findViewById(R.id.close_sharelayout);
		closeShareText.setOnClickListener(this);

		dbText = (TextView) findViewById(R.id.txt_db);
		dbText.setTextSize(cn.velberia.mobilekit.utils.StoragePaths.dbTextSize);
		noiseText = (TextView) findViewById(R.id.txt_noise);
		noiseText.setTextSize(cn.velberia.mobilekit.utils.StoragePaths.labelTextSize);
		takePhotoButton = (ImageView) findViewById(R.id.btn_takephoto);
		takePhotoButton.setOnClickListener(this);
		albumButton = (ImageView) findViewById(R.id.btn_album);
		albumButton.setOnClickListener(this);
		takenPhotoView = (ImageView) findViewById(R.id.imgtakenphoto);
		sharePageImageView = (ImageView) findViewById(R.id.sharepage_imgview);

		sharePhotoButton = (ImageView) findViewById(R.id.btn_sharephoto);
		sharePhotoButton.setOnClickListener(this);
		backToMainLayout = (RelativeLayout) findViewById(R.id.btn_meback2main);
		backToMainLayout.setOnClickListener(this);
		sharePageBackLayout = (RelativeLayout) findViewById(R.id.btn_sharepage_back);
		sharePageBackLayout.setOnClickListener(this);
		sharePageShareLayout = (RelativeLayout) findViewById(R.id.btn_sharepage_share);
		sharePageShareLayout.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		weiboLogoText = (TextView) findViewById(R.id.weibo_logo);
		weiboLogoText.setOnClickListener(this);

		wxLogoText = (TextView) findViewById(R.id.wx_logo);
		wxLogoText.setOnClickListener(this);

		wxMomentsText = (TextView) findViewById(R.id.wx_moments);
		wxMomentsText.setOnClickListener(this);

		soundView = (SoundDetectionView) findViewById(R.id.sdview);

		showHowLayout = (RelativeLayout) findViewById(R.id.layout_showhow);
		showHowLayout.setOnClickListener(this);
		if (hasShowHow) {
			showHowLayout.setVisibility(View.GONE);
		} else {
			showHowLayout.setVisibility(View.VISIBLE);
		}

		meViewButton = (ImageView) findViewById(R.id.meview);
		meViewButton.setOnClickListener(this);
		meLayout = (RelativeLayout) findViewById(R.id.melayout);
		photoGrid = (GridView) findViewById(R.id.imgsview);
		locationImageView = (ImageView) findViewById(R.id.img_location);
		locationImageView.setOnClickListener(this);
		locationText = (TextView) findViewById(R.id.txt_location);
		locationText.setOnClickListener(this);
		locationText.setTextSize(cn.velberia.mobilekit.utils.StoragePaths.labelTextSize);
		noLocationText = (TextView) findViewById(R.id.txt_nolocation);
		noLocationText.setOnClickListener(this);
		noLocationText.setTextSize(cn.velberia.mobilekit.utils.StoragePaths.labelTextSize);

		((LocationApplication) getApplication()).locationText = locationText;
		if (!NetworkUtil.isNetworkConnected(this)) {
			locationText.setVisibility(View.GONE);
			noLocationText.setVisibility(View.VISIBLE);
		} else if (!locationText.getText().toString().equals("null")) {
			noLocationText.setVisibility(View.GONE);
			locationText.setVisibility(View.VISIBLE);
		} else {
			noLocationText.setVisibility(View.VISIBLE);
			locationText.setVisibility(View.GONE);
		}

		timeStamps = new long[2];
		timeStamps[0] = 0;
		timeStamps[1] = 0;
		// Per-model meter calibration. The first model substring that matches wins, and unlisted
		// models keep scaleFactor 1.0 and dbCeiling 100. For example, a model containing "huawei"
		// gets 0.333 and 91.
		if (lowerModel.contains("mi 4")) {
			scaleFactor = 0.5f;
			dbCeiling = 95;
		} else if (lowerModel.contains("hm note")) {
			scaleFactor = 0.5f;
			dbCeiling = 95;
		} else if (lowerModel.contains("huawei")) {
			scaleFactor = 0.333f;
			dbCeiling = 91;
		} else if (lowerModel.contains("2013022")) {
			scaleFactor = 0.2f;
			dbCeiling = 86;
		} else if (lowerModel.contains("mi 2")) {
			scaleFactor = 0.833f;
			dbCeiling = 100;
		} else if (lowerModel.contains("mi 3")) {
			scaleFactor = 0.666f;
			dbCeiling = 94;
		} else if (lowerModel.contains("m355")) {
			scaleFactor = 0.25f;
			dbCeiling = 88;
		} else if (lowerModel.contains("htc")) {
			scaleFactor = 1.2f;
			dbCeiling = 100;
		}
		// Filled only when null, so the history from an earlier instance survives.
		if (samples == null) {
			samples = new long[217];
			for (int i = 0; i < 217; i++) {
				samples[i] = 10L;
			}
		}
		isSampling = false;

		locationClient = ((LocationApplication) getApplication()).locationClient;
		// Passes locationMode and coordType to the option object, then to the client taken from
		// the application object.
		com.baidu.location.q option = new com.baidu.location.q();
		option.a(locationMode);
		option.a(coordType);
		option.a();
		option.a(true);
		locationClient.a(option);
		locationClient.b();

		File file = new File(photoDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The normal start shows the meter. The isReturningToMe case below shows the grid instead.
		if (!isReturningToMe) {
			panelLayout.setVisibility(View.VISIBLE);
			soundView.setVisibility(View.VISIBLE);
			shotImageView.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.VISIBLE);
			isMainView = true;
		}

		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.sdfadein);
		fadeInAnimation.setAnimationListener(new ShowViewsAnimListener(this));
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.sdfadeout);
		fadeOutAnimation.setAnimationListener(new HideViewsAnimListener(this));
		scaleOutAnimation = AnimationUtils.loadAnimation(this, R.anim.sdscale_out);
		scaleOutAnimation.setAnimationListener(new HideIconsAnimListener(this));
		scaleInAnimation = AnimationUtils.loadAnimation(this, R.anim.sdscale_in);
		scaleInAnimation.setAnimationListener(new ShowIconsAnimListener(this));
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
		slideOutAnimation.setAnimationListener(new SoundDetectionAnimationListener(this));

		// isRecording is static, so a recreated activity does not start a second recording.
		if (!isRecording) {
			startRecording();
			isRecording = true;
			if (isFirstRun) {
				isFirstRun = false;
				startTime = System.currentTimeMillis();
			}
		}
		// Opens straight on the grid, clearing and rescanning cachedFiles, then resets the flag so
		// that the next onCreate shows the meter.
		if (isReturningToMe) {
			surfaceView.setVisibility(View.GONE);
			cn.velberia.mobilekit.utils.StoragePaths.cachedFiles.clear();
			new ScanImagesTask(this).execute();
			setViewMode("me");
			buttonsLayout.setVisibility(View.GONE);
			panelLayout.setVisibility(View.GONE);
			soundView.setVisibility(View.GONE);
			meLayout.setVisibility(View.VISIBLE);
			photoAdapter = new MeterImageGridAdapter(this, this, cn.velberia.mobilekit.utils.StoragePaths.cachedFiles, photoGrid);
			photoGrid.setAdapter(photoAdapter);
			photoGrid.setOnItemClickListener(new SoundListFullClickListener(this));
			isReturningToMe = false;
		}
		timer = new Timer();
		// java.util.Timer runs RefreshTimerTask on its own background thread, first after 1 ms and
		// then every 500 ms, until onDestroy cancels it.
		timer.scheduleAtFixedRate(new RefreshTimerTask(this), 1, 500); // 每500毫秒刷新
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and releases the recorder, deletes an unsaved photo, stops the timer and releases
		// the camera. Each step checks for null, so it tolerates a partly set up screen.
		stopRecording();
		if (!isSaved) {
			File file = new File(currentPhotoPath);
			if (file.exists()) {
				file.delete();
			}
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
			isCameraReady = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a share is running, every key is consumed and does nothing.
		if (isSharing) {
			return true;
		}
		switch (keyCode) {
		default:
			break;
		// Back closes the top-most layer first: share panel, then share layer, then photo detail.
		// After that it leaves the me view or opens the main screen. In share view it either
		// restores the hidden buttons or discards the photo.
		case KeyEvent.KEYCODE_BACK:
			if (isSharePanelShown) {
				isSharePanelShown = false;
				shareLayout.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.VISIBLE);
				sharePhotoButton.setVisibility(View.VISIBLE);
				sharePhotoButton.startAnimation(scaleInAnimation);
				backButton.setVisibility(View.VISIBLE);
				sharePhotoButton.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				shotImageView.setVisibility(View.GONE);
			} else if (isShareLayerShown) {
				isShareLayerShown = false;
				shareLayout.setVisibility(View.GONE);
			} else if (!isShareView || isDetailShown) {
				if (isDetailShown) {
					isDetailShown = false;
					photoGrid.setVisibility(View.VISIBLE);
					detailLayout.setVisibility(View.GONE);
					return true;
				}
				// If not in the me view, or while its animation is still running, back goes to the
				// main screen through Navigator.
				if (!isMeView || isMeShowing) {
					Navigator.openMain(this);
					return true;
				}

				returnToMainView();

			} else {
				// The share and back buttons are hidden while the screenshot panel is up, so the
				// first back press only brings them back.
				if (sharePhotoButton.getVisibility() == View.GONE) {
					sharePhotoButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
				} else if (!isLowEnd) {
					isShareView = false;
					takenPhotoView.setVisibility(View.GONE);
					surfaceView.setVisibility(View.VISIBLE);
					meViewButton.setVisibility(View.VISIBLE);
					albumButton.setVisibility(View.VISIBLE);
					buttonsLayout.setVisibility(View.VISIBLE);
					if (!isLowEnd) {
						backButton.startAnimation(fadeOutAnimation);
						sharePhotoButton.startAnimation(fadeOutAnimation);
						takePhotoButton.startAnimation(scaleInAnimation);
					} else {
						if (isShareView) {
							meViewButton.setVisibility(View.GONE);
							albumButton.setVisibility(View.GONE);
							takePhotoButton.setVisibility(View.GONE);
							sharePhotoButton.setVisibility(View.GONE);
						} else {
							backButton.setVisibility(View.GONE);
							sharePhotoButton.setVisibility(View.GONE);
						}
					}
					// Discards the photo file unless a share kept it, and frees the displayed
					// bitmap.
					if (!isSaved) {
						File file = new File(currentPhotoPath);
						if (file.exists()) {
							file.delete();
						}
					}
					if (currentBitmap != null) {
						currentBitmap.recycle();
					}
				} else {
					isShareView = false;
					takenPhotoView.setVisibility(View.GONE);
					surfaceView.setVisibility(View.VISIBLE);
					meViewButton.setVisibility(View.VISIBLE);
					albumButton.setVisibility(View.VISIBLE);
					buttonsLayout.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.GONE);
					sharePhotoButton.setVisibility(View.GONE);
					takePhotoButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.GONE);
					if (!isSaved) {
						File file = new File(currentPhotoPath);
						if (file.exists()) {
							file.delete();
						}
					}
					if (currentBitmap != null) {
						currentBitmap.recycle();
					}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the microphone and hides the preview, remembering its previous visibility.
		stopRecording();
		previewVisibility = surfaceView.getVisibility();
		surfaceView.setVisibility(View.INVISIBLE);
		// Pauses the meter only if the user had not, and records that with pausedByLeaving so that
		// onResume leaves a user pause in place.
		if (!isPaused) {
			isPaused = true;
			pausedByLeaving = true;
			pauseStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		FileOutputStream os = null;
		try {
			// Sleeps 500 ms on the callback thread before writing. The path uses the same 14-digit
			// timestamp name as showPhoto, so two shots within one second share a file.
			Thread.sleep(500);
			Date now = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			photoFileName = formatter.format(now) + ".jpg";

			File file = new File(photoDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String value = photoDir + "/" + photoFileName;
			currentPhotoPath = value;
			try {
				os = new FileOutputStream(value);
				os.write(data);
				os.close();
			} catch (Exception e) {
				if (os != null) {
					os.close();
				}
				throw e;
			}
			PrefsUtil.putString(this, "picpath", currentPhotoPath);
			// isSaved is still false at this point, having been cleared by the take-photo click.
			PrefsUtil.putBoolean(this, "issave", isSaved);
			surfaceView.setVisibility(View.GONE);
			currentBitmap = BitmapLoader.loadBitmapFromPath(value);
			// 这些机型的照片需要旋转90度
			if (lowerModel.equalsIgnoreCase("m355") || lowerModel.contains("mi-one")) {
				Matrix matrix = new Matrix();
				matrix.setRotate(90);
				currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
						currentBitmap.getHeight(), matrix, true);
			}
			if (!isLowEnd) {
				takenPhotoView.setScaleType(scaleType);
				takenPhotoView.setImageBitmap(currentBitmap);
				takenPhotoView.setVisibility(View.VISIBLE);
				meViewButton.setVisibility(View.GONE);
				albumButton.setVisibility(View.GONE);
				takePhotoButton.setVisibility(View.GONE);
				sharePhotoButton.setVisibility(View.VISIBLE);
				sharePhotoButton.startAnimation(scaleInAnimation);
				backButton.setVisibility(View.VISIBLE);
				backButton.startAnimation(fadeInAnimation);
				panelLayout.setVisibility(View.VISIBLE);
			} else {
				takenPhotoView.setScaleType(scaleType);
				takenPhotoView.setImageBitmap(currentBitmap);
				takenPhotoView.setVisibility(View.VISIBLE);
				meViewButton.setVisibility(View.GONE);
				albumButton.setVisibility(View.GONE);
				takePhotoButton.setVisibility(View.GONE);
				sharePhotoButton.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				panelLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception localException) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// What onPause stopped starts again: the preview as it was, the recorder, and the meter
		// unless the user had paused it.
		if (previewVisibility >= 0) {
			surfaceView.setVisibility(previewVisibility);
		}
		// isRecording was cleared by stopRecording in onPause, so this always restarts after a
		// pause.
		if (!isRecording) {
			startRecording();
			isRecording = true;
		}
		// A matched pause from onPause: togglePause adds the time away to totalPauseTime. For
		// example, paused at 10000 ms and resumed at 16000 ms adds 6000.
		if (pausedByLeaving) {
			pausedByLeaving = false;
			togglePause();
		}
	}
}
