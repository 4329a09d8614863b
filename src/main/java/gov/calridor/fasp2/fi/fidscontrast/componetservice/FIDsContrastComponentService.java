/*
 * Backs a page that pairs local data sets with elements of a remote join platform, and creates
 * local data sets and columns from remote tables. loadComponent fills the page config with trees,
 * years, divisions and provinces. The list methods return rows with already-paired codes filtered
 * out, and the check methods report referenced source elements that are neither paired nor
 * registered. saveDatasetContrast and addDataset pull remote column lists and turn each missing
 * column into a local column through compareDataSet and compareColumnDTO. Most calls first resolve
 * an FIJoinDTO from a "ypguid" or "joinguid" key; the remote services are reached at that record's
 * join IP.
 */
package gov.calridor.fasp2.fi.fidscontrast.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.dic.column.bpo.IColumnService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.elementcodeview.bpo.IElementCodeViewService;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.DataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.SetPackagesService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fi.fidscontrast.appexception.FiDsContrastAppexception;
import gov.calridor.fasp2.fi.fidscontrast.dao.FiDsContrastDAO;
import gov.calridor.fasp2.fi.fidscontrast.dto.FiDsContrastDTO;
import gov.calridor.fasp2.fi.fidscontrast.service.FiDsContrastService;
import gov.calridor.fasp2.fi.fidsrangecontrast.appexception.FiDsRangeAppexception;
import gov.calridor.fasp2.fi.fidsrangecontrast.service.IFiDsRangeContrastService;
import gov.calridor.fasp2.fi.fiinfo.dto.ContrastFunctionEnum;
import gov.calridor.fasp2.fi.fiinfo.dto.FiInfoDTO;
import gov.calridor.fasp2.fi.fiinfo.service.IFiInfoService;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.fijoin.service.IFIJoinService;
import gov.calridor.fasp2.fi.hessian.hessian.client.HessianExtendProxyFactory;
import gov.calridor.fasp2.fi.util.FiUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 接口界面卸样构件
 */
@PageComponent(serviceid="fasp2.fi.fidscontrastcomponetservice",viewid="fasp_fi_dscontrast"
		,id="fasp2.fi.fidscontrastcomponetservice",jsLib="/fasp/fi/fidscontrast/index.js",jsObjectName="Ext.lt.fidscontrast.index")
