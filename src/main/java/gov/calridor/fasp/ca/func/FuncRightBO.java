/*
 * Business logic for function-right records, each linking a role id to a function id, where the
 * function id matches a menu's menuid. All reads and writes go through the injected IFuncRightDAO.
 * Each write is followed by flushCache and a log entry. User-level lookups first gather the user's
 * role ids, from RoleBO's data-right helper or from accreditation-linked queries. Each role id is
 * then expanded through findFuncByRole, and the results are merged in a HashSet, so duplicates
 * drop and order is not kept. funcDAO, roleBO and accreditDAO are set through setters and must be
 * in place before the methods that use them run.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.AccreditDAO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 提供功能操作权限的访问接口 修改操作
 * 操作包括添加、修改、删除。
 * 查询课调用DAO直接进行查询
 */
public class FuncRightBO 
{
	

	/**
	 * 职责：规则变更时清除次要功能权限上的规则
	 * @param func
	 * @param flag
	 * @throws AppException
	 */
	private void checkFuncRight(FuncRightDTO func,int flag) throws AppException
	{
		// Reads the stored rule id and minor flag of this function right; next() on the iterator
		// expects at least one row and throws NoSuchElementException when the query returns none.
		StringBuffer querysb =new StringBuffer(); 
		querysb.append("select distinct fr.ruleid,fr.minor from FuncRightDTO fr where fr.funcrightid = ").
			append(func.getFuncrightid());
		List ret = this.funcDAO.find(querysb.toString());
		Object[] obj = (Object[])ret.iterator().next();
		Integer rule = (Integer)obj[0];
		Boolean minor = (Boolean)obj[1];
		// Minor rights are left as they are; only a primary right can trigger the reset below.
		if(minor.booleanValue()) return;
		if(rule!=null && rule.intValue()!=0)
		{
			// The reset runs only when the stored rule is non-zero and differs from the incoming
			// one: stored 5 and incoming 7 set ruleclsid and ruleid to 0 on every minor row still
			// pointing at rule 5.
			if(!rule.equals(func.getRuleid()))
			{
				querysb =new StringBuffer(); 
				querysb.append("update t_caFuncRight set ruleclsid=0 ,ruleid=0 ");
				querysb.append("  where minor=1 and ruleid = ").append(rule);
				this.funcDAO.executeUpdate(querysb.toString(),null);
			}
		}
		return;
	}
	
	
	
	/**
	 * 职责：检查假设规则,返回该角色的第一条功能权限，没有时返回null
	 * @param roleID 
	 * @return
	 * @throws AppException
	 */
	private FuncRightDTO checkLogicFuncRight(int roleID) throws AppException
	{
		// Returns whichever row the DAO lists first for the role, so the right returned depends on
		// query order.
		StringBuffer query=new StringBuffer();
		query.append(" from FuncRightDTO fr where fr.roleid = ");
		query.append(roleID);
		List lst=this.funcDAO.find(query.toString());
		if(lst.size()>0)
			return(FuncRightDTO)lst.iterator().next();
		return null;
	}
	
	
	/**
	 * DAO behind every read and write in this class; injected through setFuncDAO.
	 */
	private IFuncRightDAO funcDAO;

	/**
	 * Supplies role lookups and, through getDataRightBO, the role ids assigned to a user.
	 */
	private RoleBO roleBO;
	
	private IScopeRuleCfgService iscopeRuleCfgService;
	
	public FuncRightBO()
	{
		
	}

	LogHelper logger=new LogHelper(this.getClass().getName());
	
	/**
	 * Supplies the set of user ids holding an accreditation, consulted by findVaildFuncByUser.
	 */
	private AccreditDAO accreditDAO;
	
	/**
	 * 创建功能权限 
	 * @param func 功能权限DTO
	 * @throws AppException 
	 */
	public FuncRightDTO create(FuncRightDTO func) throws AppException 
	{
		// Every write in this class is followed by flushCache on the same DAO; the log entry uses
		// the id held by func after create.
		this.funcDAO.create(func);
		this.funcDAO.flushCache();
		LogHelper.log("功能权限","增加功能权限"+func.getFuncrightid());
		return func;
	}
	
	
	public void removeLogicFuncRight(int roleID, Integer userID)
			throws AppException {

	}
	/**
	 * 删除功能权限
	 * @param func 功能权限DTO
	 * @throws AppException 
	 */
	public void delete(FuncRightDTO func) throws AppException 
	{			
		// Removes the role's rows in t_caDataRightSub for this function through native SQL before
		// deleting the right itself, so no sub rows remain for a role/function pair that has lost
		// its right.
		StringBuffer querysb =new StringBuffer(); 
		querysb.append("delete t_caDataRightSub d where d.roleid = ").append(func.getRoleid()).append(
			" and d.funcid=").append(func.getFuncid());
		this.funcDAO.executeUpdate(querysb.toString(),null);	
		this.funcDAO.delete(func);
		this.funcDAO.flushCache();
		LogHelper.log("功能权限","删除功能权限"+func.getFuncrightid());
	}
	
