/*
 * Manages data-right records that bind a user to a role, optionally through a delegation
 * (accredit), and the scope rules that narrow what such a binding may see. Create and update first
 * run checkDataRight, which checks required ids, existence, the role-manager restriction and
 * uniqueness, and only then reach the DAO. Read methods build HQL constructor projections that
 * join each right with user and role details; delegated rows also carry the delegating manager's
 * name. Rule methods build scope rules, save them through the rule configuration service and write
 * the rule id into t_caFuncRight rows. Other methods turn rule ids into SQL conditions or match
 * decisions through the rule service. Every collaborator is injected by a setter and must be set
 * before the methods that use it run.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 数据权限业务对象
 * 
 */
public class DataRightBO {

	// 数据权限DAO接口类
	private IDataRightDAO dataDAO;

	// 规则服务接口
	private IScopeRuleService ruleService;

	// 用户业务对象
	private UserBO userBO;

	// 功能权限业务对象
	private FuncRightBO funcRightBO;

	// 字典服务接口
	private IDictionaryService dictionaryService;

	// 基线规则服务接口
	private IScopeRuleCfgService iscopeRuleCfgService;

	// 数据权限解析接口
	private DataRightCalculateBO calculateBO;

	// 修改动态规则记录内容接口
	private IScopeRuleLogBPO scopeRuleLogBPO;

	//日志对象
	LogHelper logger = new LogHelper(getClass().getName());

	/**
	 * 数据权限参数检查
	 * 
	 * @param data
	 *            数据权限DTO
	 * @param flag
	 *            标志
	 * @throws AppException
	 */
	private void checkDataRight(DataRightDTO data, int flag) throws AppException {

		// The three ids are read once. User and role are required, while a null accreditid selects
		// the undelegated branch of the duplicate check below.
		Integer user = data.getUserid();
		Integer role = data.getRoleid();
		Integer accredit = data.getAccreditid();

		// This null check runs before the owner check, which reads both ids.
		if (user == null || role == null) {
			// 用户和角色不能为空
			throw new AppException("40401");
		}

		// Flag 0 is the create path, and only it confirms that the user and role exist. Update
		// (flag 1) skips both lookups. Each count query yields one row, parsed through toString,
		// so any numeric type the DAO returns works.
		if (flag == 0) {
			// 判断用户是否存在
			String queryu = "select count(*) from UserDTO u where u.userid = ?";
			if (Integer.parseInt(dataDAO.find(queryu.toString(), user)
					.iterator().next().toString()) == 0) {
				throw new AppException("40404");
			}

			// 判断角色是否存在
			String queryr = "select count(*) from RoleDTO r where r.roleid = ?";
			if (Integer.parseInt(dataDAO.find(queryr.toString(), role)
					.iterator().next().toString()) == 0) {
				throw new AppException("40405");
			}
		}

		// 检查是否所在业务端的角色
		checkDataRightByOwner(data);

		// 用户和角色同时存在,只允许一条数据权限记录
		StringBuffer query = new StringBuffer();
		// Counts existing rights for the same user and role, so a pair holds at most one
		// undelegated right and one right per delegation.
		query.append("select count(*) from DataRightDTO as dr ");
		query.append(" where dr.userid = ? and dr.roleid = ?");
		if (flag == 1) {
			// On update the record's own id is excluded, so re-saving an unchanged record does not
			// collide with itself. The id is appended as text, so the values arrays below still
			// hold only two or three parameters.
			query.append(" and dr.datarightid != ").append(data.getDatarightid());
		}

		// With no accredit, only undelegated rows conflict. For example, if user 5 and role 3
		// already have a row with a null accreditid, the call fails with 40402, but a row for that
		// pair with accreditid 7 does not block it.
		if (accredit == null) {
			query.append(" and dr.accreditid is null ");

			Object[] values = { user, role };
			if (Integer.parseInt(dataDAO.find(query.toString(),
					values).iterator().next().toString()) > 0) {
				// 不能为一个用户指派一个角色两权限
				throw new AppException("40402");
			}
		}
		else {
			// The placeholder order user, role, accredit matches the clauses as appended, with the
			// accreditid placeholder added last.
			Object[] values = { user, role, accredit };
			query.append(" and dr.accreditid = ?");
			if (Integer.parseInt(dataDAO.find(query.toString(),
					values).iterator().next().toString()) > 0) {
				// 不能为一个用户已经委托的一个角色指派一权
				throw new AppException("40403");
			}
		}
		
	}
	
