/*
 * Saves, deletes and lists base records that tie custom elements to an account system type, with
 * storage done by the injected DAO. Before a new record is created, its filter is built from the
 * dictionary: the element's physical table is found, and a column sourced from "acctsystype" is
 * bound to the record's type id. Before a delete, the element is checked, through the account BO,
 * against the accounting elements of every account of that type.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FmBaseInfoManaBO {
	private IFmBaseInfoManaDAO theFmBaseInfoManaDAO;

	/** 数据字典对接服务 */
	private IDictionaryService theDICService;

	/** 账本BO对象 */
	private FmAccountBO theFmAccountBO;

	/**
	 * 保存基础手工账信息
	 * @param mains
	 * @return 保存后的基础手工账信息
	 */
	public List saveFmBaseInfos(List mains) throws AppException {
		// A null or empty input returns a fresh empty list, and nothing reaches the DAO.
		if (ValidateFmVoucherUtil.isNullOrEmpty(mains)) {
			mains = new ArrayList();
			return mains;
		}

		Iterator it = mains.iterator();
		while (it.hasNext()) {
			FmDoElementDTO main = (FmDoElementDTO) it.next();
			int mainid = main.getDoelid();
			// An id of 0 marks a new record; any other id goes to update as is, with no filter
			// rebuilt.
			if (mainid == 0) { // 创建基础数据
				String elementcode = main.getElementcode();
				String tablecode = this.findPhyTablecode(elementcode);
				List columns = this.findColumns(tablecode);
				String column = this.getColumnByElement(
						"acctsystype", columns);
				if (!ValidateFmVoucherUtil
						.isNullOrEqualsEmpty(column)) {
					// Binds the type column to this record's type: a column coded C and type id 5
					// give the filter "C=5", which FmRefDataSetManaBO later hands to the
					// dictionary when listing values. With no such column, the filter is left
					// unchanged.
					main.setFilter(column + "=" + main.getAcctsystypeid());
				}
				List subs = main.getSubordinations();
				main.addSubs(subs);

				this.createFmBaseInfo(main);
			} else { // 更新基础数据
				this.updateFmBaseInfo(main);
			}
		}

		// The same list comes back, with the new records' filters set in place.
		return mains;
	}

	public void createFmBaseInfo(FmDoElementDTO main) throws AppException {
		theFmBaseInfoManaDAO.createFmBaseInfo(main);
	}

	public void updateFmBaseInfo(FmDoElementDTO main) throws AppException {
		theFmBaseInfoManaDAO.updateFmBaseInfo(main);
	}

	public void deleteFmBaseInfo(FmDoElementDTO main) throws AppException {
		String elementcode = main.getElementcode();
		int acctsystypeid = main.getAcctsystypeid();
		// Runs before the DAO delete, so a rejected element throws and its record stays stored.
		this.checkElement(acctsystypeid, elementcode);

		theFmBaseInfoManaDAO.deleteFmBaseInfo(main);
	}

	public List findFmBaseinfos(int acctsystypeid) throws AppException {
		return this.theFmBaseInfoManaDAO.findFmBaseinfos(acctsystypeid);
	}

	/**
	 * Returns the code of the first column whose source element matches, ignoring case. It returns
	 * an empty string when the code is blank, there are no columns, or nothing matches.
	 */
	private String getColumnByElement(String elementcode, List columns) {
		String phyColumn = "";

		if (ValidateFmVoucherUtil
				.isNullOrEqualsEmpty(elementcode)) {
			return phyColumn;
		}

		if (ValidateFmVoucherUtil.isNullOrEmpty(columns)) {
			return phyColumn;
		}

		Iterator it = columns.iterator();
		while (it.hasNext()) {
			ColumnDTO column = (ColumnDTO) it.next();
			String sourceEle = column.getSourceelement();
			if (!ValidateFmVoucherUtil
					.isNullOrEqualsEmpty(sourceEle)
					&& sourceEle.equalsIgnoreCase(elementcode)) {
				phyColumn = column.getColumncode();
				break;
			}
		}

		return phyColumn;
	}

	private String findPhyTablecode(String elementcode) throws AppException {
		return this.theDICService.findPhysicalTable(elementcode);
	}

	private List findColumns(String tablecode) throws AppException {
		return this.theDICService.findColumnByTableCode(tablecode);
	}

	/**
	 * 检查自定义要素是否已经设置为科目核算要素
	 * 
	 * @param acctsystypeid
	 * @param elementcode
	 * @throws AppException
	 */
	private void checkElement(int acctsystypeid, String elementcode)
			throws AppException {
		// An element with no linked T_GLRECORD column is refused outright.
		ColumnDTO column = this.theDICService.findColumnBySourceElement(
				"T_GLRECORD", elementcode);
		if (column == null) {
			throw new AppException("0", "总账表字段未定义与自定义要素："
					+ elementcode + "关联字段！", "");
		}

		String columncode = column.getColumncode();
		List accounts = this.theFmAccountBO
				.findFmAccountsByAcctSysID(acctsystypeid);
		// A type with no accounts has nothing to conflict with, so the delete may go ahead.
		if (ValidateFmVoucherUtil.isNullOrEmpty(accounts)) {
			return;
		}

		Iterator it = accounts.iterator();
		while (it.hasNext()) {
			FmAccountDTO account = (FmAccountDTO) it.next();
			Set hsAcctEle = account.getElementset();
			if (ValidateFmVoucherUtil
					.isNullOrEmpty(hsAcctEle)) {
				continue;
			}

			Iterator iter = hsAcctEle.iterator();
			while (iter.hasNext()) {
				FmAcctElementDTO acctEle = (FmAcctElementDTO) iter
						.next();
				// Compares against the general-ledger column code, not the element code, ignoring
				// case. One match in any account blocks the delete.
				if (acctEle.getElementcode()
						.equalsIgnoreCase(columncode)) {
					throw new AppException("0", "自定义要素：" + elementcode
							+ "已设置为科目核算要素，不允许删除！", "");
				}
			}
		}
	}

	public void setTheFmBaseInfoManaDAO(
			IFmBaseInfoManaDAO theFmBaseInfoManaDAO) {
		this.theFmBaseInfoManaDAO = theFmBaseInfoManaDAO;
	}

	public void setTheDICService(IDictionaryService dictionaryService) {
		this.theDICService = dictionaryService;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}
}
