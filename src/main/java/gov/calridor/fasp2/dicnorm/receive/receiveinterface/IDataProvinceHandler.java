package gov.calridor.fasp2.dicnorm.receive.receiveinterface;

import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.IReceiveTaskDICService;

/**
 * 各省接收任务的接口
 */
public interface IDataProvinceHandler extends IReceiveTaskDICService {
}
