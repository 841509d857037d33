/*
 * Finds image files in five fixed folders under external storage and appends their paths to
 * AppConfig.photoPaths. doInBackground scans each root in turn. scanDirectory recurses into each
 * subfolder except .thumbnails and matches files by extension, ignoring case.
 */
package cn.velberia.mobilekit.utils;

import android.os.Environment;

import java.io.File;

final class PhotoScanTask extends BackgroundTask {

	final PhotoGetService service;
	
	PhotoScanTask(PhotoGetService service){
		super();
		this.service = service;
	}
	
	/**
	 * A path that does not exist, or one whose listing returns null, ends the call without adding
	 * anything, so a missing root such as /Camera is simply skipped.
	 */
	private void scanDirectory(String fileDir) {
		File file = new File(fileDir);	
		
		if(!file.exists()){
			
			return ;
			
		}

		File[] files = file.listFiles();

		// not a readable directory
		if (files == null) {
			return;
		}
		
		String[] filePath = new String[files.length];
		
		for (int i = 0; i < files.length; i++) {

			File file2 = files[i];
			filePath[i] = files[i].getPath();
			String filePaths = file2.getName();
			filePaths = filePaths.toLowerCase();

			if (file2.isDirectory() && !filePaths.equals(".thumbnails")) {

				scanDirectory(file2.getPath());

			} else {

				if (!filePaths.equals(".thumbnails")) {

					if (filePaths.endsWith(".jpeg") || filePaths.endsWith(".jpg")
							|| filePaths.endsWith(".png")
							|| filePaths.endsWith(".gif")
							|| filePaths.endsWith(".bmp")) {
						// AppConfig.photoPaths must be created beforehand. If it is null, each add
						// throws, the exception is printed, and the scan goes on with nothing
						// stored.
						try {
							
							AppConfig.photoPaths.add(filePath[i]); // image path
							
						} catch (Exception e) {
							
							e.printStackTrace();
						}
					}
				}

			}
		}

	}
	
	@Override
	protected final Object  doInBackground(Object... params) {
	    
		 String[] rootPaths = new String[] 
				 {  Environment.getExternalStorageDirectory().getPath() + "/DCIM",
				    Environment.getExternalStorageDirectory().getPath() + "/pictures",
				    Environment.getExternalStorageDirectory().getPath() + "/Camera",
				    Environment.getExternalStorageDirectory().getPath() + "/download",
				    Environment.getExternalStorageDirectory().getPath() + "/downloads",
				 };
		
		for(int i = 0; i<rootPaths.length; i++){
			
			scanDirectory(rootPaths[i]);
			
		}
		
		return null;
		
		
	}


}
