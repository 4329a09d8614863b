/*
 * Forwards function-button operations to FuntionButtonDAO and returns whatever the DAO returns.
 * Buttons are reached either by a numeric id alone or by link name and name plus either an int id
 * or a scope string. The dao must be injected through setDao before use.
 */
package gov.calridor.fasp.client.system.ui.bo;

import gov.calridor.fasp.client.system.ui.dao.FuntionButtonDAO;
import gov.calridor.fasp.client.system.ui.dto.FunctionButtonDTO;

import java.util.List;

public class FunctionButtonBO {
  private FuntionButtonDAO dao;

  public FuntionButtonDAO getDao() {
    return dao;
  }

  public void setDao(FuntionButtonDAO dao) {
    this.dao = dao;
  }

  public List findAllFunctionButton(String linkName, String scope) {
    return dao.findAllFunctionButtonByLinkName(linkName, scope);
  }

  /**
   * This method takes a long id, while the name lookup and modFunctionButtonDTO take an int id.
   */
  public void delFunctionButton(long id) {
    dao.delFunctionButtonById(id);
  }

  public FunctionButtonDTO findOneFunctionButton(long id) {
    return dao.findOneFunctionButtonDTO(id);
  }

  /**
   * The two name lookups differ only in the third argument's type: an int selects this id form and
   * a String selects the scope form.
   */
  public List findOneFunctionButton(String linkname, String name, int id) {
    return dao.findOneFunctionButtonDTOByName(linkname, name, id);
  }

  public List findOneFunctionButton(String linkname, String name, String scope) {
    return dao.findOneFunctionButtonDTOByName(linkname, name, scope);
  }

  public FunctionButtonDTO modFunctionButtonDTO(FunctionButtonDTO dto, int id) {
    return dao.updateFunctionButtonDTO(dto, id);
  }

  public void addFunctionButton(FunctionButtonDTO dto) {
    dao.addFunctionButtonSet(dto);
  }
}
