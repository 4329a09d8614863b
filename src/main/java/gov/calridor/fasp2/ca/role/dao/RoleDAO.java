/*
 * Persists and queries roles, the links between roles and users, and the links between roles and
 * menus, using the inherited Fasp2DaoSupport methods. Most methods build a WHERE fragment with ?
 * placeholders plus a matching argument array for a named table. Role rows live in FASP_T_CAROLE,
 * user rows in FASP_T_CAUSER and menu rows in FASP_T_PUBMENU, and the two link tables connect them
 * by guid. Several lookups walk the region or agency tree with START WITH ... CONNECT BY PRIOR
 * superguid = guid, over table names that CaUtil resolves at run time. The visible-role lookups
 * first read a region's superguid and finadmlevel, then use both to decide which roles at that
 * region and above it come back.
 */
package gov.calridor.fasp2.ca.role.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleAndMenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.role.dto.UserAndRoleDTO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.dto.UserStatusEnum;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/******************************************************************************
 * 角色管理DAO实现
 *
 */
public class RoleDAO extends Fasp2DaoSupport implements IRoleDAO {

    /**
     * Link-table name used by the user-role methods when saving, evicting and building subqueries;
     * deleteAllUser spells the same table as a literal, so a rename must change both places.
     */
    final String CAUSERANDROLE = "FASP_T_CAUSERROLE";

    final String CAUSER = "FASP_T_CAUSER";

    /**
     * Role-menu link table used by addRoleAndMenu, addMenus and the list form of getMenus;
     * deleteMenu, deleteMenus and the other getMenus overloads spell FASP_T_CAROLEMENU literally
     * instead.
     */
    final String ROLEANDMENU = "FASP_T_CAROLEMENU";

    /**
     * 查询角色是否重复
     *
     * @param roleDTO roleDTO
     * @return List<RoleDTO>
     * @throws AppException 异常
     */
    public List repetitionRoles(RoleDTO roleDTO) throws AppException {
        // A role counts as a repeat when a row whose status is not ABOLISH shares its code, year
        // and province; the four placeholders are bound in that same order from the array below.
        String wheresql = new StringBuffer(" code=? and year = ? and province = ? ").append(
                " and status <> ? ").toString();

        // Year and province are passed again after the argument array, as the separate year and
        // province arguments of the inherited query; a non-empty result means the code is already
        // used for that year and province.
        List<RoleDTO> list = this.query(null, wheresql, "FASP_T_CAROLE", new Object[] { roleDTO.getCode(),
            roleDTO.getYear(), roleDTO.getProvince(), UserStatusEnum.ABOLISH.toInteger()}, roleDTO.getYear(),
            roleDTO.getProvince(), RoleDTO.class);
        return list;
    }

    /**
     * 新建角色
     *
     * @param roleDTO roleDTO
     * @throws AppException 异常
     */
    public void createRole(RoleDTO roleDTO) throws AppException {
        save(roleDTO, "FASP_T_CAROLE");
    }

    /**
     * Saves the whole batch through saveAll and reports true once it returns; a failure surfaces
     * as the thrown AppException, never as false.
     */
    public boolean createRole(List<RoleDTO> roles) throws AppException {
        this.saveAll(roles, "FASP_T_CAROLE");
        return true;
    }

    /**
     * 编辑角色，完全更新
     *
     * @param roleDTO role
     * @throws AppException 异常
     */
    public void editRole(RoleDTO roleDTO) throws AppException {
        this.update(roleDTO, "FASP_T_CAROLE");
    }

    /**
     * 指定字段列表更新实体
     *
     * @param columns 指定字段列表
     * @param roleDTO roleDTO
     * @throws AppException 异常
     */
    public void editRole(List<String> columns, RoleDTO roleDTO) throws AppException {
        // Writes through the update overload that takes a column list, whereas the one-argument
        // editRole calls the overload without one.
        this.update(columns, roleDTO, "FASP_T_CAROLE");
    }

    /**
     * 用户分配到角色里面
     *
     * @param userAndRoleDTO 用户角色关系
     * @throws AppException 异常
     */
    public void addUserDTO(UserAndRoleDTO userAndRoleDTO) throws AppException {
        save(userAndRoleDTO, CAUSERANDROLE);
    }

    /**
     * Batch form of addUserDTO: the raw list goes to saveAll against the same user-role link
     * table, so its items should be UserAndRoleDTO rows.
     */
    public void addUserDTOs(List users) throws AppException {
        saveAll(users, CAUSERANDROLE);

    }

    /**
     * 从角色中删除已经分配的菜单
     *
     * @param roleguid 角色guid
     * @param menuguid 菜单guid
     * @throws AppException 异常
     */
    public void deleteMenu(String roleguid, String menuguid) throws AppException {
        // Builds a WHERE from whichever of the two guids is non-null, each followed by "and ".
        // Example: roleguid "R1" and menuguid "M9" give " roleguid = ? and  menuguid = ? and "
        // with arguments [R1, M9].
        StringBuilder sb = new StringBuilder();
        //构建查询
        List<Object> objs = new ArrayList<Object>();
        if (roleguid != null) {
            sb.append(" roleguid = ? and ");
            objs.add(roleguid);
        }
        if (menuguid != null) {
            sb.append(" menuguid = ? and ");
            objs.add(menuguid);
        }
        // Cutting the last four characters drops the trailing "and " and keeps a space, so the
        // example becomes " roleguid = ? and  menuguid = ? "; with only roleguid set it is "
        // roleguid = ? ".
        if (sb.length() > 0) {
            sb.delete(sb.length() - 4, sb.length()); // 去掉末尾的and
        }
        // Link rows go through evictBySql on the role-menu table, while deleteMenus removes a
        // role's links with a raw DELETE.
        evictBySql(sb.toString(), objs.toArray(), "FASP_T_CAROLEMENU");
    }

    /**
     * 删除角色
     *
     * @param roleGuid guid
     * @throws AppException 异常
     */
    public void deleteRole(String roleGuid) throws AppException {
        String sql = new StringBuffer(" guid = ?").toString();
        // Targets the role row by guid through deleteBySql; this method issues nothing against the
        // user or menu link tables.
        deleteBySql(sql, new Object[] { roleGuid }, "FASP_T_CAROLE");
    }

