/*
 * Builds an Oracle DataSource from three static connection settings, which callers must assign
 * before calling getDataSource; the url is either split into host, port and schema or passed on
 * whole.
 */
package com.zenmelin.businessframework.appupgrade.service;

import com.zenmelin.framework.springexp.db.DBEnum;

import gov.calridor.fasp2.fw.dsmanager.datasource.DataSource;
import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;

public class FaspDatasource {

	public static String url;
	public static String name;
	public static String pwd;
	
	public static DataSource getDataSource(){
		DataSourceDTO dto = new DataSourceDTO();
		dto.setDatausername(name);
		dto.setDatatype(DBEnum.ORACLE);
		dto.setDatapwd(pwd);
		System.out.println("name "+ name);
		// url 形如 ...@ip:port:schema
		String[] conn = url.split("@")[1].split(":");
		String connStr = url;
		System.out.println("url is :"+connStr);
		// Any other part count, such as two or four pieces, falls back to handing over the full
		// url unchanged.
		if(conn.length==3){
			dto.setDataip(conn[0]);
			dto.setDataport(""+conn[1]);
			dto.setDataschme(conn[2]);
		} else {
			dto.setUrl(connStr);
		}
		return new DataSource(dto);
	}
	
	
}
