/*
 * Reads and writes menu rows in FASP_T_PUBMENU and role-menu links in FASP_T_CAROLEMENU, returning
 * rows as MenuDTO objects. Every read goes through menusQuery, which either passes a bare
 * where-clause to the inherited table query or runs a full statement through a row mapper that is
 * built once from the cached column list. Tree reads and subtree deletes use Oracle START WITH ...
 * CONNECT BY. They walk down from a parent with prior guid = parentid, or up to ancestors with
 * prior parentid = guid. List filters come from inParamSql and inParams, which must be given the
 * same collection so that placeholders and values line up.
 */
package gov.calridor.fasp2.ca.menu.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class MenuDAO extends Fasp2DaoSupport implements IMenuDAO {

    /**
     * Shared by all instances and built lazily by getMenuMapper; it stays null until the first
     * full-statement query.
     */
    private static RowMapper menuMapper = null;

    /**
     * On the first call, builds the mapper from MenuDTO and the cached column list of
     * FASP_T_PUBMENU, then reuses it on later calls.
     */
    private RowMapper getMenuMapper() throws AppException {
        if (menuMapper == null) {
            menuMapper = this.getRowMapper(MenuDTO.class, Fasp2DaoCacheUtil.getTableColumn("FASP_T_PUBMENU"));
        }
        return menuMapper;
    }

    /**
     * When isWhereSql is true, sql is only the text after WHERE, which may include ORDER BY, and
     * the inherited query supplies the table and the MenuDTO mapping. When it is false, sql is a
     * complete statement read with the cached mapper. The values in obj bind to the ? marks in
     * order.
     */
    private List<MenuDTO> menusQuery(Boolean isWhereSql, String sql, Object[] obj) throws AppException {
        return isWhereSql ? this.query(null, sql, "FASP_T_PUBMENU", obj, null, null, MenuDTO.class)
                : this.query(sql, obj, getMenuMapper());
    }

    public MenuDTO find(String guid) throws AppException {
        List list = menusQuery(true, " guid = ? ", new Object[] { guid });
        // Takes the first match, or returns null when no row has this guid.
        return list != null && list.size() > 0 ? (MenuDTO) list.get(0) : null;
    }

    public List<MenuDTO> querySubMenu(String guid) throws AppException {
        StringBuilder sb = new StringBuilder();
        // The walk starts at the rows whose parentid is guid, so it returns every descendant but
        // not the menu itself. ORDER BY menuorder sorts the whole result, not each level.
        sb.append("select * from ").append("FASP_T_PUBMENU").append(
                " START WITH parentid = ? CONNECT BY PRIOR  guid = parentid ORDER BY menuorder");
        return menusQuery(false, sb.toString(), new Object[] { guid });
    }

    public List<MenuDTO> findAll(int appsysid) throws AppException {
        return menusQuery(true, " appsysid=? order by menuorder ", new Object[] { appsysid });
    }

    public List<MenuDTO> findMenuByUser(String userid) throws AppException {
        StringBuilder sb = new StringBuilder("select * from ");
        // Selects the menus granted to any of the user's roles. The IN subquery makes a menu
        // granted by several roles appear once.
        sb.append("FASP_T_PUBMENU").append(" m where guid in(").append("select rm.menuguid from ")
                .append("FASP_T_CAUSERROLE").append(" um left join ").append("FASP_T_CAROLEMENU")
                .append(" rm on um.roleguid=rm.roleguid where um.userguid=? ").append(")order by m.parentid,m.menuorder ");
        return menusQuery(false, sb.toString(), new Object[] { userid });
    }

    /**
     * 获得系统管理树第一层菜单
     */
    public List<MenuDTO> getSYSMenus() throws AppException {
        // Top-level menus carry the string parentid '0'.
        return menusQuery(true, " parentid=? ", new Object[] { "0" });
    }

    /**
     * 根据父节点获取子节点
     */
    public List<MenuDTO> getFunMenus(String parentid) throws AppException {
        return menusQuery(true, " parentid=? ", new Object[] { parentid });
    }

    /**
     * 获得系统树第一层业务菜单
     */
    public List<MenuDTO> getBusinessMenus() throws AppException {
        return menusQuery(true, " levelno = ? ", new Object[] { new Integer(0) });
    }

    public List<MenuDTO> findAllMenusByAsid(int appsysid, String appid, String province, Integer year) throws AppException {
        // Only enabled menus with status 1 are returned; province and year do not enter the query.
        String whereSql = " appsysid=? and appid = ? and status=?  order by parentid,menuorder";
        return menusQuery(true, whereSql, new Object[] { appsysid, appid, 1 });
    }

    public List<MenuDTO> findAllMenusByAsid(int appsysid, String province, Integer year) throws AppException {
        String whereSql = " appsysid=?  and status=? order by parentid,menuorder";
        return menusQuery(true, whereSql, new Object[] { appsysid, 1 });
    }

    public List<MenuDTO> getAllMenuDTOsByRole(boolean isAdmin, int roletype) throws AppException {
        StringBuilder sb = new StringBuilder();
        /**
         * admintype =-1,-2,-3为管理菜单
         * admintype=1为业务菜单父节点
         */
        if (isAdmin) {
            // Starts from each menu whose admintype equals roletype and climbs to all of its
            // ancestors. DISTINCT drops ancestors reached from more than one starting row.
            // roletype is an int, so it is appended as a numeric literal.
            sb.append("SELECT distinct t.* from ").append("FASP_T_PUBMENU").append(" t start with t.guid in(").append(
                    "SELECT t.guid from ").append("FASP_T_PUBMENU").append(" t where t.admintype =")
                    .append(roletype).append(" ) connect by prior parentid=guid ");
        } else {
            // Same upward walk, but the start set also holds menus with no admintype, so plain
            // menus appear next to those of the given roletype.
            sb.append("SELECT distinct t.* from ").append("FASP_T_PUBMENU").append(" t start with t.guid in(").append(
                    "SELECT t.guid from ").append("FASP_T_PUBMENU").append(
                    " t where t.admintype is null ").append(" or t.admintype =").append(roletype).append(
                    " ) connect by prior parentid=guid ");
        }
        return menusQuery(false, sb.toString(), new Object[] {});
    }
    
    /**
     * 获得业务菜单父节点
     */
    @Override
    public List<MenuDTO> getBusSYSMenus() throws AppException {
    	// Climbs from menus with a null admintype or admintype 1 to their ancestors, then keeps
    	// only the enabled roots, those with parentid '0' and status 1.
    	String sql = "SELECT p.* from " + 
    			"(SELECT distinct t.* from FASP_T_PUBMENU t start with t.guid in(" + 
    			"SELECT t.guid from FASP_T_PUBMENU t where t.admintype is null or t.admintype=1 ) " + 
    			"connect by prior parentid=guid " +
    			")p " + 
    			"where p.parentid='0' " + 
    			"and p.status=1";
        return menusQuery(false, sql, new Object[] {});
    }
    
    /**
     * 获管理菜单父节点
     */
    @Override
    public List<MenuDTO> getAdmSYSMenus() throws AppException {
    	// Counterpart of getBusSYSMenus for menus whose admintype is set and is not 1. Roots are
    	// kept whatever their status.
    	String sql = "SELECT p.* from " + 
    			"(SELECT distinct t.* from FASP_T_PUBMENU t start with t.guid in(" + 
    			"SELECT t.guid from FASP_T_PUBMENU t where t.admintype is not null and t.admintype<>1 ) " + 
    			"connect by prior parentid=guid " +
    			")p " + 
    			"where p.parentid='0'";

        return menusQuery(false, sql, new Object[] {});
    }

    public boolean deleteRoleMenu(List<String> menuGuids) throws AppException {
        // A null or empty list counts as success without touching the database.
        if (menuGuids == null || menuGuids.size() == 0)
            return true;
        String sql = new StringBuilder(" delete from ").append("FASP_T_CAROLEMENU").append(
                "  where ").append(this.inParamSql("menuguid", menuGuids)).toString();
        // Returns true only if at least one link row was removed, so menus that have no role links
        // give false.
        if (this.update(sql, this.inParams(menuGuids)) > 0)
            return true;
        return false;
    }

    //添加和删除

    public boolean addMenu(MenuDTO menuDTO) throws AppException {
        if (this.save(menuDTO, "FASP_T_PUBMENU") > 0) {
            return true;
        } else
            return false;
    }

    public boolean addMenus(List<MenuDTO> menuDTOs) throws AppException {
        if (this.saveAll(menuDTOs, "FASP_T_PUBMENU") > 0) {
            return true;
        } else
            return false;
    }

    /**
     * 按树形结构删除子节点
     */
    public boolean deleteMenu(String guid) throws AppException {
        StringBuilder sb = new StringBuilder("delete from ");
        // Deletes the menu together with its whole subtree, walking down from it. guid is inlined
        // as a quoted literal with single quotes doubled; String.valueOf turns a null guid into
        // the text null.
        sb.append("FASP_T_PUBMENU").append("  where  guid in ").append("(select guid from ").append(
                "FASP_T_PUBMENU").append(" start with guid ='").append(String.valueOf(guid).replace("'", "''")).append(
                "' connect by prior guid=parentid)");
        if (this.update(sb.toString(), new Object[] {}) > 0) {
            return true;
        } else
            return false;
    }

    /**
     * 按树形结构删除子节点
     */
    public boolean deleteMenus(List<String> guids) throws AppException {
        StringBuilder sb = new StringBuilder("delete from ");
        // The walk starts from every listed guid, joined as ORed placeholders, so each listed menu
        // and all of its descendants are removed. An empty list yields 1=0, which starts no walk,
        // deletes nothing and makes the method return false.
        sb.append("FASP_T_PUBMENU").append("  where  guid in ").append("(select guid from ").append(
                "FASP_T_PUBMENU").append(" start with ").append(
                this.inParamSql("guid", guids)).append(" connect by prior guid=parentid)");
        System.out.println( "菜单删除语句：" + sb.toString());
        if (this.update(sb.toString(), this.inParams(guids)) > 0) {
            return true;
        } else
            return false;
    }

    public boolean editMenu(MenuDTO menuDTO) throws AppException {
        if (this.update(menuDTO, "FASP_T_PUBMENU") > 0) {
            return true;
        } else
            return false;
    }

    public boolean editMenus(List<MenuDTO> menuDTOs) throws AppException {
        if (this.updateAll(menuDTOs, "FASP_T_PUBMENU") > 0) {
            return true;
        } else
            return false;
    }

    /**
     * 获得所有的菜单
     */
    public List<MenuDTO> getAllMenus() throws AppException {
        return menusQuery(true, " 1=1  order by menuorder ", new Object[] {});
    }

    /**
     * 根据父节点获取子菜单
     */
    public List<MenuDTO> queryOnlySubMenu(String guid) throws AppException {
        return menusQuery(true, " parentid=? order by menuorder ", new Object[] { guid });
    }

    /**
     * 通过传入guid更改菜单是否是叶节点为非已分配子菜单
     */
    public void updateMenusIsleaf(Collection<String> guids) throws AppException {
        // Sets isleaf to 0 on each listed menu. A null or empty collection yields WHERE 1=0 and
        // updates nothing.
        String sql = new StringBuilder("update ").append("FASP_T_PUBMENU").append(" set isleaf = 0 where ").append(
                this.inParamSql("guid", guids)).toString();
        this.update(sql, this.inParams(guids));
    }

    /**
     * Builds one placeholder per value, ORed together; for example, two guids give (guid = ? or
     * guid = ?). The values bound by inParams follow the iteration order of the same collection.
     */
    private String inParamSql(String column, Collection<String> values) {
        if (values == null || values.isEmpty()) {
            return " 1=0 ";
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(" or ");
            }
            sb.append(column).append(" = ?");
        }
        return sb.append(")").toString();
    }

    private Object[] inParams(Collection<String> values) {
        // Null gives no parameters, which matches the 1=0 clause that inParamSql returns for null.
        return values == null ? new Object[] {} : values.toArray();
    }

    /**
     * 通过where语句获取对应菜单
     */
    public List<MenuDTO> getMenusByWhereSql(String whereSql) throws AppException {
        // whereSql is used as the text after WHERE with no bound parameters.
        return menusQuery(true, whereSql, new Object[] {});
    }
    
    public List<MenuDTO> findSysMenuUser(String guid, Integer usertype)throws AppException {
		List list = getLevelNo(guid);
		// Reads levelno and code from the first row of the user's region; the code expects at
		// least one row and a code of two or more characters.
		BigDecimal levelNo = (BigDecimal) ((Map)list.get(0)).get("levelno");
		String code = (String) ((Map)list.get(0)).get("code");
		String _guid = "";
		/**
		 * 全省菜单判断
		 */
		if (code.substring(0, 2).equals("87")) {
			_guid = " 'faspmenu040112', 'faspmenu040113' ";
		} else if (2 == levelNo.intValue()) {
			_guid = " 'faspmenu040113','faspmenu040105' ";
		} else if (3 == levelNo.intValue()) {
			_guid = " 'faspmenu040112','faspmenu040105' ";
		} else if (4 == levelNo.intValue()) {
			_guid = " 'faspmenu040112', 'faspmenu040113','faspmenu040105' ";
		} else {
			// An empty list drops the "guid not in" filter, so users whose levelno is not 2 to 4
			// and whose code does not start with "87" have no menu excluded by it.
			_guid = ""; // 过滤默认为空
		}
		/**
         * 用户所在地区不是排序后的首个地区编码时，排除isptadmin='1'的菜单
         */
		String sqlProvince = 
			"SELECT CODE FROM " +
				"(SELECT CODE FROM " +
					"(SELECT * FROM " +
						"(SELECT CODE FROM FW_T_ADMINDIV WHERE CODE LIKE '87%' ORDER BY CODE) " +
					"WHERE ROWNUM < 2 " +
					"UNION ALL " +
					"SELECT CODE FROM " +
						"(SELECT CODE FROM FW_T_ADMINDIV WHERE CODE NOT LIKE '87%' ORDER BY CODE) " +
					"WHERE ROWNUM < 2" +
				") ORDER BY CODE DESC) " +
			"WHERE ROWNUM < 2";
		// sqlProvince takes the smallest code starting with '87' and the smallest code not
		// starting with '87', then returns the larger of the two. For example, given 870000 and
		// 110000 it returns 870000. Menus flagged isptadmin='1' are kept only for a user whose
		// code equals that value.
		String province = ((Map)(super.queryForList(sqlProvince).get(0))).get("CODE").toString();
		String withoutpt = "";
		if(!province.equals(code)){
			// The subquery refers to alias d of the outer statement built below, so it only works
			// once appended after that alias.
			withoutpt = " and not exists (select 1 from fasp_t_pubmenu ptmenu where isptadmin='1' and d.guid=ptmenu.guid)";
		}
		/*
		 * 管理菜单及其上级菜单，按地区级次排除 guid not in 中列出的菜单
		 */
		String sql = 
			" select * from " +
				"(select * from " +
					"(select * from fasp_t_pubmenu where admintype =? and status = 1 order by  menuorder) " +
				" union " +
				" select * from " +
					"(select * from fasp_t_pubmenu  " +
						"start with guid in(  " +
							"select parentid from (select * from fasp_t_pubmenu where admintype =?  order by  menuorder )t   where t.isleaf=0) connect by prior parentid=guid and status = 1 " +
					")" +
				")d " +
			(_guid.length() > 0 ? " where guid not in( " +_guid+" ) " : " where 1=1 ") +withoutpt+
			" order by d.parentid, d.menuorder";
		System.out.println("首页查询菜单语句：" + sql);
		
		// Unions the enabled menus of the user type with the ancestors of the parents of its
		// non-leaf entries; the upward walk only passes through status 1 rows. Both admintype
		// placeholders take usertype. UNION removes rows that both halves return, and the guid
		// exclusion and the isptadmin filter then apply to the result.
		return menusQuery(false, sql,new Object[]{usertype, usertype});
	}
    
    /**
     * 查询用户的总账系统，用于显示用户登陆后的系统菜单
     */
    public List<MenuDTO> findSys2MenuUser(String guid) throws AppException {
		// Joins user, role, user-role, role-menu and menu, so a menu appears once for each of the
		// user's roles that grants it. Only enabled menus with appsysid 0 are kept.
		String sql = "select m.* from fasp_t_causer c,fasp_t_carole r,fasp_t_causerrole ur,fasp_t_carolemenu um ,fasp_t_pubmenu m where c.guid=ur.userguid and r.guid=ur.roleguid and ur.roleguid=um.roleguid and um.menuguid=m.guid and c.guid=? and m.status = 1 and m.appsysid=0"+
		" order by  menuorder";
		return menusQuery(false, sql,new Object[]{guid});
	}
    
    public List getLevelNo(String userGuid) {
    	String sql = "";
    	// Checks the current schema's USER_TABLES for FASP_T_PUBPROVINCE and uses
    	// P#FASP_T_PUPCS021 when it is absent. Either table must provide levelno and code.
    	String provinceTableSql = " select count(*) from user_tables where table_name = 'FASP_T_PUBPROVINCE'  ";
    	int provinceTableCount = queryForInt(provinceTableSql);
    	if (provinceTableCount > 0) {
			sql = " select t1.levelno,t1.code from FASP_T_PUBPROVINCE t1 ";
		} else {
			sql = " select t1.levelno,t1.code from P#FASP_T_PUPCS021 t1 ";
		}
    	// The user's region is the part of fasp_t_causer.code before the first underscore; for
    	// example, 330100_admin gives 330100. Oracle treats a substr start of 0 as 1, and a code
    	// with no underscore yields null. The where clause on t2.guid keeps only the rows joined
    	// to this user.
    	sql += " left join ( "
    				+ " select guid,substr(code,0,instr(code,'_',1,1)-1) as province from fasp_t_causer "
    				+ " ) t2 on t1.code = t2.province " +
    				"where t2.guid='"+String.valueOf(userGuid).replace("'", "''")+"' ";
		return queryForList(sql);
    }
}
