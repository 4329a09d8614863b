/*
 * Serves the year-to-year code mappings from a shared cache filled from two tables: the list of
 * element codes that need conversion, and per-element old/new code pairs indexed in both
 * directions. Each getter reads the cache and calls loadData only when its own entry is missing,
 * while loadData reloads all three entries together. A lookup that finds no mapping returns the
 * input code, so only codes that changed need rows.
 */
package gov.calridor.fasp.dic.conversion.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 字典编码转换数据访问层
 */
public class ConversionDAO extends CommonHibernateDAOSupport implements IConversionDAO {

  /**
   * Cache keys for the three entries; loadData writes all of them and the getters read them.
   */
  private final static String DIC_CHANGE_ELEMENT = "DIC_CHANGE_ELEMENT";
  private final static String DIC_CHANGE_CODE_BY_OLD = "DIC_CHANGE_CODE_BY_OLD";
  private final static String DIC_CHANGE_CODE_BY_NEW = "DIC_CHANGE_CODE_BY_NEW";

  /**
   * Synchronized, and it re-checks the cache first, so threads that miss at the same moment load
   * the tables only once. It returns early only when all three entries are present.
   */
  private synchronized void loadData(){    
    ICache oscache = CommonHibernateDAOSupport.getCache();
    List changeElement = (List)oscache.get(DIC_CHANGE_ELEMENT);
    //如果已经缓存，则直接返回。
    if(changeElement != null
        && oscache.get(DIC_CHANGE_CODE_BY_NEW)!=null 
        && oscache.get(DIC_CHANGE_CODE_BY_OLD)!=null) return;
    
    //否则从数据库读数据并缓存
    String sql = "SELECT elementcode FROM T_DICChangeElement";
    List result = super.executeQuery(sql,null);
    changeElement = new ArrayList();
    for(int i=0;i<result.size();i++){
      HashMap hmRow = (HashMap)result.get(i);
      // Upper-cased, so getNeedConversionElement always yields upper-case element codes.
      changeElement.add(hmRow.get("elementcode").toString().toUpperCase());
    }
    oscache.put(DIC_CHANGE_ELEMENT,changeElement);
    
    //再将T_DICChangeCode表里的数据全部读进来
    sql = "SELECT elementcode, oldcode, newcode FROM t_dicchangecode";
    result = super.executeQuery(sql, null);
    HashMap hmByOldCode = new HashMap();
    HashMap hmByNewCode = new HashMap();
    String oldKey, newKey;
    for(int i=0;i<result.size();i++){
      HashMap hmRow = (HashMap)result.get(i);
      // Keys are elementcode_code in lower case. For example, element DEPT with old code 001 and
      // new code 101 gives dept_001 mapping to 101 here and dept_101 mapping to 001 below. A later
      // row with the same key replaces an earlier one.
      oldKey = (hmRow.get("elementcode")+"_"+hmRow.get("oldcode")).toLowerCase();
      hmByOldCode.put(oldKey, hmRow.get("newcode"));
      newKey = (hmRow.get("elementcode")+"_"+hmRow.get("newcode")).toLowerCase();
      hmByNewCode.put(newKey, hmRow.get("oldcode"));
    }
    oscache.put(DIC_CHANGE_CODE_BY_OLD,hmByOldCode);
    oscache.put(DIC_CHANGE_CODE_BY_NEW,hmByNewCode);
  }  
  
  /**
   * 读取t_DICChangeElement表，得到需要转化数据的基础资料项编码
   * @return List 需要转化的基础资料项编码集合
   * @throws AppException
   */
  @Override
  public List getNeedConversionElement() throws AppException {
    List changeElement = (List)CommonHibernateDAOSupport.getCache().get(DIC_CHANGE_ELEMENT);
    if(changeElement == null){
      loadData();
    }
    // Read again from the cache after loading, whether or not loadData ran.
    changeElement = (List)CommonHibernateDAOSupport.getCache().get(DIC_CHANGE_ELEMENT);
    return changeElement;
  }

  /**
   * 得到下一年的基础资料项编码
   * @param sElementCode：基础资料项编码
   * @param sOldCode：上年的基础资料项编码
   * @return 下年的基础资料项编码
   * @throws AppException
   */
  @Override
  public String getNewCode(String sElementCode, String sOldCode) throws AppException {
    HashMap hmByOldCode = (HashMap)CommonHibernateDAOSupport.getCache().get(DIC_CHANGE_CODE_BY_OLD);
    //如果缓存没有，则再加载一次
    if(hmByOldCode == null){
      loadData();
      hmByOldCode = (HashMap)CommonHibernateDAOSupport.getCache().get(DIC_CHANGE_CODE_BY_OLD);
    }
    // Built the same lower-case way as in loadData, so element and code match regardless of case.
    // The returned code keeps the case it was stored with.
    String key = (sElementCode+"_"+sOldCode).toLowerCase();
    String newCode = (String)hmByOldCode.get(key);
    //如果上年与下年一致，则返回上年的编码
    if(newCode == null){
      return sOldCode;
    }
    return newCode;
  }

  /**
   * 本年基础资料项编码转化为上年
   * @param sElementCode：基础资料项编码
   * @param sNewCode：本年的基础资料项编码
   * @return 上年的基础资料项编码
   * @throws AppException
   */
  @Override
  public String getOldCode(String sElementCode, String sNewCode) throws AppException {
    HashMap hmByNewCode = (HashMap)CommonHibernateDAOSupport.getCache().get(DIC_CHANGE_CODE_BY_NEW);
    //如果缓存没有，则再加载一次
    if(hmByNewCode == null){
      loadData();
      hmByNewCode = (HashMap)CommonHibernateDAOSupport.getCache().get(DIC_CHANGE_CODE_BY_NEW);
    }
    // Mirror of getNewCode, using the map keyed by new code.
    String key = (sElementCode+"_"+sNewCode).toLowerCase();
    String oldCode = (String)hmByNewCode.get(key);
    
    //如果上年与本年的编码一样，则直接返回本年的编码
    if(oldCode == null){
      return sNewCode;
    }
    return oldCode;
  }
  
}
