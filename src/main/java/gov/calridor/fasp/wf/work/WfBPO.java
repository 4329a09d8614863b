/*
 * Runs workflow actions and queries on vouchers for the signed-in user and passes the work to
 * injected business objects. Most methods read the current user from SecureUtil. Many also turn a
 * delegate id (accuser) that is absent or equal to the current user into 0 before calling on.
 * Batch actions group the input vouchers by voucher type and make one WfBO call per type, then
 * merge the results. Queries go to WfManagerBO, WfQueryBO or WfQueryBySQLBO, or to the description
 * objects that WfBO exposes. All collaborators come in through setters and must be set before any
 * method that uses them runs.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class WfBPO implements IWfBPO {

	/**
	 * Does most of the work and also gives access to the workflow, step and action description
	 * objects used by the definition lookups below.
	 */
	private WfBO wfBO;
	private WfJumpBO wfJumpBO;
	private WfManagerBO wfManagerBO;
	private WfQueryBO wfQueryBO;
	private WfQueryBySQLBO wfQueryBySQLBO;

	/**
	 * Leaves every collaborator null; a method called before its setter has run fails with a
	 * NullPointerException.
	 */
	public WfBPO() {
	}

	@Override
	public List doAction(int operattype, boolean cancel, int accuser, List inputs)
			throws AppException {
		// Stays 0 when performance testing is off; it is read only inside the matching timing
		// block at the end.
		long start = 0;
		if (PerformanceTest.Debug_PerfTest > 0) {
			PerformanceTest.InitExceTime();
			start = System.currentTimeMillis();
		}

		UserDTO user = SecureUtil.getCurrentUser();
		// A delegate equal to the current user counts as no delegation. For example, user 15
		// passing accuser 15 ends up with accuser 0, while accuser 22 is kept.
		if (accuser == user.getUserid())
			accuser = 0;
		// The set holds the same keys as the map. A HashSet gives no fixed iteration order, so the
		// type batches, and the order of the combined result, do not follow the input order;
		// within one type the input order is kept.
		HashSet voucherTypeSet = new HashSet();
		HashMap voucherMap = new HashMap();
		List result = new ArrayList();

		// Every element must be a VoucherDTO or the cast throws ClassCastException. An empty input
		// makes no WfBO call and returns an empty list, but the log line is still written.
		Iterator itervou = inputs.iterator();
		while (itervou.hasNext()) {
			VoucherDTO voucher = (VoucherDTO) itervou.next();
			// Example: vouchers of types 3, 5 and 3 give {3:[v1,v3], 5:[v2]}, which leads to two
			// doActions calls.
			Integer vouchertype = new Integer(voucher.getVchtypeid());
			voucherTypeSet.add(vouchertype);
			List vouchers = (List) voucherMap.get(vouchertype);
			if (vouchers == null) {
				vouchers = new ArrayList();
				voucherMap.put(vouchertype, vouchers);
			}
			vouchers.add(voucher);
		}
		Iterator itertype = voucherTypeSet.iterator();
		while (itertype.hasNext()) {
			Integer vouchertype = (Integer) itertype.next();
			List vouchers = (List) voucherMap.get(vouchertype);
			// The session user is always passed as the operator, together with the accuser after
			// the change above.
			List ret = wfBO.doActions(vouchertype.intValue(), operattype,
					cancel, user.getUserid(), accuser, vouchers);
			result.addAll(ret);
		}

		// Logged on every call; doAction2 logs only when Globals.DEBUG is set.
		LogHelper.log("wf", "执行工作流 operattype = "
				+ operattype);

		if (PerformanceTest.Debug_PerfTest > 0) {
			long exceTime = System.currentTimeMillis() - start;
			PerformanceTest.exceWfTime += exceTime;
			// Level 2 also prints the accumulated workflow time to standard output; any level
			// above 0 calls printExceTime.
			if (PerformanceTest.Debug_PerfTest == 2)
				System.out.println(">>>>>>工作流处理：wfBPO.doAction工作流处理="
						+ PerformanceTest.exceWfTime + "(毫秒)");
			PerformanceTest.printExceTime();
		}
		return result;
	}

	/**
	 * Groups vouchers exactly like doAction but merges per-type maps with putAll. If two types
	 * return the same key, the batch handled later wins, and that order is not fixed.
	 */
	@Override
	public HashMap doAction2(int operattype, boolean cancel, int accuser,
			List inputs) throws AppException {
		long start = 0;
		if (PerformanceTest.Debug_PerfTest > 0) {
			PerformanceTest.InitExceTime();
			start = System.currentTimeMillis();
		}

		UserDTO user = SecureUtil.getCurrentUser();
		if (accuser == user.getUserid())
			accuser = 0;
		HashSet voucherTypeSet = new HashSet();
		HashMap voucherMap = new HashMap();
		HashMap result = new HashMap();

		Iterator itervou = inputs.iterator();
		while (itervou.hasNext()) {
			VoucherDTO voucher = (VoucherDTO) itervou.next();
			Integer vouchertype = new Integer(voucher.getVchtypeid());
			voucherTypeSet.add(vouchertype);
			List vouchers = (List) voucherMap.get(vouchertype);
			if (vouchers == null) {
				vouchers = new ArrayList();
				voucherMap.put(vouchertype, vouchers);
			}
			vouchers.add(voucher);
		}
		Iterator itertype = voucherTypeSet.iterator();
		while (itertype.hasNext()) {
			Integer vouchertype = (Integer) itertype.next();
			List vouchers = (List) voucherMap.get(vouchertype);
			HashMap ret = wfBO.doActions2(vouchertype.intValue(), operattype,
					cancel, user.getUserid(), accuser, vouchers);
			result.putAll(ret);
		}

		// Only this method makes the log line depend on the debug flag.
		if (Globals.DEBUG){
			LogHelper.log("wf", "执行工作流 operattype = "
					+ operattype);
		}

		if (PerformanceTest.Debug_PerfTest > 0) {
			long exceTime = System.currentTimeMillis() - start;
			PerformanceTest.exceWfTime += exceTime;
			if (PerformanceTest.Debug_PerfTest == 2)
				System.out.println(">>>>>>工作流处理：wfBPO.doAction工作流处理="
						+ PerformanceTest.exceWfTime + "(毫秒)");
			PerformanceTest.printExceTime();
		}
		return result;
	}

	/**
	 * Skips both the grouping and the accuser change. The caller must give vouchers of this single
	 * type, and the accuser is passed on as given even when it equals the current user.
	 */
	@Override
	public List doActionByVoucherType(int voucherTypeId, int operattype,
			boolean cancel, int accuser, List inputs) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		LogHelper.log("wf", "执行工作流 operattype = "
				+ operattype);
		return wfBO.doActions(voucherTypeId, operattype, cancel,
				user.getUserid(), accuser, inputs);
	}

	/* 查找当前节点实例 */
	public List findCurrentStep(int workflow, int user) {
		LogHelper.log("wf", "查找当前节点实例");
		return wfBO.findCurrentStep(workflow, user);
	}

	/* 查找工作流动作 */
	@Override
	public List findAction(int workflow, int user, VoucherDTO input)
			throws AppException {
		LogHelper.log("wf", "查找工作流动作");
		return wfBO.findAction(workflow, user, input);
	}

	/* 查找历史节点 */
	@Override
	public List findHistoryStep(int workflow) {
		LogHelper.log("wf", "查找历史节点");
		return wfBO.findHistoryStep(workflow);
	}

	/* 返回工作流业务对象 */
	public WfBO getWfBO() {
		return wfBO;
	}

	/* 设置工作流业务对象 */
	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}

	/* 删除 */
	@Override
	public void deleteAll(int workflow) {
		wfBO.deleteAll(workflow);
	}

	/* 更改工作流状态 */
	@Override
	public boolean changeState(int workflow, byte state) {
		LogHelper.log("wf", "更改工作流实例状态");
		// Looks the instance up again after the change so the result reflects the stored state. It
		// returns true only if that state now equals the requested one.
		wfBO.changeState(wfBO.findWfByID(workflow), state);
		WfDTO wf = wfBO.findWfByID(workflow);
		if (wf.getState() == state)
			return true;
		else
			return false;
	}

	/* 查找工作流当前节点 */
	@Override
	public List findCurrentStepInfo(Date startdate, Date enddate)
			throws AppException {
		LogHelper.log("wf", "查找当前节点实例信息");
		return wfManagerBO.findCurrentStepInfo(startdate, enddate);
	}

	/* 查找工作流历史节点 */
	@Override
	public List findHistoryStepInfo(Date startdate, Date enddate)
			throws AppException {
		LogHelper.log("wf", "查找历史节点实例信息");
		return wfManagerBO.findHistoryStepInfo(startdate, enddate);
	}

	/* 工作流实例自动提交动作 */
	@Override
	public void autoDoAction() {
		wfBO.autoDoAction();
	}

	/* 检查用户在节点的权限 */
	public boolean checkPermission(int userid, int accuser, StepDescDTO step,
			WfDescDTO wf) throws AppException {
		LogHelper.log("wf", "检查用户在节点的权限");
		return wfBO.checkPermission(userid, accuser, step, wf);

	}

	/* 根据菜单、节点定义、动作定义和当前用户查找需要跳转的业务单据 */
	@Override
	public List findJumpedVoucher(int menuid, int stepdescid, int actiondescid)
			throws AppException {
		LogHelper.log("wf", "查找需要跳转的业务单据");
		// The user comes from the session, not from a parameter, so callers cannot run the jump
		// search for someone else.
		int userid = SecureUtil.getCurrentUser().getUserid();
		return wfJumpBO.findJumpedVoucher(menuid, userid, stepdescid, actiondescid);

	}

	/* 批量跳转单据到当前节点 */
	@Override
	public void transferSteptoCurrentStep(List bill, int stepdescid, int actiondescid)
			throws AppException {
		LogHelper.log("wf", "跳转业务单据");
		// The jump is done under the session user's id, as in findJumpedVoucher.
		int userid = SecureUtil.getCurrentUser().getUserid();
		wfJumpBO.transferSteptoCurrentStep(userid, bill, stepdescid, actiondescid);

	}

	/* 根据节点和用户id,代办人查找动作 */
	public List findMainSubActionByStep(int step, int accuser)
			throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		LogHelper.log("wf", "查找动作");
		// Passes the accuser through only if it is non-zero and differs from the current user;
		// otherwise it sends 0, so accuser 0 and accuser equal to self behave the same.
		if (user.getUserid() != accuser && accuser != 0)
			return wfBO
					.findMainSubActionByStep(step, user.getUserid(), accuser);
		else
			return wfBO.findMainSubActionByStep(step, user.getUserid(), 0);
	}

	/* 查找能被该用户操作的节点定义 */
	@Override
	public List findStepdescByUser(int wfdescid, int userid)
			throws AppException {
		// The log line records both the definition id and the user id given, which may differ from
		// the session user.
		LogHelper.log("wf", "查找工作流定义id="
				+ wfdescid + ",能被用户 id=" + userid + "操作的节点定义");
		return wfBO.findStepdescByUser(wfdescid, userid);
	}

	/* 查询实例信息 */
	@Override
	public List findStepInfoByWf(int billid) throws AppException {
		LogHelper.log("wf", "查找节点实例信息");
		return wfBO.findStepInfoByWf(billid);
	}

	/* 分页查找当前节点实例信息 */
	@Override
	public List findCurrentStepInfoByPage(Date startdate, Date enddate,
			PaginationDTO page) throws AppException {
		LogHelper.log("wf", "查找当前节点实例信息");
		return wfManagerBO.findCurrentStepInfoByPage(startdate, enddate, page);
	}

	@Override
	public PaginationDTO findCurrentStepInfoByPage2(Date startdate, Date enddate,
			PaginationDTO page) throws AppException {
		LogHelper.log("wf", "查找当前节点实例信息");
		return wfManagerBO.findCurrentStepInfoByPage2(startdate, enddate, page);
	}

	/* 分页查找历史节点实例信息 */
	@Override
	public List findHistoryStepInfoByPage(Date startdate, Date enddate,
			PaginationDTO page) throws AppException {
		LogHelper.log("wf", "查找历史节点实例信息");
		return wfManagerBO.findHistoryStepInfoByPage(startdate, enddate, page);
	}

	@Override
	public PaginationDTO findHistoryStepInfoByPage2(Date startdate, Date enddate,
			PaginationDTO page) throws AppException {
		LogHelper.log("wf", "查找历史节点实例信息");
		return wfManagerBO.findHistoryStepInfoByPage2(startdate, enddate, page);
	}

	/* 设置工作流跳转业务对象 */
	public void setWfJumpBO(WfJumpBO wfJumpBO) {
		this.wfJumpBO = wfJumpBO;
	}

	/* 设置工作流管理业务对象 */
	public void setWfManagerBO(WfManagerBO wfManagerBO) {
		this.wfManagerBO = wfManagerBO;
	}

	/* 设置工作流后台查询 */
	public void setWfQueryBO(WfQueryBO wfQueryBO) {
		this.wfQueryBO = wfQueryBO;
	}

	@Override
	public List findWfDescByBilltype(int type) throws AppException {
		LogHelper.log("wf", "查找交易凭证ID=" + type
				+ "的工作流定义");
		return wfBO.getWfDescBO().findWfDescByBilltype(type);
	}

	@Override
	public WfDescDTO findRunWfDescByBilltype(int type)
			throws AppException {
		LogHelper.log("wf", "查找交易凭证ID=" + type
				+ "的处于运行状态的工作流定义");
		return wfBO.getWfDescBO().findRunWfDescByBilltype(type);
	}

	@Override
	public List findActionBySrcStep(int srcstepdescid) throws AppException {
		LogHelper.log("wf", "查询动作，源节点id=" + srcstepdescid);
		// The action lookup takes a step DTO, so the id is turned into a StepDescDTO first. An
		// unknown id gives whatever find returns, which is then passed on unchecked.
		StepDescDTO src = wfBO.getStepDescBO().find(srcstepdescid);
		return wfBO.getActionDescBO().findAllBySrcStep(src);
		
	}

	@Override
	public List findActionByDestStep(int deststepdescid) throws AppException {
		LogHelper.log("wf", "查询动作，目标节点id=" + deststepdescid);
		// Same two-step lookup as findActionBySrcStep, but matches actions by their target step.
		StepDescDTO dest = wfBO.getStepDescBO().find(deststepdescid);
		return wfBO.getActionDescBO().findAllByDestStep(dest);
	}

	// 根据工作流定义查找动作
	@Override
	public List findActionByWf(int wfdescid) throws AppException {
		LogHelper.log("wf", "查找工作流wfdescid=" + wfdescid
				+ "的所有动作");
		return wfBO.getActionDescBO().findAllByWf(wfdescid);
	}

	// 根据工作流定义查找节点
	@Override
	public List findStepDescByWf(int wfdescid) throws AppException {
		LogHelper.log("wf", "查找工作流定义ID=" + wfdescid
				+ "的所有节点");
		return wfBO.getStepDescBO().findAllByWf(wfdescid);
	}

	// 根据工作流定义查找开始节点
	@Override
	public StepDescDTO findStartStep(int wfdescid) throws AppException {
		LogHelper.log("wf", "查找工作流定义ID=" + wfdescid
				+ "的开始节点");
		// Reads the workflow definition first because the start-step search takes the definition
		// DTO rather than its id.
		WfDescDTO wfdesc = wfBO.getWfDescBO().findWfDescByID(wfdescid);
		return wfBO.getStepDescBO().findStartStep(wfdesc);
	}

	// 流程处理
	@Override
	public List doProcess(List wfContextList) throws AppException {
		return wfBO.doProcess(wfContextList);
	}

	@Override
	public void doJoin(List wfContextList, int[] wfids) throws AppException {
		wfBO.doJoin(wfContextList, wfids);
	}

	@Override
	public PaginationDTO findProcess(int operattype,
			boolean cancel, int menuid, int stepdescid, int accuser,
			List queryList, PaginationDTO page) throws AppException {
		// Both branches below make the same query with the same accuser rule; the first only adds
		// timing around it. Any change to the query arguments must be made in both places.
		PaginationDTO oPaginationDTO = null;
		UserDTO user = SecureUtil.getCurrentUser();

		long start = 0;

		if (PerformanceTest.Debug_PerfTest > 0) {
			PerformanceTest.InitExceTime();
			start = System.currentTimeMillis();
			// Same delegate rule as findMainSubActionByStep: the accuser is kept only when it is
			// non-zero and not the current user.
			if (accuser != 0 && accuser != user.getUserid())
				oPaginationDTO = wfQueryBySQLBO.findProcess(operattype, cancel,
					menuid, stepdescid, user.getUserid(), accuser, queryList,
					page);
			else
				oPaginationDTO = wfQueryBySQLBO.findProcess(operattype, cancel,
					menuid, stepdescid, user.getUserid(), 0, queryList, page);

			long exceTime = System.currentTimeMillis() - start;
			PerformanceTest.exceWfTime += exceTime;
			if (PerformanceTest.Debug_PerfTest == 2)
				System.out.println(">>>>>>工作流处理：wfBPO.findProcess工作流查询="
						+ PerformanceTest.exceWfTime + "(毫秒)");
			PerformanceTest.printExceTime();
		} else {
			if (accuser != 0 && accuser != user.getUserid())
				oPaginationDTO = wfQueryBySQLBO.findProcess(operattype, cancel,
					menuid, stepdescid, user.getUserid(), accuser, queryList,
					page);
			else
				oPaginationDTO = wfQueryBySQLBO.findProcess(operattype, cancel,
					menuid, stepdescid, user.getUserid(), 0, queryList, page);
		}
		return oPaginationDTO;
	}

	@Override
	public List findActionByStep(int step, int accuser) throws AppException {

		UserDTO user = SecureUtil.getCurrentUser();
		// Uses the same delegate rule but asks WfQueryBO instead of WfBO.
		if (user.getUserid() != accuser && accuser != 0)
			return wfQueryBO.findActionByStep(step, user.getUserid(), accuser);
		else
			return wfQueryBO.findActionByStep(step, user.getUserid(), 0);
	}

	@Override
	public List getNextStepInfo(VoucherDTO voucher) throws AppException {
		return wfBO.getNextStepInfo(voucher);
	}

	// 查找全部流程实例
	@Override
	public PaginationDTO findAllProcess(int voucherTypeId, int operattype,
			int menuid, List queryList, PaginationDTO page) throws AppException {
		// Has no current-user or accuser filter; the voucher type, menu and query list alone
		// decide what is returned.
		return wfQueryBO.findProcess(voucherTypeId, operattype, menuid, queryList, page);
	}

	// 查找待处理单据在各节点的数量
	@Override
	public HashMap findCountProcess(int voucherTypeId, int menuid,
			int accuser) throws AppException {

		UserDTO user = SecureUtil.getCurrentUser();

		// Calls the four-argument findProcess, which returns counts in a map, with the usual
		// accuser rule.
		if (user.getUserid() != accuser && accuser != 0)
			return wfQueryBySQLBO.findProcess(voucherTypeId, menuid,
					user.getUserid(), accuser);
		else
			return wfQueryBySQLBO.findProcess(voucherTypeId, menuid,
					user.getUserid(), 0);

	}

	public WfQueryBySQLBO getWfQueryBySQLBO() {
		return wfQueryBySQLBO;
	}

	public void setWfQueryBySQLBO(WfQueryBySQLBO wfQueryBySQLBO) {
		this.wfQueryBySQLBO = wfQueryBySQLBO;
	}

	@Override
	public void autoFinishWf() {
		wfBO.autoFinishWf();
	}

	@Override
	public List nextOperate(List vch, int accuser) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		// Passes the whole UserDTO rather than just its id; the accuser goes on unchanged.
		return wfBO.nextOperate(vch, user, accuser);
	}

	@Override
	public HashMap findWaitOperate(int accuser, List vchtype)
			throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		// Unlike the action methods, the accuser is not set to 0 here when it equals the current
		// user.
		return wfBO.findWaitOperate(user.getUserid(), accuser, vchtype);

	}

	@Override
	public HashMap findWaitOperate2(int accuser, List vchtype)
			throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		return wfBO.findWaitOperate2(user.getUserid(), accuser, vchtype);

	}

	@Override
	public List findCanOperateNextStep(List startStepList) throws AppException {
		return wfQueryBO.findCanOperateNextStep(startStepList);
	}

	@Override
	public HashMap findWaitCondition(int userid, int accuserid, List vchtype, String tablealias, String tablecode )
			throws AppException {
		// Takes the user and delegate ids from the caller rather than the session, and passes the
		// table alias and code through unchanged.
		return wfBO.findWaitCondition(userid, accuserid, vchtype, tablealias, tablecode);
	}

	@Override
	public List findWfStatusByStep(List stepids) throws AppException {
		return wfQueryBO.findWfStatusByStep(stepids);
	}

	@Override
	public HashMap findWaitOperateByUser(int userid, int accuserid)
			throws AppException {
		// Calls the two-argument findWaitOperate with caller-supplied ids; the session user and
		// voucher-type filter are not used.
		return wfBO.findWaitOperate( userid, accuserid);
	}

}