    public void deleteRoles(List roleGuids) throws AppException {
        // The whole WHERE is the createInSql fragment for the guid column, so no bind arguments
        // are passed.
        deleteBySql(this.createInSql("guid", roleGuids), "FASP_T_CAROLE");
    }

    /**
     * 获取没有分配到此角色的用户
     *
     * @param roleDTO roleDTO
     * @return List<UserDTO>
     * @throws AppException 异常
     */
    public List<UserDTO> getExcludeUserDTOs(RoleDTO roleDTO) throws AppException {
        StringBuilder sb = new StringBuilder();
        // Selects users whose guid has no link row to this role; in SQL a single null userguid
        // among the role's link rows makes NOT IN match no user at all.
        sb.append(" guid not in (select userguid from ").append(CAUSERANDROLE).append(
                " t where t.roleguid = ?)");
        // Only the role guid is bound; the role's year and province are forwarded as the separate
        // year and province arguments of the inherited query.
        return query(null, sb.toString(), "FASP_T_CAUSER", new Object[] { roleDTO.getGuid() }, roleDTO
                .getYear(), roleDTO.getProvince(), UserDTO.class);
    }

    /**
     * 根据roleguid获取users
     *
     * @param roleguid roleguid
     * @return List<UserDTO>
     * @throws AppException 异常
     */
    public List<UserDTO> getUsers(String roleguid) throws AppException {
        StringBuilder sb = new StringBuilder();
        // ORDER BY rides at the end of the WHERE fragment, sorting the linked users by code; year
        // and province are passed as null.
        sb.append(" guid in (select userguid from ").append(CAUSERANDROLE).append(
                " where roleguid = ?) order by code");
        return query(null, sb.toString(), "FASP_T_CAUSER", new Object[] { roleguid }, null, null, UserDTO.class);
    }

    /**
     * 根据roleguid获取user信息并查询条件
     *
     * @param roleguid roleguid
     * @return List<UserDTO>
     * @throws AppException 异常
     */
    public List<UserDTO> getUsers(String roleguid, String whsql) throws AppException {
        // The parameter is trimmed in place, so a null, empty or blank condition falls back to the
        // plain role lookup.
        if (whsql == null || "".equals(whsql = whsql.trim())) {
            return this.getUsers(roleguid);
        }
        // The caller's condition sits between the role subquery and ORDER BY. Example: whsql "
        // usertype=1 " becomes "... where roleguid = ?) and usertype=1 order by code". It must add
        // no placeholders, since only roleguid is bound.
        String wheresql = new StringBuffer(" ").append("guid in (select userguid from ").append(
                CAUSERANDROLE).append(" where roleguid = ?)").append(" and ").append(whsql).append(
                " order by code").toString();
        return query(null, wheresql, "FASP_T_CAUSER", new Object[] { roleguid }, null, null, UserDTO.class);
    }

    /**
     * 根据roleguid和usertype获取Securityuser信息
     *
     * @param usertype usertype
     * @return List
     * @throws AppException
     */
    public List<UserDTO> getUsers(String roleguid, String usertype, String agencyid) throws AppException {
        String wheresql = new StringBuffer(" guid in (select userguid from ").append(CAUSERANDROLE).append(
                " where roleguid = ?)")
                .append(" and usertype=?").append(" and upagencyid=?").append(" order by code")
                .toString();
        // An agencyid that is null, empty or "0" means no agency filter: the statement is rebuilt
        // without upagencyid and bound with two values. Any other value keeps the
        // three-placeholder form built above.
        if (agencyid == null || "".equals(agencyid) || "0".equals(agencyid)) {
            wheresql = new StringBuffer(
                    " guid in (select userguid from ").append(CAUSERANDROLE).append(
                    " where roleguid = ?)").append(" and usertype=?").append(" order by code")
                    .toString();
            return query(null, wheresql, "FASP_T_CAUSER", new Object[] { roleguid,
                usertype }, null, null, UserDTO.class);
        } else {
            // Binds roleguid, usertype and agencyid in placeholder order: the link subquery, then
            // usertype, then upagencyid.
            return query(null, wheresql, "FASP_T_CAUSER", new Object[] { roleguid, usertype,
                agencyid }, null, null, UserDTO.class);
        }
    }

    /**
     * 为角色分配菜单
     *
     * @param roleAndMenuDTO dto
     * @throws AppException
     *             异常
     */
    public void addRoleAndMenu(RoleAndMenuDTO roleAndMenuDTO) throws AppException {
        save(roleAndMenuDTO, ROLEANDMENU);
    }

    /**
     * 角色授权
     *
     * @param roleDTO  roleDTO
     * @param menuDTOs menuDTOs
     * @return RoleDTO
     * @throws AppException
     *             异常
     */
	public RoleDTO grantRole(RoleDTO roleDTO, List<MenuDTO> menuDTOs)
            throws AppException {
        return null;
    }

    /**
     * 根据roleguid获取menu
     *
     * @param roleguid roleguid
     * @return List<MenuDTO>
     * @throws AppException 异常
     */
    public List<MenuDTO> getMenus(String roleguid) throws AppException {
        // Menus linked to the role through the link-table subquery, ordered by MENUORDER
        // ascending; no year or province is passed.
        String wheresql = new StringBuffer(" ").append("guid in (select menuguid from ").append(
                "FASP_T_CAROLEMENU t1 where t1.roleguid = ?) order by MENUORDER asc").toString();
        return query(null, wheresql, "FASP_T_PUBMENU", new Object[] { roleguid }, null, null, MenuDTO.class);
    }

