/*
 * Wraps DetailListSetDAO for detail-list settings, forwarding each lookup, insert, update and
 * delete with its arguments unchanged and returning the DAO's result. Every method except the
 * accessors passes a type string as its last argument, so the caller picks the type on each call
 * rather than the object holding one. The dao field must be set through setDao before any
 * forwarding method runs, or the call throws NullPointerException.
 */
package gov.calridor.fasp.client.system.ui.bo;

import gov.calridor.fasp.client.system.ui.dao.DetailListSetDAO;
import gov.calridor.fasp.client.system.ui.dto.DetailListSetDTO;

import java.util.List;

public class DetailListSetBO {
  private DetailListSetDAO dao;

  public DetailListSetDAO getDao() {
    return dao;
  }

  public void setDao(DetailListSetDAO dao) {
    this.dao = dao;
  }

  public DetailListSetDTO findDetailListSetDTO(String linkName, String colID, String type) {
    return dao.findDetailListSetDTO(linkName, colID, type);
  }

  public List findOneDetailListSetDTO(String linkname, String colID, String type) {
    return dao.findOneDetailListSetDTO(linkname, colID, type);
  }

  /**
   * This overload adds oldColId before type and passes both through in that order.
   */
  public List findOneDetailListSetDTO(String linkname, String colID, String oldColId, String type) {
    return dao.findOneDetailListSetDTO(linkname, colID, oldColId, type);
  }

  public List findAllDetailListSetByLinkName(String linkName, String type) {
    return dao.findAllDetailListSetByLinkName(linkName, type);
  }

  public DetailListSetDTO addDetailListSet(DetailListSetDTO dto, String type) {
    return dao.addDetailListSet(dto, type);
  }

  public DetailListSetDTO modDetailListSetDTO(DetailListSetDTO dto, String oldlinkname,
                                              String oldcolid, String type) {
    return dao.updateDetailListSetDTO(dto, oldlinkname, oldcolid, type);
  }

  public DetailListSetDTO delDetailListSetDTO(DetailListSetDTO dto, String type) {
    return dao.delDetailListSetDTO(dto, type);
  }
}
