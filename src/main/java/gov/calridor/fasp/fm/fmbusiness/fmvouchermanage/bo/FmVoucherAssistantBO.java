/*
 * Supplies data-element value lists for voucher entry screens, filtered by account system type.
 * One path maps an element code to its dictionary table's key column, collects the scope rule ids
 * linked to the account system type, and gathers element rows from each rule. A second path reads
 * the element codes configured for the account voucher type. A third returns the allowed values of
 * one element after set-rule filtering, falling back to the full dictionary list. The five service
 * fields start null and are filled by setters, which must run before any lookup.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmVoucherAssistantBO {

	/**
	 * 根据数据元编码获取相应的数据元信息
	 * @param elementCode
	 * @param acctSysTypeId
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findElementInfoByElementCode(String elementCode, int acctSysTypeId) throws AppException {
		// Validation runs before any service is called: an empty element code, or an account
		// system type id rejected by isOverZerl, raises an AppException. When no scope rule is
		// linked to the type, an empty list is returned rather than an error.
		checkElementCode4UI(elementCode);
		checkAcctSysTypeId4UI(acctSysTypeId);
		List elementInfos = new ArrayList();//填充界面列表的数据
		String keyWord = findKeyColumnByElementCode(elementCode);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(keyWord)) {
			throw new AppException("0", "数据元" + elementCode + "对应的表关键字段为空，请刷新缓存或与管理员联系！", "");
		}
		List scopeIds = findAcctSysTypeScopeId(acctSysTypeId);//帐套类别对应的值范围ID
		
		//没有值范围时，不返回数据
		if (ValidateFmVoucherUtil.isNullOrEmpty(scopeIds)) {
			return elementInfos;
		}
		// Rule ids arrive as strings and are parsed back to int for each scope query. The
		// non-empty rows of every rule are passed, with the lower-cased key column name, to
		// FmUtil.copyMap together with the shared elementInfos list.
		Iterator it = scopeIds.iterator();
		while (it.hasNext()) {
			String ruleId = (String) it.next();
			List hmElementInfos = theRuScopeService.getElementDTOResultSet(elementCode, Integer.parseInt(ruleId));
			if (hmElementInfos != null && !hmElementInfos.isEmpty()) {
				FmUtil.copyMap(elementInfos, hmElementInfos, keyWord.toLowerCase());
			}
		}
		return elementInfos;
	}
	
	/**
	 * 获取当前帐套类别凭证类别设置的数据元编码
	 * @param acctSysTypeId
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findCurrAcctSysTypeScopeElement(int acctSysTypeId)throws AppException{
		checkAcctSysTypeId4UI(acctSysTypeId);
		List elementInfos = new ArrayList();//填充界面列表的数据
		List tmpelementInfos = new ArrayList();
		
		// Only the voucher type id from the DAO's account voucher type drives the set-rule query;
		// acctSysTypeId is only validated. Each configured set value gives one map with the single
		// key "elementcode", and no configured values give an empty list.
		VoucherTypeDTO vchType = theFmVchManaGLDAO.findAccountVchTypeAcct();
		VoucherDTO voucher = new VoucherDTO();
		voucher.setVchtypeid(vchType.getVchtypeid());	
		voucher.setAcctsystype(acctSysTypeId);
		tmpelementInfos = theSetRuleService.findSetValByVchTypeID(vchType.getVchtypeid());
		if(tmpelementInfos != null && !tmpelementInfos.isEmpty()){
			for (int i = 0; i < tmpelementInfos.size(); i++) {
				HashMap hm =new HashMap();
				SetValDTO setval=(SetValDTO)tmpelementInfos.get(i);
				hm.put("elementcode", setval.getElementcode().toString());
				elementInfos.add(hm);
			}
			return elementInfos;
		}else{
			
			return elementInfos;
		}
	}
	
	/**
	 * 获取帐套类别自定义的凭证值范围的ID
	 * @param acctSysTypeId
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private List findAcctSysTypeScopeId(int acctSysTypeId) throws AppException {
		// All account-type/rule links are loaded at once and then filtered in memory for the
		// requested type.
		List acctSysTypeDataRules = theFmAcctSysTypeService.findAllAcctSysTypeRU();//所有帐套和规则的对应记录
		return findScopeIdByAcctSysTypeDataId(acctSysTypeDataRules, acctSysTypeId);
	}
	
	/**
	 * 从帐套和规则的对应记录中筛选当前帐套类别的值范围ID
	 * @param acctSysTypeDataRules        所有帐套和规则的对应记录
	 * @param acctSysTypeId               当前帐套类别
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private List findScopeIdByAcctSysTypeDataId(List acctSysTypeDataRules, int acctSysTypeId) throws AppException {
		List scopeIds = new ArrayList();
		boolean isEmpty = ValidateFmVoucherUtil.isNullOrEmpty(acctSysTypeDataRules);
		if (isEmpty) {
			return scopeIds;
		}
		Iterator it = acctSysTypeDataRules.iterator();
		while (it.hasNext()) {
			FmAcctSysTypeDataRuleDTO aRuleDTO = (FmAcctSysTypeDataRuleDTO)it.next();
			// Each link whose account system type id matches adds its rule id as a string.
			// Duplicates are kept, so a rule linked twice is queried twice by
			// findElementInfoByElementCode.
			if (aRuleDTO.getAcctsystype().getAcctsystypeid() == acctSysTypeId) {
				scopeIds.add(String.valueOf(aRuleDTO.getRuleid()));
			}
		}
		return scopeIds;
	}
	
	private void checkAcctSysTypeId4UI(int acctSysTypeId) throws AppException {
		try {
			// Any exception from isOverZerl, whatever its cause, becomes an AppException saying
			// the account set with this id does not exist.
			ValidateFmVoucherUtil.isOverZerl(acctSysTypeId);
		} catch (Exception e) {
			throw new AppException("0", "id为" + acctSysTypeId + "账套不存在！", "");
		}
	}
	
	private void checkElementCode4UI(String elementCode) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementCode)) {
			throw new AppException("0", "数据元编码为空，请刷新缓存或与管理员联系！", "");
		}
	}
	
	/**
	 * 根据数据元编码获取表关键字段
	 * @param elementCode
	 * @return
	 * @throws AppException 
	 */
	private String findKeyColumnByElementCode(String elementCode) throws AppException {
		// Makes two dictionary lookups, from element code to physical table code and then from
		// table code to table definition. A failure at either step raises the same not-registered
		// AppException.
		String tableCode = theDicService.findPhysicalTable(elementCode);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tableCode)) {
			throw new AppException("0", "数据元未在数据字典注册，请于管理员联系！", "");
		}
		TableDTO table = theDicService.findTableByCode(tableCode);
		if (ValidateFmVoucherUtil.isNull(table)) {
			throw new AppException("0", "数据元未在数据字典注册，请于管理员联系！", "");
		}
		return table.getKeycolumn();
	}
	
	/**
	 * 按关键字段合并两个集合，关键字相同时后者覆盖前者
	 */
	@SuppressWarnings("unchecked")
	public Collection uniteHashMapArray(Collection coll1,Collection coll2,String keyWord){
		// Rows are indexed by their value under keyWord, coll1 first and coll2 second, so a coll2
		// row replaces a coll1 row with the same key. Within one collection the last row with a
		// key wins. For example, coll1 {a, b} and coll2 {b'} give a and b'. When coll1 has rows
		// and coll2 is empty, coll1 is first added into coll2, which changes coll2 for the caller.
		// Rows without the key all share the null key. Result order follows the HashMap, not the
		// input.
		if(!ValidateFmVoucherUtil.isNullOrEmpty(coll1)&&ValidateFmVoucherUtil.isNullOrEmpty(coll2)){			
			coll2.addAll(coll1);
		}	
		HashMap hm = new HashMap();
		Iterator it=coll1.iterator();
		while(it.hasNext()){		
			HashMap hm1=(HashMap) it.next();
			String itemId=(String) hm1.get(keyWord);
			hm.put(itemId, hm1);					
		}	
		Iterator iter=coll2.iterator();
		while(iter.hasNext()){				
			HashMap hm2=(HashMap) iter.next();
					
			String itemId=(String) hm2.get(keyWord);
			hm.put(itemId, hm2);					
		}		
		return new ArrayList(hm.values());
	}
	
	/**
	 * 根据数据元编码和帐套id，获取有效的数据元信息
	 * @param elementCode
	 * @param acctId
	 * @return
	 * @throws AppException
	 */
	public List findElementInfoByEleCodeAcctId(String elementCode,int acctId) throws AppException{						
		
		VoucherTypeDTO vchType = theFmVchManaGLDAO.findAccountVchTypeAcct();
		VoucherDTO voucher = new VoucherDTO();
		voucher.setVchtypeid(vchType.getVchtypeid());	
		voucher.setAcctsystype(acctId);
		
		// The returned map is keyed by element code, and its values are read below as lists of
		// Integer item ids.
		Map hm = theSetRuleService.findFilterElementVal(vchType, elementCode, voucher);
		
		if(hm!=null&&!hm.isEmpty()){
			List arrFilterElementInfo = new ArrayList(); 
			
			// If the filter map has entries but none for this element code, an empty list is
			// returned, not the unfiltered dictionary list.
			List arrItemId = (List)hm.get(elementCode) ;
			
			if(arrItemId!=null&&!arrItemId.isEmpty()){
				List tmpList = new ArrayList();				
				Iterator item = arrItemId.iterator();
				while(item.hasNext()){
					Integer itemId = (Integer)item.next();					
					// Each allowed id is fetched separately from the dictionary and its data map
					// collected, so n ids cost n dictionary calls.
					CommonElementDTO elementdto = theDicService.findElementInfo(elementCode, itemId);
					tmpList.add(elementdto.getDataMap());
				}
				
				if(tmpList !=null&&!tmpList.isEmpty()){					
					arrFilterElementInfo.addAll(tmpList);
				}
				return arrFilterElementInfo;
			}
			else{
				return arrFilterElementInfo;
			}
		}
		else{				
			// When no filter is configured at all, every value of the element comes from the
			// dictionary, with an empty string as the second argument.
			return theDicService.findElementCodeByElement(elementCode,"");
		}	
	}
	
	/**
	 * These collaborators are package-visible and stay null until the matching setter is called.
	 */
	IFmAccountSystemTypeService theFmAcctSysTypeService = null;	
	IScopeRuleService theRuScopeService = null;
	IDictionaryService theDicService = null;
	IFMVchManaGLDAO theFmVchManaGLDAO = null;	
	ISetRuleBPO theSetRuleService = null;

	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}

	public void setTheFmAcctSysTypeService(
			IFmAccountSystemTypeService theFmAcctSysTypeService) {
		this.theFmAcctSysTypeService = theFmAcctSysTypeService;
	}

	public void setTheRuScopeService(IScopeRuleService theRuScopeService) {
		this.theRuScopeService = theRuScopeService;
	}
	

	public void setTheFmVchManaGLDAO(IFMVchManaGLDAO theFmVchManaGLDAO)
	{
		this.theFmVchManaGLDAO = theFmVchManaGLDAO;
	}





	public void setTheSetRuleService(ISetRuleBPO theSetRuleService)
	{
		this.theSetRuleService = theSetRuleService;
	}
	
	
}
