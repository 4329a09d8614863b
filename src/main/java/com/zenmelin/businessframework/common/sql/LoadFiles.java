/*
 * Looks for files whose names match a regular expression, directly inside the classpath root or
 * one of its subdirectories. getFile2 splits the argument into a directory and a pattern, resolves
 * the root URL into a File, and lets MyFileFilter collect the matches during listFiles. getFile
 * always returns null.
 */
package com.zenmelin.businessframework.common.sql;

import com.zenmelin.businessframework.common.sql.exception.ClassPathLoadException;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public class LoadFiles {

	/**
	 * 在类路径下按文件名（正则表达式）查找文件，文件名前可带子目录，如 sub/.*\.xml
	 */
	@Deprecated
	public List<File> getFile2(String filename){
		String subfile = null;
		// Only the last slash splits: "a/b/.*\.xml" gives subdirectory "a/b" and pattern
		// ".*\.xml".
		if (filename.indexOf("/") != -1) {
			subfile = filename.substring(0, filename.lastIndexOf("/"));
			filename = filename.substring(filename.lastIndexOf("/") + 1,filename.length());
		}

		URL classpath = this.getClass().getClassLoader().getResource("/");
		if (classpath == null)
			classpath = ClassLoader.getSystemResource("");

		File classFile = null;
		try {
			classFile = new File(classpath.toURI());
		} catch (URISyntaxException e) {
			new ClassPathLoadException(e);
		}

		if(subfile != null)
			classFile = new File(classFile,subfile);
		MyFileFilter fnfilter = new MyFileFilter(filename);
		// The result of listFiles is ignored because the filter rejects every file; the matches
		// come from the filter's own list, and only direct children are checked.
		classFile.listFiles(fnfilter);
		return fnfilter.getFile();
	}
	
	/**
	 * 未实现，始终返回null
	 * @param filename
	 * @return
	 */
	public List<File> getFile(String filename){
		return null;
	}
	
}
