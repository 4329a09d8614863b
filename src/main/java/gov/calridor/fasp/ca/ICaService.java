/*
 * A query interface for the CA component, extending IUserRight: it finds a user or role by id,
 * lists users by manager or cls and roles by manager or user, and returns a HashMap from
 * obtainElementIdDataRight, each method able to throw AppException.
 */
package gov.calridor.fasp.ca;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IUserRight;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.HashMap;
import java.util.List;

public interface ICaService extends IUserRight {
    UserDTO findUser(int userID) throws AppException;

    List findAllUserByManager(int managerID) throws AppException;

    List findAllUserByCls(int clsID) throws AppException;

    RoleDTO findRole(int roleID) throws AppException;

    List findAllRoleByManager(int managerID) throws AppException;

    List findRolesByUser(int userID) throws AppException;

    HashMap obtainElementIdDataRight(int clsId, int userId) throws AppException;
}
