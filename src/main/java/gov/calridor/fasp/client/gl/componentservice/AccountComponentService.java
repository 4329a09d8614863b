/*
 * Serves a general-ledger account maintenance page: it lists accounts merged with their class and
 * control settings, checks codes and names for duplicates, saves an account with an optional
 * control-account record, and deletes accounts after a reference check. Each operation reloads the
 * full account, control-account or control-type list from the injected business objects and
 * matches entries by id in nested loops instead of fetching by key. The five collaborators arrive
 * through setters and are needed before the methods that use them run; no other state is kept
 * between calls. Results go back as lists of maps, a RecordSet or a success map, keyed by the
 * field names the page reads.
 */
package gov.calridor.fasp.client.gl.componentservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmservice.bpo.FinanceManagerBPO;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AccountComponentService extends AbstractComponentService {

	/**
	 * Written to only by deleteAccount.
	 */
	private static Log LOGGER = LogFactory.getLog(AccountComponentService.class);

	private IGeneralLedgerCfgBPO iGeneralLedgerCfgbpo;

	private IFmAccountService fmAccountBPO;

	private FinanceManagerBPO financeManagerService;
	
	/**
	 * Used only by findacctclsidList to run raw SQL.
	 */
	private DaoUtil daoUtil = null;
	
	private IDictionaryService dicService;

	
	
	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	public IGeneralLedgerCfgBPO getIGeneralLedgerCfgbpo() {
		return iGeneralLedgerCfgbpo;
	}

	public void setIGeneralLedgerCfgbpo(
			IGeneralLedgerCfgBPO generalLedgerCfgbpo) {
		iGeneralLedgerCfgbpo = generalLedgerCfgbpo;
	}

	public FinanceManagerBPO getFinanceManagerService() {
		return financeManagerService;
	}

	public void setFinanceManagerService(
			FinanceManagerBPO financeManagerService) {
		this.financeManagerService = financeManagerService;
	}


	public IFmAccountService getFmAccountBPO() {
		return fmAccountBPO;
	}

	public void setFmAccountBPO(IFmAccountService fmAccountBPO) {
		this.fmAccountBPO = fmAccountBPO;
	}


	/**
	 * Returns null, so the page gets no data here and loads it through the other public methods.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * Despite the name, returns no control accounts: it pairs the enabled control types, sorted by
	 * code, with the account classes of system type 2, giving the page its two dropdown sources in
	 * one call.
	 */
	public Object getAllCtrlAccount() throws AppException
	{
		List tempList1=this.ctrltypeList();
		List tempList2=this.findacctclsidList();
		Map rs=new HashMap();
		rs.put("ctrlAccountslist", tempList1);
		rs.put("acctclsidList", tempList2);
		return rs;
	}

	/**
	 * Builds one row per account. An isType of "0" keeps every account, "1" keeps only accounts
	 * whose system type id equals systypeid, and any other value yields an empty set. Each row
	 * starts as uncontrolled with null control fields and is then filled from the first matching
	 * class and the first matching control account.
	 */
	public Object findAccountBySystype(HashMap paramMap) throws AppException {
		List resultList = new ArrayList();
		String isType = null;
		if(paramMap.get("isType") != null)
			isType =  paramMap.get("isType") + "";
		// Stays 0 when systypeid is absent, so with isType "1" only accounts of system type 0
		// would pass.
		int systypeid = 0;
		if(paramMap.get("systypeid") != null)
			systypeid = Integer.parseInt(paramMap.get("systypeid") + "");
		List fmAccountlist = fmAccountBPO.findAllFmAccount();
		List ctrlAccountslist = iGeneralLedgerCfgbpo.getAllCtrlAccount();
		List kmlbList = this.findacctclsidList();
		if (fmAccountlist != null && fmAccountlist.size() > 0) {
			FmAccountDTO dto = null;
			CtrlAccountDTO dto1 = null;
			int ctrlAccountsize = ctrlAccountslist.size();
			Iterator iter = fmAccountlist.iterator();

			while (iter.hasNext()) {
				dto = (FmAccountDTO) iter.next();
				Map accountMap = new HashMap();
				if(isType.equals("0") || (isType.equals("1") && dto.getFmacctsystype().getAcctsystypeid() == systypeid)){
					accountMap.put("acctid", dto.getAcctid());
					accountMap.put("acctcode", dto.getAcctcode());
					accountMap.put("acctname", dto.getAcctname());
					accountMap.put("wholename", dto.getWholename());
					accountMap.put("dc", dto.getDc());
					accountMap.put("cyid", dto.getCyid());
					accountMap.put("conbal", dto.getConbal());
					accountMap.put("isleaf", dto.getIsleaf());
					accountMap.put("levelno", dto.getLevelno());
					accountMap.put("isctrl", 0);
					accountMap.put("ctrltypeid", null);
					accountMap.put("iscom", null);
					accountMap.put("isflexctrl", null);
					accountMap.put("acctclsid", null);
					// The class id comes back from findacctclsidList as a string key and is parsed
					// before comparing. That list holds only classes of system type 2, so accounts
					// of other types keep a null acctclsid and get no class name or code.
					Iterator iterator = kmlbList.iterator();
					while(iterator.hasNext()){
						Map map = new HashMap();
						map = (Map) iterator.next();
						if(map.get("acctclsid") != null && Integer.parseInt(map.get("acctclsid").toString()) == dto.getFmaccountcls().getAcctclsid()){
							accountMap.put("acctclsid", map.get("acctclsid"));
							accountMap.put("acctclsname", map.get("acctclsname"));
							accountMap.put("acctclscode", map.get("acctclscode"));
							break;
						}
					}
					if (ctrlAccountslist != null && ctrlAccountsize > 0) { // 如果该科目在控制科目中,在map则写入控制科目信息,同时标记isctrl为1
						Iterator iter1 = ctrlAccountslist.iterator();
						while (iter1.hasNext()) {
							dto1 = (CtrlAccountDTO) iter1.next();
							if (dto.getAcctid() == dto1.getAcctid()) {
								accountMap.put("isctrl", 1);
								accountMap.put("ctrlaccountid", dto1.getCtrlaccountid());
								accountMap.put("ctrltypeid", dto1.getCtrltype().getCtrltypeid());
								accountMap.put("code", dto1.getCtrltype().getCode());
								accountMap.put("name", dto1.getCtrltype().getName());
								accountMap.put("iscom", dto1.getIscom());
								accountMap.put("isflexctrl", dto1.getIsflexctrl());
								break;
							}
						}
					}
					resultList.add(accountMap);
				}
			}
		}
		RecordSet re = new RecordSet(resultList);
		re.setCycleCol(true);
		return re;
	}

	/**
	 * Duplicate check on code or name, limited to system type 2. Both branches add the map of the
	 * matching account to resultList and return it. A call where nothing matches gets one empty
	 * map per account scanned.
	 */
	public List checkaccount(String acctcode,String acctname, String acctid) throws AppException {
		List resultList = new ArrayList();
		List acctList = fmAccountBPO.findAllFmAccount();
		FmAccountDTO dto = null;
		Iterator iterator = acctList.iterator();
		while(iterator.hasNext()){
			Map acctMap = new HashMap();
			dto = (FmAccountDTO) iterator.next();
			if(dto.getFmacctsystype().getAcctsystypeid() == 2){
				if(dto.getAcctcode().equals(acctcode)){
					acctMap.put("acctcode", dto.getAcctcode());
					acctMap.put("acctid", dto.getAcctid());
					resultList.add(acctMap);
					// The code matched the account being edited, so the name is checked against
					// the other accounts before the code match is reported.
					if ((acctid != null && !acctid.equals("undefined") && dto.getAcctid() == Integer.valueOf(acctid).intValue())){
						// This recursion passes a null code. A matching account's map is the last
						// entry of its result.
						List l = this.checkaccount(null,acctname, null);
						Map last = (Map)l.get(l.size() - 1);
						if(last.get("acctname") != null){
							acctMap.put("acctcode", null);
							acctMap.put("acctname", last.get("acctname"));
							acctMap.put("acctid", last.get("acctid"));
							return resultList;
						}
					}
					return resultList;
				}else if(dto.getAcctname().equals(acctname)){
					acctMap.put("acctname", dto.getAcctname());
					acctMap.put("acctid", dto.getAcctid());
					acctMap.put("acctcode", null);
					resultList.add(acctMap);
					if ((acctid != null && !acctid.equals("undefined") && dto.getAcctid() == Integer.valueOf(acctid).intValue())){
						// Mirror of the branch above: the name matched the edited account, so the
						// code is rechecked with a null name, which no account name equals.
						List l = this.checkaccount(acctcode,null, null);
						Map last = (Map)l.get(l.size() - 1);
						if(last.get("acctcode") != null){
							acctMap.put("acctcode", last.get("acctcode"));
							acctMap.put("acctname", null);
							acctMap.put("acctid", last.get("acctid"));
							return resultList;
						}
					}
					return resultList;
				}
			}
			resultList.add(acctMap);
		}
		return resultList;
	}
/**
 *查出科目类别
 */
	public List findacctclsidList(){
		// The rows are read as a map from each class id string to a map holding its name and code.
		// The returned list follows that map's iteration order, and a missing name or code becomes
		// the text "null" through the string concatenation.
		String sql="select t.acctclsid key, t.acctclscode code, t.acctclsname name from t_fmaccountcls t where  t.acctsystypeid = 2 order by name";
		List elementitemsList = new LinkedList();
		Map elementMap = daoUtil.queryElementBySQL(sql);
		if(elementMap!=null && elementMap.size()>0){
			String key="";
			for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
				key = (String)it.next();
				Map tempMap = new HashMap();
				// Each class is stored under both the acctcls* keys and the itemid/name/code keys,
				// so one list serves both readers.
				tempMap.put("acctclsid",key);
				tempMap.put("acctclsname",((Map)elementMap.get(key)).get("name")+"");
				tempMap.put("acctclscode",((Map)elementMap.get(key)).get("code")+"");
				tempMap.put("itemid", key);
				tempMap.put("name", ((Map)elementMap.get(key)).get("name")+"");
				tempMap.put("code", ((Map)elementMap.get(key)).get("code")+"");
				elementitemsList.add(tempMap);
			}
			return elementitemsList;
		}else{
			return elementitemsList;
		}
	}
