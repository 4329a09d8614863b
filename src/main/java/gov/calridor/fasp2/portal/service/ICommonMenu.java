/*
 * Declares the menu operations of CommonMenuService: fetch by user flag, add, update, delete by
 * DTO, by one GUID or by a list, and list all menus for an int user type.
 */
package gov.calridor.fasp2.portal.service;

import gov.calridor.fasp2.portal.dto.CommonMenuDTO;

import java.util.List;
import java.util.Map;

public interface ICommonMenu {

  public List getMenus(String userFlag);

  public void addCommonMenu(CommonMenuDTO commonMenuDTO);

  /**
   * Overloaded with the String version below, so a bare null argument is ambiguous between them
   * and needs a cast to compile.
   */
  public void delCommonMenuByGuid(CommonMenuDTO commonMenuDTO);

  public void delCommonMenuByGuid(String guid);

  public void delCommonMenuByGuids(List guid);

  public void updateCommonMenu(CommonMenuDTO commonMenuDTO);

  public List<Map<String,Object>> queryFaspMenu(int usertype);

}
