/*
 * Moves budget control figures from a start-of-year control record (the "to" side of each voucher
 * detail) onto a formal budget record (the "from" side), and offers the lookups and checks that go
 * with it. matchYearCtrl finds the single control record a voucher should switch against. The
 * check methods (checkBdgVersionOld, rejectIfCurbalNotEnough) can refuse a switch.
 * switch2ActualBdg then, for each detail, moves the used amount between the two records, stamps
 * the new budget version, re-points ledger and relation rows, and copies element values before
 * posting one charge-off voucher. Amounts come from getAmt as a two-item list of loaded and used
 * amount. All services are injected through setters, and each must be set before the methods that
 * use it run.
 */
package gov.calridor.fasp.dm.bdgswitch.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchCfgBO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.RandomGUID;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 年初控制数切换的公共处理
 */
public class GLCommonUtils {
	/**
	 * Source-account type code that matchYearCtrl passes to getGLSourceAccountByCode; the target
	 * SQL of the returned entry narrows which control records may match.
	 */
	public static final String SRCACCT_TYPE_CTRLBDG_BJ = "CONTROLBDGSWITCH";
	public static final String GL_BDGSWITCH_REPLACEELEMENT = "gl_bdgswitch_replaceelement";
	public static final String SRCACCT_TYPE_TMPBDG = "TEMPBDG";

	private FrameworkDepend frameworkDepend;
	private GLServiceDepend glDepend;
	private DicDepend dicDepend;
	private IAcctSeqTPLBO acctSeqTPLBO;
	private BcServiceBO bcServiceBO;
	private DataSource dataSource;
	/**
	 * Looked up by scenario code to supply the reference account and the old and new budget
	 * versions used throughout the switch.
	 */
	private GLSwitchCfgBO glSwitchCfgBO;
	/**
	 * Builds the comma-separated SET clause that replaceElements(BaseDTO, int, GLSwitchCfgDTO)
	 * applies.
	 */
	private CtrlFinder ctrlFinder;

	public void setGlSwitchCfgBO(GLSwitchCfgBO glSwitchCfgBO) {
		this.glSwitchCfgBO = glSwitchCfgBO;
	}

	/**
	 * 修改控制类临时数对应的临时控制数的控制表id, 及将临时控制数的记账下挂的记录改到年初控制数上
	 * @param newCtrlId
	 * @param oldCtrlId
	 * @throws AppException
	 */
	private void switchCtrlId(int oldCtrlId, int newCtrlId) throws AppException {
		// Only ledger rows posted on the dictionary account with alias 可执行计划 are moved; the
		// control type of that account names the relation table below.
		int planAcctId = getElementIDByAlias("ACCOUNT", "可执行计划");
		CtrlTypeDTO ctrlType = glDepend.getCtrlService().getCtrlType(planAcctId);
		// Ledger rows and budget ledger rows on the old control id and that account are re-pointed
		// to the new id.
		String updateGLRecordSql = new StringBuilder("update t_glrecord set ctrlid=").append(newCtrlId)
				.append(" where ctrlid=").append(oldCtrlId).append(" and refaccount=").append(planAcctId).toString();

		String updateGLRecordBdgSql = new StringBuilder("update t_glrecordBdg set ctrlid=").append(newCtrlId)
				.append(" where ctrlid=").append(oldCtrlId).append(" and refaccount=").append(planAcctId).toString();

		StringBuffer updateSql = new StringBuffer();
		// Re-parents child relation rows from the old parent to the new one; NOT EXISTS skips any
		// child already under the new parent, so no duplicate pair appears (child 7 under old 10
		// and new 20 keeps row (7,10) untouched here).
		updateSql.append(new StringBuilder("update ").append(ctrlType.getRelationtable()).append(" a set superid=")
				.append(newCtrlId).toString());
		updateSql.append(new StringBuilder(" where superid=").append(oldCtrlId)
				.append(" AND NOT EXISTS (SELECT * FROM ").append(ctrlType.getRelationtable())
				.append(" b WHERE a.ctrlid = b.ctrlid AND b.superid = ").append(newCtrlId).append(" )").toString());

		// Removes whatever still hangs under the old id, which after the update is only the
		// skipped duplicates, such as (7,10).
		String deleteRelationSql = new StringBuilder("delete from ").append(ctrlType.getRelationtable())
				.append(" where superid=").append(oldCtrlId).toString();

		// Order matters: the delete must follow the re-parenting update, or rows that should move
		// would be deleted instead.
		glDepend.getGlService().executeUpdate(updateGLRecordSql);
		glDepend.getGlService().executeUpdate(updateGLRecordBdgSql);
		glDepend.getGlService().executeUpdate(updateSql.toString());
		glDepend.getGlService().executeUpdate(deleteRelationSql);
	}

