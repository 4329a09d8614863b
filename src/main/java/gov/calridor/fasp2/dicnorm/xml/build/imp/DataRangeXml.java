/*
 * Exports table contents per data set. createXml asks the data set service for the data sets of a
 * version, and for each one not in status "3" and marked public it writes <code>.XML. That file
 * holds every row of the data set's tablecode table. Afterwards createXml writes CENTEROFFICE.XML
 * from a fixed table. getRecordset sends that fixed table through queryForDepartment and the
 * importDepartMent bean, and all other tables through query and the plain import bean. Unlike
 * AbstractCreateXml, neither query filters rows by version; the version only selects the data
 * sets.
 */
package gov.calridor.fasp2.dicnorm.xml.build.imp;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.xml.build.ICreateXml;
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

public class DataRangeXml implements ICreateXml {
	/**
	 * Example: CENTEROFFICTABLECODE gets the fixed department column list and importDepartMent,
	 * while any data set tablecode gets all columns and fasp2.dicnorm.datasetrange.import.
	 */
	public List<XmlListBeanDTO> getRecordset(String table) {
		List<XmlListBeanDTO> list = new ArrayList<XmlListBeanDTO>();
		XmlListBeanDTO bean = new XmlListBeanDTO();
		if(CENTEROFFICTABLECODE.equals(table)){
			bean.setValue(this.queryForDepartment(table));
			bean.setSpringbean("fasp2.dicnorm.datasetrange.importDepartMent");
		}else{
			bean.setValue(this.query(table));
			bean.setSpringbean("fasp2.dicnorm.datasetrange.import");
		}
		
		bean.setAppid("FASP");
		bean.setType(XmlImpEnum.ADDORMODIFY);
		list.add(bean);
		return list;
	}

	/**
	 * Looked up from ServiceFactory when the instance is built; createXml gets its data set list
	 * from it.
	 */
	private final IDataSetService serivce = (IDataSetService) ServiceFactory
			.getBean("fasp2.dicnorm.dataset.service");
	/**
	 * Table read into CENTEROFFICE.XML, and the exact string getRecordset compares against to
	 * choose the department path.
	 */
	private static final String CENTEROFFICTABLECODE = "P#FASP_T_PUPFASP003";

	public void createXml(File doc, String version) throws AppException, IOException {
		List<DataSetDTO> ds = serivce.getDataSet(version);
		for (DataSetDTO dto : ds) {
			// Status is compared as the string "3", so a null status counts as not "3".
			// getPublic() must return non-null here, because equals is called on it.
			if(!"3".equals(dto.getString("status")) 
					&& dto.getPublic().equals(DataSetEnum.DIC_ISPUBLIC_YES)){
				// Files are named by data set code; two data sets with the same code write the
				// same file, and the later one overwrites the earlier.
				File f = new File(doc, dto.getCode() + ".XML");
				FileOutputStream out = new FileOutputStream(f);
				List<XmlListBeanDTO> list = this.getRecordset(dto.getTablecode());
				CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
				out.close();
			}
		}
		// Written after the loop in every call, even when no data set qualified.
		File centerFile  =new File(doc, "CENTEROFFICE.XML");
		FileOutputStream centerOut = new FileOutputStream(centerFile);
		List<XmlListBeanDTO> list = this.getRecordset(CENTEROFFICTABLECODE);
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, centerOut);
		centerOut.close();
	}

	protected Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
			.getBean("fasp2.dao");

	/**
	 * Same per-query column caching as AbstractCreateXml.query, but with no where clause, so every
	 * row of the table is exported.
	 */
	public List<CommonDTO> query(String table) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(table).append(" ");
		return dao.query(sql.toString(), new RowMapper<CommonDTO>() {
			private String[] columns = null;

			public CommonDTO mapRow(ResultSet rs, int rowNum)
					throws SQLException {
				CommonDTO dto = new CommonDTO();
				if (columns == null) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					columns = new String[rsmd.getColumnCount()];
					for (int index = 0; index < count; index++) {
						columns[index] = rsmd.getColumnName(index + 1);
					}
				}
				for (String col : columns) {
					dto.put(col, rs.getObject(col));
				}
				return dto;
			}
		});
	}
	
	/**
	 * Each row reads only the twenty listed columns by name, rather than reading the result set
	 * metadata.
	 */
	public List<CommonDTO> queryForDepartment(String table) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(table).append(" ");
		return dao.query(sql.toString(), new RowMapper<CommonDTO>() {
			public CommonDTO mapRow(ResultSet rs, int rowNum)
					throws SQLException {
				CommonDTO dto = new CommonDTO();
				// only this fixed set of department columns is exported
				List<String> cols = new ArrayList<String>();
				cols.add("GUID");
				cols.add("CODE");
				cols.add("NAME");
				cols.add("STATUS");
				cols.add("YEAR");
				cols.add("PROVINCE");
				cols.add("SUPERGUID");
				cols.add("ISLEAF");
				cols.add("LEVELNO");
				cols.add("VERSION");
				cols.add("REMARK");
				cols.add("CREATETIME");
				cols.add("STARTTIME");
				cols.add("ENDTIME");
				cols.add("SRCGUID");
				cols.add("DESGUID");
				cols.add("SRCSCALE");
				cols.add("ADMDIV");
				cols.add("ALIAS");
				cols.add("PINYIN");
				for (String col : cols) {
					// A column the result set lacks makes getObject throw before put runs. The
					// column name is printed and it is skipped, so that key is simply absent from
					// the DTO and the row is still returned.
					try {
						dto.put(col, rs.getObject(col));
					} catch (Exception e) {
						System.out.println(col);
						e.printStackTrace();
					}
				}
				return dto;
			}
		});
	}

}
