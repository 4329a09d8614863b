/*
 * Backs a browse page for data elements. loadComponent seeds the page config from request
 * parameters with the chosen type and element, plus a full type-and-element tree.
 * findDataElementsByTypeGuid serves a flat element list for one type. Element lists go through
 * DicUtil.FilterDataByUser with its flag false before they reach the page. Both service beans are
 * fetched from ServiceFactory once per instance and shared by every method.
 */
package gov.calridor.fasp2.dic.dataelement.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataelement.typeservice.DataElementTypeService;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid = "fasp2.dic.dataelementbrowseservice", viewid = "dataelementbrowseview", id = "dataelementbrowseid", jsLib = "/fasp/dic/dataelement/dataelementbrowse.js", jsObjectName = "Ext.lt.dicde.dataelementbrowse")
public class DataElementBrowserComponetService extends AbstractComponentService {

	private Logger logger = Logger.getLogger(DataElementBrowserComponetService.class);
	private IDataElementService deService = (IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
	private IDataElementTypeService detService = (IDataElementTypeService) ServiceFactory.getBean("fasp2.dic.dataelement.type.service");
	private String version;

	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String guid = request.getParameter("guid");
		String typeguid = request.getParameter("typeguid");
		// Type and element lookups run only when their parameter is present, so otherwise the
		// config gets no supertypedto or de key; the tree under extendsupertree is built on every
		// load.
		if (!DicUtil.checkIsNull(typeguid)){
			config.put("supertypedto", detService.getDataElementTypeByGuid(typeguid));
		}
		if (!DicUtil.checkIsNull(guid)){
			config.put("de", deService.getDataElementByGuid(guid));
		}
		config.put("selecttype", request.getAttribute("selecttype"));
		config.put("typeguid", request.getParameter("typeguid"));
		config.put("extendsupertree", findDataElementAll());
		return config;
	}

	public RecordSet findDataElementsByTypeGuid(String guid) throws AppException {
		RecordSet rs = new RecordSet();
		List<DataElementDTO> dtos = new ArrayList<DataElementDTO>();
		// A missing guid or the value "0" selects every element instead of one type's elements;
		// "0" is also the superitemid that findDataElementAll gives top-level types.
		if(DicUtil.checkIsNull(guid)||guid.equals("0")){
			 dtos = deService.getAllDataElement();
		}else{
			 dtos = detService.getDataElementsByDeTypeGuid(guid);
		}
		//进行权限过滤
		dtos = DicUtil.FilterDataByUser(dtos,false);
		//添加父数据的信息
		for (int i = 0; i < dtos.size(); i++) {
			DataElementDTO dto=dtos.get(i);
			// supercode is first reset to an empty string so every row carries the key, whether or
			// not it extends a parent.
			dto.put("supercode", "");
			if(dto.getExtendguid()!=null){
				DataElementDTO extenddto=deService.getDataElementByGuid(dto.getExtendguid());
				// A child whose format is "e" is returned with its parent's format; for example, a
				// child "e" under a parent with format A comes back as A, while any other child
				// format is left as it is.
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
	 * Builds one flat list for a tree: each type becomes a row keyed by its guid, followed by that
	 * type's filtered elements as rows whose superitemid is the type guid.
	 */
	public RecordSet findDataElementAll() throws AppException {
		List<DataElementDTO> deList = deService.getAllDataElement();
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<DataElementTypeDTO> deTypeList = detService.getAllDataElementType();
		for(int i = 0;i < deTypeList.size();i++){
			DataElementTypeDTO det = deTypeList.get(i);				
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", det.getGuid());
			// A type whose superguid is "root" in any letter case is hung under 0 and becomes a
			// top-level node; other types point at their parent type's guid.
			if("root".equalsIgnoreCase(det.getSuperguid())){
				map.put("superitemid", 0);
			}else{
				map.put("superitemid", det.getSuperguid());
			}
			map.put("itemid", det.getGuid());
			map.put("name", det.getName());			
			list.add(map);
			// The cast requires the bean registered as fasp2.dic.dataelement.type.service to be a
			// DataElementTypeService, or a ClassCastException is thrown.
			List<DataElementDTO> deList1=((DataElementTypeService)detService).getSimpleDataElementsByDeTypeGuid(det.getGuid());
			//权限过滤
			deList1 = DicUtil.FilterDataByUser(deList1,false);
			for(int j=0;j < deList1.size();j++){
				DataElementDTO de = deList1.get(j);
				Map<String, Object> inmap = new HashMap<String, Object>();
				inmap.put("code", de.getCode());
				inmap.put("superitemid", det.getGuid());
				inmap.put("itemid", de.getGuid());
				inmap.put("name", de.getName());
				// pinyin carries the element code; type rows get no pinyin key.
				inmap.put("pinyin", de.getCode());
				list.add(inmap);
			}
			
		}
		rs.addAll(list);
		return rs;
	}
	public String getVersion() throws AppException {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

}
