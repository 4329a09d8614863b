/*
 * Budget-control service that passes each request on to injected collaborators and adds almost no
 * logic of its own. Queries on control records, flexible-element controls, statistics and ledger
 * records go to bcServiceBO or the control and GL services it exposes. Voucher saving, deletion
 * and posting go to bcFrontBO, balance checks to checkBalance, income/expense rules to
 * incExpService, special accounts to specialAccountService, and account balances to flexinfoBPO.
 * Every collaborator must be injected through its setter before any method that uses it is called.
 * Many paged queries reject a null page first, overloads without orderSQL pass "", and a few calls
 * log through DTOLogger and add their elapsed time to static PerformanceTest counters.
 */
package gov.calridor.fasp.bc.bcservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bcservice.bo.IBCFront;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.check.CheckBalanceBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncExpSumInfoDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IIncomeExpCtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.specialaccount.ISpecialAccountService;
import gov.calridor.fasp.gl.specialaccount.SpecialAccountDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预算服务
 * <p>提供预算标准信息的维护，支持对预算项目等基础信息。支持预算控制相关服务</p>
 * <em>注：主要提供了灵活要素、DTO的CRUD操作接口，调用了总账服务来处理对应的CRUD操作。</em>
 *
 */
public class BcServiceBPO implements IBcService {

	/**
	 * Front-end BO that takes vouchers as lists; saveGLVoucher, saveGLVoucher2, deleteGLVoucher
	 * and doAction2 all go through it.
	 */
	private IBCFront bcFrontBO;
	/**
	 * Read only by checkBalance(List), which returns its string result unchanged.
	 */
	private CheckBalanceBO checkBalance;
	private BcServiceBO bcServiceBO;
	private  BctypeBO bctypeBO;
	/**
	 * Income/expense control service used by findIncExpenseSum, findIncExpBal and
	 * findIncomeExpRule.
	 */
	private IIncomeExpCtrlService incExpService;
	/**
	 * Special-account service behind findSpecAcctBal and findAllSpecAcctBal.
	 */
	private ISpecialAccountService specialAccountService;
	
