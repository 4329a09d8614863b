/*
 * Serves an editor for BctypeDTO records. It reads each record with its control type, control
 * rules, process class, linked type, scope rules and source accounts, and flattens them into
 * string-keyed maps for the client. saveDatas turns the edited 'maindata' map back into a DTO and
 * creates or updates it; saveSeq then creates, updates or deletes the attached accounting-sequence
 * templates and their detail entries. The shared system setting bc_multi_step holds ';'-separated
 * 'templateId-bctypeId' entries: findbaseqtpl reads them, and savesystem and deletesystem rewrite
 * them whenever templates are saved or removed. Most lookup methods return itemid/code/name maps
 * sorted by code, for tree or combo editors.
 */
package gov.calridor.fasp.client.gl.componentservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.bc.acctseqtpl.bpo.IAcctSeqTPLBPO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.bpo.IBctypeBPO;
import gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmservice.bpo.FinanceManagerBPO;
import gov.calridor.fasp.fm.voucherbase.bpo.IFmVoucherBaseService;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleSortService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.ZRuScopeMainDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Public methods return plain maps, lists or a RecordSet built from DTOs. getMainListMap gives the
 * short row shape used by list and save results, and findBctype gives the full shape used by the
 * edit form.
 */
public class BcCmpService extends AbstractComponentService {
	private IBctypeBPO bctypeBPO;
	private IElementService elementService;
	private IDictionary serviceInterface;
	private IVoucherTypeBPO voucherTypeBPO;
	/**
	 * scopeRuleSortService and scopeRuleSortBPO share one interface. findAllScopeRuleSort is
	 * always called through scopeRuleSortService, while findAllScopeRuleBySort goes through
	 * scopeRuleSortBPO everywhere except findBctype.
	 */
	private IScopeRuleSortService scopeRuleSortService;
	private IAcctSeqTPLBPO acctSeqTPLBPO;
	private IFmAccountService fmAccountBPO ;
	private IScopeRuleSortService scopeRuleSortBPO;
	private IGeneralLedgerCfgBPO iGeneralLedgerCfgbpo;
	private IFmVoucherBaseService ifmVoucherBaseservice;
	private FinanceManagerBPO financeManagerService;//财政内部账服务接口
	private ISystemSetService systemSetService ;
	private ICtrlRuleCfgService ctrlRuleCfgService;
	/**
	 * Package-private, unlike the other collaborators; only getAcctsystypeList uses it.
	 */
	IFmAccountSystemTypeService accountSystemType;
	
	
	
	
	
	
	/**
	 * Each collaborator is injected through these accessors. The methods below dereference them
	 * directly, so every service a method uses must be set before its first call.
	 */
	public IFmAccountSystemTypeService getAccountSystemType() {
		return accountSystemType;
	}

	public void setAccountSystemType(IFmAccountSystemTypeService accountSystemType) {
		this.accountSystemType = accountSystemType;
	}

	public ICtrlRuleCfgService getCtrlRuleCfgService() {
		return ctrlRuleCfgService;
	}

	public void setCtrlRuleCfgService(ICtrlRuleCfgService ctrlRuleCfgService) {
		this.ctrlRuleCfgService = ctrlRuleCfgService;
	}

