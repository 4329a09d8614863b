/*
 * Base class for backing up one dictionary table: export writes its rows to an XML file, and
 * import inserts parsed XML rows back in one batch. exp names the file with getFileName() inside
 * the given directory and fills it from getRecordset. getRecordset wraps the rows from
 * query(getTableName(), null) in one XmlListBeanDTO. On import, save unwraps each XmlBeanDTO and
 * hands the values to saveAll, which builds an insert from the subclass's getCols list. Subclasses
 * supply the four abstract hooks, and every instance looks up the shared "fasp2.dao" bean when it
 * is created.
 */
package gov.calridor.fasp2.dic.databak;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.databak.service.IDataBakService;

import java.io.File;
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

public abstract class AbstractDicImport implements IDataBakService {

	/**
	 * Keeps the list order and passes only each bean's CommonDTO value, since saveAll works on
	 * plain maps.
	 */
	public void save(List<XmlBeanDTO> list, String tabcode)
			throws AppException {
		List<CommonDTO> exeList = new ArrayList<CommonDTO>();
		for (XmlBeanDTO dto : list) {
			exeList.add(dto.getValue());
		}
		saveAll(exeList, tabcode);
	}

	@SuppressWarnings("unchecked")
	public void saveAll(Collection<? extends Map> dto, String tablename)
			throws AppException {
		// The statement and its placeholders are built in parallel; for columns [GUID, CODE] the
		// result is "insert into T(GUID,CODE)values(?,?)".
		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablename).append("(");
		List list = new ArrayList();
		Collection<String> tableColumn = getCols(tablename);
		for (String i : tableColumn) {
			vchsql.append(i).append(",");
			valuesql.append("?,");
		}
		// Drops the trailing comma left by the loop; the same is done for the placeholder list
		// below.
		vchsql.delete(vchsql.length() - 1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length() - 1, valuesql.length()));
		vchsql.append(")");
		for (Map id : dto) {
			List listDto = new ArrayList();
			for (String key : tableColumn) {
				// Values are looked up by the lowercased column name, so row maps must use
				// lowercase keys; a missing key binds null, and enum values are bound as their
				// toString text.
				Object o = id.get(key.toLowerCase());
				if (o instanceof Enum) {
					listDto.add(o.toString());
				} else {
					listDto.add(o);
				}
			}
			// Each inner list holds one row's parameters in the same column order as the
			// placeholders.
			list.add(listDto);
		}

		// Hands the single statement and all row parameter lists to the DAO in one call.
		dao.batchSingnalUpdate(vchsql.toString(), list);
	}

	public void exp(File file) throws AppException, IOException {
		File f = new File(file, getFileName());
		FileOutputStream out = new FileOutputStream(f);
		// The stream is opened before the query runs, so the file is created even if no rows come
		// back.
		List<XmlListBeanDTO> list = getRecordset();
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
		out.close();
	}

	/**
	 * Returns a single-element list whose one bean carries all rows, the "FASP" appid, the
	 * subclass's bean name and the ADDORMODIFY type.
	 */
	public List<XmlListBeanDTO> getRecordset() {
		List<XmlListBeanDTO> list=new ArrayList<XmlListBeanDTO>();
		XmlListBeanDTO bean=new XmlListBeanDTO();
		bean.setValue(query(getTableName(),null));
		bean.setAppid("FASP");
		bean.setSpringbean(getSpringBean());
		bean.setType(XmlImpEnum.ADDORMODIFY);
		list.add(bean);
		return list;
	}

	/**
	 * Picks the select by table: the view logic table returns every row, fasp_t_dicds drops status
	 * 3 rows and four listed tablecodes, and any other table drops only status 3 rows.
	 */
	public List<CommonDTO> query(String table, String where) {
		String sql = "";
		if ("fasp_t_dicdsviewlogic".equalsIgnoreCase(table)) {
			// 视图逻辑表不按状态过滤
			sql = new StringBuilder("select * from ").append(table).toString();
		} else if ("fasp_t_dicds".equalsIgnoreCase(table)) {
			sql = new StringBuilder("select * from  ").append(table).append(
					" where status<>3 and tablecode not in(" +
							"'FASP_T_PUBFINALPROJCHECKSTATUS'," +
							"'FASP_T_PUBPERFORMANCEINDICATOR'," +
							"'FASP_T_PUBPROJATTACHMENTNAME'," +
							"'FASP_T_PUBSAFUNDSCODE')").toString();
		} else {
			sql = new StringBuilder("select * from ").append(table).append(
					" where status<>3 ").toString();
		}
		return dao.query(sql, new RowMapper<CommonDTO>() {
			// Column names are read from the metadata of the first row and reused for the rest; an
			// empty result never calls mapRow and gives an empty list.
			private String[] columns = null;
			@Override
			public CommonDTO mapRow(ResultSet rs, int i) throws SQLException {
				CommonDTO dto = new CommonDTO();
				if (columns == null) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					columns = new String[rsmd.getColumnCount()];
					for (int is = 0; is < count; is++) {
						columns[is] = rsmd.getColumnName((is + 1));
					}
				}
				for (String col : columns) {
					// Keys are the column names exactly as the driver reports them.
					dto.put(col, rs.getObject(col));
				}
				return dto;
			}
		});
	}

	protected Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");

	/**
	 * The returned order fixes the column order of the insert built by saveAll.
	 */
	public abstract Collection<String> getCols(String tablename) throws AppException;

	public abstract String getFileName();

	public abstract String getTableName();
	
	public abstract String getSpringBean();

}
