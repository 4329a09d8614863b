/*
 * Backs a browse-and-edit page for one data set: its coded value ranges, the rules attached to
 * ranges, and its data views with their logic rows. The page calls the public methods with maps of
 * form data. They read through the injected services, check the input, and write through those
 * services or through the DataSetDaoSupport bean fetched from ServiceFactory. Save, status and
 * delete methods answer with a map whose "struts" key is "100" on success, or "200" with an
 * "errmsg" text. Ranges form a tree through superguid, which several methods walk recursively.
 * Writes mostly use the fixed version from getVersion, while many reads take normversion from the
 * request.
 */
package gov.calridor.fasp2.dicnorm.dataset.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dicnorm.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dicnorm.dataset.rule.IDataSetRuleService;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.dicnorm.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dicnorm.dataset.typeservice.IDataSetTypeService;
import gov.calridor.fasp2.dicnorm.dataset.viewservice.IDataSetViewService;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 业务要素信息浏览前台后台交互
 */
@PageComponent(serviceid = "fasp2.dicnorm.dataset.infbrowsecomponentservice", viewid = "dsinfbrowseserviceid", jsLib = "/fasp/dicnorm/dataset/dsinfbrowse.js", jsObjectName = "Ext.lt.dicnormds.dsinfbrowse")
public class DSInfBrowseComponentService extends AbstractComponentService{
	
	       /**
	        * Collaborators filled in through the setter pairs below. The handler methods call them
	        * without null checks, so they must be set before any request arrives.
	        */
	       private IDataSetTypeService datasettype;
	       private IDataSetService dataSetService;
	       private IDicTableQueryService dicTableQueryService;
	       private IDataElementService dataElementService;
	       private StructureService structureservice;
	       private IDataSetRuleService dataSetRuleService;
	       private IDataSetSourceService dataSetSourceService;
	       private IDataSetViewService viewservice;
		/**
		 * Fetched from ServiceFactory when the instance is built, apart from the injected
		 * dataElementService; changeColumnForPage resolves data elements through this reference.
		 */
		private final  IDataElementService  deService= (IDataElementService)ServiceFactory.getBean("fasp2.dicnorm.dataelement.service");
	       private static DicUtil dicUtil = new DicUtil();
		
		public IDataSetViewService getViewservice() {
			return viewservice;
		}

		public void setViewservice(IDataSetViewService viewservice) {
			this.viewservice = viewservice;
		}

		public IDataSetSourceService getDataSetSourceService() {
			return dataSetSourceService;
		}

		public void setDataSetSourceService(IDataSetSourceService dataSetSourceService) {
			this.dataSetSourceService = dataSetSourceService;
		}

		public StructureService getStructureservice() {
			return structureservice;
		}

		public void setStructureservice(StructureService structureservice) {
			this.structureservice = structureservice;
		}

		public IDataSetTypeService getDatasettype() {
			return datasettype;
		}

		public void setDatasettype(IDataSetTypeService datasettype) {
			this.datasettype = datasettype;
		}

		public IDataSetService getDataSetService() {
			return dataSetService;
		}

		public void setDataSetService(IDataSetService dataSetService) {
			this.dataSetService = dataSetService;
		}

		public IDicTableQueryService getDicTableQueryService() {
			return dicTableQueryService;
		}

		public void setDicTableQueryService(IDicTableQueryService dicTableQueryService) {
			this.dicTableQueryService = dicTableQueryService;
		}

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
		
