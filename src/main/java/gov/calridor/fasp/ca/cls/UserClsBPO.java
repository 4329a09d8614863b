/*
 * Implements IUserClsBPO by delegating each call to the UserClsBO, which must be injected through
 * setClsBO first. Writes pass straight through, so validation and error codes come from the BO.
 * Every read except the condition search logs the query before delegating.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class UserClsBPO implements IUserClsBPO{
    
		private UserClsBO clsBO;
		
	public UserClsBO getClsBO() {
		return clsBO;
	}

	/**
	 * @param clsBO The clsBO to set.
	 */
	public void setClsBO(UserClsBO clsBO) {
		this.clsBO = clsBO;
	}

	public UserClsDTO create(UserClsDTO entity) throws AppException {
		return clsBO.createCls(entity);
	}

	public void delete(UserClsDTO entity) throws AppException {
		clsBO.deleteCls(entity);
		
	}

	public UserClsDTO update(UserClsDTO entity) throws AppException {
        
		return clsBO.updateCls(entity);
	}

	public List findAll() {
		LogHelper.log("ca","查询所有类别");
		return clsBO.findAll();
	}

	public UserClsDTO findCls(int id) {
		LogHelper.log("ca","查询id="+id+"的类别");
		return clsBO.findCls(id);
	}

	public boolean isExistByCls(int id) {
		// The log text mentions users, but the result is also true when only roles reference the
		// category.
		LogHelper.log("ca","查询id="+id+"的类别中是否有用户");
		return clsBO.isExistByCls(id);
	}

    public List findUserClsByType(Integer typeid){
    	LogHelper.log("ca","查询id="+typeid+"的类别的用户");
        return clsBO.findUserClsByType(typeid);
    }

	public List findUserClsByCondition(String condition)throws AppException{
	    return clsBO.findUserClsByCondition(condition);
	}

}
