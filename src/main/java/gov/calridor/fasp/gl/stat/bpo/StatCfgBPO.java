/*
 * Implements the statistics configuration service as a thin layer over StatCfgBO and
 * CtrlAccountBO. Saving, deleting, config lookups and the four recalculation methods pass straight
 * to StatCfgBO, and save, delete and the two config finds also write a log entry.
 * findAllBdgAccounts is the only method with logic of its own: it marks each budget account with
 * whether it is also a control account. Both BOs must be set through their setters before use.
 */
package gov.calridor.fasp.gl.stat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.stat.bo.StatCfgBO;
import gov.calridor.fasp.gl.stat.dto.AccountDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 统计配置BPO实现类
 * 
 */
public class StatCfgBPO extends CommonBPO implements IStatCfgService {

	private StatCfgBO statCfgBO;
	private CtrlAccountBO ctrlAccountBO;

	public List saveStatCfg(List configs) throws AppException {

		// A null list returns null without logging. Otherwise each config is saved in list order
		// and the same list object is returned.
		if (configs == null)
			return null;
		Iterator it = configs.iterator();
		while (it.hasNext()) {
			GLStatCfgDTO config = (GLStatCfgDTO) it.next();
			statCfgBO.saveStatCfg(config);
		}
		LogHelper.log("gl", "保存统计配置");
		return configs;
	}

	public void deleteStatCfg(GLStatCfgDTO config) throws AppException {
		statCfgBO.deleteStatCfg(config);
		LogHelper.log("gl", "删除统计配置");
	}

	public List findAllStatCfg() throws AppException {
		LogHelper.log("gl", "查找所有统计配置");
		return statCfgBO.findAllStatCfg();

	}

	public List findStatCfgByMainAccount(int acctid) throws AppException {
		LogHelper.log("gl", "查找主科目" + acctid + "统计配置");
		return statCfgBO.findStatCfgByMainAccount(acctid);
	}

	public List findAllCtrlAccounts() throws AppException {

		List ctrlaccounts = ctrlAccountBO.getControlAccounts();

		return ctrlaccounts;
	}

	/**
	 * 所有的预算科目
	 * 
	 * @return List
	 * @throws AppException
	 */

	public List findAllBdgAccounts() throws AppException {

		/* 所有的控制科目 */
		List ctrlAccounts = ctrlAccountBO.getControlAccounts();

		/* 控制科目的科目ID */
		List ctrlAcctList = new ArrayList();

		// Control account ids are collected as strings, so the contains check below compares
		// String values with equals.
		Iterator it = ctrlAccounts.iterator();

		while (it.hasNext()) {

			CtrlAccountDTO ctrlAccount = (CtrlAccountDTO) it.next();
			ctrlAcctList
					.add(String.valueOf(ctrlAccount.getAccount().getAcctid()));
		}

		/* 预算科目查询 */
		List bdgaccounts = ctrlAccountBO.getAccountsOfBdgAcct();

		// A null result from the budget account query yields null rather than an empty list.
		if (bdgaccounts == null)
			return null;

		List accounts = new ArrayList();
		Iterator it1 = bdgaccounts.iterator();
		while (it1.hasNext()) {

			FmAccountDTO fmAccount = (FmAccountDTO) it1.next();

			AccountDTO account = new AccountDTO();
			account.setAcctid(fmAccount.getAcctid());
			account.setAcctcode(fmAccount.getAcctcode());
			account.setAcctname(fmAccount.getAcctname());

			// For example, with control accounts 12 and 15, budget account 15 is marked as a
			// control account and budget account 20 is not.
			if (ctrlAcctList.contains(String.valueOf(fmAccount.getAcctid())))
				account.setIsctrlacct(true);
			else
				account.setIsctrlacct(false);

			accounts.add(account);

		}

		return accounts;
	}

	public void setStatCfgBO(StatCfgBO statCfgBO) {
		this.statCfgBO = statCfgBO;
	}

	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
		this.ctrlAccountBO = ctrlAccountBO;
	}

	/**
	 * Each recalculation method passes its arguments to the StatCfgBO method of the same name.
	 */
	public void reCalByAcct(int iAcctId, int in_CtrlId) throws AppException {
		statCfgBO.reCalByAcct(iAcctId, in_CtrlId);
	}

	public void reCalByFilter(int iAcctId, String sFilter) throws AppException {
		statCfgBO.reCalByFilter(iAcctId, sFilter);
	}

	public void reCalExpressionByAcct(int iAcctId, int in_CtrlId)
			throws AppException {
		statCfgBO.reCalExpressionByAcct(iAcctId, in_CtrlId);
	}

	public void reCalMultiByAcct(int iAcctId, int in_CtrlId)
			throws AppException {
		statCfgBO.reCalMultiByAcct(iAcctId, in_CtrlId);
	}

}
