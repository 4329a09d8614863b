/*
 * Serves UI edit-form configuration. Most methods hand their arguments straight to the
 * EditFormSetDAO and return its result, so that DAO must be set before any of them is called.
 * Voucher-type data comes from the IVoucherTypeBPO: listAllVoucherType reshapes it into maps, and
 * getElement turns it into a bracketed, quoted list of column codes. The UIConfigDAO and
 * InputRuleBPO are only held and exposed through accessors.
 */
package gov.calridor.fasp.client.system.ui.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.ui.dao.EditFormSetDAO;
import gov.calridor.fasp.client.system.ui.dao.UIConfigDAO;
import gov.calridor.fasp.client.system.ui.dto.EditFormDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.InputRule.bpo.InputRuleBPO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All four collaborators start null and are filled only through the setters, so any method called
 * before its collaborator is set fails with a NullPointerException.
 */
public class UIConfigBo {
  UIConfigDAO uiConfigDao = null;
  EditFormSetDAO editFormSetDAO = null;
  IVoucherTypeBPO voucherTypeBo = null;
  InputRuleBPO inputRuleBPO = null;

  public UIConfigBo() {

  }

  /**
   * 根据凭证查点录入格式项
   */
  public List listEditForm(String vchcode) {
    return editFormSetDAO.listEditFormSet(vchcode);
  }

  /**
   * This and the methods down to delMainEditFormSet delegate unchanged to EditFormSetDAO, so null,
   * empty and duplicate input behave however the DAO handles them.
   */
  public List listShowEdit(String linknames, String elementvalue) {
    return editFormSetDAO.listShowEditSet(linknames, elementvalue);
  }

  public List listShowMainEdit(String linknames) {
    return editFormSetDAO.listShowMainEditSet(linknames);
  }

  public List listshowMainEditForm(String linkname, String dbcolumnname) {
    return editFormSetDAO.listShowMainEditFormSet(linkname, dbcolumnname);
  }

  public List listShowEdit1(String dbcolumnname, String linkname) {
    return editFormSetDAO.listShowEditSet1(dbcolumnname, linkname);
  }

  public List listShowMainEdit1(String dbcolumnname, String linkname) {
    return editFormSetDAO.listShowMainEditSet1(dbcolumnname, linkname);
  }

  public List listShowMainlist(String linkname, String colname) {
    return editFormSetDAO.listShowMainlistset(linkname, colname);
  }

  public List listShowDetaillist(String linkname, String colname) {
    return editFormSetDAO.listShowDetaillistset(linkname, colname);
  }

  /**
   * The DAO receives sqlstr first and linkname second, the reverse of this method's parameter
   * order.
   */
  public List listshoweditformset(String linkname, String sqlstr) {
    return editFormSetDAO.listShowEditformSet(sqlstr, linkname);
  }

  public EditFormDTO addEditFormListSet(EditFormDTO dto) {
    return editFormSetDAO.addEditFormList(dto);
  }

  public EditFormDTO addMainEditFormListSet(EditFormDTO dto) {
    return editFormSetDAO.addMainEditFormList(dto);
  }

  public List listshowElementCodeSet(String id) {
    return editFormSetDAO.listshowElementCode(id);
  }

  public EditFormDTO updateEditFormListSet(EditFormDTO dto) throws AppException {
    return editFormSetDAO.updateEditFormDTO(dto);
  }

  public EditFormDTO updateMainEditFormListSet(EditFormDTO dto) throws AppException {
    return editFormSetDAO.updateMainEditFormDTO(dto);
  }

  public List findShowSetEditPage(String itemid) {
    return editFormSetDAO.findShowSetEditPageDTO(itemid);
  }

  public List findShowMainSetEditPage(String itemid) {
    return editFormSetDAO.findShowMainSetEditPageDTO(itemid);
  }

  public List findShowUIConfigPage(String linkname) {
    return editFormSetDAO.listUIConfigSet(linkname);
  }

  public void delEditFormSet(String id) {
    editFormSetDAO.delEditFormDTO(id);
  }

