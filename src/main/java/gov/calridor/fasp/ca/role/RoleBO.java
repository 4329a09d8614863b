/*
 * Manages roles: creating, updating, deleting, copying and expiring them, plus lookups of roles
 * and of the users who hold a role. Each single-role write first validates the role (manager,
 * state, unique code, user class), then writes through roleDAO and flushes its cache. The list
 * variants loop over the single-role methods and then record one dictionary sync version for
 * "T_CAROLE". copyRole builds a new role through create, then copies the old role's data rights,
 * function rights, data right subs and permission descriptions, logging each copied group.
 * Membership checks and user lookups count a data right only when it has no accredit record or its
 * accredit has state 1.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightLogBO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.func.FuncRightDTO;
import gov.calridor.fasp.ca.func.FuncRightLogBO;
import gov.calridor.fasp.ca.user.IUserDAO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.desc.IWFDescService;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RoleBO {

    /**
     * Main persistence for RoleDTO; its find overloads also run count queries against other
     * entities (DataRightDTO, FuncRightDTO, UserClsDTO).
     */
    private IRoleDAO roleDAO;

    /**
     * Loads managers by id and runs queries and native SQL that touch user, permission and
     * data-right-sub tables.
     */
    private IUserDAO userDAO;

    private IDictionaryService dictionaryService;

    /**
     * Used only by the copy helpers, to read the source role's data rights and subs and create the
     * copies.
     */
    private DataRightBO dataRightBO;

    private FuncRightBO funcRightBO;

    private ISystemSetService sysSetService;

    private IWFDescService wfDescService;

    LogHelper logger = new LogHelper(this.getClass().getName());

    private DataRightLogBO dataRightLogBO;

    private FuncRightLogBO funcRightLogBO;

    private RoleLogBO roleLogBO;

    /**
     * Validation runs before the create date is set and the row is written, so a role with a
     * missing field, an invalid state or a duplicate code is never stored. The cache flush follows
     * the write so later finds see the new role.
     */
    public RoleDTO create(RoleDTO dto) throws AppException {
        checkRole(dto, 0);
        dto.setCreatedate(new Date());
        roleDAO.create(dto);
        roleDAO.flushCache();
        LogHelper.log("角色", "增加角色" + dto.getName());
        return dto;
    }

    /**
     * A null or empty list returns a fresh empty list without recording a sync version. If any
     * create throws, the loop stops and no sync version is recorded, although earlier elements
     * were already passed to create.
     */
    public List createAll(List list) throws AppException {
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RoleDTO dto = (RoleDTO) it.next();
            create(dto);
        }
        dictionaryService.createSyncVersion("T_CAROLE", list);
        return list;
    }

    /**
     * Each check below throws, so the first kind of reference found stops the delete.
     */
    private void checkRoleBeRefered(RoleDTO dto) throws AppException {
        // 判断前台流程角色引用
        String querywfp = "select count(*) from PermissionDescDTO p where p.roleid = "
                + dto.getRoleid();
        // The count comes back as an object; appending "" and parsing gives an int whatever
        // numeric type the query returns.
        if (Integer.parseInt(userDAO.find(querywfp).iterator().next() + "") > 0) {
            throw new AppException("40308");
        }

        String refMessage = dictionaryService.existRefDataTips("T_CAROLE", dto
                .getRoleid());
        // An empty tip string means the dictionary service found no referencing data.
        if (!refMessage.equals("")) {
            String returnMsg = "删除失败,角色被引用: \n" + refMessage;
            throw new AppException("0", returnMsg, "");
        }
        // 组合角色处理
        if (dto.getType().intValue() == 0) {
            // 基角色为0时判断是否被组合角色引用
            querywfp = "from RoleDTO where type = 1 and subroleid like ('%"
                    + dto.getRoleid() + "%')";
            // LIKE only narrows the candidates, because it matches substrings; the exact split
            // comparison below decides. For example, roleid 12 matches subroleid "112,5", but
            // splitting gives 112 and 5, neither equal to 12, so no exception is thrown.
            List roles = find(querywfp);
            for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
                RoleDTO rol = (RoleDTO) iterator.next();
                String[] rols = rol.getSubroleid().split(",");
                for (int i = 0; i < rols.length; i++) {
                    if (Integer.parseInt(rols[i]) == dto.getRoleid()) {
                        throw new AppException("0",
                                "角色已经被组合，不能删除！\n 组合角色: " + rol.getCode()
                                        + "-" + rol.getName());
                    }
                }
            }
        }
    }

    /**
     * Order matters: refusal checks come first, then dependent function rights and data right subs
     * are removed, and the role row is deleted last.
     */
    public void delete(RoleDTO dto) throws AppException {
        // 角色下面存在有未清理的数据权限，则不能删除该角色。
        String queryRole = "select count(*) from DataRightDTO as dataright where dataright.roleid = ?";
        if (Integer.parseInt(roleDAO.find(queryRole, new Integer(dto.getRoleid()))
                .iterator().next()
                + "") > 0) {
            throw new AppException("40301");
        }
        // Runs after the data-right count, so a role with data rights always fails with code
        // 40301, even if it is also referenced elsewhere.
        checkRoleBeRefered(dto);
        String query = "from FuncRightDTO as func where func.roleid = ?";
        List list = roleDAO.find(query, new Integer(dto.getRoleid()));
        if (list != null && list.size() > 0)
            roleDAO.deleteAll(list);
        // Data right subs are removed with native SQL through userDAO, not through mapped objects.
        StringBuffer querysb = new StringBuffer();
        querysb.append("delete t_caDataRightSub d where d.roleid = ")
                .append(dto.getRoleid());
        userDAO.execute(querysb.toString(), null);
        roleDAO.delete(dto);
        roleDAO.flushCache();
        LogHelper.log("角色", "删除角色" + dto.getName());
    }

    /**
     * A null or empty list does nothing; otherwise each role is deleted in order and one sync
     * version is recorded for the whole list, only if every delete succeeds.
     */
    public void deleteAll(List list) throws AppException {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RoleDTO dto = (RoleDTO) it.next();
            delete(dto);
        }
        dictionaryService.createSyncVersion("T_CAROLE", list);
    }

    /**
     * Flag 1 makes the code-uniqueness check ignore this role's own row. For a type 1 role, its
     * function rights are deleted before the role is saved.
     */
    public RoleDTO update(RoleDTO dto) throws AppException {
        checkRoleExist(dto);
        checkRole(dto, 1);
        if (dto.getType().intValue() == 1) {
            String query = "from FuncRightDTO as func where func.roleid = ?";
            List list = roleDAO.find(query, new Integer(dto.getRoleid()));
            if (list != null && list.size() > 0)
                roleDAO.deleteAll(list);
        }
        dto.setUpdatedate(new Date());
        roleDAO.update(dto);
        // Both workflow caches are flushed with the updated role after the write, then the role
        // cache is flushed.
        wfDescService.fulshActionCache(null, dto);
        wfDescService.fulshStepDescCache(null, dto);
        roleDAO.flushCache();
        LogHelper.log("角色", "修改角色" + dto.getName());
        return dto;
    }

    /**
     * Behaves like createAll: an empty input gives a new empty list, and the sync version is
     * recorded only after every update succeeds.
     */
    public List updateAll(List list) throws AppException {
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RoleDTO dto = (RoleDTO) it.next();
            update(dto);
        }
        dictionaryService.createSyncVersion("T_CAROLE", list);
        return list;
    }

    public RoleDTO find(int roleid) {
        return roleDAO.find(roleid);
    }

    public List findAll() {
        return roleDAO.findAll();
    }

    /**
     * State 1 is the state that checkUserInRole and findUserByRoleid also require; roles that
     * updateforReclaimRole has reclaimed have state 2.
     */
    public List findAllValid() {
        String query = "from RoleDTO where state = 1";
        return find(query);
    }

    public List find(String queryString) {
        return roleDAO.find(queryString);
    }

    public List find(String queryString, Object value) {
        return roleDAO.find(queryString, value);
    }

    public List find(String queryString, Object[] values) {
        return roleDAO.find(queryString, values);
    }

    /**
     * The manager id is an int joined into the query text, so only roles whose managerid equals it
     * are returned.
     */
    public List findAllbyManager(int managerid) {
        String query = "from RoleDTO r where r.managerid = " + managerid;
        return roleDAO.find(query);
    }

    /**
     * Counts data rights joining the user to the role, requiring role state 1 and either no
     * accredit id or an accredit with state 1. Any count above zero gives true.
     */
    public boolean checkUserInRole(int userid, int roleid) {
        StringBuffer query = new StringBuffer();
        query
                .append("select count(*) from DataRightDTO as dr,RoleDTO role ");
        query.append(" where dr.userid = ? and dr.roleid = ? and ");
        query.append(" dr.roleid = role.roleid and role.state = 1 and ");
        query.append(" (dr.accreditid is null or exists (select accredit.accreditid from AccreditDTO accredit");
        query.append(" where accredit.accreditid = dr.accreditid and accredit.state = 1 ))");
        Object obj[] = { new Integer(userid), new Integer(roleid) };
        int totalOfRecord = ((Number) userDAO.find(query.toString(), obj)
                .iterator().next()).intValue();
        if (totalOfRecord > 0)
            return true;
        return false;
    }

    /**
     * Only the two ids are read from the DTOs.
     */
    public boolean checkUserInRole(UserDTO user, RoleDTO role) {
        return checkUserInRole(user.getUserid(), role.getRoleid());
    }

    /**
     * 回收到期的角色
     */
    public void updateforReclaimRole() {
        // Expiry is measured against the system's accounting date, not the clock: a state 1 role
        // with overduedate on or before that date is set to state 2.
        Date date = sysSetService.getAcctdate();
        String query = "from RoleDTO role where role.state = 1 and role.overduedate <= ?";
        for (Iterator iter = roleDAO.find(query, date).iterator(); iter
                .hasNext();) {
            RoleDTO roleDto = (RoleDTO) iter.next();
            // 将角色状态置为回收状态
            roleDto.setState((byte) 2);
            roleDAO.update(roleDto);
        }
    }

    /**
     * Accepts only states 0, 1 and 2; any other byte throws code 40302.
     */
    private void checkState(byte state) throws AppException {
        if (state == 0 || state == 1
                || state == 2) {
        } else {
            throw new AppException("40302");
        }
    }

    /**
     * A null user class id passes. Otherwise the class must exist (else code 40307) and have type
     * 1 (else code 40303).
     */
    private void checkUsercls(Integer userclsid) throws AppException {
        if (userclsid != null) {
            String queryCls = "from UserClsDTO as usercls where usercls.userclsid = ?";
            List list = roleDAO.find(queryCls, userclsid);
            if (list.size() <= 0)
                throw new AppException("40307");
            else {
                UserClsDTO usercls = (UserClsDTO) list.get(0);
                if (usercls.getType() != 1) {
                    throw new AppException("40303");
                }
            }
        }
    }

    /**
     * Flag 0 counts every role with this code; flag 1 excludes the role's own id. Example:
     * updating role 7 to code "A" counts roles with code "A" and roleid != 7, so role 7's own row
     * does not cause code 40304.
     */
    private void checkCode(RoleDTO dto, int flag) throws AppException {
        StringBuffer buf = new StringBuffer();
        buf
                .append("select count(*) from RoleDTO as roledto where roledto.code = ?");
        if (flag == 1) {
            buf.append(" and roledto.roleid != ").append(dto.getRoleid());
        }
        if (Integer.parseInt(roleDAO.find(buf.toString(), dto.getCode())
                .iterator().next()
                + "") != 0) {
            throw new AppException("40304");
        }
    }

    /**
     * Counts rows with this role id; zero throws code 40310, so update never runs against an
     * unknown role.
     */
    private void checkRoleExist(RoleDTO dto) throws AppException {
        StringBuffer buf = new StringBuffer();
        buf.append("select count(r.roleid) from RoleDTO  r where r.roleid = ");
        buf.append(dto.getRoleid());
        if (Integer.parseInt(roleDAO.find(buf.toString()).iterator().next()
                + "") == 0) {
            throw new AppException("40310");
        }
    }

    /**
     * Checks run in a fixed order: missing code, name or manager (40305), manager type other than
     * 1 or 2 (40306), state, code uniqueness, then user class. The first failure throws.
     */
    private void checkRole(RoleDTO dto, int flag) throws AppException {
        UserDTO manager = userDAO.find(dto.getManagerid().intValue());
        if (dto.getCode() == null || dto.getName() == null || manager == null) {
            throw new AppException("40305");
        }
        if (manager.getType() != 1
                && manager.getType() != 2) {
            throw new AppException("40306");
        }
        checkState(dto.getState());
        checkCode(dto, flag);
        checkUsercls(dto.getUserclsid());
    }

    /**
     * 根据用户类型ID查找
     * @param clsid 为多个
     * @return
     */
    public List findAllByCls(List clsid) {
        // The list holds several user class ids; the query itself is done by the DAO.
        return roleDAO.findAllByCls(clsid);
    }

    public List findManagerIdByUser(List user) {
        return roleDAO.findManagerIdByUser(user);
    }

    public List findAllByUser(List userid) {
        return roleDAO.findAllByUser(userid);
    }

    /**
     * 根据编码查找角色 角色编码唯一
     * @param code
     * @return
     */
    public RoleDTO findByCode(String code) {
        // The argument is upper-cased before comparison, so only stored codes equal to that
        // upper-case form match; the first match is returned, or null when there is none.
        String query = "from RoleDTO role where role.code = ?";
        List list = userDAO.find(query, code.toUpperCase());
        if (list.size() > 0) {
            return (RoleDTO) list.get(0);
        }
        return null;
    }

    public IRoleDAO getRoleDAO() {
        return roleDAO;
    }

    public void setRoleDAO(IRoleDAO roleDAO) {
        this.roleDAO = roleDAO;
    }

    public IUserDAO getUserDAO() {
        return userDAO;
    }

    public void setUserDAO(IUserDAO userDAO) {
        this.userDAO = userDAO;
    }

    public void setDictionaryService(IDictionaryService dictionary) {
        this.dictionaryService = dictionary;
    }

    public ISystemSetService getSysSetService() {
        return sysSetService;
    }

    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }

    /**
     * The new role goes through create, so its code must be unique and the manager and user class
     * must still pass validation. Each group of copies is logged only when it is non-empty;
     * permission descriptions are copied last through the workflow service.
     */
    public RoleDTO copyRole(int roleid, String code, String name)
            throws AppException {

        // A missing source role throws before anything is created.
        RoleDTO oldRoleDTO = roleDAO.find(roleid);
        if (oldRoleDTO == null)
            throw new AppException("复制的用户角色不存在！");

        RoleDTO newRoleDTO = copyRoleDTO(oldRoleDTO, code, name);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE,
                SystemLog.OPERATETYPE_INSERT, "CA", "拷贝角色", "T_CAROLE");
        roleLogBO.createRoleLog(newRoleDTO, false);

        List newDataRight = copyDataRightDTO(oldRoleDTO, newRoleDTO);
        if (newDataRight.size() > 0){
            FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
                    SystemLog.OPERATETYPE_UPDATE, "CA", "拷贝角色", "T_CAUSER");
            dataRightLogBO.createDataRightLog(newDataRight, true);
        }

        List newFuncRight = copyFuncRightDTO(oldRoleDTO, newRoleDTO);
        if (newFuncRight.size() > 0){
            FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE,
                    SystemLog.OPERATETYPE_UPDATE, "CA", "拷贝角色", "T_CAROLE");
            funcRightLogBO.createFuncRightLog(newFuncRight, true);
        }

        List newDataRightSub = copyDataRightSubDTO(oldRoleDTO, newRoleDTO);
        if (newDataRightSub.size() > 0){
            FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,
                    SystemLog.OPERATETYPE_INSERT, "CA", "拷贝角色",
                    "T_CADATARIGHTSUB");
            dataRightLogBO.createDataRightSubLog(newDataRightSub);
        }

        copyPermissionDescDTO(oldRoleDTO, newRoleDTO);
        return newRoleDTO;
    }

    /**
     * Only the listed attributes are copied; state is forced to 1 and the create date comes from
     * create. The role id is filled in by create, which the later copies rely on.
     */
    private RoleDTO copyRoleDTO(RoleDTO oldRoleDTO, String code, String name)
            throws AppException {
        RoleDTO newRoleDTO = new RoleDTO();
        newRoleDTO.setCode(code);
        newRoleDTO.setName(name);
        newRoleDTO.setIspublic(oldRoleDTO.getIspublic());
        newRoleDTO.setIseasyright(oldRoleDTO.getIseasyright());
        newRoleDTO.setRighttablecode(oldRoleDTO.getRighttablecode());
        newRoleDTO.setState((byte) 1);
        newRoleDTO.setRemark(oldRoleDTO.getRemark());
        newRoleDTO.setUserclsid(oldRoleDTO.getUserclsid());
        newRoleDTO.setManagerid(oldRoleDTO.getManagerid());
        newRoleDTO.setDatasourcetypeid(oldRoleDTO.getDatasourcetypeid());
        newRoleDTO.setSubroleid(oldRoleDTO.getSubroleid());
        newRoleDTO.setType(oldRoleDTO.getType());
        create(newRoleDTO);
        return newRoleDTO;
    }

    /**
     * Copies the user ids of the rows returned by findnonAccDataRightByRole, pointing them at the
     * new role id.
     */
    private List copyDataRightDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO)
            throws AppException {
        List newDataRightList = new ArrayList();
        List oldDataRights = dataRightBO.findnonAccDataRightByRole(oldRoleDTO
                .getRoleid());
        for (Iterator it = oldDataRights.iterator(); it.hasNext();) {
            DataRightDTO oldDataRight = (DataRightDTO) it.next();
            DataRightDTO newDataRight = new DataRightDTO();
            newDataRight.setUserid(oldDataRight.getUserid());
            newDataRight.setRoleid(new Integer(newRoleDTO.getRoleid()));
            dataRightBO.create(newDataRight);
            newDataRightList.add(newDataRight);
        }
        return newDataRightList;
    }

    /**
     * Subs with an accredit id greater than zero are skipped, so only subs with a null or
     * non-positive accredit id are copied. Each copy keeps user, function, rule and the
     * all-function and all-user flags.
     */
    private List copyDataRightSubDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO)
            throws AppException {
        List newSubList = new ArrayList();
        List oldDataRightSubs = dataRightBO
                .findSubByRole(oldRoleDTO.getRoleid());
        for (Iterator it = oldDataRightSubs.iterator(); it.hasNext();) {
            DataRightSubDTO oldSub =  (DataRightSubDTO)it.next();
            Integer accreditid = oldSub.getAccreditid();
            if (accreditid != null && accreditid.intValue() > 0) {
                continue;
            }
            DataRightSubDTO newSub = new DataRightSubDTO();
            newSub.setUserid(oldSub.getUserid());
            newSub.setRoleid(new Integer(newRoleDTO.getRoleid()));
            newSub.setFuncid(oldSub.getFuncid());
            newSub.setRuleid(oldSub.getRuleid());
            newSub.setAllfunc(oldSub.isAllfunc());
            newSub.setAlluser(oldSub.isAlluser());
            dataRightBO.createSub(newSub);
            newSubList.add(newSub);
        }
        return newSubList;
    }

    /**
     * Each copy gets a fresh create date and the new role id; remark, function, rule, rule class
     * and the minor flag are taken from the source.
     */
    private List copyFuncRightDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO)
            throws AppException {
        List newFuncRightList = new ArrayList();
        List funcRightDTOs = funcRightBO.findAllByRole(oldRoleDTO.getRoleid());
        for (Iterator it = funcRightDTOs.iterator(); it.hasNext();) {
            FuncRightDTO oldFuncRightDTO = (FuncRightDTO) it.next();
            FuncRightDTO newFuncRightDTO = new FuncRightDTO();
            newFuncRightDTO.setCreatedate(new Date());
            newFuncRightDTO.setRemark(oldFuncRightDTO.getRemark());
            newFuncRightDTO.setRoleid(new Integer(newRoleDTO.getRoleid()));
            newFuncRightDTO.setFuncid(oldFuncRightDTO.getFuncid());
            newFuncRightDTO.setRuleid(oldFuncRightDTO.getRuleid());
            newFuncRightDTO.setRuleclsid(oldFuncRightDTO.getRuleclsid());
            newFuncRightDTO.setMinor(oldFuncRightDTO.isMinor());

            funcRightBO.create(newFuncRightDTO);
            newFuncRightList.add(newFuncRightDTO);
        }
        return newFuncRightList;
    }

    /**
     * Delegates the copy to the workflow description service, which receives both roles.
     */
    private void copyPermissionDescDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO)
            throws AppException {
        wfDescService.copyPermissionDescDTO(oldRoleDTO, newRoleDTO);
    }

    /**
     * 根据角色ID查找用户信息，人员的状态必须是正常，查询直接授予和通过有效授权获得该角色的用户数据。
     * 返回一个存有用户信息的List
     * @param roleid
     * @return
     */
    public List findUserByRoleid(int roleid) {
        // Results of the two queries are appended in order, direct grants first. A user with rows
        // of both kinds, or with several matching rows, appears once for each row.
        List listadd = new ArrayList();
        // 直接授予的角色权限（无授权记录）
        StringBuffer query1 = new StringBuffer();
        query1.append("select us from UserDTO us,DataRightDTO dr ");
        // The role id is an int joined into the query text, in this query and the next.
        query1.append(" where dr.roleid = ").append(roleid);
        query1.append(" and dr.userid = us.userid ");
        query1.append(" and us.state = 1");
        query1.append(" and dr.accreditid is null");
        List list1 = userDAO.find(query1.toString());
        // 把数据放入listadd中
        listadd.addAll(list1);

        // 通过有效授权获得的角色权限，与上面的结果合并
        StringBuffer query2 = new StringBuffer();
        query2.append("select us from UserDTO us,DataRightDTO dr,AccreditDTO acc");
        query2.append(" where dr.roleid = ").append(roleid);
        query2.append(" and dr.userid = us.userid ");
        query2.append(" and us.state = 1");
        query2.append(" and dr.accreditid = acc.accreditid");
        query2.append(" and acc.state = 1");
        List list2 = userDAO.find(query2.toString());
        listadd.addAll(list2);
        return listadd;

    }

    /**
     * Data right, function right and the three log collaborators set below are used only by the
     * copy path.
     */
    public void setDataRightBO(DataRightBO dataRightBO) {
        this.dataRightBO = dataRightBO;
    }

    public void setFuncRightBO(FuncRightBO funcRightBO) {
        this.funcRightBO = funcRightBO;
    }

    public void setWfDescService(IWFDescService wfDescService) {
        this.wfDescService = wfDescService;
    }

    public DataRightBO getDataRightBO() {
        return dataRightBO;
    }

    public void setDataRightLogBO(DataRightLogBO dataRightLogBO) {
        this.dataRightLogBO = dataRightLogBO;
    }

    public void setFuncRightLogBO(FuncRightLogBO funcRightLogBO) {
        this.funcRightLogBO = funcRightLogBO;
    }

    /**
     * Receives the role log written by copyRole for the newly created role.
     */
    public void setRoleLogBO(RoleLogBO roleLogBO) {
        this.roleLogBO = roleLogBO;
    }
}
