/*
 * Extracts every entry of a zip archive under a target directory, creating folders as needed and
 * copying each file through one shared 8 KB buffer. unzipToDir is a path-based front for
 * upZipFileToDir.
 */
package com.lanveria.entity.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压 zip 到目录
 */
public class GZUtil {

	public static void unzipToDir(String zipPath, String dir) throws IOException {
		upZipFileToDir(new File(zipPath), dir);
	}

	public static void upZipFileToDir(File zip, String dir) throws IOException {
		File target = new File(dir);
		// ZipFile reads the central directory, so a file that is no zip fails here
		ZipFile zf = new ZipFile(zip);
		try {
			byte[] buffer = new byte[8192];
			for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements();) {
				ZipEntry entry = en.nextElement();
				// Entry names resolve relative to the target, so an entry "a/b.txt" lands at
				// dir/a/b.txt.
				File out = new File(target, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made here because a file entry can come without a directory
				// entry before it.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int len;
					while ((len = in.read(buffer)) != -1)
						fos.write(buffer, 0, len);
				} finally {
					fos.close();
					in.close();
				}
			}
		} finally {
			// Closing in finally releases the archive even when an entry fails partway; files
			// extracted before the failure stay on disk.
			zf.close();
		}
	}
}
