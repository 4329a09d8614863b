/*
 * Stores and removes menu records through the menu DAO and assembles the menu lists a user or role
 * may see. Creating a menu gives it a GUID. Deleting one also clears the right rows keyed by its
 * menu id, and cascade deletion removes children before their parent. The user lookups join three
 * groups in this order: righttag 0 menus, righttag 1 menus matched against the function ids from
 * the func-right service, and righttag 2 workflow menus, each followed by synthetic step entries
 * with negative ids. Collaborators arrive only through the setters, so those must run before any
 * method that uses them.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.disable.DisableBO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTOComparator;
import gov.calridor.fasp.wf.work.WfBO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.RandomGUID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MenuBO {

	/**
	 * Every read, write and raw SQL statement in this class goes through this DAO.
	 */
	private IMenuDAO menuDAO;
	
	private UserBO userBO;
	
	private FuncRightBO funcrightBO;
	
	private WfDescBO wfdescBO;

	private StepDescBO stepdescBO;	
	
	private WfBO wfBO;
	
	private RoleBO roleBO;
	
	private DisableBO disableBO;
	
	/** Logger. */
	LogHelper logger = new LogHelper(this.getClass().getName());
	
	/**
	 * A GUID is generated only when the entity has none, so a caller-supplied guid is kept. The
	 * same instance is saved, logged by name and returned.
	 */
	public MenuDTO create(final MenuDTO entity) {
		
		if (entity.getGuid() == null) {    		
    		String sGUID = RandomGUID.geneGuid();
    		entity.setGuid(sGUID);
		}
		
		menuDAO.create(entity);

		LogHelper.log("菜单", "增加菜单" + entity.getName());
		return entity;
	}
	
	/**
	 * The parent is the first menu carrying the given voucher type id. If no such menu exists,
	 * findMenubyVchTypeId returns null and the getMenuid call throws NullPointerException. The new
	 * menu goes through create, so it gets a GUID.
	 */
	public MenuDTO createStepMenuDTO(int stepdescid, int vchtypeid, String stepname){
		MenuDTO supper = findMenubyVchTypeId(vchtypeid);
		MenuDTO stepmenu = new MenuDTO();
		stepmenu.setName(stepname);
		stepmenu.setStepdescid(new Integer(stepdescid));
		stepmenu.setParentid(supper.getMenuid());
		create(stepmenu);
		return stepmenu;
	}
	

	
	/**
	 * The menu id also serves as the funcid in t_caDataRightSub and t_caFuncRight, so both tables
	 * lose their rows for this menu. The log entry is written before the row is removed.
	 */
	public void delete(final MenuDTO entity) {

		LogHelper.log("菜单", "删除菜单" + entity.getName());
		menuDAO.delete(entity);
		
		//如果菜单所指向的功能删除，授权表的功能也一并删除
		StringBuffer querysb = new StringBuffer();
		querysb.append("delete t_caDataRightSub d where d.funcid=").append(entity.getMenuid());
		menuDAO.executeUpdate(querysb.toString(),null);
		
		querysb = new StringBuffer();
		querysb.append("delete t_caFuncRight d where d.funcid=").append(entity.getMenuid());
		menuDAO.executeUpdate(querysb.toString(),null);
	}

	/**
	 * 级联删除父菜单，子菜单也同时会删除
	 * @param entity
	 */
	public void deleteCascade(final MenuDTO entity){
		// Delegates to delRecursion, so the whole subtree below the entity is removed along with
		// it.
		delRecursion(entity);
	}
	
	/**
	 * Depth first: children found by parentid are deleted before their parent. For a chain A→B→C,
	 * the order is C, B, A. Each node goes through delete(MenuDTO), so its right rows are cleared
	 * too.
	 */
	private void delRecursion(MenuDTO menu){
		String queryac = "from MenuDTO menu where menu.parentid = ?";		
		List list = menuDAO.find(queryac, new Integer(menu.getMenuid()));
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				MenuDTO m = (MenuDTO) iter.next();
				delRecursion(m);				
			}
		}
		
		delete(menu);
	}
	
	/**
	 * 删除查询语句查出的菜单
	 * @param queryString
	 * @return 删除的记录的行数
	 */
	public int delete(final String queryString) {
		// The query must select MenuDTO objects, because deleteAll casts each one. The return
		// value is the number of menus found. Each is removed through delete(MenuDTO), which does
		// not reach their children.
		List list = menuDAO.find(queryString);
		deleteAll(list);
		return list.size();
	}

	/**
     * 删除集合中的菜单
     */
	public void deleteAll(final Collection entities) {

		//iterates through a collection of record structures
		Iterator iterator = entities.iterator();
		while (iterator.hasNext()) {
			MenuDTO menu = (MenuDTO) iterator.next();
			
			//从数据库中删除记录
			delete(menu);
		}
	}

	/**
	 * For example, stepdescid 7 gives "from MenuDTO menu where menu.stepdescid = 7", and every
	 * menu bound to that step is deleted.
	 */
	public int deleteByStepdescId(int stepdescid){
		StringBuffer query = new StringBuffer();
		query.append("from MenuDTO menu where menu.stepdescid = ");
		query.append(stepdescid);
		return delete(query.toString());
	}
	
	/**
	 * The entity is written first and logged afterwards, so a failing update leaves no log entry.
	 */
	public MenuDTO update(final MenuDTO entity) {
	
		menuDAO.update(entity);
		LogHelper.log("菜单", "修改菜单" + entity.getName());

		return entity;
	}

	/**
	 * Unlike update, nothing is logged for a batch.
	 */
	public void updateAll(final Collection entities) {

		menuDAO.updateAll(entities);
	}
	
	public List findAllMenu(){
		String query = " from MenuDTO menu";
		return menuDAO.find(query);
	}
	
	/**
	 * An appsystem of -1 means "any system". Filtering happens in memory over findAll, and only
	 * righttag 0 menus pass. These are shown to active users without a func-right check.
	 */
	public List findMenuNotInRight(byte appsystem) {
		List menus = menuDAO.findAll();
		List rightlist = new ArrayList();
		int menuSize = menus.size();
		boolean hasAppSystem = appsystem != -1;
		for ( int i= 0;i <menuSize;i++) {
			MenuDTO menu = (MenuDTO)menus.get(i);
			if (menu.getRighttag() == (byte) 0 && (!hasAppSystem||menu.getAppsystem() == appsystem)) {
				rightlist.add(menu);
			}
		}
		return rightlist;
	}
	
	/**
	 * Keeps righttag 2 menus for the system. Each menu is added to the result and immediately
	 * followed by its permitted workflow steps. Menus with a null voucher type look up type 0.
	 * Menus with no running workflow, or whose workflow has no steps, appear without children.
	 */
	public List findMenuForWF(byte appsystem, UserDTO user, int accuserid, List funright) throws AppException {
		ArrayList wflist = new ArrayList();
		Set funcIds = new HashSet();
		if(funright!=null){
			funcIds.addAll(funright);
		}

		List menus = menuDAO.findAll();
		List rightlist = new ArrayList();
		int menuSize = menus.size();
		boolean hasAppSystem = appsystem != -1;
		// Type 2 is treated as administrator and skips the function-id filter. For any other user,
		// a null funright yields an empty set, so no righttag 2 menu passes.
		boolean isNotAdmin = user.getType()!=2;
		for ( int i= 0;i <menuSize;i++) {
			MenuDTO menu = (MenuDTO)menus.get(i);
			if (menu.getRighttag() == (byte) 2
					&& (!hasAppSystem || menu.getAppsystem() == appsystem)
					&& (!isNotAdmin ||funcIds.contains(new Integer(menu.getMenuid())))) {
				rightlist.add(menu);
			}
		}
		
		Iterator iter = rightlist.iterator();
		
		while (iter.hasNext()) {
			MenuDTO menu = (MenuDTO) iter.next();
			wflist.add(menu);
			int vchtypeid = 0;
			if(menu.getVchtypeid()!=null){
				vchtypeid = menu.getVchtypeid().intValue();
			}
			WfDescDTO wf = wfdescBO.findRunWfDescByBilltype(vchtypeid);
			if (wf ==null) continue;
			//菜单关联步骤
			List stepList = stepdescBO.findAllByWf(wf.getWfdescid());
			if (stepList==null|| stepList.size()==0) continue;
			Collections.sort(stepList, new StepDescDTOComparator());
			// t is decremented before it is used, so the first step gets id -2, then -3, and so
			// on. It restarts for every parent, so ids repeat across parents and only parentid
			// tells those entries apart.
			int t = -1;
			for (int i=0;i<stepList.size();i++) {
				StepDescDTO step = (StepDescDTO) stepList.get(i);
				// Steps of type 3 never become menu entries.
				if (step.getType() == 3) continue;
				//检查用户权限
				if (wfBO.checkPermission(user.getUserid(),accuserid, step, wf)) {
					MenuDTO stepmenu = new MenuDTO();
					t--;
					stepmenu.setMenuid(t);
					stepmenu.setName(step.getName());
					stepmenu.setAppsystem(appsystem);
					stepmenu.setStepdescid(new Integer(step.getStepdescid()));
					stepmenu.setParentid(menu.getMenuid());
					stepmenu.setVchtypeid(menu.getVchtypeid());
					stepmenu.setClientform(menu.getClientform());
					stepmenu.setIcon(menu.getIcon());
					stepmenu.setDeploytag((byte)1);
					// The order is the step's index in the sorted list, so skipped or unpermitted
					// steps leave gaps. For example, steps 0 and 2 kept give orders 0 and 2.
					stepmenu.setMenuorder(i);
					wflist.add(stepmenu);
				}
			}
		}
		return wflist;
	}

	/**
	 * Mirrors findMenuForWF for a role. Candidate menus come from an HQL IN list ordered by
	 * menuorder instead of an in-memory filter. Step permission comes from checkRolePermission,
	 * and step entries carry appsystem 0.
	 */
	public List findMenuForWFByRole(int role, List funright) throws AppException {
		ArrayList wflist = new ArrayList();

		StringBuffer query = new StringBuffer();
		query.append("from MenuDTO menu where menu.righttag = 2");
		query.append(" and menu.menuid in (");
		if(funright!=null && funright.size()>0){
			for (Iterator funiter =funright.iterator();funiter.hasNext();) {
				query.append(funiter.next()).append(",");
			}
		}
		// The trailing 0 closes the comma list and keeps the IN clause valid when funright is
		// empty. For example, [5, 9] gives "in (5,9,0)", and an empty list gives "in (0)".
		query.append("0)");
		query.append(" order by menu.menuorder");
		
		List list = menuDAO.find(query.toString());
		
		Iterator iter = list.iterator();
		
		while (iter.hasNext()) {
			MenuDTO menu = (MenuDTO) iter.next();
			wflist.add(menu);
			int vchtypeid =0;
			if(menu.getVchtypeid()!=null){
				vchtypeid = menu.getVchtypeid().intValue();
			}
			WfDescDTO wf = wfdescBO.findRunWfDescByBilltype(vchtypeid);
			if (wf ==null) continue;
			//菜单关联步骤
			List stepList = stepdescBO.findAllByWf(wf.getWfdescid());
			if (stepList==null|| stepList.size()==0) continue;
			Collections.sort(stepList, new StepDescDTOComparator());
			int t = -1;
			for (int i=0;i<stepList.size();i++) {
				StepDescDTO step = (StepDescDTO) stepList.get(i);
				if (step.getType() == 3) continue;
				//检查角色权限
				if (wfBO.checkRolePermission(role, step, wf)) {
					MenuDTO stepmenu = new MenuDTO();
					t--;
					stepmenu.setMenuid(t);
					stepmenu.setName(step.getName());
					stepmenu.setAppsystem((byte)0);
					stepmenu.setStepdescid(new Integer(step.getStepdescid()));
					stepmenu.setParentid(menu.getMenuid());
					stepmenu.setVchtypeid(menu.getVchtypeid());
					stepmenu.setClientform(menu.getClientform());
					stepmenu.setIcon(menu.getIcon());
					stepmenu.setDeploytag((byte)1);
					stepmenu.setMenuorder(i);
					wflist.add(stepmenu);
				}
			}
		}
		return wflist;
	}
	
	/**
	 * 根据用户获取菜单
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public List findMenuForUser(UserDTO user, byte appsystem) throws AppException {
		
		// Returns a new empty list unless the user exists and has state 1. Otherwise the result is
		// the righttag 0 menus, then the righttag 1 menus, then the workflow menus.
		List menulist = null,rightlist = null,wflist = null;
		//因为有系统前置功能的菜单，虽然他们不存在t_caFuncRight，但仍然需要显示出来。
		if (user != null && user.getState() == 1) {
			menulist = findMenuNotInRight(appsystem);

			// Administrators get every righttag 1 menu without an apptypeid. The workflow menus
			// are not filtered by function id.
			if (user.getType() == 2) {
				StringBuffer queryadm = new StringBuffer();
				queryadm.append("from MenuDTO menu where menu.righttag = 1 and apptypeid is null");
				if(appsystem!=-1){
					queryadm.append(" and menu.appsystem = ").append(appsystem);
				}
				queryadm.append(" order by menu.menuorder");
				rightlist = menuDAO.find(queryadm.toString());
				
				wflist = findMenuForWF(appsystem, user, 0, null);
			} else {
			// The same function list filters both the righttag 1 menus and the workflow menus.
			List listfunc = funcrightBO.findFuncByUser(user.getUserid());
			
				rightlist = findMenuByFunc(appsystem, listfunc, user);
				
				wflist = findMenuForWF(appsystem, user, 0, listfunc);
			}
		} else {
			return new ArrayList();
		}
		
		// menulist is the fresh list built by findMenuNotInRight, so appending here changes no DAO
		// result.
		menulist.addAll(rightlist);
		menulist.addAll(wflist);
		return menulist;
	}
			
	/**
	 * Matches righttag 1 menus that have no apptypeid and whose id is in listfunc. The set lookup
	 * uses Integer keys, so listfunc is expected to hold Integer values. A null listfunc matches
	 * nothing.
	 */
	private List findMenuByFunc(byte appsystem, List listfunc,UserDTO user)throws AppException{
		Set funcIds = new HashSet();
		if (listfunc != null) {
			funcIds.addAll(listfunc);
		}
		List menus = menuDAO.findAll();
		List rightlist = new ArrayList();
		int menuSize = menus.size();
		boolean hasAppSystem = appsystem != -1;
		for ( int i= 0;i <menuSize;i++) {
			MenuDTO menu = (MenuDTO)menus.get(i);
			if (menu.getRighttag() == (byte) 1 && menu.getApptypeid()==null
					&& (!hasAppSystem || menu.getAppsystem() == appsystem)
					&& funcIds.contains(new Integer(menu.getMenuid()))) {
				rightlist.add(menu);
			}
		}
		
		//如果当前用户被禁用，要剔除相应的菜单
		if (this.isDisable(user)) {
			List result = new ArrayList();
			Set disafuncs =  disableBO.findDisableFunc();
			for (int i=0; i<rightlist.size(); i++) {
				MenuDTO menu = (MenuDTO) rightlist.get(i);
				if (!disafuncs.contains(new Integer(menu.getMenuid()) )) {
					result.add(menu);
				}
			}
			return result;
		} else {
			return rightlist;
		}
	}
	
	/**
	 * 判断用户是否为被禁用用户
	 * @param user
	 * @return
	 */
	private boolean isDisable(UserDTO user) throws AppException{
		return disableBO.isDisable(user);
	}
	
	/**
	 * Has no administrator branch, so every user's righttag 1 menus come from the function list
	 * for the given accuserid. That accuserid is also passed to the workflow step permission
	 * check.
	 */
	public List findAccMenuForUser(UserDTO user, byte appsystem,int accuserid) throws AppException{
		List menulist = null,rightlist = null,wflist = null;

		if (user != null && user.getState() == 1) {
			menulist = findMenuNotInRight(appsystem);
		} else {
			return new ArrayList();
		}
		List listfunc = funcrightBO.findAccFuncByUser(user.getUserid(),accuserid);
		
		rightlist = findMenuByFunc(appsystem, listfunc, user);
		menulist.addAll(rightlist);
				
		wflist = findMenuForWF(appsystem, user, accuserid,listfunc);
		menulist.addAll(wflist);
		return menulist;

	}
		
	/**
	 * 根据用户获取菜单
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public List findMenuByUser(UserDTO user, byte appsystem) throws AppException {
		
		// Same flow as findMenuForUser, with two differences. The administrator query does not
		// exclude menus with an apptypeid, and non-administrators use findVaildFuncByUser for
		// their function list.
		List menulist = null,rightlist = null,wflist = null;
		
		if (user != null && user.getState() == 1) {
			menulist = findMenuNotInRight(appsystem);
		} else {
			return new ArrayList();
		}

		if (user.getType() == 2) {
			StringBuffer queryadm = new StringBuffer();
			queryadm.append("from MenuDTO menu where menu.righttag = 1");
			if(appsystem!=-1){
				queryadm.append(" and menu.appsystem = ").append(appsystem);
			}
			queryadm.append(" order by menu.menuorder");
			rightlist = menuDAO.find(queryadm.toString());
			
			wflist = findMenuForWF(appsystem, user, 0, null);
		} else {
			
			List listfunc = funcrightBO.findVaildFuncByUser(user.getUserid());
			
			rightlist = findMenuByFunc(appsystem, listfunc, user);
			wflist = findMenuForWF(appsystem, user, 0, listfunc);
		} 
		menulist.addAll(rightlist);
		menulist.addAll(wflist);
		return menulist;
	}
    
	/**
	 * Unlike the other user lookups, this one does not check null or state and adds no righttag 0
	 * menus. The result holds only righttag 1 and workflow menus.
	 */
	public List findFuncMenuByUser(UserDTO user, byte appsystem) throws AppException {
		
		List menulist = new ArrayList(),rightlist = null,wflist = null;
		
		if (user.getType() == 2) {
			StringBuffer queryadm = new StringBuffer();
			queryadm.append("from MenuDTO menu where menu.righttag = 1");
			if(appsystem!=-1){
				queryadm.append(" and menu.appsystem = ").append(appsystem);
			}
			queryadm.append(" order by menu.menuorder");
			rightlist = menuDAO.find(queryadm.toString());
			wflist = findMenuForWF(appsystem, user, 0, null);

		} else {
			List listfunc = funcrightBO.findFuncByUser(user.getUserid());
			rightlist = new ArrayList();
			//分批查询，使SQL语句的IN条件小于1000项
			if (listfunc != null && listfunc.size() > 0) {
				// Splits the list into batches of 999 ids, so with the trailing 0 each IN list
				// holds at most 1000 items. For 2000 ids, count = 1999/999 = 2. The batches cover
				// indexes 0–998, 999–1997 and 1998–1999.
				int count = (int) (Math.floor((listfunc.size() - 1) / 999));
				for (int i = 0; i <= count; i++) {
					StringBuffer sb = new StringBuffer();
					sb.append("from MenuDTO menu where menu.righttag = 1 ");
					if(appsystem!=-1){
						sb.append(" and menu.appsystem = ").append(appsystem);
					}
					sb.append(" and menu.menuid in (");
					for (int j = i * 999; j < (i + 1) * 999 && j < listfunc.size(); j++)
						sb.append(listfunc.get(j)).append(",");

					sb.append("0) order by menu.menuorder");

					// Each batch is ordered on its own, so with several batches the combined list
					// is not ordered by menuorder overall.
					rightlist.addAll(menuDAO.find(sb.toString()));
				}

			}
			wflist = findMenuForWF(appsystem, user, 0, listfunc);
		} 
		menulist.addAll(rightlist);
		menulist.addAll(wflist);
		return menulist;
	}
	
	/**
	 * 根据用户获取有权限的菜单
	 * @param user
	 * @return
	 */
	public List findMenuForRightByUser(UserDTO user ) {
		
		// A null or inactive user gets an empty list. Otherwise the result is a copy of
		// getRightMenu's result in menuorder.
		List menulist = new ArrayList(),rightlist = null;
		
		if (user != null && user.getState() == 1) {
			
			rightlist = getRightMenu(user, null);
			menulist.addAll(rightlist);
			return menulist; 
		  } else {
				return menulist;
			}
	}
	
	//为B/S客户端使用，返回菜单时需要指定level和order，便于在客户端构建树结构
