/*
 * Implements the rights test service by delegating to injected user, data-right, accredit and menu
 * services and to a business DAO. All of these must be set through the setters before any call,
 * because every method uses one of them without a null check. The three data-right methods query
 * against T_GLRECORD with the character 't' and wrap the returned string in a RightStringDTO.
 * findMenuForUser also filters the menu list it gets back.
 */
package gov.calridor.fasp.catest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.catest.ICaTestService;
import gov.calridor.fasp.catest.dao.IBusinessDAO;
import gov.calridor.fasp.catest.dto.RightStringDTO;

import java.util.Iterator;
import java.util.List;

public class CaTestServiceBO implements ICaTestService {
	
	private IUserBPO userService;
	private IDataRightBPO dataRightService;
	private IAccreditBPO accreditService;
	private IMenuBPO menuService;
	private IBusinessDAO businessDAO;
	
	public RightStringDTO findVaildDataRightByMenu(int userId, int menuId)
			throws AppException {
		String s= dataRightService.findVaildDataRightByMenu(userId, menuId,'t', "T_GLRECORD");
		RightStringDTO dto=new RightStringDTO();
		dto.setRightString(s);
		return dto;
	}

	public RightStringDTO findDataRightByMenu(int userId, int menuId)
			throws AppException {
		String s= dataRightService.findDataRightByMenu(userId, menuId,'t', "T_GLRECORD");
		RightStringDTO dto=new RightStringDTO();
		dto.setRightString(s);
		return dto;
	}
	public RightStringDTO findAccDataRightByMenu(int userid,int accuserid,int menuid) throws AppException{
		String s= dataRightService.findAccDataRightByMenu(userid, accuserid,menuid,'t', "T_GLRECORD");
		RightStringDTO dto=new RightStringDTO();
		dto.setRightString(s);
		return dto;
	}
	
	public List findAllUser() throws AppException {
		
		return userService.findAll();
	}
	
	public List findAccUsers(int userid) throws AppException {
		return accreditService.findAccManagerByUser(userid);
	}
	
	/**
	 * Fetches menus from parent id -1, then removes in place every menu whose right tag is 0 or
	 * whose menu id is 0. The list returned is the same object the menu service gave back. For
	 * example, menus with (righttag, menuid) of (1,5), (0,7) and (1,0) leave only the first.
	 */
	public List findMenuForUser(int accountid,int userid) throws AppException {
		List list;
		byte parentid=-1;
		list=menuService.findMenuForUserTest(parentid,accountid,userid);
		Iterator iter=list.iterator();
		while(iter.hasNext()){
			MenuDTO menu=(MenuDTO)iter.next();			
			if(menu.getRighttag()==0){
				 iter.remove();		
				 // Skipping to the next element stops a second remove on the same element, which
				 // would throw IllegalStateException.
				 continue;
			}
			if(menu.getMenuid()==0){
				 iter.remove();		
			}
		}
		return list;
	}
	
	/**
	 * The where text goes unchanged to the DAO, which treats null as no filter.
	 */
	public List getTestData(String where) throws AppException {
		return businessDAO.findBdgList(where);
	}
	
	/**
	 * Returns whatever list the DAO hands back after saving.
	 */
	public List updateTestData(List list) throws AppException {
		return businessDAO.saveOrUpdateBdgList(list);
	}

	public void setBusinessDAO(IBusinessDAO businessDAO) {
		this.businessDAO = businessDAO;
	}

	public void setDataRightService(IDataRightBPO dataRightService) {
		this.dataRightService = dataRightService;
	}

	public void setMenuService(IMenuBPO menuService) {
		this.menuService = menuService;
	}

	public void setUserService(IUserBPO userService) {
		this.userService = userService;
	}

	public void setAccreditService(IAccreditBPO accreditService) {
		this.accreditService = accreditService;
	}
	
	
}
