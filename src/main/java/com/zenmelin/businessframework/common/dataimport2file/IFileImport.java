package com.zenmelin.businessframework.common.dataimport2file;

import java.io.InputStream;
import java.util.Map;

public interface IFileImport {
	public void setFile(String id, Map params, InputStream in) throws Exception;
	/**
	 * 设置进度条
	 * @param console_id
	 * @param part
	 * @param remark
	 */
	public void setConsole(String console_id, double part, String remark);
	
	/**
	 * 获取进度条
	 * @param console_id
	 */
	public void getConsole(String console_id);
}
