/*
 * Performs the automatic daily close for each account system type as a Quartz stateful job. It
 * loads all types and skips stopped or year-over ones, plus non-budget types for which isEnddate
 * is true for their current term and accounting date. Each remaining type is closed through the
 * balance service, and a record is written on success or failure. The full list is then synced to
 * the dictionary under ACCTSYSTYPE.
 */
package gov.calridor.fasp.fm.balance.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.balance.util.OracleErrMsg;
import gov.calridor.framework.util.DBUtil;

import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class DayBalanceJob implements StatefulJob {

	IBalanceService balanceService = (IBalanceService) DBUtil
			.getApplicationContext().getBean("fm.BalanceBPOTx");

	IBalanceService balanceRecordService = (IBalanceService) DBUtil
			.getApplicationContext().getBean("fm.BalanceBPOTx");
	
	IDictionaryService dictionaryService = (IDictionaryService) DBUtil
			.getApplicationContext()
			.getBean("fasp.dic.dictionaryService");

	private FmTermBO theFmTermBO = (FmTermBO) DBUtil
			.getBeanByName("fm.FmTermBO");

	private FmAccountSystemTypeBO theFmAcctsystypeBO = ((FmAccountSystemTypeBO) DBUtil
				.getBeanByName("fm.FmAccountSystemTypeBO"));

	public void execute(JobExecutionContext context) throws JobExecutionException {
		List acctSysTypes = null;
		try {
			acctSysTypes = theFmAcctsystypeBO.findAllAccountSystemType();
		} catch (Exception e2) {
			// If loading fails, the job ends with no records and no dictionary sync.
			return;
		}

		if (acctSysTypes == null || acctSysTypes.isEmpty())
			return;

		String msg = "";
		Iterator ii = acctSysTypes.iterator();

		while (ii.hasNext()) {
			FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) ii
					.next();
			// 当前启用的账务系统才参与自动结账。
			// 初始化期不参加自动结账。
			if (acctSysType.getStartflag() == FmAccountSystemTypeDTO.STOP_FLAG)
				continue;
			if (acctSysType.getIsyearover() != FmAccountSystemTypeDTO.ISYEAROVER_NO)
				continue;

			// Reset for each type so an earlier error cannot mark this one failed.
			msg = "";
			try {
				//非预算进行是否是当前最后一天的判断.
				if( acctSysType.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_NO ) {
					boolean isEnddate = theFmTermBO.isEnddate(acctSysType.getCurrenttermno(),acctSysType.getCurracctdate());
					if( isEnddate ) {
						// The finally block still runs, so a success record is written for this
						// skipped type.
						continue;
					}					
				}
				
				balanceService.autoDayBalanceByAcctSysType(acctSysType);
			} catch (Exception e) {
				msg = OracleErrMsg.pickUpMessage(e);
			} finally {
				try {
					int success = 0;
					// An empty message means no exception, giving success 1; any extracted error
					// text leaves 0.
					if("".equalsIgnoreCase(msg)) {
						success = 1;
					}					
					
					//创建日志.
					balanceService.createBalanceRecord(acctSysType,
							BalanceRecordDTO.BALANCE_DAY, 1, success, msg);
				} catch (AppException e1) {
					// A failed record write is only printed, and the loop goes on.
					e1.printStackTrace();
				}
			}
		}
		
		try {
			//自动日结后,提交字典表
			String elementCode = "ACCTSYSTYPE";
			// The whole list, skipped types included, is synced even when some closes failed.
			dictionaryService.createSyncVersionByElement(elementCode,acctSysTypes);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
}
