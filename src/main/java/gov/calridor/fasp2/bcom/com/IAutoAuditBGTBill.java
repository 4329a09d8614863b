package gov.calridor.fasp2.bcom.com;

import com.zenmelin.framework.exception.AppException;

/**
 * 业务系统实现该接口完成BGT业务消息的自动审核
 */
public interface IAutoAuditBGTBill {

    /**
     * 自动审核BGT业务消息
     * @param guid 审核的总账凭证的GUID
     * @param mouldId 模块modid
     * @param vchtypeid 单据类型
     * @return 是否审核成功
     */
	boolean autoAuditBGTDataList(String guid, String mouldId, String vchtypeid) throws AppException;
}
