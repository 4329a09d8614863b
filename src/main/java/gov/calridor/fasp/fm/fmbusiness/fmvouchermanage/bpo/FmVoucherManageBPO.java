package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmFundAcctManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmGeneratoVoucherrtemplate;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherAssistantBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherPrintBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmYearbeginVoucherGenerator;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.GLVoucherGenerator;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The only fields are collaborator references, and they are written only by the setters, so calls
 * keep no per-request state in the instance.
 */
public class FmVoucherManageBPO implements IFmVoucherManageService {

	// 账务凭证管理BO类
	private FmVoucherManageBO theFmVoucherManageBO;

	// 非税业务接入总账BO类
	private FmFundAcctManageBO theFmFundAcctManaBO;

	/**
	 * Used only by the two print-data lookups, findFmVoucherPrintDate and findFmVoucherPrintDate2.
	 */
	private FmVoucherPrintBO theFmVoucherPrintBO;

	// 获得总账凭证基本信息类GeneralBusiness
	private FmVoucherGeneralBusiness theFmVoucherGeneralBusi;

	// 凭证中心小助手BO
	private FmVoucherAssistantBO theFmVoucherAssistantBO;
	
	/**
	 * Used only by generatorTemplate.
	 */
	private FmGeneratoVoucherrtemplate theFmVchtmpGenerator;

	/**
	 * Used only by generatorYearbegin.
	 */
	private FmYearbeginVoucherGenerator theFmYearbeginVoucherGenerator;
	
	//凭证模板BO类
	private FmVoucherTemplateBO theFmVoucherTemplateBO;
	
	//凭证生成BO类
	private GLVoucherGenerator theFmVoucherTmpGenera;

	/**
	 * Each setter just stores the reference; nothing here checks for null, so a collaborator left
	 * unset fails on its first use.
	 */
	public void setTheFmFundAcctManaBO(FmFundAcctManageBO theFmFundAcctManaBO) {
		this.theFmFundAcctManaBO = theFmFundAcctManaBO;
	}

	public void setTheFmVoucherPrintBO(FmVoucherPrintBO theFmVoucherPrintBO) {
		this.theFmVoucherPrintBO = theFmVoucherPrintBO;
	}

	public void setTheFmVoucherGeneralBusi(
			FmVoucherGeneralBusiness theFmVoucherGeneralBusi) {
		this.theFmVoucherGeneralBusi = theFmVoucherGeneralBusi;
	}

	public void setTheFmVoucherAssistantBO(
			FmVoucherAssistantBO theFmVoucherAssistantBO) {
		this.theFmVoucherAssistantBO = theFmVoucherAssistantBO;
	}

	public void setTheFmVchtmpGenerator(
			FmGeneratoVoucherrtemplate theFmVchtmpGenerator) {
		this.theFmVchtmpGenerator = theFmVchtmpGenerator;
	}

	public void setTheFmYearbeginVoucherGenerator(
			FmYearbeginVoucherGenerator theFmYearbeginVoucherGenerator) {
		this.theFmYearbeginVoucherGenerator = theFmYearbeginVoucherGenerator;
	}
	
	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	public void setTheFmVoucherTmpGenera(
			GLVoucherGenerator theFmVoucherTmpGenera) {
		this.theFmVoucherTmpGenera = theFmVoucherTmpGenera;
	}

	/**
	 * Same id pair as findFmVoucherByID, but the result comes back as a map from the manage BO
	 * rather than as a GLVoucherDTO.
	 */
	public HashMap findFmVoucher(int acctsystppeid, int vchid)
			throws AppException {
		LogHelper.log("账务凭证管理", "查询凭证");
		return theFmVoucherManageBO.findFmVoucher(acctsystppeid, vchid);
	}

	public GLVoucherDTO findFmVoucherByID(int acctsystppeid, int vchid)
			throws AppException {
		LogHelper.log("账务凭证管理", "查询凭证");
		return theFmVoucherManageBO.findFmVoucherByID(acctsystppeid, vchid);

	}

