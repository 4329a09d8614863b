/*
 * Serves a browse-and-maintain page for data sets, their code-table ranges, rules and views, with
 * loadComponent building the first page config from request parameters and the other public
 * methods called one at a time with a guid or a parameter map. Read methods return RecordSets,
 * taking ranges either from dataSetService or, when the code table's tablepart is not NOPATITION,
 * from a direct SQL query on the physical table filtered by the user's selected year and province.
 * Write methods change data through dsRangeService, dataSetRuleService, viewservice and
 * DataSetDaoSupport, then update the data set's FASP_T_SYNCAPP snapshot row, first running
 * DicDSSync when that table does not exist. Results are maps whose "struts" key holds "100" for
 * success or "200" together with an "errmsg" text. Most collaborators come in through setters,
 * while deService, the DAO and a few other services are fetched from ServiceFactory by bean id.
 */
package gov.calridor.fasp2.dic.dataset.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.IDataSetRangeService;
import gov.calridor.fasp2.dic.dataset.ruleservice.IDataSetRuleService;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.sourceservice.DataSetSourceService;
import gov.calridor.fasp2.dic.dataset.typeservice.IDataSetTypeService;
import gov.calridor.fasp2.dic.dataset.viewservice.DataSetViewService;
import gov.calridor.fasp2.dic.dataset.viewservice.IDataSetViewService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.timer.DicDSSync;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers the class with the page component framework under this service id and view id, and
 * ties it to the named script library and front-end object.
 */
@PageComponent(serviceid = "fasp2.dic.dataset.infbrowsecomponentservice", viewid = "dsinfbrowseserviceid", jsLib = "/fasp/dic/dataset/dsinfbrowse.js", jsObjectName = "Ext.lt.dicds.dsinfbrowse")
public class DSInfBrowseComponentService extends AbstractComponentService{
	/**
	 * 业务要素分类
	 */
	private IDataSetTypeService datasettype;
	
	public IDataSetTypeService getDatasettype() {
		return datasettype;
	}
	public void setDatasettype(IDataSetTypeService datasettype) {
		this.datasettype = datasettype;
	}
	/**
	 * 业务要素值域对象
	 */
	private IDataSetRangeService dsRangeService;
	
	
	public IDataSetRangeService getDsRangeService() {
		return dsRangeService;
	}
	public void setDsRangeService(IDataSetRangeService dsRangeService) {
		this.dsRangeService = dsRangeService;
	}
	/**
	 * 业务要素对象
	 */
	private IDataSetService dataSetService;
	
