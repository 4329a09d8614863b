/*
 * Finds monthly plan control records that are still due for month-end carry-forward and posts two
 * vouchers for each one: a "back" voucher that recovers the amount and a "tran" voucher that
 * transfers it to the plan control type. The account, control types and voucher type are read from
 * system settings on every call. Records with a single superior budget record recover the amount
 * onto that superior record. Records without one recover it from themselves. Each voucher goes
 * through saveGLVoucher, doBdgAction and doFundAction in that order, and is then persisted through
 * the DAO. undoPlanTransfer reverses a carry-forward by locating both voucher groups through their
 * TRAN/BACK-prefixed billids.
 */
package gov.calridor.fasp.bc.plan.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.plan.dao.IBcAutoTransferPlanDAO;
import gov.calridor.fasp.bc.plan.dto.BcAutoTransferPlanDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 功能说明：实现计划自动月结
 */
public class BcAutoTransferPlanBO implements IBcAutoTransferPlanBO{
	/**
	 * All collaborators are injected through the setters at the end of the class. None of them are
	 * null-checked before use.
	 */
	private ICtrlService ctrlService;
    private IBcService bcService;
	private BcServiceBO bcServiceBO;
	private ISystemSetService sysSetService;
	private IBcAutoTransferPlanDAO autoTransferDAO;
	private IPaService paService;
    private IGLVoucherDAO glvoucherDAO;
    
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.plan.bo.IBcAutoTransferPlanBO#autoTransferPlan()
	 */
    /**
     * 根据规划逻辑,批量选择当前月份需要结转的计划
     */
	public List autoTransferPlan() throws AppException{
		int ctrlTypeID = 2;
		int curMonth = this.getCurrentMonth();//得到要结转的月份
		int vchTypeid = this.getVchTypeId();//交易令号
		int acctId = this.getMonthAccountID();//得到需结转计划类指标使用规划科目ID
		//查找指定月份,期初额度大于0的待结转的计划
		String sFilter = "month<=" + curMonth + " AND curbal>0 AND account="+acctId;
		PaginationDTO page = new PaginationDTO();
		Collection sqlColl = null;
		page.setAllflag(1);//不符合规范的用法，但方便使用：设置page[setAllflag=1]则忽略pageSize pageOffset，返回所有数据。
		page = ctrlService.getCtrlRecords(ctrlTypeID,sFilter,page,sqlColl);
		CtrlTypeDTO ctrltype = ctrlService.getCtrlType(acctId);//得到指标类型DTO
		// A zero specAmt makes getAmtOperation use each record's own current balance. A null
		// billids makes getBillids generate random ids, which undoPlanTransfer cannot later
		// target.
		List resultVchList = planTransfer(vchTypeid,page,ctrltype,new BigDecimal("0"),null);//计划自动月结
		return resultVchList;
	}
	
