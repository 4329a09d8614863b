/*
 * Declares the cluster-wide queries that FUDSManager relies on: listing FUDS server addresses,
 * checking each server's access to a storage path, and listing online users. The result codes
 * travel after the semicolon in each privilege-check entry.
 */
package com.zenmelin.businessframework.common.fudsclient.service;

import java.util.List;
import java.util.Map;

public interface IFUDSClusterService {
	/**
	 * FUDSManager treats only "0" as a pass. Any other code makes checkFolder fail and puts that
	 * code in the error message.
	 */
	String ERROR_CODE_NO_ERROR = "0";
	String ERROR_CODE_VISIT_PRIVILEGE = "1";
	String ERROR_CODE_FOLDER_PRIVILEGE = "2";
	String ERROR_CODE_FILE_PRIVILEGE = "3";
	
	String WORKER_STARTTIME = "STARTTIME";
	String WORKER_PERCENT = "PERCENT";
	String WORKER_SERVICETYPE = "SERVICETYPE";
	String WORKER_TRANSFORMEDLENGTH = "TRANSFORMEDLENGTH";
	String WORKER_TRANSFORMEDTIME = "TRANSFORMEDTIME";
	String WORKER_FILENAME = "FILENAME";
	String WORKER_FILEGUID = "FILEGUID";
	String WORKER_USERID = "USERID";
	

	/**
	 * 获取所有的FUDS服务器IP地址
	 * @return 返回FUDS服务器列表
	 */
	public List<String> getServerName();
	/**
	 * 验证各服务器对指定存储路径的访问权限
	 * @param filePath
	 * @param username
	 * @param password
	 * @return 每台服务器一条"ip;结果码"形式的验证结果
	 */
	public List<Object> checkPrivilege(String filePath,String username,String password);
	
	/**
	 * Gives results in the same "ip;code" form as checkPrivilege. FUDSManager calls it for save
	 * type 3 with only the path.
	 */
	public List<Object> checkHDFSPrivilege(String filePath);
	/**
	 * 获取在线用户列表
	 * @return
	 */
	
	public List<Map> getOnlines();
	
}
