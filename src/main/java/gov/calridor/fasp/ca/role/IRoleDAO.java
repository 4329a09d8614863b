package gov.calridor.fasp.ca.role;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * Role persistence; callers must call flushCache after every write so later reads see the change.
 */
public interface IRoleDAO extends IDAOSupport {
    
    /**
     * Redeclared so that role updates go through this interface's contract instead of the
     * inherited generic one.
     */
    @Override
    public void update(Object obj);
    
    /**
     * 查找一个角色
     * @param roleid int
     * @return RoleDTO
     */
    public RoleDTO find(int roleid);

    /**
     * 获取某用户类型所有角色
     *
     * @param clsid List
     * @return List
     */
    public List findAllByCls(List clsid);
    
    /**
     * 根据用户获取角色的管理者id集
     * @param user List
     * @return List
     */
    public List findManagerIdByUser(List user);

    /**
     * 某个用户的所有角色
     * @param user List
     * @return List
     */
    public List findAllByUser(List user);

    /**
     * 查找角色
     * @param code String
     * @return RoleDTO
     */
    public RoleDTO findByCode(String code);
    
    /**
     * Drops cached role data; create, update and delete call it only after their writes succeed.
     */
    public void flushCache();
}
