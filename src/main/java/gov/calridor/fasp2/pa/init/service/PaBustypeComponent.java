/*
 * Backs the business-template maintenance page. loadComponent copies the request's appid, flag and
 * template DTO into the page config, along with a list of menu types. Each other public method
 * checks its parameter map and passes the map, or one value from it, to bo. bo starts as null, so
 * setBo or direct assignment must supply it before any delegating method is called. A failed check
 * throws PaInitAppException with its own code and message.
 */
package gov.calridor.fasp2.pa.init.service;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.pa.console.PAMenuType;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;
import gov.calridor.fasp2.pa.exception.PaInitAppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 业务模板维护
 */
@PageComponent(  
        serviceid = "pabusmould", 
        jsLib = "/pa/pa_busmould.js," +
        		"/busfw/common/ui/ui_toolbuttonbar.js," +
        		"/busfw/js/poptree.js," + 
        		"/busfw/common/ui/ui_editpanel.js," +	
        		"/busfw/common/ui/ui_editformpanel.js", 
        jsObjectName = "Ext.lt.pa.addbustype.buscmp")
public class PaBustypeComponent extends AbstractComponentService {

	public IPaBusinessBO bo = null;
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		//获得appid、标志和业务模板
		String  appid= (String) request.getAttribute("PA_BUSMOULD_APPID");
		String flag = (String) request.getAttribute("PA_BUSMOULD_FLAG");
		PaMouldDTO dto = (PaMouldDTO)request.getAttribute("PA_BUSMOULD_DTO");
		// The DTO is removed from the request once read, so later readers of the same request no
		// longer see it; appid and flag stay in place.
		request.removeAttribute("PA_BUSMOULD_DTO");
		List list = new ArrayList();Map m = null;
		// One fresh code/name map is added per menu type, in enum declaration order, skipping
		// INDEX; an enum of three values including INDEX yields two entries.
		for(PAMenuType type:PAMenuType.values()){
			if(type.equals(PAMenuType.INDEX))
				continue;
			m = new HashMap();
			m.put("code", type.getValue());
			m.put("name", type.getName());
			list.add(m);
		}
		config.put("functype", list);
		config.put("appid",appid);
		config.put("flag", flag);
		config.put("moulddto", dto);
		return config;
	}
	
	/**
	 * 新增功能页面
	 * @param HashMap
	 * @throws AppException
	 */
	public PaMouldMenuDTO addBusMould(HashMap params) throws AppException{
		// Only a null map is rejected here; its contents go unchecked to bo.
		if (params==null) {
			throw new PaInitAppException("11030527","新增功能页面异常！");
		}else{
			return bo.addBusMenu(params);
		}
	}
	
	/**获取业务实体
	  *@param params 含appid
	  *@return List 业务实体
	 */
	public List getBusEntity(HashMap params)throws AppException{
		// Only a missing or null appid is rejected; the value is cast to String, so a non-String
		// value fails with ClassCastException.
		if(params.get("appid") == null){
			throw new PaInitAppException("11030517","获取业务实体异常!");
		}
		return bo.getBusEntity((String)params.get("appid"));
	}
	
	/**
	 * 删除业务类型
	 * @param params 含mouldid
	 * @throws AppException
	 */
	public void deleteBusMould(HashMap params)throws AppException{
		if(params.get("mouldid") == null){
			throw new PaInitAppException("11030522","删除业务类型异常！");
		}else{
			bo.deletePAMould((String)params.get("mouldid"));
		}
	}
	/**获取业务组件
	  *@param params 含appid
	  *@return list 业务组件
	 */
	public List getBusCmp(HashMap params)throws AppException{
		if(params.get("appid") == null){
			throw new PaInitAppException("11030521","获取业务组件异常！");
		}
		return bo.getBusCmp((String)params.get("appid"));
		
	}
	/**
	 * 保存业务类型
	 * @param HashMap
	 * @throws AppException
	 */
	public void saveBusType(HashMap params) throws AppException{
		if (params==null) {
			throw new PaInitAppException("11030518","保存业务类型异常!");
		}else{
		    bo.saveBusType(params);
		}
	}
	/**
	 * 校验业务类型是否重复
	 * @param HashMap
	 * @throws AppException
	 */
	public boolean validateBusType(HashMap params) throws AppException{
		// Both a null map and a missing valitype are rejected, and the result comes straight from
		// bo.
		if(params == null || params.get("valitype") == null){
			throw new PaInitAppException("11030528","校验唯一性失败！");
		}
		else{
			return bo.validateBusType(params);
		}
	}
	public IPaBusinessBO getBo() {
		return bo;
	}
	public void setBo(IPaBusinessBO bo) {
		this.bo = bo;
	}
	

}
