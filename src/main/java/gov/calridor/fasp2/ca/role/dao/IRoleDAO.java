package gov.calridor.fasp2.ca.role.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleAndMenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.role.dto.UserAndRoleDTO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;

import java.util.List;

/**
 * role 的操作 DAO
 */
public interface IRoleDAO {

    /**
     * 创建一个角色
     *
     * @param roleDTO role的DTO
     * @throws AppException 异常
     */
    void createRole(RoleDTO roleDTO) throws AppException;

    /**
     * 更新角色
     *
     * @param roleDTO role的DTO
     * @throws AppException 异常
     */
    void editRole(RoleDTO roleDTO) throws AppException;

    /**
     * 更新角色
     *
     * @param str     str SQL里的like条件
     * @param roleDTO DTO
     * @throws AppException
     */
    void editRole(List<String> str, RoleDTO roleDTO) throws AppException;

    /**
     * 根据 role的GUID删除一个角色
     *
     * @param roleguid String
     * @throws AppException flag
     */
    void deleteRole(String roleguid) throws AppException;

    /**
     * 被删除的role数组
     *
     * @param roleArray list
     * @throws AppException 异常
     */
    void deleteRoles(List roleArray) throws AppException;

    /**
     * 验证是否有重复的角色存在。
     *
     * @param roleDTO roleDTO
     * @return 有或无
     */
    List repetitionRoles(RoleDTO roleDTO) throws AppException;

    /**
     * 给角色中添加一个用户
     *
     * @param ur UserAndRoleDTO
     * @throws AppException flag
     */
    void addUserDTO(UserAndRoleDTO ur) throws AppException;

    void addUserDTOs(List ur) throws AppException;

    /**
     * 将角色中的用户删除
     *
     * @param roleguid String
     * @param userguid String
     * @throws AppException flag
     */
    void deleteUserFromRole(String roleguid, String userguid) throws AppException;

    /**
     * 删除多个用户
     *
     * @param roleguid String
     * @param userguids list
     * @return boolean
     */
    boolean deleteUserFromRole(String roleguid, List userguids) throws AppException;

    /**
     * 查找指定角色下所有的用户
     *
     * @param roleguid String
     * @return List
     * @throws AppException flag
     */
    List<UserDTO> getUsers(String roleguid) throws AppException;

    List<UserDTO> getUsers(String roleguid, String eleCode, String rangeCode) throws AppException;

    /**
     * 查找指定角色之外的所有用户
     *
     * @param roleDTO roleDTO
     * @return List
     * @throws AppException flag
     */
    List<UserDTO> getExcludeUserDTOs(RoleDTO roleDTO) throws AppException;

    /**
     * 给指定的角色添加资源项
     *
     * @param roleAndMenuDTO RoleAndMenuDTO
     * @throws AppException flag
     */
    void addRoleAndMenu(RoleAndMenuDTO roleAndMenuDTO) throws AppException;

    /**
     * 获取指定角色关联的资源项
     *
     * @param roleguid String
     * @return List
     * @throws AppException flag
     */
    List<RoleAndMenuDTO> getMenusFromRole(String roleguid) throws AppException;

    /**
     * 从role 中删除指定的页面资源菜单
     *
     * @param roleguid String
     * @param menuguid String
     * @throws AppException flag
     */
    void deleteMenu(String roleguid, String menuguid) throws AppException;

    /**
     * 从role 中删除所有的资源菜单
     *
     * @param roleguid String
     * @throws AppException flag
     */
    void deleteMenus(String roleguid) throws AppException;

    /**
     * 获取所有指定的角色中全部的页面资源
     *
     * @param roleguid String
     * @return List
     * @throws AppException flag
     */
    List<MenuDTO> getMenus(String roleguid) throws AppException;

    /**
     * 获取指定角色中指定页面组中的所有项
     *
     * @param roleguid  String
     * @param pageguids String
     * @return List
     * @throws AppException flag
     */
    List<MenuDTO> getMenus(String roleguid, String pageguids) throws AppException;

    /**
     * 根据guid来获取menu
     *
     * @param menuguid String
     * @throws AppException flag
     */
    MenuDTO getMenuByGuid(String menuguid) throws AppException;

    /**
     * 获取指定role中所有的一级页面
     *
     * @param roleguid String
     * @return List
     * @throws AppException flag
     */
    List<MenuDTO> getFirstClassMenus(String roleguid) throws AppException;

    /**
     * 更新角色权限，同时更新资源项
     *
     * @param roleDTO  RoleDTO
     * @param menuDTOs List
     * @return RoleDTO
     * @throws AppException flag
     */
    RoleDTO grantRole(RoleDTO roleDTO, List<MenuDTO> menuDTOs) throws AppException;

