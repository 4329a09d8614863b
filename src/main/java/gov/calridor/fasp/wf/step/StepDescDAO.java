/*
 * Loads step definitions with SQL and keeps them in a shared cache under three entries: steps by
 * id, step lists by workflow id, and start steps by workflow id. loadAllStepDesc fills the first
 * two together, and the start-step map fills one workflow at a time on lookup. Create, update and
 * delete each remove all three entries, so the next read rebuilds them from the database.
 * Permission display fields on cached steps can be rewritten in place when a user or role changes.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StepDescDAO extends WFHibernateDAOSupport implements IStepDescDAO{
	private static final String CACHE_KEY_BY_WF = "CACHE_KEY_BY_WF";
	private static final String T_WFSTEP = "T_WFSTEP";
	
	private static final String CACHE_KEY_START_STEP="CACHE_KEY_START_STEP";

	private final String CACHE_KEY = "gov.calridor.fasp.wf.step.StepDescDTO";


	/**
	 * Here id is a workflow id. Steps are read by SQL, and then each step runs its own permission
	 * query. That query outer-joins user and role, and nvl takes the name, code and class from
	 * whichever one matched.
	 */
	public List find(int id,CommonDTO dto){

		// Flushing first makes pending session changes visible to the SQL.
		super.flush();
		String query = "select t.* from t_wfstepdesc t where t.wfdescid=?";

		List list = new ArrayList();
		list.add(0,new StringBuilder().append(id).toString());
		List lt = super.executeQuery(query,list,dto);
		query = " select t.*,nvl(u.name,r.name) username,nvl(u.code,r.code) usercode,nvl(u.userclsid,r.userclsid) userclsid " +
		" from t_wfPermissionDesc t,t_causer u,t_carole r " +
		" where t.userid=u.userid(+) and t.roleid=r.roleid(+) and t.stepdescid=?";

		for(int i =0;i<lt.size();i++)
		{
			StepDescDTO stepDto = (StepDescDTO)lt.get(i);
			List params = new ArrayList();
			params.add(String.valueOf(stepDto.getStepdescid()));
			stepDto.setPermissions(new HashSet(executeQuery(query,params,new PermissionDescDTO())));
			lt.set(i,stepDto);
		}
		return lt;
	}
	/**
	 * Synchronized so that only one thread rebuilds at a time. The existing map is reused only
	 * when both the id map and the by-workflow map are present; otherwise both are rebuilt. Keys
	 * are string ids: step 7 in workflow 2 goes under "7" and is added to the list under "2".
	 */
	private synchronized HashMap loadAllStepDesc(){
		HashMap stepdescCache = (HashMap)super.getCache().get(CACHE_KEY);
		if(stepdescCache!=null&&super.getCache().get(CACHE_KEY_BY_WF)!=null)
		{
			return stepdescCache;
		}
		stepdescCache = new HashMap();
		List steps = findAll();
		HashMap hmByWf = new HashMap();
		for(Iterator iter=steps.iterator();iter.hasNext();)
        {
			StepDescDTO stepdesc = (StepDescDTO)iter.next();
			stepdescCache.put(String.valueOf(stepdesc.getStepdescid()),stepdesc);
			
			//将步骤按流程id分到cache中
			String wfdescid = String.valueOf(stepdesc.getWfdescid());
			List wfstepdesc = (List)hmByWf.get(wfdescid);
			if (wfstepdesc == null)
			{
				wfstepdesc = new ArrayList();
				hmByWf.put(wfdescid,wfstepdesc);
			}
			wfstepdesc.add(stepdesc);
        }
		super.getCache().put(CACHE_KEY,stepdescCache);
		super.getCache().put(CACHE_KEY_BY_WF,hmByWf);
		return stepdescCache;
	}
	public void create(Object entity){		
		super.create(entity);
		this.flushStepDescCache();
	}
	public void delete(Object entity){
		// The session is cleared and the entity is re-read before the delete. The flush runs the
		// delete before the caches are dropped.
		super.clear();
		super.refresh(entity);
		super.delete(entity);
		super.flush();
		this.flushStepDescCache();
	
	}
	public void update(Object entity){		
		// The state of the passed object is merged into the session by saveOrUpdateCopy.
		super.saveOrUpdateCopy(entity);
		this.flushStepDescCache();
	}
	/**
	 * Looks up the string key in the cache map and returns null for an unknown id.
	 */
	public StepDescDTO find(int id){
		HashMap stepdescCache =getStepDescCache();
		return (StepDescDTO)stepdescCache.get(
							   String.valueOf(id));
	}
	private HashMap getStepDescCache(){
		HashMap stepdescCache =
					(HashMap)super.getCache().get(CACHE_KEY);
		if(stepdescCache==null)
			stepdescCache = loadAllStepDesc();
		return stepdescCache;
	}
	public List findAll(){
		super.flush();
		String sql = "select * from t_wfstepdesc";
		return executeQuery(sql,null,new StepDescDTO());
	}
	public List findPermission(int stepdescid)
	{
		// Returns a new list copied from the cached step's permission set, or an empty list when
		// the id is unknown.
		StepDescDTO stepdesc = this.find(stepdescid);
		if(stepdesc !=null)
		{
			Set permissions = stepdesc.getPermissions();
			return new ArrayList(permissions);
		}
		return new ArrayList();
	}	
			
	/**
	 * Walks every step id from the database and, for steps found in the cache, updates matching
	 * permission entries in place. A null user or role skips that match. Roles are compared by
	 * roleid and users by userid.
	 */
	public void fulshStepDescCache(UserDTO user,RoleDTO role){
		HashMap stepdescCache =loadAllStepDesc();
		super.flush();
		String query ="select s.stepdescid from StepDescDTO s  ";
		
		
		for(Iterator iter = find(query,null).iterator();iter.hasNext();)
        {
            String id=iter.next().toString();
            StepDescDTO stepdesc = (StepDescDTO)stepdescCache
                                                .get(id);
            if(stepdesc !=null&&stepdesc.getPermissions().size()>0)
            {
            	
            	for(Iterator it= stepdesc.getPermissions().iterator();it.hasNext();)
                {
                	PermissionDescDTO p=(PermissionDescDTO)it.next();
                	if(user !=null&&p.getUserid()!=null&&p.getUserid().intValue()==user.getUserid())
                	{
                		p.setUsercode(user.getCode());
                		p.setUsername(user.getName());
                		p.setUserclsid(user.getUserclsid());
                	}
                	if(role !=null&&p.getRoleid()!=null&&p.getRoleid().intValue()==role.getRoleid())
                	{
                		p.setUsercode(role.getCode());
                		p.setUsername(role.getName());
                		p.setUserclsid(role.getUserclsid());
                	}
                }
            }
            
		}
	}
	
	/**
	 * Start steps found by query are cached per workflow. A workflow without a start step is not
	 * cached, so the query runs again on each call. When several type-3 steps exist, the first
	 * result is used.
	 */
	public StepDescDTO findStartStep(int wfdescid) {
		Map startStepMap = getStartSteps();
		Integer wfid = new Integer(wfdescid);
		StepDescDTO step = (StepDescDTO)startStepMap.get(wfid);
		if(step!=null)
			return step;
		super.flush();
		String hql = "from StepDescDTO s where s.type=3 and s.wfdescid= :wfid";
		List arrSteps = this.findByNamedParam(hql,"wfid",wfid);
		if(arrSteps!=null&&arrSteps.size()>0){
			step = (StepDescDTO)arrSteps.get(0);
			startStepMap.put(wfid,step);
		}
		return step;
	}
	
	private Map getStartSteps() {
		Map startSteps = (Map)super.getCache().get(CACHE_KEY_START_STEP);
		if(startSteps==null){
			// The map is checked again under the lock so that concurrent first callers share one
			// map.
			synchronized(this) {
				startSteps = (Map)super.getCache().get(CACHE_KEY_START_STEP);
				if(startSteps==null){
					startSteps = ProxyMap.instance();
					super.getCache().put(CACHE_KEY_START_STEP,startSteps);
				}
			}
		}
		return startSteps;
		
	}

	public void flushStepDescCache() {
		super.getCache().remove(CACHE_KEY);
		super.getCache().remove(CACHE_KEY_START_STEP);	
		super.getCache().remove(CACHE_KEY_BY_WF);
	}

	/**
	 * Builds the caches when the by-workflow entry is missing. A workflow with no steps has no
	 * key, so this returns null rather than an empty list.
	 */
	public List findAllByWf(int wfdescid) {
		Map cacheMap = (Map)super.getCache().get(CACHE_KEY_BY_WF);
		if (cacheMap == null)
		{
			loadAllStepDesc();
			cacheMap = (Map)super.getCache().get(CACHE_KEY_BY_WF);
		}
		return (List)cacheMap.get(String.valueOf(wfdescid));
	}
}
