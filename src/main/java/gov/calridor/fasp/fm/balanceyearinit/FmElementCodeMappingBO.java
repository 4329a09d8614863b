/*
 * Business layer for element-code mappings, sitting between FmElementCodeMappingBPO and
 * IFmElementCodeMappingDAO. Every save and update first upper-cases the source and target element
 * codes on the mapping objects themselves and then hands them to the DAO. Deletes and most finders
 * pass straight through. findElementMappingByCode takes one of two lookup routes: account mappings
 * go through the account system type's code from FmAccountSystemTypeBO, and other elements use an
 * element-and-code lookup. Both collaborators are injected by setters and must be set before any
 * call.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.Iterator;
import java.util.List;

public class FmElementCodeMappingBO
{
  private IFmElementCodeMappingDAO fmElementCodeMappingDAO;
  private FmAccountSystemTypeBO theFmAccountSysTypeBO;

  public void setFmElementCodeMappingDAO(IFmElementCodeMappingDAO fmElementCodeMappingDAO)
  {
    this.fmElementCodeMappingDAO = fmElementCodeMappingDAO;
  }

  public void setTheFmAccountSysTypeBO(FmAccountSystemTypeBO theFmAccountSysTypeBO) {
    this.theFmAccountSysTypeBO = theFmAccountSysTypeBO;
  }

  /**
   * Returns what the DAO returns, which is the same, now upper-cased, mapping object.
   */
  public FmElementCodeMappingDTO saveMapping(FmElementCodeMappingDTO mapping) {
    toUpper4Elementcode(mapping);
    return this.fmElementCodeMappingDAO.saveMapping(mapping);
  }

  /**
   * The mapping is changed in place. Both element codes must be non-null, or toUpperCase throws
   * NullPointerException. The conversion uses the default locale.
   */
  private void toUpper4Elementcode(FmElementCodeMappingDTO mapping) {
    String sourceElementcode = mapping.getSourceelementcode();
    String targetElementcode = mapping.getTargetelementcode();

    mapping.setSourceelementcode(sourceElementcode.toUpperCase());
    mapping.setTargetelementcode(targetElementcode.toUpperCase());
  }

  /**
   * Upper-cases every mapping before the single DAO call, so all rows reach storage in the same
   * case. A null or non-FmElementCodeMappingDTO element throws before anything is saved.
   */
  public List saveMappings(List mappings)
  {
    Iterator it = mappings.iterator();
    while (it.hasNext()) {
      FmElementCodeMappingDTO mapping = (FmElementCodeMappingDTO)it.next();
      toUpper4Elementcode(mapping);
    }
    return this.fmElementCodeMappingDAO.saveMappings(mappings);
  }

  public FmElementCodeMappingDTO updateMapping(FmElementCodeMappingDTO mapping)
  {
    toUpper4Elementcode(mapping);
    return this.fmElementCodeMappingDAO.updateMapping(mapping);
  }

  /**
   * Same upper-casing rule as saveMappings, applied before one batch DAO call.
   */
  public List updateMappings(List mappings) {
    Iterator it = mappings.iterator();
    while (it.hasNext()) {
      FmElementCodeMappingDTO mapping = (FmElementCodeMappingDTO)it.next();
      toUpper4Elementcode(mapping);
    }
    return this.fmElementCodeMappingDAO.updateMappings(mappings);
  }

  public void deleteMapping(FmElementCodeMappingDTO mapping) {
    this.fmElementCodeMappingDAO.deleteMapping(mapping);
  }

  public void deleteMappings(List mappings) {
    this.fmElementCodeMappingDAO.deleteMappings(mappings);
  }

  public List findAllMappings() {
    return this.fmElementCodeMappingDAO.findAllMappings();
  }

  public FmElementCodeMappingDTO getMapping(int mappingid) {
    return this.fmElementCodeMappingDAO.getMapping(mappingid);
  }

  /**
   * The DAO compares upper-cased values, so the argument's case does not matter here.
   */
  public List findAllMappingsBySourceElementcode(String sourceElementcode)
  {
    return this.fmElementCodeMappingDAO.findAllMappingsBySourceElementcode(sourceElementcode);
  }

  public List findAllMappingsBySourceElementcode(String sourceAcctsys, String sourceElementcode)
  {
    return this.fmElementCodeMappingDAO.findAllMappingsBySourceElementcode(sourceAcctsys, sourceElementcode);
  }

  public FmElementCodeMappingDTO findElementMapping(String element, String code)
  {
    return null;
  }

  public List translateMappingCode(int acctsystypeid, List hmDatas) {
    return null;
  }

  /**
   * A null or empty element gives null. "account" is matched ignoring case, so "Account" with
   * acctsystypeid 0 throws AppException, while with id 7 the id is turned into the type's code and
   * the DAO searches element "ACCOUNT", that code and the given code. Any other element is
   * searched together with the code as given.
   */
  public FmElementCodeMappingDTO findElementMappingByCode(String element, String code, int acctsystypeid) throws AppException
  {
    if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(element)) {
      return null;
    }
    FmElementCodeMappingDTO mapping = null;
    if (element.equalsIgnoreCase("account")) {
      if (acctsystypeid < 1) {
        throw new AppException("0", "科目映射必须有账套参数！", "");
      }
      FmAccountSystemTypeDTO acctsystype = findFmAccountSysType(acctsystypeid);

      mapping = findElementMappingAccount(acctsystype.getAccsystypecode(), code);
    } else {
      mapping = findElementMappingBycode(element, code);
    }
    return mapping;
  }

  /**
   * Throws AppException when no account system type exists for the id, so the caller never
   * receives null from here.
   */
  private FmAccountSystemTypeDTO findFmAccountSysType(int acctsystypeid) throws AppException {
    FmAccountSystemTypeDTO acctsystype = this.theFmAccountSysTypeBO.find(acctsystypeid);
    if (acctsystype == null) {
      throw new AppException("0", "账套不存在！", "");
    }
    return acctsystype;
  }

  private FmElementCodeMappingDTO findElementMappingAccount(String accountsystypecode, String acctcode) {
    return this.fmElementCodeMappingDAO.findElementMappingAccount(accountsystypecode, acctcode);
  }

  private FmElementCodeMappingDTO findElementMappingBycode(String element, String code) {
    return this.fmElementCodeMappingDAO.findElementMapping(element, code);
  }
}
