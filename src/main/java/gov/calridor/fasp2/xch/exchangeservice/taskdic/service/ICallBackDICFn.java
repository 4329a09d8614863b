/*
 * Marker interface that extends ITaskCallBackFn and declares no methods of its own.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskdic.service;

import gov.calridor.fasp2.xch.exchangeservice.service.ITaskCallBackFn;

public interface ICallBackDICFn extends ITaskCallBackFn {

}
