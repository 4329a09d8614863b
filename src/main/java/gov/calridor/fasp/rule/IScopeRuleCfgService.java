package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.Collection;
import java.util.List;

/**
 * 功能：数据权限的基础服务。 <br>
 */
public interface IScopeRuleCfgService {

	/**
	 * 功能：获取指定机构下，指定数据元素所对应的数据权限。 系统级的数据权限是全部授权； <br>
	 */
	public Collection findScopeRule(int elementId) throws AppException;

	/**
	 * 功能：创建数据范围规则。<br>
	 */
	public int createScopeRule(String string, int elementId,
			RuScopeMainDTO ruScopeMainDTO) throws AppException;

	/**
	 * Overload without the string and element id arguments; these presumably come from the DTO
	 * itself.
	 */
	public int createScopeRule(RuScopeMainDTO ruScopeMainDTO)
			throws AppException;

	/**
	 * 功能：删除数据范围规则。<br>
	 */
	public void deleteScopeRule(int ruScopeMainId) throws AppException;

	/**
	 * 功能：修改数据范围规则。<br>
	 */
	public void updateScopeRule(String string, int elementId, RuScopeMainDTO ruScopeMainDTO)
			throws AppException;

	/**
	 * Overload of updateScopeRule taking only the DTO, matching the single-argument
	 * createScopeRule.
	 */
	public void updateScopeRule(RuScopeMainDTO ruScopeMainDTO)
			throws AppException;

	/**
	 * 功能：根据数据范围规则id查询数据范围规则。<br>
	 */
	public RuScopeMainDTO findOneScopeRule(int id) throws AppException;

	/**
	 * 功能：根据所要复制到的数据元素类型代码，来匹配复制数据范围规则的可适应性。<br>
	 */
	public Collection copyScopeRule(int id) throws AppException;

	/**
	 * 功能：根据上下文信息创建数据权限，数据记录的上下文信息。 <br>
	 * 在封装相应的数据记录时，这个信息暂存。 <br>
	 */
	public int createContextScopeRule(String string, int elementId,
			RuScopeMainDTO ruScopeMainDTO, int contextId, int tableId)
			throws AppException;

	/**
	 * 功能：根据上下文信息修改数据权限，数据记录的上下文信息。 <br>
	 * 在封装相应的数据记录时，这个信息暂存。 <br>
	 */
	public void updateContextScopeRule(String string, int elementId,
			RuScopeMainDTO ruScopeMainDTO, int contextId, int tableId)
			throws AppException;

	/**
	 * 
	 * 工作流 :根据规则主表sort 登记的主表id ，动态设置主表数据优先级。<br>
	 */

	public void updateScopeRuleSalience(List mainIds) throws AppException;

	/**
	 * 工作流 : 根据规则主表sort 登记的主表id ，动态同步数据权限业态数据 同步之前需要删除之前重score 工作流
	 * <int arg1=机构设置id 
	 * <String arg2=节点名称
	 * < List arg3=主 表Id值  /> <br>
	 */
	public void updateDynaSyncScopeRule(int no, String nodeName, List mainIds)
			throws AppException;

	/**
	 * 工作流 功能：根据规则主表sort 登记的主表id ，动态同步数据权限业态数据。<br>
	 * < String arg0= 模块Id值 
	 * < List arg1= 主表Id值,暂时不是有用的,为了以后的用例而已   /> <br>
	 */

	public void deleteDynaSyncScopeRule(String moudleId, List mainIds)
			throws AppException;

	/**
	 * 功能：范围规则的属性的转换 <br>
	 */

	public void translateScopeRuleItem(RuScopeSubDTO ruScopeSubDTO)
			throws AppException;

	/**
	 * 功能：创建临时的规则，等待校验，所以不能翻译数据范围规则的属性 <br>
	 */
	public int createTempScopeRule(RuScopeMainDTO ruScopeMainDTO)
			throws AppException;

	/**
	 * 手工刷新指定key（模块标识）的缓存
	 */
	public void flushCacheByKey( String sKey ) throws AppException;
	
	/**
	 * 功能：获得数据权限受控要素代码<br>
	 */
	public List findDataRightElementCodes();

	
	
}
