/*
 * Passes each pay-service call on to an IEfmisPayService and writes a start log line and an end
 * log line around it. The delegate is looked up lazily from ServiceFactory unless one was set
 * through setEfmisPayService first, and all three service methods reach it through
 * getEfmisPayService.
 */
package gov.calridor.fasp2.gl.fasppayservice;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.efmisPay.IEfmisPayService;

import java.util.List;

import org.apache.log4j.Logger;

public class FaspPayService implements IFaspPayService {
	protected static Logger logger4j = Logger.getLogger(FaspPayService.class);
	
	private IEfmisPayService efmisPayService = null;
	/**
	 * 供外调用接口
	 * @throws Exception 
	 */
	public void doService() throws Exception{
		logger4j.info("============平台2写数据接口======="+"start");
		getEfmisPayService().doEfmisPay();
		logger4j.info("============平台2写数据接口======="+"end");
		
	}
	
	public List queryData(int maxGlordernum)  throws Exception{
		logger4j.info("============平台1中间表读数据接口======="+"start");
		List list=getEfmisPayService().queryData(maxGlordernum);
		logger4j.info("============平台1中间表读数据接口======="+"end");
		return list;
	}

	/**
	 * The bean is looked up only while the field is null, so a delegate set beforehand is kept and
	 * later calls reuse the first lookup.
	 */
	public IEfmisPayService getEfmisPayService() {
		if(efmisPayService==null){
			efmisPayService = (IEfmisPayService)ServiceFactory.getBean("fasp2.gl.efmispayService");
		}
		return efmisPayService;
	}

	public void setEfmisPayService(IEfmisPayService efmisPayService) {
		this.efmisPayService = efmisPayService;
	}

	@Override
	public void doService1(String test) throws Exception {
		logger4j.info("============平台2写数据接口 test"+test+"=======start");
		getEfmisPayService().doEfmisPay(test);
		logger4j.info("============平台2写数据接口 test"+test+"=======end");
	}

}
