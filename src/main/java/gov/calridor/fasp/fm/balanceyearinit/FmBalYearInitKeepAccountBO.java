/*
 * Posts or reverses the year-opening balance for one account system type. keepAccount and
 * undoKeepAccount look up the master record for that type, or create one from the type's current
 * accounting date, term and year, stamped with the current user and time. They then set its
 * balance flag to BALANCE_YES or BALANCE_NO, save it through the DAO, and call the DAO's
 * stored-procedure wrapper with the type id, the record's year and the same flag. The DAO and the
 * account-system-type BO come in through setters and must be set before any call.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.Date;
import java.util.List;

public class FmBalYearInitKeepAccountBO {

	private IFmBalYearInitRecDAO theFmBalYearInitRecDAO;

	private FmAccountSystemTypeBO theFmAccountSysTypeBO;

	public void keepAccount(int acctsystypeid) throws AppException {
		// A non-positive id returns at once: no master is saved and no procedure runs.
		if (acctsystypeid <= 0) {
			return;
		}

		FmBalYearInitMasterDTO oldMaster = this
				.findFmBalYearInitKeepAccount(acctsystypeid);

		int acctyear = 0;
		if (oldMaster == null) {
			// 创建过账操作主记录
			FmBalYearInitMasterDTO master = new FmBalYearInitMasterDTO();
			master.setAcctsystypeid(acctsystypeid);
			FmAccountSystemTypeDTO acctSysType = theFmAccountSysTypeBO
					.find(acctsystypeid);
			Date currAcctdate = DateUtil.parseString2Date(acctSysType
					.getCurracctdate());
			master.setRecdate(currAcctdate);
			master.setTerm(acctSysType.getCurrenttermno());
			Integer curracctyear = acctSysType.getCurracctyear();
			// The year is stored on the master as a string, while its int form is kept for the
			// procedure call below.
			master.setYear(curracctyear.toString());
			master.setIsbalance(FmBalYearInitMasterDTO.BALANCE_YES);

			int userid = getCurrUser();
			master.setPoster(userid);
			String currDatetime = DateUtil.getCurrDate();
			master.setPosttime(currDatetime);

			saveFmBalYearInitMaster(master);
			acctyear = curracctyear.intValue();
		} else {
			// An existing master keeps its original year, date and poster and only its flag
			// changes. The procedure therefore runs for the year the master was first created
			// with, not the type's current year.
			oldMaster.setIsbalance(FmBalYearInitMasterDTO.BALANCE_YES);
			saveFmBalYearInitMaster(oldMaster);
			acctyear = Integer.parseInt(oldMaster.getYear());
		}

		// Runs only after the master is saved, passing the same flag that was just stored on it.
		this.createYearStartBal_SC(acctsystypeid,
				acctyear, FmBalYearInitMasterDTO.BALANCE_YES);

	}

	private void saveFmBalYearInitMaster(FmBalYearInitMasterDTO oldMaster) {
		this.theFmBalYearInitRecDAO.saveFmBalYearInitMaster(oldMaster);
	}

	/**
	 * Mirrors keepAccount with BALANCE_NO. If no master exists yet, one is still created and
	 * flagged as not balanced before the procedure runs with flag 0.
	 */
	public void undoKeepAccount(int acctsystypeid) throws AppException {
		if (acctsystypeid <= 0) {
			return;
		}

		FmBalYearInitMasterDTO oldMaster = this
				.findFmBalYearInitKeepAccount(acctsystypeid);

		int acctyear = 0;
		if (oldMaster == null) {
			FmBalYearInitMasterDTO master = new FmBalYearInitMasterDTO();
			master.setAcctsystypeid(acctsystypeid);

			FmAccountSystemTypeDTO acctSysType = theFmAccountSysTypeBO
					.find(acctsystypeid);
			Date currAcctdate = DateUtil.parseString2Date(acctSysType
					.getCurracctdate());
			master.setRecdate(currAcctdate);
			master.setTerm(acctSysType.getCurrenttermno());
			Integer curracctyear = acctSysType.getCurracctyear();
			master.setYear(curracctyear.toString());
			master.setIsbalance(FmBalYearInitMasterDTO.BALANCE_NO);

			int userid = getCurrUser();
			master.setPoster(userid);
			String currDatetime = DateUtil.getCurrDate();
			master.setPosttime(currDatetime);

			saveFmBalYearInitMaster(master);
			acctyear = curracctyear.intValue();
		} else {
			oldMaster.setIsbalance(FmBalYearInitMasterDTO.BALANCE_NO);
			saveFmBalYearInitMaster(oldMaster);
			acctyear = Integer.parseInt(oldMaster.getYear());
		}

		this.createYearStartBal_SC(acctsystypeid,
				acctyear, FmBalYearInitMasterDTO.BALANCE_NO);

	}

	/**
	 * Returns the first row the DAO finds for the type. It returns null for a non-positive id or
	 * when there are no rows, and both posting methods treat null as the signal to create a new
	 * master.
	 */
	public FmBalYearInitMasterDTO findFmBalYearInitKeepAccount(int acctsystypeid) {
		if (acctsystypeid <= 0) {
			return null;
		}
		List list = this.theFmBalYearInitRecDAO
				.findFmBalYearInitKeepAccount(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return null;
		}
		return (FmBalYearInitMasterDTO) list.get(0);
	}

	private int getCurrUser() {
		// Only the user id of the current security-context user is stored as the poster.
		UserDTO user = SecureUtil.getCurrentUser();
		return user.getUserid();
	}

	/**
	 * Forwards to the DAO's DOINITACCTTOTAL procedure call; neither posting method in this class
	 * uses it.
	 */
	public void updateCOARecord(int acctsystypeid, int flag) {
		theFmBalYearInitRecDAO.updateCOARecord(acctsystypeid, flag);
	}

	/**
	 * 创建年度期初 调用存储过程KeepAccountByBal
	 * 
	 * @param acctsystypeid
	 * @param acctyear
	 * @param flag
	 */
	private void createYearStartBal_SC(int acctsystypeid,
			int acctyear, int flag) {
		theFmBalYearInitRecDAO.createYearStartBal_SC(acctsystypeid, acctyear,
				flag);
	}

	public void setTheFmAccountSysTypeBO(
			FmAccountSystemTypeBO theFmAccountSysTypeBO) {
		this.theFmAccountSysTypeBO = theFmAccountSysTypeBO;
	}

	public void setTheFmBalYearInitRecDAO(
			IFmBalYearInitRecDAO theFmBalYearInitRecDAO) {
		this.theFmBalYearInitRecDAO = theFmBalYearInitRecDAO;
	}
}
