package com.zenmelin.businessframework.common.fudsclient.service;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.framework.exception.AppException;

import java.io.InputStream;

/**
 * Client-side upload, download and edit of stored files; each upload returns a string from the
 * server.
 */
public interface IFUDSService {
	public String uploadFile(InputStream uploadfilecontent,  String newfilename,String mime) throws AppException;//文件上传

    /**
     * Overload that records the uploading user and a previous file guid.
     */
    public String uploadFile(InputStream uploadfilecontent, String newfilename, String username, String prefile_guid) throws AppException;
	
	public FUDSFile downloadFiles(String fileguid,String user) throws AppException;//文件下载
	
	
	/**
	 * 删除文件
	 * @param filename
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public boolean deleteFile(String filename,String user) throws AppException;
	/**
	 * 修改文件
	 * 
	 * @param inputStream 新文件内容。如果为null，则只对文件名进行修改
	 * @param filename 新文件名称，如果为null，则只修改inputStream替换文件内容
	 * @param prefile_guid
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public boolean editFile(InputStream inputStream, String filename,String prefile_guid,String user) throws AppException;

	/**
	 * Connectivity probe for the file service.
	 */
	public boolean testFUDS();
	

}
