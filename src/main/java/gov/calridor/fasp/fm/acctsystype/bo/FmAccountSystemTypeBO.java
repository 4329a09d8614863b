/*
 * Manages accounting set types: creating, updating and deleting them along with their management
 * elements, default voucher class, account classes, data-right rules and dictionary sync versions,
 * and moving each set's current accounting date forward through its terms. Row access goes through
 * the injected DAO. Element codes and sync versions go through the dictionary service, and
 * reference checks and column lists through the GL service. Dates and the current year come from
 * the term and system-setting services, and permissions from the data-right and scope-rule
 * services. Every collaborator is injected by a setter and must be set before use. Checks throw
 * AppException with a numeric message code, sometimes with a map of placeholder values such as
 * <termno>.
 */
package gov.calridor.fasp.fm.acctsystype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.RefMessageDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.dao.IFmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class FmAccountSystemTypeBO {

  private IFmAccountSystemTypeDAO theAccountSystemTypeDAO;

  private IDictionaryService   theIDictionaryService;

  private IFM_GLService theFmGLService;

  /**
   * Element code used for data-right lookups and grants and for dictionary sync by element; the
   * update path and the data-rule calls pass the same string literally.
   */
  private final   String myElementCode = "ACCTSYSTYPE";

  /**
   * Table code passed to createSyncVersion after create, update and delete so dictionary consumers
   * see the changed rows.
   */
  private final String ACCTSYSTYPE_TABLECODE="T_FMACCOUNTSYSTEMTYPE";

  private FmAccountBO theFmAccountBO;

  private IScopeRuleConflictTest scopeTestBPO = null;//数据规则冲突校验

  private IDataRightBPO dataBPO=null;

  private IScopeRuleCfgService scopeBPO =null;

  private IFmTermService termBPO =null;

  private ISystemSetService sysBPO =null;

  public void setScopeTestBPO(IScopeRuleConflictTest scopeTestBPO) {
    this.scopeTestBPO = scopeTestBPO;
  }

  public void setDataBPO(IDataRightBPO bpo){
    this.dataBPO=bpo;
  }

  public void setScopeBPO(IScopeRuleCfgService scopeBPO) {
    this.scopeBPO = scopeBPO;
  }
  Logger log=Logger.getLogger(this.getClass().getName());

  //通过id 获取会计年账套的详细信息
  public FmAccountSystemTypeDTO  find(int id){
	  return  theAccountSystemTypeDAO.find(id);
  }
  /**
   * 查找所有的会计年账套信息
   * @return
   * @throws AppException
   */
  public List findAllAccountSystemType() throws AppException {
    List acctsystypes =  theAccountSystemTypeDAO.findAllAcctSysType();
    log.info("acctsystype count:"+String.valueOf(acctsystypes.size()));
    return acctsystypes;
  }
  //查找会计年账套信息根据人员数据范围规则
  public List findAccSysTypeByDataPurview(int userid)throws AppException{
    // The filter is a SQL fragment from the data-right service for this user and element; a null,
    // empty or always-true filter means no restriction.
    String filter=dataBPO.findVaildDataRightByMenu(0,userid,this.myElementCode);
    log.info("data right return sql:"+filter);
    // Spaces are stripped before comparing, so "( 1 = 1 )" also counts as (1=1) and falls through
    // to the unfiltered list.
    if(filter!=null&&filter.length()>=1&&!filter.replaceAll(" ","").equals("(1=1)")){
      List acctSysTypes=theAccountSystemTypeDAO.findAccSysTypeByDataPurview(filter);
      log.info("data right acctsystype count:"+String.valueOf(acctSysTypes.size()));
      return acctSysTypes;
    }else{
      return findAllAccountSystemType();
    }
  }

  public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctSysType)
      throws AppException{
    return theAccountSystemTypeDAO.findAcctSysType( acctSysType);
  }

  /**
   * Prepares each set in memory, then saves the whole list in one call, creates the default
   * tables, adds one default voucher class per set, writes a sync version and finally grants the
   * new ids to the current user. An AppException inside the loop stops before the save.
   */
  public List createAccountSystemType(List acctsystypelist,List elementlist) throws AppException {

    Iterator it = acctsystypelist.iterator();
    while(it.hasNext()){
      FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO)it.next();
      element.addManageElementList(elementlist);
      // Only one budget set may exist: if a stored budget set has a different id, the create fails
      // with 60601.
      if (element.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES) {
        FmAccountSystemTypeDTO dbobj = findBudgetAcctSystemType();
        if (dbobj != null &&
            dbobj.getAcctsystypeid() != element.getAcctsystypeid()) {
                throw new AppException("60601");
        }
      }

      //取系统设置中的当前会计年度
      SystemSetDTO sysDTO = sysBPO.findSystemSetByCode("acctyear");
      // The current accounting year comes from the system setting acctyear; without it the create
      // fails with 61012, and its text must be a number Integer.decode accepts.
      if (sysDTO == null) {
           throw new AppException("61012");
       }
       Integer curryear = Integer.decode(sysDTO.getParamdata());//当前年，账套为当前年而创建
       element.setCurracctyear(curryear);

       //设置当前账套日期为起始账期的开始日期
       int starttermno = element.getStarttermno();
       // A new set starts on its starting term's first day, formatted yyyyMMdd by
       // getTermStartDate, which throws 61017 if the term number is unknown.
       String currdate = getTermStartDate(starttermno);
       element.setCurracctdate(currdate);
       element.setGuid(GUIDGenerator.generateGUID());  //生成guid
    }

    // The list is saved only after every element has passed its checks; saveFmAcctsystypesTable
    // then builds the default tables.
    theAccountSystemTypeDAO.saveFmAcctsystypes(acctsystypelist);
    theAccountSystemTypeDAO.saveFmAcctsystypesTable(); //生成会计账套默认表

    //构造会计凭证类型
    saveFmVoucherCls(acctsystypelist) ;

    theIDictionaryService.createSyncVersion(ACCTSYSTYPE_TABLECODE,acctsystypelist);

    //构造授权信息
    List acctSysTypeIds = new ArrayList();
    // Ids are read only after the save, and the collected list is granted in one call to the
    // logged-in user.
    for(Iterator iterator = acctsystypelist.iterator();iterator.hasNext();){
        FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iterator.next();
        acctSysTypeIds.add(new Integer(element.getAcctsystypeid()));
    }
    addFmAcctSysTypeDataRight(acctSysTypeIds);

    return acctsystypelist;
  }

