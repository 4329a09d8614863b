/*
 * Backs up and restores the rows of the dictionary table fasp_t_dictable as XML. For export,
 * getRecordset runs query on the table and wraps the rows in one XmlListBeanDTO tagged with appid
 * "FASP", this service's bean name and ADDORMODIFY, and exp writes that with CreateImpXml. On
 * import, the parsed records go to the inherited save for the same table. getCols takes its column
 * names from Fasp2DaoCacheUtil.
 */
package gov.calridor.fasp2.dic.databak.imp;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.databak.AbstractDicImport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class DicTableBakService extends AbstractDicImport implements IImpXmlBean{
	
	public  final static String DICTABLE_CODE = "fasp_t_dictable";
	public  final static String DICTABLE_FILENAME = "DICTABLE.XML";
	public  final static String DICTABLE_BEANNAME = "fasp2.dic.tablebakservice";

	public void imp(File f) throws Exception {
	}
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// A null or empty list returns before save, so nothing is written to the table.
		if (list == null || list.size() == 0) return;
		save(list, DICTABLE_CODE);
	}

	public Collection<String> getCols(String tableName) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tableName);
	}

	public String getFileName() {
		return DICTABLE_FILENAME;
	}

	public String getTableName() {
		return DICTABLE_CODE;
	}

	public String getSpringBean() {
		return DICTABLE_BEANNAME;
	}
	
	public void exp(File f) throws AppException, IOException {
		// The argument is treated as a directory, and the output goes to DICTABLE.XML inside it;
		// FileOutputStream replaces any existing file.
		f = new File(f, getFileName());
		FileOutputStream out = new FileOutputStream(f);
		List<XmlListBeanDTO> list = getRecordset();
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
		out.close();
	}

	public List<XmlListBeanDTO> getRecordset() {
		List<XmlListBeanDTO> list = new ArrayList<XmlListBeanDTO>();
		XmlListBeanDTO beanDTO = new XmlListBeanDTO();
		// query ignores the where argument, so null here has no effect.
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

	public List<CommonDTO> query(String table, String where){
		List<CommonDTO> list = new ArrayList<CommonDTO>();
		String sql = "select * from " + table + " where status<>3 and issys<>'1'"; 
		// Rows with a null issys must be matched explicitly, because issys<>1 is not true for NULL
		// in SQL and those rows would otherwise drop out. The query also skips tables listed in
		// fasp_t_dicds and four fixed table codes. The where parameter is not applied.
		sql = "select * from "+ table+ " where status<>3 and (issys<>1 or issys is null) and " +
				"tablecode not in(select tablecode from fasp_t_dicds) and appid='fasp' and " +
				"tablecode not in('FASP_T_PUBAGENCY','FASP_T_PUBACCTCODE','FASP_T_PUBISPUR','T_PABANKACCOUNTCALRU')";
		return dao.query(sql, new RowMapper<CommonDTO>() {
			// A new mapper is built on each query call, so the column names are read from metadata
			// once, on the first row, and reused for the rest of that result set.
			private String[] columns = null;
			public CommonDTO mapRow(ResultSet rs, int rowNum) throws SQLException {
					CommonDTO result = new CommonDTO();
					if (columns == null) {
						ResultSetMetaData md = rs.getMetaData();
						int iColumnCount = md.getColumnCount();
						columns = new String[md.getColumnCount()];
						for (int i = 0; i < iColumnCount; i++) {
							// JDBC columns are 1-based, so a 3-column result fills columns[0..2]
							// from getColumnName(1..3).
							columns[i] = md.getColumnName(i + 1);
						}
					}
					for (String col : columns) {
						// Each value is keyed by the column name exactly as the driver reports it.
						result.put(col, rs.getObject(col));
					}
				return result;
			}
		});
	}
}
