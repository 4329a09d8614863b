/*
 * Keeps bank account calculation rule types and, from each type's default scope rule, generates a
 * rule detail for each matching bank account. create and update validate a type with checkData,
 * then dealDefaultRu creates, updates or deletes the type's default scope rule to match the
 * submitted sub-rule set, and only then save the type. Detail generation runs in two ways: per
 * bank account (createDefaultRuleByBankAccount) or per type (createBankAccCalRuByType). Both end
 * in createBankAccCalRuByBankAccountAndType, which copies the default rule with
 * createRuByDefaultRu and fills in account-specific values through getRuBasevalueLastValue.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* <p>
 * Title: FASP
 * </p>
 * 
 * <p>
 * Description: 帐户计算规则类型
 * </p>
 */

public class BankAcctCalRuTypeBO  {
	/**
	 * Element code passed to the dictionary service to read bank account records and their
	 * physical table.
	 */
	private final static String  ELEMENT_BANKACCOUNT = "BANKACCOUNT" ;//银行帐户
	private final static String PA_BANKACCT_RULE = "pa_bankacct_rule";//帐户规则的系统设置编码
	/**
	 * Collaborators are injected through the setters below and are used without null checks, so
	 * each must be set before any public method runs.
	 */
	private IBankAcctCalRuTypeDAO bankAcctCalRuTypeDAO;
	
	private IScopeRuleCfgService theScopeRuleService;
	
	private IDictionaryService dicservice ;
	
	private IBankAccCalRuBPO bankAccCalRuBPO;
	
	private ISystemSetService sysSetService;

