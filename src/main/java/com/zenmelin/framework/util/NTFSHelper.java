/*
 * Local file-system helpers: Windows xcopy and del commands run through SystemHelper, GBK text and
 * raw byte reads, overwriting writes, and deletion of single files or of one directory's files.
 * Reads and writes report failure by returning null instead of throwing. Paths are made absolute
 * so that exclusion lists compare equal to paths from a directory listing.
 */
package com.zenmelin.framework.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.security.AccessController;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import sun.security.action.GetPropertyAction;

/**
 * 本地文件系统助手
 * 
 */
public class NTFSHelper {
	/**
	 * 日志记录
	 */
	private final static Logger logger = Logger.getLogger(NTFSHelper.class);

	/**
	 * Line separator read once from the line.separator system property; readFromFile appends it
	 * after each line, so output uses the platform's line endings whatever the file contained.
	 */
	private static final String lineSeparator = (String) AccessController
			.doPrivileged(new GetPropertyAction("line.separator"));

	/**
	 * 复制目录。
	 * 用xcopy将source目录下的所有文件和子目录复制到destination目录（不包括source本身），
	 * 然后在destination中删除excludes指定的文件
	 * 
	 * @param source
	 *            源路径
	 * @param destination
	 *            目标路径
	 * @param excludes
	 *            复制后要删除的文件
	 * @param out
	 *            命令输出
	 */
	public static void xcopy(String source, String destination,
			String[] excludes, PrintStream out) throws Exception {
		// Builds e.g. cmd /c xcopy /S "C:\src\*.*" "C:\dst\", so the contents of source, not the
		// folder itself, land in destination; /S also copies non-empty subdirectories.
		StringBuffer sb = new StringBuffer("cmd /c xcopy /S \"").append(
				getLocalPath(source)).append("\\*.*\" \"").append(
				getLocalPath(destination)).append("\\\"");
		SystemHelper.exec(sb.toString(), out);
		sb.setLength(0);
		// Each exclude is deleted recursively under destination after the copy, e.g. "*.bak" gives
		// cmd /c del /S "C:\dst\*.bak"; the buffer is cleared before each command is built.
		for (int i = 0; i < excludes.length; i++) {
			sb.append("cmd /c del /S \"").append(getLocalPath(destination))
					.append('\\').append(excludes[i]).append('"');
			SystemHelper.exec(sb.toString(), out);
			sb.setLength(0);
		}
	}

	/**
	 * 检查文件名称
	 * 
	 * @param filename
	 * @return
	 */
	private static boolean checkFileName(String filename, String[] express,
			boolean fix) {
		// With fix true, the method returns true on the first matching pattern and false if none
		// match; fix false inverts both results, and a null pattern list always passes. matches()
		// needs the whole name to match, so "a.txt" fails ".txt" but passes ".*\.txt".
		if (express == null)
			return true;
		for (int i = 0; i < express.length; i++) {
			Pattern pattern = Pattern.compile(express[i]);
			Matcher matcher = pattern.matcher(filename);
			if (matcher.matches()) {
				return fix;
			}
		}
		return !fix;
	}

	/**
	 * 返回path指定的本地路径的绝对路径
	 * 
	 * @param path
	 * @return
	 */
	public static String getLocalPath(String path) {
		return new File(path).getAbsolutePath();

	}

	/**
	 * 从指定本地文件读取数据
	 * 
	 * @param filename
	 * @return
	 */
	public static String readFromFile(String filename) {
		File f = new File(filename);
		if (!f.isFile()) {
			logger.error(new StringBuilder(String.valueOf(filename)).append("文件不存在")
					.toString());
			return null;
		}
		StringBuffer sb = new StringBuffer();
		try {
			// Bytes are decoded as GBK whatever the platform charset; readLine drops the file's
			// own line terminators.
			InputStreamReader isr = new InputStreamReader(new FileInputStream(
					f), "GBK");
			BufferedReader reader = new BufferedReader(isr);
			String s = null;
			while ((s = reader.readLine()) != null) {
				sb.append(s).append(lineSeparator);
			}
			reader.close();
		} catch (Exception e) {
			logger.error(new StringBuilder("读取文件").append(filename)
					.append("时出错").toString(), e);
			return null;
		}
		return sb.toString();
	}

	/**
	 * 从指定本地文件读取数据
	 * 
	 * @param filename
	 * @return
	 */
	public static byte[] readBytesFromFile(String filename) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		File f = new File(filename);
		// A missing path or a directory returns null without logging, unlike readFromFile.
		if (!f.isFile()) {
			return null;
		}
		try {

			BufferedInputStream reader = new BufferedInputStream(new FileInputStream(f));
			int s = 0;
			// Reads one byte per call; the BufferedInputStream keeps this from costing one system
			// read per byte.
			while ((s = reader.read()) != -1) {
				bao.write(s);
			}
			reader.close();
		} catch (Exception e) {
			logger.error(new StringBuilder("读取文件").append(filename)
					.append("时出错").toString(), e);
			return null;

		}
		return bao.toByteArray();
	}

	/**
	 * 将内容写入指定本地文件，返回文件的绝对路径
	 * 
	 * @param filename
	 * @param content
	 * @return
	 */
	public static String writeToFile(String filename, String content) {
		File f = new File(filename);
		// An existing file is deleted and recreated, so content replaces it rather than appending;
		// the content is encoded with the platform default charset.
		if (f.isFile()) {
			f.delete();
		}
		try {
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			out.write(content.getBytes());
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are printed rather than logged, and the caller gets null instead of the path.
			return null;
		}
		return f.getAbsolutePath();
	}

	/**
	 * 删除本地文件
	 * 
	 * @param filename
	 */
	public static void del(String filename) {
		// Only regular files are removed; a directory or missing path is silently left alone.
		File f = new File(filename);
		if (f.isFile()) {
			f.delete();
		}
	}

	/**
	 * 删除指定本地目录中的文件，express中列出的文件除外
	 * 
	 * @param path
	 * @param express
	 */
	public static void delDirFile(String path, String[] express) {
		File dir = new File(path);
		// A path that is not a directory goes to del, so a single file path is deleted.
		if (!dir.isDirectory()) {
			del(path);
			return;
		}
		if (express != null) {
			for (int j = 0; j < express.length; j++) {
				// The caller's express array is overwritten in place with absolute paths, resolved
				// against the working directory, so they can equal the paths of listed files.
				express[j] = new File(express[j]).getAbsolutePath();
			}
		} else {
			express = new String[0];
		}
		File[] subfile = dir.listFiles();
		File f = null;
		String fp = null;
		boolean del_flag = false;
		// Only direct files are checked; subdirectories and their contents stay. A file survives
		// only if its absolute path equals an express entry, e.g. path "/data" with express
		// {"/data/keep.txt"} deletes every file in /data except keep.txt.
		for (int i = 0; i < subfile.length; i++) {
			f = subfile[i];
			if (f.isFile()) {
				if (express != null) {
					fp = f.getAbsolutePath();
					del_flag = true;
					for (int j = 0; j < express.length; j++) {
						if (fp.equals(express[j])) {
							del_flag = false;
							break;
						}
					}
					if (del_flag) {
						f.delete();
					}
				} else {
					f.delete();
				}
			}
		}
	}
}
