/*
 * Serves element code items from a shared cache held by ElementCodeDAO and loads them on first
 * use. Each element code gets two entries. One is the item list that ElementBO returns, converted
 * to CommonElementDTO by the access helper. The other is a map of the same DTOs keyed by itemID().
 * The public lookups (by level, code, guid, alias or ID) read through findElementCodeByElement or
 * findElemntCodeMap, which fall back to the synchronized loadDataCache on a miss, while
 * refreshElementCodeCache only removes entries so that the next lookup reloads them.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.dao.ElementCodeDAO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collaborators are injected through the setters; elementBO and accessHelper must be set before
 * any lookup that misses the cache.
 */
public class ElementCodeCacheBO implements IElementCodeAccessor {

  /**
   * Prefix for both cache keys; for element code "abc" the keys become
   * "dic.element_code.key_ABC_List" and "dic.element_code.key_ABC_Map".
   */
  private static final String ELEMENT_CODE_KEY = "dic.element_code.key";
  private ElementBO elementBO;
  private TableBO tableBO;
  private ElementCodeDAO elementCodeDAO;
  private ElementCodeAccessHelper accessHelper;
  @Override
  public List findElementCodeByElement(String elementCode) throws AppException {
    // This cache check is unsynchronized, so several threads may miss at once; loadDataCache
    // checks again under the lock.
    List arrList = getListCacheByElementCode(elementCode); // 获取缓存数据项数据
    if (arrList != null) {
      return arrList;
    }

    // 读取本地缓存
    // 如果本地缓存没有数据，则从底层获取数据，并放进缓存
    return loadDataCache(elementCode);
  }

  public Map findElemntCodeMap(String elementCode) throws AppException {
    Map dataMap = getMapCacheByElementCode(elementCode); // 获取缓存数据项数据
    if (dataMap != null) {
      return dataMap;
    }
    // 如果本地缓存没有数据，则从底层获取数据，同时放进缓存
    loadDataCache(elementCode);
    // The list returned by loadDataCache is ignored; the map is read again from the cache that
    // call filled.
    return getMapCacheByElementCode(elementCode);
  }

  /**
   * Synchronized on this instance, so two loads through the same bean never overlap. The early
   * return needs both the list and the map entry; if only the list is cached, everything is
   * fetched again and both entries are overwritten.
   */
  private synchronized List loadDataCache(String elementCode) throws AppException {
    List arrList = getListCacheByElementCode(elementCode); // 获取缓存数据项数据
    if (arrList!=null) {
      if (ElementCodeDAO.getCache().get(getMapKey(elementCode)) != null) {
        return arrList; // 他人已经获取并放进缓存
      }
    }
    arrList = this.getElementBO().findElementCode(elementCode,"");
    arrList = this.getAccessHelper().convertMap2CommonDTO(elementCode,arrList);
    // The list is stored before the map, so an unsynchronized reader can briefly see the list
    // without the map; findElemntCodeMap then blocks on this method's lock and, once the first
    // load ends, finds both entries present.
    putListCache(elementCode,arrList);
    Map dataMapById = new HashMap();
    for (int i = 0 ; i < arrList.size() ; i++) {
      CommonElementDTO dto = (CommonElementDTO)arrList.get(i);
      // Items sharing an itemID keep only the last one in the map, while the list keeps all of
      // them.
      dataMapById.put(dto.itemID(), dto);
    }
    putMapCache(elementCode,dataMapById);
    return arrList;
  }

  private void putListCache(String elementCode,List dataList) {
    ElementCodeDAO.getCache().put(getListKey(elementCode), dataList);
  }

  private void putMapCache(String elementCode,Map dataMap) {
    ElementCodeDAO.getCache().put(getMapKey(elementCode), dataMap);
  }

  private List getListCacheByElementCode(String elementCode) {
    Object obj = ElementCodeDAO.getCache().get(getListKey(elementCode));
    if (obj == null) {
      return null;
    }
    return (List)obj;
  }

  private Map getMapCacheByElementCode(String elementCode) {
    Object obj = ElementCodeDAO.getCache().get(getMapKey(elementCode));
    if (obj == null) {
      return null;
    }
    return (Map)obj;
  }

