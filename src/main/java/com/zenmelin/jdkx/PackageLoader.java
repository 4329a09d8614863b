/*
 * Finds classes under a package by listing entries either inside the enclosing .war archive or in
 * the unpacked classes folder, chosen by where this class's own resource URL points. ClassLoader
 * and ClassLoaderClass walk those names recursively: ".svn" names are skipped, names without
 * ".class" are treated as subpackages, nested classes containing '$' are skipped, and the rest
 * that are non-interface subtypes of the given type are collected. ClassLoader collects new
 * instances and ClassLoaderClass collects Class objects. getSqlPackName lists names under a
 * "SQLScript" folder in the same two ways.
 */
package com.zenmelin.jdkx;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class PackageLoader {

	private static final Logger logger = Logger.getLogger(PackageLoader.class);

	/**
	 * 用于查找某一包下某一个类的子类 并将它们初始化
	 */
	public static Object[] ClassLoader(String packagepath, Class clazz) {
		// Results from subpackages are appended at the point where the subfolder name appears in
		// the listing.
		ArrayList objects = new ArrayList();
		try {
			// Example: "com.a.b" becomes "com/a/b", the form getPackEntry matches against archive
			// entries and appends to the classes path.
			String packagename = packagepath.replace('.', '/');
			Object[] filenames = getPackEntry(packagename);
			for (int i = 0; i < filenames.length; i++) {
				String filename = (String) filenames[i];
				/**
				 * 过滤掉这种文件夹
				 */
				if (filename.endsWith(".svn")) {
					continue;
				}
				/**
				 * 如果是文件夹
				 */
				if (!filename.endsWith(".class")) {
					Object[] objs = ClassLoader(packagepath + "."
							+ filename, clazz);
					for (int j = 0; j < objs.length; j++) {
						objects.add(objs[j]);
					}
					continue;
				}
				// 跳过内部类
				if (filename.indexOf('$') >= 0) {
					continue;
				}

				// Dropping the last 6 characters removes ".class", so "Foo.class" under "com.a"
				// gives "com.a.Foo".
				String classname = packagepath
						+ "."
						+ filename.substring(0, filename.length() - 6);
				try {
					Class cls = Class.forName(classname);
					// isAssignableFrom is also true for clazz itself, so the base type is picked
					// up too if it is a concrete class in the scanned package.
					if ((cls.isInterface())
							|| (!clazz.isAssignableFrom(cls))) {
						continue;
					}
					logger.info(new StringBuilder("find ").append(
							cls.getName()).toString());
					// newInstance needs an accessible no-argument constructor; abstract classes or
					// classes without one throw, and the catch below only logs them.
					objects.add(cls.newInstance());
				} catch (Exception ex) {
					logger.error(new StringBuilder(" Load Class ")
							.append(classname).append(" Error!").toString());
					logger.error(new StringBuilder(" ex   ").append(ex)
							.toString());
				}
			}
		} catch (Exception ex) {
			// A failure outside the per-class try ends the scan and returns whatever was collected
			// so far.
			ex.printStackTrace();
		}
		return objects.toArray();
	}

	/**
	 * Same walk as ClassLoader but returns the matching Class objects without instantiating them,
	 * so classes lacking a no-arg constructor are still included.
	 */
	public static Object[] ClassLoaderClass(String packagepath, Class clazz) {
		ArrayList objects = new ArrayList();
		try {
			String packagename = packagepath.replace('.', '/');
			Object[] filenames = getPackEntry(packagename);
			for (int i = 0; i < filenames.length; i++) {
				String filename = (String) filenames[i];
				/**
				 * 过滤掉这种文件夹
				 */
				if (filename.endsWith(".svn")) {
					continue;
				}
				/**
				 * 如果是文件夹
				 */
				if (!filename.endsWith(".class")) {
					Object[] objs = ClassLoaderClass(packagepath + "."
							+ filename, clazz);
					for (int j = 0; j < objs.length; j++) {
						objects.add(objs[j]);
					}
					continue;
				}
				// 跳过内部类
				if (filename.indexOf('$') >= 0) {
					continue;
				}

				String classname = packagepath
						+ "."
						+ filename.substring(0, filename.length() - 6);
				try {
					Class cls = Class.forName(classname);
					if ((cls.isInterface())
							|| (!clazz.isAssignableFrom(cls))) {
						continue;
					}
					logger.info(new StringBuilder("find ").append(
							cls.getName()).toString());
					objects.add(cls);
				} catch (Exception ex) {
					logger.error(new StringBuilder(" Load Class ")
							.append(classname).append(" Error!").toString());
					logger.error(new StringBuilder(" ex   ").append(ex)
							.toString());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return objects.toArray();
	}

	/**
	 * 读取war包或classes目录，并读取其下的同一个包名文件夹下所有的文件
	 */
	public static Object[] getPackEntry(String packname) {

		List list = new ArrayList();

		// An empty name resolves to the folder of this class's own package, whose path shows
		// whether the code runs from a .war or from a classes directory.
		URL url = PackageLoader.class.getResource("");
		if (null == url)
			return list.toArray();
		String servicePath = url.getPath();
		try {
			if (servicePath.indexOf(".war") != -1) {// 如果是war的部署模式进行处理
				// Adding 4, the length of ".war", keeps the path up to the archive itself so
				// ZipFile can open it.
				String path = servicePath.substring(0, servicePath
						.indexOf(".war") + 4);

				java.util.zip.ZipFile file = new java.util.zip.ZipFile(path);
				try {
				Enumeration e = file.entries();
				while (e.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					String name = entry.getName();
					if (name.indexOf(packname) == -1)
						continue;
					// Keeps only what follows packname and its slash, up to the next slash:
					// "WEB-INF/classes/com/a/b/Foo.class" with packname "com/a" yields "b", and
					// the entry for the package folder itself leaves an empty name.
					name = name.substring(name.indexOf(packname)
							+ packname.length() + 1);
					if (name.length() == 0)
						continue;
					if (name.indexOf("/") != -1)
						name = name.substring(0, name.indexOf('/'));
					// Many entries share one child folder, so repeats are dropped.
					if (list.contains(name))
						continue;
					list.add(name);
				}
				} finally {
					file.close();
				}
			} else {// 如果是目录方式的部署
				// 8 is the length of "classes/", keeping the path up to and including that folder.
				String path = servicePath.substring(0, servicePath
						.indexOf("classes/")
						+ 8);// ./WEB-INF/classes/
				String packpath = new StringBuilder(path).append(packname)
						.toString();
				String strUrl = "";
				// A path not starting with '/' gets ":/" so the string still forms an absolute URI
				// that File(URI) accepts.
				if (packpath.indexOf('/') != 0) {
					strUrl = new StringBuilder(url.getProtocol()).append(":/")
							.append(packpath).toString();
				} else
					strUrl = new StringBuilder(url.getProtocol()).append(":")
							.append(packpath).toString();
				try {
					File file = new File(new URI(strUrl));
					// Here the raw directory listing is returned directly; it is null if the
					// folder does not exist.
					return file.list();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list.toArray();
	}
	
	public static void main(String []arg) throws URISyntaxException
	{
		System.out.println(getSqlPackName());
	}
	
	/**
	 * Lists distinct first-level folder names under SQLScript inside a war, or every name directly
	 * in the SQLScript folder under classes.
	 */
	public static List getSqlPackName() {

		List list = new ArrayList();

		URL url = PackageLoader.class.getResource("");
		String servicePath = url.getPath();
		try {
			if (servicePath.indexOf(".war") != -1) {// 如果是war的部署模式进行处理
				String path = servicePath.substring(0, servicePath
						.indexOf(".war") + 4);

				java.util.zip.ZipFile file = new java.util.zip.ZipFile(path);
				try {
				Enumeration e = file.entries();
				while (e.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					String name = entry.getName();
					if (name.indexOf("SQLScript") == -1)
						continue;
					// Example: "WEB-INF/classes/SQLScript/mysql/init.sql" becomes "mysql/init.sql"
					// and then "mysql"; a file lying directly in SQLScript has no slash left and
					// is skipped.
					name = name.substring(name.indexOf("SQLScript/")
							+ "SQLScript/".length());
					if (name.indexOf("/") == -1)
						continue;
					name = name.substring(0, name.indexOf("/"));
					if (list.contains(name))
						continue;
					list.add(name);
				}
				} finally {
					file.close();
				}
			} else {// 如果是目录方式的部署
				String path = servicePath.substring(0, servicePath
						.indexOf("classes/")
						+ "classes/".length());
				String packpath = new StringBuilder(path).append("SQLScript")
						.toString();
				String strUrl = "";
				if (packpath.indexOf('/') != 0) {
					strUrl = new StringBuilder(url.getProtocol()).append(":/")
							.append(packpath).toString();
				} else
					strUrl = new StringBuilder(url.getProtocol()).append(":")
							.append(packpath).toString();
				try {
					File file = new File(new URI(strUrl));
					String[] files = file.list();
					// A null listing falls through to return the empty list.
					if (files != null) {
						for (int i = 0; i < files.length; i++)
							list.add(files[i]);
						return list;
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
