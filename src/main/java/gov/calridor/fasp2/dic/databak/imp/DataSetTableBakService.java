/*
 * Collects data-set table definitions from DSTABLE.XML into a static map keyed by table code, and
 * exports definition rows for the tables that data sets use. imp only fills the map and writes
 * nothing to the database; callers read the map through getMap and empty it through clear. exp
 * writes one record set built by getRecordset, whose rows come from the overridden query. That
 * query gathers the table code of every data set with status not 3, adds FASP_T_PUBAGENCY, and
 * selects rows of this table whose tablecode is in that list.
 */
package gov.calridor.fasp2.dic.databak.imp;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.databak.AbstractDicImport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * 业务要素(数据表)备份恢复
 * 
 * fasp_t_dicds存在的表  fasp_t_dictable
 */
public class DataSetTableBakService extends AbstractDicImport implements IImpXmlBean {
	public static final String DICTABLE_CODE = "fasp_t_dictable";
	public static final String DICTABLE_FILENAME = "DSTABLE.XML";
	public static final String DICTABLE_BEANNAME = "fasp2.dic.dstablebakservice";
	
	/**
	 * Static, so every instance and every import share one map, and entries from earlier imports
	 * stay until clear is called; HashMap itself is not synchronized.
	 */
	private static final Map<String,DicTableDTO> map = new HashMap<String,DicTableDTO>();
	

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#imp(java.io.File)
	 */
	
	public void imp(File file) throws Exception {
		File f = new File(file,DataSetTableBakService.DICTABLE_FILENAME);
		FileInputStream inputStream = new FileInputStream(f);
		List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(inputStream);
		try {
			inputStream.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		this.imp(list);
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#imp(java.lang.Object)
	 */
	
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// A null or empty list returns without touching the map, so existing entries remain.
		if(list == null || list.size() == 0) {
			return ;
		}
		for(XmlBeanDTO beanDTO : list) {
			DicTableDTO tableDTO = (DicTableDTO) beanDTO.getValue().parseDTO(DicTableDTO.class);
			// A later row with the same table code overwrites the earlier one; entries from a
			// previous import are not removed here.
			map.put(tableDTO.getTablecode(), tableDTO);
		}
	}
	
	/**
	 * 返回已导入的表信息(按表编码)
	 */
	public Map<String,DicTableDTO> getMap() {
		// Returns the live shared map, not a copy, so changes a caller makes are seen by every
		// other user of it.
		return DataSetTableBakService.map;
	}
	
	/**
	 * Nothing in this class calls clear, so the map empties only when a caller invokes it.
	 */
	public void clear() {
		DataSetTableBakService.map.clear();
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getCols(java.lang.String)
	 */
	
	public Collection<String> getCols(String tablename) throws AppException {
		// Column names for a table are taken from the DAO cache utility.
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getFileName()
	 */
	
	public String getFileName() {
		return DataSetTableBakService.DICTABLE_FILENAME;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getTableName()
	 */
	
	public String getTableName() {
		return DataSetTableBakService.DICTABLE_CODE;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getSpringBean()
	 */
	
	public String getSpringBean() {
		return DataSetTableBakService.DICTABLE_BEANNAME;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.dic.databak.AbstractDicImport#setTotal(boolean)
	 */
	@Override
	public void setTotal(boolean total) {
		//ignore...
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.dic.databak.AbstractDicImport#isTotal()
	 */
	@Override
	public boolean isTotal() {
		//ignore...
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#exp(java.io.File)
	 */
	
	public void exp(File file) throws AppException, IOException {
		// The file name comes from getFileName, so export writes the same DSTABLE.XML that imp
		// reads.
		File f = new File(file,getFileName());
		FileOutputStream out = new FileOutputStream(f);
		List<XmlListBeanDTO> list = getRecordset();
		
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
		out.close();
	}
		
	
	/**
	 * 查询数据
	 */
	public  List<XmlListBeanDTO> getRecordset()  {
		List<XmlListBeanDTO> list = new ArrayList<XmlListBeanDTO>();
		XmlListBeanDTO bean = new XmlListBeanDTO();
		// Calls this class's own query override with the dictionary table name; that override does
		// not use its where argument.
		bean.setValue(this.query(this.getTableName(),null));
		bean.setAppid("FASP");
		bean.setSpringbean(getSpringBean());
		bean.setType(XmlImpEnum.ADDORMODIFY); //设置类型
		list.add(bean);
		return list;
	}
	
	public List<CommonDTO> query(String table,String where){
		// This fixed filter is used instead of the where parameter, which this method never reads.
		String wheresql = "status <> 3";
		List<String> tableList = new ArrayList<String>();
		// If the data-set query fails, the error is only printed, and FASP_T_PUBAGENCY is not
		// added either, because it sits inside the same try.
		try {
			List<DataSetDTO> dsList = this.dao.query(null, wheresql, "fasp_t_dicds", null, null
					, DataSetDTO.class);
			for(DataSetDTO dsDTO : dsList ) {
				tableList.add(dsDTO.getTablecode());
			}
			// The agency table is added after the data-set tables, matching the agency table that
			// the range backup exports as AGENCY.XML.
			tableList.add("FASP_T_PUBAGENCY");
		}catch(AppException e) {
			e.printStackTrace();
		}
		wheresql = dao.createInSql("tablecode",tableList);
		// Rows are filtered twice: by the status test on this table and by the tablecode IN list;
		// for example, data sets with table codes A and B give rows whose tablecode is A, B or
		// FASP_T_PUBAGENCY.
		String sql = "select * from "+ table +" where status<>3 and "+wheresql;
		return dao.query(sql,new RowMapper<CommonDTO>() {
			// Column names are read once, from the first row's metadata, and reused for later
			// rows; a new mapper is created on each query call, so the array never carries over
			// between queries.
			private String[] columns = null;

			public CommonDTO mapRow(ResultSet rs, int rowNum) throws SQLException {
				CommonDTO dto = new CommonDTO();
				if(columns == null) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					columns = new String[rsmd.getColumnCount()];
					for(int idx=0;idx<count;idx++) {
						String columnname =  rsmd.getColumnName(idx + 1);
						columns[idx] = columnname;
					}
				}
				
				// Each row becomes a CommonDTO with one entry per column, keyed by the column name
				// the driver reports; a table with three columns yields three entries per row.
				for(String col : columns) {
					dto.put(col, rs.getObject(col));
				}
				
				return dto;
			}
		});
	}
}