	/**
	 * 实现按分页方式并且根据过滤条件查询凭证
	 */
	public Map findAllFmVoucher(int acctsystypeid, List conditions,
			PaginationDTO pagin) throws AppException {
		LogHelper.log("账务凭证管理", "查询凭证");
		// Paged search goes to the general-business collaborator, not to the manage BO used by
		// most other methods.
		return theFmVoucherGeneralBusi.findGLVoucherMemrely4FM(acctsystypeid,
				conditions, pagin);
	}

	public Map findVoucherSub4FM(int acctSysTypeId, int vchId,
			PaginationDTO pagin) throws AppException {
		return theFmVoucherGeneralBusi.findVoucherSub4FM(acctSysTypeId, vchId,
				pagin);
	}
	
	/**
	 * Takes the voucher header, its line list and its record list together so the BO can store
	 * them as one voucher.
	 */
	public HashMap createFmVoucher(GLVoucherDTO glVoucher, List glVoucherSubs,
			List glRecords) throws AppException {
		LogHelper.log("账务凭证管理", "新增凭证");
		return theFmVoucherManageBO.createFmVoucher(glVoucher, glVoucherSubs,
				glRecords);
	}

	/**
	 * Same as createFmVoucher plus a print flag, which is passed through unchanged.
	 */
	public HashMap createFmVoucherPrint(GLVoucherDTO glVoucher,
			List glVoucherSubs, List glRecords, int print) throws AppException {
		LogHelper.log("账务凭证管理", "新增凭证");
		return theFmVoucherManageBO.createFmVoucherPrint(glVoucher,
				glVoucherSubs, glRecords, print);
	}

	public HashMap updateFmVoucher(GLVoucherDTO glVoucher, List glVoucherSubs,
			List glRecords) throws AppException {
		LogHelper.log("账务凭证管理", "修改凭证");
		return theFmVoucherManageBO.updateFmVoucher(glVoucher, glVoucherSubs,
				glRecords);
	}

	/**
	 * Print-flag variant of updateFmVoucher, passed through unchanged.
	 */
	public HashMap updateFmVoucherPrint(GLVoucherDTO glVoucher,
			List glVoucherSubs, List glRecords, int print) throws AppException {
		LogHelper.log("账务凭证管理", "修改凭证");
		return theFmVoucherManageBO.updateFmVoucherPrint(glVoucher,
				glVoucherSubs, glRecords, print);
	}

	public void deleteFmVoucher(GLVoucherDTO glVoucher) throws AppException {
		LogHelper.log("账务凭证管理", "删除凭证");
		// 账务凭证类型是自动生成的，删除凭证后要同步数据
		int vchattr = glVoucher.getVchattr();
		if (autoVoucher(vchattr)) {
			//将对账状态改为删除
			List vchList = new ArrayList();
            vchList.add(new Integer(glVoucher.getVchid()));
            // The status is marked deleted before the feedback lookup, so an auto voucher gets
            // this update whether or not it has feedback rows.
            theFmVoucherTemplateBO.UpdateAccountStatusDel(vchList);
			
            // Builds a single filter condition, vchid equal to this voucher's id, in the list form
            // that findFmBsFeedbackBySQLs takes.
            SQLDTO sql = new SQLDTO();
            sql.setItem("vchid");
            sql.setOperator("=");
            sql.setMinvalue(glVoucher.getVchid()+"");
            sql.setDatatype("N");
            List sqls = new ArrayList();
            sqls.add(sql);
            List feedbacks = theFmVoucherTemplateBO.findFmBsFeedbackBySQLs(sqls);
            if(ValidateFmVoucherUtil.isNullOrEmpty(feedbacks)){
            	//账务凭证如果没有反馈数据 则进行凭证删除
            	theFmVoucherManageBO.deleteFmVoucher(glVoucher);
				// The return stops the method from reaching the final delete, so the voucher is
				// deleted exactly once on this path.
				return;
            }else{
            	//如果有反馈数据则删除凭证后需要进行同步
            	syncFeedbackVoucher(glVoucher, feedbacks);
            }
		}
		// Reached for non-auto vouchers and for auto vouchers that had feedback; in the second
		// case the sync has already regenerated the bills' vouchers before this row is removed.
		theFmVoucherManageBO.deleteFmVoucher(glVoucher);
	}

