/*
 * Routes every receipt-import call to one of two collaborators: ReceiptFileBO for receipt file
 * records and the filtered file and data queries, and ReceiptImportBO for table lookup, saving
 * imported rows, import logs, reckoning queries and sending to the bank. The class keeps no state
 * of its own beyond these two references, which are filled in through the setters. Both setters
 * must therefore run before any other method, or the forwarded call fails with a
 * NullPointerException. Some methods do more than pass arguments through, fixing a table type or
 * filling every filter with null.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptImportBPO implements IReceiptImportBPO {

	/**
	 * Handles file-level records and the six-filter queries, and is null until setReceiptFileBO is
	 * called.
	 */
	private ReceiptFileBO receiptFileBO;

	/**
	 * Handles table lookup, saving, logs and reckoning, and is null until setReceiptImportBO is
	 * called.
	 */
	private ReceiptImportBO receiptImportBO;

	public void setReceiptImportBO(ReceiptImportBO receiptImportBO) {
		this.receiptImportBO = receiptImportBO;
	}

	public void setReceiptFileBO(ReceiptFileBO receiptFileBO) {
		this.receiptFileBO = receiptFileBO;
	}

	public String getTableNameByFileName(String fileName) throws AppException {
		return receiptImportBO.findTableNameByFileName(fileName);
	}

	/**
	 * Passes table type 0, the same value the six-argument findReceiptData overload supplies.
	 */
	public List findReceiptDataByFileName(String dataTableCode, String fileName) throws AppException {
		return receiptImportBO.findReceiptDataByFileName(dataTableCode, fileName, 0);
	}

	/**
	 * Forwards to saveReceiptDataAll, which is the only save path here that also receives the
	 * column list.
	 */
	public void saveReceiptFileData(List receiptColumns, ReceiptFileDTO receiptFile, String tableCode, List datas)
			throws AppException {
		receiptImportBO.saveReceiptDataAll(receiptColumns, receiptFile, tableCode, datas);
	}

	public List createReceiptFiles(List receiptFiles) throws AppException {
		return receiptFileBO.createReceiptFiles(receiptFiles);
	}

	public void deleteReceiptFiles(List receiptFiles) throws AppException {
		receiptFileBO.deleteReceiptFiles(receiptFiles);
	}

	public List findReceiptFileByCode(String datatablecode) throws AppException {
		return receiptFileBO.findReceiptFileByCode(datatablecode);
	}

	public ReceiptFileDTO findReceiptFileByFileName(String fileName) throws AppException {
		return receiptFileBO.findReceiptFileByFileName(fileName);
	}

	public Map findReceiptFileAndDataUnImported(String datatablecode) throws AppException {
		return receiptFileBO.findReceiptFileAndDataUnImported(datatablecode);
	}

	public List findReceiptFile(String dataTableCode, String fileName, String departCode, String recDate,
			String importTime, String periodCode) throws AppException {
		return receiptFileBO.findReceiptFile(dataTableCode, fileName, departCode, recDate, importTime, periodCode);
	}

	public List findReceiptData(String dataTableCode, String fileName, String departCode, String recDate,
			String importTime, String periodCode) throws AppException {
		// Fixes the table type at 0 so callers who do not care about table type can use the
		// shorter signature.
		return receiptFileBO.findReceiptData(dataTableCode, fileName, departCode, recDate, importTime, periodCode, 0);
	}

	public List findReceiptData(String dataTableCode, String fileName, String departCode, String recDate,
			String importTime, String periodCode, int tableType) throws AppException {
		return receiptFileBO.findReceiptData(dataTableCode, fileName, departCode, recDate, importTime, periodCode,
				tableType);
	}

	/**
	 * Reuses the six-filter query with every filter passed as null.
	 */
	public List findAllReceiptFile() throws AppException {
		return receiptFileBO.findReceiptFile(null, null, null, null, null, null);
	}

	public List findAllReceiptImportLog() {
		return receiptImportBO.findAllReceiptImportLog();
	}

	public List findReceiptImportLog(String fileName) {
		return receiptImportBO.findReceiptImportLog(fileName);
	}

	public List findPayBillDatas(String payno, String bsbillcode, String receipttypecode, List sqls)
			throws AppException {
		return receiptImportBO.findPayBillDatas(payno, bsbillcode, receipttypecode, sqls);
	}

	public List checkAccountForReciiptFile(String dataTableCode, String fileName) throws AppException {
		return receiptImportBO.checkAccountForReciiptFile(dataTableCode, fileName);
	}

	public List findReceiptDataInnerByFileName(String dataTableCode, String fileName) throws AppException {
		// The ReceiptTableDTO inner constant selects which table variant findReceiptDataByFileName
		// reads, and the next method does the same with the outer constant.
		return receiptImportBO.findReceiptDataByFileName(dataTableCode, fileName, ReceiptTableDTO.TABLETYPE_INNER);
	}

	public List findReceiptDataOuterByFileName(String dataTableCode, String fileName) throws AppException {
		return receiptImportBO.findReceiptDataByFileName(dataTableCode, fileName, ReceiptTableDTO.TABLETYPE_OUTER);
	}

	public List findReckoningReciptFilesUnChecked() throws AppException {
		return receiptFileBO.findReckoningReciptFilesUnChecked();
	}

	/**
	 * The outer save takes the file DTO, while the inner save below takes only the inner table
	 * code and returns a list.
	 */
	public void saveReceiptFileDataOuter(ReceiptFileDTO receiptFile, String tableCode, List datas) throws AppException {
		receiptImportBO.saveReceiptDataOuter(receiptFile, tableCode, datas);
	}

	public List saveReceiptFileDataInner(String innerTablecode, List receiptDatas) throws AppException {
		return receiptImportBO.saveReceiptDataInner(innerTablecode, receiptDatas);
	}

	/**
	 * Calls the findReckonedReciptFileData overload that takes a file name and a map, not the list
	 * overload used further down.
	 */
	public List findReckonedReciptFileDataByData(String fileName, HashMap receiptData) throws AppException {
		return receiptImportBO.findReckonedReciptFileData(fileName, receiptData);
	}

	/**
	 * Forwards to findReckonedReciptFileDataByFile, so the only argument passed on is the file
	 * name.
	 */
	public List findReckonedReciptFileDataAllMonth(String fileName) throws AppException {
		return receiptImportBO.findReckonedReciptFileDataByFile(fileName);
	}

	public List findReckonedReciptFileData(List sqlDTOs) throws AppException {
		return receiptImportBO.findReckonedReciptFileData(sqlDTOs);
	}

	/**
	 * Passes the inner table code and one receipt data map straight to
	 * ReceiptImportBO.sendReceiptFileToBank.
	 */
	public void sendReceiptFileToBank(String innerTablecode, HashMap receiptData) throws AppException {
		receiptImportBO.sendReceiptFileToBank(innerTablecode, receiptData);
	}

	public List loadReceiptImportFiles(String dataTableCode) throws AppException {
		return receiptImportBO.loadReceiptImportFiles(dataTableCode);
	}
}