	public ISystemSetService getSystemSetService() {
		return systemSetService;
	}

	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}

	public FinanceManagerBPO getFinanceManagerService() {
		return financeManagerService;
	}

	public void setFinanceManagerService(FinanceManagerBPO financeManagerService) {
		this.financeManagerService = financeManagerService;
	}

	public IFmVoucherBaseService getIfmVoucherBaseservice() {
		return ifmVoucherBaseservice;
	}

	public void setIfmVoucherBaseservice(IFmVoucherBaseService ifmVoucherBaseservice) {
		this.ifmVoucherBaseservice = ifmVoucherBaseservice;
	}

	public IGeneralLedgerCfgBPO getIGeneralLedgerCfgbpo() {
		return iGeneralLedgerCfgbpo;
	}

	public void setIGeneralLedgerCfgbpo(IGeneralLedgerCfgBPO iGeneralLedgerCfgbpo) {
		this.iGeneralLedgerCfgbpo = iGeneralLedgerCfgbpo;
	}

	public IScopeRuleSortService getScopeRuleSortBPO() {
		return scopeRuleSortBPO;
	}

	public void setScopeRuleSortBPO(IScopeRuleSortService scopeRuleSortBPO) {
		this.scopeRuleSortBPO = scopeRuleSortBPO;
	}

	public IFmAccountService getFmAccountBPO() {
		return fmAccountBPO;
	}

	public void setFmAccountBPO(IFmAccountService fmAccountBPO) {
		this.fmAccountBPO = fmAccountBPO;
	}

	public IAcctSeqTPLBPO getAcctSeqTPLBPO() {
		return acctSeqTPLBPO;
	}

	public void setAcctSeqTPLBPO(IAcctSeqTPLBPO acctSeqTPLBPO) {
		this.acctSeqTPLBPO = acctSeqTPLBPO;
	}

	public IScopeRuleSortService getScopeRuleSortService() {
		return scopeRuleSortService;
	}

	public void setScopeRuleSortService(
			IScopeRuleSortService scopeRuleSortService) {
		this.scopeRuleSortService = scopeRuleSortService;
	}

	public IVoucherTypeBPO getVoucherTypeBPO() {
		return voucherTypeBPO;
	}

	public void setVoucherTypeBPO(IVoucherTypeBPO voucherTypeBPO) {
		this.voucherTypeBPO = voucherTypeBPO;
	}

	public IDictionary getServiceInterface() {
		return serviceInterface;
	}

	public void setServiceInterface(
			IDictionary serviceInterface) {
		this.serviceInterface = serviceInterface;
	}

	public IElementService getElementService() {
		return elementService;
	}

	public void setElementService(IElementService elementService) {
		this.elementService = elementService;
	}

	public IBctypeBPO getBctypeBPO() {
		return bctypeBPO;
	}

	public void setBctypeBPO(IBctypeBPO bctypeBPO) {
		this.bctypeBPO = bctypeBPO;
	}

	/**
	 * Returns null, so this hook supplies no initial data to the component.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	
	/**
	 * Reads the APPTYPE element items and copies only itemid, code and name into fresh maps, then
	 * sorts them by code using String ordering.
	 */
	public Object select() throws AppException{
		List elementlist = serviceInterface.findElementCodeByElement("APPTYPE", null);
		List pl = new ArrayList(elementlist.size());
		for(int i=0 ;i< elementlist.size();i++){
			Map elementMap = new HashMap();
			Map elementMap1 = (Map) elementlist.get(i);
			elementMap.put("itemid", elementMap1.get("itemid"));
			elementMap.put("code", elementMap1.get("code"));
			elementMap.put("name", elementMap1.get("name"));
			pl.add(elementMap);
		}
		Collections.sort(pl, new java.util.Comparator(){			
			public int compare(Object o1, Object o2) {
				return ((String)((Map)o1).get("code")).compareTo(((String)((Map)o2).get("code")));						
			}			
		});
		return pl;
	}
	
	/**
	 * Returns a RecordSet of main-list rows for the bc types whose apptypeid equals the parsed
	 * argument. A null or empty argument, or a null type list, yields an empty RecordSet, and a
	 * non-numeric argument fails in Integer.parseInt.
	 */
	public List findBcByApptype(String apptypeid) throws AppException{
		List resultList = new ArrayList();
		if(apptypeid!=null && !apptypeid.equals("")){
			List<?> bctypelist = bctypeBPO.findBcTypes();
			if(bctypelist!=null){
				for(int i=0;i<bctypelist.size();i++){
					BctypeDTO dto = (BctypeDTO) bctypelist.get(i);
						
						if(dto.getApptypeid()==Integer.parseInt(apptypeid+"")){
							Map bctypeMap = getMainListMap(dto);
							resultList.add(bctypeMap);
						}
					

				}
				// The sort runs once after filtering and orders by code as Strings, so '10' comes
				// before '9'.
				Collections.sort(resultList,new java.util.Comparator(){
					public int compare(Object o1, Object o2){
						return ((String)((Map)o1).get("code")).compareTo(((String)((Map)o2).get("code")));
					}
				});
			}

		}
		return new RecordSet(resultList);

	}
	
	/**
	 * Builds the short row returned by list results and by saveDatas, setIsused and setDisable. It
	 * calls findBcProcess once per row, so a list of n types fetches the process list n times.
	 */
	private Map getMainListMap(BctypeDTO dto){
		Map bctypeMap = new HashMap();
		bctypeMap.put("bctypeid", dto.getBctypeid());
		bctypeMap.put("code", dto.getCode());
		bctypeMap.put("name", dto.getName());
		bctypeMap.put("remark", dto.getRemark());
		Map result = findAccount(dto);
		// findAccount leaves 'name' unset for a null source list, so 'account' is null in that
		// case; otherwise it holds the comma-joined account names.
		bctypeMap.put("account", result.get("name") == null ? null : result.get("name").toString());

	
		bctypeMap.put("sql", dto.getSql());
		bctypeMap.put("ordersql", dto.getOrdersql());
		bctypeMap.put("absolute", dto.getAbsolute());
		bctypeMap.put("bcprocessid", dto.getBcprocessid());
		List bcprocesslist = bctypeBPO.findBcProcess();
		// There is no break here, so if several processes share the id, the class name of the last
		// one is kept.
		for(int j=0;j<bcprocesslist.size();j++){
			BcProcessDTO psdto= (BcProcessDTO) bcprocesslist.get(j);
			if(psdto.getId() == dto.getBcprocessid()){
				bctypeMap.put("bcprocessid_name", psdto.getClassname());
				bctypeMap.put("bcprocessid_code", psdto.getId());
			}
		}
		bctypeMap.put("isused", dto.getIsused());
		return bctypeMap;
	}
	
	/**
	 * Builds "name" as account names joined by "," and "result" as "code-name" pairs joined by
	 * ";". For a null source list the map is left empty.
	 */
	private Map findAccount(BctypeDTO dto) {
		// Example: source accounts (101, Cash) and (102, Bank) give name 'Cash,Bank' and result
		// '101-Cash;102-Bank'. An empty list gives two empty builders rather than nulls. The
		// values are StringBuilders, so callers call toString on them.
		Map resultmap = new HashMap();
		List stringList = dto.getSrcAccountList();
		StringBuilder result = new StringBuilder();
		StringBuilder resultname = new StringBuilder();
		
		if(stringList == null){
			resultname = null;
			result = null;
		}else{
		boolean flag = false;
		for(int j=0;j<stringList.size();j++){
			CtrlAccountDTO ctrlAccountdto = (CtrlAccountDTO) stringList.get(j);
			// flag is false only for the first account, so separators go between entries and never
			// before the first one.
			if(flag){
				resultname.append(",");
				result.append(";");
			}else{
				flag = true;
			}
			resultname.append(ctrlAccountdto.getAcctname());
			result.append(ctrlAccountdto.getAcctcode()+"-"+ctrlAccountdto.getAcctname());
		}
		resultmap.put("name", resultname);
		resultmap.put("result", result);
		}
		return resultmap;
	}

	/**
	 * For id 0, only the 'acct' list is returned, which gives an empty form. Otherwise the map
	 * starts as findEditObject's {'maindata'} and gains 'detail' (linked voucher types as a
	 * RecordSet), 'bctype' (findBctype's one-row list) and 'acctseq'/'acctdetail' from
	 * findbaseqtpl. findBctype therefore runs twice per call.
	 */
	public Object findbctypeByid(Integer bctypeid) throws AppException, IOException{
		// Loaded before the id check, so new and existing records both get the account choices.
		List acctlist = findBcAcct();
		Map resultMap = new HashMap();
		if(bctypeid!=0){
			List bctypelist = findBctype(bctypeid);
			Map acctMap = findbaseqtpl(bctypeid);
			List detaillist = findPavoucherByBc(bctypeid);
			resultMap = (Map) findEditObject(bctypeid+"");
			resultMap.put("detail", new RecordSet(detaillist));
			resultMap.put("bctype", bctypelist);
			resultMap.put("acctseq", acctMap.get("seqlist"));
			resultMap.put("acctdetail", acctMap.get("detaillist"));
		}
		resultMap.put("acct", acctlist);
		return resultMap;
	}

	/**
	 * Builds the single-row list for the edit form, resolving each stored id into *_code and
	 * *_name keys. An id with no match leaves those keys absent.
	 */
	private List findBctype(Integer bctypeid) throws AppException{
		BctypeDTO bctypedto = bctypeBPO.findBcTypeDTO(bctypeid);
		Map bctypeMap = new HashMap();
		bctypeMap.put("bctypeid", bctypeid);
		bctypeMap.put("code", bctypedto.getCode());
		bctypeMap.put("name", bctypedto.getName());
		bctypeMap.put("remark", bctypedto.getRemark());
		bctypeMap.put("apptypeid", bctypedto.getApptypeid());
		bctypeMap.put("controltag", bctypedto.getControltag());
		bctypeMap.put("ctrl", bctypedto.getCtrl());
		bctypeMap.put("isused", bctypedto.getIsused());
		bctypeMap.put("recordtag", bctypedto.getRecordtag());

		bctypeMap.put("ctrltypeid", bctypedto.getCtrltypeid());
		// A ctrltypeid of 0 means no control type, so the lookup is skipped.
		if(bctypedto.getCtrltypeid()!=0){
			List controllist = iGeneralLedgerCfgbpo.getAllControlTypes();
			for(int i=0;i<controllist.size();i++){
				CtrlTypeDTO dto = (CtrlTypeDTO) controllist.get(i);
				if(bctypedto.getCtrltypeid() == dto.getCtrltypeid()){
					bctypeMap.put("ctrltypeid_code", dto.getCode());
					bctypeMap.put("ctrltypeid_name", dto.getName());
					break;
				}
			}
		}


		// Every control rule writes the same keys, so with several rules the values of the last
		// one returned by the HashSet iterator are kept. The cast requires the DTO to hold a
		// HashSet.
		HashSet control = (HashSet) bctypedto.getControlrulelist();
		if(control.size()!=0){
			Iterator iterContrl = control.iterator();
			List list = ctrlRuleCfgService.findAllCtrlRules();
			while (iterContrl.hasNext()) {
				BcControlRuleDTO bcdto = (BcControlRuleDTO) iterContrl.next();
				bctypeMap.put("ruleid", bcdto.getRuleid());
				if(bcdto.getRuleid()!=0){
					for(int i=0;i<list.size();i++){
						CtrlRuleDTO dto = (CtrlRuleDTO) list.get(i);
						if(bcdto.getRuleid()==dto.getCtrlruleid()){
							bctypeMap.put("ruleid_code", dto.getCode());
							bctypeMap.put("ruleid_name", dto.getName());
							break;
						}
					}
				}
				bctypeMap.put("ctrllevel", bcdto.getCtrllevel());
				// Control levels 50, 48 and 49 are labelled as ranks 1 (strict control), 2 (not
				// strict) and 3 (warning). Any other level keeps only the raw 'ctrllevel'.
				if(bcdto.getCtrllevel().intValue()==50){
					bctypeMap.put("ctrllevel_code", "50");
					bctypeMap.put("ctrllevel_name", "1-严格控制");
				}
				if(bcdto.getCtrllevel().intValue()==48){
					bctypeMap.put("ctrllevel_code", "48");
					bctypeMap.put("ctrllevel_name", "2-不严格");
				}
				if(bcdto.getCtrllevel().intValue()==49){
					bctypeMap.put("ctrllevel_code", "49");
					bctypeMap.put("ctrllevel_name", "3-警告");
				}
			}
		}else{
			bctypeMap.put("ruleid", null);
			bctypeMap.put("ctrllevel", null);
		}

		// Absolute values 0, 1 and 2 get labels for normal business, red-ink entry and mixed.
		// Whichever branch runs, the raw value is written under 'absolute' after this chain.
		if(bctypedto.getAbsolute() ==0){
			bctypeMap.put("absolutename", "0-正常业务");
			bctypeMap.put("absolute_code", "0");
			bctypeMap.put("absolute_name", "正常业务");
		}else if(bctypedto.getAbsolute() ==1){
			bctypeMap.put("absolutename", "1-红字记账");
			bctypeMap.put("absolute_code", "1");
			bctypeMap.put("absolute_name", "红字记账");
		}else if(bctypedto.getAbsolute() ==2){
			bctypeMap.put("absolutename", "混合");
			bctypeMap.put("absolute_code", "2");
			bctypeMap.put("absolute_name", "混合");
		}else{
			bctypeMap.put("absolute", null);
		}
		bctypeMap.put("absolute", bctypedto.getAbsolute());
		// Both 'bcprocessidname' and 'bcprocessid_name' receive the same class name, and the scan
		// stops at the first matching id.
		List bcprocesslist = bctypeBPO.findBcProcess();
		bctypeMap.put("bcprocessid", bctypedto.getBcprocessid());
		for(int i=0;i<bcprocesslist.size();i++){
			BcProcessDTO dto = (BcProcessDTO) bcprocesslist.get(i);
			if(dto.getId() == bctypedto.getBcprocessid()){
				bctypeMap.put("bcprocessidname", dto.getClassname());
				bctypeMap.put("bcprocessid_name", dto.getClassname());
				bctypeMap.put("bcprocessid_code", dto.getId());
				break;
			}
		}
		
		bctypeMap.put("sql", bctypedto.getSql());
		bctypeMap.put("sqlremark", bctypedto.getSqlremark());
		bctypeMap.put("ordersql", bctypedto.getOrdersql());
		bctypeMap.put("linkbctype", bctypedto.getLinkbctype());
		// The full type list is fetched even when there is no linked type; it is used to resolve
		// linkbctype to the linked type's name and code.
		List list = bctypeBPO.findBcTypes();
		if(bctypedto.getLinkbctype()!=null){
			if(list!=null){
				for(int i=0;i<list.size();i++){
					BctypeDTO dto = (BctypeDTO) list.get(i);
					if(dto.getBctypeid() == bctypedto.getLinkbctype().intValue()){
						bctypeMap.put("linkbctypename", dto.getName());
						bctypeMap.put("linkbctype_name", dto.getName());
						bctypeMap.put("linkbctype_code", dto.getCode());
						break;
					}
				}
			}	
		}else{
			bctypeMap.put("linkbctypename", null);
		}

		
		// A toruletype of 0 is stored but not resolved against the rule sorts.
		if(bctypedto.getToruletype()!=null){
			bctypeMap.put("toruletype", bctypedto.getToruletype());
			if(bctypedto.getToruletype()!=0){
				List resultlist = scopeRuleSortService.findAllScopeRuleSort();
				for(int i=0;i<resultlist.size();i++){
					RuSortDTO dto =(RuSortDTO) resultlist.get(i);
					if(dto.getRusortid() == bctypedto.getToruletype().intValue()){
						bctypeMap.put("toruletype_code", dto.getRusortid()+"");
						bctypeMap.put("toruletype_name", dto.getRusortname());
						break;
					}
				}
			}
		}
		
		if(bctypedto.getToruleid()!=null){
			bctypeMap.put("toruleid", bctypedto.getToruleid());
			// Element 1 of findAllScopeRuleBySort's result is the list of scope rules searched
			// here and in the other rule lookups.
			List scoperulelist =scopeRuleSortService.findAllScopeRuleBySort();
			List rulelist = (List) scoperulelist.get(1);
			for(int i=0;i<rulelist.size();i++){
				ZRuScopeMainDTO dto = (ZRuScopeMainDTO) rulelist.get(i);
				if(dto.getScoperuleid() == bctypedto.getToruleid().intValue()){
					bctypeMap.put("toruleidname", dto.getScoperulename());
					bctypeMap.put("toruleid_code", dto.getScoperuleid());
					bctypeMap.put("toruleid_name", dto.getScoperulename());
					break;
				}
			}
		}else{
			bctypeMap.put("toruleid", null);
		}
		
		// Only the first source account's ctrlaccountid goes under 'account', even when several
		// accounts are linked.
		List stringList = bctypedto.getSrcAccountList();
		if(stringList != null && stringList.size()!=0){
			CtrlAccountDTO ctrlAccountdto = (CtrlAccountDTO) stringList.get(0);
			bctypeMap.put("account", ctrlAccountdto.getCtrlaccountid());
		}else{
			bctypeMap.put("account", null);
		}
		List bctypelist = new ArrayList();
		bctypelist.add(bctypeMap);
		
		
		
		
		
		return bctypelist;
	}
	
	/**
	 * Lists the accounts of account system type 2 as {acctid, code, 'code-name'} maps sorted by
	 * code. With no accounts it returns an empty list.
	 */
	public List findBcAcct() throws AppException, IOException {
		List resultList = new ArrayList();
		List fmAccountlist = fmAccountBPO.findFmAccountByAcctSysTypeID(2);//财政系统内部账
		if(fmAccountlist!=null && fmAccountlist.size()>0){
			Iterator iter = fmAccountlist.iterator();
			while(iter.hasNext()){
				FmAccountDTO dto = (FmAccountDTO) iter.next();
				Map accountMap = new HashMap();
				accountMap.put("acctid", dto.getAcctid());
				accountMap.put("code", dto.getAcctcode());
				accountMap.put("acct",dto.getAcctcode()+'-'+ dto.getAcctname());

				resultList.add(accountMap);
			}
	
		}
		Collections.sort(resultList, new java.util.Comparator(){			
			public int compare(Object o1, Object o2) {
				return ((String)((Map)o1).get("code")).compareTo(((String)((Map)o2).get("code")));						
			}			
		});
		return resultList;
	}

	/**
	 * Returns {'seqlist', 'detaillist'} for the type's templates. When the BPO returns null, the
	 * map instead holds 'acctSeqnum' and 'detaillist' set to null, so a read of 'seqlist' also
	 * gives null.
	 */
	public Map findbaseqtpl(Integer bctypeid) throws AppException {
		Map acctMap = new HashMap();
		Map resultMap = new HashMap();
		acctMap = acctSeqTPLBPO.findAcctSeqTPLsByBcTypeId(bctypeid);
		if(acctMap!=null){
			// The BPO groups its result under the DTO class names, which serve as keys.
			List acctSeqList = (List) acctMap.get("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO");
			List acctdetailList = (List) acctMap.get("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO");
			List seqlist = new ArrayList();
			List detaillist = new ArrayList();
			// Both rule lists are loaded once, before the loop, and reused for every template.
			List ruleSorts = scopeRuleSortService.findAllScopeRuleSort(); 
			List allList = scopeRuleSortBPO.findAllScopeRuleBySort();
			
			for(int j=0;j<acctSeqList.size();j++) {
				int num = 0;
				AcctSeqTPLDTO dto = (AcctSeqTPLDTO) acctSeqList.get(j);
				Map acctseqMap = new HashMap();
				acctseqMap.put("bctypeid", dto.getBctypeid());
				acctseqMap.put("acctseqtplid", dto.getAcctseqtplid());
				acctseqMap.put("code", dto.getCode());
				acctseqMap.put("isused", dto.getIsused());
				acctseqMap.put("fromruleid", dto.getFromruleid());
				acctseqMap.put("fromruletype", dto.getFromruletype());
				acctseqMap.put("toruleids", dto.getToruleid());
				acctseqMap.put("toruletypes", dto.getToruletype());
				acctseqMap.put("acctsystypeid", dto.getAcctsystypeid());
				
				
				// A type id of 0 counts as already resolved, so the loop seeks only non-zero ids
				// and stops as soon as both are found.
				boolean rtf=false;
				boolean rtt=false;
				if (dto.getToruletype()==0) {
					rtt=true;
				}
				if (dto.getFromruletype()==0) {
					rtf=true;
				}
				for(int i=0;i<ruleSorts.size();i++){
					RuSortDTO rusdto = (RuSortDTO)ruleSorts.get(i);
					if (!rtf&&rusdto.getRusortid()==dto.getFromruletype()) {
						acctseqMap.put("fromruletype_code", rusdto.getRusortid()+"");//从规则类型
						acctseqMap.put("fromruletype_name", rusdto.getRusortname());//从规则类型
						rtf=true;
					}
					if (!rtt&&rusdto.getRusortid()==dto.getToruletype()) {
						acctseqMap.put("toruletypes_code", rusdto.getRusortid()+"");//向规则类型
						acctseqMap.put("toruletypes_name", rusdto.getRusortname());//向规则类型
						rtt=true;
					}
					if (rtf&&rtt) {
						break;
					}
				}
				
				
				// Rule ids follow the same scheme: 0 needs no lookup, and the scan ends once both
				// the from-rule and the to-rule are named.
				boolean rif=false;
				boolean rit=false;
				if (dto.getFromruleid()==0) {
					rif=true;
				}
				if (dto.getToruleid()==0) {
					rit=true;
				}
				List ruScopelist = (List)allList.get(1);
				if(ruScopelist!=null && ruScopelist.size()>0){
					Iterator iter = ruScopelist.iterator();
					while(iter.hasNext()){
						ZRuScopeMainDTO zrudto = (ZRuScopeMainDTO)iter.next();
						if (!rif&&dto.getFromruleid()==zrudto.getScoperuleid()) {
							acctseqMap.put("fromruleid_code", zrudto.getScoperuleid());//从规则
							acctseqMap.put("fromruleid_name", zrudto.getScoperulename());//从规则
							rif=true;
						}
						if (!rit&&dto.getToruleid()==zrudto.getScoperuleid()) {
							acctseqMap.put("toruleids_code", zrudto.getScoperuleid());//向规则
							acctseqMap.put("toruleids_name", zrudto.getScoperulename());//向规则
							rit=true;
						}
						if (rif&&rit) {
							break;
						}
					}
				}
				
				
				// A null remark becomes a single space rather than null.
				if (dto.getRemark() == null) {
					acctseqMap.put("remark", " ");
				}else{
					acctseqMap.put("remark", dto.getRemark());
				}
				// The setting is read again for each template inside this loop.
				SystemSetDTO systemSetdto = systemSetService.findSystemSetByCode("bc_multi_step");
				// The bc_multi_step setting holds ";"-separated entries of the form
				// "templateId-bctypeId"; a template counts as listed when an entry starts with
				// "templateId-".
				if ((";"+systemSetdto.getParamdata()).indexOf(";"+dto.getAcctseqtplid()+"-")>-1) {
					// Example: with paramdata '12-5;14-7;' and template 14, ';12-5;14-7;' contains
					// ';14-', so entry '14-7' splits into parts[1] = '7' and type 7's code and
					// name fill the paramdata keys. The leading ';' stops an entry such as '114-3'
					// from matching template 14.
					String[] systemParams = systemSetdto.getParamdata().split(";");
					for (int i = 0 ; i< systemParams.length; i++) {
						if (systemParams[i].startsWith(dto.getAcctseqtplid()+"-")) {
							String[] parts = systemParams[i].split("-");
							BctypeDTO  bcdto = bctypeBPO.findBcTypeDTO(Integer.parseInt(parts[1].toString()));
							acctseqMap.put("paramdata_code", bcdto.getCode());//业务代码
							acctseqMap.put("paramdata_name", bcdto.getName());//业务名称
							acctseqMap.put("paramdata", parts[1].toString());//业务id
						}
					}
				}else{
					acctseqMap.put("paramdata", null);
				}
				
				// Counts the detail entries that belong to this template by scanning the whole
				// detail list. The same count goes under three keys.
				for(int i=0 ;i<acctdetailList.size() ;i++){
					AcctSeqTPLDetailDTO dtos = (AcctSeqTPLDetailDTO) acctdetailList.get(i);
					if(dto.getAcctseqtplid() == dtos.getAcctseqtplid()){
						num++;	
					}
				}
				acctseqMap.put("acctseqnum", num);
				acctseqMap.put("acctseqnum_code", num);
				acctseqMap.put("acctseqnum_name", num);
				seqlist.add(acctseqMap);
			}

			for(int i=0 ;i<acctdetailList.size() ;i++){
				AcctSeqTPLDetailDTO dto = (AcctSeqTPLDetailDTO) acctdetailList.get(i);
				Map acctdetailMap = new HashMap();
				// A debit is shown as 借 and a credit as 贷; any other value gives null.
				if(dto.getDebitorcredit() == AcctSeqTPLDetailDTO.DEBIT){
					acctdetailMap.put("debitorcredit", "借");//借贷 借=1
				}else if(dto.getDebitorcredit() == AcctSeqTPLDetailDTO.CREDIT){
					acctdetailMap.put("debitorcredit", "贷");//借贷 贷=-1
				}else{
					acctdetailMap.put("debitorcredit", null);
				}
				acctdetailMap.put("id", dto.getId());
				acctdetailMap.put("acctid", dto.getAccount().getAcctid());
				acctdetailMap.put("acct", dto.getAccount().getAcctcode()+"-"+dto.getAccount().getAcctname());//科目
				acctdetailMap.put("datasourcetype", dto.getDatasourcetype());//来源
				acctdetailMap.put("acctseqtplid", dto.getAcctseqtplid());
				acctdetailMap.put("groupno", dto.getGroupno());
				detaillist.add(acctdetailMap);
			}
			
			// Both sorts compare ids as Strings, so ids 9 and 10 order as '10' before '9', and a
			// null id sorts as the text 'null'.
			Collections.sort(seqlist, new java.util.Comparator(){			
				public int compare(Object o1, Object o2) {
					return (((Map)o1).get("acctseqtplid")+"").compareTo((((Map)o2).get("acctseqtplid")+""));						
				}			
			});	
			
			Collections.sort(detaillist, new java.util.Comparator(){			
				public int compare(Object o1, Object o2) {
					return (((Map)o1).get("groupno")+"").compareTo((((Map)o2).get("groupno")+""));						
				}			
			});	
			
			resultMap.put("seqlist", seqlist);
			resultMap.put("detaillist", detaillist);
			return resultMap;
		}else{
			resultMap.put("acctSeqnum", null);
			resultMap.put("detaillist", null);
			return resultMap;
		}
		

	}

	/**
	 * Lists 'code-name' for every voucher type whose bctypeid matches. Id 0 returns null rather
	 * than an empty list.
	 */
	public List findPavoucherByBc(Integer bctypeid) throws AppException {
		List resultList = new ArrayList();
		if(bctypeid!=0){
			bctypeid = Integer.parseInt(bctypeid+"");
			List<?> voucherlist = voucherTypeBPO.findAllVchType();
			for(int i=0;i<voucherlist.size();i++){
				VoucherTypeDTO dto = (VoucherTypeDTO) voucherlist.get(i);
				if(bctypeid == dto.getBctypeid() ){
					Map voucherTypeMap = new HashMap();
					voucherTypeMap.put("paname", dto.getVchcode()+"-"+dto.getName());
					resultList.add(voucherTypeMap);
				}
			}
			return resultList;
		}else{
			return null;
		}
		
	}
	/**
	 * An empty id returns null. Otherwise the first row from findBctype is reused as 'maindata'
	 * and extended with account_code and account_name.
	 */
	public Object findEditObject(String bctypeid) throws AppException{
		if(bctypeid.equals("")){
			return null;
		}else{
			List list = findBctype(Integer.parseInt(bctypeid));
			Map bctypename = (Map) list.get(0);
			BctypeDTO bctypedto = bctypeBPO.findBcTypeDTO(Integer.parseInt(bctypeid));
			Map accountresult = findAccount(bctypedto);
			if(accountresult.get("result") != null){
				// Splitting the 'code-name;code-name' text on '-' keeps only the text before the
				// first '-'. So '101-Cash;102-Bank' gives account_code '101', while account_name
				// stays 'Cash,Bank'. An empty source list gives an empty result, so account_code
				// becomes ''.
				String[] accountcode = accountresult.get("result").toString().split("-");
				bctypename.put("account_code", accountcode[0]);
				bctypename.put("account_name", accountresult.get("name").toString());
			}
			Map result = new HashMap();
			result.put("maindata", bctypename);
			return result;
		}
	}

	/**
	 * Writes the form's 'maindata' map back as a BctypeDTO, creating it when 'bctypeid' is absent
	 * and updating it otherwise. It then hands the same map to saveSeq for the templates. Returns
	 * a one-row main-list result, or null for a null argument.
	 */
	public Object saveDatas(HashMap savedata) throws AppException {
		List resultList = new ArrayList();
		if(savedata != null){
			Map bctypeMap = new HashMap();
			bctypeMap = (Map) savedata.get("maindata");
			BctypeDTO bctypedto = new BctypeDTO();
			// For an existing record the DTO is replaced at the next step by the stored one, so
			// this apptypeid reaches only new records.
			bctypedto.setApptypeid(Integer.parseInt(bctypeMap.get("apptypeid").toString()));//业务类型id
			HashSet controlrulelist = new HashSet();//控制规则set
			HashSet standardlist = new HashSet();//规范set
			HashSet dataSrcList = new HashSet();//来源set
			if(bctypeMap.get("bctypeid")!=null ){
				bctypedto = bctypeBPO.findBcTypeDTO(Integer.parseInt(bctypeMap.get("bctypeid")+""));
				// An update keeps the stored standard list. A new record starts with an empty set
				// and with isused 0, recordtag '1' and controltag 0.
				standardlist = (HashSet) bctypedto.getStandardlist();
			}else{
				bctypedto.setIsused(0);
				bctypedto.setRecordtag("1");
				bctypedto.setControltag(0);
			}
			bctypedto.setCode((String) bctypeMap.get("code"));//代码
			bctypedto.setName((String) bctypeMap.get("name"));//名称
			bctypedto.setRemark((String) bctypeMap.get("remark"));//备注
			bctypedto.setSql((String) bctypeMap.get("sql"));//sql
			bctypedto.setSqlremark((String) bctypeMap.get("sqlremark"));//sql备注
			bctypedto.setOrdersql((String) bctypeMap.get("ordersql"));
			bctypedto.setAbsolute(Integer.parseInt(bctypeMap.get("absolute").toString()));
			List bcprocesslist = bctypeBPO.findBcProcess();
			// The process is attached only when its id matches 'bcprocessid'; with no match, the
			// DTO keeps the process it already had.
			for(int i=0;i<bcprocesslist.size();i++){
				BcProcessDTO dto = (BcProcessDTO) bcprocesslist.get(i);
				if(dto.getId() == Integer.parseInt(bctypeMap.get("bcprocessid").toString())){
					bctypedto.setBcprocess(dto);
					bctypedto.setBcprocessid(Integer.parseInt(bctypeMap.get("bcprocessid")+""));
				}
			}
			
			// linkbctype and toruleid may be null, but 'absolute' and 'toruletype' must be present
			// and numeric or parsing throws.
			bctypedto.setLinkbctype(bctypeMap.get("linkbctype") != null ? Integer.valueOf(bctypeMap.get("linkbctype").toString()) : null);
			if(bctypeMap.get("toruleid") != null){
				bctypedto.setToruleid(Integer.parseInt(bctypeMap.get("toruleid")+""));
			}else{
				bctypedto.setToruleid(null);
			}
			bctypedto.setToruletype(Integer.parseInt(bctypeMap.get("toruletype").toString()));
			CtrlTypeDTO ctrltypedto = null;
			// Without a ctrltypeid, the control type is set to null and the data sources are
			// dropped, and controltag is not changed in that branch. With one, a matching type
			// sets controltag to 1.
			if(bctypeMap.get("ctrltypeid") != null){
				List ctrltypeList = iGeneralLedgerCfgbpo.getAllControlTypes();
				for(int j=0;j<ctrltypeList.size();j++){
					ctrltypedto = (CtrlTypeDTO) ctrltypeList.get(j);
					if(Integer.parseInt(bctypeMap.get("ctrltypeid")+"") == ctrltypedto.getCtrltypeid()){
						bctypedto.setCtrl(ctrltypedto);
						bctypedto.setControltag(1);
						bctypedto.setCtrltypeid(ctrltypedto.getCtrltypeid());
					}
				}
				if(bctypeMap.get("account") !=null){
					List ctrlaccountList = iGeneralLedgerCfgbpo.getAllCtrlAccount();
					// 'account' holds 'code-name' entries joined by ';'. Each entry is matched, by
					// the code before its first '-', to the first control account with that code.
					// Example: '101-Cash;102-Bank' links the accounts coded 101 and 102.
					String[] array = bctypeMap.get("account").toString().split(";");
					for(int m=0;m<array.length;m++){
						for(int i=0;i<ctrlaccountList.size();i++){
							CtrlAccountDTO ctrlaccountdto = (CtrlAccountDTO) ctrlaccountList.get(i);
							BcDatasourceDTO datasourcedto = new BcDatasourceDTO();
							if(array[m].split("-")[0].toString().equals(ctrlaccountdto.getAcctcode())){
								if(bctypeMap.get("bctypeid") !=null){
									datasourcedto.setBctypeid(Integer.parseInt(bctypeMap.get("bctypeid")+""));
								}
								datasourcedto.setCtrlaccount(ctrlaccountdto);
								datasourcedto.setBctype(bctypedto);
								datasourcedto.setCtrlaccountid(ctrlaccountdto.getCtrlaccountid());
								dataSrcList.add(datasourcedto);
								break;
							}
						}
					}	
					bctypedto.setDatasourcelist(dataSrcList);
					BcControlRuleDTO ruledto = new BcControlRuleDTO();//控制信息与规则关联表
					// A ctrllevel of 0 means no control rule; otherwise one rule with that level
					// and ruleid is linked. The rule set is replaced only when an account string
					// was sent.
					if(Integer.parseInt(bctypeMap.get("ctrllevel").toString()) != 0){
						ruledto.setCtrllevel(new Integer(bctypeMap.get("ctrllevel")+""));//控制水平
						ruledto.setRuleid(Integer.parseInt(bctypeMap.get("ruleid").toString()));//控制规则id
						ruledto.setBctype(bctypedto);
						controlrulelist.add(ruledto);
					}	
					bctypedto.setControlrulelist(controlrulelist);
				}else{
					bctypedto.setDatasourcelist(null);
				}
			}else{
				bctypedto.setCtrl(ctrltypedto);
				bctypedto.setDatasourcelist(null);
			}
			bctypedto.setStandardlist(standardlist);
			// saveSeq receives the DTO built here, not the one returned by the BPO.
			if(bctypeMap.get("bctypeid")!=null){
				BctypeDTO rsRes= bctypeBPO.updateBcType(bctypedto);  //业务类型保存
				resultList.add(getMainListMap(rsRes));
			}else{
				BctypeDTO rsRes= bctypeBPO.creatBcType(bctypedto);  //业务类型保存
				resultList.add(getMainListMap(rsRes));
			}
			saveSeq(bctypeMap, bctypedto);
			return resultList;
		}
		return null;
	}

	/**
	 * Rebuilds the templates from 'acctedit', which maps each item id to its list of template
	 * maps; only the items listed in 'selectedQtree' are taken. Without 'acctedit', nothing
	 * changes.
	 */
	private void saveSeq(Map bctypeMap, BctypeDTO bctypedto)
			throws AppException {
		if(bctypeMap.get("acctedit") != null){
			List list = new ArrayList();
			List seqlist = new ArrayList();
			list.add(new HashMap());
			if(bctypeMap.get("selectedQtree")!=null){
				List syslist = (List) bctypeMap.get("selectedQtree");//录入信息
				Map sysseqmap = (HashMap) bctypeMap.get("acctedit");
				for(int i=0;i<syslist.size();i++){
					Map map = (HashMap) syslist.get(i);
					String itemid = (map.get("itemid")+"");
					if(sysseqmap.containsKey(itemid)){
						List lists = (List)sysseqmap.get(itemid);
						seqlist.addAll(lists);
					}
				}
			}
			
			
			// For an existing type, stored templates missing from the submitted list are deleted,
			// and each first has its bc_multi_step entry removed.
			if(bctypeMap.get("bctypeid")!=null){
				List oldseqlist = acctSeqTPLBPO.findAcctSeqTPLs(Integer.parseInt(bctypeMap.get("bctypeid")+""));
				List oldlist = new ArrayList();
				// When nothing is submitted, every stored template is deleted. The loop below then
				// adds nothing, because its inner loop never runs.
				if(seqlist.size() == 0 && oldseqlist.size() != 0){
					for(int m=0 ; m<oldseqlist.size() ; m++){
						AcctSeqTPLDTO acctSeqTPLdto = (AcctSeqTPLDTO) oldseqlist.get(m);
						deletesystem(acctSeqTPLdto);
					}
					acctSeqTPLBPO.deleteAcctSeqTPLs(oldseqlist);
				}
				// A stored template goes into oldlist when the last submitted entry is reached
				// without a matching acctseqtplid. Example: with stored 3 and 4, and submitted 3
				// plus a new map without an id, 3 matches at j=0, while 4 reaches j=1 (the last)
				// unmatched and is deleted.
				for(int i=0;i<oldseqlist.size();i++){
					AcctSeqTPLDTO oldseq = (AcctSeqTPLDTO) oldseqlist.get(i);
					for(int j=0;j<seqlist.size();j++){
						Map newseqMap = (Map) seqlist.get(j);
							if(newseqMap.get("acctseqtplid") != null){
								if(Integer.parseInt(newseqMap.get("acctseqtplid")+"") == oldseq.getAcctseqtplid()){
									break;
								}else if(j == seqlist.size()-1){
									oldlist.add(oldseq);
								}
							}else if(j == seqlist.size()-1){
								oldlist.add(oldseq);
							}
					}
				}
				if(oldlist.size() != 0){
					for(int m=0 ; m<oldlist.size() ; m++){
						AcctSeqTPLDTO acctSeqTPLdto = (AcctSeqTPLDTO) oldlist.get(m);
						deletesystem(acctSeqTPLdto);
					}
					acctSeqTPLBPO.deleteAcctSeqTPLs(oldlist);
				}
			}
			
			// Each submitted map becomes a new AcctSeqTPLDTO; a present acctseqtplid makes it an
			// update of that template.
			for(int i=0;i<seqlist.size();i++){
				AcctSeqTPLDTO seqtpldto = new AcctSeqTPLDTO();
				List acctdetailList = new ArrayList();
				Map seqMap = (Map) seqlist.get(i);
				if(seqMap.get("acctseqtplid")!= null){
					seqtpldto.setAcctseqtplid(Integer.parseInt(seqMap.get("acctseqtplid")+""));//序时账模板id
				}
				
				//============================================账务系统类型
			    int systypeid = (Integer) (seqMap.get("acctsystypeid"));//记账节点查询账务系统类型
			    seqtpldto.setAcctsystypeid(systypeid);//保存账务系统id
			    FmAccountSystemTypeDTO dto = financeManagerService.findFmAccountSystemTypeByID(systypeid);
			    seqtpldto.setAccountsystemtype(dto);//账务系统类型

				
				//============================================后台查询的记账结点
				List elementlist = serviceInterface.findElementCodeByElement("ACCOUNTNODE", EnumItemDTO.class,"code='3'");//记账节点查询
				for(int j=0;j<elementlist.size();j++){
					int itemid =Integer.parseInt("10");
					EnumItemDTO enumItemdto = (EnumItemDTO) elementlist.get(j);
					if(enumItemdto.getItemid() == itemid){
						seqtpldto.setAccountnode(enumItemdto);//记账流水模板的记账流水
						seqtpldto.setAccountnodeid(itemid);//保存记账节点
					}
				}
				//============================================财政部门代码
				String vchclsid = "263"; //财政部门id
				FmVoucherClsDTO fmVoucherClsdto = ifmVoucherBaseservice.findVoucherClsByID(Integer.parseInt(vchclsid));
				seqtpldto.setVchclsid(Integer.parseInt(vchclsid));
				seqtpldto.setVouchercls(fmVoucherClsdto);
				
				
				seqtpldto.setCode((String) seqMap.get("code"));//模板档案号
				// isused, fromruletype, fromruleid, toruletypes and toruleids must be present and
				// numeric. The to-side values are read from the plural keys that findbaseqtpl also
				// writes.
				seqtpldto.setIsused(Integer.parseInt(seqMap.get("isused").toString()));//是否停用
				seqtpldto.setRemark((String)seqMap.get("remark"));//备注	
				seqtpldto.setFromruletype(Integer.parseInt(seqMap.get("fromruletype").toString()));//从规则体系类型id
				seqtpldto.setFromruleid(Integer.parseInt(seqMap.get("fromruleid").toString()));//从规则id
				seqtpldto.setToruletype(Integer.parseInt(seqMap.get("toruletypes").toString()));//向规则类型id
				seqtpldto.setToruleid(Integer.parseInt(seqMap.get("toruleids").toString()));//向规则id
				seqtpldto.setAcctsystypeid(Integer.parseInt(seqMap.get("acctsystypeid")+""));//账务系统类型	
				seqtpldto.setBctype(bctypedto);
			
				List detaillist = new ArrayList();
				detaillist = (List) seqMap.get("detail");
				for(int x=0;x<detaillist.size();x++){
					AcctSeqTPLDetailDTO detaildto = new AcctSeqTPLDetailDTO();//序时账模板分录DTO
					Map detailMap = (Map) detaillist.get(x);
					if(detailMap.get("id")!=null){
						detaildto.setId(Integer.parseInt(detailMap.get("id")+""));//分录id
					}
					detaildto.setAcctseqtpl(seqtpldto);
					// Only the text 借 marks a debit; every other value is saved as a credit.
					if(detailMap.get("debitorcredit").equals("借")){		
						detaildto.setDebitorcredit(AcctSeqTPLDetailDTO.DEBIT);
					}else{
						detaildto.setDebitorcredit(AcctSeqTPLDetailDTO.CREDIT);
					}
					// Entries are paired in submission order. x/2 is integer division, so x =
					// 0,1,2,3 gives groups 1,1,2,2 and seq 1,2,1,2.
					detaildto.setGroupno((int)Math.ceil(x/2)+1);//序时账模板分录的组号
					detaildto.setSeq(x%2+1);//分录顺序或
					detaildto.setDatasourcetype(Integer.parseInt(detailMap.get("datasourcetype").toString()));//来源
					if(seqMap.get("acctseqtplid")!= null){
						detaildto.setAcctseqtplid(Integer.parseInt(seqMap.get("acctseqtplid")+""));
					}
					
					// The full account list is fetched for each detail row. An acctid with no
					// match leaves the entry without an account.
					List fmAccountlist = fmAccountBPO.findAllFmAccount();
					for(int j=0;j<fmAccountlist.size();j++){
						FmAccountDTO fmAccountdto = (FmAccountDTO) fmAccountlist.get(j);
						if(fmAccountdto.getAcctid() == Integer.parseInt(detailMap.get("acctid").toString())){
							detaildto.setAccount(fmAccountdto);//科目id
							detaildto.setAcctid(fmAccountdto.getAcctid());
						}
					}
					acctdetailList.add(detaildto);
				}
				
			
				
				// A new type has no bctypeid in the map, so its templates are created with type id
				// 0. savesystem runs after each save.
				if(bctypeMap.get("bctypeid")!=null){
					seqtpldto.setBctypeid(Integer.parseInt(bctypeMap.get("bctypeid")+""));
					if(seqMap.get("acctseqtplid")!= null){
						acctSeqTPLBPO.updateAcctSeqTPLCascade(seqtpldto, acctdetailList, Integer.parseInt(bctypeMap.get("bctypeid")+""));
						savesystem(seqtpldto, seqMap);
					}else{
						acctSeqTPLBPO.createAcctSeqTPLCascade(seqtpldto, acctdetailList, Integer.parseInt(bctypeMap.get("bctypeid")+""));
						savesystem(seqtpldto, seqMap);
					}
				}else{
					acctSeqTPLBPO.createAcctSeqTPLCascade(seqtpldto, acctdetailList, 0);
					savesystem(seqtpldto, seqMap);
				}		
			}
		}
	}
	
	
	/**
	 * Records or removes this template's entry in bc_multi_step. A non-zero 'paramdata' is written
	 * as 'templateId-paramdata;', either replacing the template's existing entry or being
	 * appended; a null or 0 'paramdata' calls deletesystem.
	 */
	private void savesystem(AcctSeqTPLDTO seqtpldto ,Map seqMap) {
		List systemSetList = new ArrayList();
		String savesystem = "";
		SystemSetDTO systemSetdto = systemSetService.findSystemSetByCode("bc_multi_step");
		if (seqMap.get("paramdata")!=null && Integer.parseInt(seqMap.get("paramdata")+"") != 0) {
			if ((";"+systemSetdto.getParamdata()).indexOf(";"+seqtpldto.getAcctseqtplid()+"-")>-1) {
				String[] systemParams = systemSetdto.getParamdata().split(";");
				// Rebuilding the list adds ';' after every entry. Example: '12-5;14-7' with
				// template 14 and paramdata 9 becomes '12-5;14-9;'.
				for (int x = 0 ; x< systemParams.length; x++) {
					if (systemParams[x].startsWith(seqtpldto.getAcctseqtplid()+"-")) {
						savesystem += seqtpldto.getAcctseqtplid()+"-"+seqMap.get("paramdata")+";";
					}else{
						savesystem += systemParams[x]+";";
					}
				}
			}else{
				// A template not yet listed is appended; this relies on the stored text already
				// ending in ";" (or being empty or null) so the new "templateId-paramdata;" stays a
				// separate entry.
				savesystem = (systemSetdto.getParamdata() == null ? "" : systemSetdto.getParamdata())+seqtpldto.getAcctseqtplid()+"-"+seqMap.get("paramdata")+";";
			}
			systemSetdto.setParamdata(savesystem);
			systemSetList.add(systemSetdto);
			systemSetService.updateSystemSet(systemSetList);
		}else{
			deletesystem(seqtpldto);
		}
	}
	
	/**
	 * Drops every bc_multi_step entry that starts with "templateId-" and writes the setting back;
	 * when nothing matches, the setting is left untouched and not saved.
	 */
	private void deletesystem(AcctSeqTPLDTO seqtpldto){
		List systemSetList = new ArrayList();
		String savesystem = "";
		SystemSetDTO systemSetdto = systemSetService.findSystemSetByCode("bc_multi_step");
		if ((";"+systemSetdto.getParamdata()).indexOf(";"+seqtpldto.getAcctseqtplid()+"-")>-1) {
			// Example: '12-5;14-7;' for template 14 becomes '12-5;', and removing the only entry
			// leaves an empty string.
			String[] systemParams = systemSetdto.getParamdata().split(";");
			for (int x = 0 ; x< systemParams.length; x++) {
				// This test keeps exactly the entries that do not start with the template prefix.
				if (!systemParams[x].startsWith(seqtpldto.getAcctseqtplid()+"-")) {
					savesystem += systemParams[x]+";";
				}
			}
			systemSetdto.setParamdata(savesystem);
			systemSetList.add(systemSetdto);
			systemSetService.updateSystemSet(systemSetList);
		}
	}

	/**
	 * Lists only the control types with isused 1, as itemid/code/name maps sorted by code.
	 */
	public List findCtrltypeidList() throws AppException {
		List list = iGeneralLedgerCfgbpo.getAllControlTypes();
		List resultlist = new ArrayList();
		for(int i=0;i<list.size();i++){
			CtrlTypeDTO dto = (CtrlTypeDTO) list.get(i);
			if(dto.getIsused() == 1){
				Map map = new HashMap();
				map.put("itemid", dto.getCtrltypeid());
				map.put("code", dto.getCode());
				map.put("name", dto.getName());
				resultlist.add(map);
			}
		}
		Collections.sort(resultlist, new java.util.Comparator(){			
			public int compare(Object o1, Object o2) {
				return ((String)((Map)o1).get("code")).compareTo(((String)((Map)o2).get("code")));						
			}			
		});
		return resultlist;
	}

	/**
	 * Lists the rule sorts that have a name, using the id as itemid and, as text, as code. Because
	 * the sort compares Strings, '10' comes before '9'.
	 */
	public List findToruletypeList() {		
		List list = scopeRuleSortService.findAllScopeRuleSort();
		List resultlist = new ArrayList();
		for(int i=0;i<list.size();i++){
			RuSortDTO dto = (RuSortDTO) list.get(i);
			if(dto.getRusortname()!=null){
				Map map = new HashMap();
				map.put("itemid", dto.getRusortid());
				map.put("code", dto.getRusortid()+"");
				map.put("name", dto.getRusortname());
				resultlist.add(map);
			}
		}
		Collections.sort(resultlist, new java.util.Comparator(){			
			public int compare(Object o1, Object o2) {
				return ((String)((Map)o1).get("code")).compareTo(((String)((Map)o2).get("code")));						
			}			
		});
		return resultlist;
	}

	/**
	 * Returns flat tree rows (superitemid '0', level 1, leaf) for the column being edited.
	 * linkbctype and paramdata get bc types, bcprocessid gets process classes, and account gets
	 * the control accounts of the given ctrltypeid, named from their finance accounts. Any other
	 * column yields an empty list.
	 */
	public List getEditTreeData(HashMap paramMap) throws AppException {
		List resultlist = new ArrayList();
		if(paramMap.get("columns").equals("linkbctype")||paramMap.get("columns").equals("paramdata")){
			List bctypelist = bctypeBPO.findBcTypes();
			for(int i=0;i<bctypelist.size();i++){
				BctypeDTO dto = (BctypeDTO) bctypelist.get(i);
				Map map = new HashMap();
				map.put("code", dto.getCode());//业务代码
				map.put("superitemid", "0");
				map.put("itemid", dto.getBctypeid());//业务类型ID
				map.put("name", dto.getName());//业务名称
				map.put("level", 1);
				map.put("isleaf", 1);
				resultlist.add(map);
			}
		}else if(paramMap.get("columns").equals("bcprocessid")){
			List list = bctypeBPO.findBcProcess();
			for(int i=0;i<list.size();i++){
				BcProcessDTO dto = (BcProcessDTO) list.get(i);
				Map map = new HashMap();
				map.put("code", dto.getId()+"");//代码
				map.put("superitemid", "0");
				map.put("itemid", dto.getId());//ID
				map.put("name", dto.getClassname());//名称
				map.put("level", 1);
				map.put("isleaf", 1);
				resultlist.add(map);
			}
		}else if (paramMap.get("columns").equals("account")) {
			List ctrlacctlist = iGeneralLedgerCfgbpo.getAllCtrlAccount();
			for(int i=0;i<ctrlacctlist.size();i++){
				CtrlAccountDTO dto = (CtrlAccountDTO) ctrlacctlist.get(i);
				// 'ctrltypeid' must be in paramMap and numeric, and each matching control account
				// costs one findFmAccountByID call.
				if(dto.getCtrltypeid() == Integer.parseInt(paramMap.get("ctrltypeid")+"")){
					Map map = new HashMap();
					map.put("itemid", dto.getCtrlaccountid());
					FmAccountDTO acctdto = fmAccountBPO.findFmAccountByID(dto.getAcctid());
					map.put("code", acctdto.getAcctcode());
					map.put("superitemid", "0");
					map.put("name", acctdto.getAcctname());
					map.put("level", 1);
					map.put("isleaf", 1);
					resultlist.add(map);
				}
			}
		}
		Collections.sort(resultlist, new java.util.Comparator(){			
			public int compare(Object o1, Object o2) {
				return ((String)((Map)o1).get("code")).compareTo(((String)((Map)o2).get("code")));						
			}			
		});
		return resultlist;
	}

	/**
	 * Returns the scope rules of one rule sort, with the rule id as both itemid and code, in the
	 * order the BPO gives them. Sort id 0 returns null.
	 */
	public List findRuleidByrusortid(Integer rusortid) throws AppException {
		if(rusortid!=0){
			List resultList = new ArrayList();
			List allList = scopeRuleSortBPO.findAllScopeRuleBySort();
			List ruScopelist = (List)allList.get(1);
			if(ruScopelist!=null && ruScopelist.size()>0){
				Iterator iter = ruScopelist.iterator();
				while(iter.hasNext()){
					ZRuScopeMainDTO dto = (ZRuScopeMainDTO)iter.next();
					if(Integer.parseInt(rusortid+"") == dto.getRusortid().intValue()){
						Map ruScopeMap = new HashMap();
						ruScopeMap.put("itemid", dto.getScoperuleid());
						ruScopeMap.put("code", dto.getScoperuleid());
						ruScopeMap.put("name", dto.getScoperulename());
						resultList.add(ruScopeMap);
					}
				}
			}
			return resultList;
		}else{
			return null;
		}
	}

	/**
	 * Lists the named scope rules that have a sort. code is left empty, so the list is sorted by
	 * the Integer itemid instead.
	 */
	public List findToruleidList() {
		List allList = scopeRuleSortBPO.findAllScopeRuleBySort();
		List list = (List) allList.get(1);
		List resultlist = new ArrayList();
		for(int i=0;i<list.size();i++){
			ZRuScopeMainDTO dto = (ZRuScopeMainDTO) list.get(i);
			if(dto.getRusortid()!=null && dto.getScoperulename()!=null){
				Map map = new HashMap();
				map.put("itemid", dto.getScoperuleid());//id
				map.put("code", "");
				map.put("name", dto.getScoperulename());//名称
				resultlist.add(map);
			}
		}
		Collections.sort(resultlist, new java.util.Comparator(){			
			public int compare(Object o1, Object o2) {
				return ((Integer)((Map)o1).get("itemid")).compareTo(((Integer)((Map)o2).get("itemid")));						
			}			
		});
		return resultlist;
	}

	/**
	 * Lists every control rule, used or not, sorted by code.
	 */
	public List findRuleidList() throws AppException {
		List list = ctrlRuleCfgService.findAllCtrlRules();
		List resultlist = new ArrayList();
		for(int i=0;i<list.size();i++){
			CtrlRuleDTO dto = (CtrlRuleDTO) list.get(i);
			Map map = new HashMap();
			map.put("itemid", dto.getCtrlruleid());
			map.put("code", dto.getCode());
			map.put("name", dto.getName());
			resultlist.add(map);
		}
		Collections.sort(resultlist, new java.util.Comparator(){			
			public int compare(Object o1, Object o2) {
				return ((String)((Map)o1).get("code")).compareTo(((String)((Map)o2).get("code")));						
			}			
		});
		return resultlist;
	}

	/**
	 * Sets isused to 1 on the stored type and returns its updated main-list row; a null id returns
	 * null.
	 */
	public List setIsused(Integer bctypeid) throws AppException {
		List resultList = new ArrayList();
		if(bctypeid!=null){
			BctypeDTO bctypedto = bctypeBPO.findBcTypeDTO(bctypeid);
			bctypedto.setIsused(1);
			BctypeDTO dto = bctypeBPO.updateBcType(bctypedto);
			resultList.add(getMainListMap(dto));
			return resultList;
		}
		return null;
	}

	/**
	 * Copies the stored type field by field into a new DTO with isused 0 and saves that. The
	 * control rule, data source and standard collections are passed on as the same objects. Id 0
	 * returns null.
	 */
	public List setDisable(Integer bctypeid) throws AppException {
		List resultList = new ArrayList();
		if(bctypeid!=0){
			BctypeDTO bctypedto = bctypeBPO.findBcTypeDTO(bctypeid);
			BctypeDTO newdto = new BctypeDTO();
			newdto.setAbsolute(bctypedto.getAbsolute());
			newdto.setAcctyear(bctypedto.getAcctyear());
			newdto.setApptypeid(bctypedto.getApptypeid());
			newdto.setBcprocess(bctypedto.getBcprocess());
			newdto.setBcprocessid(bctypedto.getBcprocessid());
			newdto.setBctypeid(bctypedto.getBctypeid());
			newdto.setCode(bctypedto.getCode());
			newdto.setControlrulelist(bctypedto.getControlrulelist());
			newdto.setControltag(bctypedto.getControltag());
			newdto.setCtrl(bctypedto.getCtrl());
			newdto.setCtrltypeid(bctypedto.getCtrltypeid());
			newdto.setDatasourcelist(bctypedto.getDatasourcelist());
			newdto.setDeletetag(bctypedto.getDeletetag());
			newdto.setIsused(0);
			newdto.setLinkbctype(bctypedto.getLinkbctype());
			newdto.setName(bctypedto.getName());
			newdto.setRecordtag(bctypedto.getRecordtag());
			newdto.setRemark(bctypedto.getRemark());
			newdto.setSql(bctypedto.getSql());
			newdto.setSqlremark(bctypedto.getSqlremark());
			newdto.setOrdersql(bctypedto.getOrdersql());	
			newdto.setStandardlist(bctypedto.getStandardlist());
			newdto.setToruleid(bctypedto.getToruleid());
			newdto.setToruletype(bctypedto.getToruletype());
			
			BctypeDTO dto = bctypeBPO.updateBcType(newdto);
			resultList.add(getMainListMap(dto));
			return resultList;
		}
		return null;
	}

	/**
	 * Deletes a type after its templates: first each template's bc_multi_step entry is dropped,
	 * then the templates, then the type. A failure in the type deletion is rethrown as an
	 * AppException with code '0' and a one-line message.
	 */
	public List delete(Integer billid) throws AppException {
		if (billid != 0) {
			List bctypelist = new ArrayList();
			BctypeDTO bctypedto = bctypeBPO.findBcTypeDTO(billid);
			bctypelist.add(bctypedto);
			Map acctMap = acctSeqTPLBPO.findAcctSeqTPLsByBcTypeId(bctypedto.getBctypeid());
			if(acctMap!=null){
				List acctSeqList = (List) acctMap.get("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO");
				for(int i=0; i<acctSeqList.size();i++){
					AcctSeqTPLDTO acctSeqTPLdto = (AcctSeqTPLDTO) acctSeqList.get(i);
					deletesystem(acctSeqTPLdto);
				}
				acctSeqTPLBPO.deleteAcctSeqTPLs(acctSeqList);
			}
			if (bctypelist != null) {
				try {
					bctypeBPO.deleteBcTypes(bctypelist);
				} catch (Exception e) {
					String string = e.getMessage();
					// Example: 'E1-in use\nby A\nby B\n' loses 'E1-' and becomes 'in use,by A,by
					// B'. split drops the trailing empty piece, so the last newline is left for
					// the final replace.
					if (string.indexOf("E1-") > -1) {
						string = string.replace("E1-", "");
					}
					while (true) {
						int size = string.split("\n").length;
						if (size > 1) {
							string = string.replaceFirst("\n", ",");
						} else
							break;
					}
					string = string.replace("\n", "");
					throw new AppException("0", string);
				}
			}
			return bctypelist;
		}

		return null;
	}

	/**
	 * Returns 'treedata' with every account system type as a flat tree row. For a non-zero 'id',
	 * it also returns 'value' with the distinct account system type ids used by that type's
	 * templates, in first-seen order.
	 */
	@SuppressWarnings("unchecked")
	public Object getAcctsystypeList(HashMap hashmap) throws AppException {
		List listData = accountSystemType.findAllAccountSystemType();
		List<Object> list = new ArrayList<Object>();
		Map resultmap = new HashMap();
		if(hashmap.get("id")!=null&&!hashmap.get("id").toString().equals("0")){
			// 'id' must be an Integer here; a String would fail this cast even though the check
			// above reads it as text.
			int id = ((Integer)hashmap.get("id"));
			Map map = new HashMap();
			List syslist = new ArrayList();
			Map acctMap = acctSeqTPLBPO.findAcctSeqTPLsByBcTypeId(id);
			if(acctMap!=null){
				List acctSeqList = (List) acctMap.get("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO");
				for(int i=0 ;i<acctSeqList.size();i++){
					AcctSeqTPLDTO dto = (AcctSeqTPLDTO) acctSeqList.get(i);
					int sysid = dto.getAccountsystemtype().getAcctsystypeid();
					// The map serves only as a seen-set, so each system type id is added once.
					if(!map.containsKey(sysid)){
						map.put(sysid, sysid);
						syslist.add(sysid);
					}
				}
			}
			resultmap.put("value", syslist);
		}
		if (listData.size() > 0) {
			for (int i = 0; i < listData.size(); i++) {
				FmAccountSystemTypeDTO dto = (FmAccountSystemTypeDTO) listData.get(i);
				Map map = new HashMap();
				map.put("itemid", dto.getAcctsystypeid());
				map.put("name", dto.getAccsystypespec() + "");
				map.put("code", dto.getAccsystypecode() + "");
				map.put("superitemid", "0");
				map.put("isleaf", "1");
				list.add(map);
			}
		}
		resultmap.put("treedata", list);
		return resultmap;
	}

	
}
