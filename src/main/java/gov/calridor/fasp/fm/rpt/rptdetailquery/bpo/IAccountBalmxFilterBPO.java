package gov.calridor.fasp.fm.rpt.rptdetailquery.bpo;

import java.util.List;

/**
 * bpo接口
 * 
 */
public interface IAccountBalmxFilterBPO {
	
	/**
	 * 查询中间表数据
	 * @return List
	 */
	public List findData();
	
	/**
	 * 保存当前配置到数据库
	 * @param accountBalmxFilter
	 */
	
	public void saveData(List accountBalmxFilter);
	
}
