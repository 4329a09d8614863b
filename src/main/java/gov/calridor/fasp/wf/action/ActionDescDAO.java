/*
 * Hibernate DAO for workflow action definitions that answers reads from a two-level cache.
 * loadActionDescAll runs raw SQL over the action, permission and condition tables. It builds five
 * indexes: by action id, by workflow id, start actions by "wfid-funcid", by source step and by
 * destination step. It stores them as one entry in the shared cache. findActionCacheByKey then
 * copies a single index into a per-request Request property, so repeated reads in the same request
 * skip the shared cache. Each write method calls flushActionCache, which drops the shared entry so
 * that the next read rebuilds it.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.fasp.wf.step.StepDescDAO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.cache.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionDescDAO extends WFHibernateDAOSupport implements
		IActionDescDAO {

	private static final String T_WFACTIONDESC = "T_WFACTIONDESC";

	/**
	 * 根据工作流ID查找全部动作
	 */
	private static final String CACHE_WF_ACTION_BY_WFID = "CACHE_WF_ACTION_BY_WFID";

	/**
	 * 按actiondescid进行缓存
	 */
	private static final String CACHE_KEY_ACTION = "CACHE_KEY_ACTION";
	/**
	 * 查找开始动作的缓存
	 */
	public static final String ACTIONKEY_ALIAS_START = "actionStart";
	/**
	 * 按源节点分类动作
	 */
	public static final String ACTIONKEY_ALIAS_SRC = "actionSrc";
	/**
	 * 按目标节点分类动作
	 */
	public static final String ACTIONKEY_ALIAS_DESC = "actionDesc";
	/**
	 * 动作定义对象的集合,包括
	 * CACHE_KEY_ACTION,CACHE_WF_ACTION_BY_WFID,actionStart,actionSrc,actionDesc
	 */
	private static final String CACHE_KEY_ACTION_ALL="CACHE_KEY_ACTION_ALL";
	
	/**
	 * Resolves source and destination step objects while the cache is built; it must be set before
	 * the first read.
	 */
	private StepDescDAO stepDescDAO;
	
	/**
	 * Request-level copy first; on a miss it takes the named index from the full map and pins it
	 * on the request. Any key other than the five index keys gives null.
	 */
	private Map findActionCacheByKey(String key) {
		Map cacheAction = (Map) Request.getProperty(key);
		if (cacheAction != null) {
			return cacheAction;
		}
		Map cacheActionAll=loadActionDescAll();
		cacheAction=(Map) cacheActionAll.get(key);
		Request.setProperty(key, cacheAction);
		return cacheAction;
	}
	/**
	 * Flushes the session first so the SQL below sees pending writes. It then builds the full
	 * index map only if the shared cache lacks it.
	 */
	private Map loadActionDescAll(){
		//捕获当前sesson的更新
		super.flush();
		HashMap cacheActionAll =(HashMap) getCache().get(CACHE_KEY_ACTION_ALL);
		if (cacheActionAll == null) {
			// Checking again under the lock stops two threads that missed at the same time from
			// both running the full build.
			synchronized (this) {
				cacheActionAll =(HashMap) getCache().get(CACHE_KEY_ACTION_ALL);
				if (cacheActionAll == null) {
					cacheActionAll=new HashMap();
					Map cacheAction=new HashMap();
					Map cacheActoinByWfId=new HashMap();
					Map cacheActionStart = new HashMap();
					Map cacheActionSrc = new HashMap();
					Map cacheActionDesc = new HashMap();
					//缓存所有的动作定义
					String sqlAction="select * from t_wfactiondesc";
					// Rows are mapped onto ActionDescDTO instances using the prototype object
					// passed in.
					List actions=executeQuery( sqlAction, null, new ActionDescDTO());
	                //缓存所有的动作权限定义
					String sqlPermissionDesc="select t.*,nvl(u.name,r.name) username,nvl(u.code,r.code) usercode,nvl(u.userclsid,r.userclsid) userclsid,c.name userclsname from t_wfPermissionDesc t,t_causer u,t_carole r,t_causercls c where t.userid=u.userid(+) and t.roleid=r.roleid(+) and r.userclsid=c.userclsid(+)";
					// The outer joins keep permissions that have only a user or only a role. nvl
					// takes the user's name, code and class when a user matched, otherwise the
					// role's; the class name is joined through the role only.
					List permissionDescList=executeQuery(sqlPermissionDesc, null, new PermissionDescDTO());
					// Groups permissions into one set per action id. The key is the DTO's action
					// id object, so the lookup below must use an equal Integer.
					Map hmPermissionDesc=new HashMap();
					Iterator iter=permissionDescList.iterator();
					while(iter.hasNext()){
						PermissionDescDTO permissionDescDTO=(PermissionDescDTO)iter.next();
						if(hmPermissionDesc.get(permissionDescDTO.getActiondescid())==null){
					    	hmPermissionDesc.put(permissionDescDTO.getActiondescid(),new HashSet());
					    }
					    ((Set)hmPermissionDesc.get(permissionDescDTO.getActiondescid())).add(permissionDescDTO);
					}
					//缓存所有的动作条件定义
					String sqlConditionDesc="select * from t_wfconditiondesc";
					List conditionDescList=executeQuery(sqlConditionDesc, null, new ConditionDescDTO());
					Map hmConditionDesc=new HashMap();
					Iterator iter1=conditionDescList.iterator();
					while(iter1.hasNext()){
						ConditionDescDTO conditionDescDTO=(ConditionDescDTO)iter1.next();
						if(hmConditionDesc.get(conditionDescDTO.getActiondescid())==null){
					    	hmConditionDesc.put(conditionDescDTO.getActiondescid(),new HashSet());
					    }
					    ((Set)hmConditionDesc.get(conditionDescDTO.getActiondescid())).add(conditionDescDTO);
					}
					// First pass: attaches permission and condition sets (an empty set when there
					// are none) and resolves both step objects.
					Iterator iter2=actions.iterator();
					while(iter2.hasNext()){
						ActionDescDTO action=(ActionDescDTO)iter2.next();
						action.setPermissions((Set)(hmPermissionDesc.get(new Integer(action.getActiondescid())))==null?new HashSet():(Set)(hmPermissionDesc.get(new Integer(action.getActiondescid()))));
						action.setConditions(hmConditionDesc.get(new Integer(action.getActiondescid()))==null?new HashSet():(Set)(hmConditionDesc.get(new Integer(action.getActiondescid()))));
						action.setSrcstep(stepDescDAO.find(action.getSrcstepid()));
						action.setDeststep(stepDescDAO.find(action.getDeststepid()));
					}
					// Second pass: fills the indexes, all keyed by String ids. Each action appears
					// in the id, workflow, source and destination indexes.
					Iterator iter3=actions.iterator();
					while(iter3.hasNext()){
						ActionDescDTO action=(ActionDescDTO)iter3.next();
						//按actiondescid进行缓存
						cacheAction.put(String.valueOf(action.getActiondescid()), action);
						//根据工作流ID构造缓存
						if(cacheActoinByWfId.get(String.valueOf(action.getWfdescid()))==null){
							cacheActoinByWfId.put(String.valueOf(action.getWfdescid()), new ArrayList());
						}
						((List)cacheActoinByWfId.get(String.valueOf(action.getWfdescid()))).add(action);
						
						//类型为2的动作按"工作流ID-功能ID"缓存为开始动作
						if (action.getType() == 2) {
							String actionKey=String.valueOf(action.getWfdescid())+"-"+String.valueOf(action.getFuncid());
							
							cacheActionStart.put(actionKey, action);
						}
						
						if(cacheActionSrc.get(String.valueOf(action.getSrcstepid()))==null){
							cacheActionSrc.put(String.valueOf(action.getSrcstepid()), new ArrayList());
						}
						((List)cacheActionSrc.get(String.valueOf(action.getSrcstepid()))).add(action);
						
						if(cacheActionDesc.get(String.valueOf(action.getDeststepid()))==null){
							cacheActionDesc.put(String.valueOf(action.getDeststepid()), new ArrayList());
						}
						((List)cacheActionDesc.get(String.valueOf(action.getDeststepid()))).add(action);
					}
					
					// Alias indexes are stored under prefixed keys, e.g. ACTION_CACHE_KEY +
					// "actionSrc", the same keys getActionsFromCache asks for.
					cacheActionAll.put(CACHE_KEY_ACTION, cacheAction);
					cacheActionAll.put(CACHE_WF_ACTION_BY_WFID, cacheActoinByWfId);
					cacheActionAll.put(getActionCacheKeyNameByAlias(ACTIONKEY_ALIAS_START), cacheActionStart);
					cacheActionAll.put(getActionCacheKeyNameByAlias(ACTIONKEY_ALIAS_SRC), cacheActionSrc);
					cacheActionAll.put(getActionCacheKeyNameByAlias(ACTIONKEY_ALIAS_DESC), cacheActionDesc);
					//进行缓存
					getCache().put(CACHE_KEY_ACTION_ALL, cacheActionAll);
				}
			}
		} 
		return cacheActionAll;
		
	}
	
	public void create(Object entity) {
		super.create(entity);
		flushActionCache();

	}

	/**
	 * Clears the session and reloads the entity before deleting. It flushes so the delete reaches
	 * the database before the cache is dropped.
	 */
	public void delete(Object entity) {
		super.clear();
		super.refresh(entity);
		super.delete(entity);
		super.flush();
		flushActionCache();
	}

	/**
	 * 更新动作：已有动作的权限设置动作ID，并去掉空的条件
	 */
	public void update(Object entity) {
		ActionDescDTO action = (ActionDescDTO) entity;
		Set permissions = action.getPermissions();
		 // Only an action that already has an id (non-zero) stamps that id onto its permissions; a
		 // new action's permissions are left as they are.
		 if( action.getActiondescid() != 0){
			 if (permissions != null) {
					Iterator it = permissions.iterator();
					while (it.hasNext()) {
					PermissionDescDTO permissionDescDTO = (PermissionDescDTO) it.next();
					permissionDescDTO.setActiondescid(new Integer(action.getActiondescid()));
				 }
			 }
        }

		Set conset = action.getConditions();
		if(conset != null){
			Iterator it = conset.iterator();
			while(it.hasNext()){
				ConditionDescDTO condition = (ConditionDescDTO) it.next();
				// A condition is kept if param, customcondition or name is non-empty, or ruleid is
				// set. One with all three empty and ruleid null is removed through the iterator,
				// which avoids a ConcurrentModificationException.
				if(    (condition.getParam() != null && !"".equals(condition.getParam()))
					|| (condition.getCustomcondition() != null && !"".equals(condition.getCustomcondition()))
					|| (condition.getName() != null && !"".equals(condition.getName()))
					|| condition.getRuleid() != null)
					continue;
				else 
					it.remove();
			}
		}
		
		getHibernateTemplate().saveOrUpdate(action);

		flushActionCache();
	}
	
	
    /**
	 *根据ActionDescID 从缓存中获取相应的action 对象
	 */
	private ActionDescDTO loadActionDesc(int actiondescid) {
		Map actionCache = findActionCacheByKey(CACHE_KEY_ACTION);
		return (ActionDescDTO)actionCache.get(String.valueOf(actiondescid));
	}

	/**
	 * The cancel flag is reset on the cached instance itself, which other readers of the same
	 * cache share.
	 */
	public ActionDescDTO find(int id) {
		Map actionCache = findActionCacheByKey(CACHE_KEY_ACTION);
		ActionDescDTO value=(ActionDescDTO)actionCache.get(String.valueOf(id));
		if(value==null){
			value= loadActionDesc(id);
		}
		if(value!=null)
		value.setCancel(false);
		return value;
	}
    //根据actionid查询权限列表
    public List findPermission(int actiondescid){
        // Returns a fresh list built from the cached permission set, or an empty list when the id
        // is unknown.
        ActionDescDTO action = find(actiondescid);
        if(action != null){
            Set permissions = action.getPermissions();
            return new ArrayList(permissions);
        }else{
            return new ArrayList(); 
        }
    }

    //根据actionid查询条件列表
    public List findCondition(int actiondescid){
        ActionDescDTO action = find(actiondescid);
        if(action != null){
            Set Conditions = action.getConditions();
            return new ArrayList(Conditions);
        }else{
            return new ArrayList();
        }
    }

    //查询所有动作
    public List findAll() {
        // Goes straight to Hibernate; the cache is not used here.
        String sql = "from ActionDescDTO ";
        return getHibernateTemplate().find(sql,null);
    }

    //刷新动作缓存
    public synchronized void flushActionCache(StepDescDTO stepdesc){
        flushActionCache();
    }
    
    //根据hql查询并删除actionDesc
    public int delete(String query) {
    	// Runs the query through the superclass find and deletes all matches. It returns 1 whether
    	// or not anything matched.
    	List list=find(query);
    	if(list.size()>0){
    		getHibernateTemplate().deleteAll(list);
    	}
    	flushActionCache();
        return 1;
    }

    private final String ACTION_CACHE_KEY = "gov.calridor.fasp.wf.action.Action__";
    private String getActionCacheKeyNameByAlias(String alias) {
        return ACTION_CACHE_KEY + alias;
    }
	public Map getActionsFromCache(String alias) {
        String key = getActionCacheKeyNameByAlias(alias);
        return findActionCacheByKey(key);
    }
    // 清空服务端缓存中各个Actions对象
	public void flushActionCache() {
		// Drops only the shared entry; index maps already pinned on the current request stay in
		// place.
		getCache().remove(CACHE_KEY_ACTION_ALL);
	}

	//查找以指定节点为目标节点的动作的结束状态（不含91、92）
	public List findWfStatusByStep(List stepids) throws AppException{
		// Each step id is compared with every cached action, and null ids are skipped. For
		// example, with stepids [7], where action A (destination 7, end "3") and action B
		// (destination 7, end "91") exist, the result is ["3"]. The HashSet removes duplicates but
		// does not keep order.
		Map stepdescCache=findActionCacheByKey(CACHE_KEY_ACTION);
		List resultList = new ArrayList();
		HashSet resultSet = new HashSet();
		
		for (Iterator stepidIt = stepids.iterator(); stepidIt.hasNext();) {
			Integer stepid =(Integer) stepidIt.next();
			for (Iterator iter = stepdescCache.keySet().iterator(); iter.hasNext();) {
				ActionDescDTO action = (ActionDescDTO)stepdescCache.get(iter.next());
				if ("91".equals(action.getEndstatus()) || "92".equals(action.getEndstatus())) {
					continue;
				}
				if (stepid != null && action.getDeststep() != null && stepid.intValue() == action.getDeststep().getStepdescid() ) {
					resultSet.add(action.getEndstatus() );
				}
			}
		}
		
		resultList.addAll(resultSet);
		return resultList;
	}

	/**
	 * Returns the cached list itself, so changes a caller makes to it show up in the cache; a new
	 * empty list is returned when the step has no actions.
	 */
	public List findMainActionBySrcStep(StepDescDTO srctstep) {
		Map actionMap = findActionCacheByKey(getActionCacheKeyNameByAlias(ACTIONKEY_ALIAS_SRC));
		String objStepDescId = String.valueOf(srctstep.getStepdescid());
		List result = (List) actionMap.get(objStepDescId);
		if (result == null) {
			result = new ArrayList();
		}
		return result;
	}

	/**
	 * Same contract as findMainActionBySrcStep, but keyed by workflow id.
	 */
	public List findActionByWf(int wfdescid) {
		Map actionMap = findActionCacheByKey(CACHE_WF_ACTION_BY_WFID);
		List result = (List) actionMap.get(String.valueOf(wfdescid));
		if (result == null) {
			result = new ArrayList();
		}
		return result;
	}
    
	public StepDescDAO getStepDescDAO() {
		return stepDescDAO;
	}

	public void setStepDescDAO(StepDescDAO stepDescDAO) {
		this.stepDescDAO = stepDescDAO;
	}

}