	/**
	 * Follows the same sequence as deleteFmVoucher, but each delete call also passes the move
	 * argument through to deleteFmVoucherMove.
	 */
	public void deleteFmVoucherMove(GLVoucherDTO glVoucher, int move)
			throws AppException {
		LogHelper.log("账务凭证管理", "删除凭证");
		// 账务凭证类型是自动生成的，删除凭证后要同步数据
		int vchattr = glVoucher.getVchattr();
		if (autoVoucher(vchattr)) {
			//将对账状态改为删除
			List vchList = new ArrayList();
            vchList.add(new Integer(glVoucher.getVchid()));
            theFmVoucherTemplateBO.UpdateAccountStatusDel(vchList);
			
            SQLDTO sql = new SQLDTO();
            sql.setItem("vchid");
            sql.setOperator("=");
            sql.setMinvalue(glVoucher.getVchid()+"");
            sql.setDatatype("N");
            List sqls = new ArrayList();
            sqls.add(sql);
            List feedbacks = theFmVoucherTemplateBO.findFmBsFeedbackBySQLs(sqls);
            if(ValidateFmVoucherUtil.isNullOrEmpty(feedbacks)){
            	//账务凭证如果没有反馈数据 则进行凭证删除
            	theFmVoucherManageBO.deleteFmVoucherMove(glVoucher, move);
				// Returning early keeps the voucher from being deleted a second time by the call
				// below.
				return;
            }else{
            	//如果有反馈数据则删除凭证后需要进行同步
            	syncFeedbackVoucher(glVoucher, feedbacks);
            }
		}
		theFmVoucherManageBO.deleteFmVoucherMove(glVoucher, move);
	}
	
	/**
	 * For an auto voucher that has feedback rows: deletes its ctrl entries and its feedback rows,
	 * then regenerates the vouchers of the fed-back bills.
	 */
	private void syncFeedbackVoucher(GLVoucherDTO glVoucher, List feedbacks) throws AppException {
		// Maps each bstypeid to the set of bill ids that fed back into this voucher; the Set drops
		// a bill id that appears in more than one feedback row.
		Map hmBsBillid = new HashMap();
		Iterator it = feedbacks.iterator();
		while(it.hasNext()){
			BsBillFeedBackInfoDTO feedback = (BsBillFeedBackInfoDTO)it.next();
			// Bill ids are grouped by bstypeid, so makeVoucherByTag runs once for each
			// business type.
			Set hsBsBillid = (Set)hmBsBillid.get(feedback.getBstypeid());
			// Example: rows (3,"A"), (3,"B"), (5,"A") produce {3:{"A","B"}, 5:{"A"}}, which leads
			// to two makeVoucherByTag calls below.
			if(hsBsBillid == null){
				hsBsBillid = new HashSet();
				hmBsBillid.put(feedback.getBstypeid(), hsBsBillid);
			}
			hsBsBillid.add(feedback.getBsbillid());
		}
		// deleteGlCtrlVoucher takes a list, so the single voucher is wrapped in a one-element
		// list.
		List glVch = new ArrayList();
		glVch.add(glVoucher);
		//删除ctrl中的凭证信息
		theFmVoucherTmpGenera.deleteGlCtrlVoucher(glVch);
		//删除回执表凭证数据
		theFmVoucherTmpGenera.deleteFmBSfeedback(glVoucher.getVchid());
		//凭证同步
		Iterator itType = hmBsBillid.keySet().iterator();
		// The ctrl entries and feedback rows are removed first, so regeneration starts with no
		// leftover links to the voucher being deleted.
		while(itType.hasNext()){
			Integer bstypeid = (Integer)itType.next();
			// The batch delete passes the same trailing 0 for each business type.
			theFmVoucherTmpGenera.makeVoucherByTag(bstypeid, (Set)hmBsBillid.get(bstypeid), 0);
		}
	}
	
