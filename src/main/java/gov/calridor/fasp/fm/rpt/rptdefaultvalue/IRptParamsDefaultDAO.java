/*
 * Stores per-user default parameter values for reports and lists the reports that have parameters
 * for a system code.
 */
package gov.calridor.fasp.fm.rpt.rptdefaultvalue;

import java.util.List;

public interface IRptParamsDefaultDAO {
	public void  updateParamsDefault(int rptId, int userid,List paramsDefaults)  ;
	
	public  List findRptParamsDefault(int reportid, int userid)  ;
	
	public  List  findRptInformation(String systemcode);
	
	public void deleteRptInfomation(int rptid);

}
