/*
 * Reads the inbound and outbound registration tables as lists of row maps through the inherited
 * queryForList.
 */
package gov.calridor.fasp2.dic.dicquery.daopan.dao;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

public class DaoPanShuRuDao  extends Fasp2DaoSupport {
    private CommonJdbcDaoSupport commonJdbcDaoSupport = CommonJdbcDaoSupport.instanceDao();
	public List queryDataIn(){
		String sql="SELECT * "
				+ "FROM FASP_T_TABLEINGODETREGIST   T ";
		return this.queryForList(sql);
	}
	public List queryDataOut() {
		String sql="SELECT * "
				+ "FROM FASP_T_TABLEOUTGODETREGIST T ";
		return this.queryForList(sql);
	}
	/**
	 * Executes the caller-built SQL unchanged; DaoPanShuRuService.queryData assembles it with its
	 * filters.
	 */
	public List queryData(String sql) {
			return this.queryForList(sql);
	}
	
}
