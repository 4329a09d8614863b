/*
 * Declares the data-right maintenance operations that DataRightRulePage and DataRightRuleService
 * get from the bean "fasp2.dr.dataRightMaintainService". They cover creating, editing and deleting
 * data-right definitions and looking them up by app, role or GUID. They also read the rule,
 * where-SQL fragments and roles linked to a data right.
 */
package gov.calridor.fasp2.buscommon.dataright.drcommon;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.buscommon.dataright.allot.MidTableDTO;
import gov.calridor.fasp2.buscommon.dataright.rule.DataRightDTO;
import gov.calridor.fasp2.buscommon.dataright.rule.DataRightRuleDTO;

import java.util.HashMap;
import java.util.List;

public abstract interface IDataRightMaintainService {

	public abstract String addDataRight(DataRightDTO dataRight)throws AppException;

	/**
	 * 新增数据权限管理信息，同时向数据权限规则表中增加一条数据
	 * @param dataRight
	 * @return
	 * @throws AppException
	 */
	public abstract DataRightDTO addDataRightAndRule(DataRightDTO dataRight) throws AppException;

	public abstract List<MidTableDTO> getMenuByRoleId(String moduleGuid,List<String> roleIds) throws AppException;

	public abstract List<DataRightDTO> getDataRight(String drName, String drApp,
			String userName) throws AppException;

	public abstract List<DataRightDTO> getDataRightByApp(String appid)
			throws AppException;

	public abstract List<DataRightDTO> getDataRightByRoleApp(String roleGuid,
			String appId) throws AppException;

	public abstract boolean deleteDataRight(String guid) throws AppException;

	public abstract DataRightDTO editDataRight(DataRightDTO dataRight)
			throws AppException;

	/**
	 * Callers cast the elements to Map and read the "appid" key of the first one, so each entry is
	 * expected to be a map carrying that key.
	 */
	public abstract List getSysApp() throws AppException;

	public abstract List getAcctsytypebyAppid(String appId)
			throws AppException;

	/**
	 * DataRightRuleService passes each returned string to the role service as a separate query
	 * condition and merges the roles found.
	 */
	public abstract List<String> getWhereSqlByDRGuid(String dataRightGuid)
			throws AppException;

	/**
	 * A non-empty result makes DataRightRuleService refuse to delete the data right.
	 */
	public abstract List<String> getRoleGuidByDRGuid(String dataRightGuid)
			throws AppException;

	public abstract String getSRGuidByDRGuid(String drGuid) throws AppException;

	public abstract DataRightDTO getDataRightByDRGuid(String dataRightGuid)
			throws AppException;

	/**
	 * DataRightRuleService treats a null result as no linked rule and skips deleting a rule.
	 */
	public abstract DataRightRuleDTO getDataRightRuleByDRGuid(String dataRightGuid)
			throws AppException;
	
	public abstract boolean checkIsExistDRName(HashMap map) throws AppException;

	public abstract String getTableCodeByAppId(String appid)
			throws AppException;

	/**
	 * 添加删除角色数据权限中间信息
	 * @param addedList
	 *            添加用户信息
	 * @param removedList
	 *            删除用户信息
	 * @throws AppException
	 */
	public abstract boolean editMidTable(List<MidTableDTO> addedList,
			List<MidTableDTO> removedList) throws AppException;

}
