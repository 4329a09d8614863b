/*
 * Front layer for filter records that forwards each call to AccountBalmxFilterBO, which forwards
 * it to the DAO; nothing is checked or changed here. setTheAccountBalmxFilterBO must run before
 * findData or saveData, because the field starts out null.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.bpo;

import gov.calridor.fasp.fm.rpt.rptdetailquery.bo.AccountBalmxFilterBO;

import java.util.List;

/**
 * 数据资源查询BPO
 * 
 */
public class AccountBalmxFilterBPO implements IAccountBalmxFilterBPO{
	
	//注入BO层对象
	AccountBalmxFilterBO theAccountBalmxFilterBO;
	

	/**
	 * 查询
	 */


	public List findData() {
		return theAccountBalmxFilterBO.findData();

	}
	
	/**
	 * 保存配置信息到数据库
	 * 
	 */
	public void saveData(List accountBalmxFilter )
	{
		theAccountBalmxFilterBO.saveData(accountBalmxFilter);
	
		
	}

	

	
	/**
	 * @param theAccountBalmxFilterBO the theAccountBalmxFilterBO to set
	 */
	public void setTheAccountBalmxFilterBO(
			AccountBalmxFilterBO theAccountBalmxFilterBO) {
		this.theAccountBalmxFilterBO = theAccountBalmxFilterBO;
	}
	
	
	

}
