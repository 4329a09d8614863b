package gov.calridor.fasp.nxch.app.bpo;

import gov.calridor.fasp.AppException;

import java.io.File;
import java.io.InputStream;

/**
 * Three ways to send a file; the stream and File forms are read fully into a Byte array and passed
 * to the array form.
 */
public interface IFileAppService  {
	
	/**
	 * 发送文件
	 * @param fromAppCode
	 * @param toAppCode
	 * @param toAddressCode
	 * @param in
	 * @param fileName
	 * @throws AppException
	 */
	public void sendFile(String fromAppCode, String toAppCode, String toAddressCode, InputStream in, String fileName) throws AppException;
	
	/**
	 * 发送文件
	 * @param fromAppCode
	 * @param toAppCode
	 * @param toAddressCode
	 * @param file
	 * @param fileName
	 * @throws AppException
	 */
	public void sendFile(String fromAppCode, String toAppCode, String toAddressCode, File file, String fileName) throws AppException;
	
	/**
	 * 发送文件
	 * @param fromAppCode
	 * @param toAppCode
	 * @param toAddressCode
	 * @param b
	 * @param fileName
	 * @throws AppException
	 */
	public void sendFile(String fromAppCode, String toAppCode, String toAddressCode, Byte[] b, String fileName) throws AppException;
	
}
