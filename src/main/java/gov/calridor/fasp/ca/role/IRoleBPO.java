package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;
import java.util.Set;

/**
 * Business contract for role maintenance; implementations raise AppException with a message code
 * when a role fails validation or is still referenced.
 */
public interface IRoleBPO {
    
    /**
     * 按用户查找角色。数据权限表中该用户所对应的所有角色。
     * @param userid int
     * @return List
     * @throws AppException
     */
    public List findRolesByManager(int userid) throws AppException;
    
    /**
     * Like findRolesByManager, but the result may also include public roles; nothing in the
     * contract says whether duplicates are removed.
     */
    public List findRolesByManagerOrPubrole(int userid) throws AppException;

    /**
     * 创建角色。检查数据，根据Type的不同，处理功能权限表。
     * @param dto RoleDTO
     * @throws AppException 输入的用户角色信息不完整时
     * @return RoleDTO 包含角色ID的用户角色对象
     */
    public RoleDTO create(RoleDTO dto) throws AppException;

    /**
     * 删除角色。删除角色前检查角色是否被数据权限表或功能权限表引用。删除角色后需要
     * 删除相应的功能权限和数据权限。
     * @param dto RoleDTO
     * @throws AppException 当角色被数据权限表或功能权限表引用时
     */
    public void delete(RoleDTO dto) throws AppException;

    /**
     * 修改角色信息。检查数据，对于基本角色需要同步更新功能权限。
     * @param dto RoleDTO
     * @throws AppException 输入的用户角色信息不完整时
     * @return RoleDTO 修改后的角色信息
     */
    public RoleDTO update(RoleDTO dto) throws AppException;

    /**
     * 查找所有角色
     * 
     * @return List
     * @throws AppException
     */
    public List findAll() throws AppException;
    
    /**
     * Only roles whose state is 1 count as valid; state 2 marks a role reclaimed after its overdue
     * date.
     */
    public List findAllValid() throws AppException;

    /**
     * 查找一个角色
     * 
     * @param roleid
     *            int
     * @return RoleDTO
     * @throws AppException
     */
    public RoleDTO find(int roleid) throws AppException;

    /**
     * 判断用户（除挂起）是否属于某个角色。数据权限表中该用户、该角色的记录（非挂起）条数。
     * @param userid int
     * @param roleid int
     * @return boolean
     * @throws AppException
     */
    public boolean checkUserInRole(int userid, int roleid)
            throws AppException;

    /**
     * 判断用户（除挂起）是否属于某个角色。数据权限表中该用户、该角色的记录（非挂起）条数。
     * @param user UserDTO
     * @param role RoleDTO
     * @return boolean
     * @throws AppException
     */
    public boolean checkUserInRole(UserDTO user, RoleDTO role)
            throws AppException;

    /**
     * 回收到期的角色，更新回收的角色的状态
     * @throws AppException
     */
    public void updateforReclaimRole() throws AppException;

    
    /**
     * 批量创建角色
     * @param list
     * @return
     * @throws AppException
     */
    public List createAll(List list) throws AppException;

    /**
     * 与createAll相对应的删除方法，用于删除角色时靠用户权限来控制
     * @param list
     * @throws AppException
     */
    public void deleteAll(List list) throws AppException;

    /**
     * 批量更新多个角色
     * @param list
     * @return
     * @throws AppException
     */
    public List updateAll(List list) throws AppException;
    /**
     * 提供角色调用前台系统的时候更新后台的数据权限规则
     */
    public RoleDTO saveRoleDataRightRule(RoleDTO roleDTO,Set dataSet,int caller)throws AppException;

    /**
     * 将设置好的所有角色的信息导出为xml
     * @return xml文件
     * @throws AppException 
     */
    public String exportConfigXML(UserClsDTO userCls) throws AppException;
    /**
     * 导入 角色配置文件
     * @param byteFiles 文件流
     * @throws AppException 
     */
    public void importConfigXml(Byte[] byteFiles) throws AppException;
    
    /**
     * 复制角色
     * @param roleid 
     * @param code 
     * @param name
     * @return roleDTO 新角色
     * @throws AppException
     */
    public RoleDTO copyRole(int roleid, String code, String name) throws AppException;
    
    /**
     * 根据所属表类型或用户类型ID查找用户角色
     * @param clsid
     * @return
     * @throws AppException
     */
	public abstract List findRolesByclsid(int clsid) throws AppException ;

	/**
	 * 根据角色ID查找拥有此角色的用户
	 * @param roleid
	 * @return
	 * @throws AppException
	 */
	public abstract List findUserByRoleid(int roleid) throws AppException;
	
	 /**
     * 查找简易授权角色
     * @return List
     * @throws AppException
     */
    public List findByIseasy(Integer iseasy) throws AppException;
}
