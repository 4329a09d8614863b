/*
 * Contract for reading exchange logs by filter: the full list, a total count, or one page of rows.
 */
package gov.calridor.fasp.nxch.server.bpo;

import java.util.List;
import java.util.Map;

public interface IExchangeLogsBPO {
    
    public List<Map<String, String>> getAllLogs(String filter);
    
    public int getRecordNumber(String filter);
    
    public List<Map<?, ?>> getPagingLog(int currpage, int rows, String filter);
}
