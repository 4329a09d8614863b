/*
 * Serves the data-element dictionary page: loadComponent fills the page config from request
 * parameters, and the other public methods take guids, names or parameter maps from the page and
 * pass them to the data-element and data-element-type services, wrapping results in maps or
 * RecordSets. The service beans are looked up once per instance and shared by all methods. Saving
 * runs through putSaveValue, which copies submitted form fields onto a DTO before it is added or
 * edited. A parent element, named by extendguid, changes how the format is stored on save and
 * shown when listed.
 */
package gov.calridor.fasp2.dic.dataelement.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.rangeservice.IDataElementRangeService;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Binds this component to the service id, view and component ids, and the script libraries and
 * script object the page loads.
 */
@PageComponent(serviceid = "fasp2.dic.dataelementservice", viewid = "dataelementview", id = "dataelementid", componentid = "dataelementcomponet",
		jsLib = "/fasp/dic/dataelement/index.js,/fasp/public/ui_editpanel.js",
		jsObjectName = "Ext.lt.dicde.index")
public class DataElementComponetService extends AbstractComponentService {

	private final Logger logger = Logger.getLogger(DataElementComponetService.class);
	/**
	 * Beans are fetched from ServiceFactory when the component is constructed, so every method
	 * below depends on these fields being set.
	 */
	private final IDataElementService deService = (IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
	private final IDataElementTypeService detService = (IDataElementTypeService) ServiceFactory.getBean("fasp2.dic.dataelement.type.service");
	private final IDataElementRangeService derService = (IDataElementRangeService) ServiceFactory.getBean("fasp2.dic.dataelement.range.service");

	/**
	 * flag and lefttypeguid are copied as given, even when null; supertypedto and de are added
	 * only for non-empty guids. selecttype comes from a request attribute, not a parameter, and
	 * the same config map is returned after being filled.
	 */
	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String guid = request.getParameter("guid");
		String typeguid = request.getParameter("typeguid");
		String lefttypeguid = request.getParameter("lefttypeguid");
		String flag = request.getParameter("flag");
		config.put("flag", flag);
		config.put("lefttypeguid",lefttypeguid);
		if (!DicUtil.checkIsNull(typeguid)){
			config.put("supertypedto", detService.getDataElementTypeByGuid(typeguid));
		}
		if (!DicUtil.checkIsNull(guid)){
			config.put("de", deService.getDataElementByGuid(guid));
		}
		UserDTO currentUser = SecureUtil.getCurrentUser();
		config.put("currentuser", currentUser);
		config.put("selectprovince", SecureUtil.getUserSelectProvince());
		config.put("selecttype", request.getAttribute("selecttype"));
		return config;
	}
	
	/**
	 * The element is returned under "de", with a newly created RecordSet, to which nothing is
	 * added here, under "derange".
	 */
	public Map<String, Object> findDataElementAndDataRange(String guid) throws AppException {
		DataElementDTO deDTO = deService.getDataElementByGuid(guid);	
		RecordSet rss = new RecordSet();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("de", deDTO);
		map.put("derange",rss);
		return map;
	}
	
	@SuppressWarnings("rawtypes")
	public List getDataelements(HashMap param) throws AppException{
		String typeguid = (String) param.get("typeguid");
		// String.valueOf turns a missing "doremoves" into "null", and parseBoolean gives false for
		// that. It is case-insensitive, so "TRUE" gives true and "yes" gives false.
		String deromove = String.valueOf(param.get("doremoves"));
		Boolean boo=false;
		//是否进行过滤
		if(!DicUtil.checkIsNull(deromove)){
			boo=Boolean.parseBoolean(deromove);
		}
		List<DataElementDTO> datalist=new ArrayList<DataElementDTO>();
		// An empty typeguid or "0" selects every element; any other value selects only that type's
		// elements.
		if(DicUtil.checkIsNull(typeguid) || typeguid.equals("0")){
			datalist=deService.getAllDataElement();
		}else{
			datalist=detService.getDataElementsByDeTypeGuid(typeguid);
		}
		//权限过滤，boo 为是否过滤参数
		datalist = DicUtil.FilterDataByUser(datalist,boo);
		//添加父数据的标识码
		for (int i = 0; i < datalist.size(); i++) {
			// Each row first gets an empty "supercode"; rows with a non-null extendguid look up
			// their parent and take its code.
			DataElementDTO dto=datalist.get(i);
			dto.put("supercode", "");
			if(dto.getExtendguid()!=null){
				DataElementDTO extenddto=deService.getDataElementByGuid(dto.getExtendguid());
				// The format is first reset to "e" when it equals the parent's, then "e" is
				// replaced by the parent's format, so the row always ends up showing the effective
				// format. A parent with a null format skips the first step.
				if(extenddto.getFormat()!=null && extenddto.getFormat().equals(dto.getFormat())){
					dto.setFormat("e");
				}
				if("e".equals(dto.getFormat())){
					dto.setFormat(extenddto.getFormat());
				}
				dto.put("supercode", extenddto.getCode());
			}
		}
		//构建rs
		RecordSet rs=new RecordSet();
		// The filtered rows are handed back as a RecordSet, typed only as a raw List.
		rs.addAll(datalist);
		return rs;
	}
	
