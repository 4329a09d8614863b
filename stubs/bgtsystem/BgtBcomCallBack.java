// Stand-in for the callback the outside budget (BGT) business system registers with the bill
// component for its business type (the `beanid` of the type's range in data set `businesstype`).
// No workflow runs here (V01's ISWORKFLOW is '0'): it gives no current-task SQL and no extra
// condition, and takes BGT message records and deletions by answering true.
package bgtsystem;

import gov.calridor.fasp2.bcom.com.IBcomCallBack;

import java.util.List;

public class BgtBcomCallBack implements IBcomCallBack {

	public String getCurrentTaskSQL(String voucherTypeid) {
		return "";
	}

	public String getConditionSQL(String voucherTypeid, String conditionName) {
		return "";
	}

	public boolean recordBGTDataList(List<String> guids, String mouldId, String vchtypeid) {
		return true;
	}

	public boolean deleteBGTDataList(List<String> guids, String mouldId, String vchtypeid) {
		return true;
	}

	public boolean failAuditBGTDataList(List<String> guids, String mouldId, String vchtypeid) {
		return true;
	}
}
