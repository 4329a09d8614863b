package com.zenmelin.businessframework.common.dataimport2file;

import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIConfig;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import javax.sql.DataSource;

public interface IFileImportService{
	/**
	 * 设置列属性
	 * @param cols
	 */
	public void setColumns(List cols);
	/**
	 * 设置编码
	 * @param encoding
	 */
	public void setEncoding(String encoding);
	/**
	 * 设置数据库
	 * @param ds
	 */
	public void setDataSource(DataSource ds);
	/**
	 * 设置文件
	 * @param path
	 * @throws Exception
	 */
	public void setFile(String path)throws Exception;
	/**
	 * 设置文件
	 * @param file
	 * @throws Exception
	 */
	public void setFile(File file)throws Exception;
	/**
	 * 设置文件
	 * @param data
	 * @throws Exception
	 */
	public void setFile(byte[] data)throws Exception;
	public void setFile(InputStream in)throws Exception;
	/**
	 * 设置配置文件
	 * @param config
	 */
	public void setConfig(FDIConfig config);
	/**
	 * 获得数据
	 * @return
	 */
	public List getData();
	/**
	 * 获取数据
	 * @param ignoreRows
	 * @return
	 */
	public List getData(int ignoreRows);
	
	/**
	 * 获得从第ignoreRows条到第endRows条的数据
	 * endRows=-1为文件结束
	 */
	public List getData(int ignoreRows,int endRows);

}
