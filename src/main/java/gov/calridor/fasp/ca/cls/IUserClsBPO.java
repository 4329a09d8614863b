/*
 * Declares the service operations on user categories: lookup by id, create, update, delete,
 * listing all, by type or by a query condition, and a check whether a category is in use.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IUserClsBPO {
	public UserClsDTO findCls(int id) throws AppException;
	public boolean isExistByCls(int id)throws AppException;
    public UserClsDTO create(UserClsDTO entity)throws AppException;
    public void delete(UserClsDTO entity)throws AppException;
    public UserClsDTO update(UserClsDTO entity)throws AppException;
    public List findAll()throws AppException;
    public List findUserClsByType(Integer typeid)throws AppException;

    public List findUserClsByCondition(String condition) throws AppException;
}
