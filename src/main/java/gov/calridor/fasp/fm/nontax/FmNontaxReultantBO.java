/*
 * Wraps the non-tax DAO for the resultant-plan screens. Before a save it stamps each plan with a
 * version number and the current date, and it turns any export failure into one AppException. The
 * DAO must be injected through the setter before any method is called.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * FmNontaxReultantBO(非税分成方案)
 */
public class FmNontaxReultantBO {

	/**
	 * Set only by setTheFmNontaxManaDAO; every method calls through it, so calling one before
	 * injection fails with NullPointerException.
	 */
	private IFmNontaxManageDAO theFmNontaxManaDAO;

	/**
	 * 查询所有的非税分成方案
	 * @return 所有记录(T_NONTAXRESULTANT)
	 * @throws AppException 自定义错误信息
	 */
	public List findAllFmNontaxResultant() throws AppException {
		return theFmNontaxManaDAO.findAllFmNontaxResultant();
	}

	/**
	 * 批量保存T_NONTAXRESULTANT
	 * @param resultants T_NONTAXRESULTANT数据
	 * @throws AppException 自定义错误信息
	 */
	public void saveFmNontaxResultant(List resultants) throws AppException {
		// A null or empty list returns quietly and nothing is saved.
		if (ValidateFmVoucherUtil.isNullOrEmpty(resultants)) {
			return;
		}
		for (Iterator it = resultants.iterator(); it.hasNext();) {
			FmNontaxResultantDTO resultant = (FmNontaxResultantDTO) it.next();
			// A positive rid marks an existing row, whose version goes up by one, so 3 becomes 4;
			// new rows start at version 1.
			if (resultant.getRid()>0) {
				int version = resultant.getVersion();
				resultant.setVersion(version + 1);
			} else {
				resultant.setVersion(1);
			}
			// Every plan in the batch gets its datetime from FmUtil.getCurrDate before the DAO
			// saves or updates it.
			resultant.setDatetime(FmUtil.getCurrDate());
		}
		theFmNontaxManaDAO.saveFmNontaxResultant(resultants);
	}

	/**
	 * 批量删除T_NONTAXRESULTANT
	 * @param resultants T_NONTAXRESULTANT数据
	 * @throws AppException 自定义错误信息
	 */
	public void deleteFmNontaxResultant(List resultants) throws AppException {
		// Passes straight through with no empty check, unlike saveFmNontaxResultant.
		theFmNontaxManaDAO.deleteFmNontaxResultant(resultants);
	}
	
	/**
	 * 非税导出
	 * @throws AppException 自定义错误信息
	 */
	public void exportNontaxBaseInfo() throws AppException {
		// Any exception, from reading the current user or from the stored procedure, is printed
		// and replaced by an AppException with a fixed message; the original exception is not
		// attached.
		try {
			int userid = SecureUtil.getCurrentUser().getUserid();
			theFmNontaxManaDAO.exportNontaxBaseInfo(userid);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0", "非税导出数据失败，请与管理员联系！", "");
		}
	}

	/**
	 * @param theFmNontaxManaDAO
	 */
	public void setTheFmNontaxManaDAO(IFmNontaxManageDAO theFmNontaxManaDAO) {
		this.theFmNontaxManaDAO = theFmNontaxManaDAO;
	}

}