	/**
	 * 设置sysSetService
	 * 
	 * @param sysSetService
	 *            the sysSetService to set
	 */
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}


	/**
	 * 设置bankAcctCalRuTypeDAO
	 * 
	 * @param bankAcctCalRuTypeDAO
	 *            the bankAcctCalRuTypeDAO to set
	 */
	public void setBankAcctCalRuTypeDAO(
			IBankAcctCalRuTypeDAO bankAcctCalRuTypeDAO) {
		this.bankAcctCalRuTypeDAO = bankAcctCalRuTypeDAO;
	}

	/**
	 * 设置theScopeRuleService
	 * 
	 * @param theScopeRuleService
	 *            the theScopeRuleService to set
	 */
	public void setTheScopeRuleService(IScopeRuleCfgService theScopeRuleService) {
		this.theScopeRuleService = theScopeRuleService;
	}
	/**
	 * 设置bankAccCalRuBPO
	 * 
	 * @param bankAccCalRuBPO
	 *            the bankAccCalRuBPO to set
	 */
	public void setBankAccCalRuBPO(IBankAccCalRuBPO bankAccCalRuBPO) {
		this.bankAccCalRuBPO = bankAccCalRuBPO;
	}
	/**
	 * 设置dicservice
	 * 
	 * @param dicservice
	 *            the dicservice to set
	 */
	public void setDicservice(IDictionaryService dicservice) {
		this.dicservice = dicservice;
	}

	/**
	 * The type is validated first, then its default scope rule is created or updated, and only
	 * after that is the code checked for uniqueness and the type saved. Returns the same DTO, now
	 * carrying any new defaultruid.
	 */
	public BankAccCalRuTypeDTO create(BankAccCalRuTypeDTO bankAccCalRuTypeDTO,Set scopeRu)
			throws AppException {
		//检查数据
		checkData(bankAccCalRuTypeDTO,scopeRu);
		// 处理默认规则
		dealDefaultRu(bankAccCalRuTypeDTO, scopeRu);
		
		//编码唯一检查
		BankAccCalRuTypeDTO temp = bankAcctCalRuTypeDAO.findByCode(bankAccCalRuTypeDTO.getCode());
		// Any existing row with the same code rejects the create, whatever its id.
		if(temp != null){
			throw new AppException("0", "编码必须唯一。");
		}
		
		//保存
		bankAcctCalRuTypeDAO.create(bankAccCalRuTypeDTO);
		
		return bankAccCalRuTypeDTO;		
	}

	
	/**
	 * Throws on the first failed rule: blank name, code or tablecode (trimmed), a group id of 0, a
	 * conflict reported by the DAO, or a scope item with match type 44 whose basevalue has no
	 * comma. A null scopeRu skips only the item check.
	 */
	private void checkData(BankAccCalRuTypeDTO bankAccCalRuTypeDTO,Set scopeRu) throws AppException{
		if(bankAccCalRuTypeDTO.getName() == null || "".equals(bankAccCalRuTypeDTO.getName().trim())){
			throw new AppException("0", "名称不能为空。");
		}
		
		if(bankAccCalRuTypeDTO.getCode() == null || "".equals(bankAccCalRuTypeDTO.getCode().trim())){
			throw new AppException("0", "编码不能为空。");
		}
		
		if(bankAccCalRuTypeDTO.getTablecode() == null || "".equals(bankAccCalRuTypeDTO.getTablecode().trim())){
			throw new AppException("0", "tablecode不能为空。");
		}
		
		// The group id is a primitive int here, so 0 stands for "not chosen".
		if(bankAccCalRuTypeDTO.getBankacctcalrutypeclsid() == 0){
			throw new AppException("0", "帐户规则组别不能为空。");
		}
		
		// The DAO decides the conflict; the message says it arises when the data item and bank
		// account type match and the types share a voucher type.
		if(bankAcctCalRuTypeDAO.checkConflict(bankAccCalRuTypeDTO)){
			throw new AppException("0", "与其它类型发生冲突，当数据项同银行帐户类型都相等并且有相同的交易凭证就会发生冲突。");
		}
		
		if (scopeRu != null) {
			// 循环规则组
			Iterator subruleIt = scopeRu.iterator();
			while (subruleIt.hasNext()) {
				RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO) subruleIt.next();
				Set scopeitemset = ruScopeSubDTO.getScopeitemset();
				Iterator scopeitemIt = scopeitemset.iterator();
				while (scopeitemIt.hasNext()) {
					RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) scopeitemIt.next();
					// Match type 44 items need a comma-separated path such as "X,COL" in
					// basevalue, which getRuBasevalueLastValue later follows to an item id.
					int matchtypeid = ruScopeItemDTO.getMatchtypeid();
					//等于
					if(matchtypeid == 44){
						String elementCode = ruScopeItemDTO.getBasevalue();
						if(elementCode.indexOf(",") == -1){
							throw new AppException("0", "规则设置错误，" + ruScopeItemDTO.getElementcode() + "等于的值必须要选择到字段！");
						}
					}
				}
			}	
		}
	}

	/**
	 * Removes in three steps: the type's generated details through the BPO, then the type row,
	 * then its default scope rule if defaultruid is set. The rule goes last, after the type that
	 * points to it.
	 */
	public void delete(BankAccCalRuTypeDTO bankAccCalRuTypeDTO)
			throws AppException {

		//清除产生的明细数据
		List bankAccCalRuDTOs =bankAccCalRuBPO.findBankAccCalRuByType(bankAccCalRuTypeDTO.getBacalrutypeid());
		Iterator it = bankAccCalRuDTOs.iterator();
		while(it.hasNext()){
			BankAccCalRuDTO bankAccCalRuDTO = (BankAccCalRuDTO)it.next();
			bankAccCalRuBPO.deleteBankAccCalRu(bankAccCalRuDTO);
		}
		
		// The detail rows are already gone at this point.
		bankAcctCalRuTypeDAO.delete(bankAccCalRuTypeDTO);
		
		//删除默认规则
		if(bankAccCalRuTypeDTO.getDefaultruid() != null){
			theScopeRuleService.deleteScopeRule(bankAccCalRuTypeDTO.getDefaultruid());
		}

	}

	/**
	 * Unlike create, update does not check that the code is unique. It marks the type INIT so that
	 * createBankAccCalRuByType, which sets INITED, can tell the details need regenerating.
	 */
	public BankAccCalRuTypeDTO update(BankAccCalRuTypeDTO bankAccCalRuTypeDTO,Set scopeRu)
			throws AppException {
		
		//检查数据
		checkData(bankAccCalRuTypeDTO,scopeRu);

		// 处理默认规则
		dealDefaultRu(bankAccCalRuTypeDTO, scopeRu);
		//联系类型已有的交易凭证，重新设置关联
		Iterator iter = bankAccCalRuTypeDTO.getVchtypebacrtypelist().iterator();
		// Each voucher-type link is pointed back at this DTO before saving, so the list from
		// getVchtypebacrtypelist must not be null.
		while(iter.hasNext()){
			VoucherTypeBankAcctCalRuTypeDTO acctCalRu = (VoucherTypeBankAcctCalRuTypeDTO)iter.next();
			acctCalRu.setBankacccalrutype(bankAccCalRuTypeDTO);
		}
		bankAccCalRuTypeDTO.setInitialize(BankAccCalRuTypeDTO.INIT);
		bankAcctCalRuTypeDAO.update(bankAccCalRuTypeDTO);
		
		return bankAccCalRuTypeDTO;		
	}
	
	/**
	 * 
	 * 先设置为0，然后再调用刷新计算rule的后台
	 * 
	 */
	private void updateBankAcctRule() throws AppException{
		SystemSetDTO sysSet = sysSetService.findSystemSetByCode(PA_BANKACCT_RULE);
		sysSet.setParamdata("0");
		List arrSysSet = new ArrayList();
		arrSysSet.add(sysSet);
		sysSetService.updateSystemSet(arrSysSet);
		bankAccCalRuBPO.applyBankAcctRule();
	}
		
	/**
	 * Syncs the default scope rule with scopeRu, which is treated as empty when null. No rule and
	 * a non-empty set creates one. A rule and a non-empty set updates it in place. A rule and an
	 * empty set deletes it. No rule and an empty set does nothing.
	 */
	private void dealDefaultRu(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu)
			throws AppException {
		
		// A defaultruid of 0 is normalized to null, so it takes the "no default rule" branch.
		if(bankAccCalRuTypeDTO.getDefaultruid() != null){
			if(bankAccCalRuTypeDTO.getDefaultruid() == 0){
				bankAccCalRuTypeDTO.setDefaultruid(null);
			}			
		}

		// The rule is created with rule type 5 and the type's tablecode. Its returned id is stored
		// only when positive, so a result of 0 leaves defaultruid null.
		if (bankAccCalRuTypeDTO.getDefaultruid() == null) {
			// 没有默认规则（需要创建默认规则）
			if (scopeRu != null && scopeRu.size() > 0) {
				RuScopeMainDTO scopeContextRule = new RuScopeMainDTO();
				// 规则类型
				scopeContextRule.setRuletypeid(5);
				scopeContextRule.setTablecode(bankAccCalRuTypeDTO.getTablecode());
				scopeContextRule.setScopesubruleset(scopeRu);
				scopeContextRule.setRemark("银行帐户默认规则");
				// 创建规则
				int defaultruid = theScopeRuleService.createScopeRule(scopeContextRule);
				if (defaultruid > 0) {
					bankAccCalRuTypeDTO.setDefaultruid(new Integer(defaultruid));
				}
			} 
		} else {
			// 已有默认规则
			if (scopeRu != null && scopeRu.size() > 0) {
				// 更新默认规则
				RuScopeMainDTO scopeContextRule = new RuScopeMainDTO();
				// 规则类型
				scopeContextRule.setRuletypeid(5);
				// The update sets only the rule type, the sub-rule set and the id; the tablecode
				// is not resent.
				scopeContextRule.setScopesubruleset(scopeRu);
				scopeContextRule.setScoperuleid(bankAccCalRuTypeDTO.getDefaultruid());
				// 更新规则
				theScopeRuleService.updateScopeRule(scopeContextRule);
			} else {
				// 删除默认规则
				int defaultruid = bankAccCalRuTypeDTO.getDefaultruid();
				// The type is saved with a null defaultruid before the rule is deleted, so the
				// stored type never refers to a rule that no longer exists.
				bankAccCalRuTypeDTO.setDefaultruid(null);
				//更新银行帐户规则类型
				updateBankAccCalRuType(bankAccCalRuTypeDTO);
				// 删除规则
				theScopeRuleService.deleteScopeRule(defaultruid);
			}
		}
	}

	public BankAccCalRuTypeDTO find(int id) throws AppException {
		return bankAcctCalRuTypeDAO.find(id);
	}

	public List findAll() throws AppException {
		return bankAcctCalRuTypeDAO.findAll();
	}

	public BankAccCalRuTypeDTO findByCode(String code) throws AppException {
		return bankAcctCalRuTypeDAO.findByCode(code);
	}
	
	/**
	 * Also reached through updateBankAccCalRuByBankAccount; both run the same
	 * delete-then-regenerate path for one account item id.
	 */
	public void createBankAccCalRuByBankAccount(int itemid)throws AppException{
		//创建默认规则
		createDefaultRuleByBankAccount(itemid);
	}

	
	/**
	 * Deletes the account's auto-created details first, using the raw itemid. Then, if the
	 * dictionary still returns the account, it generates a detail for each type that the DAO
	 * reports as having none for this account and account type.
	 */
	private void createDefaultRuleByBankAccount(int itemid) throws AppException {
		//银行帐户信息
		CommonElementDTO bankAccount = dicservice.findElementInfo(ELEMENT_BANKACCOUNT,itemid);
		//删除自动创建的规则明细
		deleteDefaultRuleByBankAccount(itemid);
		// The deletion above runs even when the account is not found, so a missing account just
		// loses its auto-created details.
		if(bankAccount != null){
			//银行帐户类型
			String type = (String)bankAccount.getDataMap().get("type");
			// The account's "type" column comes back as a String in the data map and must parse as
			// an integer, or a NumberFormatException is thrown.
			int bankaccttypeid = new Integer(type);
			//银行帐户内码
			int bankaccountno = new Integer((String)bankAccount.getItemid());
			//查询没有创建规则明细的帐户类型
			List bankAccCalRuTypeDTOs = bankAcctCalRuTypeDAO.findNoRuleTypeByBankAccountNo(bankaccountno, bankaccttypeid);
			Iterator it = bankAccCalRuTypeDTOs.iterator();
			while(it.hasNext()){
				BankAccCalRuTypeDTO bankAccCalRuTypeDTO = (BankAccCalRuTypeDTO)it.next();
				createBankAccCalRuByBankAccountAndType(bankAccount, bankAccCalRuTypeDTO);				
			}
		}		
	}
	/**
	 * 删除银行帐户的规则明细
	 * @param itemid
	 */
	public void deleteBankAccCalRuByBankAccount(int itemid)throws AppException {
		//获取银行帐户信息
		CommonElementDTO bankAccount = dicservice.findElementInfo(ELEMENT_BANKACCOUNT,itemid);
		// Unlike deleteDefaultRuleByBankAccount, this removes every detail of the account returned
		// by findBankAccCalRuByBankacctno, not only the auto-created ones.
		if(bankAccount != null){
			//银行帐户内码
			int bankaccountno = new Integer((String)bankAccount.getItemid());
			//获取明细规则数据
			List bankAccCalRuDTOs = bankAccCalRuBPO.findBankAccCalRuByBankacctno(bankaccountno);
			Iterator ruIt = bankAccCalRuDTOs.iterator();
			while (ruIt.hasNext()) {
				BankAccCalRuDTO bankAccCalRuDTO = (BankAccCalRuDTO) ruIt.next();
				bankAccCalRuBPO.deleteBankAccCalRu(bankAccCalRuDTO);
			}
		}
	}

	/**
	 * 删除银行帐户在默认规则下自动产生的规则明细
	 * @param itemid
	 * @throws AppException
	 */
	private void deleteDefaultRuleByBankAccount(int itemid) throws AppException{
		//获取银行帐户的所有自动创建的规则明细
		List list = bankAcctCalRuTypeDAO.findDefaultRuleByBankAcctNo(itemid);
		//循环删除
		Iterator ruIt = list.iterator();
		// Each detail is deleted through the BPO one at a time, not in bulk.
		while(ruIt.hasNext()){
			BankAccCalRuDTO bankAccCalRuDTO = (BankAccCalRuDTO)ruIt.next();
			bankAccCalRuBPO.deleteBankAccCalRu(bankAccCalRuDTO);
		}
	}
	/**
	 * 银行帐户修改时, 先删除自动创建的规则明细
	 * 再创建帐户计算规则
	 * 
	 * @param itemid 流水号
	 */
	public void updateBankAccCalRuByBankAccount(int itemid)throws AppException{
		//创建默认规则
		createDefaultRuleByBankAccount(itemid);	
	}
	
	/**
	 * Does nothing when the type has no positive defaultruid. Otherwise it builds an
	 * account-specific copy of the default rule and saves it as a detail marked VINDICATEBYMAN_NOT
	 * for this account and type.
	 */
	private void createBankAccCalRuByBankAccountAndType(
			CommonElementDTO bankAccount, BankAccCalRuTypeDTO bankAccCalRuTypeDTO)throws AppException {
		//银行帐户内码
		int bankaccountno = new Integer((String)bankAccount.getItemid());
		//帐户规则类型
		int bacalrutypeid = bankAccCalRuTypeDTO.getBacalrutypeid();
		//默认帐户计算规则
		Integer defaultruid = bankAccCalRuTypeDTO.getDefaultruid();
		// defaultruid is an Integer, so the null test must come before the unboxing comparison
		// with 0.
		if(defaultruid != null && defaultruid > 0){
			RuScopeMainDTO defaultru = theScopeRuleService.findOneScopeRule(defaultruid);
			//范围规则结构
			Set scopeRu = new HashSet();
			
			createRuByDefaultRu(defaultru,scopeRu,bankAccount);
			
			//创建银行帐户规则明细
			BankAccCalRuDTO bkcalru = new BankAccCalRuDTO();

			bkcalru.setBankacctno(bankaccountno);
			bkcalru.setBacalrutypeid(bacalrutypeid);
			bkcalru.setVindicatebyman(BankAccCalRuDTO.VINDICATEBYMAN_NOT);
			
			// scopeRu now holds the sub-rules copied by createRuByDefaultRu; the final argument 0
			// is passed through unchanged.
			bankAccCalRuBPO.createBankAccCalRu(bkcalru, scopeRu,0);
		}
		
	}


	/**
	 * Deep-copies the default rule's sub-rules, items and base values into new DTOs added to
	 * scopeRu. Only the fields set here are carried over.
	 */
	private void createRuByDefaultRu(RuScopeMainDTO defaultru, Set scopeRu, CommonElementDTO bankAccount)
			throws AppException {
		// 循环规则组
		Iterator subruleIt = defaultru.getScopesubruleset().iterator();
		while (subruleIt.hasNext()) {
			RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO) subruleIt.next();
			RuScopeSubDTO newRuScopeSubDTO = new RuScopeSubDTO();
			// 规则组名称
			newRuScopeSubDTO.setScopesubname(ruScopeSubDTO.getScopesubname());
			// 序号
			newRuScopeSubDTO.setSequenceno(ruScopeSubDTO.getSequenceno());

			// 备注
			newRuScopeSubDTO.setRemark(ruScopeSubDTO.getRemark());

			// The new item set is attached to the sub-rule before it is filled; the sub-rule is
			// added to scopeRu once all its items are copied.
			Set newScopeitemset = new HashSet();
			newRuScopeSubDTO.setScopeitemset(newScopeitemset);

			Set scopeitemset = ruScopeSubDTO.getScopeitemset();
			// 循环字段
			Iterator scopeitemIt = scopeitemset.iterator();
			while (scopeitemIt.hasNext()) {
				RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) scopeitemIt
						.next();
				RuScopeItemDTO newRuScopeItemDTO = new RuScopeItemDTO();
				newScopeitemset.add(newRuScopeItemDTO);

				// 字段编码
				newRuScopeItemDTO.setElementcode(ruScopeItemDTO.getElementcode());
				// 序号
				newRuScopeItemDTO.setSequenceno(ruScopeItemDTO.getSequenceno());
				// 条件
				newRuScopeItemDTO.setCondition(ruScopeItemDTO.getCondition());
				// 包含
				newRuScopeItemDTO.setIsinclude(ruScopeItemDTO.getIsinclude());
				//filter
				newRuScopeItemDTO.setFilter(ruScopeItemDTO.getFilter());
				Set newBasevalueset = new HashSet();
				newRuScopeItemDTO.setBasevalueset(newBasevalueset);
				// Match type 44 items become match type 3 with exactly one base value, the item id
				// resolved from this account. Every other item keeps its match type, basevalue
				// string and all base values.
				int matchtypeid = ruScopeItemDTO.getMatchtypeid();
				//等于
				if(matchtypeid == 44){					
					//把等于改成包含
					newRuScopeItemDTO.setMatchtypeid(3);	
					//获取帐户字段的值
					int itemid = getRuBasevalueLastValue(bankAccount,ruScopeItemDTO);

					// 规则值
					RuBaseValueDTO ruBaseValueDTO = new RuBaseValueDTO();
					// For example, a basevalue of "X,DEPTID" on an account whose data map has
					// "deptid" = "17" gives a single base value of 17.
					ruBaseValueDTO.setBasevalue(itemid);
					newBasevalueset.add(ruBaseValueDTO);							
				}else{
					//规则值					
					newRuScopeItemDTO.setBasevalue(ruScopeItemDTO.getBasevalue());
					// 匹配类型
					newRuScopeItemDTO.setMatchtypeid(ruScopeItemDTO.getMatchtypeid());
					// The source item's basevalueset must not be null here, or the iterator call
					// fails.
					Set basevalueset = ruScopeItemDTO.getBasevalueset();
					//循环规则值
					Iterator basevalueIt = basevalueset.iterator();
					while (basevalueIt.hasNext()) {
						RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) basevalueIt.next();
						RuBaseValueDTO newRuBaseValueDTO = new RuBaseValueDTO();
						// 规则值
						newRuBaseValueDTO.setBasevalue(ruBaseValueDTO.getBasevalue());
						
						newBasevalueset.add(newRuBaseValueDTO);
					}
				}
			}
			scopeRu.add(newRuScopeSubDTO);
		}
		
	}


	/**
	 * Follows a comma path through the dictionary and returns the final item id. The first
	 * column's value is read from the bank account's own data map. Each later element is a column
	 * in the source table of the previous column, read from the record whose id was found in the
	 * step before.
	 */
	private int getRuBasevalueLastValue(CommonElementDTO bankAccount,
			RuScopeItemDTO ruScopeItemDTO) throws AppException {
		String elementCode = ruScopeItemDTO.getBasevalue();
		if(elementCode.indexOf(",") == -1){
			throw new AppException("0", "规则设置错误，" + ruScopeItemDTO.getElementcode() + "等于的值必须要选择到字段！");
		}
		// With "A,B,C": column B is looked up in A's physical table and read from the account.
		// Column C is looked up in B's source table and read from B's source element record with
		// that id. The loop runs elements.length - 2 times.
		String[] elements = elementCode.split(",");
		String sElementCode = elements[0];
		String tablecode = dicservice.findPhysicalTable(sElementCode);
		ColumnDTO column = dicservice.findColumnByColumnCode(tablecode, elements[1]);
		// Data map keys are lowercase column codes, matching the keys built by
		// MapConversionToCommonElementDTO.
		String sItemid = (String)bankAccount.getDataMap().get(column.getColumncode().toLowerCase());
		if(sItemid == null || "".equals(sItemid)){
			throw new AppException("0", new StringBuilder(String.valueOf(tablecode)).append("表中流水号为").append(bankAccount.getItemid())
					.append("的记录").append(column.getColumncode())
					.append("字段为空！").toString());
		}
		int itemid = new Integer(sItemid);
		
		// A blank value at any step throws, and the message names the table, the record id and the
		// column.
		for(int i = 2; i < elements.length; i++){
			sElementCode = elements[i];
			tablecode = column.getSourcetable();
			String sourceElement = column.getSourceelement();
			column = dicservice.findColumnByColumnCode(tablecode, sElementCode);
			// The record is fetched by the previous step's item id under the previous column's
			// source element.
			CommonElementDTO commonElementDTO = dicservice.findElementInfo(sourceElement,itemid);
			sItemid = (String)commonElementDTO.getDataMap().get(column.getColumncode().toLowerCase());
			if(sItemid == null || "".equals(sItemid)){
				throw new AppException("0", new StringBuilder(String.valueOf(tablecode)).append("表中流水号为").append(commonElementDTO.getItemid())
						.append("的记录").append(column.getColumncode())
						.append("字段为空！").toString());
			}
			itemid = new Integer(sItemid);
		}
		return itemid;
	}


	/**
	 * Regenerates one type's details for all accounts. It deletes the details returned by
	 * findBankAccCalRuByDefaultRuCreate, then creates one detail for each bank account of the
	 * type's account type that has no detail for this type, and finally marks the type INITED.
	 */
	public BankAccCalRuTypeDTO createBankAccCalRuByType(int bacalrutypeid)throws AppException {
		BankAccCalRuTypeDTO bankAccCalRuTypeDTO = find(bacalrutypeid);
		
		//删除已有的规则
		List bankAccCalRuDTOs = bankAccCalRuBPO.findBankAccCalRuByDefaultRuCreate(bacalrutypeid);
		// Any detail of this type that is not in this list stays, and the not exists clause below
		// then leaves its account out.
		Iterator bankAccCalRuDTOIt = bankAccCalRuDTOs.iterator();
		while(bankAccCalRuDTOIt.hasNext()){
			BankAccCalRuDTO bankAccCalRuDTO = (BankAccCalRuDTO)bankAccCalRuDTOIt.next();
			bankAccCalRuBPO.deleteBankAccCalRu(bankAccCalRuDTO);
		}
		
		//银行帐户类型
		int bankaccttypeid = bankAccCalRuTypeDTO.getBankaccttypeid();
		
		// For account type 3 and type id 12, the filter is "type=3 and not exists(select * from
		// t_pabankaccountcalru r where r.bankaccountno = itemid and r.bacalrutypeid = 12)".
		StringBuffer query = new StringBuffer();
		query.append(new StringBuilder("type=").append(bankaccttypeid).toString());
		query.append(new StringBuilder(" and not exists(select * from t_pabankaccountcalru r ")
		.append("where r.bankaccountno = itemid and r.bacalrutypeid = ")
		.append(bacalrutypeid).append(")").toString());		
		
		// Rows come back as maps keyed by column name and are converted using the bank account
		// table's metadata.
		List list = dicservice.findElementCodeByElement(ELEMENT_BANKACCOUNT,query.toString());
		
		//获取实体表
		String tableCode = dicservice.findPhysicalTable(ELEMENT_BANKACCOUNT);
		TableDTO tableDTO = dicservice.findTableByCode(tableCode);
		Iterator bankAccountIt = list.iterator();
		while(bankAccountIt.hasNext()){
			Map map = (Map)bankAccountIt.next();
			
			CommonElementDTO bankAccount = MapConversionToCommonElementDTO(tableDTO, map);
			createBankAccCalRuByBankAccountAndType(bankAccount, bankAccCalRuTypeDTO);
		}
		// Saved through the same DAO update used by update(), which sets INIT instead.
		bankAccCalRuTypeDTO.setInitialize(BankAccCalRuTypeDTO.INITED);
		bankAcctCalRuTypeDAO.update(bankAccCalRuTypeDTO);
		return bankAccCalRuTypeDTO;
	}
	/**
	 * Fills the standard element fields from the map using the table's configured column names,
	 * lowercased, and skips any absent value. It also keeps the whole map as the data map, which
	 * later lookups read.
	 */
	private CommonElementDTO MapConversionToCommonElementDTO(
			TableDTO tableDTO, Map map) {
		CommonElementDTO commonDTO = new CommonElementDTO();
        Object value;
        value = map.get(getColumnName(tableDTO.getKeycolumn()));
        if(value!=null){
            commonDTO.setItemid(value);
        }
        value = map.get(getColumnName(tableDTO.getCodecolumn()));
        if(value!=null){
            commonDTO.setCode(value);
        }
        value = map.get(getColumnName(tableDTO.getNamecolumn()));
        if(value!=null){
            commonDTO.setName(value.toString());
        }
        value = map.get(getColumnName(tableDTO.getSupercolumn()));
        if(value!=null){
            // Super id, leaf flag and level number are expected as Strings and parsed to
            // BigDecimal; dates are expected to be Date objects already.
            commonDTO.setSuperid(new BigDecimal((String)value));
        }
        value = map.get(getColumnName(tableDTO.getIsleafcolumn()));
        if(value!=null){
            commonDTO.setIsleaf(new BigDecimal((String)value));
        }
        value = map.get(getColumnName(tableDTO.getLevelnocolumn()));
        if(value!=null){
            commonDTO.setLevelno(new BigDecimal((String)value));
        }        
        value = map.get(getColumnName(tableDTO.getStartdatecolumn()));
        if(value!=null){
            commonDTO.setStartdate((Date)value);
        }     
        value = map.get(getColumnName(tableDTO.getEnddatecolumn()));
        if(value!=null){
            commonDTO.setEnddate((Date)value);
        }
        // Code alias is read under the fixed key "codealias", not from the table metadata.
        value = map.get("codealias");
        if(value!=null){
            commonDTO.setCodealias(value.toString());
        }
        commonDTO.setDataMap(map);
        return commonDTO;
	}
	/**
	 * Returns the lowercase form of the name, or null when the table has no such column
	 * configured.
	 */
	private String getColumnName(String columnName) {
		if(columnName!=null){
			return columnName.toLowerCase();
	    }
		return null;

	}


	public List findByCls(int bankacctcalrutypeclsid)throws AppException {
		return bankAcctCalRuTypeDAO.findByCls(bankacctcalrutypeclsid);
	}

	public void insertVcherType(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) {
		bankAcctCalRuTypeDAO.insertVcherType(bankAccCalRuTypeDTO);
	}

	public void addVcherType(VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO) {
		bankAcctCalRuTypeDAO.addVcherType(voucherTypeBankAcctCalRuTypeDTO);
	}

	public void deleteVcherType(VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO) {
		bankAcctCalRuTypeDAO.deleteVcherType(voucherTypeBankAcctCalRuTypeDTO);
	}
	
	/**
	 * Used by dealDefaultRu to save the cleared defaultruid before its rule is deleted.
	 */
	public void updateBankAccCalRuType(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) {
		bankAcctCalRuTypeDAO.updateBankAccCalRuType(bankAccCalRuTypeDTO);
	}
}
