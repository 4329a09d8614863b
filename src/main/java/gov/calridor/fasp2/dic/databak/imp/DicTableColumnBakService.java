/*
 * Backs up and restores the rows of fasp_t_diccolumn that belong to backup-eligible dictionary
 * tables. query first selects the fasp_t_dictable rows that pass the same filter
 * DicTableBakService uses and collects their tablecodes. It then loads every fasp_t_diccolumn row
 * with one of those codes. exp wraps the result in one ADDORMODIFY XmlListBeanDTO and writes
 * DICCOLUMN.XML, and imp reads that file back and passes the parsed records to save for
 * fasp_t_diccolumn.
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
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * 基础档案字段扩展表备份、恢复Service
 */
public class DicTableColumnBakService extends AbstractDicImport implements IImpXmlBean{
	public  final static String DICCOLUMN_CODE = "fasp_t_diccolumn";
	public  final static String DICCOLUMN_FILENAME = "DICCOLUMN.XML";
	public  final static String DICCOLUMN_BEANNAME = "fasp2.dic.tablecolumnbakservice";
	
	public void imp(File f) throws Exception {
		// The argument is the directory that holds the backup, and the file name is fixed.
		f = new File(f, DICCOLUMN_FILENAME);
		FileInputStream inputStream = new FileInputStream(f); 
		List<XmlBeanDTO> list= ParseImpXml.getInstance().readFileAll(inputStream);
		// A failure to close the stream is only printed, so the import still continues with the
		// list that was already parsed.
		try {
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This hands off to the list overload, which ignores an empty parse result.
		imp(list);
	}
	public void imp(List<XmlBeanDTO> list) throws AppException {
		if (list == null || list.size() == 0) return;
		save(list, DICCOLUMN_CODE);
	}
	
	public Collection<String> getCols(String tableName) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tableName);
	}

	public String getFileName() {
		return DICCOLUMN_FILENAME;
	}

	public String getTableName() {
		return DICCOLUMN_CODE;
	}

	public String getSpringBean() {
		return DICCOLUMN_BEANNAME;
	}
	public void exp(File f) throws AppException, IOException {
		// The output goes to DICCOLUMN.XML inside the given directory and overwrites any earlier
		// export.
		f = new File(f, getFileName());
		FileOutputStream out = new FileOutputStream(f);
		List<XmlListBeanDTO> list = getRecordset();
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
		out.close();
	}	
	public List<XmlListBeanDTO> getRecordset() {
		List<XmlListBeanDTO> list = new ArrayList<XmlListBeanDTO>();
		XmlListBeanDTO beanDTO = new XmlListBeanDTO();
		// query ignores the second argument and works out its own condition.
		beanDTO.setValue(query(getTableName(), null));
		beanDTO.setAppid("FASP");
		beanDTO.setSpringbean(getSpringBean());
		beanDTO.setType(XmlImpEnum.ADDORMODIFY);
		list.add(beanDTO);
		return list;
	}

	public boolean isTotal() {
		return false;
	}

	public void setTotal(boolean arg0) {
	}	
	/**
     * 返回表中属于可备份基础档案表的记录. 反回结果集每一条用CommonDTO存储
     * @param table  要查询的表
     * @param where 未使用
     * @return List<CommonDTO> 返回的查询结果
     */

	public List<CommonDTO> query(String table, String where){
		String wheresql = "status <> 3";
		wheresql = "select tablecode from fasp_t_dictable where status<>3 and issys<>'1'";
		
		// Only the tablecode of each selected table row is used. Null issys is matched explicitly
		// because a NULL comparison is not true in SQL.
		wheresql = "select * from fasp_t_dictable where status<>3 and (issys<>1 or issys is null) and " +
		"tablecode not in(select tablecode from fasp_t_dicds) and appid='fasp' and " +
		"tablecode not in('FASP_T_PUBAGENCY','FASP_T_PUBACCTCODE','FASP_T_PUBISPUR','T_PABANKACCOUNTCALRU')";
		List<Map<String,Object>> list=dao.queryForList(wheresql);
		
		List<String> tablecodeList = new ArrayList<String>();
		for(Map<String, Object> map : list){
			String tablecode=(String)map.get("tablecode");
			tablecodeList.add(tablecode);
		}
		// When no dictionary table qualifies, no IN condition is built and an empty list is
		// returned, so an export still writes a record set, but with no rows.
		if(tablecodeList.size()>0){
			// createInSql builds the tablecode condition from the collected codes, so only columns
			// of eligible tables are selected.
			wheresql=dao.createInSql("tablecode", tablecodeList);
			String sql = "select * from " + table + " where " + wheresql;
			return dao.query(sql, new RowMapper<CommonDTO>() {
				// The column names are cached from the first row's metadata for the rest of this
				// query.
				private String[] columns = null;

				public CommonDTO mapRow(ResultSet rs, int rowNum) throws SQLException {
					CommonDTO result = new CommonDTO();
					if (columns == null) {
						ResultSetMetaData md = rs.getMetaData();
						int iColumnCount = md.getColumnCount();
						columns = new String[md.getColumnCount()];
						for (int i = 0; i < iColumnCount; i++) {
							columns[i] = md.getColumnName(i + 1);
						}
					}
					for (String col : columns) {
						// Values are keyed by the driver-reported column name, which gives save
						// the same keys when the XML is read back.
						result.put(col, rs.getObject(col));
					}
					return result;
				}
			});
		}else{
			return new ArrayList<CommonDTO>();
		}
	}
}