	/**
	 * 更新功能权限
	 * @param func 功能权限DTO
	 * @throws AppException 
	 */
	public FuncRightDTO update(FuncRightDTO func) throws AppException 
	{
		// Same write, flush and log order as create.
		this.funcDAO.update(func);
		this.funcDAO.flushCache();
		LogHelper.log("功能权限","修改功能权限"+func.getFuncrightid());
		return func;
	}
	
	/**
	 * 查询功能权限
	 * @param id 功能权限id
	 */
	public FuncRightDTO find(int id)
	{
		return this.funcDAO.find(id);
	}

	/**
	 * 查询所有功能权限 
	 */
	public List findAll()
	{
		return this.funcDAO.findAll();
	}

	/**
	 * 根据角色id查询功能权限 
	 * @param roleid 角色id
	 */
	public List findAllByRole(int roleid)
	{
		// The role id is bound as a parameter; the result holds FuncRightDTO rows.
		String query="from FuncRightDTO fr where fr.roleid = ?";
		return this.funcDAO.find(query,new Integer(roleid));
	}
	
	/**
	 * 根据角色id查询功能权限 
	 * 
	 * @param roleid 角色id
	 */
	public List findAllByRoleOfBs(int roleid)
	{
		// Returns MenuDTO objects rather than FuncRightDTO: the menus whose menuid appears among
		// the role's funcid values, sorted by menuorder.
		String query="select menu from MenuDTO menu where "+
		" menu.menuid in ( select fr.funcid from  FuncRightDTO  fr where fr.roleid = ? ) order by menu.menuorder";
		return this.funcDAO.find(query,new Integer(roleid));
	}
	
	/**
	 * 根据用户id查询功能权限 
	 * @param userid 用户id
	 */
	public List findAllByUser(int userid)
	{
		String query="select fr from FuncRightDTO fr,DataRightDTO dr "+
		"where fr.roleid = dr.roleid and dr.userid = ?";
		return this.funcDAO.find(query,new Integer(userid));
	}

	/**
	 * 根据管理人员id查询其功能权限 
	 * @param managerid 管理人员id
	 */
	public List findAllByManager(int managerid)
	{
		// Rights of every role whose managerid equals the given id.
		String query="select fr from FuncRightDTO fr,RoleDTO role "+
		"where fr.roleid=role.roleid and role.managerid = ?";
		return this.funcDAO.find(query,new Integer(managerid));
	}

