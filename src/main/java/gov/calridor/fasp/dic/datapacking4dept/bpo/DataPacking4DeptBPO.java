/*
 * Service-layer entry for department data packing. sendData forwards the sign flag to the injected
 * DataPacking4DeptBO and logs the send. getDataXmls returns the list produced by the injected
 * DataPacking4DeptBO_client. Both collaborators are set through setters and must be present before
 * the call that uses them.
 */
package gov.calridor.fasp.dic.datapacking4dept.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking.bpo.IDataPackingService;
import gov.calridor.fasp.dic.datapacking4dept.bo.DataPacking4DeptBO;
import gov.calridor.fasp.dic.datapacking4dept.bo.DataPacking4DeptBO_client;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * <p>
 * Title: dic
 * </p>
 * 
 * <p>
 * Description: 智能包BPO
 * </p>
 * 
 */
public class DataPacking4DeptBPO extends CommonBPO implements
		IDataPackingService {
	private DataPacking4DeptBO dataPacking4DeptBO;
	private DataPacking4DeptBO_client dataPacking4DeptBO_client;

	public DataPacking4DeptBO getDataPackingBO() {
		return dataPacking4DeptBO;
	}

	public void setDataPacking4DeptBO(DataPacking4DeptBO dataPacking4DeptBO) {
		this.dataPacking4DeptBO = dataPacking4DeptBO;
	}

	public DataPacking4DeptBO_client getDataPacking4DeptBO_client() {
		return dataPacking4DeptBO_client;
	}

	public void setDataPacking4DeptBO_client(
			DataPacking4DeptBO_client dataPacking4DeptBO_client) {
		this.dataPacking4DeptBO_client = dataPacking4DeptBO_client;
	}

	/**
	 * 发送数据
	 */
	public String sendData(int iSign) throws AppException {
		// The log entry is written only after the send returns; an AppException from the BO skips
		// it and propagates to the caller.
		String result = dataPacking4DeptBO.sendData(iSign);
		LogHelper.log("发送接收", "发送数据");
		return result;
	}

	/**
	 * 接收数据
	 */
	public String receiveData() throws AppException {
		return null;
	}

	public List getDataXmls(int iSign) throws AppException {
		// The XML list is whatever the client BO's sendData returns for the same sign value.
		return this.dataPacking4DeptBO_client.sendData(iSign);
	}
}
