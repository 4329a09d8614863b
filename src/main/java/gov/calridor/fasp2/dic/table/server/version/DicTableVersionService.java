/*
 * Reads the highest dictionary-table version number by loading the SQL statement keyed
 * "dictable.version" in the "fasp" group and running it as a single-integer query through an
 * injected JDBC helper.
 */
package gov.calridor.fasp2.dic.table.server.version;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.util.List;

public class DicTableVersionService implements IDicTableVersionService  {

	/**
	 * Starts null, so setDao must be called before getMaxVersion.
	 */
	private CommonJdbcDaoSupport dao=null;

	public List<DicTableDTO> getDicTable(String tabcode) {
		return null;
	}

	public DicTableDTO getDicTableByVersion(String tabcode, int version) {
		return null;
	}

	public int getMaxVersion() {
		String sql =SqlFactory.getSQL("fasp", "dictable.version");
		return dao.queryForInt(sql);
	}

	public CommonJdbcDaoSupport getDao() {
		return dao;
	}

	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}

}
