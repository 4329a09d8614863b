/*
 * Service facade over serial-number rules. Rule queries and edits go to VchSerialRuleBO, while
 * serial numbers, bill ids and voucher remarks come from SingleNoCalculateBO. Queries, create,
 * update, delete and checkSerialNo write a business log entry before delegating.
 * getVchSerialRuleID logs only when Globals.DEBUG is on, and makeBillID, the remark lookup, the
 * counter update and the lock do not log at all. The class holds no state beyond the two
 * collaborators, which must be injected through the setters before any call.
 */
package gov.calridor.fasp.pa.vchserialrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bo.SingleNoCalculateBO;
import gov.calridor.fasp.pa.vchserialrule.bo.VchSerialRuleBO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.Collection;
import java.util.List;

/**
 * 交易凭证单号规则对象
 * <p>
 * 功能：交易凭证单号规则对象，用于计算单号。
 */

public class VchSerialRuleBPO implements IVchSerialRuleBPO {
    /**
     * Handles rule lookups and edits; null until setVchSerialRuleBO is called.
     */
    private VchSerialRuleBO vchSerialRuleBO = null;
    /**
     * Computes serial numbers, bill ids and remarks; null until setSingleNoCalculateBO is called.
     */
    private SingleNoCalculateBO singleNoCalculateBO = null;

    public void setVchSerialRuleBO(VchSerialRuleBO vchSerialRuleBO) {
        this.vchSerialRuleBO = vchSerialRuleBO;
    }

    public void setSingleNoCalculateBO(SingleNoCalculateBO singleNoCalculateBO) {
        this.singleNoCalculateBO = singleNoCalculateBO;
    }

    /**
     * 查找以vch类型为条件的，以及有向下级联关系的单号规则
     */
    public List findSerialRule(int vchtypeid, int type) throws AppException {
        LogHelper.log("交易凭证单号规则", "查询单号规则"); // 记录业务日志
        return vchSerialRuleBO.findSerialRule(vchtypeid, type);
    }

    public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule)
            throws AppException {
        LogHelper.log("交易凭证单号规则", "新增单号规则"); // 记录业务日志

        // A duplicate rule code comes back from the business object as AppException 80034.
        return vchSerialRuleBO.createSerialRule(serialrule);
    }

    public SerialRuleDTO updateSerialRule(SerialRuleDTO serialrule)
            throws AppException {
        LogHelper.log("交易凭证单号规则", "修改单号规则"); // 记录业务日志
        // The returned DTO is the one saved by the DAO, with maxvalue already reset on its
        // history-maximum items.
        return vchSerialRuleBO.updateSerialRule(serialrule);
    }

    public void deleteSerialRule(SerialRuleDTO serialrule)
            throws AppException {
        LogHelper.log("交易凭证单号规则", "删除单号规则"); // 记录业务日志
        // Throws AppException 80009 when numbers already exist for the rule's voucher type.
        vchSerialRuleBO.deleteSerialRule(serialrule);
    }

    /**
     * 计算单号
     */
    public String getVchSerialRuleID(VoucherDTO vch) throws AppException {
         // A number calculation adds a log entry only when the debug flag is on.
         if (Globals.DEBUG) {
             LogHelper.log("交易凭证单号规则", "计算单号规则"); // 记录业务日志
         }
        return singleNoCalculateBO.getSingleNo(vch);
    }
  
 

    /**
     * 查询不同类型的单号规则
     */
    public List findSerialRuleByType(int type) throws AppException {
        LogHelper.log("交易凭证单号规则", "查找单号规则"); // 记录业务日志
        return this.vchSerialRuleBO.findSerialRuleByType(type);
    }

    /**
     * VchBO对象的getSerialRule方法
     */
    public SerialRuleDTO getSerialRule(int serialruleid)
            throws AppException {
        LogHelper.log("交易凭证单号规则", "查找单号规则"); // 记录业务日志
        return this.vchSerialRuleBO.getSerialRule(serialruleid);
    }

    /**
     * 生成凭证单号
     */
    public Collection makeBillID(Collection vouchers) throws AppException {
        // Passes the whole collection to SingleNoCalculateBO and returns its result without
        // logging.
        return singleNoCalculateBO.makeBillID(vouchers);
    }

    /**
     * 查询凭证类型是否已产生单号
     */
    public boolean checkSerialNo(String vchtypeid) {
        LogHelper.log("交易凭证单号规则", "查询凭证类型是否已产生单号"); // 记录业务日志
        return this.vchSerialRuleBO.checkSerialNo(vchtypeid);
    }
    
    /**
     * 取出该单据下的所有的借贷方的科目的的单号的拼接字符串
     */
    public String getVocherRemarkBySerialRuleID(VoucherDTO voucher,int serialRuleId) throws AppException{
    	return singleNoCalculateBO.getVchRemark(voucher,serialRuleId);
    }

    /**
     * 更新单号最大值，传入当前取过的最大单号值
     * @param serialruleid 单号规则ID
     * @param maxId 已产生的最大值
     * @param prefix 前缀
     */
	public void updateSerialNumber(int serialruleid, int maxId, String prefix) throws AppException {
		// Reaches the DAO through VchSerialRuleBO; maxId and prefix are not checked along the way.
		vchSerialRuleBO.updateSerialNumber(serialruleid,maxId,prefix);
	}

	public void lockSerialRule(int serialruleid) throws AppException {
		// Forwards the lock request through the business object to the DAO.
		vchSerialRuleBO.lockSerialRule(serialruleid);
	}

}