/**
 * 获取控制权状态是否改变
 * @param newCtrlRight 更新后的控制权状态
 * @param oldCtrlRight 更新前的控制权状态
 * @return 0:控制权下放 1:控制权上收 2:控制权状态不变
 */
  private int getCtrlRightIsChange(int newCtrlRight,int oldCtrlRight){
    // Starts at 2 (unchanged); only the flips 1 to 0 and 0 to 1 change it. For example new 0 and
    // old 1 gives 0 (control handed down); new 1 and old 1 stays 2; any value other than 0 or 1
    // also yields 2.
    int ctrlRightIsChange = 2;
    if (newCtrlRight == 0 && oldCtrlRight == 1) {
        ctrlRightIsChange = 0;
    }
    if (newCtrlRight == 1 && oldCtrlRight == 0) {
        ctrlRightIsChange = 1;
    }

    return ctrlRightIsChange;
  }

  /**
   * 生成会计账套凭证表和统计表的历史表名
   * @param element
   * @throws AppException
   */
  private void makeFmAcctSysTypeHisTable(FmAccountSystemTypeDTO element) throws AppException {
    // Names are the prefix plus a two-digit sequence, so the first set ever gets T_GLVOUCHER_01
    // and T_GLRECORD_01.
    String historyVchTable = "T_GLVOUCHER_";
    String historyRecTable = "T_GLRECORD_";
    List oldAcctSysTypes = findAllAccountSystemType();
    if (oldAcctSysTypes == null || oldAcctSysTypes.isEmpty()) {
       String suffix = "01";
       element.setHistoryvchtable(historyVchTable + suffix);
       element.setHistoryrectable(historyRecTable + suffix);
       //非预算账套需要有日表、旬表以及月表
       element.setDaybaltable("T_COAACCOUNTENDBAL_DAY");
       element.setTendaytable("T_COAACCOUNTENDBAL_PERIOD");
       element.setMonthtable("T_COAACCOUNTENDBAL_MONTH");
    } else {
       //从系统中抓取存在的账套历史表的数量
       int hisCnt = 0;
       // Lists existing voucher history tables from the database's user_all_tables view; the /
       // escape makes the underscore literal. Finding none while sets already exist fails with
       // 61007.
       String sql =
           "select table_name from user_all_tables a where a.table_name like 'T_GLVOUCHER/_%' ESCAPE '/'";
       List counts = theAccountSystemTypeDAO.executeQuery(sql, null);
       if (counts == null || counts.isEmpty() ) {
       //其他异常情况判断逻辑
       throw new AppException("61007");
       } else {
       hisCnt = counts.size();
          }
          int hisVchMaxVal = 1;
          int hisRecMaxVal = 1;
          // getHistoryMaxVal returns the lowest free suffix for each prefix among non-budget sets;
          // a 0 entry keeps the default of 1.
          int[] maxVal = getHistoryMaxVal(oldAcctSysTypes, historyVchTable,
                                        historyRecTable, hisCnt);
          if (maxVal != null && maxVal.length > 0) {
              if (maxVal[0] != 0) {
                  hisVchMaxVal = maxVal[0];
              }
              if (maxVal[1] != 0) {
                  hisRecMaxVal = maxVal[1];
              }
          }
          String tableSuffix = "";
          // Pads values below 10: 3 becomes "03", while 12 stays "12".
          if (hisVchMaxVal < 10) {
              tableSuffix = "0" + String.valueOf(hisVchMaxVal);
              historyVchTable += tableSuffix;
          } else {
              historyVchTable += String.valueOf(hisVchMaxVal);
              tableSuffix =  String.valueOf(hisVchMaxVal);
          }
          if (hisRecMaxVal < 10) {
              historyRecTable += "0" + String.valueOf(hisRecMaxVal);
          } else {
              historyRecTable += String.valueOf(hisRecMaxVal);
          }
          element.setHistoryvchtable(historyVchTable);
        element.setHistoryrectable(historyRecTable);
        //非预算账套需要有日表、旬表以及月表
        element.setDaybaltable("T_COAACCOUNTENDBAL_DAY");
        element.setTendaytable("T_COAACCOUNTENDBAL_PERIOD");
        element.setMonthtable("T_COAACCOUNTENDBAL_MONTH");
    }
  }

  /**
   * 将会计年账套的当前账套日期推进一天，到账期末日时转入下一账期
   * @param acctSysType 会计年账套，当前账套日期为 yyyyMMdd 格式
   * @throws AppException
   */
    public FmAccountSystemTypeDTO udpateFmAcctType(FmAccountSystemTypeDTO acctSysType)throws AppException{
        String newDate = null;
        // The stored date is yyyyMMdd; tmpDate is the form that DateUtil's next-day and next-month
        // helpers take.
        String currDate = acctSysType.getCurracctdate();
        DateUtil dateUtil = DateUtil.getInstance();
        String tmpDate = dateUtil.parseDate2Separator(currDate);
        int currTermno=acctSysType.getCurrenttermno();
        // On the last day of the current term the date moves by getNextMonth and the term number
        // advances by one. getFmTerm throws 61034 or 61033 when that term does not exist, before
        // any field of the DTO is changed.
        boolean isLastDay = checkDate(dateUtil.parseString2Date(currDate),currTermno);
        if (isLastDay){
            newDate = dateUtil.getNextMonth(tmpDate);
            FmTermDTO term = this.getFmTerm(currTermno+1);
            acctSysType.setCurrenttermno(term.getTermno());
        }else{
            newDate = dateUtil.getNextDay(tmpDate);
        }
        acctSysType.setCurracctdate(newDate);
        // The advanced DTO is persisted directly, with no sync version written.
        theAccountSystemTypeDAO.updateFmAcctsystype(acctSysType);

        return acctSysType;
    }
  /**
   * 判断日期是否为该帐期的结束日期
   * @param newData
   * @param termno
   * @throws AppException
   */
  private boolean checkDate(Date newData,int termno)throws AppException{
      FmTermDTO term = this.getFmTerm(termno);
      Date endDate =term.getEnddate();
      // Uses Date.equals, so the parsed date must match the term's end date exactly, down to the
      // millisecond.
      if (newData.equals(endDate)) {
          return true;
      } else {
          return false;

      }
  }

