/*
 * Picks the element-code reader for an element: the table definition behind the element's physical
 * table decides between the injected cache-backed and database-backed accessors. The same two
 * instances are handed out on every call, so all callers share them.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

public class ElementCodeAccessorFactory {
  private ElementCodeCacheBO cacheAccessor;
  private ElementCodeDBBO dbAccessor;
  private ElementBO elementBO;
  private TableBO tableBO;
  /**
   * The table's readCache flag selects the cache accessor, otherwise the DB accessor is returned;
   * elementBO, tableBO and both accessors must be set first.
   */
  public IElementCodeAccessor getAccessor(String elementCode) {
    TableDTO table = getTableBO().findTableByCode(getElementBO().findPhysicalTable(elementCode));
    if (table.isReadCache()) {
      return this.cacheAccessor;
    }
    return this.dbAccessor;
  }

  public ElementCodeCacheBO getCacheAccessor() {
    return cacheAccessor;
  }

  public void setCacheAccessor(ElementCodeCacheBO cacheAccessor) {
    this.cacheAccessor = cacheAccessor;
  }

  public ElementCodeDBBO getDbAccessor() {
    return dbAccessor;
  }

  public void setDbAccessor(ElementCodeDBBO dbAccessor) {
    this.dbAccessor = dbAccessor;
  }

  public ElementBO getElementBO() {
    return elementBO;
  }

  public void setElementBO(ElementBO elementBO) {
    this.elementBO = elementBO;
  }

  public TableBO getTableBO() {
    return tableBO;
  }

  public void setTableBO(TableBO tableBO) {
    this.tableBO = tableBO;
  }
}
