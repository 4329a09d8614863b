/*
 * Service layer for data exchange that passes receive and send requests to an injected
 * DataPackingBO and writes a log entry for each completed call, returning the BO's string result
 * unchanged.
 */
package gov.calridor.fasp.dic.datapacking.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking.bo.DataPackingBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class DataPackingBPO  extends CommonBPO implements IDataPackingService   {
	/**
	 * Must be set before receiveData or sendData is called, since both dereference it.
	 */
	private DataPackingBO dataPackingBO ;

	/**
	 * @return the dataPackingBO
	 */
	public DataPackingBO getDataPackingBO() {
		return dataPackingBO;
	}

	/**
	 * @param dataPackingBO the dataPackingBO to set
	 */
	public void setDataPackingBO(DataPackingBO dataPackingBO) {
		this.dataPackingBO = dataPackingBO;
	}

	@Override
	public String receiveData() throws AppException {
		String result = dataPackingBO.receiveData();
		// The log entry is written only after the BO returns; if the BO throws AppException,
		// nothing is logged.
		LogHelper.log("发送接收", "接收数据") ;
		return result;
	}

	/**
	 * This overload is not part of IDataPackingService, so callers reach it only through the
	 * concrete class.
	 */
	public String sendData() throws AppException {
		String result = dataPackingBO.sendData();
		LogHelper.log("发送接收", "发送数据") ;
		return result;
	}

	@Override
	public List getDataXmls(int iSign) throws AppException {
		return null;
	}

	@Override
	public String sendData(int iSign) throws AppException {
		return null;
	}

}
