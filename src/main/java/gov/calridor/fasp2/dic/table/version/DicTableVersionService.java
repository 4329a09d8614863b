/*
 * Reads the highest dictionary-table version through an injected JDBC helper. getMaxVersion looks
 * up the SQL text under the key "dictable.version" in the "fasp" group and runs it as an int
 * query. setDao must be called before getMaxVersion, because the field starts as null.
 */
package gov.calridor.fasp2.dic.table.version;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.version.IDicTableVersionService;

import java.util.List;

/**
 * 表字典版本服务
 *
 */
public class DicTableVersionService implements IDicTableVersionService{
	
	private CommonJdbcDaoSupport dao = null;

	@Override
	public List<DicTableDTO> getDicTable(String tabcode) {
		return null;
	}

	@Override
	public DicTableDTO getDicTableByVersion(String tabcode, int version) {
		return null;
	}
	
	@Override
	public int getMaxVersion(){
		// Uses the same SQL key as DicTableVersionDao.getMaxVersion, so both return the same
		// value.
		String sql = SqlFactory.getSQL("fasp", "dictable.version");
		return dao.queryForInt(sql);
	}
	

	public CommonJdbcDaoSupport getDao() {
		return dao;
	}

	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}
	
}
