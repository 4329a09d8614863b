/*
 * Re-points budget control records and their general-ledger entries, and rewrites their amounts,
 * budget version and entity columns. chargeOff passes a new budget version to each record through
 * GLCommonUtils.replaceElements, then calls an optional extension bean. updateRecordByVou first
 * runs updateAmt, which rewrites entry amounts, the target's original balance and the end and
 * current balances of every referenced control record, and may reject negative balances. After
 * that it copies chosen voucher fields onto the target record. switchSource moves entries from a
 * record's single source to the voucher's fromctrlid, recomputes the old source's balances and
 * then runs updateRecordByVou. All collaborators are injected through setters and must be set
 * before any call.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.bpo.IAppChargeOff;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchChargeDAO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.dm.bdgswitch.process.GLCommonUtils;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description:条件切换冲销ＢＯ层
 * </p>
 *
 */
public class GLSwitchChargeBO {
	/**
	 * Runs the year-control queries, the raw SQL updates on t_glbdgctrl and the statistics
	 * recalculation.
	 */
	private GLSwitchChargeDAO glSwitchChargeDAO;
	/**
	 * Receives a control id, a comma-separated "column=value" assignment string and a cascade flag
	 * through replaceElements.
	 */
	private GLCommonUtils util;

	private GLSwitchCfgBO switchCfgBO;

	private IGLVoucherDAO glVoucherDAO;

	private ICtrlService ctrlService;

	/**
	 * constructor
	 */
	public GLSwitchChargeBO() {
	}

	public PaginationDTO findYearCtrl(List sqlDTOs, PaginationDTO page)
			throws AppException {
		return this.glSwitchChargeDAO.findYearCtrl(sqlDTOs, page);
	}

	/**
	 * 年度控制，做冲销处理。
	 *
	 * @param ctrlRecs
	 * @throws AppException
	 */
	public void chargeYearCtrl(List ctrlRecs) throws AppException {
		glSwitchChargeDAO.chargeYearCtrl(ctrlRecs);
	}

	/**
	 * 对额度记录进行冲销，将其预算版本更新为切换配置中的新版本。
	 *
	 * @param ctrlRecs
	 *            : Map[ctrlid] 要冲销的额度记录。
	 * @param type
	 *            ：切换配置类型
	 */
	public void chargeOff(List ctrlRecs, String type) throws AppException {
		GLSwitchCfgDTO config = this.switchCfgBO.getUnique(type);
		// The assignment text passed for every record, e.g. new version 5 gives "bdgversion=5".
		String bdgversion = "bdgversion=" + config.getBdgversionnew();
		for (int i = 0; i < ctrlRecs.size(); i++) {
			Map rec = (Map) ctrlRecs.get(i);
			Object objId = rec.get("ctrlid");
			// The check is a RuntimeException, not an AppException, and it stops the loop; records
			// earlier in the list have already been passed to replaceElements.
			if (objId == null) {
				throw new RuntimeException("参数ctrlid不能为空！");
			}
			// Parsed from toString, so an Integer, a Long or a numeric string all work; a
			// non-numeric value throws NumberFormatException.
			int ctrlid = Integer.parseInt(objId.toString());
			util.replaceElements(ctrlid, bdgversion, true);
		}

		IAppChargeOff appChargeOff = null;
		// The extension is optional: any failure to look up the bean is swallowed and the step is
		// skipped. When the bean is present, it runs after every record has been rewritten and
		// gets the same list and configuration.
		try {
			appChargeOff = (IAppChargeOff) DBUtil
					.getBeanByName("chargeOff.IAppChargeOff");
		} catch (Exception e) {
			appChargeOff = null;
		}
		if (appChargeOff != null) {
			appChargeOff.chargeOff(ctrlRecs, config); // 扩展
		}
	}

