/*
 * Service layer for general-ledger entries that forwards most calls to an injected GLLedgerDAO and
 * adds logic in two places. Reads for a bill go through getGLLedgersData, which queries the debit
 * and credit sides separately and returns each as a record set keyed by side and account. Writes
 * go through saveGLLedgers, which sorts incoming row maps into insert, update and delete batches
 * by whether a guid is present and whether the amount is zero, then passes each batch on. Inserts
 * pass through addGLLedgers, which stamps ids on the rows and runs the overspend check after
 * writing them.
 */
package gov.calridor.fasp2.gl.ledger.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.gl.dto.IGLLedgerDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.GLLedgerDTO;
import gov.calridor.fasp2.gl.ledger.dao.GLLedgerDAO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class GLLedgerService extends AbstractPageService implements IGLLedgerService {

	/**
	 * Injected by resource name, with a setter for explicit wiring; each data method reaches the
	 * database only through this DAO.
	 */
	@Resource(name = "fasp2.gl.ledger.dao.GLLedgerDAO")
	private GLLedgerDAO glledgerDAO;

	public void setGlledgerDAO(GLLedgerDAO glledgerDAO) {
		this.glledgerDAO = glledgerDAO;
	}

	public GLLedgerDAO getGlledgerDAO() {
		return glledgerDAO;
	}

	@Override
	public int isExistBooksByVchtypeid(String vchtypeid) throws AppException {
		return glledgerDAO.isExistBooksByVchtypeid(vchtypeid);
		
	}

	@Override
	public Map<String, String> isExistLedgerData(String acctsystype, ArrayList<String> list) throws AppException {
		return glledgerDAO.isExistLedgerData(acctsystype, list);
	}

	@Override
	public Map<String, Object> getGLLedgersData(String acctsystype, HashMap<String, String> params) throws IOException {
		String booksid = params.get("booksid");
		String billGuid = params.get("billguid");
		String debitaccount = params.get("debitaccount");
		String creditaccount = params.get("creditaccount");
		//写相抵
		String writeoff = params.get("writeoff");
		// A missing parameter and the literal text "null" are both treated as writeoff "0".
		if (writeoff == null||"null".equals(writeoff)) {
			writeoff = "0";
		}
		Map<String, Object> map = new HashMap();
		// Each side is queried only when its account is given, with "1" marking debit and "-1"
		// credit. For debitaccount 1001 and creditaccount 2001 the keys are debit_1001 and
		// credit_2001; with neither account the result is an empty map.
		if (debitaccount != null) {
			List list = glledgerDAO.getGLLedgersData(acctsystype, booksid, billGuid, debitaccount, "1",writeoff);
			map.put("debit_" + debitaccount, JsonUtils.ListToRecordSet(list));
		}
		if (creditaccount != null) {
			List list = glledgerDAO.getGLLedgersData(acctsystype, booksid, billGuid, creditaccount, "-1",writeoff);
			map.put("credit_" + creditaccount, JsonUtils.ListToRecordSet(list));
		}
		return map;
	}

	@Override
	public void saveGLLedgers(String acctsystype, String billGuid, ArrayList<Map> list) throws AppException {
		if (list == null)
			return;
		List<IGLLedgerDTO> addList = new ArrayList<IGLLedgerDTO>();
		List<IGLLedgerDTO> updateList = new ArrayList<IGLLedgerDTO>();
		List<IGLLedgerDTO> deleteList = new ArrayList<IGLLedgerDTO>();
		IGLLedgerDTO dto = null;
		BigDecimal bd = null;
		// Rows without a guid are new and are inserted unless their amount is zero. Rows with a
		// guid already exist: they are deleted when the amount is zero and updated otherwise.
		for (Map map : list) {
			dto = new GLLedgerDTO();
			dto.putAll(map);
			if (dto.getGuid() == null) {
				bd = new BigDecimal(dto.getAmt());
				// compareTo ignores scale, so an amount of "0.00" counts as zero just as "0" does.
				if (bd.compareTo(BigDecimal.ZERO) == 0)
					continue;
				// Before insertion, new rows are stamped with the bill, status 1, the
				// account-system type, and the year and province from GLUtil.
				dto.setBillguid(billGuid);
				dto.put("status", 1);
				dto.put("acctsystype", acctsystype);
				dto.put("year", GLUtil.getYear());
				dto.put("province", GLUtil.getProvince());
				addList.add(dto);
			} else {
				bd = new BigDecimal(dto.getAmt());
				if (bd.compareTo(BigDecimal.ZERO) == 0) {
					deleteList.add(dto);
				} else {
					updateList.add(dto);
				}
			}
		}
		// Batches run in the order insert, update, delete, and an empty batch is skipped so the
		// DAO never receives an empty list.
		if (addList.size() > 0)
			this.addGLLedgers(acctsystype, addList);
		if (updateList.size() > 0)
			this.editGLLedgers(acctsystype, updateList);
		if (deleteList.size() > 0)
			this.deleteGLLedgers(acctsystype, deleteList);
	}

	public List<IGLLedgerDTO> getGLLedgersByBooksid(String acctsystype, String booksid) throws AppException {
		return glledgerDAO.getGLLedgersByBooksid(acctsystype, booksid);
	}

	public List<IGLLedgerDTO> getGLLedgersByBillGuid(String acctsystype, String billGuid) throws AppException {
		return glledgerDAO.getGLLedgersByBillGuid(acctsystype, billGuid);
	}

	public List<IGLLedgerDTO> getGLLedgersByWhereSql(String acctsystype, String whereSql) throws AppException {
		return glledgerDAO.getGLLedgersByWhereSql(acctsystype, whereSql);
	}

	public void addGLLedgers(String acctsystype, List<IGLLedgerDTO> list) throws AppException {
		// One vchid is generated per call and shared by every row in the batch, while each row
		// gets its own guid.
		String vchid = StringUtil.createUUID();
		for (IGLLedgerDTO dto : list) {
			dto.put("guid", StringUtil.createUUID());
			dto.put("vchid", vchid);
			if (dto.getWriteoff() == null) {
				dto.setWriteoff("0");
			}
		}
		glledgerDAO.addGLLedgers(acctsystype, list);
		// The overspend check runs only after the rows are written; any entry in the returned map
		// aborts with an AppException.
		Map<String, String> map = glledgerDAO.checkProgramIsOverspend(acctsystype, list);
		if (map.keySet().size() > 0)
			throw new AppException("", "超支");
	}

	public void editGLLedgers(String acctsystype, List<IGLLedgerDTO> list) throws AppException {
		glledgerDAO.editGLLedgers(acctsystype, list);
	}

	public void deleteGLLedgers(String acctsystype, List<IGLLedgerDTO> list) throws AppException {
		glledgerDAO.deleteGLLedgers(acctsystype, list);
	}

	public void deleteGLLedgersByBillGuid(String acctsystype, List<IVoucherDTO> list) throws AppException {
		glledgerDAO.deleteGLLedgersByBillGuid(acctsystype, list);
	}

	@Override
	public void deleteGLLedgersByBillGuid(String acctsystype, List<IVoucherDTO> list, String whereSql) throws AppException {
		glledgerDAO.deleteGLLedgersByBillGuid(acctsystype, list,whereSql);
	}

	public void directAuditGLLedgers(String acctsystype, List<IVoucherDTO> list) throws AppException {
		glledgerDAO.directAuditGLLedgers(acctsystype, list);
	}

	@Override
	public List<Map<String, String>> getGLLedgerBooks(String acctsystype, String debitaccount, String creditaccount)
			throws AppException {
		return glledgerDAO.getGLLedgerBooks(acctsystype, debitaccount, creditaccount);
	}
	@Override
	public List<Map<String, String>> getBooksByAccount(String account) {
		return glledgerDAO.getBooksByAccount(account);
	}
}
