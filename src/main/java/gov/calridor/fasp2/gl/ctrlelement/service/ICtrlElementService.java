/*
 * Contract for deleting control elements, checking an account and listing an account's elements.
 * Each operation comes in two forms, the second with an extra orgcode argument; CtrlElementService
 * makes that form run a GLUtil call before the same BO call.
 */
package gov.calridor.fasp2.gl.ctrlelement.service;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface ICtrlElementService{

	public void deleteCtrlElement(String acctsystype)throws AppException ;

	public void deleteCtrlElement(String acctsystype,String orgcode)throws AppException ;

	/**
	 * 检验当前科目是否存在 
	 * @param accountguid
	 * @param acctsystype
	 * @throws AppException
	 */
	public String checkAccount(String accountguid,String acctsystype)throws AppException;

	public String checkAccount(String accountguid,String acctsystype,String orgcode)throws AppException;
	/**
	 * 查询科目下所有控制要素
	 * @throws AppException 
	 */
	public List<String> queryElementsByAccount(List<String> list) throws AppException;

	public List<String> queryElementsByAccount(List<String> list,String acctsystype,String orgcode) throws AppException;

}
