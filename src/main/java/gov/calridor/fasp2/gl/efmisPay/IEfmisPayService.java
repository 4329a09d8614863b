/*
 * Declares how to start a pay pass, call the remote receive method, and query middle-table rows
 * above an order number.
 */
package gov.calridor.fasp2.gl.efmisPay;

import java.util.List;
import java.util.Map;

public interface IEfmisPayService {
	
	public void doEfmisPay();

	public void getFasp1RemoteUrlService() throws Exception;

	public List<Map> queryData(int maxGlordernum) throws Exception;
	
	public void doEfmisPay(String test);
}
