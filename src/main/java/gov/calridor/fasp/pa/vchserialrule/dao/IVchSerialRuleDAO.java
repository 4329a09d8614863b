/*
 * Declares the data access contract for serial-number rules: lookups by type, voucher type or id,
 * item queries, raw SQL queries and updates, creating, updating and deleting rules, and the
 * counters and locks behind number generation. VchSerialRuleBO reads each row returned by
 * findSerialByQuery as a Map keyed by column name, such as serialruleid and maxvalue, so results
 * must come back in that shape.
 */
package gov.calridor.fasp.pa.vchserialrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoRuleDTO;

import java.util.Collection;
import java.util.List;

/**
 * 单号规则DAO接口
 * <p>
 * 功能：定义在数据库查找相关单号规则的方法
 */
public interface IVchSerialRuleDAO {

    /**
     * 根据单号类型或凭证类型ID查询单号规则
     * 
     * 输入 type 单号类型或凭证类型ID 返回 单号规则列表
     */
    public List findSerialRule(int systemid, int type);

    /**
     * 查询单号规则
     * 
     * 输入 type 单号类型 返回 单号规则列表
     */
    public List findSerialRuleByType(int type) throws AppException;

    /**
     * 根据凭证类型ID查询单号规则
     * 
     * 输入 vchtypeid 凭证类型ID 返回 单号规则
     */
    public SerialRuleDTO findSerialRuleByVchTypeID(int vchtypeid);

    /**
     * 查询单号规则
     * 
     * 输入 serialruleid 单号规则ID 返回 单号规则
     */
    public SerialRuleDTO getSerialRule(int serialruleid)
            throws AppException;

    /**
     * 查询单号规则项
     * 
     * 输入 serialruleid 单号规则ID 返回 单号规则项列表
     */
    public List findSerialRuleItem(int serialruleid);

    /**
     * 根据sql查询
     */
    public List findSerialByQuery(String query);

    /**
     * 根据sql更新
     */
    public void updateByQuery(String query);

    /**
     * VchSerialRuleBO returns this result in place of the DTO it passed in.
     */
    public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule)
            throws AppException;

    /**
     * Receives the DTO after its code check and maxvalue reset; VchSerialRuleBO returns this
     * result to its caller.
     */
    public SerialRuleDTO updateSerialRule(SerialRuleDTO serialrule)
            throws AppException;

    /**
     * Works on one rule item rather than on the whole rule.
     */
    public void updateSerialRuleItem(SerialRuleItemDTO serialruleitem);

    /**
     * VchSerialRuleBO calls this only after checkSerialNo returns false for the rule's voucher
     * type.
     */
    public void deleteSerialRule(SerialRuleDTO serialrule)
            throws AppException;

    public void deleteAll(Collection arr);

    public void delete(Object vo) throws AppException;

    /**
     * Returns the SingleNoRuleDTO for a rule id; updateSingleNoRuleCache takes the same type back.
     */
    public SingleNoRuleDTO findSingleNo(int serialruleid) throws AppException;

    public void updateSingleNoRuleCache(SingleNoRuleDTO singleNoRule)
            throws AppException;

    /**
     * Returns an int sequence for a rule, further keyed by a unique string.
     */
    public int getNextSequence(int serialruleid, String uniqueStr)
            throws AppException;

    /**
     * 查询凭证类型是否已产生单号
     */
    public boolean checkSerialNo(String vchtypeid);

    /**
     * 根据单号规则ID加锁单号规则
     * 
     * 输入 serialruleid 单号规则ID
     */
    public void lockSerialRule(int serialruleid) throws AppException;
    
    /**
     * Reached from the service's updateSerialNumber, whose documentation describes maxId as the
     * largest number already produced and prefix as the number's prefix.
     */
    void updateSerialNumber(int serialruleid, int maxId, String prefix) throws AppException;
    
    /**
     * 根据最后一次生成的ID来取序列
     * @param lastGenUniqueID 最后一次生成的ID
     */
    public int getSequence(String lastGenUniqueID);
}
