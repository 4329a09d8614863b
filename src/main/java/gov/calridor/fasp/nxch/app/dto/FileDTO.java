/*
 * Serializable pair of a file name and its content; the setter stores and the getter returns the
 * same array reference.
 */
package gov.calridor.fasp.nxch.app.dto;

import java.util.Date;

/** A file sent as a message: name and bytes. */
public class FileDTO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String fileName;
	/**
	 * Boxed Byte[] rather than byte[], so any element may be null.
	 */
	private Byte[] byteArray;
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public Byte[] getByteArray() {
		return byteArray;
	}
	public void setByteArray(Byte[] byteArray) {
		this.byteArray = byteArray;
	}
}
