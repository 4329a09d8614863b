/*
 * Runs the version SQL for the dictionary tables, with each statement looked up by key in the
 * "fasp" group of SqlFactory. It reads the maximum version and writes a version to a table's
 * columns or to the table row, reporting whether rows changed.
 */
package gov.calridor.fasp2.dic.table.version.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2JdbcDaoSupport;

/**
 * 表字典版本服务
 *
 */
public class DicTableVersionDao extends Fasp2JdbcDaoSupport implements IDicTableVersionDao{

	@Override
	public int getMaxVersion() {
		String sql = SqlFactory.getSQL("fasp", "dictable.version");
		return queryForInt(sql);
	}

	@Override
	public boolean updateColVersion(String tablecode, int version) throws AppException {
		String sql = SqlFactory.getSQL("fasp", "dictable.updatecolversion");
		// Parameters are bound in order: table code first, then version.
		int count = this.update(sql,new Object[]{tablecode,version});
		// Any number of affected rows counts as success here, since a table can have many columns.
		if(count>=1){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean updateTabVersion(String tablecode, int version) throws AppException {
		String sql = SqlFactory.getSQL("fasp", "dictable.updatetabversion");
		int count = this.update(sql,new Object[]{tablecode,version});
		// Unlike the column update, success here needs exactly one affected row, so zero or
		// several rows give false.
		if(count==1){
			return true;
		}else{
			return false;
		}
	}
	
}
