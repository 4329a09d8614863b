/*
 * Imports dictionary data-value records. Each XML bean is parsed into a DataSetRangeDTO, which
 * save treats as a Map of column to value. imp looks up the target table name through ReceiveDao
 * and passes the rows to save. save records an import state, creates a per-province table, groups
 * rows by identical parameterized insert text, and runs each group as one batch. getCols returns
 * the column codes held for a table by DataSetColumnImport.
 */
package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.receive.dao.ReceiveDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 基础数据值导入
 * 
 */
public class DicDataRangeImport extends AbstractImport implements IImpXmlBean {

	/**
	 * Column names are concatenated into the SQL text, so they must start with a letter or
	 * underscore and may then hold only letters, digits, _, $ or #.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("^[A-Za-z_][A-Za-z0-9_$#]*$");

	@Override
	public void imp(List<XmlBeanDTO> list)
			throws AppException {
		// An empty list returns before any DAO lookup or table creation.
		if (list.size() == 0)
			return;
		List<DataSetRangeDTO> rs = new ArrayList<DataSetRangeDTO>();
		for (XmlBeanDTO bean : list) {
			DataSetRangeDTO dto = bean.getValue().parseDTO(DataSetRangeDTO.class);
			rs.add(dto);
		}
		if (rs.size() > 0) {
			ReceiveDao dao = (ReceiveDao) ServiceFactory.getBean("fasp2.dicnorm.receive.receivedao");
			this.save(rs, dao.getTableNameByCode(ImportManager.DSCODE));
		}
	}

	@Override
	public Collection<String> getCols(String tablename) {
		DataSetColumnImport dsci = (DataSetColumnImport) ServiceFactory
				.getBean("fasp2.dicnorm.datasetcol.import");
		// Column codes come back in the order the stored list holds them.
		List<DicColumnDTO> list = dsci.getMap().get(tablename);
		List<String> cols = new ArrayList<String>();
		for (DicColumnDTO d : list) {
			cols.add(d.getDbcolumncode());
		}
		return cols;
	}

	/**
	 * 保存全部的数据信息
	 * 
	 * @param dto
	 * @param tablename
	 * @throws AppException
	 */
	public void save(Collection<? extends Map> dto, String tablename)
			throws AppException {
		ReceiveDao dao = (ReceiveDao) ServiceFactory
				.getBean("fasp2.dicnorm.receive.receivedao");
		dao.insertImportState(ImportManager.SENDPROVINCE, tablename, "");
		// The returned name, not tablename, is the table that createTable builds and every insert
		// targets.
		String name = dao.getCreateTableList(tablename,
				ImportManager.SENDPROVINCE);
		dao.createTable(tablename, ImportManager.SENDPROVINCE, name);
		// The LinkedHashMap keeps statements in first-seen order, so rows with keys {A,B}, {A,B}
		// and {A,C} give two batches: one with two parameter lists, then one with a single list.
		Map<String, List> sqls = new LinkedHashMap<String, List>();
		for (Map row : dto) {
			StringBuilder vchsql = new StringBuilder();
			StringBuilder valuesql = new StringBuilder();
			List params = new ArrayList();
			vchsql.append("insert into ").append(name).append("(");
			Set<String> key = row.keySet();
			for (Iterator it = key.iterator(); it.hasNext();) {
				String tabCol = (String) it.next();
				if (tabCol == null || !COLUMN_NAME.matcher(tabCol).matches()) {
					throw new IllegalArgumentException("Invalid column name: " + tabCol);
				}
				vchsql.append(tabCol).append(",");
				// 值通过参数绑定传入
				valuesql.append("?,");
				params.add(row.get(tabCol).toString());
			}
			// This drops the trailing comma left by the loop.
			vchsql.delete(vchsql.length() - 1, vchsql.length());
			vchsql.append(")values(");
			vchsql.append(valuesql.delete(valuesql.length() - 1,
					valuesql.length()));
			vchsql.append(")");
			String sql = vchsql.toString();
			List batch = sqls.get(sql);
			if (batch == null) {
				batch = new ArrayList();
				sqls.put(sql, batch);
			}
			batch.add(params);
		}
		try {
			for (Map.Entry<String, List> entry : sqls.entrySet()) {
				// This uses the inherited dao field rather than the local ReceiveDao.
				this.dao.batchSingnalUpdate(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
