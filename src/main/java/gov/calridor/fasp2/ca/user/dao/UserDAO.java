/*
 * Reads and writes user records in FASP_T_CAUSER, along with login and operation logs, user-group
 * and grant rows, user-role links and menu lookups. All database work goes through the query, save
 * and update helpers inherited from Fasp2DaoSupport. Most finders build a where clause as a string
 * and bind positional parameters in the same order as its ? marks. They then hand the year, the
 * province and a result class such as UserDTO to the inherited query helper. Status changes share
 * one SQL text fetched from SqlFactory, with an IN condition appended. Hierarchical lookups use
 * start with / connect by prior subqueries, so a province, agency or menu node and the nodes below
 * it are all matched.
 */
package gov.calridor.fasp2.ca.user.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.appexception.CaAppException;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.user.dto.UserAdmintypeEnum;
import gov.calridor.fasp2.ca.user.dto.UserAndGroupDTO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.dto.UserGrantDTO;
import gov.calridor.fasp2.ca.user.dto.UserLoginLogDTO;
import gov.calridor.fasp2.ca.user.dto.UserOperationLogDTO;
import gov.calridor.fasp2.ca.user.dto.UserStatusEnum;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class UserDAO extends Fasp2DaoSupport implements IUserDAO {
	/**
	 * Table names for the login and operation logs. The user table is never held in a field; each
	 * statement writes FASP_T_CAUSER as a literal.
	 */
	final String CAUSERLOGINLOG = "FASP_T_CAUSERLOGINLOG";

	final String CAUSEROPERATIONLOG = "FASP_T_CAUSEROPERATIONLOG";

	/**
	 * Table names for user-group links and user grants, written by saveUserAndGroup and grant.
	 */
	final String CAUSER_GROUP = "T_CAUSER_GROUP";
	
	final String CAUSERGRANT = "T_CAUSERGRANT";
	
	@Override
	public UserDTO findUserIdentity(String username) throws AppException {
		return null;
	}

	@Override
	public void createNewUser(UserDTO userDTO) throws AppException {
		save(userDTO, "FASP_T_CAUSER");
	}
	
	@Override
	public boolean createNewUsers(List<UserDTO> users) throws AppException {
		// The result is true whenever saveAll returns; a failure reaches the caller only as an
		// AppException.
		saveAll(users, "FASP_T_CAUSER");
		return true;
	}

	@Override
	public void editUser(UserDTO userDTO) throws AppException {
		update(userDTO, "FASP_T_CAUSER");
	}

	@Override
	public void editUser(List<String> columns, UserDTO userDTO)
			throws AppException {
		update(columns, userDTO, "FASP_T_CAUSER");
	}
	@Override
	public void editUsers(Collection<String> columns, List<UserDTO> userDTOs)
			throws AppException {
		// A single column collection is passed for the whole list of DTOs.
		updateAll(columns, userDTOs, "FASP_T_CAUSER");
	}

	@Override
	public void importUsers(List userDTOs) throws AppException {
	}

	@Override
	public void exprotUsers() throws AppException {
	}

	@Override
	public void saveLoginLog(UserLoginLogDTO userLoginLogDTO)
			throws AppException {
		save(userLoginLogDTO, CAUSERLOGINLOG);
	}

	@Override
	public void saveOperationLog(UserOperationLogDTO userOperationLogDTO)
			throws AppException {
		save(userOperationLogDTO, CAUSEROPERATIONLOG);
	}

	@Override
	public void saveUserAndGroup(UserAndGroupDTO userAndGroupDTO)
			throws AppException {
		save(userAndGroupDTO, CAUSER_GROUP);
	}

	@Override
	public void grant(UserGrantDTO userGrantDTO) throws AppException {
		save(userGrantDTO, CAUSERGRANT);
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.ca.user.dao.IUserDAO#isRepetitionUser(gov.calridor.fasp2.ca.user.dto.UserDTO)
	 */
	@Override
	public boolean isRepetitionUser(UserDTO userDTO) throws AppException {
		// The code match is case-insensitive because both the column and the bound value are
		// upper-cased, so "ab01" and "AB01" in one province collide. Rows whose status equals
		// ABOLISH are skipped, so an abolished code does not count as taken.
		String wheresql = " upper(code)=? and province = ? and status <> ? ";
		List<Map> list = query(null,wheresql, "FASP_T_CAUSER", new Object[]{userDTO.getCode().toUpperCase(),userDTO.getProvince(),UserStatusEnum.ABOLISH.toInteger()},userDTO.getYear(),userDTO.getProvince(),UserDTO.class);
		// Any matching row makes the result true, including the row of the user being checked if
		// it is already stored.
		if(list==null||list.size()==0){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public boolean isRepetitionUsers(List<UserDTO> users) throws AppException {
		// Builds one OR-joined condition with a bracketed group per user, so a single query checks
		// the whole list.
		if(users!=null&&users.size()!=0){
			// three parameters per user
			Object[] params = new Object[users.size() * 3];
			StringBuffer orSql = new StringBuffer();
			for(int i=0,j=users.size();i<j;i++){
				UserDTO userDTO = users.get(i);
				if(i==0){
					// Unlike isRepetitionUser, this compares code as stored, without upper-casing.
					orSql.append(" ( code =  ? and province = ? and status <> ? )");
				}else{
					orSql.append(" or ( code =  ? and province = ? and status <> ? )");
				}
				// The parameters for user i sit at 3*i, 3*i+1 and 3*i+2, matching the three ?
				// marks of its group. For two users the array is [code0, province0, ABOLISH,
				// code1, province1, ABOLISH].
				int m = 3*i;
				params[m] = userDTO.getCode();
				params[m+1] = userDTO.getProvince();
				params[m+2] = UserStatusEnum.ABOLISH.toInteger();
			}
			// Year and province go to query as null here, unlike in the single-user check.
			List<Map> list = query(null,orSql.toString(), "FASP_T_CAUSER", params, null,null,UserDTO.class);
			if(list==null||list.size()==0){
				return false;
			}else{
				return true;
			}
		}
		return true;
		
	}
	

	@Override
	public List<Map> findAllUsers(String province,Integer year) throws AppException {
	
		// Passes no where clause and no parameters, only the year and province, to the inherited
		// query helper.
		return query(null, null, "FASP_T_CAUSER", new Object[] {},year,province,UserDTO.class);
	}

	@Override
	public List getRoleGuids(String userGuid) throws AppException {
		// Joins the user-role links to the role table and keeps only roles whose status is not 3.
		// The result is a list of role GUID strings.
		StringBuilder sb = new StringBuilder("select t1.ROLEGUID from ");
		sb.append("FASP_T_CAUSERROLE").append("  t1,")
			.append("FASP_T_CAROLE").append(" t2 where t1.USERGUID = ? and t1.ROLEGUID = t2.GUID and t2.status <> 3 ");
		return queryForList(sb.toString(),new Object[]{userGuid},String.class);
	}

	/**
	 * @Title: testDeletePhysicUser
	 * @Description: 测试专用，物理删除用户。
	 * @param userDTO
	 */
	@Override
	public void testDeletePhysicUser(UserDTO userDTO) throws AppException {
		 // Removes the rows outright instead of changing their status, matching exact code and
		 // province.
		 String sql = "delete from FASP_T_CAUSER  where  code = ? and province = ?";

		update(sql, new Object[]{userDTO.getCode(),userDTO.getProvince()});
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.ca.user.dao.IUserDAO#findUserByGuid(java.lang.String)
	 */
	@Override
	public UserDTO findUserByGuid(String guid) throws AppException {
		List list = query(null," guid=?","FASP_T_CAUSER",new Object[]{guid},null,null,UserDTO.class);
		// Performs the same lookup as queryUserDTO(String): returns the first match, or null when
		// the list is empty.
		return list.size() > 0?(UserDTO) list.get(0):null;
	}
	@Override
	public List getLoginLogByCode(String code) throws AppException{
		// Both log lookups filter on the usercode column and map the rows to their log DTO types.
		return query(null," usercode=?", CAUSERLOGINLOG,new Object[]{code},null,null,UserLoginLogDTO.class);
	}
	@Override
	public List getOperationLogByCode(String code) throws AppException{
		return query(null," usercode=?", CAUSEROPERATIONLOG,new Object[]{code},null,null,UserOperationLogDTO.class);
	}
	@Override
	public boolean checkPassword(String guid,String psw) throws AppException{
		// Compares guid and password by plain equality in SQL, so psw must be in the same form as
		// the stored column. True means at least one row matched.
		List list = query(null," guid=? and password=?","FASP_T_CAUSER",new Object[]{guid,psw},null,null,UserDTO.class);
		if(list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public UserDTO queryUserDTO(String code,Integer year, String province) throws AppException {
		// A case-insensitive code lookup within one province that skips abolished users. If
		// several rows match, the first one returned wins.
		List list = query(null," upper(code) = ?  and province = ? and status != ?", "FASP_T_CAUSER", new Object[]{code.toUpperCase(),province,UserStatusEnum.ABOLISH.toInteger()},year,province,UserDTO.class);
		return (list != null && list.size() > 0) ? (UserDTO) list.get(0) : null;
	}

	@Override
    public UserDTO queryUserDTO(String guid) throws AppException {
		List list = query(null," guid = ?","FASP_T_CAUSER",new Object[]{guid},null,null,UserDTO.class);
		return (list != null && list.size() > 0) ? (UserDTO) list.get(0) : null;
	}

	@Override
	public void setAdmin(String userGuid) throws AppException {
		String sql = "update FASP_T_CAUSER set admintype = ? where guid = ?";
		// admintype is bound as an Integer parsed from the string form of UserAdmintypeEnum.ADMIN.
		update(sql, new Object[]{new Integer(UserAdmintypeEnum.ADMIN.toString()),userGuid});
	}

	@Override
	public void disableUser(List<String> userGuid)throws AppException{
		// The SQL registered under ca.status receives one bound value, the new status string, and
		// createInSql appends the guid list condition. deleteUsers, deleteUsersByCodes and
		// enabledUser reuse the same text.
		update(SqlFactory.getSQL("fasp", "ca.status")+createInSql("guid",userGuid), 
				new Object[]{UserStatusEnum.DISABLE.toString()});
	}

	@Override
	public void deleteUsers(List<String> userGuid) throws AppException {
		// Deletion here is a status change to ABOLISH, not a row delete. That is why the finders
		// exclude ABOLISH.
		update(SqlFactory.getSQL("fasp", "ca.status")+createInSql("guid",userGuid), 
				new Object[]{UserStatusEnum.ABOLISH.toString()});
	}
	
	@Override
	public void deleteUsersByCodes(List<String> userCode)
			throws AppException {
		// The same status update as deleteUsers, keyed on code instead of guid.
		update(SqlFactory.getSQL("fasp", "ca.status")+createInSql("code",userCode), 
				new Object[]{UserStatusEnum.ABOLISH.toString()});
	}

	@Override
	public void enabledUser(List<String> userGuid) throws AppException{
		update(SqlFactory.getSQL("fasp", "ca.status")+createInSql("guid",userGuid), 
				new Object[]{UserStatusEnum.ENABLE.toString()});
	}

	@Override
	public List<UserDTO> findAllCommonUsers(String province,Integer year) throws AppException {
		// Common users are those whose admintype equals COMMON and whose status is not ABOLISH,
		// scoped by the year and province passed to query.
		return query(null," admintype=? and status != ?", "FASP_T_CAUSER", new Object[]{UserAdmintypeEnum.COMMON.toString(),UserStatusEnum.ABOLISH.toInteger()},year,province,UserDTO.class);
	}
	
	@Override
	public List<UserDTO> findAllManagerUsers(String province,Integer year) throws AppException {
		// Manager users are those whose admintype differs from 3, with abolished users excluded.
		return query(null," admintype!=?  and status != ?", "FASP_T_CAUSER", new Object[]{Integer.valueOf(3),UserStatusEnum.ABOLISH.toInteger()},year,province,UserDTO.class);
	}
	
	@Override
	public UserDTO login(String code, Integer year, String province)
			throws AppException {
		// A province-scoped login lookup with a case-insensitive code. Status is not filtered
		// here, so disabled or abolished rows can be returned.
		String wheresql = " upper(code) = ? and province = ? ";

		return login(wheresql, new Object[] { code.toUpperCase(),
				province }, year, province);
	}

	@Override
	public UserDTO login(String code, Integer year) throws AppException {
		String wheresql = " upper(code) = ? ";
		// Passes a null province, so only the code condition and the year reach the query.
		return login(wheresql, new Object[] { code.toUpperCase() }, year, null);
	}

	@Override
	public UserDTO findUserDTOByCode(String code) throws AppException {
		// Finds only users whose status equals ENABLE; year and province are both passed as null.
		String wheresql = " upper(code) = ? and status = ?";
		return login(wheresql, new Object[] { code.toUpperCase(),UserStatusEnum.ENABLE.toInteger()}, null, null);
	}

	/**
	 * Shared by the three lookups above. It runs the query and returns the first row or null, so
	 * when several rows match, the result depends on the order the query yields.
	 */
	private UserDTO login(String wheresql, Object[] params, Integer year,
			String province) throws AppException {
		List list = query(null, wheresql, "FASP_T_CAUSER", params, year, province,
				UserDTO.class);
		return (list != null && list.size() > 0) ? (UserDTO) list.get(0) : null;
	}
	
	/**
	 * 根据省级机构找出该省及下级的所有用户
	 */
	@Override
	public List<UserDTO> findUsersByProvince(String province,
			Integer year,String sql) throws AppException {
		CaUtil caUtil=CaUtil.getInstance();
		// Resolves the province table name through CaUtil from the province element code.
		String provinceTab=caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
		// Matches users whose province is the given code or any code below it in that table's
		// guid/superguid tree, excluding abolished users.
		String wheresql=" province in (select t1.code from "+provinceTab+" t1 start with  t1.code = ? " +
				"connect by prior t1.guid =t1.superguid) and status != ?";
		// An optional extra condition is appended verbatim after "and" only when sql is non-null
		// and non-empty.
		if(sql!=null&&!"".equals(sql)){
			wheresql+=" and "+sql;
		}
		// The province is bound as the root of the tree, while the province slot of query is null;
		// only the subquery ties the results to the province.
		return query(null, wheresql, "FASP_T_CAUSER",
				new Object[] {province, UserStatusEnum.ABOLISH.toInteger()},
				year, null, UserDTO.class);
	}


	/*
	 * 根据预算级次级权限类型找出角色所能管辖到的所有用户
	 */
	@Override
	public List<UserDTO> findVisibleUsersByRole(RoleDTO roleDTO) throws AppException {
        // Picks the user set by role type. Type 1 with no division uses the province tree, and
        // type 1 with a division uses that division. Types 2 and 3 with an agency use the agency
        // tree. Every other case returns an empty list. For example, a type-1 role with a null
        // division and rolelevel "0" gets findUsersByProvince for its province and year.
        if (roleDTO.getRoletype() == 1) {
			if (roleDTO.getDivision() == null) { // 省级
				if ("0".equals(roleDTO.getRolelevel())) {
					return findUsersByProvince(roleDTO.getProvince(), roleDTO.getYear(),null);
				}else{//中央部门
					// For a non-zero level, it uses the same province tree but also requires the
					// user's admdiv to be a row of that table whose FINADMLEVEL equals the role
					// level. It binds three values in that order.
					CaUtil caUtil = CaUtil.getInstance();
					String provinceTab = caUtil.getTableNameByElementCode(caUtil.getProvinceElementCode());
					String wheresql=" province in (select t1.code from "+provinceTab+" t1 start with  t1.code = ? " +
							"connect by prior t1.guid =t1.superguid) and status != ?" +
							" and admdiv in (select t2.guid from "+provinceTab+" t2 where t2.FINADMLEVEL = ?)";
					return query(null, wheresql, "FASP_T_CAUSER",
							new Object[] {roleDTO.getProvince(), UserStatusEnum.ABOLISH.toInteger(), roleDTO.getRolelevel()},
							roleDTO.getYear(), null, UserDTO.class);
				}
			} else {
				// Division users come from findUsersByDeId, which takes its year from SecureUtil
				// rather than from the role.
				return findUsersByDeId(roleDTO.getDivision(),roleDTO.getProvince(),null);
			}
        } else if (roleDTO.getRoletype() == 2||roleDTO.getRoletype() == 3) {
            if (roleDTO.getAgency() != null) { // 主管
            	return findUsersForSubAgency(roleDTO.getAgency(),roleDTO.getProvince());
            }
        }
        return new ArrayList<UserDTO>();
	}

	@Override
	public List<UserDTO> findUsersByAgId(String guid,String province,String whereSql) throws AppException {
		// The order by clause must come last, so it is appended after the optional extra
		// condition.
		StringBuilder sb = new StringBuilder();
		sb.append(" agency = ? and status != ? ");
		if(whereSql!=null&&!"".equals(whereSql)){
			sb.append(" and ").append(whereSql);
		}
		sb.append(" order by code ");
		// The year comes from SecureUtil.getUserSelectYear(). Unlike findUsersByBaId, province is
		// not in the where clause; it is only passed to query.
		return query(null, sb.toString(), "FASP_T_CAUSER", new Object[]{guid,UserStatusEnum.ABOLISH.toInteger()},SecureUtil.getUserSelectYear(),province,UserDTO.class);
	}

	/**
	 * 查找该单位及其所有下级单位的用户
	 */
	public List<UserDTO> findUsersForSubAgency(String agencyGuid,String province) throws AppException {
		// Looks up the dataset registered for the agency element to learn the agency table's code.
		// A missing registration raises CaAppException.
		IDataSetService ds = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");

		DataSetDTO dSetDTO = ds.getDataSetByElementCode(CaUtil.getInstance().getAgencyElementCode());
		if (dSetDTO == null) {
			throw new CaAppException("","全局属性单位表没有在业务要素中注册！");
		}
		
		// The subquery walks from the given agency down its superguid tree, so the result covers
		// that agency and every agency below it, limited to the given province and to
		// non-abolished users.
		String sql = " agency in(select t1.guid from ["
				+ dSetDTO.getTablecode() + "] t1 start with t1.guid = ?" +
						" connect by prior t1.guid =t1.superguid)" +
						" and status != ? and province = ? ";
		return query(null, sql, "FASP_T_CAUSER", new Object[]{agencyGuid,UserStatusEnum.ABOLISH.toInteger(),province},SecureUtil.getUserSelectYear(),province,UserDTO.class);
	}

	@Override
	public List<UserDTO> findUsersByBaId(String guid,String province,String whereSql) throws AppException {
		StringBuilder sb = new StringBuilder();
		// The bank lookup also filters on province in SQL, so it binds three values: guid, the
		// ABOLISH status and province.
		sb.append(" bank = ? and status != ? and province = ? ");
		if(whereSql!=null&&!"".equals(whereSql)){
			sb.append(" and ").append(whereSql);
		}
		sb.append(" order by code ");
		return query(null, sb.toString(), "FASP_T_CAUSER", new Object[]{guid,UserStatusEnum.ABOLISH.toInteger(),province},SecureUtil.getUserSelectYear(),province,UserDTO.class);
	}

	@Override
	public List<UserDTO> findUsersByDeId(String guid,String province,String whereSql) throws AppException {
		StringBuilder sb = new StringBuilder();
		// The division lookup binds only guid and status; province goes to query but not into the
		// where clause.
		sb.append(" division = ? and status != ?  ");
		if(whereSql!=null&&!"".equals(whereSql)){
			sb.append(" and ").append(whereSql);
		}
		sb.append(" order by code");
		return query(null, sb.toString(), "FASP_T_CAUSER", new Object[]{guid,UserStatusEnum.ABOLISH.toInteger()},SecureUtil.getUserSelectYear(),province,UserDTO.class);
	}

	@Override
	public List<UserDTO> findUsersByAgencys(List<String> agencys,String province,String whereSql)
			throws AppException {
		// Starts from the IN condition that createInSql builds over agency. A non-null whereSql is
		// joined in before the fixed filters.
		String sql = super.createInSql("agency", agencys);
		if(whereSql!=null){
			sql+=" and "+whereSql;	
		}
		// Excludes usertype values 4, 5 and 6 and abolished users, and orders by code, then
		// creation date.
		sql+="and status != ? and province = ? and usertype not in('4','5','6') order by code , createdate asc";
		return query(null, sql, "FASP_T_CAUSER", new Object[]{UserStatusEnum.ABOLISH.toInteger(),province},SecureUtil.getUserSelectYear(),province,UserDTO.class);
	}

	@Override
	public boolean deleteRolesByUser(String userGuid) throws AppException {
		// Removes the user's role links through the SQL registered under
		// ca.role.userrole.deleteByuser, binding only the user GUID.
		String sql = SqlFactory.getSQL("fasp", "ca.role.userrole.deleteByuser");
		update(sql,new Object[]{userGuid});
		return false;
	}
	
	@Override
	public List<UserDTO> queryUsersBySql(String whereSql) throws AppException {
		// Appends a status filter and an ordering, so the caller's whereSql must be a complete
		// condition with no order by of its own.
		whereSql = whereSql + " and status <> 3 order by code ";
		return query(null, whereSql, "FASP_T_CAUSER",null,null,UserDTO.class);
	}
	
	@Override
	public List query(String sql, Object[] objs) throws AppException {
		// Passes the SQL and parameters straight to queryForList.
		return queryForList(sql,objs);
	}

	@Override
	public boolean setLoginmode(int type, List userGuids) throws AppException {
		// A null or empty GUID list returns true without touching the database.
		if(userGuids == null || userGuids.size() == 0){
			return true;
		}
		StringBuilder sb = new StringBuilder();
		// Only loginmode is bound; the GUIDs reach the statement through the IN condition built by
		// createInSql.
		sb.append(" update ").append("FASP_T_CAUSER").append("  t set t.loginmode = ? ");
		sb.append(" where ").append(this.createInSql("guid", userGuids));
		update(sb.toString(),new Integer(type));
		return true;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.ca.user.dao.IUserDAO#queryUserMenus(java.lang.String)
	 */
	@Override
	public List queryUserMenus(String userGuid) throws AppException {
		// The menu SQL comes from SqlFactory. Rows are mapped to MenuDTO using the column list
		// cached for FASP_T_PUBMENU, and the three menu queries share this mapping.
		String sql = SqlFactory.getSQL("fasp", "ca.user.role.menu.query");
		return query(sql,new Object[]{userGuid},getRowMapper(MenuDTO.class,Fasp2DaoCacheUtil.getTableColumn("FASP_T_PUBMENU")));
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.ca.user.dao.IUserDAO#queryUserFirstClassMenus(java.lang.String)
	 */
	@Override
	public List queryUserFirstClassMenus(String userGuid) throws AppException {
		// The same mapping as queryUserMenus, but the SQL is registered under the first-class menu
		// key.
		String sql = SqlFactory.getSQL("fasp", "ca.user.role.firstclassmenu.query");
		return query(sql,new Object[]{userGuid},getRowMapper(MenuDTO.class,Fasp2DaoCacheUtil.getTableColumn("FASP_T_PUBMENU")));
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.ca.user.dao.IUserDAO#queryUserMenus(java.lang.String, java.lang.String)
	 */
	@Override
	public List queryUserMenus(String userGuid, String appid)
			throws AppException {
		// Binds two values, userGuid then appid, in the order the registered SQL expects.
		String sql = SqlFactory.getSQL("fasp", "ca.user.role.menu.appid.query");
		return query(sql,new Object[]{userGuid,appid},getRowMapper(MenuDTO.class,Fasp2DaoCacheUtil.getTableColumn("FASP_T_PUBMENU")));
	}

	@Override
	public List<MenuDTO> findSubMenus(String userGuid, String parentMenuGuid)
			throws AppException {
		// The hierarchy walk starts at menus whose parentid is parentMenuGuid and descends through
		// parentid. The guid condition keeps only menus linked to one of the user's roles, and the
		// results are ordered by menuorder.
		String sql = "SELECT t.* from fasp_t_pubmenu t where  t.guid in(" +
				"SELECT m.menuguid from fasp_t_carolemenu m where m.roleguid in " +
				"(select o.roleguid from fasp_t_causerrole o where o.userguid=? ))" +
				" start with t.parentid =?  connect by prior t.guid = t.parentid" +
				" order by t.menuorder asc";
		return (List<MenuDTO>) query(sql,new Object[]{userGuid,parentMenuGuid},
				getRowMapper(MenuDTO.class,Fasp2DaoCacheUtil.getTableColumn("FASP_T_PUBMENU")));
	}

	@Override
	public List<UserDTO> findVisProUsersByRole(String admdiv, String wheresql,
			String province, String year) throws AppException {
		StringBuilder sBuilder = new StringBuilder();
		String sql = " (select guid from Fasp_t_Pubprovince start with guid=?"
				+ " connect by prior guid=superguid)";
		// The fixed filters usertype=1 and status=1 come first, and any extra condition follows.
		sBuilder.append(" usertype=1 and status=1 ");
		if (wheresql != null && !"".equals(wheresql.trim())) {
			sBuilder.append(" and ").append(wheresql);
		}
		// A blank or whitespace-only admdiv counts as absent. When admdiv is given, users are
		// limited to admdiv values in the Fasp_t_Pubprovince subtree rooted at it, which binds one
		// parameter; otherwise none are bound.
		if (admdiv != null && !"".equals(admdiv.trim())) {
			sBuilder.append(" and admdiv in " + sql);
			sBuilder.append(" order by  code");
			return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {admdiv}, null,
		             null, UserDTO.class);
		}else {
			sBuilder.append(" order by  code");
			return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {}, null,
		             null, UserDTO.class);
		}
			
	}

	
	@Override
	public List<UserDTO> findVisAgeUsersByRole(String agency, String admdiv,
			String wheresql, String province, String year) throws AppException {
		StringBuilder sBuilder = new StringBuilder();

		// With a non-blank agency, it returns users of that agency and the agencies below it in
		// the table registered for FASP_T_PUBAGENCY. Without one, it returns users of usertype 0
		// or 2. Both branches require status=1.
		if (agency != null && !"".equals(agency.trim())) {
			CaUtil caUtil = CaUtil.getInstance();
			String agencyTab = caUtil.getDtByTableCode("FASP_T_PUBAGENCY").getTablecode();
			String sql = " agency in(SELECT distinct p.guid from " + agencyTab
					+ " p start with p.guid=? connect by prior p.guid=p.superguid) and status=1  ";
			sBuilder.append(sql);

			if (wheresql != null && !"".equals(wheresql.trim())) {
				sBuilder.append(" and ").append(wheresql);
			}
			// The ? of the subquery's start with comes before admdiv=?, so the array is agency
			// then admdiv. Without admdiv, only agency is bound.
			if (admdiv != null && !"".equals(admdiv.trim())) {
				sBuilder.append(" and admdiv=? ");
				sBuilder.append(" order by  code");
				return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
						agency, admdiv }, null, null, UserDTO.class);
			}else{
				sBuilder.append(" order by  code");
				return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
						agency }, null, null, UserDTO.class);
			}
		} else {
			sBuilder.append(" usertype in (0,2) and status=1 ");
			if (wheresql != null && !"".equals(wheresql.trim())) {
				sBuilder.append(" and ").append(wheresql);
			}
			// In the branch without an agency, admdiv is the only possible parameter.
			if (admdiv != null && !"".equals(admdiv.trim())) {
				sBuilder.append(" and admdiv=? ");
				sBuilder.append(" order by  code");
				return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
						admdiv}, null,
			             null, UserDTO.class);
			}else{
				sBuilder.append(" order by  code");
				return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
						}, null,
			             null, UserDTO.class);
			}
			
		}

	}

	@Override
	public List<UserDTO> findVisBankUsersByRole(String agency, String admdiv,
			String wheresql, String province, String year) throws AppException {
		StringBuilder sBuilder = new StringBuilder();

		// Has the same shape as findVisAgeUsersByRole, but the tree table is resolved from the
		// bank element code and the branch without an agency filters usertype=3.
		if (agency != null && !"".equals(agency.trim())) {
			CaUtil caUtil = CaUtil.getInstance();
			String agencyTab = caUtil.getTableNameByElementCode(caUtil.getBankElementCode());
			String sql = " agency in(SELECT distinct p.guid from " + agencyTab
					+ " p start with p.guid=? connect by prior p.guid=p.superguid) and status=1  ";
			sBuilder.append(sql);

			if (wheresql != null && !"".equals(wheresql.trim())) {
				sBuilder.append(" and ").append(wheresql);
			}
			if (admdiv != null && !"".equals(admdiv.trim())) {
				sBuilder.append(" and admdiv=? ");
				sBuilder.append(" order by  code");
				return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
						agency, admdiv }, null, null, UserDTO.class);
			}else{
				sBuilder.append(" order by  code");
				return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
						agency }, null, null, UserDTO.class);
			}
		} else {
			sBuilder.append(" usertype=3 and status=1 ");
			if (wheresql != null && !"".equals(wheresql.trim())) {
				sBuilder.append(" and ").append(wheresql);
			}
			if (admdiv != null && !"".equals(admdiv.trim())) {
				sBuilder.append(" and admdiv=? ");
				sBuilder.append(" order by  code");
				return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
						admdiv }, null,
			             null, UserDTO.class);
			}else{
				sBuilder.append(" order by  code");
				return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
						 }, null,
			             null, UserDTO.class);
			}
		}
	}

	@Override
	public List<UserDTO> findVisDepUsersByRole(String agency, String admdiv,
			String wheresql, String province, String year) throws AppException {
		StringBuilder sBuilder = new StringBuilder();
		// Department users are those with usertype=2 and status=1, optionally narrowed by an extra
		// condition and an exact admdiv.
		sBuilder.append(" usertype=2 and status=1  ");
		if (wheresql != null && !"".equals(wheresql.trim())) {
			sBuilder.append(" and ").append(wheresql);
		}
		if (admdiv != null && !"".equals(admdiv.trim())) {
			sBuilder.append(" and admdiv=? ");
			sBuilder.append(" order by  code");
			return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
					admdiv }, null,
		             null, UserDTO.class);
		}else{
			sBuilder.append(" order by  code");
			return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
					 }, null,
		             null, UserDTO.class);
		}
	}

	
	@Override
	public List<UserDTO> findVisAdmUsersByRole(int roletype, String admdiv,
			String wheresql, String province, String year) throws AppException {
		StringBuilder sBuilder = new StringBuilder();
		// roletype is bound as the usertype value, so it is always the first parameter and admdiv,
		// when present, the second.
		sBuilder.append(" usertype=? and status=1 ");
		if (wheresql != null && !"".equals(wheresql.trim())) {
			sBuilder.append(" and ").append(wheresql);
		}
		if (admdiv != null && !"".equals(admdiv.trim())) {
			sBuilder.append(" and admdiv=? ");
			sBuilder.append(" order by  code");
			return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
				 roletype,admdiv }, null,
	             null, UserDTO.class);
		}else{
			sBuilder.append(" order by  code");
			return query(null, sBuilder.toString(), "FASP_T_CAUSER", new Object[] {
					 roletype}, null,
		             null, UserDTO.class);
		}

	}

	@Override
	public boolean deleteUsersByRole(String roleguid, List<String> userguids)
			throws AppException {
		    
	    // Deletes role links for one role and the listed users. roleguid is the only bound value;
	    // the user GUIDs come in through createInSql.
	    String sqlString = "delete from FASP_T_CAUSERROLE where roleguid=?  and "
				+ createInSql("userguid",userguids);

		update(sqlString,new Object[]{roleguid});

		return false;
	}

	@Override
	public void deleteTypeRolesOfUser(String guid, int roletype) {
		// Deletes the user's role links whose role has the given roletype, found by a subquery
		// joining fasp_t_causerrole to fasp_t_carole. The binding order is user guid, then
		// roletype.
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append("FASP_T_CAUSERROLE").append("  where guid in( ");
		sb.append("SELECT t.guid from fasp_t_causerrole t ,fasp_t_carole p where t.userguid=?  and p.guid=t.roleguid and p.roletype=? )");
		update(sb.toString(), new Object[]{guid,roletype});
	}

	@Override
	public List<UserDTO> findUsersByGuids(List<String> guids)
			throws AppException {
		// No status filter is added, so abolished users are returned too.
		return super.query(null, this.createInSql("guid", guids), "FASP_T_CAUSER", null, null, null, UserDTO.class);
	}

	@Override
	public List<String> queryUserCodesByAgencys(List<String> agencyList, boolean isValid) {
		final List<String> codes = new ArrayList<String>();
		// isValid chooses the operator: true gives "status <>3 and ...", false gives "status =3
		// and ...", followed by the agency IN condition.
		String sqlString = "select code from FASP_T_CAUSER where status "
				+ (isValid?"<>":"=") + 3 + " and "
				+ this.createInSql("agency", agencyList);
		// The RowMapper adds each code to the final list and returns null per row, so the method
		// returns codes rather than the result of query.
		query(sqlString, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int i) throws SQLException {
				codes.add(rs.getString("code"));
				return null;
			}
		});
		return codes;
	}

	@Override
	public List getCodeguid(String name) {
		// Binds the selected year as a string from SecureUtil, and turns each row into a map with
		// code and guid keys.
		String sqlString = "select code,guid from p#fasp_t_pupcs021 where name = ?  and  year=?";
		return query(sqlString, new Object[]{name, String.valueOf(SecureUtil.getUserSelectYear())}, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int i) throws SQLException {
				Map map=new HashMap();
				map.put("code", rs.getString("code"));
				map.put("guid", rs.getString("guid"));
				return map;
			}
		});
	}

	@Override
	public List getDepartmentguid(String name, String province) {
		// Finds department GUIDs by exact name, province and selected year, returning each as a
		// one-entry map under guid.
		String sqlString = "select guid from p#fasp_t_pupfasp003  where name = ? and province = ?" +
				"  and  year=?";
		return query(sqlString, new Object[]{name, province, String.valueOf(SecureUtil.getUserSelectYear())}, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int i) throws SQLException {
				Map map=new HashMap();
				map.put("guid", rs.getString("guid"));
				return map;
			}
		});
	}

	@Override
	public List getAgencyguid(String name, String province) {
		// The same lookup shape as getDepartmentguid, against the agency table.
		String sqlString = "select guid from p#fasp_t_pupagency  where name = ? and province = ?" +
				"  and  year=?";
		return query(sqlString, new Object[]{name, province, String.valueOf(SecureUtil.getUserSelectYear())}, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int i) throws SQLException {
				Map map=new HashMap();
				map.put("guid", rs.getString("guid"));
				return map;
			}
		});
	}

	@Override
	public List getBankguid(String codename, String province) {
		// Unlike the other name lookups, this one has no year condition and binds only name and
		// province.
		String sqlString = "select guid from P#FASP_T_PUBBANK  where name = ? and province = ?";
		return query(sqlString, new Object[]{codename, province}, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int i) throws SQLException {
				Map map=new HashMap();
				map.put("guid", rs.getString("guid"));
				return map;
			}
		});
	}

	@Override
	public List getValidUserByIDCode(String sql)
			throws AppException {
		// Appends an ENABLE status filter and an ordering to the caller's condition. The status
		// value is concatenated into the text rather than bound, and the incoming sql must allow a
		// further "and" to follow.
		sql+=" and status ="+UserStatusEnum.ENABLE.toInteger()+" order by code ";
		return query(null, sql,"FASP_T_CAUSER", null, null,UserDTO.class);
	}
}