  /**
   * Upper-casing makes keys case-insensitive in the element code, so "abc" and "ABC" share
   * entries; a null element code throws NullPointerException here.
   */
  private String getMapKey(String elementCode) {
    return new StringBuilder()
        .append(ELEMENT_CODE_KEY).append("_")
        .append(elementCode.toUpperCase()).append("_").append("Map")
        .toString();
  }

  private String getListKey(String elementCode) {
    return new StringBuilder()
        .append(ELEMENT_CODE_KEY).append("_")
        .append(elementCode.toUpperCase()).append("_").append("List")
        .toString();
  }

  // 取得某层代码数据
  @Override
  public List findElementCodeByLevelNo(String elementCode, int levelNo) throws AppException {
    List result = new ArrayList();
    List list = findElementCodeByElement(elementCode);
    CommonElementDTO commonDTO;
    Iterator ir = list.iterator();
    while (ir.hasNext()) {
      commonDTO = (CommonElementDTO)ir.next();
      // Items with no level number are skipped rather than failing the comparison.
      if (commonDTO.getLevelno() != null && commonDTO.getLevelno().intValue() == levelNo) {
        result.add(commonDTO);
      }
    }
    return result;
  }

  /**
   * Both entries are removed only when the list entry exists; a map entry cached on its own stays.
   */
  private void clearElementCodeCache(String elementCode) {
    List result = getListCacheByElementCode(elementCode);
    if (result != null) {
      ElementCodeDAO.getCache().remove(getListKey(elementCode));
      ElementCodeDAO.getCache().remove(getMapKey(elementCode));
    }
  }

  /**
   * Clears the element itself and then every element that ElementBO reports as derived from it,
   * since each caches its own entries; nothing is reloaded until the next lookup.
   */
  public void refreshElementCodeCache(String elementCode) throws AppException {
    clearElementCodeCache(elementCode);
    List list = this.getElementBO().findAllDerivedElement(elementCode);
    String logicElement;
    Iterator ir = list.iterator();
    while (ir.hasNext()) {
      logicElement = (String)ir.next();
      clearElementCodeCache(logicElement);
    }
  }

  @Override
  public int getIDByCode(String elementCode, String code) throws AppException {
    List list = findElementCodeByElement(elementCode);
    CommonElementDTO commonDTO;
    Iterator ir = list.iterator();
    while (ir.hasNext()) {
      commonDTO = (CommonElementDTO)ir.next();
      if (commonDTO.Code().equalsIgnoreCase(code)) {
        // Returns the first match; the itemID must parse as an int or NumberFormatException is
        // thrown.
        return Integer.parseInt(commonDTO.itemID());
      }
    }
    StringBuilder str = new StringBuilder("查找不到记录，数据项=");
    str.append(elementCode).append("，代码=").append(code);
    // Unlike getIDByGuid and getIDByAlias, which return -1, a missing code is an error here.
    throw new AppException("0",str.toString());
  }

  @Override
  public int getIDByGuid(String elementCode, String guid) throws AppException {
	  List list = findElementCodeByElement(elementCode);
	  CommonElementDTO commonDTO;
	  Iterator ir = list.iterator();
	  while (ir.hasNext()) {
	    commonDTO = (CommonElementDTO)ir.next();
	    if (commonDTO.Guid().equalsIgnoreCase(guid)) {
	      return Integer.parseInt(commonDTO.itemID());
	    }
	  }
	return -1;
  }
 
  @Override
  public int getIDByAlias(String elementCode, String codeAlias) throws AppException {
	  List list = findElementCodeByElement(elementCode);
	  CommonElementDTO commonDTO;
	  Iterator ir = list.iterator();
	  while (ir.hasNext()) {
	    commonDTO = (CommonElementDTO)ir.next();
	    if (!commonDTO.Codealias().equalsIgnoreCase(codeAlias)) {
	      continue;
	    }
	    return Integer.parseInt(commonDTO.itemID());
	  }
	return -1;
  }
 
  
  @Override
  public CommonElementDTO findElementInfo(String elementCode, String flowNo)
      throws AppException {
    Map dataMap = findElemntCodeMap(elementCode);
    // The map is keyed by itemID(), so flowNo is matched against item IDs; an unknown ID yields
    // null.
    return (CommonElementDTO)dataMap.get(flowNo);
  }