	/**
	 * 根据角色id查询功能权限 
	 * @return
	 * @param roleid 角色id
	 */
	public FuncRightDTO findFuncRightByRole(int roleid)
	{
		// Null when the DAO returns null or no rows; otherwise the first row.
		FuncRightDTO funcright=null;
		String query="from FuncRightDTO fr where fr.roleid = ?";
		List list=this.funcDAO.find(query,new Integer(roleid));
		if (list != null && list.size() > 0)
		{
			funcright=(FuncRightDTO)list.get(0);	
		}
		return funcright;
		
	}
	/**
	 * 查询有效的功能权限 
	 * 用户有功能权限，并且管理用户有为该用户管理的有效角色
	 * @param userid
	 * @return
	 */
	public List findVaildFuncByUser(int userid)
	{
		// Starts from the roles assigned directly to the user; users in the accredited set also
		// get roles from active accreditations.
		List listadd=new ArrayList();
		List list = new ArrayList();
		List list1 =roleBO.getDataRightBO().findAssignedRoleIdByUser(userid);
		list.addAll(list1);
		
		Set userids =accreditDAO.findAccreditUserids();
		//是否为被授权的用户
		if (!userids.contains(new Integer(userid)))
		{
			list.addAll(new ArrayList(1));
		}
		else
		{
			//当前用户通过有效授权获得的角色列表
			StringBuffer query2 =new StringBuffer(); 
			// Adds the distinct ids of active roles (state 1) that the user holds through a data
			// right linked to an active accreditation (state 1).
			query2.append("select distinct role.roleid ");
			query2.append("from DataRightDTO dr,RoleDTO role,AccreditDTO accredit ");
			query2.append("where dr.roleid = role.roleid and dr.userid = ? ");
			query2.append("and role.state = 1 and ");
			query2.append("dr.accreditid = accredit.accreditid and accredit.state = 1");
			List list2=funcDAO.find(query2.toString(),new Integer(userid));
			list.addAll(list2);
		}
		// Each role id expands through findFuncByRole, and the HashSet merges the results: roles
		// giving [3,5] and [5,8] yield 3, 5 and 8, in no fixed order.
		HashSet set=new HashSet();
		Iterator iter=list.iterator();
		while(iter.hasNext())
		{
			Integer role=(Integer)iter.next();
			List listr=findFuncByRole(role);
			if(listr!=null)
			{
				set.addAll(listr);
			}
		}
		listadd.addAll(set);
		return listadd;
	}
	
	
	/**
	 * 判断一个角色权限里是否有某个功能
	 * @param role
	 * @param funcid
	 * @return
	 */
	public boolean checkFuncInRole(int role,int funcid)
	{
		boolean exist=false;
		// For a set role (type 1) this list holds sub-role ids, so the function ids of those
		// sub-roles are gathered before funcid is matched.
		RoleDTO roleDTO=roleBO.find(role);
		List func=this.findFuncByRole(new Integer(role),roleDTO);
		if(func!=null&&roleDTO.getType().intValue()==1)
		{
			List subroles=func;
			func=new ArrayList();
			for(Iterator it=subroles.iterator();it.hasNext();)
			{
				// Sub-roles are resolved straight through the DAO, so only one level of nesting is
				// expanded.
				List subfunc=this.funcDAO.findByRoleId((Integer)it.next());
				if(subfunc!=null)
				{
					func.addAll(subfunc);
				}
			}
		}
		// A null or empty list means the function is not in the role.
		if(func==null||func.isEmpty())
		{
			return exist;
		}
		Iterator iter=func.iterator();
		while(iter.hasNext())
		{
			// Elements are compared as int ids: funcid 12 matches an element 12 and stops the
			// scan.
			int obj=((Integer)iter.next()).intValue();
			if(funcid==obj)
			{
				exist=true;
				break;
			}
		}
		return exist;
	}
	
	/**
	 * 查询某用户的功能权限 
	 * @param userid
	 * @return
	 */
	public List findFuncByUser(int userid)
	{
		// Works like findVaildFuncByUser without the accreditation step: only directly assigned
		// roles are expanded and merged through a HashSet.
		List listadd=new ArrayList();
		//当前用户拥有的角色权限列表
		List list = roleBO.getDataRightBO().findAssignedRoleIdByUser(userid);
		HashSet set=new HashSet();
		Iterator iter=list.iterator();
		while(iter.hasNext())
		{
			Integer role=(Integer)iter.next();
			List listr=findFuncByRole(role);
			if(listr!=null)
			{
				set.addAll(listr);
			}
		}
		listadd.addAll(set);
		return listadd;
	}
	
	/**
	 * 查询某用户在accuserid用户授权用户下的功能角色权限
	 * @param userid 用户id
	 * @param accuserid 授权用户id
	 * @return
	 */
	public List findAccFuncByUser(int userid, int accuserid)
	{
		List listadd = new ArrayList();
		//根据授权用户登录ID查询到关联的角色集合
		StringBuffer query =new StringBuffer(); 
		// Restricts the roles to active ones held through an active accreditation whose managerid
		// is accuserid.
		query.append("select distinct role.roleid from DataRightDTO dr,");
		query.append(" RoleDTO role,AccreditDTO accredit ");
		query.append(" where dr.roleid = role.roleid ");
		query.append(" and dr.userid = ? and role.state = 1 ");
		query.append(" and dr.accreditid = accredit.accreditid ");
		query.append(" and accredit.state = 1 ");
		query.append(" and accredit.managerid = ?");
		// Parameters bind in order: userid to the first ? and accuserid to the second.
		Object[] value = {new Integer(userid),new Integer(accuserid)};
		List list =funcDAO.find(query.toString(),value);
		HashSet set=new HashSet();
		Iterator iter=list.iterator();
		while(iter.hasNext())
		{
			Integer role=(Integer)iter.next();
			List listr=findFuncByRole(role);
			if(listr!=null)
			{
				set.addAll(listr);
			}
		}
		listadd.addAll(set);
		return listadd;
	}
	
