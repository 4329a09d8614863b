/*
 * Forwards page-state work to PageStateDAO: reading workflow states by voucher code or link name,
 * reading one UI configuration by link name, and writing a link's workflow-status set and
 * configuration values. The dao must be set through setDao first.
 */
package gov.calridor.fasp.client.system.ui.bo;

import gov.calridor.fasp.client.system.ui.dao.PageStateDAO;
import gov.calridor.fasp.client.system.ui.dto.UIConfigDTO;

import java.util.List;

public class PageStateBO {
  private PageStateDAO dao;

  public PageStateDAO getDao() {
    return dao;
  }

  public void setDao(PageStateDAO dao) {
    this.dao = dao;
  }

  /**
   * Looks up states by voucher code, while findMyWfStates looks them up by link name.
   */
  public List findAllWfStates(String vchcode) {
    return dao.findAllWfStates(vchcode);
  }

  public List findMyWfStates(String linkname) {
    return dao.findMyWfStates(linkname);
  }

  public UIConfigDTO findOneUIConfigByLinkName(String linkname) {
    return dao.findOneUIConfigDTOByLinkName(linkname);
  }

  public void delUIWfStatusSetByLinkName(String linkname) {
    dao.delUIWfStatusSetByLinkName(linkname);
  }

  public void addMyWfStatusSet(String linkname, String status) {
    dao.addUIWfState(linkname, status);
  }

  /**
   * All seven settings reach the DAO in the order they arrive here.
   */
  public void updateUIConfig(String linkname, int allFlag, int defaultRows, int intAmtFlag,
                             String defvalueset, String defquery, String orderby) {
    dao.updateUIConfig(linkname, allFlag, defaultRows, intAmtFlag, defvalueset, defquery, orderby);
  }
}