public class FIDsContrastComponentService extends AbstractComponentService {
	/**
	 * Stays null until setFidsContrastDao is called, and addDataset dereferences it, so it must be
	 * injected before that method runs.
	 */
	private FiDsContrastDAO fidsContrastDao=null;
	/**
	 * Each service below is looked up from ServiceFactory when the component instance is built, so
	 * every bean id must already be registered at that point.
	 */
	private FiDsContrastService dsContrastService=(FiDsContrastService) ServiceFactory.getBean("fasp2.fi.fidscontrastservice");
	private IFIJoinService fIfiJoinService = (IFIJoinService) ServiceFactory.getBean("fasp2.fi.fijoinservice");
	private IDataSetService dataSetService= (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
	private SetPackagesService setPackagesService=(SetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice") ;
	private IFiDsRangeContrastService dsRangeContrastService=(IFiDsRangeContrastService) ServiceFactory.getBean("fasp2.fi.fidsrangecontrastservice");
	private IFiInfoService fiInfoService=(IFiInfoService) ServiceFactory.getBean("fasp2.fi.fiinfoService");
	private IDataElementService dataElementService=(IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
	private IDicTableQueryService tableQueryService=(IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	/**
	 * 页面初始化组建方法
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		// Each join record becomes a root node of the page tree: its guid is the item id, its year
		// the code, and its province name the label. superitemid 0 attaches it to the root.
		List<FIJoinDTO> list = fIfiJoinService.getFIJoins();
		for(FIJoinDTO dto:list){
			dto.put("itemid", dto.getGuid());
			dto.put("code", dto.getYear());
			dto.put("name", getProvinceNameByCode(dto.getProvince()));
			dto.put("superitemid", 0);
		}
		
		// The encoding is set before the parameter is read so that the JSON in ypguid is decoded
		// as UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		// When present, ypguid is a JSON object whose "value" is the join guid and whose "text" is
		// the year/province label shown to the user.
		String ypguid = request.getParameter("ypguid");
		
		String provinceguid = null;
		String yearProvince = null;
		
		if(!FiUtil.checkIsNull(ypguid)){
			Map map = JsonUtils.jsonToMap(ypguid);
			provinceguid = (String) map.get("value");
			yearProvince = (String) map.get("text");
		}
		
		String provincetree = null;
		String codetree = null;
		Map<String,Object> pubProvinceMap = new HashMap<String,Object>();
		String provinceGuid = null;
		
		// The province fields are filled only when the join guid resolves to a record. Otherwise
		// provincetree, codetree and provinceGuid stay null and are still put into config below.
		if(!FiUtil.checkIsNull(provinceguid)){
			FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(provinceguid);
			if(!FiUtil.checkIsNull(fiJoinDTO)){
				codetree = fiJoinDTO.getProvince();
				provincetree = getProvinceNameByCode(codetree);
				// The role map is looked up by the join's province code, and its "guid" entry
				// becomes provinceGuid.
				pubProvinceMap = dsRangeContrastService.getRoleDTOByCode(codetree);
				provinceGuid = (String) pubProvinceMap.get("guid");
			}
		}
		
		// Every key is written even when its value is null, so the page script always finds the
		// same set of entries.
		config.put("provincetree", provincetree);
		config.put("codetree", codetree);
		config.put("provinceGuid", provinceGuid);
		config.put("yearProvince", yearProvince);
		config.put("provinceguid", provinceguid);
		config.put("treedata", list);
		config.put("sysyearrs", getSysYears());
		config.put("admindivrs", getAdmindivs());
		config.put("dsprovincers", getProvincers());
		// The current-user entries come from SecureUtil's selected province and year, not from the
		// join record chosen above.
		config.put("currentprovince", SecureUtil.getUserSelectProvince());
		config.put("currentyear", SecureUtil.getUserSelectYear());
		config.put("provincename", getProvinceNameByCode(SecureUtil.getUserSelectProvince()));
		return config;
	}
	/**
	 * 获取年度，用于在新增业务要素对照模块中使用
	 * @return
	 * @throws AppException
	 */
	public RecordSet getSysYears() throws AppException {
		// Each system year becomes a leaf under root "0", with code, itemid, name, pinyin and year
		// all set to the year. _locationposition is the list index, so for years [2019, 2020] the
		// positions are 0 and 1.
		RecordSet rs = new RecordSet();
		List<FaspDTO> sysYearList = FiUtil.getSysYears();
		List<Map<String,Object>> yearList = new ArrayList<Map<String,Object>>();
		for(int i = 0;i<sysYearList.size();i++){
			FaspDTO sysYearDTO = sysYearList.get(i);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("_locationposition", i);
			map.put("code", sysYearDTO.getYear());
			map.put("l", "l");
			map.put("superitemid", "0");
			map.put("isleaf", 1);
			map.put("itemid", sysYearDTO.getYear());
			map.put("name",sysYearDTO.getYear());
			map.put("pinyin",sysYearDTO.getYear());
			map.put("_sortid", 0);
			map.put("year", sysYearDTO.getYear());
			yearList.add(map);
		}
		rs.addAll(yearList);
		return rs;
	}
	/**
	 * 获取省级单位
	 */
	public RecordSet getProvincers() throws AppException{
		RecordSet rs = new RecordSet();
		// Lists the superior provinces of the user's selected province. A null or empty result
		// yields an empty RecordSet.
		String province = SecureUtil.getUserSelectProvince();
		List<Map> provinceList = FiUtil.getSuperProvinces(province);

		List<Map<String,Object>> listrs = new ArrayList<Map<String,Object>>();
		if(provinceList!=null&&provinceList.size()>0){
			for(int i = 0;i<provinceList.size();i++){
				Map map = provinceList.get(i);
				Map<String,Object> provinceMap = new HashMap<String,Object>();
				provinceMap.put("code", map.get("code"));
				provinceMap.put("name", map.get("name"));
				String superitemid = (String) map.get("superguid");
				// A parent guid of "root" is rewritten to "0" so that top-level provinces attach
				// to the tree root, while the other rows keep their parent guid as superitemid.
				if("root".equals(superitemid)){
					provinceMap.put("superitemid", "0");
				}else{
					provinceMap.put("superitemid", superitemid);
				}
				provinceMap.put("itemid", map.get("guid"));
				provinceMap.put("pinyin", map.get("pinyin"));
				listrs.add(provinceMap);
			}
		}
		rs.addAll(listrs);
		return rs;
	}
	/**
	 * 获取行政区划
	 * @return
	 * @throws AppException
	 */
	public RecordSet getAdmindivs() throws AppException{
		// Builds a code-keyed tree of administrative divisions: itemid is the division code and
		// superitemid its supercode, so nesting follows the codes. The code also fills pinyin and
		// province, and every row gets position 0 and sort id 0.
		RecordSet rs = new RecordSet();
		List<FaspDTO> admindivList = FiUtil.getSysAdmindivs();
		List<Map<String,Object>> provinceList = new ArrayList<Map<String,Object>>();
		for(FaspDTO admindivDTO:admindivList){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("_locationposition", 0);
			map.put("code", admindivDTO.get("code"));
			map.put("l", "l");
			map.put("superitemid", admindivDTO.get("supercode"));
			map.put("isleaf", 1);
			map.put("itemid", admindivDTO.get("code"));
			map.put("name",admindivDTO.get("name"));
			map.put("pinyin",admindivDTO.get("code"));
			map.put("_sortid", 0);
			map.put("province", admindivDTO.get("code"));
			provinceList.add(map);
		}
		rs.addAll(provinceList);
		return rs;
	}
	/**
	 * 根据省级行政区划代码来获取省级行政区划名称
	 * @param code
	 * @return
	 * @throws AppException
	 */
	private String getProvinceNameByCode(String code) throws AppException{
		// Returns the name from the first row whose code matches, or null when no row matches.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Single quotes in the code are doubled before being placed in the literal. String.valueOf
		// turns a null code into the text "null", which is then searched for as a code.
		String sql = new StringBuilder().append(" select name from fasp_t_pubprovince where code='").append(String.valueOf(code).replace("'", "''")).append("'").toString();
		List<Map> list = dao.queryForList(sql);
		if(list.size()>0){
			Map map = list.get(0);
			return (String) map.get("name");
		}
		return null;
	}
	
	/**
	 * 加载接口业务要素列表
	 */
	@SuppressWarnings("unchecked")
	public RecordSet loadData(HashMap hashMap) throws AppException {
		// Returns null, not an empty set, when the join record is missing or has no join IP. It
		// returns an empty set when the join has no pairing rows.
		RecordSet rs = new RecordSet();
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if(fiJoinDTO==null||FiUtil.checkIsNull(fiJoinDTO.getJoinip())){
			return null;
		}
		List<FiDsContrastDTO> list = dsContrastService.getFiDsContrastByJoinguid(ypguid,false);
		if(list!=null&&list.size()>0){
			// Each pairing row gets alias keys (localdscode, localdsname, contrastdscode,
			// contrastdsname) alongside its own fields, so the grid can read the local and join
			// codes and names by those names.
			for(FiDsContrastDTO dsContrastDTO:list){
				dsContrastDTO.put("localdscode", dsContrastDTO.getLocalelementcode());
				dsContrastDTO.put("localdsname", dsContrastDTO.getLocalName());
				dsContrastDTO.put("contrastdscode", dsContrastDTO.getJoinelementcode());
				dsContrastDTO.put("contrastdsname", dsContrastDTO.getJoinName());
			}
		}else{
			return rs;
		}
		rs.addAll(list);
		return rs;
	}
	
	/**
	 * 准备对照业务要素数据（旧平台业务要素和新平台业务要素和对照关系）
	 * @param list
	 * @param joinip
	 * @return
	 * @throws AppException
	 */
	private List<Map<String,Object>> prepareContrastDataset(List<FiDsContrastDTO> list,String joinip) throws AppException{
		// Fetches the remote element list once, then builds one display row per pairing. It
		// returns null when either the pairing list or the remote list is empty.
		List<Map<String,Object>> contrastList = new ArrayList<Map<String,Object>>();
		String url = new StringBuilder().append("http://").append(joinip).append("/remoting/DIC/ElementService").toString();
		HessianExtendProxyFactory factory=new HessianExtendProxyFactory();
		List<ElementDTO> contrastdsList =  new ArrayList<ElementDTO>();
		try {
			IElementService elementService = (IElementService)factory.create(IElementService.class, url);
			// Only elements with elementtype '1' and datatypeb 'V' are fetched here.
			// getRemoteDataset filters on elementtype alone.
			String condition = " elementtype = '1' and datatypeb='V' ";
			contrastdsList = elementService.findElementByCondition(condition);
		} catch (Exception e) {
			// Any failure while creating the proxy or calling the remote service is replaced by
			// error 10063005, and the original exception is not kept.
			throw new FiDsContrastAppexception("10063005","链接对接平台业务要素接口获取数据异常");
		}
		
		if(list.isEmpty()||list.size()==0||contrastdsList.isEmpty()||contrastdsList.size()==0){
			return null;
		}
		for(FiDsContrastDTO dsContrastDTO:list){
			Map<String,Object> map = new HashMap<String,Object>();
			String localElementcode = dsContrastDTO.getLocalelementcode();
			String joinElementcode = dsContrastDTO.getJoinelementcode();
			// The local name comes from the local data set that has the same element code. It
			// stays null when no such data set exists.
			DataSetDTO dataSetDTO = dataSetService.getDataSetByElementCode(localElementcode);
			String localName = null;
			if(dataSetDTO!=null){
				localName = dataSetDTO.getName();
			}
			map.put("localdscode", localElementcode);
			map.put("localdsname", localName);
			ElementDTO elementDTO = getContrastElement(contrastdsList,joinElementcode);
			map.put("contrastdscode", joinElementcode);
			map.put("contrastdsname", elementDTO.getName());
			// The pairing DTO is copied in last, so any of its keys that share a name with the
			// computed entries overwrite them.
			map.putAll(dsContrastDTO);
			contrastList.add(map);
		}
		return contrastList;
	}
	
	/**
	 * 根据对接业务要素编码获取对照业务要素
	 * 
	 * @param elementList
	 * @param joinElementcode
	 * @return
	 * @throws AppException
	 */
	private ElementDTO getContrastElement(List<ElementDTO> elementList, String joinElementcode) throws AppException {
		// Scans the list in order and returns the first element whose code equals the join code.
		// When nothing matches it returns a new, empty ElementDTO, so callers never receive null.
		ElementDTO elementDTO = new ElementDTO();
		for (ElementDTO elementdto : elementList) {
			String elementcode = elementdto.getElementcode();
			if (elementcode.equals(joinElementcode)) {
				elementDTO = elementdto;
				break;
			}
		}
		return elementDTO;
	}
	/**
	 * 获取新平台业务要素
	 */
	@SuppressWarnings("unchecked")
	public RecordSet getNewPlatDataset(HashMap hashMap) throws AppException {
		// Lists local data sets visible to the join's province that have not been paired yet for
		// this join.
		RecordSet rs = new RecordSet();
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		
		String province = fiJoinDTO.getProvince();
		int year = fiJoinDTO.getYear();
		// Switches SecureUtil's user province and year to the join's values before querying. Later
		// code that reads SecureUtil in the same context sees the join's province and year.
		SecureUtil.setUserProvince(province);
		SecureUtil.setUserYear(year);
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		
		String wheresql = " status<>?  ";
		// The province is cut to its first two characters and given a LIKE wildcard. For example,
		// "370000" becomes "37%".
		if(province.length()>2){
			province = province.substring(0,2);
		}
		province = province+"%";
		if(province!=null){
			// Keeps data sets whose province is one of the divisions whose code matches the
			// prefix, or an ancestor of them (the CONNECT BY walks from each row to the row whose
			// guid is its superguid), or is "00" or "87".
			wheresql += " and (province in (select code from fasp_t_pubadmdiv start with code like '"+province+"' connect by prior superguid = guid) or province ='"+"00"+"' or province = '"+"87"+"')";
		}
		// The bound parameter excludes rows whose status is "3".
		List<DataSetDTO> dsList = dao.query(null, wheresql, "FASP_T_DICDS", new Object[] { "3" }, null, null, DataSetDTO.class);
		
		List<FiDsContrastDTO> contrastList = new ArrayList<FiDsContrastDTO>();
		if(fiJoinDTO!=null){
			String fijoinguid = fiJoinDTO.getGuid();
			contrastList = dsContrastService.getFiDsContrastByJoinguid(fijoinguid,false);
		}
		List<Map<String,Object>> dataSetList = new ArrayList<Map<String,Object>>();
		for(DataSetDTO dsdto : dsList){
			Map<String,Object> dsMap = new HashMap<String,Object>();
			// The "new" flag matches on local element codes, so data sets that already have a
			// pairing row are left out.
			if(!isContrastDataset(contrastList,dsdto.getElementcode(),"new")){
				dsMap.putAll(dsdto);
				dataSetList.add(dsMap);
			}
		}
		rs.addAll(dataSetList);
		return rs;
	}
	
	
	/**
	 * 获取对接平台业务要素
	 * @param hashMap
	 * @return
	 * @throws AppException
	 * @throws MalformedURLException
	 * @throws gov.calridor.fasp.AppException
	 */
	public RecordSet getRemoteDataset(HashMap hashMap) throws AppException, MalformedURLException, gov.calridor.fasp.AppException {
		// Lists remote elements of type '1' that are neither paired for this join nor already
		// registered as data sets.
		RecordSet rs = new RecordSet();
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		
		// The remote service is obtained through FiUtil for the join IP and the path
		// /DIC/ElementService.
		IElementService ele = (IElementService)FiUtil.getRemoteService(IElementService.class, fiJoinDTO.getJoinip(), "/DIC/ElementService");
		
		String condition = " elementtype = '1' ";
		List<ElementDTO> elementList = ele.findElementByCondition(condition);
		
		List<Map<String,Object>> olddsList = new ArrayList<Map<String,Object>>();
		List<FiDsContrastDTO> contrastList = dsContrastService.getFiDsContrastByJoinguid(ypguid,false);
		List<String> registList = FiUtil.getAllRigistDataSets();
		for(ElementDTO elementDTO : elementList){
			Map<String,Object> dsMap = new HashMap<String, Object>();
			// The "old" flag matches on join element codes. The registered-set check compares the
			// exact remote code against the registered list.
			if(!isContrastDataset(contrastList, elementDTO.getElementcode(), "old") &&  !registList.contains(elementDTO.getElementcode())){
				String tablecode = elementDTO.getTablecode();
				// Elements without a table code are skipped, because the later column checks and
				// the saving step need contrasttablecode.
				if(FiUtil.checkIsNull(tablecode)){
					continue;
				}
				// These key names are the ones that checkJoinDataSetSource, checkAddDataset and
				// saveDatasetContrast read back from the client.
				dsMap.put("contrastcode", elementDTO.getElementcode());
				dsMap.put("contrastname", elementDTO.getName());
				dsMap.put("elementid", elementDTO.getElementid());
				dsMap.put("codemode",elementDTO.getCodeformat());
				dsMap.put("contrasttablecode", tablecode);
				olddsList.add(dsMap);
			}
		}
		rs.addAll(olddsList);
		return rs;
	}
	/**
	 * 检验本地业务要素表字段引用的业务要素是否已对照
	 */
	@SuppressWarnings("unchecked")
	public Map<String,Object> checkDataSetSource(HashMap hashMap) throws AppException {
		// Validates the local element code and the join guid, resolves the local data set, and
		// returns in "dsmsg" the referenced element codes that have no pairing yet.
		Map<String,Object> map = new HashMap<String,Object>();
		Map<String,Object> localMap = (Map<String, Object>) hashMap.get("localdata");
		String elementcode = (String) localMap.get("elementcode");
		String joinguid = (String) hashMap.get("joinguid");
		if(FiUtil.checkIsNull(elementcode)){
			// The message detail appends the whole local row, so the logged text shows what the
			// client actually sent.
			throw new AppException("获取本地业务要素英文编码为空或者空字符串",new StringBuilder().append("获取本地业务要素英文编码为空或者空字符串").append(localMap).toString());
		}
		if(FiUtil.checkIsNull(joinguid)){
			throw new AppException("对接平台对象的主键为空或者空字符串","对接平台对象的主键为空或者空字符串");
		}
		DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(elementcode);
		if(dsDTO==null){
			throw new AppException("查询平台业务要素对象异常",new StringBuilder().append("查询平台业务要素对象异常").append(elementcode).toString());
		}
		List<String> dsmsgList=checkDataSetColumns(dsDTO,joinguid);
		map.put("dsmsg", dsmsgList);
		return map;
	}
	/**
	 * 检验对接业务要素表字段引用的业务要素是否已对照
	 */
	@SuppressWarnings("unchecked")
	public Map<String,Object> checkJoinDataSetSource(HashMap hashMap) throws AppException, gov.calridor.fasp.AppException{
		// Reports, in "dsmsg", the source elements referenced by the remote table's columns that
		// are neither paired for this join nor registered locally.
		Map<String,Object> map = new HashMap<String,Object>();
		Map<String,Object> joinMap = (Map<String, Object>) hashMap.get("joindata");
		String elementcode = (String) joinMap.get("contrastcode");
		String joinTable = (String) joinMap.get("contrasttablecode");
		String joinguid = (String) hashMap.get("joinguid");
		if(FiUtil.checkIsNull(elementcode)){
			throw new AppException("获取对接业务要素英文编码为空或者空字符串",new StringBuilder().append("获取对接业务要素英文编码为空或者空字符串").append(joinMap).toString());
		}
		if(FiUtil.checkIsNull(joinguid)){
			throw new AppException("对接平台对象的主键为空或者空字符串","对接平台对象的主键为空或者空字符串");
		}
		if(FiUtil.checkIsNull(joinTable)){
			throw new AppException("对接业务要素对象的tablecode为空或者空字符串","对接业务要素对象的tablecode为空或者空字符串");
		}
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(joinguid);
		// Both remote services are created for the join's IP. The join guid must resolve to a
		// record, because its IP is read here.
		ITableService tableService = (ITableService) FiUtil.getRemoteService(ITableService.class, fiJoinDTO.getJoinip(), "/DIC/TableService");
		IElementCodeViewService elementCodeViewService = (IElementCodeViewService) FiUtil.getRemoteService(IElementCodeViewService.class, fiJoinDTO.getJoinip(), "/DIC/ElementCodeViewService");
		TableDTO tableDTO = tableService.findTableByCode(joinTable);
		Set colSet = tableDTO.getColumns();
		List<String> dataSetMsgList = new ArrayList<String>();
		for(Iterator iterator = colSet.iterator();iterator.hasNext();){
			ColumnDTO columnDTO = (ColumnDTO) iterator.next();
			String sourceElementcode = columnDTO.getSourceelement();
			// A column that references the element itself, compared without case, is not reported.
			if(!FiUtil.checkIsNull(sourceElementcode) && !sourceElementcode.equalsIgnoreCase(elementcode)){
				// A column that references a remote view is also not reported when the view's own
				// source is the element itself. For example, with element AGENCY and a view whose
				// source is "agency", the column is skipped.
				ElementCodeViewDTO codeViewDTO = elementCodeViewService.findElementCodeViewByViewCode(sourceElementcode);
				if(codeViewDTO!=null){
					String viewElementcode = codeViewDTO.getSourceelement();
					if(!FiUtil.checkIsNull(viewElementcode)&&viewElementcode.equalsIgnoreCase(elementcode)){
						continue;
					}
				}
				// A reference is reported only when there is no pairing by its join code and it is
				// not in the registered data set list. That list is fetched again for each such
				// column.
				FiDsContrastDTO fiDsContrastDTO = dsContrastService.getFiDsContrastByJoinElementcode(sourceElementcode,joinguid);
				if(fiDsContrastDTO==null){
					List<String> registDSList =	FiUtil.getAllRigistDataSets();
					if(!registDSList.contains(sourceElementcode)){
						// The list keeps one entry per referencing column, so a source referenced
						// by two columns appears twice.
						dataSetMsgList.add(sourceElementcode);
					}
				}
			}
		}
		// The codes are sorted without regard to case, so "abc" and "ABD" come out in the order
		// abc, ABD.
		Collections.sort(dataSetMsgList, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			}
		});
		System.out.println(new StringBuilder().append("dsmsg == ").append(dataSetMsgList).toString());
		map.put("dsmsg", dataSetMsgList);
		return map;
	}
	/**
	 * 检验新旧平台对照业务要素
	 * @param hashMap
	 * @return
	 * @throws AppException
	 */
	public Map<String,Object> checkContrastDatasetSource(HashMap hashMap) throws AppException{
		// Always returns an empty map.
		Map<String,Object> map = new HashMap<String,Object>();
		return map;
	}
	/**
	 * 检验当前新旧平台对照业务要素在当前业务要素对照表中存在的情况
	 * @param dsDTO
	 * @param joinguid
	 * @return
	 * @throws AppException
	 */
	public List<String> checkDataSetColumns(DataSetDTO dsDTO,String joinguid) throws AppException{
		// The data set must have a table code; without one an AppException is thrown before any
		// column is read.
		String tablecode = dsDTO.getTablecode();
		if(FiUtil.checkIsNull(tablecode)){
			throw new AppException("业务要素表对象字段为空","业务要素表对象字段为空");
		}
		DicTableDTO tableDTO = tableQueryService.getDicTable(tablecode);
		Collection<DicColumnDTO> columnList = tableDTO.getListCol();
		List<String> dataSetMsgList = new ArrayList<String>();
		// Only columns with a csid (the guid of the data set they reference) are checked. Each
		// referenced data set must exist and have an element code, otherwise the call fails.
		for(DicColumnDTO columnDTO:columnList){
			String csid = columnDTO.getCsid();
			if(!FiUtil.checkIsNull(csid)){
				DataSetDTO sourceDataSet = dataSetService.getDataSetByGuid(csid);
				String localElementcode = sourceDataSet.getElementcode();
				if(FiUtil.checkIsNull(localElementcode)){
					throw new AppException("业务要素英文编码为空或者空字符串","业务要素英文编码为空或者空字符串");
				}
				// A referenced element is reported when it has no pairing row for this join under
				// its local code. The order follows the table's columns, and repeats are kept.
				FiDsContrastDTO fiDsContrastDTO = dsContrastService.getContrastDTOByLocalElementcode(localElementcode, joinguid);
				if(fiDsContrastDTO==null){
					dataSetMsgList.add(localElementcode);
				}
			}
		}
		
		return dataSetMsgList;
	}
	
	/**
	 * Merges only the first row of each list: both get check = 0, then the right row's entries
	 * overwrite the left row's entries of the same name. Both lists must hold at least one row.
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public RecordSet getMergeData(HashMap hashMap) throws AppException {
		RecordSet rs = new RecordSet();
		List<Map<String,Object>> leftdata = (List<Map<String, Object>>) hashMap.get("leftdata");
		List<Map<String,Object>> rightdata = (List<Map<String, Object>>) hashMap.get("rightdata");
		
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		
		Map<String,Object> leftdataMap = leftdata.get(0);
		Map<String,Object> rightdataMap = rightdata.get(0);
		leftdataMap.put("check", 0);
		rightdataMap.put("check", 0);
		leftdataMap.putAll(rightdataMap);
		list.add(leftdataMap);
		rs.addAll(list);
		return rs;
	}
	/**
	 * 在业务要素对应保存列表中保存业务要素对象，并创建业务要素对象，以及业务要素对象的字段和业务要素
	 */
	@SuppressWarnings("unchecked")
	public Map saveDatasetContrast(HashMap hashMap) throws AppException, gov.calridor.fasp.AppException {
		// Adds the missing remote columns to each local data set row by row, then saves all
		// pairing rows in one call. Any exception stops the batch before saveFiDsContrasts runs.
		Map<String,Object> returnMap = new HashMap<String,Object>();
		List<Map<String,Object>> savedataList = (List<Map<String, Object>>) hashMap.get("savedatas");
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		String joinip = fiJoinDTO.getJoinip();
		String joinguid = fiJoinDTO.getGuid();
		RCPConsole console = getConsole();
		List<FiDsContrastDTO> dsContrastList = new ArrayList<FiDsContrastDTO>();
		// Progress runs from 0 to just under 90% across the rows, then 91% for the save and 100%
		// when done. With 4 rows the loop reports 0, 0.225, 0.45 and 0.675.
		for(int i=0;i<savedataList.size();i++){
			Map<String,Object> map = savedataList.get(i);
			
			FiDsContrastDTO fiDsContrastDTO = new FiDsContrastDTO();
			
			String localElementcode = (String)map.get("elementcode");
			String contrastCode = (String)map.get("contrastcode");
			String contrastTablecode = (String) map.get("contrasttablecode");
			// A row without a remote table code is rejected, and the error detail includes that
			// row's join code.
			if(FiUtil.checkIsNull(contrastTablecode)){
				throw new AppException("对接业务要素的tablecode为空",new StringBuilder().append("对接业务要素的tablecode为空").append(contrastCode).toString());
			}
			
			//在线运行客户端
			console.println(new StringBuilder().append("组织业务要素数据,业务要素编码：").append(localElementcode).toString());
			console.setProcess((double) i/savedataList.size()*0.9);
			
			
			DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(localElementcode);
			if(dsDTO==null){
				throw new AppException("查询业务要素数据异常",new StringBuilder().append("查询业务要素数据异常").append(localElementcode).toString());
			}
			
			// Remote columns that the local table lacks are added to the local data set before the
			// pairing row is built.
			compareDataSet(dsDTO,joinip,contrastTablecode,localElementcode,joinguid);
			List<String> enumTableList = FiUtil.getAllEnumTables();
			// The enum table list is compared against the upper-cased table code. On a match, the
			// pairing row records the table code and isenum = "1".
			if(enumTableList.contains(contrastTablecode.toUpperCase())){
				fiDsContrastDTO.setEnumTablecode(contrastTablecode);
				fiDsContrastDTO.setBoolean("isenum", "1");
			}
			fiDsContrastDTO.setLocalelementcode(localElementcode);
			fiDsContrastDTO.setJoinelementcode(contrastCode);
			fiDsContrastDTO.setLocalName((String)map.get("name"));
			fiDsContrastDTO.setJoinName((String)map.get("contrastname"));
			// New pairing rows are always saved with isview = "0" and the join's guid.
			fiDsContrastDTO.setBoolean("isview", "0");
			fiDsContrastDTO.setJoinguid(fiJoinDTO.getGuid());
			dsContrastList.add(fiDsContrastDTO);
		}
		console.println("保存业务要素对照数据");
		console.setProcess(0.91);
		boolean flag = dsContrastService.saveFiDsContrasts(dsContrastList);
		returnMap.put("flag", flag);
		console.println("保存完成");
		console.setProcess(1.0);
		return returnMap;
	}
	
	/**
	 * 将对接平台业务要素表中本地不存在的字段补充到本地业务要素表中
	 * @param dsDTO
	 * @param joinip
	 * @param contrastTablecode
	 * @param localElementcode
	 * @param joinguid
	 * @throws AppException
	 * @throws gov.calridor.fasp.AppException
	 */
	private void compareDataSet(DataSetDTO dsDTO, String joinip,
			String contrastTablecode, String localElementcode, String joinguid) throws AppException, gov.calridor.fasp.AppException {
		// Compares the local table's columns with the remote table's columns and adds each remote
		// column that is missing locally.
		String tablecode = dsDTO.getTablecode();
		// This local variable, fetched from the same bean id as the field, is used in place of the
		// field for the table lookup.
		DicTableQueryService tableQueryService = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		String dsGuid = dsDTO.getGuid();
		DicTableDTO dicTableDTO = tableQueryService.getDicTable(tablecode);
		List<DicColumnDTO> colList = new ArrayList<DicColumnDTO>(dicTableDTO.getListCol());
		IColumnService columnService = (IColumnService) FiUtil.getRemoteService(IColumnService.class, joinip, "/DIC/ColumnService");
		
		List<ColumnDTO> columnList = columnService.findColumnByTableCode(contrastTablecode);
		IElementCodeViewService elementCodeViewService = (IElementCodeViewService) FiUtil.getRemoteService(IElementCodeViewService.class, joinip, "/DIC/ElementCodeViewService");
		// A null or empty remote column list leaves the local data set unchanged.
		if(columnList==null||columnList.size()<=0){
			return;
		}else{
			for(ColumnDTO columnDTO : columnList){
				
				DicColumnDTO colDto = new DicColumnDTO();
				// A remote column is added only when isContainColcode finds no local column with
				// the same code and the code is not on its skip list.
				if(!isContainColcode(colList, columnDTO.getColumncode())){
					compareColumnDTO(colDto, columnDTO, dsDTO, colList,joinguid,elementCodeViewService); 
					dataSetService.addDsTableColumn(dsGuid, colDto);
				}
			}
		}
		return;
	}
	/**
	 * 检验业务要素列，关联的业务要素业务要素对照表中能否找到，并以关联的业务要素作为本地业务要素构建对应的业务要素
	 * @param colDto
	 * @param columnDTO
	 * @param dsDto
	 * @param diccolList
	 * @param joinguid
	 * @param codeViewService
	 * @throws AppException
	 * @throws gov.calridor.fasp.AppException
	 */
	private void compareColumnDTO(DicColumnDTO colDto, ColumnDTO columnDTO,
			DataSetDTO dsDto, List<DicColumnDTO> diccolList, String joinguid ,IElementCodeViewService codeViewService) throws AppException, gov.calridor.fasp.AppException {
		// A remote column named ID becomes FASPID on the local side, while the database column
		// code keeps the remote name.
		if(!FiUtil.checkIsNull(columnDTO.getColumncode())){
			if("ID".equalsIgnoreCase(columnDTO.getColumncode())){
				colDto.setColumncode("FASPID");
			}else{
				colDto.setColumncode(columnDTO.getColumncode());
			}
		}
		String elementcode = dsDto.getElementcode();
		colDto.setDbcolumncode(columnDTO.getColumncode());
		colDto.setName(columnDTO.getName());
		// The column's table code is the data set's own table code, e.g. FASP_T_PUBABC.
		colDto.setTablecode(dsDto.getTablecode());
		// Each new column gets a fresh 8-character system guid as its column id.
		colDto.setColumnid(colDto.loadSysGuid8());
		String sourceElementcode = columnDTO.getSourceelement();
		// The referenced data set (csid) is chosen in this order: the data set itself when the
		// source equals its own element code; a registered data set with the same code; for a
		// remote view, the view's source resolved the same way; otherwise the local data set of
		// the pairing row found by join code.
		if(!FiUtil.checkIsNull(sourceElementcode)){
			String localSourceElementcode = null;
			localSourceElementcode = sourceElementcode;
			if(localSourceElementcode.equalsIgnoreCase(elementcode)){
				colDto.setCsid(dsDto.getGuid());
			}else{
				List<String> registList =	FiUtil.getAllRigistDataSets();
				// Registered sources are looked up locally by the same code, and that data set
				// must exist.
				if(registList.contains(sourceElementcode)){
					DataSetDTO sourceDTO = dataSetService.getDataSetByElementCode(sourceElementcode);
					colDto.setCsid(sourceDTO.getGuid());
				}else{
					ElementCodeViewDTO codeViewDTO = codeViewService.findElementCodeViewByViewCode(sourceElementcode);
					if(codeViewDTO!=null){
						String viewSourceCode = codeViewDTO.getSourceelement();
						if(!FiUtil.checkIsNull(viewSourceCode)){
							if(viewSourceCode.equalsIgnoreCase(elementcode)){
								colDto.setCsid(dsDto.getGuid());
							}else{
								FiDsContrastDTO viewContrast = dsContrastService.getFiDsContrastByJoinElementcode(viewSourceCode,joinguid);
								// When the view's source has no pairing row, or the paired local
								// data set is missing, csid stays empty and the column is added
								// without a reference.
								if(viewContrast!=null){
									DataSetDTO viewDataSetDTO = dataSetService.getDataSetByElementCode(viewContrast.getLocalelementcode());
									if(viewDataSetDTO!=null){
										colDto.setCsid(viewDataSetDTO.getGuid());
									}
								}
							}
						}
					}else{
						FiDsContrastDTO dsContrast = dsContrastService.getFiDsContrastByJoinElementcode(sourceElementcode,joinguid);
						// A non-view source without a pairing row stops the whole operation, and
						// the message names the unpaired code.
						if(dsContrast==null){
							throw new AppException("业务要素列字段引用未对照的业务要素",new StringBuilder().append(sourceElementcode).append("未进行对照").toString());
						}
						String dsElementcode = dsContrast.getLocalelementcode();
						DataSetDTO sourceDataSetDTO = dataSetService.getDataSetByElementCode(dsElementcode);
						colDto.setCsid(sourceDataSetDTO.getGuid());
					}
				}
			}
		}
		// Remote type codes are mapped to local ones without regard to case: N gives number, D or
		// T gives date, S gives char, B gives CLOB, and anything else, including null, gives char.
		String dataTypeStr = columnDTO.getDatatype();
		if("N".equalsIgnoreCase(dataTypeStr)){
			colDto.setDatatype(DataElementEnum.DE_DATATYPE_NUM);
		}else if("D".equalsIgnoreCase(dataTypeStr) || "T".equalsIgnoreCase(dataTypeStr)){
			colDto.setDatatype(DataElementEnum.DE_DATATYPE_DATE);
		}else if("S".equalsIgnoreCase(dataTypeStr)){
			colDto.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
		}else if("B".equalsIgnoreCase(dataTypeStr)){
			colDto.setDatatype(DataElementEnum.DE_DATATYPE_CLOB);
		}else{
			colDto.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
		}
		// The data element is resolved only for columns that are still absent from the given list.
		// In addDataset, that list grows with each added column.
		if(!isContainColcode(diccolList, colDto.getColumncode())){
			String columncode = columnDTO.getColumncode().trim();
			if(!FiUtil.checkIsNull(colDto.getCsid())){
				// Referencing columns use a data element named after the column with GUID
				// appended. For example, AGENCY becomes AGENCYGUID.
				columncode = columncode + "GUID";
			}
			// An existing data element with that code is reused. Otherwise one is generated from
			// the remote column, with the flag telling whether it holds a reference, and saved.
			DataElementDTO deDTO = dataElementService.getDataElementByElementCode(columncode);
			if(deDTO==null){
				if(!FiUtil.checkIsNull(colDto.getCsid())){
					deDTO = FiUtil.generateDataElementDTO(columnDTO,true);
				}else{
					deDTO = FiUtil.generateDataElementDTO(columnDTO,false);
				}
				dataElementService.addDataElement(deDTO);
			}
			colDto.setDeid(deDTO.getGuid());
		}
		
	}
	
	/**
	 * 查看本地平台业务要素或者对接业务要素是否已经在业务要素对照表中构建
	 * 
	 * @param list
	 * @param code
	 * @param flag
	 * @return
	 * @throws AppException
	 */
	private boolean isContrastDataset(List<FiDsContrastDTO> list,String code,String flag) throws AppException{
		// The "new" flag compares local element codes and the "old" flag compares join element
		// codes. Any other flag value returns false.
		boolean status = false;
		if(flag.equals("new")){
			for(FiDsContrastDTO dsContrastDTO : list){
				String localelementcode = dsContrastDTO.getLocalelementcode();
				if(localelementcode.equals(code)){
					status = true;
					break;
				}
			}
		}else if(flag.equals("old")){
			for(FiDsContrastDTO dsContrastDTO : list){
				String joinelementcode = dsContrastDTO.getJoinelementcode();
				if(joinelementcode.equals(code)){
					status = true;
					break;
				}
			}
		}
		return status;
	}
	
	/**
	 * Returns status 1 when the join guid resolves to a record with a join IP, and 0 otherwise.
	 */
	public Map isContrast(HashMap hashMap) throws AppException {
		Map<String,Object> returnMap = new HashMap<String,Object>();
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if(fiJoinDTO==null||FiUtil.checkIsNull(fiJoinDTO.getJoinip())){
			returnMap.put("status", 0);
		}else{
			returnMap.put("status", 1);
		}
		return returnMap;
	}
	
	/**
	 * 快速关联
	 */
	@SuppressWarnings("unchecked")
	public Map<String,Object> fastcontrast(HashMap hashMap) throws AppException {
		// Pairs local rows (left) with remote rows (right) by code or by name. It returns the
		// merged pairs in "list" and the unmatched rows of each side in "leftrs" and "rightrs".
		// Any other contrastway returns three empty sets.
		Map<String,Object> returnMap = new HashMap<String,Object>();
		RecordSet rs = new RecordSet();
		RecordSet leftrs = new RecordSet();
		RecordSet rightrs = new RecordSet();
		
		List<Map<String,Object>> leftdata = (List<Map<String, Object>>) hashMap.get("leftdata");
		List<Map<String,Object>> rightdata = (List<Map<String, Object>>) hashMap.get("rightdata");
		String contrastway = (String) hashMap.get("contrastway");
		
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();

		// In code mode, each left row pairs with the first right row whose contrastcode equals its
		// elementcode. The right row's entries are merged into the caller's left map in place.
		if("code".equals(contrastway)){
			for(int i=0;i<leftdata.size();i++){
				Map<String,Object> leftMap = leftdata.get(i);
				String leftcode = (String) leftMap.get("elementcode");
				this.getConsole().println(leftcode);
				// Progress is (i+1)/size, so the last left row reports 1.0.
				this.getConsole().setProcess((i+1.0)/leftdata.size());
				for(int j=0;j<rightdata.size();j++){
					Map<String,Object> rightMap = rightdata.get(j);
					String rightcode = (String) rightMap.get("contrastcode");
					if(leftcode.equals(rightcode)){
						leftMap.putAll(rightMap);
						list.add(leftMap);
						break;
					}
				}
			}
			
			// Rows already paired are removed from the input lists. The index is stepped back
			// after each removal so the element that shifts into that slot is not skipped. For
			// example, left [A, B] and right [B, C] leave left [A], right [C] and list [B].
			for(int i=0;i<leftdata.size();i++){
				Map<String,Object> leftMap = leftdata.get(i);
				String leftcode = (String) leftMap.get("elementcode");
				for(int j=0;j<list.size();j++){
					Map<String,Object> map = list.get(j);
					String elementcode = (String) map.get("elementcode");
					if(leftcode.equals(elementcode)){
						leftdata.remove(i);
						i--;
						break;
					}
				}
			}
			
			// Right rows are removed when their contrastcode matches any merged row, so a right
			// row that paired with several left rows is removed once.
			for(int i=0;i<rightdata.size();i++){
				Map<String,Object> rightMap = rightdata.get(i);
				String rightcode = (String) rightMap.get("contrastcode");
				for(int j=0;j<list.size();j++){
					Map<String,Object> map = list.get(j);
					String elementcode = (String) map.get("contrastcode");
					if(rightcode.equals(elementcode)){
						rightdata.remove(i);
						i--;
						break;
					}
				}
			}
			this.getConsole().setProcess((1.0));
			leftrs.addAll(leftdata);
			rightrs.addAll(rightdata);
		}else if("name".equals(contrastway)){
			for(int i=0;i<leftdata.size();i++){
				Map<String,Object> leftMap = leftdata.get(i);
				String leftname = (String) leftMap.get("name");
				this.getConsole().println(leftname);
				this.getConsole().setProcess((i+1.0)/leftdata.size());
				for(int j=0;j<rightdata.size();j++){
					Map<String,Object> rightMap = rightdata.get(j);
					String rightname = (String) rightMap.get("contrastname");
					// Name mode has no break, so a left row that matches two right rows is merged
					// twice. The same map is added to the list twice and ends up holding the last
					// match's values.
					if(leftname.equals(rightname)){
						leftMap.putAll(rightMap);
						list.add(leftMap);
					}
				}
			}
			
			for(int i=0;i<leftdata.size();i++){
				Map<String,Object> leftMap = leftdata.get(i);
				String localname = (String) leftMap.get("name");
				for(int j=0;j<list.size();j++){
					Map<String,Object> map = list.get(j);
					String name = (String) map.get("name");
					if(localname.equals(name)){
						leftdata.remove(i);
						i--;
						break;
					}
				}
			}
			
			for(int i=0;i<rightdata.size();i++){
				Map<String,Object> rightMap = rightdata.get(i);
				String joinname = (String) rightMap.get("contrastname");
				for(int j=0;j<list.size();j++){
					Map<String,Object> map = list.get(j);
					String name = (String) map.get("contrastname");
					if(joinname.equals(name)){
						rightdata.remove(i);
						i--;
						break;
					}
				}
			}
			this.getConsole().setProcess((1.0));
			leftrs.addAll(leftdata);
			rightrs.addAll(rightdata);
		}
		rs.addAll(list);
		returnMap.put("leftrs", leftrs);
		returnMap.put("rightrs", rightrs);
		returnMap.put("list",rs);
		return returnMap;
	}
	/**
	 * 删除业务要素对照
	 */
	@SuppressWarnings("unchecked")
	public Map delContrastds(HashMap hashMap) throws AppException {
		// Deletes the selected pairing rows one guid at a time. The flag is true whenever no
		// exception occurs.
		List<Map> selectList = (List<Map>) hashMap.get("selectdata");
		Map<String,Object> returnMap = new HashMap<String,Object>();
		for(int i=0;i<selectList.size();i++){
			Map map = selectList.get(i);
			String guid = (String) map.get("guid");
			this.dsContrastService.deleteFiDsContrast(guid);
		}
		returnMap.put("flag", true);
		return returnMap;
	}
	/**
	 * 检验对接业务要素表字段引用的业务要素，返回既未对照也未注册的业务要素编码
	 * @param hashMap
	 * @return
	 * @throws AppException
	 * @throws gov.calridor.fasp.AppException
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> checkAddDataset(HashMap hashMap) throws AppException, gov.calridor.fasp.AppException {
		// Returns under "flag" the source elements referenced by the remote table's columns that
		// have no pairing for this join and are not registered. Unlike checkJoinDataSetSource,
		// references to the element itself or to views are not excluded.
		Map<String,Object> map = new HashMap<String,Object>();
		String contrastcode = (String) hashMap.get("contrastcode");
		String contrasttablecode = (String) hashMap.get("contrasttablecode");
		String joinguid = (String) hashMap.get("joinguid");
		if(contrasttablecode!=null&&!"".equals(contrasttablecode)){
			FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(joinguid);
			String joinip = fiJoinDTO.getJoinip();
			IColumnService columnService = (IColumnService) FiUtil.getRemoteService(IColumnService.class, joinip, "/DIC/ColumnService");
			List<ColumnDTO> columnList = columnService.findColumnByTableCode(contrasttablecode);
			List<String> sourceColList = new ArrayList<String>();
			for(ColumnDTO columnDTO : columnList){
				String sourceElementcode = columnDTO.getSourceelement();
				if(!FiUtil.checkIsNull(sourceElementcode)){
					FiDsContrastDTO contrastDTO = dsContrastService.getFiDsContrastByJoinElementcode(sourceElementcode,joinguid);
					if(contrastDTO==null){
						List<String> registDSList = FiUtil.getAllRigistDataSets();
						if(!registDSList.contains(sourceElementcode)){
							sourceColList.add(sourceElementcode);
						}
					}
				}
			}
			
			map.put("flag", sourceColList);
			return map;
		}
		// Reached only when the table code is null or empty.
		throw new FiDsContrastAppexception("10063006", "对接平台业务要素对象的tablecode为空或者空字符串");
	}
	/**
	 * 在系统中新增业务要素
	 */
	public Map addDataset(HashMap hashMap) throws AppException, MalformedURLException, gov.calridor.fasp.AppException {
		// Builds a local data set from a remote element, with the standard structure columns plus
		// the remote table's columns. It prepares the tablespace mapping for the join's year and
		// province, then saves the set and table together.
		Map<String,Object> returnMap = new HashMap<String,Object>();
		Map dsMap = (Map) hashMap.get("dsdata");
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		String joinip = fiJoinDTO.getJoinip();
		String joinguid = fiJoinDTO.getGuid();
		DataSetDTO dsDto = new DataSetDTO();
		DicTableDTO dicTableDto = new DicTableDTO();
		
		// The code and element code are upper-cased. The element code is stored in full, while
		// only the table name uses the shortened form below.
		String code = ((String) dsMap.get("dscode")).toUpperCase();
		dsDto.setCode(code);  
		dsDto.setName((String) dsMap.get("dsname"));
		dsDto.setGuid(dsDto.loadSysGuid());
		String elementcode = ((String) dsMap.get("dselementcode")).toUpperCase();
		String dsprovince = (String) dsMap.get("dsprovince");
		dsprovince = FiUtil.getProvincecode(dsprovince);
		dsDto.setElementcode(elementcode);
		dsDto.setCodemode((String) dsMap.get("dscodemode"));
		String tablecode = (String) dsMap.get("tablecode");
		if(tablecode==null||"".equals(tablecode)){
			throw new FiDsContrastAppexception("10063006", "对接平台业务要素对象的tablecode为空或者空字符串");
		}
		
		// The element code is cut to 15 characters for the table name. For example,
		// ABCDEFGHIJKLMNOPQ (17 characters) gives FASP_T_PUBABCDEFGHIJKLMNO.
		if(elementcode.length() > 15){
			elementcode = elementcode.substring(0,15);
		}
		dsDto.setTablecode("FASP_T_PUB" + elementcode);
		dsDto.setApply((String) dsMap.get("dsapply"));
		String ispublic = (String) dsMap.get("dsispublic");
		// "1" marks the set public and "2" not public. Any other value leaves the public flag
		// unset.
		if("1".equals(ispublic)){
			dsDto.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
		}else if("2".equals(ispublic)){
			dsDto.setPublic(DataSetEnum.DIC_ISPUBLIC_NO);
		}
		dsDto.setTypeguid("201400");
		dsDto.setApp("fasp1");
		dsDto.setCachetype(2);
		dsDto.setProvince(dsprovince);
		
		List<DicColumnDTO> diccolList = new ArrayList<DicColumnDTO>();
		// The standard structure columns go in first, so remote columns with the same codes are
		// skipped later.
		List<Map<String,Object>> needColList = DicUtil.getDSStructureList();
		for(int i=0;i<needColList.size();i++){
			Map<String,Object> colMap = needColList.get(i);
			DicColumnDTO columnDTO = new DicColumnDTO();	
			String columncode = (String) colMap.get("columncode");
			if(!FiUtil.checkIsNull(columncode)){
				columnDTO.setColumncode(columncode);
			}
			columnDTO.setDbcolumncode((String) colMap.get("columncode"));
			columnDTO.setName((String) colMap.get("name"));
			columnDTO.setDeid((String) colMap.get("deguid"));
			columnDTO.setTablecode("FASP_T_PUB" + elementcode);
			diccolList.add(columnDTO);
		}
		
		IColumnService columnService = (IColumnService) FiUtil.getRemoteService(IColumnService.class, joinip, "/DIC/ColumnService");

		List<ColumnDTO> columnList = columnService.findColumnByTableCode(tablecode);
		IElementCodeViewService elementCodeViewService = (IElementCodeViewService) FiUtil.getRemoteService(IElementCodeViewService.class, joinip, "/DIC/ElementCodeViewService");
		if(columnList.size()>0){
			for(ColumnDTO columnDTO : columnList){
				// Each added column is appended to diccolList, so a later remote column with the
				// same code is skipped.
				if(!isContainColcode(diccolList, columnDTO.getColumncode())){
					DicColumnDTO colDto = new DicColumnDTO();
					compareColumnDTO(colDto, columnDTO, dsDto, diccolList,joinguid, elementCodeViewService);
					diccolList.add(colDto);
				}
			}
		}
		
		dicTableDto.setTablecode("FASP_T_PUB" + elementcode);
		dicTableDto.addCols(diccolList);
		//创建表空间
		Map map = fidsContrastDao.queryTableSpaceCompareInfo(fiJoinDTO.getYear().toString(),dsprovince);
		String tablespace = null;
		if(map!=null)
			tablespace = (String) map.get("tablespacename");
		if(FiUtil.checkIsNull(tablespace)){
			throw new AppException("获取系统默认表空间信息异常","获取系统默认表空间信息异常");
		}
		// The tablespace mapping is written before the data set is added.
		fidsContrastDao.createTableSpaceCompareInfo(fiJoinDTO.getYear().toString(),dsprovince,tablespace);
		dataSetService.addDataSet(dsDto,dicTableDto);
		returnMap.put("flag", true);
		return returnMap;
	}
	/**
	 * 从对接平台获取后，在本地创建范围值
	 * @param elementcode
	 * @param joinip
	 * @param dsprovince
	 * @param year
	 * @return
	 * @throws AppException
	 * @throws gov.calridor.fasp.AppException
	 * @throws MalformedURLException
	 */
	private boolean addRanges(String elementcode, String joinip, String dsprovince, Integer year) throws AppException, gov.calridor.fasp.AppException, MalformedURLException {
		// Calls the remote element code service directly at /remoting/DIC/ElementCodeService. It
		// switches the user province and year, copies each returned code map into a range DTO, and
		// saves them under the element code.
		String url = new StringBuilder().append("http://").append(joinip).append("/remoting/DIC/ElementCodeService").toString();
		HessianExtendProxyFactory factory = new HessianExtendProxyFactory();
		IElementCodeService elementCodeService = (IElementCodeService) factory.create(IElementCodeService.class, url);
		SecureUtil.setUserProvince(dsprovince);
		SecureUtil.setUserYear(year);
		
		List elementcodeList = elementCodeService.findCodeByElementCode(elementcode, "");
		
		DataSetRangeService dsRangeService = (DataSetRangeService) ServiceFactory.getBean("fasp2.dic.dataset.range.service");
		List<DataSetRangeDTO> rangeList = new ArrayList<DataSetRangeDTO>();
		if(elementcodeList!=null && elementcodeList.size()>0){
			for(int i=0;i<elementcodeList.size();i++){
				Map rangeMap = (Map) elementcodeList.get(i);
				DataSetRangeDTO rangeDTO = new DataSetRangeDTO();
				rangeDTO.putAll(rangeMap);
				rangeList.add(rangeDTO);
			}
		}
		// addRanges is called even when the remote list is null or empty, in which case the range
		// list passed is empty. The method returns true whenever no exception occurs.
		dsRangeService.addRanges(elementcode,rangeList);
		return true;
	}
	/**
	 * 根据不同的业务要素跳出新增业务要素的页面，并将对接平台相关信息显示在新增界面上
	 * @param hashMap
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public RecordSet getAddNewOldPlatUsers(HashMap hashMap) throws AppException {
		// Builds the single row the add page shows. The upper-cased dscode serves as both
		// elementcode and contrastcode, and dsname as both name and contrastname.
		RecordSet rs = new RecordSet();
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Map<String,Object> leftuserMap = new HashMap<String,Object>();
		Map userMap = (Map) hashMap.get("userdata");
		String dscode = (String) userMap.get("dscode");
		String elementcode = dscode.toUpperCase();
		String dsname = (String) userMap.get("dsname");
		String guid = (String) userMap.get("guid");
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		int year = fiJoinDTO.getYear();
		String province = fiJoinDTO.getProvince();
		// contrastguid must arrive as an Integer. A null value fails on unboxing, and another type
		// fails the cast.
		int contrastguid = (Integer) hashMap.get("contrastguid");
		String contrastTablecode = (String) hashMap.get("contrasttablecode");
		leftuserMap.put("guid", guid);
		leftuserMap.put("elementcode", elementcode);
		leftuserMap.put("name", dsname);
		leftuserMap.put("elementid", contrastguid);
		leftuserMap.put("contrastcode", elementcode);
		leftuserMap.put("contrastname", dsname);
		leftuserMap.put("ypguid", ypguid);
		leftuserMap.put("year", year);
		leftuserMap.put("province", province);
		leftuserMap.put("contrasttablecode", contrastTablecode);
		list.add(leftuserMap);
		rs.addAll(list);
		return rs;
	}
	
	/**
	 * Returns true when the list holds the code without regard to case, or when the code is ITEMID
	 * and the list is non-empty. An empty list always gives false.
	 */
	private boolean isContainColumncode(List<DicColumnDTO> list,
			String columncode) throws AppException {
		boolean flag = false;
		for(int i=0;i<list.size();i++){
			DicColumnDTO columnDTO = list.get(i);
			if(columncode.equalsIgnoreCase(columnDTO.getColumncode())||"ITEMID".equalsIgnoreCase(columncode)){
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Returns true when the list already holds the code without regard to case, or when the code
	 * is on the skip list. The skip-list check is case-sensitive and runs only inside the loop, so
	 * an empty list always gives false.
	 */
	private boolean isContainColcode(List<DicColumnDTO> list,
			String columncode) throws AppException {
		boolean flag = false;
		List<String> notNeedCols = new ArrayList<String>();
		notNeedCols.add("ITEMID");
		notNeedCols.add("SUPERITEMID");
		notNeedCols.add("STARTDATE");
		notNeedCols.add("ENDDATE");
		notNeedCols.add("ELEMENTCODE");
		notNeedCols.add("SUPERID");
		notNeedCols.add("ID");
		for(int i=0;i<list.size();i++){
			DicColumnDTO columnDTO = list.get(i);
			if(columncode.equalsIgnoreCase(columnDTO.getColumncode())||notNeedCols.contains(columncode)){
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 新增对照数据
	 */
	@SuppressWarnings("unchecked")
	public RecordSet addContrastDs(HashMap hashMap) throws AppException {
		// Adds to each year map, in place, the province name, the year as contrastyear, and the
		// province code, then returns those same maps.
		RecordSet rs = new RecordSet();
		String province = (String) hashMap.get("province");
		String provincename = getProvinceNameByCode(province);
		List<Map> yearList = (List<Map>) hashMap.get("year");
		for(int i=0;i<yearList.size();i++){
			Map yearMap = yearList.get(i);
			yearMap.put("contrastprovince", provincename);
			yearMap.put("contrastyear", yearMap.get("year"));
			yearMap.put("province", province);
		}
		rs.addAll(yearList);
		return rs;
	}
	
	/**
	 * Saves one finished record for the data set pairing function of this join, using the incoming
	 * ypguid as its join guid. It fails when the join record is missing.
	 */
	public Map addFiInfo(HashMap hashMap) throws AppException {
		Map<String,Object> returnMap = new HashMap<String,Object>();
		
		List<FiInfoDTO> infoList = new ArrayList<FiInfoDTO>();
		boolean flag = false;
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		
		if(fiJoinDTO==null){
			throw new FiDsRangeAppexception("10065001", "无法获取未对接的平台数据");
		}
		FiInfoDTO fiInfoDTO = new FiInfoDTO();
		fiInfoDTO.setContrastFunction(ContrastFunctionEnum.CONTRAST_DS);
		fiInfoDTO.setJoinGuid(ypguid);
		fiInfoDTO.setBoolean("isfinish", true);
		infoList.add(fiInfoDTO);
		flag = fiInfoService.saveAll(infoList);
		returnMap.put("flag", flag);
		return returnMap;
	}
	
	/**
	 * Like addFiInfo, but it gives the record a new 8-character guid, takes the join guid from the
	 * resolved record, and saves a single record.
	 */
	public Map<String,Object> saveFiInfo(HashMap hashMap) throws AppException{
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if(fiJoinDTO==null){
			throw new FiDsContrastAppexception("10063009", "未对接的平台对象");
		}
		FiInfoDTO fiInfoDTO = new FiInfoDTO();
		fiInfoDTO.setGuid(fiInfoDTO.loadSysGuid8());
		fiInfoDTO.setContrastFunction(ContrastFunctionEnum.CONTRAST_DS);
		fiInfoDTO.setJoinGuid(fiJoinDTO.getGuid());
		fiInfoDTO.setBoolean("isfinish", true);
		boolean flag = fiInfoService.saveFiInfo(fiInfoDTO);
		Map<String,Object> returnMap = new HashMap<String,Object>();
		returnMap.put("flag", flag);
		return returnMap;
	}
	
	/**
	 * Exposes the DAO that addDataset uses for the tablespace mapping.
	 */
	public FiDsContrastDAO getFidsContrastDao() {
		return fidsContrastDao;
	}

	/**
	 * Injects the DAO, which must be set before addDataset runs.
	 */
	public void setFidsContrastDao(FiDsContrastDAO fidsContrastDao) {
		this.fidsContrastDao = fidsContrastDao;
	}
}
