/*
 * Declares the business operations for data-right records: create, update and delete, singly and
 * in batches, plus lookups by id, role, user and page. It also declares String-returning
 * permission queries, methods that save, copy and delete rules, element-level permission results,
 * and a parallel CRUD set for sub-records. Several element-level methods share names with
 * ElementDataRightBO but take fewer arguments, so the two signatures differ.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据权限接口类
 */
public interface IDataRightBPO {
	public DataRightDTO create(DataRightDTO dataRight) throws AppException;

	public void delete(DataRightDTO dataRight) throws AppException;

	public DataRightDTO update(DataRightDTO dataRight) throws AppException;

	public List findAll() throws AppException;

	public DataRightDTO find(int id) throws AppException;

	/**
	 * Paged list lookups take a starting record and a page size; the three-argument overload adds
	 * an int autoFlag.
	 */
	public List findAll(int fromRecord, int pageSize) throws AppException;

	public List findAll(int fromRecord, int pageSize, int autoFlag) throws
			AppException;

	/**
	 * The role, user, manager and accredit lookups each take a single int id and return an untyped
	 * List.
	 */
	public List findAllByRole(int roleid) throws AppException;

	public List findAllByUser(int userid) throws AppException;

	public List findAllByManager(int userid) throws AppException;

	public List findAllByAccredit(int userid) throws AppException;

	/**
	 * 实现了批量创建
	 */
	public List createList(List dataRights) throws AppException;

	/**
	 * 实现了批量删除
	 */
	public void deleteList(List dataRights) throws AppException;

	/**
	 * 实现了批量修改
	 */
	public List updateList(List dataRights) throws AppException;

	/**
	 * These overloads differ by whether a menu id, a rightType char or a second accuserid is
	 * given. All of them return a String for one user and element code.
	 */
	public String findVaildDataRightByUser(int userid, char rightType,
										   String elementCode) throws
			AppException;

	public String findVaildDataRightByMenu(int userid, int menuid,
										   char rightType,
										   String elementCode) throws
			AppException;

	public String findVaildDataRightByMenu(int userid, int menuid,
										   String elementCode) throws
			AppException;

	public String findDataRight(int userid, char rightType, String elementCode) throws
			AppException;

	public String findDataRightByMenu(int userid, int menuid, char rightType,
									  String elementCode) throws AppException;

	public String findAccDataRight(int userid, int accuserid, char rightType,
								   String elementCode) throws AppException;

	public String findAccDataRightByMenu(int userid, int accuserid, int menuid,
										 char rightType, String elementCode) throws
			AppException;

	public List findnonAccDataRightByRole(int roleid) throws AppException;

	public List findnonAccDataRightByUser(int userid) throws AppException;

	public DataRightDTO saveUserDataRightRule(DataRightDTO userRight, Set ruleid,
											  int type) throws AppException;

	public RoleDTO saveRoleDataRightRule(RoleDTO roleright, Set ruleid, int type) throws
			AppException;

	/**
	 * Unlike its neighbours, this save takes righttype as a String rather than a char, and it
	 * returns an int.
	 */
	public int saveDataRightRule(int menuid, Set ruleid, int userid,
								 String elementcode, String righttype) throws
			AppException;

	public int saveDataRightRuleDTO(int menuid, RuScopeMainDTO rule) throws
			AppException;

	public void saveMinorDataRightRule(int ruleid, int emainid, int type) throws
			AppException;

	public void saveDataRightRuleCls(int ruleid, int clsid, int clstype) throws
			AppException;

	/**
	 * The role copy takes one source role and a list of destination roles. The user copy takes
	 * both a source role id and a source user id.
	 */
	public void copyDataRightDTOByRole(int srcRoleId, List destRoleIds, int
									   status) throws AppException;

	public void copyDataRightDTOByUser(int srcroleid, int srcuserid,
									   List destUserIds, int status) throws
			AppException;

	/**
	 * No menu id here, while ElementDataRightBO.obtainUserDataRight also takes menuid.
	 */
	public HashMap obtainUserDataRight(int userid, int accuserid) throws AppException;

