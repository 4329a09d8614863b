/*
 * Backs a page that pairs data-set views on the local platform with element-code views on a
 * connected remote platform, each pairing tied to a join record chosen by guid. loadComponent
 * fills the page config with the join tree and the year, division and data-set pick lists. The
 * other public methods take a HashMap of page values, load the FIJoinDTO by its guid, and reach
 * the remote platform over Hessian at the record's joinip. They list views not yet paired, save
 * pairs, match pairs in bulk by code or name, and delete pairs. addDataSetView builds a local view
 * and its filter logic from a remote view.
 */
package gov.calridor.fasp2.fi.fidsviewcontrast.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcodeview.bpo.IElementCodeViewService;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewFilterDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.typeservice.DataSetTypeService;
import gov.calridor.fasp2.dic.dataset.viewservice.IDataSetViewService;
import gov.calridor.fasp2.dic.table.service.SetPackagesService;
import gov.calridor.fasp2.fi.fidscontrast.appexception.FiDsContrastAppexception;
import gov.calridor.fasp2.fi.fidscontrast.dto.FiDsContrastDTO;
import gov.calridor.fasp2.fi.fidscontrast.service.IFiDsContrastService;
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
 * <pre>
 * 业务要素视图对照逻辑处理类
 * </pre>
 * 
 * <br>
 */
