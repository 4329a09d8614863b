package gov.calridor.fasp2.gl.sendreceive.service;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

/**
 * 接收发送接口
 */
public interface ISendReceive {

	/**
	 * 发送数据
	 * @param acctsystype 科目分类
	 * @return 数据列表
	 * @throws AppException 异常
	 */
	public List<?> sendData(String acctsystype) throws AppException;
	
	/**
	 * 接收数据
	 * @param receiveData 接收数据
	 * @param province 省份
	 * @return 处理结果
	 * @throws AppException
	 */
	public String receiveData(List<?> receiveData, String province) throws AppException;
	
}
