package gov.calridor.fasp;

import gov.calridor.fasp.ca.user.UserDTO;

import java.util.HashMap;
import java.util.List;

/**
 * User, role, function, menu and data-right queries. Data-right strings mean "1" = granted and any
 * other value = denied.
 */
public interface IUserRight{

  /**
   * 通过userCode查询用户信息
   * @param userCode String,用户编号
   * @return UserDTO
   */
  public UserDTO findUserByCode(String userCode) throws AppException;
  /**
   * 查询用户对某项数据的权限
   * @param userId int,用户ID
   * @param dataNo int,菜单ID
   * @param rightType char,权限类型
   * @return String,指定用户对某项数据的权限，1：有权限，其他：无权限
   */
  public String findVaildDataRightByMenu(int userId, int dataNo, char rightType) throws AppException;

  /**
   * 查询用户对某项数据的权限
   * @param userId int,用户ID
   * @param dataNo int,菜单ID
   * @param rightType char,权限类型
   * @return String,指定用户对某项数据的权限，1：有权限，其他：无权限
   */
  public String findDataRightByMenu(int userId, int dataNo, char rightType) throws AppException;
  /**
   * Account-set-scoped form of findDataRightByMenu; acctid comes first.
   */
  public String findAccDataRightByMenu(int acctid,int userId, int dataNo, char rightType) throws AppException;

  /**
   * 查询用户有权限的功能
   * @param userId int
   * @return List(FuncDTO列表)
   * @throws AppException
   */
  public List findVaildFuncByUser(int userId) throws AppException;


  /**
   * 查询角色有权限的功能
   * @param roleId int
   * @return List(FuncDTO列表)
   * @throws AppException
   */
  public List findVaildFuncByRole(int roleId) throws AppException;

  /**
   * 查询权限
   * @param userId int
   * @return List(FuncDTO列表)
   * @throws AppException
   */
  public List findFuncByUser(int userId) throws AppException;


  /**
   * 查询权限
   * @param acctId int
   * @param userId int
   * @return List(FuncDTO列表)
   * @throws AppException
   */
  public List findAccFuncByUser(int acctId, int userId) throws AppException;

  /**
   * 查询某个用户具有访问权限的菜单
   * @param menuType 菜单类型
   * @param userID 用户ID
   * @return List MenuDTO
   */
   public List findMenuForUser(byte menuType, int userID) throws AppException;

    /**
     * 获取用户在菜单上的所有权限
     * @param userID 用户ID
     * @param menuID 菜单ID
     * @return HashMap[RIGHT_TYPE, RIGHT_VALUE]
     */
    public HashMap obtainUserDataRight(int userID, int menuID) throws AppException;

    /**
     * 查询引用型会计要素的限制权限项
     * @param acctID int,账套ID
     * @param userID int,用户ID
     * @param elementCode String,会计要素名
     * @return 引用型会计要素的限制权限项
     * @throws AppException
     */
    public List obtainUserElementDataRight(int acctID, int userID, String elementCode)
            throws AppException;

    /**
     * Function rights for one user; the element type is not stated here.
     */
    public List  findFuncRightByUser(int userId) throws AppException;
    /**
     * funcId plays the role that the menu ID plays in findDataRightByMenu.
     */
    public String  findUserDataRightByMenu(int userId,int funcId,char dataRight)throws AppException;
    /**
     * Scope-rule style match of lObject against rule lRuleId, evaluated for a user.
     */
    public boolean isMatch(int lRuleId, int userId, Object lObject, String lObjectName) throws AppException;
}
