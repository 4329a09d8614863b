/*
 * Service contract for receiving data, and for sending data or listing XMLs selected by an int
 * flag.
 */
package gov.calridor.fasp.dic.datapacking.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IDataPackingService {
	public String receiveData() throws AppException ;
	public String sendData(int iSign) throws AppException ;
	public List getDataXmls(int iSign) throws AppException ;
}
