/*
 * Holds one receipt import log entry: who imported which file, when, whether it succeeded, and the
 * message. ReceiptImportDataBO fills one in after each import attempt.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.Date;

public class ReceiptImportLogDTO extends CommonDTO {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = -9174853662629726421L;

	/**
	 * Stored in issucceed for a successful import; UNSUCCEED marks a failed one.
	 */
	public static final short SUCCEED = 1;

	public static final short UNSUCCEED = 0;

	// ID标识
	private java.lang.Integer id;

	// 文件名
	private java.lang.String filename;

	// 导入时间
	private java.sql.Date importtime;

	// 创建人ID
	private java.lang.Integer creator;

	// 是否导入成功
	private short issucceed;

	// 消息
	private String message;

	public java.lang.Integer getCreator() {
		return creator;
	}

	public void setCreator(java.lang.Integer creator) {
		this.creator = creator;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(java.lang.String fileName) {
		this.filename = fileName;
	}

	public java.lang.Integer getId() {
		return id;
	}

	public void setId(java.lang.Integer id) {
		this.id = id;
	}

	public java.sql.Date getImporttime() {
		return importtime;
	}

	/**
	 * The importer sets this to its current time when it builds the entry.
	 */
	public void setImporttime(java.sql.Date importTime) {
		this.importtime = importTime;
	}

	public short getIssucceed() {
		return issucceed;
	}

	public void setIssucceed(short issucceed) {
		this.issucceed = issucceed;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * On failure this holds the exception message, which the importer has already cut to at most
	 * 4000 characters.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

}
