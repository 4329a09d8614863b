/*
 * Handles the bank account rule screen: saving a rule with its scope sub-rules, deleting rules by
 * id, and listing bank accounts for a rule type with optional code and name filters. saveDatas
 * reads the maindata and rucmpData entries, chooses create or update, turns the rule JSON into a
 * sub-rule set and hands both to the rule BPO with an account type. After a save or delete that
 * names a bacalrutypeid, the result is the account list reloaded through findBankAccountByid,
 * which also stores that type's account type in the type field. The three BPOs are injected
 * through the setters and must be set first.
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.Utils;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeClsBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 体制归属规则管理
 * 
 */


public class BankAcctRuleCmpService extends AbstractComponentService{

	/**
	 * 账户口径规则业务类
	 */
	private IBankAccCalRuBPO bankAccCalRuBPO;

	/**
	 * 账户口径规则类型大类业务接口类
	 */
	private IBankAcctCalRuTypeClsBPO bankAcctCalRuTypeClsBPO;
	
	/**
	 * 账户口径规则类型小类业务接口类
	 */
	private IBankAcctCalRuTypeBPO bankAcctCalRuTypeBPO;
	/**
	 * Set by findBankAccountByid, so it holds the last looked-up type on this instance; saveDatas
	 * uses it only when the rule type is not found.
	 */
	private int type;
	
	
	/**
	 * 体制归属
	 */
	public int getType() {
		return type;
	}

	private void setType(int type) {
		this.type = type;
	}

	public IBankAccCalRuBPO getBankAccCalRuBPO() {
		return bankAccCalRuBPO;
	}

	public void setBankAccCalRuBPO(IBankAccCalRuBPO bankAccCalRuBPO) {
		this.bankAccCalRuBPO = bankAccCalRuBPO;
	}
	
	public IBankAcctCalRuTypeClsBPO getBankAcctCalRuTypeClsBPO() {
		return bankAcctCalRuTypeClsBPO;
	}

	public void setBankAcctCalRuTypeClsBPO(
			IBankAcctCalRuTypeClsBPO bankAcctCalRuTypeClsBPO) {
		this.bankAcctCalRuTypeClsBPO = bankAcctCalRuTypeClsBPO;
	}
	
	public IBankAcctCalRuTypeBPO getBankAcctCalRuTypeBPO() {
		return bankAcctCalRuTypeBPO;
	}

