/*
 * Declares the data access RuFieldBO relies on for match types, element registration and
 * element-to-column mapping; findOneDataRegistry fetches one registration by numeric id, which
 * RuFieldDAO uses to resolve each entry before deleting.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;

import java.util.List;

public interface IRuFieldDAO  {

	List findRuMatchType();
	List findRuMatchType(int scopeid);
	//获取所有可注册的指标DTO集合
	List findAllApplyElements() throws AppException;
	List findDataRegistrys() throws AppException;
	List findCADataRegistrys() throws AppException;
	RuElementDTO findOneDataRegistry(int elementid) throws AppException;
	List createDataRegistry(List ruelements) throws AppException;
	void deleteDataRegistry(List ruelements) throws AppException;

	/**
	 * 判断表上是否有字段注册了某指标
	 * @param elementcode 指标
	 * @param tableCode 表名
	 * @return String 表上的列名
	 */
	String elementToColumnForTable(String elementcode, String tableCode) throws AppException;
}
