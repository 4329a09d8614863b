/*
 * Quartz job that runs the automatic month balance for every started account system type and logs
 * each outcome. It takes the type list from the balance service's findAllStartedAcctsystype rather
 * than filtering flags itself. For each type, the balance call and its log write are isolated, so
 * one failure does not stop the loop. The dictionary sync for the whole list is issued after each
 * type's log record.
 */
package gov.calridor.fasp.fm.balance.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.balance.util.OracleErrMsg;
import gov.calridor.framework.util.DBUtil;

import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class MonthBalanceJob implements StatefulJob {

    IBalanceService balanceService = (IBalanceService) DBUtil
            .getApplicationContext().getBean("fm.BalanceBPOTx");
    
    IDictionaryService dictionaryService = (IDictionaryService) DBUtil
			.getApplicationContext()
			.getBean("fasp.dic.dictionaryService");

    public void execute(JobExecutionContext context) throws
            JobExecutionException {
        List acctSysTypes = null;
        try {
        	acctSysTypes = balanceService.findAllStartedAcctsystype();
        } catch (Exception e2) {
            // If the list cannot be read, the job returns with nothing logged or synced.
            return;
        }
        // An empty list passes this check but runs no iteration, so no dictionary sync is sent
        // either.
        if (acctSysTypes == null) {
            return;
        }
        String msg="";
        Iterator ii = acctSysTypes.iterator();
        while (ii.hasNext()) {
            FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) ii.
                    next();
            msg = "";
            try {
                balanceService.autoMonthBalanceByAcctSysType(acctSysType);
            } catch (Exception e) {
            	// Success is later derived from this text: an empty message is logged as 1, any
            	// other as 0.
            	msg = OracleErrMsg.pickUpMessage(e);
            } finally {
                //创建日志.
                try {
                	int success = 0;
					if("".equalsIgnoreCase(msg)) {
						success = 1;
					}
					// The third argument is BALANCE_SUCCESSED, value 1, the same literal
					// DayBalanceJob passes in that position; the real outcome goes in the fourth.
					balanceService.createBalanceRecord(acctSysType,
                            BalanceRecordDTO.BALANCE_MONTH,
                            BalanceRecordDTO.BALANCE_SUCCESSED,
                            success,msg);
                	} catch (AppException e1) {
                        e1.printStackTrace();
                }
            }
            try {
				//自动月结后,提交字典表
				String elementCode = "ACCTSYSTYPE";
				// This sits inside the loop, so with three types the same full list is sent three
				// times, once after each type's log record.
				dictionaryService.createSyncVersionByElement(elementCode,acctSysTypes);
			} catch (AppException e) {
				e.printStackTrace();
			}
        }
    }

}
