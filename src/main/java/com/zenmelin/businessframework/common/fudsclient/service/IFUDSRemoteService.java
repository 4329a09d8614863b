package com.zenmelin.businessframework.common.fudsclient.service;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * Remote file operations on the FUDS server; the constants below are key names in the map
 * getServerInfo returns.
 */
public  interface IFUDSRemoteService {
	
	//以下类定义FUDS服务器信息，包括服务器IP地址、服务端口、
	//webservice监控端口、以及应用contextpath
	static final String SERVERIP ="severip";
	/**
	 * The value of SERVERIP is spelled "severip"; readers of getServerInfo must use the constant,
	 * not retype the key.
	 */
	static final String SERVERPORT ="serverport";
	static final String HTTPPORT ="httpport";
	static final String CONTEXTPATH ="contextpath";
	
	/**
	 * 创建新的空文档
	 * @param filename
	 * @param prefile_guid
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public String newFile(String filename,String prefile_guid,String user) throws AppException;
	/**
	 * 创建新的文档并添加内容,内容取自客户端本地文件
	 * @param srcAbsoluteFileName
	 * @param filename
	 * @param prefile_guid
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public String newFile(String srcAbsoluteFileName,String filename,String prefile_guid,String user) throws AppException;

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
	 * @param srcfilename
	 * @param tagfilename
	 * @param prefile_guid
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public boolean editFile(String srcfilename,String tagfilename,String prefile_guid,String user) throws AppException;

	
	//获取FUDS服务器信息
	public Map<String,String> getServerInfo();
	//获取文件信息，如果返回为null，则说明不存在
	public Map<String,Object> getFileInfo(String fileguid);
	//获取系统存储文件列表
	public List<Map<String,Object>> getFileList();
	//获取系统使用空间
	public long getUsedSpace();
	//获取系统剩余空间
	public long getFreeSpace();
	/**
	 * Guids of stored files.
	 */
	public List<String> getFileGuids();
	//转换存储文件
	public boolean transSaveFile(String fileGuid);
	//所有转码任务完成后，需要调用fuds服务器端，在服务器端调用完成回调
	public void allTransformComplete();
	//开始转码任务，需要调用fuds服务器端，在服务器端调用开始回调。
	public void startTransform();
	/**
	 * Connectivity probes; a caller may use them to check that the remote end answers.
	 */
	public void test();
	//更新文件guid
	public boolean updateFileGuid(String oldFileGuid,String newFileGuid);
	//删除本地存储
	public boolean deleteLocalFile(int saveType, String fileguid, String user);
	
	/**
	 * Connectivity probes; a caller may use them to check that the remote end answers.
	 */
	public CommonDTO dubbotest();
	public boolean testFUDS();

}