    /**
     * 获取所有的role 角色
     *
     * @return List
     * @throws AppException  flag
     */
    List<RoleDTO> getAllRoles() throws AppException;

    /**
     * 根据guid查找角色
     *
     * @param roleguid String
     * @return RoleDTO
     * @throws AppException flag
     */
    RoleDTO getRoleByGuid(String roleguid) throws AppException;

    /**
     * 根据角色组的guid获取该角色组下的所有角色
     *
     * @param roleGrpguid String
     * @return List
     * @throws AppException flag
     */
    List<RoleDTO> getRolesFromGroup(String roleGrpguid) throws AppException;

    /**
     * 删除role下的所有用户
     *
     * @param str String
     * @throws AppException flag
     */
    void deleteAllUser(String str) throws AppException;

    /**
     * 批量给指定的role增加页面资源
     *
     * @param menus List
     * @throws AppException flag
     */
    void addMenus(List<RoleAndMenuDTO> menus) throws AppException;

    /**
     * 获取公共角色按区划排序
     *
     * @param provguid String
     * @param groupguid String
     * @return List
     * @throws AppException flag
     */
    List<RoleDTO> findPubRolesByProvince(String provguid, String groupguid) throws AppException;

    /**
     * 获取公共角色按区划排序
     *
     * @param provguid String
     * @param typeguid String
     * @param groupguid String
     * @return List
     * @throws AppException flag
     */
    List<RoleDTO> findPubRolesByProvince(String provguid, String typeguid, String groupguid) throws AppException;

    /**
     * 获取个人角色按区划排序
     *
     * @param provguid String
     * @param groupguid String
     * @return List
     * @throws AppException flag
     */
    List<RoleDTO> findPriRolesByProvince(String provguid, String groupguid) throws AppException;

    /**
     * 获取个人角色按区划排序
     *
     * @param provguid String
     * @param typeguid String
     * @param groupguid String
     * @return List
     * @throws AppException flag
     */
    List<RoleDTO> findPriRolesByProvince(String provguid, String typeguid, String groupguid) throws AppException;

    /**
     * findPubRolesByDeID
     * 获取公共角色按预算单位排序
     *
     * @param provguid String
     * @param deguid   String
     * @param groupguid String
     * @return List
     */
    List<RoleDTO> findPubRolesByDeID(String provguid, String deguid, String groupguid) throws AppException;

    /**
     * findPriRolesByDeID
     * 获取个人角色按预算单位排序
     *
     * @param provguid String
     * @param deguid   String
     * @param groupguid String
     * @return List
     */
    List<RoleDTO> findPriRolesByDeID(String provguid, String deguid, String groupguid) throws AppException;

    /**
     * findPubRolesByAgID
     * 获取公共角色按业务单位排序
     *
     * @param provguid String
     * @param agguid   String
     * @param groupguid String
     * @return List
     */
    List<RoleDTO> findPubRolesByAgID(String provguid, String agguid, String groupguid) throws AppException;

    /**
     * findPriRolesByAgID
     * 获取个人角色按业务单位排序
     *
     * @param provguid String
     * @param agguid   String
     * @param groupguid String
     * @return List
     */
    List<RoleDTO> findPriRolesByAgID(String provguid, String agguid, String groupguid) throws AppException;

    /**
     * findPubRolesByAgID
     * 获取公共角色按显示业务单位排序
     *
     * @param provguid String
     * @param dguid    String
     * @param aguid    String
     * @param groupguid String
     * @return List
     */
    List<RoleDTO> findPubRolesByAgID(String provguid, String dguid, String aguid, String groupguid) throws AppException;

    /**
     * findPriRolesByAgID
     * 获取个人角色按显示业务单位排序
     *
     * @param provguid String
     * @param dguid    String
     * @param aguid    String
     * @param groupguid String
     * @return List
     */
    List<RoleDTO> findPriRolesByAgID(String provguid, String dguid, String aguid, String groupguid) throws AppException;

    /**
     * getAllRolesByPY
     * 根据上级页面获取当前页面所有角色，状态&权限,包括个人角色和公共的部级角色 或 省级角色
     *
     * @param parentmenu String
     * @param aguid      String
     * @return List
     */
    List<RoleDTO> getAllRolesByPY(String parentmenu, String aguid) throws AppException;

    /**
     * querySubMenu
     * 根据上级页面获取所有直属子页面，根据菜单的NEXTPAGE
     *
     * @param parentMenuCode String
     * @return List
     */
    List<MenuDTO> querySubMenu(String parentMenuCode) throws AppException;


    void deleteRoleMenu(String roleGuid, List<String> excludeMenuCodes) throws AppException;

    /**
     * 查询当前用户下所有的角色
     *
     * @param userGuid 当前登录用户
     * @return List
     * @throws AppException flag
     */
    List<String> getRolesByUser(String userGuid) throws AppException;