	/**
	 * 得到月结使用的计划指标的规划科目ID
	 * @return
	 * @throws AppException
	 */
	public int getMonthAccountID()throws AppException{
		int acctId = 0;
		BctypeDTO bctype = bcService.getBcTypeDTO(this.getCallBackId());
		if(bctype == null)throw new AppException("0","自动月结：计划月结回收交易令不存在,请重新配置!");
		// Only the first datasource is used. An empty datasource list makes next() throw
		// NoSuchElementException instead of an AppException.
		Collection arrDataSource = bctype.getDatasourcelist();
		BcDatasourceDTO ds = (BcDatasourceDTO)arrDataSource.iterator().next();
		acctId =ds.getCtrlaccount().getAccount().getAcctid();
		return acctId;		
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.plan.bo.IBcAutoTransferPlanBO#planTransfer(int, gov.calridor.framework.util.PaginationDTO, gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO, java.math.BigDecimal, java.lang.String)
	 */
    /**
     * 批量计划自动月结
     * 1. 要先将计划准备充分,再来处理结转
     */
	public List planTransfer(int vchTypeid,PaginationDTO page, CtrlTypeDTO ctrltype, BigDecimal specAmt, String billids)
			throws AppException {
		// Returns null, not an empty list, when there is nothing to carry forward. Callers must
		// handle both null and empty results.
		if(page!=null && page.getTotalrows() > 0){
			// 把本次要结转的计划按有无上级预算的情况分成两组
			List hasSrcs = new ArrayList();//有上级的
			List notSrcs = new ArrayList();//无上级的
			for (Iterator it = page.getResult().iterator(); it.hasNext();) {
				CtrlRecordDTO monthBdgCtrl = (CtrlRecordDTO)it.next();
				//获取上级计划信息
				ctrlService.findCtrlRelationRecord(monthBdgCtrl,ctrltype);
				//无上级预算的计划
				if(CollectionUtils.isEmpty(monthBdgCtrl.getRelations())){
					// Sourcetag 0 marks the record as having no superior budget. Grouped records
					// keep their own account as the tag.
					monthBdgCtrl.setSourcetag(0);
					notSrcs.add(monthBdgCtrl);
				}else{//有上级预算的计划
					monthBdgCtrl.setSourcetag(monthBdgCtrl.getAccount());//SourceTag存放本指标的Account
					hasSrcs.add(monthBdgCtrl);
				}
			}
			//当无上级预算时，只调用月结接口上的预算预留单回收接口
			List resultVchList = new ArrayList();
			// All plans without a superior are posted before any plan with one. The result list
			// concatenates the doBdgAction results of each plan's transfer voucher. An exception
			// from any plan leaves the remaining plans in the loop unprocessed.
			if(CollectionUtils.isNotEmpty(notSrcs)){
				for (Iterator it = notSrcs.iterator(); it.hasNext();) {
					CtrlRecordDTO monthCtrlRec = (CtrlRecordDTO) it.next();
					List tmp = processUnsource(vchTypeid,monthCtrlRec,ctrltype.getCtrltypeid(),specAmt,billids);
					if(CollectionUtils.isNotEmpty(tmp))resultVchList.addAll(tmp);
				}
			}
			//当有上级预算时，月结自动调用回收预算预留单接口                                                                                                                                                                                                                                                  
			//调用转出到新计划类指标的回收预算预留单接口
			if(CollectionUtils.isNotEmpty(hasSrcs)){
				for (Iterator it = hasSrcs.iterator(); it.hasNext();) {
					CtrlRecordDTO monthCtrlRec = (CtrlRecordDTO) it.next();
					List tmp = processSource(ctrltype.getCtrltypeid(),vchTypeid,monthCtrlRec,specAmt,billids);
					if(CollectionUtils.isNotEmpty(tmp))resultVchList.addAll(tmp);
				}
			}
			return resultVchList;	
		}
		DTOLogger.log("BC", "警告：自动月结找不到需结转的分月计划。[sql="+ (page == null ? null : page.getQuerySQL())+ "]", this);
		return null;
	}
	
	
	/**
	 * 对有上级预算的计划进行处理
	 * @param ctrlTypeID
	 * @param vchTypeid
	 * @param monthCtrlRec
	 * @param specAmt
	 * @param billids
	 * @throws AppException
	 */
	private List processSource(int ctrlTypeID, int vchTypeid, CtrlRecordDTO monthCtrlRec, BigDecimal specAmt, String billids)
			throws AppException {
		//根据关联关系表找出上级预算指标
		List superBdgCtrls = this.getSuperBdgCtrl(monthCtrlRec.getRelations());
		//按实际入库顺序存放返回操作列表
		List backDetails = new ArrayList();
		List tranDetails = new ArrayList();
		// The same amount is used for both the recovery from the superior and the transfer into
		// this plan, so the two postings balance.
		BigDecimal amtOpt = getAmtOperation(monthCtrlRec,specAmt);//转入金额 
		int backBctypeid = 0;
		int tranBctypeid = 0;
		String tranBillids = null;
		String backBillids = null;
		//取回收上级预留数
		CtrlRecordDTO superBdgCtrl = (CtrlRecordDTO)superBdgCtrls.get(0);//由于本逻辑在前面将无上级预算情况的计划先排走,所以此处肯定只有一个SuperBdgCtrl
		// The detail voucher is built from the superior record, so the recovery debits the
		// superior. The master voucher below carries the monthly record's own fields.
		VoucherDTO bkSubVch = backSrcVoucher(superBdgCtrl,amtOpt,vchTypeid,billids);
		backDetails.add(bkSubVch);
		backBctypeid = bkSubVch.getBctypeid();
		backBillids = bkSubVch.getBillids();
		//转移上级的预留数到自己
		VoucherDTO trSubVch = tranSrcVoucher(ctrlTypeID,superBdgCtrl,monthCtrlRec,amtOpt,vchTypeid,billids);
		tranDetails.add(trSubVch);			
		tranBctypeid = trSubVch.getBctypeid();
		tranBillids = trSubVch.getBillids();
		//处理新计划类指标主档
		BcAutoTransferPlanDTO backVoucher = new BcAutoTransferPlanDTO();
		monthCtrlRec.copyTo(backVoucher);
		backVoucher.setDetails(backDetails);
		backVoucher.setBillids(backBillids);
		backVoucher.setBillid(0);
		backVoucher.setTo(false);
		backVoucher.setFrom(true);
		backVoucher.setFromctrlid(monthCtrlRec.getCtrlid());
		backVoucher.setFromctrltype(monthCtrlRec.getCtrltypeid());
		backVoucher.setAmt(amtOpt);
		backVoucher.setBctypeid(backBctypeid);
		backVoucher.setVchtypeid(vchTypeid);
		backVoucher.setBillcode(monthCtrlRec.getBillcode());
		//处理调整后新计划类指标主档 
		BcAutoTransferPlanDTO goVoucher = new BcAutoTransferPlanDTO();
		goVoucher.setDetails(tranDetails);
		goVoucher.setBillids(tranBillids);
		goVoucher.setTo(false);
		goVoucher.setFrom(false);
		goVoucher.setBctypeid(tranBctypeid);
		goVoucher.setVchtypeid(vchTypeid);
		goVoucher.setBillcode(monthCtrlRec.getBillcode());
		
		DTOLogger.debug(backVoucher, BcAutoTransferPlanBO.class, "[backVoucher]BcAutoTransferPlanBO.processSource() ");
		DTOLogger.debug(goVoucher, BcAutoTransferPlanBO.class, "[goVoucher]BcAutoTransferPlanBO.processSource() ");
		// Accounting node "1" is set for the ledger save, and "2" for the budget and fund steps.
		// The recovery is fully posted before the transfer starts.
		backVoucher.setAccountnodeEx("1");
		List backVouchers = new ArrayList();
		backVouchers.add(backVoucher);
		bcServiceBO.saveGLVoucher(backVouchers);//1. 回收原始计划这条指标记录的预算单
		backVoucher.setAccountnodeEx("2");
		bcServiceBO.doBdgAction(backVouchers,backVouchers);//取金额
		bcServiceBO.doFundAction(backVoucher);//3. 预算执行表更新
		
		goVoucher.setAccountnodeEx("1");
		List goVouchers = new ArrayList();
		goVouchers.add(goVoucher);
        bcServiceBO.saveGLVoucher(goVouchers);//1. 转入目标计划数
		goVoucher.setAccountnodeEx("2");
		// Only the transfer's doBdgAction result is returned. The recovery's result is discarded.
		List tmp = bcServiceBO.doBdgAction(goVouchers, goVouchers);//取金额
        bcServiceBO.doFundAction(goVoucher);//3. 预算执行表更新
		//4. 生成更新指标记录业务单 与 指标记录
        // Both transfer records are written only after every ledger, budget and fund step for this
        // plan has returned. An exception in those steps means no record is written for this plan.
        autoTransferDAO.create(backVoucher);
		autoTransferDAO.create(goVoucher);
		return tmp;
	}

	/**
	 * 返回本次操作的金额(单指标处理)
	 * @param monthCtrlRec
	 * @param specAmt
	 * @return
	 */
	private BigDecimal getAmtOperation(CtrlRecordDTO monthCtrlRec, BigDecimal specAmt){
		BigDecimal amtOpt = null;
		// Any non-zero specAmt, including a negative one, overrides the balance. Null and zero
		// both fall through to the current balance.
		if(specAmt != null && specAmt.compareTo(new BigDecimal("0")) != 0){// 指定结转金额
			amtOpt = specAmt;
		}else{// 结转金额为当前余额
			// 如果当前期初余额与期末终审额不相等,记入日志
			if(monthCtrlRec.getCurbal().compareTo(monthCtrlRec.getEndbal()) != 0){
				DTOLogger.log("BC", "警告：自动月结计划时，待结转的分月计划当前余额与终审金额不相等。[ctrlid=" + monthCtrlRec.getCtrlid()+ "]", this);
			}
			if(monthCtrlRec.getCurbal().compareTo(new BigDecimal("0")) == 0){// 如果期初余额也为0,记入日志 
				DTOLogger.log("BC", "警告：自动月结计划时，待结转的分月计划当前余额为零。[ctrlid=" + monthCtrlRec.getCtrlid()+ "]", this);				
			}
			amtOpt = monthCtrlRec.getCurbal();
		}
		return amtOpt;
	}
	
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.plan.bo.IBcAutoTransferPlanBO#undoPlanTransfer(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
    /**
     * 取消计划月结
     */
	public void undoPlanTransfer(VoucherDTO voucher) throws AppException {
		// Required because getBillids gives the BACK and TRAN vouchers separate random numbers
		// when no billids was supplied. Only a caller-supplied value lets both groups be rebuilt
		// here.
		if(StringUtils.isEmpty(voucher.getBillids())){
			throw new AppException("0", "仅支持指定billids的反月结，如自动月结之类的billids为自动生成，无法定位进行反月结。");
		}
		// 取消结转：
		String billids = new String(voucher.getBillids());
		int billid = voucher.getBillid();
		EnumItemDTO acctNode = voucher.getAccountnode();
		int vchtypeid = voucher.getVchtypeid();
		// Matches the prefixes from getBillids. For example, billids "A17" targets "TRANA17" and
		// "BACKA17".
		String tranBillids = "TRAN" + voucher.getBillids();
		String backBillids = "BACK" + voucher.getBillids();
		// The voucher type comes from the same system setting used for the forward postings, not
		// from the caller's value.
		voucher.setVchtypeid(getVchTypeId());
		voucher.setBillids(tranBillids);
		voucher.setBillid(0);
		// The transfer group is reversed first and the recovery group second, the opposite of the
		// posting order in processSource and processUnsource.
		voucher.setAccountnodeEx("-2");//账务节点为-2,表示多条业务单一起操作
		DTOLogger.debug(voucher, BcAutoTransferPlanBO.class, "[取消结转]BcAutoTransferPlanBO.undoPlanTransfer() ");
		List vouchers = new ArrayList();
		vouchers.add(voucher);
		bcServiceBO.doBdgAction(vouchers, vouchers);// 恢复后预算执行表(取金额)
		bcServiceBO.doFundAction(voucher);// 恢复后预算执行表(取金额)
		bcServiceBO.getGlService().deleteGLVoucher(voucher, true);//删除此指标记录业务单,并恢复该族所有指标记录
		// The same voucher object, still inside vouchers, is repointed at the recovery group. That
		// way the list passed to doBdgAction reflects the new billids.
		voucher.setBillids(backBillids);
		voucher.setBillid(0);
		voucher.setAccountnodeEx("-2");//账务节点为-2,表示多条业务单一起操作
		DTOLogger.debug(voucher, BcAutoTransferPlanBO.class, "[取消回收]BcAutoTransferPlanBO.undoPlanTransfer() ");
		bcServiceBO.doBdgAction(vouchers, vouchers);// 恢复后预算执行表(取金额)
		bcServiceBO.doFundAction(voucher);// 恢复后预算执行表(取金额)
		bcServiceBO.getGlService().deleteGLVoucher(voucher, true);//删除此指标记录业务单,并恢复该族所有指标记录
		//还原业务单属性
		voucher.setBillids(billids);
		voucher.setBillid(billid);
		voucher.setAccountnode(acctNode);
		voucher.setVchtypeid(vchtypeid);
	}

	/**
	 * 根据上级计划预算指标关联关系表,找出上级预算指标
	 * @param relations
	 * @throws AppException
	 */
	private List getSuperBdgCtrl(List relations) throws AppException{
		// Precondition: relations is non-empty. Both callers only reach this after a non-empty
		// check.
		List superCtrlRec = new ArrayList();
		CtrlRelationDTO relation = (CtrlRelationDTO)relations.get(0);
        //指标属性读profile,明细指标处理方式该怎么处理? 尚未处理。与各产品包做业务需求来确定
        CtrlRecordDTO bdgCtrlRec = ctrlService.getCtrlRecord(
				relation.getSuperid(),
				relation.getCtrltypeid(), false);//指标属性暂时不处理明细指标。
        superCtrlRec.add(bdgCtrlRec);
		if(relations.size() > 1) throw new AppException("0", "自动月结计划无法处理多来源业务。发现来源于多个指标的计划：[ctrlid=" + relation.getCtrlid() + "]");		
		return superCtrlRec;
	}
	
	/**
	 * 转入本级计划预算
	 * @param monthBdgCtrl
	 */
	private VoucherDTO tranSrcVoucher(int ctrlTypeID, CtrlRecordDTO superBdgCtrl, CtrlRecordDTO monthBdgCtrl, BigDecimal thisAmt, int vchTypeid, String billids) throws AppException{
		//处理主档信息
		VoucherDTO trSubVch = new VoucherDTO();
		monthBdgCtrl.copyTo(trSubVch);
		//加字段保存上级预算指标转过来的金额
		trSubVch.setBctypeid(getTransferId());
		trSubVch.setAmt(thisAmt);
		trSubVch.setTo(true);//指标记录业务单借贷方向：借方
		trSubVch.setFrom(true);//指标记录业务单借贷方向：贷方
		// The transfer moves from the superior record to the plan control type. Toctrlid 0 leaves
		// the target record unspecified, and only its type is given.
		trSubVch.setFromctrlid(superBdgCtrl.getCtrlid());
		trSubVch.setFromctrltype(superBdgCtrl.getCtrltypeid());
		trSubVch.setToctrlid(0);
		trSubVch.setToctrltype(ctrlTypeID);//指定转入计划类型
		trSubVch.setBillcode(monthBdgCtrl.getBillcode());
		trSubVch.setVchtypeid(vchTypeid);
		trSubVch.setBillids(this.getBillids(billids, "TRAN"));
		// Tagging with the superior's account lets the posting tell this transfer apart from the
		// unsourced case, which uses tag 0.
		trSubVch.setSourcetag(superBdgCtrl.getAccount());//上级指标的Account存放在sourcetag
		return trSubVch;
	}
	
	/**
	 * 回收上级计划预算
	 * @param superBdgCtrl
	 */
	private VoucherDTO backSrcVoucher(CtrlRecordDTO superBdgCtrl, BigDecimal thisAmt, int vchTypeid, String billids) throws AppException{
		//处理主档信息
		VoucherDTO bkSubVch = new VoucherDTO();
		superBdgCtrl.copyTo(bkSubVch);
		//加字段保存本级转出到上级预算指标的金额
		bkSubVch.setBctypeid(getCallBackId());
		bkSubVch.setAmt(thisAmt);
		bkSubVch.setTo(true);//指标记录业务单借贷方向：借方
		bkSubVch.setToctrlid(superBdgCtrl.getCtrlid());
		bkSubVch.setToctrltype(superBdgCtrl.getCtrltypeid());
		bkSubVch.setBillcode(superBdgCtrl.getBillcode());
		bkSubVch.setVchtypeid(vchTypeid);
		bkSubVch.setBillids(this.getBillids(billids, "BACK"));
		bkSubVch.setSourcetag(superBdgCtrl.getAccount());//上级指标的Account存放在sourcetag
		return bkSubVch;
	}
	
	/**
	 * 对未记录上级预算的计划进行处理
	 * @param vchTypeid
	 * @param monthCtrlRec
	 * @param ctrlTypeID
	 * @param specAmt
	 * @param billids
	 * @throws AppException
	 */
	private List processUnsource(int vchTypeid, CtrlRecordDTO monthCtrlRec, int ctrlTypeID, BigDecimal specAmt, String billids) throws AppException {
		// 处理主档信息
		// 先回收预算控制数(转移计划数并建立预算控制单、预算执行表数据)
		BcAutoTransferPlanDTO backVoucher = new BcAutoTransferPlanDTO();
		// Both vouchers are copied from the monthly record itself. With no superior, the recovery
		// and transfer both act on this record.
		monthCtrlRec.copyTo(backVoucher);
		backVoucher.setBctypeid(getCallBackId());
		// getAmtOperation is called once per voucher. Its warnings are logged twice for the same
		// record, but both calls return the same amount.
		backVoucher.setAmt(getAmtOperation(monthCtrlRec,specAmt));
		backVoucher.setFromctrlid(monthCtrlRec.getCtrlid());
		backVoucher.setFromctrltype(monthCtrlRec.getCtrltypeid());
		backVoucher.setSourcetag(0);//没有上级预算的时候，上级预算指标标识为0
		backVoucher.setFrom(true);//指标记录业务单借贷方向：贷方
		backVoucher.setTo(true);//指标记录业务单借贷方向：借方
		backVoucher.setToctrlid(0);
		backVoucher.setToctrltype(0);
		backVoucher.setVchtypeid(vchTypeid);
		backVoucher.setBillcode(monthCtrlRec.getBillcode());
		backVoucher.setBillids(this.getBillids(billids, "BACK"));
		backVoucher.setBillid(0);
		//再转移预算控制数(回收计划数并建立预算控制单、预算执行表数据)
		BcAutoTransferPlanDTO goVoucher = new BcAutoTransferPlanDTO();
		monthCtrlRec.copyTo(goVoucher);
		goVoucher.setBctypeid(getTransferId());
		goVoucher.setAmt(getAmtOperation(monthCtrlRec,specAmt));
		// Zeroed source ids plus toctrltype make this a transfer into the plan control type with
		// no specific source record.
		goVoucher.setFromctrlid(0);
		goVoucher.setFromctrltype(0);
		goVoucher.setToctrlid(0);
		goVoucher.setToctrltype(ctrlTypeID);
		goVoucher.setSourcetag(0);//没有上级预算的时候，上级预算指标标识为0
		goVoucher.setFrom(true);//指标记录业务单借贷方向：贷方
		goVoucher.setTo(true);//指标记录业务单借贷方向：借方
		goVoucher.setVchtypeid(vchTypeid);
		goVoucher.setBillcode(monthCtrlRec.getBillcode());
		goVoucher.setBillids(this.getBillids(billids, "TRAN"));
		goVoucher.setBillid(0);
		DTOLogger.debug(backVoucher, BcAutoTransferPlanBO.class, "[backVoucher]BcAutoTransferPlanBO.processUnsource() ");
		DTOLogger.debug(goVoucher, BcAutoTransferPlanBO.class, "[goVoucher]BcAutoTransferPlanBO.processUnsource() ");
		backVoucher.setAccountnodeEx("1");
		List backVouchers = new ArrayList();
		backVouchers.add(backVoucher);
		bcServiceBO.saveGLVoucher(backVouchers);//1. 回收原始计划这条指标记录的预算单
		backVoucher.setAccountnodeEx("2");
		bcServiceBO.doBdgAction(backVouchers, backVouchers);//取金额
		bcServiceBO.doFundAction(backVoucher);//3. 预算执行表更新
		
		goVoucher.setAccountnodeEx("1");
		List goVouchers = new ArrayList();
		goVouchers.add(goVoucher);
		bcServiceBO.saveGLVoucher(goVouchers);//1. 转入目标计划数
		goVoucher.setAccountnodeEx("2");
		List tmp = bcServiceBO.doBdgAction(goVouchers, goVouchers);//取金额
		bcServiceBO.doFundAction(goVoucher);//3. 预算执行表更新		
		//4. 生成更新指标记录业务单 与 指标记录
		autoTransferDAO.create(backVoucher);
		autoTransferDAO.create(goVoucher);
		return tmp;		
	}

	private String getBillids(String billids, String preStr){
		// An empty or null input yields a random integer from 0 to 99999999. For example,
		// Math.random() = 0.1234567891 gives "BACK12345678". Each call draws again, so BACK and
		// TRAN ids then differ.
		if(StringUtils.isEmpty(billids)){
			//产生随机数
			double random2 = Math.random();
			int iRandom2 = (int)(random2*100000000);
			billids = iRandom2 + "";
		}
		// A supplied value gets only the prefix, so "A17" becomes "BACKA17". undoPlanTransfer
		// relies on this.
		billids = preStr + billids;
		return billids;
	}
	
	/** 
	 * 生成一个新的自动月结交易令
	 * @param beforeMonthCtrlRec
	 * @param vchType
	 * @param toCtrlId 大于0时作为转入指标ID,否则为0
	 * @param curMonth
	 * @return
	 * @throws AppException
	 */
	public BcAutoTransferPlanDTO getAutoVoucher(CtrlRecordDTO beforeMonthCtrlRec ,VoucherTypeDTO vchType,int toCtrlId,int curMonth) throws AppException {
		BcAutoTransferPlanDTO autoVoucher = new BcAutoTransferPlanDTO();
		beforeMonthCtrlRec.copyTo(autoVoucher);
		autoVoucher.setBctypeid(vchType.getBctype().getBctypeid());
		// Always uses the record's full current balance. No specAmt override applies here.
		autoVoucher.setAmt(beforeMonthCtrlRec.getCurbal());//期初额度
		autoVoucher.setFromctrlid(beforeMonthCtrlRec.getCtrlid());
		autoVoucher.setFromctrltype(beforeMonthCtrlRec.getCtrltypeid());
		// Negative or zero toCtrlId both become 0.
		autoVoucher.setToctrlid(toCtrlId>0?toCtrlId:0);
		autoVoucher.setToctrltype(beforeMonthCtrlRec.getCtrltypeid());
		// Only node "1" is set. Nothing in this method calls the posting steps.
		autoVoucher.setAccountnodeEx("1");
		autoVoucher.setVchtypeid(vchType.getVchtypeid());
		autoVoucher.setBillcode(beforeMonthCtrlRec.getBillcode());
		return autoVoucher;
	}

	/**
	 * 获取从系统参数当前会计日期提取月份
	 * @return
	 * @throws AppException
	 */
	private int getCurrentMonth() throws AppException {
		//从系统参数获取当前会计日期,保存为YYYYMMDD格式
		String date = sysSetService.findSystemSetByCode("acctdate")
		.getParamdata();
		/*
		 * 按YYYYMMDD格式解析当前会计日期,返回其月份
		 */
		int month=0;
		try {
			GregorianCalendar gc=new GregorianCalendar();
			  // Calendar.MONTH is zero-based, so one is added to get a month from 1 to 12 for the
			  // filter in autoTransferPlan.
			  gc.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
			  month=(gc.get(Calendar.MONTH)+1);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new AppException("0","从系统参数当前会计日期，提取月份出错。"+e.getCause());
		}
		return month;
	}

	/**
	 * 获取从系统参数自动月结交易令ID
	 * @return
	 * @throws AppException
	 */
	public int getVchTypeId() throws AppException {
		String strVchTypeId = sysSetService.findSystemSetByCode("bc_plan_transfer")
		.getParamdata();
		int iVchTypeId=0;
		try{
			// A non-numeric setting is turned into an AppException. A missing setting is not
			// checked before getParamdata().
			iVchTypeId=Integer.parseInt(strVchTypeId);
		}catch(NumberFormatException nfe){
			throw new AppException("0","从系统参数，提取自动月结回收交易令ID错误。"+nfe.getCause());
		}
		return iVchTypeId;
	}
	
	/**
	 * 得到月结回收交易令ID
	 * @return
	 * @throws AppException
	 */
	private int getCallBackId() throws AppException{
		SystemSetDTO systemSetByCode = 
			sysSetService.findSystemSetByCode("bc_plan_backbctypeid");
		int bctype=0;
		// A missing setting leaves bctype at 0, which fails the check below. Zero and negative
		// configured values are rejected the same way.
		if(systemSetByCode!=null){
			String bctypeID = systemSetByCode.getParamdata();
			bctype=Integer.parseInt(bctypeID);
		}
		if (bctype <= 0) {
			throw new AppException("0", "计划月结回收交易令编号错误，请检查系统参数设置。");
		}
		return bctype;
	}
	
	private int getTransferId() throws AppException{
		// Unlike getCallBackId, there is no null or range check. The parsed value is used as is.
		String bctypeID = sysSetService.findSystemSetByCode("bc_plan_transferbctypeid")
			.getParamdata();
		return Integer.parseInt(bctypeID);
	}

	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public IBcAutoTransferPlanDAO getAutoTransferDAO() {
		return autoTransferDAO;
	}

	public void setAutoTransferDAO(IBcAutoTransferPlanDAO autoTransferDAO) {
		this.autoTransferDAO = autoTransferDAO;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.plan.bo.IBcAutoTransferPlanBO#create(gov.calridor.fasp.bc.plan.dto.BcAutoTransferPlanDTO)
	 */
	public void create(BcAutoTransferPlanDTO dto) {
		// Persists directly through the DAO, without any of the ledger, budget or fund steps.
		this.autoTransferDAO.create(dto);
	}

	public IPaService getPaService() {
		return paService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public IGLVoucherDAO getGlvoucherDAO() {
		return glvoucherDAO;
	}

	public void setGlvoucherDAO(IGLVoucherDAO glvoucherDAO) {
		this.glvoucherDAO = glvoucherDAO;
	}


	/**
	 * bcServiceBO and bcService have setters only. They must be injected before autoTransferPlan,
	 * planTransfer or undoPlanTransfer is called.
	 */
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}
}
