package com.lanveria.entity.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 到目录
 */
public class GZUtil {

	public static void unzipToDir(String zipPath, String dir) throws IOException {
		upZipFileToDir(new File(zipPath), dir);
	}

	public static void upZipFileToDir(File zip, String dir) throws IOException {
		File target = new File(dir);
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(target, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int len;
					while ((len = zis.read(buffer)) != -1)
						fos.write(buffer, 0, len);
				} finally {
					fos.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
