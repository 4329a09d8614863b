package gov.calridor.fasp2.fsb.webservice.handler;

import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.IReceiveTaskFileService;

/**
 * <pre>
 * 功能说明：配合xch 数据交换服务  处理xml文件流
 * </pre>
 */
public interface IFsbBackService extends IReceiveTaskFileService{

}