    /**
     * 根据roleguid获取menu
     *
     * @return List<MenuDTO>
     * @throws AppException 异常
     */
    public List<MenuDTO> getMenus(List<String> roleguids) throws AppException {
        // A null or empty guid list returns null rather than an empty list, so callers must check
        // for null before iterating.
        if (roleguids == null || roleguids.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(" guid in (select menuguid from ").append(ROLEANDMENU).append(" where ");
        // The role filter is the createInSql fragment for roleguid, placed inside the link-table
        // subquery; no placeholders remain, which is why the argument array below is empty.
        String roleguidsLaw = createInSql("roleguid", roleguids);
        sb.append(roleguidsLaw).append(") order by MENUORDER asc");

        return query(null, sb.toString(), "FASP_T_PUBMENU", new Object[] {}, null, null, MenuDTO.class);
    }

    /**
     * 根据roleguid获取menu
     *
     * @param roleguid roleguid
     * @return List<MenuDTO>
     * @throws AppException 异常
     */
    public List<MenuDTO> getFirstClassMenus(String roleguid) throws AppException {
        String wheresql = new StringBuffer(" ").append("guid in (select menuguid from ").append(
                "FASP_T_CAROLEMENU t1 where t1.roleguid = ?) and parentid = ?").toString();
        // The parent id is bound as the string "0", so only menus linked to the role whose
        // parentid equals "0" come back.
        return query(null, wheresql, "FASP_T_PUBMENU", new Object[] { roleguid, "0" }, null, null, MenuDTO.class);
    }

    /**
     * 根据guid获取menu信息
     *
     * @param guid guid
     * @return MenuDTO
     * @throws AppException 异常
     */
    public MenuDTO getMenuByGuid(String guid) throws AppException {
        String wheresql = new StringBuffer(" guid = ?").toString();
        List list = query(null, wheresql, "FASP_T_PUBMENU", new Object[] { guid }, null, null, MenuDTO.class);
        // No match, as a null or empty list, returns null; otherwise the first row is returned,
        // with no check that the guid was unique.
        if (list == null || list.size() == 0) {
            return null;
        }
        return (MenuDTO) list.get(0);
    }

    /**
     * 查询所有的角色
     *
     * @return List<RoleDTO>
     * @throws AppException 异常
     */
    public List<RoleDTO> getAllRoles() throws AppException {
        String wheresql = new StringBuffer(" status != 3 ").toString();
        return query(null, wheresql, "FASP_T_CAROLE", null, null, RoleDTO.class);
    }

    /**
     * 删除角色用户
     *
     * @param userguid 用户guid
     * @param roleguid 角色guid
     * @throws AppException 异常
     */
    public void deleteUserFromRole(String userguid, String roleguid) throws AppException {
        String sql = new StringBuffer(" userguid=? and roleguid=?").toString();
        // Removes one user's link to one role through evictBySql; the arguments follow the
        // placeholders, userguid then roleguid.
        evictBySql(sql, new Object[] { userguid, roleguid }, CAUSERANDROLE);
    }

    public boolean deleteUserFromRole(String roleguid, List userGuids) throws AppException {
        // Builds "<createInSql fragment for USERGUID> and ROLEGUID = ?", so roleguid is the only
        // bound value, and runs it as a raw DELETE through the inherited update instead of
        // evictBySql.
        String whereSql = super.createInSql("USERGUID", userGuids);
        whereSql += " and ROLEGUID = ?";
        StringBuilder sb = new StringBuilder(" delete from ");
        sb.append(CAUSERANDROLE).append(" where ").append(whereSql);
        // Returns true whenever the update completes; the number of rows deleted is not checked.
        super.update(sb.toString(), new Object[] { roleguid });
        return true;
    }

    /**
     * 根据guid获取role信息
     *
     * @param guid 角色guid
     * @return RoleDTO
     * @throws AppException 异常
     */
    public RoleDTO getRoleByGuid(String guid) throws AppException {
        String wheresql = new StringBuffer(" guid=? ").toString();
        List list = query(null, wheresql, "FASP_T_CAROLE", new Object[] { guid }, null, null, RoleDTO.class);
        // Returns the first role with the guid, or null when none matches.
        if (list.size() > 0) {
            return (RoleDTO) list.get(0);
        }
        return null;
    }

    /**
     * 根据分组编码获得所有的角色
     *
     * @param groupguid 分组guid
     * @return List<RoleDTO>
     * @throws AppException 异常
     */
    public List<RoleDTO> getRolesFromGroup(String groupguid) throws AppException {
        String wheresql = new StringBuffer(" groupid=?").toString();
        return query(null, wheresql, "FASP_T_CAROLE", new Object[] { groupguid }, null, null, RoleDTO.class);
    }

    /**
     * 删除角色中的所有用户
     *
     * @param roleguid 角色guid
     * @throws AppException 异常
     */
    public void deleteAllUser(String roleguid) throws AppException {
        // Raw DELETE of every user link of the role; the table name is spelled here instead of
        // taken from CAUSERANDROLE.
        String sql = "delete from FASP_T_CAUSERROLE t where t.roleguid = ? ";
        update(sql, new Object[] { roleguid });
    }

    /**
     * 批量添加菜单
     *
     * @param menus 角色菜单
     * @throws AppException 异常
     */
    public void addMenus(List<RoleAndMenuDTO> menus) throws AppException {
        this.saveAll(menus, ROLEANDMENU);
    }

    /**
     * 根据roleguid删除菜单
     *
     * @param roleguid 角色guid
     * @throws AppException
     *             异常
     */
    public void deleteMenus(String roleguid) throws AppException {
        // Raw DELETE of all the role's menu links, unlike deleteMenu, which removes selected links
        // through evictBySql.
        String sql = "delete from FASP_T_CAROLEMENU where roleguid=? ";
        update(sql, new Object[] { roleguid });
    }

    /**
     * 查询角色对应的菜单
     *
     * @param roleguid roleguid
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
	public List<RoleAndMenuDTO> getMenusFromRole(String roleguid) throws AppException {
        // Loads the statement stored under this key; roleguid is its single bound value.
        String sql = SqlFactory.getSQL("fasp", "ca.role.rolemenu.query");
        List maps =
                queryForList(sql, new Object[] { roleguid });

        List<RoleAndMenuDTO> rtn = new ArrayList<RoleAndMenuDTO>();
        // Each row map is copied into a fresh RoleAndMenuDTO through putAll, so its column keys
        // become the DTO's entries. With no rows the same empty list is returned, never null.
        if (maps != null && maps.size() > 0) {
            for (Iterator iterator = maps.iterator(); iterator.hasNext();) {
                @SuppressWarnings("rawtypes")
				Map map = (Map) iterator.next();
                RoleAndMenuDTO dto = new RoleAndMenuDTO();
                dto.putAll(map);
                rtn.add(dto);
            }
            return rtn;
        }
        return rtn;
    }

    /**
     * 查找当前辖属于admdiv的所有公共角色（现在为是重复的角色信息）
     *
     * @param admdiv 行政区划
     * @return List<RoleDTO> 角色信息
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
	public List<RoleDTO> findPubRolesByProvince(String admdiv, String year) throws AppException {
        CaUtil caUtil = CaUtil.getInstance();
        // Roles with rolenature 0 for the region and each ancestor in the given year, excluding
        // agency and division roles. START WITH t1.guid = admdiv CONNECT BY PRIOR superguid = guid
        // climbs the tree: if C's superguid is B and B's is A, admdiv C yields C, B and A. CaUtil
        // supplies the region table name for the province element.
        String wheresql = new StringBuilder(" status<>3 and rolenature=?  ").append(
                "and admdiv in (select t1.guid from ").append(
                caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode())).append(
                " t1 start with t1.guid=? connect by prior t1.superguid=t1.guid) ").append(
                " and year=? and agency is null and division is null ").toString();
        // Arguments follow the placeholders: rolenature 0, the start region, then the year; the
        // year and province positional arguments of query are null.
        List<RoleDTO> list = query(null, wheresql, "FASP_T_CAROLE", new Object[] {
                Integer.valueOf(0),
            admdiv, year }, null, null, RoleDTO.class);
        return list;
    }
    /**
	 * 查找当前（省级以下）都可授权的所有公共角色（现在为是重复的角色信息）
     *
     * @param admdiv 行政区划
     * @return List<RoleDTO> 角色信息
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
	public List<RoleDTO> findPubRolesByProvince(String province, String admdiv, String year) throws AppException {
    	CaUtil caUtil = CaUtil.getInstance();
        // Keeps roles whose rolelevel is 0, null, or equal to the finadmlevel of the admdiv row
        // for the given year, with rolenature '0' and no tree walk. Example: if that row has
        // finadmlevel 2, roles at levels 0, null and 2 match and level 3 does not.
        String wheresql = new StringBuilder(" status<>'3' ")
        		.append(" AND (rolelevel=0 OR rolelevel is null OR rolelevel=")
        		.append("(SELECT t1.finadmlevel FROM ")
        		.append(caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode()))
        		.append(" t1 WHERE t1.year=? ")
        		.append("AND t1.guid=?")
        		.append("))")
        		.append(" AND (rolenature='0')").toString();
        // Binds year for t1.year and admdiv for t1.guid. If that region row is missing, the
        // subquery yields null, so only roles at level 0 or null remain.
        List<RoleDTO> list = query(null, wheresql, "FASP_T_CAROLE", new Object[] {
        		year, admdiv
        	}, null, null, RoleDTO.class);
        return list;
    }

    /**
     * 查找admdiv范围下的的所有私有角色
     *
     * @param province 省份
     * @param year 查询年度
     * @return List<RoleDTO> 角色信息
     * @throws AppException
     */
    public List<RoleDTO> findPriRolesByProvince(String province, String year) throws AppException {
        // Roles with rolenature 1 in the province that are tied to no division, agency or bank.
        // Integer.valueOf(year) throws NumberFormatException for a non-numeric year before any
        // query runs.
        String wheresql =
                " status<>3 and rolenature=?  and division is null and agency is null and bank is null "
                        + " and province=?";
        // 根据创建年度查询
        List<RoleDTO> list =
        		query(null, wheresql, "FASP_T_CAROLE", new Object[] { Integer.valueOf(1), province },
        				Integer.valueOf(year), province, RoleDTO.class);
        return list;
    }

    /**
     * 查找admdiv范围下的的所有私有角色
     *
     * @param province 省份
     * @param year 查询年度
     * @return List<RoleDTO> 角色信息
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
	public List<RoleDTO> findPriRolesByProvince(String province, String admdiv, String year) throws AppException {
    	CaUtil caUtil = CaUtil.getInstance();
        // Matches province by prefix, so province "33" becomes "33%" below. rolelevel must be 0 or
        // equal the region's finadmlevel, and unlike the public lookups a null rolelevel never
        // matches. The role's own admdiv must equal admdiv and rolenature must be '1'.
        String wheresql =
                new StringBuilder(" status<>'3'")
        	    .append(" AND province like ?")
        		.append(" AND (rolelevel=0 OR rolelevel=")
        		.append("(SELECT t1.finadmlevel FROM ")
        		.append(caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode()))
        		.append(" t1 WHERE t1.year=? ")
        		.append("AND t1.guid=?")
        		.append("))")
        		.append(" AND (rolenature='1' AND admdiv=?)")
        		.toString();
        // Four values fill the four placeholders in order: the province prefix, t1.year, t1.guid
        // and the role's admdiv, the last two both being admdiv.
        List<RoleDTO> list = query(null, wheresql, "FASP_T_CAROLE", 
        		new Object[] { province + "%", year, admdiv, admdiv }, null, null, RoleDTO.class);
        return list;
    }

    /**
     * 查找admdiv对应的行政区划下可全额授权和可见的公共角色<br>
     * 1.全部都授权给同级的财政机关<br>
     * 2.所有的角色都要授权给下级的财政机关
     *
     * @param admdiv  行政区划
     * @param year 年度
     * @return List<RoleDTO> 角色信息
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
	public List<RoleDTO> findUserVisiblePubRolesByAdmdiv(String admdiv, String year) throws AppException {
        // Joins the ancestor walk of findPubRolesByProvince with a level rule: rolelevel '0' or
        // equal to admdiv's finadmlevel for the year. Unlike findVisiblePubRolesByAdmdiv, a null
        // rolelevel is not accepted.
        String wheresql = " status <> 3 and rolenature=? ";
        CaUtil caUtil = CaUtil.getInstance();
        String province = caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
        // The local province here holds the region table name from CaUtil, not a province code,
        // and is reused in the level subquery.
        wheresql += "and admdiv in" + "(select t1.guid from " + province + " t1  start with  t1.guid=?"
                + " connect by prior t1.superguid =t1.guid" + ") and year = ?";
        wheresql += " and agency is null and division is null";
        wheresql +=
                " and (rolelevel = '0' or rolelevel = (select t2.FINADMLEVEL from " + province
                        + " t2 where t2.guid = ? and t2.year = ?))";
        // Five values in placeholder order: rolenature 0, the start region, the role year, then
        // admdiv and year again for the finadmlevel subquery.
        List<RoleDTO> list =
                query(null, wheresql, "FASP_T_CAROLE", new Object[] { Integer.valueOf(0),
                    admdiv, year, admdiv, year }, null, null, RoleDTO.class);
        return list;
    }

    /**
     * 根据roleguid,appid获取menu信息
     *
     * @param roleguid 角色guid
     * @param appid    应用id
     * @return List<MenuDTO>
     * @throws AppException
     *             异常
     */
    @SuppressWarnings("unchecked")
	public List<MenuDTO> getMenus(String roleguid, String appid) throws AppException {
        String wheresql = new StringBuffer(" appid=? and ").append("guid in (select menuguid from ")
                .append("FASP_T_CAROLEMENU t1 where t1.roleguid = ?) ").append("ORDER BY menuorder")
                .toString();
        List<MenuDTO> list =
                query(null, wheresql, "FASP_T_PUBMENU", new Object[] { appid, roleguid }, null, null,
                        MenuDTO.class);
        return list;
    }

    /**
     * 查询所有的角色
     *
     * @return List<RoleDTO>
     * @throws AppException 异常
     */
    public List<RoleDTO> getAllRolesByPY(String province, String year) throws AppException {
        // The province filter text comes from SecureUtil.getUserSelectProvince() and is
        // concatenated into the WHERE, while the province argument is only forwarded to the
        // inherited query with the parsed year.
        String whereSql =
                new StringBuilder(" status != 3 and ").append(" province = '").append(
                        SecureUtil.getUserSelectProvince()).append("'").toString();
        // Integer.valueOf throws NumberFormatException for a non-numeric year.
        return query(null, whereSql, "FASP_T_CAROLE", Integer.valueOf(year), province, RoleDTO.class);
    }

    /**
     * 根据单位查找私有角色
     *
     * @param guid 节点ID
     * @param province 省份
     * @param year 年度
     * @return List<RoleDTO>
     * @throws AppException
     */
    @SuppressWarnings({  "unchecked" })
	public List<RoleDTO> findPriRolesByAgID(String guid, String province, String year) throws AppException {
        // Roles with rolenature 1 whose agency equals guid exactly; agency ancestors are not
        // included, unlike findPubRolesByAgID.
        String wheresql = " status <> 3 and rolenature= ? and agency = ?";
        List<RoleDTO> list =
                query(null, wheresql, "FASP_T_CAROLE", new Object[] { 1, guid }, Integer.valueOf(year),
                        province, RoleDTO.class);
        return list;
    }
 
    /**
     * 根据部门查找私有角色
     *
     * @param guid 节点ID
     * @param province 省份
     * @param year 年度
     * @return List<RoleDTO>
     * @throws AppException
     */
    @SuppressWarnings({  "unchecked" })
	public List<RoleDTO> findPriRolesByDeID(String guid, String province, String year) throws AppException {
        // Same as findPriRolesByAgID but matched on division, with rolenature 1 and no division
        // ancestors.
        String wheresql = " status <> 3 and rolenature= ? and division = ?";
        List<RoleDTO> list =
                query(null, wheresql, "FASP_T_CAROLE", new Object[] { 1, guid }, Integer.valueOf(year),
                        province, RoleDTO.class);
        return list;
    }

    /**
     * 根据单位（含上级单位）查找公共角色
     *
     * @param guid 节点ID
     * @param province 省份
     * @param year 年度
     * @return List<RoleDTO>
     * @throws AppException
     */
    @SuppressWarnings({   "unchecked" })
    public List<RoleDTO> findPubRolesByAgID(String guid, String province, String year) throws AppException {
        CaUtil caUtil = CaUtil.getInstance();
        // CaUtil resolves the agency tree table name from the agency element code.
        String agency =
                caUtil.getTableNameByElementCode(caUtil.getAgencyElementCode());
        // agency must lie on the chain from guid up through each superguid, so roles with
        // rolenature 0 on the agency or any parent agency are returned. Example: agency X under Y
        // yields the roles of X and of Y.
        String wheresql =
        		new StringBuilder(" status <> 3 and rolenature= ? and agency in (select guid from ")
        		.append(agency)
        		.append(" start with guid = ?")
        		.append(" connect by prior superguid = guid) ")
        		.toString();
        List<RoleDTO> list =
                query(null, wheresql, "FASP_T_CAROLE", new Object[] { 0, guid }, Integer.valueOf(year),
                        province, RoleDTO.class);
        return list;
    }


    /**
     * 根据部门查找公共角色
     *
     * @param guid 节点ID
     * @param province 省份
     * @param year 年度
     * @return List<RoleDTO>
     * @throws AppException
     */
    @SuppressWarnings({ "unchecked" })
	public List<RoleDTO> findPubRolesByDeID(String guid, String province, String year) throws AppException {
        // Division match with rolenature 0, the counterpart of findPriRolesByDeID; no division
        // ancestors are walked.
        String wheresql = " status <> 3 and rolenature= ? and division = ?";
        List<RoleDTO> list =
                query(null, wheresql, "FASP_T_CAROLE", new Object[] { 0, guid },Integer.valueOf(year),
                        province, RoleDTO.class);
        return list;
    }
 
	public List<MenuDTO> querySubMenu(String menuGuid) throws AppException {
        // Loads the sub-tree statement; menuGuid is its only bound value.
        String sql = SqlFactory.getSQL("fasp", "ca.pubmenu.sub.tree.query");
        // Rows map into MenuDTO through a row mapper built from the cached column list of
        // FASP_T_PUBMENU, not through the entity query used elsewhere.
        return  query(sql, new Object[] { menuGuid },
                super.getRowMapper(MenuDTO.class, Fasp2DaoCacheUtil
                        .getTableColumn("FASP_T_PUBMENU")));
	}


    /*
     * 删除角色下指定的菜单
     */
    public void deleteRoleMenu(String roleGuid, List<String> menus) throws AppException {
    	// The menuguid fragment from createInSql is appended straight after the stored statement
    	// text, so that text must end where another condition can follow; roleGuid is the only
    	// bound value.
    	String sql = SqlFactory.getSQL("fasp", "ca.rolemenu.delete");
        update(sql+super.createInSql("menuguid", menus), new Object[] { roleGuid });
    }

    public List<String> getRoleNamesByRoleGuid(List roleGuidList) throws AppException {
    	// The guid fragment is appended to the stored text and nothing is bound; each result row
    	// is read as a String.
    	String sql = SqlFactory.getSQL("fasp", "ca.role.name.byGuids");
    	sql += super.createInSql("guid", roleGuidList);
        return queryForList(sql, String.class);
    }

    public List queryRolesBySql(String whereSql) throws AppException {
		// The caller's WHERE text goes to the inherited query unchanged, with year and province
		// passed as null.
		return query(null, whereSql, "FASP_T_CAROLE", null, null, RoleDTO.class);
	}

    /**
     * 查询角色对应的下级菜单
     *
     * @param roleGuid roleGuid
     * @param parentMenuGuid 父级菜单
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
	public List<RoleAndMenuDTO> findMenusFromRole(String roleGuid, String parentMenuGuid) throws AppException {
        String sql = SqlFactory.getSQL("fasp", "ca.role.rolemenu.parendid.query");
        // Binds parentMenuGuid first and roleGuid second, so the stored statement's placeholders
        // must expect the parent menu before the role.
        List maps =
                queryForList(sql, new Object[] { parentMenuGuid, roleGuid });

        List<RoleAndMenuDTO> rtn = new ArrayList<RoleAndMenuDTO>();
        if (maps != null && maps.size() > 0) {
            for (Iterator iterator = maps.iterator(); iterator.hasNext();) {
                @SuppressWarnings("rawtypes")
				Map map = (Map) iterator.next();
                RoleAndMenuDTO dto = new RoleAndMenuDTO();
                dto.putAll(map);
                rtn.add(dto);
            }
            return rtn;
        }
        return rtn;
    }

    /**
     * 根据单位（含上级单位）查找公共角色
     *
     * @param guid 节点ID
     * @param province 省份
     * @param year 年度
     * @param querySql 附加查询条件
     * @return List<RoleDTO> 角色信息
     * @throws AppException
     */
    @SuppressWarnings({   "unchecked" })
    public List<RoleDTO> findPubRolesByAgID(String guid, String province, String year, String querySql) throws AppException {
        CaUtil caUtil = CaUtil.getInstance();
       String agency = caUtil.getTableNameByElementCode(caUtil.getAgencyElementCode());
        String wheresql =
    		new StringBuilder(" status <> 3 and rolenature= ? and agency in (select guid from ").append(
            agency).append(" start with guid = ?").append(
                " connect by prior superguid = guid) ").toString();
        // A non-empty querySql is ANDed after the agency subquery; it cannot carry its own
        // placeholders, because the argument array below is fixed at two values.
        if (querySql != null && !"".equals(querySql)) {
        	  wheresql += " and " + querySql;
        }
        List<RoleDTO> list =
                query(null, wheresql, "FASP_T_CAROLE", new Object[] {
                        Integer.valueOf(0), guid}, Integer.valueOf(year),
                        province, RoleDTO.class);
        return list;
    }

    /**
     * 根据单位查找私有角色
     *
     * @param guid 节点ID
     * @param province 省份
     * @param year 年度
     * @param querySql 附加查询条件
     * @return List<RoleDTO> 角色信息
     * @throws AppException
     */
    @SuppressWarnings({   "unchecked" })
    public List<RoleDTO> findPriRolesByAgID(String guid, String province,  String year, String querySql) throws AppException {
        String wheresql = " status <> 3 and rolenature= ? and agency = ?";
        // Same rule as in findPubRolesByAgID: the extra condition is ANDed on and must add no
        // placeholders beyond rolenature and agency.
        if (querySql != null && !"".equals(querySql)) {
        	  wheresql += " and " + querySql;
        }
        List<RoleDTO> list =
                query(null, wheresql, "FASP_T_CAROLE", new Object[] {
                        Integer.valueOf(1), guid}, Integer.valueOf(year),
                        province, RoleDTO.class);
         return list;
    }
    
    
   /**
     * 按行政区划级次查找可见的公共角色
     *
     * @param admdiv
     * @param year
     * @return
     * @throws AppException
     */
    @SuppressWarnings( { "unchecked" })
	public List<RoleDTO> findVisiblePubRolesByAdmdiv(String admdiv, String year, String querySql) throws AppException {
        CaUtil caUtil = CaUtil.getInstance();
        
        // Roles with rolenature 0 from any region, filtered only by level: rolelevel '0', null, or
        // the finadmlevel of admdiv.
        String wheresql =  " status <> 3 and rolenature=? ";
        String province =  caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
        wheresql +=
                " and (rolelevel = '0' or rolelevel is null or rolelevel = "
                        +"(select t2.FINADMLEVEL from "+province+" t2 where t2.guid = ? and t2.year=?))";
        if (querySql != null && !"".equals(querySql)) {
        	  wheresql += " and " + querySql;
        }
        // The year bound into the finadmlevel subquery comes from SecureUtil.getUserSelectYear(),
        // not from the year argument.
        List<RoleDTO> list =
                this.query(null, wheresql, "FASP_T_CAROLE", new Object[] {
                        Integer.valueOf(0),admdiv, SecureUtil.getUserSelectYear() }, null, null,
                        RoleDTO.class);
        return list;
    }

    public List<RoleDTO> findAgencyRolesByAdmdiv(String admdiv, String province,
            String year, String querySql) throws AppException {
        CaUtil caUtil = CaUtil.getInstance();
        String provinceTab = caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
		// Roles in admdiv with roletype 2 or 3, status other than 3, and an agency but no
		// division.
		String sql = " admdiv = ? and (roletype = ? or roletype = ? ) and status <> ? and agency is not null and division is null ";
		// Same level rule as findVisiblePubRolesByAdmdiv, keyed on admdiv and year.
		sql += " and (rolelevel = '0' or rolelevel is null or rolelevel = (select t2.FINADMLEVEL from "+provinceTab+" t2 where t2.guid = ? and t2.year = ?))";
        if (querySql != null && !"".equals(querySql)) {
        	  sql += " and " + querySql;
        }
		// Six values in order: admdiv, roletypes 2 and 3, the excluded status 3, then admdiv and
		// year for the level subquery; querySql must add no placeholders.
		List<RoleDTO> list = this.query(null, sql, "FASP_T_CAROLE", new Object[] {admdiv, 2, 3, 3, admdiv, year},
                Integer.valueOf(year), province, RoleDTO.class);
		return list;
	}
    
    /**
     * 查询叶子菜单
     * @param roleGuid
     * @param parentMenuGuid
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
	public List<RoleAndMenuDTO> findLeafMenusFromRole(String roleGuid, String parentMenuGuid) throws AppException {
        // Leaf-menu statement bound with parentMenuGuid then roleGuid, with rows turned into
        // RoleAndMenuDTO the same way as in findMenusFromRole.
        String sql = SqlFactory.getSQL("fasp", "ca.user.role.leafmenu.query");
        List maps =
                queryForList(sql, new Object[] { parentMenuGuid, roleGuid });

        List<RoleAndMenuDTO> rtn = new ArrayList<RoleAndMenuDTO>();
        if (maps != null && maps.size() > 0) {
            for (Iterator iterator = maps.iterator(); iterator.hasNext();) {
                @SuppressWarnings("rawtypes")
				Map map = (Map) iterator.next();
                RoleAndMenuDTO dto = new RoleAndMenuDTO();
                dto.putAll(map);
                rtn.add(dto);
            }
            return rtn;
        }
        return rtn;
    }

    /**
     * 查询当前用户可以查看的公共角色
     * @param proguid
     * @param province
     * @param year
     * @return
     * @throws AppException
     */
    @SuppressWarnings("rawtypes")
	public List<RoleDTO> findVisProRolesByUser(String proguid, String province, String year)throws AppException {
    	CaUtil caUtil = CaUtil.getInstance();
    	String provinceTab = caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
		// First reads the region's superguid and finadmlevel; if the region row is not found, the
		// method returns null instead of a list.
		String sql1 = "select t.superguid,t.finadmlevel from "+provinceTab+" t where t.guid=?";
		List maps = this.queryForList(sql1, new Object[]{proguid});
		if(maps.size()>0){
			Map map = (Map)maps.get(0);
			String superguid = (String) map.get("superguid");
			String finadmlevel = (String) map.get("finadmlevel");
			
			// A role is visible when roletype and status are both 1 and either its admdiv is the
			// region itself, at any level, or its admdiv is the parent or a higher ancestor and
			// rolelevel is null, 0 or the region's finadmlevel. Example: region C under B under A
			// with finadmlevel 3 yields all C roles, plus B or A roles at level null, 0 or 3.
			String sql = "roletype=1 and status=1 and ((admdiv = ? ) or(admdiv in (SELECT t1.guid from  "+provinceTab+" t1 start with t1.guid=? connect by prior t1.superguid=t1.guid ) and (rolelevel is null or rolelevel in(0,?))))";
			// The walk starts at superguid, so a top region whose superguid is null matches no
			// ancestor and only its own roles remain.
			return this.query(null, sql, "FASP_T_CAROLE", new Object[]{proguid,superguid,finadmlevel}, null, null, RoleDTO.class);
		}
		return null;
    }
    

    /**
     * 查询当前用户可以查看的部门角色
     * @param proguid
     * @param province
     * @param year
     * @return
     * @throws AppException
     */
    @SuppressWarnings("rawtypes")
	public List<RoleDTO> findVisAgeRolesByUser(String agency, String proguid, String province, String year)throws AppException {
    	CaUtil caUtil = CaUtil.getInstance();
    	String provinceTab = caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
    	// The agency table name comes from the DT entry for FASP_T_PUBAGENCY, not from the agency
    	// element code used in findPubRolesByAgID.
    	String agencyTab = caUtil.getDtByTableCode("FASP_T_PUBAGENCY").getTablecode();
		String sql1 = "select t.superguid,t.finadmlevel from "+provinceTab+" t where t.guid=?";
		List maps = this.queryForList(sql1, new Object[]{proguid});
		if(maps.size()>0){
			Map map = (Map)maps.get(0);
			String superguid = (String) map.get("superguid");
			String finadmlevel = (String) map.get("finadmlevel");
			
            StringBuilder sb = new StringBuilder();
            sb.append("roletype=2 and status=1 and (");
            // First branch: roles with no agency follow the region rule of findVisProRolesByUser,
            // but with roletype 2.
            sb.append("((agency is null or agency='') and ((admdiv = ? )");//roletype=2 并且部门节点为空且行政区划等于就可以查看
            sb.append("or(admdiv in (SELECT t1.guid from ").append(provinceTab);
            sb.append(" t1 start with t1.guid=? connect by prior t1.superguid=t1.guid )");
            sb.append(" and (rolelevel is null or rolelevel in(0,?)))))");//所在行政区划的和上级行政区划可以授权的角色
            //部门所在的及上级部门的
            sb.append("or (agency in (select t2.guid from ").append(agencyTab).append(" t2 ");
            sb.append("start with t2.guid=? connect by prior t2.superguid=t2.guid)))");
			// Four values in order: the region guid, its superguid, its finadmlevel, and the
			// agency the agency walk starts from.
			return this.query(null, sb.toString(), "FASP_T_CAROLE", new Object[]{proguid,superguid,finadmlevel,agency}, null, null, RoleDTO.class);
		}
		return null;
    }
    
    
    /**
     * 查询当前用户可以查看的机构角色
     * @param proguid
     * @param province
     * @param year
     * @return
     * @throws AppException
     */
    @SuppressWarnings("rawtypes")
	public List<RoleDTO> findVisBankRolesByUser(String agency, String proguid, String province, String year)throws AppException {
    	CaUtil caUtil = CaUtil.getInstance();
    	String provinceTab = caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
    	// The agency walk here uses the bank element's table, so the agency argument must be a
    	// node of that tree.
    	String agencyTab = caUtil.getTableNameByElementCode(caUtil.getBankElementCode());
		String sql1 = "select t.superguid,t.finadmlevel from "+provinceTab+" t where t.guid=?";
		List maps = this.queryForList(sql1, new Object[]{proguid});
		if(maps.size()>0){
			Map map = (Map)maps.get(0);
			String superguid = (String) map.get("superguid");
			String finadmlevel = (String) map.get("finadmlevel");
			
            StringBuilder sb = new StringBuilder();
            // Same two-branch rule as findVisAgeRolesByUser, with roletype 4.
            sb.append("roletype=4 and status=1 and (");
            sb.append("((agency is null or agency='') and ((admdiv = ? )");//roletype=4 并且部门节点为空且行政区划等于就可以查看
            sb.append("or(admdiv in (SELECT t1.guid from ").append(provinceTab);
            sb.append(" t1 start with t1.guid=? connect by prior t1.superguid=t1.guid )");
            sb.append(" and (rolelevel is null or rolelevel in(0,?)))))");//所在行政区划的和上级行政区划可以授权的角色
            //部门所在的及上级部门的
            sb.append("or (agency in (select t2.guid from ").append(agencyTab).append(" t2 ");
            sb.append("start with t2.guid=? connect by prior t2.superguid=t2.guid)))");
			return this.query(null, sb.toString(), "FASP_T_CAROLE", new Object[]{proguid,superguid,finadmlevel,agency}, null, null, RoleDTO.class);
		}
		return null;
    }
    
    
    
    /**
     * 查询当前用户可以查看的预算部门角色
     * @param admdiv
     * @param province
     * @param year
     * @return
     * @throws AppException
     */
    @SuppressWarnings("rawtypes")
	public List<RoleDTO> findVisDepRolesByUser(String agency, String admdiv, String province, String year)throws AppException {
    	CaUtil caUtil = CaUtil.getInstance();
    	String provinceTab = caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
    	String agencyTab = caUtil.getDtByTableCode("FASP_T_PUBAGENCY").getTablecode();
		String sql1 = "select t.superguid,t.finadmlevel from "+provinceTab+" t where t.guid=?";
		List maps = this.queryForList(sql1, new Object[]{admdiv});
		if(maps.size()>0){
			Map map = (Map)maps.get(0);
			String superguid = (String) map.get("superguid");
			String finadmlevel = (String) map.get("finadmlevel");
			
            StringBuilder sb = new StringBuilder();
            // Same two-branch rule as findVisAgeRolesByUser, but accepting roletype 2 or 3.
            sb.append("roletype in(2,3) and status=1 and (");
            sb.append("((agency is null or agency='') and ((admdiv = ? )");//roletype=2,3 并且部门节点为空且行政区划等于就可以查看
            sb.append("or(admdiv in (SELECT t1.guid from ").append(provinceTab);
            sb.append(" t1 start with t1.guid=? connect by prior t1.superguid=t1.guid )");
            sb.append(" and (rolelevel is null or rolelevel in(0,?)))))");//所在行政区划的和上级行政区划可以授权的角色
            //部门所在的及上级部门的
            sb.append("or (agency in (select t2.guid from ").append(agencyTab).append(" t2 ");
            sb.append("start with t2.guid=? connect by prior t2.superguid=t2.guid)))");
			// admdiv takes the place of proguid here: it is bound for the own-region check and was
			// used for the parent lookup above.
			return this.query(null, sb.toString(), "FASP_T_CAROLE", new Object[]{admdiv,superguid,finadmlevel,agency}, null, null, RoleDTO.class);
		}
		return null;
    }
    
    public void setStatusOfRoles(List<String> roleguids, int status) throws AppException {
    	// Sets each listed role to the given status in one UPDATE; the guid list becomes the
    	// createInSql fragment and status is the only bound value.
    	this.update("update FASP_T_CAROLE set status=? where "+this.createInSql("guid", roleguids), new Object[]{Integer.valueOf(status)});
    }
    
 
    /**
     * 查询指定区划范围下的下级
     * @param usertype
     * @param admdiv
     * @param province
     * @param year
     * @return
     * @throws AppException
     */
    @SuppressWarnings("rawtypes")
	public List<RoleDTO> findVisAdmRolesByUser(int usertype,String admdiv, String province, String year)
		throws AppException {

    	CaUtil caUtil = CaUtil.getInstance();
    	String provinceTab = caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
		String sql1 = "select t.superguid,t.finadmlevel from "+provinceTab+" t where t.guid=?";
		List maps = this.queryForList(sql1, new Object[]{admdiv});
		if(maps.size()>0){
			Map map = (Map)maps.get(0);
			String superguid = (String) map.get("superguid");
			String finadmlevel = (String) map.get("finadmlevel");
			
			// Same region rule as findVisProRolesByUser, but roletype is bound from usertype
			// instead of fixed at 1.
			String sql = "roletype=? and status=1 and ((admdiv = ? ) or(admdiv in (SELECT t1.guid from  "+provinceTab+" t1 start with t1.guid=? connect by prior t1.superguid=t1.guid ) and (rolelevel is null or rolelevel in(0,?))))";
			return this.query(null, sql, "FASP_T_CAROLE", new Object[]{usertype,admdiv,superguid,finadmlevel}, null, null, RoleDTO.class);
		}
		return null;
	}


	@SuppressWarnings("unchecked")
	public List<RoleDTO> findAllRolesByAdm(String admdiv, String wheresql, String province, String year)
			throws AppException {

		StringBuilder sb = new StringBuilder();
		sb.append("admdiv=? ");
		// A null or blank wheresql adds nothing; otherwise it is ANDed after admdiv=? and must add
		// no placeholders, since only admdiv is bound.
		if(wheresql!=null && !"".equals(wheresql.trim())){
			sb.append(" and ").append(wheresql);
		}
		// Sorting by name rides at the end of the WHERE fragment.
		sb.append(" order by name ");
		
		return this.query(null, sb.toString(), "FASP_T_CAROLE", new Object[]{admdiv}, null, null, RoleDTO.class);
	}
	
	
	/**
	 * 根据用户id获取所属角色列表
	 */
	public List<String> getRolesByUser(String userGuid) throws AppException{
    	String sql = SqlFactory.getSQL("fasp", "ca.role.user.query");
    	List<String> list = new ArrayList<String>();
    	// Each row's "roleguid" value is collected in row order, so the stored statement must
    	// return that column under that key or null entries are added.
    	List dataList =queryForList(sql, new Object[]{userGuid});
		for(int i = 0;i<dataList.size();i++){
			list.add((String)((Map) dataList.get(i)).get("roleguid"));
		}
		return list;
	}
	
	/**
	 * 根据角色id获取角色中用户列表
	 */
	public List<String> getUsersByRole(String roleguid) throws AppException{
		// Mirror of getRolesByUser: rows from the stored statement, bound with roleguid, are
		// reduced to their "userguid" values.
		String sql = SqlFactory.getSQL("fasp", "ca.role.role.query");
    	List<String> list = new ArrayList<String>();
    	List dataList =queryForList(sql, new Object[]{roleguid});
		for(int i = 0;i<dataList.size();i++){
			list.add((String)((Map) dataList.get(i)).get("userguid"));
		}
		return list;
	}
}