	/**
	 * 批删除数据
	 */
	public void deleteFmVouchers(List glVouchers) throws AppException {
		//空校验
		if(ValidateFmVoucherUtil.isNullOrEmpty(glVouchers)){
			// A null or empty list returns without any call, including the final BO delete.
			return;
		}
		// This map goes from bstypeid to a set of bsbillid, collected over all auto vouchers in
		// the batch. As in the single-voucher delete, each business type is regenerated
		// separately.
		Map hmFmBSfeedback = new HashMap();
		// Collects the ids of auto vouchers only; these are the only vouchers whose reconciliation
		// status is changed.
		List vchIdList = new ArrayList();
		Iterator it = glVouchers.iterator();
		while(it.hasNext()){
			GLVoucherDTO glVch = (GLVoucherDTO)it.next();
			//所有自动生成的凭证add自动生成的vchid
			if(this.autoVoucher(glVch.getVchattr())){
				// An auto voucher is added here even if it has no feedback rows, so its status is
				// still marked deleted.
				vchIdList.add(new Integer(glVch.getVchid()));
				//分组存放自动生成的回执数据
				SQLDTO sql = new SQLDTO();
				sql.setItem("vchid");
				sql.setOperator("=");
				sql.setMinvalue(String.valueOf(glVch.getVchid()));
				sql.setDatatype("N");
				List sqls = new ArrayList();
				sqls.add(sql);
				List feedbacks = theFmVoucherTemplateBO.findFmBsFeedbackBySQLs(sqls);
				if(ValidateFmVoucherUtil.isNullOrEmpty(feedbacks)){
					// An auto voucher without feedback adds nothing to the regeneration map, but
					// it still goes through the later ctrl delete and the final delete.
					continue;
				}
				Iterator ite = feedbacks.iterator();
				while(ite.hasNext()){
					BsBillFeedBackInfoDTO feedback = (BsBillFeedBackInfoDTO)ite.next();
					Integer bstypeid = feedback.getBstypeid();
					String bsbillid = feedback.getBsbillid();
					//根据bs类型分组
					Set groupFmBSfeedbackid = (Set)hmFmBSfeedback.get(bstypeid);
					// Groups across the whole batch: if two vouchers both have feedback for
					// bstypeid 7 with bills "X" and "Y", the result is {7:{"X","Y"}} and a single
					// makeVoucherByTag call for type 7.
					if(ValidateFmVoucherUtil.isNullOrEmpty(groupFmBSfeedbackid)){
						groupFmBSfeedbackid = new HashSet();
						groupFmBSfeedbackid.add(bsbillid);
						hmFmBSfeedback.put(bstypeid,groupFmBSfeedbackid);
					  }
					else{
						groupFmBSfeedbackid.add(bsbillid);
					}
				}
			}
		}
		//将对账状态改为删除
		if(vchIdList.size() > 0){
			// The size check skips the status update when the batch holds no auto vouchers.
			theFmVoucherTemplateBO.UpdateAccountStatusDel(vchIdList);
		}
		//删除ctrl中的凭证信息
		theFmVoucherTmpGenera.deleteGlCtrlVoucher(glVouchers);
		//删除回执表凭证数据
		if(!ValidateFmVoucherUtil.isNullOrEmpty(hmFmBSfeedback)){
			// The whole input list is passed, auto and non-auto vouchers alike, but only when at
			// least one feedback row was found in the batch.
			theFmVoucherTmpGenera.deleteFmBSfeedback(glVouchers);
		}
		//进行凭证同步
		Iterator it1 = hmFmBSfeedback.keySet().iterator();
		// Regeneration runs once for each business type after all feedback rows are gone, and
		// before the vouchers themselves are deleted.
		while(it1.hasNext()){
			Integer bstype = (Integer)it1.next();
			Set hsBSbillid =(Set)hmFmBSfeedback.get(bstype);
			theFmVoucherTmpGenera.makeVoucherByTag(bstype, hsBSbillid 
					, 0);
		}
		//实现原有删除
		theFmVoucherManageBO.deleteFmVoucherList(glVouchers);
		
	}

