/*
 * Business rules for user role categories, delegating all data access to the IUserClsDAO that must
 * be injected through setClsdao before any other call. Create and update require a name and parent
 * id, and update first confirms the row exists. Delete refuses while users, roles, data rights
 * rules or child categories still point at the category. Each successful change writes an audit
 * entry through LogHelper.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class UserClsBO {

	private IUserClsDAO clsdao;

	LogHelper logger = new LogHelper(this.getClass().getName());


	public List findAll() {
        return clsdao.findAll();
	}

	/**
	 * Fails with 40101 before touching the DAO, and returns the same object it was given after
	 * create.
	 */
	public UserClsDTO createCls(UserClsDTO cls) throws AppException {
		//检查是否合法的参数
        if(cls.getName()==null||cls.getSupperid()==null)
            throw new AppException("40101");

        clsdao.create(cls);
        LogHelper.log("用户角色类别", "增加类别" + cls.getName());
        return cls;
	}

	public UserClsDTO updateCls(UserClsDTO cls) throws AppException {
        // The existence check comes first, so an unknown id fails with 40106 even when the name is
        // also missing.
        checkUserClsExist(cls);
      //检查是否合法的参数
        if(cls.getName()==null||cls.getSupperid()==null)
            throw new AppException("40101");

        clsdao.update(cls);
        LogHelper.log("用户角色类别", "修改类别" + cls.getName());
        return cls;
	}

	/**
	 * Checks run in order and the first hit throws; a category with no users but two roles fails
	 * with 40103, and its data rights rules are never queried.
	 */
	public void deleteCls(UserClsDTO cls) throws AppException {
        if(cls.getSupperid()==null)
            throw new AppException("40104");

        Integer clsid = new Integer(cls.getUserclsid());
        String userQuery = "select count(*) from UserDTO user where user.userclsid = ?";
        // A count query yields one row, so next() reads that single Number.
        if(((Number)clsdao.find(userQuery, clsid).iterator().next()).intValue() >0)
            throw new AppException("40102");
        String roleQuery ="select count(*) from RoleDTO role where role.userclsid = ?";
        if(((Number)clsdao.find(roleQuery, clsid).iterator().next()).intValue() >0)
            throw new AppException("40103");

		//检测是否已经加入到数据权限规则中了
		String dataRightQuery = "select count(*) from RuScopeMainDTO m where m.ruletypeid=1 and m.rusortid = ?";
		// This rule throws a literal message rather than a numeric code like the other checks.
		if(((Number)clsdao.find(dataRightQuery,clsid).iterator().next()).intValue() > 0)
			throw new AppException("0","该类别下已设置数据权限规则，您不能删除");

		// A category that is the parent of any other category cannot be removed until its children
		// are gone.
		String clsQuery = "select count(*) from UserClsDTO as cls where cls.supperid = ?";
		if(((Number)clsdao.find(clsQuery, new Integer(cls.getUserclsid())).iterator().next()).intValue() > 0)
			throw new AppException("40105");

        clsdao.delete(cls);
		LogHelper.log("用户角色类别", "删除类别" + cls.getName());
	}

	/**
	 * Covers only users and roles; unlike deleteCls it ignores data rights rules and child
	 * categories.
	 */
	public boolean isExistByCls(int clsid){
		Integer id = new Integer(clsid);
		String userQuery = "select count(*) from UserDTO user where user.userclsid = ?";
		if(((Number)clsdao.find(userQuery, id).iterator().next()).intValue() >0)
			return true;
		String roleQuery ="select count(*) from RoleDTO role where role.userclsid = ?";
            if(((Number)clsdao.find(roleQuery, id).iterator().next()).intValue() >0)
                return true;
		else
			return false;
	}
    private void checkUserClsExist(UserClsDTO usercls)throws AppException{
        StringBuffer buf = new StringBuffer();
        buf.append("select count(u.userclsid) from UserClsDTO  u where u.userclsid = ");
        buf.append(usercls.getUserclsid( ));
        // A count of zero means no row has this id.
        if(((Number)clsdao.find(buf.toString( )).iterator().next()).intValue() == 0)
            throw new AppException("40106");
    }


	public UserClsDTO findCls(int id){
		return clsdao.find(id);
	}

	public IUserClsDAO getClsdao() {
		return clsdao;
	}

	public void setClsdao(IUserClsDAO clsdao) {
		this.clsdao = clsdao;
	}

    public List findUserClsByType(Integer typeid){
    	// Calls toString on typeid, so a null typeid throws before the query runs; results are
    	// sorted by name.
    	String queryHQL = "from UserClsDTO u where u.type = "+typeid.toString()+"  order by u.name";
        return clsdao.find(queryHQL);
    }

    public List findAll(UserClsDTO cls)

    {
        // The DAO walks from this category up through its ancestors.
        return clsdao.findAll(cls.getUserclsid());
    }

    public List findUserClsByCondition(String condition)throws AppException{
        return clsdao.findUserClsByCondition(condition);
    }
}
