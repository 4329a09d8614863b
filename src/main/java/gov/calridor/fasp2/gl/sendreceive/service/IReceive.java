/*
 * Declares the receive operations SendReceiveBO provides: loading a task's data files for a
 * province and recording a task's receipt.
 */
package gov.calridor.fasp2.gl.sendreceive.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;

public interface IReceive {
	public void receiveData(String taskguid, String appid, String provinceCode) throws Exception;

	public String updateSrdatasub(XCHTaskDTO xchTaskDTO, String provinceCode) throws AppException;

}
