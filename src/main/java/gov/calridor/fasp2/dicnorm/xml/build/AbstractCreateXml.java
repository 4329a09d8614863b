/*
 * Writes one XML export file for a version. createXml opens a file named by getFileName inside the
 * doc directory. getRecordset runs query, which selects every row of getTableName whose
 * normversion column equals the version. It wraps those rows in a single XmlListBeanDTO tagged
 * with appid FASP, the getSpringBean name and type ADDORMODIFY, and CreateImpXml serializes that
 * list into the stream. Subclasses only choose the three names from the constants below. The dao
 * field is looked up from ServiceFactory each time an instance is constructed.
 */
package gov.calridor.fasp2.dicnorm.xml.build;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public abstract class AbstractCreateXml implements ICreateXml {
	/**
	 * Output file names, one chosen by each subclass through getFileName.
	 */
	protected static String NORM_DE = "NORM_DE.XML";
	protected static String NORM_DS = "NORM_DS.XML";
	protected static String NORM_DSSOURCE = "NORM_DSSOURCE.XML";
	protected static String NORM_DSVIEW = "NORM_DSVIEW.XML";
	protected static String NORM_DSVIEWLOGIC = "NORM_DSVIEWLOGIC.XML";
	protected static String NORM_COLUMN = "NORM_COLUMN.XML";
	protected static String NORM_RULE = "NORM_RULE.XML";
	protected static String NORM_VERSION = "NORM_VERSION.XML";
	
	/**
	 * Source tables; the chosen name is appended directly into the SQL text built by query.
	 */
	protected static String TABLE_DE = "FASP_T_NORMDE";
	protected static String TABLE_DS = "FASP_T_NORMDS";
	protected static String TABLE_DSSOURCE = "FASP_T_NORMDSSOURCE";
	protected static String TABLE_DSVIEW = "FASP_T_NORMDSVIEW";
	protected static String TABLE_DSVIEWLOGIC = "FASP_T_NORMDSVIEWLOGIC";
	protected static String TABLE_COLUMN = "FASP_T_NORMDSCOLUMN";
	protected static String TABLE_RULE = "FASP_T_NORMDSRULE";
	protected static String TABLE_VERSION = "FASP_T_NORMVERSION";
	
	/**
	 * Import bean names stored in the exported XML; each pairs with the TABLE_ constant of the
	 * same suffix, e.g. BEAN_COLUMN with TABLE_COLUMN.
	 */
	protected static String BEAN_DS = "fasp2.dicnorm.dataset.import";
	protected static String BEAN_DE = "fasp2.dicnorm.dataelement.import";
	protected static String BEAN_DSSOURCE = "fasp2.dicnorm.datasetsource.import";
	protected static String BEAN_DSVIEW = "fasp2.dicnorm.datasetview.import";
	protected static String BEAN_DSVIEWLOGIC = "fasp2.dicnorm.datasetviewlogic.import";
	protected static String BEAN_RULE = "fasp2.dicnorm.datasetrule.import";
	protected static String BEAN_COLUMN = "fasp2.dicnorm.datasetcol.import";
	protected static String BEAN_VERSION="fasp2.dicnorm.version.import";
	
	

	public AbstractCreateXml() {
	}

	/**
	 * The output stream is opened before the query runs, so the file is created, or an existing
	 * one of the same name in doc is truncated, before any rows are read.
	 */
	public void createXml(File doc, String version) throws AppException, IOException{
		File file = new File(doc, getFileName());
		FileOutputStream out = new FileOutputStream(file);
		List<XmlListBeanDTO> list = getRecordset(version);
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
		out.close();
	}

	/**
	 * Always returns a one-element list, whose single bean carries whatever row list query
	 * returns, even when no rows match.
	 */
	public List<XmlListBeanDTO> getRecordset(String version) {
		List<XmlListBeanDTO> list=new ArrayList<XmlListBeanDTO>();
		XmlListBeanDTO bean=new XmlListBeanDTO();
		bean.setValue(query(getTableName(), null,version));
		bean.setAppid("FASP");
		bean.setSpringbean(getSpringBean());
		bean.setType(XmlImpEnum.ADDORMODIFY);
		list.add(bean);
		return list;
	}
	
	public abstract String getTableName();
	public abstract String getSpringBean();
	public abstract String getFileName();
	
	protected Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
	
	/**
	 * Builds "select * from <table> where normversion=?" and binds version as the only parameter.
	 * NormXml overrides this method, and getRecordset reaches the override through dynamic
	 * dispatch.
	 */
	public List<CommonDTO> query(String table,String where,String version) {
		StringBuilder sql=new StringBuilder();
		sql.append("select * from ").append(table);
		sql.append(" where normversion=? ");
		return dao.query(sql.toString(), version,new RowMapper<CommonDTO>() {
			// A new mapper is created on each query call, so the cached column names belong to
			// this one result set only.
			private String[] columns = null;
			public CommonDTO mapRow(ResultSet rs, int rowNum) throws SQLException {
				CommonDTO dto=new CommonDTO();
				// Column names are read once, from the first row's metadata, and reused for every
				// later row.
				if(columns==null){
					ResultSetMetaData rsmd = rs.getMetaData();
					int count=rsmd.getColumnCount();
					columns=new String[rsmd.getColumnCount()];
					for(int index=0;index <count;index++){
						// JDBC column indexes start at 1, so for three columns getColumnName(1..3)
						// fills columns[0..2].
						columns[index]=rsmd.getColumnName(index+1);
					}
				}
				for(String col:columns){
					dto.put(col, rs.getObject(col));
				}
				return dto;
			}
		});
	}

}
