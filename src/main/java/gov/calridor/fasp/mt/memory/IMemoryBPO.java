/*
 * Declares the memory service: recent workflow step rows, online-user counts per organization
 * type, and the online users of one type.
 */
package gov.calridor.fasp.mt.memory;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public interface IMemoryBPO {
	public List getMemoryData();

	public List getCountNum() throws AppException;

	public List<Map<String, String>> getDetailsUser(String str);
}
