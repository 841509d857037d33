package cn.velberia.mobilekit.utils;

interface ResourceLoader {

	/**
	 * The shared default loader, created when the interface is first used.
	 */
	public final static ResourceLoader DEFAULT_LOADER = new EntityJsonParser();

	public abstract Object load(String uriString) throws AppException;
}
