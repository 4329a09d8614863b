/*
 * Drives the page for mapping the value ranges of business elements on this platform to those of a
 * remote joined platform. Each join record, fetched by guid as FIJoinDTO, supplies the remote
 * host, year and province. loadComponent fills the page config. The list methods return local
 * ranges and remote rows fetched through remote dictionary services, leaving out rows already
 * mapped, and fastcontrast pairs the two sides by code or by name. saveDatasetRangeContrast can
 * archive remote rows as range versions, then copies remote column values onto local ranges and
 * records the mappings. Several methods call SecureUtil.setUserProvince and setUserYear before
 * range-service calls; only generateRangeDatas sets the province back afterwards.
 */
package gov.calridor.fasp2.fi.fidsrangecontrast.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.bpo.IColumnService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.elementcodeview.bpo.IElementCodeViewService;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.DataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.SetPackagesService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fi.fidscontrast.dto.FiDsContrastDTO;
import gov.calridor.fasp2.fi.fidscontrast.service.IFiDsContrastService;
import gov.calridor.fasp2.fi.fidsrangecontrast.appexception.FiDsRangeAppexception;
import gov.calridor.fasp2.fi.fidsrangecontrast.dto.FiDsRangeContrastDTO;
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
import gov.calridor.framework.util.PaginationDTO;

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
 * @desc 业务值域对照 
 */
@PageComponent(serviceid="fasp2.fi.fidsrangecontrastcomponentservice",
		viewid="fasp_fi_dsrangecontrast",
		id="fasp2.fi.fidsrangecontrastcomponentservice",
		jsLib="/fasp/fi/fidsrangecontrast/index.js",
		jsObjectName="Ext.lt.fidsrangecontrast.index")
