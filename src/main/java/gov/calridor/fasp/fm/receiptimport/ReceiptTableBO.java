/*
 * Business operations on receipt table definitions: batch create, update and delete over lists of
 * ReceiptTableDTO, plus lookups by table code or inner table name. All storage goes through the
 * inherited receiptBaseSetDAO. Update and delete run a guard for each item before touching
 * storage, so an exception stops the batch at that item after earlier items have already been
 * written.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReceiptTableBO extends ReceiptImportBaseBO {

	/**
	 * Creates each entry in list order with no guard checks and returns the same list it was
	 * given.
	 */
	public List createReceiptTables(List receiptTables) throws AppException {
		Iterator ii = receiptTables.iterator();
		ReceiptTableDTO table = null;
		while (ii.hasNext()) {
			table = (ReceiptTableDTO) ii.next();
			receiptBaseSetDAO.createReceiptTable(table);
		}
		return receiptTables;
	}

	/**
	 * Rejects a table whose outer or inner code is already counted by checkTableCode, raising
	 * 101101 with the offending code in the <tableCode> placeholder; the outer code is checked
	 * first.
	 */
	private void onSaveReceiptTable(ReceiptTableDTO table) throws AppException {
		int num = receiptBaseSetDAO.checkTableCode(table.getTablecode());
		if (num > 0) {
			HashMap errMap = new HashMap();
			errMap.put("<tableCode>", table.getTablecode());
			throw new AppException("101101", errMap, "W");
		}
		int numInner = receiptBaseSetDAO.checkTableCode(table.getTablecodeinner());
		if (numInner > 0) {
			HashMap errMap = new HashMap();
			errMap.put("<tableCode>", table.getTablecodeinner());
			throw new AppException("101101", errMap, "W");
		}
	}

	/**
	 * Both the outer and the inner data tables are counted, and the first one with rows raises
	 * 101105 naming that code.
	 */
	private void onDeleteReceiptTable(ReceiptTableDTO table) throws AppException {
		// 表中存在数据，不允许删除
		int num = receiptBaseSetDAO.getDataTableRecordCount(table.getTablecode());
		if (num > 0) {
			HashMap errMap = new HashMap();
			errMap.put("<tableCode>", table.getTablecode());
			throw new AppException("101105", errMap, "I");
		}
		int numInner = receiptBaseSetDAO.getDataTableRecordCount(table.getTablecodeinner());
		if (numInner > 0) {
			HashMap errMap = new HashMap();
			errMap.put("<tableCode>", table.getTablecodeinner());
			throw new AppException("101105", errMap, "I");
		}
	}

	public List updateReceiptTables(List receiptTables) throws AppException {
		Iterator ii = receiptTables.iterator();
		ReceiptTableDTO table = null;
		while (ii.hasNext()) {
			table = (ReceiptTableDTO) ii.next();
			onUpdateReceiptTable(table);
			receiptBaseSetDAO.updateReceiptTable(table);
		}
		return receiptTables;
	}

	/**
	 * An update is refused when findReceiptFileByCode finds any receipt file for the table's
	 * datatablecode; a null or empty result lets it proceed.
	 */
	private void onUpdateReceiptTable(ReceiptTableDTO table) throws AppException {
		List receiptFiles = findReceiptFileByCode(table.getDatatablecode());
		if (receiptFiles != null && !receiptFiles.isEmpty()) {
			HashMap errMap = new HashMap();
			errMap.put("<dataTableCode>", table.getDatatablecode());
			throw new AppException("10110\uff16", errMap, "I");
		}
	}

	public void deleteReceiptTables(List receiptTables) throws AppException {
		Iterator ii = receiptTables.iterator();
		ReceiptTableDTO table = null;
		while (ii.hasNext()) {
			table = (ReceiptTableDTO) ii.next();
			// 原始数据表或字典表中存在数据时，给出提示不允许删除
			onDeleteReceiptTable(table);
			// The registration row is removed before the physical table named by tablecode is
			// dropped; the inner table is not dropped here.
			receiptBaseSetDAO.deleteReceiptTable(table);
			receiptBaseSetDAO.dropDataTable(table.getTablecode());
		}
	}

	public ReceiptTableDTO findBankreceipttypeByTableCode(String sTableCode) throws AppException {
		return receiptBaseSetDAO.findBankreceipttypeByTableCode(sTableCode);
	}

	@Override
	public ReceiptTableDTO findBankreceiptByInnerTable(String innerTable) throws AppException {
		// Only the first match is returned when several rows share the inner name; a null or empty
		// result throws with a message naming innerTable.
		List list = receiptBaseSetDAO.findBankreceiptTypeByInnerTable(innerTable);
		if ((list == null) || (list.isEmpty())) {
			throw new AppException("0", new StringBuilder().append("inner表名为").append(innerTable).append("的表未在回单类型表中注册，请刷新缓存或与管理员联系！").toString(), "");
		}
		return (ReceiptTableDTO) list.get(0);
	}
}
