/*
 * Declares create, find-all, update and delete over deposit-account rules as untyped lists, plus a
 * lookup that returns a single BigCashRuleDTO for an entity id and a rule type.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.bigcashrule.dto.BigCashRuleDTO;

import java.util.List;

/**
 * matchBigCashRules takes the id as Object, so the id's concrete type is left to implementations.
 */
public interface IBigCashService {
	
	/**
	 * 功能：创建存款帐户规则<br>
	 * 
	 */
	public List createBigCashRules( List list ) throws AppException;

	/**
	 * 功能：查询所有存款帐户规则<br>
	 * 
	 */
	public List findAllBigCashRules() throws AppException;

	/**
	 * 功能：删除存款帐户规则<br>
	 * 
	 */
	public void deleteBigCashRules( List list ) throws AppException;

	/**
	 * 功能：修改存款帐户规则<br>
	 * 
	 */
	public List updateBigCashRules( List list ) throws AppException;

	/**
	 * 功能：根据实体ID与规则类型查询存款帐户规则<br>
	 * 
	 */
	public BigCashRuleDTO matchBigCashRules(Object id, String type) throws AppException;
}
