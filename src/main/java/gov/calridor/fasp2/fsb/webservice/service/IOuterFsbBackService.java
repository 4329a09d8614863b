package gov.calridor.fasp2.fsb.webservice.service;

import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.IReceiveTaskDICService;

/**
 *
 * @remark FSB作为客户端接收其他系统返回的数据
 */
public interface  IOuterFsbBackService extends IReceiveTaskDICService {

}
