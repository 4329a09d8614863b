package gov.calridor.fasp2.fsb.webservice.handler;

import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.IReceiveTaskFileService;

/**
 * <pre>
 * 配合xch 数据交换服务  处理任务
 * </pre>
 */
public interface IFsbReceiveService extends IReceiveTaskFileService{

}
