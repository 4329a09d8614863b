/*
 * Declares the role service contract that the CA page components call. It covers creating and
 * changing roles, linking users and menus to roles, and queries that list roles by administrative
 * division, agency, department, user, class or raw SQL. Every method declares AppException, and
 * many come as overloads that add one narrowing argument such as regionCode, agencyGuid or parent.
 * PortalUserRoleComponent obtains it from ServiceFactory as "fasp2.ca.role.service" and calls
 * findVisibleRolesByUser and then findRolesByUser.
 */
package gov.calridor.fasp2.ca.role.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.role.dto.UserAndRoleDTO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;

import java.util.List;

/**
 * <p>Title:角色服务接口 </p>
 */

public interface IRoleService {

    /**
     * Takes one role; the overload createRole(List<RoleDTO>) takes a batch and also returns one
     * boolean.
     */
    public boolean createRole(RoleDTO roledto) throws AppException;

    /**
     * The overload editRole(List<String>, RoleDTO) also passes user guids along with the role.
     */
    public boolean editRole(RoleDTO roledto) throws AppException;

    public boolean deleteRole(RoleDTO roledto) throws AppException;

    public boolean isRepetitionRole(RoleDTO roledto) throws AppException;

    /**
     * Role and user are passed as plain String identifiers; addUsers takes the same pairing as a
     * list of UserAndRoleDTO.
     */
    public boolean addUser(String role, String user) throws AppException;

    public boolean addUsers(List<UserAndRoleDTO> userAndRoleList) throws AppException;

    /**
     * The three getUsers overloads take the role guid alone, then add an agency guid, then a
     * department guid.
     */
    public List<UserDTO> getUsers(String roleGuid) throws AppException;

    public List<UserDTO> getUsers(String roleGuid, String agencyGuid) throws AppException;

    public List<UserDTO> getUsers(String roleGuid, String agencyGuid, String deptGuid) throws AppException;

    /**
     * Menus are added singly, as a list of identifiers, or through addMenusNoDelete, which takes a
     * list of menu guids.
     */
    public boolean addMenu(String role, String menu) throws AppException;

    public boolean addMenus(String role, List<String> menus) throws AppException;

    public boolean addMenusNoDelete(String role, List<String> menuGuids) throws AppException;

    /**
     * Returns menu identifiers as Strings, whereas getMenus returns MenuDTO objects; the overloads
     * taking a parent and findLeafMenusFromRole add a parent argument.
     */
    public List<String> findMenusFromRole(String role) throws AppException;

    public boolean deleteMenu(String role, String menu) throws AppException;

    public boolean deleteMenus(String role, List<String> menus) throws AppException;

    public List<MenuDTO> getMenus(String role) throws AppException;

    /**
     * Unlike getMenus(String), this overload takes a list of menu guids rather than a role.
     */
    public List<MenuDTO> getMenus(List<String> menuGuids)throws AppException;

    /**
     * Takes no argument; the overload getAllRoles(String) takes an administrative division.
     */
    public List<RoleDTO> getAllRoles() throws AppException;
    
    public RoleDTO getRole(String roleGuid) throws AppException;

    public List<RoleDTO> getRolesByRoleClass(String roleClass) throws AppException;

    public boolean deleteUserFromRole(String role, String user) throws AppException;

    /**
     * The users list is a raw List, so its element type is not fixed by this signature.
     */
    public boolean deleteUserFromRole(String role, List users) throws AppException;

    public boolean deleteAllUser(String role) throws AppException;

    /**
     * 授权给对象(用户或部门)
     * @param roledto RoleDTO 角色
     * @param user String 用户
     * @return boolean
     * @throws AppException
     * @deprecated
     */
    @Deprecated
    public boolean availableRole(RoleDTO roledto, String user) throws AppException;

    /**
     * 单位管理员角色分配
     * @param roleGuid String 要分配的角色id（固定，为单位管理员角色）
     * @param userDto UserDTO 要分配的用户
     * @return boolean
     */
     public boolean assignSubAdmin(String roleGuid, UserDTO userDto) throws AppException;

    /**
     * Assigns in the opposite direction to addUsers: one user receives a list of roles.
     */
    public boolean assignRole(UserDTO userDto, List<RoleDTO> roleDtoList) throws AppException;

    /**
     * 启用角色
     * @param roledto RoleDTO
     * @return boolean
     */
    public boolean enabledRole(RoleDTO roledto) throws AppException;

    /**
     * 禁用角色
     * @param roledto RoleDTO
     * @return boolean
     */
    public boolean disableRole(RoleDTO roledto) throws AppException;

    /**
     * @param admDiv 行政区划
     * @return List<RoleDTO> 部门公有角色列表
     */
     public List<RoleDTO> findPubRolesByProvince(String admDiv,String roleType) throws AppException;

     /**
      * @param admDiv 行政区划
      * @return List<RoleDTO> 部门公有角色列表
      */
     public List<RoleDTO> findPubRolesByProvince(String admDiv,String roleType,String regionCode) throws AppException;