	/**
	 * 更新凭证和明细分录上的实体信息， 为预算否决，调整预算记录中的信息。
	 *
	 * @param voucherDTO
	 *            ： 凭证信息
	 * @param updateColumns
	 *            : 要更新的字段
	 * @param checkBal
	 *            ： 是否要控制余额大于等于0
	 */
	public void updateRecordByVou(VoucherDTO voucherDTO,
								  List updateColumns, boolean checkBal, boolean cascade) throws AppException {
		// 对于额度记录，根据金额字段处理调整对应的总账记录
		updateAmt(voucherDTO, checkBal);
		// Amounts and balances were settled by updateAmt above; what remains is copying entity
		// columns onto the target control record.
		int ctrlid = voucherDTO.getToctrlid();
		StringBuffer sSetting = new StringBuffer();
		// Each column name is read reflectively from the voucher and joined into one SET text with
		// single quotes doubled, e.g. columns [code, memo] with memo O'Neil give
		// "code='12',memo='O''Neil'". A null value becomes "column=null", and an empty list
		// produces an empty string.
		for (int i = 0; i < updateColumns.size(); i++) {
			String field = (String) updateColumns.get(i);
			Object value = DTOUtil.getObject(voucherDTO, field);
			if (i > 0) {
				sSetting.append(",");
			}
			if (value != null) {
				String sValue = value.toString().replaceAll("'", "''");
				sSetting.append(field + "='" + sValue + "'");
			} else {
				sSetting.append(field + "=null");
			}
		}

		util
				.replaceElements(ctrlid, sSetting.toString(),
						cascade);

	}

	/**
	 * 非额度控制语句不能有合并情况。
	 *
	 * @param voucherDTO
	 * @throws AppException
	 */
	public void checkComCtrl(VoucherDTO voucherDTO) throws AppException {
		// Counts budget entries on the target with Newctrl at least 1. Zero or one passes; two or
		// more mean the quota was merged, and the check rejects it.
		String sql = "SELECT COUNT(*) as cc FROM t_glrecordbdg a WHERE a.ctrlid = ? AND a.Newctrl >= 1";
		List params = new ArrayList();
		int ctrlid = voucherDTO.getToctrlid();
		params.add(new Integer(ctrlid));
		List arr = this.glSwitchChargeDAO.executeQuery2(sql, params);
		// COUNT(*) always returns exactly one row, so get(0) is safe to index.
		Map row = (Map) arr.get(0);
		int count = Integer.parseInt(row.get("cc").toString());
		if (count > 1) {
			throw new AppException("0", "该额度存在合并的情况，不能调整。ctrlid=" + ctrlid);
		}

	}