	public void setBankAcctCalRuTypeBPO(IBankAcctCalRuTypeBPO bankAcctCalRuTypeBPO) {
		this.bankAcctCalRuTypeBPO = bankAcctCalRuTypeBPO;
	}
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * 保存数据 
	 * 
	 * @param editobjMap
	 * @return
	 * @throws AppException
	 * @throws CloneNotSupportedException 
	 */
	public Object saveDatas(HashMap editobjMap) throws AppException, CloneNotSupportedException{
		Map mainMap=(Map) editobjMap.get("maindata");
		//主记录ID
		BankAccCalRuDTO bankAccCalRuDTO = new BankAccCalRuDTO();
		String billid = null;
		if(mainMap.get("accountcalruid")!=null){
			 billid = mainMap.get("accountcalruid").toString();
		}
		String operate = "MODIFY";
		// A missing id, blank text, "null" or "0" all mean CREATE; for example, accountcalruid 0
		// becomes "0" and creates a new rule.
		if (StringUtils.isEmptyTrim(billid) || "null".equals(billid) || "0".equals(billid)) {
			operate = "CREATE";
		}
		if ("MODIFY".equals(operate)) {
			 // Edits are applied to the clone, not to the object returned by the lookup; billid
			 // must parse as an int here.
			 BankAccCalRuDTO dtos = bankAccCalRuBPO.findBankAccCalRuByid(Integer.parseInt(billid));
			  bankAccCalRuDTO = (BankAccCalRuDTO) dtos.clone();
		}
		 
		
		if(mainMap.get("bacalrutypeid")!=null){
			// Values are joined with an empty string before parsing, so both numbers and numeric
			// strings are accepted; anything else throws NumberFormatException.
			bankAccCalRuDTO.setBacalrutypeid((Integer.parseInt(mainMap.get("bacalrutypeid")+"")));
		}
		if(mainMap.get("bankacctno")!=null){
			
			bankAccCalRuDTO.setBankacctno((Integer.parseInt(mainMap.get("bankacctno")+"")));
		}
		BankAccCalRuDTO dto = new BankAccCalRuDTO();
		
		//获取当前点击页面的银行账户
		int bankacctno =	bankAccCalRuDTO.getBankacctno();
		
		BankAccCalRuTypeDTO ruTypeDTO = bankAcctCalRuTypeBPO.find(bankAccCalRuDTO.getBacalrutypeid());
		int acctType = ruTypeDTO != null ? ruTypeDTO.getBankaccttypeid() : type;
		//通过小的类型查找所有的规则
		List<BankAccCalRuDTO> bankAccCalRuList = bankAccCalRuBPO
				.findBankAccCalRuByType(bankAccCalRuDTO.getBacalrutypeid());
		// rucmpData must be present, since toString is called on it directly.
		String rujson = editobjMap.get("rucmpData").toString();
		Set ruleObjData = buildScopeRuleSub(rujson, operate);

		if (operate.equals("MODIFY")) {
			// The edited clone is sent to update; it takes the id of the first rule of this type
			// with the same bank account number when one exists.
			for(int i = 0;i < bankAccCalRuList.size();i++){
			BankAccCalRuDTO storedDTO = bankAccCalRuList.get(i);
			if(storedDTO.getBankacctno() == bankacctno){
				bankAccCalRuDTO.setAcctcalruid(storedDTO.getAcctcalruid());
				break;	
			}
			}
			dto = bankAccCalRuBPO.updateBankAccCalRu(bankAccCalRuDTO, ruleObjData,
					acctType);
		} else {
			dto = bankAccCalRuBPO.createBankAccCalRu(bankAccCalRuDTO,
					ruleObjData, acctType);
		}

		// When maindata names a rule type, the caller receives the refreshed account list for it
		// instead of the saved DTO.
		if(mainMap.get("bacalrutypeid")!=null && !"".equals(mainMap.get("bacalrutypeid"))){
			List list = findBankAccountByid(mainMap.get("bacalrutypeid").toString());
			return new RecordSet(list);
		}
		return dto;
	}
	/**
	 * 获取规则明细对象集合
	 * 
	 * @param rujson
	 * @return
	 * @throws AppException 
	 */
	private Set buildScopeRuleSub(String rujson, String operate) throws AppException {
		RuScopeMainDTO ruscope = null;
		try {
			// For an update, only the first scope item of the first sub-rule is inspected; an
			// empty matchtypeid there returns null, so the update receives no sub-rule set.
			if (operate.equals("MODIFY")) {
				List jsonList = JsonUtils.JsonToMap("[" + rujson + "]");
				List jsonList1 = JsonUtils.JsonToMap(((Map) jsonList.get(0)).get("scopesubruleset").toString());
				List jsonList2 = JsonUtils.JsonToMap(((Map) jsonList1.get(0)).get("scopeitemset").toString());
				String matchtypeid = ((Map) jsonList2.get(0)).get("matchtypeid").toString();
				if (matchtypeid.equals(""))
					return null;
			}
			if (rujson != null) {
				ruscope = JsonUtils.JsonToRuScopeMainDTO(rujson);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors are rethrown only for non-empty JSON; for empty or absent JSON the
			// method falls through and returns null.
			if(!Utils.isNullOrEqualsEmpty(rujson)){
				throw new RuntimeException("把JSON转换规则对象出错："+ e.getMessage());
			}
		}
		Set scoperulesubs = null;
		// Only the sub-rule set of the parsed main rule is passed on; the main rule object itself
		// is not returned.
		if (ruscope != null) {
			scoperulesubs = ruscope.getScopesubruleset();
		}
		return scoperulesubs;
	}
	
	
	/**
	 * 根据规则类型ID查询银行账户
	 * 
	 * @param key
	 * @return
	 * @throws AppException 
	 */
	public List findBankAccountByid(String key) throws AppException {
		List list = new ArrayList();
		// A key containing "*" yields an empty list, "0" yields every bank account, an unknown
		// type id yields null, and a non-numeric key throws NumberFormatException.
		if (key.contains("*")) {
			return new RecordSet(list);
		} else {
			int bacalrutypeid = Integer.parseInt(key.toString());
			if (bacalrutypeid == 0){
				list = bankAccCalRuBPO.findAllBankAccount();
				return new RecordSet(list);
			}
			
			// 获取账户口径规则类型大类ID
			BankAccCalRuTypeDTO bankAccCalRuTypeDTO = bankAcctCalRuTypeBPO.find(bacalrutypeid);
			if(bankAccCalRuTypeDTO==null){
				return null;
			}
			// This lookup also overwrites type.
			this.type=bankAccCalRuTypeDTO.getBankaccttypeid();
		// Accounts are filtered by both the account type of the rule type and the rule type id
		// itself.
		list = bankAccCalRuBPO.findBankAccountsByTypeAndBacalrutypeid(this.type,bacalrutypeid);
			return new RecordSet(list);
		}

	}
	
	
	/**
	 * 删除数据
	 * 
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public Object delete(HashMap paramMap) throws AppException {
		String billids = paramMap.get("billids")+"";
		// billids is a comma-separated id list in which each part must parse as an int, so spaces
		// or empty parts throw; for "3,7", rule 3 and then rule 7 are deleted, and without a
		// bacalrutypeid the DTO for 7 is returned.
		if(paramMap.get("billids")!=null && !"".equals(paramMap.get("billids"))){	
			BankAccCalRuDTO bankAccCalRuDTO =null;
			String[] idArr = billids.split(",");
			int ids = 0;
			for (String idStr : idArr) {
				ids = Integer.parseInt(idStr);
				bankAccCalRuDTO = new BankAccCalRuDTO();
				bankAccCalRuDTO.setAcctcalruid(ids);
				bankAccCalRuBPO.deleteBankAccCalRu(bankAccCalRuDTO);
			}
			
			if(paramMap.get("bacalrutypeid")!=null  && !"".equals(paramMap.get("bacalrutypeid"))){
				List list = findBankAccountByid(paramMap.get("bacalrutypeid").toString());
				return new RecordSet(list);
			}
			
			return bankAccCalRuDTO;
		}
		// Absent or empty billids deletes nothing and returns null.
		return null;

	}
	
	
	/**
	 * 模糊查询
	 * 
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public List queryMainListSet(HashMap paramMap) throws AppException {
		// bacalrutypeid is required and follows the same key rules as findBankAccountByid; a null
		// or empty result gives an empty RecordSet.
		List list = findBankAccountByid(paramMap.get("bacalrutypeid").toString());
		List resulist = new ArrayList();
		if (list != null && list.size() > 0) {
			String code = null;
			// Empty code or name values count as no filter.
			if (paramMap.get("code") != null && !paramMap.get("code").equals("")) {
				code = paramMap.get("code") + "";
			}

			String name = null;
			if (paramMap.get("name") != null && !paramMap.get("name").equals("")) {
				name = paramMap.get("name") + "";
			}
         
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Map map = (Map) list.get(i);
				// Both filters are substring matches and a row must pass both, so code "01" keeps
				// a row with code "1010".
				if (code != null && !map.get("code").toString().contains(code)) {
					continue;
				} else if (name != null
						&& !map.get("name").toString().contains(name)) {
					continue;
				} else {
					resulist.add(map);
				}
			}
		}
		return new RecordSet(resulist);
	}
	
}
