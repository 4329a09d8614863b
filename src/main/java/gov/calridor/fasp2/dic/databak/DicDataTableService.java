/*
 * Backs up and restores dictionary table registrations as a pair of XML files in one directory.
 * exp selects the rows for the given table codes from the table and column registration tables
 * through query, wraps them with getRecordset and writes DICTABLE.XML and DICCOLUMN.XML. imp reads
 * both files back and passes them to impTable. impTable drops existing physical non-view tables,
 * deletes their registration rows and evicts their cache entries before it saves rebuilt table
 * DTOs, so a restore replaces what was there rather than merging with it.
 */
package gov.calridor.fasp2.dic.databak;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class DicDataTableService implements IDicDataTableBakService {

	private Logger logger = Logger.getLogger(DicDataTableService.class);
	
	private static final String BEAN_NAME = "";
	
	private static final String TABLE_NAME = "DICTABLE.XML";
	
	private static final String COLUMN_NAME = "DICCOLUMN.XML";
	
	public void imp(File file)
			throws AppException, IOException {
		// The table file is parsed in full and closed before the column file is opened; a missing
		// file raises FileNotFoundException, and a failed close is only printed.
		File tableFile = new File(file,TABLE_NAME);
		FileInputStream io = new FileInputStream(tableFile);
		List<XmlBeanDTO> tableBeanList = ParseImpXml.getInstance().readFileAll(io);
		try {
			io.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		File columnFile = new File(file,COLUMN_NAME);
		FileInputStream inputStream = new FileInputStream(columnFile);
		List<XmlBeanDTO> columnBeanList = ParseImpXml.getInstance().readFileAll(inputStream);
		try {
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty table file leaves the database untouched, even when the column file has
		// entries.
		if(tableBeanList.size() > 0){
			impTable(tableBeanList,columnBeanList);
		}
	}

	/**
	 * Both lists must come from the XML format that exp writes, since every bean is parsed into a
	 * table or column DTO.
	 */
	public void impTable(List<XmlBeanDTO> tableBeanList, List<XmlBeanDTO> columnBeanList)
	throws AppException {
		//清空本档案表相关的数据
		List<String> tablecodeList = new ArrayList<String>();
		for(XmlBeanDTO beanDTO:tableBeanList){
			DicTableDTO tableDTO = (DicTableDTO)beanDTO.getValue().parseDTO(DicTableDTO.class);
			String tablecode = tableDTO.getTablecode();
			TableTypeEnum tableType = tableDTO.getTabletype();
			tablecodeList.add(tablecode);
			//若该表是非视图表，则要删除该表
			if(tableType.equals(TableTypeEnum.TABLETYPE_UNVIEW)){
				String dbtableName = tableDTO.getDbtabname();
				// Drops only tables that exist, so a registration without a physical table is
				// still restored.
				if(DicUtil.isExistTable(dbtableName)){
					String sql = new StringBuilder().append("drop table ").append(dbtableName).toString();
					dao.execute(sql);
				}
			}
		}
		//删掉表、列注册中的相关数据
		String tableInSql = dao.createInSql("tablecode", tablecodeList);
		
		String sql = new StringBuilder().append("delete from ").append("fasp_t_dictable").append(" where ").append(tableInSql).toString();
		dao.execute(sql);
		
		sql = new StringBuilder().append("delete from ").append("fasp_t_diccolumn").append(" where ").append(tableInSql).toString();
		dao.execute(sql);
		
		for(String tablecode : tablecodeList){
			// Cache keys are the upper-cased table codes, so codes are upper-cased here whatever
			// their case in the file.
			getDicTableCacheService().remove(tablecode.toUpperCase());
		}
		
		//填充表注册DTO，并保存
		String failed = "";
		// Groups columns by table code, e.g. columns A1 and A2 of T1 and B1 of T2 give
		// {T1:[A1,A2], T2:[B1]}.
		Map<String,List<DicColumnDTO>> colMap = new HashMap<String,List<DicColumnDTO>>();
		for(XmlBeanDTO beanDTO : columnBeanList){
			
			DicColumnDTO columnDTO = (DicColumnDTO)beanDTO.getValue().parseDTO(DicColumnDTO.class);
			String tablecode = columnDTO.getTablecode();
			if(colMap.get(tablecode) == null){
				colMap.put(tablecode, new ArrayList<DicColumnDTO>());
			}
			colMap.get(tablecode).add(columnDTO);
		}
		for(XmlBeanDTO beanDTO : tableBeanList){
			DicTableDTO dicTableDTO = (DicTableDTO)beanDTO.getValue().parseDTO(DicTableDTO.class);
			String tablecode = dicTableDTO.getTablecode();
			List<DicColumnDTO> columnList = colMap.get(tablecode);
			// A table with no columns aborts the whole restore, after the drops and deletes have
			// already run and earlier tables in the list have been saved.
			if(columnList == null || columnList.size()==0){
				throw new AppException("未获取到列注册信息","未获取到列注册信息" + tablecode);
			}
			for(DicColumnDTO columnDTO : columnList){
				// A column is added only when its code is not already on the DTO, so the first
				// entry of a duplicated column code wins.
				if(dicTableDTO.getCol(columnDTO.getColumncode()) == null){
					dicTableDTO.addCol(columnDTO);
				}
			}

			// A failed save is logged and recorded, and the loop goes on to the other tables.
			try {
				getDicTableService().saveDicTab(dicTableDTO);
			} catch (Exception e) {
				logger.error(new StringBuilder().append("还原表失败").append(dicTableDTO.getTablecode()));
				e.printStackTrace();
				failed = failed + " " + dicTableDTO.getTablecode();
			}
		}
		// Failures are reported together, e.g. T1 and T3 failing give the detail "还原表失败 T1 T3".
		if(failed.length() > 0){
			throw new AppException("还原表失败","还原表失败" + failed);
		}
		
		
	}


	/**
	 * Writes the table file first and then the column file, replacing any existing files of those
	 * names.
	 */
	public void exp(File file,List<String> tablecodeList) throws AppException, IOException {
		
		//先导出表
		File f = new File(file,TABLE_NAME);
		FileOutputStream out = new FileOutputStream(f);
		String tableName = "fasp_t_dictable";
		List<XmlListBeanDTO> list = getRecordset(tablecodeList,tableName);
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
		out.close();
		
		//再导出列
		File f2 = new File(file,COLUMN_NAME);
		FileOutputStream outputStream = new FileOutputStream(f2);
		tableName = "fasp_t_diccolumn";
		List<XmlListBeanDTO> columnList = getRecordset(tablecodeList,tableName);
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(columnList, outputStream);
		outputStream.close();
	}

	public List<XmlListBeanDTO> getRecordset(List<String> tablecodeList,String tableName) {
		List<XmlListBeanDTO> list=new ArrayList<XmlListBeanDTO>();
		// All rows go into one XmlListBeanDTO tagged with app id FASP and type ADDORMODIFY.
		XmlListBeanDTO bean=new XmlListBeanDTO();
		bean.setValue(query(tablecodeList,tableName));
		bean.setAppid("FASP");
		bean.setSpringbean(BEAN_NAME);
		bean.setType(XmlImpEnum.ADDORMODIFY);
		list.add(bean);
		return list;
	}

	public List<CommonDTO> query(List<String> tablecodeList, String tableName) {

		String wheresql = dao.createInSql("tablecode", tablecodeList);
		// The table name is appended directly, so only the two registration table names passed by
		// exp belong here.
		String sql = new StringBuilder().append("select * from ").append(tableName).append(" where status<>3 and ").append(wheresql).toString();
		
		return  dao.query(sql,new RowMapper<CommonDTO>(){

			// The mapper is created anew for each query, so the column names are read from the
			// metadata once per query, on the first row.
			private String[] columns=null;
			public CommonDTO mapRow(ResultSet rs, int i) throws SQLException {

				
				CommonDTO dto=new CommonDTO();
				if(columns==null){
					ResultSetMetaData rsmd=	rs.getMetaData();
					int count=rsmd.getColumnCount();
					columns=new String[rsmd.getColumnCount()];
					for(int is=0;is<count;is++){
						columns[is]=rsmd.getColumnName((is+1));
					}
				}
				for(String col:columns){
				
					// Keys are column names as the JDBC driver reports them.
					dto.put(col, rs.getObject(col));
				}
				return dto;
			}
			
		});
		
	}
	
	/**
	 * Looked up once, when the service instance is created, unlike the two beans below, which are
	 * looked up on every call.
	 */
	Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
	private IDicTableService getDicTableService() {
		return (IDicTableService) ServiceFactory
				.getBean("fasp2.dic.dictableService");
	}
	
	public ICacheService getDicTableCacheService() {
		return (ICacheService) ServiceFactory.getBean("cache.dictable.dictabledata");
	}

	
}
