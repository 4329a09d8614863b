/*
 * Reads and writes common menus by passing arguments and results straight to CommonMenuDao, which
 * must be set through setCommonMenuDao or the public field before any call.
 */
package gov.calridor.fasp2.portal.service;

import gov.calridor.fasp2.portal.dao.CommonMenuDao;
import gov.calridor.fasp2.portal.dto.CommonMenuDTO;

import java.util.List;
import java.util.Map;

public class CommonMenuService implements ICommonMenu {
  public CommonMenuService() {
  }

  public CommonMenuDao commonMenuDao;

  public void setCommonMenuDao(CommonMenuDao commonMenuDao) {
    this.commonMenuDao = commonMenuDao;
  }

  public List getMenus(String userFlag){

            return commonMenuDao.getMenus(userFlag);

  }

  public void addCommonMenu(CommonMenuDTO commonMenuDTO) {

       commonMenuDao.addCommonMenu(commonMenuDTO);
  }

  public void delCommonMenuByGuid(String guid) {
    commonMenuDao.delCommonMenuByGuid(guid);
  }

  public void delCommonMenuByGuids(List guid) {
  }

  public void updateCommonMenu(CommonMenuDTO commonMenuDTO) {
     commonMenuDao.updateCommonMenu(commonMenuDTO);
  }


  /**
   * usertype is handed unchanged to the DAO's queyFaspAllMenu.
   */
  public List<Map<String,Object>> queryFaspMenu(int usertype)
  {
   return  commonMenuDao.queyFaspAllMenu(usertype);
  }

 /**
  * Not declared in ICommonMenu, so callers need the concrete class type to reach it.
  */
 public List getFindMenu(String guid)  {

   return commonMenuDao.getMenuByGuid(guid);
 }


public void delCommonMenuByGuid(CommonMenuDTO commonMenuDTO) {
}
}
