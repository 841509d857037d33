/*
 * Collects music files from a directory tree into a shared list while acting as a FileFilter.
 * accept lowercases the name and walks into each directory by listing it with a fresh filter over
 * the same list. For each file with a known audio extension it adds a FileEntry holding the name
 * and absolute path.
 */
package cn.velberia.mobilekit.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import cn.velberia.mobilekit.model.FileEntry;

final class MusicFileFilter implements FileFilter {

	final MusicGetService service;
	private final List  results;
	
	MusicFileFilter(MusicGetService service , List results) {
		this.service = service;
		this.results  = results;
	}
	
	public final boolean accept(File file) {
		// Lowercasing makes the match case-insensitive, so "Song.MP3" is accepted, while the
		// stored name keeps its original case.
		String fileName = file.getName().toLowerCase();
		// Names without a dot are never matched as music, and directories are walked into.
		if ((fileName.indexOf('.') == -1) || (file.isDirectory())) {
			if (file.isDirectory())
				file.listFiles(new MusicFileFilter(this.service ,this.results));
		} else if ((fileName.endsWith(".mp3")) || (fileName.endsWith(".aac"))
				|| (fileName.endsWith(".wav"))
				|| (fileName.endsWith(".mid"))
				|| (fileName.endsWith(".midi"))
				|| (fileName.endsWith(".ape"))
				|| (fileName.endsWith(".ra"))
				|| (fileName.endsWith(".flac"))
				|| (fileName.endsWith(".ogg"))) {
			FileEntry entry = new FileEntry();
			entry.setName(file.getName());
			entry.setPath(file.getAbsolutePath());
			results.add(entry);
			return true;
		}
		return false;
	}
}
