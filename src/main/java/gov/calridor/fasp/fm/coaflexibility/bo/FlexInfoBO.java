/*
 * Manages chart-of-accounts flexibility records: it validates and saves them through the DAO,
 * switches them on and off, and answers queries that mostly pass straight to the DAO or to the
 * account and account-system-type services. Create and update first claim the record's account
 * system type id in the static acctMap, then run checkCoaFlexibility, write, and release the claim
 * in a finally block, so a second overlapping save for the same type fails. findAccountBal builds
 * a SQL WHERE clause from an account alias, element values, a rule code and a date cut-off, runs
 * it through the DAO and turns each row into an AccountBalDTO. All collaborators are injected
 * through setters and must be set before any call that uses them.
 */
package gov.calridor.fasp.fm.coaflexibility.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.coaflexibility.dao.FlexInfoDAO;
import gov.calridor.fasp.fm.coaflexibility.dao.IFlexInfoDAO;
import gov.calridor.fasp.fm.coaflexibility.dto.AccountBalDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.framework.util.DTOUtil;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class FlexInfoBO {
	

	//临时map
	private static HashMap acctMap = new HashMap();
	
	private IFlexInfoDAO flexInfoDAO; 
	
	private IFmAccountSystemTypeService theAccountSystemTypeBPO;
	
	private IFmAccountService theFmAccountBPO;
	
	private FmTermBO theFmTermBO;
	
	private IDictionary dicService;
	
	/**
	 * Two setFlexInfoDAO overloads exist, one taking the concrete class and one the interface;
	 * both fill the same field.
	 */
	public void setFlexInfoDAO(FlexInfoDAO flexInfoDAO) {
		this.flexInfoDAO = flexInfoDAO;
	}
	
	public void setTheAccountSystemTypeBPO(
			IFmAccountSystemTypeService theAccountSystemTypeBPO) {
		this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
	}
	public void setTheFmAccountBPO(IFmAccountService theFmAccountBPO) {
		this.theFmAccountBPO = theFmAccountBPO;
	}
	
	public void setTheFmTermBO(FmTermBO theFmTermBO) {
		this.theFmTermBO = theFmTermBO;
	}
	/**
	 * Returns true when changing oldAccount to newAccount would break flexibility rules. If the
	 * build data model is unchanged, only elements of the old account that are missing from the
	 * new one are checked for rules on the old account id and that element's code. If the model
	 * changed, any rule on the account counts. It returns false when either account or either
	 * model is null.
	 */
	public boolean checkAccountReferedByFlexibility(FmAccountDTO oldAccount,FmAccountDTO newAccount) throws AppException{
		if(oldAccount != null && newAccount != null){
			Integer oldModel = oldAccount.getBuilddatamodel();
			Integer newModel = newAccount.getBuilddatamodel();
			Integer oldAcctId = new Integer(oldAccount.getAcctid());
			
			if(oldModel != null && newModel != null){ 
				if(oldModel.equals(newModel)){  //账表模式与原来相同
					Iterator oldIterator = oldAccount.getElementset().iterator();					
					Object[] newElements = new FmAcctElementDTO[newAccount.getElementset().size()];
					newElements = newAccount.getElementset().toArray();
					
					FmAcctElementDTO oldElement = null;					
					FmAcctElementDTO newElement = null;
					
					int count = 0;
					while(oldIterator.hasNext()){
						// count holds how many new elements share this old element's id; zero
						// means the element was removed.
						count = 0;
						oldElement = (FmAcctElementDTO)oldIterator.next();						
						for(int i=0; i< newElements.length; i++){							
							newElement = (FmAcctElementDTO)newElements[i];
							if(newElement.getAcctelementid() == oldElement.getAcctelementid()){
								count++;
							}
						}
						if(count == 0){
							//查询此要素是否存在关联弹性字段规则
							int ruleCount = findCoaFlexiRuleByAcctAndElement(oldAcctId, oldElement.getElementcode());
							if(ruleCount > 0){
								return true;
							}
						}
					}
					
					// Every old element was either kept or has no rule, so the edit is allowed.
					return false;
				}else{ //账表模式已改变
					int ruleCount = findCoaFlexiRuleByAccount(oldAcctId);
					if(ruleCount > 0){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Accepts at most two records and rejects three or more with 101024 before anything is
	 * written. Records are checked and saved one by one, so a failure on the second leaves the
	 * first saved. A null or empty list returns a new empty list; otherwise the same list is
	 * returned.
	 */
	public List createCoaFlexibility(List flexInfoDTOs) throws AppException{
		if(flexInfoDTOs != null){		
			if(!flexInfoDTOs.isEmpty()){
				if(flexInfoDTOs.size() > 2){
					throw new AppException("101024");
				}	
				
				FlexInfoDTO flexInfoDTO = null;
				Iterator ii = flexInfoDTOs.iterator();
				
				while(ii.hasNext()){
					flexInfoDTO = (FlexInfoDTO)ii.next();
					
					Integer acctId = new Integer(flexInfoDTO.getFmaccountsystemtype().getAcctsystypeid());
					
					// Throws 101026 if another create or update already holds this type id; this
					// runs outside the try, so a refused claim is not released here.
					markGlobalAcctId(acctId);
					
					try{
						checkCoaFlexibility(flexInfoDTO);
						
						flexInfoDAO.createCoaFlexibility(flexInfoDTO);	
					}finally{
						// Clears the marker once the check and the write finish, whether they
						// succeed or throw.
						removeGlobalAcctId(acctId);
					}
				}	
				
				return flexInfoDTOs;
			}
		}
		
		return new ArrayList();
	}	

	/**
	 * Runs the checks in a fixed order, and the first failure ends the method. A DAO duplicate
	 * count above 1 gives 101024, and exactly 1 gives 101025. If cheakFlexInfo returns true, it
	 * gives 101001. A blank or unaccepted data or to-GL table name gives 101009. A table whose
	 * structure does not match the T_COAFlexiRecord or T_COAFlexiToGL template gives 101012. A
	 * null flexibility id is sent as 0.
	 */
	private void checkCoaFlexibility(FlexInfoDTO flexInfoDTO) throws AppException {
		Integer acctId = new Integer(flexInfoDTO.getFmaccountsystemtype().getAcctsystypeid());
		int flexid = 0;		
		if(flexInfoDTO.getFlexibilityid() != null){
			flexid = flexInfoDTO.getFlexibilityid();
		}		
		int duplicate = flexInfoDAO.checkDuplicate(acctId, flexid, flexInfoDTO.getIslegal());
		
		if(duplicate > 1){
			throw new AppException("101024");
		}
		if(duplicate == 1){
			throw new AppException("101025");
		}
				
		if( flexInfoDAO.cheakFlexInfo(flexInfoDTO) ){
			throw new AppException("101001");
		}
				
		String dataTableName = flexInfoDTO.getDatatablename();
		String toglTableName = flexInfoDTO.getTogltablename();
		
		if(dataTableName == null || "".equalsIgnoreCase(dataTableName.trim()) ||!flexInfoDAO.checkTableName(dataTableName)){
			throw new AppException("101009");
		}
		
		if(toglTableName == null || "".equalsIgnoreCase(toglTableName.trim()) ||!flexInfoDAO.checkTableName(toglTableName)){
			throw new AppException("101009");
		}
		
		if(!flexInfoDAO.checkTableFrame("T_COAFlexiRecord", dataTableName)){
			throw new AppException("101012");
		}
		
		if(!flexInfoDAO.checkTableFrame("T_COAFlexiToGL", toglTableName)){
			throw new AppException("101012");
		}
	}


	/**
	 * Claims acctId under the map lock. If it is already present, the entry is removed and 101026
	 * is thrown; otherwise the id is stored as both key and value.
	 */
	private void markGlobalAcctId(Integer acctId) throws AppException {
		synchronized(acctMap){
			if(acctMap.get(acctId) != null ){
				acctMap.remove(acctId);
				throw new AppException("101026");
			}else{
				acctMap.put(acctId, acctId); //既是key值也是value值	
			}
		}
	}

	/**
	 * Releases the claim; an id that is not present is ignored.
	 */
	private void removeGlobalAcctId(Integer acctId) {
		synchronized(acctMap){
			if(acctMap.get(acctId) != null){
				acctMap.remove(acctId);
			}
		}
	}

	public void deleteCoaFlexibility(List flexInfoDTOs) throws AppException {
		
		Iterator ii = flexInfoDTOs.iterator();
		
		while(ii.hasNext()){
			FlexInfoDTO flexInfoDTO = (FlexInfoDTO)ii.next();
			
			flexInfoDAO.deleteCoaFlexibility(flexInfoDTO);	
			
		}		
		
	}

	/**
	 * The state is read from the stored record, not from the passed DTO. Disabling is allowed only
	 * when the stored isdisenable is 1; otherwise 101008 is thrown.
	 */
	public void disableFlexibility(FlexInfoDTO flexInfo) throws AppException {
		FlexInfoDTO dto = findFlexInfoByFlexID(flexInfo.getFlexibilityid());
		if(dto.getIsdisenable() == 1){
			flexInfoDAO.disableFlexibility(flexInfo);
		}else{
			throw new AppException("101008");
		}
		
	}

	/**
	 * Enabling needs a stored isdisenable of 0 (otherwise 101007) and at least one rule for the
	 * flexibility id (otherwise 101036).
	 */
	public void enableFlexibility(FlexInfoDTO flexInfo) throws AppException {
		FlexInfoDTO dto = findFlexInfoByFlexID(flexInfo.getFlexibilityid());
		if(dto.getIsdisenable() == 0){
			List rules = flexInfoDAO.findCoaFlexiRuleByFlexId(flexInfo.getFlexibilityid());
			if(rules != null && !rules.isEmpty()){
				flexInfoDAO.enableFlexibility(flexInfo);	
			}else{
				throw new AppException("101036");
			}								
		}else{
			throw new AppException("101007");
		}
	}
	

	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer iFlexId) throws AppException {
		return flexInfoDAO.findAccountSysTypeByiFlexId(iFlexId);		
	}
	
	public List findAcctSysTypeByUserID(Integer iUserID) throws AppException {
		return theAccountSystemTypeBPO.findAccSysTypeByDataPurview(iUserID);		
	}
	
	public List findAllFlexInfos() throws AppException {
		
		return flexInfoDAO.findAllFlexInfos();
		
	}

	public List findCoaFlexInfoByAcctSysID(Integer iAcctSysID)
			throws AppException {
		return flexInfoDAO.findFlexInfoByFmAccountSystemTypeDTO(iAcctSysID);
	}
		
	private int findCoaFlexiRuleByAccount(Integer accountId) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleByAccountId(accountId);
	}
	
	private int findCoaFlexiRuleByAcctAndElement(Integer accountId, String elementCode) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleByAcctAndElement(accountId, elementCode);
	}

	public FlexInfoDTO findFlexInfoByFlexID(Integer iFlexID) throws AppException {
		return flexInfoDAO.findFlexInfoByFlexID(iFlexID);
	}

	public List findFlexInfoByFmAccountSystemTypeDTO(Integer iAcctSysID)
			throws AppException {
		return flexInfoDAO.findFlexInfoByFmAccountSystemTypeDTO(iAcctSysID);
	}

	/**
	 * Concatenates, in service order, the flexibility records of every account system type the
	 * user may see; nothing is deduplicated.
	 */
	public List findFlexInfoByUserID(Integer iUserID) throws AppException {
		List list=findAcctSysTypeByUserID(iUserID);//1. 根据用户id得到有数据权限的会计体系（FmAccountSystemTypeDTO）
		List returnlist=new ArrayList();
		Iterator it=list.iterator();
		while(it.hasNext()){
			FmAccountSystemTypeDTO fmaccountsystemtypedto=(FmAccountSystemTypeDTO)it.next();
			//2. 取出每个会计体系下的弹性字段记录（FlexInfoDTO），再放入returnlist
			List templist=flexInfoDAO.findFlexInfoByFmAccountSystemTypeDTO(fmaccountsystemtypedto.getAcctsystypeid());
			returnlist.addAll(templist);
		}					
		return returnlist;
	}

	public List findFmAccountByAcctSysTypeID(Integer iAcctSysTypeID)
			throws AppException {
			
		return theFmAccountBPO.findFmAccountByAcctSysTypeID(iAcctSysTypeID);		
	}

	/**
	 * Same pattern as findFlexInfoByUserID, but it collects the accounts of each permitted account
	 * system type.
	 */
	public List findFmAccountByUserID(Integer userID) throws AppException {
		List list=findAcctSysTypeByUserID(userID);//1. 根据用户id得到有数据权限的会计体系（FmAccountSystemTypeDTO）
		List returnlist=new ArrayList();
		Iterator it=list.iterator();
		while(it.hasNext()){
			FmAccountSystemTypeDTO fmaccountsystemtypedto=(FmAccountSystemTypeDTO)it.next();
			//2. 使用findFmAccountByAcctSysTypeID(fmaccountsystemtypedto.getAcctsystypeid())取出List（里面是Fmaccount），再放入returnlist
			List templist=findFmAccountByAcctSysTypeID(new Integer(fmaccountsystemtypedto.getAcctsystypeid()));
			returnlist.addAll(templist);
		}					
		return returnlist;
	}

	public List findLegalFlexInfo(Integer iAcctSysTypeID) throws AppException {
	
		return flexInfoDAO.findLegalFlexInfo(iAcctSysTypeID);
	}

	public List findMonthFlexibility(Integer iAcctSysID, Integer termno) throws AppException {
		return flexInfoDAO.findMonthFlexibility(iAcctSysID, termno);
		
	}

	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer iAcctSysID)
			throws AppException {	
		
		return flexInfoDAO.findNeedBalanceCoaFlexInfoByAcctSysID(iAcctSysID);
	}

	/**
	 * Same claim, check, write and release cycle as createCoaFlexibility, but with no limit on
	 * list size.
	 */
	public List updateCoaFlexibility(List flexInfoDTOs) throws AppException {
		
		Iterator ii = flexInfoDTOs.iterator();
		
		while(ii.hasNext()){
			FlexInfoDTO flexInfoDTO = (FlexInfoDTO)ii.next();
			
			Integer acctId = new Integer(flexInfoDTO.getFmaccountsystemtype().getAcctsystypeid());
			
			markGlobalAcctId(acctId);
			
			try{
				checkCoaFlexibility(flexInfoDTO);
				
				flexInfoDAO.updateCoaFlexibility(flexInfoDTO);	
			}finally{
				removeGlobalAcctId(acctId);
			}
			
		}			
		
		return flexInfoDTOs;
	}

	public List initLegalFlexibility(Integer iUserID) throws AppException {		
		return null;
	}
	
	
	/**
	 * Keeps the user's account system types whose id appears in the DAO's list of types without a
	 * legal flexibility. A matched id is removed from that list, so each id can match at most one
	 * type. It returns an empty list when either source is empty.
	 */
	private List findAcctSysTypeNoLegalFlex(Integer userID) throws AppException {		
		List list=findAcctSysTypeByUserID(userID);
		List results = new ArrayList();
		if(list != null){
			
			FmAccountSystemTypeDTO fm = null;
			Iterator ii = list.iterator();		
			List noLegalAccts = flexInfoDAO.findAcctSysTypeNoLegalFlex();
			
			if(noLegalAccts != null && !noLegalAccts.isEmpty()){
				int curAcctId = 0;
				
				while(ii.hasNext()){
					fm = (FmAccountSystemTypeDTO)ii.next();
					
					for(int i=0; i < noLegalAccts.size(); i++){
						curAcctId = ((Integer) noLegalAccts.get(i)).intValue();
						
						if( fm.getAcctsystypeid() == curAcctId ){
							results.add(fm);
							noLegalAccts.remove(i);
							break;
						}
					}				
				}
			}				
		}
		
		return results;
	}

	public List findCoaCompagesByFlexId(Integer iFlexId) throws AppException {
		return flexInfoDAO.findCoaCompagesByFlexId(iFlexId);
	}

	/**
	 * Returns balances for the single account whose alias is codeAlias. No alias gives an empty
	 * list, and zero or several matching accounts throw. The filter always contains the account
	 * code, the join to T_COAFLEXIBILITY, ISLEGAL = 1 and the account's system type. Optional
	 * parts come from baseDTO, elementCodes and acctDate. The columns list records which element
	 * columns the DAO should read, in the order given by elementCodes.
	 */
	public List findAccountBal(String codeAlias, String elementCodes,
			BaseDTO baseDTO, String acctDate) throws AppException {
		List bals = new ArrayList();
		//合法性判断和查询账户序号和账户要素
		if(codeAlias == null || codeAlias.equals("")){
			return bals;
		}
		
		List accts=findFmAccountByCodeAlias(codeAlias);
			
		if(accts == null || accts.isEmpty()){
			throw new AppException("0","会计科目约定值未配置！","");
		}		
		
		if(accts.size() > 1 ){
			throw new AppException("0","会计科目约定值有重复！","");
		}
		
//		取得ACCTID
		FmAccountDTO account=(FmAccountDTO)accts.get(0);			
		int acctid = account.getAcctid();
		String acctcode = account.getAcctcode();
		
		StringBuffer filter = new StringBuffer(1000);
		filter.append(" account='"+escapeLiteral(acctcode) + "'");
		
//		取得账户要素
		Map hmSourceEleAndColumn = new HashMap();		

		Map hmColumnAndSourceEle = new HashMap();
		List columns = new ArrayList();
		
		List list=theFmAccountBPO.findFmAcctElementAndElement(acctid);
		
		if(list != null && !list.isEmpty()){
			String columncode = null;
			String elementcode = null;
			for(Iterator t = list.iterator(); t.hasNext();){
				FmAcctElementDTO acctEle= (FmAcctElementDTO)t.next();
				columncode = acctEle.getElementcode();
				elementcode = acctEle.getElementfield();
				hmSourceEleAndColumn.put(elementcode, columncode);
				hmColumnAndSourceEle.put(columncode,elementcode);			
			}		
			
			if(baseDTO != null){			
				String colc = null;
				Iterator it = hmSourceEleAndColumn.keySet().iterator();

				while(it.hasNext()){
					elementcode = (String)it.next();
					colc = (String)hmSourceEleAndColumn.get(elementcode);
					// A positive id read from baseDTO under the lowercased column name adds an
					// equality on that column, using the element's code from the dictionary; zero
					// or a negative id adds no condition.
					int tempValue =DTOUtil.getInt(baseDTO, colc.toLowerCase());
					
					if(tempValue > 0){
						filter.append(" AND ");
						CommonElementDTO common = dicService.findElementInfo(elementcode, tempValue);
						filter.append(colc);
						filter.append("='").append(escapeLiteral(String.valueOf(common.getCode()))).append("'");					
					}			
				}
			}
			
			if(elementCodes != null){			
				elementCodes = elementCodes.toUpperCase(); //要素编码以"."分隔，如com1.com2.com5
				StringBuffer coaRuleCode = new StringBuffer(1000);
				coaRuleCode.append("ACCOUNT");
				coaRuleCode.append(".");
				coaRuleCode.append(elementCodes);
				// Splits the dotted list and maps each field to its column. For "com1.com2"
				// (uppercased to "COM1.COM2"), the first pass finds index 4, takes "COM1" and
				// leaves "COM2". The second pass finds -1, takes "COM2" and stops. The rule code
				// compared is "ACCOUNT.COM1.COM2". A field with no mapping adds null to columns.
				int index = 0;
				String remaining = elementCodes;
				do{
					index = remaining.indexOf(".", 0);
					
					if(index > 0){
						elementcode = remaining.substring(0,index);
					}else{
						elementcode = remaining;
					}
					
					columns.add(hmSourceEleAndColumn.get(elementcode));
					
					remaining = remaining.substring(index+1,remaining.length());
					
				} while(index > 0);	
				
				filter.append(" AND r.coacompagesrule = '");
				filter.append(coaRuleCode.toString().replace("'", "''"));
				filter.append("'");
			}		
		}
		
//		关联FLEXIBILITY表
		int acctsystypeid = account.getFmacctsystype().getAcctsystypeid();
		filter.append(" AND r.FLEXIBILITYID =T.FLEXIBILITYID");
		filter.append(" AND T.ISLEGAL = 1 AND T.ACCTSYSTYPEID =").append(acctsystypeid);
		
		//1. 周期结账模式 2. 日结模式
		FmAccountSystemTypeDTO acctsystype = theAccountSystemTypeBPO.find(acctsystypeid);
		// The mode defaults to 2 (daily). A non-null, non-zero build data model replaces it. Any
		// value other than 1 or 2 adds no date condition.
		int flag = 2;
		
		if (acctDate != null && !acctDate.equals("")) {
			Integer builddatamodel = account.getBuilddatamodel();

			if (builddatamodel != null && builddatamodel.intValue() != 0) {
				flag = builddatamodel.intValue();
			}

			StringBuffer dateFilter = new StringBuffer(500);

			if (flag == 1) {
				// The term containing acctDate is capped at the system type's current term. For
				// example, a date in term 7 while the current term is 5 filters on acctterm <= 5.
				int termno = findTermnoByAcctdate(acctDate);
				int currenttermno = acctsystype.getCurrenttermno();
				
				if (currenttermno < termno) {
					termno = currenttermno;
				}

				dateFilter.append(" AND r.acctterm <=");
				dateFilter.append(termno);
			} else if (flag == 2) {
				String currAcctdate = acctsystype.getCurracctdate();
				
				// A date later than the current accounting date is replaced by that date, so the
				// cut-off never passes it.
				if (compareTo(acctDate, currAcctdate) == 1) {
					acctDate = currAcctdate;
				}

				dateFilter.append(" AND r.acctdate <='").append(acctDate.replace("'", "''"));
				dateFilter.append("'");
			}

			filter.append(dateFilter);
		}		
		
		StringBuffer sql = new StringBuffer(1000);
		sql.append("SELECT r.*");
		sql.append("  FROM T_COAFLEXIRECORD R, T_COAFLEXIBILITY T");
		sql.append(" WHERE");
		sql.append(filter.toString());
		//查询T_COAFLEXIRECORD表
		List arrAccountBal = flexInfoDAO.findAccountBal(sql.toString(), columns);
		
		return buildAccountBal(arrAccountBal, hmColumnAndSourceEle);	
	}
	
	private String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private List findFmAccountByCodeAlias(String codeAlias) throws AppException {
		return flexInfoDAO.findFmAccountByCodeAlias(codeAlias);	
	}
	     
	/**
	 * Returns the number of the first registered term whose start and end dates, both inclusive,
	 * contain acctdate (yyyyMMdd). It returns 0 when no term matches. It throws when no terms are
	 * registered.
	 */
	private int findTermnoByAcctdate(String acctdate) throws AppException {
		List terms=theFmTermBO.findAllAccountTerm();
		
		if(terms == null || terms.isEmpty()){
			throw new AppException("0","未注册会计期间！","");
		}
		int termno = 0;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		
		Date d = null;
		try {
			d = format.parse(acctdate);
		} catch (ParseException e) {
			e.printStackTrace();
		} // acctdate的格式为 yyyyMMdd
		
		FmTermDTO term = null;
		for(Iterator it=terms.iterator();it.hasNext();){
			term = (FmTermDTO)it.next();
			Date bDate = term.getStartdate();
			Date eDate = term.getEnddate();
			
			if( bDate.compareTo(d) <= 0 && eDate.compareTo(d) >= 0){
				termno = term.getTermno();
				break;
			}			
		}           
		
		return termno;
	}	

	/**
	 * Parses both yyyyMMdd strings and returns Date.compareTo, which is -1, 0 or 1; findAccountBal
	 * checks for 1, meaning date1 is later.
	 */
	private int compareTo(String date1,String date2){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		
		Date d1 = null;
		Date d2 = null;
		
		try {
			d1 = format.parse(date1);
			d2 = format.parse(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		} // acctdate的格式为 yyyyMMdd		
		
		return d1.compareTo(d2);
	}
	
	/**
	 * Turns each DAO row (a map keyed by lowercase column name) into an AccountBalDTO. Each
	 * element column's code is converted through the dictionary to an item id and set on the bean
	 * property of the same lowercase name. A blank or "0" code, or an unknown code, leaves that
	 * property unset. Amount columns that are blank or "0" become 0.0.
	 */
	private List buildAccountBal(List arrAccountBal,Map hmColumnAndSourceEle) throws AppException {
		
		List accountBals = new ArrayList();

		if (arrAccountBal == null || arrAccountBal.isEmpty()) {
			return accountBals;
		}

		HashMap hmAccountBal;
		AccountBalDTO accountBal;

		for (Iterator iter = arrAccountBal.iterator(); iter.hasNext();) {
			hmAccountBal = (HashMap) iter.next();
			accountBal = new AccountBalDTO();
			String lowColumncode;
			String code;
			CommonElementDTO commonEle;

			for (Iterator it = hmColumnAndSourceEle.keySet().iterator(); it.hasNext();) {
				String	columncode = (String) it.next();
				String	elementcode = (String) hmColumnAndSourceEle.get(columncode);
				lowColumncode = columncode.toLowerCase();
				code = (String) hmAccountBal.get(lowColumncode);

				if (validate(code)) {
					continue;
				}

				commonEle = dicService.findElementInfoByCode(elementcode, code);

				if (commonEle == null) {
					continue;
				}

				try {
					// A property that cannot be set is logged and skipped, so the other columns of
					// the row are still filled.
					BeanUtils.setProperty(accountBal, lowColumncode, commonEle.getItemid());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					continue;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					continue;
				}
			}

			String startbal = (String) hmAccountBal.get("cystartbal");

			if (validate(startbal)) {
				startbal = "0.0";
			}

			accountBal.setStartBal(new BigDecimal(startbal));
			String endbal = (String) hmAccountBal.get("cyendbal");

			if (validate(endbal)) {
				endbal = "0.0";
			}

			accountBal.setEndBal(new BigDecimal(endbal));
			String termdebit = (String) hmAccountBal.get("cytermdebit");

			if (validate(termdebit)) {
				termdebit = "0.0";
			}

			accountBal.setTermdebit(new BigDecimal(termdebit));
			String termcredit = (String) hmAccountBal.get("cytermcredit");

			if (validate(termcredit)) {
				termcredit = "0.0";
			}

			accountBal.setTermcredit(new BigDecimal(termcredit));
			String yeardebit = (String) hmAccountBal.get("cyyeardebit");

			if (validate(yeardebit)) {
				yeardebit = "0.0";
			}

			accountBal.setYeardebit(new BigDecimal(yeardebit));
			String yearcredit = (String) hmAccountBal.get("cyyearcredit");

			if (validate(yearcredit)) {
				yearcredit = "0.0";
			}

			accountBal.setYearcredit(new BigDecimal(yearcredit));
			accountBals.add(accountBal);
		}

		return accountBals;
	}
	
	/**
	 * Returns true only for a String that is empty or "0"; callers treat true as no value. A null
	 * argument is not an instance of String, so it yields false.
	 */
	private boolean validate(Object obj){
		if(obj instanceof String){
			String nObj = (String)obj;			
			if(nObj == null || nObj.equals("") || nObj.equals("0"))
				return true;			
		}
		
		return false;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}

	public void setFlexInfoDAO(IFlexInfoDAO flexInfoDAO) {
		this.flexInfoDAO = flexInfoDAO;
	}
}
