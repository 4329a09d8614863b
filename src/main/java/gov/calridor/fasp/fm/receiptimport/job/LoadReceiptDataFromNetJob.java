/*
 * Quartz stateful job that imports receipt data for tables set to be read from a network path.
 * Each run reads every receipt table definition, keeps those whose import type equals
 * IMPORTTYPE_FROM_NET_PATH, and calls the import service's loadReceiptImportFiles with each kept
 * table's data table code. The services come from the application context by bean name when the
 * job object is built.
 */
package gov.calridor.fasp.fm.receiptimport.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetBPO;
import gov.calridor.fasp.fm.receiptimport.IReceiptImportBPO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * 从网络路径读取数据实现
 */
public class LoadReceiptDataFromNetJob implements StatefulJob {
	private static Log log = LogFactory.getLog(LoadReceiptDataFromNetJob.class);

	IReceiptImportBPO receiptImportBPO;

	IReceiptBaseSetBPO receiptBaseSetBPO;

	/**
	 * Uses the same two beans as LoadReceiptDataFromExchangeAPIJob.
	 */
	public LoadReceiptDataFromNetJob() {
		receiptImportBPO = (IReceiptImportBPO) DBUtil.getApplicationContext()
				.getBean("fm.ReceiptImportBPOTx");
		receiptBaseSetBPO = (IReceiptBaseSetBPO) DBUtil.getApplicationContext()
				.getBean("fm.ReceiptBaseSetBPOTx");
	}

	/**
	 * 自动从网络路径读取实现
	 */
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		List receiptTables = null;
		// If reading the table list fails, the error is logged and the null check below ends the
		// run without importing.
		try {
			receiptTables = receiptBaseSetBPO.findAllReceiptTables();
		} catch (AppException e1) {
			log.error("自动从交换组件API读取文件出错：" + e1);
		}
		if (receiptTables == null || receiptTables.isEmpty()) {
			return;
		}
		else{
			Iterator ii = receiptTables.iterator();
			while (ii.hasNext()) {
				ReceiptTableDTO receiptTable = (ReceiptTableDTO) ii.next();
				// Only net-path tables are loaded here; exchange API tables go through
				// LoadReceiptDataFromExchangeAPIJob.
				if (ReceiptTableDTO.IMPORTTYPE_FROM_NET_PATH == receiptTable.getImporttype()){
					// A failed table is logged and skipped so the remaining tables still load.
					try {
						receiptImportBPO.loadReceiptImportFiles(receiptTable.getDatatablecode());
					} catch (AppException e2) {
						log.error("自动从交换组件API读取文件出错：" + e2);
					}
				}
			}
		}			
	}
}