	/**
	 * 判断凭证类型，自动生成的则需要同步数据
	 */
	private boolean autoVoucher(int vchattr) {
		// The classification of vchattr belongs to the manage BO; both delete paths depend on this
		// answer to choose whether to sync.
		return theFmVoucherManageBO.autoVoucher(vchattr);
	}

	public GLVoucherDTO auditFmVoucher(GLVoucherDTO glVoucher)
			throws AppException {
		LogHelper.log("账务凭证管理", "审核凭证");
		// auditFmVoucher, undoAuditFmVoucher, keepAccount and undoKeepAccount each log their
		// action and return whatever voucher the BO returns.
		return theFmVoucherManageBO.auditFmVoucher(glVoucher);
	}

	public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO glVoucher)
			throws AppException {
		LogHelper.log("账务凭证管理", "取消审核");
		return theFmVoucherManageBO.undoAuditFmVoucher(glVoucher);
	}

	public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException {
		LogHelper.log("账务凭证管理", "凭证记账");
		return theFmVoucherManageBO.keepAccount(glVoucher);
	}

	public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher)
			throws AppException {
		LogHelper.log("账务凭证管理", "取消记账");
		return theFmVoucherManageBO.undoKeepAccount(glVoucher);
	}

	public List printFmVoucherlist(List glVouchers, int acctsystypeid)
			throws AppException {
		// Unlike the single-voucher operations above, the print and undo-print list calls write no
		// log entry.
		return theFmVoucherManageBO.printFmVoucherlist(glVouchers, acctsystypeid);
	}

	public List undoPrintFmVoucherlist(List glVouchers, int acctsystypeid)
			throws AppException {
		return theFmVoucherManageBO.undoPrintFmVoucherlist(glVouchers,
				acctsystypeid);
	}

	public void confirmFmVoucher(GLVoucherDTO glVoucher) throws AppException {

	}

	public void unConfirmFmVoucher(GLVoucherDTO glVoucher) throws AppException {

	}

	public boolean regulateAllFmVoucherNum() throws AppException {
		LogHelper.log("账务凭证管理", "凭证号整理");
		// Renumbers with no account-system or period argument; regulateFmVoucherNum below does the
		// same for one account system type and period.
		return theFmVoucherManageBO.reSetVoucher();
	}

	public List checkBalance() throws AppException {
		LogHelper.log("账务凭证管理", "试算平衡");
		return theFmVoucherManageBO.checkBalance();
	}

	public List findAllFmAcctSysTypeNoSeriesVchNum() throws AppException {
		LogHelper.log("账务凭证管理", "凭证号查询");
		// Covers every account system type; getNoSeriesVchNum below narrows this to one type and
		// period.
		return theFmVoucherManageBO.findVoucherNoSeries();
	}

	public FmVoucherManageBO getTheFmVoucherManageBO() {
		return theFmVoucherManageBO;
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

	public Map uniteVoucherCheck(List glrecordlist) throws AppException {
		LogHelper.log("账务凭证管理", "凭证合并检查");
		// Check step that comes before uniteVoucher; its result map is returned as the BO builds
		// it.
		return theFmVoucherManageBO.uniteVoucherCheck(glrecordlist);
	}

	public GLVoucherDTO uniteVoucher(GLVoucherDTO glVoucher, List glVoucherSubs,
			List glrecordlist) throws AppException {
		LogHelper.log("账务凭证管理", "凭证合并");
		// Takes the merged voucher header, its lines and the records to merge, and passes them to
		// the BO unchanged.
		return theFmVoucherManageBO.uniteVoucher(glVoucher, glVoucherSubs,
				glrecordlist);
	}

	public Map queryVoucherList(int acctsystppeid, List conditions)
			throws AppException {
		LogHelper.log("账务凭证管理", "凭证查询");
		return theFmVoucherManageBO.queryVoucherList(acctsystppeid, conditions);
	}

	public Map queryVoucherList(int acctSysTypeId, int newVchId,
			List conditions) throws AppException {
		LogHelper.log("账务凭证管理", "凭证查询");
		// Unlike the two-argument overload, this one goes to the general-business collaborator,
		// and the arguments are passed as conditions first, then newVchId.
		return theFmVoucherGeneralBusi.findVoucherAndVchSub(acctSysTypeId,
				conditions, newVchId);
	}

	public GLVoucherDTO unUniteVoucher(GLVoucherDTO glVoucher)
			throws AppException {
		LogHelper.log("账务凭证管理", "凭证合并");
		return theFmVoucherManageBO.unUniteVoucher(glVoucher);
	}

	public int findFmVoucherMaxVchno(int acctsystypeid, int termno, int vchclsid)
			throws AppException {
		LogHelper.log("账务凭证管理", "查询最大凭证号");
		// Returns the largest voucher number that the BO finds for this type, period and voucher
		// class.
		return theFmVoucherManageBO.findFmVoucherMaxVchno(acctsystypeid,
				termno, vchclsid);
	}

	public SystemSetDTO getSystemSetByParamcode() {
		LogHelper.log("账务凭证管理", "查询系统参数");
		return theFmVoucherManageBO.getSystemSetByParamcode();
	}

	public Map findGlVoucher(int acctsystppeid, List conditions)
			throws AppException {
		LogHelper.log("账务凭证管理", "查询凭证");
		return theFmVoucherManageBO.findGlVoucher(acctsystppeid, conditions);
	}

	public GLVoucherDTO deliverFmVoucher(GLVoucherDTO glvouc)
			throws AppException {
		LogHelper.log("账务凭证管理", "凭证送审");
		// The single and batch deliver and undo-deliver methods all go to the manage BO and log
		// one action label each.
		return theFmVoucherManageBO.deliverFmVoucher(glvouc);
	}

	public GLVoucherDTO undoDeliverFmVoucher(GLVoucherDTO glvouc)
			throws AppException {
		LogHelper.log("账务凭证管理", "取消凭证送审");
		return theFmVoucherManageBO.undoDeliverFmVoucher(glvouc);
	}

	public List deliverFmVoucherList(List glvouchers) throws AppException {
		LogHelper.log("账务凭证管理", "批处理凭证送审");
		return theFmVoucherManageBO.deliverFmVoucherList(glvouchers);
	}

	public List undoDeliverFmVoucherList(List glvouchers) throws AppException {
		LogHelper.log("账务凭证管理", "批处理取消凭证送审");
		return theFmVoucherManageBO.undoDeliverFmVoucherList(glvouchers);
	}

	public List checkFundAcctInputData(int acctsystypeid, int type)
			throws AppException {
		LogHelper.log("账务凭证管理", "查询非税业务接入数据！");
		// The fund-account methods here use the fund-account BO instead of the manage BO.
		return theFmFundAcctManaBO.checkFundAcctInputData(acctsystypeid, type);
	}

	public void makeVoucher(List groupids) throws AppException {
		LogHelper.log("账务凭证管理", "生成非税总账数据！");
		// makeVoucher and undoMakeGLVoucher both work on a list of group ids and pass it straight
		// to the fund-account BO.
		theFmFundAcctManaBO.makeVoucher(groupids);
	}

	public void undoMakeGLVoucher(List groupids) throws AppException {
		LogHelper.log("账务凭证管理", "取消生成非税总账数据！");
		theFmFundAcctManaBO.undoMakeGLVoucher(groupids);
	}

	public List auditFmVoucherlist(List glVouchers) throws AppException {
		// The batch audit and keep-account methods here write no log entry, unlike their
		// single-voucher forms.
		return theFmVoucherManageBO.auditFmVoucherlist(glVouchers);
	}

	public List undoAuditFmVoucherlist(List glVouchers) throws AppException {
		return theFmVoucherManageBO.undoAuditFmVoucherlist(glVouchers);
	}

	public List keepAccountlist(List glVouchers) throws AppException {
		return theFmVoucherManageBO.keepAccountlist(glVouchers);
	}

	public List undoKeepAccountlist(List glVouchers) throws AppException {
		return theFmVoucherManageBO.undoKeepAccountlist(glVouchers);
	}

	public ReportSpecFieldDTO findFmVoucherPrintDate(int rptId, List glVouchers,
			List sqls) throws AppException {
		// Builds report field data for printing the given vouchers under report rptId, filtered by
		// sqls.
		return theFmVoucherPrintBO.findFmVoucherPrintDate(rptId, glVouchers,
				sqls);
	}

	public List getNoSeriesVchNum(int acctSysTypeId, int termno)
			throws AppException {
		return theFmVoucherManageBO.findVoucherNoSeries(acctSysTypeId, termno);
	}

	public boolean regulateFmVoucherNum(int acctSysTypeId, int termno)
			throws AppException {
		return theFmVoucherManageBO.reSetVoucher(acctSysTypeId, termno);
	}

	/**
	 * 根据过滤条件查询凭证
	 */
	public Map findFmVoucherByFilter(int acctSysTypeId, List sqlDTOs,
			PaginationDTO paginationDTO) {
		// Does not declare AppException, unlike most of the other lookups.
		return theFmVoucherManageBO.findFmVoucherByFilter(acctSysTypeId,
				sqlDTOs, paginationDTO);
	}

	/**
	 * 查询凭证最大号 
	 */
	public Map findMaxVoucherByUser(int pAcctSysType,PaginationDTO pagin) throws AppException,
			SQLException {
		// The only method here that also declares SQLException, so callers must handle both
		// exception types.
		return theFmVoucherManageBO.findMaxVoucherByUser(pAcctSysType,pagin);
	}

	public Map findGLRecordByVoucherAndSub(int acctSysTypeId, int vchId,
			int acctId, int dcFlag, PaginationDTO paginationDTO)
			throws AppException {
		// Returns records for one account and debit/credit flag within a voucher, paged by
		// paginationDTO.
		return theFmVoucherGeneralBusi.findGLRecordByVoucherAndVchSub(
				acctSysTypeId, vchId, acctId, dcFlag, paginationDTO);
	}

	public Map findGLVoucherAndSub(int acctSysTypeId, List sqlDTOs,
			PaginationDTO pagin) throws AppException {
		return theFmVoucherGeneralBusi.findGLVoucherAndVchSub(acctSysTypeId,
				sqlDTOs, pagin);
	}

	 
	public Map findGLVoucherAndVchSub4Unite(int acctSysTypeId, int newVchId,
			List sqlDTOs, PaginationDTO pagin) throws AppException {
		// Merge-screen form of findGLVoucherAndSub; it calls the general-business method with the
		// suffix 2 and also passes newVchId.
		return theFmVoucherGeneralBusi.findGLVoucherAndVchSub2(acctSysTypeId, newVchId, sqlDTOs, pagin);
	}

	 
	public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId,
			int vchId, int acctId, int acctseq, PaginationDTO pagin)
			throws AppException {
		// Merge-screen form of the record lookup; it takes acctseq where
		// findGLRecordByVoucherAndSub takes dcFlag.
		return theFmVoucherGeneralBusi.findGLRecordByVoucherAndVchSub2(acctSysTypeId, vchId, acctId, acctseq, pagin);
	}

	public List findElementInfoByElementCode(String elementCode, int acctSysTypeId) throws AppException {
		return theFmVoucherAssistantBO.findElementInfoByElementCode(elementCode, acctSysTypeId);
	}

	public List findCurrAcctSysTypeScopeElement(int acctSysTypeId) throws AppException {
		return theFmVoucherAssistantBO.findCurrAcctSysTypeScopeElement(acctSysTypeId);
	}

	public List findElementInfoByEleCodeAcctId(int acctId, String elementCode) throws AppException {
		// The assistant method takes elementCode before acctId, the reverse of this method's own
		// parameter order.
		return theFmVoucherAssistantBO.findElementInfoByEleCodeAcctId(elementCode, acctId);
	}

	public Map generatorTemplate(int acctsystypeid,int mouldtype, Integer vchtmpid ,int termno)
			throws AppException {
		// The generator takes vchtmpid before mouldtype, so the order differs from this method's
		// parameters.
		return theFmVchtmpGenerator.generatorTemplate(acctsystypeid,vchtmpid,mouldtype,termno);
	}

	public List generatorYearbegin(int acctsystypeid, int vchattr, String acctdate) throws AppException {
		// Returns the list that the year-begin generator builds for this type, voucher attribute
		// and account date string.
		return theFmYearbeginVoucherGenerator.generatorYearbegin(acctsystypeid,vchattr,acctdate);
	}

	public String findTableCodeByVchID(int acctSystypeid, int vchID) {
		return this.theFmVoucherManageBO.findTableCodeByVchID(acctSystypeid,vchID);
	}

	public List findBSDataByVchID(int acctSystypeid, int vchID, String tableCode) {
		return this.theFmVoucherManageBO.findBSDataByVchID(acctSystypeid,  vchID,  tableCode);
	}

	public GLVoucherDTO refuseAudit(GLVoucherDTO glVoucher) throws AppException {
		// Returns the voucher as the manage BO gives it back after the refusal.
		return this.theFmVoucherManageBO.refuseAudit(glVoucher);
	}

	public void updateGLVoucher(GLVoucherDTO glVch) {
		// Returns nothing and declares no checked exception; saveGLVoucher below is the form that
		// returns a voucher.
		this.theFmVoucherManageBO.updateGLVoucher(glVch);

	}

	public GLVoucherDTO findGLVoucher(int acctsystypeid, int vchId) {
		return this.theFmVoucherManageBO.findGLVoucher(acctsystypeid,vchId);
	}

	public GLVoucherDTO saveGLVoucher(GLVoucherDTO glVch) throws AppException {
		return this.theFmVoucherManageBO.saveGLVoucher(glVch);
	}

	public int findBaseAccount(int acctsystypeid, int acctid) {
		return this.theFmVoucherManageBO.findBaseAccount(acctsystypeid,acctid);
	}

	public List findAllGLVoucherByAcctsystype(FmAccountSystemTypeDTO acctsystype,List sqls) throws AppException {
		return this.theFmVoucherGeneralBusi.findAllGLVoucherByAcctsystype(acctsystype,sqls);
	}

	public String findSourceElementByCOAColumn(String column)throws AppException {
		return this.theFmVoucherManageBO.findSourceElementByCOAColumn(column);
	}

	public int checkMaxVchNo(int acctsystypeid, int vchclsid,int termno,int vchno,int vchid) throws AppException {		
		// Passes vchid together with the class, period and number to the BO; checkMaxVchNoForDel
		// below takes the same arguments for the delete case.
		return this.theFmVoucherManageBO.checkMaxVchNo(acctsystypeid,vchclsid,termno,vchno,vchid);
	}

	public int checkMaxVchNoForDel(int acctsystypeid, int vchclsid,int termno,int vchno,int vchid) throws AppException {
		return this.theFmVoucherManageBO.checkMaxVchNoForDel(acctsystypeid,vchclsid,termno,vchno,vchid);
	}

	public List findAllUserForAcctSysType()throws AppException {
		return this.theFmVoucherManageBO.findAllUserForAcctSysType();
	}

	public Map findFmVoucherByParam(int acctsystypeid, List sqls, PaginationDTO pagin) throws AppException {
		System.out.print(pagin);
		// Paged parameter search served by the general-business collaborator.
		return this.theFmVoucherGeneralBusi.findFmVoucherByParam(acctsystypeid,sqls,pagin);
	}

	public ReportSpecFieldDTO findFmVoucherPrintDate2(int rptId,
			List glVouchers, List sqls) throws AppException {
		// Second print-data lookup; it takes the same arguments as findFmVoucherPrintDate but
		// calls the print BO's method with the suffix 2.
		return theFmVoucherPrintBO.findFmVoucherPrintDate2(rptId, glVouchers,sqls);
	}

}