public class FIDsRangeContrastComponentService extends AbstractComponentService{
	/**
	 * This field and dsContrastService below are looked up with the same bean id, and the methods
	 * use the two interchangeably for dataset-level contrast lookups.
	 */
	IFiDsContrastService fiDsContrastService = (IFiDsContrastService) ServiceFactory.getBean("fasp2.fi.fidscontrastservice");
	private IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
	private SetPackagesService setPackagesService = (SetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
	private IFIJoinService fIfiJoinService = (IFIJoinService) ServiceFactory.getBean("fasp2.fi.fijoinservice");
	private IFiDsContrastService dsContrastService = (IFiDsContrastService) ServiceFactory
			.getBean("fasp2.fi.fidscontrastservice");
	private IFiDsRangeContrastService dsRangeContrastService=(IFiDsRangeContrastService)ServiceFactory.getBean("fasp2.fi.fidsrangecontrastservice");
	private DataSetRangeService dataSetRangeService=(DataSetRangeService)ServiceFactory.getBean("fasp2.dic.dataset.range.service");
	private DataSetDaoSupport dsDAO=(DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
	private IDicTableQueryService tableQueryService=(IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	private IFiInfoService fiInfoService =(IFiInfoService)ServiceFactory.getBean("fasp2.fi.fiinfoService");
	/**
	 * Static, so one list is shared by every instance and every request; getContrastDatasets
	 * replaces its whole contents under a lock on the list itself.
	 */
	public static List<Map<String,Object>> dsdataList = new ArrayList<Map<String,Object>>();
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// All inputs come from request parameters and may be null. Null values are still written
		// into config, so the page sees the keys either way.
		String elementcode = request.getParameter("elementcode");
		String joinelementcode = request.getParameter("joinelementcode");
		String status = request.getParameter("status");
		String urlguid = request.getParameter("ypguid");//业务要素对照树的guid标识
		String guidurl = request.getParameter("guidurl");//是从数据对照功能跳转过来时要经过的步骤
		Integer yeartree = 0;
		String provincetree = null;
		String codetree = null;
		Map<String,Object> pubProvinceMap = new HashMap<String,Object>();
		String provinceGuid = null;
		// When guidurl names a join, the year and province trees start at that join's year and
		// province, and provinceGuid is taken from the role record for that province code;
		// otherwise yeartree stays 0 and the others stay null.
		if(!FiUtil.checkIsNull(guidurl)){
			//从对照界面传递过来的数据
			FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guidurl);
			if(!FiUtil.checkIsNull(fiJoinDTO)){
				yeartree = fiJoinDTO.getYear();
				codetree = fiJoinDTO.getProvince();
				provincetree = this.getProvinceNameByCode(codetree);
				// A missing "guid" entry leaves provinceGuid null, because Map.get returns null
				// for an absent key.
				pubProvinceMap = dsRangeContrastService.getRoleDTOByCode(codetree);
				provinceGuid = (String) pubProvinceMap.get("guid");
			}
			
		}
		/**
		 *	右上专用左边的value
		 */
		String g = null;
		// ypguid arrives as a JSON object text, and only its "value" entry is passed back to the
		// page as config "ypguid".
		if(!FiUtil.checkIsNull(urlguid)){
			Map map =JsonUtils.jsonToMap(urlguid);
			g = (String) map.get("value");
		}
		// Every join becomes a flat root node (superitemid 0) keyed by its guid, labelled with its
		// year as code and the province name as name; getProvinceNameByCode runs one query per
		// join.
		List<FIJoinDTO> list=fIfiJoinService.getFIJoins();
		for(FIJoinDTO dto:list){
			dto.put("itemid", dto.getGuid())  ;
			dto.put("code", dto.getYear())  ;
			dto.put("name", getProvinceNameByCode(dto.getProvince()));
			dto.put("superitemid", 0);
		}
		config.put("yeartree", yeartree);
		config.put("provincetree", provincetree);
		config.put("codetree", codetree);
		config.put("provinceGuid", provinceGuid);
		config.put("guidpro", guidurl);
		config.put("ypguid", g);
		config.put("treedata", list);
		config.put("status", status);
		// The year, division and province record sets are rebuilt on each load; none of them is
		// cached here.
		config.put("sysyearrs", this.getSysYears());
		config.put("admindivrs",this.getAdmindivs());
		config.put("currentprovince",SecureUtil.getUserSelectProvince());
		config.put("currentyear",SecureUtil.getUserSelectYear());
		config.put("provincename",this.getProvinceNameByCode(SecureUtil.getUserSelectProvince()));
		config.put("elementcode",elementcode);
		config.put("provincers",this.getSuperProvinces());
		config.put("joinelementcode",joinelementcode);
		return config;
	}
	
	/**
	 * 获取年
	 * @return RecordSet
	 * @throws AppException 
	 */
	public RecordSet getSysYears() throws AppException{
		// Turns each system year into a leaf tree row under root "0". Code, itemid, name, pinyin
		// and year all carry the same year value, and _locationposition is the list index (0, 1, 2
		// ...).
		RecordSet rs = new RecordSet();
		List<FaspDTO>sysYearList = FiUtil.getSysYears();
		List<Map<String,Object>>yearList = new ArrayList<Map<String,Object>>();
		for(int i = 0; i<sysYearList.size(); i++ ){
			FaspDTO sysYearDTO = sysYearList.get(i);
			Map<String,Object>map = new HashMap<String,Object>();
			map.put("_locationposition",i);
			map.put("code",sysYearDTO.getYear());
			map.put("l","l");
			map.put("superitemid", "0");
			map.put("isleaf",1);
			map.put("itemid", sysYearDTO.getYear());
			map.put("name", sysYearDTO.getYear());
			map.put("pinyin", sysYearDTO.getYear());
			map.put("_sortid", 0);
			map.put("year", sysYearDTO.getYear());
			yearList.add(map);
		}
		rs.addAll(yearList);
		return rs;
	}
	
	/**
	 * 获取地区
	 * @return RecordSet
	 * @throws AppException 
	 */
	public RecordSet getAdmindivs() throws AppException{
		// Unlike getSysYears, superitemid is the division's supercode, so the page can build a
		// real hierarchy from the flat rows; _locationposition is 0 for every row.
		RecordSet rs = new RecordSet();
		List<FaspDTO>admindivList = FiUtil.getSysAdmindivs();
		List<Map<String,Object>>provinceList = new ArrayList<Map<String,Object>>();
		for(FaspDTO admindivDTO : admindivList){
			Map<String,Object>map = new HashMap<String,Object>();
			map.put("_locationposition",0);
			map.put("code",admindivDTO.get("code"));
			map.put("l","l");
			map.put("superitemid", admindivDTO.get("supercode"));
			map.put("isleaf",1);
			map.put("itemid", admindivDTO.get("code"));
			map.put("name", admindivDTO.get("name"));
			map.put("pinyin", admindivDTO.get("code"));
			map.put("_sortid", 0);
			map.put("province", admindivDTO.get("code"));
			provinceList.add(map);
		}
		rs.addAll(provinceList);
		return rs;
	}
	
	/**
	 * 获取省
	 * @return RecordSet
	 * @throws AppException 
	 */
	public RecordSet getSuperProvinces() throws AppException{
		// Lists the provinces above the user's selected province as tree rows keyed by guid; an
		// empty or null result from FiUtil gives an empty record set.
		RecordSet rs = new RecordSet();
		String province = SecureUtil.getUserSelectProvince();
		List<Map> list = FiUtil.getSuperProvinces(province);
		List<Map<String,Object>> provinceList = new ArrayList<Map<String,Object>>();
		if(list !=null && list.size() > 0){
			for(int i = 0; i< list.size(); i ++){
				Map map = list.get(i);
				Map<String,Object> provinceMap = new HashMap<String,Object>();
				provinceMap.put("code", map.get("code"));
				provinceMap.put("name", map.get("name"));
				provinceMap.put("itemid", map.get("guid"));
				String superguid =  (String)map.get("superguid");
				// A superguid of "root" in any letter case marks a top node and is mapped to "0",
				// the root id the tree rows use elsewhere in this class.
				if("root".equalsIgnoreCase(superguid)){
					provinceMap.put("superitemid", "0");
				}else{
					provinceMap.put("superitemid", superguid);
				}
				provinceMap.put("pinyin", map.get("pinyin"));
				provinceList.add(provinceMap);
			}
		}
		rs.addAll(provinceList);
		return rs;
	}

	private String getProvinceNameByCode(String code) throws AppException{
		// Builds the query by string concatenation, with the code passed through escapeSql. Only
		// the first row's name is returned; no matching province gives null.
		Fasp2DaoSupport dao = (Fasp2DaoSupport)  ServiceFactory.getBean("fasp2.dao");
		String sql = new StringBuilder(" select name from fasp_t_pubprovince where code='")
							.append(escapeSql(code)).append("'").toString();
		List<Map> list = dao.queryForList(sql);
		if(list.size() >0){
			Map map = list.get(0);
			return (String)map.get("name");
		}else{
			return null;
		}
	}
	
	/**
	 * 转义拼接到sql字符串常量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles each single quote so the value stays inside a quoted SQL literal, e.g. O'K
		// becomes O''K. String.valueOf turns a null argument into the text "null", so a null code
		// is searched for literally.
		return String.valueOf(value).replace("'", "''");
	}
	
	public RecordSet loadData(HashMap hashMap)throws AppException{
		RecordSet rs = new RecordSet();
		String ypguid = (String) hashMap.get("ypguid");
		// Returns null when the join is missing or has no joinip, and an empty set when the join
		// exists but has no range contrasts. Callers must tell these two cases apart.
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if(fiJoinDTO != null && !FiUtil.checkIsNull(fiJoinDTO.getJoinip())){
			List<FiDsRangeContrastDTO>list=dsRangeContrastService.getFiDsRangeContrastByJoinGuid(ypguid);
			// Copies the DTO getters into the lower-case keys the grid reads (localdscode,
			// contrastdscode, localdsname, contrastdsname, isreplace), so the same objects carry
			// both forms.
			if(list.size()>0 && list!=null){
				for (FiDsRangeContrastDTO dsRangeContrastDTO : list) {
					dsRangeContrastDTO.put("localdscode", dsRangeContrastDTO.getLocalElementcode()) ;
					dsRangeContrastDTO.put("contrastdscode", dsRangeContrastDTO.getJoinElementcode()) ;
					dsRangeContrastDTO.put("localdsname", dsRangeContrastDTO.getLocalName()) ;
					dsRangeContrastDTO.put("contrastdsname", dsRangeContrastDTO.getJoinName()) ;
					dsRangeContrastDTO.put("isreplace", dsRangeContrastDTO.getIsReplace());
				}
				rs.addAll(list);
				return rs;
			}else{
				return rs;
			}
		}else{
			return null;
		}	
	}
	
	/**
	 * 获取本地业务要素
	 * @throws AppException 
	 */
	public Map getLocalDataSets() throws AppException{
		Map<String,Object> dsMap = new HashMap<String,Object>();
		// Only non-view contrasts are kept. A contrast whose local element has no dataset aborts
		// the whole call with code 10065000. A repeated local code overwrites its earlier entry in
		// the code-to-name map.
		List<FiDsContrastDTO>contrastdsList = fiDsContrastService.getFidsContrasts();
		Map<String,Object>map = new HashMap<String,Object>();
		for(FiDsContrastDTO dsContrastDTO : contrastdsList){
			boolean isview = dsContrastDTO.isView();
			if(!isview){
				String localElementcode = dsContrastDTO.getLocalelementcode();
				DataSetDTO dsdto = dataSetService.getDataSetByElementCode(localElementcode);
				if(dsdto==null){
					throw new FiDsRangeAppexception("10065000","未找到指定的本地业务要素 ");
				}
				map.put(localElementcode, dsdto.getName());
			}
		}
		dsMap.put("datas", map);
		return dsMap;
	}
	
	/**
	 * 获取英文名对应的业务要素名称
	 * @throws AppException 
	 */
	public Map getDataSetName(HashMap hashMap) throws AppException{
		String elementcode = (String) hashMap.get("elementcode");
		// The code is upper-cased before lookup, so "agency" and "AGENCY" find the same dataset. A
		// null elementcode or a missing dataset throws here.
		DataSetDTO dsdto = dataSetService.getDataSetByElementCode(elementcode.toUpperCase());
		Map<String,String> map = new HashMap<String,String>();
		map.put("name", dsdto.getName());
		return map;
	}
	
	public Map getContrastDatasets(HashMap hashMap)throws AppException{
		Map<String,Object> returnMap = new HashMap<String,Object>();
		List<Map<String,Object>> dataList= (List<Map<String,Object>>) hashMap.get("data");
		// Clear and refill run inside one synchronized block, so another caller locking the same
		// list never sees it half filled.
		synchronized(dsdataList){
			dsdataList.clear();
			for(int i=0;i<dataList.size();i++){
				Map<String,Object> map = dataList.get(i);
				dsdataList.add(map);
			}
		}
		returnMap.put("status", true);
		return returnMap;
	}
	
	/**
	 * 加载对照数据
	 * @throws AppException 
	 */
	public RecordSet loadContrastDatasets(HashMap hashMap) throws AppException{
		RecordSet rs =new RecordSet();
		String ypguid=(String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if (fiJoinDTO != null && !FiUtil.checkIsNull(fiJoinDTO.getJoinip())) {
			// Starts from every non-view dataset contrast of the join and keeps only pairs that
			// have no range contrast yet.
			List<FiDsContrastDTO>contrastDsList=dsContrastService.getFiDsContrastByJoinguid(ypguid,false);
			List<FiDsContrastDTO> showContrastDSList =new ArrayList<FiDsContrastDTO>();

			List<FiDsRangeContrastDTO> contrastDsRangeList =dsRangeContrastService.getFiDsRangeContrastByJoinGuid(ypguid);
			for(FiDsContrastDTO dsContrastDTO : contrastDsList){
				//对比业务要素英文编码
				boolean flag =false;
				// A pair counts as already mapped only when both the local and the join element
				// codes match, ignoring case. The nested loop is O(contrasts × range contrasts).
				for(FiDsRangeContrastDTO dsRangeContrastDTO : contrastDsRangeList){
					if(dsContrastDTO.getLocalelementcode().equalsIgnoreCase(dsRangeContrastDTO.getLocalElementcode()) && 
						dsContrastDTO.getJoinelementcode().equalsIgnoreCase(dsRangeContrastDTO.getJoinElementcode())){
						flag= true; break;
					}
				}
				if(!flag){
					showContrastDSList.add(dsContrastDTO);
				}
			}
			
			for (int i=0;i<showContrastDSList.size();i++) {
				FiDsContrastDTO dsContrastDTO=showContrastDSList.get(i);
				String elementcode = dsContrastDTO.getLocalelementcode();//英文编码
				// An empty local code in any remaining row aborts the whole load, even if earlier
				// rows were fine.
				if(FiUtil.checkIsNull(elementcode)){
					throw new AppException("业务要素对照表中本地业务要素编码为空" + dsContrastDTO,
							"业务要素对照表中本地业务要素编码为空" + dsContrastDTO);
				}
				dsContrastDTO.put("localdselementcode", elementcode);
				String dsName=dsContrastDTO.getLocalName();
				dsContrastDTO.put("localdsname", dsName);
				dsContrastDTO.put("status", "0");
			}
			rs.addAll(showContrastDSList);
		}else{
			throw new FiDsRangeAppexception("10065001","无法获取未对接的平台数据");
		}
		return rs;
	}
	
	/**
	 * 
	 * 获取新平台的业务要素值域信息
	 * @param hashMap
	 * @return
	 * @throws AppException 
	 */
	public RecordSet getNewPlatDatasetRange(HashMap hashMap)throws AppException{
		RecordSet rs = new RecordSet();
		String ypguid=(String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		// Reads the join's province and year and passes them to SecureUtil before the range
		// lookup; this method does not set them back.
		String province = fiJoinDTO.getProvince();
		int year = fiJoinDTO.getYear();
		String joinguid = fiJoinDTO.getGuid();
		String elementcode =  (String) hashMap.get("elementcode");
		// A null fiJoinDTO (unknown ypguid) fails at getProvince above before anything is set.
		SecureUtil.setUserProvince(province);
		SecureUtil.setUserYear(year);
		List<DicRangeDTO> rangeList = dataSetService.getRangesByElementcode(elementcode);
		String whereSql = new StringBuilder(" joinguid='").append(joinguid).append("' and elementcode='")
								.append(escapeSql(elementcode)).append("' ").toString();
		List<Map<String,Object>> compareRangeList = dsRangeContrastService.getCompareRange(whereSql);
		List<Map<String,Object>> rangemapList = new ArrayList<Map<String,Object>>();
		for(int i=0;i<rangeList.size();i++){
			DicRangeDTO rangeDTO = rangeList.get(i);
			Map<String,Object>map=new HashMap<String,Object>();
			map.put("rangecode",rangeDTO.getCode());
			map.put("rangename",rangeDTO.getName());
			map.put("localguid",rangeDTO.getGuid());
			map.put("year", year);
			map.put("province", province);
			// A local range is shown only when no compare record has its guid as rangeguid, so
			// ranges already mapped for this join and element drop out of the list.
			if(!isCompareRange(compareRangeList,rangeDTO.getGuid())){//不存在则显示
				rangemapList.add(map);
			}
		}
		
		rs.addAll(rangemapList);
		return rs;
	}
	
	private boolean isCompareRange(List<Map<String,Object>> compareRangeList,String guid){
		// Compares by exact equals against each record's "rangeguid". A null or empty compare list
		// means nothing is mapped, so the result is false.
		if(compareRangeList !=null && compareRangeList.size()>0){
			boolean flag = false;
			for(Map<String,Object> map : compareRangeList){
				String rangeGuid =  (String)map.get("rangeguid");
				if(rangeGuid.equals(guid)){//存在对照信息
					flag = true; break;
				}
			}
			if(flag){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * 
	 * 获取老平台业务要素值域信息
	 * @param hashMap
	 * @return
	 * @throws AppException 
	 * @throws gov.calridor.fasp.AppException 
	 * @throws MalformedURLException 
	 */
	public RecordSet getRemoteDatasetRange(HashMap hashMap)throws AppException, MalformedURLException, gov.calridor.fasp.AppException{
		RecordSet rs=new RecordSet();
		String elementcode=(String)hashMap.get("elementcode");
		String ypguid=(String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		String joinip = fiJoinDTO.getJoinip();
		String joinguid = fiJoinDTO.getGuid();
		String joinElementcode = "";
		// Picks the join element code from the first dataset contrast whose local code equals
		// elementcode exactly (case-sensitive). If none matches, joinElementcode stays "" and the
		// row fetch below is skipped.
		List<FiDsContrastDTO>contrastdsList=fiDsContrastService.getFiDsContrastByJoinguid(ypguid,false);
		if(contrastdsList!=null && contrastdsList.size() > 0){
			for(int i=0;i<contrastdsList.size();i++){
				FiDsContrastDTO dsContrastDTO = contrastdsList.get(i);
				if(elementcode.equals(dsContrastDTO.getLocalelementcode())){
					joinElementcode = dsContrastDTO.getJoinelementcode();
					break;
				}
			}
		}
		// The dictionary proxy talks plain http to the join host. The element and table services
		// come from FiUtil.getRemoteService for the same host.
		String url=new StringBuilder("http://").append(joinip).append("/remoting/DIC/DictionaryService").toString();
		HessianExtendProxyFactory factory = new HessianExtendProxyFactory();
		List<Map<String,Object>> rangeList = new ArrayList<Map<String,Object>>();
		IDictionary dictionary = (IDictionary) factory.create(IDictionary.class, url);
		IElementService ele = (IElementService)FiUtil.getRemoteService(
				IElementService.class, joinip, "/DIC/ElementService");
		ITableService tableService = (ITableService)FiUtil.getRemoteService(
				ITableService.class, joinip, "/DIC/TableService");
		// A missing remote element, a null tablecode or an unregistered table each abort with an
		// AppException that names the code involved.
		ElementDTO elementDTO = ele.findElementByCode(joinElementcode);
		String tablecode = null;
		if(elementDTO!=null){
			tablecode = elementDTO.getTablecode();
			if(tablecode==null){
				throw new AppException("查询对接平台业务要素tablecode异常", "查询对接平台业务要素tablecode异常" + joinElementcode);
			}else{
				TableDTO tableDTO = tableService.findTableByCode(tablecode);
				if(tableDTO == null){
					throw new AppException("查询业务要素表注册信息异常", "查询业务要素表注册信息异常" + tablecode);
				}
				String keyColumn = tableDTO.getKeycolumn();
				String codeColumn = tableDTO.getCodecolumn();
				String nameColumn = tableDTO.getNamecolumn();
				// Selects compare records for this join and remote element; their rangeitemid
				// values are the remote item ids already mapped.
				String whereSql = new StringBuilder("joinguid ='").append(escapeSql(joinguid))
										.append("' and joinelementcode='").append(escapeSql(joinElementcode)).append("' ").toString();
				List<Map<String,Object>> compareRangeList = dsRangeContrastService.getCompareRange(whereSql);
				//joinElementcode:用于查询对方平台机构数据对应的值域信息
				if(joinElementcode.trim().length()>0){
					// Asks for page 1 with the all flag set and a 2000-row limit, so the returned
					// result holds at most the rows this page request allows.
					PaginationDTO paginationDTO=new PaginationDTO();
					paginationDTO.setCurrpage(1);
					paginationDTO.setAllflag(1);
					paginationDTO.setRows(2000);
					PaginationDTO page=dictionary.findElementCodeIncludeSuper(joinElementcode,"",paginationDTO,true);
					List elementcodeList = page.getResult();
					for(int i=0;i<elementcodeList.size();i++){
						Map<String,Object> map = new HashMap<String,Object>();
						Map rangeMap =(Map)elementcodeList.get(i);
						// The table's registered code, name and key columns are read in lower case
						// from each row. When a column is not registered, the fallbacks are
						// "code", "name" and "itemid".
						if(!FiUtil.checkIsNull(codeColumn)){
							map.put("contrastcode", rangeMap.get(codeColumn.toLowerCase()));
						}else{
							map.put("contrastcode", rangeMap.get("code"));
						}
						if(!FiUtil.checkIsNull(nameColumn)){
							map.put("contrastname", rangeMap.get(nameColumn.toLowerCase()));
						}else{
							map.put("contrastname", rangeMap.get("name"));
						}
						if(!FiUtil.checkIsNull(keyColumn)){
							map.put("itemid", rangeMap.get(keyColumn.toLowerCase()));
						}else{
							map.put("itemid", rangeMap.get("itemid"));
						}
						// putAll runs after the three puts, so a raw row that has its own
						// contrastcode, contrastname or itemid key overwrites the values set just
						// above.
						map.putAll(rangeMap);
						// The itemid is turned into text with StringBuilder.append, so a numeric
						// id 12 is compared as "12", and a null id as "null".
						if(!this.isCompareRangeItem(compareRangeList, new StringBuilder().append(map.get("itemid")).toString())){
							rangeList.add(map);
						}
					}
					rs.addAll(rangeList);
				}
			}
		}else{
			throw new AppException("查询对接平台业务要素异常", "查询对接平台业务要素异常" + joinElementcode);
		}
		return rs;
	}	
	
	private boolean isCompareRangeItem(List<Map<String,Object>> compareRangeList,String guid){
		if(compareRangeList!=null && compareRangeList.size()>0){
			String rangeGuid = null;
			boolean flag = false;
			for(Map<String,Object> map : compareRangeList){
				// Each rangeitemid is turned into text the same way and compared ignoring case,
				// which matches how the caller builds its id.
				rangeGuid = new StringBuilder().append(map.get("rangeitemid")).toString();
				if(guid.equalsIgnoreCase(rangeGuid)){
					flag = true; break;
				}
			}
			if(flag){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 *右下对照树的方法
	 * @throws AppException 
	 */
	public RecordSet getContrastRanges(HashMap hashMap)throws AppException{
		RecordSet rs=new RecordSet();
		List<Map<String,Object>> list =new ArrayList<Map<String,Object>>();
		String elementcode = (String) hashMap.get("elementcode");
		String ypguid=(String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		int year = fiJoinDTO.getYear();
		String province = fiJoinDTO.getProvince();
		// rangedata holds the right-side rows the user picked. Each one becomes a left-tree row
		// whose rangecode and rangename are the remote contrastcode and contrastname.
		List<Map<String,Object>> rangeList= (List<Map<String, Object>>) hashMap.get("rangedata");
		for(int i=0;i<rangeList.size();i++){
			Map<String,Object> leftMap = new HashMap<String,Object>();
			Map<String,Object> rangeMap= rangeList.get(i);
			String contrastcode = (String) rangeMap.get("contrastcode");
			String contrastname = (String) rangeMap.get("contrastname");
			//该业务要素下的值域信息
			DicRangeDTO rangeDTO = dataSetService.getRangeByElementcode(elementcode, contrastcode);
			// localguid is set only when a local range with the same code already exists under
			// elementcode, else null.
			leftMap.put("localguid", rangeDTO == null ? null : rangeDTO.getGuid());
			leftMap.put("rangecode", contrastcode);
			leftMap.put("rangename", contrastname);
			leftMap.put("contrastcode", contrastcode);
			leftMap.put("contrastname", contrastname);
			leftMap.put("itemid", rangeMap.get("itemid"));//平台对接数据的guid,用于保存新增老平台的数据
			leftMap.put("year", year);
			leftMap.put("province", province);
			list.add(leftMap);
		}
		rs.addAll(list);
		return rs;
	}
	
	
	
	/**
	 * 新增老平台的业务要素 值域
	 * @param hashMap
	 * @return
	 * @throws AppException
	 */
	public RecordSet getAddNewOldPlatUsers(HashMap hashMap)throws AppException{
		RecordSet rs = new RecordSet();
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		Map<String,Object> leftuserMap=new HashMap<String,Object>();
		String elementcode=(String)hashMap.get("elementcode");
		Map userMap=(Map)hashMap.get("userdata");
		String dscodenative=(String)userMap.get("dsrangecode");
		String dsnamenative=(String)userMap.get("dsrangename");
		// Throws if no local range has the given code, because getGuid is called on the lookup
		// result without a null check.
		DicRangeDTO rangeByElementcodeguid = dataSetService.getRangeByElementcode(elementcode, dscodenative);
		String localguid = rangeByElementcodeguid.getGuid();
		String ypguid=(String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		int year = fiJoinDTO.getYear();
		String province = fiJoinDTO.getProvince();
		String contrastguid=(String)hashMap.get("contrastguid");
		leftuserMap.put("localguid", localguid);
		leftuserMap.put("rangecode", dscodenative);
		leftuserMap.put("rangename", dsnamenative);
		leftuserMap.put("contrastcode", dscodenative);
		leftuserMap.put("contrastname", dsnamenative);
		leftuserMap.put("itemid", contrastguid);
		leftuserMap.put("year", year);
		leftuserMap.put("province", province);
		list.add(leftuserMap);
		rs.addAll(list);
		return rs;		
	}
	
	
	private boolean isContrastDataset(List<FiDsRangeContrastDTO> list,String code,String flag) throws AppException{
		boolean status=false;
		//flag=new
		if(flag.equals("new")){
			for (FiDsRangeContrastDTO fiDsRangeContrastDTO : list) {
				  String localelementcode=fiDsRangeContrastDTO.getLocalElementcode();
				  if(localelementcode.equals(code)){
					   status=true;
					   break;
				  }
			}
			return status;
		}else if(flag.equals("old")){//flag=old
			for (FiDsRangeContrastDTO fiDsRangeContrastDTO : list) {
				 String joinelementcode=fiDsRangeContrastDTO.getJoinElementcode();
				 if(joinelementcode.equals(code)){
					 status=true;
					 break;
				 }					
			}
		}
		return status;
	}
	
	/**
	 * 对照状态
	 * @param hashMap
	 * @return
	 * @throws AppException 
	 */
	public Map isContrast(HashMap hashMap) throws AppException {
		Map<String, Object> returnMap = new HashMap<String,Object>();
		String ypguid = (String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		// Status 1 means the join exists and has a joinip; 0 covers an unknown guid and a join
		// that has no host.
		if(fiJoinDTO == null || FiUtil.checkIsNull(fiJoinDTO.getJoinip())){
			//未对照
			returnMap.put("status", 0);
		}else{
			returnMap.put("status", 1);
		}
		return returnMap;
	}
	
	/**
	 * 对照保存时，在表格中显示的数据
	 * @param hashMap
	 * @return
	 * @throws AppException
	 */
	public RecordSet getMergeData(HashMap hashMap)throws AppException{
		RecordSet rs = new RecordSet();
		List<Map<String,Object>>leftdata=(List<Map<String,Object>>)hashMap.get("leftdata");
		List<Map<String,Object>>rightdata=(List<Map<String,Object>>)hashMap.get("rightdata");
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// Only the first row of each side is used, so both lists must hold at least one element.
		Map<String,Object>leftdataMap=leftdata.get(0);
		Map<String,Object>rightdataMap=rightdata.get(0);
		leftdataMap.put("check", 0);
		rightdataMap.put("check", 0);
		// On keys both rows share, the right row's values win. Year and province are then forced
		// to the user's current selection, not to the join's values.
		leftdataMap.putAll(rightdataMap);
		leftdataMap.put("year", SecureUtil.getUserSelectYear());//新平台的年
		leftdataMap.put("province", SecureUtil.getUserSelectProvince());//新平台地区
		list.add(leftdataMap);
		rs.addAll(list);
		return rs;
	}
		
	
	/**
	 * 保存业务要素之间的值域对照
	 * @param hashMap
	 * @return
	 * @throws AppException 
	 * @throws MalformedURLException 
	 * @throws gov.calridor.fasp.AppException 
	 */
	public Map saveDatasetRangeContrast(HashMap hashMap)throws AppException, gov.calridor.fasp.AppException, MalformedURLException{
		Map<String,Object> returnMap = new HashMap<>();
		List<Map<String,Object>> savedataList = (List<Map<String,Object>>) hashMap.get("savedatas");
		String ypguid = (String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		Integer year = fiJoinDTO.getYear();
		String joinelementcode = (String)hashMap.get("joinelementcode");
		String elementcode = (String)hashMap.get("elementcode");
		RCPConsole console = this.getConsole();
		String joinip = fiJoinDTO.getJoinip();
		String url=new StringBuilder("http://").append(joinip)
				.append("/remoting/DIC/ElementCodeService").toString();
		HessianExtendProxyFactory factory = new HessianExtendProxyFactory();
        // The current year is read from the database clock. History is archived only when the join
        // year is earlier, e.g. join year N and database year N+1.
        int currentyear = Integer.valueOf(StringUtil.getSysDBYear());
        IElementCodeService elementCodeService = (IElementCodeService) factory
                .create(IElementCodeService.class,url);
		// The empty branch just skips archiving; saving still goes ahead below, because "msg"
		// stays unset.
		if(currentyear <= year){
			//当前年度不大于对照年度时不保存历史值域
		}else if(currentyear > year){
			//将老平台值域数据保存到业务要素值域历史数据
            try {
            	//查询老平台值域信息
                List elementcodeList = elementCodeService.findCodeByElementCode(joinelementcode, "");
                DataSetDTO dsdto = dataSetService.getDataSetByElementCode(elementcode);
                String dsguid = dsdto.getGuid();
                List<DataSetRangeVersionDTO> dsrvList = new ArrayList<DataSetRangeVersionDTO>();
                if(elementcodeList.size()>0){              	
                	for(int j=0;j<savedataList.size();j++){
                		Map<String,Object>dataMap = savedataList.get(j);
                		String rangeguid=(String) dataMap.get("localguid");
                		String contrastcode = (String) dataMap.get("contrastcode");
                		for (int i = 0; i < elementcodeList.size(); i++) {
                			Map map = (Map) elementcodeList.get(i);
                			String code = (String) map.get("code");
                			// A null contrastcode in a saved row throws inside the try, which
                			// makes it a "save history failed" message rather than an error thrown
                			// to the caller.
                			if(contrastcode.equals(code)){
                				DataSetRangeVersionDTO dsrvdto = getRangeVersion(map, dsguid,rangeguid);
                				dsrvList.add(dsrvdto);
                			}                			
                		}
                	}
                }
                dsRangeContrastService.saveDataSetRangeVersions(dsrvList, OperationEnum.ADD);
            }catch (Exception e) {
            	returnMap.put("msg", "保存历史值域失败");
                e.printStackTrace();
            }
		}
		// Range data is written before the compare records. If generateRangeDatas throws,
		// saveRangeCompare never runs, but the "flag" entry has already been put in the map.
		if(FiUtil.checkIsNull((String)returnMap.get("msg"))){
			returnMap.put("flag", true);
			//把对接平台的值域信息组织到本地值域中
			generateRangeDatas(elementcode,joinelementcode,fiJoinDTO,savedataList,console);
			//保存值域对照信息
			saveRangeCompare(savedataList,ypguid,elementcode,joinelementcode,console);
		}
		return returnMap;	
	}
	
	/**
	 *  把对接平台的值域信息组织到本地值域中
	 * @param elementcode //本地业务要素
	 * @param joinelementcode //老平台业务要素
	 * @param fiJoinDTO
	 * @param savedataList
	 * @param console 
	 * @throws AppException
	 * @throws gov.calridor.fasp.AppException
	 */
	public void generateRangeDatas(String elementcode,String joinelementcode,FIJoinDTO fiJoinDTO,List<Map<String,Object>> savedataList,RCPConsole console)
	throws AppException,gov.calridor.fasp.AppException{
		String joinip=fiJoinDTO.getJoinip();
		String joinguid = fiJoinDTO.getGuid();
		String currentProvince = SecureUtil.getUserSelectProvince();
		//先获取本地业务要素引用字段的值域信息
		//fasp2中获取本地业务要素tablecode
		DataSetDTO dataSetDTO = dataSetService.getDataSetByElementCode(elementcode);
		String fasp2Tablecode = dataSetDTO.getTablecode();
		DicTableDTO dicTableDTO = tableQueryService.getDicTable(fasp2Tablecode);
		//获取表所有字段
		Collection<DicColumnDTO> fasp2ColList = dicTableDTO.getListCol();
		// Maps each local column that references another dataset (it has a csid) to that dataset's
		// element code. Columns whose csid finds no dataset are skipped silently here, unlike
		// getSourceDataSets, which throws.
		List<String> elementList = new ArrayList<String>();//存放值域引用字段的源业务要素
		Map<String,String> sourceMap = new HashMap<String,String>();
		for(DicColumnDTO columnDTO:fasp2ColList){
			String columncode = columnDTO.getColumncode();
			String csid = columnDTO.getCsid();
			if(!FiUtil.checkIsNull(csid)){
				DataSetDTO sourceDTO = dataSetService.getDataSetByGuid(csid);
				if(sourceDTO!=null){
					elementList.add(sourceDTO.getElementcode());
					sourceMap.put(columncode,sourceDTO.getElementcode());
				}
			}	
		}
		//获取本地业务要素的引用业务要素 --> 对照信息 
		Map<String,Map<String,String>> sourceRangeMap = dsRangeContrastService.getContrastRangesByLocalelementcodes(elementList, joinguid);
		IElementService ele = (IElementService)FiUtil.getRemoteService(
				IElementService.class, fiJoinDTO.getJoinip(), "/DIC/ElementService");
		//根据对方平台业务要素的英文编码查询出对应的业务要素对象
		ElementDTO joinElementDTO = ele.findElementByCode(joinelementcode);
		ITableService tableService = (ITableService)FiUtil.getRemoteService(
				ITableService.class, joinip, "/DIC/TableService");
		IDictionary dictionary = (IDictionary)FiUtil.getRemoteService(
				IDictionary.class, fiJoinDTO.getJoinip(), "/DIC/DictionaryService");
		//老平台这里值域数据未分页，暂时先写死[获取对接平台的对照值域]
		PaginationDTO paginationDTO=new PaginationDTO();
		paginationDTO.setCurrpage(1);
		paginationDTO.setAllflag(1);
		paginationDTO.setRows(2000);//这里值域数目
		PaginationDTO page=dictionary.findElementCodeIncludeSuper(joinelementcode,"",paginationDTO,true);
		List contrastRangeList = page.getResult();
		String tablecode = null;
		if(joinElementDTO!=null){
			tablecode = joinElementDTO.getTablecode();
		}
		List<ColumnDTO> columnList = new ArrayList<ColumnDTO>();
		TableDTO faspTableDTO = null;
		if(tablecode!=null){
			IColumnService columnService = (IColumnService)FiUtil.getRemoteService(
					IColumnService.class, joinip, "/DIC/ColumnService");
			//列字段对象
			columnList = columnService.findColumnByTableCode(tablecode);
			//表对象
			faspTableDTO = tableService.findTableByCode(tablecode);
		}
		List<DicRangeDTO> dsRangeList = dataSetService.getRangesByElementcode(elementcode);	
		List<DataSetRangeDTO> rangeList = new ArrayList<DataSetRangeDTO>();
		for(int i=0;i<savedataList.size();i++){
			Map<String,Object>map = savedataList.get(i);
			String rangecode = (String) map.get("rangecode");
			String contrastCode = (String) map.get("contrastcode");
			// The local range is matched by rangecode ignoring case. With an empty local list the
			// result is null and the check below throws.
			DicRangeDTO rangeDTO = getLocalRange(dsRangeList,rangecode);
            if (FiUtil.checkIsNull(rangeDTO)) {
                throw new AppException("获取业务要素值域对象为空", "获取业务要素值域对象为空" + rangecode);
            }
            console.println("组织值域数据,值域编码为:" + rangecode);
            // Progress covers 0 to 0.7 over the rows, e.g. row 3 of 10 reports 0.21. The save
            // phase later reports 0.71.
            console.setProcess((double) i / savedataList.size() * 0.7);
            if(faspTableDTO==null){
            	throw new AppException("对接业务要素表对象为空", "对接业务要素表对象为空" + joinelementcode);
            }
			// The remote row is found by the remote table's code column. The check just below
			// aborts on both a null result (no remote rows at all) and an empty map (code not
			// found).
			Map<String,Object>contrastMap = getContrastRange(contrastRangeList,contrastCode,faspTableDTO);
			if (contrastMap == null || contrastMap.isEmpty()) {
                throw new AppException("对接值域对象为空", "对接值域对象为空" + contrastCode);
            }
			for (ColumnDTO columnDTO : columnList) {
				 String columncode = columnDTO.getColumncode();				 
				 // Only remote columns outside the excluded list are copied. Structural columns
				 // such as code, name, level and guid keep their local values.
				 if(isNeedColCode(columncode)){
					 Object value = contrastMap.get(columncode.toLowerCase());
					 if(!FiUtil.checkIsNull(value)){
						 String localElement = sourceMap.get(columncode);
						 if(!FiUtil.checkIsNull(localElement)){
							//对应业务要素的值域
							 Map<String,String> guidMap = sourceRangeMap.get(localElement);
							 //根据被引用业务要素 的code 获取对应的值域guid
							 String guidValue = guidMap == null ? null : guidMap.get(value+"");
							 if(!FiUtil.checkIsNull(guidValue)){
								 // A remote column named ID is stored under "faspid", never under
								 // "id", for both translated and plain values.
								 if("ID".equalsIgnoreCase(columncode)){
									 rangeDTO.put("faspid", guidValue);
								 }else{
									 rangeDTO.put(columncode.toLowerCase(), guidValue);
								 } 
							 } 
						 }else{
							 if("ID".equalsIgnoreCase(columncode)){
								 rangeDTO.put("faspid", value);
							 }else{
								 rangeDTO.put(columncode.toLowerCase(), value);
								 
							 }
						 }				 
					 }
				 }
			}
			DataSetRangeDTO dsRangeDTO = new DataSetRangeDTO();
			dsRangeDTO.putAll(rangeDTO);
			rangeList.add(dsRangeDTO);
		}
		// Edited ranges are grouped by their province, and each group is saved with SecureUtil's
		// province set to that group's province, then set back to the province read at the start.
		if(rangeList.size()>0){
			Map<String,List<DataSetRangeDTO>> map = new HashMap<String,List<DataSetRangeDTO>>();
			for(DataSetRangeDTO rangeDTO:rangeList){
				String province = rangeDTO.getProvince();
				if(map.get(province)==null){
					map.put(province, new ArrayList<DataSetRangeDTO>());
				}
				map.get(province).add(rangeDTO);
			}
			for(Map.Entry<String, List<DataSetRangeDTO>>entry:map.entrySet()){
				String province = entry.getKey();
				// The province is set back inside the loop after each group, so a failing
				// editRanges leaves SecureUtil on that group's province.
				SecureUtil.setUserProvince(province);
				console.println("开始保存修改的业务要素值域数据");
				console.setProcess(0.71);
				dataSetRangeService.editRanges(elementcode, entry.getValue());
				SecureUtil.setUserProvince(currentProvince);
			}				
		}			
	}
	
	private DicRangeDTO getLocalRange(List<DicRangeDTO> list,String rangeCode) throws AppException{
		if(list!=null && list.size()>0){
			// Starts from an empty DicRangeDTO, so a non-empty list with no matching code returns
			// that empty object rather than null. Only an empty or null list returns null.
			DicRangeDTO rangeDTO = new DicRangeDTO();
			for (DicRangeDTO range : list) {
				String code = range.getCode();
				if(rangeCode.equalsIgnoreCase(code)){
					rangeDTO = range;
					break;
				}
			}
			return rangeDTO;
		}else{
			return null;
		}
	}
	
	private Map<String,Object> getContrastRange(List contrastRangeList,String contrastCode,TableDTO faspTableDTO){
		if(contrastRangeList!=null && contrastRangeList.size()>0){
			String keyCode = faspTableDTO.getCodecolumn();
			Map<String,Object> contrastRange = new HashMap<String,Object>();
			for(int i=0;i<contrastRangeList.size();i++){
				Map map = (Map)contrastRangeList.get(i);
				// The code column name is read in lower case from each row. With no match the
				// method returns an empty HashMap, which the caller treats the same as null.
				String code = (String) map.get(keyCode.toLowerCase());
                if (contrastCode.equalsIgnoreCase(code)) {
                	contrastRange = map;
                    break;
                }
			}
			return contrastRange;
		}else{
			return null;
		}
	}
	
	private boolean isNeedColCode(String columncode) throws AppException{
		List<String> notNeedCols = new ArrayList<String>();
		notNeedCols.add("ITEMID");
		notNeedCols.add("ELEMENTCODE");
		notNeedCols.add("STARTDATE");
		notNeedCols.add("SUPERITEMID");
		notNeedCols.add("ENDDATE");
		notNeedCols.add("CODE");
		notNeedCols.add("NAME");
		notNeedCols.add("LEVELNO");
		notNeedCols.add("ISLEAF");
		notNeedCols.add("REMARK");
		notNeedCols.add("STATUS");
		notNeedCols.add("GUID");
		// contains is exact and case-sensitive, so "ITEMID" is excluded but "itemid" or "Code"
		// would be copied. Any column not in the list, e.g. "AGENCY", returns true.
		if(notNeedCols.contains(columncode)){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 保存值域对照信息
	 * @param savedataList
	 * @param joinGuid
	 * @param elementcode
	 * @param joinelementcode
	 * @param console
	 * @throws AppException 
	 */
	public void saveRangeCompare(List<Map<String,Object>> savedataList,String joinGuid,String elementcode,String joinelementcode,RCPConsole console)throws AppException{
		if(savedataList !=null && savedataList.size()>0){
			List<Map<String,Object>> rangeCompareList = new ArrayList<Map<String,Object>>();
			int i=0;
			boolean superflag = false;
			// Each saved row becomes one compare record: local range guid (localguid) to remote
			// item id (itemid), with a fresh 8-character system guid. superflag is set if any row
			// carries a superitemid.
			for(Map<String,Object> rangeMap:savedataList){
				Map<String,Object> dataMap = new HashMap<String,Object>();
				FaspDTO faspDTO = new FaspDTO();
				dataMap.put("guid", faspDTO.loadSysGuid8());
				dataMap.put("rangeguid",rangeMap.get("localguid"));
				dataMap.put("rangeitemid", rangeMap.get("itemid"));
				dataMap.put("elementcode", elementcode);
				dataMap.put("joinelementcode",joinelementcode);
				dataMap.put("joinguid", joinGuid);
				Object superitemid = rangeMap.get("superitemid");
				if(!FiUtil.checkIsNull(superitemid)){
					superflag = true;
				}
				i=i+1;
				System.out.println("组织值域对照数据"+i);
				rangeCompareList.add(dataMap);
			}
			// A root record mapping "0" to "0" is added only when the join element has no such
			// record yet and at least one saved row had a parent. That lets top-level parent
			// pointers ("0") translate like any other id.
			boolean iscontrast = dsRangeContrastService.isContrastRange(joinGuid,joinelementcode,"0");
			if(!iscontrast){
				if(superflag){
					//添加0 --> 0
					Map<String,Object> superMap = new HashMap<String,Object>();
					FaspDTO faspDTO = new FaspDTO();
					superMap.put("guid", faspDTO.loadSysGuid8());
					superMap.put("rangeguid","0");
					superMap.put("rangeitemid", "0");
					superMap.put("elementcode", elementcode);
					superMap.put("joinelementcode", joinelementcode);
					superMap.put("joinguid", joinGuid);
					rangeCompareList.add(superMap);
				}				
			}
			dsRangeContrastService.saveRangeCompare(rangeCompareList);
			console.println("保存值域主键对照信息");
			console.setProcess(1.0);
		}		
	}
	
	public DataSetRangeVersionDTO getRangeVersion(Map map,String dsguid,String rangeguid)throws AppException{
		DataSetRangeVersionDTO dsrvdto=new DataSetRangeVersionDTO();
		dsrvdto.putAll(map);
		// Copies every key of the remote row. Missing levelno defaults to "1" and missing province
		// to the user's selected province.
		if(FiUtil.checkIsNull(dsrvdto.getLevelno())){
			dsrvdto.setLevelno("1");//如果没有levelno字段，默认为1
		}
		if(FiUtil.checkIsNull(dsrvdto.getProvince())){
			dsrvdto.setProvince(SecureUtil.getUserSelectProvince());//如果没有province字段，默认为当前地区
		}
		String oracleDate = StringUtil.getSysDBDate();
		// The version is the first eight characters of the database date text, parsed as a Long.
		// Two calls with the same day prefix therefore share a version.
		dsrvdto.setVersion(new Long(oracleDate.substring(0,8)));
		dsrvdto.put("status", DicEnum.DIC_WORK.toString());
		dsrvdto.setDsguid(dsguid);
		dsrvdto.setRangeguid(rangeguid);
		dsrvdto.setUpdatetime(oracleDate);
		// The guid is plain text concatenation: dsguid "A", rangeguid "B", version v and time t
		// give "ABvt". Uniqueness relies on the update time text differing.
		String guid = new StringBuilder(String.valueOf(dsrvdto.getDsguid()))
				.append(rangeguid)
				.append(dsrvdto.getVersion())
				.append(dsrvdto.getUpdatetime()).toString();
		dsrvdto.setGuid(guid);
		return dsrvdto;		
	}
	
	/**
	 * 批量对照
	 * @param hashMap
	 * @return
	 * @throws AppException
	 */
	public Map<String,Object> fastcontrast(HashMap hashMap) throws AppException{
		Map<String,Object> returnMap=new HashMap<String,Object>();
		RecordSet rs=new RecordSet();
		RecordSet leftrs=new RecordSet();
		RecordSet rightrs=new RecordSet();
		List<Map<String,Object>>leftdata=(List<Map<String,Object>>)hashMap.get("leftdata");//左边
		List<Map<String,Object>>rightdata=(List<Map<String,Object>>)hashMap.get("rightdata");//右边
		String contrastway = (String) hashMap.get("contrastway");
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// In code mode each left row takes the first right row whose contrastcode equals its
		// trimmed rangecode, merges it in and stops searching. E.g. left 01,02 against right 02,03
		// gives one pair (02), leftover left 01 and leftover right 03.
		if("code".equals(contrastway)){
			//根据值域code进行对照
			for(int i=0;i<leftdata.size();i++){
				Map<String,Object> leftMap = leftdata.get(i);
				String leftcode=(String)leftMap.get("rangecode");
				this.getConsole().println("开始对照"+leftcode);
				this.getConsole().setProcess((double) i / leftdata.size()*1.0);
				for(int j=0;j<rightdata.size();j++){
					Map<String,Object> rightMap=rightdata.get(j);
					String rightcode=(String)rightMap.get("contrastcode");
					// Both codes are trimmed only for this comparison; the removal passes below
					// compare untrimmed codes.
					if(leftcode.trim().equals(rightcode.trim())){
						//相等
						leftMap.putAll(rightMap);
						list.add(leftMap);
						break;
					}
				}
			}
			//左侧移除已经对照的对象
			for(int i=0;i<leftdata.size();i++){
				Map<String,Object> leftMap=leftdata.get(i);
				String leftcode=(String)leftMap.get("rangecode");
				for(int j=0;j<list.size();j++){
					Map<String,Object> map = list.get(j);
					String elementcode=(String)map.get("rangecode");
					if(leftcode.equals(elementcode)){
						// Stepping i back after remove keeps the element that shifted into slot i
						// from being skipped.
						leftdata.remove(i);
						i--;//移除元素时，需循环判断新的元素和移除的元素位置
						break;
					}
				}
			}
			//右侧移除已经对照的对象
			for(int i=0;i<rightdata.size();i++){
				Map<String,Object> rightMap=rightdata.get(i);
				String rightcode=(String)rightMap.get("contrastcode");
				for(int j=0;j<list.size();j++){
					Map<String,Object> map = list.get(j);
					String elementcode=(String)map.get("contrastcode");
					if(rightcode.equals(elementcode)){
						rightdata.remove(i);
						i--;//移除元素时，需循环判断新的元素和移除的元素位置
						break;
					}
				}
			}
			this.getConsole().setProcess(1.0);
			leftrs.addAll(leftdata);
			rightrs.addAll(rightdata);
		}else if("name".equals(contrastway)){
			//根据值域name进行对照
			for(int i=0;i<leftdata.size();i++){
				Map<String,Object> leftMap = leftdata.get(i);
				String leftname=(String)leftMap.get("rangename");
				this.getConsole().println(leftname);
				this.getConsole().setProcess((double) i / leftdata.size() * 1.0);
				for(int j=0;j<rightdata.size();j++){
					Map<String,Object> rightMap=rightdata.get(j);
					String rightname=(String)rightMap.get("contrastname");
					// Name mode has no break, so a left row is merged with, and added once for,
					// every right row with an equal name. Later matches overwrite earlier merged
					// values.
					if(leftname.equals(rightname)){
						//相等
						leftMap.putAll(rightMap);
						list.add(leftMap);						
					}
				}
			}
			//左侧移除已经对照的对象
			for(int i=0;i<leftdata.size();i++){
				Map<String,Object> leftMap=leftdata.get(i);
				String localname=(String)leftMap.get("rangename");
				for(int j=0;j<list.size();j++){
					Map<String,Object> map = list.get(j);
					String name=(String)map.get("rangename");
					if(localname.equals(name)){
						leftdata.remove(i);
						i--;//移除元素时，需循环判断新的元素和移除的元素位置
						break;
					}
				}
			}
			//右侧移除已经对照的对象
			for(int i=0;i<rightdata.size();i++){
				Map<String,Object> rightMap=rightdata.get(i);
				String joinname=(String)rightMap.get("contrastname");
				for(int j=0;j<list.size();j++){
					Map<String,Object> map = list.get(j);
					String name=(String)map.get("contrastname");
					if(joinname.equals(name)){
						rightdata.remove(i);
						i--;//移除元素时，需循环判断新的元素和移除的元素位置
						break;
					}
				}
			}
			this.getConsole().setProcess(1.0);
			leftrs.addAll(leftdata);
			rightrs.addAll(rightdata);
		}
		
		// Any contrastway other than "code" or "name" leaves all three result sets empty, and the
		// input lists are returned untouched.
		rs.addAll(list);//已对照的数据
		returnMap.put("leftrs", leftrs);//左边未对照数据
		returnMap.put("rightrs", rightrs);//右边未对照数据
		returnMap.put("list", rs);//已对照的数据
		return returnMap;
	}
	

	
	/**
	 * 在一个业务要素对照的情况下，检查该本地业务要素是否按照对照规则配置数据
	 * 前提业务要素需对照
	 * @param map
	 * @return 未对照业务要素与值域信息
	 * @throws AppException 
	 * @throws gov.calridor.fasp.AppException 
	 */
	public Map<String,Object> checkDataSetSource(HashMap map) throws AppException, gov.calridor.fasp.AppException{
		Map<String,Object> msgMap=new HashMap<String,Object>();
		String elementcode = (String) map.get("elementcode");//本地业务要素
		String joinguid = (String) map.get("joinguid");//对接平台主键
		// The lookup result is discarded; the check itself is done by checkJoinDataSetSource. Only
		// non-empty lists are copied into the result, so an empty map means nothing is missing.
		dataSetService.getDataSetByElementCode(elementcode);
		HashMap hashMap = new HashMap();
		hashMap.put("elementcode", elementcode);
		hashMap.put("joinguid", joinguid);
		Map<String, Object> returnMap = checkJoinDataSetSource(hashMap);
		List<String>  dsElementList = (List<String>)returnMap.get("dsmsg");
		List<String>  dsrangeList = (List<String>)returnMap.get("dsrangemsg");
		if(dsElementList.size() >0 ){
			msgMap.put("dsmsg", dsElementList);
			System.out.println("未对照业务要素数据" + dsElementList);
		}
		if(dsrangeList.size()>0){
			msgMap.put("dsrangemsg", dsrangeList);
			System.out.println("未对照值域数据　== "+dsrangeList);
		}
		return msgMap;
	}
	
	
	
	
	/**
	 * 添加新值域--> 批量添加
	 * @param hashMap
	 * @return
	 * @throws AppException
	 * @throws gov.calridor.fasp.AppException 
	 */
	public Map<String, Object> addDatasetRangeList(HashMap hashMap) throws AppException, gov.calridor.fasp.AppException{
		Map<String,Object>returnMap=new HashMap<String,Object>();
		List<Map<String,Object>>rangeList = (List<Map<String,Object>>) hashMap.get("rangedata");//对接平台,返回的是指定的值域信息Map
		String ypguid = (String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		Integer year = fiJoinDTO.getYear();
		Map<String,Object> rangeMapEdit = (Map<String,Object>) hashMap.get("editvalue");
		String rangeprovince = (String) rangeMapEdit.get("dsrangeprovince");
		String provincecode = FiUtil.getProvincecode(rangeprovince);//地区
		String admdiv = rangeprovince;//省名称eg:浙江省
		String elementcode = (String)hashMap.get("elementcode");
		List<DataSetRangeDTO>dtos=new ArrayList<DataSetRangeDTO>();
		List<DataSetRangeDTO>delDtos=new ArrayList<DataSetRangeDTO>();//需更新为停用状态的值域数据
		DataSetDTO dSetDTO = dataSetService.getDataSetByElementCode(elementcode);
		
		//-----------来源业务要素对照表是否对照 ， 检查本次业务要素取数依赖的业务要素是否是对照状态 。 -----------
		HashMap hashMap2=new HashMap();
		hashMap2.put("elementcode", dSetDTO.getElementcode());
		hashMap2.put("joinguid", ypguid);
		// Import is refused while any element referenced by the remote table lacks a dataset
		// contrast (dsmsg) or a range contrast (dsrangemsg). Those lists are returned instead of a
		// "flag".
		Map<String, Object> msgMap = checkJoinDataSetSource(hashMap2);
		List<String>  dsmsgList = (List<String>)msgMap.get("dsmsg");
		List<String>  dsrangemsgList = (List<String>)msgMap.get("dsrangemsg");
		if(dsmsgList.size() >0){
			returnMap.put("dsmsg", dsmsgList);
			if(dsrangemsgList.size()>0){
				returnMap.put("dsrangemsg", dsrangemsgList);
			}
			return returnMap;
		}else if(dsrangemsgList.size()>0){
			returnMap.put("dsrangemsg", dsrangemsgList);
			return returnMap;
		}
		//------------------------------------------------------------------------------------------------------------		
		String codemode = dSetDTO.getCodemode();//获取编码规则的结构
		RCPConsole console = this.getConsole();	
		// A dataset with no code-mode string gets flat ranges under "0". With one, parents are
		// derived from code-length segments.
		if(FiUtil.checkIsNull(codemode)){
			//如果没有编码规则
			Map<String,List<DataSetRangeDTO>>map =  addDatasetRangesWithNOCodemode(rangeList,dSetDTO,year,provincecode,console,admdiv,ypguid);
			dtos = map.get("dtos");
			delDtos = map.get("deldtos");
		}else{
			//有编码规则
			Map<String,List<DataSetRangeDTO>>map =  addDatasetRangesWithCodemode(rangeList,dSetDTO,year,provincecode,console,admdiv,ypguid);
			dtos = map.get("dtos");
			delDtos= map.get("deldtos");
		}
		// From here on, SecureUtil carries the range province and join year, and this method does
		// not set them back.
		SecureUtil.setUserProvince(provincecode); 
		SecureUtil.setUserYear(year);
		console.println("开始保存业务要素值域数据");
		console.setProcess(0.51);
		List<String> codeList=new ArrayList<String>();
		for(DataSetRangeDTO rangeDTO:dtos){
			String code=rangeDTO.getCode();
			codeList.add(code);
		}
		// Any incoming code that already exists under the element aborts the import, and the
		// exception names only the first duplicate found.
		String whereSql=dsDAO.createInSql("code", codeList);
		List<DicRangeDTO> list=dataSetService.getRangesByWhereSql(elementcode, whereSql);
		if(list.size() > 0){
			DicRangeDTO rangeDTO = list.get(0);
			throw new AppException("值域表中存在重复的值域数据", "值域表中存在重复的值域数据" + rangeDTO.getCode());
		}
		// Ranges are imported with status DIC_WORK. Those the input marked status "3" are then set
		// to DIC_STOP by matching codes against the element's full range list.
		boolean status =dataSetRangeService.importRanges(elementcode, dtos);
		List<String>  delDtoCodes=new ArrayList<String>();
		for (DataSetRangeDTO dsRange : delDtos) {
			String code = dsRange.getCode();
			delDtoCodes.add(code);
		}
		console.println("保存数据完成");
		console.setProcess(0.95);
		// A code listed as deleted stops every local range with that code, not only the one just
		// imported.
		List<DicRangeDTO> dicRangeList = dataSetService.getRangesByElementcode(elementcode);
		for(DicRangeDTO rangeDTO:dicRangeList){
			String code=rangeDTO.getCode();
			if(delDtoCodes.contains(code)){
				dataSetRangeService.setRangeStauts(dSetDTO.getGuid(), rangeDTO.getGuid(), DicEnum.DIC_STOP);
			}
		}
		console.println("批量追加业务要素值域数据完成");
		console.setProcess(1.0);
		returnMap.put("flag", status);
		return returnMap;
	}
	
	
	/**
	 * @param dsDTO --> 本地业务要素dto
	 * @param joinguid 
	 * @return
	 * @throws AppException
	 */
	public Map<String,List<String>> checkDataSetColumns(DataSetDTO dsDTO,String joinguid)throws AppException{
		String tablecode = dsDTO.getTablecode();//Fasp2.0
		if(FiUtil.checkIsNull(tablecode)){
			throw new AppException("业务要素表对象字段为空", "业务要素表对象字段为空");
		}
		DicTableDTO tableDTO = tableQueryService.getDicTable(tablecode);
		Collection<DicColumnDTO> columnList = tableDTO.getListCol();
		Map<String,List<String>> msgMap=new HashMap<String,List<String>>();
		List<String> dataSetMsgList=new ArrayList<String>();
		List<String> dataSetRangeMsgList=new ArrayList<String>();
		// Classifies each local column that references a dataset: dsmsg when that source element
		// has no dataset contrast for the join, dsrangemsg when it has one but no range contrast.
		// A csid with no dataset throws at getElementcode.
		for(DicColumnDTO columnDTO:columnList){
			//获取业务要素引用的字段名称
			String csid = columnDTO.getCsid();
			if(!FiUtil.checkIsNull(csid)){
				DataSetDTO sourceDataSet = dataSetService.getDataSetByGuid(csid);
				//获取本地业务要素的英文编码
				String localElementcode = sourceDataSet.getElementcode();
				if(FiUtil.checkIsNull(localElementcode)){
					throw new AppException("业务要素英文编码为空或者空字符串", "业务要素英文编码为空或者空字符串");
				}
				FiDsContrastDTO fiDsContrastDTO = dsContrastService.getContrastDTOByLocalElementcode(localElementcode,joinguid);
				if(fiDsContrastDTO == null){					
					dataSetMsgList.add(localElementcode);
				}else{
					boolean flag = dsRangeContrastService.getContrastRangeByLocalelementcode(localElementcode, joinguid);
					if(!flag){
						dataSetRangeMsgList.add(localElementcode);
					}
				}
			}			
		}
		msgMap.put("dsmsg", dataSetMsgList);
		msgMap.put("dsrangemsg", dataSetRangeMsgList);
		return msgMap;
	}
	
	/**
	 * 考虑到会不只一级对照所以重写判断规则
	 * 在本地业务要素对照了平台业务要素的情况下(主要是因为业务要素对照项用了右上角的地区年度)，
	 * 使用该方法，检查该本地业务要素是否按照对照规则配置数据
	 * 前提业务要素需对照
	 * @param hashMap
	 * @return 未对照业务要素与值域信息
	 * @throws AppException 
	 * @throws gov.calridor.fasp.AppException 
	 */
	public Map<String,Object> checkJoinDataSetSource(HashMap hashMap) throws AppException, gov.calridor.fasp.AppException{
		Map<String,Object> map=new HashMap<String,Object>();
		String elementcode = (String) hashMap.get("elementcode");//本地业务要素
		String joinguid=(String) hashMap.get("joinguid");//对接平台主键
		if(FiUtil.checkIsNull(elementcode)){
			throw new AppException("获取对接业务要素英文编码为空或者空字符串", "获取对接业务要素英文编码为空或者空字符串");
		}
		if(FiUtil.checkIsNull(joinguid)){
			throw new AppException("对接平台对象的主键为空或者空字符串", "对接平台对象的主键为空或者空字符串");
		}
		// Works on the remote table, not the local one. Unknown joinguid, missing dataset contrast
		// or missing remote element each throw with a null dereference before any check is made.
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(joinguid);
		
		FiDsContrastDTO dsContrastDTO = dsContrastService.getContrastDTOByLocalElementcode(elementcode, joinguid);
		String joinElementcode = dsContrastDTO.getJoinelementcode();//对接平台业务要素	
		//获取对接平台业务要素对应表对象
		IElementService ele = (IElementService)FiUtil.getRemoteService(
				IElementService.class, fiJoinDTO.getJoinip(), "/DIC/ElementService");
		ITableService tableService = (ITableService)FiUtil.getRemoteService(
				ITableService.class, fiJoinDTO.getJoinip(), "/DIC/TableService");
		IElementCodeViewService elementCodeViewService = (IElementCodeViewService)FiUtil.getRemoteService(
				IElementCodeViewService.class,  fiJoinDTO.getJoinip(), "/DIC/ElementCodeViewService");
		//根据对方平台业务要素的英文编码查询出对应的业务要素对象
		ElementDTO elementDTO = ele.findElementByCode(joinElementcode);
		String joinTable = elementDTO.getTablecode();//获取对方平台业务要素对应对接平台表对象
		if(FiUtil.checkIsNull(joinTable)){
			throw new AppException("对接业务要素对象的tablecode为空或者空字符串", "对接业务要素对象的tablecode为空或者空字符串");
		}
		TableDTO tableDTO = tableService.findTableByCode(joinTable);
		List<ColumnDTO> colList = new ArrayList<ColumnDTO>();
		Set colSet = tableDTO.getColumns();		
		List<String> dataSetMsgList=new ArrayList<String>();//未对照业务要素数据
		List<String> dataSetRangeList=new ArrayList<String>();//有对照业务要素对照表中，但是业务要素值域对照表中【这里不管主键是否对照】未对照
		// Only columns with a remote source element are inspected; the rest of the table is
		// ignored.
		for (Iterator iterator = colSet.iterator(); iterator.hasNext();) {
			ColumnDTO columnDTO = (ColumnDTO) iterator.next();
			String sourceElementcode = columnDTO.getSourceelement();
			if (!FiUtil.checkIsNull(sourceElementcode)) {
				//排除该业务要素
				if(sourceElementcode.equalsIgnoreCase(elementcode)){
					continue;
				}
				//排除视图业务要素的引用业务要素
				ElementCodeViewDTO codeViewDTO = elementCodeViewService.findElementCodeViewByViewCode(sourceElementcode);
				if(codeViewDTO!=null){
					String viewElementcode = codeViewDTO.getSourceelement();
					if(!FiUtil.checkIsNull(viewElementcode) && viewElementcode.equalsIgnoreCase(elementcode)){
						continue;
					}
				}
				// Without a dataset contrast, the source element is reported only if it is missing
				// from the registered-dataset list, which is fetched again for each such column.
				FiDsContrastDTO fiDsContrastDTO = dsContrastService.getFiDsContrastByJoinElementcode(sourceElementcode, joinguid);
				if(fiDsContrastDTO == null){
					//已注册的业务要素无须对照
					List<String> registDSList = FiUtil.getAllRigistDataSets();
					if(!registDSList.contains(sourceElementcode)){
						dataSetMsgList.add(sourceElementcode);
					}					
				}else{
					// Views that do have a dataset contrast are not checked for range contrasts.
					if(codeViewDTO!=null){
						continue;
					}
					boolean flag = dsRangeContrastService.getContrastRangeByJoinelementcode(sourceElementcode,  joinguid);
					if(!flag){
						//字段业务要素对照表中存在,但是字段业务要素值域对照表中不存在[排除字段为本身]
						dataSetRangeList.add(sourceElementcode);
					}
				}
			}
		}
		//对dataSetMsgList 排序
		Collections.sort(dataSetMsgList,new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			}

		});
		System.out.println("dsmsg == "+dataSetMsgList);
		System.out.println("dsrangemsg == "+dataSetRangeList);
		map.put("dsmsg",dataSetMsgList);
		map.put("dsrangemsg", dataSetRangeList);
		return map;
	}
		
	/**
	 * 批量追加业务要素值域数据（有编码规则）
	 * @param rangeList
	 * @param dsDTO
	 * @param year
	 * @param provinceCode
	 * @param console
	 * @param admdiv //省 eg:浙江省
	 * @param joinguid //对接平台主键
	 * @return
	 * @throws AppException
	 */
	private Map<String,List<DataSetRangeDTO>> addDatasetRangesWithCodemode(List<Map<String,Object>>rangeList,DataSetDTO dsDTO,Integer year,String provinceCode,
			RCPConsole console,String admdiv,String joinguid) throws AppException{
		List<DataSetRangeDTO>dtos=new ArrayList<DataSetRangeDTO>();
		List<DataSetRangeDTO>delDtos=new ArrayList<DataSetRangeDTO>();
		Map<String,List<DataSetRangeDTO>> map=new HashMap<String,List<DataSetRangeDTO>>();
		String dsGuid=dsDTO.getGuid();
		String codemode = dsDTO.getCodemode();
		String elementcode = dsDTO.getElementcode();
		String tablecode = dsDTO.getTablecode();
		// Starts from the table's current version. Each range in the batch gets the next number,
		// e.g. 10 gives 11, 12, 13.
		Long version = dsDAO.getVersion(tablecode);
		
		String stime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
        Map<String, String> code2guid = new HashMap<String, String>();
        Map<String, List<String>> scode2guid = new HashMap();
        Map<String, DataSetRangeDTO> guidMap = new HashMap<String, DataSetRangeDTO>();
		// Throws if any referenced dataset is missing. The column lists below keep entries in the
		// same order, column code paired with its source element code.
		Map<String,String> sourceMap = this.getSourceDataSets(tablecode);//获取字段业务要素<字段名,业务要素>
		List<String> localElementList = new ArrayList<String>();//存放字段引用字段的本地业务要素
		List<String> csColumncodeList = new ArrayList<String>();//引用字段
		for(Map.Entry<String,String> entry : sourceMap.entrySet()){
			String localelement = entry.getValue();
			localElementList.add(localelement);
			csColumncodeList.add(entry.getKey());
		}
		//根据业务要素的英文编码获取本地的值域guid和对接平台值域的itemid 之间的对照关系信息
		Map<String, Map<String, String>> sourceRangeMap = this.dsRangeContrastService.getContrastRangesByLocalelementcodes(localElementList, joinguid);
		// Maps each total code length to its parent's code length. "2-2-2" gives {2:0, 4:2, 6:4},
		// so code 0101 has parent 01 and code 01 is top level. Non-numeric segments throw
		// NumberFormatException.
		String[] modes = codemode.split("-");
		Map<Integer,Integer> modeMap=new HashMap<Integer,Integer>();
		int length=0;
		for (int i = 0; i < modes.length; i++) {
			length+=Integer.parseInt(modes[i]);
			if (i == 0) {
				modeMap.put(length, 0);
			} else {
				modeMap.put(length, length-Integer.parseInt(modes[i]));
			}
		}
		for (int i = 0; i < rangeList.size(); i++) {
			Map<String, Object> rangeMap = rangeList.get(i);
			DataSetRangeDTO dsrangeDto = new DataSetRangeDTO();
			dsrangeDto.setDsguid(dsGuid);
			dsrangeDto.putAll(rangeMap);
			// Rewrites each referencing column from the remote value to the local range guid when
			// a mapping exists; unmapped values are left as they came.
			for(String columncode : csColumncodeList){
				String sourceElement = sourceMap.get(columncode);
				// A missing column value becomes the text "null", which only maps if such a key
				// exists in the guid map.
				String value = dsrangeDto.get(columncode)+"";
				Map<String, String> guiditemMap = sourceRangeMap.get(sourceElement);
				if(guiditemMap == null){
					continue;
				}else{
					String guidValue = guiditemMap.get(value);
					if(!FiUtil.checkIsNull(guidValue)){
						dsrangeDto.put(columncode, guidValue);	
					}
				}
			}
			String code=(String)rangeMap.get("contrastcode");
			String name=(String)rangeMap.get("contrastname");//值域命名
			if(FiUtil.checkIsNull(code)){
				throw new AppException("值域code为空","值域code为空");
			}
			dsrangeDto.setCode(code);
			console.println("组织业务要素数据"+code);
			console.setProcess((double) (i + 1) / rangeList.size() *0.5);		
			String status = (String)rangeMap.get("status");
			// Status "3" rows are still imported; they are only collected so the caller can stop
			// them afterwards.
			if("3".equals(status)){
				delDtos.add(dsrangeDto);
			}
			String guid = dsrangeDto.loadSysGuid();
			dsrangeDto.setGuid(guid);
			code2guid.put(code, guid);
			if(!FiUtil.checkIsNull(name)){
				dsrangeDto.setName(name);
			}
			String levelno = (String) rangeMap.get("levelno");
			String isleaf = (String) rangeMap.get("isleaf");
			if(!FiUtil.checkIsNull(levelno)){
				dsrangeDto.setLevelno(levelno);
			}else{
				dsrangeDto.setLevelno("1");
			} 
			if(!FiUtil.checkIsNull(isleaf)){
				dsrangeDto.setIsleaf(isleaf);
			}else{
				dsrangeDto.setIsleaf("1");
			} 
			dsrangeDto.setYear(year);//年
			dsrangeDto.setProvince(provinceCode);//地区
			dsrangeDto.put("status", DicEnum.DIC_WORK.toString());
			// The version is raised before each assignment, so each range in one call gets a
			// distinct, increasing version.
			dsrangeDto.setVersion(version = version + 1);
			dsrangeDto.setCreatetime();
			dsrangeDto.setPinyin(DicUtil.getPinYinHeadChar(dsrangeDto.getName()));//拼音首字母
			dsrangeDto.setStarttime(stime);
			dsrangeDto.put("admdiv", admdiv);
			dtos.add(dsrangeDto);
			guidMap.put(guid, dsrangeDto);
			//set superguid
			Integer superCodeLen = modeMap.get(code.length());
			if (superCodeLen == null) {
				throw new AppException("获取业务要素上级数据异常",
						"获取业务要素上级数据异常,本级code" + code);
			} else if (superCodeLen == 0) {
				dsrangeDto.setSuperguid("0");
			} else {
				String superCode = code.substring(0, superCodeLen);
				String superguid = code2guid.get(superCode);
				if (!FiUtil.checkIsNull(superguid)) {
					dsrangeDto.setSuperguid(superguid);
				} else {
					// A parent not yet seen is recorded with a null guid, and the child joins the
					// parent code's waiting list in scode2guid, to be resolved when the parent
					// arrives.
					code2guid.put(superCode, null);
				}
				if (scode2guid.get(superCode) == null) {
					scode2guid.put(superCode, new ArrayList());
				}
				scode2guid.get(superCode).add(guid);
			}
			// When this row is itself a waiting parent, its earlier children get its guid. E.g.
			// rows 0101 then 01: 0101 waits on 01, and 01 then sets 0101's superguid.
			if (scode2guid.get(code) != null) {
				List<String> subGuidList = scode2guid.get(code);
				for (String subGuid : subGuidList) {
					guidMap.get(subGuid).setSuperguid(guid);
				}
			}
		}
		// Codes still mapped to null are parents not present in the batch. They are looked up
		// among existing ranges, and their waiting children take those guids.
		List<String> guidList = new ArrayList();
		Set<Map.Entry<String, String>> set = code2guid.entrySet();
        for (Map.Entry<String, String> e : set) {
            if (e.getValue() == null) {
                guidList.add(e.getKey());
            }
        }
        if (guidList.size() > 0) {
        	String whereSql=dsDAO.createInSql("code", guidList);
        	List<DicRangeDTO> list=dataSetService.getRangesByWhereSql(dsDTO.getElementcode(), whereSql);
        	for (DicRangeDTO rangeDTO : list) {
				String code=rangeDTO.getCode();
				String guid=rangeDTO.getGuid();
				if (scode2guid.get(code) != null) {
					List<String> subGuidList = scode2guid.get(code);
					for (String subGuid : subGuidList) {
						guidMap.get(subGuid).setSuperguid(guid);
					}
				}	
			}
        }
        map.put("dtos", dtos);
        map.put("deldtos", delDtos);
		return map;
	}
	
	/**
	 * 获取表的所有引用字段的业务要素
	 * @param tablecode
	 * @return
	 * @throws AppException 
	 */
	public Map<String,String> getSourceDataSets(String tablecode) throws AppException{
		DicTableDTO tableDTO = tableQueryService.getDicTable(tablecode);
		Collection<DicColumnDTO> columnList = tableDTO.getListCol();
		Map<String,String> sourceMap = new HashMap<String,String>();
		for(DicColumnDTO columnDTO : columnList){
			String columncode = columnDTO.getColumncode();
			String csid = columnDTO.getCsid();
			if(!FiUtil.checkIsNull(csid)){
				DataSetDTO sourceDS = dataSetService.getDataSetByGuid(csid);
				if(sourceDS==null){
					throw new AppException("查询引用的业务要素为空", "查询引用的业务要素为空" + csid);
				}
				sourceMap.put(columncode, sourceDS.getElementcode());
			}
		}
		return sourceMap;
	}
	
	/**
	 * 批量追加业务要素值域数据（无编码规则）
	 * @param rangeList
	 * @param ds
	 * @param year
	 * @param provinceCode
	 * @param console
	 * @param admdiv //省 eg:浙江省
	 * @param joinguid //对接平台主键
	 * @return
	 * @throws AppException
	 */
	private Map<String,List<DataSetRangeDTO>> addDatasetRangesWithNOCodemode(List<Map<String,Object>>rangeList,DataSetDTO ds,Integer year,String provinceCode,
			RCPConsole console,String admdiv,String joinguid) throws AppException{
		List<DataSetRangeDTO>dtos=new ArrayList<DataSetRangeDTO>();
		List<DataSetRangeDTO>delDtos=new ArrayList<DataSetRangeDTO>();
		Map<String,List<DataSetRangeDTO>> map=new HashMap<String,List<DataSetRangeDTO>>();
		String dsGuid=ds.getGuid();
		String tabcode = ds.getTablecode();
		if(FiUtil.checkIsNull(tabcode)){
			throw new AppException("", "业务要素对应的表对象编码为空或者空字符串");
		}
		// Unlike the code-mode path, an empty table code throws here before any version or source
		// lookups.
		Long version = dsDAO.getVersion(tabcode);
		String stime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		Map<String,String> sourceMap = this.getSourceDataSets(tabcode);
		List<String> localElementList = new ArrayList<String>();
		List<String> csColumncodeList = new ArrayList<String>();
		for(Map.Entry<String,String> entry : sourceMap.entrySet()){
			String localelement = entry.getValue();
			localElementList.add(localelement);
			csColumncodeList.add(entry.getKey());
		}
		Map<String, Map<String, String>> sourceRangeMap = this.dsRangeContrastService.getContrastRangesByLocalelementcodes(localElementList, joinguid);
		for (int i = 0; i < rangeList.size(); i++) {
			Map<String, Object> rangeMap = rangeList.get(i);
			DataSetRangeDTO dsrangeDto = new DataSetRangeDTO();
			dsrangeDto.putAll(rangeMap);
			// Same foreign-key translation as the code-mode path, but with no parent linkage:
			// every range sits under "0".
			for(String columncode : csColumncodeList){
				String elementcode = sourceMap.get(columncode);
				String value = dsrangeDto.get(columncode)+"";
				Map<String, String> guidMap = sourceRangeMap.get(elementcode);
				if(guidMap == null){
					continue;
				}else{
					String guidValue = guidMap.get(value);
					if(!FiUtil.checkIsNull(guidValue)){
						dsrangeDto.put(columncode, guidValue);	
					}
				}
			}
			String guid = dsrangeDto.loadSysGuid();
			dsrangeDto.setGuid(guid);
			dsrangeDto.setDsguid(dsGuid);
			String code=(String)rangeMap.get("contrastcode");
			String name=(String)rangeMap.get("contrastname");//值域命名
			if(FiUtil.checkIsNull(code)){
				throw new AppException("值域code为空","值域code为空");
			}
			dsrangeDto.setCode(code);
			// levelno 默认为1 isleaf默认为1 superguid 为0
			console.println("组织业务要素数据"+code);
			console.setProcess((double) (i + 1) / rangeList.size() *0.5);
			if(!FiUtil.checkIsNull(name)){
				dsrangeDto.setName(name);
			}
			String status = (String)rangeMap.get("status");
			if("3".equalsIgnoreCase(status)){
				delDtos.add(dsrangeDto);
			}
			String levelno = (String) rangeMap.get("levelno");
			String isleaf = (String) rangeMap.get("isleaf");
			if(!FiUtil.checkIsNull(levelno)){
				dsrangeDto.setLevelno(levelno);
			}else{
				dsrangeDto.setLevelno("1");
			} 
			if(!FiUtil.checkIsNull(isleaf)){
				dsrangeDto.setIsleaf(isleaf);
			}else{
				dsrangeDto.setIsleaf("1");
			} 
			dsrangeDto.setYear(year);
			// Every range is top level here, whatever levelno the input gave.
			dsrangeDto.setSuperguid("0");//上级节点
			dsrangeDto.setProvince(provinceCode);//地区
			dsrangeDto.put("status", DicEnum.DIC_WORK.toString());
			dsrangeDto.setVersion(version = version +1);
			dsrangeDto.setCreatetime();
			dsrangeDto.setPinyin(DicUtil.getPinYinHeadChar(dsrangeDto.getName()));//拼音首字母
			dsrangeDto.setStarttime(stime);
			dsrangeDto.put("admdiv", admdiv);
			dtos.add(dsrangeDto);
		}
		map.put("dtos", dtos);
        map.put("deldtos", delDtos);
		return map;
	}
	
	/**
	 * 失败的话，需抛出异常
	 * @param hashMap
	 * @return
	 * @throws AppException 
	 * @throws gov.calridor.fasp.AppException 
	 */
	public Map<String,Object> addDatasetRange(HashMap hashMap) throws AppException, gov.calridor.fasp.AppException{
		Map<String,Object>returnMap = new HashMap<String,Object>();
		Map<String,Object> rangeMap = (Map<String,Object>) hashMap.get("rangedata");
		String ypguid = (String)hashMap.get("ypguid");
		String elementcode = (String)hashMap.get("elementcode");
		DataSetDTO dSetDTO = dataSetService.getDataSetByElementCode(elementcode);
		
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		Integer year = fiJoinDTO.getYear();
		
		HashMap hashMap2=new HashMap();
		hashMap2.put("elementcode", dSetDTO.getElementcode());
		hashMap2.put("joinguid", ypguid);
		Map<String, Object> msgMap = checkJoinDataSetSource(hashMap2);
		List<String>  dsElementList = (List<String>)msgMap.get("dsmsg");
		List<String>  dsrangeList = (List<String>)msgMap.get("dsrangemsg");
		if(dsElementList.size() >0 ){
			returnMap.put("dsmsg", dsElementList);
			if(dsrangeList.size() > 0){
				returnMap.put("dsrangemsg",dsrangeList);
			}
			return returnMap;
		}else if(dsrangeList.size()>0){
			returnMap.put("dsrangemsg", dsrangeList);
			return returnMap;
		}
		String rangeprovince = (String) rangeMap.get("dsrangeprovince");
		String provincecode = FiUtil.getProvincecode(rangeprovince);
		String joinelementcode = (String)hashMap.get("joinelementcode");//老平台的业务要素
		Map<String,Object> tableMap = (Map<String, Object>) hashMap.get("tabledata");//老平台返回的指定值域的英文编码
		List<DataSetRangeDTO> dtos = new ArrayList<DataSetRangeDTO>();
		DataSetRangeDTO dsrangeDto = new DataSetRangeDTO();
		String codemode = dSetDTO.getCodemode();
		dsrangeDto.setDsguid(dSetDTO.getGuid());
		// The remote row's fields (tabledata) are copied first, then code, name, guid, level,
		// year, province and status overwrite them. An empty code throws.
		dsrangeDto.putAll(tableMap);
		String code = (String) rangeMap.get("dsrangecode");
		String name = (String) rangeMap.get("dsrangename");
		if(!FiUtil.checkIsNull(code)){
			dsrangeDto.setCode(code);//业务要素编码
		}else{
			throw new AppException("值域code为空","值域code为空");
		}
		if(!FiUtil.checkIsNull(name)){
			dsrangeDto.setName(name);
		}
		String guid = dsrangeDto.loadSysGuid();
		dsrangeDto.setGuid(guid);// guid
		String rangeStatus=(String)rangeMap.get("status");
		if("3".equals(rangeStatus)){
			
		}
		String levelno = (String) tableMap.get("levelno");
		String isleaf = (String) tableMap.get("isleaf");
		if(!FiUtil.checkIsNull(levelno)){
			dsrangeDto.setLevelno(levelno);
		}else{
			dsrangeDto.setLevelno("1");
		} 
		if(!FiUtil.checkIsNull(isleaf)){
			dsrangeDto.setIsleaf(isleaf);
		}else{
			dsrangeDto.setIsleaf("1");
		}
		dsrangeDto.setYear(year);
		dsrangeDto.setProvince(provincecode);
		dsrangeDto.put("status", DicEnum.DIC_WORK.toString());
		dtos.add(dsrangeDto);
		// For a coded dataset the parent must already exist locally under the element; there is no
		// batch here to resolve it from.
		if (!DicUtil.checkIsNull(codemode)) {//需要设置上级节点
			String[] modes = codemode.split("-");
			Map<Integer,Integer> modeMap=new HashMap<Integer,Integer>();
			int length=0;
			for (int i = 0; i < modes.length; i++) {
				length+=Integer.parseInt(modes[i]);
				if (i == 0) {
					modeMap.put(length, 0);
				} else {
					modeMap.put(length, length-Integer.parseInt(modes[i]));
				}
			}
			Integer superCodeLen=modeMap.get(code.length());
			if(superCodeLen==0){
				dsrangeDto.setSuperguid("0");
			}else{
				String superCode=code.substring(0, superCodeLen);
				DicRangeDTO rangeDTO = dataSetService.getRangeByElementcode(elementcode, superCode);
				if (rangeDTO==null) {
					throw new AppException("新增值域时未找到上级节点", "新增值域时未找到上级节点");
					
				}else {
					dsrangeDto.setSuperguid(rangeDTO.getGuid());
				}
			}
		}
		SecureUtil.setUserProvince(provincecode);
		SecureUtil.setUserYear(year);
		// SecureUtil keeps the range province and join year after this call.
		boolean status = dataSetRangeService.addRanges(elementcode,dtos);
		// After a successful add, the new range is immediately set to DIC_STOP.
		if(status){
			dataSetRangeService.setRangeStauts(dSetDTO.getGuid(),dsrangeDto.getGuid(),DicEnum.DIC_STOP);//停用
		}
		returnMap.put("flag", status);
		return returnMap;		
	}
	
	public Map<String,Object> saveDsRangeContrast(HashMap hashMap)throws AppException{		
		String elementcode = (String)hashMap.get("elementcode");
		String joinelementcode = (String)hashMap.get("joinelementcode");//对应的对象为FiDsContrastDTO
		String ypguid = (String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		String joinguid = null;
		if(fiJoinDTO != null){
			joinguid = fiJoinDTO.getGuid();
			FiDsContrastDTO fiDsContrastDTO=null;
			// Names are copied from the dataset contrast whose local and join codes both equal the
			// inputs (case-sensitive). Without a match the range contrast is saved without names.
			List<FiDsContrastDTO>dsContrastList=dsContrastService.getFiDsContrastByJoinguid(joinguid,false);
			if(dsContrastList.size() > 0){
				for (FiDsContrastDTO dsContrastDTO : dsContrastList) {
					if(elementcode.equals(dsContrastDTO.getLocalelementcode()) &&
							joinelementcode.equals(dsContrastDTO.getJoinelementcode())){
						fiDsContrastDTO=dsContrastDTO;
						break;
					}
				}
			}
			FiDsRangeContrastDTO dsRangeContrastDTO = new FiDsRangeContrastDTO();
			dsRangeContrastDTO.setGuid(dsRangeContrastDTO.loadSysGuid8());
			dsRangeContrastDTO.setLocalElementcode(elementcode);
			dsRangeContrastDTO.setJoinElementcode(joinelementcode);
			if (fiDsContrastDTO!=null) {
				dsRangeContrastDTO.setLocalName(fiDsContrastDTO.getLocalName());
				dsRangeContrastDTO.setJoinName(fiDsContrastDTO.getJoinName());
			}
			dsRangeContrastDTO.setJoinGuid(joinguid);
			// New range contrasts start with isReplace 0. replaceContrastDataSet sets it to 1, and
			// deleteContrastRanges refuses to delete once it is 1.
			dsRangeContrastDTO.setIsReplace(0);
			boolean flag = dsRangeContrastService.saveFiDsRangeContrast(dsRangeContrastDTO);
			Map<String,Object> returnMap = new HashMap<String,Object>();
			returnMap.put("flag", flag);
			return returnMap;
		}else{
			throw new AppException("对接平台对象主键为空或者空字符串", "对接平台对象主键为空或者空字符串");
		}		
	}
	
	public Map<String,Object> addFiInfo (HashMap hashMap)throws AppException{
		Map<String,Object> returnMap = new HashMap<String,Object>();
		List<FiInfoDTO> infoList = new ArrayList<FiInfoDTO>();
		boolean flag =false;
		String ypguid = (String) hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if (fiJoinDTO == null) {
			throw new FiDsRangeAppexception("10065001", "无法获取未对接的平台数据");
		}
		else {
			FiInfoDTO fiInfoDTO = new FiInfoDTO();
			// Records that range contrast is finished for the join by saving one info row with
			// isfinish true. An unknown join aborts with code 10065001.
			fiInfoDTO.setContrastFunction(ContrastFunctionEnum.CONTRAST_DSRANGE);
			fiInfoDTO.setJoinGuid(ypguid);
			fiInfoDTO.setBoolean("isfinish",true);//值域对照完成
			infoList.add(fiInfoDTO);
			flag=fiInfoService.saveAll(infoList);
		}	
		returnMap.put("flag", flag);
		return returnMap;
	}
	
	/**
	 * 新增对照业务要素值域时，获取的主页面中的要素信息
	 * @param hashMap
	 * @return
	 * @throws AppException
	 */
	public RecordSet addContrastDsRange(HashMap hashMap) throws AppException{
		RecordSet rs = new RecordSet();
		String province = (String) hashMap.get("province");
		String provincename = getProvinceNameByCode(province);
		List<Map> yearList = (List<Map>) hashMap.get("year");
		// Each year map from the request is changed in place, gaining the province code, its name
		// and a contrastyear copy of its "year".
		for(int i = 0; i<yearList.size();i++){
			Map yearMap = yearList.get(i);
			yearMap.put("contrastprovince",provincename);
			yearMap.put("contrastyear",yearMap.get("year"));
			yearMap.put("province",province);
		}
		rs.addAll(yearList);
		return rs;
	}
	public Map<String,Object> checkDataSetRange(HashMap hashMap)throws AppException{
		Map<String,Object> returnMap = new HashMap<String,Object>();
		String elementcode = (String) hashMap.get("elementcode");
		String ypguid = (String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		String joinguid = null;
		if(fiJoinDTO != null){
			joinguid = fiJoinDTO.getGuid();
			boolean flag = false;
			// flag is true only when the element is not STATUS and some range contrast of the join
			// has STATUS as its local element. An unknown join throws.
			if(!"STATUS".equalsIgnoreCase(elementcode)){
				List<FiDsRangeContrastDTO> contrastRangeList =dsRangeContrastService.getFiDsRangeContrasts(joinguid);
				for(FiDsRangeContrastDTO rangeContrastDTO : contrastRangeList){
					String localElementcode = rangeContrastDTO.getLocalElementcode();
					if("STATUS".equalsIgnoreCase(localElementcode)){
						flag = true;
						break;
					}
				}
			}
			if(flag){
				returnMap.put("flag", true);
			}else{
				returnMap.put("flag", false);
			}
			return returnMap;
		}else{
			throw new AppException("对接平台对象为空", "对接平台对象为空");
		}
		
	}
	
	public Map<String,Object> deleteContrastRanges(HashMap hashMap) throws AppException{
		Map<String,Object> map =new HashMap<>();
		List<Map<String,Object>> delRangeList = (List<Map<String, Object>>) hashMap.get("contrastds");
		String joinguid=(String)hashMap.get("joinguid");
		// Each entry's range contrast and all compare records for its join element are deleted in
		// order.
		for (Map<String, Object> map2 : delRangeList) {
			String localcode = (String)map2.get("localcode");
			String joinelementcode = (String) map2.get("joinelementcode");
			String guid=(String)map2.get("guid");
			FiDsRangeContrastDTO dsRangeDto=dsRangeContrastService.getFiDsRangeContrastByGuid(guid);
			Integer isreplace = dsRangeDto.getIsReplace();
			// Hitting a replaced entry returns flag false at once, but entries processed before it
			// stay deleted.
			if(isreplace==1){
				map.put("flag", false);
				return map;
			}
			dsRangeContrastService.deleteFiDsRangeContrast(guid);
			// Compare records are removed for the whole join element, not just the one contrast
			// guid.
			dsRangeContrastService.deleteRangeCompare(joinguid, joinelementcode);
		}
		map.put("flag", true);
		return map;		
	}
	public Map<String,Object> replaceContrastDataSet(HashMap hashMap)throws AppException{
		Map<String,Object> map = new HashMap<>();
		String joinguid=(String)hashMap.get("joinguid");
		List<Map<String, Object>> contrastDSList = (List<Map<String, Object>>) hashMap.get("contrastds");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(joinguid);
		if (fiJoinDTO==null) {
			throw new AppException("查询对接平台对象为空","查询对接平台对象为空");
		}
		for (Map<String, Object> map2 : contrastDSList) {
			String elementcode=(String)map2.get("localdscode");
			String joinelementcode = (String) map2.get("joinelementcode");
			String guid=(String) map2.get("guid");
			// Each pair is replaced first and then marked isReplace 1, which blocks later
			// deletion. An unknown guid throws after the replace has already run.
			dsRangeContrastService.updateDataSetRange(fiJoinDTO, elementcode, joinelementcode, null);
			FiDsRangeContrastDTO dsRangeContrastDTO = dsRangeContrastService.getFiDsRangeContrastByGuid(guid);
			dsRangeContrastDTO.setIsReplace(1);
			dsRangeContrastService.updateFiDsRangeContrast(dsRangeContrastDTO);
		}
		map.put("flag", true);
		return map;
	}
	
	/**
	     * 获取本地一些枚举表--- 这里针对不同老平台可进行细化处理
	     * @return
	     * @throws AppException 
	     */
	    public RecordSet getEnumTables() throws AppException {
	        RecordSet rs = new RecordSet();
	        List<String> tableList = FiUtil.getAllEnumTables();
	        int i=0;
	        List<Map<String,Object>> enumList = new ArrayList<Map<String,Object>>();
	        // Each enum table becomes a leaf row under "0" with a running _locationposition 0, 1,
	        // 2 ... and its code used as name and pinyin.
	        for(String tablecode : tableList) {
	        	Map<String,Object> map = new HashMap<>();
	        	map.put("_locationposition", i++);
	        	map.put("code", tablecode);
	        	map.put("name", tablecode);
	        	map.put("pinyin", tablecode);
	        	map.put("enumtable", tablecode);
	        	map.put("isleaf", 1);
	        	map.put("superitemid", "0");
	        	map.put("_sortid", 0);
	        	enumList.add(map);
	        }
	        rs.addAll(enumList);
	        return rs;
	    }
	    public Map<String,Object> replaceEnumTable(HashMap hashMap) throws AppException{
	    	Map<String,Object> map = new HashMap<>();
	    	List<Map<String,Object>> datas = (List<Map<String, Object>>) hashMap.get("datas");
	    	String joinguid=(String)hashMap.get("joinguid");
	    	FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(joinguid);
	    	List<String> enumtableList = new ArrayList<>();
	    	for(Map<String,Object> dataMap : datas ){
	    		String enumTable = (String) dataMap.get("enumtable");
	    		enumtableList.add(enumTable);
	    	}
	    	// Element codes are passed as null and only the table list is given, so the service is
	    	// asked to replace by enum tables rather than by element pair.
	    	boolean flag = dsRangeContrastService.updateDataSetRange(fiJoinDTO, null, null,enumtableList);
	    	// "flag" is put only on success, so a failed replace returns an empty map rather than
	    	// flag false.
	    	if(flag){
				map.put("flag",flag);
			}
			return map;
	    }
	
}
