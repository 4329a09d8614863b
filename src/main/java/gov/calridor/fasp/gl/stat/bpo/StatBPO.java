package gov.calridor.fasp.gl.stat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.stat.bo.StatAction;
import gov.calridor.fasp.gl.stat.bo.StatExpressionBO;
import gov.calridor.fasp.gl.stat.bo.StatSumBO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;
import gov.calridor.framework.message.MessageUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 统计BPO
 */
public class StatBPO extends AsynchProcess implements IStatBPO {

	private StatAction statAction;

	private StatExpressionBO statExp;

	private StatSumBO statSum;

	private IGLVoucherDAO glVoucherDAO;

	private IFmAccountSystemTypeService fastService;

	/**
	 * 异步接收消息处理
	 * 
	 * @param msg
	 *            AsynchMessage
	 * @throws AppException
	 *             系统级应用异常
	 */
	public void asynchProcess(AsynchMessage msg) throws AppException {
		// The message name picks the handler below; names that match no branch are ignored.
		String method = msg.getMessage();
		// 正常计算模式
		if (Globals.StateCalMode == 0) {
			GLVoucherDTO glv = null;
			// 删除凭证时从消息文本还原凭证对象
			if (method.equals("gl.Stat.doOnDelete"))
				glv = (GLVoucherDTO) StringUtils.toObject(msg.getText());
			// 通过凭证ID和账套类型查找凭证
			else {
				String vchid = msg.getString1();
				// A missing id becomes 0, which skips the lookup. A non-numeric id makes
				// Integer.parseInt throw NumberFormatException.
				int vchId = vchid != null ? Integer.parseInt(vchid) : 0;
				if (vchId > 0) {
					String strAST = msg.getString2();
					int acctSysTypeID = strAST != null ? Integer
							.parseInt(strAST) : 0;
					// Both the voucher id and the account system type must be positive before the
					// voucher is loaded.
					if (acctSysTypeID > 0) {
						FmAccountSystemTypeDTO acctSysType = fastService
								.find(acctSysTypeID);
						glv = glVoucherDAO.findGLVoucher(vchId, acctSysType);
					}
				}
			}
			// A null voucher means bad ids or a failed conversion. Nothing is processed, and the
			// problem is only logged when DEBUG is on.
			if (glv != null) {
				// 处理凭证审核异步
				if (method.equals("gl.Stat.doOnAudit")) {
					// doOnAudit expects a list, so the single loaded voucher is wrapped in one.
					List glvList = new ArrayList();
					glvList.add(glv);
					doOnAudit(glvList);
				} else if (method.equals("gl.Stat.doOnUndoAudit"))
					// 凭证的反审核
					doOnUndoAudit(glv);
				else if (method.equals("gl.Stat.doOnCreate"))
					// 凭证生成后建收支余额表
					doOnCreate(glv);
				else if (method.equals("gl.Stat.doOnDelete"))
					// 删除凭证
					doOnDelete(glv);
			} else if (Globals.DEBUG)
				LogHelper.log("GL", "\n[GL]动态余额统计异步处理错误：vchid或acctSysTypeID无效，或流对象转换错误。");
		} else
			reCalStatData(msg);
	}

