/*
 * Holds the state shared by file importers: column list, config, data source and encoding. Every
 * setFile overload funnels into the subclass's setFile(InputStream). Every getData overload
 * funnels into getData(ignoreRows, endRows). setConfig must come before the no-argument getData.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public abstract class AbstractFileImportService implements IFileImportService {
	final static Logger logger= Logger.getLogger(AbstractFileImportService.class);
	public String time=null;
	List cols=null;
	FDIConfig config=null;
	DataSource ds=null;
	String encoding="UTF-8";
	
	@Override
	public List getData(){
		// The config's title row value is used as the number of leading rows to skip; with no
		// config set this throws NullPointerException.
		return getData(config.getTitlerow());
	}
	
	@Override
	public List getData(int ignoreRows) {
		// An end of -1 asks the subclass to read to the end of the file.
		return getData(ignoreRows,-1);
	}

	@Override
	public void setColumns(List cols) {
		this.cols=cols;
	}
	
	public void setConfig(FDIConfig config){
		this.config=config;
	}
	
	@Override
	public void setDataSource(DataSource ds) {
		this.ds=ds;
	}

	@Override
	public void setEncoding(String encoding) {
		this.encoding=encoding;
	}

	@Override
	public void setFile(byte[] data) throws Exception {
		setFile(new ByteArrayInputStream(data));
	}

	@Override
	public void setFile(File file) throws Exception {
		// The stream opened here is handed to the subclass, whose getData closes it.
		setFile(new FileInputStream(file));
	}

	@Override
	public void setFile(String path) throws Exception {
		File f=new File(path);
		setFile(f);
	}
}
