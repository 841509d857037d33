package cn.velberia.mobilekit.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.velberia.mobilekit.share.SharePageUtil;

/**
 *
 * 文件管理功能
 *
 */
public final class CacheFileManager {

    /**
     * 本地sd卡的路径
     */
    private String basePath;
    private String shareDir;

    private final String subDir = "/mkfile/mkadfile";

    private int bufferSize = 4096;

    /**
     * Writes the bitmap as PNG to basePath + whichDir + "/" + fileName. Only the file is created,
     * so the directory must already exist. If the file cannot be opened, or the bitmap is null,
     * nothing is written.
     */
    public final void saveBitmap(Bitmap bitmap, String whichDir, String fileName) {
        FileOutputStream fOut = null;

        File file = new File(basePath + whichDir + "/" + fileName);
        try {
            file.createNewFile();
            fOut = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null && fOut != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); // 把位图输出到指定的文件中
            try {
                fOut.flush();
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public final boolean exists(String fileName) {
        return new File(basePath + fileName).exists();
    }
    
    /**
     * Returns null when external storage is not mounted.
     */
    private static String getSdCardPath() {
        final String SDPATH;
        boolean sdCardExist =
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            // 获取根目录
            SDPATH = Environment.getExternalStorageDirectory().toString();
        } else {
            SDPATH = null;
        }
        
        return SDPATH;
    }
    
    public final void clearShareFiles() {
        // When storage is unmounted, this path starts with the text "null".
        String shareFilePath = getSdCardPath() + "/mkfile/mksharefile/";
        
        deleteRecursive(new File(shareFilePath));
    }
    
    public final void createDirectory(String name) {
        String sdPath = getSdCardPath();
        
        if (sdPath != null) {
            // The name is appended straight to the storage root, so it needs its own leading
            // slash. If storage is unmounted, shareDir keeps its previous value.
            shareDir = sdPath + name;
            
            SharePageUtil.ensureDirectory(shareDir);
        }
    }
    
    /**
     * Empties the given directory but keeps the directory itself. Any entry named "mkwebimages" is
     * kept at every depth. Its parent directories then fail to delete, because they are not empty.
     */
    private void deleteRecursive(File fileOrDirectory) {
        File[] fs = fileOrDirectory.listFiles();
        if (fs != null) {
            for (File child : fs) {
                if (child.isDirectory() && !child.getName().equals("mkwebimages")) {
                    deleteRecursive(child);
                    try {
                        child.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (!child.getName().equals("mkwebimages") && child.exists()) {
                        deleteRecursive(child);
                        try {
                            child.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * basePath is fixed here to the storage root with a trailing slash. saveBitmap and exists
     * resolve names against it.
     */
    public CacheFileManager() {
        basePath = Environment.getExternalStorageDirectory() + "/";// 获取root根路径
        System.out.println("SDPATH: " + basePath);
    }

}
