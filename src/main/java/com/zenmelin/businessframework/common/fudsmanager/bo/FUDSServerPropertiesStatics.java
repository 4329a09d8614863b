/*
 * Holds the shared names and values for the FUDS server settings: the three integer codes for how
 * files are stored, the column and cache key names under which each setting is read and cached,
 * and the fallback values for blank settings. PropertiesCacheInit reads the table columns by these
 * names and puts them into the cache under the same names. The component services then read them
 * back with the same keys.
 */
package com.zenmelin.businessframework.common.fudsmanager.bo;

/**
 * Defaults exist only for the numeric settings; FILESERVER, USERNAME and PASSWORD have none.
 * DEFAULT_FILEMAXSIZE works out to 100 * 1000 = 100000 and DEFAULT_MAXTRANSTIME to 10 * 60 = 600.
 */
public class FUDSServerPropertiesStatics {
	// 存储方式:1是db,2是file,3是hdfs
	// TRANSFORMING表示是否正在进行存储方式的转换，
	public static final int FUDS_PRO_SAVETYPE_DB = 1;
	public static final int FUDS_PRO_SAVETYPE_FILE = 2;
	public static final int FUDS_PRO_SAVETYPE_HDFS = 3;
	/**
	 * PropertiesCacheInit does not load this key or any of the _TEMP keys.
	 */
	public static final String PRO_NAME_TRANSFORMING = "TRANSFORMING";
	/**
	 * Cached as an int code (FUDS_PRO_SAVETYPE_DB, _FILE or _HDFS); a blank column falls back to
	 * FUDS_PRO_SAVETYPE_DB.
	 */
	public static final String PRO_NAME_SAVETYPE = "SAVETYPE";
	// SAVETYPE_TEMP值是如果在在进行存储方式转换时，记录转换之后的存储方式
	public static final String PRO_NAME_SAVETYPE_TEMP = "SAVETYPE_TEMP";
	// FILESERVER表示fuds服务器存储路径
	public static final String PRO_NAME_FILESERVER = "FILESERVER";
	// FILESERVER_TEMP值是如果在在进行存储方式转换时，记录转换之后的fuds服务器存储路径
	public static final String PRO_NAME_FILESERVER_TEMP = "FILESERVER_TEMP";
	// USERNAME表示fuds服务器存储地址的访问用户名
	public static final String PRO_NAME_USERNAME = "USERNAME";
	// USERNAME_TEMP值是如果在在进行存储方式转换时，记录转换之后的fuds服务器存储地址的访问用户名
	public static final String PRO_NAME_USERNAME_TEMP = "USERNAME_TEMP";
	// PASSWORD表示fuds服务器存储地址的访问密码
	public static final String PRO_NAME_PASSWORD = "PASSWORD";
	// PASSWORD_TEMP值是如果在在进行存储方式转换时，记录转换之后的fuds服务器存储路径的访问密码
	public static final String PRO_NAME_PASSWORD_TEMP = "PASSWORD_TEMP";
	// 允许一个用户同时最多上传文件个数，如果MAXUPLOAD结束时，超出将提示用户稍后上传，可通过kill某一正在上传的客户端来适量降低MAXUPLOAD
	public static final String PRO_NAME_MAXUPLOAD = "MAXUPLOAD";
	// 允许一个用户同时最多下载文件个数，如果MAXDOWNLOAD结束时，超出将提示用户稍后下载，可通过kill某一正在下载的客户端来适量降低MAXDOWNLOAD
	public static final String PRO_NAME_MAXDOWNLOAD = "MAXDOWNLOAD";
	// 允许上传文件最大值，单位M，超出此值不允许上传
	public static final String PRO_NAME_FILEMAXSIZE = "FILEMAXSIZE";
	// 允许最大传输时间，超出此值将强制中断上传
	public static final String PRO_NAME_MAXTRANSTIME = "MAXTRANSTIME";
	// 上传文件的时候允许一次性上次的最大buffer，值为倍数，1是1*1024，如果值为10的话，就可以允许一次性上传10*1024的文件内容
	public static final String PRO_NAME_BUFFERSIZE = "BUFFERSIZE";
	// 允许一个用户同时最多上传文件个数，如果MAXUPLOAD结束时，超出将提示用户稍后上传，可通过kill某一正在上传的客户端来适量降低MAXUPLOAD
	public static final int DEFAULT_MAXUPLOAD = 50;
	// 允许一个用户同时最多下载文件个数，如果MAXDOWNLOAD结束时，超出将提示用户稍后下载，可通过kill某一正在下载的客户端来适量降低MAXDOWNLOAD
	public static final int DEFAULT_MAXDOWNLOAD = 150;
	// 允许上传文件最大值，单位M，超出此值不允许上传
	public static final long DEFAULT_FILEMAXSIZE = 100 * 1000;
	// 允许最大传输时间，超出此值将强制中断上传
	public static final int DEFAULT_MAXTRANSTIME = 10 * 60;
	// 上传文件的时候允许一次性上次的最大buffer，值为倍数，1是1*1024，如果值为10的话，就可以允许一次性上传10*1024的文件内容
	public static final int DEFAULT_BUFFERSIZE = 10;
}
