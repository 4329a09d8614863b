package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * <p>凭证单号规则管理类</p>
 * 此模块主要是完成凭证单号的签名的基本功能
 */
public class FmVchTmpSingleNoRuleBO {
	private IVchSerialRuleBPO thePaSerialRuleService;	
	private IFmVoucherTemplateDAO theIFmVoucherTemplateDAO;	

	/**
	 * 构造凭证单号<br>
	 * 本方法主要实现了：<br>
	 * 调用<code>IVchSerialRuleBPO</code>的<code>getVocherRemarkBySerialRuleID</code>方法，<br>
	 * 之后将其返回<br>
	 * @param voucher 凭证
	 * @param singleNoId 凭证单号ID
	 * @throws AppException <pre>
	 *   例外错误码
	 * </pre>
	 * @return java.lang.String
	 */
	public String makeSingleNo(VoucherDTO voucher,int singleNoId) throws AppException {
		// The buffer only wraps the single returned remark, so the result equals the service
		// value, except that a null remark becomes the text "null".
		StringBuffer digest = new StringBuffer(500);
		String singleNo = thePaSerialRuleService.getVocherRemarkBySerialRuleID(voucher,singleNoId);
		digest.append(singleNo);		
		return digest.toString();
	}

	/**
	 * 新建单号规则方法<br>
	 * 本方法主要实现了：<br>
	 * 首先调用<code>IVchSerialRuleBPO</code>的createSerialRule方法，之后将凭证模板引用的单号记录入库<br>
	 * @param relation 关联信息
	 * @param singleRule 单号规则
	 * @throws AppException <pre>
	 *   例外错误码
	 * </pre>
	 * @return java.util.Map
	 */
	public Map createVchTemplateSingleRule(FmVchTemplateRelationDTO relation,SerialRuleDTO singleRule) throws AppException {
		
		// The rule is created first because its generated ID is what the relation points to; the
		// returned DTO replaces the argument so that ID is read from the saved rule.
		singleRule = thePaSerialRuleService.createSerialRule(singleRule);
		// Data type 1 marks the relation as pointing at a serial-number rule, which separates it
		// from unite rules stored with type 3.
		relation.setDatatype(new Integer(1));
		relation.setDataid(new Integer(singleRule.getSerialruleid()));

		theIFmVoucherTemplateDAO.saveOrUpdateFmVchTempRelation(relation);
		
		// Callers look up the results by fully qualified class name, so these keys must stay in
		// step with the readers of this map.
		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO",singleRule);
		hm.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",relation);
		
		return hm;
	}

	/**
	 * 更新单号规则<br>
	 * 本方法主要实现了：<br>
	 * 首先调用<code>IVchSerialRuleBPO</code>的updateSerialRule，之后保存关联信息<br>
	 * @param relation 关联信息
	 * @param singleRule 单号规则
	 * @throws AppException <pre>
	 *   例外错误码
	 * </pre>
	 * @return java.util.Map
	 */
	public Map updateVchTemplateSingleRule(FmVchTemplateRelationDTO relation,SerialRuleDTO singleRule) throws AppException {
		//更新单号生成规则
		thePaSerialRuleService.updateSerialRule(singleRule);		
		
		//重新生成关联表
		relation.setDatatype(new Integer(1));
		// The relation is re-pointed at the rule's existing ID, which the update call does not
		// change; a relation for a new rule must go through create instead.
		relation.setDataid(new Integer(singleRule.getSerialruleid()));
		
		theIFmVoucherTemplateDAO.saveOrUpdateFmVchTempRelation(relation);
			
		//回传值
		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO",singleRule);
		hm.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",relation);	
		
		return hm;
	}

	/**
	 * 删除单号规则<br>
	 * 本方法主要实现了：<br>
	 * 首先按ID查询单号规则，之后删除<br>
	 * @param singleRuleId 单号规则ID
	 * @throws AppException <pre>
	 *   例外错误码
	 * </pre>
	 */
	public void deleteVchTemplateSingleRule(int singleRuleId) throws AppException {
		// The rule is loaded by ID before deletion because the service deletes by DTO; the
		// relation rows that point at it are left untouched here.
		SerialRuleDTO singleRule = thePaSerialRuleService.getSerialRule(singleRuleId);
		thePaSerialRuleService.deleteSerialRule(singleRule);
	}

	/**
	 * 查找摘要类型的单号规则<br>
	 * 本方法主要实现了：<br>
	 * 按<code>SerialRuleDTO.TYPE_FM_DIGEST</code>类型查询单号规则，之后进行返回<br>
	 * @throws AppException <pre>
	 *   例外错误码
	 * </pre>
	 * @return java.util.List
	 */
	public List findSingleNos() throws AppException {
		// Only rules of the digest type are listed, so rules of other types never show up in this
		// list.
		return thePaSerialRuleService.findSerialRuleByType(SerialRuleDTO.TYPE_FM_DIGEST);
	}
	
	 /**
     * 根据ID查找单号规则
     * @return 单号规则
     */
	public SerialRuleDTO findSingleNo(int singlenoid) throws AppException{
		return thePaSerialRuleService.getSerialRule(singlenoid);
	}	
	
	
	public void setTheIFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theIFmVoucherTemplateDAO) {
		this.theIFmVoucherTemplateDAO = theIFmVoucherTemplateDAO;
	}

	public void setThePaSerialRuleService(
			IVchSerialRuleBPO thePaSerialRuleService) {
		this.thePaSerialRuleService = thePaSerialRuleService;
	}
	
}