	public CtrlRecordDTO matchYearCtrl(VoucherDTO voucher) throws AppException {
		GLSourceAccountDTO acctCfg = getGLSourceAccountByCode(SRCACCT_TYPE_CTRLBDG_BJ);// 控制数指标切换口径
		// Bill ids are validated before any matching.
		voucher.validBillids();
		// Throws if the voucher's transaction template yields no target account.
		int targetAcctid = findTargetAcctByTpl(voucher);
		CtrlTypeDTO ctrltype = glDepend.getCtrlService().getCtrlType(targetAcctid);
		// Restricts candidates to the target account plus the configured target SQL; matchSQL adds
		// the element conditions from the gl_bdgswitch_matchelement config joined by AND.
		String plusSQL = new StringBuilder(" ACCOUNT = ").append(targetAcctid).append(" and ")
				.append(acctCfg.getTargetsql()).toString();
		String matchSQL = glDepend.getElementMatchingBO().getMatchingCondition(voucher, "gl_bdgswitch_matchelement",
				" AND ");

		// With force false, no match returns null rather than throwing; several matches still
		// throw.
		return matchByComRule(ctrltype.getCtrltypeid(), plusSQL, matchSQL, false);
	}

	// 按通用规则匹配唯一的控制表记录，匹配到多条时报错
	public CtrlRecordDTO matchByComRule(int ctrlTypeid, String plusSQL, String matchSQL, boolean force)
			throws AppException {
		// plusSQL and matchSQL are passed through unchanged as condition fragments for the lookup
		// of ctrlTypeid's records.
		ElementMatchingDTO matchVO = new ElementMatchingDTO();
		matchVO.setCtrlTypeid(ctrlTypeid);
		matchVO.setFindType(ElementMatchingDTO.FINDTYPE_NOFLEXCTRL);
		PaginationDTO page = glDepend.getElementMatchingBO().findCtrlRecords(matchVO, plusSQL, matchSQL);
		// No match is logged, then either thrown or returned as null depending on force.
		if (CollectionUtils.isEmpty(page.getResult())) {
			DTOLogger.log("BC", "找不到控制表记录。", GLCommonUtils.class);
			if (force) {
				throw new AppException("0", "找不到控制表记录。");
			} else {
				return null;
			}
		} else if (page.getResult().size() > 1) {
			throw new AppException("0",
					new StringBuilder(
							"非法的匹配口径，导致指定的正式指标匹配多条控制数指标。[matchSQL=").append(matchSQL).append("]")
									.toString());
		} else {
			// Exactly one row remains, cast to a control record.
			return (CtrlRecordDTO) page.getResult().get(0);
		}
	}

	/**
	 * 更新指标版本
	 * 
	 * @param ctrl
	 * @param config
	 * @throws AppException
	 */
	private void updateBdgVersion(CtrlRecordDTO ctrl, GLSwitchCfgDTO config) throws AppException {
		// 既改控制表中的记录版本，又改记账表中的对应记录的版本
		ctrl.setBdgversion(config.getBdgversionnew());
		// The control record is saved with the new version before the ledger tables are updated by
		// SQL.
		glDepend.getCtrlService().updateCtrlRecord(ctrl);

		String settingStr = new StringBuilder("bdgversion=").append(config.getBdgversionnew()).toString();

		// Covers rows owned by the record and rows linking to it; for ctrlid 42 this gives "where
		// ctrlid=42 or linkctrlid=42".
		String where = new StringBuilder("where ctrlid=").append(ctrl.getCtrlid()).append(" or linkctrlid=")
				.append(ctrl.getCtrlid()).toString();

		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord", settingStr, where));
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg", settingStr, where));

		// 更新 t_glflexctrl 中对应分组的指标版本
		String fWhere = new StringBuilder(
				"where groupid = (select f.groupid from t_glflexctrl f , t_glflexctrldetail d WHERE f.groupid=d.groupid AND d.ctrlid=")
						.append(ctrl.getCtrlid()).append(")").toString();
		// The subquery is compared with '=', so it expects the record to sit in at most one flex
		// group.
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glflexctrl", settingStr, fWhere));
	}