/**
 *查出已启用的控制类型
 * @throws AppException
 */
	public List ctrltypeList() throws AppException{
		// Keeps only control types whose isused flag is 1. The sort compares codes as strings, so
		// "10" comes before "9".
		List ctrltypeList = iGeneralLedgerCfgbpo.getAllControlTypes();
		CtrlTypeDTO acctdto = null;
		Map acctMap = null;
		List pl = new ArrayList(ctrltypeList.size());
		Iterator iterator = ctrltypeList.iterator();
		while (iterator.hasNext()) {
			acctdto = (CtrlTypeDTO) iterator.next();
			if(acctdto.getIsused() == 1){
				acctMap = new HashMap();
				acctMap.put("id", acctdto.getCtrltypeid());
				acctMap.put("itemid", acctdto.getCtrltypeid());
				acctMap.put("code", acctdto.getCode());
				acctMap.put("name", acctdto.getName());
				pl.add(acctMap);
			}
		}
		Collections.sort(pl,new Comparator(){
			public int compare(Object o1, Object o2) {
				return((String)((Map)o1).get("code")).compareTo(((String)((Map)o2).get("code")));
			}
		});
		return pl;
	}

	/**
	 * Saves one account from the form map. An operate of "modify" updates the stored account, and
	 * any other value creates one. When isctrl is "1" a control-account record is also created or
	 * updated; otherwise, on modify, any existing control record for the account is removed.
	 */
	public Object saveDatas(HashMap map, String operate) throws AppException,
			CloneNotSupportedException {
		String cyid = "81";
		// A blank isctrl means the account is not controlled, so any posted control type is
		// dropped.
		if(map.get("isctrl") == null || "".equals(map.get("isctrl")))
			map.remove("ctrltypeid");
		Date curDate = new Date(System.currentTimeMillis());
		List fmAccountlist = new ArrayList();
		FmAccountDTO fmAccountdto = new FmAccountDTO();
		CtrlAccountDTO ctrlAccountdto = new CtrlAccountDTO();
		if (map != null) {
			Map accountMap = (Map) map;
			FmAccountSystemTypeDTO dto = null;
			// The system type must arrive as a String. Its DTO is needed below for the class
			// lookup and the account's system type id on both create and modify.
			if(accountMap.get("acctsystypeid") != null &&  !accountMap.get("acctsystypeid").toString().equals("undefined")){
				int id = Integer.parseInt((String)accountMap.get("acctsystypeid"));
				dto = financeManagerService.findFmAccountSystemTypeByID(id);
			}
			// On modify, the stored account is found by scanning every account and replaces the
			// fresh DTO, so fields not set below keep their stored values; if no id matches, the
			// fresh DTO keeps only the id.
			if(accountMap.get("acctid") != null && !accountMap.get("acctid").toString().equals("undefined")){
				fmAccountdto.setAcctid(Integer.valueOf(accountMap.get("acctid")+""));
				List l = fmAccountBPO.findAllFmAccount();
				FmAccountDTO dtos = null;
				Iterator iterator = l.iterator();
				while(iterator.hasNext()){
					dtos = (FmAccountDTO) iterator.next();
					if(dtos.getAcctid() == Integer.valueOf(accountMap.get("acctid")+"").intValue()){
						fmAccountdto = dtos;
					}
				}
			}else{
				// A new account gets the fixed currency id from cyid and the posted system type.
				fmAccountdto.setCyid(Integer.valueOf(cyid));
				fmAccountdto.setFmacctsystype(dto);
			}
			List fmaccountclsList = fmAccountBPO
			.findAccountClsByAcctSysTypeID(
					dto.getAcctsystypeid()
					);
			FmAccountClsDTO fmdto = null;
			Iterator iterator = fmaccountclsList.iterator();
			while(iterator.hasNext()){
				fmdto = (FmAccountClsDTO) iterator.next();
				// The acctclsname field carries the class id, not a name, and must parse as an
				// integer.
				if(fmdto.getAcctclsid() == Integer.valueOf(accountMap.get("acctclsname")+"").intValue()){
					fmAccountdto.setFmaccountcls(fmdto);
				}
			}
			fmAccountdto.setFmacctclsid(Integer
					.valueOf(accountMap.get("acctclsname")+""));
			fmAccountdto.setAcctsystypeid(dto.getAcctsystypeid());
			fmAccountdto.setAcctcode((String) accountMap.get("acctcode"));
			fmAccountdto.setAcctname((String) accountMap.get("acctname"));
			fmAccountdto.setWholename((String) accountMap.get("wholename"));
			fmAccountdto.setDc(Integer
					.valueOf(accountMap.get("dc")+""));
			// Start date and superid are reset on every save, modify included.
			fmAccountdto.setStartdate(curDate);
			fmAccountdto.setSuperid(0);
			fmAccountlist.add(fmAccountdto);
			// Compared as text so that both the Integer 1 and the string "1" count as controlled.
			if ((accountMap.get("isctrl") + "").equals("1")) {
				if(accountMap.get("acctid") != null && !accountMap.get("acctid").toString().equals("undefined")){
					List ctrlaccountList = iGeneralLedgerCfgbpo.getAllCtrlAccount();
					CtrlAccountDTO ctrldto = null;
					Iterator iterator1 = ctrlaccountList.iterator();
					while(iterator1.hasNext()){
						ctrldto = (CtrlAccountDTO) iterator1.next();
						if(ctrldto.getAcctid() == Integer.valueOf(accountMap.get("acctid")+"").intValue()){
							// Copies the stored control record so the update keeps its existing
							// fields, then sets its id explicitly.
							ctrldto.copyTo(ctrlAccountdto);
							ctrlAccountdto.setCtrlaccountid(ctrldto.getCtrlaccountid());
							ctrldto.setAcctid(ctrldto.getAcctid());
							break;
						}
					}
					// A control account id of 0 is read as meaning no stored record was found, so
					// the record is linked to this account as a new one.
					if(ctrlAccountdto.getCtrlaccountid()==0){
						ctrlAccountdto.setAccount(fmAccountdto);
						ctrlAccountdto.setAcctcode((String) accountMap.get("acctcode"));
						ctrlAccountdto.setAcctname((String) accountMap.get("acctname"));
					}
				}else{
					ctrlAccountdto.setAccount(fmAccountdto);
					ctrlAccountdto.setAcctcode((String) accountMap.get("acctcode"));
					ctrlAccountdto.setAcctname((String) accountMap.get("acctname"));
				}
				// A blank or missing iscom or isflexctrl flag is saved as 0.
				if(accountMap.get("iscom") != null && !accountMap.get("iscom").equals("")){
					ctrlAccountdto.setIscom(Integer.valueOf(accountMap.get("iscom") + ""));
				}else{
					ctrlAccountdto.setIscom(0);
				}
				if(accountMap.get("isflexctrl") != null && !accountMap.get("isflexctrl").equals("")){
					ctrlAccountdto.setIsflexctrl(Integer.valueOf(accountMap.get("isflexctrl") + ""));
				}else{
					ctrlAccountdto.setIsflexctrl(0);
				}
				List ctrltypeList = iGeneralLedgerCfgbpo.getAllControlTypes();
				CtrlTypeDTO ctrltypedto = null;
				Iterator iterator1 = ctrltypeList.iterator();
				while(iterator1.hasNext()){
					ctrltypedto = (CtrlTypeDTO) iterator1.next();
					// ctrltypeid must be numeric here. If no enabled or disabled type has that id,
					// the control type stays as copied or unset.
					if(ctrltypedto.getCtrltypeid() == Integer.valueOf(accountMap.get("ctrltypeid") + "").intValue()){
						ctrlAccountdto.setCtrltype(ctrltypedto);
						ctrlAccountdto.setCtrltypeid(Integer.valueOf(accountMap.get("ctrltypeid") + ""));
					}
				}
				if("modify".equals(operate)){
					
					// Modify with no stored control record creates one instead of updating.
					if(ctrlAccountdto.getCtrlaccountid() == 0){
						iGeneralLedgerCfgbpo.createCtrlAccount(ctrlAccountdto);
					}else{
						try {
							iGeneralLedgerCfgbpo.updateCtrlAccount(ctrlAccountdto);
						} catch (Exception e) {
							// Strips the "E0-" prefix and joins lines with commas: "E0-a\nb\n"
							// becomes "a\nb\n"; the split gives ["a","b"], so one newline becomes
							// a comma ("a,b\n"); the loop then stops and the trailing newline is
							// removed, giving "a,b".
							String string=e.getMessage();
							if(string.indexOf("E0-")>-1){
								string=string.replace("E0-", "");
							}
							while (string.split("\n").length>1) {
								string=string.replaceFirst("\n", ",");
							}
							string = string.replace("\n", "");
							throw new AppException("0",string);
						}
					}
					
					// The account itself is updated only after the control record succeeds, and
					// the echo row reports isctrl 1.
					fmAccountBPO.updateFmAccount(fmAccountlist);
					return getMapMainList(fmAccountdto, ctrlAccountdto, 1);
				}else{
					try{
						
						// The account is created before its control record; a failure here is
						// rethrown with code "0:" and no control record is created.
						fmAccountBPO.createFmAccount(fmAccountlist, null, 1);
					}catch(Exception e){
						e.printStackTrace();
						throw new AppException("0:",e.getMessage());
					}
					iGeneralLedgerCfgbpo.createCtrlAccount(ctrlAccountdto);
					return getMapMainList(fmAccountdto, ctrlAccountdto, 1);
				}
			} else {
				// A non-controlled modify deletes the account's control record if one exists,
				// passing the account id, and stops at the first match.
				if("modify".equals(operate)){
					if(accountMap.get("acctid") != null){
						List ctrlaccountList = iGeneralLedgerCfgbpo.getAllCtrlAccount();
						CtrlAccountDTO ctrldto = null;
						Iterator iterator1 = ctrlaccountList.iterator();
						while(iterator1.hasNext()){
							ctrldto = (CtrlAccountDTO) iterator1.next();
							if(ctrldto.getAcctid() == Integer.valueOf(accountMap.get("acctid")+"").intValue()){
								try {
									iGeneralLedgerCfgbpo.deleteCtrlAccount(Integer.valueOf(accountMap.get("acctid")+""));
								} catch (Exception e) {
									String string=e.getMessage();
									if(string.indexOf("E0-")>-1){
										string=string.replace("E0-", "");
									}
									while (string.split("\n").length>1) {
										string=string.replaceFirst("\n", ",");
									}
									string = string.replace("\n", "");
									throw new AppException("0",string);
								}
								break;
							}
						}
					}
					fmAccountBPO.updateFmAccount(fmAccountlist);
					return getMapMainList(fmAccountdto, ctrlAccountdto, 0);
				}else{
					try{
						// Create without a control record; the echo row reports isctrl 0.
						fmAccountBPO.createFmAccount(fmAccountlist, null, 1);
						return getMapMainList(fmAccountdto, ctrlAccountdto, 0);
					}catch(Exception e){
						e.printStackTrace();
						throw new AppException("0:",e.getMessage());
					}
				}
			}
		}
		return null;
	}

