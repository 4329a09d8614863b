/*
 * Backs the page that lists archived data-standard versions and runs actions on them.
 * loadComponent puts a table config and the version list, with creation times reformatted by
 * DicUtil, into request attributes. Most other public methods forward to the injected
 * NormVersionService, passing the component's RCPConsole for progress output. synNorm2DicData
 * takes a table-based lock, syncs the chosen version through DataSynService, marks that version
 * synced and commits, then refreshes views, and it deletes the lock whether or not those steps
 * succeed.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.service.DataSynService;
import gov.calridor.fasp2.dicnorm.norm.service.NormVersionService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 回退业务系统中的数据标准版本 导出业务字典
 */
public class DicnormcComponent extends AbstractComponentService {
	private final static String SYNCTABLE = "FASP_T_NORMSYNC";// 同步操作锁表
	
	private final static String NORMVERSION = "999999999";//省本同步锁表，用于中央端判断是否需要新建本次的汇总版本
	
	/**
	 * Injected through setService and used without a null check by nearly every method, so it must
	 * be set before the component handles a request.
	 */
	private NormVersionService service;
	
	/**
	 * Looked up from ServiceFactory when the component is constructed, so that bean must already
	 * exist by then.
	 */
	private final DataSynService synService = (DataSynService) ServiceFactory
	.getBean("fasp2.dicnorm.dicnormsyn.service");

	public NormVersionService getService() {
		return service;
	}

	public void setService(NormVersionService service) {
		this.service = service;
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		config = super.loadComponent(request, response, config);
		DataTableInfoDTO tableInfoDTO1 = new DataTableInfoDTO();
		tableInfoDTO1.setRadio(true);
		request.setAttribute("tableinfo", tableInfoDTO1);
		List<NormVersionDTO> versionList=service.getAllNormVersion();
		if(versionList.size()>0){
			for(NormVersionDTO versionDTO:versionList){
				String createTime=versionDTO.getCreatetime();
				// Only values that DicUtil.checkIsNull does not flag are reformatted; the rest
				// keep their stored text.
				if(!DicUtil.checkIsNull(createTime)){
					String crate=DicUtil.generateTime(createTime);
					// The DTOs are changed in place, so the list stored under "datalist" carries
					// the formatted times.
					versionDTO.setCreatetime(crate);
				}				
			}			
		}		
		request.setAttribute("datalist",versionList );
		config.put("selectProvince", SecureUtil.getUserSelectProvince());
		return config;
	}

	/**
	 * 回滚业务系统数据标准版本、刷新回滚的版本 服务端调用
	 * 
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public String rebackSource() throws NormAppException, AppException {
		RCPConsole console = this.getConsole();
		// 回退数据标准
		this.service.rebackSource(console);
		// Returns fixed text once the service returns; any failure reaches the caller as an
		// exception instead.
		return "完成";
	}

	/**
	 * 刷新数据标准版本控制界面的数据 ajax方法
	 * 
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public RecordSet reFalshCPage() throws NormAppException, AppException {
		// Unlike loadComponent, this ajax refresh returns the raw createtime values without
		// reformatting.
		List list = this.service.getAllNormVersion();
		RecordSet set = new RecordSet();
		set.addAll(list);
		return set;
	}

	/**
	 * 导出当前标准
	 * 
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public String addNormVersion() throws NormAppException, AppException {
		RCPConsole console = this.getConsole();
		this.service.addNormVersion(console);
		return "完成";
	}

	/**
	 * 获取所有归档版本
	 * 
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public List<NormVersionDTO> getAllNormVersion() throws NormAppException,
			AppException {
		return this.service.getAllNormVersion();
	}

	/**
	 * 获取当前归档的数据版本
	 * 
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public int getLNormVersion() throws NormAppException, AppException {
		return this.service.getLNormVersion();
	}

	/**
	 * 根据版本号删除归档数据
	 * 
	 * @param console
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public boolean delNormVersionByV(RCPConsole console)
			throws NormAppException, AppException {
		return this.service.delNormVersionByV(console);
	}

	// ===================================================================================
	/**
	 * 将归档数据同步到真正的表中
	 * 
	 * @throws DataElementAppException
	 */
	@SuppressWarnings({ "rawtypes" })
	public Map synNorm2DicData(HashMap map) throws DataElementAppException, AppException {
		// createSyncTable returning false means the lock table could not be created, which is how
		// a second concurrent sync is refused. The check sits outside the try, so a refused caller
		// never deletes a lock that another user holds.
		boolean cansync=service.createSyncTable(SYNCTABLE);//新建同步锁表
		if (!cansync) {
			throw new AppException("有用户正在进行同步操作,不能进行当前操作", "有用户正在进行同步操作,不能进行当前操作");			
		}
		Map<String, String> returnMap = new HashMap<String, String>();
		// The version key comes from the "version" entry of the request map and is cast to String.
		String normversion=(String) map.get("version");//版本号		
		RCPConsole console = getConsole();
		// 同步失败时异常抛给调用方，并保证总能删除同步锁表
		try {
			// Any failure inside is rethrown as AppException and reaches the caller; the lock table
			// is still deleted in the finally block below.
			try {			
				synService.synNorm2DicData(normversion, console);
				//同步完成之后，更新normVersion信息
				NormVersionDTO normVersionDTO=service.getNormVersionByVersion(normversion);
				normVersionDTO.setIssync("1");
				service.updateNormVersionSync(normVersionDTO);			
				// The synced flag is committed before the province-specific step and the view
				// refreshes, so a failure in those later steps leaves the version marked as
				// synced.
				service.commit();
				//新建省本同步锁版本
				if(SecureUtil.getCurrentUser().getProvince().equals("87") || SecureUtil.getCurrentUser().getProvince().equals("8700")){ 
					NormVersionDTO versionDTO=service.getNormVersionByVersion(NORMVERSION);
					//已存在同步版本时，不再新建同步数据版本
					if(versionDTO==null){
						service.addNormVersionForSyn(console);	
					}						
				}			
				// 数据标准刷新操作
				console.setProcess(0.9);
				console.println("正在刷新视图同义词");
				// Looked up on every call rather than held in a field.
				DataSetService dataElementTypeService = (DataSetService) ServiceFactory
						.getBean("fasp2.dic.datasetmanagerange.service");
				dataElementTypeService.refreshtableForSyn();
				console.println("正在刷新业务物化视图");
				dataElementTypeService.refreshRangeSyn("1", null);
				returnMap.put("msg", "同步数据完成");
			} catch (Exception e) {
				e.printStackTrace();
				// Only the message is kept. The original exception type and cause are not
				// attached, and the stack trace goes to standard error.
				throw new AppException(e.getMessage());
			}
		} finally {
			// Runs after success or failure alike, so the lock table is never left in place to
			// block all later syncs.
			service.deleteLockTable(SYNCTABLE);
		}
		// Reached only on success, so the map always holds just the "msg" entry.
		return returnMap;
	}

	/**
	 * 同步之前进行一系列校验
	 * 
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public List synCheck(String normversion) throws DataElementAppException, AppException {
		
		// Runs the checks without taking the sync lock.
		return synService.synCheck(normversion);
	}	
}
