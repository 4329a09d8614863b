/*
 * Reads every AccountBalmxFilterDTO record with an HQL query, and saves a list of them, flushing
 * right after the save.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class AccountBalmxFilterDAO extends CommonHibernateDAOSupport implements IAccountBalmxFilterDAO{

	/**
	 * 查询所有的模型用户配置
	 * @return List
	 */
	public List findData() {
		//hql   
		return find("from AccountBalmxFilterDTO");

	}
	
	/**
	 * 保存配置信息到数据库
	 */
	public void saveDtata(List accountBalmxFilter ) {
		super.saveAll(accountBalmxFilter);
		// The flush pushes the saved rows to the database before the method returns.
		super.flush();
	}

	
	

	
}
