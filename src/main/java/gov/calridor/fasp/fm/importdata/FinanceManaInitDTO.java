package gov.calridor.fasp.fm.importdata;

import java.io.Serializable;

/**
 * One step of a finance set-up copy: name is the class name of the kind of data to copy
 * (account set, account classes, accounts, voucher classes, voucher templates); msg and ex
 * come back with the step's outcome and error.
 */
public class FinanceManaInitDTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;

	private String msg;

	private String ex;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public String getEx() { return ex; }
	public void setEx(String ex) { this.ex = ex; }
}
