package cn.velberia.mobilekit.utils;

/**
 * Checked exception that ResponseParser.parse throws, optionally wrapping a cause.
 */
final class AppException extends Exception {
	public AppException() {
	}

	public AppException(Throwable throwable) {
		super(throwable);
	}
}