/**
 *获取数据集合
 * @throws AppException 
 */
	private List getMapMainList(FmAccountDTO fmAccountdto,CtrlAccountDTO ctrlAccountdto,int isctrl ) throws AppException{
		Map map = new HashMap();
		map.put("acctid", fmAccountdto.getAcctid());
		map.put("acctclsid", fmAccountdto.getFmacctclsid());
		FmAccountSystemTypeDTO dto1 = this.financeManagerService.findBudgetAcctSystemType();
		List clslist = this.fmAccountBPO.findAccountClsByAcctSysTypeID(dto1.getAcctsystypeid());
		FmAccountClsDTO dto = null;
		Iterator iterator = clslist.iterator();
		while(iterator.hasNext()){
			dto = (FmAccountClsDTO) iterator.next();
			if(dto.getAcctclsid() == fmAccountdto.getFmacctclsid().intValue()){
				map.put("acctclsname", dto.getAcctclsname());
				break;
			}
		}
		map.put("acctcode", fmAccountdto.getAcctcode());
		map.put("acctname", fmAccountdto.getAcctname());
		map.put("wholename", fmAccountdto.getWholename());
		map.put("dc",fmAccountdto.getDc());
		map.put("isctrl", isctrl);
		map.put("ctrltypeid",ctrlAccountdto.getCtrltypeid());
		if(isctrl == 1){
			map.put("name", ctrlAccountdto.getCtrltype().getName());
		}else{
			map.put("name", "");
		}
		map.put("iscom", ctrlAccountdto.getIscom());
		map.put("isflexctrl", ctrlAccountdto.getIsflexctrl());
		List l = new ArrayList();
		l.add(map);
		ServiceFactory.getCacheManagerDAO().clearCache();
		return l;
	}
	/**
	 * 删除功能
	 * @throws AppException 
	 */
	public Object deleteAccount(HashMap paramMap) throws AppException {
		HashMap delKeysMap = null;
		List fmAccountlist = new ArrayList();
		List ctrlAccountlist = new ArrayList();
		ctrlAccountlist = iGeneralLedgerCfgbpo.getAllCtrlAccount();
		int ctrlsize = ctrlAccountlist.size();
		String keys = paramMap.get("selectRowIds")+"";
		// Every piece must parse as an integer; a blank or non-numeric id throws
		// NumberFormatException.
		String[] filter = keys.split(",");
		List list = fmAccountBPO.findAllFmAccount();
		FmAccountDTO dto = null;
		CtrlAccountDTO dto2 = null;
		for(int j = 0;j < filter.length;j++){
			Iterator iterator = list.iterator();
			while(iterator.hasNext()){
				dto = (FmAccountDTO) iterator.next();
				if(Integer.parseInt(filter[j]) == dto.getAcctid()){
					String tips=dicService.existRefDataTips("T_FMACCOUNT",dto.getAcctid());
					if(tips!=null&&!"".equals(tips)){
						// The message says the GL account cannot be deleted because foreign-key
						// references exist, followed by the reference text with its line breaks
						// turned into commas.
						tips="不能删除该总账科目，原因是存在外键引用："+tips;
						while (tips.split("\n").length>1) {
							tips=tips.replaceFirst("\n", ",");
						}
						tips=tips.replace("\n", "");
						throw new AppException("1",tips,tips);
					}
					fmAccountlist.add(dto);
				}
			}
			// Without a break, every control record with this account id is deleted, not just the
			// first.
			if (ctrlAccountlist != null && ctrlsize > 0) { // 如果该科目在控制科目中,则删除对应的控制科目
				Iterator iter = ctrlAccountlist.iterator();
				while (iter.hasNext()) {
					dto2 = (CtrlAccountDTO) iter.next();
					if (dto2.getAcctid() == Integer.parseInt(filter[j])) {
						try {
							iGeneralLedgerCfgbpo.deleteCtrlAccount(Integer.parseInt(filter[j]));
						} catch (Exception e) {
							String string=e.getMessage();
							if(string.indexOf("E0-")>-1){
								string=string.replace("E0-", "");
							}
							while (string.split("\n").length>1) {
								string=string.replaceFirst("\n", ",");
							}
							string = string.replace("\n", "");
							throw new AppException("0",string);
						}
					}
				}
			}
		}		

		if (fmAccountlist != null) {
			// Success is reported once every collected account is deleted in this single call.
			fmAccountBPO.deleteFmAccount(fmAccountlist);
			delKeysMap = new HashMap();
			delKeysMap.put("delKeys", keys);
		} else {
			LOGGER.error("数据库中无此数据！");
		}
		HashMap rs = new HashMap();
		rs.put("success", true);
		return rs;
	}
	/**
	 * 校验科目编码和名称是否重复
	 */
	public List checkaccount(HashMap paramMap) throws AppException {
		List resultList = new ArrayList();
		Map acctMap = new HashMap();
		FmAccountDTO dto = null;
		// A null or empty map returns an empty list without loading any accounts.
		if(paramMap != null && paramMap.size() > 0){
			List acctList = fmAccountBPO.findAllFmAccount();
			Iterator iterator = acctList.iterator();
			while(iterator.hasNext()){
				dto = (FmAccountDTO) iterator.next();
				if(dto.getFmacctsystype().getAcctsystypeid() == 2){
					if(dto.getAcctcode().equals(paramMap.get("acctcode"))){
						acctMap.put("acctcode", dto.getAcctcode());
						acctMap.put("acctid", dto.getAcctid());
						// Example: editing account 7 with code "1001" and name "Cash". Account 7
						// matches on code, so the recursion looks for "Cash"; if account 9 has
						// that name, the result reports acctname "Cash" with acctid 9 and a null
						// code.
						if ((paramMap.get("acctid") != null && !"undefined".equals(paramMap.get("acctid") + "") && dto.getAcctid() == Integer.valueOf(paramMap.get("acctid") + "").intValue())){
							HashMap map = new HashMap();
							map.put("acctcode", null);
							map.put("acctname", paramMap.get("acctname"));
							map.put("acctid", null);
							List l = this.checkaccount(map);
							// The recursive call returns either no map or exactly one.
							if(l.size() == 1){
								if(((Map)l.get(0)).get("acctname") != null){
									acctMap.put("acctcode", null);
									acctMap.put("acctname", ((Map)l.get(0)).get("acctname"));
									acctMap.put("acctid", ((Map)l.get(0)).get("acctid"));
								}
							} 
						}
						break;
					}else if(dto.getAcctname().equals(paramMap.get("acctname"))){
						acctMap.put("acctname", dto.getAcctname());
						acctMap.put("acctid", dto.getAcctid());
						acctMap.put("acctcode", null);
						if ((paramMap.get("acctid") != null && !"undefined".equals(paramMap.get("acctid") + "") && dto.getAcctid() == Integer.valueOf(paramMap.get("acctid") + "").intValue())){
							HashMap map = new HashMap();
							map.put("acctcode", paramMap.get("acctcode"));
							map.put("acctname", null);
							map.put("acctid", null);
							List l = this.checkaccount(map);
							// Only a non-null code from the recursion replaces the self-match with
							// the other account's code clash.
							if(l.size() == 1 && ((Map)l.get(0)).get("acctcode") != null){
								acctMap.put("acctcode", ((Map)l.get(0)).get("acctcode"));
								acctMap.put("acctname", null);
								acctMap.put("acctid", ((Map)l.get(0)).get("acctid"));
							}
						}
						break;
					}
				}
			}
			// An untouched map means no account matched, so the list stays empty.
			if(!acctMap.isEmpty()){
				resultList.add(acctMap);
			}
			return resultList;
		}else{
			return resultList;
		}

	}
}
