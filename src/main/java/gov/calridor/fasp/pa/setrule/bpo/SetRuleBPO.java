/*
 * Serves as a façade over two business objects that are injected through setters. Calls that
 * create, delete, update or query set-value rules go to SetRuleBO. Rule calculation and the
 * element lookups go to SetValRuleCalculateBO. The create, delete, update, find-all and
 * filter-query methods first write an entry through LogHelper and then delegate, while the
 * ID-based lookups and the calculation methods delegate directly. Return values and AppExceptions
 * pass through unchanged.
 */
package gov.calridor.fasp.pa.setrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.setrule.bo.SetRuleBO;
import gov.calridor.fasp.pa.setrule.bo.SetValRuleCalculateBO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <p>Title: 价值维定值BPO</p>
 *
 */
public class SetRuleBPO implements ISetRuleBPO {
	/**
	 * Both collaborators start null and are only filled by the setters, so any delegating method
	 * called before injection fails with a NullPointerException.
	 */
	SetRuleBO setRuleBO = null;
	SetValRuleCalculateBO setValRuleCalculateBO = null;
	/**
	 * @param setRuleBO
	 */
	public void setSetRuleBO(SetRuleBO setRuleBO) {
		this.setRuleBO = setRuleBO;
	}
	/**
	 * @param setValRuleCalculateBO
	 */
	public void setSetValRuleCalculateBO(SetValRuleCalculateBO setValRuleCalculateBO) {
		this.setValRuleCalculateBO = setValRuleCalculateBO;
	}
	
	/**
	 * 新增定值规则
	 * @param val 定值规则DTO
	 * @param scopesubruleset 作用规则DTO SET
	 * @return SetValDTO 定值规则DTO
	 * @throws AppException
	 */
	public SetValDTO createSetVal(SetValDTO val, Set scopesubruleset) throws AppException {
        // The log entry is written before delegating, so it is recorded even when the business
        // object then throws AppException.
        LogHelper.log("交易凭证定值规则","新增定值规则");
		return setRuleBO.createSetVal(val,scopesubruleset);
	}
    /**
     * 删除定值规则
     * @param val 定值规则DTO
     * @throws AppException
     */
	public void deleteSetVal(SetValDTO val) throws AppException {
        LogHelper.log("交易凭证定值规则","删除定值规则");
		setRuleBO.deleteSetVal(val);
	}
    /**
     * 更新定值规则  
     * @param val 定值规则DTO
     * @param scopesubruleset 作用规则DTO SET
     * @return SetValDTO 定值规则DTO
     * @throws AppException
     */
	public SetValDTO updateSetVal(SetValDTO val, Set scopesubruleset) throws AppException {
        LogHelper.log("交易凭证定值规则","修改定值规则");
		return setRuleBO.updateSetVal(val,scopesubruleset);
	}
    /**
     * 查询所有定值规则
     * @return List 规则列表
     */
	public List findAllSetVal()
	{
        LogHelper.log("交易凭证定值规则","查询定值规则");
		return setRuleBO.findAllSetVal();
	}
	/**
	 * 根据凭证类型ID查询定值规则
	 * @param vchtypeid 凭证类型ID
	 * @return List 规则列表
	 */
	public List findSetValByVchTypeID(int vchtypeid)
	{
		// Unlike findAllSetVal and findSetVal, this lookup writes no log entry.
		return setRuleBO.findSetValByVchTypeID(vchtypeid);
	}
    /**
     * 根据条件查询定值规则
     * @param filter 过滤条件
     * @return List 规则列表
     */
	public List findSetVal(String filter)
	{
        LogHelper.log("交易凭证定值规则","查询定值规则");
		return setRuleBO.findSetVal(filter);
	}
	public SetValDTO findSetValById(int setvalid)
	throws AppException
	{
		return setRuleBO.findSetValById(setvalid);
	}
	/**
	 * The calculating business object, not SetRuleBO, answers this element-code lookup for a
	 * voucher type.
	 */
	public List findScopeElementCodeByVchTypeId(int vchTypeId){
	    return setValRuleCalculateBO.findElementCodeByVchTypeId(vchTypeId);
	}
	public Map calculateSetValRule(VoucherDTO dto)throws AppException{
	    return setValRuleCalculateBO.calculateSetValRule(dto);
	}
	public Map calculateContextRule(VoucherDTO dto)throws AppException{
	    return setValRuleCalculateBO.calculateSetValRule(dto);
	}
	public List findReliantRelationForSetValRule(int setvalid)throws AppException
	{
	    return setRuleBO.findReliantRelationForSetValRule(setvalid);
	}
	/**
	 * The voucher type, element code and voucher are handed on unchanged, and the filtered values
	 * come back as the calculator's map.
	 */
	public Map findFilterElementVal(VoucherTypeDTO vchType, String elementCode,VoucherDTO dto) throws AppException
	{
	    return setValRuleCalculateBO.findFilterElementVal(vchType,elementCode,dto);
	}
}
