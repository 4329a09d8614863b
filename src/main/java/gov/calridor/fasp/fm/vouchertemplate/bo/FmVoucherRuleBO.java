/*
 * Stores and queries the rules (FmvouchruleDTO) of account voucher templates, wrapping the
 * template writes done by FmVoucherTemplateBO with rule writes done through the DAO. Create and
 * update let the template BO write the template first and then save each rule with the template's
 * vchmouldid and a cleared vchruleid. Update also deletes all of the template's existing rules
 * beforehand, so it replaces them in full. Delete goes the other way, removing the listed rules
 * before the template. findAcctElements merges the data elements of several selected accounts into
 * one list with no repeated element code.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmvouchruleDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 *凭证栏目的规则<br>
 * 本类在被调用后可实现以下功能：<br>
 * 1、显示好所有的账套项<br>
 * 2、规则保存的功能：<br>
 *    （1）、创建凭证模板规则<br>
 *    （2）、更新凭证模板规则<br>
 *    （3）、删除凭证模板规则<br>
 * 3、显示好指定模板的规则<br>
 * <br>
 */
public class FmVoucherRuleBO {
	/**
	 * These collaborators are package-private and are filled only through the setters below.
	 */
	IFmAccountService theFmAccountService;
	
	FmVoucherTemplateBO theFmVoucherTemplateBO;
	
	IFmVoucherTemplateDAO theFmVoucherTemplateDAO;
	
	/**
	 * <p>查找所有的账套项<br>
	 * 本方法主要实现了：<br>
	 * 通过在设置账套模板中已选择的账套进行查找账套数据项列表，并按数据项编码去重<br>
	 * </p>
	 *
	 *@param acctsystypeid 账套类型
	 *@param acctids 选择的账套ID列表
	 *@return 所有的账套项列表
	 * @throws AppException 
	*/
	public List findAcctElements(int acctsystypeid,List acctids) throws NumberFormatException, AppException {
		//1.未选择账套信息
		List acctElements = new ArrayList();
		// A null or empty account list returns an empty list without calling the account service.
		if(ValidateFmVoucherUtil.isNullOrEmpty(acctids)) {
			return acctElements;
		}
		
		//2.已设置账套信息：
		//查找所有账套数据项
		List tempList = new ArrayList();		
		Iterator it = acctids.iterator();
		while(it.hasNext()) {			
			// Account ids arrive as strings and are parsed with Integer.parseInt. A non-numeric id
			// throws NumberFormatException before later accounts are read.
			String acctid =(String) it.next();
			List currAcctElements = findCurrAcctElements(acctsystypeid,Integer.parseInt(acctid));
			tempList.addAll(currAcctElements);
		}
		if(ValidateFmVoucherUtil.isNullOrEmpty(tempList)) {
			return acctElements;
		}
		//所有数据项去重
		Set hsAcctEle = new HashSet();
		Iterator it1 = tempList.iterator();
		while(it1.hasNext()){
			FmAcctElementDTO acctEle = (FmAcctElementDTO)it1.next();
			String columncode = acctEle.getElementcode();
			// The first element seen for a code wins, and the order follows acctids. For example,
			// if accounts "1" and "2" both have code "A01", only account 1's element is kept.
			if(hsAcctEle.contains(columncode)) {
				continue;
			}
			hsAcctEle.add(columncode);
			acctElements.add(acctEle);
		}
		
		return acctElements;
	}
	
	//创建时插入账套模板规则
	public Map createFmCOATemplate(FmVoucherTemplateDTO vchTemplate,Set subs,List fmVoucherRules) throws AppException {
		// Rules are linked using vchTemplate.getVchmouldid(), which is read after the template has
		// been created.
		Map hmTemplate = theFmVoucherTemplateBO.createAcctTemplate(vchTemplate,subs);
//	插入机制凭证模板规则
		if(!ValidateFmVoucherUtil.isNullOrEmpty(fmVoucherRules)) {
			saveorupdateFmVoucherRules(fmVoucherRules,vchTemplate.getVchmouldid());
		}
		// The map gets the rule list as passed in, possibly null, not the list that
		// saveorupdateFmVoucherRules re-queries, and it is stored under the FmVoucherTemplateDTO
		// class-name key.
		hmTemplate.put("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherTemplateDTO",fmVoucherRules);						
		return hmTemplate;
	}
	
