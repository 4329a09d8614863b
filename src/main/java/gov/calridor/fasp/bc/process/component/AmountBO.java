/*
 * Computes control-record amounts from the general-ledger service. The load amount is the GL total
 * for records linked to a control id under a given account. When it is positive, each sub-control
 * record also gets its own GL amount and current end balance, all returned as maps under the
 * LOADAMT, CURRAMT and SUBAMT keys; the static helpers read the first sub-entry back.
 * setBcprocessBO must be called before any instance method, since they reach both services through
 * it.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AmountBO extends Process {
	
	private static final String INVALID_AMT = "查询指定控制表记录的加载金额时，发现该金额小于等于零。[ctrlid={0}]";
	public static final String LOADAMT = "LOADAMT";
	public static final String CURRAMT = "CURRAMT";
	public static final String SUBAMT = "SUBAMT";
	
	/**
	 * 获取加载金额，还有子控制表记录的加载金额和当前余额。
	 * 如果加载金额小于等于零，则子控制表记录为空。
	 * */
	public Map getAmt(CtrlRecordDTO ctrlrec, int loadRefAcct) throws AppException {
		Map result = new HashMap();
		Map subres = new HashMap();
		BigDecimal currAmt = ctrlrec.getEndbal();
		if (currAmt==null) currAmt = new BigDecimal("0");
		BigDecimal zero = new BigDecimal("0");
		
		result.put(LOADAMT, zero);
		result.put(SUBAMT,new HashMap());
		
		BigDecimal loadAmt = getLoadAmt(ctrlrec, loadRefAcct);
		result.put(LOADAMT, loadAmt);
		// A zero or negative load amount is only logged, so SUBAMT stays an empty map and no
		// sub-records are queried.
		if (loadAmt.signum() <= 0) {
			BcProcessBO.log(StringUtils.format(INVALID_AMT, ctrlrec.getCtrlid() + ""));
		} else {
			List subCtrlList = bcprocessBO.getCtrlService().findSubCtrlRecordBySuperId(ctrlrec.getCtrlid());
			if (CollectionUtils.isNotEmpty(subCtrlList)) {
				for (Iterator it = subCtrlList.iterator(); it.hasNext();) {
					CtrlRecordDTO subctrl = (CtrlRecordDTO) it.next();
					// Filters by the sub-record's id but the parent's account, e.g. sub ctrlid 12
					// and account 5001 give " ctrlid = 12 AND account = 5001".
					String subSql = new StringBuilder(" ctrlid = ")
									.append(subctrl.getCtrlid())
									.append(" AND account = ")
									.append(ctrlrec.getAccount()).toString();
					BigDecimal subLoadAmt = bcprocessBO.getGlDepend().getGlService().findGlRecordAmount(subSql);
					
					Map submap = new HashMap();
					submap.put(LOADAMT, subLoadAmt);
					submap.put(CURRAMT, subctrl.getEndbal());
					// Keyed by the sub ctrlid as text in a HashMap, so getFirstSub gets whichever
					// entry iteration yields first.
					subres.put(subctrl.getCtrlid() + "", submap);
				}
			}
		}
		
		result.put(SUBAMT, subres);
		
		return result;
	}
	
	/**
	 * Sums GL records whose linkctrlid is this record's id under the reference account.
	 */
	public BigDecimal getLoadAmt(CtrlRecordDTO ctrlrec, int loadRefAcct) throws AppException {
		String sql = new StringBuilder(" linkctrlid = ")
						.append(ctrlrec.getCtrlid())
						.append(" AND account = ")
						.append(loadRefAcct).toString();
		return bcprocessBO.getGlDepend().getGlService().findGlRecordAmount(sql);
	}
	
	public BigDecimal getUseupAmt(CtrlRecordDTO ctrlrec, int loadRefAcct) throws AppException {
		BigDecimal loadAmt = getLoadAmt(ctrlrec, loadRefAcct);
		// Used amount is load minus current balance, e.g. 1000 - 250 = 750.
		return loadAmt.subtract(ctrlrec.getCurbal());
	}
	

	/**
	 * 取第一个子控制表记录的Map
	 * @param sub
	 * @return
	 */
	public static Map getFirstSub(Map sub) {
		Map m = new HashMap();
		// Null or empty input gives a new empty map.
		if (sub == null) {
			return m;
		}
		if (sub.size() == 0) {
			return m;
		}
		Iterator it = sub.values().iterator();
		if (it.hasNext()) {
			m = (Map) it.next();
		}
		return m;
	}
	
	/**
	 * 获取第一个子控制表记录的已使用金额
	 * @param sub
	 * @return
	 */
	public static BigDecimal getFirstUsedAmt(Map sub) {
		Map submaps = getFirstSub(sub);
		BigDecimal loadAmt = (BigDecimal)submaps.get(AmountBO.LOADAMT);
		BigDecimal currAmt = (BigDecimal)submaps.get(AmountBO.CURRAMT);
		// For example, a first sub-entry with load 500 and current 120 gives 380.
		return loadAmt.subtract(currAmt);
	}
	
	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}
	
	private BcProcessBO bcprocessBO;
}