	/**
	 * 用源控制表记录的指标元素替换 ctrlid 及其关联记录的指标元素
	 * 
	 * @param dest 被替换指标对应的源控制表的记录
	 * @param ctrlid
	 * @param config
	 * @throws AppException
	 */
	private void replaceElements(BaseDTO dest, int ctrlid, GLSwitchCfgDTO config) throws AppException {
		// 临时控制数指标元素，替换 年初控制数指标元素
		String settingStr = ctrlFinder.getReplaceCondition(dest, config, ",");
		// Cascade is true, so related control records found by the stored procedure are changed
		// too.
		replaceElements(ctrlid, settingStr, true);
	}

	/**
	 * 替换要素并确定关联关系
	 * @param ctrlid
	 * @param settingStr
	 * @param cascade 是否级联查找关联的控制表记录
	 * @throws AppException
	 */
	public void replaceElements(int ctrlid, String settingStr, boolean cascade) throws AppException {
		// t_tmpglrelation acts as the work set of control ids that every update below filters on.
		String sql = null;
		if (cascade) {
			// The procedure is called with ctrlid; this branch does not clear t_tmpglrelation
			// itself.
			sql = "{call pkg_gl_ctrlquery.p_findtargetctrlid(?) }";
		} else {
			// Without cascade the work set is cleared and then holds only ctrlid, inserted with
			// ctrltypeid 1.
			sql = "DELETE FROM t_tmpglrelation";
			glDepend.getGlService().executeUpdate(sql, null);

			sql = "INSERT INTO t_tmpglrelation (ctrlid, ctrltypeid) values(?, 1)";
		}
		// The same single parameter binds to the procedure call or to the insert.
		List parameters = new ArrayList();
		parameters.add(new Integer(ctrlid));
		glDepend.getGlService().executeUpdate(sql, parameters);

		// The count is only printed to standard output and does not affect the updates.
		int cc = glDepend.getGlService()
				.executeQueryCount(new StringBuilder("select count(*) from t_tmpglrelation where ctrlid = ")
						.append(ctrlid).toString());
		System.out.println(new StringBuilder("count = ").append(cc).toString());
		// t is the alias that getUpdateSQL gives the target table.
		String where = "where exists (select ctrlid from t_tmpglrelation a where a.ctrlid=t.ctrlid)";
		// update t_glbdgctrl
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glbdgctrl", settingStr, where));
		// update t_glrecord
		where = "where exists (select ctrlid from t_tmpglrelation a where a.ctrlid=t.ctrlid)";
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord", settingStr, where));
		// update t_glrecordBdg
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg", settingStr, where));
		// update t_glrecord
		where = "where exists (select ctrlid from t_tmpglrelation a where a.ctrlid=t.linkctrlid)";
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord", settingStr, where));
		// update t_glrecordBdg
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg", settingStr, where));
		// 同一凭证下未挂控制表 (ctrlid=0) 的受控科目记录
		StringBuffer buf = new StringBuffer();
		// Rows with ctrlid 0 on a controlled account (t_glctrlaccount) get the same values when a
		// ledger row on a work-set id shares their vchtypeid and objectids; only t_glrecord is
		// touched here.
		buf.append(" where t.ctrlid=0 ");
		buf.append(" and exists (select 1 from t_glctrlaccount b where t.account = b.acctid) ");
		buf.append(" and exists (select 1 from t_glrecord a, t_tmpglrelation c");
		buf.append("   where a.vchtypeid = t.vchtypeid");
		buf.append("   and a.objectids = t.objectids");
		buf.append("   and a.ctrlid = c.ctrlid)");
		where = buf.toString();
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord", settingStr, where));
		// update t_glflexctrl
		buf = new StringBuffer();
		// Flex groups holding any work-set id take the new values as well.
		buf.append(" where exists (select 1 from t_glflexctrldetail a, t_tmpglrelation b");
		buf.append("   where t.groupid=a.groupid and a.ctrlid = b.ctrlid)");
		where = buf.toString();

		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glflexctrl", settingStr, where));
	}