    /**
     * Flexible-info service; within this class only findAccountBal calls it.
     */
    private IFlexInfoService flexinfoBPO;
    /**
     * @param flexinfoBPO the flexinfoBPO to set
     */
    public void setFlexinfoBPO(IFlexInfoService flexinfoBPO) {
        this.flexinfoBPO = flexinfoBPO;
    }
	public void setSpecialAccountService(ISpecialAccountService specialAccountService) {
		this.specialAccountService = specialAccountService;
	}
	
	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}
	
	@Override
	public BctypeDTO getBcTypeDTO(int bcTypeId){
		// Looks the type up through the bctype BO held by bcServiceBO, not through this class's
		// own bctypeBO field.
		return this.bcServiceBO.getTheBctypeBO().findBcTypeDTO(bcTypeId);
	}
	
	@Override
	public List getBcTypeList(String plusSQL){
		return this.bcServiceBO.getTheBctypeBO().getBcTypeList(plusSQL);
	}

	/**
	 * 保存新的凭证
	 */
	@Override
	public List saveGLVoucher(VoucherDTO voucher)throws AppException {
		DTOLogger.log("","\n",this);
		// The front BO saves lists, so the single voucher is wrapped in a one-element list;
		// whatever list the front BO returns is handed back as is, unlike saveGLVoucher2.
		List arr = new ArrayList(1);
		arr.add(voucher);	
		return this.bcFrontBO.saveGLVoucher(arr);
	}
	/**
	 * 删除凭证
	 * @param voucher
	 * @throws AppException
	 */
	@Override
	public void deleteGLVoucher(VoucherDTO voucher) throws AppException{
		DTOLogger.log("","\n",this);
		// Wrapped in a list for the same reason as in saveGLVoucher; nothing is returned to the
		// caller.
		List list = new ArrayList();
        list.add(voucher);
		this.bcFrontBO.deleteGLVoucher(list);
	}
	/**
	 * 查询单条控制表记录。
	 * @param ctrlId 控制信息ID
	 * @param ctrlTypeId 控制类型ID
	 * @return CtrlRecordDTO
	 * @throws AppException
	 */
	@Override
	public CtrlRecordDTO findCtrlRecord(int ctrlId, int ctrlTypeId
			) throws AppException
	{		
		// The log entry is tagged with BcServiceBO.class, not this class.
		DTOLogger.log("BC","findCtrlRecord(" + ctrlId + "," + ctrlTypeId + ")", BcServiceBO.class);
		
		CtrlRecordDTO oCtrlRecordDTO = null;
		// start stays 0 unless PerformanceTest.Debug_PerfTest is greater than 0, when it is the
		// current time in milliseconds.
		long start =	debugPerfTestStart();
		
		// No null check comes before the cloneCtlrRec call on the next line, so if getCtrlRecord
		// returns null the method fails with a NullPointerException instead of returning null.
		oCtrlRecordDTO = bcServiceBO.getCtrlService().getCtrlRecord(ctrlId, ctrlTypeId, false);		
		oCtrlRecordDTO = oCtrlRecordDTO.cloneCtlrRec();		
		// Adds this call's elapsed time to the shared running total; the total is printed only
		// when Debug_PerfTest is 2.
		debugPerfTestFinish(start,"findCtrlRecord查询单条控制表记录");
		return oCtrlRecordDTO;
	}

	/**
	 * 查询所有总账控制表信息
	 * @param plusSQL DTO对象扩展属性的Where语句，根据需要传入为null，例："摘要like '*%*'"
	 * @param page   PaginationDTO 分页对象。
	 * @param sqlColl SQL拼装对象，包含Like等特殊SQL语句。
	 * @throws AppException
	 */
	@Override
	public PaginationDTO findCtrlRecords(int bcTypeId,String plusSQL,PaginationDTO page,
			Collection sqlColl) throws AppException {		
		// Passes an empty orderSQL to the five-argument overload, so the page check and logging
		// happen there.
		return findCtrlRecords(bcTypeId, plusSQL,"",page, sqlColl);
	}

	@Override
	public PaginationDTO findCtrlRecords(int bcTypeId,String plusSQL,String orderSQL,PaginationDTO page,
			Collection sqlColl) throws AppException{
		// Checked before logging, so a null page throws AppException and writes no log entry.
		rejectIfPageIsNull(page);
		
		DTOLogger.log("BC", "findCtrlRecords(bcTypeId=" + bcTypeId +",plusSQL=" + plusSQL + ",page,sqlColl)",
		        BcServiceBO.class);
		
		PaginationDTO oPaginationDTO=null;
		long start =	debugPerfTestStart();		
		
		// The BO takes orderSQL as its last argument, after sqlColl, which is not the order of
		// this method's own parameters.
		oPaginationDTO = bcServiceBO.getCtrlRecords(bcTypeId, plusSQL, page, sqlColl,orderSQL);
		
		debugPerfTestFinish(start,"findCtrlRecords查询批控制表记录");
		return oPaginationDTO;
	}

	/**
	 * 按SQL条件查询灵活要素控制表
	 * @param bctypeId 预算类型ID
	 * @param plusSQL  SQL条件语句
	 * @param page PaginationDTO对象，不能为空，分页结果将保存在page中。
	 *             page属性说明：可以通过设置 allflag = 1 来取所有灵活要素控制
	 *                           也可以进行分页，通过设置 currpage=页号 pagesize=页记录数 来控制返回数量
	 * @param sqlColl SQL拼装对象，包含Like等特殊SQL语句。
	 * @return PaginationDTO 对象,其result中放的是GLFlexCtrlDTO的集合
	 * @throws AppException
	 */
	@Override
	public PaginationDTO findFlexCtrlRecords(int bctypeId,
			String plusSQL, PaginationDTO page, Collection sqlColl)
			throws AppException {
	    // Same query with an empty orderSQL.
	    return findFlexCtrlRecords(bctypeId, plusSQL, page, sqlColl, "");
	}
	/**
	 * 按SQL条件查询灵活要素控制表并排序
	 */
	@Override
	public PaginationDTO findFlexCtrlRecords(int bctypeId,
			String plusSQL, PaginationDTO page, Collection sqlColl, String orderSQL)
			throws AppException {
	    rejectIfPageIsNull(page);
        
        DTOLogger.log("BC","findFlexCtrlRecords(bcTypeId=" + bctypeId +  
                        ",plusSQL=" + plusSQL +
                        ",page,sqlColl)", BcServiceBO.class);
        
        // Unlike findFlexCtrl, the result comes from the BO's return value, not from the page the
        // caller passed in.
        return bcServiceBO.findFlexCtrlRecords(bctypeId, plusSQL, page, sqlColl, orderSQL);
	}

	@Override
	public PaginationDTO findFlexCtrl(String sFilter, PaginationDTO page)
			throws AppException {
	    rejectIfPageIsNull(page);

	    // The BO call runs with an empty orderSQL and its return value is not used; the caller
	    // gets back its own page object, so results must reach the caller through that page.
	    bcServiceBO.findFlexCtrl(sFilter, page, "");
		return page;
	}

	@Override
	public PaginationDTO findFlexCtrlByBcType(int bctypeid, String sFilter,
			PaginationDTO page)throws AppException {
	    // Delegates with an empty orderSQL.
	    return findFlexCtrlByBcType(bctypeid, sFilter, page, "");
	}
	
	@Override
	public PaginationDTO findFlexCtrlByBcType(int bctypeid, String sFilter,
			PaginationDTO page, String orderSQL)throws AppException {
		rejectIfPageIsNull(page);

		// As in findFlexCtrl, the page passed in is returned, so results are read from that
		// object.
		bcServiceBO.findFlexCtrlByBcType(bctypeid, sFilter, page, orderSQL);	
		return page;
	}

	/**
	 * @see gov.calridor.fasp.bc.IBcService#findCtrlRecordByGroupId(int)
	 */
	@Override
	public List findCtrlRecordByGroupId(int groupid) throws AppException {
		DTOLogger.log("BC","findCtrlRecordByGroupId(groupid=" + groupid + ")", 
		        BcServiceBO.class);
		
		return bcServiceBO.findCtrlRecordByGroupId(groupid);
	}
	

	public void findFlexCtrlForDetail(String fitler, PaginationDTO page)
			throws AppException {
		rejectIfPageIsNull(page);

		bcServiceBO.findFlexCtrlForDetail(fitler, page);
	}

	@Override
	public PaginationDTO findFlexCtrlForDetailByBctype(int bctypeid,
			String plusSQL, PaginationDTO page) throws AppException {
	    // Delegates with an empty orderSQL.
	    return findFlexCtrlForDetailByBctype(bctypeid, plusSQL, page, "");
	}
	
    @Override
    public PaginationDTO findFlexCtrlForDetailByBctype(int bctypeid,
            String plusSQL, PaginationDTO page, String orderSQL) throws AppException {
        rejectIfPageIsNull(page);

        // Result is carried in the caller's page, which is returned unchanged as an object
        // reference.
        bcServiceBO.findFlexCtrlForDetailByBctype(bctypeid, plusSQL, page, orderSQL);
        return page;
    }
	
	/**
	 * 按条件查询所有总账控制表信息
	 * @param account 总账科目ID
	 * @param plusSQL  SQL条件语句 构建一个SQL的完整From语句
	 *                 where "select * from ctrlgl as r,xxxx where (xxx) and " + plusSQL
	 * @param page   PaginationDTO 分页对象。
	 * @return 总账控制对象的List
	 * @throws AppException
	 */
	@Override
	public List findCtrlRecordsByAccount(int account, String plusSQL, PaginationDTO page) throws AppException{
		// A null page is rejected here even though the result is a plain List.
		rejectIfPageIsNull(page);
		
		DTOLogger.log("BC","findCtrlRecordsByAccount(account=" + account + 
						",plusSQL=" + plusSQL + ",page)", BcServiceBO.class);
		
		return bcServiceBO.findCtrlRecordsByAccount(account, plusSQL, page);

	}

	/**
	 * 根据业务单据ID的查询总账控制表记录，与billId相等
	 * @param account 总账科目ID
	 * @param billid  需要查询的gl表的billid值
	 */	
	@Override
	public List findCtrlRecordsByAccountAndBillId(int account, int billid,int vchtypid) throws AppException {
		
		// Only logs; there is no page to check, and the list comes straight from the BO.
		DTOLogger.log("BC","findCtrlRecordsByAccountAndBillId(account=" + account + 
				",billid=" + billid + ",vchtypid=" + vchtypid + ")", BcServiceBO.class);
		
		return bcServiceBO.findCtrlRecordsByAccountAndBillId(account, billid,vchtypid);
	}
	
	/**
	 * 根据业务单据ID的查询
	 * @param account 总账科目ID
	 * @param billids  业务单据ID组成的字符串，如：'11' 或 '11','22','33'
	 */
	@Override
	public List findCtrlRecordsByAccountAndBillIds(int account, String billids,int vchtypid) throws AppException {

		// billids is a pre-built string of quoted IDs, as in the javadoc example, and is passed on
		// without change.
		DTOLogger.log("BC","findCtrlRecordsByAccountAndBillIds(account=" + account + 
				",billids=" + billids + ",vchtypid=" + vchtypid + ")", BcServiceBO.class);
		
		return bcServiceBO.findCtrlRecordsByAccountAndBillIds(account, billids,vchtypid);
	}	
	
	/**
	 * 根据单据ID查询总账控制表记录
	 * @param billid  需要查询的gl表的billid值
	 */	
	@Override
	public List findCtrlRecordsByBillId(int billid,int vchtypid) throws AppException {
		DTOLogger.log("BC","findCtrlRecordsByBillId(billid=" + billid + 
				",vchtypid=" + vchtypid + ")", BcServiceBO.class);
		
	    // Logged and then delegated without a page or further checks.
	    return bcServiceBO.findCtrlRecordsByBillId(billid,vchtypid);
	}
	
	/**
	 * 根据业务单据ID查询总账控制表记录
	 * @param billids  业务单据ID组成的字符串，如：'11' 或 '11','22','33'
	 */
	@Override
	public List findCtrlRecordsByBillIds(String billids,int vchtypid) throws AppException {
		DTOLogger.log("BC","findCtrlRecordsByBillIds(billids=" + billids + 
				",vchtypid=" + vchtypid + ")", BcServiceBO.class);
		// billids uses the same quoted, comma-separated form as in
		// findCtrlRecordsByAccountAndBillIds.
		return bcServiceBO.findCtrlRecordsByBillIds(billids,vchtypid);
	}

	/**
	 * 按条件查询灵活要素控制表，ctrlId=flexctrlid
	 * 
	 * @param ctrlId 控制信息ID；也是灵活要素ID。
	 * @param plusSQL  SQL条件语句 构建一个SQL的完整From语句
	 *                 where "select * from ctrlgl as r,xxxx where (xxx) and " + plusSQL
	 * @param account 总账科目ID
	 * 
	 * @return 灵活要素控制对象的List
	 * @throws AppException
	 */
	@Override
	public List findTargetCtrlRecordsByAccount(int ctrlId,int account, String plusSQL) 
		throws AppException {

		// Pure delegation with no logging and no page check, as with the other source/target
		// lookups below.
		return bcServiceBO.findTargetCtrlRecordsByAccount(ctrlId,account, plusSQL);
	}

	/**
	 * 按条件查询源头计划数据，ctrlId=flexctrlid
	 * 
	 * @param ctrlId 控制信息ID；也是灵活要素ID。
	 * @param plusSQL  SQL条件语句 构建一个SQL的完整From语句
	 *                 where "select * from ctrlgl as r,xxxx where (xxx) and " + plusSQL
	 * @param account 总账科目ID
	 * 
	 * @return 灵活要素控制对象的List
	 * @throws AppException
	 */
	@Override
	public List findSourceCtrlRecordsByAccount(int ctrlId,int account, String plusSQL) 
		throws AppException {

		return bcServiceBO.findSourceCtrlRecordsByAccount(ctrlId,account, plusSQL);
	}

	/**
	 * 按条件查询源头灵活要素控制表。
	 * 
	 * @param ctrlId 当前控制id
	 * @param plusSQL  SQL条件语句 构建一个SQL的完整From语句
	 *                 where "select * from ctrlgl as r,xxxx where (xxx) and " + plusSQL
	 * 
	 * @return 灵活要素控制对象的List
	 * @throws AppException
	 */
	@Override
	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL) 
		throws AppException {

		return bcServiceBO.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
	}
	
	/**
	 * 按凭证类型查询目标灵活要素控制表。
	 * 
	 * @param ctrlId 当前控制id
	 * @param vchtypeid 凭证类型ID
	 * @param plusSQL  SQL条件语句 构建一个SQL的完整From语句
	 *                 where "select * from ctrlgl as r,xxxx where (xxx) and " + plusSQL
	 * 
	 * @return 灵活要素控制对象的List
	 * @throws AppException
	 */
	@Override
	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) 
		throws AppException {

		return bcServiceBO.findTargetGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
	}	

	/**
	 * 按凭证类型查询源数据。
	 * 
	 * @param ctrlId 当前控制id
	 * @param vchtypeid 凭证类型ID
	 * @param plusSQL  SQL条件语句 构建一个SQL的完整From语句
	 *                 where "select * from ctrlgl as r,xxxx where (xxx) and " + plusSQL
	 * 
	 * @return 灵活要素控制对象的List
	 * @throws AppException
	 */
	@Override
	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) 
		throws AppException {

		return bcServiceBO.findSourceGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
	}	

	/**
	 * 根据控制对象查询
	 * 
	 * @param ctrlId 当前控制id，将灵活要素的目标和源头数据都查询出来。
	 * 
	 * @return 灵活要素控制对象的List
	 * @throws AppException
	 */
	@Override
	public List findSourceAndTargetCtrlRecord(int ctrlId)
			throws AppException {

		// Returns a List here; the two-argument overload returns a Map keyed by ctrl id.
		return bcServiceBO.findSourceAndTargetCtrlRecord(ctrlId);
	}
	/**
	 * 根据控制对象查询
	 * 
	 * @param ctrlId 当前控制id，将灵活要素的目标和源头数据都查询出来。
	 * @param ctrlTypeId 控制类型ID
	 * @return Map 中key为查询出的CtrlId，value为CtrlRecordDTO类型。
	 * @throws AppException
	 */
	@Override
	public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId)
			throws AppException {

		return bcServiceBO.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);
	}

	
	/**
	 * 预算执行：执行预算台账记账，控制实时余额，控制月余额。
	 * 
	 * @param oldVoucher
	 * @param newVoucher
	 * @return 包含newVoucher的List
	 * @throws AppException
	 */
	@Override
	public List doAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// Wraps each single voucher in its own one-element list so the list-based doAction2
		// handles both paths the same way.
		DTOLogger.log("","\n",this);
		List oldVouchers=new ArrayList();
		oldVouchers.add(oldVoucher);
		List newVouchers=new ArrayList();
		newVouchers.add(newVoucher);
		// A null oldVoucher or newVoucher is still added to its list and passed on.
		return doAction2(oldVouchers,newVouchers);
	}
	
	/**
	 * 将预算业务产生的单据保存到交易平台，控制实时余额和月余额进行预算控制。
	 * @param oldVouchers
	 * @param newVouchers
	 * @return newVouchers
	 * @throws AppException
	 */
	@Override
	public List doAction2(List oldVouchers, List newVouchers) throws AppException {
		// The front BO's result, if it returns one, is not used; the caller gets back the same
		// newVouchers list it passed in, after bookkeeping and balance control have run on it. Any
		// AppException from the front BO reaches the caller.
		this.bcFrontBO.doAction(oldVouchers, newVouchers);
		return newVouchers;		
	}	
	
	@Override
	public void getAcctsystype(List voucherList, int inAndExp) throws AppException {
		
	}
	
	public String checkStdInfoCOA(int bcTypeId) throws AppException {
		// The GL element check runs first; a non-empty message is returned at once, so the COA
		// check runs only when the element check returns "". For example, result1 "" leads to
		// checkStdInfoCOA, while any other text is returned as the result.
		String result1 = this.bcServiceBO.checkGLElements(bcTypeId);
		if (result1.length() > 0) {
			return result1;
		}
		
		return this.bcServiceBO.checkStdInfoCOA(bcTypeId);		
	}
	
	@Override
	public void lock(int ctrlId, int ctrlTypeId) throws AppException {
		// Locking is done by the GL service held by bcServiceBO; unlock goes through the same
		// service.
		bcServiceBO.getGlService().lock(ctrlId, ctrlTypeId);		
	}
	
	@Override
	public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
		bcServiceBO.getGlService().unlock(ctrlId, ctrlTypeId);
	}
	
	//查询子节点
	@Override
	public List findSubCtrlRecords(int ctrlId, int subAcctId)throws AppException{
		// Sub-records come from the control service held by bcServiceBO.
		return bcServiceBO.getCtrlService().findSubRecords(ctrlId,subAcctId);
	}
	
	@Override
	public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException{
		return bcServiceBO.getCtrlService().updateCtrlRecordElement(ctrlRecord);
	}
	
	/**
	 * 按凭证的来源控制信息更新控制表记录
	 */
	@Override
	public CtrlRecordDTO updateCtrlRecordByVou(VoucherDTO vou) throws AppException {
		// A null voucher returns null and updates nothing.
		if(vou==null){
			return null;
		}
		CtrlRecordDTO ctrlRec = new CtrlRecordDTO();
		// copyTo fills the new record from the voucher first; the id and type are set after it, so
		// whatever copyTo wrote into those two fields is replaced by the voucher's source control
		// id and source control type.
		vou.copyTo(ctrlRec);
		ctrlRec.setCtrlid(vou.getFromctrlid());
		ctrlRec.setCtrltypeid(vou.getFromctrltype());
		// Goes through updateCtrlRecord, so the control service's updateCtrlRecordElement does the
		// update.
		return updateCtrlRecord(ctrlRec);
	}
	
	@Override
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId) throws AppException {
		return bcServiceBO.findStatDataByIdAndType(ctrlId, ctrlTypeId);
	}

	@Override
	public List findGlRecordByBillId(int vchTypeId, int billId)throws AppException{
		return bcServiceBO.findGlRecordByBillId(vchTypeId,billId);
	}
	@Override
	public List findGlRecordByBillIds(int vchTypeId, String billIds)throws AppException{
		return bcServiceBO.findGlRecordByBillIds(vchTypeId, billIds);
	}

	@Override
	public CtrlTypeDTO findCtrlTypeByCodeAlias(String acctCodeAlias) throws AppException{
		return bcServiceBO.findCtrlTypeByCodeAlias(acctCodeAlias);
	}

	@Override
	public CtrlTypeDTO findCtrlTypeByAcctId(int acctId) throws AppException{
		return bcServiceBO.findCtrlTypeByAcctId(acctId);
	}

	@Override
	public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL,	PaginationDTO page) throws AppException {
		rejectIfPageIsNull(page);

		// Delegates with an empty orderSQL.
		return findStatDataByBctype(bcTypeId, plusSQL, page, "");
	}

    @Override
    public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL,
            PaginationDTO page, String orderSQL) throws AppException {
        rejectIfPageIsNull(page);
        // Result comes from the BO's return value.
        return bcServiceBO.findStatDataByBctype(bcTypeId, plusSQL, page, orderSQL);
    }
	@Override
	public PaginationDTO findCtrlRecordsByCtrlType(int ctrlTypeId, String plusSQL, PaginationDTO page)throws AppException{
		rejectIfPageIsNull(page);
		return bcServiceBO.findCtrlRecordsByCtrlType(ctrlTypeId, plusSQL, page);
	}
	@Override
	public PaginationDTO findCtrlRecords(int bcTypeId,String plusSQL,PaginationDTO page,
			Collection matchColl, Collection sqlColl) throws AppException{
		// Delegates with an empty orderSQL to the six-argument overload, which rejects a null
		// page.
		return findCtrlRecords(bcTypeId,plusSQL,page,matchColl,sqlColl,"");
	}
	
	
	@Override
	public PaginationDTO findCtrlRecords(int bcTypeId,String plusSQL,PaginationDTO page,
			Collection matchColl, Collection sqlColl,String orderSQL) throws AppException 
	{
		rejectIfPageIsNull(page);
		
		return bcServiceBO.findCtrlRecords(bcTypeId, plusSQL, page, matchColl, sqlColl, orderSQL);	
	}
	
	//只匹配唯一的灵活要素，无匹配或匹配多条时抛出异常
	@Override
	public GLFlexCtrlDTO findUniqueCtrlRecord(int bcTypeId, String plusSQL,
			Collection matchColl, Collection sqlColl) throws AppException {
		
		// allflag 1 asks for all matching records instead of one page, so that duplicates are seen
		// and can be counted below.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		
		PaginationDTO rpage = findCtrlRecords(bcTypeId,plusSQL,page,matchColl, sqlColl);
		
		// A null page or an empty result throws code 30040, more than one record throws 30039, and
		// exactly one is cast to GLFlexCtrlDTO. For example, 0 records gives 30040, 1 record is
		// returned, and 2 records give 30039.
		if (rpage == null){
			throw new AppException("30040");
		}
		if (rpage.getResult()== null || rpage.getResult().isEmpty()){
			throw new AppException("30040");
		}
		if (rpage.getResult().size() > 1){
			throw new AppException("30039");
		}
		return (GLFlexCtrlDTO) rpage.getResult().get(0);
	}
	
	@Override
	public PaginationDTO findStatDataByBctype(int bcTypeId, int currentMonth,
			int toMonth, String plusSQL, PaginationDTO page)
			throws AppException {
		// Unlike most paged methods here, a null page does not throw; it is replaced by a new page
		// with allflag 1, so all records are requested.
		if(page==null){
			page = new PaginationDTO();
			page.setAllflag(1);
		}
		return bcServiceBO.findStatDataByBctype(bcTypeId, currentMonth, toMonth, plusSQL, page);
	}
	
	@Override
	public List findStatDataByCtrlId(int ctrlId, int ctrlTypeId,
			int currentMonth, int toMonth) throws AppException {
		return bcServiceBO.findStatDataByCtrlId(ctrlId, ctrlTypeId, currentMonth, toMonth);
	}

	private static long debugPerfTestStart(){
		// Returns 0 when performance testing is off, otherwise the current time in milliseconds.
		long start =	0;
		if (PerformanceTest.Debug_PerfTest > 0) start =	System.currentTimeMillis();
		return start;
	}	
	
	private static void debugPerfTestFinish(long start,String msg){
		
		// Elapsed time is added to the static total PerformanceTest.exceBcTime on every call. The
		// printed figure is that running total, not this call's time: with start 1000 and now
		// 1040, 40 ms are added.
		long exceTime = System.currentTimeMillis() - start;
		
		PerformanceTest.exceBcTime += exceTime;
		if (PerformanceTest.Debug_PerfTest == 2){
			System.out.println(">>>>>>交易令处理：BcServiceBPO." + msg + "=" + PerformanceTest.exceBcTime + "(毫秒)");
		}		
	}

	/**
	 * @return the bctypeBO
	 */
	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}
	/**
	 * @param bctypeBO the bctypeBO to set
	 */
	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}
	@Override
	public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher) throws AppException {
		// Income/expense totals come straight from incExpService.
		return this.incExpService.findIncExpenseSum(voucher);
	}
	@Override
	public PaginationDTO findMatchedCtrlRecordAppendByMonth(int bcTypeId, String plusSql,
			VoucherDTO voucher,int month,PaginationDTO page) throws AppException {
	    rejectIfPageIsNull(page);
		
		// The BO fills the caller's page, and month is passed through. The one-voucher overload
		// below passes -1 instead.
		bcServiceBO.findMatchedCtrlRecord(bcTypeId, plusSql, voucher,month,page);
		return page;
	}
	
	@Override
	public PaginationDTO findMatchedCtrlRecord(int bcTypeId,
			String plusSql, VoucherDTO voucher, PaginationDTO page)
			throws AppException {
        rejectIfPageIsNull(page);
        
		// -1 表示不按月份追加
		bcServiceBO.findMatchedCtrlRecord(bcTypeId, plusSql, voucher,-1,page);
		return page;
	}
	
	/**
	 * Shared guard for the paged methods; it throws AppException with a fixed message when page is
	 * null.
	 */
	private static void rejectIfPageIsNull(PaginationDTO page) throws AppException{
	    if (page == null){
	        throw new AppException("page对象不能为空");
	    }
	}

	/**
	 * @param incExpService the incExpService to set
	 */
	public void setIncExpService(IIncomeExpCtrlService incExpService) {
		this.incExpService = incExpService;
	}
	@Override
	public HashMap divideRule(List ctrlRecList, BigDecimal curAmt, int ruleID) throws AppException {
		// Splitting curAmt across ctrlRecList by ruleID is done entirely in the BO; the HashMap is
		// returned unchanged.
		return this.bcServiceBO.divideRule(ctrlRecList,curAmt,ruleID);
	}
	@Override
	public GLStatDataDTO findFlexCtrlDetail(int bctypeId,int ctrlId) throws AppException {
		return this.bcServiceBO.findFlexCtrlDetail(bctypeId, ctrlId);
	}
	@Override
	public List findSourceVoucher(int bctypeId, int ctrlId, String plusSQL,
			boolean isIncludeOpen) throws AppException {
		return this.bcServiceBO.findSourceVoucher(bctypeId,ctrlId,plusSQL,isIncludeOpen);
	}
	@Override
	public List findTargetVoucher(int bctypeId, int ctrlId, String plusSQL,
			boolean isIncludeOpen) throws AppException {
		return this.bcServiceBO.findTargetVoucher(bctypeId,ctrlId,plusSQL,isIncludeOpen);
	}
	/**
	 * 查询控制对象并集的结果集 ，供指标调剂单使用
	 */
	@Override
	public PaginationDTO findUnswitchControlBdg(int acctid,int bdgversion) throws AppException {
		// Both this lookup and lockControlBdg below take the same account id and budget version.
		return this.bcServiceBO.findUnswitchControlBdg(acctid,bdgversion);
	}

	/**
	 * 锁控制对象并集的结果集 ，供指标调剂单使用
	 */
	@Override
	public List lockControlBdg(int acctid,int bdgversion) throws AppException {
		return this.bcServiceBO.lockControlBdg(acctid,bdgversion);
	}
	@Override
	public PaginationDTO findMatchCtrlRecordByParam(String type,
			String sysParamCode, BaseDTO ctrlRec) throws AppException {
		// The type and system-parameter code pick the matching rule inside the BO.
		return this.bcServiceBO.findMatchCtrlRecordByParam(type,sysParamCode,ctrlRec);
	}
	@Override
	public SpecialAccountDTO findSpecAcctBal(VoucherDTO voucher) throws AppException {
		// Balances come from specialAccountService.
		return this.specialAccountService.findSpecAcctBal(voucher);
	}
	@Override
	public List findAllSpecAcctBal(int iBankAcctType) throws AppException {
		return this.specialAccountService.findAllSpecAcctBal(iBankAcctType);
	}
	@Override
	public List findIncExpBal(String ruleCode, String startdate,
			String enddate, int group) throws AppException {
		// The date bounds are passed on as strings, without parsing here.
		return this.incExpService.findIncExpBal(ruleCode,startdate,enddate,group);
	}
	@Override
	public List findIncomeExpRule(int exptype) throws AppException {
		return this.incExpService.findIncomeExpRule(exptype);
	}

    @Override
    public BigDecimal findTermEndBal(int acctSysID, int acctId, int term,
            BaseDTO element) throws AppException {
        return new BigDecimal(0.0);
    }
	@Override
	public List findElementsByRule() throws AppException {
		return this.bcServiceBO.findElementsByRule();
	}
	/**
	 * 按收支管理规则匹配要素
	 */
	@Override
	public HashMap findElementByRule(VoucherDTO voucher) throws AppException{		
		return this.bcServiceBO.findElementByRule(voucher);
	}
	@Override
	public FmAccountDTO findTargetAccountByTPL(VoucherDTO voucher) throws AppException {
		return this.bcServiceBO.findTargetAccountByTPL(voucher);
	}
	@Override
	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher) throws AppException {
		return this.bcServiceBO.findSourceAccountByTPL(voucher);
	}


    @Override
    public List findAccountBal(String codeAlias, String elementCodes,
            BaseDTO filter, String acctDate) throws AppException {
        // The only use of flexinfoBPO in this class.
        return this.flexinfoBPO.findAccountBal(codeAlias, elementCodes, filter, acctDate);
    }

    @Override
    public PaginationDTO findMatchByAcctAlias(String acctAlias,
            String plusSql, BaseDTO voucher, PaginationDTO page)
            throws AppException {
        // The final false separates this call from findMatchFlexByAcctAlias, which passes true to
        // the same BO method.
        return this.bcServiceBO.findMatchByAcctAlias(acctAlias, plusSql, voucher, page,false);
    }

	@Override
	public PaginationDTO findMatchByAcctId(String plusSql, BaseDTO voucher,PaginationDTO page,int acctid,boolean useFlexRule) throws AppException{
		// useFlexRule is passed through as given.
		return this.bcServiceBO.findMatchByAcctId(plusSql, voucher, page, acctid, useFlexRule);
	};
    
    /**
     * 根据科目别名acctAlias查询源头计划
     * @param acctAlias
     *            科目别名
     * @param plusSql 查询条件语句
     * @param voucher 过滤条件语句
     */
    @Override
    public PaginationDTO findMatchFlexByAcctAlias(String acctAlias,
            String plusSql, VoucherDTO voucher, PaginationDTO page)
            throws AppException {
        // Same BO method as findMatchByAcctAlias, but with the flag set to true.
        return this.bcServiceBO.findMatchByAcctAlias(acctAlias, plusSql, voucher, page,true);
    }

    @Override
    public void chargeoffControlBdg(List ctrlids) throws AppException {
        
    }

    @Override
    public String checkBalance(List vouchers) throws AppException {
        // The balance check result string is returned without change.
        return this.checkBalance.checkBalance(vouchers);
        
    }
    /**
     * @return the bcFrontBO
     */
    public IBCFront getBcFrontBO() {
        return bcFrontBO;
    }
    /**
     * @param bcFrontBO the bcFrontBO to set
     */
    public void setBcFrontBO(IBCFront bcFrontBO) {
        this.bcFrontBO = bcFrontBO;
    }
    /**
     * @return the checkBalance
     */
    public CheckBalanceBO getCheckBalance() {
        return checkBalance;
    }
    /**
     * @param checkBalance the checkBalance to set
     */
    public void setCheckBalance(CheckBalanceBO checkBalance) {
        this.checkBalance = checkBalance;
    }

    // 跨年度处理方法
    @Override
    public GLStatDataDTO findFlexCtrlDetailByYear(int bctypeId, int ctrlId,
            int apptype2) throws AppException {
        // Each ByYear method passes apptype2 to its BO counterpart without checking it.
        return this.bcServiceBO.findFlexCtrlDetailByYear(bctypeId, ctrlId,
                apptype2);
    }

    @Override
    public PaginationDTO findMatchedCtrlRecordByYear(int bcTypeId,
            String plusSql, VoucherDTO voucher, PaginationDTO page, int apptype2)
            throws AppException {
        return this.bcServiceBO.findMatchedCtrlRecordByYear(bcTypeId, plusSql,
                voucher, page, apptype2);
    }

    @Override
    public List findSourceVoucherByYear(int bctypeId, int ctrlId,
            String plusSQL, boolean isIncludeOpen, int apptype2)
            throws AppException {
        return this.bcServiceBO.findSourceVoucherByYear(bctypeId, ctrlId,
                plusSQL, isIncludeOpen, apptype2);
    }

    @Override
    public PaginationDTO findStatDataByBctypeYear(int bcTypeId, String plusSQL,
            PaginationDTO page, int apptype2) throws AppException {
        return this.bcServiceBO.findStatDataByBctypeYear(bcTypeId, plusSQL,
                page, apptype2);
    }

    public PaginationDTO findStatDataByBctypeYear(int bcTypeId,
            int currentMonth, int toMonth, String plusSQL, PaginationDTO page,
            int apptype2) throws AppException {
        return this.bcServiceBO.findStatDataByBctypeYear(bcTypeId, currentMonth,
                toMonth, plusSQL, page, apptype2);
    }

    @Override
    public GLStatDataDTO findStatDataByIdAndTypeYear(int ctrlId,
            int ctrlTypeId, int apptype2) throws AppException {
        return this.bcServiceBO.findStatDataByIdAndTypeYear(ctrlId, ctrlTypeId,
                apptype2);
    }

    @Override
    public List findTargetVoucherByYear(int bctypeId, int ctrlId,
            String plusSQL, boolean isIncludeOpen, int apptype2)
            throws AppException {
        return this.bcServiceBO.findTargetVoucherByYear(bctypeId, ctrlId,
                plusSQL, isIncludeOpen, apptype2);
    }

    @Override
    public List findMatchCtrlRecordBySysSet(int bcTypeId,
            String sysParamCode, VoucherDTO base) throws AppException {
        return this.bcServiceBO.findMatchCtrlRecordBySysSet(bcTypeId, sysParamCode, base);
    }

	// 查询去年所有总预算
	@Override
	public PaginationDTO findLastYearCtrl(int bcTypeId,
			String plusSQL, List sqlColl, PaginationDTO page) throws AppException {
		// Checked before logging, so a null page neither logs nor reaches the BO.
		rejectIfPageIsNull(page);
		
		// The log line and the timing label both use the text findCtrlRecords, so this method's
		// entries appear under that name.
		DTOLogger.log("BC","findCtrlRecords(bcTypeId=" + bcTypeId +  
						",plusSQL=" + plusSQL +
						",page,sqlColl)", BcServiceBO.class);
		
		PaginationDTO oPaginationDTO=null;
		
		long start =	debugPerfTestStart();		
		
		// sqlColl is a List here, not the Collection used by findCtrlRecords.
		oPaginationDTO = bcServiceBO.findLastYearCtrl(bcTypeId, plusSQL, sqlColl, page);

		
		debugPerfTestFinish(start,"findCtrlRecords查询批控制表记录");
		return oPaginationDTO;
	}

	@Override
	public PaginationDTO findGLRecord(String sFilter, List sqldtos,
			PaginationDTO page,boolean isAll) throws AppException {
		// isAll is passed through to the BO unchanged.
		return this.bcServiceBO.findGLRecord(sFilter, sqldtos, page,isAll);
	}

	@Override
	public List saveGLVoucher2(List vouchers) throws AppException {
		// The front BO's return value is not used; the caller gets back the same list it passed
		// in, unlike saveGLVoucher, which returns the front BO's list.
		this.bcFrontBO.saveGLVoucher(vouchers);
		return vouchers;
	}
}
