package gov.calridor.fasp.wf.action;

import java.util.List;

/**
 * 流程动作权限描述DAO接口
 */
public interface IPermissionDescDAO {
	 /**
     * 根据角色标识取动作权限
     *
     * @param roleId：权限核算角色标识
     * @return List

     */
    public List findByRoleId(int roleId);
    /**
     * 创建一个权限描述类
     * @param permissionDescDTO 权限描述类
     */
    public void create(PermissionDescDTO permissionDescDTO);
}
