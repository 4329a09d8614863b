/*
 * Business layer for voucher serial-number rules. Most methods pass straight through to the
 * injected DAO, and create, update and delete add checks before writing. Create and update first
 * check that the rule code is unique with a raw SQL query. Update also refreshes the max value of
 * type-6 items from the stored items. Delete is refused when the DAO reports existing serial
 * numbers for the rule's voucher type.
 */
package gov.calridor.fasp.pa.vchserialrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 凭证单号规则对象类.
 * <p>
 * 功能：
 * <p>
 * 凭证单号规则对象类
 */

public class VchSerialRuleBO {
    /**
     * Every non-setter method uses this DAO, so setVchSerialRuleDAO must be called first;
     * otherwise calls fail with a NullPointerException.
     */
    IVchSerialRuleDAO vchSerialRuleDAO = null;
    IElementService elementBPO = null;
    ISystemSetService systemBPO = null;

    public void setVchSerialRuleDAO(IVchSerialRuleDAO vchSerialRuleDAO) {
        this.vchSerialRuleDAO = vchSerialRuleDAO;
    }

    public void setElementBPO(IElementService elementBPO) {
        this.elementBPO = elementBPO;
    }

    public void setSystemBPO(ISystemSetService systemBPO) {
        this.systemBPO = systemBPO;
    }

    /**
     * 查找以vch类型为条件的，以及有向下级联关系的单号规则
     */
    public List findSerialRule(int vchtypeid, int type) throws AppException {
        return vchSerialRuleDAO.findSerialRule(vchtypeid, type);
    }

    /**
     * 查询不同类型的单号规则
     */
    public List findSerialRuleByType(int type) throws AppException {
        return vchSerialRuleDAO.findSerialRuleByType(type);
    }

    /**
     * VchBO对象的getSerialRule方法
     */
    public SerialRuleDTO getSerialRule(int serialruleid) throws AppException {
        return vchSerialRuleDAO.getSerialRule(serialruleid);
    }

    /**
     * 新建单号规则
     */
    public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule)
            throws AppException {
        // With flag false, any stored row that has the same code rejects the new rule with error
        // 80034.
        checkCode(serialrule, false);
        serialrule = vchSerialRuleDAO.createSerialRule(serialrule);
        return serialrule;
    }

    /**
     * 判断code是否唯一
     */
    private SerialRuleDTO checkCode(SerialRuleDTO serialrule, boolean flag)
            throws AppException {
        Object code = serialrule.getCode();
        // A null code produces "ts.code=null", which matches no row in SQL, so a rule with a null
        // code passes this check.
        String sqlcode = "select * from t_paserialrule ts where ts.code="
                + (code == null ? "null" : toSqlLiteral(code.toString()));
        List result = vchSerialRuleDAO.findSerialByQuery(sqlcode);
        if (!result.isEmpty() && result.size() > 0) {
            if (!flag) {
                throw new AppException("80034");
            } else {
                // Only the first returned row is compared, which lets an update keep its own code.
                // For example, rule 7 saving code 'A01' passes if row 7 owns 'A01', but fails with
                // 80034 if row 9 owns it.
                Map map = (Map) result.get(0);
                int tempid = Integer.parseInt(map.get("serialruleid")
                        .toString());
                if (serialrule.getSerialruleid() != tempid) {
                    throw new AppException("80034");
                }
            }
        }
        return serialrule;
    }

    /**
     * 将字符串转换为SQL字符串常量
     */
    private static String toSqlLiteral(String value) {
        // Single quotes are doubled so the value stays one literal; for example, O'K becomes
        // 'O''K'.
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * VchBO对象的updateSerialRule方法
     */
    public SerialRuleDTO updateSerialRule(SerialRuleDTO serial)
            throws AppException {
        serial = checkCode(serial, true);
        Set items = serial.getSerialitemlist();
        if (items != null && !items.isEmpty()) {
            Iterator ite = items.iterator();
            while (ite.hasNext()) {
                SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();
                // 单号项类型6：取历史最大值
                if (item.getSerialtype() == 6) {
                    // An item id of 0 marks an item not yet stored, which starts at "0". A stored
                    // item takes the value held for the rule's type-6 items, or "0" when that
                    // value is null or empty.
                    if (item.getSerialruleitemid() != 0) {
                        String maxVal = getMaxVal(serial.getSerialruleid());
                        if (maxVal != null && !maxVal.equals("")) {
                            item.setMaxvalue(maxVal);
                        } else {
                            item.setMaxvalue("0");
                        }
                    } else {
                        item.setMaxvalue("0");
                    }
                }
            }
        }
        // 更新单号规则
        serial = vchSerialRuleDAO.updateSerialRule(serial);
        return serial;
    }

    /**
     * VchBO对象的deleteSerialRule方法
     */
    public void deleteSerialRule(SerialRuleDTO serialrule)
            throws AppException {
        // The voucher type id is passed as a string; when the DAO returns true, deletion stops
        // with error 80009.
        boolean hisval = vchSerialRuleDAO.checkSerialNo(String.valueOf(serialrule.getVchtypeid()));
        if (hisval) {
            throw new AppException("80009");
        }
        vchSerialRuleDAO.deleteSerialRule(serialrule);
    }

    /**
     * 计算单号规则当前最大值
     */

    private int getHisVal(int serialruleid) {
        // Each row overwrites the value, so the last row's hisvalue wins; with no rows the result
        // is 0. A non-numeric hisvalue throws NumberFormatException.
        Integer hisVal = null;
        List serials = vchSerialRuleDAO
                .findSerialByQuery("select * from t_paserialrule where serialruleid="
                        + serialruleid);
        if (serials != null && !serials.isEmpty()) {
            Iterator ite = serials.iterator();
            while (ite.hasNext()) {
                HashMap serialMap = (HashMap) ite.next();
                hisVal = Integer.valueOf((String) serialMap.get("hisvalue"));
            }
        }
        return hisVal == null ? 0 : hisVal.intValue();
    }

    /**
     * 单号生成历史最大值
     */
    private String getMaxVal(int serialruleid) {
        // Returns null when no type-6 items exist. Otherwise it returns the last row's maxvalue,
        // which may itself be null or empty; updateSerialRule maps both cases to "0".
        String maxVal = "";
        StringBuffer sql = new StringBuffer(50);
        sql.append("select i.maxvalue from t_paserialruleitem i ");
        sql.append(" where i.serialruleid =" + serialruleid);
        sql.append(" and i.serialtype=6");
        List serials = vchSerialRuleDAO.findSerialByQuery(sql.toString());
        if (serials != null && !serials.isEmpty()) {
            Iterator ite = serials.iterator();
            while (ite.hasNext()) {
                Map serialMap = (Map) ite.next();
                maxVal = (String) serialMap.get("maxvalue");
            }
        } else {
            return null;
        }
        return maxVal;
    }

    /**
     * Runs the same DAO check that deleteSerialRule uses to block deletion.
     */
    public boolean checkSerialNo(String vchtypeid) {
        return vchSerialRuleDAO.checkSerialNo(vchtypeid);
    }
    
    
    public void updateSerialNumber(int serialruleid, int maxId, String prefix) throws AppException{
    	
    	// Passes the rule id, max id and prefix unchanged to the DAO, which applies the update.
    	vchSerialRuleDAO.updateSerialNumber(serialruleid, maxId, prefix);
    
    }
    
    
    
    public void lockSerialRule(int serialruleId) throws AppException{
    	
    	// Locking is done entirely by the DAO; this layer adds no check.
    	vchSerialRuleDAO.lockSerialRule(serialruleId);
    }
}
