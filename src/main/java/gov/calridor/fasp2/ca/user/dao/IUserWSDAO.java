/*
 * Contract for checking whether an account code is already taken in a province, and for loading
 * one user by account, password and province.
 */
package gov.calridor.fasp2.ca.user.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.user.dto.UserDTO;

public interface IUserWSDAO {

	/**
	 * 判断同一区域内是否存在相同编码的用户
	 * @param valueObject
	 * @return
	 * @throws AppException
	 */
	public boolean isRepetitionUser(UserDTO valueObject) throws AppException;
	public UserDTO getUserInfo(String account,String password, String province) throws AppException;
}
