/*
 * Serves the data element browser page component. loadComponent writes the requested norm version
 * into config, or the working version "999999999" when none is sent. It then loads the parent type
 * and the selected element when their guids are given, and attaches a type/element tree built by
 * findDataElementAll. findDataElementsByTypeGuid lists the elements of one type, or of every type,
 * filtered by user permission, and fills each extended element's supercode from its parent. Every
 * lookup gets its version from getVersion, which returns "999999999" whatever setVersion stored.
 */
package gov.calridor.fasp2.dicnorm.dataelement.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataelement.typeservice.DataElementTypeService;
import gov.calridor.fasp2.dicnorm.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 数据元浏览器-面板服务类。
 * 
 */
@SuppressWarnings({"rawtypes","unchecked"})
@PageComponent(serviceid = "fasp2.dicnorm.dataelementbrowseservice",viewid = "dataelementbrowseview",
		id = "dataelementbrowseid", jsLib = "/fasp/dicnorm/dataelement/dataelementbrowse.js",
		jsObjectName = "Ext.lt.dicde.dataelementbrowse")
public class DataElementBrowserComponetService extends AbstractComponentService{

	private Logger logger = Logger.getLogger(DataElementBrowserComponetService.class);
	// Both services come from the framework's ServiceFactory when the component is built, and
	// every instance shares them.
	private IDataElementService deService = (IDataElementService) ServiceFactory.getBean("fasp2.dicnorm.dataelement.service");
	private IDataElementTypeService detService = (IDataElementTypeService) ServiceFactory.getBean("fasp2.dicnorm.dataelement.type.service");
	
	private String version;
	
	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		String guid = request.getParameter("guid");
		String typeguid = request.getParameter("typeguid");
		String normversion=request.getParameter("normversion");	//版本号,由前台维护传过来,可能会存在空值
		
		//存在版本号则以实际版本为准
		if(!DicUtil.checkIsNull(normversion)){
			setVersion(normversion);
			config.put("normversion", normversion);
		}else{
			//不存在版本号,则默认查询工作版本
			setVersion("999999999");
			config.put("normversion", "999999999");
		}
		
		if(!DicUtil.checkIsNull(typeguid)){
			config.put("supertypedto", detService.getDataElementTypeByGuid(typeguid));
		}
		if(!DicUtil.checkIsNull(guid)) { 
			config.put("de", deService.getDataElementByGuid(guid,this.getVersion()));
		}
		// selecttype comes from a request attribute rather than a parameter, and typeguid is
		// echoed raw, so either can be null in config.
		config.put("selecttype", request.getAttribute("selecttype"));
		config.put("typeguid", request.getParameter("typeguid"));
		//获取数据元树
		config.put("extendsupertree", findDataElementAll());
		return config;
	}		

	/**
	 * 获取数据元数据集信息
	 */
	public RecordSet findDataElementsByTypeGuid(String guid) throws AppException{
		RecordSet rs = new RecordSet();
		List<DataElementDTO> dtos = new ArrayList<DataElementDTO>();
		// A blank guid or "0" means every data element; any other value selects the elements of
		// that type.
		if (!DicUtil.checkIsNull(guid) && !guid.equals("0")) {//数据元类别
			dtos = detService.getDataElementsByDeTypeGuid(guid,this.getVersion());
		} else {//全部数据元
			dtos = deService.getAllDataElement(this.getVersion());
		}
		//根据用户权限，过滤数据元
		dtos = DicUtil.FilterDataByUser(dtos,false);
		
		for(int i=0; i<dtos.size(); i++){
			DataElementDTO dto = dtos.get(i);
			// Every element gets a supercode key, so rows without a parent still carry an empty
			// value for the page.
			dto.put("supercode", "");			
			if(dto.getExtendguid()!=null){
				DataElementDTO extenddto = deService.getDataElementByGuid(dto.getExtendguid(),this.getVersion());
				// A format of "e" is replaced by the parent's format. For example, a child with
				// format "e" whose parent has format X is shown with X and gets supercode set to
				// the parent's code.
				if("e".equals(dto.getFormat())){
					dto.setFormat(extenddto.getFormat());
				}
				dto.put("supercode", extenddto.getCode());
			}			
		}
		rs.addAll(dtos);		
		return rs;
	}
	
	/**
	 * 获取数据元类别、数据元树信息
	 */
	public RecordSet findDataElementAll() throws AppException{
		deService.getAllDataElement(this.getVersion());		
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<DataElementTypeDTO> deTypeList = detService.getAllDataElementType();		
		
		for(int i=0; i<deTypeList.size(); i++){
			DataElementTypeDTO det = deTypeList.get(i);

			// Only types whose guid starts with "1" enter the tree; any other type, and its
			// elements, is skipped.
			if(det.getGuid().startsWith("1")){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("code", det.getGuid());
				// A superguid of "root" (any case) becomes superitemid 0, which makes the type a
				// top-level node.
				if("root".equalsIgnoreCase(det.getSuperguid())){
					map.put("superitemid", 0);
				}else{
					map.put("superitemid", det.getSuperguid());
				}
				map.put("itemid", det.getGuid());
				map.put("name", det.getName());
				list.add(map);
				// The cast needs the bean to be a DataElementTypeService; any other implementation
				// throws ClassCastException here.
				List<DataElementDTO> deList = ((DataElementTypeService)detService).getSimpleDataElementsByDeTypeGuid(det.getGuid(),this.getVersion());
				deList = DicUtil.FilterDataByUser(deList,false);	//过滤权限	
				for (int j = 0; j < deList.size(); j++) {
					DataElementDTO de = deList.get(j);
					Map<String, Object> inmap = new HashMap<String, Object>();
					inmap.put("code", de.getCode());
					inmap.put("superitemid", det.getGuid());
					inmap.put("itemid", de.getGuid());
					inmap.put("name", de.getName());
					// pinyin is filled with the element code, so any search on pinyin matches
					// codes.
					inmap.put("pinyin", de.getCode());
					list.add(inmap);
				}
			}
		}
		rs.addAll(list);		
		return rs;
	}

	// This is a constant, so queries never use the version held in the field.
	public String getVersion() throws AppException {
		return "999999999";
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
