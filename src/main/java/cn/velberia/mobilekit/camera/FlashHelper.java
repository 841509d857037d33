package cn.velberia.mobilekit.camera;

import android.os.IBinder;

/**
 * Torch switch for devices whose flash answers only to the hardware service, not to the camera
 * parameters. Where that service is missing, FlashLightView's camera parameters alone drive the
 * torch.
 */
public final class FlashHelper {

	public static void turnOn() {
		setFlashlight(true);
	}

	public static void turnOff() {
		setFlashlight(false);
	}

	/**
	 * Every exception is swallowed, so callers get no sign of whether the torch changed.
	 */
	private static void setFlashlight(boolean on) {
		try {
			// ServiceManager is not part of the public SDK, hence the reflection.
			Object binder = Class.forName("android.os.ServiceManager").getMethod("getService", String.class)
					.invoke(null, "hardware");
			Object service = Class.forName("android.os.IHardwareService$Stub").getMethod("asInterface", IBinder.class)
					.invoke(null, binder);
			service.getClass().getMethod("setFlashlightEnabled", boolean.class).invoke(service, on);
		} catch (Exception e) {
		}
	}
}
