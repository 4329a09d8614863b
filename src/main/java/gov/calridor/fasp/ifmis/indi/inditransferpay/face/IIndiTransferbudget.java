/*
 * Contract of two argument-free operations plus a list query by int accstype.
 */
package gov.calridor.fasp.ifmis.indi.inditransferpay.face;

import java.util.List;

public interface IIndiTransferbudget {
	public void receiveIndi() throws Exception;

	public void doService() throws Exception;

	public List queryData(int accstype) throws Exception;
}
