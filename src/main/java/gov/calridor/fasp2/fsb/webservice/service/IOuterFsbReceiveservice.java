package gov.calridor.fasp2.fsb.webservice.service;

import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.IReceiveTaskDICService;

/**
 *
 * @info   fsb wbeservice 服务，供外部调用
 *
 */
public interface IOuterFsbReceiveservice  extends IReceiveTaskDICService {

}
