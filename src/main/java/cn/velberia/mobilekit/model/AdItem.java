package cn.velberia.mobilekit.model;

/**
 * One entry of the ad list: the page it opens, its image, message, area and the fix number that
 * tells whether the cached image is still current.
 */
public class AdItem {
	private String adUrl;
	private String adImage;
	private String adMessage;
	private int adArea;
	private int fix;

	/**
	 * Named getUrl, though the field and its setter use adUrl.
	 */
	public String getUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public void setAdMessage(String adMessage) {
		this.adMessage = adMessage;
	}

	public void setAdArea(int adArea) {
		this.adArea = adArea;
	}

	public int getFix() {
		return fix;
	}

	public void setFix(int fix) {
		this.fix = fix;
	}
}