	/**
	 * 批量处理凭证审核事件
	 * 
	 * @param glVoucherList
	 *            List
	 * @throws AppException
	 *             系统级应用异常
	 */
	private void doOnAudit(List glVoucherList) throws AppException {
		// Control codes are created for every voucher before any audit statistics run, so no
		// statistic meets a missing control code.
		Iterator it = glVoucherList.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			// 先生成控制码
			statAction.createOrDropNewCtrl(glVoucher, true);
			if (Globals.DEBUG)
				LogHelper.log("GL", "StatBPO.doOnAudit() is call.[vchid="
						+ glVoucher.getVchid() + "]");
		}
		// Action code 3 is audit. The other codes used here are 1 create, 2 delete and 4 undo
		// audit.
		Iterator it1 = glVoucherList.iterator();
		while (it1.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it1.next();
			// 再做统计（3：审核）
			statAction.action(glVoucher, StatAction.AUDIT);
		}
	}

	/**
	 * 凭证创建时进行处理
	 * 
	 * @param objVoucher
	 *            Object
	 * @throws AppException
	 *             系统级应用异常
	 */
	private void doOnCreate(Object objVoucher) throws AppException {
		if (Globals.DEBUG)
			LogHelper.log("GL", "StatBPO.doOnCreate() is call.[vchid="
					+ ((GLVoucherDTO) objVoucher).getVchid() + "]");
		statAction.action(objVoucher, StatAction.CREATE);
	}

	/**
	 * 凭证删除时清除统计
	 * 
	 * @param objVoucher
	 *            Object
	 * @throws AppException
	 *             系统级应用异常
	 */
	private void doOnDelete(Object objVoucher) throws AppException {
		if (Globals.DEBUG)
			LogHelper.log("GL", "StatBPO.doOnDelete() is call.[vchid="
					+ ((GLVoucherDTO) objVoucher).getVchid() + "]");
		statAction.action(objVoucher, StatAction.DELETE);
	}

	/**
	 * 凭证的反审核处理
	 * 
	 * @param objVoucher
	 *            Object
	 * @throws AppException
	 *             系统级应用异常
	 */
	private void doOnUndoAudit(Object objVoucher) throws AppException {
		// Reverses the order of audit: the statistics are undone first, then the control code is
		// dropped, while it is still there to be referenced.
		if (Globals.DEBUG)
			LogHelper.log("GL", "StatBPO.doOnUndoAudit() is call.[vchid="
					+ ((GLVoucherDTO) objVoucher).getVchid() + "]");
		//进行反审核处理
		statAction.action(objVoucher, StatAction.UNDOAUDIT);
		//清除控制码
		statAction.createOrDropNewCtrl(((GLVoucherDTO) objVoucher), false);
	}

	/**
	 * 根据外部控制码进行编寻
	 * 
	 * @param ctrltable
	 *            String
	 * @param plusSQL
	 *            String
	 * @param page
	 *            PaginationDTO
	 * @param year
	 *            年度
	 * @return PaginationDTO
	 * @throws AppException
	 *             系统级应用异常
	 */
	public PaginationDTO findStatDataByCtrlTable(String ctrltable,
			String plusSQL, PaginationDTO page, int year)
			throws AppException {
		// An empty orderSQL means no extra ordering is given.
		return this.findStatDataByCtrlTable(ctrltable, plusSQL, page,
				year, "");
	}

	/**
	 * 根据外部控制码进行编寻
	 * 
	 * @param ctrltable
	 *            String
	 * @param plusSQL
	 *            String
	 * @param page
	 *            PaginationDTO
	 * @param year
	 *            int
	 * @param orderSQL
	 *            String
	 * @return PaginationDTO
	 * @throws AppException
	 *             系统级应用异常
	 */
	public PaginationDTO findStatDataByCtrlTable(String ctrltable,
			String plusSQL, PaginationDTO page, int year,
			String orderSQL) throws AppException {
		return statSum.findStatDataByCtrlTable(ctrltable, plusSQL, page,
				year, orderSQL);
	}

	/**
	 * 根据控制码找到收支余额表
	 * 
	 * @param ctrlId
	 *            int
	 * @param ctrlTypeId
	 *            int
	 * @param year
	 *            int
	 * @return GLStatDataDTO
	 * @throws AppException
	 *             系统级应用异常
	 */
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId,
			int year) throws AppException {
		return statSum.findStatDataByIdAndType(ctrlId, ctrlTypeId, year);
	}

	/**
	 * 凭证审核时进行收支余额表统计
	 * 
	 * @param objVouchers
	 *            List
	 * @throws AppException
	 *             系统级应用异常
	 */
	public void onAudit(List objVouchers) throws AppException {
		// Each voucher is queued separately, and every queued message reloads its voucher on its
		// own.
		Iterator it = objVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glv = (GLVoucherDTO) it.next();
			sendMsg("gl.Stat.doOnAudit", glv);
		}
	}

	/**
	 * 录入凭证时操作处理
	 * 
	 * @param objVoucher
	 *            Object
	 * @throws AppException
	 *             系统级应用异常
	 */
	public void onCreate(Object objVoucher) throws AppException {
		GLVoucherDTO glv = (GLVoucherDTO) objVoucher;
		sendMsg("gl.Stat.doOnCreate", glv);
	}

	/**
	 * 删除凭证时清除收支余额表
	 * 
	 * @param objVoucher
	 *            Object
	 * @throws AppException
	 *             系统级应用异常
	 */
	public void onDelete(Object objVoucher) throws AppException {
		GLVoucherDTO glv = (GLVoucherDTO) objVoucher;
		// The voucher is deleted before the message is handled, so it travels in the text.
		AsynchMessage msg = new AsynchMessage();
		msg.setBeanid("gl.StatBPO");
		msg.setMessage("gl.Stat.doOnDelete");
		msg.setBillid(StringUtils.getTime());
		msg.setText(StringUtils.toString(glv));
		MessageUtil.asyschMessage(msg);
	}

	/**
	 * 凭证的反审核处理
	 * 
	 * @param objVoucher
	 *            Object
	 * @throws AppException
	 *             系统级应用异常
	 */
	public void onUndoAudit(Object objVoucher) throws AppException {
		GLVoucherDTO glv = (GLVoucherDTO) objVoucher;
		sendMsg("gl.Stat.doOnUndoAudit", glv);
	}

	/**
	 * 将消息发送到异步处理的队列
	 * 
	 * @param vchid
	 *            String
	 * @param acctSysTypeID
	 *            String
	 * @param strMsg
	 *            String
	 * @throws AppException
	 *             系统级应用异常
	 */
	private void sendMsg(String vchid, String acctSysTypeID, String strMsg)
			throws AppException {
		// Queued under bean id gl.StatBPO, so asynchProcess of this bean receives it. The bill id
		// is the current time.
		AsynchMessage msg = new AsynchMessage();
		msg.setString1(vchid);
		msg.setString2(acctSysTypeID);
		msg.setBeanid("gl.StatBPO");
		msg.setMessage(strMsg);
		msg.setBillid(StringUtils.getTime());
		MessageUtil.asyschMessage(msg);
	}

	/**
	 * 将消息发送到异步处理的队列
	 * 
	 * @param strMsg
	 *            String
	 * @param glVoucher
	 *            GLVoucherDTO
	 */
	private void sendMsg(String strMsg, GLVoucherDTO glVoucher) {
		// One message is sent per record. For example, a voucher with three records, all with
		// non-zero control ids, queues three messages, and each one makes the handler load and
		// process the whole voucher again.
		Iterator iter = glVoucher.getRecords().iterator();
		while (iter.hasNext()) {
			GLRecordDTO glRecord = (GLRecordDTO) iter.next();
			sendMsg(strMsg, glRecord);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param strMsg
	 *            String
	 * @param glRecord
	 *            GLRecordDTO
	 */
	private void sendMsg(String strMsg, GLRecordDTO glRecord) {
		// Records with control id 0 have no control code to count, so they send nothing.
		if (glRecord.getCtrlid() == 0)
			return;
		AsynchMessage msg = new AsynchMessage();
		msg.setBeanid("gl.StatBPO");
		msg.setMessage(strMsg);
		msg.setBillid(StringUtils.getTime());
		// Numbers are sent as decimal strings, for example 12 becomes "12", and asynchProcess
		// parses them back with Integer.parseInt.
		msg.setString1(glRecord.getVchid() + "");
		msg.setString2(glRecord.getAcctsystype() + "");
		msg.setString3(glRecord.getAccount() + "");
		msg.setString4(glRecord.getCtrltypeid() + "");
		msg.setString5(glRecord.getCtrlid() + "");
		MessageUtil.asyschMessage(msg);
	}

	public void setStatAction(StatAction statAction) {
		this.statAction = statAction;
	}

	public void setStatSum(StatSumBO statSum) {
		this.statSum = statSum;
	}

	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}

	public void setFastService(IFmAccountSystemTypeService fastService) {
		this.fastService = fastService;
	}

	public void setStatExp(StatExpressionBO statExp) {
		this.statExp = statExp;
	}

	/**
	 * 取数公式立即计算
	 * 
	 * @param acctId
	 * @param groupid
	 * @return GLStatDataDTO
	 * @throws AppException
	 */
	public GLStatDataDTO flexExpression(int acctId, int groupid)
			throws AppException {
		return statExp.flexExpression(acctId, groupid);
	}
	
	/**
	 * 重新计算统计值
	 * @param msg
	 * @throws AppException
	 */
	private void reCalStatData(AsynchMessage msg) throws AppException{
		// Reached only when Globals.StateCalMode is not 0. The whole message goes to StatAction.
		statAction.reCalStatData(msg);
	}

}