/**
 * 根据帐期编号查询帐期
 * @param termno 帐期编号
 * @return FmTermDTO
 * @throws AppException
 */
    private FmTermDTO getFmTerm(int termno) throws AppException{
        // A missing term is reported against the highest known term, taken from the last entry of
        // findAllFmTerm. When termno exceeds it, 61034 names that maximum; otherwise 61033 names
        // the requested number. For example, with terms 1 to 12, asking for 13 reports 12.
        FmTermDTO term = termBPO.getTerm(termno);//取当前的帐期
        if (term==null){
            List arrFmTerm = termBPO.findAllFmTerm();
            FmTermDTO maxTerm = (FmTermDTO)arrFmTerm.get(arrFmTerm.size()-1);
            int maxTermNo = maxTerm.getTermno();
            HashMap errMap = new HashMap();
            if (termno>maxTermNo){
                errMap.put("<termno>",new Integer(maxTermNo));
                throw new AppException("61034",errMap,"");
            }else{
                errMap.put("<termno>",new Integer(termno));
                throw new AppException("61033",errMap,"");
            }
        }
        return term;
    }

  /**
   * 更新会计年账套信息
   * @param acctsystypelist
   * @param elementlist
   * @return
   * @throws AppException
   */
  public List updateAccountSystemType(List acctsystypelist,List elementlist) throws AppException {
	  // Each incoming DTO is checked against its stored row and its values are copied onto that
	  // row. The stored rows are what get versioned, saved and returned. A null or empty list
	  // returns null.
	  if (acctsystypelist!=null && acctsystypelist.size()>0) {
	      // Parallel comma-separated lists with one entry per set in list order. For example, ids
	      // "3,5" with change flags "2,1" means set 5 had control taken back.
	      String sAcctSysTypes = null; //会计类型,需要同步
	      String sCtrlRights = null; //控制权
	      List arrFmAcctSysType = new ArrayList(); //更新到磁盘的会计类型

	      Iterator it = acctsystypelist.iterator();
	      while (it.hasNext()) {

	          FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) it.next();
	          element.addManageElementList(elementlist);
	          //如果不存在则抛出异常
	          FmAccountSystemTypeDTO dbelement = theAccountSystemTypeDAO.find
	              (element.getAcctsystypeid());
	          // A set deleted since the client loaded it fails here with a message that includes
	          // its spec.
	          if( dbelement == null ){
	                throw new AppException("0",new StringBuilder("账套:").
	                                       append(element.getAccsystypespec()).append("已不存在，请刷新缓存或与管理员联系！").
	                                       toString(),"");
	           }
	          /*
	           * 在修改管理要素时，该账套下的会计科目是否已经使用了该管理要素，如果使用则抛出异常；
	           * 修改账套时，若管理要素信息发生改变，检查新的管理要素列表
	           * */
	          checkUpdateManaElement(elementlist, element, dbelement);

	          // Type 1 means update: a code-format change or other edits are checked against
	          // existing references.
	          checkFmAcctSysTypeIsRef(element, dbelement , 1);
	           // Only one budget set may exist; a stored budget set with a different id fails
	           // with 60601.
	           if (element.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES) {
	             FmAccountSystemTypeDTO budgetelement = findBudgetAcctSystemType();
	             if (budgetelement != null &&
	                 budgetelement.getAcctsystypeid() != element.getAcctsystypeid()) {
	              throw new AppException("60601");
	             }
	           }
	          //沿用原有历史表名
	          element.setHistoryvchtable(dbelement.getHistoryvchtable());
	          element.setHistoryrectable(dbelement.getHistoryrectable());

	          // Stored management-element rows are deleted and the stored set emptied before the
	          // incoming values are copied onto it.
	          theAccountSystemTypeDAO.deleteFmAcctsystypeManaEles(
	              dbelement.getElementset());
	          dbelement.getElementset().clear();


	          //起始账期改变时重新设置当前账套日期
	          int starttermno = element.getStarttermno();
	          // Only a change of starting term resets the current accounting date, and it resets
	          // it to that term's first day.
	          if (starttermno != dbelement.getStarttermno()) {
	            String currdate = getTermStartDate(starttermno);
	            dbelement.setCurracctdate(currdate);
	          }

	          //获取控制权
	          int newCtrlRight = element.getIsctrlright();
	          int oldCtrlRight = dbelement.getIsctrlright();
	          int ctrlRightIsChange = getCtrlRightIsChange(newCtrlRight,oldCtrlRight);
	          if (sCtrlRights == null) {
	              sCtrlRights = String.valueOf(ctrlRightIsChange);
	          } else {
	              sCtrlRights += "," + String.valueOf(ctrlRightIsChange);
	          }

	          //会计类型
	          if (sAcctSysTypes == null) {
	              sAcctSysTypes = String.valueOf(element.getAcctsystypeid());
	          } else {
	              sAcctSysTypes += "," +
	                  String.valueOf(element.getAcctsystypeid());
	          }

	          // copyTo runs after the checks and flag strings, so every comparison above sees the
	          // stored values.
	          element.copyTo(dbelement);
	          arrFmAcctSysType.add(dbelement);

	      }
	      //更新元素数据版本
	      theIDictionaryService.createElementCodeVersion("ACCTSYSTYPE",
	          arrFmAcctSysType);
	      theAccountSystemTypeDAO.saveFmAcctsystypes(arrFmAcctSysType);
	      //同步分析结果和算法设置及公式控制中的会计类型
	      theAccountSystemTypeDAO.UpdateRptFuncRight(sAcctSysTypes,sCtrlRights);
	      theIDictionaryService.createSyncVersion(ACCTSYSTYPE_TABLECODE,arrFmAcctSysType);

	      return arrFmAcctSysType;
	  }
	  return null;
  }

  /**
   * 在修改管理要素时，该账套下的会计科目是否已经使用了该管理要素，如果使用则抛出异常 <br>
   * 修改账套时，若管理要素信息发生改变，检查新的管理要素列表
   *
   * @param elementlist  新的管理要素列表
   * @param element  更新信息 element
   * @param dbelement  数据库信息 element
   * @throws AppException
   */
  private void checkUpdateManaElement(List elementlist,
		  						  FmAccountSystemTypeDTO element,
		  						  FmAccountSystemTypeDTO dbelement) throws AppException{
	  //如果该账套没有分配管理要素，则直接通过
	  if(dbelement.getElementset()==null || dbelement.getElementset().isEmpty()){
		  // A set with no stored elements has nothing that accounts could reference, so any new
		  // list is accepted.
		  return;
	  }

	  //新的管理要素列表为空时，该账套的会计科目不能已引用管理要素
	  if(elementlist==null || elementlist.isEmpty()){
		  //取出所有会计科目的信息
		  List theElements = theFmAccountBO.findAllFmAccount();

		  // Scans every account of every set and keeps those of this set; any such account that
		  // carries an element fails with 61003.
		  for(int i=0;i<theElements.size();i++){
			  //取出当前科目下的信息
			  FmAccountDTO acct = (FmAccountDTO)theElements.get(i);
			  if(acct.getFmacctsystype().getAcctsystypeid() == dbelement.getAcctsystypeid()){
				  Set acctElements = acct.getElementset();
				  if(acctElements!=null && !acctElements.isEmpty())
					  throw new AppException("61003");
			  }
		  }
	  }else{

		  Map elementsMap = new HashMap();//保存新的管理要素信息
		  //遍历新的管理要素所有信息
		  for(int i=0;i<elementlist.size();i++){
			  FmManageElementDTO manaElement = (FmManageElementDTO)elementlist.get(i);
			  // Each incoming element's id is reset to 0 in place, which changes the objects the
			  // caller passed in.
			  if (manaElement.getAcctsyselementid() != 0) {
				  manaElement.setAcctsyselementid(0);
			  }

			  // Only the codes matter; the keys are just positions, and containsValue below does
			  // the lookup.
			  elementsMap.put("manaElement"+i,manaElement.getElementcode());
		  }

		  //遍历账套已存在的管理要素，若管理要素信息发生改变，则会计科目不能引用该要素
		  Iterator ite = dbelement.getElementset().iterator();
		  while(ite.hasNext()){
			  FmManageElementDTO theManaElement = (FmManageElementDTO) ite.next();
			  // Example: stored DEPT and PROJ, new list DEPT only, so PROJ is checked and the
			  // update fails with 61003 if any account of this set uses it.
			  if(!elementsMap.containsValue(theManaElement.getElementcode())){
				  checkFmAcctElementRef(theManaElement.getElementcode(), element.getAcctsystypeid());
			  }
		  }
	  }


  }

  public void deleteAccountSystemType(List list) throws AppException {

    // Reference checks for the whole list run first. Dependent accounts, voucher classes and
    // account classes are then removed before each set's own row is loaded.
    checkIsRef(list);
    List acctSysTypes = new ArrayList();
    List acctSysTypeIds = new ArrayList();
    deleteFmAccoutAndFmVoucherCls(list);//删除会计账户和会计凭证类型
    deleteAccountCls(list); //删除会计账户分类

    Iterator iter = list.iterator();
    while(iter.hasNext()){
      FmAccountSystemTypeDTO tmp = (FmAccountSystemTypeDTO)iter.next();
      FmAccountSystemTypeDTO dbAcctSysType = theAccountSystemTypeDAO.find(tmp.getAcctsystypeid());
      // Sets already gone are skipped; checkFmAcctSysTypeIsRef with type 2 can still throw for the
      // rest.
      if( dbAcctSysType == null ) continue;
      checkFmAcctSysTypeIsRef(tmp,dbAcctSysType, 2);
      acctSysTypes.add(dbAcctSysType);
      acctSysTypeIds.add(new Integer(tmp.getAcctsystypeid()));

    }

    // When no set was found, no data rights, rows or sync version are touched.
    if( acctSysTypes.isEmpty() )
            return;

    delFmAcctSysTypeDataRight(acctSysTypeIds);//删除账套权限的权限控制
    theAccountSystemTypeDAO.deleteAcctSysTypes(acctSysTypes);

    theIDictionaryService.createSyncVersion(ACCTSYSTYPE_TABLECODE,acctSysTypes);
  }

   //账套是否被引用
   private void checkIsRef(List list) throws AppException {

       HashMap errMap = new HashMap();
       // Custom-data references are checked once for the whole list; any reference with a
       // non-empty table code blocks the delete.
       List exitRefs = theIDictionaryService.checkCustomDataRef(list, myElementCode);
       //简化的校验（自定义数据引用是否存在，放在循环外优先判断，提高删除的速度）
       if (exitRefs != null && !exitRefs.isEmpty()) {
           Iterator ite = exitRefs.iterator();
           while (ite.hasNext()) {
               RefMessageDTO ref = (RefMessageDTO) ite.next();
               String refTableCode = ref.getRefTableCode();
               if (refTableCode != null && !"".equals(refTableCode)) {
                    throw new AppException("0", "该账套已经被引用，不允许删除！", "");
               }
           }
       }

       Iterator iter = list.iterator();

       while(iter.hasNext()){
             FmAccountSystemTypeDTO tmp = (FmAccountSystemTypeDTO)iter.next();
             // Budget sets can never be deleted (60205).
             if (tmp.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES) { //预算账套不能删除
                    throw new AppException("60205");
             }
             //当会计年账套被帐务引用，禁止删除
             List refs = theIDictionaryService.existRefData("T_FMACCOUNTSYSTEMTYPE", tmp.getAcctsystypeid());
             if (refs != null && !refs.isEmpty()) {
                    // Only the last reference's table code ends up in the <type> placeholder of
                    // 61006.
                    String sb = "";
                    Iterator it = refs.iterator();
                    while (it.hasNext()) {
                       RefMessageDTO ref = (RefMessageDTO) it.next();
                       sb = ref.getRefTableCode();
                    }
                    errMap.put("<type>", sb);
                    throw new AppException("61006", errMap, "");
             }
            //当存在管理要素，但是有引用，则抛出异常
            if(tmp.getElementset()!=null && !tmp.getElementset().isEmpty()){
                // Each element assigned to the set is checked against this set's accounts.
                Iterator ite = tmp.getElementset().iterator();
                while(ite.hasNext()) {
                    FmManageElementDTO manageElement = (FmManageElementDTO) ite.next();
                    checkFmAcctElementRef(manageElement.getElementcode(), tmp.getAcctsystypeid());
                }
            }
      }
  }

  @Deprecated
  public void saveAccountCls(List list) throws AppException {
    //保存会计账户分类
    List accoutclss = theIDictionaryService.findElementCodeByElement(
        "ACCOUNTCLSENUM","");
    Iterator iter = list.iterator();
    while(iter.hasNext()){
      FmAccountSystemTypeDTO element=(FmAccountSystemTypeDTO) iter.next();
      List listCls = new ArrayList();
      Iterator iterator = accoutclss.iterator();
      while(iterator.hasNext()){

        FmAccountClsDTO objcls = new FmAccountClsDTO();
        HashMap hm = (HashMap) iterator.next();
        objcls.setAcctclsname((String) hm.get("name"));
        objcls.setAcctclscode((String) hm.get("code"));
        // dc is 1 when codealias is "1" and -1 otherwise.
        if (((String) hm.get("codealias")).equals("1")) {
            objcls.setDc(1);
        } else {
            objcls.setDc( -1);
        }
        objcls.setAcctsystypeid(element.getAcctsystypeid());
        listCls.add(objcls);
      }
      // Classes are built for every set but only created for non-budget ones.
      if (element.getIsbudget() != FmAccountSystemTypeDTO.ISBUDGET_YES) { //创建非预算账套
          theFmAccountBO.createAccountCls(listCls);
      }

    }

  }
  private void deleteAccountCls(List list) throws AppException {
    Iterator iter = list.iterator();
    while(iter.hasNext()){
      FmAccountSystemTypeDTO element=(FmAccountSystemTypeDTO)iter.next();
      // Budget sets are skipped, matching saveAccountCls, which never creates classes for them.
      if (element.getIsbudget() != FmAccountSystemTypeDTO.ISBUDGET_YES) {
          //删除该账套下的会计账户分类
          List listCls = theFmAccountBO.findFmAccountCls(element.getAcctsystypeid());
          theFmAccountBO.deleteAccountCls(listCls);
      }
    }

  }

  public void updateAccountSystemType2(List list) throws AppException {
    // A null or empty list does nothing; otherwise the rows are written through the dictionary
    // under the ACCTSYSTYPE code.
    if (list==null || list.isEmpty() ) return;
    theIDictionaryService.updateElementCode("ACCTSYSTYPE", list);

  }

  /**
   * The branch depends on theFmGLService.checkAcctSysType. When it is true, an update may not
   * change the code format (compared case-insensitively) while accounts reference the set (61009),
   * and a delete is refused while report types reference it. When it is false, an update goes to
   * checkFmAcctSysTypeIsModify and a delete always fails with 60802.
   */
  private void checkFmAcctSysTypeIsRef(FmAccountSystemTypeDTO element,FmAccountSystemTypeDTO dbelement , int type) throws AppException{
    //type 1 :修改  2 : 删除
    HashMap errhm = new HashMap();
    // The set's spec fills the <acctsystype> placeholder in the 60013, 60801 and 60802 messages.
    errhm.put("<acctsystype>",element.getAccsystypespec());
    if(theFmGLService.checkAcctSysType(element)){
        if(type == 1){
            if(!element.getCodeformat().equalsIgnoreCase(dbelement.getCodeformat())){
                //已存在引用该账套的会计科目时，不允许修改编码格式
                boolean isRef = theAccountSystemTypeDAO.checkFmAccountRefFmAcctSysType(
                      element.getAcctsystypeid());
                if( isRef )
                throw new AppException("61009");

            }
        }
        if(type == 2 ){
            if(checkFmRptTypeRefAcctsystype(element.getAcctsystypeid()))
            {
                throw new AppException("0", "删除账套前请先删除报表类别或与管理员联系！", "");
            }

        }

    }else{
        if(type == 1){
            checkFmAcctSysTypeIsModify(element,dbelement,errhm);
        }else if(type == 2 ){
            throw new AppException("60802",errhm,"");
        }

    }

  }

  private void checkFmAcctSysTypeIsModify(FmAccountSystemTypeDTO element,FmAccountSystemTypeDTO dbelement,HashMap errhm) throws AppException{

    // Stopping a started set is refused with 60013. After that, any difference by the DTO's equals
    // fails with 60801, so in this branch no field may change.
    if(dbelement.getStartflag() == FmAccountSystemTypeDTO.START_FLAG && element.getStartflag() == FmAccountSystemTypeDTO.STOP_FLAG){
       throw new AppException("60013",errhm,"");
    }
    if( !element.equals(dbelement)){
        throw new AppException("60801",errhm,"");
    }

  }

  public List findAllAcctSysTypeRU(){

      return theAccountSystemTypeDAO.findAllAcctSysTypeRU();
  }


