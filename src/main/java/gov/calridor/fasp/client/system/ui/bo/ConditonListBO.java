/*
 * Gives callers a thin business layer over ConditonListDAO for condition-list settings keyed by
 * link name and column ID. Each method forwards its arguments unchanged to one DAO method and
 * returns that call's result. The DAO is injected through setConditonListDAO and must be set
 * first, because until then any forwarding method throws NullPointerException on the null field.
 */
package gov.calridor.fasp.client.system.ui.bo;

import gov.calridor.fasp.client.system.ui.dao.ConditonListDAO;
import gov.calridor.fasp.client.system.ui.dto.ConditionListDTO;

import java.util.List;

public class ConditonListBO {
  private ConditonListDAO conditonListDAO;

  public ConditonListDAO getConditonListDAO() {
    return conditonListDAO;
  }

  public void setConditonListDAO(ConditonListDAO conditonListDAO) {
    this.conditonListDAO = conditonListDAO;
  }

  public void saveDefaultConditionSQl(String linkname, String sql) {
    this.conditonListDAO.saveDefaultConditionSQl(linkname, sql);
  }

  public List findOneConditionSet(String linkName, String colID) {
    return this.conditonListDAO.findOneConditionDTO(linkName, colID);
  }

  /**
   * This overload also forwards oldColId next to the new colID; how the two are compared is left
   * entirely to the DAO.
   */
  public List findOneConditionSet(String linkname, String colID, String oldColId) {
    return this.conditonListDAO.findOneConditionDTO(linkname, colID, oldColId);
  }

  public ConditionListDTO findConditionListSetDTO(String linkName, String colID) {
    return this.conditonListDAO.findConditionListDTO(linkName, colID);
  }

  public List findAllConditionListSetByLinkName(String linkName) {
    return this.conditonListDAO.findAllConditonListByLinkName(linkName);
  }

  public ConditionListDTO addConditionList(ConditionListDTO dto) {
    return this.conditonListDAO.addConditonList(dto);
  }

  /**
   * The pre-edit values oldlinkname and oldcolid travel to the DAO beside dto, in that order.
   */
  public ConditionListDTO modConditionDTO(ConditionListDTO dto, String oldlinkname, String oldcolid) {
    return this.conditonListDAO.updateConditionListDTO(dto, oldlinkname, oldcolid);
  }

  public ConditionListDTO delConditionDTO(ConditionListDTO dto) {
    return this.conditonListDAO.delConditonListDTO(dto);
  }
}
