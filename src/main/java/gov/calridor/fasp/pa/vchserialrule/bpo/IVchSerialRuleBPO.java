/*
 * Declares the service contract for voucher serial-number rules: querying, creating, updating and
 * deleting rules, and computing serial numbers, bill numbers and remarks for vouchers.
 */
package gov.calridor.fasp.pa.vchserialrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;

import java.util.Collection;
import java.util.List;

/**
 * 凭证单号规则BPO接口.
 * 
 * 功能：凭证单号规则BPO接口
 */
public interface IVchSerialRuleBPO {

    /**
     * Takes the voucher type id and a type selector; VchSerialRuleBO passes both unchanged to the
     * DAO's lookup.
     */
    public List findSerialRule(int vchtypeid,
                                            int type) throws AppException;

    /**
     * 查询不同类型的单号规则
     */
    public List findSerialRuleByType(int type) throws AppException;

    /**
     * VchBO对象的getSerialRule方法
     */
    public SerialRuleDTO getSerialRule(int serialruleid)
            throws AppException;

    /**
     * 计算单据编号
     */
    public Collection makeBillID(Collection arrVch) throws AppException;

    /**
     * 计算凭证单号
     */
    public String getVchSerialRuleID(VoucherDTO vch) throws AppException;

    /**
     * 新建单号规则
     */
    public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule)
            throws AppException;

    /**
     * VchBO对象的updateSerialRule方法
     */
    public SerialRuleDTO updateSerialRule(SerialRuleDTO serialrule)
            throws AppException;

    /**
     * VchBO对象的deleteSerialRule方法
     */
    public void deleteSerialRule(SerialRuleDTO serialrule)
            throws AppException;

    /**
     * Takes the voucher type id as text and reports whether serial numbers were already generated
     * for it; deleting a rule depends on the same check.
     */
    public boolean checkSerialNo(String vchtypeid);
    
    /**
     * Builds remark text for a voucher under the given rule; VchSerialRuleBPO hands both arguments
     * to SingleNoCalculateBO.getVchRemark.
     */
    public String getVocherRemarkBySerialRuleID(VoucherDTO voucher,int serialRuleId) throws AppException;
    
    
    /**
     * Records the largest serial number already taken under a rule, together with its prefix.
     */
    void updateSerialNumber(int serialruleid, int maxId, String prefix)throws AppException;
    
    /**
     * Locks the rule with the given id; VchSerialRuleBPO sends the request down to the DAO layer.
     */
    void lockSerialRule(int serialruleid) throws AppException;
}
