/*
 * Service contract for testing access rights. It returns data-right strings for a user and menu,
 * either directly or through an accrediting user. It also looks up users, accredited users and
 * menus, and reads or updates test business rows. Every method may throw AppException.
 */
package gov.calridor.fasp.catest;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.catest.dto.RightStringDTO;

import java.util.List;

public interface ICaTestService {
	public RightStringDTO findVaildDataRightByMenu(int userId,int menuId)throws AppException;
	public RightStringDTO findDataRightByMenu(int userId,int menuId)throws AppException;
	
	public RightStringDTO findAccDataRightByMenu(int userid,int accuserid,int menuid)throws AppException;
	public List findAllUser()throws AppException;
	public List findAccUsers(int userid)throws AppException;
	public List findMenuForUser(int accountid,int userid) throws AppException;
	public List getTestData(String where)throws AppException;
	public List updateTestData(List dtolist)throws AppException;

}
