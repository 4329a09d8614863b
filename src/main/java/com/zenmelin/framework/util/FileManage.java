package com.zenmelin.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: delete a folder tree, zip a folder and unzip into one, copy a stream.
 */
public class FileManage {

	/**
	 * Deletes the file, or the folder with all it holds; a missing path is no error.
	 */
	public static void deleteFile(File f) {
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				deleteFile(c);
		f.delete();
	}

	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	/**
	 * Zips the folder doc into zip; the entries keep doc's own name as their top folder.
	 */
	public static void doc2Zip(File doc, File zip) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		try {
			addEntry(zos, doc, doc.getName());
		} finally {
			zos.close();
		}
	}

	private static void addEntry(ZipOutputStream zos, File f, String name) throws IOException {
		if (f.isDirectory()) {
			zos.putNextEntry(new ZipEntry(name + "/"));
			zos.closeEntry();
			for (File c : f.listFiles())
				addEntry(zos, c, name + "/" + c.getName());
			return;
		}
		zos.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(f);
		try {
			copyStream(in, zos);
		} finally {
			in.close();
		}
		zos.closeEntry();
	}

	/**
	 * Unzips zip into the folder doc. An entry that would land outside doc is refused.
	 */
	public static void zip2Doc(File zip, File doc) throws IOException {
		ZipFile zf = new ZipFile(zip);
		try {
			String root = doc.getCanonicalPath() + File.separator;
			for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements();) {
				ZipEntry ze = en.nextElement();
				File f = new File(doc, ze.getName());
				if (!f.getCanonicalPath().startsWith(root))
					throw new IOException("zip entry outside the target folder: " + ze.getName());
				if (ze.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(ze);
				OutputStream out = new FileOutputStream(f);
				try {
					copyStream(in, out);
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * Copies all of in to out; neither is closed.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
	}
}