	/**
	 * 查询某角色的功能权限，两种类型的角色都处理,如果是集合角色，则返回包含的普通角色
	 * @param roleid
	 * @return
	 */
	public List  findFuncByRole(Integer roleid)
	{
		// Loads the role once and delegates to the overload that takes the loaded role.
		return findFuncByRole(roleid,roleBO.find(roleid.intValue()));
	}
	
	/**
	 * 同上，角色已经取出
	 */
	private List findFuncByRole(Integer roleid,RoleDTO role)
	{
		List listfunc=null;
		// Type 1 is a set role: its ids from parseSubRoleId are deduplicated through a HashSet and
		// returned as sub-role ids in place of function ids. Any other type reads function ids
		// from the DAO.
		if(  role.getType().intValue()==1)
		{	
			HashSet funcSet=new HashSet();
			List subroleids=role.parseSubRoleId();
			int size=subroleids.size();
			for (int i = 0; i < size; i++)
			{
				Integer subroleid = (Integer)subroleids.get(i);
				funcSet.add(subroleid);
			}
			listfunc = new ArrayList();
			listfunc.addAll(funcSet);
			return listfunc;
		}
	
		listfunc=this.funcDAO.findByRoleId(roleid);

		return listfunc;
	}
	
	/**
	 * 显示下层角色 
	 * @param subroleid 逗号分隔的角色id
	 * @return
	 */
	public StringBuffer calcSubrole(String subroleid)
	{
		// Null or empty input gives an empty buffer.
		StringBuffer ret = new StringBuffer();
		if(subroleid==null||subroleid.length()==0)
		{
			return ret;
		}
		//只允许数字id列表拼入查询语句
		if(!subroleid.matches("[\\d\\s,]+"))
		{
			return ret;
		}
		// The pattern admits only digits, whitespace and commas, so the list is concatenated into
		// the IN clause as it stands: "4, 7,9" passes, while "4;7" returns an empty buffer.
		StringBuffer query = new StringBuffer();
		query.append("select distinct role from RoleDTO role where role.roleid in (");
		query.append(subroleid).append(")");
		List roles = this.funcDAO.find(query.toString());
		for(Iterator iterator = roles.iterator();iterator.hasNext();)
		{
			RoleDTO role = (RoleDTO)iterator.next();
			// Set roles are skipped, and other roles are appended each with a trailing comma:
			// ordinary role 4 and set role 7 give "4,".
			if(role.getType().intValue()!=1)
			{
				ret.append(role.getRoleid()).append(",");
			}
		}
		return ret;
	}
	
	/**
	 * Linear scan comparing roleid with each RoleDTO's id; an empty list gives false.
	 */
	public boolean isInThese(int roleid, List roleList)
	{
		Iterator iter = roleList.iterator();
		while(iter.hasNext())
		{
			RoleDTO element = (RoleDTO)iter.next();
			if(element.getRoleid()==roleid)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 多个角色查询所有功能权限
	 * @param roleList
	 * @return
	 */
	public List findAllByRole(List roleList)
	{
		// Passes the whole role list to the DAO's multi-role query.
		return this.funcDAO.findAllByRole(roleList);
	}

	/**
	 * 设置IFuncRightDAO实例 
	 * @param funcDAO 功能权限DAO
	 */
	public void setFuncDAO(IFuncRightDAO funcDAO) 
	{
		this.funcDAO = funcDAO;
	}
	
	/**
	 * 得到IFuncRightDAO实例 
	 * @return IFuncRightDAO实例
	 */
	public IFuncRightDAO getFuncDAO() 
	{
		return funcDAO;
	}



	public RoleBO getRoleBO() {
		return roleBO;
	}



	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}



	public IScopeRuleCfgService getIscopeRuleCfgService() {
		return iscopeRuleCfgService;
	}



	public void setIscopeRuleCfgService(
			IScopeRuleCfgService iscopeRuleCfgService) {
		this.iscopeRuleCfgService = iscopeRuleCfgService;
	}



	public AccreditDAO getAccreditDAO() {
		return accreditDAO;
	}



	public void setAccreditDAO(AccreditDAO accreditDAO) {
		this.accreditDAO = accreditDAO;
	}

	
}
