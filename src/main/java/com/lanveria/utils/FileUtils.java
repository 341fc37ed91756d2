/*
 * Deletes a path and everything under it, children first.
 */
package com.lanveria.utils;

import java.io.File;

public class FileUtils {

	/** 递归删除，路径已不存在时返回true */
	public static boolean deleteFolder(String path) {
		delete(new File(path));
		// Failures of File.delete along the way are ignored; only this final check reports the
		// result.
		return !new File(path).exists();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}
}
