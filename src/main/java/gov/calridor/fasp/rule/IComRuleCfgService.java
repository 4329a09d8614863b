/*
 * Declares the service for general rule main records and their item lists. Main records are looked
 * up by id or by an int rule type, the same kind of code that RuConstant defines, and items are
 * looked up by main id or all at once.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;

import java.util.List;

/**
 * create returns an int. Of the two update overloads, one takes the id separately from the DTO,
 * and the other relies on the DTO alone.
 */
public interface IComRuleCfgService {

	/**
	 * 功能：根据规则主ID查询通用规则主信息。<br>
	 */
	public RuComMainDTO findRuComMainByID(int id) throws AppException;

	/**
	 * 功能：根据规则类型查询通用规则明细列表。<br>
	 */
	public  List findRuComMain(int ruleType) throws AppException;

	/**
	 * 功能：根据规则主ID查询通用规则明细列表。<br>
	 */

	public  List findRuleComItem(int RuComMainID) throws AppException;

	/**
	 * 功能：查询所有的规则明细。<br>
	 */

	public  List findAllRuComItem() throws AppException;

	/**
	 * 功能：创建通用规则主信息。<br>
	 */

	public int create(RuComMainDTO ruComMain) throws AppException;

	/**
	 * 功能：修改通用规则主信息。<br>
	 */
	public void update(int id, RuComMainDTO ruComMain)
			throws AppException;

	/**
	 * 功能：修改通用规则主信息。<br>
	 */
	public void update(RuComMainDTO ruComMain) throws AppException;

	/**
	 * 功能：删除通用规则主信息。<br>
	 * 
	 */
	public void delete(int id) throws AppException;
}
