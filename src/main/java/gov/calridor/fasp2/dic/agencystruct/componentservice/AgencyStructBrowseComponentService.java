/*
 * Supports a page for editing the column structure of the public agency table FASP_T_PUBAGENCY.
 * loadComponent fills the page's config map with code-rule data, dataset types, structure size,
 * the current user and fixed option lists. saveDataSet applies the page's added, changed and
 * removed columns through the dictionary table service. It then runs a sync procedure, rebuilds
 * two views, creates materialized views for newly flagged columns via createBSView, and refreshes
 * dependent materialized views. getDataSetStructure merges default structure rows from DicUtil
 * with the table's own dictionary columns. Most services come in through setters, while the DAO
 * and the data element service are fetched from ServiceFactory when the instance is built.
 */
package gov.calridor.fasp2.dic.agencystruct.componentservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.agencystruct.dao.AgencyStructDao;
import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.typeservice.IDataSetTypeService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

@PageComponent(
	serviceid="fasp2.dic.agencystruct.browsecomponentservice",
	jsLib ="/fasp/dic/agencystruct/agencystructindex.js",
	jsObjectName="Ext.lt.agencystruct.agencystructindex",
    id="fasp2_dic_agencystruct_browsecomponentservice" )
public class AgencyStructBrowseComponentService extends AbstractComponentService {
	/**
	 * Fetched from ServiceFactory at construction; setAgencyStructDao can replace it afterwards.
	 */
	private AgencyStructDao agencyStructDao =(AgencyStructDao)ServiceFactory.getBean(	"fasp2.agencystruct.agencyStructDao");
	private IDataSetService dataSetService;       	//业务要素接口
	private IDicTableQueryService tablequery;		//数据库表查询信息接口
	/**
	 * Read by loadComponent and getTypeGuid with no null check, so it must be injected before
	 * either runs.
	 */
	private IDataSetTypeService datasettype;             
	private IDicTableService dicTableService;
	/**
	 * Shared by all instances and used only for the instance call checkDicColumn in the add and
	 * edit paths.
	 */
	private static DicUtil dicutil = new DicUtil();
	/**
	 * matches() requires the whole string to fit, so ISTYPEFLAG passes while 1A or A-B fail.
	 */
	private static final Pattern COLUMN_CODE_PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");
	/**
	 * Fetched eagerly like agencyStructDao; resolves data element guids into element code, format
	 * and data type.
	 */
	private final IDataElementService deService =(IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service");

	public IDicTableService getDicTableService() {
		return dicTableService;
	}

	public void setDicTableService(IDicTableService dicTableService) {
		this.dicTableService = dicTableService;
	}

	public AgencyStructDao getAgencyStructDao() {
		return agencyStructDao;
	}

	public void setAgencyStructDao(AgencyStructDao agencyStructDao) {
		this.agencyStructDao = agencyStructDao;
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

	public IDicTableQueryService getTablequery() {
		return tablequery;
	}

	public void setTablequery(IDicTableQueryService tablequery) {
		this.tablequery = tablequery;
	}
	
	/**
	 * Returns the same config map it receives, with the keys the page script reads added. Values
	 * copied from request attributes arrive as null when the request lacks them.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		//代码规则信息
		Map<String, Object> modemap = getCodemodeInfo();
		config.put("modeinfo",modemap);
		
		//业务要素信息集合
		List<DataSetDTO> dataSetList = (List<DataSetDTO>) request.getAttribute("datalist");//业务要素列表数据
		config.put("datalist",dataSetList);
		//获取业务要素guid并赋值下拉树根节点
		String guid = request.getParameter("guid"); 
		
		String typeguid = request.getParameter("typeguid");
		
		// Scans every dataset type for one whose guid equals typeguid; supertypedto is added only
		// on a match, so an unknown typeguid leaves that key absent.
		if(!DicUtil.checkIsNull(typeguid)){
			List<DataSetTypeDTO> dsTypes = datasettype.getAllDataSetTypes();
			DataSetTypeDTO dataSetTypeDTO = null;
			for (DataSetTypeDTO dstDTO : dsTypes) {
				if(typeguid.equals(dstDTO.getGuid())){
					dataSetTypeDTO = dstDTO;
					break;
				}
			}
			if(dataSetTypeDTO!= null){
				config.put("supertypedto",dataSetTypeDTO);
			}
			
		}
		
		// typeguid itself is passed on whenever it is present, even when no type matched above.
		if(!DicUtil.checkIsNull(typeguid)){
			config.put("typeguid",typeguid);
		}
		
		
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("dataset", "FASP_T_PUBAGENCY");
		// getDataSetStructure ignores its argument, so dslength is the count of default structure
		// rows plus the visible table columns.
		config.put("dslength", this.getDataSetStructure(map).size());
		
		//不允许操作的结构枚举集合
		config.put("needcolumn", request.getAttribute("needcolumn"));
		
		config.put("regcols", request.getAttribute("regcols"));
		
		//应引用信息数据集长度值
		config.put("infodatalength",request.getAttribute("infodatalength"));
		//业务要素GUID值
		config.put("guid",guid);
		//获取业务要素分类信息
		config.put("objrs",this.getTypeGuid());
		//ds数据传回页面
		config.put("ds", request.getAttribute("datasetdto"));
		//当前用户信息
		UserDTO userDTO = SecureUtil.getCurrentUser();
		// The selected province is written onto the user object before it goes to the page.
		userDTO.setProvince(SecureUtil.getUserSelectProvince());
		config.put("currentuser", userDTO);
		//Json串＞SQL＞视图＞存储过程＞spring bean名称
		config.put("sourcetype", this.getSourcetype());
		//列表、树形
		config.put("showstruct", this.getShowstruct());
		
		// One root-level tree record per application returned by the loadappid query.
		config.put("appidrs", this.getAppidRecordSet());
		return config;
	}

	/**
	 * 获得代码规则信息
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getCodemodeInfo(){
		// The new list is replaced at once by the DAO result, and only its first row is returned;
		// an empty result makes get(0) throw IndexOutOfBoundsException.
		List<Map> list = new ArrayList<Map>();
		list = agencyStructDao.getCodemodeInfo();
		return list.get(0);
	}
	
	/**
	 * 获得主题分类
	 * @return recordset
	 * @throws Exception 
	 */
	public RecordSet getTypeGuid() throws Exception{
		// Builds a flat one-level tree of dataset types for a drop-down tree on the page.
		RecordSet rs = new RecordSet();
		List<DataSetTypeDTO> datasettypelist = datasettype.getAllDataSetTypes();
		List<DataSetTypeDTO> dstypeList = new ArrayList<DataSetTypeDTO>();
		for(DataSetTypeDTO dsTypeDTO : datasettypelist){
			// The prefix is "20", so a guid such as 201000 is kept while 200000 itself and 100000
			// are dropped.
			String typeGuidPrefix = "200000".substring(0, 2);
			if(dsTypeDTO.getGuid().startsWith(typeGuidPrefix)
					&&!dsTypeDTO.getGuid().equals("200000")){
				dstypeList.add(dsTypeDTO);
			}
		}
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for(int i=0;i<dstypeList.size();i++){
			DataSetTypeDTO dto = dstypeList.get(i);
			Map<String, Object> inmap = new HashMap<String, Object>();
			// Each entry is a root node (superitemid "0", level "1", isleaf 0) with the guid used
			// as both code and itemid and an empty pinyin; the same key layout is used in
			// getAppidRecordSet.
			inmap.put("_locationposition", 0);
			inmap.put("code", dto.getGuid());
			inmap.put("l", "1");
			inmap.put("superitemid","0");
			inmap.put("isleaf", 0);
			inmap.put("itemid", dto.getGuid());
			inmap.put("name", dto.getName());
			inmap.put("pinyin", "");
			inmap.put("_sortid", 0);
			list.add(inmap);
		}
		rs.addAll(list);
		return rs;
	}
	
	/**
	 * Fixed five-entry option list with itemid 1 to 5 in the order JSON, SQL, view, procedure,
	 * bean.
	 */
	private RecordSet getSourcetype() throws Exception{
		RecordSet rs = new RecordSet();
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> inmap = new HashMap<String, Object>();
		inmap.put("itemid", "1");
		inmap.put("code", "JSON");
		inmap.put("name", "JSON串");
		list.add(inmap);
		
		inmap = new HashMap<String, Object>();
		inmap.put("itemid", "2");
		inmap.put("code", "SQL");
		inmap.put("name", "SQL语句");
		list.add(inmap);
		
		inmap = new HashMap<String, Object>();
		inmap.put("itemid", "3");
		inmap.put("code", "VIEW");
		inmap.put("name", "视图");
		list.add(inmap);
		
		inmap = new HashMap<String, Object>();
		inmap.put("itemid", "4");
		inmap.put("code", "PROCEDURE");
		inmap.put("name", "存储过程");
		list.add(inmap);
		
		inmap = new HashMap<String, Object>();
		inmap.put("itemid", "5");
		inmap.put("code", "BEAN");
		inmap.put("name", "Spring Bean名称");
		list.add(inmap);
		
		rs.addAll(list);
		return rs;
	}
	
	/**
	 * Fixed two-entry option list: code select for list display and tree for tree display.
	 */
	private RecordSet getShowstruct() throws Exception{
		RecordSet rs = new RecordSet();
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> inmap = new HashMap<String, Object>();
		inmap.put("code", "select");
		inmap.put("itemid", "1");
		inmap.put("name", "列表");
		list.add(inmap);
		inmap = new HashMap<String, Object>();
		inmap.put("code", "tree");
		inmap.put("itemid", "2");
		inmap.put("name", "树形");
		list.add(inmap);
		rs.addAll(list);
		return rs;
	}
	
	public RecordSet getAppidRecordSet(){
		RecordSet rs = new RecordSet();
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		// Final so the anonymous RowMapper can append to it; rows are collected here as a side
		// effect.
		final List sysList = new ArrayList();
		dao.query(SqlFactory.getSQL("common", "loadappid"), new RowMapper(){
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, Object> inmap = new HashMap<String, Object>();
				inmap.put("_locationposition", 0);
				inmap.put("code", rs.getString("appid"));
				inmap.put("l", "1");
				inmap.put("superitemid", "0");
				inmap.put("isleaf", 0);
				inmap.put("itemid", rs.getString("appid"));
				inmap.put("name", rs.getString("appname"));
				// pinyin carries the appid, so a pinyin search on the page matches the appid.
				inmap.put("pinyin", rs.getString("appid"));
				inmap.put("_sortid", 0);
				sysList.add(inmap);
				// The mapper returns null, so the list returned by query holds only nulls and is
				// discarded.
				return null;
			}
		});
		rs.addAll(sysList);
		return rs;
	}
	
	/*
	 * 加载业务条件结构
	 */
	public RecordSet getDataSetStructure(HashMap hashMap) throws AppException {
		// The hashMap argument is never read; the table code is fixed to FASP_T_PUBAGENCY.
		RecordSet rs = new RecordSet();
		//依据业务要素TABLECODE创建结构
		Object dsTablecode = "FASP_T_PUBAGENCY";
		DicTableDTO tableDTO = null;
		if(!DicUtil.checkIsNull(dsTablecode)){
		 	tableDTO = tablequery.getDicTable(dsTablecode+"");
		}
		 
		//获取业务要素结构定义信息
		List<Map<String, Object>> datalist = DicUtil.getNeedDSStructureList();
		//不需要显示的业务要素字段
		List<Map<String, Object>> notShowList = DicUtil.getNotShowStructureList();
		
		// Codes to skip among table columns are the not-show list plus GUID, CODE and NAME;
		// contains() compares case-sensitively.
		List<String> colcodeList = new ArrayList<String>();
		for(Map<String, Object> map:notShowList){
			String colcode = map.get("columncode")+"";
			colcodeList.add(colcode);
		}
		colcodeList.add("GUID");
		colcodeList.add("CODE");
		colcodeList.add("NAME");
		
		//根据系统默认字段信息设置应引用信息数据集字段信息
		List<Map<String, Object>> columnList = this.generateDSStructure(datalist);
		if(!DicUtil.checkIsNull(tableDTO)){
			//表中字段定义
			Collection<DicColumnDTO> colList = tableDTO.getListCol();
			//当前业务要素结构添加应显示的字段
			for(DicColumnDTO columnDTO:colList){
				// A column with a data element id gets deelementcode as code--format, for example
				// element code AB with format C gives AB--C. A dangling id throws AppException
				// carrying that id.
				if(!colcodeList.contains(columnDTO.getColumncode())){
					if(!DicUtil.checkIsNull(columnDTO.getDeid())){
						DataElementDTO dto =
							deService.getDataElementByGuid(columnDTO.getDeid());	
						if (dto == null){
							throw new AppException("引用数据元不存在","引用数据元不存在"+columnDTO.getDeid());
						}
						columnDTO.put("deelementcode", dto.getElementcode()+"--"+dto.getFormat());						columnDTO.put("datatype", dto.getDatatype().toString());
					}
					// A column that references a dataset gets dselementcode as DS: plus the
					// dataset's element code; a missing dataset throws AppException.
					if(!DicUtil.checkIsNull(columnDTO.getCsid())){
						DataSetDTO dto = dataSetService.getDataSetByGuid(columnDTO.getCsid());
						if (dto == null){
							throw new AppException("引用业务要素不存在","引用业务要素不存在"+columnDTO.getCsid());
						}
						columnDTO.put("dselementcode", "DS:"+dto.getElementcode());
					}
					// Every appended table column is marked with remark 11, so those rows differ
					// from the default rows.
					columnDTO.put("remark", "11");
					columnList.add(columnDTO);
				}
			}
			// setCycleCol is turned on only when the table definition was found; otherwise the
			// default rows are returned alone.
			rs.setCycleCol(true);
			rs.addAll(columnList);
		} else {
			rs.addAll(columnList);
		}
		
		return rs;
	}
	
	/**
	 * 为业务要素结构字段补充数据元信息和可空标志
	 * CODE、NAME、ADMDIV的nullable为1，其余为0
	 * */
	private List<Map<String, Object>> generateDSStructure(
			List<Map<String, Object>> datalist) throws AppException{
		List<String> needDatasetColumn = new ArrayList<String>();
		for (int i = 0; i < datalist.size(); i++) {
			Map<String,Object> map = datalist.get(i);
			String code = (String) map.get("columncode");
			// Looks up the data element named by each row's deguid; the maps are changed in place,
			// and the same list is returned.
			DataElementDTO dto =
				deService.getDataElementByGuid((String)map.get("deguid"));
			if(!"CODE".equals(code)&&!"NAME".equals(code)
					&&!"ADMDIV".equals(code)){
				map.put("nullable", 0);
			}else{
				map.put("nullable", 1);
			}
			needDatasetColumn.add(code);
			// Copies deguid under deid so the default rows carry the same key that table column
			// rows use.
			map.put("deid", map.get("deguid"));
			// Uses the same code--format shape as getDataSetStructure so both row sources look
			// alike on the page.
			map.put("deelementcode", dto.getElementcode()+"--"+dto.getFormat());
			map.put("datatype", dto.getDatatype().toString());
		}
		return datalist;
	}
	
	/**
	 * 获取不应显示的字段枚举集合
	 * @return
	 * @throws AppException
	 */
	public List<String> getNotShowStructure() throws AppException{
		// Returns column codes in list order; a code that checkIsNull rejects is left out.
		List<String> codeList = new ArrayList<String>();
		List<Map<String, Object>> notShowList = DicUtil.getNotShowStructureList();
		for(Map<String, Object> map : notShowList){
			String colCode = map.get("columncode")+"";
			if(!DicUtil.checkIsNull(colCode)){
				codeList.add(colCode);
			}
		}
		return codeList;
	}
	
	/**
	 * 验证代码规则
	 * @param codemode
	 * @return
	 */
	public Map<String, Object> checkCodemode(String codemode) throws DataSetAppException, AppException{
		// Wraps the DAO's check message under msg for the page.
		Map<String, Object> map = new HashMap<String, Object>();
		String result = agencyStructDao.checkDsCodeMode(codemode);
		map.put("msg", result);
		return map;
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, Object> saveDataSet(HashMap<String, Object> derMap) throws DataSetAppException, AppException {
		// Collects the codes of added columns that carry a non-empty flag; these later drive
		// materialized view creation.
		Set<String> set = new HashSet<String>();
		
		Map<String, Object> map = new HashMap<String, Object>();
		//	添加/修改/删除的字段信息
		List<Map<String, Object>> addList = (List<Map<String, Object>>)derMap.get("addData");
		List<Map<String, Object>> updateList = (List<Map<String, Object>>)derMap.get("updateData");
		List<Map<String, Object>> removeList = (List<Map<String, Object>>)derMap.get("removeData");
		//	基本信息
		Map<String, Object> modeinfo = (Map<String, Object>)derMap.get("ds");
		/*************修改业务要素和代码规则关联信息*********************/
		agencyStructDao.updateCodeInfo(modeinfo.get("guid").toString(), modeinfo.get("codemode").toString(),modeinfo.get("remark").toString());
		//待添加字段对象
		String dsElementcode = (String) modeinfo.get("elementcode");
		String tablecode ="FASP_T_PUBAGENCY";
		// The dataset's guid is passed to the add, edit and delete helpers, which only check that
		// it is non-empty.
		DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(dsElementcode);
		if(addList != null && addList.size() != 0){
			for(Map<String, Object> diccMap : addList){
				DicColumnDTO dicColumnDTO = new DicColumnDTO();
				// A non-empty flag gives the new column default value 1 and records its code for
				// createBSView.
				String flag = (String)diccMap.get("flag");
				if(flag!= null&& flag.length() > 0){
					dicColumnDTO.setDefaultvalue("1");
					set.add((String) diccMap.get("columncode"));
				}
				// A new DTO without an id gets a generated one from loadSysGuid8.
				if (DicUtil.checkIsNull(dicColumnDTO.getColumnid())){
						dicColumnDTO.setColumnid(dicColumnDTO.loadSysGuid8());
					}
				this.putSaveValue(diccMap,dicColumnDTO);
				// Set after putSaveValue because addDsTableColumn rejects a DTO whose tablecode is
				// not exactly FASP_T_PUBAGENCY.
				dicColumnDTO.setTablecode(tablecode);
				this.addDsTableColumn(dsDTO.getGuid(),dicColumnDTO);
			}
		}
		//待修改字段对象
		if(updateList != null && updateList.size() != 0){
			for(Map<String, Object> diccMap : updateList){
				// Each update entry holds nowData with the current values and cols with the names
				// to copy. The stored column is cloned so the original stays unchanged for
				// editDsTableColumn, and putSaveValue copies only the cols keys because the loaded
				// DTO already has a code.
				Map<String, Object> dicMap = (Map<String, Object>) diccMap.get("nowData");
				String columncode = (String) dicMap.get("columncode");
				DicColumnDTO olddicColumnDTO = tablequery.getDicColumnDTO(tablecode, columncode);
				DicColumnDTO dicColumnDTO = (DicColumnDTO)olddicColumnDTO.clone();
				this.putSaveValue(diccMap,dicColumnDTO);
				this.editDsTableColumn(dsDTO.getGuid(),dicColumnDTO, olddicColumnDTO);
			}
		}
		//待删除字段对象
		if(removeList != null && removeList.size() != 0){
			for(Map<String, Object> diccMap : removeList){
				// Removal needs only the column code; the rest of the entry is ignored.
				this.deleteDsTableColumn(dsDTO.getGuid(),(String)diccMap.get("columncode"));
			}
		}
	
		// Runs after all column changes so the sync procedure and the views below see the new
		// columns; each view is recreated with t.*, whose column list is fixed when the view is
		// created.
		agencyStructDao.execute("begin DSR_SYN_PUB_TO_P#PUP('AGENCY'); end;");
		// 重建视图
		agencyStructDao.execute(" create or replace view FASP_V_PUBAGENCY as  select t.GUID ID, t.code ShowID,  CASE WHEN SUPERGUID = '0' THEN '#' ELSE nvl(SUPERGUID, '#') END SuperID,  t.ISLEAF EndFlag, f_get_lpad(t.code, '3,3,3,3,3,3') LvlID,  t.* from P#FASP_T_PUPAGENCY t  where year = global_multyear_cz.Secu_f_GLOBAL_PARM('YEAR')  and province = global_multyear_cz.Secu_f_GLOBAL_PARM('DIVID') ");
		agencyStructDao.execute(" create or replace view FASP_T_PUBAGENCY as  select  t.* from P#FASP_T_PUBAGENCY t  where  T.STATUS != '3' and province = global_multyear_cz.Secu_f_GLOBAL_PARM('DIVID') ");
		// 处理BSC的物化视图
		if(set != null && set.size() > 0)
		{
			// Returns the create statements plus two lists of codes whose primary view name was
			// already taken.
			Map<String, Object> mm = this.createBSView(set);
			List<String> l = (List<String>) mm.get("repeateBSC");
			List<String> repeatecreateview = (List<String>) mm.get("repeatecreateview");
			if(repeatecreateview != null && repeatecreateview.size() > 0)
				map.put("repeatecreateview", repeatecreateview);
			// When a fallback view name is also taken, the method stops with struts 200: no
			// materialized view is created, nothing is refreshed and the sync status is not set.
			// The column changes and view rebuilds above have already run by then.
			if(l != null && l.size() > 0)
			{
				map.put("repeateBSC", l);
				map.put("struts", "200");		// 提示重复记录
				return map;
			}
			// All create statements run in one batch.
			CommonJdbcDaoSupport.instanceDao().batchSingleUpdate((List<String>) mm.get("createviewsql"));
		}
		// Finds every materialized view that depends on the base table so each can be fully
		// refreshed.
		String sql = "select t.name from user_dependencies t where TYPE = 'MATERIALIZED VIEW'  and t.referenced_owner = user and t.referenced_type ='TABLE' and t.referenced_name='P#FASP_T_PUPAGENCY' ";
		List<Map<String, Object>> mviewNames = agencyStructDao.queryForList(sql);
		if(mviewNames != null && mviewNames.size() > 0)
		{
			for(Map<String, Object> m : mviewNames)
			{
				// The C option requests a complete refresh of each dependent view.
				agencyStructDao.execute("BEGIN DBMS_MVIEW.REFRESH('" + m.get("name") + "','C'); end; ");
			}
		}
		// Reached only when no view names clashed; marks the AGENCY sync status and reports
		// success with the dataset guid.
		DicUtil.setSyncAppStatus("AGENCY", DicUtil.SyncStatus.AddDs);
		map.put("guid", dsDTO.getGuid());
		map.put("struts", "100");			//提示成功
		return map;
	}
	
	public Map<String, Object> createBSView(Set<String> set)
	{
		// Builds one create materialized view statement per flagged column and reports name
		// clashes instead of executing anything. HashSet order decides statement order, so that
		// order is not fixed.
		Map<String, Object> m = new HashMap<String, Object>();
		List<String> list = new ArrayList<String>();
		// 拼物化视图的名字
		String viewName = "FASP_V_PUBAGENCY";
		String viewName1 = "FASP_V_PUBAGENCY_";
		List<String> l = new ArrayList<String>();
		List<String> l1 = new ArrayList<String>();		// 控制页面上提示用户的字段集合
		for(String str : set)
		{
			// Column codes are pasted straight into DDL and into user_objects lookups, so each must
			// start with a letter and contain only letters, digits, _, $ or #. A null or
			// mismatched code aborts the whole batch before any SQL is built.
			if(str == null || !COLUMN_CODE_PATTERN.matcher(str).matches())
				throw new IllegalArgumentException("字段编码不合法:" + str);
			// Primary name is the prefix plus the code with TYPEFLAG removed plus _M; for example
			// code ISBUDGETTYPEFLAG gives FASP_V_PUBAGENCYISBUDGET_M.
			String mvName = viewName + str.replace("TYPEFLAG", "")+"_M";
			String sql = "select count(object_name) from user_objects where OBJECT_NAME='"+mvName+"'";
			int i = agencyStructDao.queryForInt(sql);		// 判断视图是否存在
			// When the primary name exists, the statement uses FASP_V_PUBAGENCY_ plus the full
			// code instead and the code is listed for the page. If that name exists too, the code
			// also goes into the list that saveDataSet treats as blocking.
			if(i > 0){
				// 视图已存在时，再查一下 FASP_V_PUBAGENCY_ 加字段名的视图是否存在
				sql = "select count(object_name) from user_objects where OBJECT_NAME='"+viewName1+str+"'";
				i = agencyStructDao.queryForInt(sql);
				if(i > 0)
					l.add(str);
				l1.add(str);	// 页面上提示
				StringBuffer sb = new StringBuffer();
				sb.append(" create materialized view ");
				sb.append(viewName1+str);
				sb.append(" refresh force on demand as ");
				// ISLEAF is 0 when some row of the same year whose superguid is this row's guid
				// also has the flag set to 1, else 1; rownum < 2 stops at the first match. Only
				// rows with the flag equal to 1 are included.
				sb.append("select case                                    ");
				sb.append("           when exists (select 1               ");
				sb.append("                   from P#FASP_T_PUPAGENCY t2  ");
				sb.append("                  where t2."+str+" = 1         ");
				sb.append("                    and t1.guid = t2.superguid ");
				sb.append("                    and t1.year = t2.year      ");
				sb.append("                    and rownum < 2) then       ");
				sb.append("            0                                  ");
				sb.append("           else                                ");
				sb.append("            1                                  ");
				sb.append("       end ISLEAF,                             ");
				sb.append("address,admdiv,agencylevel,agencytype,alias,canceltime,code,");
				sb.append("createtime,desguid,enable,endtime,fax,finintorg,fundsup,");
				sb.append("guid,ind,intorg,levelno,name,orgcode,orgspec,pinyin,province,");
				sb.append("remark,srcguid,srcscale,starttime,status,supdep,superguid,tel,version,year,zip,dbversion"); 
				sb.append("  from P#FASP_T_PUPAGENCY t1                   ");
				sb.append(" where t1."+str+" = 1 ");
				list.add(sb.toString());
			}else{
				StringBuffer sb = new StringBuffer();
				sb.append(" create materialized view ");
				sb.append(mvName);
				sb.append(" refresh force on demand as  ");
				sb.append(" select case                                    ");
				sb.append("           when exists (select 1               ");
				sb.append("                   from P#FASP_T_PUPAGENCY t2  ");
				sb.append("                  where t2."+str+" = 1         ");
				sb.append("                    and t1.guid = t2.superguid ");
				sb.append("                    and t1.year = t2.year      ");
				sb.append("                    and rownum < 2) then       ");
				sb.append("            0                                  ");
				sb.append("           else                                ");
				sb.append("            1                                  ");
				sb.append("       end ISLEAF,                             ");
				sb.append("address,admdiv,agencylevel,agencytype,alias,canceltime,code,");
				sb.append("createtime,desguid,enable,endtime,fax,finintorg,fundsup,");
				sb.append("guid,ind,intorg,levelno,name,orgcode,orgspec,pinyin,province,");
				sb.append("remark,srcguid,srcscale,starttime,status,supdep,superguid,tel,version,year,zip,dbversion"); 
				sb.append("  from P#FASP_T_PUPAGENCY t1                   ");
				sb.append(" where t1."+str+" = 1                          ");
				list.add(sb.toString());
			}
		}
		m.put("repeatecreateview", l1);
		m.put("repeateBSC", l);
		m.put("createviewsql", list);
		return m;
	}
	
	
	public String getAgencyCols()
	{
		// wm_concat joins the column names, except ISLEAF, into one comma-separated string; an
		// empty query result leaves the empty string.
		String str = "";
		List<Map> list = agencyStructDao.queryForList("select wm_concat(column_name) name from user_tab_columns  where table_name='P#FASP_T_PUBAGENCY' and column_name != 'ISLEAF'");
		if(list != null && list.size() > 0)
		{
			str = (String) list.get(0).get("name");
		}
		return str;
	}
	
	
	/**
	 * 设置属性值
	 * */
	private void putSaveValue(Map<String,Object> dsMap,DicColumnDTO dicColumnDTO) throws DataElementAppException, AppException {
		//业务要素结构字段
		List<Map<String, Object>> needColList = DicUtil.getDSStructureList();
		// The branch depends on whether the DTO already has a column code: existing columns copy
		// only the keys listed in cols from nowData, while new columns are built from the entry's
		// top-level keys.
		if(dicColumnDTO != null){
			//字段编码
			String columncode = dicColumnDTO.getColumncode();
			if(!DicUtil.checkIsNull(columncode)){
				Map<String,Object> dicMap = (Map<String, Object>) dsMap.get("nowData");
				List<String> cols = (List<String>) dsMap.get("cols");
				for(String str : cols){
					dicColumnDTO.put(str, dicMap.get(str));
				}
			}else{
				// The data element named by deid drives formatAnalyze, which fills type and format
				// details on the DTO.
				DataElementDTO dedto =
					deService.getDataElementByGuid((String)dsMap.get("deid"));
				dicColumnDTO.setColumncode((String)dsMap.get("columncode"));
				dicColumnDTO.setDbcolumncode((String)dsMap.get("columncode"));
				dicColumnDTO.setName((String)dsMap.get("name"));
				DicUtil.formatAnalyze(dicColumnDTO, dedto);
				// nullable is set only when the entry supplies it, so otherwise the DTO keeps its
				// own value.
				if(!DicUtil.checkIsNull(dsMap.get("nullable"))){
					dicColumnDTO.setNullable(dsMap.get("nullable")+"");
				}
				dicColumnDTO.put("remark", dsMap.get("remark"));       
				dicColumnDTO.setDeid((String)dsMap.get("deid"));
				//引用业务要素
				dicColumnDTO.setCsid((String) dsMap.get("csid"));
				
				//判断业务要素结构中是否存在
				int i;
				// issys becomes false when the code matches any default structure column ignoring
				// case, for example code name against NAME. If the loop ends without a match, i
				// equals the list size and issys becomes true.
				for(i = 0; i< needColList.size();i++){
                   String needcolcode = (String)needColList.get(i).get("columncode");

					if(needcolcode.equalsIgnoreCase(dicColumnDTO.getColumncode())){

						dicColumnDTO.setBoolean("issys", false);
						break;
					}
				}
				if(i == needColList.size()){
					dicColumnDTO.setBoolean("issys", true);
				}
			}
		}
	}

	
	/*
	 * 添加业务对象表字段
	 */
	public boolean addDsTableColumn(String dsGuid,DicColumnDTO dicColumnDto)
			throws DataSetAppException, AppException {
		// dsGuid is only checked for emptiness and is not otherwise used.
		if(DicUtil.checkIsNull(dsGuid)) throw new DataSetAppException("11003200","业务要素对象主键guid含有特殊字符");
		// Mode 1 here and mode 2 in editDsTableColumn select the add or edit validation rules of
		// checkDicColumn.
		dicutil.checkDicColumn(dicColumnDto, "1");
        String tablecode = "FASP_T_PUBAGENCY";
        if (DicUtil.checkIsNull(tablecode))
            throw new DataSetAppException("11003229", "业务要素tablecode为空或者空字符串");
        if (!tablecode.equals(dicColumnDto.getTablecode()))
            throw new DataSetAppException("11003230","业务要素tablecode与表字段tablecode不一致");
		dicTableService.saveDicCol(tablecode, dicColumnDto);
		return true;
	}
	
	/*
	 * 修改业务要素表字段
	 */
	public boolean editDsTableColumn(String dsGuid,
			DicColumnDTO dicColumnDto,DicColumnDTO oldDicColumnDto)
			throws DataSetAppException, AppException {
		if(DicUtil.checkIsNull(dsGuid)) throw new DataSetAppException("11003200","业务要素对象主键guid含有特殊字符");
		dicutil.checkDicColumn(dicColumnDto, "2");
		// Only the new DTO goes to updateDicCol, and its result becomes the return value.
		return dicTableService.updateDicCol("FASP_T_PUBAGENCY", dicColumnDto);
		
	}
	
	/*
	 * 删除业务要素表字段
	 */
	public boolean deleteDsTableColumn(String dsGuid,String columnCode)
			throws DataSetAppException, AppException {
		if(DicUtil.checkIsNull(dsGuid)) throw new DataSetAppException("11003200","业务要素对象主键guid含有特殊字符");
		// A single code is wrapped in a list because deleteDicCol takes a list of codes.
		List<String> columncodes = new ArrayList<String>();
	    columncodes.add(columnCode);
	    dicTableService.deleteDicCol("FASP_T_PUBAGENCY", columncodes);
		return true;
	}
}