		/**组件加载时需要返回数据*/
		@Override
		public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
			// Both parameters may be absent. guid decides whether any data set is loaded, and
			// normversion decides which version every lookup below uses.
			String guid = request.getParameter("guid");
			String normversion = request.getParameter("normversion");
			//设置页面规范版本
			if(!DicUtil.checkIsNull(normversion)){
				config.put("normversion", normversion);
			}else{
				config.put("normversion", "");
			}
			// Without a guid, config carries only the version and the user.
			if(!DicUtil.checkIsNull(guid)){
				DataSetDTO dsDTO= new DataSetDTO();
				if(!DicUtil.checkIsNull(normversion)){
					// An explicit version reads that version; otherwise the fixed workspace
					// version from getVersion is read.
					dsDTO = dataSetService.getDataSetByGuid(guid,normversion);
				}else{
					//业务要素已放入工作区
					dsDTO = dataSetService.getDataSetByGuid(guid,getVersion());
				}
				//针对回收站中的业务要素
				if(dsDTO==null){
					// The fallback lookup passes the request's normversion as it is, which is null
					// when the parameter was absent.
					dsDTO = dataSetSourceService.getDataSetSourceByGuid(guid,normversion);
				}
				config.put("ds", dsDTO);
			  	// Columns are sent only for data sets bound to a table. They are read and filtered
			  	// with the same version used to load the data set, so the columns match the record
			  	// shown.
			  	if(dsDTO.getTablecode()!=null){
			  		List<DicColumnDTO> list= new ArrayList<DicColumnDTO>();
			  		if(!DicUtil.checkIsNull(normversion)){
			  			list=structureservice.queryCols(dsDTO.getTablecode(), normversion);
			  			config.put("columns", changeColumnForPage(list,normversion));
			  		}else{
			  			list=structureservice.queryCols(dsDTO.getTablecode(), getVersion());
			  			config.put("columns", changeColumnForPage(list,getVersion()));
			  		}
			  	}
			  	// Marks records that came from the fallback source lookup, so the page can tell
			  	// them apart from ordinary data sets.
			  	if(dsDTO instanceof DataSetSourceDTO){
			  		config.put("type", "DataSetSource");
			  	}
			}
			// Province and year from the user's current selection are copied onto the user object.
			// The page receives the object from a second getCurrentUser call, which carries these
			// values only if that call hands back the same instance.
			UserDTO userDTO = SecureUtil.getCurrentUser();
			userDTO.setProvince(SecureUtil.getUserSelectProvince());
			userDTO.setYear(SecureUtil.getUserSelectYear());
			config.put("nowloginuser", SecureUtil.getCurrentUser());
			if(DicUtil.checkIsNull(normversion)){
				normversion = getVersion();
			}
			return config;
		}
		
		
		/**
		 * 该方法通过业务要素GUID来获取值域信息
		 * @param hashMap
		 * @return
		 * @throws AppException 
		 */
		public List getDataSetInfoByDsguid(HashMap hashMap) throws AppException {
			// Returns the ranges valid for the user's selected year, with cancelled entries
			// relabelled, sorted by code.
			RecordSet rs   =new  RecordSet();
			String dsguid =(String)hashMap.get("dsguid");
			String normversion =(String)hashMap.get("normversion");
			// year is the cut-off used both in the SQL filter and in the canceltime check below.
			Integer year = SecureUtil.getUserSelectYear();
			
			// A null or empty dsguid raises AppException with code "0000" instead of returning an
			// empty list.
			if(dsguid!= null && !"".equals(dsguid)){
				DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsguid, normversion);
				
				List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
				List<DicRangeDTO> treeDatas = new ArrayList<DicRangeDTO>();
				// In SQL, AND binds tighter than OR. This keeps rows that are not cancelled and
				// started in or before the selected year, plus cancelled rows that started by then
				// and were cancelled in a later year. With year 2024, a status 3 row of year 2022
				// with canceltime 2025 is kept; one with canceltime 2024 is not.
				dsrList=dataSetService.getAllRangesByWhereSql(dsguid, " status!=3 and year<="+year+" or (status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+")", normversion);
				for(DicRangeDTO dicRangeDTO:dsrList){
					// 注销的数据区分出停用和删除
					Object cancelTime=dicRangeDTO.get("canceltime");
					// Drops any row whose canceltime has already been reached, whatever its
					// status: with year 2024, a canceltime of "2024" or "2023" is skipped. The
					// value is cast to String and parsed, so a non-numeric canceltime throws.
					if(cancelTime != null && Integer.valueOf((String) cancelTime) <= year){
						continue;
					}
					// Only the copy sent to the page is changed here; nothing is written back to
					// storage.
					if("3".equals(dicRangeDTO.get("status").toString())){
						if(dicRangeDTO.getEndtime() == null){
							// 注销的立即生效的值域停用
							dicRangeDTO.put("status", 1);
						} else {
							// 注销的下年生效的值域删除
							dicRangeDTO.put("status", 2);
						}
					}
					treeDatas.add(dicRangeDTO);
				}
				// Sorted with String.compareTo, so codes order character by character and "10"
				// comes before "9". A null code throws NullPointerException during the sort.
				Collections.sort(treeDatas, new Comparator<DicRangeDTO>(){
					@Override
					public int compare(DicRangeDTO de1, DicRangeDTO de2) {
						return de1.getCode().compareTo(de2.getCode());
					}
				});
				rs.addAll(treeDatas);
				return rs;
			}else{
				throw new AppException("0000","业务要素代码表异常！");
			}
			
		}

		/**
		 * 该方法获取业务要素的值域 
		 * @param map
		 * @return
		 * @throws DataSetAppException 
		 * @throws AppException 
		 * @throws IOException 
		 */
		public List getTableRange(HashMap map) throws DataSetAppException, AppException, IOException {
			// Both keys are required; a missing guid or normversion throws NullPointerException at
			// toString. The ranges are returned in stored order, converted by JsonUtils into a
			// RecordSet.
			String guid = map.get("guid").toString();
			String normversion = map.get("normversion").toString();
			List list=dataSetService.getRangesByDsGuid(guid, normversion);
			return JsonUtils.ListToRecordSet(list);
		}
		
		/**
		 * 通过业务要素GUID获取值域中各条记录的guid、code和name，用于业务表编辑页面的下拉列表
		 * @param dsguid
		 * @param colname
		 * @return
		 * @throws DataSetAppException
		 * @throws AppException
		 */
		public Map getMapperByElementCode(String dsguid, String colname) throws DataSetAppException, AppException {
			// A blank dsguid skips the lookup and yields an empty data list rather than an error.
			// The one lookup reads the workspace version.
			List<DicRangeDTO> list = new ArrayList<DicRangeDTO>();
			if(!DicUtil.checkIsNull(dsguid)){
				list = dataSetService.getRangesByDsGuid(dsguid, getVersion());
			}
			ArrayList<String[]> ret = new ArrayList<String[]>();
			
			if(list.size()>0){
	            for (DicRangeDTO r : list) {
	                // Each entry is a three-element array in the order guid, code, name, and the
	                // dropdown reads it by position.
	                String[] str = new String[3];
	                str[0] = r.getGuid();
	                str[1] = r.getCode();
	                str[2] = r.getName();
	                ret.add(str);
	            }
	        }
			Map m = new HashMap();
			m.put("data", ret);
			// colname is passed back untouched so the caller knows which column the list belongs
			// to.
			m.put("colname", colname);
			return m;
		}
		
		/**
		 * 获取当前上级对应的值域
		 * @param param 包含业务要素Guid、上级Guid、上级编码和规范版本
		 * @return
		 * @throws AppException 
		 */
		public List getDataSetInfoBySuperguid(HashMap param) throws AppException {
			// Loads the direct children of one parent range, adds supercode and owncode to each,
			// and sorts them by code.
			RecordSet rs= new RecordSet();
			String dsguid =(String)param.get("dsguid");
			String superguid =(String)param.get("drguid");
			String supercode =(String)param.get("drcode");
			Integer year = SecureUtil.getUserSelectYear();
			String normversion =(String)param.get("normversion");
			List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
			// Both the data set guid and the parent guid are required; if either is missing,
			// AppException "0000" is raised.
			if(!DicUtil.checkIsNull(dsguid) && !DicUtil.checkIsNull(superguid)){
				DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsguid, normversion);
				// Single quotes are doubled so the guid stays inside the SQL string literal it is
				// placed in.
				String safeSuperguid = superguid.replace("'", "''");
				// Selects children of this parent whose year is not after the selected year. The
				// second OR branch names cancelled children with a later canceltime.
				dsrList = dataSetService.getRangesByWhereSql(dsguid, "superguid='"+safeSuperguid+"' and year <= "+year+" or (superguid='"+safeSuperguid+"' and  status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+")", normversion);
				// Sorting happens before the status rewrite, so the order depends only on code,
				// compared as strings.
				Collections.sort(dsrList,new Comparator<DicRangeDTO>(){

					@Override
					public int compare(DicRangeDTO de1, DicRangeDTO de2) {
						return de1.getCode().compareTo(de2.getCode());
					}
				});
				for(DicRangeDTO drdto : dsrList){
					// Same display rewrite of cancelled entries as in getDataSetInfoByDsguid: a
					// null endtime shows as 1, otherwise 2.
					if("3".equals(drdto.get("status").toString())){
						if(drdto.getEndtime() == null){
							drdto.put("status", 1);
						} else {
							drdto.put("status", 2);
						}
					}
					drdto.put("supercode", supercode);
					// owncode is normally the code minus the parent's prefix: supercode "11" and
					// code "1101" give "01". For the ADMDIV data set, a level "2" row other than
					// code "8700" keeps its whole code. A null supercode, or a code shorter than
					// it, throws here.
					if("ADMDIV".equals(dsdto.getElementcode()) && "2".equals(drdto.getLevelno())
							&& !"8700".equals(drdto.getCode())){
						drdto.put("owncode", drdto.getCode());
					}else{
						drdto.put("owncode", drdto.getCode().substring(supercode.length()));
					}
				}
				rs.addAll(dsrList);
			} else {
				throw new AppException("0000","业务要素代码表异常！");
			}
			return rs;
		}
		
		/**
		 * 该方法通过业务要素GUID来获取值域规则
		 * @param dsguid
		 * @param normversion
		 * @return
		 * @throws AppException 
		 */
		public List getDatasetRuleByDsguid(String dsguid,String normversion) throws AppException {
			// Lists the data set's rules, each given a dsrangecode the page can show; a blank
			// dsguid raises AppException "0000".
			RecordSet rs= new RecordSet();
			if(dsguid!= null && !"".equals(dsguid)){
				List<DataSetRuleDTO> dsrList = dataSetRuleService.getDsRulesByDsGuid(dsguid, normversion);
				for(int i=0;i<dsrList.size();i++){
					DataSetRuleDTO dto = dsrList.get(i);
					// Rules not tied to a range get the placeholder code "0".
					if(DicUtil.checkIsNull(dto.getDsrangeguid())){
						dto.put("dsrangecode", "0");
					}else{
						DicRangeDTO drdto = dataSetService.getRangeByGuid(dsguid, dto.getDsrangeguid(), normversion);
						// If the referenced range is not found, dsrangecode is left unset for that
						// rule.
						if(!DicUtil.checkIsNull(drdto)){
							dto.put("dsrangecode", drdto.getCode());
						}
					}
				}
				rs.addAll(dsrList);
			}else{
				throw new AppException("0000","业务要素信息规则异常！");
			}
			return rs;
		}
		
		/**
		 * 获取规则类型
		 */
		public Map getrule(){
			// Fixed lookup from rule type code to label, in three pairs covering editing, peer
			// extension and lower extension. The third pair uses "31" and "32", while the first
			// two pairs start at a zero digit.
			Map map = new HashMap();
			map.put("10", "不可编辑"); map.put("11", "可编辑");
			map.put("20", "不可平级扩展"); map.put("21", "可平级扩展");
			map.put("31", "不可下级扩展"); map.put("32", "可下级扩展");
			return map;
		}

		/**
		 * 保存数据值域 数据库增删改
		 * @param derMap
		 */
		public Map<String, Object> saveDataRange(HashMap<String, Object> derMap) throws AppException {
			// Adds new ranges and applies edits in one request. Codes, names and the data set are
			// validated first, so a rejected request returns "200" before any range is written.
			Map<String,Object> map = new HashMap<String, Object>();
			List<Map<String, Object>> addList = (List<Map<String, Object>>)derMap.get("addData");
			List<Map<String, Object>> updateList = (List<Map<String, Object>>)derMap.get("updateData");
			List list = (List)derMap.get("checkvalue");
			String province = SecureUtil.getUserSelectProvince();
			Map<String,Object> proMap = DicUtil.getProvinceByCode(province);
			DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataset.dao.datasetdaosupport");
			String codeTest = null;
			String nameTest = null;
			// Adds and updates are merged only for validation; the first offending entry ends the
			// method with its message.
			List<Map<String, Object>> alldatas = new ArrayList<Map<String, Object>>(); 
			if(addList!=null&&addList.size()>0){
				alldatas.addAll(addList);
			}
			if(updateList!=null&&updateList.size()>0){
				alldatas.addAll(updateList);
			}
			if(alldatas!=null&&alldatas.size()>0){
				for(Map<String, Object> map2:alldatas){
					codeTest = (String) map2.get("code");
					nameTest = (String) map2.get("name");
					// The pattern accepts one or more ASCII letters, digits or underscores and
					// nothing else: "A01_x" passes and "A01-x" fails. A null code is not checked.
					if(codeTest!=null&&!codeTest.matches("^[a-zA-Z0-9_]+$")){
						map.put("struts","200");
						map.put("errmsg","编码只能以字母开头，并且由字母，数字和下划线组成！");
						return map;
					}
					if(nameTest!=null&&!nameTest.matches("^[a-zA-Z0-9_\u4E00-\u9FA5\\\u201C\\\u3001\\\u201D\\\uFF08\\\uFF09]+$")){
						map.put("struts","200");
						map.put("errmsg","名称只能由汉字、数字、字母数字及下划线组成！");
						return map;
					}
				}
			}
			// Every new range is stamped with the guid of the selected province's record as
			// admdiv.
			String admdiv = (String) proMap.get("guid");
			Map<String, Object> ds = (Map<String, Object>)derMap.get("ds");
			if(ds==null||ds.size()==0){
				map.put("struts","200");
				map.put("errmsg","数据异常：业务要素为空！");
				return map;
			}else{
				if(addList!=null&&addList.size()!=0){
					List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
					// The data set is reloaded in the workspace version to get the table that
					// holds its ranges; without a table code, nothing is added.
					DataSetDTO addDsDTO = dataSetService.getDataSetByGuid((String)ds.get("guid"), getVersion());
					if(addDsDTO==null||DicUtil.checkIsNull(addDsDTO.getTablecode())){
						map.put("struts","200");
						map.put("errmsg","数据异常：业务要素为空！");
						return map;
					}
					String addTableCode = addDsDTO.getTablecode();
					for(Map<String, Object> dsrMap : addList){
						// Looks for the same code in a later year that is still live: not
						// cancelled, or cancelled after its own year. With selected year 2024 and
						// code "0101" stored for 2025, the reply is "2025年存在编码0101" and none of
						// the new entries is saved.
						String sql = "select * from "+addTableCode
								+" where code='"+String.valueOf(dsrMap.get("code")).replace("'", "''")
								+"' and year>"+SecureUtil.getUserSelectYear()+"and ((status!='3') or (status=3 and cancelTime>year))";
						List<Map<String,Object>> list1 = dao.queryForList(sql);
						if(list1!=null&&list1.size()>0){
							Map<String, Object> dto = list1.get(0);
							map.put("struts","200");
							map.put("errmsg", dto.get("year")+"年存在编码"+dto.get("code"));
							return map;
						}
						DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
						dsrDTO = new DataSetRangeDTO();
						// putSaveValue derives level, parent, status, year and province from the
						// data set's codemode and the submitted row.
						putSaveValue(ds,dsrMap,dsrDTO);
						dsrDTO.put("admdiv", admdiv);
						// starttime is today's date as yyyyMMdd, and pinyin holds the initials
						// DicUtil derives from the name.
						dsrDTO.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
						dsrDTO.setPinyin(DicUtil.getPinYinHeadChar(dsrDTO.getName()));
						// levelno must be numeric here. putSaveValue leaves it as submitted when
						// no codemode segment matches the code length.
						int levelno = Integer.parseInt(dsrDTO.getLevelno());
						// For ADMDIV, a row above level 1 whose supercode is not "87" is stored
						// one level deeper: a computed level 2 becomes 3.
						if("ADMDIV".equals((String)ds.get("elementcode"))&&levelno>1&&!"87".equals((String)dsrDTO.get("supercode"))){
							dsrDTO.setLevelno((levelno+1)+"");
						}
						// For ADMDIV rows directly under "87", the submitted owncode replaces the
						// code.
						if("ADMDIV".equals((String)ds.get("elementcode"))&&"87".equals((String)dsrDTO.get("supercode"))){
							dsrDTO.setCode((String)dsrDTO.get("owncode"));
						}
						dsrList.add(dsrDTO);
					}
					// The new rows are written together, and only after every one has passed the
					// duplicate check.
					dataSetService.addRanges((String)ds.get("guid"), dsrList);
				}
				if(updateList!=null&&updateList.size()!=0){
					List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
					List<DataSetRangeDTO> upList = new ArrayList<DataSetRangeDTO>();
					List<DataSetRangeDTO> delList = new ArrayList<DataSetRangeDTO>();
					List<DataSetRangeDTO> adList = new ArrayList<DataSetRangeDTO>();
					List<DataSetRangeDTO> cancelList = new ArrayList<DataSetRangeDTO>();
					Map<String,Object> dsdtoMap = new HashMap<String, Object>();
					List<DataSetDTO> dsrdtos = new ArrayList<DataSetDTO>();
					for(Map<String, Object> dsrMap : updateList){
						// Each update entry carries its edited values under "nowData"; only that
						// inner map is used from here on.
						dsrMap=(Map<String, Object>) dsrMap.get("nowData");
						DicRangeDTO dsrangeDTO = null;
						// Entries with a canceltime are cancelled rows. The stored status 3 row is
						// reloaded, overlaid with the edits and kept at status 3.
						if(dsrMap.get("canceltime")!=null){
							DataSetRangeDTO dto = new DataSetRangeDTO();
							List<DicRangeDTO> list1 = dataSetService.getAllRangesByWhereSql((String)ds.get("guid"),"guid='"+String.valueOf(dsrMap.get("guid")).replace("'", "''")+"' and status=3",getVersion());
							if(list1!=null&&list1.size()>0){
								dsrangeDTO = list1.get(0);
							}
							dto.putAll(dsrangeDTO);
							putSaveValue(ds,dsrMap,dto);
							dto.put("status", 3);
							cancelList.add(dto);
						}else{
							DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
							DataSetRangeDTO oldDTO = new DataSetRangeDTO();
							// The current row is copied twice: dsrDTO gets the edits on top, while
							// oldDTO keeps the stored values.
							dsrangeDTO = dataSetService.getRangeByGuid((String)ds.get("guid"), (String)dsrMap.get("guid"), getVersion());
							dsrDTO.putAll(dsrangeDTO);
							oldDTO.putAll(dsrangeDTO);
							putSaveValue(ds,dsrMap,dsrDTO);
							Integer year = SecureUtil.getUserSelectYear();
							// Rows from a year before the selection are versioned instead of
							// edited in place: the old row is closed, deleted and re-added with
							// the edits. With selected year 2024, a row of year 2023 takes this
							// path, and a row of 2024 is edited directly.
							if(Integer.parseInt(dsrDTO.get("YEAR").toString())<year){
								// upList and delList hold the same oldDTO object, so the
								// canceltime and endtime set on it below reach both the edit and
								// the delete.
								upList.add(oldDTO);
								delList.add(oldDTO);
								adList.add(dsrDTO);
							}else{
								dsrList.add(dsrDTO);
							}
						}
					}
					if(cancelList!=null&&cancelList.size()!=0){
						DataSetDTO dsdto = dataSetService.getDataSetByGuid(ds.get("guid").toString(), getVersion());
						// Cancelled rows are saved through the DAO against the data set reloaded
						// in the workspace version.
						dao.editCancelRanges(dsdto, cancelList, getVersion());
					}
					if(adList!=null&&adList.size()!=0){
						// Each old row gets the selected year as canceltime before it is edited.
						for(DataSetRangeDTO dataSetRangeDTO : upList){
							dataSetRangeDTO.put("canceltime", SecureUtil.getUserSelectYear().toString());
						}
						for(DataSetRangeDTO dataSetRangeDTO : delList){
							// A stopped old row also gets an endtime at the end of its own year,
							// for example "20231231" for year 2023.
							if(dataSetRangeDTO.getStatus()==DicEnum.DIC_STOP){
								dataSetRangeDTO.setEndtime(dataSetRangeDTO.getYear()+"1231");
							}
						}
						// The order matters: the old row is edited, then removed from the table
						// named by the request's tablecode, then the new row is added.
						dataSetService.editRanges((String)ds.get("guid"), upList);
						dao.deleteDataSetRanges(ds.get("tablecode").toString(), delList);
						dataSetService.addRanges((String)ds.get("guid"), adList);
						// After re-adding, stop status is applied again by guid to entries whose
						// old row was stopped.
						for(DataSetRangeDTO dataSetRangeDTO : delList){
							if(dataSetRangeDTO.getStatus()==DicEnum.DIC_STOP){
								dataSetService.setRangeStauts((String)ds.get("guid"), dataSetRangeDTO.getGuid(), DicEnum.DIC_STOP);
							}
						}
					}
					// Same-year rows are updated in one call.
					if(dsrList!=null&&dsrList.size()!=0){
						dataSetService.editRanges((String)ds.get("guid"), dsrList);
					}
				}
			}
			map.put("struts","100");
			return map;
		}
		
		/**
		 * 删除值域
		 * @param derMap
		 * @return
		 * @throws DataSetAppException
		 * @throws AppException
		 */
		public Map<String, Object> deleteDataRange(HashMap<String, Object> derMap) throws DataSetAppException,AppException{
			// Deletes each selected range together with its descendants, refusing when any of them
			// is still in use.
			Map<String, Object> map = new HashMap<String, Object>();
			String guid = (String)derMap.get("guid");
			String normversion = (String)derMap.get("normversion");
			List<Map<String, Object>> checkvalue = (List<Map<String, Object>>)derMap.get("removeData");
			DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataset.dao.datasetdaosupport");
			// The data set comes from the workspace version, while the range lookups below use the
			// request's normversion.
			DataSetDTO dsdto = dataSetService.getDataSetByGuid(guid,getVersion());
			List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
			// guids is created once for the whole request and never cleared, so each deleteRanges
			// call below also receives the guids of earlier items.
			Collection<String> guids= new ArrayList<String>();
			/**
			 * 判断是否有下级已经启用
			 * */
			for(Map<String, Object> datamap : checkvalue){
				dsrList = new ArrayList<DataSetRangeDTO>();
				DicRangeDTO dsrangeDTO = null;
				DataSetRangeDTO dto = new DataSetRangeDTO();
				if(datamap.get("canceltime")!=null){
					dto = new DataSetRangeDTO();
					// A cancelled item is reloaded from its stored status 3 row, overlaid with the
					// submitted fields and kept at status 3.
					List<DicRangeDTO> list = dataSetService.getAllRangesByWhereSql(dsdto.getGuid(),"guid='"+String.valueOf(datamap.get("guid")).replace("'", "''")+"' and status=3",normversion);
					if(list!=null&&list.size()>0){
						dsrangeDTO = list.get(0);
					}
					dto.putAll(dsrangeDTO);
					putSaveValue(dsdto,datamap,dto);
					dto.put("status", 3);
				}else{
					dto = new DataSetRangeDTO();
					// Other items are built from the submitted fields alone, without reading the
					// stored row.
					putSaveValue(dsdto,datamap,dto);
			}
				// Descendants come first in the list and the item itself is appended last, so it
				// is checked like any descendant.
				dsrList = getLowerDsRanges(guid, dto.getGuid(), normversion);
				dsrList.add(dto);
				List<DataSetRangeDTO> cancelListStatus2 = new ArrayList<DataSetRangeDTO>();
				List<DataSetRangeDTO> cancelListStatus3 = new ArrayList<DataSetRangeDTO>();
				for(DataSetRangeDTO dto1 : dsrList){
					// Any working entry, including the item itself, stops the request with "200".
					// Ranges already handled for earlier items stay deleted.
					if(dto1.getStatus()==DicEnum.DIC_WORK){
						map.put("struts","200");
						map.put("errmsg", "下级编码"+dto1.getCode()+"为启用状态，不能删除！");
						return map;
					}
					// A status 3 entry with no endtime also counts as in use, matching how the
					// browse methods show it as status 1.
					if("3".equals(dto1.get("status").toString()) && dto1.getEndtime()==null){
						map.put("struts","200");
						map.put("errmsg", "下级编码"+dto1.getCode()+"为启用状态，不能删除！");
						return map;
					}
					// Every entry gets the selected year as canceltime. Only non-cancelled entries
					// also get an endtime, for example "20241231" for 2024.
					dto1.setCanceltime(SecureUtil.getUserSelectYear()+"");
					if("3".equals(dto1.get("status").toString())){
						cancelListStatus3.add(dto1);
					}else{
						dto1.setEndtime(SecureUtil.getUserSelectYear()+"1231");
						cancelListStatus2.add(dto1);
					}
				}
				// Non-cancelled entries are first edited to store canceltime and endtime, then
				// deleted by guid.
				if(cancelListStatus2!=null&&cancelListStatus2.size()!=0){
					dataSetService.editRanges(dsdto.getGuid(), cancelListStatus2);
					for(DataSetRangeDTO drdto1:cancelListStatus2){
						guids.add(drdto1.getGuid());
					}
					dataSetService.deleteRanges(dsdto.getGuid(), guids);
				}
				if(cancelListStatus3!=null&&cancelListStatus3.size()!=0){
					// Cancelled entries are only updated through the DAO, not deleted.
					dao.editCancelRanges(dsdto, cancelListStatus3, getVersion());
				}
			}
			map.put("struts","100");
			return map;
		}
		
		/**
		 * 停用/启用值域
		 * @param derMap
		 * @return
		 * @throws AppException
		 */
		public Map<String, Object> setDataRangeStatus(HashMap<String, Object> derMap) throws AppException  {
			// Starts or stops the selected ranges and cascades the same status to the descendants
			// findDto returns, versioning rows from other years.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("struts", "100");
			String status = (String)derMap.get("status");
			List<DataSetRangeDTO> upList = new ArrayList<DataSetRangeDTO>();
			List<DataSetRangeDTO> delList = new ArrayList<DataSetRangeDTO>();
			List<DataSetRangeDTO> adList = new ArrayList<DataSetRangeDTO>();
			List<DataSetRangeDTO> cancelList = new ArrayList<DataSetRangeDTO>();
			DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataset.dao.datasetdaosupport");
			Integer year = SecureUtil.getUserSelectYear();
			DataSetRangeDTO dto = new DataSetRangeDTO();
			// The database's current year and date decide endtime. When the selected year equals
			// the database year, endtime is the first eight characters of the database date;
			// otherwise it is the last day of the row's year.
			Integer oracleYear= Integer.valueOf(StringUtil.getSysDBYear());
			String oracleDate=StringUtil.getSysDBDate();
			List<Map<String,Object>> checkvalue = (List<Map<String,Object>>)derMap.get("checkvalue");
			Map<String,Object> dsMap = (Map<String, Object>)derMap.get("ds");
			// The data set is read in the workspace version for the DAO calls on cancelled rows.
			DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsMap.get("guid").toString(),getVersion());
			List<String> guids = new ArrayList<String>();
			if(dsMap==null||dsMap.isEmpty()){
				map.put("struts", "200");
				map.put("errmsg","数据异常：业务要素数据异常！");
			}else if(status==null||"".equals(status)){
				map.put("struts", "200");
				map.put("errmsg","数据异常：业务要素值域异常！");
			}else{
				String dsGuid = (String)dsMap.get("guid");
				// Each checked item is handled first and then its descendants. A status equal to
				// DIC_WORK's text starts; any other non-empty value stops.
				for(Map<String,Object> dsrMap : checkvalue){
					if(dsrMap.get("canceltime")!=null){
						DicRangeDTO dsrangeDTO = null;
						dto = new DataSetRangeDTO();
						List<DicRangeDTO> list = dataSetService.getAllRangesByWhereSql((String)dsMap.get("guid"),"guid='"+String.valueOf(dsrMap.get("guid")).replace("'", "''")+"' and status=3",getVersion());
						if(list!=null&&list.size()>0){
							dsrangeDTO = list.get(0);
						}
						dto.putAll(dsrangeDTO);
						putSaveValue(dsMap,dsrMap,dto);
						dto.put("status", 3);
						// Stopping a cancelled row sets endtime: with selected year 2023 and
						// database year 2024 it becomes "20231231". Starting clears endtime.
						if(DicEnum.DIC_STOP.toString().equals(status)){
						if(year.intValue()!=oracleYear.intValue()){
							dto.put("endtime",dto.getYear().toString()+"1231");
						}else if(year.intValue()==oracleYear.intValue()){
							dto.put("endtime",oracleDate.substring(0, 8));
						}
						}else{
							dto.put("endtime",null);
						}
						List<DataSetRangeDTO> cancelst = new ArrayList<DataSetRangeDTO>();
						cancelst.add(dto);
						dao.editCancelRanges(dsdto, cancelst, getVersion());
					}else{
						dto = new DataSetRangeDTO();
						// A row of the selected year is switched in place; a row of any other year
						// goes through versioning.
						if(Integer.valueOf(dsrMap.get("year").toString()).intValue() ==SecureUtil.getUserSelectYear().intValue()){
							putSaveValue(dsMap,dsrMap,dto);
							if(DicEnum.DIC_WORK.toString().equals(status)){
								dataSetService.setRangeStauts(dsGuid, dto.getGuid(), DicEnum.DIC_WORK);
							}else{
								dataSetService.setRangeStauts((String)dsMap.get("guid"), dto.getGuid(), DicEnum.DIC_STOP);
							}
						}else{
							DicRangeDTO dsrangeDTO = null;
							// oldDTO keeps the stored values to be closed and deleted, while dto
							// gets the edits and is re-added.
							DataSetRangeDTO oldDTO = new DataSetRangeDTO();
							dsrangeDTO = dataSetService.getRangeByGuid((String)dsMap.get("guid"), (String)dsrMap.get("guid"), getVersion());
							dto.putAll(dsrangeDTO);
							oldDTO.putAll(dsrangeDTO);
							putSaveValue(dsMap,dsrMap,dto);
							// upList, delList and adList belong to the whole method and are
							// replaced by fresh lists only in the descendant branch. Entries added
							// here can therefore still be present when a later checked item
							// reaches this point.
							upList.add(oldDTO);
							delList.add(oldDTO);
							adList.add(dto);
							if(adList!=null&&adList.size()!=0){
								for(DataSetRangeDTO dataSetRangeDTO : upList){
									// Closing the old row: canceltime becomes the selected year
									// and, only when starting, endtime is set by the database-year
									// rule.
									dataSetRangeDTO.put("canceltime", year.toString());
									if(DicEnum.DIC_WORK.toString().equals(status)){
										if(year.intValue()!=oracleYear.intValue()){
											dataSetRangeDTO.put("endtime", dataSetRangeDTO.getYear().toString()+"1231");
										}else if(year.intValue()==oracleYear.intValue()){
											dataSetRangeDTO.put("endtime", oracleDate.substring(0, 8));
										}
									}
								}
								// The new copy starts open and in status 1; when stopping, stop
								// status is reapplied after it is added.
								for(DataSetRangeDTO dataSetRangeDTO : adList){
									dataSetRangeDTO.setEndtime(null);
									dataSetRangeDTO.put("status", 1);
								}
								dataSetService.editRanges((String)dsMap.get("guid"), upList);
								dao.deleteDataSetRanges(dsMap.get("tablecode").toString(), delList);
								dataSetService.addRanges((String)dsMap.get("guid"), adList);
								if(DicEnum.DIC_STOP.toString().equals(status)){
									for(int i = 0;i < adList.size();i++){
										DataSetRangeDTO drto = adList.get(i);
										dataSetService.setRangeStauts(dsGuid, drto.getGuid(), DicEnum.DIC_STOP);
									}
								}
								DataSetRangeDTO dtos = new DataSetRangeDTO();
								// The item is reloaded from storage so that the descendant lookup
								// and the guid list below use the stored record.
								dtos.putAll(dataSetService.getRangeByGuid(dsGuid, dto.getGuid(), getVersion()));
								dto = dtos;
							}
						}
					}
					// This item's guid and each descendant's guid are collected here and passed to
					// updateAfterYearRanges once all items are done; a guid can be listed more
					// than once.
					guids.add(dto.getGuid());					
					 cancelList = getLowerDsRanges(dsGuid, dto.getGuid(), getVersion());
					 List<DataSetRangeDTO> cancelListStatus2 = new ArrayList<DataSetRangeDTO>();
					 List<DataSetRangeDTO>	cancelListStatus3 = new ArrayList<DataSetRangeDTO>();
					for(DataSetRangeDTO dto1 : cancelList){	
						// Cancelled descendants follow the same endtime rule as cancelled items
						// and are saved together through the DAO.
						if("3".equals(dto1.get("status").toString())){
							if(DicEnum.DIC_STOP.toString().equals(status)){
								if(year.intValue()!=oracleYear.intValue()){
									dto1.put("endtime", dto1.getYear().toString()+"1231");
								}else if(year.intValue()==oracleYear.intValue()){
									dto1.put("endtime", oracleDate.substring(0, 8));
								}
							}					
							else{
								dto1.put("endtime",null);
							}
							cancelListStatus3.add(dto1);
					 }else{
						// Descendants of the selected year are edited in place. Older ones are
						// versioned, using one object as both the old and the new row.
						if(dto1.getYear().intValue() == SecureUtil.getUserSelectYear().intValue()){
							cancelListStatus2.add(dto1);
						}else{
							upList = new ArrayList<DataSetRangeDTO>();
							delList = new ArrayList<DataSetRangeDTO>();
							adList = new ArrayList<DataSetRangeDTO>();
							// oldDTO and dto1 are the same object, so the canceltime and endtime
							// written for the closing edit are cleared again before the re-add.
							DataSetRangeDTO oldDTO = dto1;
							upList.add(oldDTO);
							delList.add(oldDTO);
							adList.add(dto1);
							if(adList!=null&&adList.size()!=0){
								for(DataSetRangeDTO dataSetRangeDTO : upList){
									dataSetRangeDTO.put("canceltime", year.toString());
									if(DicEnum.DIC_WORK.toString().equals(status)){
										if(year.intValue()!=oracleYear.intValue()){
											dataSetRangeDTO.put("endtime", dataSetRangeDTO.getYear().toString()+"1231");
										}else if(year.intValue()==oracleYear.intValue()){
											dataSetRangeDTO.put("endtime", oracleDate.substring(0, 8));
										}
									}
								}
								dataSetService.editRanges((String)dsMap.get("guid"), upList);
								dao.deleteDataSetRanges(dsMap.get("tablecode").toString(), delList);
								for(DataSetRangeDTO dataSetRangeDTO : adList){
									dataSetRangeDTO.put("canceltime", null);
									dataSetRangeDTO.setEndtime(null);
									dataSetRangeDTO.put("status", 1);
								}
								dataSetService.addRanges((String)dsMap.get("guid"), adList);
							}
						}
						// Runs for every descendant outside status 3, same-year ones included,
						// adding a freshly reloaded copy to the edit list.
						DataSetRangeDTO newDTO = new DataSetRangeDTO();
						DicRangeDTO newdr = dataSetService.getRangeByGuid((String)dsMap.get("guid"), dto1.getGuid(), getVersion());
						newDTO.putAll(newdr);
						cancelListStatus2.add(newDTO);
					}
				   guids.add(dto1.getGuid());
					}
					// After editing, each entry's status is set explicitly to the requested value.
					if(cancelListStatus2!=null&&cancelListStatus2.size()!=0){
						dataSetService.editRanges(dsGuid, cancelListStatus2);
						for(DataSetRangeDTO dataSetRangeDTO:cancelListStatus2){
							if(DicEnum.DIC_WORK.toString().equals(status)){
								dataSetService.setRangeStauts(dsGuid, dataSetRangeDTO.getGuid(), DicEnum.DIC_WORK);
							}					
							else 
								dataSetService.setRangeStauts((String)dsMap.get("guid"), dataSetRangeDTO.getGuid(), DicEnum.DIC_STOP);
						}
					}
					if(cancelListStatus3!=null&&cancelListStatus3.size()!=0){
						dao.editCancelRanges(dsdto, cancelListStatus3, getVersion());
					}
				}
				// The follow-up for later years runs once per collected guid, after all items and
				// descendants are saved.
				for(String dsrGuid : guids){
					dataSetService.updateAfterYearRanges(dsGuid,dsrGuid,status,getVersion());
				}
			}
			return map;
		}
		
		/**
		 * Collects every descendant of dsrGuid depth first into the caller's list and returns that
		 * same list. Unlike findDto, it applies no year or status filter. The superguid links must
		 * form a tree, since a cycle would recurse without end.
		 */
		public List<DicRangeDTO> getAllLowerDsRanges(String dsGuid,String dsrGuid,List<DicRangeDTO> dsrList) throws AppException{
			String wheresql = " superguid ='"+String.valueOf(dsrGuid).replace("'", "''")+"' ";
			List<DicRangeDTO> list = dataSetService.getRangesByWhereSql(dsGuid, wheresql, getVersion());
			dsrList.addAll(list);
			if(list.size()>0){
				for(DicRangeDTO rangeDTO : list){
					String rguid = rangeDTO.getGuid();
					getAllLowerDsRanges(dsGuid, rguid, dsrList);
				}
			}else{
				
				return dsrList;
			}
			return dsrList;
		}
		
		/**
		 * 保存值域规则
		 */
		public Map<String, Object> saveDataRule(HashMap<String, Object> derMap) throws AppException {
			// Removes rules, adds new ones, and renumbers all submitted rules by their position.
			List<DataSetRuleDTO> dsRules = new ArrayList<DataSetRuleDTO>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("struts", "100");
			String dsGuid = (String)derMap.get("guid");
			List<Map<String,Object>> allData = (List<Map<String,Object>>)derMap.get("alldata");
			List<Map<String,Object>> removeData = (List<Map<String,Object>>)derMap.get("removedata");
			
			if(dsGuid==null||"".equals(dsGuid)){
				map.put("struts", "200");
				map.put("errmsg","数据异常：业务要素数据异常！");
			}else{
				// Nothing is written when both lists are empty; both lists must be present in the
				// request.
				if(allData.size()!=0 || removeData.size()!=0){
					Collection<String> dsrGuids = new ArrayList<String>();
					// Removed rules are deleted before the uniqueness check, so that deletion
					// stands even if the check then throws.
					for(Map<String,Object> dsrMap : removeData){
						String guid = (String)dsrMap.get("guid");
						if(!DicUtil.checkIsNull(guid)){
							dsrGuids.add(guid);
						}
					}
					if(dsrGuids.size()>0){
						dataSetRuleService.deleteDataSetRuleByGuid(dsrGuids, getVersion());
					}
					// Throws AppException when two submitted rules share a range and a rule type.
					isRangeRuleUnique(allData);
					// indexnum follows list position starting at 1: the third row gets "3".
					for(int i=0;i<allData.size();i++){
						Map<String,Object> dsrMap = allData.get(i);
						String guid = (String)dsrMap.get("guid");
						if(DicUtil.checkIsNull(guid)){
							DataSetRuleDTO dsrDTO = new DataSetRuleDTO();
							putSaveValue(dsGuid,dsrMap,dsrDTO);
							dsrDTO.setIndexnum((i+1)+"");
							dsRules.add(dsrDTO);
						}else{
							// Existing rules keep their stored fields; only indexnum is rewritten,
							// directly in FASP_T_NORMDSRULE for the workspace version.
							DataSetRuleDTO dsrDTO = dataSetRuleService.getDataSetRuleByGuid(guid, getVersion());
							dsrDTO.setIndexnum((i+1)+"");
							((DataSetDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataset.dao.datasetdaosupport")).update(
									"update FASP_T_NORMDSRULE set indexnum=? where guid=? and normversion=?", new Object[]{dsrDTO.getIndexnum(), guid, getVersion()});
						}
					}
					if(dsRules.size()>0){
						// New rules are added together after the loop.
						dataSetRuleService.addDataSetRule(dsGuid, dsRules, getVersion());
					}
				}
			}
			return map;
		}
		
		/**
		 * Copies every submitted field into the DTO, then derives the remaining fields from the
		 * data set map.
		 */
		private void putSaveValue(Map<String,Object> dsMap,Map<String,Object> dsrMap, DataSetRangeDTO dsrDTO) {
			if(dsrDTO!=null){
				dsrDTO.putAll(dsrMap);
				String codemode = (String)dsMap.get("codemode");
				String dsrGuid = (String)dsrMap.get("guid");
				String code = (String)dsrMap.get("code");
				// Level, parent, status, year and province are set only for new rows, meaning
				// those whose submitted guid is blank.
				if(DicUtil.checkIsNull(dsrGuid)){
					int lengthForCode = 0;
				// Without a codemode, every new row is a root: level "1" under superguid "0".
				if(codemode==null||"".equals(codemode)){
					dsrDTO.setLevelno("1");
					dsrDTO.setSuperguid("0");
				}else{
					// codemode lists segment lengths joined by "-". The lengths are summed in
					// turn, and the level is the segment count at which the sum equals the code
					// length: with "2-2-3", a code of length 4 gives level "2". The data set coded
					// "CS021" skips this, and a length that matches no sum leaves levelno as
					// submitted.
					if(!"CS021".equals(dsMap.get("code").toString())){
					String[] codemodes = codemode.split("-");
					for(int i=0;i<codemodes.length;i++){
							lengthForCode+=Integer.parseInt(codemodes[i]);
							if(code.length()==lengthForCode){
								dsrDTO.setLevelno(String.valueOf(i+1));
							}
						}
					}
					dsrDTO.setSuperguid((String)dsrMap.get("superguid"));
				}	
				// New rows start as leaves.
				dsrDTO.setIsleaf("1");
				// A null status becomes the text "null" through concatenation. A value equal to
				// DIC_WORK's text gives working status, and any other non-empty value gives
				// stopped.
				String status = dsrMap.get("status")+"";
				if(!DicUtil.checkIsNull(status)){
					if(DicEnum.DIC_WORK.toString().equals(status)){
						dsrDTO.setStatus(DicEnum.DIC_WORK);
					}else {
						dsrDTO.setStatus(DicEnum.DIC_STOP);
					}
				}else {
					dsrDTO.setStatus(DicEnum.DIC_WORK);
				}
				dsrDTO.setDsguid((String)dsMap.get("guid"));
				dsrDTO.setCreatetime();
				// New rows are given province "87" here, whatever the user's selection.
				String province = "87";
				Integer year = SecureUtil.getUserSelectYear();
				dsrDTO.setYear(year);
				// issys is set to 0 when the copied value reads as false.
				if(!dsrDTO.getBoolean("issys"))
					dsrDTO.setBoolean("issys", 0);
				dsrDTO.setProvince(province);
				}
				// Code, name and remark are copied for new and existing rows alike, replacing
				// whatever putAll brought in.
				dsrDTO.setCode(code);
				dsrDTO.setName((String)dsrMap.get("name"));
				dsrDTO.setRemark((String)dsrMap.get("remark"));
			}
		}
		
		/**
		 * Fills a rule DTO from one submitted row for the given data set.
		 */
		private void putSaveValue(String dsGuid,Map<String,Object> dsrMap, DataSetRuleDTO dsrDTO) throws DataSetAppException, AppException {
			if(dsrDTO!=null){
				dsrDTO.setDsguid(dsGuid);
				String ruleType = (String)dsrMap.get("dsruletypeguid");
				String dsrangeguid = (String)dsrMap.get("dsrangeguid");
				DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsGuid,getVersion());
				// The range guid is kept only when that range exists in the workspace version.
				if(!DicUtil.checkIsNull(dsrangeguid)){
					DicRangeDTO drdto = dataSetService.getRangeByGuid(dsdto.getGuid(), dsrangeguid, getVersion());
					if(!DicUtil.checkIsNull(drdto)){
						dsrDTO.setDsrangeguid(drdto.getGuid());
					}
				}
				// NOEDIT and PEEREXP are matched by their text; any other value, null included,
				// becomes LOWEREXP.
				if(ruleType!=null&&ruleType.equals(DataSetEnum.DS_RULE_NOEDIT.toString())){
					dsrDTO.setDsruletypeguid(DataSetEnum.DS_RULE_NOEDIT);
				}else if(ruleType!=null&&ruleType.equals(DataSetEnum.DS_RULE_PEEREXP.toString())){
					dsrDTO.setDsruletypeguid(DataSetEnum.DS_RULE_PEEREXP);
				}else{
					dsrDTO.setDsruletypeguid(DataSetEnum.DS_RULE_LOWEREXP);
				}
				dsrDTO.setCreatetime();
				// Province and year come from the user's selection, and the rule is saved in
				// working status under the workspace version.
				String province = SecureUtil.getUserSelectProvince();
				Integer year = SecureUtil.getUserSelectYear();
				dsrDTO.setYear(year);
				dsrDTO.setProvince(province);
				dsrDTO.setNormversion(getVersion());
				dsrDTO.setStatus(DicEnum.DIC_WORK);
			}
		}
		
		/**
		 * 获取业务要素的数据视图
		 */
		public List getDatasetViewByDsguid(HashMap map) throws AppException, IOException {
			// Returns the data set's views for the given version. Each view with a province set
			// gets provincename looked up through DicUtil. A blank dsguid throws AppException
			// "0000".
			String dsguid =(String)map.get("dsguid");
			String normversion =(String)map.get("normversion");
			RecordSet rs=new RecordSet();
			List<DataSetViewDTO> dsrList = new ArrayList<DataSetViewDTO>();
			if(dsguid!= null && !"".equals(dsguid)){
				dsrList = viewservice.getDataSetViewsByDataSetGuid(dsguid, normversion);
				for(DataSetViewDTO dto : dsrList){
					if(dto.getProvince()!=null){
						dto.put("provincename", DicUtil.getProvinceDTO(dto.getProvince()).get("name"));
					}
				}
				return JsonUtils.ListToRecordSet(dsrList);
			}else{
				throw new AppException("0000","业务要素视图异常！");
			}
		
		}

		/**
		 * 获取视图逻辑
		 * @param map
		 * @return
		 * @throws AppException
		 */
		public List getDatasetViewLogicByDsvElementCode(HashMap map) throws AppException {
			// The view is loaded by its guid, and its logic rows are read through the guid of the
			// loaded view. An IOException from the conversion is printed and rethrown as
			// AppException "0000".
			String guid =(String)map.get("dsvguid");
			String normversion =(String)map.get("normversion");
			RecordSet rs=new RecordSet();
			List<DataSetViewLogicDTO> dsvlList = new ArrayList<DataSetViewLogicDTO>();
			try{
			if(guid != null&&!"".equals(guid)){
				DataSetViewDTO dsvDTO = viewservice.getDataSetViewByGuid(guid, normversion);
				dsvlList = viewservice.getDsViewLogicsByDsViewGuid(dsvDTO.getGuid(),normversion);					
				return JsonUtils.ListToRecordSet(dsvlList);
			}else{
				throw new AppException("0000","业务要素视图异常！");
			}
			}catch ( IOException e){
				e.printStackTrace();
				throw new AppException("0000",e.getMessage());
			}
		}
		
		/**
		 * 保存数据视图
		 */	
		public Map<String, Object> saveDataView(HashMap<String, Object> derMap) throws DataSetAppException, AppException {
			// Creates or updates a view by its element code and replaces all of its logic rows
			// with the submitted list.
			List<DataSetViewLogicDTO> dsvlList = new ArrayList<DataSetViewLogicDTO>();
			Map<String, Object> map = new HashMap<String, Object>();
			String dsguid = (String)derMap.get("guid");
			Map<String,Object> dsvMap = (Map<String, Object>)derMap.get("ds");
			String normversion = dsvMap.get("normversion").toString();
			List<Map<String,Object>> allList = (List<Map<String,Object>>)derMap.get("alldata");
			// ISLEAF conditions are checked first. Their input1 is rejected when checkSpecialChar
			// reports any of the listed punctuation marks or ASCII letters, so "1" passes and "a"
			// fails.
			for(int i = 0;i < allList.size();i++){
				Map<String,Object> temp = allList.get(i);
				String columncode = (String)temp.get("columncode");
				if("ISLEAF".equals(columncode)){
					String value = (String)temp.get("input1");
					String special = ",.!@#$%^&*()/\\;':\"?><{}[]|`~abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
					Set<Character> special1 = new HashSet<Character>();
					char[] specialc = special.toCharArray();
					for ( int j = 0; j < specialc.length; j++ ) {
			            special1.add(specialc[j]);
			        }
					 if(StringUtil.checkSpecialChar(value, special1)){
						 map.put("struts","200");
							map.put("errmsg","数据异常：ISLEAF的属性值只能由数字组成！");
							return map;
					 }
				}
			}
			if(dsguid==null||"".equals(dsguid)){
				map.put("struts","200");
				map.put("errmsg","数据异常：业务要素数据异常！");
			}else{
				if(dsvMap==null||dsvMap.isEmpty()){
					map.put("struts","200");
					map.put("errmsg","数据异常：业务要素数据视图异常！");
				}else{
					// An existing view is found by element code, in the version from the ds map,
					// not by guid.
					DataSetViewDTO olddsvdto = viewservice.getDataSetViewByElementCode((String)dsvMap.get("elementcode"), normversion);
					String viewName = (String)dsvMap.get("name");
	        		String viewCode = (String)dsvMap.get("code");
	        		String viewElementCode = (String)dsvMap.get("elementcode");
	        		// Name, code and element code are checked against punctuation only; letters
	        		// are allowed here.
	        		String SPECIAL_1 = ",.!@#$%^&*()/\\;':\"?><{}[]|`~";
	        		Set<Character> special1 = new HashSet<Character>();
	        		char[] specialc = SPECIAL_1.toCharArray();
	        		for ( int j = 0; j < specialc.length; j++ ) {
	        			special1.add(specialc[j]);
	        		}
	        		if(StringUtil.checkSpecialChar(viewName, special1)){
	        			map.put("struts","200");
						map.put("errmsg","数据异常：视图中文名称不可以包含特殊字符！");
						return map;
	        		}
	        		if(StringUtil.checkSpecialChar(viewCode, special1)){
	        			map.put("struts","200");
						map.put("errmsg","数据异常：视图编码名称不可以包含特殊字符！");
						return map;
	        		}
	        		if(StringUtil.checkSpecialChar(viewElementCode, special1)){
	        			map.put("struts","200");
						map.put("errmsg","数据异常：视图英文名称不可以包含特殊字符！");
						return map;
	        		}
					// A new view gets a where clause setting its generated column code equal to 1.
					if(olddsvdto==null){
						olddsvdto = new DataSetViewDTO();
						putSaveValue(dsguid,dsvMap,olddsvdto);
						String columncode = DicUtil.generateViewColumncode(olddsvdto.getElementcode());
						olddsvdto.setWheresql(columncode+"=1");
						viewservice.addDataSetView(olddsvdto, normversion);
					}else{
						putSaveValue(dsguid,dsvMap,olddsvdto);
						viewservice.editDataSetView(olddsvdto, normversion);
					}
					// All existing logic rows are deleted before the submitted ones are inserted,
					// so the list sent is the complete new set.
					viewservice.deleteDataSetViewLogicByDSVGuid(olddsvdto.getGuid(), normversion);
					if(!DicUtil.checkIsNull(allList)){
					for(Map<String,Object> dsvlMap : allList){
						DataSetViewLogicDTO dsvlDTO = new DataSetViewLogicDTO();
						putSaveValue(dsvlMap,olddsvdto,dsvlDTO);
						dsvlList.add(dsvlDTO);
					}
					viewservice.addDataSetViewLogic(olddsvdto.getGuid(), dsvlList, normversion);
					}
					map.put("struts","100");
					return map;
				}
			}
			return map;
		}
		
		/**
		 * Copies the view's identifying fields and resets logicsql to an empty string each time
		 * the view is saved.
		 */
		private void putSaveValue(String dsGuid,Map<String,Object> dsvMap, DataSetViewDTO dsvDTO) {
			if(dsvDTO!=null){
				dsvDTO.setDsguid(dsGuid);	
				dsvDTO.setCode((String)dsvMap.get("code"));
				dsvDTO.setName((String)dsvMap.get("name"));
				dsvDTO.setElementcode((String)dsvMap.get("elementcode"));	
				dsvDTO.put("logicsql", "");
			}
		}
		
		private void putSaveValue(Map<String,Object> dsvlMap,DataSetViewDTO dsvDTO, DataSetViewLogicDTO dsvlDTO) {
			if(dsvlDTO!=null){
				dsvlDTO.setDsvguid(dsvDTO.getGuid());
				// The sequence is the row's zero-based "_locationposition" plus one, so position 0
				// gives "1". A missing or non-numeric position throws NumberFormatException.
				String seq = String.valueOf(Integer.parseInt(dsvlMap.get("_locationposition")+"")+1);
				dsvlDTO.setSequence(seq);
				dsvlDTO.setFrontbracket((String)dsvlMap.get("frontbracket"));
				String logicnot = (String)dsvlMap.get("logicnot");
				// logicnot and logicsymbol are skipped when null, empty, or the text "null".
				if(logicnot!=null&&!"".equals(logicnot)&&!"null".equals(logicnot)){
					dsvlDTO.setLogicnot(logicnot);
				}
				dsvlDTO.setColumncode((String)dsvlMap.get("columncode"));
				dsvlDTO.setLogictype((String)dsvlMap.get("logictype"));
				dsvlDTO.setInput1((String)dsvlMap.get("input1"));
				dsvlDTO.setBackbracket((String)dsvlMap.get("backbracket"));
				String logicsymbol = (String)dsvlMap.get("logicsymbol");
				if(logicsymbol!=null&&!"".equals(logicsymbol)&&!"null".equals(logicsymbol)){
					dsvlDTO.setLogicsymbol(logicsymbol);
				}
				String province = SecureUtil.getUserSelectProvince();
				Integer year = SecureUtil.getUserSelectYear();
				dsvlDTO.setYear(year);
				dsvlDTO.setProvince(province);
			}
		}
		
		/**
		 * 启用/停用数据视图
		 * @param derMap
		 * @return
		 * @throws AppException
		 */
		@SuppressWarnings("unchecked")
		public Map<String, Object> setDataViewStatus(HashMap<String, Object> derMap) throws AppException  {
			// Sets each checked view to working when status equals DIC_WORK's text, and to stopped
			// for any other non-empty status, using the version from the ds map.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("struts", "100");
			String status = (String)derMap.get("status");
			List<Map<String,Object>> checkvalue = (List<Map<String,Object>>)derMap.get("checkvalue");
			Map<String,Object> dsvMap = (Map<String, Object>)derMap.get("ds");
			String normversion = dsvMap.get("normversion").toString();
			if(dsvMap==null||dsvMap.isEmpty()){
				map.put("struts", "200");
				map.put("errmsg","数据异常：业务要素数据异常！");
			}else if(status==null||"".equals(status)){
				map.put("struts","200");
				map.put("errmsg","数据异常：业务要素值域异常！");
			}else{
				for(Map<String,Object> dsrMap : checkvalue){
					String dsViewGuid = (String)dsrMap.get("guid");
					if(DicEnum.DIC_WORK.toString().equals(status)){
						viewservice.setDataSetView(dsViewGuid, DicEnum.DIC_WORK, normversion);
					}else{
						viewservice.setDataSetView(dsViewGuid, DicEnum.DIC_STOP, normversion);
					}
				}
			}
			return map;
		}
		
		/**
		 * 删除数据视图及其视图逻辑
		 * @param derMap
		 * @return
		 * @throws AppException
		 */
		@SuppressWarnings("unchecked")
		public Map<String, Object> deleteDataView(HashMap<String, Object> derMap) throws AppException {
			// Deletes each checked view after deleting its logic rows one at a time, reading the
			// version from each checked item. A blank view guid skips the logic rows but still
			// reaches deleteDataSetView.
			Map<String, Object> map = new HashMap<String, Object>();
			List<Map<String,Object>> checkvalue = (List<Map<String,Object>>)derMap.get("checkvalue");
			for(Map<String,Object> deleteobj : checkvalue){
				String dsViewGuid = (String)deleteobj.get("guid");
				String normversion = deleteobj.get("normversion").toString();
				if(!DicUtil.checkIsNull(dsViewGuid)){
					List<DataSetViewLogicDTO> viewlogics = viewservice.getDsViewLogicsByDsViewGuid(dsViewGuid, normversion); 
					for(DataSetViewLogicDTO viewlogic : viewlogics){
						viewservice.DeleteDataSetViewLogic(viewlogic.getGuid(), normversion);
					}
				}
				viewservice.deleteDataSetView(dsViewGuid, normversion);
			}
			map.put("struts", "100");
			return map;
		}
		
		/**
		 * 筛选页面显示的列，并根据数据元设置列的格式和数据类型
		 * @param list
		 * @param verison
		 * @return
		 * @throws DataElementAppException
		 * @throws AppException
		 */
		public List<DicColumnDTO> changeColumnForPage(List<DicColumnDTO> list,String verison) throws DataElementAppException, AppException{
			// Empty input returns null rather than an empty list.
			if(DicUtil.checkIsNull(list)){
				return null;
			}
			List<DicColumnDTO> newList = new ArrayList<DicColumnDTO>();
			List<Map<String,Object>> needColList = DicUtil.getDSStructureList();
			for(int i=0;i<list.size();i++){
				DicColumnDTO dto = list.get(i);
				// System columns pass this filter. Other columns pass only when their code matches
				// a structure entry from DicUtil, ignoring case.
				if(!dto.isSys()){
					String columncode = dto.getColumncode();
					int colcount=0;
					for( colcount = 0;colcount<needColList.size();colcount++){
						Map<String,Object> needColDto = needColList.get(colcount);
						if(columncode.equalsIgnoreCase((String)needColDto.get("columncode"))){
							break;
						}
					}
					// Reaching the end of the inner loop means no entry matched, so the column is
					// left out.
					if(colcount==needColList.size()){
						continue;
					}					
				}
				String deid = dto.getDeid();
				if(!DicUtil.checkIsNull(deid)){
					// The data element is looked up in the given version, then through DicUtil. A
					// column whose element is found by neither is dropped.
					DataElementDTO dedto = deService.getDataElementByGuid(deid, verison);
					if(dedto==null){
						dedto = DicUtil.getDataElementDTOByGuid(deid);
					}
					if(dedto==null){
						continue;
					}
					// The element's format and data type are attached so the page can render the
					// column.
					dto.put("format", dedto.getFormat());
					dto.put("datatype", dedto.getDatatype().toString());
				}
				newList.add(dto);
			}
			return newList;
		}
		
		/**
		 * Looks up a single range by drguid within dsguid in the workspace version.
		 */
		public DicRangeDTO getSuperDatasetValue(HashMap map) throws AppException{
			String dsguid = (String) map.get("dsguid");
			String drguid = (String) map.get("drguid");
			return dataSetService.getRangeByGuid(dsguid, drguid, getVersion());
		}
		
		@SuppressWarnings("unchecked")
		public Map<String, Object> addPinyin(HashMap<String, Object> derMap) throws AppException {
			// Recomputes pinyin initials for the non-cancelled rows of the data set's tables and
			// reports how many rows were updated.
			List<Map<String,Object>> allList = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String,Object> dsdto = (Map<String, Object>)derMap.get("ds");
			map.put("struts", "100");
			int num = 0;
			DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataset.dao.datasetdaosupport");
			// The data set's guid is joined through its tablecode to find the physical table name.
			List<Map> listmap= dao.queryForList("select t.tablecode,t.dbtabname from fasp_t_dictable t ,fasp_t_dicds d where t.tablecode=d.tablecode and d.guid= '"+String.valueOf(dsdto.get("guid")).replace("'", "''")+"'");
			for(Map mapp : listmap){
				String tablecode= (String)mapp.get("tablecode");
				String dbtabname= (String)mapp.get("dbtabname");
				// FW_T_SYSAPP, and entries without a table code or table name, are skipped.
				if ("FW_T_SYSAPP".equals(tablecode)||DicUtil.checkIsNull(tablecode)||DicUtil.checkIsNull(dbtabname)){ continue; } 
					List<Map> rangemap =dao.queryForList("select guid,name from "+dbtabname+" where status != '3' ");
					if (rangemap.size()==0){continue;}
					List sqls= new ArrayList();
					  // The pinyin column is widened to VARCHAR2(50) before any update is queued.
					  dao.update("alter table " + dbtabname +" modify pinyin VARCHAR2(50)" );
			          for (Map drudto : rangemap) {
			        	  String name=(String)drudto.get("name");		
			        	  String guid=(String)drudto.get("guid");		
			        	  if(DicUtil.checkIsNull(name)||DicUtil.checkIsNull(guid)){continue;}
			        	  // Square brackets in a name are replaced by the full-width brackets 【
			        	  // and 】, and the new name is saved with its pinyin: "A[1]" becomes
			        	  // "A【1】". Other rows only get pinyin.
			        	  if(name.contains("[")||name.contains("]")){
			        		String vname = name.replace("[", "【");
			        		String v2name = vname.replace("]", "】");
		                    String pinyin = DicUtil.getPinYinHeadChar(v2name);
		                    sqls.add("update " + dbtabname +" set pinyin ='" + String.valueOf(pinyin).replace("'", "''") + "', name='"+v2name.replace("'", "''")+"' where guid='" + drudto.get("guid") + "'");
			        	  }else{
		                    String pinyin = DicUtil.getPinYinHeadChar((String)drudto.get("name"));
		                    sqls.add("update " + dbtabname +" set pinyin ='" + String.valueOf(pinyin).replace("'", "''") + "' where guid='" + drudto.get("guid") + "'");	   
			        	  }
			        	  // num counts rows across all tables and feeds the summary message.
			        	  num=num+1; 
			         }
					// The queued statements for one table run in a single batch.
					dao.batchSingleUpdate(sqls);
			}
			map.put("msg","成功修改了业务要素"+(String)dsdto.get("name")+"的"+num+"条记录！");
			return map;
		}
		
		 /**
		 * 获取当前版本id
		 */
		private String getVersion(){
			// Fixed version string used for workspace reads and writes throughout the class.
			return "999999999";
		}
		
		 /**
	     * IN语句的值超过999个时分段组装SQL
	     * @param columnname 列名
	     * @param values IN语句中的值
	     * @return
	     */
	    public String createInSql(String columnname, Collection<String> values) {
	        // Builds an IN condition, starting a new OR'd IN group after every 999 values. With
	        // 1000 values the text is col in( 'v1',…,'v999') or col in ('v1000'). The trailing
	        // comma is removed at the end, and an empty collection gives col in().
	        StringBuilder vchsql = new StringBuilder(values.size() * 32 + 100);
	        vchsql.append(columnname + " in( ");
	        int index = 0;
	        int length = 0;
	        for (String id : values) {
	        	index++;
	            length++;
	            vchsql.append("'").append(id).append("'");
	            // The split is skipped at the final value, so a group boundary never leaves an
	            // empty IN list.
	            if (index == 999 && length != values.size()) {
	                index = 0;
	                vchsql.append(") or " + columnname + " in (");
	            } else {
	                vchsql.append(",");
	            }
	        }
	        return vchsql.deleteCharAt(vchsql.length() - 1).append(")").toString();
	    }
	    
	    /**
	     * 值域逻辑规则的唯一性验证
	     */
	    public Boolean isRangeRuleUnique(List allDatas) throws AppException{
	    	// For each row, counts the rows that hold its dsrangeguid among any of their values
	    	// and share its dsruletypeguid. A row normally matches itself, so a count of 2 means a
	    	// duplicate and throws AppException. Otherwise it returns true, including for an empty
	    	// list.
	    	if(allDatas.size()>0&&allDatas!=null){
	    		List<Map> data = allDatas;
	    		for (Map m : data) {
	    			int count=0;
					String temp_dsrangeguid = (String)m.get("dsrangeguid");
					String temp_dsruletypeguid = (String)m.get("dsruletypeguid");
					for (int k=0;k<data.size();k++) {
						Map td = data.get(k);
						if(td.values().contains(temp_dsrangeguid)){
							if(temp_dsruletypeguid.equals(td.get("dsruletypeguid")))count++;			
								
						}
						if(count>1){
							throw new AppException("值域规则添加失败：","同一值域下不可以创建相同的规则"+".");
						}
					}
				}
	    	}else{
		    	return true;
	    	}
	    	return true;
	    }
	    /**
		 *检查编码是否存在
		 */	
		public Map<String, Object> checkDsCode(HashMap<String, Object> derMap) throws DataSetAppException, AppException {
			// Checks a proposed new code for one range. Returns the page's pending list, with that
			// range and its descendants re-coded and re-levelled.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String,Object> ds = (Map<String, Object>)derMap.get("ds");
			List<Map<String,Object>> lists = (List<Map<String,Object>>)derMap.get("lists");
			String normversion = derMap.get("normversion").toString();
			if(ds==null||ds.size()==0){
				map.put("struts","200");
				map.put("errmsg","数据异常：业务要素为空！");
				return map;
			}else{
				Map<String,Object> nowMap = (Map<String,Object>)derMap.get("datas");
				String newcode = nowMap.get("code").toString();
				List<DicRangeDTO> checkList = new ArrayList<DicRangeDTO>(); 
				checkList = dataSetService.getRangesByWhereSql(ds.get("guid").toString(), "code = '"+newcode.replace("'", "''")+"'", normversion);
				// A code already held by a different range, with guids compared ignoring case, is
				// refused.
				if(checkList.size()>0&&!(nowMap.get("guid").toString().equalsIgnoreCase(checkList.get(0).getGuid()))){
					map.put("struts","200");
					map.put("errmsg","编码"+newcode+"已存在");
					return map;
				}
				DicRangeDTO dto = dataSetService.getRangeByGuid(ds.get("guid").toString(), nowMap.get("guid").toString(), normversion);
				// Descendants come from a prefix search on the old code, so the range itself is
				// among them, carrying its new code.
				List<Map<String,Object>> rs = getNewChildRangesByCode(dto.getCode(),nowMap.get("code").toString(),ds,normversion);
				// Pending entries with the same guids are removed from lists so the recomputed
				// ones replace them.
				for(int i = 0;i<lists.size();i++){
					for(int j =0;j<rs.size();j++){
						if(lists.get(i).get("guid").equals(rs.get(j).get("guid"))){
							lists.remove(i);
							i--;
							break;
						}
					}
				}
				if(ds.get("codemode")!=null&&!"".equals(ds.get("codemode"))){
				String[] arr =ds.get("codemode").toString().split("-");
				int levelno = Integer.parseInt(nowMap.get("levelno").toString());
				int num=0;
				String superguid="0";
				int codelength=0;
				int index =0;
				String subnewcode = newcode ;
				// Segment lengths from codemode are peeled off the new code, and index ends at the
				// last segment consumed. With "2-2-2" and new code "0102", index is 1 and the
				// parent code is "01". A leftover shorter than its segment is refused, for example
				// "010" under "2-2-2".
				for(int i =0;i<arr.length;i++){
					int len = Integer.parseInt(arr[i]);
					codelength +=len;
					if(!"".equals(subnewcode)){
						if(subnewcode.length()<len){
							map.put("struts","200");
							map.put("errmsg","编码"+newcode+"不符合编码方式层码定义");
							return map;
						}
						subnewcode = subnewcode.substring(len, subnewcode.length());
						index = i;
					}
				}
				int superlen =0;
				for(int i =0;i<index;i++){
					superlen += Integer.parseInt(arr[i]);
				}
				String supercode =newcode.substring(0, superlen);
				if(supercode!=null&&!"".equals(supercode)){
					List<DicRangeDTO> dsrList = dataSetService.getRangesByWhereSql(ds.get("guid").toString(), "code = '"+supercode.replace("'", "''")+"'", normversion);
					if(dsrList.size()==0){
						map.put("struts","200");
						map.put("errmsg","上级编码"+supercode+"不存在");
						return map;
					}
					DicRangeDTO superDto = dsrList.get(0);
					// num is the level shift. A parent at level 1 with submitted levelno 2 gives
					// 0, so no row moves. Without a parent, num is 1 minus levelno.
					num=Integer.parseInt(superDto.getLevelno().toString())+1-levelno;
					superguid = superDto.getGuid();
				}else{
					num = 1-levelno;
				}
				for(Map<String,Object> rangemap : rs){
					String code = rangemap.get("code").toString();
					// Only the edited range is re-parented; its descendants keep their superguid.
					if(code.equals(nowMap.get("code").toString())){
						rangemap.put("superguid",superguid);
					}
					int nowlevelno = Integer.parseInt(rangemap.get("levelno").toString())+num;
					// A shifted level beyond the number of codemode segments is refused.
					if(nowlevelno>arr.length){
						map.put("struts","200");
						map.put("errmsg", "层码分层超过编码方式定义层数 ");
						return map;
					}
					codelength =0;
					 subnewcode = code;
					for(int i =0;i<arr.length;i++){
						int len = Integer.parseInt(arr[i]);
						codelength +=len;
						if(!"".equals(subnewcode)){
							if(subnewcode.length()<len){
								map.put("struts","200");
								map.put("errmsg","编码"+code+"不符合编码方式层码定义");
								return map;
							}
							subnewcode = subnewcode.substring(len, subnewcode.length());
						}
					}
					// codelength now holds the total of all segments, so a code longer than the
					// full codemode is refused.
					if(code.length()>codelength){
						map.put("struts","200");
						map.put("errmsg","编码"+code+"长度超过编码方式定义");
						return map;	
					}
					rangemap.put("levelno", nowlevelno);
				}
				}
				// The recomputed rows are appended to the pending list returned to the page;
				// nothing is saved here.
				lists.addAll(rs);
			}
			map.put("struts", "100");
			map.put("lists", lists);
			return map;
		}
		
		/**
		 * 通过当前编码获取所有下级
		 */
		public List<Map<String,Object>> getNewChildRangesByCode(String oldcode,String newcode,Map ds,String normversion) throws AppException{
			String dsguid =ds.get("guid").toString();
			RecordSet rs=new  RecordSet();
			if(dsguid!= null && !"".equals(dsguid)){
				List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
				// For the AGENCY data set, the prefix search is limited to the user's selected
				// province.
				if("AGENCY".equals(ds.get("elementcode").toString().trim())){
					String province = SecureUtil.getUserSelectProvince();
					dsrList = dataSetService.getRangesByWhereSql(ds.get("guid").toString(), "code like '"+oldcode+"%' and province = '"+province+"'", normversion);
				}else{
					dsrList = dataSetService.getRangesByWhereSql(ds.get("guid").toString(), "code like '"+oldcode+"%'", normversion);
				}
				for(DicRangeDTO dto : dsrList){
					String code = dto.getCode();
					// The old prefix is swapped for the new code: with old "0101" and new "0202",
					// "010103" becomes "020203". replaceFirst treats the prefix as a regular
					// expression.
					String nowcode = code.replaceFirst(code.substring(0, oldcode.length()), newcode);
					dto.setCode(nowcode);
				}
				rs.addAll(dsrList);
				return rs;
			}else{
				throw new AppException("0000","业务要素代码表异常！");
			}
		}
		
		/**
		 * Saves pending rows and, for data sets with a codemode, recomputes isleaf over the range
		 * table.
		 */
		public Map<String, Object> saveDataRanges(HashMap<String, Object> derMap)
				throws DataSetAppException, AppException {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String,Object> ds = (Map<String, Object>)derMap.get("ds");
			String normversion = derMap.get("normversion").toString();
			if(ds==null||ds.size()==0){
				map.put("struts","200");
				map.put("errmsg","数据异常：业务要素为空！");
				return map;
			}else{
				List<Map<String,Object>> lists = (List<Map<String,Object>>)derMap.get("lists");
				List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
				for(Map<String, Object> dsrMap : lists){
					DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
					// Each row is reloaded and overlaid. Because the rows carry guids,
					// putSaveValue only copies fields and sets code, name and remark.
					DicRangeDTO dsrangeDTO = dataSetService.getRangeByGuid((String)ds.get("guid"), (String)dsrMap.get("guid"), normversion);
					dsrDTO.putAll(dsrangeDTO);
					putSaveValue(ds,dsrMap,dsrDTO);
					dsrList.add(dsrDTO);
				}
				// All rows are saved in one editRanges call before the leaf flags are recomputed.
				dataSetService.editRanges((String)ds.get("guid"), dsrList);
				DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataset.dao.datasetdaosupport");
				Object codeMode = ds.get("codemode");
				if(!DicUtil.checkIsNull(codeMode)){
					DataSetDTO rangeDsDTO = dataSetService.getDataSetByGuid((String)ds.get("guid"), normversion);
					if(rangeDsDTO==null||DicUtil.checkIsNull(rangeDsDTO.getTablecode())){
						map.put("struts","200");
						map.put("errmsg","数据异常：业务要素为空！");
						return map;
					}
					String dbTabName = rangeDsDTO.getTablecode();
					// Rows that are the parent of any non-cancelled row become isleaf '0', and the
					// rest then become '1'. The data set's table code is used directly as the
					// table name.
					String sql = " update "+dbTabName+" set isleaf = '0' where guid in(select superguid from "+dbTabName+" where status != '3') ";
					dao.execute(sql);
					sql = " update "+dbTabName+" set isleaf = '1' where guid not in (select superguid from "+dbTabName+" where status != '3') ";
					dao.execute(sql);
				}
			}
			map.put("struts","100");
			return map;
		}
		
		/**
		 * 通过当前值域GUID获取所有下级
		 * @param dsGuid
		 * @param guid
		 * @param normversion
		 * @return
		 * @throws AppException
		 */
		public List getLowerDsRanges(String dsGuid,String guid,String normversion) throws AppException{
			// Returns a new list of DataSetRangeDTO copies of the descendants found by findDto.
			List<DataSetRangeDTO> list = new ArrayList<DataSetRangeDTO>();
			list = findDto(dsGuid,guid,normversion,list);
			return list;
		}
		
		/**
		 * Appends all children of guid before descending into any of them, so siblings stay
		 * together: for A with children B and C, the order is B, C, then B's descendants, then
		 * C's. A child qualifies when its year is not after the user's selected year. The list
		 * passed in is the one returned.
		 */
		private List findDto(String dsGuid,String guid,String normversion,List list) throws AppException{
			String safeGuid = String.valueOf(guid).replace("'", "''");
			List<DicRangeDTO> rangesList = dataSetService.getRangesByWhereSql(dsGuid, "superguid='"+safeGuid+"' and year <= "+SecureUtil.getUserSelectYear()+" or (superguid='"+safeGuid+"' and  status=3 and year<="+SecureUtil.getUserSelectYear()+" and canceltime>"+SecureUtil.getUserSelectYear()+")", normversion);
			for(DicRangeDTO drto : rangesList){
				DataSetRangeDTO dsrdto = new DataSetRangeDTO();
				dsrdto.putAll(drto);
				list.add(dsrdto);
			}
		    for(int i=0;i<rangesList.size();i++){
		    	DicRangeDTO dto = rangesList.get(i);
				String uuid = dto.getGuid();
				findDto(dsGuid, uuid, normversion,list);
		    }
		    return list;
		}
}
