/*
 * Loads and stores permission descriptions through the Hibernate template of its base class.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限描述DAO
 */
public class PermissionDescDAO extends WFHibernateDAOSupport implements IPermissionDescDAO {

	/**
     * 按某个角色进行权限查询
     * 
     * @param roleid：角色标识
     * @return List权限描述类
     */
    @Override
    public List findByRoleId(int roleid) {
        List list = getHibernateTemplate().findByNamedParam("from PermissionDescDTO as p where p.roleid = :roleid order by p.id", "roleid",
                new Integer(roleid));
        // Returns an empty list instead of null; results are ordered by id.
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    @Override
    public void create(PermissionDescDTO permissionDescDTO) {
        super.create(permissionDescDTO);
    }
}