  public void delMainEditFormSet(String id) {
    editFormSetDAO.delMainEditFormDTO(id);
  }

  /**
   * Each VoucherTypeDTO becomes a map of "voucherType" to its name and "voucherCode" to its
   * vchcode, in the order the BPO returns them. An empty result gives an empty list.
   */
  public List listAllVoucherType() throws AppException {

    List reList = voucherTypeBo.findAllVchType();
    List vchtypeList = new ArrayList();
    for (int i = 0; i < reList.size(); i++) {
      VoucherTypeDTO voucherType = (VoucherTypeDTO) reList.get(i);
      Map map = new HashMap();
      map.put("voucherType", voucherType.getName());
      map.put("voucherCode", voucherType.getVchcode());
      vchtypeList.add(map);
    }
    return vchtypeList;
  }

  /**
   * For each entry of elementCodeList, finds the first column of the voucher type's table whose
   * source element equals the entry's "elementcode" ignoring case. It appends that column's code
   * in lowercase and single quotes. For example, entries "AGENCY" and "FUND" matching columns
   * AGENCY_ID and FUND_ID give " ('agency_id','fund_id' )".
   */
  public String getElement(List elementCodeList, String voucherTypeCode) throws AppException {
    VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
    TableDTO table = voucherType.getTable();
    Set cols = table.getColumns();
    String elementcode = " (";
    for (int j = 0; j < elementCodeList.size(); j++) {
      Iterator i = cols.iterator();
      while (i.hasNext()) {
        ColumnDTO column = (ColumnDTO) i.next();
        // String.valueOf turns a missing or null "elementcode" into the text "null" before
        // comparing. Two entries matching the same column append its code twice.
        if (String.valueOf( ( (Map) elementCodeList.get(j)).get("elementcode")).equalsIgnoreCase(
            column.getSourceelement())) {
          // Matches are joined with commas and the list is closed after the loop. An entry with no
          // matching column adds nothing, and an empty list or no match returns " (null )".
          if (!elementcode.endsWith("(")) {
            elementcode = elementcode + ",";
          }
          elementcode = elementcode + "'" + column.getColumncode().toLowerCase() + "'";

          // Leaving at the first match means each entry adds at most one code. If several columns
          // share a source element, the Set's iteration order decides which one is used.
          break;
        }
      }
    }
    // The endsWith check still sees the opening bracket only when no code was appended.
    elementcode = elementcode + (elementcode.endsWith("(") ? "null" : "") + " )";
    return elementcode;
  }

  /**
   * A failure from updateList is rethrown as a new AppException built from the caught exception's
   * toString text. That text carries the class name and message, but the original is not passed on
   * as a cause.
   */
  public void saveEditFormList(List editFormList) throws AppException {
    try {
      editFormSetDAO.updateList(editFormList);
    }
    catch (AppException e) {
      throw new AppException(e.toString());
    }
  }

  public UIConfigDAO getUiConfigDao() {
    return uiConfigDao;
  }

  /**
   * These accessors are the only way the collaborators are supplied, so an external wiring step
   * must call them after construction.
   */
  public void setUiConfigDao(UIConfigDAO uiConfigDao) {
    this.uiConfigDao = uiConfigDao;
  }

  public EditFormSetDAO getEditFormSetDAO() {
    return editFormSetDAO;
  }

  public void setEditFormSetDAO(EditFormSetDAO editFormSetDAO) {
    this.editFormSetDAO = editFormSetDAO;
  }

  public IVoucherTypeBPO getVoucherTypeBo() {
    return voucherTypeBo;
  }

  public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
    this.voucherTypeBo = voucherTypeBo;
  }

  /**
   * @return 返回 inputRuleBPO。
   */
  public InputRuleBPO getInputRuleBPO() {
    return inputRuleBPO;
  }

  /**
   * @param inputRuleBPO 要设置的 inputRuleBPO。
   */
  public void setInputRuleBPO(InputRuleBPO inputRuleBPO) {
    this.inputRuleBPO = inputRuleBPO;
  }

}
