/*
 * Marker interface that extends IReceiveTaskService and declares no methods of its own.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskdic.service;

import gov.calridor.fasp2.xch.exchangeservice.service.IReceiveTaskService;

public interface IReceiveTaskDICService extends IReceiveTaskService {

}
