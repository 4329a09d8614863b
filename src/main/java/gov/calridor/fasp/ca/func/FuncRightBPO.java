/*
 * Service layer over FuncRightBO that wraps every change to function rights with logging. Each
 * create, update and delete, single or batch, first calls funcRightLogBO.createInitRoleLog, then
 * the BO method, then writes one system log entry against T_CAROLE and an operation log of the
 * result. Read methods log a message and delegate to funcBO or menuBO. copyFuncRightByRole checks
 * that both roles belong to the manager, then copies only the source functions the target lacks,
 * through this class's create so each copy is logged. funcBO, roleBO, menuBO and funcRightLogBO
 * are injected through setters.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 提供功能操作权限的访问接口 修改操作
 * 操作包括添加、修改、删除。
 * 查询课调用DAO直接进行查询
 */
public class FuncRightBPO implements IFuncRightBPO
	{

	/**
	 * Performs the storage and queries; every write here goes through it.
	 */
	private FuncRightBO funcBO;

	public FuncRightBPO()
	{

	}

	/**
	 * @return funcBO
	 */
	public FuncRightBO getFuncBO()
	{
		return funcBO;
	}
	/**
	 * @param funcBO
	 */
	public void setFuncBO(FuncRightBO funcBO)
	{
		this.funcBO = funcBO;
	}

	/**
	 * @param roleBO
	 */
	public void setRoleBO(RoleBO roleBO)
	{
		this.roleBO = roleBO;
	}

	/**
	 * Lists a manager's roles for the ownership checks in copyFuncRightByRole and for
	 * findRoleFuncDataRightInfoByUser.
	 */
	private RoleBO roleBO;
	
	/**
	 * Serves the system-menu lookups.
	 */
	private MenuBO menuBO;
	
	/**
	 * Writes the init log before each change and the operation log after it.
	 */
	private FuncRightLogBO funcRightLogBO;
	
	/**
	 * 创建功能权限 
	 * @param entity 功能权限DTO
	 * @throws AppException 
	 */
	@Override
	public FuncRightDTO create(FuncRightDTO entity) throws AppException
	{
		// The init log call comes before the BO write, and the operation log afterwards receives
		// the DTO the BO returned.
		this.funcRightLogBO.createInitRoleLog(entity);
		FuncRightDTO funcRightDTO= funcBO.create(entity);
		
		/**系统日志记录**/
		FaspSystemLogHelper.log(
				SystemLog.LOGTYPE_ROLE,
				SystemLog.OPERATETYPE_UPDATE,
				"CA",
				"修改角色功能权限",
				"T_CAROLE");
		
		/**系统操作日志记录**/
		this.funcRightLogBO.createFuncRightLog(funcRightDTO, true);
		return funcRightDTO;
	}
	/**
	 * 删除功能权限
	 * @param entity 功能权限DTO
	 * @throws AppException 
	 */
	@Override
	public void delete(FuncRightDTO entity) throws AppException
	{
		// The operation log receives the passed entity, since the BO's delete returns nothing.
		this.funcRightLogBO.createInitRoleLog(entity);
		funcBO.delete(entity);
		
		/**系统日志记录**/
		FaspSystemLogHelper.log(
				SystemLog.LOGTYPE_ROLE,
				SystemLog.OPERATETYPE_UPDATE,
				"CA",
				"修改角色功能权限",
				"T_CAROLE");
		
		/**系统操作日志记录**/
		this.funcRightLogBO.createFuncRightLog(entity, true);
		
	}

	/**
	 * 更新功能权限
	 * @param entity 功能权限DTO
	 * @throws AppException 
	 */
	@Override
	public FuncRightDTO update(FuncRightDTO entity) throws AppException
	{
		// Same log, write and log order as create.
		this.funcRightLogBO.createInitRoleLog(entity);
		FuncRightDTO funcRightDTO= funcBO.update(entity);
		
		/**系统日志记录**/
		FaspSystemLogHelper.log(
				SystemLog.LOGTYPE_ROLE,
				SystemLog.OPERATETYPE_UPDATE,
				"CA",
				"修改角色功能权限",
				"T_CAROLE");
		
		/**系统操作日志记录**/
		this.funcRightLogBO.createFuncRightLog(funcRightDTO, true);
		
		return funcRightDTO;
	}

	/**
	 * 查询所有功能权限
	 * @return List 功能权限DTO的列表
	 */
	@Override
	public List findAll()
	{
		// Each read method logs a message and then delegates without changing the result.
		LogHelper.log("ca","查询所有功能权限");
		return funcBO.findAll();
	}

	/**
	 * 根据id查询功能权限
	 * 
	 * @param id 功能权限id
	 */
	@Override
	public FuncRightDTO find(int id)
	{
		LogHelper.log("ca","查询功能权限,"+"id="+id);
		return funcBO.find(id);
	}

	/**
	 * 根据角色id查询功能权限 
	 * @param roleid 角色id
	 */
	@Override
	public List findAllByRole(int roleid)
	{
		LogHelper.log("ca","查询角色id="+roleid+"的功能权限");
		return funcBO.findAllByRole(roleid);
	}

	/**
	 * 根据角色id查询功能权限 
	 * 
	 * @param roleid 角色id
	 */
	@Override
	public List findAllByRoleOfBs(int roleid)
	{
		LogHelper.log("ca","查询角色id="+roleid+"的功能权限");
		return funcBO.findAllByRoleOfBs(roleid);
	}

	/**
	 * 根据用户id查询功能权限 
	 * @param userid 用户id
	 */
	@Override
	public List findAllByUser(int userid)
	{
		LogHelper.log("ca","查询用户id="+userid+"的功能权限");
		return funcBO.findAllByUser(userid);
	}

	/**
	 * 根据管理人员id查询其功能权限 
	 * @param manager 管理人员id
	 * @return List 功能权限DTO的列表
	 */
	@Override
	public List findAllByManager(int manager)
	{
		LogHelper.log("ca","查询管理用户id="+manager+"的功能权限");
		return funcBO.findAllByManager(manager);
	}

	/**
	 * 查询有效的功能权限 
	 * 用户有功能权限，并且管理用户有为该用户管理的有效角色
	 * @param userid 用户id
	 */
	@Override
	public List findVaildFuncByUser(int userid)
	{
		LogHelper.log("ca","查询用户id="+userid+"的有效功能权限");
		return funcBO.findVaildFuncByUser(userid);
	}

	@Override
	public List findVaildFuncByRole(RoleDTO role)
	{
		LogHelper.log("ca","查询角色id="+role.getRoleid()+"的有效功能权限");
		// For a set role the result holds sub-role ids rather than function ids, as
		// FuncRightBO.findFuncByRole returns them.
		return this.funcBO.findFuncByRole(new Integer(role.getRoleid()));
	}
	
	/**
	 * 查询某用户的功能权限 
	 * @param userid
	 * @return
	 */
	@Override
	public List findFuncByUser(int userid) throws AppException
	{
		LogHelper.log("ca","查询用户id="+userid+"的功能权限");
		return funcBO.findFuncByUser(userid);
	}
	

	/**
	 * 查询某用户在accuserid用户授权用户下的功能角色权限
	 * @param userid 用户id
	 * @param accuserid 授权用户id
	 * @return
	 */
	@Override
	public List findAccFuncByUser(int userid, int accuserid) throws AppException
	{
		LogHelper.log("ca","查询用户id="+userid+"的被授权功能权限");
		return funcBO.findAccFuncByUser( userid, accuserid);
	}
	
	
	/**
	 * 根据角色id查询功能权限 
	 * @return
	 * @param roleid 角色id
	 */
	@Override
	public FuncRightDTO findFuncRightByRole(int roleid) throws AppException
	{
		LogHelper.log("ca","查询角色id="+roleid+"的功能权限");
		return funcBO.findFuncRightByRole(roleid);
	}

	@Override
	public void copyFuncRightByRole(int fromroleid,List toroleidList,int managerid) throws AppException
	{
		LogHelper.log("ca","复制功能权限");
		Iterator iter1=toroleidList.iterator();
		while(iter1.hasNext())
		{
			// Each entry must be a String holding a numeric id; a non-numeric entry makes parseInt
			// throw NumberFormatException.
			String roleid=(String)iter1.next();
			int toroleid=Integer.parseInt(roleid);
			// The manager's role list is reloaded for each target; a null list, or either role
			// missing from it, aborts with AppException, and copies made for earlier targets stay
			// in place.
			List roleList=this.roleBO.findAllbyManager(managerid);
			if(roleList==null)
			{
				throw new AppException("0",
				(new StringBuilder("管理用户")).append(managerid).append("没有创建任何角色").toString(),"");
			}
			if(!this.funcBO.isInThese( fromroleid,  roleList))
			{
				throw new AppException("0",
				"来源角色"+fromroleid+"不属于管理者"+managerid,"");
			}
			if(!this.funcBO.isInThese( toroleid,  roleList))
			{
				throw new AppException("0",
				"目标角色"+toroleid+"不属于管理者"+managerid,"");
			}
			// Goes through this class's findAllByRole, which also logs the query.
			List fromFuncRight= findAllByRole(fromroleid);
			if(fromFuncRight==null)
			{
				throw new AppException("0",
				"来源角色"+fromroleid+"还未定义功能权限","");
			}	
			// Removes from the source list every right whose funcid the target already has: source
			// funcs 1, 2 and 3 with target func 2 leave 1 and 3 to copy.
			List oriFuncRight = findAllByRole(toroleid);
			//fromFuncRight - oriFuncRight 差集
			
			for (Iterator it1 = oriFuncRight.iterator();it1.hasNext();) 
	        {
	            FuncRightDTO func = (FuncRightDTO) it1.next();
	            for (Iterator it = fromFuncRight.iterator();it.hasNext();) 
		        {
		            FuncRightDTO fromfunc = (FuncRightDTO) it.next();
		            if(func.getFuncid().intValue()==fromfunc.getFuncid().intValue())
		            {
		            	it.remove();
		            }
		        }
	        }	
			
			
			for (Iterator it = fromFuncRight.iterator();it.hasNext();) 
			{
				FuncRightDTO tempCopy =null;
			    FuncRightDTO fromfunc = (FuncRightDTO) it.next();
				try
				{
					// Each remaining right is copied with BeanUtil and moved to the target role.
					tempCopy = (FuncRightDTO)BeanUtil.copy(fromfunc);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				tempCopy.setRoleid(new Integer(toroleid));
				// funcrightid is set to 0 so the copy does not carry the source record's id, then
				// it is saved through this class's create.
				tempCopy.setFuncrightid(0);	
				create(tempCopy);
			}	
		}				
	}

	/**
	 * 查询某角色拥有的功能权限（系统菜单）
	 * @param roleid 角色id
	 * @return List
	 * @exception AppException
	 */
	@Override
	public List findFuncMenuByRole(int roleid) throws AppException
	{
		// Delegates to menuBO, which supplies the role's function menus.
		return menuBO.findFuncMenuByRole(roleid);
	}
	
	/**
	 * 查询所有的功能权限（系统菜单）
	 * @return List
	 * @exception AppException
	 */
	@Override
	public List findAllFuncMenu() throws AppException
	{
		// Delegates to menuBO for every function menu.
		return menuBO.findAllFuncMenu();
	}

	/**
	 * @return menuBO
	 */
	public MenuBO getMenuBO()
	{
		return menuBO;
	}
	/**
	 * @param menuBO
	 */
	public void setMenuBO(MenuBO menuBO)
	{
		this.menuBO = menuBO;
	}
	@Override
	public List creates(List entitys) throws AppException
	{
		// One init log covers the whole list, then each entity is created through the BO, and a
		// single system log plus one operation log of the returned list follow.
		this.funcRightLogBO.createInitRoleLog(entitys);
		List ret = new ArrayList(entitys.size());
		for(Iterator iterator = entitys.iterator();iterator.hasNext();)
		{
			FuncRightDTO entity = (FuncRightDTO)iterator.next();
			ret.add(funcBO.create(entity));
		}
		/**系统日志记录**/
		FaspSystemLogHelper.log(
				SystemLog.LOGTYPE_ROLE,
				SystemLog.OPERATETYPE_UPDATE,
				"CA",
				"修改角色功能权限",
				"T_CAROLE");
		
		/**系统操作日志记录**/
		this.funcRightLogBO.createFuncRightLog(ret, true);
		return ret;
	}
	
	@Override
	public void deletes(List entitys) throws AppException
	{
		// The operation log receives the input list, since the BO's delete returns nothing.
		this.funcRightLogBO.createInitRoleLog(entitys);
		for(Iterator iterator = entitys.iterator();iterator.hasNext();)
		{
			FuncRightDTO entity = (FuncRightDTO)iterator.next();
			funcBO.delete(entity);
		}
		
		/**系统日志记录**/
		FaspSystemLogHelper.log(
				SystemLog.LOGTYPE_ROLE,
				SystemLog.OPERATETYPE_UPDATE,
				"CA",
				"修改角色功能权限",
				"T_CAROLE");
		
		/**系统操作日志记录**/
		this.funcRightLogBO.createFuncRightLog(entitys, true);
	}
	
	@Override
	public List updates(List entitys) throws AppException
	{
		// Same batch pattern as creates: one init log, per-entity updates, then one system log and
		// one operation log of the results.
		this.funcRightLogBO.createInitRoleLog(entitys);
		List ret = new ArrayList(entitys.size());
		for(Iterator iterator = entitys.iterator();iterator.hasNext();)
		{
			FuncRightDTO entity = (FuncRightDTO)iterator.next();
			ret.add(funcBO.update(entity));
		}
		
		/**系统日志记录**/
		FaspSystemLogHelper.log(
				SystemLog.LOGTYPE_ROLE,
				SystemLog.OPERATETYPE_UPDATE,
				"CA",
				"修改角色功能权限",
				"T_CAROLE");
		
		/**系统操作日志记录**/
		this.funcRightLogBO.createFuncRightLog(ret, true);
		return ret;
	}

	@Override
	public List findRoleFuncDataRightInfoByUser(int userid) throws AppException
	{
		List funcRight = new ArrayList();
		List roleList = new ArrayList();
		// userid is used as a manager id: the rights of every role that user manages are
		// concatenated in role-list order.
		roleList =this.roleBO.findAllbyManager(userid);
		
		Iterator it = roleList.iterator();
		while (it.hasNext()) {
			RoleDTO roleDTO = (RoleDTO) it.next();
			List tmpFuncRight = this.funcBO.findAllByRole(roleDTO.getRoleid());
			funcRight.addAll(tmpFuncRight);
		}
		return funcRight;
	}
	
	public void setFuncRightLogBO(FuncRightLogBO funcRightLogBO)
	{
		this.funcRightLogBO = funcRightLogBO;
	}
	
}