//增加会计年账套的数据范围规则
public FmAcctSysTypeDataRuleDTO createAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO,Set scopesubrules,int datasourcetypeid) throws AppException
{
  // No sub-rules means no rule is created and null is returned.
  if(scopesubrules==null || scopesubrules.isEmpty())
      return null;
  RuScopeMainDTO scopeMain = new RuScopeMainDTO();
  // Rule type 4 against t_glrecord, the same values that updateAcctSysTypeDataRule uses.
  scopeMain.setRuletypeid(4);
  scopeMain.setTablecode("t_glrecord");
  scopeMain.setScopesubruleset(scopesubrules);
  scopeMain.setRemark("账套数据范围规则");
  // Conflict checking runs before anything is written. The scope rule is created next because its
  // returned id must be on the DTO before the set's data-rule row is inserted.
  checkConflict(scopeMain,acctSysTypeRuDTO);
  int _ruleid = scopeBPO.createScopeRule("ACCTSYSTYPE",acctSysTypeRuDTO.getAcctsystype().getAcctsystypeid(),scopeMain);
  acctSysTypeRuDTO.setRuleid(_ruleid);
  theAccountSystemTypeDAO.createFmAcctsystypeDataRule(acctSysTypeRuDTO);
  return acctSysTypeRuDTO;
}