	/**
	 * Toggles an element between enabled and stopped, returning "" on success. Re-enabling a
	 * stopped element is refused with "error" when its non-blank parent is also stopped, and
	 * nothing is changed in that case.
	 */
	public String setDataElementStatus(HashMap map) throws AppException, ParseException{
		String s = (String)map.get("time");
		String guid = (String)map.get("guid");
		
		DataElementDTO deDto = deService.getDataElementByGuid(guid);
		if (deDto.getStatus().toString().equals(DicEnum.DIC_STOP.toString())){
			String extendGuid = deDto.getExtendguid();
			if (extendGuid!=null && extendGuid.trim().length()>0){
				DataElementDTO parentdeDto = deService.getDataElementByGuid(extendGuid);
				if (parentdeDto.getStatus().toString().equals(DicEnum.DIC_STOP.toString())){
					return "error";
				}				
			}			
		}
		
		// Any status other than DIC_WORK, including DIC_STOP, is switched to DIC_WORK.
		if (deDto.getStatus() == DicEnum.DIC_WORK){			
			deService.editDataElementStatus(guid,DicEnum.DIC_STOP);
		}else{
			deService.editDataElementStatus(deDto.getGuid(),DicEnum.DIC_WORK);
		}
		return "";
	}
	
	public Map<String, Object> findDataElement(String guid) throws AppException {
		DataElementDTO deDTO = deService.getDataElementByGuid(guid);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("de", deDTO);
		return map;
	}
	
	public Map<String, Object> findDataElementByName(String name) throws AppException {
		DataElementDTO deDTO = deService.getDataElementByName(name);	
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("de", deDTO);
		return map;
	}
	
	/**
	 * The child count is returned as text, e.g. three children give "childlength" = "3".
	 */
	public Map<String,String> findDataElementChild(String guid) throws AppException {
		List<DataElementDTO> lists = deService.getChildDataElementsByExtendguid(guid);
		Map<String, String> strs = new HashMap<String, String>();
		strs.put("childlength",new StringBuilder(String.valueOf(lists.size())).toString() );
		return strs;
	}
	