public List findMenuForRightByUserOfBs(UserDTO user ) {
		
		// Sorting by levelno and then menuorder lets the browser client build its tree level by
		// level.
		List menulist = new ArrayList(),rightlist = null;
		
		if (user != null && user.getState() == 1) {
			
			rightlist = getRightMenu(user, "menu.levelno, menu.menuorder");
			menulist.addAll(rightlist);
			return menulist; 
		  } else {
				return menulist;
			}
	}
	

	/**
	 * Keeps menus with any righttag other than 0, which covers both function and workflow menus.
	 * The name must sort after a single space and must not be "-". Non-administrators are further
	 * limited to their function ids. For administrators, a null order leaves the result unsorted.
	 */
	private List getRightMenu(UserDTO user, String order) {
		List rightlist;
		if( user.getType() != 2){
		
			List funcs = funcrightBO.findFuncByUser(user.getUserid());
			Iterator rightit = funcs.iterator();
			StringBuffer sb = new StringBuffer();
			sb.append("from MenuDTO menu where menu.righttag !=0 and menu.name>' '");
			sb.append(" and menu.name!='-' and menu.menuid in (");
			
			while (rightit.hasNext()) { 
				sb.append(((Integer) rightit.next()).toString()+",");
			} 
			if (order != null) {
				sb.append("0) order by ");
				sb.append(order);
			} else {
				sb.append("0) order by menu.menuorder");
			}
			rightlist = menuDAO.find(sb.toString());
		}else{
		    String query = "";
		    if (order != null) {
		    	query = " from MenuDTO menu where menu.righttag != 0 and menu.name>' 'and menu.name!='-' order by " + order;
		    } else {
		    	query = " from MenuDTO menu where menu.righttag != 0 and menu.name>' 'and menu.name!='-'";
		    }
		    rightlist = menuDAO.find(query);
		}
	 return rightlist;
	}

	/**
	 * Returns the first match, or null when no menu has this app type id.
	 */
	public MenuDTO findMenubyAppTypeId(int apptypeid) {
		String query = "from MenuDTO menu where menu.apptypeid = ?";
		List list = menuDAO.find(query, new Integer(apptypeid));
		if (list != null && list.size() > 0) {
			return (MenuDTO) list.get(0);
		}
		return null;
	}
	
	/**
	 * When several menus share the voucher type, only the first is returned. When none does, the
	 * result is null.
	 */
	public MenuDTO findMenubyVchTypeId(int vchtypeid) {
		String query = "from MenuDTO menu where menu.vchtypeid = ?";
		List list = menuDAO.find(query, new Integer(vchtypeid));
		if (list != null && list.size() > 0) {
			return (MenuDTO) list.get(0);
		}
		return null;
	}
	
	
	/**
	 * The role's righttag 1 menus come first, then its workflow menus. The list of function ids is
	 * used twice, once through the iterator and once directly.
	 */
	public List findFuncMenuByRole(int roleid) throws AppException {
		List funrights = funcrightBO.findFuncByRole(new Integer(roleid));
		Iterator rightit = funrights.iterator();
		List list = getFuncMemu(rightit);
		List wfs = findMenuForWFByRole(roleid, funrights);
		list.addAll(wfs);
		return list;
	}
	
	
	/**
	 * The IN list is built from every func-right entry, with no role or user filter.
	 */
	public List findAllFuncMenu() throws AppException{
		List funrights = funcrightBO.findAll();
		Iterator rightit = funrights.iterator();
		return getFuncMemu(rightit);
	}
	


	/**
	 * Each item from the iterator is cast to Integer. The same name rules as getRightMenu apply,
	 * but only righttag 1 menus are kept.
	 */
	private List getFuncMemu(Iterator rightit) {
		StringBuffer sb = new StringBuffer();
		sb.append("from MenuDTO menu where menu.righttag = 1 and menu.name>' '");
		sb.append(" and menu.name!='-' and menu.menuid in (");
		
		while (rightit.hasNext()) {
					sb.append(((Integer) rightit.next()).toString()+",");
        } 
        
        sb.append("0) order by menu.menuorder");
		return menuDAO.find(sb.toString());
	}
	
	
	
    /**
     * 获取角色有权限的菜单所对应的凭证类型
     * @param roleid  角色id
     */
	
	public Set findVchTypeByRole(int roleid){
		// Returns the distinct nonzero voucher type ids of the menus the role holds. If the role
		// has no functions, the IN list is just (0).
		List funright = funcrightBO.findFuncByRole(new Integer(roleid));
		HashSet result = new HashSet();
		StringBuffer query = new StringBuffer();
		query.append("select menu.vchtypeid from MenuDTO menu where menu.vchtypeid !=0");
		query.append(" and menu.menuid in (");
		if(funright!=null && funright.size()>0){
			for (Iterator funiter =funright.iterator();funiter.hasNext();) {
				query.append(funiter.next()).append(",");
			}
		}
		query.append("0)");
		List list = menuDAO.find(query.toString());
		result.addAll(list);
		return result;
	}
	
	/**
	 * A result is returned only when exactly one menu matches. Zero matches or several matches
	 * both give null.
	 */
	public MenuDTO findVchMenu(int vchtypeid, int apptypeid) {
		String query = "from MenuDTO t where t.righttag=1 and t.vchtypeid = ? and t.apptypeid=? ";
		Object[] values = new Object[] { new Integer(vchtypeid), new Integer(apptypeid) };
		
		List list = menuDAO.find(query, values);
		if (list != null && list.size() == 1) {
			return (MenuDTO) list.get(0);
		}
		return null;
	}
	
	/**
	 * Menu ids are expected to be unique; when nothing matches, the result is null.
	 */
	public MenuDTO findMenubyMenuid(int menuid) {
		String query = "from MenuDTO menu where menu.menuid = ?";
		List list = menuDAO.find(query, new Integer(menuid));
		if (list != null && list.size() > 0) {
			return (MenuDTO) list.get(0);
		}
		return null;
	}
	
	/**
	 * Runs an Oracle-style hierarchical SQL query that starts at each given menu and walks
	 * parentid up to the root. It returns the menus and all their ancestors, de-duplicated by
	 * menuid and ordered by menuorder.
	 */
	public List findParenListByMenuList(List menuList) {
		
		StringBuilder sb = new StringBuilder();
				
		// 菜单本身
		sb.append(
				  "select distinct (t.menuid) ,t.* " +
				  "from t_pubmenu t " +
				  " start with t.menuid in (");
		
		List params = new ArrayList();
		for (int i = 0; i < menuList.size(); i++) {
			MenuDTO menuDTO = (MenuDTO) menuList.get(i);
			// Whenever i+1 is a multiple of 999, the next placeholder opens a new "or t.menuid in
			// (" group. For example, i=998 starts the second group, so the first group holds
			// indexes 0–997.
			if ((i + 1) % 999 == 0) {
				sb.append(") or t.menuid in (").append("?");
			} else {
				if (i != 0) {
					sb.append(",");
				}
				sb.append("?");
			}
			// Parameters are added in the same order as the placeholders, so each id lines up with
			// its "?".
			params.add(menuDTO.getMenuid());
		}
		sb.append(") connect by prior t.parentid=t.menuid order by t.menuorder");
		List list = menuDAO.executeQuerySql(sb.toString(),params, new MenuDTO());
		
		return list;
	}

	
	/**
	 * The condition is HQL text over the alias menu, for example "menu.righttag = 1".
	 */
	public List findMenuOfConditiom(String condition){
		String query = new StringBuilder(" from MenuDTO menu where ").append(condition).toString();
		return menuDAO.find(query);
	}
	
	/**
	 * Delegates directly to the DAO's lookup keyed by user id.
	 */
	public List findFuncMenuByUser(String userid) {
		return menuDAO.findFuncMenuByUser(userid);
	}

	/**
	 * Each collaborator is set only through its setter, and no setter is called from within this
	 * class.
	 */
	public void setMenuDAO(IMenuDAO menuDAO) {
		this.menuDAO = menuDAO;
	}

	public void setFuncrightBO(FuncRightBO funcrightBO) {
		this.funcrightBO = funcrightBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	public void setStepdescBO(StepDescBO stepdescBO) {
		this.stepdescBO = stepdescBO;
	}
	
	public void setWfdescBO(WfDescBO wfdescBO) {
		this.wfdescBO = wfdescBO;
	}

	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}

	public RoleBO getRoleBO() {
		return roleBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	public DisableBO getDisableBO() {
		return disableBO;
	}

	public void setDisableBO(DisableBO disableBO) {
		this.disableBO = disableBO;
	}	
}
