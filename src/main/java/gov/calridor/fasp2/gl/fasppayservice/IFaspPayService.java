package gov.calridor.fasp2.gl.fasppayservice;

import java.util.List;

public interface IFaspPayService {
	/**
	 * 供外调用接口
	 * @throws Exception 
	 */
	public void doService() throws Exception;
	/**
	 * 供外调用接口
	 * @param maxGlordernum
	 * @return
	 * @throws Exception 
	 */
	public List queryData(int maxGlordernum) throws Exception;
	
	public void doService1(String test) throws Exception;
}
