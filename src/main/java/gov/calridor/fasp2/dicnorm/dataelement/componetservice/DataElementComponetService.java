/*
 * Page component for the data element screen. loadComponent resolves a norm version and stores it
 * in the version field, then fills the page config with the element, its type, the current user
 * and the version list. That version is picked from the request, else the working version if the
 * version service lists it, else empty. The other public methods read, save, toggle, delete or
 * check data elements through the two delegated services, and each version-scoped lookup passes
 * the stored version. Results go back as maps, RecordSets or short status strings such as "1",
 * "100" or "error".
 */
package gov.calridor.fasp2.dicnorm.dataelement.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.service.INormVersionService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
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

@SuppressWarnings({"rawtypes","unchecked"})
@PageComponent(serviceid = "fasp2.dicnorm.dataelementservice",viewid = "dataelementview",id = "dataelementid",componentid="dataelementcomponet",jsLib = "/fasp/dicnorm/dataelement/index.js,/fasp/public/ui_editpanel.js",jsObjectName = "Ext.lt.dicnormde.index")
public class DataElementComponetService extends AbstractComponentService {
	private final Logger logger = Logger.getLogger(DataElementComponetService.class);
	// Both services are looked up once per component instance, when the instance is constructed.
	private final IDataElementService deService = (IDataElementService) ServiceFactory.getBean("fasp2.dicnorm.dataelement.service");
	private final IDataElementTypeService detService = (IDataElementTypeService) ServiceFactory.getBean("fasp2.dicnorm.dataelement.type.service");
	// The working-version code.
	private final static String L_NORM_VERSION = "999999999";

	// Shared instance state that every version-scoped lookup reads through getVersion; it holds
	// whatever loadComponent or setVersion last stored, and stays null before either runs.
	private String version;
	
	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String guid = request.getParameter("guid");
		String typeguid = request.getParameter("typeguid");
		String normversion=request.getParameter("normversion");
		String lefttypeguid = request.getParameter("lefttypeguid");
		String flag = request.getParameter("flag");
		config.put("flag", flag);
		config.put("lefttypeguid", lefttypeguid);
		//存在版本号则以实际版本为准
		if(!DicUtil.checkIsNull(normversion)){
			setVersion(normversion);
			config.put("normversion", normversion);
		}else{
			//不存在版本号,则默认查询工作版本
			List<Map<String, Object>> vers = getAllVersion();
			if(vers!=null && vers.size()>0){
				// Each entry whose code differs resets the version to "", but a match breaks out
				// of the loop, so the result is the working version whenever any entry matches.
				// For example, codes ["2019", "999999999"] give "" and then "999999999".
				for (Map<String, Object> m : vers) {
					if(L_NORM_VERSION.equals(m.get("code"))){
						setVersion(L_NORM_VERSION);
						break;						
					}else{
						setVersion("");
					}					
				}
			}else{
				setVersion("");
			}
			// In this branch the config receives the resolved value, which may be "".
			config.put("normversion", this.version);		
		}
		
		if(!DicUtil.checkIsNull(typeguid)){
			config.put("supertypedto", detService.getDataElementTypeByGuid(typeguid));
		}
		
		if(!DicUtil.checkIsNull(guid))
		config.put("de", deService.getDataElementByGuid(guid,this.getVersion()));
		
