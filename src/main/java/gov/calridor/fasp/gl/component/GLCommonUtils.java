/*
 * Switches a control record onto a formal budget record, and checks or moves the balances between
 * the two. matchYearCtrl finds the single control record that a voucher refers to.
 * switch2ActualBdg works through each voucher detail: getAmt gives the booked and used amounts,
 * balances are topped up, the budget version is rewritten, switchCtrlId re-parents booked records
 * and relations, and replaceElements rewrites analysis elements. It then posts one reversing
 * voucher through callBcService. All data access goes through the injected dependencies or a
 * JdbcTemplate over dataSource, so the setters must run before any other call. The SQL is built by
 * string concatenation of ids and configured fragments.
 */
package gov.calridor.fasp.gl.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class GLCommonUtils {

	/**
	 * 控制数切换正式指标会计凭证配置
	 */
	public static final String SRCACCT_TYPE_CTRLBDG_BJ = "CONTROLBDGSWITCH";
	public static final String GL_BDGSWITCH_REPLACEELEMENT = "gl_bdgswitch_replaceelement";

	/**
	 * 预算变更数据种类配置代码
	 */
	public static final String SRCACCT_TYPE_TMPBDG = "TEMPBDG";

	/**
	 * 应用间依赖
	 */
	private FrameworkDepend frameworkDepend;
	private GLServiceDepend glDepend;
	private DicDepend dicDepend;
	/**
	 * Used only by findTargetAcctByTpl to resolve the account the voucher template posts to.
	 */
	private IAcctSeqTPLBO acctSeqTPLBO;
	/**
	 * Only has a setter; callBcService uses it to save and post the reversing voucher.
	 */
	private BcServiceBO bcServiceBO;
	/**
	 * Read by findRows, which builds a new JdbcTemplate on it for each query, so it must be set
	 * before loopReplaceElements runs.
	 */
	private DataSource dataSource;
	
	/**
	 * Moves booked records and child relations from oldCtrlId to newCtrlId, limited to the plan
	 * account found by alias. The two record tables are updated first, then the relation table. A
	 * child already linked under newCtrlId is not updated, and the final delete removes its old
	 * link. Example: relations (7,3) and (7,5), switching 3 to 5: (7,3) is skipped by NOT EXISTS,
	 * then deleted, so one (7,5) remains.
	 */
	private void switchCtrlId(int oldCtrlId, int newCtrlId) throws AppException {
		// The same account id serves as the refaccount filter and to look up the control type
		// whose relation table is rewritten.
		int planAcctId = getElementIDByAlias("ACCOUNT", "可执行计划");
		CtrlTypeDTO ctrlType = glDepend.getCtrlService().getCtrlType(planAcctId);
		
		String updateGLRecordSql = new StringBuilder("update t_glrecord set ctrlid=").append(newCtrlId)
		.append(" where ctrlid=").append(oldCtrlId)
		.append(" and refaccount=").append(planAcctId).toString();
		
		String updateGLRecordBdgSql = new StringBuilder("update t_glrecordBdg set ctrlid=").append(newCtrlId)
		.append(" where ctrlid=").append(oldCtrlId)
		.append(" and refaccount=").append(planAcctId).toString();
		
		StringBuffer updateSql = new StringBuffer();
		updateSql.append(new StringBuilder("update ").append(ctrlType.getRelationtable())
				.append(" a set superid=").append(newCtrlId).toString());
		
		updateSql.append(new StringBuilder(" where superid=").append(oldCtrlId)
				.append(" AND NOT EXISTS (SELECT * FROM ").append(ctrlType.getRelationtable())
				.append(" b WHERE a.ctrlid = b.ctrlid AND b.superid = ").append(newCtrlId).append(" )").toString());
				
		String deleteRelationSql = new StringBuilder("delete from ").append(ctrlType.getRelationtable())
		.append(" where superid=").append(oldCtrlId).toString();

		glDepend.getGlService().executeUpdate(updateGLRecordSql);
		glDepend.getGlService().executeUpdate(updateGLRecordBdgSql);
		glDepend.getGlService().executeUpdate(updateSql.toString());
		glDepend.getGlService().executeUpdate(deleteRelationSql);
	}
	

	/**
	 * 根据年初控制数切换正式指标配置中的元素匹配条件，找到对应的年初控制数记录
	 * 
	 * @param voucher
	 *            被切换的主单，假定交易令ID是唯一的
	 * @return 根据主单信息匹配出的被切换的年初控制数记录。
	 * @throws AppException
	 */
	public CtrlRecordDTO matchYearCtrl(VoucherDTO voucher) throws AppException {

		// 获得匹配规则
		GLSourceAccountDTO acctCfg = this.getGLSourceAccountByCode(SRCACCT_TYPE_CTRLBDG_BJ);
		voucher.validBillids(); // 防止空字符串转换成数据库空字符串
		// Throws if the template yields no target account, so the steps below always have an
		// account id.
		int targetAcctid = this.findTargetAcctByTpl(voucher);
		CtrlTypeDTO ctrltype = glDepend.getCtrlService().getCtrlType(targetAcctid);
		// Restricts the search to the target account and appends the configured targetsql fragment
		// verbatim.
		String plusSQL = new StringBuilder(" ACCOUNT = ").append(targetAcctid).append(" and ").append(acctCfg.getTargetsql()).toString();
		// Element conditions come from the matching config "gl_bdgswitch_matchelement", joined
		// with AND.
		String matchSQL = glDepend.getElementMatchingBO().getMatchingCondition(voucher, "gl_bdgswitch_matchelement", " AND ");

		// force is false, so a voucher with no matching record yields null rather than an
		// exception.
		return matchByComRule(ctrltype.getCtrltypeid(), plusSQL, matchSQL, false);
	}

	/**
	 * 通过匹配口径匹结控制数。此方法前提条件为：控制数规则必须要满足匹配规则的唯一性。<br>
	 * 此前提是建立在固有组合条件的控制数规则的情形下。
	 * 
	 * @param ctrlTypeid
	 *            控制类型
	 * @param plusSQL
	 *            定制附加条件
	 * @param matchSQL
	 *            匹配元素条件
	 * @param force
	 *            true：找不到记录时报错
	 * @return 返回匹配的记录；找不到时返回null（force为true时报错），多于一条时报错
	 * @throws AppException
	 */
	public CtrlRecordDTO matchByComRule(int ctrlTypeid, String plusSQL, String matchSQL, boolean force) throws AppException {
		// Restricts the search to non-flex control records of the given type.
		ElementMatchingDTO matchVO = new ElementMatchingDTO();
		matchVO.setCtrlTypeid(ctrlTypeid);
		matchVO.setFindType(ElementMatchingDTO.FINDTYPE_NOFLEXCTRL);
		PaginationDTO page = glDepend.getElementMatchingBO().findCtrlRecords(matchVO, plusSQL, matchSQL);
		// The miss is logged in both cases; force only decides between throwing and returning
		// null.
		if (CollectionUtils.isEmpty(page.getResult())) {
			DTOLogger.log("BC", "找不到控制表记录。", GLCommonUtils.class);
			if (force) {
				throw new AppException("0", "找不到控制表记录。");
			} else {
				return null;
			}
		} else {
			// More than one hit means the matching rule is not unique; the message carries
			// matchSQL for diagnosis.
			if (page.getResult().size() > 1) {
				throw new AppException("0", new StringBuilder("非法的匹配口径，导致指定的正式指标匹配多条控制数指标。[matchSQL=").append(matchSQL).append("]")
						.toString());
			}
		}
		// Reached only when exactly one record matched.
		return (CtrlRecordDTO) page.getResult().get(0);
	}

	/**
	 * 切换控制数时，该行控制数的替换分析结构分量。
	 * 
	 * @param target
	 *            用于构造要替换元素属性的对象
	 * @param ctrlid
	 *            控制数
	 * @param sReplaceElement
	 *            需要替换的分析结构element
	 * @throws AppException
	 */
	public void loopReplaceElements(BaseDTO target, int ctrlid, String sReplaceElement) throws AppException {
		// Depth-first walk of the relation tree below ctrlid: each child is rewritten, then its
		// own children. Example: 10 has children 11 and 12, and 11 has child 13; the order is 11,
		// 13, 12.
		String sql = new StringBuilder("SELECT ctrlid FROM t_glbdgrelation a WHERE a.superid=").append(ctrlid).toString();
		List result;
		result = this.findRows(sql);
		if (CollectionUtils.isEmpty(result)) {
			return;
		}
		Iterator iter = result.iterator();
		while (iter.hasNext()) {
			Map rec = (Map) iter.next();
			// The column value is cast to BigDecimal, so a driver returning another numeric type
			// here would raise ClassCastException.
			int _ctrlid = ((BigDecimal) rec.get("ctrlid")).intValue();
			this.replaceElements(target, _ctrlid, sReplaceElement);
			this.loopReplaceElements(target, _ctrlid, sReplaceElement);
		}
	}

	/**
	 * Sets the record to the BDGVERSION item named by the alias. It then updates booked and
	 * special records tied to it by ctrlid or linkctrlid, and the flex control group that contains
	 * it.
	 */
	private void updateBdgVersion(CtrlRecordDTO ctrl, String bdgversionCodeAlias) throws AppException {
		int val = this.getElementIDByAlias("BDGVERSION", bdgversionCodeAlias);
		ctrl.setBdgversion(val);
		glDepend.getCtrlService().updateCtrlRecord(ctrl);
		String settingStr = new StringBuilder("bdgversion=").append(val).toString();
		String where = new StringBuilder("where ctrlid=").append(ctrl.getCtrlid()).append(" or linkctrlid=").append(ctrl.getCtrlid()).toString();
		glDepend.getGlService().executeUpdate(GLCommonUtils.getUpdateSQL("t_glrecord", settingStr, where));// 更新记账记录预算版本
		glDepend.getGlService().executeUpdate(GLCommonUtils.getUpdateSQL("t_glrecordbdg", settingStr, where));// 更新专项预算版本
		// The subquery is compared with "=", so it must return at most one groupid. With none, no
		// flex rows change.
		String fWhere = new StringBuilder("where groupid = (select f.groupid from t_glflexctrl f , t_glflexctrldetail d WHERE f.groupid=d.groupid AND d.ctrlid=")
				.append(ctrl.getCtrlid()).append(")").toString();
		glDepend.getGlService().executeUpdate(GLCommonUtils.getUpdateSQL("t_glflexctrl", settingStr, fWhere));// 更新专项资金控制表预算版本
	}

	/**
	 * 替换sReplaceElement所对应的分析结构分量
	 * 
	 * @param dest
	 * @param ctrlid
	 * @param sReplaceElement
	 * @throws AppException
	 */
	private void replaceElements(BaseDTO dest, int ctrlid, String sReplaceElement) throws AppException {
		// execute p_findTargetCtrlID
		String sqlCall = "{call pkg_gl_ctrlquery.p_findtargetctrlid(?) }";
		// The procedure runs before the updates below, since their where clauses read
		// t_tmpglrelation.
		List parameters = new ArrayList();
		parameters.add(new Integer(ctrlid));
		glDepend.getGlService().executeUpdate(sqlCall, parameters);

		// 更新控制表分析结构
		String where = "where exists (select ctrlid from t_tmpglrelation a where a.ctrlid=t.ctrlid)";
		// Joined with "," so the conditions form the SET list of each update.
		String settingStr = glDepend.getElementMatchingBO().getMatchingCondition(dest, sReplaceElement, ",");
		glDepend.getGlService().executeUpdate(GLCommonUtils.getUpdateSQL("t_glbdgctrl", settingStr, where));

		// 更新记账记录的分析结构
		glDepend.getGlService().executeUpdate(GLCommonUtils.getUpdateSQL("t_glrecord", settingStr, where));
		
		// 更新专项记录的分析结构
		glDepend.getGlService().executeUpdate(GLCommonUtils.getUpdateSQL("t_glrecordbdg", settingStr, where));

		// 将记账记录的关联预算控制刷掉
		StringBuffer buf = new StringBuffer();
		// Second pass over booked records with ctrlid 0: rows on budget-controlled accounts that
		// share vchtypeid and objectids with a record tied to a ctrlid in t_tmpglrelation also get
		// the new elements.
		buf.append(" where t.ctrlid=0 ");
		// 只针对预算类
		buf.append(" and exists (select 1 from t_glctrlaccount b where t.account = b.acctid) ");
		buf.append(" and exists (select 1 from t_glrecord a, t_tmpglrelation c");
		buf.append("   where a.vchtypeid = t.vchtypeid");
		buf.append("   and a.objectids = t.objectids");
		buf.append("   and a.ctrlid = c.ctrlid)");
		where = buf.toString();
		glDepend.getGlService().executeUpdate(GLCommonUtils.getUpdateSQL("t_glrecord", settingStr, where));
	}

	/**
	 * The table is aliased as t because the where clauses refer to t. Example: ("t_glrecord",
	 * "bdgversion=5", "where ctrlid=9") gives " update t_glrecord t set bdgversion=5 where
	 * ctrlid=9".
	 */
	private static String getUpdateSQL(String tableName, String settingStr, String where) {
		StringBuffer buf = new StringBuffer();
		buf.append(" update ").append(tableName).append(" t set ").append(settingStr).append(" ").append(where);
		return buf.toString();
	}

	/**
	 * Each row comes back as a Map keyed by column name.
	 */
	private List findRows(String sql) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
		return jdbcTemplate.queryForList(sql);
	}

	/**
	 * 更新指标控制数的可用余额，扣减时先检查可用余额
	 * 
	 * @param fromctrlid
	 *            指标控制数
	 * @param minus
	 *            true：扣减，false：恢复
	 * @throws AppException
	 */
	public void updateActualBdgCurbal(int fromctrlid, int fromctrltype, int toctrlid, int toctrltype, boolean minus,
			String sourceAcctType) throws AppException {
		// The balance check runs only when deducting; restoring never fails on balance.
		if (minus) {
			this.rejectIfCurbalNotEnough(fromctrlid, fromctrltype, toctrlid, toctrltype, sourceAcctType);
		}
		ICtrlService ctrlService = glDepend.getCtrlService();
		CtrlRecordDTO fromCtrlRecord = ctrlService.getCtrlRecord(fromctrlid, fromctrltype, true);
		CtrlRecordDTO toCtrlRecord = ctrlService.getCtrlRecord(toctrlid, toctrltype, true);

		// 实际需要切换正式指标的金额
		BigDecimal usedAmt = (BigDecimal) this.getAmt(toCtrlRecord, sourceAcctType).get(1);
		// 更新控制类的剩余余额
		fromCtrlRecord.setCurbal(minus ? fromCtrlRecord.getCurbal().subtract(usedAmt) : fromCtrlRecord.getCurbal().add(usedAmt));
		// Example: curbal 100 and used 30 gives 70 when deducting and 130 when restoring. A
		// negative used amount from getAmt reverses the direction.
		ctrlService.updateCtrlRecord(fromCtrlRecord);
	}

	/**
	 * 校验如果申请切换控制数的额度，已经存在的切换正式指标金额，不能超过可用余额。
	 * 
	 * @throws AppException
	 */
	public void rejectIfCurbalNotEnough(int fromctrlid, int fromctrltype, int toctrlid, int toctrltype,
			String sourceAcctType) throws AppException {
		ICtrlService ctrlService = glDepend.getCtrlService();
		CtrlRecordDTO fromCtrlRecord = ctrlService.getCtrlRecord(fromctrlid, fromctrltype, true);
		CtrlRecordDTO toCtrlRecord = ctrlService.getCtrlRecord(toctrlid, toctrltype, true);

		// 实际需要切换正式指标的金额
		BigDecimal usedAmt = (BigDecimal) this.getAmt(toCtrlRecord, sourceAcctType).get(1);
		// Rejects when the source record's available balance is below the amount already used on
		// the target record.
		if (fromCtrlRecord.getCurbal().compareTo(usedAmt) < 0) {
			throw new AppException("0", new StringBuilder("年初控制数已使用:").append(usedAmt)
					.append("，正式指标当前可用余额不足,余额=").append(fromCtrlRecord.getCurbal()).toString());
		}
	}

	/**
	 * Rejects when the given reversal amount is below the used amount computed for this one
	 * record.
	 */
	public void rejectIfCurebalNotEnouth(int ctrlid, int ctrltype, BigDecimal amt, String sourceAcctType) throws AppException {
		ICtrlService ctrlService = glDepend.getCtrlService();
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(ctrlid, ctrltype, true);
		BigDecimal usedAmt = (BigDecimal) this.getAmt(ctrlRecord, sourceAcctType).get(1);
		if (amt.compareTo(usedAmt) < 0) {
			throw new AppException("0", "冲销金额不足");
		}
	}

	/**
	 * 预算变更交易审批通过后，自动再追加一笔交易令将控制数的记账金额清零 预算变更审批时，假定每单只有一笔交易令
	 * 
	 * @param voucher
	 * @param sourceAcctType
	 * @param sReplaceElement
	 * @throws AppException
	 */
	public void switch2ActualBdg(VoucherDTO voucher, String sourceAcctType, String sReplaceElement) throws AppException {
		// 冲销记账
		VoucherDTO voucherChgOff = (VoucherDTO) voucher.clone();
		// Appends a new GUID to the original billids so the reversing voucher's bill ids differ
		// from the source's.
		voucherChgOff.setBillids(new StringBuilder(String.valueOf(voucher.getBillids())).append(RandomGUID.geneGuid()).toString());
		// The clone starts with no details; one reversal detail per source detail is added in the
		// loop.
		voucherChgOff.setDetails(new ArrayList());

		// 金额信息、按子单分别累加
		ICtrlService ctrlService = glDepend.getCtrlService();
		for (int i = 0; i < voucher.getDetails().size(); i++) {
			VoucherDTO subVch = (VoucherDTO) voucher.getDetails().get(i);
			// Both stay zero when the target record is missing, so that detail reverses with
			// amount 0.
			BigDecimal loadAmt = new BigDecimal("0");
			BigDecimal usedAmt = new BigDecimal("0");

			CtrlRecordDTO fromCtrl = ctrlService.getCtrlRecord(subVch.getFromctrlid(), subVch.getFromctrltype(), true);
			CtrlRecordDTO toCtrl = ctrlService.getCtrlRecord(subVch.getToctrlid(), subVch.getToctrltype(), true);

			// 获得需要冲销部分的已使用金额，可能为0、小于或大于已下达金额
			if (toCtrl != null) {
				loadAmt = (BigDecimal) this.getAmt(toCtrl, sourceAcctType).get(0);
				usedAmt = (BigDecimal) this.getAmt(toCtrl, sourceAcctType).get(1);

				// 冲销金额大于0说明剩余余额不足，需要追加下达金额
				if (usedAmt.signum() > 0) {
					glDepend.getRuleEngineBO().onChangeBal(toCtrl, usedAmt);
					glDepend.getRuleEngineBO().onChangeBal(fromCtrl, usedAmt.negate());
					toCtrl.setEndbal(toCtrl.getEndbal().add(usedAmt));
					toCtrl.setCurbal(toCtrl.getCurbal().add(usedAmt));
					fromCtrl.setEndbal(fromCtrl.getEndbal().subtract(usedAmt));
					ctrlService.updateCtrlRecord(fromCtrl);
					ctrlService.updateCtrlRecord(toCtrl);

				}

				// 将控制数的预算版本设置成正式预算
				GLSourceAccountDTO acctCfg = getGLSourceAccountByCode(sourceAcctType);
				// Moves the target record to the budget version that the source-account config
				// names for switching.
				this.updateBdgVersion(toCtrl, acctCfg.getSwitchbdgver());
			}

			VoucherDTO voucherChgOffSub = this.setVoucherSubForChgOff(subVch);
			// The reversal uses the booked amount, not the used amount.
			voucherChgOffSub.setAmt(loadAmt);
			voucherChgOff.getDetails().add(voucherChgOffSub);

			// 将要扣减的、已使用的控制数上下级关系切换成补入额度
			this.switchCtrlId(subVch.getToctrlid(), subVch.getFromctrlid());
			// 切换完成后，指标补入额度的分析结构分量需要替换
			this.replaceElements(fromCtrl, subVch.getFromctrlid(), sReplaceElement);

		}
		// The header is marked false on both sides, while each reversal detail is marked true.
		voucherChgOff.setFrom(false);
		voucherChgOff.setTo(false);
		this.callBcService(voucherChgOff);
	}

	/**
	 * Builds a reversal detail whose from and to sides both point at the original detail's target
	 * record. copyTo runs after the setters, so any field it copies overrides the value set above.
	 */
	private VoucherDTO setVoucherSubForChgOff(VoucherDTO voucher) throws AppException {
		VoucherDTO voucherChgOff = new VoucherDTO();
		voucherChgOff.setAmt(voucher.getAmt());
		voucherChgOff.setBillid(voucher.getBillid());

		voucherChgOff.setFrom(true);
		voucherChgOff.setTo(true);
		voucherChgOff.setFromctrlid(voucher.getToctrlid());
		voucherChgOff.setFromctrltype(voucher.getToctrltype());
		voucherChgOff.setToctrlid(voucher.getToctrlid());
		voucherChgOff.setToctrltype(voucher.getToctrltype());
		voucher.copyTo(voucherChgOff);
		return voucherChgOff;
	}

	/**
	 * 获取有效的恢复金额
	 * 若某笔交易令的切换正式指标记账金额为0，则无需再发交易令冲销控制数；若切换正式指标有记账记录，则切入金额不计自动冲销金额。
	 * 
	 * @param ctrlRec
	 * @param sourceAcctType
	 * @return 值0：真实入库金额，值1：自动冲销金额。冲销金额大于0说明剩余余额不足，需要追加下达金额；小于0，说明有余额可能需要补入
	 * @throws AppException
	 */
	private List getAmt(CtrlRecordDTO ctrlRec, String sourceAcctType) throws AppException {
		// Returns two values: index 0 is the booked amount on the configured reference account,
		// index 1 the used amount (booked minus endbal). Example: booked 100, endbal 30 gives
		// [100, 70]; endbal 120 gives [100, -20]; null endbal gives [100, 100]; booked 0 gives [0,
		// 0].
		List result = new ArrayList();
		GLSourceAccountDTO acctCfg = getGLSourceAccountByCode(sourceAcctType);

		String sql = null;
		sql = new StringBuilder(" linkctrlid = ").append(ctrlRec.getCtrlid()).append(" AND account = ").append(acctCfg.getRefAccount()).toString();

		// 得到已下达的金额
		BigDecimal loadAmt = glDepend.getGlService().findGlRecordAmount(sql);
		result.add(loadAmt);

		// 如果已下达的金额为0，则没有任何使用；也不需要再恢复了
		if (loadAmt.signum() <= 0) {
			result.add(new BigDecimal("0"));
			return result;
		}

		//当前余额
		BigDecimal endbal = ctrlRec.getEndbal();
		if(endbal == null){
			endbal =  new BigDecimal("0");
		}
		BigDecimal actAmt = loadAmt.subtract(endbal);
		result.add(actAmt);

		return result;
	}

	/**
	 * 根据源科目类型获取源科目配置。
	 * 
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public GLSourceAccountDTO getGLSourceAccountByCode(String code) throws AppException {
		return glDepend.getGlService().findSourceAccountByType(code);
	}

	/**
	 * 内部自动调用bc接口
	 * 
	 * @param voucher
	 * @throws AppException
	 */
	private void callBcService(VoucherDTO voucher) throws AppException {
		// Saved with node "1" first, then switched to "2" for the budget and fund actions, so the
		// later calls see node "2".
		voucher.setAccountnodeEx("1");
		List list = new ArrayList();
		list.add(voucher);
		bcServiceBO.saveGLVoucher(list);

		voucher.setAccountnodeEx("2");
		bcServiceBO.doBdgAction(voucher, voucher);
		bcServiceBO.doFundAction(voucher);

	}

	/**
	 * 年初控制数变更判断出被变更科目
	 * 
	 * @param voucher
	 * @throws AppException
	 */
	private int findTargetAcctByTpl(VoucherDTO voucher) throws AppException {
		FmAccountDTO acct = this.acctSeqTPLBO.findTargetAccountByTPL(voucher);
		if (acct == null) {
			throw new AppException("0", "年初控制数切换正式指标，在指定的交易令模板中找不到目标科目。请检查交易令及模板设置。");
		}
		return acct.getAcctid();
	}

	private int getElementIDByAlias(String elementcode, String alias) throws AppException {
		CommonElementDTO element = dicDepend.getDicService().findElementInfoByAlias(elementcode, alias);
		// The item id goes through toString, so a non-numeric id raises NumberFormatException.
		return Integer.valueOf(element.getItemid().toString());
	}

	/**
	 * 一类预算执行单元变更，预算版本为年初控制数时不加锁；非年初控制数版本加锁或解锁。
	 * 
	 * @param voucherInput
	 * @param lock
	 *            true--加锁
	 * @throws AppException
	 */
	public void lockTempBdg(VoucherDTO voucherInput, boolean lock) throws AppException {
		VoucherDTO voucher = voucherInput;
		// If the header has no target record, the first detail is used. Without details, or with
		// no target on that detail, nothing is locked.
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

		int id = this.getElementIDByAlias("BDGVERSION", "年初控制数");
		CtrlRecordDTO ctrl = glDepend.getCtrlService().getCtrlRecord(voucher.getToctrlid(), voucher.getToctrltype(), true);
		// Records whose version is the year-start control item are left as they are.
		if (id == ctrl.getBdgversion()) {
			return;
		}
		// Status 4 marks the record locked; 0 clears it.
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

	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	/**
	 * Must be set before any method that reaches findRows.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

}
