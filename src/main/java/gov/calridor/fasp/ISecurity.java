package gov.calridor.fasp;

import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

/**
 * Session login and logout, password change, and lookup of the year, data sources and account
 * sets.
 */
public interface ISecurity{

  /**
   * 用户登陆
   * @param username 用户编码
   * @param password 用户密码
   * @param datasource 数据源
   * @return 返回用户DTO
   */
  public UserDTO login(String username, String password, String datasource) throws AppException;

  /**
   * 退出系统
   */
  public void logout();
  /**
   * 修改用户密码
   * @param userCode 用户编码
   * @param newPassword 用户新密码
   */
  public void changePassword(String userCode,String newPassword) throws AppException;
  /**
   * 获取年度信息
   */
  public String getFinaceYear() throws AppException;
  /**
   * 取得所有数据源
   */
  public List getAllDatasource() throws AppException;

  /**
   * 获取某数据源下的账套
   */
  public List getAcctSysType(String datasource) throws AppException;
  /**
   * 查询在线用户
   */
  public List findOnlineUser() throws AppException;

}
