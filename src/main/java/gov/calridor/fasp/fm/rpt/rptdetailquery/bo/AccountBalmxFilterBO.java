/*
 * Passes filter records to and from the injected DAO unchanged, and AccountRuleBO calls saveData
 * before a detail query. The setter must run first, or both calls throw NullPointerException.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.bo;

import gov.calridor.fasp.fm.rpt.rptdetailquery.dao.IAccountBalmxFilterDAO;

import java.util.List;

/**
 * 数据资源查询BO
 * 
 */
public class AccountBalmxFilterBO {

	//注入DAO层对象
	IAccountBalmxFilterDAO theAccountBalmxFilterDAO;
		

	/**
	 * 查询模型用户配置信息
	 * 
	 * @return List
	 * 
	 */
	public List findData() {
		return theAccountBalmxFilterDAO.findData();

	}
	
	/**
	 * 保存配置信息到数据库
	 * 
	 */
	public void saveData(List accountBalmxFilter )
	{
		// This reaches the DAO's saveDtata, which saves the records and then flushes.
		theAccountBalmxFilterDAO.saveDtata(accountBalmxFilter);
		
	}



	/**
	 * @param theAccountBalmxFilterDAO the theAccountBalmxFilterDAO to set
	 */
	public void setTheAccountBalmxFilterDAO(
			IAccountBalmxFilterDAO theAccountBalmxFilterDAO) {
		this.theAccountBalmxFilterDAO = theAccountBalmxFilterDAO;
	}
	
	

}
