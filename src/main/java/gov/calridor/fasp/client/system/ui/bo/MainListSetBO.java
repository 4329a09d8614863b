/*
 * Gives a business layer over MainListSetDAO for main-list settings keyed by link name and column
 * ID. Each method hands its arguments unchanged to a single DAO method and returns that result, so
 * all querying and persistence happen in the DAO. The dao must be set through setDao before use,
 * since the field starts as null.
 */
package gov.calridor.fasp.client.system.ui.bo;

import gov.calridor.fasp.client.system.ui.dao.MainListSetDAO;
import gov.calridor.fasp.client.system.ui.dto.MainListSetDTO;

import java.util.List;

public class MainListSetBO {
  private MainListSetDAO dao;

  public MainListSetDAO getDao() {
    return dao;
  }

  public void setDao(MainListSetDAO dao) {
    this.dao = dao;
  }

  public List findOneMainListSetDTO(String linkname, String colID) {
    return dao.findOneMainListSetDTO(linkname, colID);
  }

  /**
   * This overload also forwards oldColId after the new colID.
   */
  public List findOneMainListSetDTO(String linkname, String colID, String oldColId) {
    return dao.findOneMainListSetDTO(linkname, colID, oldColId);
  }

  public MainListSetDTO findMainListSetDTO(String linkName, String colID) {
    return dao.findMainListSetDTO(linkName, colID);
  }

  public List findAllMainListSetByLinkName(String linkName) {
    return dao.findAllMainListSetByLinkName(linkName);
  }

  public MainListSetDTO addMainListSet(MainListSetDTO dto) {
    return dao.addMainListSet(dto);
  }

  /**
   * The old link name and column ID travel beside dto in that order.
   */
  public MainListSetDTO modMainListSetDTO(MainListSetDTO dto, String oldlinkname, String oldcolid) {
    return dao.updateMainListSetDTO(dto, oldlinkname, oldcolid);
  }

  public MainListSetDTO delMainListSetDTO(MainListSetDTO dto) {
    return dao.delMainListSetDTO(dto);
  }
}
