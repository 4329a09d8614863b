/*
 * Wraps one voucher, either a Map or a bean, with the table code it belongs to, so rule checks can
 * read and write its fields by element code. getRealColumn turns an element code into that table's
 * column name, caching the answer in a map kept in the shared cache across instances;
 * getDynaProperty and setDynaProperty then use the lower-cased column as a Map key or as a bean
 * property through BeanUtil. The context map carries extra values such as the login organisation
 * that ElementCheck reads.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;

import java.util.HashMap;
import java.util.Map;

public class HashMapDataContext {

    /**
     * Key of the shared cache entry that holds the column-by-element lookup map.
     */
    private static final String CACHE_RU_TABLE_ELEMENT = "CACHE_RU_TABLE_ELEMENT";
    /** 凭证 * */
    Object voucher = null;

    private static final int TYPE_DTO = 1;

    private static final int TYPE_MAP = 2;

    /**
     * Set by setVoucher: TYPE_MAP for any Map, TYPE_DTO otherwise; it decides how fields are read
     * and written.
     */
    private int objectType;

    private Map context = new HashMap();

    private Class originType = null;

    /**
     * Holds the voucher cast to Map when it is one; setVoucher does not clear it when a bean
     * voucher replaces a map.
     */
    private Map commonVoucher = null;

    private boolean booleanValue = false;

    private String fieldName;

    private String tablecode;

    private int scoperuleid;

    public HashMapDataContext(Object voucher, String tablecode) {
        setVoucher(voucher);
        this.tablecode = tablecode;
    }

    /**
     * Neither argument is stored; voucher and tablecode stay null until setOriginObject and
     * setTablecode are called.
     */
    public HashMapDataContext(IScopeRuleCfgDAO scopeRuleCfgDAO) {
    }

    public HashMapDataContext(IScopeRuleCfgDAO scopeRuleCfgDAO,
                              IDictionary dicservice) {
    }

    public Object getVoucher() {
        return voucher;
    }

    private void setVoucher(Object voucher) {
        this.voucher = voucher;
        if (voucher instanceof Map) {
            objectType = TYPE_MAP;
            commonVoucher = (Map) voucher;
        } else {
            objectType = TYPE_DTO;
        }
    }

    public String getTablecode() {
        return tablecode;
    }

    public void setTablecode(String tablecode) {
        this.tablecode = tablecode;
    }

    public String getRealColumn(String elementcode, String tablecode)
            throws AppException {
        MetaDataFactoryForDIC metaData = (MetaDataFactoryForDIC) DBUtil
                .getBeanByName("rule.metaData");

        String strValue = "";
        Map hmMemory = getHmMemory();
        // The cache key joins table code and upper-cased element code without a separator, e.g.
        // "T_A" and "ENID" give "T_AENID".
        if (hmMemory.containsKey(tablecode + elementcode.toUpperCase())) {
            strValue = ((String) hmMemory.get(tablecode
                    + elementcode.toUpperCase()));
        } else {
            strValue = metaData.findColumnBySourceElement(tablecode, elementcode
                    .toUpperCase());
            // The lookup result is stored under the same key so later calls from any instance skip
            // the metadata query.
            hmMemory.put(tablecode + elementcode.toUpperCase(), strValue);
        }
        return strValue;
    }

    /**
     * 取表字段与要素对应关系的共享缓存，不存在时创建
     */
    private Map getHmMemory() {
        Map hmMemory = (Map) CommonHibernateDAOSupport.getCache().get(
                CACHE_RU_TABLE_ELEMENT);
        if (hmMemory == null) {
            synchronized (this) {
                // Re-read under the lock so a caller that waited does not replace a map created
                // meanwhile by another caller on this instance.
                hmMemory = (Map) CommonHibernateDAOSupport.getCache().get(
                        CACHE_RU_TABLE_ELEMENT);
                if (hmMemory == null) {
                    hmMemory = ProxyMap.instance();
                    CommonHibernateDAOSupport.getCache().put(
                            CACHE_RU_TABLE_ELEMENT, hmMemory);
                }
            }
        }
        return hmMemory;
    }

    public Object getDynaProperty(String elementcode) throws AppException {
        String columncode = getRealColumn(elementcode.toUpperCase(), tablecode);
        // An element with no mapped column in this table is an error rather than a null value.
        if (columncode == null) {
            String errMsg = "没有找到表字段，tablecode=" + tablecode + ", elementcode="
                    + elementcode;
            throw new AppException("0", errMsg);
        }
        columncode = columncode.toLowerCase();
        // Map vouchers are read by the lower-cased column name, beans by the same name as a
        // property.
        if (objectType == TYPE_MAP) {
            return commonVoucher.get(columncode);
        } else {
            Object value = null;
            try {
                value = BeanUtil.getSimpleProperty(voucher, columncode);
                return value;
            } catch (Exception e) {
                e.printStackTrace();
                throw new AppException("0", e, "");
            }
        }
    }

    public void setDynaProperty(String elementcode, int businessValue)
            throws AppException {
        String columncode = getRealColumn(elementcode.toUpperCase(), tablecode);
        columncode = columncode.toLowerCase();
        if (objectType == TYPE_MAP) {
            // Values are written as Integer to the column resolved the same way as in
            // getDynaProperty.
            commonVoucher.put(columncode, new Integer(businessValue));
        } else {
            try {
                BeanUtil.setSimpleProperty(voucher, columncode, new Integer(
                        businessValue));
            } catch (Exception e) {
                e.printStackTrace();
                throw new AppException("0", e, "");
            }
        }
    }

    public Map getCommonVoucher() {
        return commonVoucher;
    }

    public boolean isBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setDynaFieldName(String elementcode) throws AppException {
        String columncode = getRealColumn(elementcode.toUpperCase(), tablecode);
        // Stores the resolved lower-cased column name, not the element code.
        this.fieldName = columncode.toLowerCase();
    }

    public void setOriginObject(Object voucher) {
        // Replacing the voucher also resets booleanValue and records the new class; a null voucher
        // throws on getClass.
        setVoucher(voucher);
        booleanValue = false;
        originType = voucher.getClass();
    }

    public Object getOriginObject() throws AppException {
        return getVoucher();
    }

    public int getScoperuleid() {
        return scoperuleid;
    }

    public void setScoperuleid(int scoperuleid) {
        this.scoperuleid = scoperuleid;
    }

    public Map getContext() {
        return context;
    }

    public void setContext(Map context) {
        this.context = context;
    }
}