    /**
     * 根据用户角色查询角色名称
     *
     * @param rolesByUser list
     * @return List
     * @throws AppException flag
     */
    List<String> getRoleNamesByRoleGuid(List rolesByUser) throws AppException;

    /**
     * 通过sql获取角色
     *
     * @param str String
     * @return  List
     * @throws AppException flag
     */
    List queryRolesBySql(String str) throws AppException;

    /**
     * 查找指定角色中指定页面组中的所有项
     *
     * @param roleGuid  roleGuid
     * @param pageGuids pageGuids
     * @return List
     */
    List<RoleAndMenuDTO> findMenusFromRole(String roleGuid, String pageGuids) throws AppException;

    /**
     * 创建角色
     *
     * @param ls list
     * @return boolean
     * @throws AppException flag
     */
    boolean createRole(List<RoleDTO> ls) throws AppException;

    /**
     * 查询可见的并且可用的公共角色
     *
     * @param userGuid  当前登录用户
     * @param provGuid  省级行政区划
     * @return List
     */
    List<RoleDTO> findUserVisiblePubRolesByAdmdiv(String userGuid, String provGuid) throws AppException;

    /**
     * 查询可见的并且可用的公共角色
     *
     * @param b 是否可用的角色
     * @param v 是否可见的角色
     * @param r 是否权限范围内的角色
     * @return List
     */
    List<RoleDTO> findVisiblePubRolesByAdmdiv(String b, String v, String r) throws AppException;

    /**
     * 查找指定角色组下的角色
     *
     * @param roleGrpguid String
     * @param userGuid String
     * @param menuGuids String
     * @return List
     * @throws AppException flag
     */
    List<RoleDTO> findAgencyRolesByAdmdiv(String roleGrpguid, String userGuid, String menuGuids, String roleType) throws AppException;

    /**
     * 查找角色对应的页面项
     *
     * @param roleguid   String
     * @param parentguid String
     * @return List
     * @throws AppException flag
     */
    List<RoleAndMenuDTO> findLeafMenusFromRole(String roleguid, String parentguid) throws AppException;

    /**
     * 查找指定角色下所有的用户
     *
     * @param roleGuid String
     * @param userGuid String
     * @return List
     * @throws AppException flag
     */
    List<UserDTO> getUsers(String roleGuid, String userGuid) throws AppException;

    /**
     * 查询droptype=1的当前用户，下的专项角色
     *
     * @param userGuid   String
     * @param typeGuid   String
     * @param rangercode String
     * @return List
     */
    List<RoleDTO> findVisProRolesByUser(String userGuid, String typeGuid, String rangercode) throws AppException;

    /**
     * 查询当前用户，下的专项角色
     *
     * @param userGuid   String
     * @param typeGuid   String
     * @param rangercode String
     * @param unitType   String
     * @return List
     */
    List<RoleDTO> findVisAgeRolesByUser(String userGuid, String typeGuid, String rangercode, String unitType) throws AppException;

    /**
     * 查询droptype=1的当前用户，下的专项角色
     *
     * @param userguid   String
     * @param typeguid   String
     * @param rangercode String
     * @param unitType   String
     * @return List
     */
    List<RoleDTO> findVisDepRolesByUser(String userguid, String typeguid, String rangercode, String unitType) throws AppException;

    /**
     * 根据角色的code禁用或启用角色
     *
     * @param str list
     * @param i  int
     */
    void setStatusOfRoles(List<String> str, int i) throws AppException;

    /**
     * 查询droptype=1的当前用户，下的专项角色
     *
     * @param userGuid    专项用户
     * @param typeGuid    专项类别
     * @param rangerCode  所属区划
     * @param adminUnitType 预算级次
     * @return List
     */
    List<RoleDTO> findVisAdmRolesByUser(int userGuid, String typeGuid, String rangerCode, String adminUnitType) throws AppException;

    /**
     * 查询droptype=1的当前用户，下的专项角色
     *
     * @param userguid   当前用户
     * @param typeguid   对应droptype
     * @param rangercode 所属区划
     * @param unittype   预算级次
     * @return List
     */
    List<RoleDTO> findAllRolesByAdm(String userguid, String typeguid, String rangercode, String unittype) throws AppException;


    List<String> getUsersByRole(String roleGuid) throws AppException;

    List<MenuDTO> getMenus(List<String> menuGuids) throws AppException;

    /**
     * 查询droptype=1的当前用户，下的专项角色
     *
     * @param userguid     当前登录用户
     * @param typeguid     专项类型
     * @param rangecode    当前区划
     * @param unithierarchyNodeGuid 预算单位层级节点
     * @return List
     */
    List<RoleDTO> findVisBankRolesByUser(String userguid, String typeguid, String rangecode, String unithierarchyNodeGuid) throws AppException;
}
