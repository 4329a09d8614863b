/*
 * Runs version statements for dictionary tables through the inherited JDBC support, each SQL text
 * loaded by key from the "fasp" group: one reads the current maximum version, the others write a
 * new version number onto a table's columns or onto the table itself.
 */
package gov.calridor.fasp2.dic.table.server.version.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2JdbcDaoSupport;

public class DicTableVersionDao extends Fasp2JdbcDaoSupport implements IDicTableVersionDao {

	/**
	 * 得到当前最大版本号
	 */
	public int getMaxVersion() {
		
		String sql =SqlFactory.getSQL("fasp", "dictable.version");
		return queryForInt(sql);
		
	}
	
	/**
	 * 更新列版本
	 * @param tablecode
	 * @param version
	 * @return
	 * @throws AppException
	 */
	public boolean updateColVersion(String tablecode,int version) throws AppException{

		String sql=SqlFactory.getSQL("fasp", "dictable.updatecolversion");

		// Bind order is version first, then table code, so the stored statement's placeholders
		// must follow that order.
		int b=update(sql, new Object[]{version,tablecode});

		// Any count of one or more succeeds, since a table may have many column rows; zero rows
		// gives false.
		if(b>=1){
			return true;
		}else{
			return false;
		}

	}

	/**
	 * 更新表版本
	 * @return
	 * @throws AppException 
	 */
	public boolean updateTabVersion(String tablecode,int version) throws AppException{

		String sql=SqlFactory.getSQL("fasp", "dictable.updatetabversion");

		int b=update(sql, new Object[]{version,tablecode});

		// Only exactly one updated row counts as success; zero or several rows both give false.
		if(b==1){
			return true;
		}else{
			return false;
		}

	}

}