	/**
	 * 根据凭证金额更新总账记录和控制表余额。
	 *
	 * @param voucherDTO
	 * @param checkBal
	 * @throws AppException
	 */
	private void updateAmt(VoucherDTO voucherDTO, boolean checkBal)
			throws AppException {
		if (voucherDTO.getAmt() == null) {
			throw new RuntimeException("VoucherDTO.amt字段不能为空值！");
		}
		// findGLRecord throws unless one of the voucher's entries carries toctrlid and that
		// entry's amount is not negative.
		Map map = this.findGLRecord(voucherDTO);
		GLRecordDTO record = (GLRecordDTO) map.get("record");
		// 更新总账记录
		int ctrlid = voucherDTO.getToctrlid();

		// 根据凭证更新总账分录的原币和记账本位币
		List params = new ArrayList();
		// The same amount goes into both amt and cyamt. The same parameter list drives both
		// UPDATEs, so every entry of this voucher type and bill id changes in t_glrecord and in
		// t_glrecordbdg.
		params.add(voucherDTO.getAmt());
		params.add(voucherDTO.getAmt());
		params.add(new Integer(voucherDTO.getVchtypeid()));
		params.add(new Integer(voucherDTO.getBillid()));
		String sql = "UPDATE t_glrecord SET amt = ?, cyamt = ? WHERE vchtypeid = ? AND objectid = ?";
		this.glVoucherDAO.executeUpdate(sql, params);
		sql = "UPDATE t_glrecordbdg SET amt = ?, cyamt = ? WHERE vchtypeid = ? AND objectid = ?";
		this.glVoucherDAO.executeUpdate(sql, params);

		// 更新控制表的原始余额
		sql = "UPDATE t_glbdgctrl SET originalbal = ? WHERE ctrlid = ?";
		// Only the target control's original balance is set to the voucher amount.
		params = new ArrayList();
		params.add(voucherDTO.getAmt());
		params.add(new Integer(ctrlid));
		this.glVoucherDAO.executeUpdate(sql, params);

		// 更新当前余额
		List records = (List) map.get("records");
		List ctrlids = new ArrayList();

		// Balances are recomputed once per distinct non-zero control id among the voucher's
		// entries, e.g. ids 7, 7, 0, 9 recompute 7 and then 9, and 0 is skipped.
		for (int i = 0; i < records.size(); i++) {
			record = (GLRecordDTO) records.get(i);
			ctrlid = record.getCtrlid();
			if (ctrlid > 0) {
				Integer objCtrlid = new Integer(ctrlid);
				if (ctrlids.contains(objCtrlid)) {
					continue;
				}

				updateCtrlBalByGLRecord(ctrlid, record.getAccount());
				ctrlids.add(objCtrlid);
			}

		}
		// 不允许为负数
		if (checkBal) {
			// The target is always checked when checkBal is set. The source is checked only when
			// fromctrlid is positive, and the early return skips only that source check.
			ctrlid = voucherDTO.getToctrlid();
			int ctrltype = voucherDTO.getToctrltype();
			this.checkCurBal(ctrlid, ctrltype);
			ctrlid = voucherDTO.getFromctrlid();
			if (ctrlid <= 0) {
				return;
			}
			ctrltype = voucherDTO.getFromctrltype();
			this.checkCurBal(ctrlid, ctrltype);
		}

	}

	/**
	 * 检查从控制表取出来的当前余额（含在途的）不能为负数。
	 *
	 * @param ctrlid
	 * @param toctrltype
	 * @throws AppException
	 */
	private void checkCurBal(int ctrlid, int toctrltype) throws AppException {
		CtrlRecordDTO ctrlRecord = this.ctrlService.getCtrlRecord(ctrlid,
				toctrltype, true);
		// A current balance of zero passes; any negative value aborts with an AppException.
		if (ctrlRecord.getCurbal().signum() < 0) {
			throw new AppException("0", "控制表余额不能为负数，ctrlid=" + ctrlid);
		}
	}

	/**
	 * Two statements that must run in this order. The first sets endbal to the signed sum (entry
	 * dc × account dc × amt) of budget entries, or 0 when there are none. The second adds to that
	 * endbal only the negative signed amounts of entries whose voucher has status 0. Example:
	 * endbal 1000 with pending entries −200 and +50 gives curbal 800.
	 */
	private void updateCtrlBalByGLRecord(int ctrlid, int acctid)
			throws AppException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("UPDATE t_glbdgctrl t SET t.endbal =(");
		buffer.append("  SELECT nvl(SUM(a.dc * b.dc * a.amt), 0) AS endbal FROM t_glrecordbdg a, t_fmaccount b");
		buffer	 .append("  WHERE a.ACCOUNT = b.acctid AND a.ctrlid = t.ctrlid)");
		buffer.append(" WHERE t.ctrlid = ?");
		List params = new ArrayList();
		params.add(new Integer(ctrlid));
		this.glSwitchChargeDAO.executeUpdate(buffer.toString(), params);

