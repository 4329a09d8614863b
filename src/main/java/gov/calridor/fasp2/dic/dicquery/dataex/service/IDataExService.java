/*
 * Contract that the two page components call, for exchange-registration rows and WebService rows.
 */
package gov.calridor.fasp2.dic.dicquery.dataex.service;

import java.util.List;
import java.util.Map;

public interface IDataExService {
	 public List<Map> queryExData(String sname,String osystem,String direct);
	 
	 public List<Map> queryWebServiceInfo(String method);
}