public FmAcctSysTypeDataRuleDTO updateAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO,Set scopesubrules,int datasourcetypeid)throws AppException
{

  // Without sub-rules the DTO comes back unchanged and nothing is updated.
  if(scopesubrules == null || scopesubrules.size() <= 0)
    return acctSysTypeRuDTO;
  RuScopeMainDTO scopeMain = new RuScopeMainDTO();
  // Reuses the existing rule id so the scope rule is updated in place.
  scopeMain.setScoperuleid(acctSysTypeRuDTO.getRuleid());
  scopeMain.setTablecode("t_glrecord");
  scopeMain.setRuletypeid(4);
  scopeMain.setScopesubruleset(scopesubrules);
  checkConflict(scopeMain,acctSysTypeRuDTO);
  scopeBPO.updateScopeRule("ACCTSYSTYPE",acctSysTypeRuDTO.getAcctsystype().getAcctsystypeid(),scopeMain);
  return acctSysTypeRuDTO;
}

public void deleteAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO) throws AppException
{

  // Removes the scope rule first, then the row that links it to the set.
  scopeBPO.deleteScopeRule(acctSysTypeRuDTO.getRuleid());
  theAccountSystemTypeDAO.deleteFmAcctsystypeDataRule(acctSysTypeRuDTO);
}


  /**
   * 获取账套信息，参数为0，返回 非预算账套
   * 参数为1，返回预算账套
   * @param isbudget int
   * @return List
   */
  public List findAccountSystemType(int isbudget) {
      return theAccountSystemTypeDAO.findAcctSysTypeByIsBudget(isbudget);
  }

  /**
   * 获取预算账套
   * @return FmAccountSystemTypeDTO
   */
  public FmAccountSystemTypeDTO findBudgetAcctSystemType() {
      // Returns the first set with isbudget 1, or null when none exists; create and update use
      // this to keep a single budget set.
      List arr = theAccountSystemTypeDAO.findAcctSysTypeByIsBudget(1);
      if (arr != null && arr.size() > 0) {
          return (FmAccountSystemTypeDTO) arr.get(0);
      }
      return null;
  }

  /**
   * 获取非预算账套
   * @return List
   */
  public List findFundAcctSystemType() {
      return theAccountSystemTypeDAO.findAcctSysTypeByIsBudget(0);
  }

  public int findAcctSysTypeMaxTermNo() throws AppException {
     int x = 0;
     List list = theAccountSystemTypeDAO.find(
         "select max(t.currenttermno) from FmAccountSystemTypeDTO t");

      // max() over no rows gives a null element, so an empty table yields 0.
      if (list != null && !list.isEmpty() && list.get(0) != null) {

          Integer nTerm = (Integer) list.get(0);
          x = nTerm.intValue();
        }

      return x;
  }


  public HashMap findElementAndManageElement() throws AppException {

    List arrReturn = new ArrayList();
    List arrGlColumn = findGLColumns();
    // Columns whose code is ACCTSYSTYPE, ACCOUNT or CURRENCY in any case are left out. The result
    // map is keyed by class-name strings.
    for (int i = 0; i < arrGlColumn.size(); i++) {
        GLColumnDTO glColumn = (GLColumnDTO) arrGlColumn.get(i);
        String columncode = glColumn.getColumncode();
        //不显示: 会计类型、会计科目、币种
        if (columncode.equalsIgnoreCase("ACCTSYSTYPE") ||
            columncode.equalsIgnoreCase("ACCOUNT") ||
            columncode.equalsIgnoreCase("CURRENCY")) {
            continue;
        }
        arrReturn.add(glColumn);
    }
    HashMap hm = new HashMap();
    hm.put("gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO", arrReturn);
    hm.put("gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO" ,
           theAccountSystemTypeDAO.findAllManageElement());

    return hm;
  }

  private List findGLColumns() throws AppException {
      List arrGlColumn = theFmGLService.getGLColumns();

      // A null column list becomes an empty one, so callers can loop without a null check.
      if (arrGlColumn == null)
          return new ArrayList();

      return arrGlColumn;
  }


  public FmAccountSystemTypeDTO udpateAcctSysType(FmAccountSystemTypeDTO fmAcctType) throws AppException{
      theAccountSystemTypeDAO.updateFmAcctsystype(fmAcctType);
      List acctsystypes = new ArrayList();
      acctsystypes.add(fmAcctType);
      // The sync version is written by element code, unlike the table-code versions used by
      // create, update and delete.
      theIDictionaryService.createSyncVersionByElement(myElementCode,acctsystypes);
      return fmAcctType;
  }

  private void checkConflict(RuScopeMainDTO scopeMain,FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO) throws AppException{
    int conflictRuleid=0;
    Map messages = new HashMap();

    // Loads every data rule with the same inandexp value and collects their rule ids, plus a map
    // from rule id to set spec. The ids go to the conflict test; a positive result is a
    // conflicting rule id whose spec fills <name> in 61015.
    List oldruldids = theAccountSystemTypeDAO.find("from FmAcctSysTypeDataRuleDTO fm where fm.inandexp="+acctSysTypeRuDTO.getInandexp());
    // A null list means there is nothing to compare against.
    if(oldruldids==null){
        return;
    }
    int oldruleidset[] = new int[oldruldids.size()];
    for(int i = 0 ;i < oldruldids.size() ; i++){
        FmAcctSysTypeDataRuleDTO acctRu = (FmAcctSysTypeDataRuleDTO)oldruldids.get(i);
        int ruleid = acctRu.getRuleid();
        oldruleidset[i] = ruleid;
        messages.put(new Integer(oldruleidset[i]),acctRu.getAcctsystype().getAccsystypespec());
    }
    conflictRuleid = scopeTestBPO.doValidationForUIAndBusiness(scopeMain, oldruleidset);
    if (conflictRuleid>0){
        String name=(String)messages.get(new Integer(conflictRuleid));
        messages.clear();
        messages=null;
        HashMap hmErr = new HashMap();
        hmErr.put("<name>",name);
        throw new AppException("61015",hmErr,"");
    }
  }

  /**
   * StringTokenizer treats the prefix as a set of delimiter characters, and the suffix digits are
   * not among them. So T_GLVOUCHER_07 yields the single token "07", which parses as 7.
   */
  private int[] getHistoryMaxVal(List acctSysTypes,String inteVchStr,String inteRecStr,int hisCnt) throws AppException{
      int[] maxVal = new int[2];//凭证表及凭证记录表最大值
      List vchMaxVals = new ArrayList();
      List recMaxVals = new ArrayList();
    Iterator ite = acctSysTypes.iterator();
    while (ite.hasNext()) {
        FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) ite.next();
        // Budget sets are ignored, so their history names never reserve a suffix.
        if (acctSysType.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES) {
            continue;
        }
        StringTokenizer vchVal = new StringTokenizer(acctSysType.getHistoryvchtable(),inteVchStr);
        StringTokenizer recVal = new StringTokenizer(acctSysType.getHistoryrectable(),inteRecStr);
        String vchMaxVal = "";
        for (int i=0;i<vchVal.countTokens();i++){
            vchMaxVal = (String) vchVal.nextElement();
        }
        vchMaxVals.add(new Integer(vchMaxVal));
        String recMaxVal = "";
        for (int j=0;j<recVal.countTokens();j++){
            recMaxVal = (String) recVal.nextElement();
        }
        recMaxVals.add(new Integer(recMaxVal));
    }
    maxVal[0] = getMaxValByList(vchMaxVals, hisCnt);
    maxVal[1] = getMaxValByList(recMaxVals, hisCnt);
    return maxVal;
  }
  private int getMaxValByList(List vals,int hisCnt) throws AppException{
      // As many used suffixes as existing voucher history tables, or more, fails with 61008.
      int s1 = vals.size();
      if(s1>=hisCnt) {
        throw new AppException("61008");
      }
    if (s1 == 0) {
        return 1;
    }
    Integer t1 = null;
    // Returns the lowest number from 1 upward that is missing. Example: used 1, 2, 4 with hisCnt 5
    // gives 3; used 1, 2 with hisCnt 4 reaches the fall-through and gives 3.
    for(int i=1;i<=s1;i++){
        t1 = new Integer(i);
        if (!vals.contains(t1)) {
            return t1.intValue();
        }
    }
    return t1.intValue() + 1;
  }

  /**
   * 该账套下的会计科目已引用该要素时，抛出异常
   * @param elementCode String
   * @param acctSysTypeID int
   * @throws AppException
   */
  private void checkFmAcctElementRef(String elementCode,int acctSysTypeID) throws AppException{
    // Collects accounts of this set that carry the element code, matched case-insensitively; one
    // match is enough for 61003.
    List elements = new ArrayList();
    //取出该账套下所有会计科目的信息
    List theElements = theFmAccountBO.findFmAccountsByAcctSysID(acctSysTypeID);

    if(theElements==null || theElements.isEmpty()) return;

    for(int i=0;i<theElements.size();i++){
        //取出当前科目下的信息
        FmAccountDTO acct = (FmAccountDTO)theElements.get(i);
        Set acctElements = acct.getElementset();
        if(acctElements!=null && !acctElements.isEmpty()){
            Iterator ite = acctElements.iterator();
            while(ite.hasNext()){
                FmAcctElementDTO acctElement = (FmAcctElementDTO) ite.next();
                if(acctElement.getElementcode().equalsIgnoreCase(elementCode))
                    elements.add(acct);
            }
        }
    }

    if(elements!=null && !elements.isEmpty())
        throw new AppException("61003");
  }

  public List findCoaManageElement() throws AppException{
      return  theAccountSystemTypeDAO.findAllCoaManageElement();

  }

  /**
   * 通过帐期编号，获得帐期的起始时间
   * @param termno int
   * @return String
   * @throws AppException
   */
  private String getTermStartDate(int termno) throws AppException {
      // A missing term fails with 61017, with the term number as text in <termno>; otherwise the
      // start date is formatted as yyyyMMdd.
      FmTermDTO term = termBPO.getTerm(termno);//取当前的帐期
      if (term == null) {
          HashMap hmErr = new HashMap();
          hmErr.put("<termno>", (new StringBuilder()).append(termno).toString());
          throw new AppException("61017", hmErr, "");
      }
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
      String currdate = format.format(term.getStartdate());

      return currdate;
  }


  /**
   * 保存账套时，新增1条会计凭证分类记录（01,记账凭证）
   * @param acctSysTypes List
   * @throws AppException
   */
  private void saveFmVoucherCls(List acctSysTypes) throws AppException {
      List arrFmVoucherCls = new ArrayList();
      Iterator it = acctSysTypes.iterator();
      while (it.hasNext()) {
          FmAccountSystemTypeDTO acctSysTypeDTO = (FmAccountSystemTypeDTO)    it.next();

          //默认增加一条会计凭证分类
          FmVoucherClsDTO fmVoucherCls = new FmVoucherClsDTO();
          // Each set gets voucher class code 01, flagged non-budget, with a fresh GUID; all are
          // created in one dictionary call.
          fmVoucherCls.setVchclscode("01");
          fmVoucherCls.setVchclsname("记账凭证");
          fmVoucherCls.setVchclschar("记");
          fmVoucherCls.setIsbudget(new Integer(0));
          fmVoucherCls.setAcctsystypeid(new Integer(acctSysTypeDTO.getAcctsystypeid()));
          fmVoucherCls.setGuid(GUIDGenerator.generateGUID());  //生成guid

          arrFmVoucherCls.add(fmVoucherCls);

      }

      theIDictionaryService.createElementCode("VOUCHERCLS", arrFmVoucherCls);

  }

  /**增加会计账套的权限控制
   *@return     void
   **/

  private void addFmAcctSysTypeDataRight(List acctSysTypeIds) throws AppException {
      //获取登陆用户信息
      UserDTO user = SecureUtil.getCurrentUser();
      // Grants the ids to whoever SecureUtil reports as logged in, so create needs a user context.
      dataBPO.addDataRightRule(user.getUserid(), 0, this.myElementCode,
                               acctSysTypeIds);
  }

  public List  findAccountSystemTypeBySystemCode(String systemCode) throws AppException {
  		return theAccountSystemTypeDAO.findAccountSystemTypeBySystemCode(systemCode);
  }


  /**删除会计账套的权限控制
   *@return     void
   **/

  private void delFmAcctSysTypeDataRight(List acctSysTypeIds) throws AppException {

      // Removes the data-right rules for these ids under the ACCTSYSTYPE element code.
      dataBPO.delDataRightRule(this.myElementCode, acctSysTypeIds);
  }
  /**根据账套删除会计账户和会计凭证类型
  *@return     void
  **/

  private void deleteFmAccoutAndFmVoucherCls(List acctSysTypes) throws
          AppException {

      Iterator it = acctSysTypes.iterator();
      while (it.hasNext()) {
          //获取账套id
          FmAccountSystemTypeDTO fmAcctSysTypeDTO = (FmAccountSystemTypeDTO)
                  it.next();
          int acctSysTypeId = fmAcctSysTypeDTO.getAcctsystypeid();

          //删除会计账户
          List fmAccounts = theFmAccountBO.findFmAccountsByAcctSysID(
                  acctSysTypeId);
          // A set's accounts are deleted before its voucher classes, which are found by the
          // condition acctsystypeid=<id>.
          theFmAccountBO.deleteFmAccount(fmAccounts);

          //删除会计凭证类型
          List fmVoucherCls = theIDictionaryService.findElementCodeByElement(
                  "VOUCHERCLS", FmVoucherClsDTO.class,
                  "acctsystypeid=" + acctSysTypeId);
          theIDictionaryService.deleteElementCode("VOUCHERCLS", fmVoucherCls);
      }
  }
  /**
   * 查询管理要素集合
   * @return
   * @throws AppException
   */
  public List findManaElements(int acctsystypeid) throws AppException{
      // Fills each element's name and source element from the GL COA map, whose values are
      // GLColumnDTO, by matching the element code against column codes. With no elements an empty
      // list comes back; with no COA map the elements come back as loaded.
      List elements = theAccountSystemTypeDAO.getManaElement(acctsystypeid);

      if(ValidateFmVoucherUtil.isNullOrEmpty(elements)){
          return new ArrayList();
      }
      Map hmCOA = findCOAElemnet();

      if(ValidateFmVoucherUtil.isNullOrEmpty(hmCOA)){
          return elements;
      }

      //组装columncode与elementname的map,columncode与sourceelement的map

      Map hmColumnAndName = new HashMap();
      Map hmColumnAndSourceelemnet = new HashMap();


      Iterator it = hmCOA.keySet().iterator();
      while (it.hasNext()) {
          String sourcement = (String) it.next();
          GLColumnDTO glColumn = (GLColumnDTO) hmCOA.get(sourcement);
          String columncode = glColumn.getColumncode();
          hmColumnAndName.put(columncode, glColumn.getElementname());
          hmColumnAndSourceelemnet.put(columncode, glColumn.getSourceelement());
      }

      Iterator it1 = elements.iterator();

      while(it1.hasNext()){
          FmManageElementDTO  element = (FmManageElementDTO)it1.next();
          String columncode = element.getElementcode();

          Object name = hmColumnAndName.get(columncode);
          // Only found values overwrite, so unmatched elements keep what the DAO loaded.
          if (name != null) {
              element.setElementname(name.toString());
          }

          Object sourceelement = hmColumnAndSourceelemnet.get(columncode);
          if (sourceelement != null) {
              element.setSourceelement(sourceelement.toString());
          }
      }

      return elements;
  }
  /**
   * 查询总账COA要素
   * @return
   * @throws AppException
   */
  private Map findCOAElemnet() throws AppException{
      return theFmGLService.getGLCoa();
  }

  /**
   * 查询要素定义，只查询要素名称和要素的来源要素别名
   * @param acctsystypeid
   * @return
   */
  public List findCOAElementByAcctsystypeid(int acctsystypeid){
      return theAccountSystemTypeDAO.findCOAElementByAcctsystypeid(acctsystypeid);
  }

  private boolean checkFmRptTypeRefAcctsystype(int acctsystypeid){
      return theAccountSystemTypeDAO.checkFmRptTypeRefFmAcctSysType(acctsystypeid);
  }


  public IFmAccountSystemTypeDAO getTheAccountSystemTypeDAO() {
    return theAccountSystemTypeDAO;
  }

  public void setTheAccountSystemTypeDAO(IFmAccountSystemTypeDAO
                                         theAccountSystemTypeDAO) {
    this.theAccountSystemTypeDAO = theAccountSystemTypeDAO;
  }

  public IDictionaryService getTheIDictionaryService() {
    return theIDictionaryService;
  }

  public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
    this.theIDictionaryService = theIDictionaryService;
  }


  public IFM_GLService getTheFmGLService() {
      return theFmGLService;
  }


  public void setTheFmGLService(IFM_GLService theFmGLService) {
      this.theFmGLService = theFmGLService;
  }

  public FmAccountBO getTheFmAccountBO() {
      return theFmAccountBO;
  }

  public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
      this.theFmAccountBO = theFmAccountBO;
  }


  public void setTermBPO(IFmTermService termBPO) {
      this.termBPO = termBPO;
  }


  public void setSysBPO(ISystemSetService sysBPO) {
      this.sysBPO = sysBPO;
  }

}
