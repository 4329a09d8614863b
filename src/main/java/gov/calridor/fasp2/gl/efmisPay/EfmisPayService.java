/*
 * Runs one payment sync cycle: it fetches new payment rows from the remote platform into local
 * tables, then repeatedly asks EfmisPayBO to process them. getFasp1PayDatas loads settings and the
 * paytype map into fields, builds a Hessian proxy from the configured URL and passes the returned
 * rows to the DAO. realservice then reuses the param field, so the fetch must run first, as
 * doEfmisPay() does. Processing errors that carry row details are written back to the middle
 * table.
 */
package gov.calridor.fasp2.gl.efmisPay;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp.ifmis.indi.inditransferpay.face.IIndiTransferbudget;
import gov.calridor.fasp2.fi.hessian.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

public class EfmisPayService implements IEfmisPayService {

	protected static Logger logger4j = Logger.getLogger(EfmisPayService.class);

	/**
	 * Set by getFasp1PayDatas() and read by realservice. The doEfmisPay(String) path reuses
	 * whatever the last fetch left here, null if none.
	 */
	private Map param = null;

	private Map payMap = null;
	
	private Map monthMap = null;

	@Resource(name="fasp2.gl.efmispayBO")  
	private EfmisPayBO efmisPayBo;

	public EfmisPayBO getEfmisPayBo() {
		return efmisPayBo;
	}

	public void setEfmisPayBo(EfmisPayBO efmisPayBo) {
		this.efmisPayBo = efmisPayBo;
	}
	
	public void doEfmisPay() {
		getFasp1PayDatas();
		realservice();
	}

	public void realservice() {
		int size = 0;
		// Repeats while faspService returns 1; returns of 1, 1 and then 0 mean three calls. Any
		// exception leaves size at 0, so the loop stops after the first failure.
		do {
		size = 0;
		try {
			size = efmisPayBo.faspService(param);
		} catch (EfmisPayAppException e) {
			e.printStackTrace();
			String guid = e.getErrorinfo().get("guid")+"";
			String msg =  e.getErrorinfo().get("msg")+"";
			// The error info must hold numeric dataflag and businessflag values, or the Integer
			// constructor throws from inside the catch.
			int dataflag = new Integer(e.getErrorinfo().get("dataflag")+"");
			int businessflag = new Integer(e.getErrorinfo().get("businessflag")+"");
			//回写错误信息
			efmisPayBo.backWirteDataMsg(guid, msg, false, dataflag, businessflag);
		}catch(Exception e){
			e.printStackTrace();
		}
		} while (size == 1);
		if (size < 1) {
			logger4j.info("数据处理结束！");
			return;
		}
	}

	public void getFasp1RemoteUrlService() throws Exception {
		try {
			fasp1service().receiveIndi();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("010", "平台1接口内部逻辑执行出错！");
		}
	}
	
	public IIndiTransferbudget fasp1service() throws Exception {
		String url = "";
		// getFasp1RemoteUrl throws AppException when the URL setting is missing, before any proxy
		// is built.
		url += efmisPayBo.getFasp1RemoteUrl();

		HessianProxyFactory factory = new HessianProxyFactory();
		IIndiTransferbudget iIndiTransferbudget = null;
		try {
			iIndiTransferbudget = (IIndiTransferbudget) factory.create(IIndiTransferbudget.class, url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new AppException("009", "请求失败！请在配置表中配置此参数或者请确认平台1的远程url是可用的！");
		}
		return iIndiTransferbudget;
	}
	
	public List<Map> queryData(int maxGlordernum)throws Exception{
		return efmisPayBo.getEfmisPayDAO().queryDatas(maxGlordernum);
	}
	
	/**
	 * 与平台1交互
	 */
	public synchronized void getFasp1PayDatas() {
		
		param = efmisPayBo.getBctypeid();
		payMap = efmisPayBo.getEfmisPayDAO().getPaytype();	//获取支付类型对照
		//获取中间表中最大的glordernum值
		int maxGlordernum = efmisPayBo.getEfmisPayDAO().getMaxOrderNum();

		List<Map> datas = null;
		//请求获取中间表中比最大的glordernum大的记录，并写入中间表
		try{
			// If the remote call fails, datas stays null, so insertFasp1Data inserts nothing.
			datas = fasp1service().queryData(maxGlordernum);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		efmisPayBo.getEfmisPayDAO().insertFasp1Data(datas,payMap, param,monthMap);
		
	}

	public void doEfmisPay(String test) {
		// Waits instead of fetching, so realservice runs with the settings from the last real
		// fetch.
		getFasp1PayDatas(test);
		realservice();
	}
	
	/**
	 * 等待10秒
	 */
	public synchronized void getFasp1PayDatas(String test) {
		
		try {
			// Blocks for 10,000 ms, and the method lock is held the whole time.
			Thread.sleep(1000*10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
	}
}