	public IDataSetService getDataSetService() {
		return dataSetService;
	}
	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}
	/**
	 * 业务要素视图
	 */
	private IDataSetViewService viewservice;

	public IDataSetViewService getViewservice() {
		return viewservice;
	}
	public void setViewservice(IDataSetViewService viewservice) {
		this.viewservice = viewservice;
	}
	/**
	 * Turns a tablecode into a DicTableDTO. Its dbtabname, tablepart and column list decide which
	 * query route the range methods take.
	 */
	private IDicTableQueryService dicTableQueryService ;

	public IDicTableQueryService getDicTableQueryService() {
		return dicTableQueryService;
	}

	public void setDicTableQueryService(IDicTableQueryService dicTableQueryService) {
		this.dicTableQueryService = dicTableQueryService;
	}
	/**
	 * Reads, adds and deletes the rules attached to a data set. getDatasetRuleByDsguid and
	 * saveDataRule both use it.
	 */
	private IDataSetRuleService dataSetRuleService;

	public IDataSetRuleService getDataSetRuleService() {
		return dataSetRuleService;
	}
	public void setDataSetRuleService(IDataSetRuleService dataSetRuleService) {
		this.dataSetRuleService = dataSetRuleService;
	}
	
	public IDataElementService getDataElementService() {
		return dataElementService;
	}
	public void setDataElementService(IDataElementService dataElementService) {
		this.dataElementService = dataElementService;
	}
	/**
	 * Injected data-element service, used by getDatasetJGByDsguid. changeColumnForPage uses
	 * deService instead.
	 */
	private IDataElementService dataElementService;
	/**
	 * Resolved from ServiceFactory when the instance is built, not through a setter, so the
	 * "fasp2.dic.dataelement.service" bean must already exist at that point.
	 */
	private IDataElementService deService = (IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service");
	private static DicUtil dicUtil = new DicUtil() ;
	//加载页面所需初始数据
	@Override
	public Map loadComponent(HttpServletRequest req, HttpServletResponse rep, Map config) throws Exception {
		// Starts as the guid request parameter. When _flag is present it can be replaced by the
		// guid found through code or elementcode.
		String guid = req.getParameter("guid");
		//用于区分数据来源，一般为空
		String _flag = req.getParameter("_flag");
		//_flag不为空时，按code或elementcode查找业务要素，找不到时报错
		config.put("_flag", _flag);
		// With _flag set, the upper-cased code is looked up first and the first match's guid wins.
		// If nothing matches and no guid parameter was given, a DataSetAppException is thrown. A
		// non-empty elementcode is then looked up as well and overrides the guid again.
		if (StringUtils.isNotEmpty(_flag)) {
			String code = req.getParameter("code");
			// A missing code becomes an empty literal, giving the where clause code='' .
			List<DataSetDTO> dss = dataSetService.getDataSetsByWhereSql(new StringBuilder(" code='").append(code == null? "":escapeLiteral(code.toUpperCase())).append("' ").toString());
			if (dss != null && dss.size()>0) {
				guid = dss.get(0).getGuid();
			}
			if (StringUtils.isEmpty(guid)) {
				throw new DataSetAppException("ERROR","code为"+code+"的业务要素不存在！");
			}
			String elementcode = req.getParameter("elementcode");
			if (StringUtils.isNotEmpty(elementcode)) {
				DataSetDTO dsd = dataSetService.getDataSetByElementCode(elementcode.toUpperCase());
				if(dsd!=null){
					guid = dsd.getGuid();
				}
				if (StringUtils.isEmpty(guid)) {
					throw new DataSetAppException("ERROR","elementcode为"+elementcode+"的业务要素不存在！");
				}
			}

		}
		 // Only a resolved guid loads the data set. The rules lookup below still receives the
		 // guid, and with an empty guid getDatasetRuleByDsguid throws, so the page cannot load
		 // without one.
		 if(!DicUtil.checkIsNull(guid)){
			 //获取业务要素guid所对应的业务要素对象
			DataSetDTO dsDTO=dataSetService.getDataSetByGuid(guid);
			//业务要素所对应对象
			config.put("ds", dsDTO);
			//判断业务要素代码表是否为NULL
			if(dsDTO.getTablecode()!=null){
				//调用本类中的方法
				config.put("columns", changeColumnForPage(dicTableQueryService.getDicColumnByTablecode(dsDTO.getTablecode())));
				//业务要素存储结构
				config.put("needcols", getAllNeedColumn(dsDTO.getTablecode()));
			}
			//判断业务要素是否为 隶属于辅助编码id的实例
			if (dsDTO instanceof DataSetSourceDTO) {
				// Marks data sets whose object is a DataSetSourceDTO so the page can tell them
				// apart. Other data sets get no "type" key.
				config.put("type", "DataSetSource");
			}
		}
		// Sets the user's selected province and year on the DTO from SecureUtil before that user
		// is placed in the config.
		UserDTO userDTO = SecureUtil.getCurrentUser();
		userDTO.setProvince(SecureUtil.getUserSelectProvince());
		userDTO.setYear(SecureUtil.getUserSelectYear());
		//当前登陆用户
		config.put("nowloginuser", SecureUtil.getCurrentUser());
		//用来判断并获取业务要素规则
		config.put("ruleinitdata",getDatasetRuleByDsguid(guid));
		//获取业务要素对应的值域集合
	 	List list = dataSetService.getRangesByDsGuid(guid);
	 	//返回record set的集合
	 	config.put("alldata", JsonUtils.ListToRecordSet(list));
		// The returned config holds "ds", "_flag", "nowloginuser", "ruleinitdata" and "alldata",
		// plus "columns", "needcols" and "type" when they apply.
		return config;
	}
	//获取业务要素对应的值域，
	public List getTableRange(String guid) throws DataSetAppException, AppException, IOException {
		List list = dataSetService.getRangesByDsGuid(guid);
		// Returns every range of the data set, converted by JsonUtils into a RecordSet.
		return JsonUtils.ListToRecordSet(list);
	}
	//获取业务要素值域映射数据
	public Map getMapperByElementCode(String dsguid,String colname) throws DataSetAppException, AppException {
		// Ranges are fetched only for a non-empty dsguid, so an empty guid gives an empty "data"
		// list. Each range becomes a five-element array in the order guid, code, name, superguid,
		// pinyin.
		List<DicRangeDTO> list = new ArrayList<DicRangeDTO>();
		if(!DicUtil.checkIsNull(dsguid)){
			list = dataSetService.getRangesByDsGuid(dsguid);
		}
		//获取业务要素guid对应的业务要素对象
		DataSetDTO ds=dataSetService.getDataSetByGuid(dsguid);
		//用来存储的的集合
		ArrayList<String[]> ret = new ArrayList<String[]>();
		if (list.size() > 0) {
			for(DicRangeDTO r : list){
				String[] str = new String[5];
				str[0]=r.getGuid();
				str[1]=r.getCode();
				str[2]=r.getName();
				str[3]=r.getSuperguid();
				str[4]=r.getPinyin();
				ret.add(str);
			}
		}
		Map m = new HashMap();
		//定义了业务要素值域代码模式时分层显示
		if (ds != null && ds.getCodemode() != null && !"".equals(ds.getCodemode())) {
			m.put("dolevel", true);
		}else{
			m.put("dolevel", false);
		}
		// The column names AGENCY and AGENCYDEPARTMENT force "dolevel" to true whatever the
		// codemode, compared without regard to case.
		if("AGENCY".equalsIgnoreCase(colname) || "AGENCYDEPARTMENT".equalsIgnoreCase(colname)){
			m.put("dolevel", true);
		}
		//业务要素值域代码
		m.put("data", ret);
		//值域英文代码名称
		m.put("colname", colname);
		// The map carries "dolevel", the row arrays under "data", and the colname passed in,
		// echoed back.
		return m;
	}
	
	
	/**
	 * 查询业务要素
	 */
	public List getDatasetByTypeGuid(HashMap param) throws AppException {
		// typeguid is required, because its toString call fails when the key is missing.
		String typeguid =  param.get("typeguid").toString();
		List<DataSetDTO> list = datasettype.getDataSetsByDsTypeGuid(typeguid);
		RecordSet rs =new RecordSet();
		rs.addAll(list);
		// The data sets of the type are wrapped unchanged in a RecordSet.
		return rs;
	}
	/**
	 * 查询业务要素视图
	 * 根据业务要素的Guid查询业务要素所对应的视图信息
	 */
	public List getDatasetViewByDsguid(String dsguid) throws AppException, IOException {
		// An empty dsguid throws an AppException instead of returning an empty set.
		RecordSet rs = new RecordSet();
		//业务要素视图集合
		List<DataSetViewDTO> dsrList = new ArrayList<DataSetViewDTO>();
		if(dsguid!=null && !"".equals(dsguid)){
			dsrList = viewservice.getDataSetViewsByDataSetGuid(dsguid);
			for(DataSetViewDTO dto : dsrList){
				//获取财政区划
				if(dto.getProvince()!=null){
					// Views that have a province also get a "provincename" looked up through
					// DicUtil.getProvinceDTO. Views without one are left as they are.
					dto.put("provincename", DicUtil.getProvinceDTO(dto.getProvince()).get("name"));
				}
			}
			rs = JsonUtils.ListToRecordSet(dsrList);
		}else{
			//业务要素视图异常
			throw new AppException("0000","业务要素视图异常！");
		}
		return rs;
	}
	/**
	 * 根据业务要素guid查询业务要素代码表的字段
	 */
	public List getMapperByDSguid(String dsguid) throws AppException {
		// Loads the data set, then its code table, and returns that table's column list. An
		// IOException from the RecordSet conversion is printed and rethrown as an AppException.
		RecordSet rs = new RecordSet();
		try{
			if(dsguid==null || "".equals(dsguid)){
				//业务要素视图异常
				throw new AppException("0000","业务要素视图异常！");
			}else{
				//根据业务要素的guid获取对应的业务要素
				DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsguid);
				//根据业务要素的tablecode获取业务要素代码表
				DicTableDTO dtdto = dicTableQueryService.getDicTable(dsdto.getTablecode());
				ArrayList<DicColumnDTO> columList = new ArrayList<DicColumnDTO>(dtdto.getListCol());
				rs = JsonUtils.ListToRecordSet(columList);
			}
		}catch(IOException io){
			io.printStackTrace();
			throw new AppException("0000",io.getMessage());
		}
		return rs;
	}
	
	
	/**
	 * 根据业务要素视图GUID对应的具体视图逻辑规则
	 */
	public List getDatasetViewLogicByDsvElementCode(String guid) throws AppException {
		// The view is loaded first and its own guid is used to fetch the logic rows. The service
		// method name says these rows come sorted by SEQUENCE.
		RecordSet rs = new RecordSet();
		//业务逻辑业务要素视图集合
		List<DataSetViewLogicDTO> dsvlList = new ArrayList<DataSetViewLogicDTO>();
		try{
			if(guid==null || "".equals(guid)){
				//业务要素视图异常
				throw new AppException("0000","业务要素视图异常！");
			}else{
				//根据视图的guid获取对应的业务要素的逻辑视图对象
				DataSetViewDTO dsvDTO = viewservice.getDataSetViewByGuid(guid);
				//根据业务要素视图对象的guid SEQUENCE排序列表
				dsvlList=viewservice.getDsViewLogicsByDsViewGuid(dsvDTO.getGuid());
				rs = JsonUtils.ListToRecordSet(dsvlList);
			}
		}catch(IOException io){
			io.printStackTrace();
			throw new AppException("0000",io.getMessage());
		}
		return rs;
	}
	
	
	
	/**
	 * 根据业务要素guid查询值域信息
	 */
	public List getDataSetInfoByDsguid(String dsguid) throws AppException {
		// The route depends on the data set. AGENCY filters by province only. A partitioned code
		// table is read by direct SQL. A NOPATITION table goes through the service with a year
		// filter. Without a tablecode, all ranges are returned.
		RecordSet rs = new RecordSet();
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		//值域集合
		List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
		//实际显示的值域，判断当前财政区划等登陆用户时间等信息
		List<DicRangeDTO> treeDatas = new ArrayList<DicRangeDTO>();
		if(dsguid==null || "".equals(dsguid)){
			//业务要素代码表异常！
			throw new AppException("0000","业务要素代码表异常！");
		}else{
			//获取业务要素对象
			DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsguid);
			//判断是否为AGENCY
			if("AGENCY".equals(dsdto.getElementcode().trim())){
				//机构编码（AGENCY）的值域区别省，其他业务要素值域没有区别。其值域同省内显示，其他省内不共享。
				String province=SecureUtil.getUserSelectProvince();
				// AGENCY ranges are limited to the user's selected province, with no year filter
				// and no status rewrite.
				dsrList = dataSetService.getRangesByWhereSql(dsdto.getElementcode(),"province = '"+province+"'");
			//判断赋给业务要素值域的代码表不能为空
			}else if(dsdto.getTablecode()!=null){
				//获取登陆用户操作时间
				String tablecode = dsdto.getTablecode();
				Integer year = SecureUtil.getUserSelectYear();
				//获取业务要素的代码表
				DicTableDTO dt = dicTableQueryService.getDicTable(tablecode);
				// AND binds tighter than OR, so a row passes when it has year <= the selected
				// year, status<>3 and the selected province, or when it has status 3, year <= the
				// selected year, canceltime after that year and the province. Example with year
				// 2024: a status 3 row with year 2020 and canceltime 2025 is kept, while one with
				// canceltime 2024 is dropped.
				if(!dt.getTablepart().equals(TablePartEnum.NOPATITION)){
					//值域表状态不为3，即启用状态
					String sql = "select * from "+dt.getDbtabname()+" where year <= "+year+" and status<>3 and province='"+SecureUtil.getUserSelectProvince()+"' or (status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+" and province='"+SecureUtil.getUserSelectProvince()+"')";
					List<Map<String,Object>> list = dao.queryForList(sql);
					for(Map<String,Object> map:list){
						// Rows stored with status 3 are returned with status 2 when endtime is set
						// and with 1 otherwise. Other statuses pass through unchanged.
						if("3".equals(map.get("status").toString())){
							if(map.get("endtime")!=null){
								map.put("status", 2);
							}else{
								map.put("status", 1);
							}
						}
					}
					//按值域代码排序
					Collections.sort(list, new Comparator<Map>() {
	                    public int compare(Map de1, Map de2) {
	                        return de1.get("code").toString().compareTo(de2.get("code").toString());
	                    }
	                });
					rs.addAll(list);	
					return rs;
				}else{
					// This where clause has no province filter, and its first branch admits any
					// row with year <= the selected year, including status 3 rows. The loop below
					// removes those already cancelled.
					dsrList = dataSetService.getRangesByWhereSql(dsdto.getElementcode(), "year <= "+year+" or (status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+")");
					for(DicRangeDTO de:dsrList){
						// Skips rows whose canceltime is at or before the selected year. Example:
						// canceltime "2024" with year 2024 is skipped, while "2025" is kept.
						// canceltime must be held as a String for the cast.
						if(de.get("canceltime")!=null && Integer.valueOf((String)de.get("canceltime"))<=year){
							continue;
						}
						if("3".equals(de.get("status").toString())){
							if(de.getEndtime()==null){
								de.put("status", 1);
							}else{
								de.put("status", 2);
							}
						}
						// Only rows that survive the canceltime check, with status 3 rewritten to
						// 1 or 2 by endtime, reach the sorted result.
						treeDatas.add(de);
					}
					Collections.sort(treeDatas, new Comparator<DicRangeDTO>() {
	                    public int compare(DicRangeDTO de1, DicRangeDTO de2) {
	                        return de1.getCode().compareTo(de2.getCode());
	                    }
	                });
					rs.addAll(treeDatas);
					return rs;
				}
			}else{
				//辅助映射业务要素所对应的值域
				dsrList = dataSetService.getRangesByDsGuid(dsguid);
			}
			// Only the AGENCY and no-tablecode routes reach here. The two table routes return
			// early with their sorted lists.
			rs.addAll(dsrList);
		}
		return rs;
	}
	/**
	 * 根据辅助映射业务要素guid查询辅助映射业务要素
	 */
	public List getDataSetSourceByGuid(String dssguid) throws AppException {
		RecordSet rs = new RecordSet();
		//辅助映射业务要素
		DataSetSourceService dataSetSourService = (DataSetSourceService)ServiceFactory.getBean("fasp2.dic.dataset.source.service");
		//根据业务要素guid查询业务要素对象
		DataSetSourceDTO dss = dataSetSourService.getDataSetSourceByGuid(dssguid);
		// The set holds just the one source object the service returned for the guid.
		rs.add(dss);
		return rs;
	}
	/**
	 * 根据业务要素guid查询值域信息
	 */
	public List getDataSetInfoBySuperguid(HashMap param) throws AppException {
		// Returns the children of the range drguid. drcode is the parent's code and is used to
		// derive each child's "owncode".
		RecordSet rs = new RecordSet();
		String dsguid = (String)param.get("dsguid");
		String superguid = (String)param.get("drguid");
		String supercode = (String)param.get("drcode");
		List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		// Both dsguid and drguid are required. The same exception text is used for either one
		// missing.
		if(DicUtil.checkIsNull(dsguid) || DicUtil.checkIsNull(superguid)){
			//业务要素代码表异常！
			throw new AppException("0000","业务要素代码表异常！");
		}else{
			//业务要素guid对应的对象
			DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsguid);
			Integer year = SecureUtil.getUserSelectYear();
			if(dsdto!=null && dsdto.getTablecode()!=null){
				String tablecode = dsdto.getTablecode();
				//获取业务要素的代码表
				DicTableDTO dt = dicTableQueryService.getDicTable(tablecode);
				if(!dt.getTablepart().equals(TablePartEnum.NOPATITION)){
					//值域表状态不为3，即启用状态
					String sql = "select * from "+dt.getDbtabname()+" where superguid='"+escapeLiteral(superguid)+"' and year <= "+year+" and status<>3 and province='"+SecureUtil.getUserSelectProvince()+"' or (superguid='"+escapeLiteral(superguid)+"' and status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+" and province='"+SecureUtil.getUserSelectProvince()+"')";
					List<Map<String,Object>> list = dao.queryForList(sql);
					for(Map<String,Object> map:list){
						if("3".equals(map.get("status").toString())){
							if(map.get("endtime")!=null){
								map.put("status", 2);
							}else{
								map.put("status", 1);
							}
						}
						map.put("supercode", supercode);
						// "owncode" is the code with the parent code cut off the front. Example:
						// supercode "01" and code "0103" give "03". A missing drcode fails here.
						map.put("owncode", map.get("code").toString().substring(supercode.length()));
					}
					//按值域代码排序
					Collections.sort(list, new Comparator<Map>() {
	                    public int compare(Map de1, Map de2) {
	                        return de1.get("code").toString().compareTo(de2.get("code").toString());
	                    }
	                });
					rs.addAll(list);	
					return rs;
				}else{
					// NOPATITION tables read children through the service with no province filter.
					// Unlike getDataSetInfoByDsguid, no canceltime check follows.
					dsrList = dataSetService.getRangesByWhereSql(dsdto.getElementcode(), "superguid='"+escapeLiteral(superguid)+"' and year <= "+year+" or (superguid='"+escapeLiteral(superguid)+"' and  status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+")");
				}
			}else{
				// Without a tablecode only superguid filters the rows, so every year and status is
				// returned.
				dsrList = dataSetService.getRangesByWhereSql(dsdto.getElementcode(), "superguid = '" + escapeLiteral(superguid) + "'");
			}
			// Service-route rows are sorted by code before status rewriting and owncode
			// derivation.
			Collections.sort(dsrList, new Comparator<DicRangeDTO>() {
                public int compare(DicRangeDTO de1, DicRangeDTO de2) {
                    return de1.getCode().compareTo(de2.getCode());
                }
            });
			for(DicRangeDTO drdto:dsrList){
				if("3".equals(drdto.get("status").toString())){
					if(drdto.getEndtime()==null){
						drdto.put("status", 1);
					}else{
						drdto.put("status", 2);
					}
				}
				drdto.put("supercode", supercode);
				// For ADMDIV, a child at levelno "2" whose code is not "8700" keeps its full code
				// as owncode. Every other row has the supercode prefix stripped.
				if("ADMDIV".equals(dsdto.getElementcode()) && "2".equals(drdto.getLevelno()) && !"8700".equals(drdto.getCode())){
					drdto.put("owncode", drdto.getCode());
				}else{
					drdto.put("owncode", drdto.getCode().substring(supercode.length()));
				}
			}
			rs.addAll(dsrList);
		}
		return rs;
	}
	
	
	
	
	/**
	 * 根据业务要素视图的guid获取业务要素视图的字段信息
	 */
	public Map getDatasetJGByDsguid(HashMap param) throws AppException {
		//业务要素guid
		String dsguid = param.get("dsguid").toString();
		//业务要素Guid对应的业务要素数据对象
		DataSetDTO dataSetDTO = dataSetService.getDataSetByGuid(dsguid);
		//获取代码表，结构
		DicTableDTO dto = dicTableQueryService.getDicTable(dataSetDTO.getTablecode());
		// The code-table columns are modified in place and collected into listtmp.
		List<DicColumnDTO> list = (List) dto.getListCol();
		//编码说明
		dataSetDTO.put("codemethod", "采用层次码，用数字表示");
		//list
		List listtmp = new ArrayList<DicColumnDTO>();
		for (DicColumnDTO dicColumnDTO : list) {
			//dicColumnDTO关联的业务要素
			if(dicColumnDTO.getDeid()!=null){
				//dicColumnDTO关联的业务要素数据
				DataElementDTO dataElementDTO = dataElementService.getDataElementByGuid(dicColumnDTO.getDeid());
				//结构字段的数据类型
				dicColumnDTO.put("datatype", dataElementDTO.getDatatype());
				//关联的业务要素编码
				dicColumnDTO.put("deid", dataElementDTO.getElementcode());
			}
			listtmp.add(dicColumnDTO);
		}
		Map map = new HashMap();
		RecordSet rs =new RecordSet();
		rs.addAll(listtmp);
		map.put("dsJG", rs);
		// The same RecordSet is stored under both "dsJG" and "dsGJ".
		map.put("dsGJ", rs);
		//业务要素信息
		map.put("dsinf", dataSetDTO);
		return map;
	}
	/**
	 * 根据业务要素guid查询规则要素
	 */
	public List getDatasetRuleByDsguid(String dsguid) throws AppException {
		// For display, each rule's dsrangeguid is replaced by the code of the range it points to.
		// An empty value becomes "0". A guid whose range cannot be found is left as the guid.
		// putSaveValue for rules maps the code back to a guid when saving.
		RecordSet rs =new RecordSet();
		//存储规则
		List<DataSetRuleDTO> dsrList = new ArrayList<DataSetRuleDTO>();
		// An empty dsguid throws. loadComponent relies on this, so a page without a guid fails at
		// this call.
		if(dsguid==null || "".equals(dsguid)){
			//业务要素信息规则异常！
			throw new AppException("0000","业务要素信息规则异常！");
		}else{
			//根据业务要素guid获取到规则表中的所有规则
			dsrList = dataSetRuleService.getDsRulesByDsGuid(dsguid);
			//循环迭代
			for(int i=0;i<dsrList.size();i++){
				DataSetRuleDTO dto = dsrList.get(i);
				if(DicUtil.checkIsNull(dto.getDsrangeguid())){
					dto.put("dsrangeguid","0");
				}else{
					//获取存储的值域数据接口，然后通过guid取到该值域的数据对象
					DicRangeDTO drdto = dataSetService.getRangeByGuid(dsguid, dto.getDsrangeguid());
					//如果取到的值域对象不为空
					if(!DicUtil.checkIsNull(drdto)){
						//用code存储值域值
						dto.put("dsrangeguid", drdto.getCode());
					}
					
				}
				
			}
			rs.addAll(dsrList);
		}
		return rs;
	}
	//规则
	public Map getrule(){
		// Fixed rule codes with their labels, in pairs: 10 and 11 for editing, 20 and 21 for
		// same-level extension, 31 and 32 for lower-level extension.
		Map map = new HashMap();
		map.put("10", "不可编辑");
		map.put("11", "可编辑");
		map.put("20", "不可平级扩展");
		map.put("21", "可平级扩展");
		map.put("31", "不可下级扩展");
		map.put("32", "可下级扩展");
		return map;
	}
	/**
	 * 保存业务要素值域对象
	 * */
	public Map<String, Object> saveDataRange(HashMap<String,Object> derMap) throws DataSetAppException, AppException {
		// Validates all posted rows first, then saves additions, then updates, then updates the
		// sync snapshot. Any validation failure returns "200" before anything is written.
		Map<String, Object> map = new HashMap<String, Object>();
		//新增的值域
		List<Map<String,Object>> addList = (List)derMap.get("addData");
		//修改的值域
		List<Map<String,Object>> updateList = (List)derMap.get("updateData");
		// Read from the request but not used further in this method.
		List lis = (List)derMap.get("checkvalue");
		//用来 获取代码表
		Map<String, Object> ds = (Map<String, Object>) derMap.get("ds");
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		//从缓存中获取代码表名称
		String dbTabName = Fasp2DaoCacheUtil.getTableName(ds.get("tablecode").toString());
		String vcode = null;
		String vname = null;
		List<Map<String,Object>> alldatas = new ArrayList<Map<String,Object>>();
		if(addList!=null&&addList.size()>0){
			alldatas.addAll(addList);
		}
		if(updateList!=null&&updateList.size()>0){
			alldatas.addAll(updateList);
		}
		if(alldatas!=null&&alldatas.size()>0){
			for (Map<String, Object> map2 : alldatas) {
				vcode = (String) map2.get("code");
				vname = (String) map2.get("name");
				// Accepts any non-empty run of ASCII letters, digits and underscore, so "01_A"
				// passes and "01-A" fails. A null code skips the check.
				if(vcode!=null&&!vcode.matches("^[a-zA-Z0-9_]+$")){
					//编码只能是以字母开头，并且由字母，数字和下划线组成
					map.put("struts", "200");
					map.put("errmsg", "编码只能以字母开头，并且由字母，数字和下划线组成！");
					return map;			
				}else if(vname!=null&&!vname.matches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$")){
					//只能由汉字，数字，字母组成
					map.put("struts", "200");
					map.put("errmsg", "名称只能由汉字、数字、字母数字及下划线组成！");
					return map;			
				}
			}
		}
		//业务要素为空时返回错误
		if(ds==null||ds.size()==0){
			map.put("struts", "200");
			map.put("errmsg", "数据异常：业务要素为空！");
			return map;	
		}
		//判断新增的值域对象是否为空
		if(addList==null||addList.size()==0){

		}else{
			//新增的值域对象
			List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
			for (Map<String, Object> dsrMap : addList) {
				// Rejects an added code that already exists in a year after the selected one,
				// either with status other than 3 or cancelled later than its own year. The
				// exception names the first such year and code and stops the save; additions
				// collected so far have not been written yet.
				String sql = "select * from " + dbTabName +" where code='"+escapeLiteral((String)dsrMap.get("code"))+"' and year>"+SecureUtil.getUserSelectYear()+"and ((status!='3') or (status=3 and cancelTime>year))";
				List<Map<String,Object>> list = dao.queryForList(sql);
				if(list!=null && list.size()>0){
					Map<String, Object> dto = list.get(0);
					throw new DataSetAppException("信息",dto.get("year")+"年存在编码"+dto.get("code"));
				}
				DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
				dsrDTO = new DataSetRangeDTO();
				// putSaveValue fills levelno from the codemode. If the code length matches no
				// level boundary, levelno keeps whatever value was posted, and the parseInt fails
				// when that is empty.
				putSaveValue(ds, dsrMap, dsrDTO);
				int levelno = Integer.parseInt(dsrDTO.getLevelno());
				// ADMDIV rows below level 1 whose supercode is not "87" are moved down one level.
				// Example: a computed levelno 2 is stored as 3.
				if("ADMDIV".equals((String) ds.get("elementcode")) && levelno > 1 && !"87".equals((String)dsrDTO.get("supercode"))){
					dsrDTO.setLevelno(levelno + 1 + "");
				}
				// ADMDIV rows under supercode "87" store their "owncode" as the code instead of
				// the posted code.
				if("ADMDIV".equals((String) ds.get("elementcode")) && "87".equals((String)dsrDTO.get("supercode"))){
					dsrDTO.setCode((String)dsrDTO.get("owncode"));
				}
				dsrList.add(dsrDTO);
			}
			String elementCode = (String) ds.get("elementcode");
			// All additions go in one addRanges call. For AGENCY a sync message follows, and if it
			// fails a DataSetAppException is thrown after the ranges were already added.
			dsRangeService.addRanges(elementCode, dsrList);
			if ("AGENCY".equalsIgnoreCase(elementCode)) {
				Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_AGENCY_ADD, dsrList);
				if(!DicUtil.sendSyncMessage(ms)){					
					throw new DataSetAppException("11003607", "业务要素值域新增失败");
				}
			}
		}
		//判断修改的值域对象是否为空
		if(updateList==null||updateList.size()==0){
			
		}else{
			//修改的值域对象
			List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
			//修改，今年之前的值域对象
			List<DataSetRangeDTO> upList = new ArrayList<DataSetRangeDTO>();
			List<DataSetRangeDTO> delList = new ArrayList<DataSetRangeDTO>();
			//添加今年前后的值域对象
			List<DataSetRangeDTO> adList = new ArrayList<DataSetRangeDTO>();
			//停用的值域对象
			List<DataSetRangeDTO> cancelList = new ArrayList<DataSetRangeDTO>();
			for (Map<String, Object> dsrMap : updateList) {
				// Each update entry carries its edited values under "nowData". The outer map is
				// replaced by that inner map.
				dsrMap = (Map<String, Object>)dsrMap.get("nowData");
				DicRangeDTO dsrangeDTO = null;
				String tablecode = ds.get("tablecode").toString();
				DicTableDTO dt = dicTableQueryService.getDicTable(tablecode);
				// A row posted with a canceltime is treated as cancelled. Its stored status 3 row
				// is loaded, by direct SQL for partitioned tables or by the service otherwise,
				// then overlaid with the posted values and kept at status 3.
				if(dsrMap.get("canceltime")!=null){
					DataSetRangeDTO dto = new DataSetRangeDTO();
		    		if(!dt.getTablepart().equals(TablePartEnum.NOPATITION)){	    		
		    			String sql = "select * from "+dt.getDbtabname()+" where guid='"+escapeLiteral((String)dsrMap.get("guid"))+"' and status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+" and province='"+SecureUtil.getUserSelectProvince()+"'";
		    			List<Map> list = dao.queryForList(sql);
		    			if(list!=null && list.size()>0){
		    				dto.putAll(list.get(0));
		    			}
		    		}else{
		    			List<DicRangeDTO> list = dataSetService.getAllRangesByWhereSql((String)ds.get("elementcode"), "guid='"+escapeLiteral((String)dsrMap.get("guid"))+"' and status=3");	    		
		    			if(list!=null && list.size()>0){
		    				dsrangeDTO = list.get(0);
		    			}
		    			dto.putAll(dsrangeDTO);
		    		}
		    		putSaveValue(ds, dsrMap, dto);				
					dto.put("status", 3);
					cancelList.add(dto);
				}else{
					DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
					DataSetRangeDTO oldDTO = new DataSetRangeDTO();
					// For other rows the stored range is copied twice. dsrDTO receives the edits,
					// and oldDTO keeps the stored values.
					dsrangeDTO = dataSetService.getRangeByGuid((String) ds.get("guid"), (String)dsrMap.get("guid"));
					dsrDTO.putAll(dsrangeDTO);
					oldDTO.putAll(dsrangeDTO);
					putSaveValue(ds, dsrMap, dsrDTO);
					Integer year = SecureUtil.getUserSelectYear();
					// Rows from before the selected year are not edited in place. Example: a 2022
					// row edited while 2024 is selected has its stored copy closed, deleted and
					// re-added with the edits. Rows from the selected year or later are edited
					// directly.
					if(Integer.parseInt(dsrDTO.get("YEAR").toString())<year){
						upList.add(oldDTO);
						delList.add(oldDTO);
						adList.add(dsrDTO);
					}else{
						dsrList.add(dsrDTO);
					}
				}
			}
			if(cancelList!=null && cancelList.size()!=0){
				//停用
				DataSetDTO dsdto = dataSetService.getDataSetByGuid(ds.get("guid").toString());
				// Cancelled rows are written through the DAO's editCancelRanges with the freshly
				// loaded data set.
				dao.editCancelRanges(dsdto, cancelList);
			}
			if(adList!=null && adList.size()!=0){
				//停用今年之前的
				for(DataSetRangeDTO dataSetRangeDTO:upList){
					// upList and delList hold the same objects, so this canceltime is also present
					// on the rows passed to the delete call.
					dataSetRangeDTO.put("canceltime", SecureUtil.getUserSelectYear().toString());
				}
				//删除今年之前的，并添加一份副本到新增
				for(DataSetRangeDTO dataSetRangeDTO:delList){
					if(dataSetRangeDTO.getStatus()==DicEnum.DIC_STOP){
						// Stopped rows get an endtime on the last day of their own year. Example:
						// year 2022 gives "20221231". Because the objects are shared, editRanges
						// also writes this endtime.
						dataSetRangeDTO.setEndtime(dataSetRangeDTO.getYear() + "1231");
					}
				}
				// The order matters. The old rows are edited with canceltime and endtime, then
				// deleted, then the edited copies are added back.
				dsRangeService.editRanges((String) ds.get("elementcode"), upList);
				dao.deleteDataSetRanges(ds.get("tablecode").toString(),delList );
				dsRangeService.addRanges((String) ds.get("elementcode"), adList);
				//业务要素的所有下级启用范围修改
				for(DataSetRangeDTO dataSetRangeDTO:delList){
					if(dataSetRangeDTO.getStatus()==DicEnum.DIC_STOP){
						// After the copies are added, DIC_STOP is applied again through
						// setRangeStauts for each row that was stopped.
						dsRangeService.setRangeStauts((String) ds.get("guid"),dataSetRangeDTO.getGuid(),DicEnum.DIC_STOP);
					}
				}
			}
			if(dsrList==null||dsrList.size()==0){
				
			}else{
			// Rows from the selected year or later are edited in place with one call.
			dsRangeService.editRanges((String) ds.get("elementcode"), dsrList);
			}
		}
		
		//判断是否存在 快照表
		String sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
		if(dao.queryForInt(sql)==0){
			//如果没有则初始化 所有系统所有数据集的信息
			DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
			dsSync.execute();
		}
		List<Map<String,Object>> list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = '"+escapeLiteral(ds.get("guid"))+"' and dssysflag = '0'  ");
		if(list!=null&&list.size()>0){
			Map<String, Object> synMap = list.get(0);
			// Only the first distinct dataflag is read. When it is 0, the rows are rewritten with
			// dataflag '0' and dbversion is set to systimestamp. Any other flag leaves the
			// snapshot as it is.
			int dataflag = Integer.parseInt(synMap.get("dataflag").toString());
			if(dataflag==0){
				dao.execute(" update fasp_t_syncapp set dataflag = '0',dbversion=systimestamp where dsid = '"+escapeLiteral(ds.get("guid"))+"' and dssysflag = '0'  ");
			}
		}
		// For data set code FASP003, refreshRangeSyn is also run after saving, and a message is
		// printed to stdout.
		if(ds!=null&&"FASP003".equalsIgnoreCase((String)ds.get("code"))){//刷新业务系统物化视图
        	System.out.println("刷新业务系统物化视图");
    		DataSetService dataElementTypeService = (DataSetService) ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
    		dataElementTypeService.refreshRangeSyn("0", "FASP003");
        }
		// "100" is set only after every step above has finished without returning early or
		// throwing.
		map.put("struts", "100");
		return map;
	}
	/**
	 * 删除业务要素值域对象
	 * */
	public Map<String, Object> deleteDataRange(HashMap<String,Object> derMap) throws DataSetAppException, AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		//业务要素数据的guid
		String guid = (String) derMap.get("guid");
		// Each entry in removeData is one range the user selected.
		List<Map<String,Object>> checkvalue = (List)derMap.get("removeData");
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		DataSetDTO dsdto = dataSetService.getDataSetByGuid(guid);
		for(Map<String, Object> datamap:checkvalue){
			DicRangeDTO dsrangeDTO = null;
			String tablecode = dsdto.getTablecode();
			DicTableDTO dt = dicTableQueryService.getDicTable(tablecode);
			List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
			DataSetRangeDTO dto = new DataSetRangeDTO();
    		// A cancelled row (one with a canceltime) is rebuilt from its stored status 3 record
    		// plus the posted values. Any other row is built from the posted values alone.
    		if(datamap.get("canceltime")!=null){
    			dto = new DataSetRangeDTO();	    		
	    		if(!dt.getTablepart().equals(TablePartEnum.NOPATITION)){	    		
	    			String sql = "select * from "+dt.getDbtabname()+" where guid='"+escapeLiteral((String)datamap.get("guid"))+"' and status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+" and province='"+SecureUtil.getUserSelectProvince()+"'";
	    			List<Map> list = dao.queryForList(sql);
	    			if(list!=null && list.size()>0){
	    				dto.putAll(list.get(0));
	    			}
	    		}else{
	    			List<DicRangeDTO> list = dataSetService.getAllRangesByWhereSql(dsdto.getElementcode(), "guid='"+escapeLiteral((String)datamap.get("guid"))+"' and status=3");	    		
	    			if(list!=null && list.size()>0){
	    				dsrangeDTO = list.get(0);
	    			}
	    			dto.putAll(dsrangeDTO);
	    		}
	    		putSaveValue(dsdto, datamap, dto);
    			dto.put("status", 3);
			}else{
				dto = new DataSetRangeDTO();
				putSaveValue(dsdto, datamap, dto);
			}
			// The check and the cancellation cover the row and all of its lower ranges.
			// getLowerDsRanges fills the list depth first, and the selected row is added last.
			dsrList = getLowerDsRanges(dsdto.getElementcode(), dto.getGuid());
    		dsrList.add(dto);
    		List<DataSetRangeDTO> cancelListStatus2 = new ArrayList<DataSetRangeDTO>();
        	List<DataSetRangeDTO> cancelListStatus3 = new ArrayList<DataSetRangeDTO>();
        	for(DataSetRangeDTO dto1:dsrList){
        		// Any row in the subtree that is still DIC_WORK, or a status 3 row without an
        		// endtime, makes the method return "200". Rows from earlier entries in removeData
        		// stay changed.
        		if(dto1.getStatus()==DicEnum.DIC_WORK){
        			map.put("struts", "200");
            		map.put("errmsg", "下级编码"+dto1.getCode()+"为启用状态，不能删除！");
            		return map;
        		}
        		if("3".equals(dto1.get("status").toString()) && dto1.getEndtime()==null){
        			map.put("struts", "200");
            		map.put("errmsg", "下级编码"+dto1.getCode()+"为启用状态，不能删除！");
            		return map;        			
        		}
    			// Every row in the subtree gets the selected year as its canceltime before it is
    			// saved.
    			dto1.setCanceltime(SecureUtil.getUserSelectYear()+"");
        		if("3".equals(dto1.get("status").toString())){
        			cancelListStatus3.add(dto1);
        		}else{
        			cancelListStatus2.add(dto1);
        		}
        	}
        	if(cancelListStatus2!=null && cancelListStatus2.size()!=0){
        		// Rows not at status 3 are edited with their canceltime and then deleted. Status 3
        		// rows only go through editCancelRanges.
        		dsRangeService.editRanges(dsdto.getElementcode(), cancelListStatus2);
        		dsRangeService.deleteRanges(dsdto.getElementcode(), cancelListStatus2);
        	}
        	if(cancelListStatus3!=null && cancelListStatus3.size()!=0){
        		dao.editCancelRanges(dsdto, cancelListStatus3);
        	}
		}
    	//业务要素删除所选的值域
		map.put("struts", "100");
		String sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
		if(dao.queryForInt(sql)==0){
			//如果没有则初始化 所有系统所有数据集的信息
			DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
			dsSync.execute();
		}
		List<Map<String,Object>> list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = '"+dsdto.get("guid")+"' and dssysflag = '0'  ");
		if(list!=null&&list.size()>0){
			Map<String, Object> synMap = list.get(0);
			int dataflag = Integer.parseInt(synMap.get("dataflag").toString());
			if(dataflag==0){
				dao.execute(" update fasp_t_syncapp set dataflag = '0',dbversion=systimestamp  where dsid = '"+dsdto.get("guid")+"' and dssysflag = '0'  ");
			}
		}
		if(dsdto!=null&&"FASP003".equalsIgnoreCase(dsdto.getCode())){
        	System.out.println("刷新业务系统物化视图");
    		DataSetService dataElementTypeService = (DataSetService) ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
    		dataElementTypeService.refreshRangeSyn("0", "FASP003");
        }
		return map;
	}
	/**
	 * 保存业务要素值域状态
	 * */
	public Map<String, Object> setDataRangeStatus(HashMap<String,Object> derMap) throws AppException {
		// Starts at "100". A missing ds map or status changes it to "200", and then no rows are
		// processed, though the snapshot update at the end still runs.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("struts", "100");
		//值域值
		String status = (String) derMap.get("status");
		List<Map<String,Object>> checkvalue = (List)derMap.get("checkvalue");
		//业务要素guid对应的对数据
		Map<String, Object> dsMap = (Map<String, Object>) derMap.get("ds");
		//修改的旧值域对象
		List<DataSetRangeDTO> upList = new ArrayList<DataSetRangeDTO>();
		//删除 要新增的，存在前值域对象
		List<DataSetRangeDTO> delList = new ArrayList<DataSetRangeDTO>();
		//新增
		List<DataSetRangeDTO> adList = new ArrayList<DataSetRangeDTO>();
		//下级值域
		List<DataSetRangeDTO> cancelList = new ArrayList<DataSetRangeDTO>();		
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		//获取当前登陆用户的操作时间
    	Integer year = SecureUtil.getUserSelectYear();
    	//值域值
    	DataSetRangeDTO dto = new DataSetRangeDTO();
    	DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
		//获取oracle当前年
		Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
		//数据库系统当前时间
		String oracleDate = StringUtil.getSysDBDate();
    	//获取业务要素guid对应的业务要素
    	DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsMap.get("guid").toString());
    	//处理过的值域guid
    	List<String> guids = new ArrayList<String>();
		if(dsMap==null || dsMap.isEmpty()){
			map.put("struts", "200");
			map.put("errmsg", "数据异常：业务要素数据异常！");
		}else{
			//获取业务要素guid
			String dsGuid = (String) dsMap.get("guid");
			if(status==null || "".equals(status)){
				map.put("struts", "200");
				map.put("errmsg", "数据异常：业务要素值域异常！");
			}else{	     
				for(Map<String, Object> dsrMap:checkvalue){
					//校验财政区划
					if(!SecureUtil.getUserSelectProvince().equals((String)dsrMap.get("province"))){
						throw new DataSetAppException("11003619", "当前登录财政区划与值域对象财政区划不一致");
						
					}
					//启用或者停用的业务要素值域
		        	if(dsrMap.get("canceltime")!=null){
		        		DicRangeDTO dsrangeDTO = null;
		        		dto = new DataSetRangeDTO();
		        		String tablecode = dsMap.get("tablecode").toString();
		        		DicTableDTO dt = dicTableQueryService.getDicTable(tablecode);
		        		if(!dt.getTablepart().equals(TablePartEnum.NOPATITION)){		        		
		        			String sql = "select * from "+dt.getDbtabname()+" where guid='"+escapeLiteral((String)dsrMap.get("guid"))+"' and status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+" and province='"+SecureUtil.getUserSelectProvince()+"'";
		        			List<Map> list = dao.queryForList(sql);
		        			if(list!=null && list.size()>0){
		        				dto.putAll(list.get(0));
		        			}
		        		}else{
		        			List<DicRangeDTO> list = dataSetService.getAllRangesByWhereSql((String)dsMap.get("elementcode"), "guid='"+escapeLiteral((String)dsrMap.get("guid"))+"' and status=3");	    		
			    			if(list!=null && list.size()>0){
			    				dsrangeDTO = list.get(0);
			    			}
			    			dto.putAll(dsrangeDTO);
		        		}
		        		putSaveValue(dsMap, dsrMap, dto);
		        		dto.put("status", 3);
		        		if(DicEnum.DIC_STOP.toString().equals(status)){
		            		if(year.intValue()!=oracleYear.intValue()){
		            			dto.put("endtime", dto.getYear().toString()+"1231");
		            		}else if(year.intValue()==oracleYear.intValue()){
		            			dto.put("endtime", oracleDate.substring(0, 8));
		            		}
		            	}else{
		            		dto.put("endtime", null);
		            	}
		        		List<DataSetRangeDTO> cancelst = new ArrayList<DataSetRangeDTO>();
		        		cancelst.add(dto);
		        		dao.editCancelRanges(dsdto, cancelst);
		        	}
		        	else{
		        		dto = new DataSetRangeDTO();
		        		// Rows of the selected year only have their status switched. Rows of any
		        		// other year are split into a closed old copy and a new active copy.
		        		if(Integer.valueOf(dsrMap.get("year").toString()).intValue()==SecureUtil.getUserSelectYear().intValue()){
		        			putSaveValue(dsMap,dsrMap,dto);
		        			if(DicEnum.DIC_WORK.toString().equals(status)){
		        				dsRangeService.setRangeStauts(dsGuid,dto.getGuid(),DicEnum.DIC_WORK);
		        			}else{
		        				//值域状态为停用禁值
		        				dsRangeService.setRangeStauts((String) dsMap.get("guid"),dto.getGuid(),DicEnum.DIC_STOP);		    				
		        			}
		        		}
		        		else{
		        			//修改值域分为year的值大于当前年和year的值小于当前年的值域信息
		        			DicRangeDTO dsrangeDTO = null;
		        			DataSetRangeDTO oldDTO = new DataSetRangeDTO();
		        			dsrangeDTO = dataSetService.getRangeByGuid((String)dsMap.get("guid"), (String)dsrMap.get("guid"));
		        			dto.putAll(dsrangeDTO);
		        			oldDTO.putAll(dsrangeDTO);
		        			putSaveValue(dsMap, dsrMap, dto);
	        				// upList, delList and adList are reset for each selected row.
	        				upList = new ArrayList<DataSetRangeDTO>();
	        				delList = new ArrayList<DataSetRangeDTO>();
	        				adList = new ArrayList<DataSetRangeDTO>();
	        				upList.add(oldDTO);
	    					delList.add(oldDTO);
	    					adList.add(dto);
		        			if(adList!=null && adList.size()!=0){
		        				//停用
		        				for(DataSetRangeDTO dataSetRangeDTO:upList){
		        					// The old copy is closed with the selected year as canceltime.
		        					// When starting, it also gets an endtime as described above,
		        					// and when stopping it keeps its stored endtime.
		        					dataSetRangeDTO.put("canceltime", year.toString());
		        					if(DicEnum.DIC_WORK.toString().equals(status)){
		        						if(year.intValue()!=oracleYear.intValue()){
		    		            			dataSetRangeDTO.put("endtime", dataSetRangeDTO.getYear().toString()+"1231");
		    		            		}else if(year.intValue()==oracleYear.intValue()){
		    		            			dataSetRangeDTO.put("endtime", oracleDate.substring(0, 8));
		    		            		}
		                    		}
		        				}	        				
		        				// The new copy always starts with a null endtime and status 1.
		        				// When the request is a stop, DIC_STOP is applied after it is
		        				// added.
		        				for(DataSetRangeDTO dataSetRangeDTO:adList){
		        					dataSetRangeDTO.setEndtime(null);
		        					dataSetRangeDTO.put("status", 1);
		        				}
		        				
		        				//保存今年前后值
		        				dsRangeService.editRanges((String) dsMap.get("elementcode"), upList);
		        				dao.deleteDataSetRanges(dsMap.get("tablecode").toString(), delList);
		        				dsRangeService.addRanges((String) dsMap.get("elementcode"), adList);
		        				//停用新增的值域
		        				if(DicEnum.DIC_STOP.toString().equals(status)){
			        				for(int i=0;i<adList.size();i++){
				        				DataSetRangeDTO drto = adList.get(i);
					        			dsRangeService.setRangeStauts(dsGuid,drto.getGuid(),DicEnum.DIC_STOP);
				        			}
		        				}
		        				DataSetRangeDTO dtos = new DataSetRangeDTO();
		        				dtos.putAll(dataSetService.getRangeByGuid(dsGuid, dto.getGuid()));
		        				// dto is replaced by the stored row after the split, so the
		        				// lower-range lookup and the guid list use the stored state.
		        				dto = dtos;
		        			}
		        		}
		        	}
		        	guids.add(dto.getGuid());
		    		//下级启用范围
		        	cancelList = getLowerDsRanges(dsdto.getElementcode(),dto.getGuid());
		        	List<DataSetRangeDTO> cancelListStatus2 = new ArrayList<DataSetRangeDTO>();
		        	List<DataSetRangeDTO> cancelListStatus3 = new ArrayList<DataSetRangeDTO>();
		        	for(DataSetRangeDTO dto1:cancelList){
		        		if("3".equals(dto1.get("status").toString())){
		        			if(DicEnum.DIC_STOP.toString().equals(status)){
			            		if(year.intValue()!=oracleYear.intValue()){
			            			dto1.put("endtime", dto1.getYear().toString()+"1231");
			            		}else if(year.intValue()==oracleYear.intValue()){
			            			dto1.put("endtime", oracleDate.substring(0, 8));
			            		}
			            	}else{
			            		dto1.put("endtime", null);
			            	}
		        			cancelListStatus3.add(dto1);
		        		}else{
		        			//判断是否为今年
		        			if(Integer.valueOf(dto1.getYear().intValue()).intValue()==SecureUtil.getUserSelectYear().intValue()){
		        				// Rows of the selected year are queued as they are. The reloaded
		        				// copy added after this branch is queued as well.
		        				cancelListStatus2.add(dto1);
		        			}else{
		        				upList = new ArrayList<DataSetRangeDTO>();
		        				delList = new ArrayList<DataSetRangeDTO>();
		        				adList = new ArrayList<DataSetRangeDTO>();
		        				DataSetRangeDTO oldDTO = dto1;
		        				upList.add(oldDTO);
		    					delList.add(oldDTO);
		    					adList.add(dto1);
		        				if(adList!=null && adList.size()!=0){
		        					
		        					for(DataSetRangeDTO dataSetRangeDTO:upList){
		        						dataSetRangeDTO.put("canceltime", year.toString());
		        						if(DicEnum.DIC_WORK.toString().equals(status)){
		        							if(year.intValue()!=oracleYear.intValue()){
				    		            			dataSetRangeDTO.put("endtime", dataSetRangeDTO.getYear().toString()+"1231");
				    		            		}else if(year.intValue()==oracleYear.intValue()){
				    		            			dataSetRangeDTO.put("endtime", oracleDate.substring(0, 8));
				    		            		}
		        						}
		                        		
		        					}
		        					dsRangeService.editRanges((String) dsMap.get("elementcode"), upList);
		        					dao.deleteDataSetRanges(dsMap.get("tablecode").toString(), delList);
		        					for(DataSetRangeDTO dataSetRangeDTO:adList){
		        						// Re-added lower ranges lose canceltime and endtime and
		        						// start at status 1 before addRanges.
		        						dataSetRangeDTO.put("canceltime", null);
		        						dataSetRangeDTO.setEndtime(null);
		        						dataSetRangeDTO.put("status", 1);
		        					}
		        					dsRangeService.addRanges((String) dsMap.get("elementcode"), adList);
		        				}	
		        			}
		        			DataSetRangeDTO newDTO = new DataSetRangeDTO();
		        			DicRangeDTO newdr = dataSetService.getRangeByGuid((String) dsMap.get("guid"), dto1.getGuid());
		        			newDTO.putAll(newdr);
		        			cancelListStatus2.add(newDTO);
		        		}
		        		guids.add(dto1.getGuid());
		        	}
		        	if(cancelListStatus2!=null && cancelListStatus2.size()!=0){
		        		// Queued rows are edited first and then switched to DIC_WORK or DIC_STOP
		        		// one at a time.
		        		dsRangeService.editRanges(dsdto.getElementcode(), cancelListStatus2);
		        		for(DataSetRangeDTO dataSetRangeDTO:cancelListStatus2){
		        			if(DicEnum.DIC_WORK.toString().equals(status)){
		        				dsRangeService.setRangeStauts(dsGuid,dataSetRangeDTO.getGuid(), DicEnum.DIC_WORK);
		        			}else{
		        				dsRangeService.setRangeStauts((String) dsMap.get("guid"),dataSetRangeDTO.getGuid(), DicEnum.DIC_STOP);
		        			}
		        		}
		        	}
		        	if(cancelListStatus3!=null && cancelListStatus3.size()!=0){
		        		dao.editCancelRanges(dsdto, cancelListStatus3);
		        	}
				}
				for(String dsrGuid:guids){
					// Runs once per collected guid, duplicates included, after all selected rows
					// have been processed.
					dsRangeService.updateAfterYearRanges(dsGuid,dsrGuid,status);
				}
			}
		}
		// 判断是否存在 快照表
		String sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
		// Same snapshot step as saveDataRange: create the table through DicDSSync when it is
		// missing, then refresh dbversion only when the first dataflag is 0.
		if(dao.queryForInt(sql)==0){
			// 如果没有则初始化 所有系统所有数据集的信息
			DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
			dsSync.execute();
		}
		List<Map<String,Object>> list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = '"+dsdto.get("guid")+"' and dssysflag = '0'  ");
		if(list!=null&&list.size()>0){
			Map<String, Object> synMap = list.get(0);
			int dataflag = Integer.parseInt(synMap.get("dataflag").toString());
			if(dataflag==0){
				dao.execute(" update fasp_t_syncapp set dataflag = '0',dbversion=systimestamp where dsid = '"+dsdto.get("guid")+"' and dssysflag = '0'  ");
			}
		}
		if(dsdto!=null&&"FASP003".equalsIgnoreCase(dsdto.getCode())){
        	System.out.println("刷新业务系统物化视图");
    		DataSetService dataElementTypeService = (DataSetService) ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
    		dataElementTypeService.refreshRangeSyn("0", "FASP003");
        }
		return map;
	}
	
	/**
	 * 保存业务要素视图状态-并且写入业务要素视图清单接口中
	 * */
	public Map<String, Object> setDataViewStatus(HashMap<String,Object> derMap) throws AppException {
		// Switches each selected view to DIC_WORK or DIC_STOP through viewservice. The view guid
		// is read from each checkvalue entry.
		DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("struts", "100");
		//值域值
		String status = (String) derMap.get("status");
		List<Map<String,Object>> checkvalue = (List)derMap.get("checkvalue");
		//业务要素对应的数据
		Map<String, Object> dsMap = (Map<String, Object>) derMap.get("ds");
		if(dsMap==null || dsMap.isEmpty()){
			map.put("struts", "200");
			map.put("errmsg", "数据异常：业务要素数据异常！");
		}else{
			if(status==null || "".equals(status)){
				map.put("struts", "200");
				map.put("errmsg", "数据异常：业务要素值域异常！");
			}else{		
				for(Map<String, Object> dsrMap:checkvalue){
					// 业务要素视图guid
					String dsViewGuid =(String)dsrMap.get("guid");	
					if(DicEnum.DIC_WORK.toString().equals(status)){
						viewservice.setDataSetView(dsViewGuid, DicEnum.DIC_WORK);
					}
					else{
						viewservice.setDataSetView(dsViewGuid, DicEnum.DIC_STOP);	    				
		        	}
				}
			}
		}
		
		// Only when the posted ds status is DIC_WORK is the snapshot dataflag set to '1' for the
		// data set. Unlike the range methods, this happens whenever snapshot rows exist, whatever
		// the current flag.
		if(dsMap.get("status")==DicEnum.DIC_WORK){	
			DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
			String sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
			if(dao.queryForInt(sql)==0){
				// 如果没有则初始化 所有系统所有数据集的信息
				DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
				dsSync.execute();
			}
			List<Map<String,Object>> list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = '"+escapeLiteral(dsMap.get("guid"))+"' and dssysflag = '0'  ");
			if(list!=null&&list.size()>0){//快照存在
				dao.execute(" update fasp_t_syncapp set dataflag = '1',dbversion=systimestamp where dsid = '"+escapeLiteral(dsMap.get("guid"))+"' and dssysflag = '0'  ");
			}

		}
		return map;
	}
	/**
	 * 保存业务要素规则对象
	 * */
	public Map<String, Object> saveDataRule(HashMap<String,Object> derMap) throws AppException {
		//规则
		List<DataSetRuleDTO> dsRules = new ArrayList<DataSetRuleDTO>();
		// Deletes the removed rules, checks the remaining ones for duplicates, then adds new rules
		// in one batch and renumbers existing rules through a direct update of indexnum.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("struts", "100");
		//业务要素guid
		String dsGuid = (String) derMap.get("guid");
		//新增或者编辑的集合
		List<Map<String,Object>> allData = (List)derMap.get("alldata");
		List<Map<String,Object>> removeData = (List)derMap.get("removedata");		
		if(dsGuid==null|| "".equals(dsGuid)){
			map.put("struts", "200");
			map.put("errmsg", "数据异常：业务要素数据异常！");
		}else{
			// When both lists are empty nothing is written and the result is still "100".
			if(allData.size()==0 && removeData.size()==0){

			}else{
			//删除规则
			for(Map<String, Object> dsrMap:removeData){
				String guid = (String) dsrMap.get("guid");
	    		if(!DicUtil.checkIsNull(guid)){
	    			dataSetRuleService.deleteDataSetRuleByGuid(guid);
	    		}
			}
			//校验规则唯一性
			isRangeRuleUnique(allData);
			//保存或者修改规则
			for(int i=0;i<allData.size();i++){
				Map<String, Object> dsrMap = allData.get(i);
				String guid = (String) dsrMap.get("guid");
				//新增规则
				if(DicUtil.checkIsNull(guid)){
					//规则数据对象
					DataSetRuleDTO dsrDTO = new DataSetRuleDTO();
					//规则赋值
					putSaveValue(dsGuid, dsrMap, dsrDTO);
					// Every rule gets its position as a 1-based index. Existing rules have it
					// updated in place.
					dsrDTO.setIndexnum(((i+1)+""));
					dsRules.add(dsrDTO);
				}else{
					// Existing rules are only renumbered. Example: alldata holding existing rule A
					// and then new rule B gives A indexnum "1" and B "2". Other fields of A are
					// not rewritten here.
					DataSetRuleDTO dsrDTO = dataSetRuleService.getDataSetRuleByGuid(guid);
					dsrDTO.setIndexnum(((i+1)+""));
					((DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport")).update(
							"update FASP_T_DICDSRULE set indexnum=? where guid=?", new Object[]{dsrDTO.getIndexnum(), guid});
				}
			}
			if(dsRules.size()>0){
				// New rules are added together, after every existing rule has been renumbered.
				dataSetRuleService.addDataSetRule(dsGuid, dsRules);
			}
		}
		}
		return map;
	}
	/**
	 * 删除业务要素视图对象
	 * @throws AppException 
	 * */
	public Map<String, Object> deleteDataView(HashMap<String,Object> derMap) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		//获取传过来的 删除视图值
		List<Map<String,Object>> checkvalue = (List)derMap.get("checkvalue");
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		//判断是否存在 快照表
		String sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
		// The snapshot table is created before any view is deleted, so the dataflag query below
		// can find it.
		if(dao.queryForInt(sql)==0){//如果没有则初始化 所有系统所有数据集的信息
			DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
			dsSync.execute();
		}
		
		for(Map<String, Object> deleteobj:checkvalue){
			String dsViewGuid = (String)deleteobj.get("guid");
			String dsGuid = (String)deleteobj.get("dsguid");
			// Logic rows are deleted one at a time by guid, then the view itself is deleted.
			if(!DicUtil.checkIsNull(dsViewGuid)){
				//根据业务要素视图guid删除所有对应值
				List<DataSetViewLogicDTO> viewlogics = viewservice.getDsViewLogicsByDsViewGuid(dsViewGuid);
				for(DataSetViewLogicDTO viewlogic:viewlogics){
					viewservice.DeleteDataSetViewLogic(viewlogic.getGuid());
				}
			}
			viewservice.deleteDataSetView(dsViewGuid);
			DataSetDTO dsDTO = dataSetService.getDataSetByGuid(dsGuid);
			// Only views of a DIC_WORK data set mark the snapshot dataflag '1'. The dsguid comes
			// from each removed entry.
			if(dsDTO.getStatus()==DicEnum.DIC_WORK){
				List<Map<String,Object>> list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = '"+escapeLiteral(deleteobj.get("dsguid"))+"' and dssysflag = '0'  ");
				if(list!=null&&list.size()>0){//快照存在
					dao.execute(" update fasp_t_syncapp set dataflag = '1',dbversion=systimestamp where dsid = '"+escapeLiteral(deleteobj.get("dsguid"))+"' and dssysflag = '0'  ");
				}
			}
		}		
		map.put("struts", "100");
		return map;
	}
	/**
	 * 保存业务要素数据视图-并且写入业务要素视图清单接口中
	 * */
	public Map<String, Object> saveDataView(HashMap<String,Object> derMap) throws DataSetAppException, AppException {
		//业务要素视图逻辑
		List<DataSetViewLogicDTO> dsvlList = new ArrayList<DataSetViewLogicDTO>();

		Map<String, Object> map = new HashMap<String, Object>();
		//业务要素guid
		String dsguid = (String) derMap.get("guid");
		//视图guid对应的视图数据
		Map<String, Object> dsvMap = (Map<String, Object>) derMap.get("ds");
		//新增或者编辑的集合
		List<Map<String,Object>> allList = (List)derMap.get("alldata");
		// Before anything else, each ISLEAF condition's input1 is checked against punctuation plus
		// all ASCII letters. A true result from checkSpecialChar rejects the save, so for example
		// "1" is accepted and "a" is refused.
		for(int i=0;i<allList.size();i++){
			Map<String,Object> temp= allList.get(i);
			String columncode = (String) temp.get("columncode");
			if("ISLEAF".equals(columncode)){
				String value = (String) temp.get("input1");
				String special = ",.!@#$%^&*()/\\;':\"?><{}[]|`~abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
				Set<Character> special1 = new HashSet<Character>();
				char [] specialc = special.toCharArray();
				for(int j=0;j<specialc.length;j++){
					special1.add(specialc[j]);
				}
				boolean check = StringUtil.checkSpecialChar(value, special1);
				if(check){
					map.put("struts", "200");
					map.put("errmsg", "数据异常：ISLEAF的属性值只能由数字组成！");
					return map;
				}
			}
		}
		// An empty data-set guid or view map returns "200" without writing anything.
		if(dsguid==null || "".equals(dsguid)){
			map.put("struts", "200");
			map.put("errmsg", "数据异常：业务要素数据异常！");
		}else{
			if(dsvMap==null || dsvMap.isEmpty()){
				map.put("struts", "200");
				map.put("errmsg", "数据异常：业务要素数据视图异常！");
			}else{
				//查询视图编码是否存在
				DataSetViewDTO olddsvdto = viewservice.getDataSetViewByElementCode((String)dsvMap.get("elementcode"));
				//校验特殊字符
				String viewName = (String)dsvMap.get("name");
				String viewCode = (String)dsvMap.get("code");
				String viewElementCode = (String)dsvMap.get("elementcode");
				// The view name, code and elementcode are each checked against this punctuation
				// set in turn. The first one with a true result returns "200".
				String SPECIAL_1 = ",.!@#$%^&*()/\\;':\"?><{}[]|`~";
				Set<Character> special1 = new HashSet<Character>();
				char [] specialc = SPECIAL_1.toCharArray();
				for(int j=0;j<specialc.length;j++){
					special1.add(specialc[j]);
				}
				boolean check = StringUtil.checkSpecialChar(viewName, special1);
				if(check){
					map.put("struts", "200");
					map.put("errmsg", "数据异常：视图中文名称不可以包含特殊字符！");
					return map;
				}
				check = StringUtil.checkSpecialChar(viewCode, special1);
				if(check){
					map.put("struts", "200");
					map.put("errmsg", "数据异常：视图编码名称不可以包含特殊字符！");
					return map;
				}
				check = StringUtil.checkSpecialChar(viewElementCode, special1);
				if(check){
					map.put("struts", "200");
					map.put("errmsg", "数据异常：视图英文名称不可以包含特殊字符！");
					return map;
				}
				//判断是否已经有视图对象
				if(olddsvdto==null){
					//创建视图
					olddsvdto = new DataSetViewDTO();
					//赋值视图值，并且创建逻辑视图
					putSaveValue(dsguid, dsvMap, olddsvdto);
					//创建视图默认值为修订表字段+"=1"
					String columncode = DicUtil.generateViewColumncode(olddsvdto.getElementcode());
					// A new view's where clause is the column name that DicUtil derives from its
					// elementcode, followed by "=1".
					olddsvdto.setWheresql(columncode + "=1");
					//增加视图
					viewservice.addDataSetView(olddsvdto);
				}else{//视图更改
					//更改业务要素视图的对应值
					putSaveValue(dsguid, dsvMap, olddsvdto);
					viewservice.editDataSetView(olddsvdto);
				}
				//根据业务视图获取所有物理逻辑条件 并删除
				viewservice.deleteDataSetViewLogicByDSVGuid(olddsvdto.getGuid());
				//转换条件
				//判断所有来的集合是否为空
				if(DicUtil.checkIsNull(allList)){

				}else{
					for(Map<String, Object> dsvlMap:allList){
						DataSetViewLogicDTO dsvlDTO = new DataSetViewLogicDTO();
		        		putSaveValue(dsvlMap, olddsvdto, dsvlDTO);
		        		dsvlList.add(dsvlDTO);
					}
					viewservice.addDataSetViewLogic(olddsvdto.getGuid(), dsvlList);
				}				
	    		DataSetDTO dsDTO = dataSetService.getDataSetByGuid(dsguid);
				// Only a DIC_WORK data set has its snapshot dataflag set to '1' after the view is
				// saved.
				if(dsDTO.getStatus()==DicEnum.DIC_WORK){
					DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
					//判断是否存在 快照表
					String sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
					if(dao.queryForInt(sql)==0){//如果没有则初始化 所有系统所有数据集的信息
						DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
						dsSync.execute();
					}
					List<Map<String,Object>> list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = '"+escapeLiteral(dsguid)+"' and dssysflag = '0'  ");
					if(list!=null&&list.size()>0){//快照存在
						dao.execute(" update fasp_t_syncapp set dataflag = '1',dbversion=systimestamp where dsid = '"+escapeLiteral(dsguid)+"' and dssysflag = '0'  ");
					}
	            }
				//更改状态
				map.put("struts", "100");
			}
		}
		return map;
	}
	/**
	 * 
	 *代码表和业务要素值域对象赋值
	 * */
	private void putSaveValue(Map<String, Object> dsMap, Map<String, Object> dsrMap , DataSetRangeDTO dsrDTO) {
		// Copies every posted key onto the DTO, then fills derived fields. levelno, superguid,
		// isleaf, status, dsguid, createtime, year and province are set only for new rows, meaning
		// those with no guid. code, name and remark are always taken from the posted map.
		if(dsrDTO!=null){
			dsrDTO.putAll(dsrMap);
			String codemode = (String) dsMap.get("codemode");
			String dsrGuid = (String)dsrMap.get("guid");
			String code = (String)dsrMap.get("code");
			//如果为新增
			if(DicUtil.checkIsNull(dsrGuid)){
				//长度
				int lengthForCode = 0;
				if (codemode == null || "".equals(codemode)) {
					// 没有定义业务要素的代码定义方式时
					dsrDTO.setLevelno("1");
					dsrDTO.setSuperguid("0");
				} else {
					// levelno is the 1-based index of the level whose running code length equals
					// the code length. Example: codemode "2-2-3" gives boundaries 2, 4 and 7, so
					// code "0101" gets level 2. A five-character code matches none and levelno is
					// not set here.
					String[] codemodes = codemode.split("-");
					//循环
					for (int i = 0; i < codemodes.length; i++) {
						lengthForCode += Integer.parseInt(codemodes[i]);
						if(code.length() == lengthForCode){
							dsrDTO.setLevelno(String.valueOf(i + 1));
						}
					}
					// With a codemode the posted superguid is used. Without one, the row is placed
					// at level 1 under superguid "0".
					dsrDTO.setSuperguid((String) dsrMap.get("superguid"));
				}
				dsrDTO.setIsleaf("1");
				//状态
				String status = (String.valueOf(dsrMap.get("status")));
				if(!DicUtil.checkIsNull(status)){
					if(DicEnum.DIC_WORK.toString().equals(status)){
						dsrDTO.put("status",DicEnum.DIC_WORK.toString());
					}else{
						dsrDTO.put("status",DicEnum.DIC_STOP.toString());
					}
				}else{
					dsrDTO.put("status",DicEnum.DIC_WORK.toString());
				}
				dsrDTO.setDsguid((String)dsMap.get("guid"));
				dsrDTO.setCreatetime();
				String province=SecureUtil.getUserSelectProvince();
				Integer year = SecureUtil.getUserSelectYear();
				dsrDTO.setYear(year);
				dsrDTO.setProvince(province);
			}
			dsrDTO.setCode(code);
			dsrDTO.setName((String) dsrMap.get("name"));
			dsrDTO.setRemark((String) dsrMap.get("remark"));
		}
	}
	/**
	 * 值域规则赋值
	 * */
	private void putSaveValue(String dsGuid, Map<String, Object> dsrMap,DataSetRuleDTO dsrDTO) throws DataSetAppException, AppException {
		if(dsrDTO!=null){
			// Each call looks up the data set again to resolve the posted range code.
			dsrDTO.setDsguid(dsGuid);
			//规则类型
			String ruleType = (String)dsrMap.get("dsruletypeguid");
			//值域编码
			String dsrangecode = (String)dsrMap.get("dsrangeguid");
			DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsGuid);
			// The posted "dsrangeguid" holds a range code. It is turned into that range's guid
			// through the data set's elementcode. When no range matches, the DTO's dsrangeguid is
			// left as it was.
			if(!DicUtil.checkIsNull(dsrangecode)){
				//值域对象
				DicRangeDTO drdto = dataSetService.getRangeByElementcode(dsdto.getElementcode(), dsrangecode);
				if(!DicUtil.checkIsNull(drdto)){
					dsrDTO.setDsrangeguid(drdto.getGuid());
				}
			}
			// DS_RULE_NOEDIT and DS_RULE_PEEREXP are matched by their string form. Any other rule
			// type, an empty one included, becomes DS_RULE_LOWEREXP.
			if(DataSetEnum.DS_RULE_NOEDIT.toString().equals(ruleType)){
				dsrDTO.setDsruletypeguid(DataSetEnum.DS_RULE_NOEDIT);
			}else if(DataSetEnum.DS_RULE_PEEREXP.toString().equals(ruleType)){
				dsrDTO.setDsruletypeguid(DataSetEnum.DS_RULE_PEEREXP);
			}else{
				dsrDTO.setDsruletypeguid(DataSetEnum.DS_RULE_LOWEREXP);
			}
			// Rules always take the current time and the user's selected year and province,
			// whether they are new or old.
			dsrDTO.setCreatetime();
			String province=SecureUtil.getUserSelectProvince();
			Integer year = SecureUtil.getUserSelectYear();
			dsrDTO.setYear(year);
			dsrDTO.setProvince(province);
		}
	}
	/**
	 * 视图赋值
	 * */
	private void putSaveValue(String dsGuid, Map<String, Object> dsvMap,DataSetViewDTO dsvDTO) {
		if(dsvDTO!=null){
			// Sets the owning data set and the code, name and elementcode posted for the view.
			// logicsql is reset to an empty string.
			dsvDTO.setDsguid(dsGuid);
			dsvDTO.setCode((String)dsvMap.get("code"));
			dsvDTO.setName((String)dsvMap.get("name"));
			dsvDTO.setElementcode((String)dsvMap.get("elementcode"));
			dsvDTO.put("logicsql", "");
		}

	}
	/**
	 * 视图业务规则赋值
	 * */
	private void putSaveValue(Map<String, Object> dsvlMap, DataSetViewDTO dsvDTO,DataSetViewLogicDTO dsvlDTO) {
		if(dsvlDTO!=null){
			dsvlDTO.setDsvguid(dsvDTO.getGuid());
			//序号从1开始
			String seq = Integer.parseInt(dsvlMap.get("_locationposition")+"") + 1 + "";
			dsvlDTO.setSequence(seq);
			dsvlDTO.setFrontbracket((String) dsvlMap.get("frontbracket"));
			String logicnot = (String) dsvlMap.get("logicnot");
			// logicnot and logicsymbol are set only when they are not null, not empty and not the
			// text "null". Otherwise the DTO keeps its default.
			if(logicnot!=null&&!"".equals(logicnot)&&!"null".equals(logicnot)){
				dsvlDTO.setLogicnot(logicnot);
			}
			dsvlDTO.setColumncode((String) dsvlMap.get("columncode"));
			dsvlDTO.setLogictype((String) dsvlMap.get("logictype"));
			dsvlDTO.setInput1((String) dsvlMap.get("input1"));
			dsvlDTO.setBackbracket((String) dsvlMap.get("backbracket"));
			String logicsymbol = (String) dsvlMap.get("logicsymbol");
			if(logicsymbol!=null&&!"".equals(logicsymbol)&&!"null".equals(logicsymbol)){
				dsvlDTO.setLogicsymbol(logicsymbol);
			}
			String province=SecureUtil.getUserSelectProvince();
			Integer year = SecureUtil.getUserSelectYear();
			dsvlDTO.setYear(year);
			dsvlDTO.setProvince(province);
		}

	}
	/**
	 * 转换成要在页面显示的数据
	 * */
	public List<DicColumnDTO> changeColumnForPage(List<DicColumnDTO> list) throws DataElementAppException, AppException {
		//非空判断
		if(DicUtil.checkIsNull(list)){
			// An empty or null column list gives null, not an empty list.
			return null;
		}
		List<DicColumnDTO> newList = new ArrayList<DicColumnDTO>();
		//业务要素存储结构字段
		List<Map<String,Object>> needColList = DicUtil.getDSStructureList();
		//逐个检查代码表字段
		for(int i=0;i<list.size();i++){
			//取出Dicolumn对象
			DicColumnDTO dto = list.get(i);
			//非系统字段只保留存储结构中存在的字段
			if(!dto.isSys()){
				String columncode = dto.getColumncode();
				int colcount=0;
				for(;colcount<needColList.size();colcount++){
					Map<String, Object> needColDto = needColList.get(colcount);
					//不区分大小写
					if(columncode.equalsIgnoreCase((String)needColDto.get("columncode"))){
						break;
					}
				}
				// colcount reaches the list size only when the loop above found no matching
				// columncode.
				if(colcount==needColList.size()){
					continue;
				}
			}
			//取得dicolumn对应的数据元guid
			String deid = dto.getDeid();
			if(!DicUtil.checkIsNull(deid)){
				//数据元对象
				DataElementDTO dedto = deService.getDataElementByGuid(deid);
				// A column whose linked data element cannot be found is dropped. Found ones gain
				// "format" and "datatype" from that element.
				if(dedto==null){
					continue;
				}
				dto.put("format", dedto.getFormat());
				dto.put("datatype", dedto.getDatatype().toString());
			}
			newList.add(dto);
		}
		return newList;
	}
	
	/**
	 * 根据业务要素guid和上级值域guid获取上级值域对象
	 * */
	
	public DicRangeDTO getSuperDatasetValue(HashMap map) throws AppException{
		//值域数据
		List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
		//通过配置文件中配置的内容取出，新建dao类
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		// The range from getRangeByGuid is the fallback result. The filtered query only replaces
		// or overlays it when a row matches.
		String dsguid = (String)map.get("dsguid");
		String drguid = (String)map.get("drguid");
		//上级值域对象
		DicRangeDTO dto = dataSetService.getRangeByGuid(dsguid, drguid);
		//上级值域对应的业务要素
		DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsguid);
				//根据业务要素的tablecode获取业务要素代码表
		String tablecode = dsdto.getTablecode();
		DicTableDTO dt = dicTableQueryService.getDicTable(tablecode);
		if(!dt.getTablepart().equals(TablePartEnum.NOPATITION)){
			// Uses the same year, province and cancellation filter as the children queries,
			// restricted to the one guid. The first matching row's fields are copied onto the
			// fallback object.
			String sql = "select * from "+dt.getDbtabname()+" where guid='"+escapeLiteral(drguid)+"' and year <= "+SecureUtil.getUserSelectYear()+" and status<>3 and province='"+SecureUtil.getUserSelectProvince()+"' or (guid='"+escapeLiteral(drguid)+"' and status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+" and province='"+SecureUtil.getUserSelectProvince()+"')";
			List<Map<String,Object>> list = dao.queryForList(sql);
			for(Map<String,Object> map1:list){
				if("3".equals(map1.get("status").toString())){
					if(map1.get("endtime")!=null){
						map1.put("status", 2);
					}else{
						map1.put("status", 1);
					}
				}
			}
			if(list!=null && list.size()!=0){
				dto.putAll(list.get(0));
			}
		}else{
			// For NOPATITION tables the first matching service row replaces the fallback object
			// completely, after the same status 3 to 1 or 2 rewrite.
			dsrList = dataSetService.getRangesByWhereSql(dsdto.getElementcode(), "guid='"+escapeLiteral(drguid)+"' and year <= "+SecureUtil.getUserSelectYear()+" or (guid='"+escapeLiteral(drguid)+"' and  status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+")");
			for(DicRangeDTO drdto:dsrList){
				if("3".equals(drdto.get("status").toString())){
					if(drdto.getEndtime()==null){
						drdto.put("status", 1);
					}else{
						drdto.put("status", 2);
					}
				}
			}
			if(dsrList!=null && dsrList.size()!=0){
				dto = dsrList.get(0);
			}
		}
		return dto;
	}

	/**
	 * 校验当前年度下值域编码是否已存在
	 * */
	
	public boolean checkRangeCode(HashMap map) throws AppException{
		String dsguid = (String)map.get("dsguid");
		DataSetDTO dsDto = dataSetService.getDataSetByGuid(dsguid);
		String code = (String)map.get("code");
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		String dbTableName = dicTableQueryService.getDicTable(dsDto.getTablecode()).getDbtabname();
		String province = SecureUtil.getUserSelectProvince();
		String whereSql = "";
		// Public data sets check codes across the province list that the DAO builds for the user's
		// province. Others check only that province.
		if(dsDto.getPublic()==DataSetEnum.DIC_ISPUBLIC_YES){
			whereSql = "province in("+dao.getProvinceString(province)+") ";
		}else{
			whereSql = "province = '"+province+"'";
		}
		// True when the code exists in exactly the selected year and the row is either not status
		// 3 or cancelled after that year. year is compared as a quoted value.
		String sql = "select * from "+dbTableName+" where "+whereSql+" and code='"+escapeLiteral(code)+"' and year='"+SecureUtil.getUserSelectYear()+"' and ((status != '3') or (status='3' and canceltime>"+SecureUtil.getUserSelectYear()+") )";
		List<Map<String,Object>> list = dao.queryForList(sql);
		if(list!=null && list.size()!=0){
			return true;
		}
		return false;
	}
	/**
	 * 更新拼音中文汉字代码
	 * */
	
	public Map<String, Object> addPinyin(HashMap<String,Object> derMap) throws AppException {
		List<DataSetRuleDTO> dsRules = new ArrayList<DataSetRuleDTO>();
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> dsdto = (Map<String, Object>) derMap.get("ds");
		map.put("struts", "100");
		int num = 0;DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		// Finds the code table of the posted data set by joining the table and data-set
		// dictionaries on tablecode.
		List<Map> listmap = dao.queryForList("select t.tablecode,t.dbtabname from fasp_t_dictable t ,fasp_t_dicds d where t.tablecode=d.tablecode and d.guid= '"+escapeLiteral(dsdto.get("guid"))+"'");
		for(Map mapp:listmap){
			String tablecode = (String)mapp.get("tablecode");
			String dbtabname = (String)mapp.get("dbtabname");
			// Skips the FW_T_SYSAPP table and any row that lacks a tablecode or a physical table
			// name.
			if("FW_T_SYSAPP".equals(tablecode)||DicUtil.checkIsNull(tablecode)||DicUtil.checkIsNull(dbtabname)){
				continue;
			}else{
				// Covers every row that is not status 3, across all years and provinces. An empty
				// table is skipped before its column is altered.
				List<Map> rangemap = dao.queryForList("select guid,name from "+dbtabname+" where "+"status != '3' ");
		        if(rangemap.size()==0){
		        	continue;
		        }
		        List sqls = new ArrayList();
		        // Oracle DDL that sets the pinyin column to VARCHAR2(50) before the updates are
		        // batched.
		        dao.update("alter table "+dbtabname+" modify pinyin VARCHAR2(50)");
		        for (Map drudto : rangemap) {
		        	String name = (String)drudto.get("name");
		        	String guid= (String)drudto.get("guid");
		        	String pinyin = "";
		        	if(!DicUtil.checkIsNull(name)&&!DicUtil.checkIsNull(guid)){
		        		// Names containing square brackets are rewritten with full-width 【 and 】.
		        		// Both the new name and its initials are saved. Other rows get only their
		        		// pinyin initials.
		        		if(name.contains("[") || name.contains("]")){
		        			String vname = name.replace("[", "【");
		        			String v2name = vname.replace("]","】");
		        			pinyin = DicUtil.getPinYinHeadChar(v2name);
		        			sqls.add("update "+ dbtabname +" set pinyin ='"+escapeLiteral(pinyin)+"', name='"+escapeLiteral(v2name)+"' where guid='"+escapeLiteral(drudto.get("guid"))+"'");
		        		}else{
		        			pinyin = DicUtil.getPinYinHeadChar((String)drudto.get("name"));
		        			sqls.add("update "+ dbtabname +" set pinyin ='"+escapeLiteral(pinyin)+"' where guid='"+escapeLiteral(drudto.get("guid"))+"'");
		        			}
		        		// num counts rows that had both a name and a guid, and the success message
		        		// reports this count.
		        		num = num + 1;
		        		}
		        	
		        	}
		        // All updates for the table run as one batch after every statement has been built.
		        dao.batchSingleUpdate(sqls);
			}
		}
		map.put("msg", "成功修改了业务要素"+(String)dsdto.get("name")+"的"+num+"条记录！");
		return map;
	}
	/**
	 * 刷新业务要素树节点
	 * @throws AppException 
	 * */
	
	public RecordSet refreshLeftTree(HashMap nullmap) throws AppException {
		Map<String, Object> map1 = new HashMap<String, Object>();
		RecordSet rs = new RecordSet();
		List<Object> listAll = new ArrayList<Object>();		
		//获取所有业务要素
		List<DataSetDTO> listdataset = dataSetService.getAllDataSet();
		//获取所有业务要素类别
		List<DataSetTypeDTO> datasettypelist = datasettype.getAllDataSetTypes();
		//将所有业务要素节点集合中 类别添加到集合中
		for(DataSetTypeDTO type:datasettypelist){
			// Types are marked "t" and added first, without filtering. Data sets, filtered for the
			// current user by DicUtil, follow them marked "d".
			type.put("mark", "t");
			listAll.add(type);
		}
		listdataset = DicUtil.FilterDataByUser(listdataset,false);
		for(DataSetDTO dataSet:listdataset){
			//获取所有业务要素节点和视图节点到集合中，mark标识是否为类别还是数据
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mark", "d");
			map.put("guid",dataSet.getGuid());
			// Data sets without "dsguid" sit under their type. Ones with a dsguid are views,
			// placed under that parent data set with "(视图)" added to the name.
			if(DicUtil.checkIsNull(dataSet.get("dsguid"))){
				map.put("superguid", dataSet.getTypeguid());
				map.put("code", dataSet.getCode());
				map.put("name", dataSet.getName());
			}else{
				map.put("superguid", dataSet.get("dsguid"));
				map.put("code", dataSet.getCode());
				map.put("name", dataSet.getName()+"(视图)");
			}
			listAll.add(map);
		}
		rs.addAll(listAll);
		return rs;
	}
	// 根据代码表名获取业务要素所有存储结构
	public List<DicColumnDTO> getAllNeedColumn(String tablecode) throws DataElementAppException, AppException {
		DataSetViewService dsv = (DataSetViewService)ServiceFactory.getBean("fasp2.dic.dataset.view.service");
		// Delegates to the view service's getAllNeedCloumn for the storage-structure columns of
		// the tablecode.
		return dsv.getAllNeedCloumn(tablecode);
	}
	/**
	 * 验证值域规则是否合法
	 * @throws AppException 
	 */
	public Boolean isRangeRuleUnique(List allDatas) throws AppException{
		
		if(allDatas.size()>0&&allDatas!=null){
			List<Map> data = allDatas;
			// Counts, for each rule m, the rows of the same rule type in which any field equals
			// m's dsrangeguid. m always matches itself, so a second match throws. Example: two
			// rows both with range "01" and type "10" throw on the first pass.
			for (Map m : data) {
				int count = 0 ;
				String temp_dsrangeguid = (String)m.get("dsrangeguid");
				String temp_dsruletypeguid = (String)m.get("dsruletypeguid"); 
				for(int k = 0 ; k < data.size();k++){
					Map td = data.get(k);
					if(td.values().contains(temp_dsrangeguid) && temp_dsruletypeguid.equals(td.get("dsruletypeguid")) && ++count > 1 ){
						throw new AppException("值域规则添加失败：", "同一值域下不可以创建相同的规则.");
					}
				}
			}
		}
		// Returns true only when no duplicate was found. A duplicate throws instead of returning
		// false.
		return true;
	}
	/**
	 * 保存业务要素值域List
	 */
	public Map<String, Object> saveDataRanges(HashMap<String, Object> derMap)throws DataSetAppException, AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> ds = (Map<String, Object>) derMap.get("ds");
		if (ds == null || ds.size() == 0) {
			map.put("struts", "200");
			map.put("errmsg", "数据异常：业务要素为空！");
		} else {
			List<Map<String, Object>> lists = (List<Map<String, Object>>) derMap.get("lists");
			List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
			// Each posted row is laid over its stored range and then filled by putSaveValue. Since
			// stored rows have a guid, only code, name and remark are derived, and the others come
			// from the posted and stored fields.
			for (Map<String, Object> dsrMap : lists) {
				DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
				DicRangeDTO dsrangeDTO = dataSetService.getRangeByGuid((String) ds.get("guid"), (String) dsrMap.get("guid"));
				dsrDTO.putAll(dsrangeDTO);
				putSaveValue(ds, dsrMap, dsrDTO);
				dsrList.add(dsrDTO);
			}
			dsRangeService.editRanges((String) ds.get("elementcode"), dsrList);
			DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
			String dbTabName = Fasp2DaoCacheUtil.getTableName(ds.get("tablecode").toString());
			Object codeMode = ds.get("codemode");
			if (!DicUtil.checkIsNull(codeMode)) {
				// With a codemode, isleaf is recomputed over the whole table. Every row that is
				// the superguid of a row not at status 3 becomes '0', and every other row becomes
				// '1'.
				String sql = " update "+dbTabName+" set isleaf = '0' where guid in(select superguid from "+dbTabName+" where status != '3') ";
				dao.execute(sql);
				sql = " update "+dbTabName+" set isleaf = '1' where guid not in (select superguid from "+dbTabName+" where status != '3') ";
				dao.execute(sql);
			}
		}
		map.put("struts", "100");
		return map;
	}
	
	//通过旧编码获取新编码同级值域信息并改成新的编码
	public List<Map<String, Object>> getNewChildRangesByCode(String oldcode, String newcode, Map ds) throws AppException{
		// Finds every range whose code starts with oldcode (AGENCY ranges only in the user's
		// province) and rewrites each returned code's prefix to newcode. Example: oldcode "01",
		// newcode "05" turns "0103" into "0503". Nothing here writes the new codes back.
		String dsguid = ds.get("guid").toString();
		//记录集
		RecordSet rs = new RecordSet();
		if (dsguid == null || "".equals(dsguid)) {
			throw new AppException("0000", "业务要素代码表异常！");
		} else {
			//值域数据
			List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
			//判断是否为AGENCY
			if ("AGENCY".equals(ds.get("elementcode").toString().trim())) {
				//机构编码（AGENCY）的值域区别省
				String province = SecureUtil.getUserSelectProvince();
				dsrList = dataSetService.getRangesByWhereSql(ds.get("elementcode").toString(),"code like '" + escapeLiteral(oldcode) + "%'"+" and province = '" + province + "'");
			} else {
				dsrList = dataSetService.getRangesByWhereSql(ds.get("elementcode").toString(), "code like '" + escapeLiteral(oldcode) + "%'");
			}
			for(DicRangeDTO dto : dsrList){
				String code = dto.getCode();
				// replaceFirst treats the old prefix as a regular expression and replaces its
				// first match.
				String nowcode = code.replaceFirst(code.substring(0,oldcode.length()), newcode);
				dto.setCode(nowcode);
			}
			rs.addAll(dsrList);
		}
		return rs;
	}
	//检测code是否符合业务要素定义方式
	public Map<String, Object> checkDsCode(HashMap<String, Object> derMap) throws DataSetAppException, AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> ds = (Map<String, Object>) derMap.get("ds");
		List<Map<String, Object>> lists = (List<Map<String, Object>>) derMap.get("lists");
		if (ds == null || ds.size() == 0) {
			map.put("struts", "200");
			map.put("errmsg", "数据异常：业务要素为空！");
		} else {
			// "datas" is the edited range. Its new code must not belong to a different range.
			Map<String, Object> nowMap = (Map<String, Object>) derMap.get("datas");
			String newcode = nowMap.get("code").toString();
			List<DicRangeDTO> checkList = new ArrayList<DicRangeDTO>();
			checkList = dataSetService.getRangesByWhereSql(ds.get("elementcode").toString(),"code = '" + escapeLiteral(newcode) + "'");
			if(checkList.size()>0 && !nowMap.get("guid").toString().equalsIgnoreCase(checkList.get(0).getGuid())){
				map.put("struts", "200");
				map.put("errmsg", "编码" + newcode + "已存在");
				return map;
			}
			DicRangeDTO dto = dataSetService.getRangeByGuid(ds.get("guid").toString(), nowMap.get("guid").toString());
			// rs holds the edited range and every range below it by code prefix, already rewritten
			// to the new prefix.
			List<Map<String, Object>> rs = getNewChildRangesByCode(dto.getCode(), nowMap.get("code").toString(),ds);
			//取得旧ranges在修改后的新值域信息，并前台传来的lists中去掉这些情况，即可获得旧ranges在本次修改后的信息
			for(int i=0;i<lists.size();i++){
				for(int j=0;j<rs.size();j++){
					if(lists.get(i).get("guid").equals(rs.get(j).get("guid"))){
						lists.remove(i);
						i--;
						break;
					}
				}
			}
			
			if (ds.get("codemode") != null && !"".equals(ds.get("codemode"))) {
				String[] arr = ds.get("codemode").toString().split("-");
				// 原上级的层次
				int levelno = Integer.parseInt(nowMap.get("levelno").toString());
				//上级层次减去要修改后的层次相差值
				int num = 0;
				//上级guid
				String superguid = "0";
				int codelength = 0;
				int index = 0;
				String subnewcode = newcode;
				// Walks the new code one level width at a time. index ends at the last level
				// consumed. Example: codemode "2-2-2" with "0102" ends at index 1. A leftover
				// shorter than the next width, such as "010", returns "200".
				for (int i = 0; i < arr.length; i++) {
					int len = Integer.parseInt(arr[i]);
					codelength += len;
					if (!"".equals(subnewcode)) {
						if (subnewcode.length() < len) {
							map.put("struts", "200");
							map.put("errmsg", "编码" + newcode + "不符合编码方式层码定义");
							return map;
						}
						subnewcode = subnewcode.substring(len,subnewcode.length());
						index = i;
					}
				}
				int superlen = 0;
				for (int i = 0; i < index; i++) {
					superlen += Integer.parseInt(arr[i]);
				}
				// 上级code
				String supercode = newcode.substring(0, superlen);
				if (supercode == null || "".equals(supercode)) {
					// At top level the level shift is 1 minus the old level. Example: moving a
					// level 3 range to the top shifts every affected range by -2.
					num = 1 - levelno;
				} else {
					List<DicRangeDTO> dsrList = dataSetService.getRangesByWhereSql(ds.get("elementcode").toString(),"code = '" + escapeLiteral(supercode) + "'");
					if (dsrList.size() == 0) {
						map.put("struts", "200");
						map.put("errmsg", "上级编码" + supercode + "不存在");
						return map;
					} else {
						DicRangeDTO superDto = dsrList.get(0);
						// Otherwise the shift is the parent's level plus one minus the old level.
						// Example: parent level 1 and old level 3 give -1. The parent's guid
						// becomes the new superguid.
						num = Integer.parseInt(superDto.getLevelno().toString()) + 1 - levelno;
						superguid = superDto.getGuid();
					}
				}
				for (Map<String, Object> rangemap : rs) {
					String code = rangemap.get("code").toString();
					// Only the edited range itself gets the new superguid. Ranges below it keep
					// their own parents.
					if(code.equals(nowMap.get("code").toString())){
						rangemap.put("superguid", superguid);
					}
					int nowlevelno = Integer.parseInt(rangemap.get("levelno").toString()) + num;
					// No shifted level may go deeper than the number of levels in the codemode.
					if (nowlevelno > arr.length) {
						map.put("struts", "200");
						map.put("errmsg", "修改后层码分层超过编码方式定义层数 ");
						return map;
					}
					codelength = 0;
					subnewcode = code;
					// Each rewritten code must split into whole level widths. After the loop
					// codelength is the full defined length, and any longer code is refused below.
					for (int i1 = 0; i1 < arr.length; i1++) {
						int len = Integer.parseInt(arr[i1]);
						codelength += len;
						if (!"".equals(subnewcode)) {
							if (subnewcode.length() < len) {
								map.put("struts", "200");
								map.put("errmsg", "编码" + code + "不符合编码方式层码定义");
								return map;
							}
							subnewcode = subnewcode.substring(len,subnewcode.length());
						}
					}
					if (code.length() > codelength) {
						map.put("struts", "200");
						map.put("errmsg", "编码" + code + "长度超过编码方式定义");
						return map;
					}
					rangemap.put("levelno", nowlevelno);
				}
			}
			lists.addAll(rs);
		}
		map.put("struts", "100");
		// On success the posted list, with the rewritten ranges merged in, is returned for the
		// page to save.
		map.put("lists", lists);
		return map;
	}
	/**
	 * 根据业务要素guid查询值域集合
	 */
	public Map<String, Object> getDataSetRangeInfoByDsguid(String dsguid) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		//值域集合
		List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
		if(dsguid==null || "".equals(dsguid)){
			throw new AppException("0000","业务要素代码表异常！");
		}else{
			DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsguid);
			if("AGENCY".equals(dsdto.getElementcode().trim())){
				//机构编码（AGENCY）的值域区别省
				String province=SecureUtil.getUserSelectProvince();
				// AGENCY ranges are limited to the user's province. Other data sets return all
				// their ranges.
				dsrList = dataSetService.getRangesByWhereSql(dsdto.getElementcode(),"province = '"+province+"'");
			}else{
				dsrList = dataSetService.getRangesByDsGuid(dsguid);
			}
			map.put("dsrList", dsrList);
			// "maxlevelno" is the deepest levelno among the ranges. It is absent when there are
			// none, and a missing or non-numeric levelno fails parseInt.
			int maxlevelno = 0;
			if(dsrList!=null && dsrList.size()>0){
				for(DicRangeDTO dto : dsrList){
					int levelno = Integer.parseInt(dto.getLevelno());
					if(levelno>maxlevelno){
						maxlevelno = levelno;
					}
				}
				map.put("maxlevelno", maxlevelno);
			}
		}
		return map;
	}
	/**
	 * 获取值域下所有下级值域
	 */
	public List getLowerDsRanges(String elementcode, String guid) throws AppException {
		List<DataSetRangeDTO> list = new ArrayList<DataSetRangeDTO>();
		// Fills a new list with every lower range of guid, at any depth.
		list = findDto(elementcode,guid,list);
		return list;
	}
	/**
	 * Adds the direct children of guid to the shared list, then recurses on each child, so every
	 * child of a node comes before the subtree of its first child.
	 */
	private List findDto(String elementcode, String guid,List list) throws AppException {
		
		//获取到的值域dto缓存到本地，
		List<DataSetRangeDTO> list1 = new ArrayList<DataSetRangeDTO>();
		List<DicRangeDTO> list2 = new ArrayList<DicRangeDTO>();	
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		// Each recursive call looks up the data set and its table again by elementcode.
		DataSetDTO dsdto =dataSetService.getDataSetByElementCode(elementcode);
		DicTableDTO dt = dicTableQueryService.getDicTable(dsdto.getTablecode());
		if(!dt.getTablepart().equals(TablePartEnum.NOPATITION)){
			// Partitioned children use the same year, province and cancellation filter as
			// getDataSetInfoBySuperguid, and each is turned into a DataSetRangeDTO through
			// putSaveValue.
			String sql = "select * from "+dt.getDbtabname()+" where superguid='"+escapeLiteral(guid)+"' and year <= "+SecureUtil.getUserSelectYear()+" and status<>3 and province='"+SecureUtil.getUserSelectProvince()+"' or (superguid='"+escapeLiteral(guid)+"' and status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+" and province='"+SecureUtil.getUserSelectProvince()+"')";
			list1 = dao.queryForList(sql);
			for(Map<String,Object> dsrmap:list1){
				DataSetRangeDTO dsrdto = new DataSetRangeDTO();
				putSaveValue(dsdto,dsrmap,dsrdto);
				list.add(dsrdto);
			}
		}else{
			// NOPATITION children come from the service with no province filter, and are copied
			// into DataSetRangeDTOs as they are.
			list2 = dataSetService.getRangesByWhereSql(elementcode, "superguid='"+escapeLiteral(guid)+"' and year <= "+SecureUtil.getUserSelectYear()+" or (superguid='"+escapeLiteral(guid)+"' and  status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+")");
			for (DicRangeDTO drto : list2) {
				DataSetRangeDTO dsrdto = new DataSetRangeDTO();
				dsrdto.putAll(drto);
				list.add(dsrdto);
			}
		}
		for(int i=0;i<list1.size();i++){
			Map<String, Object> dsrmap = list1.get(i);
			String uuid = dsrmap.get("guid").toString();
			findDto(elementcode,uuid,list);//递归
		}
		for(int i=0;i<list2.size();i++){
			DicRangeDTO dto = list2.get(i);
			String uuid = dto.getGuid();
			findDto(elementcode,uuid,list);//递归
		}
		return list ;
	}
	/**
	 * SQL字符串常量中的单引号转义
	 */
	private static String escapeLiteral(Object value) {
		// Doubles every single quote so the value can sit inside a quoted SQL literal. Example:
		// O'Neil becomes O''Neil. A null value becomes the text "null" through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
}