	/**
	 * settingStr must be an assignment list and where must include its own "where"; ("t_glrecord",
	 * "bdgversion=3", "where ctrlid=42") gives " update t_glrecord t set bdgversion=3 where
	 * ctrlid=42".
	 */
	private static String getUpdateSQL(String tableName, String settingStr, String where) {
		StringBuffer buf = new StringBuffer();
		buf.append(" update ").append(tableName).append(" t set ").append(settingStr).append(" ").append(where);
		return buf.toString();
	}

	/*
	 * 执行查询并返回所有行
	 */
	private List findRows(String sql) {
		// A new JdbcTemplate over the injected data source is built per call; queryForList returns
		// each row as a map from column name to value.
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		List rows = jdbcTemplate.queryForList(sql);
		return rows;
	}

	/**
	 * 按 minus 对正式指标的当前余额加上或减去已使用金额。
	 * 
	 * @param fromctrlid
	 * @param fromctrltype
	 * @param toctrlid
	 * @param toctrltype
	 * @param minus
	 *            false表示加 ; true表示减
	 * @throws AppException
	 */
	public void updateActualBdgCurbal(int fromctrlid, int fromctrltype, int toctrlid, int toctrltype, boolean minus,
			String sourceAcctType) throws AppException {
		// When subtracting, the balance check runs first and throws before anything is changed.
		if (minus) {
			rejectIfCurbalNotEnough(fromctrlid, fromctrltype, toctrlid, toctrltype, sourceAcctType);
		}
		ICtrlService ctrlService = glDepend.getCtrlService();
		CtrlRecordDTO fromCtrlRecord = ctrlService.getCtrlRecord(fromctrlid, fromctrltype, true);

		// Used amount of the to record comes from getAmt with the given config code.
		BigDecimal usedAmt = getUserAmt(toctrlid, toctrltype, sourceAcctType);

		// 更新 正式指标 控制数
		fromCtrlRecord.setCurbal(
				minus ? fromCtrlRecord.getCurbal().subtract(usedAmt) : fromCtrlRecord.getCurbal().add(usedAmt));
		ctrlService.updateCtrlRecord(fromCtrlRecord);
	}

	/**
	 * Returns the second item of getAmt: 0 when the loaded amount is not positive, otherwise
	 * loaded minus endbal.
	 */
	public BigDecimal getUserAmt(int ctrlid, int ctrlType, String switchCfgType) throws AppException {
		ICtrlService ctrlService = glDepend.getCtrlService();// 控制指标服务
		CtrlRecordDTO toCtrlRecord = ctrlService.getCtrlRecord(ctrlid, ctrlType, true);

		return (BigDecimal) getAmt(toCtrlRecord, switchCfgType).get(1);
	}

	public void rejectIfCurbalNotEnough(int fromctrlid, int fromctrltype, int toctrlid, int toctrltype,
			String sourceAcctType) throws AppException {
		ICtrlService ctrlService = glDepend.getCtrlService();// 控制指标服务
		CtrlRecordDTO fromCtrlRecord = ctrlService.getCtrlRecord(fromctrlid, fromctrltype, true);
		CtrlRecordDTO toCtrlRecord = ctrlService.getCtrlRecord(toctrlid, toctrltype, true);

		BigDecimal usedAmt = (BigDecimal) getAmt(toCtrlRecord, sourceAcctType).get(1);
		// Throws only when the from record's current balance is below the used amount; equal
		// amounts pass (300 against 300 is allowed).
		if (fromCtrlRecord.getCurbal().compareTo(usedAmt) < 0) {
			throw new AppException("0",
					new StringBuilder("年初控制数已使用:").append(usedAmt).append("，正式指标当前可用余额不足,余额=")
							.append(fromCtrlRecord.getCurbal()).toString());
		}
	}

