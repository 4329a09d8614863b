package gov.calridor.fasp.dic.datapacking4dept.bpo;

import gov.calridor.fasp.AppException;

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
public interface IDataPacking4DeptService {
	/**
	 * 发送附寄件数据
	 * 
	 * @throws AppException
	 */
	public String sendData() throws AppException;

	/**
	 * 生成xml报文
	 * 
	 * @return
	 * @throws AppException
	 */
	public List getDataXmls() throws AppException;
}
