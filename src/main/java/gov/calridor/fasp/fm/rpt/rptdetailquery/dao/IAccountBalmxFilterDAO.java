package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import java.util.List;

/**
 * DAO层接口
 * 
 */
public interface IAccountBalmxFilterDAO {

	/**
	 * 查询中间表数据
	 * @return List
	 */
	public List findData();
	
	/**
	 * 保存当前配置到数据库
	 * @param accountBalmxFilter
	 */

	public void saveDtata(List accountBalmxFilter);


	
}