	/** 
	 * @Title: checkDataRightByOwner
	 * @Description: 校验是不是角色不是业务端[业务端角色(无实例)]
	 * @param data
	 * @throws AppException
	 */
	private void checkDataRightByOwner(DataRightDTO data) throws AppException{
		//判断角色是否所选人是不是角色的有人授权的业务端
		String sql ="select r.managerid from RoleDTO r where r.roleid=?  ";
		// Returns the managerid column of the role, at most one row per roleid.
		List rlist = dataDAO.find(sql,data.getRoleid());
		// A role may not be granted to its own manager. The first managerid row is unboxed and
		// compared by value, and a missing role or managerid is skipped.
		if(rlist.size() > 0 && rlist.get(0) != null
				&& ((Integer)rlist.get(0)).intValue()==data.getUserid().intValue()){
			throw new AppException("40309");
		}
	}

	/**
	 * 创建DataRightDTO
	 * 
	 * @param data
	 *            数据权限DTO
	 * @return DataRightDTO 数据权限DTO
	 * @throws AppException
	 */
	public DataRightDTO create(DataRightDTO data) throws AppException {

		// check
		checkDataRight(data, 0);

		// A create date supplied by the caller is kept, and only a missing one is stamped with the
		// current time.
		if(data.getCreatedate() == null){
			data.setCreatedate(new Date());
		}
		// The log entry reads datarightid after the DAO call, so it shows whatever id the record
		// carries once created.
		dataDAO.create(data);
		LogHelper.log("数据权限",new StringBuilder("增加数据权限").append(data.getDatarightid()).toString());
		return data;
	}

	/**
	 * 创建DataRightDTO列表
	 * 
	 * @param list
	 *            数据权限DTO列表
	 * @return List 数据权限DTO列表
	 * @throws AppException
	 */
	public List createList(List list) throws AppException {

		// Each element is validated and created in turn through create, so a failing element
		// throws and stops the loop after the earlier elements were already passed to the DAO. A
		// null or empty list is returned unchanged.
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				DataRightDTO data = (DataRightDTO) iter.next();

				create(data);
			}

