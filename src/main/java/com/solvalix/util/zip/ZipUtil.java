/*
 * Extracts a zip with java.util.zip, streaming each file entry through an 8 KB buffer and creating
 * folders as needed; the zip and each stream are closed even when copying fails.
 */
package com.solvalix.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

	// Unpacks every entry of the zip file into dir, keeping the entries' folders.
	public static void decompress(String zipPath, String dir) throws IOException {
		File root = new File(dir);
		// The trailing separator keeps a sibling folder from passing the prefix test: for dir
		// /a/res an entry ../res2/x resolves to /a/res2/x, which does not start with /a/res/, so
		// it is rejected.
		String rootPath = root.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(root, entry.getName());
				if (!target.getCanonicalPath().startsWith(rootPath)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
