package cn.velberia.mobilekit.model;

/**
 * A file found on the storage: its name and absolute path.
 */
public class FileEntry {
	/**
	 * Both fields stay null until set; nothing here checks that the path exists.
	 */
	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
