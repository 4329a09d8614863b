/*
 * Marker interface that extends ITaskCallBackFn and declares no methods of its own.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskfile.service;

import gov.calridor.fasp2.xch.exchangeservice.service.ITaskCallBackFn;

public interface ICallBackFileFn extends ITaskCallBackFn {

}
