package gov.calridor.fasp.ruletest;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IRuleTestService {
	
	/**
	 * 获取单据类型列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findVchTypeList() throws AppException ;
	
	/**
	 * 
	 * 获取该单据类型下规则项列表
	 * 
	 * @param vchtypeid
	 *            int
	 * @throws AppException
	 */
	public List findSetRule(int vchtypeid) throws AppException ;
	
	/**
	 * 
	 * 运算测试规则
	 * 
	 * @param scoperuleid
	 *            int
	 * @param testdatasql
	 *            String
	 * @throws AppException
	 */
	public List computting(int scoperuleid,String testdatasql) throws AppException ;
	
	/**
	 * 
	 * 获取测试数据
	 * 
	 * @param sql
	 *            String
	 * @throws AppException
	 */
	public List getTestData(String sql) throws AppException ;
	
	public List updateTestData(List bdgList) throws AppException;
}