	/**
	 * Likewise lacks the menuid that ElementDataRightBO's list variant takes.
	 */
	public List obtainUserElementDataRight(int userid, int accuserid,
										   String elementcode) throws AppException;

	public List getCodeByElementCodeAndFilter(int userid, int menuid,
											  String elementcode, String filter) throws
			AppException;

	public List getCodeByDataRight(int userid, int menuid, String elementcode,String sql) throws
			AppException;

	public void addDataRightRule(int userid, int ruleid, String elementcode, List elementIdList) throws
			AppException;

	public void delDataRightRule(String elementcode, List elementIdList) throws
			AppException;

	public List viewUserDataRightElementId(int userid) throws AppException;

	/**
	 * Same three-id shape as the obtainUserElementDataRight above, minus a menu id.
	 */
	public List obtainUserElementIdDataRight(int userid, int accuserid, String elementcode) throws AppException;

	public List queryDataRightLeak(int userid, List tabNames, List privs) throws AppException;

	public String findUserDataRightByMenu(int userid, int menuid,
										  char rightType, String elementcode) throws AppException;
	public String findUserDataRightByMenu2(int userid, int menuid,
			String elementcode, String sql) throws AppException;

	public HashMap obtainElementIdDataRight(int userid, int accuserid) throws AppException;

    /**
     * Same leading parameters as ElementDataRightBO's paged overload, without the allFileds,
     * minimize and includeSuper flags.
     */
    public PaginationDTO obtainUserElementDataRight(int accuserid, int menuid,
                                                    String elementcode,PaginationDTO pageDTO) throws AppException;

    public PaginationDTO getCodeByElementCodeInPage(int userid, int menuid,
                                                    String elementcode,PaginationDTO pageDTO) throws AppException;

    /**
     * Interface members are implicitly public, so leaving out the modifier changes nothing.
     */
    int findMenuRole(int menuid, int roleid) throws AppException;
    /**
     * No minimize flag, unlike the ElementDataRightBO method of the same name.
     */
    public Map obtainAllUserElementDataRight(int accuserid,int menuid,String[] elementcodes) throws AppException;

    public boolean isMatch(int accuserid, int pk, Object id,String elementcode) throws AppException;

    public void deleteScopeRule(int ruleid) throws AppException;

	/**
	 * The sub-record operations mirror the main CRUD set, but findSub is keyed by functionid
	 * rather than id.
	 */
	public DataRightSubDTO createSub(DataRightSubDTO dataRightSub) throws AppException;

	public void deleteSub(DataRightSubDTO dataRightSub) throws AppException;

	public DataRightSubDTO updateSub(DataRightSubDTO dataRightSub) throws AppException;

	public List findAllSub() throws AppException;

	public DataRightSubDTO findSub(int functionid) throws AppException;

	public List findSubByRole(int roleid) throws AppException;

	/**
	 * Boxed Integer parameters, unlike the int ids used elsewhere in this interface.
	 */
	public List findesayrightSubByRole(Integer roleid,Integer messageid) throws AppException;

	public List findSubByRuleid(int ruleid) throws AppException;

	public void deleteSubList(List dataRightSubs) throws AppException;

	public List updateSubList(List dataRightSubs) throws AppException;

	public List createSubList(List dataRightSubs) throws AppException;

    /**
     * Same signature as ElementDataRightBO.findElementCodeByDataRight.
     */
    public PaginationDTO findElementCodeByDataRight(int accuserid,int menuid, String elementcode,PaginationDTO pageDTO) throws AppException;
    

    //返回所有数据权限要素
    public Set getDataRightElementCodes() throws AppException;
    
    //返回指定用户特定菜单id下数据权限
    Map obtainAllElementId(int menuid, int userid, List elementcodes) throws AppException ;

    /**
     * 获取与指定对话节点关联的子角色
     * @param roleid
     * @param funcid
     * @return
     * @throws AppException
     */
    public List findSubByRoleAndFuncid(int roleid, int funcid) throws AppException;

    //查询角色的所有工作流数据权限
    List findWfRightByRole(String roleid) throws AppException;
    
    List checkRoleForErrorRt() throws AppException;
}
