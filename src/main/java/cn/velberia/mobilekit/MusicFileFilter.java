/*
 * Walks a folder tree to gather music files. Each accepted file is also appended to the shared
 * files list as a FileEntry, and subfolders are handed to collectFiles so the walk goes deeper.
 */
package cn.velberia.mobilekit;

import cn.velberia.mobilekit.model.FileEntry;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

final class MusicFileFilter implements FileFilter {
    final FastShareActivity activity;
    private final List files;

    MusicFileFilter(FastShareActivity activity, List files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public final boolean accept(File file) {
        // Matching uses the lowercased name, so "Song.MP3" matches ".mp3", while the entry keeps
        // the original name "Song.MP3".
        String fileName = file.getName().toLowerCase();
        // A name without a dot never matches. A folder with a dotted name such as "x.mp3" falls
        // through to the folder branch and is scanned.
        if (fileName.indexOf('.') != -1 && !file.isDirectory()) {
            if (fileName.endsWith(".mp3") || fileName.endsWith(".aac") || fileName.endsWith(".wav") ||
                    fileName.endsWith(".mid") || fileName.endsWith(".midi") || fileName.endsWith(".ape") ||
                    fileName.endsWith(".ra") || fileName.endsWith(".flac") ||
                    fileName.endsWith(".ogg")) {
                FileEntry fileEntry = new FileEntry();
                fileEntry.setName(file.getName());
                fileEntry.setPath(file.getAbsolutePath());
                files.add(fileEntry);
                return true;
            }
        } else if (file.isDirectory()) {
            // Folders are scanned through collectFiles and rejected, so only files are accepted.
            FastShareActivity.collectFiles(activity, files, file);
        }
        return false;
    }
}
