package gov.calridor.fasp.dic.datapacking4dept.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * <p>Description: 智能包DAO接口</p>
 */
public interface IDataPacking4DeptDAO {
	/**
	 * 收集附寄件Xml数据
	 * @param sSql
	 * @param paramsSession
	 * @return
	 */
	public List findXmlNeedData(String sSql,List paramsSession);
	/**
	 * 收集所有底下的单位
	 * @param sSql
	 * @return
	 * @throws AppException
	 */
	public List findAllDep(String sSql)throws AppException;
	/**
	 * 执行sql
	 * @param sSql
	 * @throws AppException
	 */
	public void execute(String sSql) throws AppException;
}