	public Map<String, Object> findDataElementType(String guid) throws AppException {
		DataElementTypeDTO deDTO = detService.getDataElementTypeByGuid(guid);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("de", deDTO);
		return map;
	}
	/**
	 * Keeps only enabled elements that have no parent, sorted by code, under "data"; the list from
	 * the service is changed in place.
	 */
	public Map findDataElementAll() throws AppException {
		List<DataElementDTO> des=deService.getAllDataElement();
		for(int i=0;i<des.size();i++){
			DataElementDTO dto=des.get(i);
			if(dto.getStatus() == DicEnum.DIC_STOP || dto.getExtendguid()!=null){
				des.remove(i);
				// Stepping i back re-checks the element that shifted into the removed slot;
				// without it, two adjacent matches would leave the second one in the list.
				i--;
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		//按照标识符进行排序
		Collections.sort(des, new Comparator<DataElementDTO>() {
			@Override
			public int compare(DataElementDTO de1, DataElementDTO de2) {
				// String.compareTo orders codes by character, case-sensitively, so "10" sorts
				// before "9".
				return de1.getCode().compareTo(de2.getCode());
			}
        });
		map.put("data", des);
		return map;
	}
	
	public Map<String, Object> findDataElements(String tguid) throws AppException {
		List<DataElementDTO> des = detService.getDataElementsByDeTypeGuid(tguid);		
		RecordSet rss = new RecordSet();
		rss.addAll(des);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("des", rss);
		return map;
	}
		
	/**
	 * Returns "1" when no existing element has this English abbreviation, otherwise the error
	 * message at the first match. The check ignores case, so "AB" clashes with "ab".
	 */
	public String checkDataElementElementCode(String elementcode) throws AppException {
		List<DataElementDTO> list = deService.getAllDataElement();
		for(int i=0; i < list.size();i++){
			DataElementDTO deDTO = list.get(i);
			if(deDTO.getElementcode().equalsIgnoreCase(elementcode)){
				return "数据元英文缩写不唯一！";
			}	
		}				
		return "1";
	}
	
	/**
	 * Same check as above, applied to the identifier code: "1" means unique.
	 */
	public String checkDataElementCode(String code) throws AppException {
		List<DataElementDTO> list = deService.getAllDataElement();
		for(int i=0; i < list.size();i++){
			DataElementDTO deDTO = list.get(i);
			if(deDTO.getCode().equalsIgnoreCase(code)){
				return "数据元标识符不唯一！";
			}	
		}				
		return "1";
	}
	
	/**
	 * Same check as above, applied to the Chinese name.
	 */
	public String checkDataElementName(String name) throws AppException {
		List<DataElementDTO> list = deService.getAllDataElement();
		for(int i=0; i < list.size();i++){
			DataElementDTO deDTO = list.get(i);
			if(deDTO.getName().equalsIgnoreCase(name)){
				return "数据元中文名称不唯一!";
			}	
		}				
		return "1";
	}	
	
	/**
	 * A non-empty guid means edit, otherwise add; both paths return "struts" = "100" with the guid
	 * and typeguid.
	 */
	public Map<String, Object> saveDataElement(HashMap<String, Object> deMap)throws AppException {
		DataElementDTO deDTO = null;
		Map<String, Object> returnMap = new HashMap<String, Object>();
		String guid = (String) deMap.get("guid");
		String extendguid = (String) deMap.get("extendguid");		
		//guid不为空，则认为是编辑状态
		if(guid != null && !"".equals(guid)){			
			deDTO = deService.getDataElementByGuid(guid);
			// putSaveValue writes onto the clone, and the guid and typeguid returned come from the
			// loaded record. In edit mode typeguid is not taken from the map.
			DataElementDTO newDto = (DataElementDTO)deDTO.clone();
			putSaveValue(deMap, newDto);
			
			if(extendguid == null || "".equals(extendguid.trim())){
				
			}
			else{
				DataElementDTO extendDto = deService.getDataElementByGuid(extendguid); 
				//如果format不为空且与父数据元的format不同，需要保存格式
				if((newDto.getFormat()!=null)&&(!newDto.getFormat().equals(extendDto.getFormat()))){
					
				}
				//否则的话，不需要保存格式，则把format设置为null
				else{
					// With a parent, a format that is null or equal to the parent's is stored as
					// null. E.g. parent "N3" with submitted "N3" gives null, while submitted "N4"
					// is kept.
					newDto.setFormat(null);
				}
			}
			deService.editDataElement(newDto);
			returnMap.put("guid", deDTO.getGuid());
			returnMap.put("typeguid", deDTO.getTypeguid());
		//guid为空，则为增加状态
		}else{
			deDTO = new DataElementDTO();
			putSaveValue(deMap, deDTO);
			deDTO.setTypeguid((String)deMap.get("typeguid"));
			if(extendguid == null || "".equals(extendguid.trim())){
				//如果没有指定父类型，则扩展父数据元就为NULL
				deService.addDataElement(deDTO);
			}else{
				//如果指定了父数据元，则数据元的数据格式为空
				deDTO.setFormat(null);
				// A new child element always gets a null format and is added together with its
				// parent's guid.
				deService.addDataElement(deDTO, extendguid);
			}
			// The guid is read from the DTO after the add call returns.
			returnMap.put("guid", deDTO.getGuid());
			returnMap.put("typeguid", deDTO.getTypeguid());
		}
		returnMap.put("struts", "100");		
		return returnMap;	
	}
	
	/**
	 * 批量删除选中的数据元
	 */	
	public Map<String, Object> batchdelDataElement(HashMap<String, Object> demap)throws AppException {
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<String> delDataElementList = new ArrayList<String>();
		// Each selected row's guid goes through String.valueOf, so a row without a guid
		// contributes "null". All guids are deleted in one service call.
		List<Map<String, Object>> delList = (List<Map<String, Object>>) demap.get("selDE");
		for (Map<String, Object> map : delList) {
			delDataElementList.add(String.valueOf(map.get("guid")));
		}
		deService.deleteDataElements(delDataElementList);
		returnMap.put("struts", "100");
		return returnMap;
	}
	
	/**
	 * Returns "msg" = "1" once deleteDataElement returns.
	 */
	public Map<String, Object> delDataElement(String guid) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		deService.deleteDataElement(guid);
		map.put("msg", "1");
		return map;
	}

		
	/**
	 * Copies form fields onto the DTO and does nothing for a null DTO. code, name, elementcode and
	 * format are taken as given, even null, while environment, alias, remark and illustration fall
	 * back to "". endtime is set only when non-empty and starttime only when present, so on edit
	 * the stored times stay when those fields are absent.
	 */
	private void putSaveValue(Map<String, Object> deMap, DataElementDTO deDTO) {
		if (deDTO != null){
			deDTO.setCode((String)deMap.get("code"));
			deDTO.setName((String)deMap.get("name"));
			deDTO.setElementcode((String)deMap.get("elementcode"));
			deDTO.setEnvironment(deMap.get("environment")==null? "":(String) deMap.get("environment"));	
			deDTO.setAlias(deMap.get("alias")==null? "":(String) deMap.get("alias"));
			String endTime = (String)deMap.get("endtime");
			if (!DicUtil.checkIsNull(endTime)){
				deDTO.setEndtime(endTime);
			}
			deDTO.setFormat((String) deMap.get("format"));
			deDTO.setRemark(deMap.get("remark")==null?"":(String) deMap.get("remark"));
			deDTO.setIllustration(deMap.get("illustration")==null? "":(String) deMap.get("illustration"));
			if((String) deMap.get("starttime")!=null){
				deDTO.setStarttime((String) deMap.get("starttime"));
			}
			String datatype = (String) deMap.get("datatype");
			// A datatype matching none of the three enum strings leaves the DTO's datatype as it
			// was.
			if (DataElementEnum.DE_DATATYPE_CHAR.toString().equals(datatype)){
				deDTO.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
			} else if (DataElementEnum.DE_DATATYPE_DATE.toString().equals(datatype)){
				deDTO.setDatatype(DataElementEnum.DE_DATATYPE_DATE);
			} else if (DataElementEnum.DE_DATATYPE_NUM.toString().equals(datatype)){
				deDTO.setDatatype(DataElementEnum.DE_DATATYPE_NUM);
			}
			//guid为空时，状态默认为启用状态DIC_WORK，传入停用状态时设为DIC_STOP
			if (DicUtil.checkIsNull(deDTO.getGuid())){
				// Only new DTOs, which have no guid, get a status. A "status" equal to DIC_STOP's
				// value gives stopped; null or any other number gives enabled, and non-numeric
				// text makes parseInt throw NumberFormatException.
				if (deMap.get("status")!=null&&DicEnum.DIC_STOP.getValue()  ==  Integer.parseInt((String)deMap.get("status"))){
					deDTO.put("status", DicEnum.DIC_STOP.toString());			
				} else {
					deDTO.put("status", DicEnum.DIC_WORK.toString());			 
				}
			}
			// An empty or missing isguid is stored as "0"; any other value is stored as its string
			// form.
			if(!DicUtil.checkIsNull(deMap.get("isguid"))){
				deDTO.setIsguid(String.valueOf(deMap.get("isguid")));
			}else{
				deDTO.setIsguid("0");
			}
		}
	}

}