@PageComponent(serviceid = "fasp2.fi.fidsviewcontrastcomponetservice", viewid = "fasp_fi_dsviewcontrast", id = "fasp2.fi.fidsviewcontrastcomponetservice", jsLib = "/fasp/fi/fidsviewcontrast/index.js", jsObjectName = "Ext.lt.fidsviewcontrast.index")
public class FIDsViewContrastComponentService extends AbstractComponentService {
	/**
	 * Every service is fetched from ServiceFactory once, when the component is constructed, and is
	 * shared by all method calls on this instance.
	 */
	private IFIJoinService fIfiJoinService = (IFIJoinService) ServiceFactory.getBean("fasp2.fi.fijoinservice");
	private IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
	private IDataSetViewService dataSetViewService = (IDataSetViewService) ServiceFactory.getBean("fasp2.dic.dataset.view.service");
	private SetPackagesService setPackagesService = (SetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
	private IFiDsContrastService dsContrastService = (IFiDsContrastService) ServiceFactory.getBean("fasp2.fi.fidscontrastservice");
	private IFiInfoService fiInfoService = (IFiInfoService)ServiceFactory.getBean("fasp2.fi.fiinfoService"); 
	/**
	 * Used only by getDataSets, to supply the type nodes that data sets hang under in the tree.
	 */
	private DataSetTypeService dsTypeService = (DataSetTypeService) ServiceFactory.getBean("fasp2.dic.dataset.type.service");
	/**
	 * 业务要素值域服务类
	 */
	private IFiDsRangeContrastService fiDsRangeContrastService = (IFiDsRangeContrastService) ServiceFactory.getBean("fasp2.fi.fidsrangecontrastservice");
	
	/**
	 * 数据初始化
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Each join record becomes a root node of a flat tree, with itemid from its guid, code
		// from its year and superitemid 0. The name comes from one province-name query per record.
		List<FIJoinDTO> list = fIfiJoinService.getFIJoins();
		for (FIJoinDTO dto : list) {
			dto.put("itemid", dto.getGuid());
			dto.put("code", dto.getYear());
			dto.put("name", getProvinceNameByCode(dto.getProvince()));
			dto.put("superitemid", 0);
		}
		// The request encoding only affects parameters read after it is set, so it must come
		// before the getParameter call below.
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		String guid = request.getParameter("guid");
		String provinceguid = null;
		String YearProvince = null;
		// The guid parameter is a JSON object whose value and text entries are copied into the
		// config. When the parameter is empty, both config entries stay null.
		if(!FiUtil.checkIsNull(guid)){
			Map map = JsonUtils.jsonToMap(guid);
			provinceguid = (String)map.get("value");
			YearProvince = (String)map.get("text");
		}
		
		config.put("yearProvince", YearProvince);
		config.put("provinceguid", provinceguid);
		config.put("treedata", list);
		config.put("sysyearrs", getSysYears());
		config.put("admindivrs", getAdmindivs());
		config.put("dsrs", getDataSets());
		
		config.put("currentprovince", SecureUtil.getUserSelectProvince());
		config.put("currentyear", SecureUtil.getUserSelectYear());
		
		config.put("provincename", getProvinceNameByCode(SecureUtil.getUserSelectProvince()));
		return config;
	}
	
	/**
	 * 获取系统年度
	 * 
	 * @return
	 * @throws AppException
	 */
	public RecordSet getSysYears() throws AppException {
		// Builds one leaf row per system year, all under root "0". The list index goes into
		// _locationposition, and the year fills code, itemid, name, pinyin and year.
		RecordSet rs = new RecordSet();
		
		List<FaspDTO> sysYearList = FiUtil.getSysYears();

		List<Map<String, Object>> yearList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < sysYearList.size(); i++) {
			FaspDTO sysYearDTO = sysYearList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_locationposition", i);
			map.put("code", sysYearDTO.getYear());
			map.put("l", "l");
			map.put("superitemid", "0");
			map.put("isleaf", 1);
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
	 * 获取值域管理业务要素
	 * 
	 * @return
	 * @throws AppException
	 */
	public RecordSet getDataSets() throws AppException {
		RecordSet rs = new RecordSet();

		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// The status value is bound as a parameter ("3" below), so data sets with that status are
		// excluded.
		String wheresql = " status<>? ";
		String province = SecureUtil.getUserSelectProvince();
		// The province code is cut to its first two characters and given a wildcard, so LIKE
		// matches every code with that prefix; for example "110105" becomes "11%". The subquery
		// starts from those divisions and follows superguid back to guid, adding their ancestors.
		// Data sets under province "00" or "87" are also kept.
		if (province.length()>2){
			province = province.substring(0,2);
		}
		province = province + "%";
		if (province != null) {
			wheresql = wheresql + " and (province in (select code from fasp_t_pubadmdiv start with code like '" + province
					+ "' connect by prior superguid = guid) or province ='" + "00" + "' or province = '" + "87" + "')";
		}
		List<DataSetDTO> dsList = dao.query(null, wheresql, "FASP_T_DICDS", new Object[] { "3" }, null, null, DataSetDTO.class);

		List<Map<String, Object>> dsrsList = new ArrayList<Map<String, Object>>();
		// Type rows are added before data-set rows so the client tree has each parent. A type
		// whose superguid is "root", in any letter case, becomes top-level with superitemid "0".
		List<DataSetTypeDTO> dsTypeList = dsTypeService.getAllDataSetTypes();
		if ((dsTypeList != null) && (dsTypeList.size() > 0)) {
			for (DataSetTypeDTO dSetTypeDTO : dsTypeList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("code", dSetTypeDTO.getGuid());
				map.put("name", dSetTypeDTO.getName());
				String superguid = dSetTypeDTO.getSuperguid();
				if ("root".equalsIgnoreCase(superguid)) {
					map.put("superitemid", "0");
				} else {
					map.put("superitemid", superguid);
				}
				map.put("itemid", dSetTypeDTO.getGuid());
				map.put("pinyin", dSetTypeDTO.getGuid());
				dsrsList.add(map);
			}
		}
		// Each data set hangs under its type guid. Its code column shows the element code, while
		// pinyin carries the data set's own code.
		for (int i = 0; i < dsList.size(); i++) {
			DataSetDTO dSetDTO = dsList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", dSetDTO.getElementcode());
			map.put("superitemid", dSetDTO.getTypeguid());
			map.put("itemid", dSetDTO.getGuid());
			map.put("name", dSetDTO.getName());
			map.put("pinyin", dSetDTO.getCode());
			dsrsList.add(map);
		}
		rs.addAll(dsrsList);
		return rs;
	}

	/**
	 * Turns each administrative division into a leaf row whose parent is its supercode, so the
	 * client builds the tree from code and supercode pairs. The division code is also copied into
	 * itemid, pinyin and province.
	 */
	public RecordSet getAdmindivs() throws AppException {
		RecordSet rs = new RecordSet();

		List<FaspDTO> admindivList = FiUtil.getSysAdmindivs();
		
		List<Map<String, Object>> provinceList = new ArrayList<Map<String, Object>>();
		for (FaspDTO admindivDTO : admindivList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_locationposition", 0);
			map.put("code", admindivDTO.get("code"));
			map.put("l", "l");
			map.put("superitemid", admindivDTO.get("supercode"));
			map.put("isleaf", 1);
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
	 * 获取当前省份的名称
	 * 
	 * @param code
	 * @return
	 * @throws AppException
	 */
	private String getProvinceNameByCode(String code) throws AppException {

		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// 转义单引号，防止拼接SQL时被注入
		String safeCode = code == null ? null : code.replace("'", "''");
		String sql = " select name from fasp_t_pubprovince where code='" + safeCode + "'";
		// Returns the name from the first matching row, or null when no province has that code.
		List<Map> list = dao.queryForList(sql);
		if (list.size() > 0) {
			Map map = list.get(0);
			return (String) map.get("name");
		}
		return null;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * 
	 * @param value
	 * @return
	 */
	private String quoteLiteral(String value) {
		// Doubles every single quote so the value stays one SQL string literal; for example O'X
		// becomes O''X. Used by the range subqueries in addDataSetView.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 
	 * 新老平台业务要素视图对接表中数据
	 * 
	 */
	public RecordSet loadData(HashMap hashMap) throws AppException {
		// Returns null, not an empty set, when the join record is missing or has no joinip.
		// Callers must tell that apart from an empty RecordSet, which means no stored pairs.
		RecordSet rs = new RecordSet();
		String ypguid = (String) hashMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if ((null == fiJoinDTO) || FiUtil.checkIsNull(fiJoinDTO.getJoinip())) {
			return null;
		}
		//查询本地业务系统与外部对接的所有要素的对照信息
		List<FiDsContrastDTO> list = dsContrastService.getFiDsContrastByJoinguid(ypguid, true);
		if((list.size()<=0)||(list==null)){
			return rs;
		}
		// Each stored pair is enriched with local and remote view names, and pairs without a local
		// view are dropped.
		List<Map<String, Object>> contrastdsviewList = prepareContrastDataSetView(list,fiJoinDTO.getJoinip());
		rs.addAll(contrastdsviewList);
		return rs;
	}
		
	/**
	 * 获取已对接本地业务要素视图与外部对接业务要素视图信息
	 * 
	 */
	private List<Map<String, Object>> prepareContrastDataSetView(List<FiDsContrastDTO> list,String joinip) throws AppException {
		List<Map<String, Object>> contrastList = new ArrayList<Map<String, Object>>();
		//获取所连接平台所有的业务要素视图信息
		String url = "http://"+joinip+"/remoting/DIC/ElementCodeViewService";
		HessianExtendProxyFactory factory = new HessianExtendProxyFactory();
		List<ElementCodeViewDTO> contrastdsviewList = new ArrayList<ElementCodeViewDTO>();
		try {
			IElementCodeViewService elementviewService = (IElementCodeViewService) factory.create(IElementCodeViewService.class, url);
			contrastdsviewList = elementviewService.findAllElementCodeView();
		} catch (Exception e) {
			throw new FiDsContrastAppexception("10063007", "链接对接平台业务要素视图接口获取数据异常");
		}
		// If either side is empty, no rows are produced.
		if (list.isEmpty() || list.size() == 0 ||contrastdsviewList.isEmpty()||contrastdsviewList.size()==0 ) 
			return contrastList;
		for (FiDsContrastDTO dsContrastDTO : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			String localElementcode = dsContrastDTO.getLocalelementcode();
			String joinElementcode = dsContrastDTO.getJoinelementcode();
			// 根据本地业务系统业务要素编码查询本地业务要素视图信息
			DataSetViewDTO dataSetViewDTO = dataSetViewService.getDataSetViewByElementCode(localElementcode);
			// Pairs whose local element code has no local data-set view are left out of the
			// result.
			if(dataSetViewDTO == null){
				continue;
			}
				
			map.put("localdsname", dataSetViewDTO.getName());
			map.put("localdscode", localElementcode);
			// 从对接平台视图列表中查找对应的业务要素视图
			ElementCodeViewDTO elementviewDTO = getContrastElement(contrastdsviewList,joinElementcode);
			map.put("contrastdscode", joinElementcode);
			map.put("contrastdsname", elementviewDTO.getName());
			// The pair DTO is copied in last, so any key it shares with the entries above replaces
			// them.
			map.putAll(dsContrastDTO);
			contrastList.add(map);
		}
		return contrastList;
	}
	
	/**
	 * Scans the remote views in order and returns the first whose viewcode equals joinelementcode,
	 * case-sensitively. When none matches, it returns a new empty DTO. joinelementcode must not be
	 * null.
	 */
	private ElementCodeViewDTO getContrastElement(List<ElementCodeViewDTO> elementviewList, String joinelementcode) throws AppException{
		ElementCodeViewDTO elementCodeViewDTO = new ElementCodeViewDTO();
		for (ElementCodeViewDTO codeViewDTO : elementviewList) {
			String viewcode = codeViewDTO.getViewcode();
			if(joinelementcode.equals(viewcode)) {
				elementCodeViewDTO = codeViewDTO;
				break;
			}
		}
		return elementCodeViewDTO;
	}

	/**
	 * 
	 * 获取新平台已对接的业务要素视图信息
	 * 
	 */
	public RecordSet getNewPlatDatasetView(HashMap hashMap) throws AppException {
		RecordSet rs = new RecordSet();
		//隐藏域里获取当前外部系统Guid,查询新平台中对接的所有单表视图信息
		String ypguid = (String) hashMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		int year = fiJoinDTO.getYear();
		String province = fiJoinDTO.getProvince();
		// The join record's province and year are handed to SecureUtil before the view query runs.
		SecureUtil.setUserProvince(province);
		SecureUtil.setUserYear(year);
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Unlike getDataSets, this filter starts from the exact province code rather than a
		// two-character prefix, walks up to its ancestors, and adds only province "00".
		String wheresql = "status != '3'";
		if (province != null) {
			wheresql = wheresql + " and  (province in (select code from fasp_t_pubadmdiv start with code = '" + province
					+ "' connect by prior superguid = guid) or province ='" + "00" + "')";
		}
		String tablecode = "FASP_T_DICDSVIEW";
		List<DataSetViewDTO> dsviewList = dao.query(null, wheresql, tablecode, null, null, DataSetViewDTO.class);
		//获取已对接的本地业务系统业务要素列表
		List<FiDsContrastDTO> contrastList = new ArrayList<FiDsContrastDTO>();
		if(fiJoinDTO != null) {
			String fijoinguid = fiJoinDTO.getGuid();
			contrastList = dsContrastService.getFiDsContrastByJoinguid(fijoinguid, true);
		}
		List<Map<String, Object>> datasetviewList = new ArrayList<Map<String,Object>>();
		// Each view is stamped with the join year. It is returned only when no stored pair uses
		// its code as the local element code, compared without case.
		for (DataSetViewDTO dSetViewDTO : dsviewList) {
			dSetViewDTO.setYear(year);
			Map<String, Object> dsviewMap = new HashMap<String, Object>();
			boolean isExist = contrastDatasetView(contrastList,dSetViewDTO.getCode(),"new");
			if(!isExist) {
				dsviewMap.putAll(dSetViewDTO);
				datasetviewList.add(dsviewMap);
			}
		}
		rs.addAll(datasetviewList);
		return rs;
	}

	/**
	 * 判断新平台中视图信息是否被对照
	 * 
	 */
	public boolean contrastDatasetView(List<FiDsContrastDTO> contrastList, String viewcode, String flag) throws AppException {
		// With flag "new", viewcode is compared against each pair's local element code; with
		// "old", against its join element code; case is ignored both times. Any other flag, or an
		// empty list, gives false. Stored element codes on the compared side must not be null.
		boolean status = false;
		if (flag.equals("new")) {
			for (FiDsContrastDTO dsContrastDTO : contrastList) {
				String viewelementcode = dsContrastDTO.getLocalelementcode();
				if (viewelementcode.equalsIgnoreCase(viewcode)) {
					status = true;
					break;
				}
			}
		} else if (flag.equals("old")) {
			for (FiDsContrastDTO dsContrastDTO : contrastList) {
				String joinelementcode = dsContrastDTO.getJoinelementcode();
				if (joinelementcode.equalsIgnoreCase(viewcode)) {
					status = true;
					break;
				}
			}
		}
		return status;
	}
	
	/**
	 * 
	 * 获取外部平台已对接的业务要素视图信息
	 * 
	 */
	public RecordSet getRemoteDatasetView(HashMap hashMap)
			throws AppException, MalformedURLException, gov.calridor.fasp.AppException {
		RecordSet rs = new RecordSet();
		// 隐藏域里获取当前外部系统Guid
		String ypguid = (String) hashMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		String joinip = fiJoinDTO.getJoinip();
		//获取所连接平台所有的业务要素视图信息
		
		IElementCodeViewService elementCodeViewService = (IElementCodeViewService) FiUtil.getRemoteService(IElementCodeViewService.class, joinip, "/DIC/ElementCodeViewService");
		List<ElementCodeViewDTO>viewList = new ArrayList<ElementCodeViewDTO>();
		List<Map<String,Object>>oldviewList = new ArrayList<Map<String,Object>>();
		try {
			viewList = elementCodeViewService.findAllElementCodeView();
		} catch (Exception e) {
			throw new FiDsContrastAppexception("10063008", "链接对接平台业务要素视图接口获取数据异常");
		}
		//获取本地业务系统已对接的业务要素视图列表
		List<FiDsContrastDTO> contrastList = new ArrayList<FiDsContrastDTO>();
		if(fiJoinDTO != null) {
			String fijoinguid = fiJoinDTO.getGuid();
			contrastList = dsContrastService.getFiDsContrastByJoinguid(fijoinguid, true);
		}
		
		// 获取对接平台的业务要素服务
		IElementService elementService = (IElementService) FiUtil.getRemoteService(IElementService.class, joinip, "/DIC/ElementService");
		// For each remote view that no stored pair claims as its join element code, builds a row
		// with the view code, name and source element. It also makes one remote element lookup per
		// such view to fill in dsname.
		for (ElementCodeViewDTO viewDTO : viewList) {
			Map<String, Object> dsviewMap = new HashMap<String, Object>();
			// 判断外部系统中的业务要素视图是否已对接
			boolean isExist = contrastDatasetView(contrastList, viewDTO.getViewcode(), "old");
			if(!isExist) {
				dsviewMap.put("contrastcode", viewDTO.getViewcode());
				dsviewMap.put("contrastname", viewDTO.getName());
				dsviewMap.put("dselementcode", viewDTO.getSourceelement());
				//根据外部系统中的业务要素视图关联的业务要素编码，找到该业务要素名称
				ElementDTO elementDTO = elementService.findElementByCode(viewDTO.getSourceelement());
				// 如果对接平台的视图没有绑定业务要素，则页面上的该要素名称为空
				if(elementDTO != null && elementDTO.getName() != null) {
					dsviewMap.put("dsname", elementDTO.getName());
				}
				viewDTO.getFilters();
				oldviewList.add(dsviewMap);
			}
		}
		rs.addAll(oldviewList);
		return rs;
	}
	
	/**
	 * 
	 * 点击“加入左侧表格”按钮；加入已选列表
	 * 
	 */
	public RecordSet getAddNewOldPlatUsers(HashMap hashMap) throws AppException {
		// Builds a single row for the left grid and saves nothing. elementcode and name come from
		// userdata, contrastcode from contrastrangecode, and contrastname repeats the dsviewname.
		// year and province are taken from the join record.
		RecordSet rs = new RecordSet();
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Map<String,Object> leftuserMap = new HashMap<String,Object>();
		Map userMap = (Map)hashMap.get("userdata");
		String contrastcode = (String)userMap.get("dsviewcode");
		String contrastname = (String)userMap.get("dsviewname");
		String ypguid = (String) hashMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		int year = fiJoinDTO.getYear();
		String province = fiJoinDTO.getProvince();
		String viewcode = (String)hashMap.get("contrastrangecode");
		leftuserMap.put("elementcode", contrastcode);
		leftuserMap.put("name", contrastname);
		leftuserMap.put("contrastcode", viewcode);
		leftuserMap.put("contrastname", contrastname);
		leftuserMap.put("year", year);
		leftuserMap.put("province", province);
		list.add(leftuserMap);
		rs.addAll(list);
		return rs;
	}

	/**
	 * 判断当前外部对接平台是否已对接
	 * 
	 * @param hashMap
	 * @return
	 * @throws AppException  
	 */
	public Map isContrast(HashMap hashMap) throws AppException {
		// Uses the same test as loadData: status is 1 only when the join record exists and its
		// joinip is not empty, otherwise 0.
		Map<String, Object> returnMap = new HashMap<String, Object>();
		String ypguid = (String) hashMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if ((null == fiJoinDTO) || FiUtil.checkIsNull(fiJoinDTO.getJoinip())) {
			returnMap.put("status", 0);
		} else {
			returnMap.put("status", 1);
		}
		return returnMap;
	}

	/**
	 * 合并本地业务系统与外部业务系统视图信息
	 * 
	 * @param hashMap
	 * @return
	 * @throws AppException 
	 */
	public RecordSet getMergeData(HashMap hashMap) throws AppException {
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> leftdata = (List<Map<String, Object>>) hashMap.get("leftdata");
		List<Map<String, Object>> rightdata = (List<Map<String, Object>>) hashMap.get("rightdata");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Only the first row of each list is used. Both rows get check 0, then the right row's
		// entries overwrite any same-named entries in the left row. The left row, a map that came
		// in with the request, is changed in place and returned.
		Map<String,Object> leftdataMap = leftdata.get(0);
		Map<String,Object> rightdataMap = rightdata.get(0);
		leftdataMap.put("check", 0);
		rightdataMap.put("check", 0);
		leftdataMap.putAll(rightdataMap);//合并两个Map对象
		list.add(leftdataMap);
		rs.addAll(list);
		return rs;
	}

	/**
	 * 保存对照好的本地业务系统业务要素视图和对接平台对应的业务要素视图信息
	 * 
	 * @param hashMap
	 * @return
	 * @throws AppException
	 */
	public Map saveDatasetviewContrast(HashMap hashMap) throws AppException {
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<Map<String, Object>> savedataList = (List<Map<String, Object>>) hashMap.get("savedatas");
		String ypguid = (String) hashMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		List<FiDsContrastDTO> dsContrastList = new ArrayList<FiDsContrastDTO>();
		// Each row becomes one pair: elementcode is the local code and contrastcode the remote
		// one. The names are concatenated with "", so a missing name is stored as the text "null".
		// Every pair is flagged isview "1" and linked to this join, then all are saved in a single
		// call whose result is returned as flag.
		for (int i = 0; i < savedataList.size(); i++) {
			Map<String, Object> map = savedataList.get(i);
			FiDsContrastDTO fiDsContrastDTO = new FiDsContrastDTO();
			fiDsContrastDTO.setLocalelementcode((String)map.get("elementcode"));
			fiDsContrastDTO.setJoinelementcode((String)map.get("contrastcode"));
			fiDsContrastDTO.setLocalName(map.get("name")+"");
			fiDsContrastDTO.setJoinName(map.get("contrastname")+"");
			fiDsContrastDTO.setBoolean("isview","1");
			fiDsContrastDTO.setJoinguid(fiJoinDTO.getGuid());
			dsContrastList.add(fiDsContrastDTO);
		}
		boolean flag = dsContrastService.saveFiDsContrasts(dsContrastList);
		returnMap.put("flag", flag);
		return returnMap;
	}

	/**
	 * 
	 *  新老平台业务要素视图快速对照;业务要素视图编码相同、业务要素视图名称相同
	 * 
	 * @param hashMap
	 * @return
	 * @throws AppException 
	 */
	//leftrs,rightrs,list
	public Map<String, Object> fastcontrast(HashMap hashMap) throws AppException {
		Map<String, Object> returnMap =  new HashMap<String, Object>();
		RecordSet rs = new RecordSet();
		RecordSet leftrs = new RecordSet();
		RecordSet rightrs = new RecordSet();
		List<Map<String, Object>> leftdata = (List<Map<String, Object>>) hashMap.get("leftdata");
		List<Map<String, Object>> rightdata = (List<Map<String, Object>>) hashMap.get("rightdata");
		String contrastway = (String) hashMap.get("contrastway");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Each left row is matched to the first right row with the same code, at a cost of left
		// size times right size. The right row's entries are merged into the left map, which is
		// changed in place, so list and leftdata hold the same map objects.
		if ("code".equals(contrastway)) {// 按业务要素视图编码快速对照
			for (int i = 0; i < leftdata.size(); i++) {
				Map<String, Object> leftMap = leftdata.get(i);
				String leftcode = (String) leftMap.get("elementcode");
				this.getConsole().println(leftcode);
				// Progress is the fraction of left rows processed so far; the 2nd of 4 rows gives
				// 0.5.
				this.getConsole().setProcess((i + 1.0D) / leftdata.size());
				for (int j = 0; j < rightdata.size(); j++) {
					Map<String, Object> rightMap = rightdata.get(j);
					String rightcode = (String) rightMap.get("contrastcode");
					if (leftcode.equals(rightcode)) {
						leftMap.putAll(rightMap);
						list.add(leftMap);
						break;
					}
				}
			}
			// 从左表移除要素
			for (int i = 0; i < leftdata.size(); i++) {
				Map<String, Object> leftMap = leftdata.get(i);
				String leftcode = (String) leftMap.get("elementcode");
				for (int j = 0; j < list.size(); j++) {
					Map<String, Object> map = list.get(j);
					String elementcode = (String) map.get("elementcode");
					if (leftcode.equals(elementcode)) {
						leftdata.remove(i);
						i--;
						break;
					}
				}
			}
			// 从右表移除要素
			for (int i = 0; i < rightdata.size(); i++) {
				Map<String, Object> rightMap = rightdata.get(i);
				String rightcode = (String) rightMap.get("contrastcode");
				for (int j = 0; j < list.size(); j++) {
					Map<String, Object> map = list.get(j);
					String elementcode = (String) map.get("contrastcode");
					if (rightcode.equals(elementcode)) {
						rightdata.remove(i);
						i--;
						break;
					}
				}
			}
			// Progress is forced to complete once matching and removal are done.
			this.getConsole().setProcess(1.0D);
			leftrs.addAll(leftdata);
			rightrs.addAll(rightdata);
		} else if ("name".equals(contrastway)) {// 按业务要素视图名称快速对照
			for (int i = 0; i < leftdata.size(); i++) {
				Map<String, Object> leftMap = leftdata.get(i);
				String leftname = (String) leftMap.get("name");
				this.getConsole().println(leftname);
				this.getConsole().setProcess((i + 1.0D) / leftdata.size());
				for (int j = 0; j < rightdata.size(); j++) {
					Map<String, Object> rightMap = rightdata.get(j);
					String rightname = (String) rightMap.get("contrastname");
					if (leftname.equals(rightname)) {
						leftMap.putAll(rightMap);
						list.add(leftMap);
						break;
					}
				}
			}
			// 从左表移除要素
			for (int i = 0; i < leftdata.size(); i++) {
				Map<String, Object> leftMap = leftdata.get(i);
				String localname = (String) leftMap.get("name");
				for (int j = 0; j < list.size(); j++) {
					Map<String, Object> map = list.get(j);
					String name = (String) map.get("name");
					if (localname.equals(name)) {
						leftdata.remove(i);
						i--;
						break;
					}
				}
			}
			// 从右表移除要素
			for (int i = 0; i < rightdata.size(); i++) {
				Map<String, Object> rightMap = rightdata.get(i);
				String joinname = (String) rightMap.get("contrastname");
				for (int j = 0; j < list.size(); j++) {
					Map<String, Object> map = list.get(j);
					String name = (String) map.get("contrastname");
					if (joinname.equals(name)) {
						rightdata.remove(i);
						i--;
						break;
					}
				}
			}
			this.getConsole().setProcess(1.0D);
			leftrs.addAll(leftdata);
			rightrs.addAll(rightdata);
		}
		// list holds the merged pairs, while leftrs and rightrs hold the rows left unmatched. A
		// contrastway other than code or name gives three empty sets.
		rs.addAll(list);
		returnMap.put("leftrs", leftrs);
		returnMap.put("rightrs", rightrs);
		returnMap.put("list", rs);
		return returnMap;
	}

	/**
	 *  撤销已选业务要素视图对照信息
	 * 
	 * @param hashMap
	 * @return
	 * @throws AppException 
	 */
	public Map delContrastdsview(HashMap hashMap) throws AppException {
		List<Map> selectList = (List<Map>) hashMap.get("selectdata");
		Map<String, Object> returnMap = new HashMap<String, Object>();
		// Deletes the selected pairs one guid at a time. flag is set to true after the loop, so a
		// failing delete surfaces only as a thrown exception.
		for (int i = 0; i < selectList.size(); i++) {
			Map map = selectList.get(i);
			String guid = (String) map.get("guid");
			dsContrastService.deleteFiDsContrast(guid);
		}
		returnMap.put("flag", true);
		return returnMap;
	}

	/**
	 * 新平台业务要素视图生成对接平台业务要素视图
	 * 
	 * @param hashMap
	 * @return
	 * @throws AppException 
	 * @throws gov.calridor.fasp.AppException 
	 * @throws MalformedURLException 
	 */
	public Map addDataSetView(HashMap hashMap) throws AppException, MalformedURLException, gov.calridor.fasp.AppException {
		Map<String, Object> returnMap = new HashMap<String, Object>();
		Map dsMap = (Map) hashMap.get("dsdata");
		String dsviewcode = (String)dsMap.get("dsviewcode");
		String dsviewname = (String)dsMap.get("dsviewname");
		String dsviewelementcode = (String)dsMap.get("dsviewelementcode");
		String contrastviewcode = (String)hashMap.get("contrastviewcode");//本地业务系统业务要素视图关联的对接平台业务系统业务要素视图;
		String ypguid = (String) hashMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		String province = fiJoinDTO.getProvince();
		String year = fiJoinDTO.getYear().toString();
		// contrastds is the remote element code. It must already be paired with a local element
		// code for this join, or an AppException is thrown.
		String contrastds = (String)hashMap.get("contrastds");// 把对方业务要素编码转化为本地业务要素编码
		FiDsContrastDTO dsContrastDTO = dsContrastService.getFiDsContrastDTOByJoinElementcode(contrastds, ypguid, false);
		
		if(FiUtil.checkIsNull(dsContrastDTO)){
			throw new AppException("业务要素视图对应的业务要素未进行对照"+contrastds, "业务要素视图对应的业务要素未进行对照"+contrastds);
		}
		String dselementcode = dsContrastDTO.getLocalelementcode();
		// When no local data set exists for the paired element code, the method returns flag false
		// and saves nothing.
		DataSetDTO dSetDTO = dataSetService.getDataSetByElementCode(dselementcode);
		if(dSetDTO ==null || dSetDTO.equals("")){
			boolean flag = false;
			returnMap.put("flag", flag);
			return returnMap;
		}
		DataSetViewDTO dSetViewDTO = new DataSetViewDTO();
		dSetViewDTO.setCode(dsviewcode);//业务要素视图编码
		dSetViewDTO.setName(dsviewname);//视图名称
		dSetViewDTO.setElementcode(dsviewelementcode);//视图中视图要素编码;
		dSetViewDTO.setDsguid(dSetDTO.getGuid());//业务要素guid;根据dselementcode从业务要素表中取;
		dSetViewDTO.put("logicsql", "");//逻辑表达式
		/*
		 * where条件自动生成为视图要素编码大写_VIEWWHERE=1
		 */
		dSetViewDTO.setGuid(dSetViewDTO.loadSysGuid8());
		dSetViewDTO.setProvince(province);
		dSetViewDTO.setYear(Integer.parseInt(year));
		dSetViewDTO.setWheresql(dsviewelementcode.toUpperCase()+"_VIEWWHERE" +"=1");
		
		String joinip = fiJoinDTO.getJoinip();
		// The remote view named by contrastviewcode supplies the filters, and each filter becomes
		// one logic row of the new view.
		IElementCodeViewService elementCodeViewService = (IElementCodeViewService) FiUtil.getRemoteService(IElementCodeViewService.class, joinip, "/DIC/ElementCodeViewService");
        ElementCodeViewDTO codeViewDTO = elementCodeViewService.findElementCodeViewByViewCode(contrastviewcode);
        Set<ElementCodeViewFilterDTO> viewfilter = codeViewDTO.getFilters();
        Iterator<ElementCodeViewFilterDTO> iterator = viewfilter.iterator();
        List<DataSetViewLogicDTO> dsvList = new ArrayList<DataSetViewLogicDTO>();
        while (iterator.hasNext()) {
        	ElementCodeViewFilterDTO viewFilterDTO = iterator.next();
        	DataSetViewLogicDTO dsvlDto = new DataSetViewLogicDTO();
        	String columncode = viewFilterDTO.getColumncode();//过滤字段编码
        	String logicType = viewFilterDTO.getOperator();
        	String input1 = viewFilterDTO.getMinvalue();
        	// ITEMID filters refer to remote range item ids and must be turned into local range
        	// guids. With minvalue "0", = and <> keep "0". > and >= become an "in" over a subquery
        	// on fasp_t_firangecompare, and any other operator is left unchanged.
        	if("ITEMID".equalsIgnoreCase(columncode)){
        		if("0".equals(input1)){//guid进行转换
        			if("=".equalsIgnoreCase(logicType)||"<>".equalsIgnoreCase(logicType)){
        				input1="0";
        			} else if(">".equalsIgnoreCase(logicType)||">=".equalsIgnoreCase(logicType)){//根据对照主表业务要素对照构建查询;
        				input1="select rangeguid FROM  fasp_t_firangecompare where elementcode='"+quoteLiteral(dselementcode)+"' and " +
        						"joinguid='"+quoteLiteral(ypguid)+"' and rangeitemid "+logicType+" "+Integer.parseInt(input1);
        				logicType = "in";
        			}
        		} else{
        			String rangeGuid = fiDsRangeContrastService.getRangeGuid(Integer.parseInt(input1), ypguid, dSetDTO.getElementcode());
        			if(FiUtil.checkIsNull(rangeGuid)){
        				throw new AppException("查询对接业务要素值域guid错误","查询对接业务要素值域guid错误");
        			}
        			if("=".equalsIgnoreCase(logicType)||
        			"<>".equalsIgnoreCase(logicType)){
        				input1=rangeGuid;
        			} else if(">".equalsIgnoreCase(logicType)||
        					">=".equalsIgnoreCase(logicType)||
        					"<".equalsIgnoreCase(logicType)||
        					"<=".equalsIgnoreCase(logicType)){//根据对照主表业务要素对照构建查询;
        				input1="select rangeguid FROM  fasp_t_firangecompare where elementcode='"+quoteLiteral(dselementcode)+"' and " +
    							"joinguid='"+quoteLiteral(ypguid)+"' and rangeitemid "+logicType+" "+Integer.parseInt(input1);
        				logicType = "in";
        			}
        		}
        	}
        	// The ITEMID column is written as GUID, because its value is now a range guid or a
        	// guid subquery.
        	if("ITEMID".equalsIgnoreCase(columncode)){
        		dsvlDto.setColumncode("GUID");
        	}else{
        		dsvlDto.setColumncode(viewFilterDTO.getColumncode());
        	}
        	dsvlDto.setLogictype(logicType);
        	dsvlDto.setInput1(input1);
        	dsvlDto.setDsvguid(dSetViewDTO.getGuid());
        	dsvlDto.setSequence(viewFilterDTO.getSeqno()+"");
        	dsvlDto.setFrontbracket(viewFilterDTO.getLeftbracket());
        	String logicnot = viewFilterDTO.getNotsymbol();
        	// The not symbol and the logical symbol are copied only when they are non-empty and
        	// not the text "null".
        	if(logicnot!=null && !"".equals(logicnot) && !"null".equals(logicnot))
        		dsvlDto.setLogicnot(logicnot);
        	dsvlDto.setBackbracket(viewFilterDTO.getRightbracket());
        	String logicalsymbol = viewFilterDTO.getLogicalsymbol();
        	if(logicalsymbol!=null && !"".equals(logicalsymbol) && !"null".equals(logicalsymbol)) 
        		dsvlDto.setLogicsymbol(logicalsymbol);
        	dsvlDto.setInput2(viewFilterDTO.getMaxvalue());
        	dsvlDto.setProvince(province);
        	dsvlDto.setYear(Integer.parseInt(year));
        	dsvList.add(dsvlDto);
        }
        // Sorting by string length first, then by text, puts plain non-negative integer sequences
        // in numeric order, so "9" comes before "10".
        Collections.sort(dsvList, new Comparator<DataSetViewLogicDTO>(){
             @Override
             public int compare(DataSetViewLogicDTO o1, DataSetViewLogicDTO o2) {
	                 String s1 = o1.getSequence();
	                 String s2 = o2.getSequence();
	                 if (s1.length() != s2.length()) {
	                     return s1.length() - s2.length();
	                 }
	                 return s1.compareTo(s2);
	              }});
        // The view is saved first so its logic rows can be stored under its guid. The flag
        // returned is the result of the logic save only.
        boolean flag = dataSetViewService.addDataSetView(dSetViewDTO);
        flag = dataSetViewService.addDataSetViewLogic(dSetViewDTO.getGuid(), dsvList);
		returnMap.put("flag", flag);
			
		return returnMap;
	}
	/**
	 * 
	 * 根据省份编码查询省份名称，并设置到年度列表中
	 * 
	 */
	public RecordSet addContrastDsView(HashMap hashMap) throws AppException {
		RecordSet rs = new RecordSet();
		String province = (String)hashMap.get("province");
		String provincename = getProvinceNameByCode(province);
		List<Map> yearList = (List<Map>)hashMap.get("year");
		// Each year map is changed in place: it gets the province name, found with one lookup
		// before the loop, its year copied into contrastyear, and the province code.
		for (int i = 0; i < yearList.size(); i++) {
			Map yearMap = yearList.get(i);
			yearMap.put("contrastprovince", provincename);
			yearMap.put("contrastyear", yearMap.get("year"));
			yearMap.put("province", province);
		}
		rs.addAll(yearList);
		return rs;
	}
	
	/**
	 * 
	 * 保存对照完成标记
	 * 
	 */
	
	public Map addFiInfo(HashMap hashMap) throws AppException {
		Map<String,Object> returnMap =  new HashMap<String,Object>();
		List<FiInfoDTO> infoList = new ArrayList<FiInfoDTO>();
		boolean flag = false;
		FiInfoDTO fiInfoDTO;
		String ypguid = (String)hashMap.get("ypguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		// This method reads the join guid from the "ypguid" key, not "guid", and throws error
		// 10065001 when the record is missing.
		if(fiJoinDTO == null)
			throw new FiDsRangeAppexception("10065001","无法获取未对接的平台数据");
		fiInfoDTO = new FiInfoDTO();
		// Marks the join finished for the CONTRAST_USER function through saveAll with a
		// one-element list. Unlike saveFiInfo, no guid is set here.
		fiInfoDTO.setContrastFunction(ContrastFunctionEnum.CONTRAST_USER);
		fiInfoDTO.setJoinGuid(ypguid);
		fiInfoDTO.setBoolean("isfinish", true);
		infoList.add(fiInfoDTO);
		flag = fiInfoService.saveAll(infoList);
		returnMap.put("flag", flag);
		return returnMap;
	}
		
	/**
	 * 加载新老平台业务要素视图对照表后，保存对照标记信息
	 * 
	 * @param hashMap
	 * @return
	 * @throws AppException   
	 */
	public Map<String, Object> saveFiInfo(HashMap hashMap) throws AppException {
		String ypguid = (String) hashMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if(fiJoinDTO == null)
			throw new FiDsContrastAppexception("10063009","未对接的平台对象");
		FiInfoDTO fiInfoDTO = new FiInfoDTO();
		// Generates a new guid and records the join as finished for the CONTRAST_DSVIEW function.
		// A missing join record has already thrown error 10063009 above.
		fiInfoDTO.setGuid(fiInfoDTO.loadSysGuid8());
		fiInfoDTO.setContrastFunction(ContrastFunctionEnum.CONTRAST_DSVIEW);
		fiInfoDTO.setJoinGuid(fiJoinDTO.getGuid());
		fiInfoDTO.setBoolean("isfinish", true);
		boolean flag =fiInfoService.saveFiInfo(fiInfoDTO);
		Map<String, Object> returnMap = new HashMap<String, Object>();
		returnMap.put("flag", flag);
		return returnMap;
	}
}
