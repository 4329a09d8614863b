/*
 * Backs the one-off agency page component. loadComponent stores the shared page key under each UI
 * component's id. The remaining methods are the page's calls for save, delete and the division's
 * agency list. Save and delete pass through AgencyTempBO, while the agency list is fetched from a
 * separately registered IAgencyTempService bean.
 */
package gov.calridor.fasp2.buspa.agencytemp;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
  * Component Service for temporary agencies
  */
@PageComponent(serviceid="buspaAgencyTempService",
		viewid="buspaAgencyTempService",
		id ="buspaAgencyTempService",
		jsObjectName = "Ext.lt.agencytemp.loadServiceid"
)
public class AgencyTempService extends AbstractComponentService implements IAgencyTempService {
	
	/**
	 * Injected business object that does the save and delete work.
	 */
	@Resource(name = "buspa.agencytemp.AgencyTempBO")
	private AgencyTempBO agencyTempBO;
	
	@Override
	public Map<String,Object> loadComponent(HttpServletRequest request,	HttpServletResponse response, Map config) throws Exception {
		/**
		 * 页面控件id号前使用合适的前缀，如实体简称加tool、form、show、datatable等来标识
		 */
		String key = "/buspa/agencytemp";
		// All three component ids get the same key "/buspa/agencytemp", which matches the page url
		// in AgencyTempPage.
		request.setAttribute("inditoolbuttonbar", key);
		request.setAttribute("indiquerypanel", key);
		request.setAttribute("indiuidatatable", key);
		request.setAttribute("navigationInfo", "账号信息");
		AgencyTempBO bean = (AgencyTempBO)ServiceFactory.getBean("buspa.agencytemp.AgencyTempBO");
		BusPAUtils.getDivision();
		return config;
	}
	
	/**
	 * 获取机构信息列表
	 * @param finintorgGuid
	 * @return
	 * @throws AppException
	 */
	@Override
	public List getFinintorgItem(String finintorgGuid) throws AppException{
		return null;
	}
    
	/**
	 * 获取机构id,调用机构接口，根据机构id获取单位列表
	 * @param inParamMap
	 * @return
	 * @throws AppException
	 */
	public List getFinintorgItemImp(HashMap<String,Object> inParamMap) throws AppException{
		// Looks up the implementation registered as "buspa.agencytemp.agencyImpl" and queries it
		// with the current division id. The inParamMap argument is not read.
		IAgencyTempService agencyTempService = (IAgencyTempService)ServiceFactory.getBean("buspa.agencytemp.agencyImpl");
		String finintorgGuid = BusPAUtils.getDivision();
		return agencyTempService.getFinintorgItem(finintorgGuid);
	}
	
	/**
	 * 保存导入单位数据
	 * @param editDataMap
	 * @return
	 * @throws AppException 
	 */
	public String saveAgency(HashMap<String,Object> editDataMap) throws AppException {
		
		// Returns "success" once the BO returns; any AppException from the insert propagates to
		// the caller instead.
		agencyTempBO.saveAgency(editDataMap);
		return "success";
	}
	
	/**
	 * 对应单位guid删除查询到的一次性单位信息
	 * @param inDataMap，参数guids为单位guid列表
	 * @return
	 * @throws AppException 
	 */
	public String deleteAgencyByGuids(HashMap<String,Object> inDataMap) throws AppException {
		// "guids" must hold a List. An empty returned message means the rows were deleted, and
		// otherwise it explains why they were kept.
		List guids = (List)inDataMap.get("guids");
		String msg = agencyTempBO.deleteAgencyByGuids(guids);//删除之前先判断该单位是否在系统的其他表中被引用，若存在则返回提示信息
    	return msg;
	}
	
}
