/*
 * Exports the uncollected rows (ISCOLLECT='0') of each named table to its own XML file for the
 * framework's XML importer. createXml opens one file per table and asks getRecordset for a single
 * bean. That bean holds the rows from query and is tagged for add-or-modify import by
 * mu.DataCollectImport, and CreateImpXml writes it to the open stream.
 */
package gov.calridor.fasp2.mu.collectionscheduler.dao;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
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

public class DataXmlForCollection   {
		
	private final CollectionDao cdao = (CollectionDao) ServiceFactory
			.getBean("mu.CollecttionDao");
	/**
	 * 获取表数据
	 * 
	 * @param table
	 * @return
	 * @throws AppException 
	 */
	public List<XmlListBeanDTO> getRecordset(String table) throws AppException {
		List<XmlListBeanDTO> list = new ArrayList<XmlListBeanDTO>();
		XmlListBeanDTO bean = new XmlListBeanDTO();
		bean.setValue(query(table));
		bean.setAppid("FASP");
		bean.setSpringbean("mu.DataCollectImport");
		bean.setType(XmlImpEnum.ADDORMODIFY);
		list.add(bean);
		return list;
	}
	
	/**
	 * 
	 * 将tablelist中的表各生成一个XML文件。
	 * 
	 * @param doc
	 * @param tablelist
	 * @throws AppException
	 * @throws IOException 
	 */
	public void createXml(File doc, List<String> tablelist) throws AppException, IOException {
		for(String tableName : tablelist){
			// The file name is the table name plus ".XML", so T1 becomes T1.XML. Opening the
			// output stream truncates an existing file.
			File f = new File(doc, tableName + ".XML");
			if (!f.exists())
				f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			try {
				List<XmlListBeanDTO> listTableName = getRecordset(tableName);
				CreateImpXml.getInstance().createXmlByXmlListBeanDTO(
						listTableName, out);
			} catch (AppException e) {
				// AppException passes through unchanged, while any other failure is wrapped in
				// IOException. The finally block closes the stream in both cases.
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e.getMessage(), e);
			} finally {
				out.close();
			}
		}
	}
	
	public List<CommonDTO> query(String table) throws AppException {
		CommonJdbcDaoSupport dao= (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Reads through the default fasp2.dao bean.
		String sql="select * from "+table+" where ISCOLLECT ='0' ";
		return  dao.query(sql,new RowMapper<CommonDTO>(){
			// 列名
			private String[] columns = null;
			@Override
			public CommonDTO mapRow(ResultSet rs, int i) throws SQLException {
				CommonDTO dto = new CommonDTO();
				// 获取数据库字段名
				if (columns == null) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					columns = new String[rsmd.getColumnCount()];
					for (int c = 0; c < count; c++) {
						columns[c] = rsmd.getColumnName(c + 1);
					}
				}
				for(String col:columns){
					//过滤掉iscollect、inserttime和collecttime
					if ("iscollect".equals(col) || "ISCOLLECT".equals(col)  || "inserttime".equals(col) || "INSERTTIME".equals(col)  || "collecttime".equals(col) || "COLLECTTIME".equals(col)) {
						continue;
					}
					// Each kept value is read by column name and stored under that same name.
					dto.put(col, rs.getObject(col));
				}
				return dto;
			}
			
		});
	}

}