	public void rejectIfCurebalNotEnouth(int ctrlid, int ctrltype, BigDecimal amt, String sourceAcctType)
			throws AppException {
		ICtrlService ctrlService = glDepend.getCtrlService();// 控制指标服务
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(ctrlid, ctrltype, true);

		BigDecimal usedAmt = (BigDecimal) getAmt(ctrlRecord, sourceAcctType).get(1);
		// Throws when the given amount is below the record's used amount.
		if (amt.compareTo(usedAmt) < 0) {
			throw new AppException("0", "冲销金额不足");
		}
	}

	/**
	 * 判断是否已经是新的指标版本
	 * 
	 * @param voucher
	 * @throws AppException
	 */
	public void checkBdgVersionOld(VoucherDTO voucher, String code) throws AppException {
		// With no details nothing is checked; otherwise the first detail failing a check throws.
		ICtrlService ctrlService = glDepend.getCtrlService();

		List details = voucher.getDetails();
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO sub = (VoucherDTO) details.get(i);

			int toctrlid = sub.getToctrlid();
			CtrlRecordDTO ctrl = ctrlService.getCtrlRecord(toctrlid, sub.getToctrltype(), true);
			// The config is fetched again for each detail with the same code.
			GLSwitchCfgDTO config = glSwitchCfgBO.getUnique(code);
			if (ctrl == null) {
				throw new AppException("0", new StringBuilder("无法找到该控制表记录，ctrlid = ").append(toctrlid).toString());
			}
			int bdgversion = ctrl.getBdgversion();
			// The to record must still carry the config's old version; on mismatch the dictionary
			// supplies the version's name for the message.
			if (bdgversion != config.getBdgversionold()) {
				IDictionary dicService = dicDepend.getDicService();
				CommonElementDTO element = dicService.findElementInfo("BDGVERSION",
						bdgversion);
				throw new AppException("0", new StringBuilder("该控制表额度不能做切换！指标版本为")
						.append(element.getName()).toString());
			}
		}
	}

	/**
	 * 切换到正式指标。
	 * 
	 * input： voucher -- 下挂多个明细节点的单据 code-- 本次切换的业务场景编码
	 * 
	 * @param voucher
	 * @param code
	 * @throws AppException
	 */
	public void switch2ActualBdg(VoucherDTO voucher, String code) throws AppException {
		// 冲销凭证
		VoucherDTO voucherChgOff = (VoucherDTO) voucher.clone();
		// A fresh GUID suffix gives the charge-off voucher bill ids distinct from the source
		// voucher's.
		voucherChgOff.setBillids(new StringBuilder(String.valueOf(voucher.getBillids())).append(RandomGUID.geneGuid())
				.toString());
		// Details are replaced so only the charge-off lines built below are posted.
		voucherChgOff.setDetails(new ArrayList<>());

		ICtrlService ctrlService = glDepend.getCtrlService();// 控制指标服务
		for (int i = 0; i < voucher.getDetails().size(); i++) {
			VoucherDTO subVch = (VoucherDTO) voucher.getDetails().get(i);
			// 取得要切换的指标的入账金额
			BigDecimal loadAmt = new BigDecimal("0");
			BigDecimal usedAmt = new BigDecimal("0");
			// Both records are read before any change; a missing to record leaves both amounts at
			// zero.
			CtrlRecordDTO fromCtrl = ctrlService.getCtrlRecord(subVch.getFromctrlid(), subVch.getFromctrltype(), true);
			CtrlRecordDTO toCtrl = ctrlService.getCtrlRecord(subVch.getToctrlid(), subVch.getToctrltype(), true);

			if (toCtrl != null) {
				// getAmt is called twice, each time querying the ledger; item 0 is the loaded
				// amount, item 1 the used amount.
				loadAmt = (BigDecimal) getAmt(toCtrl, code).get(0);
				usedAmt = (BigDecimal) getAmt(toCtrl, code).get(1);
				// Only a positive used amount moves: loaded 500 with to endbal 200 gives 300,
				// added to the to record and taken from the from record.
				if (usedAmt.signum() > 0) {
					// 更新 年初控制数 控制数
					glDepend.getRuleEngineBO().onChangeBal(toCtrl, usedAmt);
					// 更新 正式指标 控制数
					glDepend.getRuleEngineBO().onChangeBal(fromCtrl, usedAmt.negate());
					// The in-memory balances are adjusted to match before saving, with the from
					// record saved first.
					toCtrl.setEndbal((toCtrl.getEndbal()).add(usedAmt));
					toCtrl.setCurbal((toCtrl.getCurbal()).add(usedAmt));
					fromCtrl.setEndbal((fromCtrl.getEndbal()).subtract(usedAmt));
					fromCtrl.setCurbal((fromCtrl.getCurbal()).subtract(usedAmt));
					ctrlService.updateCtrlRecord(fromCtrl); // 更新已经扣余额的控制表记录
					ctrlService.updateCtrlRecord(toCtrl);
				}
			}

			// 更新指标版本
			GLSwitchCfgDTO config = glSwitchCfgBO.getUnique(code);
			// The version is updated for every detail with a control record, including those with nothing used.
			if (toCtrl != null) {
				// Runs for any detail with a to record, even when nothing was used.
				updateBdgVersion(toCtrl, config);
			}

			// The charge-off line's amount is replaced by the loaded amount; afterwards
			// switchCtrlId moves rows from the to id onto the from id, and the from record's
			// elements are copied across.
			VoucherDTO voucherChgOffSub = setVoucherSubForChgOff(subVch);
			voucherChgOffSub.setAmt(loadAmt);
			voucherChgOff.getDetails().add(voucherChgOffSub);
			// 修改控制类临时数对应的临时控制数的控制表id, 及临时控制数的记账下挂的记录改到年初控制数上
			switchCtrlId(subVch.getToctrlid(), subVch.getFromctrlid());
			// 将 临时控制数 下挂的 新 对手方及业务要素 替换到 年初控制数
			replaceElements(fromCtrl, subVch.getFromctrlid(), config);
		}

		// Only the header clears the from/to flags; each charge-off line keeps both set.
		voucherChgOff.setFrom(false);
		voucherChgOff.setTo(false);
		// One charge-off voucher is posted after all details are processed.
		callBcService(voucherChgOff);
	}

	private VoucherDTO setVoucherSubForChgOff(VoucherDTO voucher) throws AppException {
		// Both sides of the charge-off line point at the source detail's to record.
		VoucherDTO voucherChgOff = new VoucherDTO();
		voucherChgOff.setAmt(voucher.getAmt());
		voucherChgOff.setBillid(voucher.getBillid());
		voucherChgOff.setFrom(true);
		voucherChgOff.setTo(true);
		voucherChgOff.setFromctrlid(voucher.getToctrlid());
		voucherChgOff.setFromctrltype(voucher.getToctrltype());
		voucherChgOff.setToctrlid(voucher.getToctrlid());
		voucherChgOff.setToctrltype(voucher.getToctrltype());

		// copyTo runs last, so whatever it copies is applied after the fields set above.
		voucher.copyTo(voucherChgOff);

		return voucherChgOff;
	}

	/**
	 * 获取指标切换的相关金额
	 * 
	 * @param ctrlRec
	 * @param code
	 * @return
	 * @throws AppException
	 */
	private List getAmt(CtrlRecordDTO ctrlRec, String code) throws AppException {
		List result = new ArrayList();

		GLSwitchCfgDTO config = glSwitchCfgBO.getUnique(code);

		String sql = null;
		// Loaded amount is the ledger total of rows linking to ctrlRec on the configured reference
		// account.
		sql = new StringBuilder(" linkctrlid = ").append(ctrlRec.getCtrlid()).append(" AND account = ")
				.append(config.getRefaccount()).toString();
		BigDecimal loadAmt = glDepend.getGlService().findGlRecordAmount(sql);
		result.add(loadAmt);
		// A loaded amount of zero or less yields a used amount of 0.
		if (loadAmt.signum() <= 0) {
			result.add(new BigDecimal("0"));
			return result;
		}

		BigDecimal endbal = ctrlRec.getEndbal();
		// A missing end balance counts as zero.
		if (endbal == null) {
			endbal = new BigDecimal("0");
		}

		// Used equals loaded minus endbal, so loaded 100 with endbal 150 gives -50, which
		// switch2ActualBdg does not move.
		BigDecimal actAmt = loadAmt.subtract(endbal);
		result.add(actAmt);
		return result;
	}

	/**
	 * 获取指标切换相关口径
	 * 
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public GLSourceAccountDTO getGLSourceAccountByCode(String code) throws AppException {
		return glDepend.getGlService().findSourceAccountByType(code);
	}

	private void callBcService(VoucherDTO voucher) throws AppException {
		// accountnodeEx is "1" while the voucher is saved and "2" for the budget and fund actions
		// that follow.
		voucher.setAccountnodeEx("1");
		List list = new ArrayList();
		list.add(voucher);
		bcServiceBO.saveGLVoucher(list);

		voucher.setAccountnodeEx("2");
		// The same voucher is passed as both arguments.
		bcServiceBO.doBdgAction(voucher, voucher);
		bcServiceBO.doFundAction(voucher);
	}

	/**
	 * 指标切换的方式，必须要有一个目标科目
	 * 
	 * @param voucher
	 * @return
	 */
	private int findTargetAcctByTpl(VoucherDTO voucher) throws AppException {
		FmAccountDTO acct = this.acctSeqTPLBO.findTargetAccountByTPL(voucher);

		if (acct == null)
			throw new AppException("0", "年初控制数切换正式指标，在指定的交易令模板中找不到目标科目。请检查交易令及模板设置。");

		return acct.getAcctid();
	}

	private int getElementIDByAlias(String elementcode, String alias) throws AppException {
		CommonElementDTO element = this.dicDepend.getDicService().findElementInfoByAlias(elementcode, alias);
		// The item id goes through toString, so any numeric type parses; a non-numeric id would
		// raise NumberFormatException.
		return Integer.valueOf(element.getItemid().toString()).intValue();
	}

	/**
	 * 锁定或解锁临时控制数指标：锁定时状态设为4，解锁时设为0；年初控制数版本的记录不处理。
	 * 
	 * @param voucherInput
	 * @param lock
	 * @throws AppException
	 */
	public void lockTempBdg(VoucherDTO voucherInput, boolean lock) throws AppException {
		VoucherDTO voucher = voucherInput;
		// A voucher without its own to id falls back to its first detail; with no details, or a
		// first detail also lacking one, nothing changes.
		if (voucher.getToctrlid() <= 0) {
			List details = voucher.getDetails();
			if (!CollectionUtils.isNotEmpty(details)) {
				return;
			}
			voucher = (VoucherDTO) details.get(0);
			if (voucher.getToctrlid() <= 0) {
				return;
			}
		}

		// Records whose version matches the 年初控制数 item are left as they are.
		int id = getElementIDByAlias("BDGVERSION", "年初控制数");
		CtrlRecordDTO ctrl = glDepend.getCtrlService().getCtrlRecord(voucher.getToctrlid(), voucher.getToctrltype(),
				true);
		if (id == ctrl.getBdgversion()) {
			return;
		}
		// lock(4)/unlock(0）
		ctrl.setStatus(lock ? 4 : 0);
		glDepend.getCtrlService().updateCtrlRecord(ctrl);
	}

	public FrameworkDepend getFrameworkDepend() {
		return frameworkDepend;
	}

	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	public GLServiceDepend getGlDepend() {
		return glDepend;
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	public DicDepend getDicDepend() {
		return dicDepend;
	}

	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}

	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	/**
	 * The data source is read only by findRows.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setCtrlFinder(CtrlFinder ctrlFinder) {
		this.ctrlFinder = ctrlFinder;
	}

}
