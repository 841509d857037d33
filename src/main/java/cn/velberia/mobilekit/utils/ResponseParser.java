package cn.velberia.mobilekit.utils;

interface ResponseParser {

	/**
	 * The shared default parser, created when the interface is first used.
	 */
	public final static ResponseParser DEFAULT_PARSER = new EntityJsonParser();

	/**
	 * Turns a response text into an entity; failures come as AppException.
	 */
	public abstract Object parse(String response) throws AppException;
}