		UserDTO currentUser = SecureUtil.getCurrentUser();
		//获取用户的选择地区
		currentUser.setProvince(SecureUtil.getUserSelectProvince());
		config.put("currentuser", currentUser);
		config.put("selectprovince", SecureUtil.getUserSelectProvince());
		config.put("selecttype",request.getAttribute("selecttype"));
		// getAllVersion queries the version service again here, separately from any call in the
		// branch above.
		config.put("versiondata",getAllVersion());
		return config;
	}

	/**
	 * 打开数据元时返回数据元及数据范围描述（数据范围目前为空集）
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> findDataElementAndDataRange(String guid) throws AppException {
		DataElementDTO deDTO = deService.getDataElementByGuid(guid,this.getVersion());
		RecordSet rss=new RecordSet();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("de", deDTO);
		// The range entry is always an empty RecordSet; only the data element is looked up.
		map.put("derange", rss);

		return map;
	}
	
	/**
	 * 获取数据元反馈后所有版本
	 * 
	 * @return
	 * @throws AppException
	 */	
	public List<Map<String, Object>> getAllVersion() throws AppException {
		// Builds a flat one-level tree: the version string serves as code, name and itemid, every
		// node has superitemid "0" and isleaf 1. An empty list comes back when the service returns
		// null or nothing.
		INormVersionService normVersionService = (INormVersionService) ServiceFactory.getBean("fasp2.dicnorm.dicnormc.service");
		List<Map<String, Object>> versions = new ArrayList<Map<String,Object>>();
		List<NormVersionDTO> versionList = normVersionService.getAllNormVersion();
		if(versionList!=null && versionList.size()>0){
			for (NormVersionDTO versionDTO:versionList){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("code", versionDTO.getVersion());
					map.put("name", versionDTO.getVersion());
					map.put("itemid", versionDTO.getVersion());
					map.put("superitemid", "0");
					map.put("isleaf", 1);
					versions.add(map);				
			}	
			return versions;			
		}else{
			return versions;
		}
	}
	
	public List getDataelements(HashMap param) throws AppException {
		String typeguid = (String) param.get("typeguid"); // 数据元类别guid.
		String deromove=param.get("doremoves")+""; // 是否过滤.
		Boolean doremove;
		if(!DicUtil.checkIsNull(deromove)) doremove = Boolean.parseBoolean(deromove);	
		
		List<DataElementDTO> datalist = new ArrayList<DataElementDTO>();
		
		// A blank typeguid or the root id "0" lists every data element of the stored version; any
		// other value lists only that type's elements.
		if (!DicUtil.checkIsNull(typeguid) && !typeguid.equals("0")) {// 数据元类别
			datalist = detService.getDataElementsByDeTypeGuid(typeguid,this.getVersion());
		} else {// 全部数据元
			datalist = deService.getAllDataElement(this.getVersion());
		}
		for(int i=0; i<datalist.size(); i++){
			DataElementDTO dto = datalist.get(i);
			// supercode defaults to "" so every row carries the key, even rows that extend no
			// parent.
			dto.put("supercode", "");
			
			if(dto.getExtendguid()!=null){
				DataElementDTO extenddto = deService.getDataElementByGuid(dto.getExtendguid(),this.getVersion());
				// Reverses the save rule: a missing format or one equal to the parent's is first marked "e", then
				// the next check replaces "e" with the parent's format again, so the displayed
				// value shows the inherited format.
				if(dto.getFormat()==null || dto.getFormat().equals(extenddto.getFormat())){
					dto.setFormat("e");
				}
				if("e".equals(dto.getFormat())){
					dto.setFormat(extenddto.getFormat());
				}
				// A row that extends a parent shows the parent's code, looked up in the same
				// version.
				dto.put("supercode", extenddto.getCode());
			}			
		}
		RecordSet rs = new RecordSet();
		rs.addAll(datalist);
		
		return rs;

	}
	
	// Toggles one element. Enabling a stopped element returns "error" when its parent is also
	// stopped. Stopping a working element also stops every direct child returned for it. Enabling
	// leaves the children as they are. "" means success.
	public String setDataElementStatus(HashMap map) throws AppException, ParseException {
		String s = (String)map.get("time"); 
		String guid = (String)map.get("guid");
		
		// Children are fetched before the status check because the stop branch appends the element
		// itself to this list and stops every entry.
		List<DataElementDTO> lists = deService.getChildDataElementsByExtendguid(guid,this.getVersion());
		DataElementDTO deDto = deService.getDataElementByGuid(guid,this.getVersion());
		//启用时，若父数据元已停用则返回error；启用中则停用自身及子项，否则启用自身
		if(deDto.getStatus().toString().equals(DicEnum.DIC_STOP.toString())){
			String extendGuid=deDto.getExtendguid();
			if(extendGuid!=null&&extendGuid.trim().length()>0){
				DataElementDTO parentdeDto = deService.getDataElementByGuid(extendGuid,this.getVersion());
				if(parentdeDto.getStatus().toString().equals(DicEnum.DIC_STOP.toString())){
					return "error";
				}
			}			
		}
		if(deDto.getStatus().toString().equals(DicEnum.DIC_WORK.toString())){
			//停用子项及自身
			lists.add(deDto);
			for(int i=0;i<lists.size();i++){
				deService.setDataElementStatus(lists.get(i).getGuid(),DicEnum.DIC_STOP);
			}
		}else{
			//子项不变，启用自身
			deService.setDataElementStatus(deDto.getGuid(),DicEnum.DIC_WORK);
		}
		return "";
	}
	
	// When no element has the guid, only the isnull message is returned and the de and det keys
	// are absent.
	public Map<String, Object> findDataElement(String guid) throws AppException {
		DataElementDTO deDTO =deService.getDataElementByGuid(guid,this.getVersion());
		Map<String, Object> map = new HashMap<String, Object>();
		if(deDTO==null) {
			map.put("isnull", "所选项不是数据元");
			return map;
		}
		//获取当前数据元的类别信息，以便设置数据元的类别信息
		map.put("de", deDTO);
		String typeguid = deDTO.getTypeguid();
		DataElementTypeDTO detDTO=detService.getDataElementTypeByGuid(typeguid);
		map.put("det", detDTO);
		return map;
	}
	public Map<String, Object> findDataElementByName(String name) throws AppException {
		DataElementDTO deDTO =deService.getDataElementByName(name,this.getVersion());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("de", deDTO);
		return map;
	}
	public Map<String, String> findDataElementChild(String guid) throws AppException {
		List<DataElementDTO> lists = deService.getChildDataElementsByExtendguid(guid,this.getVersion());
		Map<String,String> strs = new HashMap<String,String>();
		// The child count is returned as a string, for example "3" for three children.
		strs.put("childlength", lists.size()+"");
		return strs;
	}
	public Map<String, Object> findDataElementType(String guid) throws AppException {
		DataElementTypeDTO deDTO =detService.getDataElementTypeByGuid(guid);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("de", deDTO);
		return map;
	}

	public Map findDataElementAll() throws AppException{
		List<DataElementDTO> des = deService.getAllDataElement(this.getVersion());
		// Removes stopped elements and elements that extend a parent, in place. The i-- after each
		// removal makes the element shifted into slot i get checked too.
		for(int i=0;i<des.size();i++){
			DataElementDTO dto = des.get(i);
			if(dto.getStatus()==DicEnum.DIC_STOP || dto.getExtendguid() != null){
				des.remove(i);
				i--;
			}
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		// Sorts by code with String.compareTo, which is lexicographic and case-sensitive, so "10"
		// sorts before "9".
		Collections.sort(des,new Comparator<DataElementDTO>(){
			@Override
			public int compare(DataElementDTO o1, DataElementDTO o2) {
				return o1.getCode().compareTo(o2.getCode());
			}
		});
		map.put("data", des);
		return map;
	}

	public Map<String, Object> findDataElements(String tguid) throws AppException {
		List<DataElementDTO> des = detService.getDataElementsByDeTypeGuid(tguid,this.getVersion());
		RecordSet rss = new RecordSet();
		rss.addAll(des);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("des", rss);
		return map;
	}
	
	/**
	 * 验证数据元英文缩写是否重复
	 * */
	public String checkDataElementElementCode(String elementcode) throws AppException{
		// Compares against every data element of the stored version, ignoring case; the first
		// match returns the message, and "1" means the value is unused.
		List<DataElementDTO> list = deService.getAllDataElement(this.getVersion());
		for(int i=0 ; i<list.size() ; i++ ){
			DataElementDTO deDTO = list.get(i);
			if(deDTO.getElementcode().equalsIgnoreCase(elementcode)){
				return "数据元英文缩写不唯一！";
			}
		}
		return "1";
	}
	
	/**
	 * 验证数据元标识符是否重复
	 * */
	public String checkDataElementCode(String code) throws AppException{
		// Same scan as the element code check, applied to the identifier.
		List<DataElementDTO> list = deService.getAllDataElement(this.getVersion());
		for(int i=0 ; i<list.size() ; i++ ){
			DataElementDTO deDTO = list.get(i);
			if(deDTO.getCode().equalsIgnoreCase(code)){
				return "数据元标识符不唯一！";
			}
		}
		return "1";
	}
	
	/**
	 * 验证数据元名称是否重复
	 * */
	public String checkDataElementName(String name) throws AppException{
		// Same scan again, applied to the Chinese name.
		List<DataElementDTO> list = deService.getAllDataElement(this.getVersion());
		for(int i=0 ; i<list.size() ; i++ ){
			DataElementDTO deDTO = list.get(i);
			if(deDTO.getName().equalsIgnoreCase(name)){
				return "数据元中文名称不唯一!";
			}
		}
	    return "1";
	}
	
	// Updates when a guid is given, otherwise creates. Both paths return guid, typeguid and struts
	// "100".
	public Map<String,Object> saveDataElement(HashMap<String, Object> deMap) throws AppException {
		DataElementDTO deDTO = null;
		Map<String,Object> returnMap = new HashMap<String,Object>();
		String guid = (String)deMap.get("guid");
		String extendguid=(String)deMap.get("extendguid");
		if(guid!=null && ! "".equals(guid)){//更新
				deDTO = deService.getDataElementByGuid(guid,this.getVersion());
				// The form values are written onto a clone, so the DTO that was fetched keeps its
				// stored values; the guid and typeguid returned come from it.
				DataElementDTO newDto = (DataElementDTO)(deDTO.clone());
				
				putSaveValue(deMap, newDto);
				newDto.setBoolean("isupdate", "1");
				newDto.setIsedit("0");
				
				if(extendguid!=null&&!"".equals(extendguid.trim())){
					DataElementDTO extendDto = deService.getDataElementByGuid(extendguid,this.getVersion());
					// Mirrors the display rule in getDataelements: a format that is missing or
					// equal to the parent's is saved as null, so the element keeps inheriting.
					if(newDto.getFormat()==null||newDto.getFormat().equals(extendDto.getFormat()))
						newDto.setFormat(null);
				}
				deService.editDataElement(newDto);
				returnMap.put("guid", deDTO.getGuid());
				returnMap.put("typeguid", deDTO.getTypeguid());
		}else{//新建
			deDTO = new DataElementDTO();
			putSaveValue(deMap, deDTO);
			deDTO.setTypeguid((String)deMap.get("typeguid"));
			// New elements always go into the working version, whatever version is stored on the
			// component.
			deDTO.setNormVersion(L_NORM_VERSION);
			deDTO.setBoolean("issys", "0");			

			
			if(extendguid!=null && !"".equals(extendguid.trim())){
				// A new element that extends a parent is saved with no format of its own, whatever
				// the form sent.
				deDTO.setFormat(null);
				deService.addDataElement(deDTO,extendguid);
			}else{
				deService.addDataElement(deDTO);
			}
			// The guid is read from the DTO after the add call returns.
			returnMap.put("guid", deDTO.getGuid());
			returnMap.put("typeguid", deDTO.getTypeguid());
		}
		returnMap.put("struts", "100");
		return returnMap;
	}
	
	/**
	 * 批量删除数据元
	 * */
	public Map<String, Object> batchdelDataElement(HashMap<String, Object> demap) throws AppException {
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<String> delDataElementList = new ArrayList<String>();
		List<Map<String, Object>> delList = (List<Map<String, Object>>)demap.get("selDE");
		for (Map<String, Object> map : delList) {
			// String.valueOf turns a missing guid into the text "null" instead of failing.
			delDataElementList.add(String.valueOf(map.get("guid")));
		}
		//删除选中的数据元
		deService.deleteDataElements(delDataElementList);
		returnMap.put("struts", "100");
		return returnMap;
	}	
	
	
	public Map<String,Object> delDataElement(String guid) throws AppException{
		Map<String,Object> map = new HashMap<String,Object>();
		deService.deleteDataElement(guid);
		map.put("msg", "1");
		return map;
	}
	// Copies form fields onto the DTO. Code, name, element code and format are copied even when
	// null. Environment, alias, remark and illustration default to "". Starttime is copied only
	// when the form sends one.
	private void putSaveValue(Map<String,Object> deMap,DataElementDTO deDTO){
		if(deDTO!=null){
			deDTO.setCode((String)deMap.get("code"));
			deDTO.setName((String)deMap.get("name"));
			deDTO.setElementcode((String)deMap.get("elementcode"));
			deDTO.setEnvironment((String)deMap.get("environment")==null?"":(String)deMap.get("environment"));
			deDTO.setAlias((String)deMap.get("alias")==null?"":(String)deMap.get("alias"));
			deDTO.setFormat((String)deMap.get("format"));
			deDTO.setRemark((String)deMap.get("remark")==null?"":(String)deMap.get("remark"));
			deDTO.setIllustration((String)deMap.get("illustration")==null?"":(String)deMap.get("illustration"));
			if((String)deMap.get("starttime")!=null)
				deDTO.setStarttime((String)deMap.get("starttime"));
			String datatype = (String)deMap.get("datatype");
			// A datatype that matches none of the three enum strings leaves the DTO's current
			// datatype unchanged.
			if(DataElementEnum.DE_DATATYPE_CHAR.toString().equals(datatype))
				deDTO.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
			else if(DataElementEnum.DE_DATATYPE_DATE.toString().equals(datatype))
				deDTO.setDatatype(DataElementEnum.DE_DATATYPE_DATE);
			else if(DataElementEnum.DE_DATATYPE_NUM.toString().equals(datatype))
				deDTO.setDatatype(DataElementEnum.DE_DATATYPE_NUM);
			//如果是新增时，则默认为working
			if(DicUtil.checkIsNull(deDTO.getGuid())){
				// Status arrives as a numeric string, for example "0" or "1", and is compared with
				// the stop value. A value that is not numeric throws NumberFormatException.
				if(deMap.get("status")!=null && DicEnum.DIC_STOP.getValue() == Integer.parseInt((String)deMap.get("status"))){
					deDTO.setStatus(DicEnum.DIC_STOP);
				}else{
					deDTO.setStatus(DicEnum.DIC_WORK);
				}
			}
			deDTO.setIsedit("0");
			// When the form sends no isguid, the DTO gets "0".
			if(!DicUtil.checkIsNull(deMap.get("isguid"))){
				deDTO.setIsguid(String.valueOf(deMap.get("isguid")));
			}else{
				deDTO.setIsguid("0");
			}
		}
	}

	public String getVersion() throws AppException {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
