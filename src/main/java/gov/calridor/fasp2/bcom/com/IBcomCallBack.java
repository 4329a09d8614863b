package gov.calridor.fasp2.bcom.com;

import java.util.List;

/**
 * Callbacks through which the bill component gets workflow SQL and reports BGT message changes for
 * general ledger vouchers.
 */
public interface IBcomCallBack {

	/**
	 * 获得当前任务的查询语句
	 * @param voucherTypeid
	 * @return
	 */
	String getCurrentTaskSQL(String voucherTypeid);
	
	/**
	 * 获得某类单据整体状态的查询语句
	 * @param voucherTypeid
	 * @param conditionName
	 * @return
	 */
	String getConditionSQL(String voucherTypeid,String conditionName);
	
	
	/**
	 * 记录BGT业务消息，指定总账凭证
	 * @param guids 总账凭证的guid
	 * @param mouldId
	 * @param vchtypeid
	 * @return 是否处理成功
	 */
	boolean recordBGTDataList(List<String> guids, String mouldId,String vchtypeid);
	
	/**
	 * 删除BGT业务消息，批量删除，被删除的总账凭证的GUID
	 * @param guids 总账凭证的GUID
	 * @param mouldId
	 * @param vchtypeid
	 * @return 是否处理成功
	 */
	boolean deleteBGTDataList(List<String> guids, String mouldId,String vchtypeid);
	
	/**
	 * 反审核作废总账凭证时的BGT业务消息处理
	 * @param guids
	 * @param mouldId
	 * @param vchtypeid
	 * @return 是否处理成功
	 */
	boolean failAuditBGTDataList(List<String> guids, String mouldId,String vchtypeid);

}