	/**
	 *<p> 更新账套模板规则<br>
	 * 本方法主要实现了：<br>
	 * 先删除模板原有规则，再保存新的规则<br>
	 * </p>
	 *
	 *@param vchTemplate
	 *@param subs
	 *@param fmVoucherRules
	 *@return - 机制凭证配置规则列表及账套模板和凭证模板或流程的关联信息列表、账套模板项关联列表已封装
	 * @throws AppException 
	*/
	public Map updateFmCOATemplate(FmVoucherTemplateDTO vchTemplate,Set subs,List fmVoucherRules) throws AppException {
		Map hmTemplate = theFmVoucherTemplateBO.updateAcctVchTemplate(vchTemplate,subs);
//	  删除原有规则后插入机制凭证模板规则
		int vchmouldid = vchTemplate.getVchmouldid();
		// Removing every rule of the template first makes a null or empty list leave the template
		// with no rules.
		theFmVoucherTemplateDAO.deleteFmVoucherRulesByvchmouldid(vchmouldid);
		if(!ValidateFmVoucherUtil.isNullOrEmpty(fmVoucherRules)) {
			saveorupdateFmVoucherRules(fmVoucherRules,vchmouldid);
		}
		hmTemplate.put("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherTemplateDTO",fmVoucherRules);				
		return hmTemplate;
	}
	
	/**
	 * Deletes a FmCOATemplate
	 *
	 * @param vchTemplate FmVoucherTemplateDTO
	 * @param subs Set
	 * @param fmVoucherRules List
	 * 
	 * @throws AppException
	 */
	public void deleteFmCOATemplate(FmVoucherTemplateDTO vchTemplate,Set subs,List fmVoucherRules) throws AppException {
//	删除机制凭证模板规则
		if(!ValidateFmVoucherUtil.isNullOrEmpty(fmVoucherRules)) {
			// Only the rules in the passed list are deleted, and this happens before the template
			// is deleted.
			deleteFmVoucherRules(fmVoucherRules);
		}		
		theFmVoucherTemplateBO.deleteAcctVchTemplate(vchTemplate,subs);
	}
	
	/**
	 *保存账套模板规则<br>
	 * 本方法主要实现了：<br>
	 * 逐条保存规则，之后重新查询模板的规则<br>
	 *@param fmVoucherRules 机制凭证规则列表（所有账套模板组合规则）
	 *@param vchmouldid 凭证模板ID
	 *@return 模板的规则列表
	 * @throws AppException 
	*/
	private List saveorupdateFmVoucherRules(List fmVoucherRules,int vchmouldid) throws AppException{
//		账套模板中有值和机制凭证规则模板主表作关联
		Iterator it = fmVoucherRules.iterator(); 
		while(it.hasNext()){
			FmvouchruleDTO theFmvouchruleDTO = (FmvouchruleDTO)it.next();
			
			// The caller's DTOs are changed in place, so after the save they hold this template id
			// and a null rule id.
			theFmvouchruleDTO.setVchmouldid(vchmouldid);
			
			//清空规则ID，按新记录保存
			theFmvouchruleDTO.setVchruleid(null);
			
			theFmVoucherTemplateDAO.saveOrUpdateFmVoucherRules(theFmvouchruleDTO);
		}
		//重新查询
		return findFmVoucherRule(vchmouldid);
	}
	
	/**
	 * 删除账套模板规则<br>
	 * 本方法主要实现了：<br>
	 * 逐条删除规则<br>
	 * @param fmVoucherRules 机制凭证规则列表（所有账套模板组合规则）
	 * 
	 * @throws AppException 
	*/
	private void deleteFmVoucherRules(List fmVoucherRules) throws AppException{
		Iterator it = fmVoucherRules.iterator(); 
		while(it.hasNext()){
			FmvouchruleDTO theFmvouchruleDTO = (FmvouchruleDTO)it.next();

			theFmVoucherTemplateDAO.deleteFmVoucherRules(theFmvouchruleDTO);
		}
	}
	
	/**
	 * <p>查找当前账套的项</p>
	 *@param acctsystypeid 账套类型
	 *@param acctid 账套id
	 *@return 账套数据项列表
	*/
	private List findCurrAcctElements(int acctsystypeid,int acctid) throws AppException {
		// This delegates to the account service with the template type and a single account id.
		return theFmAccountService.findFmAcctElementDTOs(acctsystypeid,acctid);
	}
	/**
	 * @param theFmAccountService The theFmAccountService to set.
	 */
	public void setTheFmAccountService(IFmAccountService theFmAccountService) {
		this.theFmAccountService = theFmAccountService;
	}
	/**
	 * @param theFmVoucherTemplateBO The theFmVoucherTemplateBO to set.
	 */
	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}
	/**
	 * @param theFmVoucherTemplateDAO The theFmVoucherTemplateDAO to set.
	 */
	public void setTheFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theFmVoucherTemplateDAO) {
		this.theFmVoucherTemplateDAO = theFmVoucherTemplateDAO;
	}
	/**
	 * 查找所有的规则
	 */
	public List findAllFmVoucherRule () {
		return theFmVoucherTemplateDAO.findAllFmVoucherRule();
	}
	
	/**
	 * 查找模版ID为templateid的规则
	 */
	public List findFmVoucherRule (int templateid) {
		// saveorupdateFmVoucherRules uses this to re-read a template's rules once they are stored.
		return theFmVoucherTemplateDAO.findFmVoucherRule(templateid);
	}
}
