/*
 * Quartz job that runs the automatic year balance for each account system type returned by
 * findAllStartedAcctsystype. Each type's balance call is wrapped so that an exception becomes a
 * message and a year-balance log record is written either way. The dictionary sync for the full
 * list runs after every type. A lookup failure or a null list ends the job before any work.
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

public class YearBalanceJob implements StatefulJob {

    /**
     * Looks up the bean named fm.BalanceBPO, where the day and month jobs use fm.BalanceBPOTx.
     */
    IBalanceService balanceService = (IBalanceService) DBUtil
            .getApplicationContext().getBean("fm.BalanceBPO");

    IDictionaryService dictionaryService = (IDictionaryService) DBUtil
			.getApplicationContext()
			.getBean("fasp.dic.dictionaryService");

    public void execute(JobExecutionContext context) throws
            JobExecutionException {
        List acctSysTypes = null;
        try {
        	acctSysTypes = balanceService.findAllStartedAcctsystype();
        } catch (Exception e2) {
            return;
        }
        if (acctSysTypes == null) {
            return;
        }
        
        String msg = "";
        Iterator ii = acctSysTypes.iterator();
        while (ii.hasNext()) {
            FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO)ii.
                    next();
            msg = "";
            try {
                balanceService.autoYearBalanceByAcctSysType(acctSysType);
            } catch (Exception e) {
            	// The message decides the logged outcome: empty gives success 1, anything else 0.
            	msg = OracleErrMsg.pickUpMessage(e);
            } finally {
                //创建日志.
                try {
                	int success = 0;
					if("".equalsIgnoreCase(msg)) {
						success = 1;
					}
					// As in the month job, the third argument is the constant 1 and the computed
					// outcome goes in the fourth.
					balanceService.createBalanceRecord(acctSysType,
                            BalanceRecordDTO.BALANCE_YEAR,
                            BalanceRecordDTO.BALANCE_SUCCESSED, success,msg);
                } catch (AppException e1) {
                    // A failed log write is only printed, and the dictionary sync below still runs
                    // for this type.
                    e1.printStackTrace();
                }
            }
            try {
				//自动年结后,提交字典表
				String elementCode = "ACCTSYSTYPE";
				// Runs once per loop pass with the whole list, so an empty list sends no sync.
				dictionaryService.createSyncVersionByElement(elementCode,acctSysTypes);
			} catch (AppException e) {
				e.printStackTrace();
			}
        }
    }

}
