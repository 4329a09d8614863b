/*
 * Exposes receipt data saving by passing every argument straight to the injected
 * ReceiptImportDataBO and returning its message, which is empty on success.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

public class ReceiptImportDataBPO implements IReceiptImportDataBPO {
	private ReceiptImportDataBO receiptImportDataBO;

	/**
	 * Must be called before saveReceiptData, which relies on this BO.
	 */
	public void setReceiptImportDataBO(ReceiptImportDataBO receiptImportDataBO) {
		this.receiptImportDataBO = receiptImportDataBO;
	}

	@Override
	public String saveReceiptData(Integer userId, ReceiptFileDTO receiptFile, String tableCode, List datas) throws AppException {
		return receiptImportDataBO.saveReceiptFileAndData(userId, receiptFile, tableCode, datas);
	}

}
