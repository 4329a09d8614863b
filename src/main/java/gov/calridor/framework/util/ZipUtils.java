/*
 * doZip walks srcDir recursively through zip and writes each file as an entry named by its path
 * relative to srcDir, with "/" separators. doUnzip writes the entries back under destDir. Both
 * copy bytes through copy with an 8 KB buffer, and assignFile makes sure a target file and its
 * parent folders exist before a stream is opened on it.
 */
package gov.calridor.framework.util;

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
 * Zips a folder and unzips a file.
 */
public class ZipUtils {

	/**
	 * The file of that path, created (with its folders) when it does not exist.
	 */
	public static File assignFile(String path) throws IOException {
		File f = new File(path);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		// createNewFile returns false for an existing file and that result is ignored, so an
		// existing file is reused; the FileOutputStream opened on it then truncates it.
		f.createNewFile();
		return f;
	}

	/**
	 * Zips the files under srcDir into zipFile; with deleteSrc the zipped files are removed.
	 */
	public static void doZip(String srcDir, String zipFile, boolean deleteSrc) throws IOException {
		File src = new File(srcDir);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(assignFile(zipFile)));
		try {
			zip(out, src, "", deleteSrc);
		} finally {
			out.close();
		}
	}

	private static void zip(ZipOutputStream out, File dir, String prefix, boolean deleteSrc) throws IOException {
		// listFiles gives null when dir is not a readable folder, so a srcDir that is a plain file
		// yields an empty zip.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			String name = prefix + files[i].getName();
			if (files[i].isDirectory()) {
				// Folders get no entry of their own, so an empty folder does not appear in the
				// zip.
				zip(out, files[i], name + "/", deleteSrc);
			} else {
				out.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(files[i]);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
			// A folder is deleted only after its contents, so by then it is empty and can be
			// removed; srcDir itself is kept.
			if (deleteSrc)
				files[i].delete();
		}
	}

	/**
	 * Unzips zipFile into destDir.
	 */
	public static void doUnzip(String zipFile, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			File dest = new File(destDir);
			String destPath = dest.getCanonicalPath();
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				File f = new File(dest, entry.getName());
				String entryPath = f.getCanonicalPath();
				// Canonical paths resolve "..", so an entry such as "../x" lands outside dest and
				// raises IOException before it is written; entries written earlier stay. Appending
				// the separator stops "/data/out2" from passing as inside "/data/out".
				if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator))
					throw new IOException("Entry is outside the target dir: " + entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				OutputStream out = new FileOutputStream(assignFile(f.getPath()));
				InputStream in = zip.getInputStream(entry);
				try {
					copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}
}
