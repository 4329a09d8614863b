/*
 * String codes shared by the edition module: the two table names, the OPTTYPE codes for upload,
 * download and exchange-request rows, the STATUS codes for download progress with matching display
 * text, and exchange message type names. EditionManageDao writes these values straight into its
 * SQL, so changing a code changes which stored rows its queries match.
 */
package gov.calridor.fasp2.fw.edition.constant;

public class EditionConstants {

	//APPID
	public static final String APPID="fasp";

	//表名
	public static final String EDITION_TABLE_NAME="FW_T_EDITION";

	//版本日志表
	public static final String EDITION_LOG_TABLE_NAME="FW_T_EDITIONLOG";
	//上传
	public static final String OPTTYPE_UPLOAD="0";

	//下载
	public static final String OPTTYPE_DOWNLOAD="1";

	//下载状态
	public static final String STATUS_DOWNLOAD_NO="0";
	//下载状态
	public static final String STATUS_DOWNLOAD_YES="1";
	//下载状态
	public static final String STATUS_DOWNLOAD_LOADING="2";
	//下载状态
	public static final String STATUS_DOWNLOAD_RELOAD="3";



	//下载状态
	public static final String DOWNLOAD_YES="已下载";
	//下载状态
	public static final String DOWNLOAD_NO="未下载";

	//下载状态
	public static final String DOWNLOAD_LOADING="正在下载";


	//下载状态
	public static final String DOWNLOAD_RELOAD="重新下载";

	/**
	 * Yes and no display text, kept apart from the status codes that are stored in the STATUS
	 * column.
	 */
	public static final String SAME_YES="是";
	public static final String SAME_NO="否";


	public static final String XCH_TYPE_GETSPUERINFO="getSuperInfo";
	public static final String XCH_TYPE_SUPERINFO="superInfo";

	public static final String XCH_TYPE_OPTSUBDOWNLOAD="subDownload";

	public static final String XCH_TYPE_DO_OPTSUBDOWNLOAD="dosubDownload";

	public static final String XCH_TYPE_DOWNLOAD_STATUS_RELOAD="downloadStatusReload";

	/**
	 * Stored in the same OPTTYPE column of the log table as the upload "0" and download "1" codes,
	 * so it must stay distinct from both.
	 */
	public static final String OPTTYPE_XCH_REQUEST_COMPLETE="8";

}
