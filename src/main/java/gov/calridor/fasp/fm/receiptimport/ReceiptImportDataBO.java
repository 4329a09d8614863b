/*
 * Validates a receipt file import request and checks that the receipt table and its dictionary
 * table match their physical columns and that the data fits the receipt columns. It then saves the
 * file and data through the injected BPO. Whatever those steps do, an import log row records the
 * user, file name, time and result. The caller gets back an empty string on success or the error
 * message on failure. The BPO must be set through its setter before any save.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

public class ReceiptImportDataBO extends ReceiptImportBaseBO {
	private IReceiptImportBPO receiptImportBPO;

	public void setReceiptImportBPO(IReceiptImportBPO receiptImportBPO) {
		this.receiptImportBPO = receiptImportBPO;
	}

	/**
	 * Bad arguments throw before the try block, so no log row is written for them. Any exception
	 * from the lookup, checks or saving is caught instead, becomes the returned message and is
	 * never rethrown.
	 */
	public String saveReceiptFileAndData(Integer userId, ReceiptFileDTO receiptFile, String tableCode, List datas) throws AppException {
		if (userId == null || userId < 1) {
			throw new AppException("0", "当前用户id为0，请刷新还存或与管理员联系！", "");
		}
		if (receiptFile == null) {
			throw new AppException("0", "回单文件为空！", "");
		}
		if (tableCode == null || tableCode.equals("")) {
			throw new AppException("0", "参数原始数据表为空！", "");
		}
		if (datas == null || datas.isEmpty()) {
			throw new AppException("0", "参数原始数据为空！", "");
		}
		boolean isSucceed = true;
		String sMessage = "";
		try {
			List receiptColumns = findRegReceiptColumns(tableCode);
			pretreat(receiptFile, tableCode, datas, receiptColumns);
			saveReceiptFileData(receiptColumns, receiptFile, tableCode, datas);
		} catch (Exception e) {
			isSucceed = false;
			sMessage = e.getMessage();
			// A null exception message counts as length zero. A 5000-character message is cut to
			// its first 4000 characters, and that text is both logged and returned.
			int length = sMessage == null ? 0 : sMessage.length();
			if (length > 4000) {
				sMessage = sMessage.substring(0, 4000);
			}
		} finally {
			// Runs after success and failure alike. receiptFile is known to be non-null here
			// because the earlier check would have thrown.
			ReceiptImportLogDTO receiptLog = new ReceiptImportLogDTO();
			receiptLog.setCreator(userId);
			receiptLog.setFilename(receiptFile.getFilename());
			receiptLog.setImporttime(getCurrentTime());
			receiptLog.setIssucceed(isSucceed ? ReceiptImportLogDTO.SUCCEED : ReceiptImportLogDTO.UNSUCCEED);
			if (isSucceed)
				receiptLog.setMessage("回单导入成功！");
			else {
				receiptLog.setMessage(sMessage);
			}
			createReceiptImportLog(receiptLog);
		}
		return sMessage;
	}

	public void saveReceiptFileData(List receiptColumns, ReceiptFileDTO receiptFile, String tableCode, List datas) throws AppException {
		receiptImportBPO.saveReceiptFileData(receiptColumns, receiptFile, tableCode, datas);
	}

	/**
	 * Order matters here. The receipt table check reuses the columns the caller already found. The
	 * receipt type then supplies the dictionary table name for the second check, and the null
	 * check against the data runs last.
	 */
	public void pretreat(ReceiptFileDTO receiptFile, String tableCode, List datas, List receiptColumns) throws AppException {
		// 数据预处理
		FmReceiptPretreat pretreat = newInstancePretreat();
		List phyColumns = findPhyColumns(tableCode);
		// 回单类型表与回单物理表一致性
		pretreatTable(pretreat, tableCode, receiptColumns, phyColumns);
		// 回单类型表
		ReceiptTableDTO receiptTable = findReceiptTableByTable(tableCode);
		String innerTable = receiptTable.getTablecodeinner();
		// 字典表
		List dicClns = findDicColumns(innerTable);
		List innerPhyColumns = findPhyColumns(innerTable);
		// 字典表与字典物理表一致性
		pretreatTable(pretreat, innerTable, dicClns, innerPhyColumns);
		// 回单物理表与数据一致性
		pretreatNull(receiptColumns, datas);
	}

	private void pretreatTable(FmReceiptPretreat pretreat, String table, List dicClns, List phyClns) throws AppException {
		pretreat.isMatch(table, dicClns, phyClns);
	}

	private List findDicColumns(String table) throws AppException {
		return findDicColumnDTOByTable(table);
	}

	private List findPhyColumns(String table) throws AppException {
		return findPhyColumnByTable(table);
	}

	public List findRegReceiptColumns(String table) throws AppException {
		// An empty or missing column list means the table is not registered, which stops the
		// import with an error naming the table.
		List receiptColumns = findColumnsByTableCode(table, 1);
		if ((receiptColumns == null) || (receiptColumns.isEmpty())) {
			throw new AppException("0", new StringBuilder().append("原始数据表").append(table).append("未注册，请刷新还存或与管理员联系！").toString(), "");
		}
		return receiptColumns;
	}

	private void pretreatNull(List receiptColumns, List datas) throws AppException {
		FmReceiptPretreat pretreat = newInstancePretreat();
		pretreat.isNullMatch(receiptColumns, datas);
	}

	private FmReceiptPretreat newInstancePretreat() {
		return FmReceiptPretreat.newInstance();
	}
}