     /**
      * The province, agency and department finders come in Pub and Pri pairs that all take a
      * roleType. The province and agency pairs also have overloads that add regionCode, while the
      * department pair has none.
      */
     public List<RoleDTO> findPriRolesByProvince(String admDiv,String roleType) throws AppException;

     public List<RoleDTO> findPriRolesByProvince(String admDiv,String roleType,String regionCode) throws AppException;

    public List<RoleDTO> findPubRolesByAgID(String admDiv,String agencyID,String roleType) throws AppException;

    public List<RoleDTO> findPubRolesByAgID(String admDiv,String agencyID,String roleType,String regionCode) throws AppException;

    public List<RoleDTO> findPriRolesByAgID(String admDiv,String agencyID,String roleType) throws AppException;

    public List<RoleDTO> findPriRolesByAgID(String admDiv,String agencyID,String roleType,String regionCode) throws AppException;

    public List<RoleDTO> findPubRolesByDeID(String admDiv, String DeID,String roleType) throws AppException;

    public List<RoleDTO> findPriRolesByDeID(String admDiv, String DeID,String roleType) throws AppException;

    /**
     * Takes a raw List of roles to delete in one call.
     */
    public boolean deleteRoles(List roledtoList) throws AppException;

    public void deleteSubMenuByRoleGuid(String roleGuid, String parent) throws
        AppException;

    public boolean editRole(List<String> userGuids, RoleDTO role) throws
        AppException;

    /**
     * Returns role guids as Strings; PortalUserRoleComponent matches them against RoleDTO.getGuid
     * to mark a user's held roles.
     */
    public List<String> findRolesByUser(String userGuid) throws AppException;

    public List<RoleDTO> getAllRoles(String admDiv
                                     ) throws AppException;

    List<RoleDTO> getAllRolesByPY(String admDiv, String py) throws
        AppException;


    public  List<String> getRoleNamesByRoleGuid(List roleGuids) throws
        AppException;

    /**
     * Takes the SQL text as given and returns a raw List.
     */
    public List queryRolesBySql(String sql) throws AppException ;
    
    public List<String> findMenusFromRole(String role, String parent) throws
            AppException ;

    /**
     * Takes no user argument, unlike findVisibleRoles, which receives the UserDTO explicitly.
     */
    public List getVisibleRoleByLoginUser() throws AppException;

    public boolean createRole(List<RoleDTO> resultList) throws AppException;

    /**
     * findVisibleRoles has an overload that adds roleClass, and findVisibleRolesByUser returns a
     * typed List<RoleDTO> for the same kind of input.
     */
    public List findVisibleRoles(UserDTO userDTO) throws AppException;

    public List findRegionUserVisibleRoles(UserDTO userDTO)throws AppException;

    public List<RoleDTO> findVisiblePubRolesByAdmdiv(String admdiv,String rootAgencyGuid, String province)
            throws AppException;

    public List<RoleDTO> findAgencyRolesByAdmdiv(String admdiv,String rootAgencyGuid, String province,String regionCode)
            throws AppException ;
    public List findVisibleRoles(UserDTO userDTO, String roleClass) throws
            AppException;

    public List<String> findLeafMenusFromRole(String role, String parent) throws
            AppException;

    public List<RoleDTO> findVisibleRolesByUser(UserDTO userDTO) throws
            AppException;

    /**
     * Changes status for a list of guids with an int flag, alongside enabledRole and disableRole,
     * which take one RoleDTO each.
     */
    public void setStatusOfRoles(List<String> guidList, int enable) throws
            AppException;
    
    /**
     * 取得根节点下面用户类型是管理权限的角色
     * @param admdiv
     * @param rootAgID
     * @return List<RoleDTO>
     * @throws AppException
     */
    public List<RoleDTO> findAllRolesByAdm(String admdiv,String rootAgID) throws AppException;

    /**
     * 查角色授权的用户 
     * @param roleGuid
     * @return
     * @throws AppException
     */
	public List<String> findUsersByRole(String roleGuid) throws	AppException;
	//根据用户字段中的guid，查询到该用户所具有的,menutype的内容
	public List<MenuDTO> getMenus(String role, String menuType) throws AppException;

	/**
	 * 删除角色上的所有菜单（实体角色删除，角色分配菜单先删除）
	 * @param guid
	 * @throws AppException
	 */
	public void deleteMenusOfRole(String guid) throws AppException;

	/**
	 * 取数据范围内角色(启用的)
	 * @param admdiv
	 * @param rootAgencyGuid
	 * @return
	 * @throws AppException
	 */
	public List<RoleDTO> findVisRolesByAgency(String admdiv, String rootAgencyGuid, String province,String regionCode)
			throws AppException;

    /**
     * Takes the root agency guid, an agency guid and a status passed as a String.
     */
    public List<RoleDTO> findVisProRolesByAdmdiv(String rootAgencyGuid, String agencyGuid,String status) throws
            AppException;
}