			return list;
		}
		else {
			return list;
		}
	}

	/**
	 * 删除DataRightDTO
	 * 
	 * @param data
	 *            数据权限DTO
	 * @throws AppException
	 */
	public void delete(DataRightDTO data) throws AppException {
		// Sub rows are removed by role and user rather than by datarightid. Every sub row of the
		// pair goes, whatever its accredit, and they are deleted before the main record.
		StringBuffer querysb = new StringBuffer();
		querysb.append("delete t_caDataRightSub d where d.roleid = ").append(data.getRoleid()).append(" and d.userid=").append(data.getUserid());
		dataDAO.execute(querysb.toString(), null);
		dataDAO.delete(data);
		LogHelper.log("数据权限",new StringBuilder("删除数据权限").append(data.getDatarightid()).toString());
	}

	/**
	 * 删除DataRightDTO列表
	 * 
	 * @param list
	 *            数据权限DTO列表
	 * @throws AppException
	 */
	public void deleteList(List list) throws AppException {

		// The list must be non-null and hold only DataRightDTO elements. Each one goes through
		// delete, so its sub rows are removed as well.
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			DataRightDTO data = (DataRightDTO) iterator.next();

			delete(data);
		}
	}

	/**
	 * 更新DataRightDTO
	 * 
	 * @param data
	 *            数据权限DTO
	 * @return DataRightDTO 数据权限DTO
	 * @throws AppException
	 */
	public DataRightDTO update(DataRightDTO data) throws AppException {

		// Flag 1 skips the existence lookups and excludes this record from the duplicate count,
		// but the role-manager check still runs.
		checkDataRight(data, 1);

		dataDAO.update(data);
		LogHelper.log("数据权限",new StringBuilder("修改数据权限").append(data.getDatarightid()).toString());
		return data;
	}

	/**
	 * 更新DataRightDTO
	 * 
	 * @param list
	 *            数据权限DTO列表
	 * @return List 数据权限DTO列表
	 * @throws AppException
	 */
	public List updateList(List list) throws AppException {

		// Same pattern as createList: each element runs the full update validation, and a null or
		// empty list comes back as is.
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				DataRightDTO data = (DataRightDTO) iter.next();

				update(data);
			}

			return list;
		}
		else {
			return list;
		}
	}

	/**
	 * 查询DataRightDTO(DataRightRuleDTO)
	 * 
	 * @param id
	 *            数据权限ID
	 * @return DataRightDTO 数据权限DTO
	 */
	public DataRightDTO find(int id) {
		return dataDAO.find(id);
	}

	/**
	 * 查询所有DataRightDTO
	 * 
	 * @return List 数据权限DTO列表
	 */
	public List findAll() {
		return dataDAO.findAll();
	}

	/**
	 * 根据用户及角色查询所有DataRightDTO
	 * 
	 * @param userid
	 * @param roleid
	 * @return List 数据权限DTO列表
	 */
	public List findAll(int userid, int roleid) {
		// Matches both delegated and undelegated rights of the pair.
		String query = "from DataRightDTO as dr where dr.userid = ? and dr.roleid = ?";

		Object[] values = { new Integer(userid), new Integer(roleid) };

		return dataDAO.find(query, values);
	}

	/**
	 * 根据用户,角色及委托ID查询所有DataRightDTO
	 * 
	 * @param userid
	 * @param roleid
	 * @param accreditid
	 * @return List 数据权限DTO列表
	 */
	public List findAll(int userid, int roleid, int accreditid) {
		// Only rights created under this specific delegation.
		String query = "from DataRightDTO as dr where dr.userid = ? and dr.roleid = ? and dr.accreditid = ?";

		Object[] values = { new Integer(userid), new Integer(roleid),
				new Integer(accreditid) };

		return dataDAO.find(query, values);
	}

	/**
	 * 构造数据权限查询语句(flag为0查询非委托权限,否则查询委托权限)
	 */
	private String getQueryString(int flag, int roleid, int userid, int accreditid) {

		// Flag 0 selects undelegated rights joined with their user and role. Any other flag
		// selects delegated rights whose accredit has state 1, adding the delegating manager's
		// name. A zero roleid, userid or accreditid means no filter on that column; for example,
		// (0, 12, 0, 0) yields undelegated rights of role 12 only.
		StringBuffer query = new StringBuffer();

		if (flag == 0) {

			// The 15 selected values feed a DataRightDTO constructor in exactly this order, so the
			// column order must match that constructor.
			query.append(" select new DataRightDTO( "); // 非委托权限信息
			query.append("dr.accreditid, dr.createdate,dr.datarightid,"); // 数据权限信息
			query.append("dr.remark, dr.roleid,  dr.userid,"); // 数据权限信息
			query.append("user.name,user.code,role.name, role.code,"); // 用户信息，角色信息
			query.append("role.userclsid, user.userclsid, role.datasourcetypeid,"); // 用户信息，角色信息
			query.append("role.state, user.state"); // 角色状态，用户状态
			query.append(")");
			query.append(" from DataRightDTO dr,UserDTO user,"); // 连接关系
			query.append("RoleDTO role "); // 连接关系
			query.append(" where dr.userid = user.userid");
			query.append(" and dr.roleid = role.roleid");
			query.append(" and dr.accreditid is null");
		}
		else {
			query.append(" select new DataRightDTO( "); // 委托权限信息
			query.append("dr.accreditid, dr.createdate,dr.datarightid,"); // 数据权限信息
			query.append("dr.remark, dr.roleid,  dr.userid,"); // 数据权限信息
			query.append("user.name,user.code,role.name, role.code,"); // 用户信息，角色信息
			query.append("role.userclsid, user.userclsid, role.datasourcetypeid,"); // 用户信息，角色信息
			// The extra user2.name makes this branch select 16 values, which needs the matching
			// longer constructor.
			query.append("role.state, user.state,user2.name"); // 角色状态，用户状态
			query.append(")");
			query.append(" from DataRightDTO dr,UserDTO user,"); // 连接关系
			query.append("RoleDTO role,AccreditDTO acc,UserDTO user2"); // 连接关系
			query.append(" where dr.userid = user.userid");
			query.append(" and dr.roleid = role.roleid");
			query.append(" and dr.accreditid = acc.accreditid");
			query.append(" and acc.managerid = user2.userid");
			query.append(" and acc.state = 1");
		}

		// Ids are appended as integer literals, so only the non-zero ones narrow the query.
		if (roleid != 0) {
			query.append(" and dr.roleid = ").append(roleid);
		}

		if (userid != 0) {
			query.append(" and dr.userid = ").append(userid);
		}

		if (accreditid != 0) {
			query.append(" and dr.accreditid = ").append(accreditid);
		}

		return query.toString();
	}

	/**
	 * 根据角色，查询所有DataRightDTO
	 * 
	 * @param roleid
	 *            角色ID
	 * @return List 数据权限DTO列表
	 */
	public List findAllByRole(int roleid) {

		// Concatenates undelegated rights, active delegated rights, and the rights of approval
		// roles that list this role as a sub-role. Each part is a separate query.
		ArrayList listadd = new ArrayList();

		List list1 = dataDAO.find(getQueryString(0, roleid, 0, 0));
		listadd.addAll(list1);

		List list2 = dataDAO.find(getQueryString(1, roleid, 0, 0));
		listadd.addAll(list2);

		// 查询当前业务角色的审批角色
		listadd.addAll(getSubRole(roleid));

		return listadd;
	}

	/**
	 * 查询当前业务角色的审批角色
	 * 
	 * @param roleid
	 * @return
	 */
	private List getSubRole(int roleid) {
		// Returns undelegated rights of every type-1 role whose comma-separated subroleid contains
		// this roleid as an exact entry.
		StringBuffer query = new StringBuffer();

		query.append(" select new DataRightDTO( "); // 非委托权限信息
		query.append("dr.accreditid, dr.createdate,dr.datarightid,"); // 数据权限信息
		query.append("dr.remark, dr.roleid,  dr.userid,"); // 数据权限信息
		query.append("user.name,user.code,role.name, role.code,"); // 用户信息，角色信息
		query.append("role.userclsid, user.userclsid, role.datasourcetypeid,"); // 用户信息，角色信息
		query.append("role.state, user.state"); // 角色状态，用户状态
		query.append(")");
		query.append(" from DataRightDTO dr,UserDTO user,"); // 连接关系
		query.append("RoleDTO role "); // 连接关系
		query.append(" where dr.userid = user.userid");
		query.append(" and dr.roleid = role.roleid");
		query.append(" and dr.accreditid is null");
		query.append(" and (");

		// The LIKE is only a broad prefilter: roleid 3 also matches "13,30". The split and integer
		// comparison below keep exact entries only; for subroleid "3,13" and roleid 13, only the
		// second entry matches.
		String querywfp = "from RoleDTO where type = 1 and subroleid like ('%" + roleid + "%')";
		List roles = dataDAO.find(querywfp);
		// Tracks whether any role condition was appended, so that " or " goes only between
		// conditions and an empty "and ()" query is never run.
		boolean ok = false;
		for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
			RoleDTO rol = (RoleDTO) iterator.next();
			String[] rols = rol.getSubroleid().split(",");
			for (int i = 0; i < rols.length; i++) {
				// Every entry must parse as a plain integer; text or embedded spaces raise
				// NumberFormatException.
				if (Integer.parseInt(rols[i]) == roleid) {
					if (ok) {
						query.append(" or ");
					}
					query.append("  dr.roleid = " + rol.getRoleid());
					ok = true;
				}
			}
		}
		// No matching approval role means an empty result without a query.
		if (!ok) {
			return new ArrayList();
		}
		query.append(")");

		return dataDAO.find(query.toString());
	}

	/**
	 * 根据用户，查询所有DataRightDTO
	 * 
	 * @param userid
	 *            用户ID
	 * @return List 数据权限DTO列表
	 */
	public List findAllByUser(int userid) {

		// Like findAllByRole, but without the approval-role part.
		ArrayList listadd = new ArrayList();

		List list1 = dataDAO.find(getQueryString(0, 0, userid, 0));
		listadd.addAll(list1);

		List list2 = dataDAO.find(getQueryString(1, 0, userid, 0));
		listadd.addAll(list2);

		return listadd;
	}

	/**
	 * 根据角色，查询所有非委托DataRightDTO
	 * 
	 * @param roleid
	 *            角色ID
	 * @return List 数据权限DTO列表
	 */
	public List findnonAccDataRightByRole(int roleid) {
		// A zero role would mean no filter in getQueryString and return every undelegated right,
		// so null is returned instead and callers must handle it.
		if (roleid == 0) {
			return null;
		}
		return dataDAO.find(getQueryString(0, roleid, 0, 0));
	}

	/**
	 * 根据用户，查询所有非委托DataRightDTO
	 * 
	 * @param userid
	 *            用户ID
	 * @return List 数据权限DTO列表
	 */
	public List findnonAccDataRightByUser(int userid) {
		// Unlike the role variant, zero is not guarded here, so userid 0 returns undelegated
		// rights for all users.
		return dataDAO.find(getQueryString(0, 0, userid, 0));
	}

	/**
	 * 根据业务操作员，查询所有DataRightDTO
	 * 
	 * @param managerid
	 *            业务操作员ID
	 * @return List 数据权限DTO列表
	 */
	public List findAllByManager(int managerid) {
		// Returns whole DataRightDTO entities for the roles whose manager is managerid.
		String query = "select dr from DataRightDTO dr,RoleDTO r where dr.roleid = r.roleid and r.managerid = ?";

		return dataDAO.find(query, new Integer(managerid));
	}

	/**
	 * 根据委托ID，查询所有DataRightDTO
	 * 
	 * @param accreditid
	 *            委托ID
	 * @return List 数据权限DTO列表
	 */
	public List findAllByAccredit(int accreditid) {
		String query = "from DataRightDTO as dr where dr.accreditid = ?";

		return dataDAO.find(query, new Integer(accreditid));
	}

	/**
	 * 调用动态规则返回实际的sql语句
	 * 
	 * @param ruleid
	 *            规则ID
	 * @param tablecode
	 *            表代码
	 * @param tablename
	 *            表名
	 * @param iUserid
	 *            用户ID
	 * @return String 实际的sql语句
	 * @throws AppException
	 */
	protected String executeRule(int ruleid, String tablecode, String tablename,
			int iUserid) throws AppException {

		// 实际的sql语句
		String ret = null;

		// 规则ID大于0，调用动态规则
		if (ruleid > 0) {
			// Only positive rule ids reach the rule service; zero or negative yields null. The
			// service receives tablename before tablecode, the reverse of this method's parameter
			// order.
			ret = ruleService.getDynamicSQL(ruleid, tablename, tablecode, iUserid);

			// A blank or whitespace-only SQL is normalised to null, so callers need only a null
			// test.
			if (ret != null && ret.trim().length() == 0) {
				ret = null;
			}
		}

		return ret;
	}

	/**
	 * 判断数据是否符合规则
	 * 
	 * @param ruleID
	 *            规则ID
	 * @param voucher
	 *            数据DTO
	 * @param tablecode
	 *            表代码
	 * @param context
	 *            上下文
	 * @return boolean 数据是否符合规则
	 * @throws AppException
	 */
	protected boolean isMatchingEx(int ruleID, Object voucher, String tablecode, Map context) throws AppException {
		// Rule 0 or a null voucher means no restriction and counts as a match. A negative id is
		// still passed to the service.
		if (ruleID == 0) {
			return true;
		}

		if (voucher == null) {
			return true;
		}
		
		boolean ret = false;

		// A voucher with details matches only if every detail passes the rule filter. For example,
		// 3 details of which 2 pass gives false. A voucher without details is evaluated as a
		// whole.
		if (voucher instanceof VoucherDTO) {
			VoucherDTO voucherDTO = (VoucherDTO)voucher;
			List details = voucherDTO.getDetails();
			if (CollectionUtils.isEmpty(details)) {
				ret = ruleService.isMatching(ruleID, voucherDTO, tablecode, context);
			}
			else {
				List arrMatch = ruleService.doFilterByScopeRule(ruleID, details, tablecode, context);
				ret = arrMatch.size() == details.size();
			}
		}
		else {
			ret = ruleService.isMatching(ruleID, voucher, tablecode, context);
		}

		return ret;
	}

	/**
	 * 调用动态规则返回实际的sql语句
	 * 
	 * @param ruleid
	 *            规则ID
	 * @param elementCode
	 *            表元素代码
	 * @param iUserid
	 *            用户ID
	 * @return String 实际的sql语句
	 * @throws AppException
	 */
	protected String executeElementCodeRule(int ruleid, String elementCode,
			int iUserid) throws AppException {

		String ret = null;

		// 规则ID大于0，调用动态规则
		if (ruleid > 0) {
			// A positive id gives the dynamic rule's expression for the element, while zero or
			// negative falls back to the static organisation rule from calculateBO.
			ret = ruleService.getElementSQLExpression2(elementCode, ruleid, iUserid);
		} else {// 规则ID不大于0，引用静态组织规则的条件权限
			ret = calculateBO.getElementOganRule(elementCode, iUserid);
		}

		return ret;
	}

	/**
	 * 过滤角色
	 * 
	 * @param menuid
	 * @param list
	 * @return
	 */
	protected List filterRole(int menuid, List list) {
		// 过滤角色
		Iterator iter = list.iterator();
		// Removes roles lacking the menu function in place through the iterator, so the list must
		// be modifiable and hold Integer role ids. The same list is returned.
		while (iter.hasNext()) {
			Integer role = (Integer) iter.next();
			boolean exsit = funcRightBO.checkFuncInRole(role, menuid);
			if (!exsit) {
				iter.remove();
			}
		}

		return list;
	}

	/**
	 * 查找动态规则，并返回对应的字段
	 * 
	 * @param ruleid
	 *            规则ID
	 * @param elements
	 *            字段列表
	 * @param iUserid
	 *            用户ID
	 * @return HashMap 字段和对应的规则
	 * @throws AppException
	 */
	protected HashMap findRuleIdElementRight(int ruleid, List elements,
			int iUserid) throws AppException {
		// 字段和对应的规则
		HashMap ruleRight = new HashMap();

		// 遍历字段
		Iterator eit = elements.iterator();
		// Maps each element (the ElementDTO object as key) to its rule condition. Elements whose
		// condition is null, empty or exactly "0=1" are left out.
		while (eit.hasNext()) {
			ElementDTO element = (ElementDTO) eit.next();

			String elementcode = element.getElementcode();

			if (element.getTablecode() == null) {// 表内(单表)字段
				String condition =
					executeElementCodeRule(ruleid, elementcode, iUserid);

				// The "0=1" test compares exact text, so a variant such as "0 = 1" would be kept
				// as a condition.
				if (condition != null && (!condition.equalsIgnoreCase(""))
						&& (!condition.equalsIgnoreCase("0=1"))) {
					ruleRight.put(element, condition);
				}

			} else {// 跨表字段获取到相对应的表的元素列表

				// 获取是哪张表中的字段
				String physicalcode = dictionaryService.findPhysicalTable(elementcode);
				// A cross-table element is skipped when the dictionary finds no physical table for
				// it. When a table is found, its condition is computed the same way as for
				// single-table elements.
				if (physicalcode == null) {
					continue;
				}

				TableDTO table = dictionaryService.findTableByCode(physicalcode);
				if (table != null) {
					String condition =
						executeElementCodeRule(ruleid, elementcode, iUserid);

					if (condition != null && (!condition.equalsIgnoreCase(""))
							&& (!condition.equalsIgnoreCase("0=1"))) {
						ruleRight.put(element, condition);
					}
				}
			}
		}

		return ruleRight;
	}

	/**
	 * 判断是不是在这些角色中
	 * 
	 * @param roleid
	 * @param roleList
	 * @return
	 */
	public boolean isInThese(int roleid, List roleList) {
		// Linear scan that returns true on the first RoleDTO whose id equals roleid; an empty list
		// gives false.
		Iterator iter = roleList.iterator();
		while (iter.hasNext()) {
			RoleDTO element = (RoleDTO) iter.next();
			if (element.getRoleid() == roleid) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断是不是在这些用户中
	 * 
	 * @param userid
	 * @param userList
	 * @return
	 */
	public boolean isInTheseUser(int userid, List userList) {
		// Same scan over UserDTO elements, comparing userid.
		Iterator iter = userList.iterator();
		while (iter.hasNext()) {
			UserDTO element = (UserDTO) iter.next();
			if (element.getUserid() == userid) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 设置数据权限规则(当前为空实现)
	 * 
	 * @param userid
	 *            用户ID
	 * @param menuid
	 *            菜单ID
	 * @param elementName
	 *            字段名
	 * @param elementIds
	 *            与字段对应的agid
	 * @throws AppException
	 */
	public void addDataRightRule(int userid, int menuid, String elementName,
			List elementIds) throws AppException {
	}

	/**
	 * 删除数据权限规则
	 * 
	 * @param elementName
	 *            字段名
	 * @param elementIds
	 *            与字段对应的agid
	 * @throws AppException
	 */
	public void delDataRightRule(String elementName, List elementIds) throws AppException {
		// Passes the element name and ids unchanged to the rule configuration service.
		iscopeRuleCfgService.deleteDynaSyncScopeRule(elementName, elementIds);
	}

	/**
	 * 生成并保存数据权限规则
	 * 
	 * @param roleid
	 *            角色ID
	 * @param funcid
	 *            菜单ID
	 * @param scopesubruleset
	 *            规则子表集合
	 * @param datasourcetypeid
	 * @param rulename 规则名称
	 * @throws AppException
	 * @return 规则ID
	 */
	public int saveDataRightRule(int roleid, int funcid,
			Set scopesubruleset, int datasourcetypeid, String rulename) throws AppException {

		// Always creates a new rule, whatever rule the function right held before. It then binds
		// that rule to the role and menu with minor set to 0 and the given datasource type as its
		// class.
		int ruleid = 0;

		// 构造规则(包括规则子表)
		RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset, rulename);

		// 调用基线服务保存规则
		ruleid = iscopeRuleCfgService.createScopeRule(scopeRule);

		saveRule(roleid, funcid, ruleid, datasourcetypeid, false);
		
		return ruleid;
	}
	
	/**
	 * 创建或修改数据权限规则
	 * @param ruleid 规则ID(为0时新建)
	 * @param scopesubruleset 规则子表集合
	 * @param clsid 数据权限类型ID
	 * @param rulename 规则名称
	 * @param tablecode 表代码
	 * @return 规则ID
	 * @throws AppException
	 */
	public int saveDataRightRule(int ruleid, Set scopesubruleset, int clsid, String rulename, String tablecode) throws AppException {

		// 构造规则(包括规则子表)
		RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset, rulename);
		// The class id is stored as the rule's sort id, and the table code is stored on the rule
		// before it is created or updated.
		scopeRule.setRusortid(new Integer(clsid));
		scopeRule.setTablecode(tablecode);
		ruleid = saveDataRuScopeMainDTO(ruleid,scopeRule);
		return ruleid;
	}
	
	/**
	 * 创建或修改数据权限规则
	 * @param ruleid 规则ID(为0时新建)
	 * @param mainRule 规则主表DTO
	 * @return 规则ID
	 * @throws AppException
	 */
	public int saveDataRightRuleDTO(int ruleid, RuScopeMainDTO mainRule) throws AppException {
		return saveDataRuScopeMainDTO(ruleid, mainRule);
	}
	
	/**
	 * A ruleid of 0 creates the rule, and the returned id is used from then on. Any other value,
	 * negative included, updates the existing rule. Its initial-state log is recorded before the
	 * update, and the DTO is given that id so the update targets it.
	 */
	private int saveDataRuScopeMainDTO(int ruleid, RuScopeMainDTO scopeRule) throws AppException {
		if(ruleid == 0){
			// 调用基线服务保存规则
			ruleid = iscopeRuleCfgService.createScopeRule(scopeRule);
			FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE, SystemLog.OPERATETYPE_INSERT, "CA","新增数据权限规则", "T_RUSCOPEMAIN");
			//记录新增日志
			scopeRuleLogBPO.createScopeRuleLog(scopeRule);
		}else{
			//此处只做动态规则初始化信息记录
			FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE, SystemLog.OPERATETYPE_INIT, "CA","初始数据权限规则信息", "T_RUSCOPEMAIN");
			scopeRuleLogBPO.createInitScopeRuleLog(ruleid);
			//修改数据权限规则
			scopeRule.setScoperuleid(ruleid);
			iscopeRuleCfgService.updateScopeRule(scopeRule);
			FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE, SystemLog.OPERATETYPE_UPDATE, "CA","修改数据权限规则", "T_RUSCOPEMAIN");
			//记录日志
			scopeRuleLogBPO.createScopeRuleLog(scopeRule);
		}
		return ruleid;
	}
	/**
	 * 保存子类规则
	 * @param roleid
	 * @param funcid
	 * @param ruleid
	 * @throws AppException
	 */
	public void saveMinorDataRightRule(int roleid, int funcid, int ruleid) throws AppException {
		// Binds the rule as a minor rule (minor=1) with rule class 0.
		saveRule(roleid, funcid, ruleid, 0, true);
	}	
	/**
	 * 保存数据权限规则分类
	 * @param roleid 
	 * @param funcid
	 * @param datasourcetypeid
	 * @throws AppException
	 */
	public void saveDataRightRuleCls(int roleid, int funcid, int datasourcetypeid) throws AppException {
		// Ruleid -1 makes saveRule write only ruleclsid, leaving the stored ruleid and minor as
		// they were.
		saveRule(roleid, funcid, -1, datasourcetypeid, false);
	}
	
	/**
	 * 保存流程roleid,funcid和规则ruleid对应关系
	 * @param roleid 角色ID
	 * @param funcid 菜单ID
	 * @param ruleid 规则ID
	 */
	private void saveRule(int roleid, int funcid, int ruleid, int ruleclsid, boolean minor) {

		// For example, (roleid 4, funcid 9, ruleid 20, class 2, false) builds "update
		// t_caFuncRight set ruleclsid=2,ruleid=20,minor=0 where roleid = ? and funcid = ?", with 4
		// and 9 bound in that order.
		StringBuffer querysb = new StringBuffer();
		querysb.append("update t_caFuncRight set ").append("ruleclsid=").append(ruleclsid);
		if(ruleid >= 0){
			querysb.append(",ruleid=").append(ruleid).append(",minor=").append(minor ? 1 : 0);
		}
		querysb.append("  where roleid = ? and funcid = ? ");

		List paramsList = new ArrayList();
		paramsList.add(new Integer(roleid));
		paramsList.add(new Integer(funcid));
		dataDAO.execute(querysb.toString(), paramsList);
	}

	/**
	 * 构造规则
	 * @param scopesubruleset
	 */
	private RuScopeMainDTO buildScopeRule(Set scopesubruleset, String rulename) {
		// 构造规则
		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
		
		//设为参照式
		scopeRule.setRuletypeid(1);
		//设置规则名称
		scopeRule.setScoperulename(rulename);
		// 放入列表
		scopeRule.setScopesubruleset(scopesubruleset);

		return scopeRule;
	}

	/**
	 * None of these setters checks for null, so each collaborator must be injected before the
	 * methods that use it are called.
	 */
	public void setDataDAO(IDataRightDAO dataDAO) {
		this.dataDAO = dataDAO;
	}

	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	public void setFuncRightBO(FuncRightBO funcRightBO) {
		this.funcRightBO = funcRightBO;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public IScopeRuleService getRuleService() {
		return ruleService;
	}

	public IScopeRuleCfgService getIscopeRuleCfgService() {
		return iscopeRuleCfgService;
	}

	public void setIscopeRuleCfgService(IScopeRuleCfgService iscopeRuleCfgService) {
		this.iscopeRuleCfgService = iscopeRuleCfgService;
	}
	/**
	 * 根据指定ruleid删除数据权限规则
	 * @param ruleid 需要删除的规则ruleid
	 * @throws AppException
	 */
	public void deleteScopeRule(int ruleid) throws AppException{
		// The log entry is recorded while the rule still exists. Sub rows that reference the rule
		// are deleted before the rule itself.
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE, SystemLog.OPERATETYPE_DELETE, "CA","删除数据权限规则", "T_RUSCOPEMAIN");
		scopeRuleLogBPO.createScopeRuleLog(ruleid);
		StringBuffer querysb = new StringBuffer();
		querysb.append("delete t_caDataRightSub where ruleid = ").append(ruleid);
		dataDAO.execute(querysb.toString(), null);
		
		iscopeRuleCfgService.deleteScopeRule(ruleid);
	}

	/**
	 * Sub-right create, delete, find and update pass straight to the DAO without the checks that
	 * create and update apply to main rights.
	 */
	public DataRightSubDTO createSub(DataRightSubDTO entity) throws AppException {
		dataDAO.create(entity);
		return entity;
	}

	public void deleteSub(DataRightSubDTO entity) throws AppException {
		dataDAO.delete(entity);
	}

	public List findAllSub() throws AppException{
		String query = "from DataRightSubDTO ";
		return dataDAO.find(query);
	}
	
	public DataRightSubDTO findSub(int id) throws AppException {
		return dataDAO.findSub(id);
	}

	public List findSubByRole(int roleid) throws AppException {
		String query = "from DataRightSubDTO as dr where dr.roleid = ?";

		Object[] values = { new Integer(roleid) };

		return dataDAO.find(query, values);
	}
	
	
	/**
	 * The Integer ids are bound as given, in role-then-user order.
	 */
	public List findesayrightSubByRole(Integer roleid, Integer userid) throws AppException {
		String query = "from DataRightSubDTO as dr where dr.roleid = ? and dr.userid=? ";

		Object[] values = { roleid,userid };

		return dataDAO.find(query, values);
	}

	public List findSubByRuleid(int ruleid) throws AppException {
		String query = "from DataRightSubDTO as dr where dr.ruleid = ?";

		Object[] values = { new Integer(ruleid) };

		return dataDAO.find(query, values);
	}

	public List findSubByRoleAndFuncid(int roleid, int funcid) throws AppException {
		String query = "from DataRightSubDTO as dr where dr.roleid = ? and dr.funcid = ?";

		Object[] values = { new Integer(roleid),new Integer(funcid) };

		return dataDAO.find(query, values);
	}

	public DataRightSubDTO updateSub(DataRightSubDTO entity) throws AppException {
		dataDAO.update(entity);
		return entity;
	}
	
	/**
	 * Finds roles whose sub rows disagree on allfunc or alluser. The self-join counts each
	 * differing pair in both directions, so role 8 with rows allfunc 0 and 1 gives count 2 > 1 and
	 * is returned.
	 */
	public List checkRoleForErrorRt() throws AppException{
		String query = "from RoleDTO where roleid in("
				+"select Ta.Roleid  From t_cadatarightsub Ta inner Join t_cadatarightsub Tb on Ta.roleid=Tb.roleid and (Ta.allfunc<>Tb.allfunc or Ta.alluser<>Tb.alluser) group by  Ta.Roleid   having   count(*) > 1"
				+ ")" ;
		return  dataDAO.find(query, null);
	}
	/**
	 * Bulk delete, update and create hand the whole list to the DAO in one call, and the update
	 * and create variants return the same list.
	 */
	public void deleteSubList(List list) {

		dataDAO.deleteAll(list);
	}

	public List updateSubList(List list) throws AppException {

		dataDAO.updateAll(list);

		return list;
	}

	public List createSubList(List list) throws AppException {

		dataDAO.createAll(list);

		return list;
	}

	public void setCalculateBO(DataRightCalculateBO calculateBO) {
		this.calculateBO = calculateBO;
	}

	/**
	 * These lookups pass straight to DAO queries of the same name.
	 */
	public List findDataRightDTOByUserList(List userList){
		return dataDAO.findDataRightDTOByUserList(userList);
	}
	public List findDataRightSubDTOByUserList(List userList){
		return dataDAO.findDataRightSubDTOByUserList(userList);
	}
	public List findAssignedRoleIdByUser(int userid){
		return dataDAO.findAssignedRoleIdByUser(userid);
	}
	public void setScopeRuleLogBPO(IScopeRuleLogBPO scopeRuleLogBPO) {
		this.scopeRuleLogBPO = scopeRuleLogBPO;
	}
	
	public List findWfRightByRole(String roleid){
		return dataDAO.findWfRightByRole(roleid);
	}
}
