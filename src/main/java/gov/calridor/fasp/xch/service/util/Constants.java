/*
 * Gathers int and String codes used across the exchange service: department types, file types and
 * extensions, algorithm names, field types, and state codes for downloads, uploads and upload
 * threads. The class has only static final fields and no methods.
 */
package gov.calridor.fasp.xch.service.util;

public class Constants {
	public static final int DEPTTYPE_AGENCY = 1;
	public static final int DEPTTYPE_PAYBANK = 2;
	public static final int DEPTTYPE_CLEARBANK = 3;
	public static final int DEPTTYPE_OTHER = 4;

	/**
	 * The values 1, 2 and 3 are written in hex; 3 equals 1|2, so these codes cannot be combined as
	 * bit flags.
	 */
	public static final int FILETYPE_XML = 0x0001;
	public static final int FILETYPE_TXT = 0x0002;
	public static final int FILETYPE_OTHER = 0x0003;

	public static final String ENCRYPTALGORITHM_ZIP = "AES";

	public static final String COMPRESSALGORITHM_ZIP = "ZIP";

	/**
	 * The download states run 0 to 4, and each value compares equal to the upload state of the
	 * same number.
	 */
	public static final int DOWNLOADSTATE_READY = 0; //表示准备领取中
	public static final int DOWNLOADSTATE_DOWNLOADING = 1; //表示领取文件中
	public static final int DOWNLOADSTATE_VERIFYING = 2; //表示文件复原校验中
	public static final int DOWNLOADSTATE_VERIFY_FAIL = 3; //表示文件校验失败
	public static final int DOWNLOADSTATE_DONE = 4; //表示文件领取完毕

	public static final int FIELDTYPE_STRING = 1;
	public static final int FIELDTYPE_NUMBER = 2;
	public static final int FIELDTYPE_DATE = 3;
	
	/**
	 * The upload states run 0 to 7 and also cover the later download phase, with separate codes
	 * for a server-side failure (3) and a client-side failure (6).
	 */
	public static final int UPLOADSTATE_READY = 0; //表示准备上传中
	public static final int UPLOADSTATE_UPLOADING = 1; //表示上传文件中
	public static final int UPLOADSTATE_VERIFYING = 2; //表示文件复原校验中
	public static final int UPLOADSTATE_SERVER_VERIFY_FAIL = 3; //表示文件校验失败
	public static final int UPLOADSTATE_WAITDOWNLOAD = 4; //表示准备下载
	public static final int UPLOADSTATE_DOWNLOADING = 5; //表示文件下载中
	public static final int UPLOADSTATE_CLIENT_VERIFY_FAIL = 6; //表示客户端文件校验失败
	public static final int UPLOADSTATE_DOWNLOADDONE = 7; //表示文件已经被下载完成
	
	public static final int THREADSTATE_DOING = 0; //表示线程正在上传之中
	public static final int THREADSTATE_DONE = 1; //表示线程已经上传成功

	
	public static final String FILEEXT_XML = ".xml";
	public static final String FILEEXT_TXT = ".txt";
	
	/**
	 * These codes overlap THREADSTATE_DOING and THREADSTATE_DONE at 0 and 1, so a bare int does
	 * not show which set it belongs to.
	 */
	public static final int UPLOADTHREADDATA_UPLOADTHREADDONING = 0; //表示正在上传或检测
	public static final int UPLOADTHREADDATA_UPLOADTHREADDONE = 1; //表示上传成功
	public static final int UPLOADTHREADDATA_UPLOADANDVERIFY_DONE = 2; //表示上传完毕，并且核对完一致
	public static final int UPLOADTHREADDATA_UPLOADVERIFY_FAIL = 3; //表示上传核对失败
	
}
