/*
 * Receives asynchronous messages as an AsynchProcess and forwards each one to the injected
 * BalanceBO, without the lock BalanceBPO takes, and setBalance must run first.
 */
package gov.calridor.fasp.fm.balance.bpo;

import gov.calridor.fasp.fm.balance.bo.BalanceBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;

public class BalanceMessageBPO extends AsynchProcess {
	/**
	 * A package-private field, set only through setBalance.
	 */
	BalanceBO balance;
	/**
	 * @param balance The balance to set.
	 */
	public void setBalance(BalanceBO balance) {
		this.balance = balance;
	}
	/*
	 * (非 Javadoc)
	 * @see gov.calridor.framework.message.AsynchProcess#asynchProcess(gov.calridor.framework.message.AsynchMessage)
	 */
	public void asynchProcess(AsynchMessage msg)
	{
		 balance.asynchProcess(msg);
	}
}
