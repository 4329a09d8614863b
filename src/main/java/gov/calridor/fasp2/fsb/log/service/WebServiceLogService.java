/*
 * Wraps the log DAO so that inserts and column updates of call log rows run on a background
 * thread, while isUnique and querySimpleByWhereSql run on the caller's thread. The DAO must be
 * injected with setLogDao before any call.
 */
package gov.calridor.fasp2.fsb.log.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.log.dao.IWebServiceLogDAO;
import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务统一调用日志表
 */
public class WebServiceLogService implements IWebServiceLogService{
	/**
	 * One worker, shared by every instance, runs queued saves and updates one at a time in
	 * submission order, so an update queued after a save runs after it.
	 */
	private static ExecutorService single = Executors.newSingleThreadExecutor();
	
	private static Log logger = LogFactory.getLog(WebServiceLogService.class);
	
	private IWebServiceLogDAO logDao;
	
	public void setLogDao(IWebServiceLogDAO LogDao){
		this.logDao=LogDao;
	}
	
	/**
	 * 保存一条日志记录
	 * @param dto
	 */
	public void saveOne(final WebServiceLogDTO dto){
		// Returns before the row is written, so an isUnique or query issued right afterwards may
		// not see it yet; an AppException is only logged and never reaches the caller.
		single.execute(new Runnable() {
			@Override
			public void run() {
				try {
					logDao.save(dto);
				} catch (AppException e) {
					logger.warn("FSBWEB请求日志保存失败，日志对象:"+dto);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 根据datimestamp再判断数据库重复
	 */
	public boolean isUnique(String datimestamp){
		return logDao.isUnique(datimestamp);
	}
	
	/**
	 * 更新数据
	 */
	public void updateCol(final String guid,final String col,final Object value){
		// Queued on the same worker as saveOne, so it follows any save submitted earlier; a
		// failure is logged with the guid only.
		single.execute(new Runnable() {
			@Override
			public void run() {
				try {
					logDao.updateCol(guid, col, value);
				} catch (AppException e) {
					logger.warn("FSBWEB请求日志更新失败，更新对象:"+guid);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 根据条件查询记录
	 * @param wheresql
	 */
	public List<WebServiceLogDTO> querySimpleByWhereSql(String wheresql)throws AppException{
		return logDao.querySimpleByWhereSql(wheresql);
	}


}
