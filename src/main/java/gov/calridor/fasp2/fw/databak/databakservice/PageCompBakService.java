/*
 * Backs up and restores page-console settings in fw_t_pageconsole and fw_t_pageconsolecomconfig,
 * with rows selected by url. exp(file, url) reads the matching rows of both tables, tags each with
 * TABLETYPE naming its table, and writes them all as one XML file. imp reads such a file back
 * through the inherited readValue, and save replaces the stored rows for those urls. The
 * one-argument exp always throws, so an export must pass the url list.
 */
package gov.calridor.fasp2.fw.databak.databakservice;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.dto.CommonDTO;

import gov.calridor.fasp2.fw.databak.service.AbstractDataBakService;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

public class PageCompBakService extends AbstractDataBakService{
	
	private static final String SELECT_CONSOLE_SQL = "select * from fw_t_pageconsole";
	private static final String SELECT_CONSOLECOMCONFIG_SQL = "select * from fw_t_pageconsolecomconfig";
	private static final String DELETE_CONSOLE_SQL = "delete from fw_t_pageconsole";
	private static final String DELETE_CONSOLECOMCONFIG_SQL = "delete from fw_t_pageconsolecomconfig";
	
	/**
	 * Extra column added to every exported row, holding console or consolecomconfig, so that save
	 * can tell which table the row belongs to.
	 */
	private static final String KEY = "TABLETYPE";
	
	public void imp(File file) throws Exception {
		save(readValue(file));
	}
	
	/**
	 * 将数据导入到数据库
	 * @param dtos
	 */
	public void save(List<CommonDTO> dtos) {
		// Urls are gathered from rows of both kinds, and both tables are cleared for the whole set
		// before inserting, so a url in the file loses its stored rows in either table even when
		// the file holds none of that kind. Rows with any other TABLETYPE are not inserted.
		Set<String> url = new HashSet<String>();
		List<CommonDTO> conlist = new ArrayList<CommonDTO>();
		List<CommonDTO> concomlist = new ArrayList<CommonDTO>();
		for(CommonDTO dto : dtos) {
			url.add(dto.getString("url"));
			if("console".equals(dto.getString(KEY))) {
				conlist.add(dto);
			} else if("consolecomconfig".equals(dto.getString(KEY))) {
				concomlist.add(dto);
			}
		}
		CommonJdbcDaoSupport.instanceDao().execute(new StringBuilder(DELETE_CONSOLE_SQL).append(" where ").append(createInSql(url)).toString());
		CommonJdbcDaoSupport.instanceDao().execute(new StringBuilder(DELETE_CONSOLECOMCONFIG_SQL).append("  where ").append(createInSql(url)).toString());
		save(conlist,"fw_t_pageconsole");
		save(concomlist,"fw_t_pageconsolecomconfig");
	}
	
	/**
	 * Builds an in-condition on url that quotes each value and doubles embedded single quotes, in
	 * groups of at most 999 joined by or. With 1000 urls, the 999th value is followed by ") or url
	 * in (" and the last value gets a comma, as every final value does. deleteCharAt then drops
	 * that comma before the closing parenthesis.
	 */
	private String createInSql(Collection<String> values) {
		StringBuilder vchsql = new StringBuilder(values.size()*32+100);
		vchsql.append(" url in( ");
		int index = 0;
		int length = 0;
		for(String id : values) {
			index++;
			length++;
			vchsql.append("'").append(String.valueOf(id).replace("'", "''")).append("'");
			//in条件每999个值拆分一组
			if(index==999 && length!=values.size()) {
				index = 0;
				vchsql.append(") or url in (");
			} else {
				vchsql.append(",");
			}
		}
		return vchsql.deleteCharAt(vchsql.length()-1).append(")").toString();
	}
	
	public void exp(File file,List<String> url) throws Exception {
		List l = new ArrayList();
		l.addAll(getCreateBean(new StringBuilder(SELECT_CONSOLE_SQL).append(" where ").append(createInSql(url)).toString(),"console"));
		l.addAll(getCreateBean(new StringBuilder(SELECT_CONSOLECOMCONFIG_SQL).append(" where ").append(createInSql(url)).toString(),"consolecomconfig"));
		FileOutputStream out = new FileOutputStream(file);
		CreateImpXml.getInstance().createXmlByXmlBeanDTO(l, out);
		try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Maps each row to an XmlBeanDTO for app fasp whose value holds every column under its
	 * metadata name, plus KEY set to beanid. Column names are read once from metadata and cached
	 * in the mapper, and each call builds a new mapper.
	 */
	public List getCreateBean(String sql,final String beanid) {
		return CommonJdbcDaoSupport.instanceDao().query(sql, new RowMapper<XmlBeanDTO>() {
			private String[] columns = null;
			public XmlBeanDTO mapRow(ResultSet rs, int rowNum) throws SQLException {
				if(columns==null) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					columns = new String[rsmd.getColumnCount()];
					for(int i=0;i<count;i++){
						columns[i]= rsmd.getColumnName(i+1);
					}
				}
				XmlBeanDTO bdto = new XmlBeanDTO();
				bdto.setAppid(getAppid());
				CommonDTO dto = new CommonDTO();
				for(String col : columns) {
					dto.put(col, rs.getObject(col));
				}
				bdto.setValue(dto);
				dto.put(KEY, beanid);
				return bdto;
			} 
		});
	}

	public String getAppid() {
		return "fasp";
	}

	public void exp(File file) throws Exception {
		throw new Exception("该方法不能直接使用");
	}

}