  @Override
  public Map findElementInfoInIDMap(String elementCode)throws AppException {
    List list = findElementCodeByElement(elementCode);
    // A fresh map is built on each call, so callers may change it without touching the cached map,
    // though the DTOs inside are the cached instances.
    Map result = new HashMap(list.size());
    CommonElementDTO commonDTO;
    Iterator ir = list.iterator();
    while (ir.hasNext()) {
      commonDTO = (CommonElementDTO)ir.next();
      result.put(commonDTO.itemID(),commonDTO);
    }
    return result;
  }
  @Override
  public CommonElementDTO findElementInfoByCode(String elementCode, String code)
      throws AppException {
    List list = findElementCodeByElement(elementCode);
    CommonElementDTO commonDTO;
    Iterator ir = list.iterator();
    while (ir.hasNext()) {
      commonDTO = (CommonElementDTO)ir.next();
      // Items with a null code are skipped; the first case-insensitive match wins, and null means
      // no match.
      Object oCode = commonDTO.getCode();
      if (oCode == null) {
        continue;
      }
      if (!code.equalsIgnoreCase(oCode.toString())) {
        continue;
      }
      return commonDTO;
    }
    return null;
  }

  @Override
  public List findElementInfosByCode(String elementCode, String code)
      throws AppException {
    List list = findElementCodeByElement(elementCode);
    CommonElementDTO commonDTO;
    Iterator ir = list.iterator();
    // Collects every item whose code matches case-insensitively, in list order; the list is empty
    // when none match.
    List returnList = new ArrayList();
    while (ir.hasNext()) {
      commonDTO = (CommonElementDTO)ir.next();
      Object oCode = commonDTO.getCode();
      if (oCode == null) {
        continue;
      }
      if (!code.equalsIgnoreCase(oCode.toString())) {
        continue;
      }
      returnList.add(commonDTO);
    }
    return returnList;
  }

  @Override
  public CommonElementDTO findElementInfoByGUID(String elementCode, String guid)
      throws AppException {
    List list = findElementCodeByElement(elementCode);
    CommonElementDTO commonDTO;
    Iterator ir = list.iterator();
    while (ir.hasNext()) {
      commonDTO = (CommonElementDTO)ir.next();
      // Same scan as findElementInfoByCode, matching on the guid instead.
      Object oCode = commonDTO.getGuid();
      if (oCode == null) {
        continue;
      }
      if (!guid.equalsIgnoreCase(oCode.toString())) {
        continue;
      }
      return commonDTO;
    }
    return null;
  }
  @Override
  public CommonElementDTO findElementInfoByAlias(String elementCode, String codeAlias)
	      throws AppException {
	    List list = findElementCodeByElement(elementCode);
	    CommonElementDTO commonDTO;
	    Iterator ir = list.iterator();
	    while (ir.hasNext()) {
	      commonDTO = (CommonElementDTO)ir.next();
	      // Same scan again on the code alias; entries with a null alias are skipped.
	      Object oCodeAlias = commonDTO.getCodealias();
	      if (oCodeAlias == null) {
	        continue;
	      }
	      if (!codeAlias.equalsIgnoreCase(oCodeAlias.toString())) {
	        continue;
	      }
	      return commonDTO;
	    }
	    return null;
	  }

  public ElementBO getElementBO() {
    return elementBO;
  }

  public void setElementBO(ElementBO elementBO) {
    this.elementBO = elementBO;
  }

  public ElementCodeDAO getElementCodeDAO() {
    return elementCodeDAO;
  }

  public void setElementCodeDAO(ElementCodeDAO elementCodeDAO) {
    this.elementCodeDAO = elementCodeDAO;
  }

  public TableBO getTableBO() {
    return tableBO;
  }

  public void setTableBO(TableBO tableBO) {
    this.tableBO = tableBO;
  }

  public ElementCodeAccessHelper getAccessHelper() {
    return accessHelper;
  }
  public void setAccessHelper(ElementCodeAccessHelper accessHelper) {
    this.accessHelper = accessHelper;
  }

}