		buffer = new StringBuffer();
		buffer.append("UPDATE t_glbdgctrl t SET t.curbal = t.endbal + (");
		buffer.append("  SELECT nvl(SUM(a.dc * b.dc * a.amt), 0) AS onway FROM t_glrecord a, t_fmaccount b, t_glvoucher c");
		buffer .append("  WHERE a.ACCOUNT = b.acctid AND a.vchid = c.vchid AND c.status = 0");
		buffer.append(" AND a.dc * b.dc * a.amt < 0 ");
		buffer.append("  AND a.ctrlid = t.ctrlid)");
		buffer.append(" WHERE t.ctrlid = ?");
		// Reuses the single ctrlid parameter from the first statement.
		this.glSwitchChargeDAO.executeUpdate(buffer.toString(), params);
		// 更新预算指标统计数据
		this.glSwitchChargeDAO.reCalStatDataByFilter(acctid, "ctrlid="+ctrlid);
	}

	/**
	 * 根据凭证信息，查询出来对应的总账记录。 该总账记录上的ctrlid必须和VoucherDTO.toctrlid一致，
	 * 否则报错。
	 *
	 * @param voucherDTO
	 *            : 必须要求两个主键vchtypeid, objectid
	 * @return map: 总账记录 = map.get("record");
	 *         所有对应的总账记录 = map.get("records");
	 * @throws AppException
	 */
	private Map findGLRecord(VoucherDTO voucherDTO) throws AppException {
		// The voucher's billid is matched against the objectid column.
		String sFilter = "vchtypeid = " + voucherDTO.getVchtypeid()
				+ " AND objectid = " + voucherDTO.getBillid();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = this.glVoucherDAO.findGLRecord(sFilter, null, page, false);
		// A voucher with no entries throws a RuntimeException rather than an AppException.
		if (page.getRows() <= 0) {
			throw new RuntimeException("没有查询出对应的总账记录，" + sFilter);
		}
		List records = page.getResult();
		GLRecordDTO record = null;
		// Picks the first entry whose ctrlid equals toctrlid. Resetting record to null on each
		// miss leaves it null when nothing matches.
		for (int i = 0; i < records.size(); i++) {
			record = (GLRecordDTO) records.get(i);
			if (record.getCtrlid() == voucherDTO.getToctrlid()) {
				break;
			}
			record = null;
		}
		if (record == null) {
			throw new AppException("0", "没有找到对应的的总账记录对象！");
		}
		// A negative amount on the matched entry (a red-ink voucher) is rejected.
		if (record.getAmt().signum() < 0) {
			throw new AppException("0", "不支持调整红字记账凭证！");
		}
		Map result = new HashMap();
		result.put("record", record);
		result.put("records", records);
		return result;
	}

	/**
	 * 对某个额度控制记录对应到新来源上。
	 *
	 * @param voucherDTO
	 *            : fromctrlid;这个是新的来源id.
	 * @param updateColumns
	 *            ： 更新的字段
	 * @param checkBal
	 *            ： 是否控制余额
	 * @param cascade
	 *            : 是否同步更新明细账上的实体信息
	 * @throws AppException
	 */
	public void switchSource(VoucherDTO voucherDTO, List updateColumns,
							 boolean checkBal, boolean cascade) throws AppException {
		int toctrlid = voucherDTO.getToctrlid();
		int toctrltype = voucherDTO.getToctrltype();
		// 检查是否有该额度。
		CtrlRecordDTO ctrlRecord = this.ctrlService.getCtrlRecord(toctrlid,
				toctrltype, true);
		// Exactly one source relation is required; zero or several throws an AppException.
		List relations = ctrlRecord.getRelations();
		if (CollectionUtils.isEmpty(relations)) {
			throw new AppException("0", "该额度没有来源，无法切换，ctrlid=" + toctrlid);
		} else if (relations.size() > 1) {
			throw new AppException("0", "该额度有多个来源，无法切换，ctrlid=" + toctrlid);
		}
		// 取原来的来源额度。
		CtrlRelationDTO relation = (CtrlRelationDTO) relations.get(0);
		int oldSuperId = relation.getSuperid();
		// 只有一个来源，更新对应的明细记录到新的对象上。
		// 更新总账分录
		StringBuffer buffer = new StringBuffer();
		// Sets ctrlid, linkctrlid and the shared GL columns from the new source row. decode keeps
		// a 0 at 0, so an entry without a ctrlid or linkctrlid does not gain one. Example: ctrlid
		// 12 (old source) and linkctrlid 0, with new source 20, become 20 and 0.
		buffer.append("UPDATE t_glrecordbdg a set (ctrlid,linkctrlid");

		List glColumns = ctrlService.getGLColumns();
		// The same column list is appended to the target tuple and to the sub-select, in the same
		// order, so the columns pair up positionally.
		this.addGLColumns(buffer, glColumns);

		buffer
				.append(")=( SELECT decode(a.ctrlid, 0, 0, b.ctrlid),"
						+ "decode(a.linkctrlid, 0, 0, b.ctrlid)");
		this.addGLColumns(buffer, glColumns);

		buffer.append("    FROM t_glbdgctrl b WHERE b.ctrlid = ?)");
		buffer.append(" WHERE a.vchtypeid = ? AND a.objectid = ?");
		buffer.append(" AND (a.ctrlid = ? OR a.linkctrlid = ?)");
		List params = new ArrayList();
		// 取现在的控制点
		params.add(new Integer(voucherDTO.getFromctrlid()));
		params.add(new Integer(voucherDTO.getVchtypeid()));
		params.add(new Integer(voucherDTO.getBillid()));
		params.add(new Integer(oldSuperId));
		params.add(new Integer(oldSuperId));

		String sql = buffer.toString();
		this.glSwitchChargeDAO.executeUpdate(sql, params);
		// replaceFirst changes only the leading table name, so the identical statement and
		// parameters then update t_glrecord.
		sql = sql.replaceFirst("t_glrecordbdg", "t_glrecord");
		this.glSwitchChargeDAO.executeUpdate(sql, params);

		// 更新原来额度的当前余额。
		CtrlRecordDTO oldSuper = this.ctrlService.getCtrlRecord(oldSuperId,
				relation.getCtrltypeid(), true);
		// The old source's balances are recomputed here because its entries moved away. The new
		// source is recomputed later inside updateAmt, since the entries now carry its id.
		this.updateCtrlBalByGLRecord(oldSuperId, oldSuper.getAccount());

		// 更新实体信息
		this.updateRecordByVou(voucherDTO, updateColumns, checkBal, cascade);
	}

	/**
	 * Description columns and the ACCOUNT column, matched case-insensitively, are skipped; each
	 * other column is appended as ",code".
	 */
	private void addGLColumns(StringBuffer buffer, List glColumns) {
		for (int i = 0; i < glColumns.size(); i++) {
			GLColumnDTO glColumn = (GLColumnDTO) glColumns.get(i);
			if (glColumn.getIsdescription() == 1
					|| "ACCOUNT".equalsIgnoreCase(glColumn.getColumncode())) {
				continue;
			} else {
				buffer.append(",").append(glColumn.getColumncode());
			}
		}
	}

	/**
	 * @param glSwitchChargeDAO
	 *            The glSwitchChargeDAO to set.
	 */
	public void setGlSwitchChargeDAO(GLSwitchChargeDAO glSwitchChargeDAO) {
		this.glSwitchChargeDAO = glSwitchChargeDAO;
	}

	public GLSwitchCfgBO getSwitchCfgBO() {
		return this.switchCfgBO;
	}

	public void setSwitchCfgBO(GLSwitchCfgBO switchCfgBO) {
		this.switchCfgBO = switchCfgBO;
	}

	/**
	 * @return Returns the util.
	 */
	public GLCommonUtils getUtil() {
		return util;
	}

	/**
	 * @param util
	 *            The util to set.
	 */
	public void setUtil(GLCommonUtils util) {
		this.util = util;
	}

	/**
	 * @return Returns the glVoucherDAO.
	 */
	public IGLVoucherDAO getGlVoucherDAO() {
		return glVoucherDAO;
	}

	/**
	 * @param glVoucherDAO
	 *            The glVoucherDAO to set.
	 */
	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}

	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

}
