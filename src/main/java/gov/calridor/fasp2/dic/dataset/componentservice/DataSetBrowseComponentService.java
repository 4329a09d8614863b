/*
 * Backs the data-set (业务要素) browse page. loadComponent fills the page's config map from request
 * parameters, request attributes, the current user and several fixed or queried option lists. The
 * other public methods serve page requests to list, check, save, delete, enable and restructure
 * data sets, their columns, value sources and coded ranges. Seven services are injected through
 * setters; the data-element services come from ServiceFactory when the instance is built, and DAO
 * and helper beans are fetched on each call. Save and delete methods answer with a map whose
 * "struts" entry is "100" on success, and several also record a sync status or refresh the
 * data-set cache.
 */
package gov.calridor.fasp2.dic.dataset.componentservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataelement.typeservice.DataElementTypeService;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSet2VersionDaoSupport;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.IDataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.sourceservice.DataSetSourceService;
import gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dic.dataset.typeservice.IDataSetTypeService;
import gov.calridor.fasp2.dic.dataset.viewservice.IDataSetViewService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.reg.DicTableRegService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * The same id serves as service id and view id, and the page loads the named script library and
 * object.
 */
@PageComponent(serviceid = "fasp2.dic.dataset.browsecomponentservice",
viewid = "fasp2.dic.dataset.browsecomponentservice",
jsLib = "/fasp/dic/dataset/index.js",
jsObjectName = "Ext.lt.dicds.index")
public class DataSetBrowseComponentService extends AbstractComponentService {

	/**
	 * Setter-injected like the fields below; methods use these services without null checks, so
	 * they must be wired before any page call.
	 */
	private IDataSetTypeService datasettype;
	
	private IDataSetRangeService dsRangeService;
	
	private IDataSetService dataSetService;
	
	private IDataSetViewService viewservice;
	
	private IDataSetSourceService dataSetSourceService;
	
	private DataSetSourceService dataSetSourService;
	
	private IDicTableQueryService tablequery;
	
	/**
	 * Resolved from ServiceFactory while the instance is built, so the bean must already exist
	 * then; getAllDataElement and getGuidDataElement also cast it to the concrete
	 * DataElementTypeService.
	 */
	private final IDataElementTypeService dataElementTypeService =(IDataElementTypeService)ServiceFactory.getBean("fasp2.dic.dataelement.type.service");
	
	private final Logger logger = Logger.getLogger(DataSetBrowseComponentService.class);
	
	public DataSetSourceService getDataSetSourService() {
		return dataSetSourService;
	}

	public void setDataSetSourService(DataSetSourceService dataSetSourService) {
		this.dataSetSourService = dataSetSourService;
	}

	public IDataSetTypeService getDatasettype() {
		return datasettype;
	}
	public void setDatasettype(IDataSetTypeService datasettype) {
		this.datasettype = datasettype;
	}
	
	public IDataSetRangeService getDsRangeService() {
		return dsRangeService;
	}
	public void setDsRangeService(IDataSetRangeService dsRangeService) {
		this.dsRangeService = dsRangeService;
	}
	
	public IDataSetService getDataSetService() {
		return dataSetService;
	}
	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}
	
	public IDataSetViewService getViewservice() {
		return viewservice;
	}
	public void setViewservice(IDataSetViewService viewservice) {
		this.viewservice = viewservice;
	}
	
	public IDataSetSourceService getDataSetSourceService() {
		return dataSetSourceService;
	}
	public void setDataSetSourceService(
			IDataSetSourceService dataSetSourceService) {
		this.dataSetSourceService = dataSetSourceService;
	}
	
	public IDicTableQueryService getTablequery() {
		return tablequery;
	}
	public void setTablequery(IDicTableQueryService tablequery) {
		this.tablequery = tablequery;
	}
	/**
	 * Fetched at construction like dataElementTypeService; it is the lookup for data elements by
	 * guid, element code or where-clause in most methods below.
	 */
	private final IDataElementService deService = (IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service");
    private static DicUtil dicutil = new DicUtil();
    
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Request parameters and attributes are copied into config unchanged, so keys whose
		// parameter or attribute is absent are stored with a null value.
		String lefttypeguid =request.getParameter("lefttypeguid");
		String flag = request.getParameter("flag");
		config.put("flag", flag);
		config.put("lefttypeguid", lefttypeguid);
		List<DataSetDTO> dataSetList = (List<DataSetDTO>)request.getAttribute("datalist");
		config.put("datalist", dataSetList);
	    String guid =request.getParameter("guid");
	    String typeguid = request.getParameter("typeguid");
	    
	    // When typeguid is given, it is matched by a linear scan over every data-set type, and
	    // supertypedto is set only if a type with that guid exists.
	    if(!DicUtil.checkIsNull(typeguid)){
	    	List<DataSetTypeDTO> dsTypes = datasettype.getAllDataSetTypes();
	    	DataSetTypeDTO dataSetTypeDTO = null;
	    	for(DataSetTypeDTO dstDTO : dsTypes){
	    		if(typeguid.equals(dstDTO.getGuid())){
	    			dataSetTypeDTO = dstDTO;
	    			break;
	    		}
	    	}
	    	if(dataSetTypeDTO != null){
	    		config.put("supertypedto", dataSetTypeDTO);
	    	}
	    }
	    
	    // typeguid is stored only when non-empty, unlike guid and flag, which are always put.
	    if(!DicUtil.checkIsNull(typeguid)){
	        config.put("typeguid", typeguid);
	    }
	    config.put("needcolumn", request.getAttribute("needcolumn"));
	    config.put("regcols", request.getAttribute("regcols"));
	    config.put("infodatalength", request.getAttribute("infodatalength"));
	    config.put("guid", guid);
	    // objrs holds the type options built by getTypeGuid, limited to the types under 200000.
	    config.put("objrs", getTypeGuid());
	    config.put("ds",request.getAttribute("datasetdto"));
	    
	    
	    // The user DTO gets the user's selected province written onto it before it is exposed as
	    // currentuser.
	    UserDTO userDTO = SecureUtil.getCurrentUser();
  	  	userDTO.setProvince(SecureUtil.getUserSelectProvince());
  	  	config.put("currentuser", userDTO);
	    // Fixed option lists for source type and show structure, plus the application list queried
	    // from the database.
	    config.put("sourcetype", getSourcetype());
	    config.put("showstruct", getShowstruct());
	    config.put("appidrs", getAppidRecordSet());
		return config;
	}

	public String getCurrentuserProvince() {
		return SecureUtil.getUserSelectProvince();
	}
	  
	/**
	 * Runs the common/loadappid SQL and turns each row into a flat tree node. appid serves as
	 * code, itemid and pinyin, appname as name, and every node sits at level "1" under superitemid
	 * "0".
	 */
	public RecordSet getAppidRecordSet() {
		// Inside mapRow the ResultSet parameter is also named rs and shadows this RecordSet, so rs
		// there means the database row.
		final RecordSet rs = new RecordSet();
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		final List sysList = new ArrayList();
		// The mapper returns null and collects each row into sysList, so the list returned by
		// dao.query is not what feeds the RecordSet.
		dao.query(SqlFactory.getSQL("common", "loadappid"),
				new RowMapper (){
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Map inmap = new HashMap();
						inmap.put("_locationposition", Integer.valueOf(0));
						inmap.put("code", rs.getString("appid"));
						inmap.put("l", "1");
						inmap.put("superitemid", "0");
						inmap.put("isleaf", Integer.valueOf(0));
						inmap.put("itemid", rs.getString("appid"));
						inmap.put("name", rs.getString("appname"));
						inmap.put("pinyin", rs.getString("appid"));
						inmap.put("_sortid", Integer.valueOf(0));
						sysList.add(inmap);
						return null;
					}
				});
		rs.addAll(sysList);
		return rs;
	  }
	
	/**
	 * Two fixed display-structure options: code "select" (list) with itemid "1" and code "tree"
	 * with itemid "2".
	 */
	private RecordSet getShowstruct() throws Exception {
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> inmap = new HashMap<String, Object>();
		inmap.put("code","select");
		inmap.put("itemid","1");
		inmap.put("name","列表");
		list.add(inmap);
		inmap = new HashMap<String, Object>();
		inmap.put("code","tree");
		inmap.put("itemid","2");
		inmap.put("name","树形");
		list.add(inmap);
		rs.addAll(list);
		return rs;
	}
	
	/**
	 * Five fixed source-type options, itemid "1" to "5" for JSON, SQL, VIEW, PROCEDURE and BEAN.
	 * The sourcetype value read by the two source methods below must be numeric, because they
	 * parse it with Integer.parseInt.
	 */
	private RecordSet getSourcetype() throws Exception {
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> inmap = new HashMap<String, Object>();
		inmap.put("itemid","1");
		inmap.put("code","JSON");
		inmap.put("name","JSON串");
		list.add(inmap);
		
		inmap = new HashMap<String, Object>();
		inmap.put("itemid","2");
		inmap.put("code","SQL");
		inmap.put("name","SQL语句");
		list.add(inmap);
		
		inmap = new HashMap<String, Object>();
		inmap.put("itemid","3");
		inmap.put("code","VIEW");
		inmap.put("name","视图");
		list.add(inmap);
		
		inmap = new HashMap<String, Object>();
		inmap.put("itemid","4");
		inmap.put("code","PROCEDURE");
		inmap.put("name","存储过程");
		list.add(inmap);
		
		inmap = new HashMap<String, Object>();
		inmap.put("itemid","5");
		inmap.put("code","BEAN");
		inmap.put("name","Spring Bean名称");
		list.add(inmap);
		rs.addAll(list);
		return rs;
	}
	
	/**
	 * Runs the source lookup only to learn whether it succeeds. The ranges are discarded, and the
	 * map holds either msg after a failure or flag=true, never both.
	 */
	public Map checkDatasetSourceValue(HashMap param) throws AppException{
		Map map = new HashMap();
		// Integer.parseInt is outside the try, so a missing or non-numeric sourcetype throws
		// NumberFormatException to the caller instead of producing msg.
		int sourcetype =Integer.parseInt((String)param.get("sourcetype"));
		String showstruct =(String)param.get("showstruct");
		String datasource =(String)param.get("datasource");
		String appid = (String)param.get("appid");
		List<DicRangeDTO> listdataset = new ArrayList<DicRangeDTO>();
		try{
			listdataset =getDataSetSourceService().getDataSetRanges(sourcetype, showstruct, datasource,appid);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(e.getMessage());
			map.put("msg","获取值集来源数据异常");
		}
		// flag is added only when no msg was recorded, that is, when getDataSetRanges returned
		// without throwing.
		String msg = (String) map.get("msg");
		if(DicUtil.checkIsNull(msg)){
			map.put("flag", true);
		}
		return map;
		
		
	}
	
	/**
	 * Returns the source's ranges as rows of guid, code, name, superguid, levelno and isleaf. Any
	 * exception inside the try becomes a one-row RecordSet with error="error" instead of being
	 * thrown.
	 */
	public RecordSet getDatasetSourceValue(HashMap param) throws AppException{
		RecordSet rs = new RecordSet();
		// As in checkDatasetSourceValue, this parse sits outside the try, so bad input throws
		// rather than returning the error row.
		int sourcetype = Integer.parseInt((String)param.get("sourcetype"));
		String showstruct =(String)param.get("showstruct");
		String datasource =(String)param.get("datasource");
		String appid = (String)param.get("appid");
		List listAll = new ArrayList();
		try{
			List<DicRangeDTO> listdataset =getDataSetSourceService().getDataSetRanges(sourcetype, showstruct, datasource,appid);
			for(DicRangeDTO drdto : listdataset){
				Map map = new HashMap();
				map.put("guid", drdto.getGuid());
				map.put("code", drdto.getCode());
				map.put("name", drdto.getName());
				map.put("superguid", drdto.getSuperguid());
				map.put("levelno", drdto.getLevelno());
				map.put("isleaf", drdto.getIsleaf());
				listAll.add(map);
			}
			rs.addAll(listAll);
			return rs;
		}catch(Exception e){
			Map map = new HashMap();
			map.put("error", "error");
			List listError = new ArrayList();
			RecordSet rsError = new RecordSet();
			listError.add(map);
			rsError.addAll(listError);
			return rsError;
		}
	}
	
	/**
	 * The DTO is read before deleteDataSet because delDsViewAndPup needs its dstype, code and
	 * elementcode after the row is gone. Order is delete, drop derived database objects, then mark
	 * the guid with SyncStatus.DeleteDs.
	 */
	public Map<String,Object> delDataSet(String guid) throws DataSetAppException, AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		DataSetDTO dto = dataSetService.getDataSetByGuid(guid);
		dataSetService.deleteDataSet(guid);
		this.delDsViewAndPup(dto);
		map.put("struts", "100");
		DicUtil.setSyncAppStatus(guid, DicUtil.SyncStatus.DeleteDs);
		return map;
	}
	
	/**
	 * Drops the database objects derived from an extracted data set (dstype "0"). Each object is
	 * counted in user_tables or user_views first, so a drop runs only when it exists.
	 */
	public void delDsViewAndPup(DataSetDTO dto) throws DataSetAppException, AppException{
		DataSetDaoSupport dao = (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		String dstype = dto.getDstype();
		// code and elementcode are concatenated into SQL text, so the drops run only when both
		// consist of letters, digits, _, $ or #.
		if("0".equals(dstype) && isDbIdentifierPart(dto.getCode()) && isDbIdentifierPart(dto.getElementcode())){
			//抽取表 
			String code = dto.getCode();
			String elementcode = dto.getElementcode();
			// For code "ABC" this counts table_name 'P#FASP_T_PUPABC'; the literal is compared as
			// given, so the drop happens only when its case matches the name stored in the
			// dictionary.
			String sql = new StringBuilder(" select count(*) from user_tables where table_name = 'P#FASP_T_PUP").append(code).append("'").toString();
			int result = dao.queryForInt(sql);
			if(result > 0){
				dao.execute(new StringBuilder("drop table P#FASP_T_PUP").append(code).toString());
			}
			// The PUB view is named from elementcode, while the PUP table and the PUI view below
			// are named from code.
			sql = new StringBuilder(" select count(*) from user_views where view_name = 'FASP_V_PUB").append(elementcode).append("'").toString();
			result = dao.queryForInt(sql);
			if(result > 0){
				dao.execute(new StringBuilder("drop view FASP_V_PUB").append(elementcode).toString());
			}
			sql = new StringBuilder(" select count(*) from user_views where view_name = 'FASP_V_PUI").append(code).append("'").toString();
			result = dao.queryForInt(sql);
			if(result > 0){
				dao.execute(new StringBuilder("drop view FASP_V_PUI").append(code).toString());
			}	
		}
	}
	
	//批量删除数据集
	public Map<String,Object> batchdelDataSet(HashMap<String, Object> derMap) throws DataSetAppException, AppException{
		// Each selDE entry must carry a guid. Entries are processed one at a time in list order,
		// with the same read, delete, drop and sync sequence as delDataSet.
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> deleteList = (List<Map<String, Object>>) derMap.get("selDE"); 
		for(Map<String, Object> mapp : deleteList){
		  DataSetDTO dto = dataSetService.getDataSetByGuid((String)mapp.get("guid"));
		  //删除数据
		  dataSetService.deleteDataSet((String)mapp.get("guid"));
		  delDsViewAndPup(dto);
		  DicUtil.setSyncAppStatus(mapp.get("guid")+"", DicUtil.SyncStatus.DeleteDs);
		}
		
		map.put("struts", "100");
		return map;
	}
	
	/**
	 * The local variable reuses the name dataElementTypeService but holds the DataSetService bean,
	 * shadowing the field. It always returns true, so a failure reaches the caller only as an
	 * exception.
	 */
	public boolean refreshTableView(){
		RCPConsole console =getConsole();
		DataSetService dataElementTypeService =(DataSetService)ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
		dataElementTypeService.refreshtable(console);
		return true;
	}
	
	/**
	 * Same bean and shadowing as refreshTableView, without a console; it returns true unless
	 * refreshSyn throws.
	 */
	public boolean refreshSyn(){
		DataSetService dataElementTypeService =(DataSetService)ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
		dataElementTypeService.refreshSyn();
		return true;
	}
	
	/**
	 * Creates or updates a data set from the page. ds holds header fields, allData the full column
	 * list used on create, and updateData, addData and removeData the column changes used on edit.
	 */
	public Map<String, Object> saveDataSet(HashMap<String, Object> derMap) throws DataSetAppException, AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		DataSetDaoSupport bean = (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		List<Map<String, Object>> allList = (List<Map<String, Object>>)derMap.get("allData");
		List<Map<String, Object>> addList = (List<Map<String, Object>>)derMap.get("addData");
		List<Map<String, Object>> updateList = (List<Map<String, Object>>)derMap.get("updateData");
		List<Map<String, Object>> removeList = (List<Map<String, Object>>)derMap.get("removeData");
		List<DicColumnDTO> dataSetList = new ArrayList<DicColumnDTO>();
		Map<String, Object> ds = (Map<String, Object>)derMap.get("ds");
		String dsElementcode = (String)ds.get("elementcode");
		// elementcode decides the path: no data set with that element code means create, otherwise
		// edit.
		DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(dsElementcode);
		if(dsDTO == null){
			dsDTO = new DataSetDTO();	
			dsDTO.setDstype("0");
			DicTableDTO dicTableDto = new DicTableDTO();
			//业务要素
			putSaveValue(ds,dsDTO);
			//业务要素结构
			if(allList!=null&&allList.size()!=0){
				// Only when allData is non-empty, the hidden built-in columns are appended after
				// the page's columns, with generateDSStructure filling their deid, deelementcode,
				// datatype and nullable. An empty allData creates the table with no columns,
				// hidden ones included. The append changes the caller's list.
				List<Map<String, Object>> notShowList = DicUtil.getNotShowStructureList();
				allList.addAll(generateDSStructure(notShowList));
				// Each fresh DicColumnDTO has no columncode yet, so putSaveValue takes its
				// data-element branch and builds the column from the map's deid.
				for(Map<String, Object> diccMap : allList){
					DicColumnDTO dicColumnDTO = new DicColumnDTO();
					putSaveValue(diccMap,dicColumnDTO);
					dataSetList.add(dicColumnDTO);
				}
			}
			//业务要素保存
			dicTableDto.setTablecode(DicUtil.generateTablecode(dsDTO.getElementcode()));
			dicTableDto.setListCol(dataSetList);
			dataSetService.addDataSet(dsDTO,dicTableDto);
			// The guid is read after addDataSet, which is where the new data set's guid is
			// expected to be available.
			map.put("guid", dsDTO.getGuid());
			DicUtil.setSyncAppStatus(dsDTO.get("guid")+"", DicUtil.SyncStatus.AddDs);
		}else{
			//业务要素保存
			putSaveValue(ds,dsDTO);
			// The header is saved before any column change, and the column steps below run in a
			// fixed order: update, then add, then remove.
			dataSetService.editDataSet(dsDTO);
		
			 // Each update entry carries nowData, whose columncode selects the stored column, and
			 // cols, naming which keys changed. The stored column is cloned so editDsTableColumn
			 // gets both states, and putSaveValue copies only the cols keys onto the clone because
			 // it already has a columncode.
			 if(updateList!=null&&updateList.size()!=0){
				for(Map<String, Object> diccMap:updateList){
					Map<String,Object> dicMap = ((Map<String,Object>)diccMap.get("nowData"));
					String columncode = (String)dicMap.get("columncode");
					DicColumnDTO olddicColumnDTO = tablequery.getDicColumnDTO(dsDTO.getTablecode(),columncode);
					DicColumnDTO dicColumnDTO = (DicColumnDTO) olddicColumnDTO.clone();
					putSaveValue(diccMap,dicColumnDTO);
					dataSetService.editDsTableColumn(dsDTO.getGuid(),dicColumnDTO,olddicColumnDTO);
				}
			 }
			//结构保存
			if(addList!=null&&addList.size()!=0){
				// New columns get a columnid from loadSysGuid8 when none is set, and the data
				// set's table code after putSaveValue has filled the rest.
				for(Map<String, Object> diccMap:addList){
					DicColumnDTO dicColumnDTO = new DicColumnDTO();
					if(DicUtil.checkIsNull(dicColumnDTO.getColumnid())){
						dicColumnDTO.setColumnid(dicColumnDTO.loadSysGuid8());
					}
					putSaveValue(diccMap,dicColumnDTO);
					dicColumnDTO.setTablecode(dsDTO.getTablecode());
					dataSetService.addDsTableColumn(dsDTO.getGuid(),dicColumnDTO);
				}
			}
			//删除
			if(removeList!=null&&removeList.size()!=0){
				// Removal needs only columncode; other keys of the entry are ignored.
				for(Map<String, Object> diccMap:removeList){
					dataSetService.deleteDsTableColumn(dsDTO.getGuid(),(String)diccMap.get("columncode"));
				}
			}
			map.put("guid", dsDTO.getGuid());
			// Only a data set whose status is DIC_WORK records the AddColumn sync status after an
			// edit.
			if(dsDTO.getStatus() == DicEnum.DIC_WORK){
				DicUtil.setSyncAppStatus(dsDTO.get("guid")+"", DicUtil.SyncStatus.AddColumn);
			}
		}
		map.put("struts", "100");
		return map;
	}
	
	//根据BSC结构对业务要素进行更新
	public Map<String,Object> saveDataSetByBSC(List<Map<String, Object>> list1) throws DataSetAppException, AppException{
		// For each entry, typecode upper-cased with "TYPEFLAG" removed becomes code c. For
		// "typeflagXY" that is "XY", giving elementcode AGENCYXY, tablecode FASP_T_PUBAGENCYXY and
		// views over FASP_V_PUBAGENCYXY_M. The loop stops at the first invalid code ("300"),
		// duplicate ("200") or failed save ("300"); earlier entries have already gone through
		// every step.
		DicTableRegService regService = (DicTableRegService)ServiceFactory.getBean("fasp2.dictable.REGService");
		DataSetDaoSupport dao = (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		DataSetService dss = (DataSetService) ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
		Map<String, Object> map = new HashMap<String, Object>();
		for(Map<String, Object> l:list1){		
			String c = l.get("typecode").toString().toUpperCase().replace("TYPEFLAG", "");			
			// c is concatenated into the view DDL below, so it must consist only of identifier
			// characters.
			if(!isDbIdentifierPart(c)){
				map.put("struts", "300");
				map.put("message", "elementcode为"+c+"的业务要素编码不合法");
				return map;
			}
			DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(c);		
			// A duplicate is a non-empty DTO found for c; the DTO behaves as a map, hence size().
			if(dsDTO!=null&&dsDTO.size()>0)
			{
				map.put("struts", "200");
				map.put("message", "elementcode为"+c+"的业务要素重复");
				return map;
			}
			//业务要素保存
			dsDTO = new DataSetDTO();
			dsDTO.setCode(c);
			dsDTO.setName(c);
			dsDTO.setGuid(dsDTO.loadSysGuid8());
			dsDTO.setElementcode("AGENCY" + c);
			dsDTO.setTablecode("FASP_T_PUBAGENCY" + c);
			dsDTO.setApply("0");
			dsDTO.put("status", DicEnum.DIC_STOP.toString());
			dsDTO.setCreatetime();
			dsDTO.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd")); 
			dsDTO.setProvince("00");
			dsDTO.setYear(SecureUtil.getUserSelectYear());
			dsDTO.setVersion(1L);
			dsDTO.setTypeguid("300500");//生成登记视图
			dsDTO.setCachetype(2);
			dsDTO.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
			dsDTO.setTransactioncache(1);
			dsDTO.setCrc(DicUtil.generateCRC(dsDTO));
			// A false return from saveDataSet ends the whole call with "300" before the table or
			// views are created for this entry.
			if(!dao.saveDataSet(dsDTO)){
				map.put("struts", "300");
				map.put("message", "保存业务要素时出现异常");
				return map;
			}
			// The table structure is copied from FASP_T_PUBAGENCY's registered columns by
			// getDicTableDTO and registered under the new table code.
			DicTableDTO dictabledto = getDicTableDTO(dsDTO);//获取业务要素结构
			// After registration, two views are created or replaced with the same body: rows of
			// FASP_V_PUBAGENCY<c>_M filtered to the year and province returned by
			// GLOBAL_MULTYEAR_CZ.SECU_F_GLOBAL_PARM.
			regService.save(dictabledto);
			//建立VIEW
			dao.execute(" create or replace view FASP_V_PUBAGENCY"+c+" as "+
			        " select * from FASP_V_PUBAGENCY"+c+"_M  "+
			        " where  year=global_multyear_cz.Secu_f_GLOBAL_PARM('YEAR') "+
			        "   and  province=GLOBAL_MULTYEAR_CZ.SECU_F_GLOBAL_PARM('DIVID') "
			);
			// The second view takes the data set's tablecode as its name, so that name resolves to
			// a filtered view.
			dao.execute(" create or replace view FASP_T_PUBAGENCY"+c+" as "+
			         " select * from FASP_V_PUBAGENCY"+c+"_M  "+
			        " where  year=global_multyear_cz.Secu_f_GLOBAL_PARM('YEAR') "+
			        "   and  province=GLOBAL_MULTYEAR_CZ.SECU_F_GLOBAL_PARM('DIVID') "
			);
			DicUtil.getDicMessage(DicKeyEnum.KEY_DATASET_ADD, dsDTO);
			DicUtil.updateDicDataSetQueryCache(dss.getDataSetCache(), dsDTO, false);//更新业务要素缓存
		}
		// "100" is returned only after every entry is processed; an empty list returns "100" at
		// once.
		map.put("struts", "100");
		return map;
	}
	
	//判断字符串能否作为数据库对象名的组成部分（字母、数字、_、$、#）
	private static boolean isDbIdentifierPart(String s){
		// A null string and an empty string both pass. Character.isLetterOrDigit accepts any
		// Unicode letter or digit, so non-ASCII letters such as CJK characters also pass.
		if(s == null){
			return true;
		}
		for(int i = 0; i < s.length(); i++){
			char ch = s.charAt(i);
			if(!Character.isLetterOrDigit(ch) && ch != '_' && ch != '$' && ch != '#'){
				return false;
			}
		}
		return true;
	}
	
	//获取登记视图业务要素结构
	public DicTableDTO getDicTableDTO(DataSetDTO dsDTO) throws AppException{
		// Builds the table for a BSC data set by copying those registered columns of
		// FASP_T_PUBAGENCY whose columncode is in fasp_t_diccolumn for that table at province '00'
		// and does not contain TYPEFLAG.
		DataSetDaoSupport dao = (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		
		DicTableDTO dicTableDto = new DicTableDTO();
        DicUtil dicutil = new DicUtil();
		//业务要素
		
		//数据元引用
		List<Map<String, Object>> datalist = getBSStructureList();
		Map colsMap = new HashMap();
		List<Map> colsList = dao.queryForList("select t.columncode from fasp_t_diccolumn t" +
				" where t.tablecode='FASP_T_PUBAGENCY' and t.province='00'" +
				" and t.columncode not like '%TYPEFLAG%'");
		// colsMap serves as a set of allowed column codes; each key maps to itself.
		for(Map map:colsList)
		{
			colsMap.put(map.get("columncode"), map.get("columncode"));
		}
		List<DicColumnDTO> agencyList = tablequery.getDicColumnByTablecode("FASP_T_PUBAGENCY");
		List<DicColumnDTO> dataSetList = new ArrayList<DicColumnDTO>();
		
		// Every copied column gets a new columnid from loadSysGuid before the filter, so kept
		// columns do not carry FASP_T_PUBAGENCY's ids.
		for(DicColumnDTO dicColumnDTO : agencyList){
			dicColumnDTO.getProvince();
			String columncode = dicColumnDTO.getColumncode();
			dicColumnDTO.setColumnid(dicColumnDTO.loadSysGuid());
			if(colsMap.containsKey(columncode)){
				dataSetList.add(dicColumnDTO);
			}
		}

		// Table metadata comes from the data set: tablecode and viewtablename are its tablecode,
		// dbtabname is the upper-cased tablecode, the type is TABLETYPE_UNVIEW, with appid "fasp"
		// and province "00".
		dicTableDto.setTablecode(dsDTO.getTablecode());
		dicTableDto.setListCol(dataSetList);
		dicTableDto.setAppid("fasp");
		dicTableDto.setCreatetime(dsDTO.getCreatetime());
		dicTableDto.setName(dsDTO.getName());
		dicTableDto.setProvince("00");
		dicTableDto.setYear(SecureUtil.getUserSelectYear());
		dicTableDto.setDbtabname(dicTableDto.getTablecode().toUpperCase());
		dicTableDto.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);
		dicTableDto.setViewtablename(dsDTO.getTablecode());

		// Columns with a blank deid are skipped. Any other deid must resolve to a data element,
		// whose format is applied by formatAnalyze; otherwise DicTableAppException 11001027 is
		// thrown.
		Collection<DicColumnDTO> colList = dicTableDto.getListCol();
		for (DicColumnDTO columnDTO:colList)
		{
			if(columnDTO.getDeid()==null|| "".equals(columnDTO.getDeid().trim()))continue;
			DataElementDTO dedto = deService.getDataElementByGuid(columnDTO.getDeid());
			if (dedto!=null) {
				DicUtil.formatAnalyze(columnDTO, dedto);
			}
			else
			{
				throw new DicTableAppException("11001027","列对应的数据元对象为空");
			}
		}

		return dicTableDto;
	}	
	
	
	
	//获取业务要素结构
	private List<Map<String, Object>>  getDSStructureList() throws AppException{
		// Enriches each row of DicUtil.getDSStructureList: nullable 1 for CODE, NAME and ADMDIV
		// and 0 otherwise, deid copied from deguid, deelementcode as "elementcode--format", and
		// datatype as a string. A deguid with no data element throws AppException.
		List<Map<String, Object>> datalist = DicUtil.getDSStructureList();
		for(int i =0; i<datalist.size(); i++){
			Map<String, Object> map = datalist.get(i);
			String code = (String)map.get("columncode");
			DataElementDTO dto = deService.getDataElementByGuid((String)map.get("deguid"));
			if(dto == null){
				throw new AppException("查询数据元异常", "查询数据元异常"+map.get("deguid"));
			}
			if("CODE".equals(code) || "NAME".equals(code) || "ADMDIV".equals(code)){
				map.put("nullable", 1);
			}else{
				map.put("nullable", 0);
			}
			map.put("deid", map.get("deguid"));
			map.put("deelementcode", dto.getElementcode()+"--"+dto.getFormat());
			map.put("datatype", dto.getDatatype().toString());
		}
		// Sorted by nullable descending; Collections.sort is stable, so [GUID(0), CODE(1),
		// NAME(1)] becomes [CODE, NAME, GUID] and order within each group is kept.
		Collections.sort(datalist, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> de1,Map<String, Object> de2) {
				return (int)de2.get("nullable") - (int)de1.get("nullable");
			}
		});
		return datalist;
	}
	  
	  //获取登记视图业务要素结构
		private List<Map<String, Object>>  getBSStructureList() throws AppException{
			// Applies the same enrichment and nullable-first ordering as getDSStructureList, to
			// DicUtil.getBSStructureList.
			List<Map<String, Object>> datalist = DicUtil.getBSStructureList();
			for(int i =0; i<datalist.size(); i++){
				Map<String, Object> map = datalist.get(i);
				String code = (String)map.get("columncode");
				DataElementDTO dto = deService.getDataElementByGuid((String)map.get("deguid"));
				if(dto == null){
					throw new AppException("查询数据元异常", "查询数据元异常"+map.get("deguid"));
				}
				if("CODE".equals(code) || "NAME".equals(code) || "ADMDIV".equals(code)){
					map.put("nullable", 1);
				}else{
					map.put("nullable", 0);
				}
				map.put("deid", map.get("deguid"));
				map.put("deelementcode", dto.getElementcode()+"--"+dto.getFormat());
				map.put("datatype", dto.getDatatype().toString());
			}
			Collections.sort(datalist, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> de1,Map<String, Object> de2) {
					return (int)de2.get("nullable") - (int)de1.get("nullable");
				}
			});
			return datalist;
		}
		
	public Map<String,Object> saveDataSetSource(HashMap<String, Object> ds) throws DataSetAppException, AppException{
		// Upserts a value-source data set keyed by elementcode through the source service; a new
		// one gets dstype "1". On both paths putSaveValue fills the common fields, then
		// showstruct, sourcetype, datasource and app are copied from the page map.
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> addList = null;
		DataSetSourceDTO dsDTO = null;
		String dsElementcode = (String)ds.get("elementcode");
		dsDTO = getDataSetSourceService().getDataSetSourceByElementCode(dsElementcode);
		if(dsDTO == null){
			dsDTO = new DataSetSourceDTO();
			dsDTO.setDstype("1");
			putSaveValue(ds,dsDTO);
			dsDTO.setShowstruct((String)ds.get("showstruct"));
			dsDTO.setSourcetype((String)ds.get("sourcetype"));
			dsDTO.setDatasource((String)ds.get("datasource"));
			dsDTO.setApp((String)ds.get("appid"));
			getDataSetSourceService().addDataSetSource(dsDTO);
		}else{
			putSaveValue(ds,dsDTO);
			dsDTO.setShowstruct((String)ds.get("showstruct"));
			dsDTO.setSourcetype((String)ds.get("sourcetype"));
			dsDTO.setDatasource((String)ds.get("datasource"));
			dsDTO.setApp((String)ds.get("appid"));
			getDataSetSourceService().editDataSetSource(dsDTO);
		}
		// guid is read after the add or edit call, so for a new source it is whatever the add left
		// on the DTO.
		map.put("guid", dsDTO.getGuid());
		map.put("struts", "100");
		return map;
	}
	
	public List getDatasetByTypeGuid(HashMap param) throws AppException{
		// deromove becomes the string "null" when absent, and Boolean.parseBoolean returns true
		// only for "true" in any case, so the filter flag is false unless the page sends true.
		String typeguid = (String)param.get("typeguid");
		boolean boo=false;
		String deromove =param.get("deromove")+"";
		if(!DicUtil.checkIsNull(deromove))
		{
			 boo =Boolean.parseBoolean(deromove);
		}
		List<DataSetDTO> list = new ArrayList<DataSetDTO>(); 
		// An empty typeguid or "0" means all data sets; otherwise the type's data sets plus one
		// row per view of each, carrying the parent's typeguid.
		if(DicUtil.checkIsNull(typeguid) || "0".equals(typeguid)){
			list = dataSetService.getAllDataSet();
		}else{
			list = datasettype.getDataSetsByDsTypeGuid(typeguid);
			// list.size() is re-read on every pass, so rows appended for views are also visited,
			// and their guid is passed to getDataSetViewsByDataSetGuid as well.
			for (int i = 0; i < list.size(); i++) {
				DataSetDTO dasdto = list.get(i);
				List<DataSetViewDTO> viewlist = viewservice.getDataSetViewsByDataSetGuid(dasdto.getGuid());
				for (DataSetViewDTO view : viewlist) {
					DataSetDTO ds = new DataSetDTO();
					ds.putAll(view);
					ds.put("typeguid", dasdto.getTypeguid());
					list.add(ds);
				}
			}
		}
		list= DicUtil.FilterDataByUser(list, boo);
		RecordSet rs = new RecordSet();
	    // The result is returned as a RecordSet with cycleCol set, after DicUtil.FilterDataByUser
	    // has filtered it.
	    rs.setCycleCol(true);
	    rs.addAll(list);
		
		return rs;
	}
	
	public Map getDatasetinfByDsguid(HashMap param) throws AppException{
		// An empty dsguid returns null instead of a map.
		String guid =(String)param.get("dsguid");
		if(DicUtil.checkIsNull(guid)){
			return null;
		}
		return dataSetService.getDataSetByGuid(guid);
	}
	
	/**
	 * 获取数据元树
	 * */
	public List<List<String>> getAllDataElement() throws AppException {
        // Builds a flat tree of four-string rows. Each type row is [guid, name, parent or "0" when
        // superguid is "root" in any case, guid], and right after it come that type's
        // user-filtered, non-stopped data elements as [code, "name--format", type guid,
        // elementcode].
        Map<String, Object> datasMap = new HashMap<String, Object>();
        List<DataElementTypeDTO> deTypeList = dataElementTypeService.getAllDataElementType();
        List<List<String>> ndetList = new ArrayList<List<String>>();
        for (int i = 0; i < deTypeList.size(); i++) {
            DataElementTypeDTO detDTO = deTypeList.get(i);
            List<String> detList = new ArrayList<String>();
            detList.add(detDTO.getGuid());
            detList.add(detDTO.getName());
            if ("root".equalsIgnoreCase(detDTO.getSuperguid()))
                detList.add("0");
            else
                detList.add(detDTO.getSuperguid());
            detList.add(detDTO.getGuid());
            ndetList.add(detList);
            datasMap.put(detDTO.getGuid(), detDTO);
            // The cast needs the bean to be the concrete DataElementTypeService, the only type
            // shown with getSimpleDataElementsByDeTypeGuid.
            List<DataElementDTO> deList = ((DataElementTypeService) dataElementTypeService).getSimpleDataElementsByDeTypeGuid(detDTO.getGuid());
            deList = DicUtil.FilterDataByUser(deList, false);
            for (int j = 0; j < deList.size(); j++) {
                DataElementDTO deDTO = deList.get(j);
                if (deDTO.getStatus() != DicEnum.DIC_STOP) {
                    DataElementTypeDTO ndetDto = new DataElementTypeDTO();
                    List<String> dicdeList = new ArrayList<String>();
                    dicdeList.add(deDTO.getCode());
                    dicdeList.add(deDTO.getName() + "--" + deDTO.getFormat());
                    dicdeList.add(detDTO.getGuid());
                    dicdeList.add(deDTO.getElementcode());
                    ndetList.add(dicdeList);
                    datasMap.put(ndetDto.getCode(), ndetDto);
                }
            }
        }
        return ndetList;
    }
	/**
	 * 查找逻辑主键数据元树
	 * */
    public List<List<String>>  getGuidDataElement() throws AppException {
        // Builds the same row shape for logical-key data elements. Candidates per type are
        // user-filtered, not stopped, and have isguid other than "0", so a null isguid also
        // counts.
        List<DataElementTypeDTO> deTypeList = dataElementTypeService.getAllDataElementType();
        List<List<String>> ndetList = new ArrayList<List<String>>();
        for (int i = 0; i < deTypeList.size(); i++) {
            DataElementTypeDTO detDTO = deTypeList.get(i);
            List<DataElementDTO> deList = ((DataElementTypeService) dataElementTypeService).getSimpleDataElementsByDeTypeGuid(detDTO.getGuid());
            deList = DicUtil.FilterDataByUser(deList, false);
            List dataElementList = new ArrayList();
            if (!deList.isEmpty()) {
                for (DataElementDTO deDTO : deList) {
                    if ((deDTO.getStatus() != DicEnum.DIC_STOP) && !"0".equals(deDTO.getIsguid())) {
                        dataElementList.add(deDTO);
                    }
                }
            }
            // Types 100000, 200000 and 300000 get a row when any data element whose typeguid
            // starts with the type's first digit has isguid '1'. For 200000 the clause is
            // "typeguid like '2%'".
            if (("100000".equalsIgnoreCase(detDTO.getGuid())) || ("200000".equals(detDTO.getGuid())) || ("300000".equals(detDTO.getGuid()))) {
                List<String> detList = new ArrayList();
                detList.add(detDTO.getGuid());
                detList.add(detDTO.getName());
                if ("root".equalsIgnoreCase(detDTO.getSuperguid())) {
                    detList.add("0");
                }
                else {
                    detList.add(detDTO.getSuperguid());
                }
                detList.add(detDTO.getGuid());
                String whereSql = " typeguid like '" + detDTO.getGuid().substring(0, 1) + "%' and isguid='1' ";
                List<DataElementDTO> guidDEList = this.deService.getDataElementsByWhereSql(whereSql);
                if (guidDEList.size() > 0) {
                    ndetList.add(detList);
                }
            }
            // A type with candidates gets a row here too, so a type among the three above can
            // appear twice.
            if (dataElementList.size() > 0) {
                List<String> detList = new ArrayList();
                detList.add(detDTO.getGuid());
                detList.add(detDTO.getName());
                if ("root".equalsIgnoreCase(detDTO.getSuperguid())) {
                    detList.add("0");
                }
                else {
                    detList.add(detDTO.getSuperguid());
                }
                detList.add(detDTO.getGuid());
                ndetList.add(detList);
            }
            // Element rows use the plain name, without the "--format" suffix used in
            // getAllDataElement.
            for (int j = 0; j < dataElementList.size(); j++) {
                DataElementDTO deDTO = (DataElementDTO) dataElementList.get(j);
                List<String> dicdeList = new ArrayList();
                dicdeList.add(deDTO.getCode());
                
                dicdeList.add(deDTO.getName());
                dicdeList.add(detDTO.getGuid());
                dicdeList.add(deDTO.getElementcode());
                ndetList.add(dicdeList);
            }
        }
        return ndetList;
    }
	
	
	/**
	 * 查找逻辑主键数据元
	 * */
    public Map<String, Object> findDataElement(String code) throws AppException {
        // Single quotes are doubled before code is embedded in the where clause, so O'X becomes
        // O''X. A null code is embedded as the text null.
        String safeCode = code == null ? null : code.replace("'", "''");
        // Matches on code or elementcode and excludes status '3'. Only the first match is returned
        // under "de", or null when nothing matches.
        String wheresql = " (code='" + safeCode + "' or elementcode='" + safeCode + "') and status !='3' ";
        List<DataElementDTO> deList = this.deService.getDataElementsByWhereSql(wheresql);
        DataElementDTO deDTO = null;
        if (deList.size() > 0) {
            deDTO = deList.get(0);
        }
        Map<String, Object> map = new HashMap();
        map.put("de", deDTO);
        return map;
    }
	
	/**
	 * 查找逻辑主键对应的数据元
	 * @throws AppException 
	 * */
	public Map<String,Object> findGuidde() throws AppException{
		// Looks up the data element whose element code is "GUID"; sourcede is present only when it
		// is found.
		DataElementDTO dataElementDTO = deService.getDataElementByElementCode("GUID");
		Map<String,Object> returnMap = new HashMap<String,Object>();
		if(dataElementDTO!=null){
			returnMap.put("sourcede", dataElementDTO);
		}
		return returnMap;
	}
	
	public List<List<String>> getDataSetSource(HashMap mapp) throws AppException {
		// Returns five-string rows. Type rows are [guid, guid, name, parent or "0", guid];
		// data-set rows are [guid, code, name, parent, elementcode].
		List<List<String>> datasetTypeList = new ArrayList<List<String>>();
		List<DataSetTypeDTO> dstList = datasettype.getAllDataSetTypes();
		for (int i = 0; i < dstList.size(); i++) {
			DataSetTypeDTO dataSetTypeDTO = dstList.get(i);
			List<String> nodeList = new ArrayList<String>();
			nodeList.add(dataSetTypeDTO.getGuid());
			nodeList.add(dataSetTypeDTO.getGuid());
			nodeList.add(dataSetTypeDTO.getName());
			if ("root".equalsIgnoreCase(dataSetTypeDTO.getSuperguid()))
				nodeList.add("0");
			else
				nodeList.add(dataSetTypeDTO.getSuperguid());
			nodeList.add(dataSetTypeDTO.getGuid());
			datasetTypeList.add(nodeList);
		}
		List<DataSetDTO> dsList = dataSetService.getAllDataSet();
		for (int j = 0; j < dsList.size(); j++) {
			DataSetDTO dataSetDTO = dsList.get(j);
			List<String> nodeDSList = new ArrayList<String>();
			// When the page passes a ds map, the data set whose guid matches ds.guid, ignoring
			// case, is left out of the list.
			if(!DicUtil.checkIsNull(mapp.get("ds"))){
				Map dsmap = (Map) mapp.get("ds");
				String guid = dsmap.get("guid")+"";
				if(guid.equalsIgnoreCase(dataSetDTO.getGuid())){
					continue;
				}
			}
			nodeDSList.add(dataSetDTO.getGuid());
			nodeDSList.add(dataSetDTO.getCode());
			nodeDSList.add(dataSetDTO.getName());
			// A data set carrying dsguid hangs under that guid; otherwise it hangs under its
			// typeguid.
			if(!DicUtil.checkIsNull(dataSetDTO.get("dsguid"))){
				nodeDSList.add(dataSetDTO.get("dsguid")+"");
			}else{
				nodeDSList.add(dataSetDTO.getTypeguid());
			}
			nodeDSList.add(dataSetDTO.getElementcode());
			datasetTypeList.add(nodeDSList);
		}
		return datasetTypeList;
	}
	
	/**
	 * 根据关联数据元获取其扩展数据元
	 * */
	public Map<String, Object> getExtendDataElement(HashMap mapp) throws AppException {
		// Maps each guid to "DE:" plus its elementcode, for the given data element and each child
		// whose extendguid is that guid.
		String guid = (String)mapp.get("guid");
		List<DataElementDTO> list = deService.getChildDataElementsByExtendguid(guid);
		Map<String,Object> map = new HashMap<String,Object>();
		Map<String,Object> datasMap = new HashMap<String, Object>();
		datasMap.put(guid, new StringBuilder().append("DE:").append(deService.getDataElementByGuid(guid).getElementcode()).toString());
		for(DataElementDTO dto:list){
			datasMap.put(dto.getGuid(),new StringBuilder().append("DE:").append(dto.getElementcode()).toString());
		}
		map.put("datas", datasMap);
		return map;
	}

	public boolean setDataSetStatus(HashMap map) throws DataSetAppException, AppException{
		// A status equal to DIC_STOP's string stops the data set; any other value, null included,
		// sets DIC_WORK. The result is false when no data set has the guid.
		String dsGuid = (String)map.get("guid");
		String status = (String)map.get("status");
		boolean theresult = false;
		DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsGuid);
		if(!DicUtil.checkIsNull(dsdto)){
			String viewdsguid = (String)dsdto.get("dsguid");
			// A record carrying dsguid is switched through the view service; otherwise through the
			// data-set service.
			if(!DicUtil.checkIsNull(viewdsguid)){
				if(DicEnum.DIC_STOP.toString().equals(status)){
					theresult = viewservice.setDataSetView(dsGuid,DicEnum.DIC_STOP);
				}else{
					theresult = viewservice.setDataSetView(dsGuid,DicEnum.DIC_WORK);
				}
			}else{
				if(DicEnum.DIC_STOP.toString().equals(status)){
					theresult = dataSetService.setDataSetStatus(dsGuid,DicEnum.DIC_STOP);
				}else{
					theresult = dataSetService.setDataSetStatus(dsGuid,DicEnum.DIC_WORK);
				}
			}
		}
		return theresult;
	}
	
	public RecordSet getTypeGuid()  throws Exception{
		// Returns type options in the same node shape as getAppidRecordSet, with an empty pinyin.
		RecordSet rs = new RecordSet();
		List<DataSetTypeDTO> datasettypelist = datasettype.getAllDataSetTypes();
		List<DataSetTypeDTO> dstypeList = new ArrayList<DataSetTypeDTO>();
		String province =SecureUtil.getUserSelectProvince();
		for(DataSetTypeDTO dsTypeDTO:datasettypelist){
			// "200000".substring(0, 2) is "20", so types under 20 are kept except 200000 itself;
			// "200100" stays and "300500" is dropped.
			if(dsTypeDTO.getGuid().startsWith("200000".substring(0, 2)) && !dsTypeDTO.getGuid().equals("200000")){
				dstypeList.add(dsTypeDTO);
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < dstypeList.size(); i++) {
			DataSetTypeDTO dto = dstypeList.get(i);

			Map<String, Object> inmap = new HashMap<String, Object>();
			inmap.put("_locationposition", Integer.valueOf(0));
			inmap.put("code", dto.getGuid());
			inmap.put("l", "1");
			inmap.put("superitemid", "0");
			inmap.put("isleaf", Integer.valueOf(0));
			inmap.put("itemid", dto.getGuid());
			inmap.put("name", dto.getName());
			inmap.put("pinyin", "");
			inmap.put("_sortid", Integer.valueOf(0));
			list.add(inmap);
		}	
		rs.addAll(list);
		return rs;
	}
	
	
	public  String checkDataSetElementCode(String elementcode) throws AppException{
		// Returns "1" when elementcode is unique, otherwise a message. When both codes are longer
		// than 15 characters, only their first 15 are compared, case-sensitively, and the full
		// comparison is skipped.
		List<DataSetDTO> list=dataSetService.getAllDataSet();
		  for(int i = 0; i < list.size(); i++) {
		    	  DataSetDTO deDTO = list.get(i);
		    	  String elementcode1 =deDTO.getElementcode();
		    	  // For "ABCDEFGHIJKLMNOP" against "ABCDEFGHIJKLMNOQ", both 16 long, the prefixes
		    	  // "ABCDEFGHIJKLMNO" match, so the code counts as not unique.
		    	  if(elementcode.length()>15 && elementcode1.length()>15){
		    		  String elementcodePrefix =elementcode.substring(0,15);
		    		  elementcode1 =elementcode1.substring(0,15);
			    	  if(elementcodePrefix.equals(elementcode1)){
			    		  return "业务要素英文名称前15位不唯一";
			    	  }else{
			    		  continue;
			    	  }  
		    	  }
		    	  // Otherwise the whole codes are compared ignoring case, so "abc" clashes with
		    	  // "ABC".
		    	  if(elementcode1.equalsIgnoreCase(elementcode)){
		    		  return "业务要素英文名称不唯一！";
		    	  }else{
		    		  continue;
		    	  }
		   }
		  return "1";
	}  
	
	/**
	 * 检查是否有重复的code
	 * */
	  public  String checkDataSetCode(String code) throws AppException{
		// Returns "1" unless an existing data set has the same code, ignoring case.
		List<DataSetDTO> list=dataSetService.getAllDataSet();
		  for(int i = 0; i < list.size(); i++) {
		    	  DataSetDTO deDTO = list.get(i);
		    	  if(deDTO.getCode().equalsIgnoreCase(code)){
		    		  return "业务要素编码不唯一！";
		    	  }else{
		    	  continue;
		    	  }
		   }
		  return "1";
	}  
	  
	  /**
	   * Returns "1" unless an existing data set has the same name, ignoring case, following the
	   * same pattern as checkDataSetCode.
	   */
	  public  String checkDataSetName(String name) throws AppException{
			List<DataSetDTO> list=dataSetService.getAllDataSet();
			  for(int i = 0; i < list.size(); i++) {
			    DataSetDTO deDTO = list.get(i);
			    if(deDTO.getName().equalsIgnoreCase(name)){
			    	 return "业务要素中文名称不唯一！";
			    	}else{
			    	 continue;
			    	}
			   }
			  return "1";
		}  
	  
	/**
	 * 将页面传入的列数据写入列对象：新列按数据元解析，已有列只覆盖修改过的属性
	 */
	private  void putSaveValue(Map<String,Object> dsMap ,DicColumnDTO dicColumnDTO) throws DataElementAppException, AppException{
		// A column without a columncode is new and is built from the page map and its data
		// element. A column that has one only gets the keys listed in cols copied from nowData.
		List<Map<String, Object>> needColList =  DicUtil.getDSStructureList();
		if(dicColumnDTO!=null){
			String columncode = dicColumnDTO.getColumncode();
			if(DicUtil.checkIsNull(columncode)){
				DataElementDTO dedto = deService.getDataElementByGuid((String)dsMap.get("deid"));
				dicColumnDTO.setColumncode((String)dsMap.get("columncode"));
				dicColumnDTO.setDbcolumncode((String)dsMap.get("columncode"));
				dicColumnDTO.setName((String)dsMap.get("name"));
				DicUtil.formatAnalyze(dicColumnDTO, dedto);
				// nullable is set only when the map supplies it; otherwise formatAnalyze's result
				// stays.
				if(!DicUtil.checkIsNull(dsMap.get("nullable"))){
					dicColumnDTO.setNullable(dsMap.get("nullable").toString());
				}
				dicColumnDTO.put("remark", dsMap.get("remark"));
				dicColumnDTO.setDeid((String)dsMap.get("deid"));
				dicColumnDTO.setCsid((String)dsMap.get("csid"));
				// counti survives the loop, so reaching needColList.size() means no entry of
				// DicUtil.getDSStructureList matched the column code.
				int counti = 0;
				for(;counti<needColList.size();counti++){
					String needcolcode = (String)needColList.get(counti).get("columncode");
					// A column code listed in the structure list, ignoring case, sets issys false;
					// any other code sets issys true below.
					if(needcolcode.equalsIgnoreCase(dicColumnDTO.getColumncode())){
						dicColumnDTO.setBoolean("issys", false);
						break;
					}
				}
				if(counti == needColList.size()){
					dicColumnDTO.setBoolean("issys", true);
				}
			}else{
				Map<String,Object> dicMap = ((Map<String,Object>)dsMap.get("nowData"));
				List<String> cols = (List<String>)dsMap.get("cols");
				for(String str : cols){
					dicColumnDTO.put(str, dicMap.get(str));
				}
			}
		}
	}
	
	/**
	 * Header fields are overwritten on every save, with code upper-cased. Fields that only a new
	 * data set (null guid) receives: typeguid, app "fasp", cache type 2, and apply: a non-blank
	 * apply makes it public with that value, a blank or missing one makes it non-public with apply
	 * "1".
	 */
	private void putSaveValue(Map<String,Object> dsMap ,DataSetDTO dsDTO){
		if(dsDTO!=null){
			dsDTO.setElementcode((String)dsMap.get("elementcode"));
			dsDTO.setCode(((String)dsMap.get("code")).toUpperCase());
			dsDTO.setName((String)dsMap.get("name"));
			dsDTO.setCodemode((String)dsMap.get("codemode"));
			dsDTO.setImportstandard((String)dsMap.get("importstandard"));
			dsDTO.setRemark((String)dsMap.get("remark"));
			if(dsDTO.getGuid()==null){
				dsDTO.setTypeguid((String)dsMap.get("typeguid"));
				dsDTO.setApp("fasp");
				dsDTO.setCachetype(2);
				String isPublic_apply = (String)dsMap.get("apply");
				if(isPublic_apply!=null && !"".equals(isPublic_apply.trim())){
					dsDTO.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
					dsDTO.setApply(isPublic_apply);
				}else{
					dsDTO.setPublic(DataSetEnum.DIC_ISPUBLIC_NO);
					dsDTO.setApply("1");
				}
			}
		}
	}
	
	/**
	 * Starts from the required structure rows enriched by generateDSStructure and, when the
	 * dataset table is found, appends its other columns with their data-element and data-set
	 * references resolved.
	 */
	public RecordSet getDataSetStructure(HashMap hashMap) throws AppException{
		RecordSet rs = new RecordSet();
		Object dsTablecode = hashMap.get("dataset");
		DicTableDTO tableDTO = null;
		if(!DicUtil.checkIsNull(dsTablecode)){
			// getDicTableWithNoException is used so that an unknown table code leaves tableDTO
			// empty and only the required rows are returned.
			tableDTO = tablequery.getDicTableWithNoException(dsTablecode+"");
		}
		List<Map<String, Object>> datalist = DicUtil.getNeedDSStructureList();
		List<Map<String, Object>> notShowList = DicUtil.getNotShowStructureList();
		List<String> colcodeList = new ArrayList<String>();
		for(Map<String, Object> map : notShowList){
			String colcode = map.get("columncode")+"";
			colcodeList.add(colcode);
		}
		// GUID, CODE and NAME are skipped with the hidden columns, along with any column whose
		// dbcolumncode ends in _VIEWWHERE.
		colcodeList.add("GUID");
		colcodeList.add("CODE");
		colcodeList.add("NAME");
		List<Map<String, Object>> datalist2 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> columnList = generateDSStructure(datalist);
		if(!DicUtil.checkIsNull(tableDTO)){
			Collection<DicColumnDTO> colList=tableDTO.getListCol();
			for (DicColumnDTO columnDTO:colList){
				//例如：XXX_VIEWWHERE
				if(columnDTO.getDbcolumncode().endsWith("_VIEWWHERE")){
					continue;
				}
				//系统内置字段需要过滤
				if(colcodeList.contains(columnDTO.getColumncode())){
					continue;
				}
				// A deid or csid that does not resolve throws AppException, so one stale reference
				// fails the whole listing.
				if(!DicUtil.checkIsNull(columnDTO.getDeid())){
					DataElementDTO dto = deService.getDataElementByGuid(columnDTO.getDeid());
					if(dto == null){
						throw new AppException("引用数据元不存在", "引用数据元不存在"+columnDTO.getDeid());
					}
					columnDTO.put("deelementcode", dto.getElementcode()+"--"+dto.getFormat());
					columnDTO.put("datatype", dto.getDatatype().toString());
				}
				if(!DicUtil.checkIsNull(columnDTO.getCsid())){//业务要素引用
					DataSetDTO dto = dataSetService.getDataSetByGuid(columnDTO.getCsid());
					if(dto == null){
						throw new AppException("引用业务要素不存在", "引用业务要素不存在"+columnDTO.getCsid());
					}
					columnDTO.put("dselementcode", "DS:"+dto.getElementcode());
				}
				// Every appended table column gets remark "11"; the required rows at the top do
				// not.
				columnDTO.put("remark", "11");
				columnList.add(columnDTO);
			}
			// cycleCol is set only when the table was found.
			rs.setCycleCol(true);
			rs.addAll(columnList);
			return rs;
		}
		rs.addAll(columnList);
		return rs;
	}
	
	public List<String> getNotShowStructure() throws AppException{
		// Collects the column codes of the hidden structure list, skipping those that checkIsNull
		// treats as empty.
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
	 * 为结构列补充数据元信息（deid、deelementcode、datatype）及是否可空
	 */
	private List<Map<String, Object>>  generateDSStructure(List<Map<String, Object>> datalist) throws AppException{
		// Enriches the given maps in place and returns the same list. Unlike getDSStructureList,
		// it has no null check on the data element and does not sort.
		List<String> needDatasetColumn = new ArrayList<String>();
		for(int i =0; i<datalist.size(); i++){
			Map<String, Object> map = datalist.get(i);
			String code = (String)map.get("columncode");
			DataElementDTO dto = deService.getDataElementByGuid((String)map.get("deguid"));
			if("CODE".equals(code) || "NAME".equals(code) || "ADMDIV".equals(code)){
				map.put("nullable", 1);
			}else{
				map.put("nullable", 0);
			}
			needDatasetColumn.add(code);
			map.put("deid", map.get("deguid"));
			map.put("deelementcode", dto.getElementcode()+"--"+dto.getFormat());
			map.put("datatype", dto.getDatatype().toString());
		}
		Map<String,DataSetDTO> dsMap = new HashMap<String, DataSetDTO>();
		return datalist;
	}

	/**
	 * 保存值集编码规则
	 * */
	public Map<String,Object> saveDataSetCodemode(HashMap<String, Object> derMap) throws DataSetAppException, AppException{
		// Rewrites every range code of a data set by applying allData's rules in order, then saves
		// the new codemode and ranges. Any code collision stops the call with "200" before
		// anything is persisted.
		List<Map<String, Object>> allList = (List<Map<String, Object>>)derMap.get("allData");
		Map<String, Object> ds = (Map<String, Object>)derMap.get("ds");
		Map<String,Object> map = new HashMap<String, Object>();
		List<DataSetRangeDTO> dsrList = null;
		String dsElementcode = (String)ds.get("elementcode");
		DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(dsElementcode);
		List<DicRangeDTO> list = new ArrayList<DicRangeDTO>();
		list = dataSetService.getRangesByGuid(dsDTO.getGuid());
		List<String> checkList = new ArrayList<String>();
		if(list!=null&&list.size()!=0){
			if(allList!=null&&allList.size()!=0){
				dsrList = new ArrayList<DataSetRangeDTO>();
				int levelno = 0;
				int position = 0;
				String code = null;
				// codemode lists the width of each level separated by "-", so "2-3" means level 1
				// is two characters and level 2 adds three.
				String[] str = dsDTO.getCodemode().split("-");
				int addnum = 0;
				int minnum = 0;
				int minstylenum =0;
				// Each rule gives levelno, code (text to insert), position, and style: its first
				// two characters pick add (增加) or remove, and its third character is the count of
				// characters to remove.
				for(int i=0;i<allList.size();i++){
					Map<String, Object> map1 = allList.get(i);
				levelno = Integer.parseInt(map1.get("levelno").toString());
				code = map1.get("code").toString();
				String pos = map1.get("position").toString();
				minstylenum = Integer.parseInt(map1.get("style").toString().substring(2, 3));
				if("增加".equals(map1.get("style").toString().substring(0, 2))){
					checkList = new ArrayList<String>();
					for(DicRangeDTO dto:list){
						// position must carry a digit at index 1. For an add, a position ending in
						// 前 uses that digit as is; any other ending uses the digit plus 1.
						if(pos.endsWith("前")){
							position = Integer.parseInt(pos.substring(1, 2));
						}else{
							position = Integer.parseInt(pos.substring(1, 2))+1;
						}
						String oldcode = dto.getCode();
						StringBuffer stringBuffer = new StringBuffer(oldcode);
						// For levels above 1, the widths of all lower levels are added, so the
						// rule's position is counted within its own level's segment.
						if(levelno>1){
							for(int j = 1 ;j < levelno ;j++){
								position += Integer.parseInt(str[j-1]+"");
							}
						}
						// Only ranges at or below the rule's level change. With codemode "2-3", an
						// add at level 2 with digit 1 before and code "9" gives position 3 and
						// insert index 3+0-0-1=2, turning "01001" into "019001" while "01" is left
						// alone.
						if(Integer.parseInt(dto.getLevelno()) >=levelno){
							stringBuffer.insert(position+addnum-minnum-1,code);
						}
						// checkList is reset for each rule, so collisions are checked among one
						// rule's results.
						if(checkList.contains(stringBuffer.toString())){
							map.put("struts", "200");
							map.put("errmsg", "按第"+levelno+"层规则修改，编码重复");
							return map;
						}
						dto.setCode(stringBuffer.toString());
						checkList.add(stringBuffer.toString());
					}
					// addnum and minnum shift later rules' indexes by the characters already
					// inserted or removed, because codes are rewritten cumulatively.
					addnum +=code.length();
				}else{
					checkList = new ArrayList<String>();
					for(DicRangeDTO dto:list){
						// Remove rules use the position digit without the before/after adjustment.
						position = Integer.parseInt(pos.substring(1, 2));
						String oldcode = dto.getCode();
						StringBuffer stringBuffer = new StringBuffer(oldcode);
						if(levelno>1){
							for(int j = 1 ;j < levelno ;j++){
								position += Integer.parseInt(str[j-1]+"");
							}
						}
						if(Integer.parseInt(dto.getLevelno()) >=levelno){
							// With codemode "2-3", a remove at level 2 with digit 1 and style
							// count 1 replaces indexes 2 to 3, turning "01001" into "0101".
							stringBuffer.replace(position+addnum-minnum-1,position+addnum-minnum+minstylenum-1, "");
						}
						if(checkList.contains(stringBuffer.toString())){
							map.put("struts", "200");
							map.put("errmsg", "按第"+levelno+"层规则修改，编码重复");
							return map;
						}
						dto.setCode(stringBuffer.toString());
						checkList.add(stringBuffer.toString());
					}
					minnum +=minstylenum;
				}
			}
				// Updated ranges are copied into DataSetRangeDTOs, and they are written only if
				// editsDataSet reports the data set saved.
				for(DicRangeDTO dsrangeDTO:list){
					DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
					dsrDTO.putAll(dsrangeDTO);
					dsrList.add(dsrDTO);
				}
				dsDTO.put("codemode", ds.get("codemode").toString());
				if(editsDataSet(dsDTO)){//更新值集方案
					dsRangeService.editRanges((String)ds.get("elementcode"),dsrList);//更新值域
				}
			}else{
				// With ranges but no rules, or with no ranges at all, only the codemode is saved
				// through editDataSet, without editsDataSet's version and status handling.
				dsDTO.setCodemode(ds.get("codemode").toString());
				dataSetService.editDataSet(dsDTO);//更新值集方案
			}
		}else{
			dsDTO.setCodemode(ds.get("codemode").toString());
			dataSetService.editDataSet(dsDTO);//更新值集方案
		}
		// The returned guid comes from the page's ds map, not from the stored data set.
		map.put("guid", ds.get("guid").toString());
		map.put("struts", "100");
		return map;
	}
	
	
	/**
	 * 保存值集编码规则
	 * */
	public Map<String,Object> saveDsCodemode(HashMap<String, Object> derMap) throws DataSetAppException, AppException{
		// Updates only codemode by guid; range codes are not rewritten, unlike
		// saveDataSetCodemode.
		String dsGuid = derMap.get("guid").toString();
		String codemode = derMap.get("codemode").toString();

		Map<String,Object> map = new HashMap<String, Object>();
		DataSetDTO dsDTO = dataSetService.getDataSetByGuid(dsGuid);
		dsDTO.setCodemode(codemode);
		dataSetService.editDataSet(dsDTO);
		map.put("guid", dsDTO.getGuid());
		map.put("struts", "100");
		return map;
	}
	
	
	/**
	 * Function:修改登记值集
	 * @param dto
	 * @return
	 * @throws AppException
	 */
	public boolean editsDataSet(DataSetDTO dto) throws AppException{
		// The same bean used elsewhere as DataSetDaoSupport is cast to DataSet2VersionDaoSupport,
		// so it must be both.
		DataSet2VersionDaoSupport dao = (DataSet2VersionDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		//校验财政区划
		String crruntProvnce = SecureUtil.getUserSelectProvince();
		// Editing is refused with 11003232 unless the data set's province is the user's selected
		// one, its type is 200100, or its province is "00" or "87".
		if(!crruntProvnce.equals(dto.getProvince())&&!"200100".equals(dto.getTypeguid())&&!"00".equals(dto.getProvince())&&!"87".equals(dto.getProvince())){
			throw new DataSetAppException("11003232","修改的业务要素和当前登录用户的财政区划不一致",dto);
		}
		//处理公开属性和共享范围
		if(dto.getApply() == null || "".equals(dto.getApply().trim())){
			dto.setApply(DataSetEnum.DIC_APPLY_0.toString());
		}
		if(dto.getPublic() == null){
			dto.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
		}
		// The version is always the stored version plus one, so the guid must exist.
		DataSetDTO olddto =dataSetService.getDataSetByGuid(dto.getGuid());
		//set版本号
		dto.setVersion(olddto.getVersion()+1);
		//其他属性的处理
		String startTime = dto.getStarttime();
		if(DicUtil.checkIsNull(startTime)){
			startTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");//如果调用生效服务时没有传入时间默认为当前日期
			dto.setStarttime(startTime);
		}
		//加crc
		dto.setCrc(DicUtil.generateCRC(dto));
		DicEnum status = dto.getStatus();
		String endTime = dto.getEndtime();
		// Dates are yyyyMMdd strings compared as Long numbers. A working set whose start is after
		// today is stopped; a stopped set that has started, with no end or an end after today, is
		// put to work; any set whose end has been reached ends stopped.
		String  currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		if(DicEnum.DIC_WORK == status){
			if(Long.valueOf(startTime) > Long.valueOf(currentTime)){
				dto.put("status", DicEnum.DIC_STOP.toString());
			}
			if(!DicUtil.checkIsNull(endTime) && Long.valueOf(currentTime) >= Long.valueOf(endTime)){
				dto.put("status", DicEnum.DIC_STOP.toString());
			}	
		}else if(DicEnum.DIC_STOP == status){
			if(DicUtil.checkIsNull(endTime)){
				if(Long.valueOf(currentTime) >= Long.valueOf(startTime)){
					dto.put("status",DicEnum.DIC_WORK.toString());
				}
			}else{
				if(Long.valueOf(currentTime) >= Long.valueOf(startTime) && Long.valueOf(currentTime) < Long.valueOf(endTime)){
					dto.put("status",DicEnum.DIC_WORK.toString());
				}
			}
		}
		if(!DicUtil.checkIsNull(endTime) && Long.valueOf(currentTime) >= Long.valueOf(endTime)){
			dto.put("status", DicEnum.DIC_STOP.toString());
		}
		//更新业务要素缓存
		DicUtil.updateDicDataSetQueryCache(((DataSetService)dataSetService).getDataSetCache(),dto,false);
		return dao.updateDataSet(dto);
	}
	
	/**
	 * 根据业务要素查询值域
	 * */
	public List getDsRanges(String dsguid) throws DataSetAppException,AppException{
		// Returns the data set's ranges from getRangesByDsGuid; the initial empty list is
		// replaced.
		List list=new ArrayList();
		list =dataSetService.getRangesByDsGuid(dsguid);
		return list;
	}
	
	/**
	 * 查看码表规则
	 * */
	public RecordSet viewDataSetRange(HashMap<String, Object> derMap) throws DataSetAppException, AppException{
		// Previews the code rewrite: without allData it returns the current ranges, and with
		// allData it applies the same insert and remove arithmetic as saveDataSetCodemode, without
		// the collision check and without saving.
		RecordSet rs = new RecordSet();
		Map<String,Object> ds = (Map<String,Object>)derMap.get("ds");
		Map<String,Object> map = new HashMap<String, Object>();
		String dsElementcode = (String)ds.get("elementcode");
		DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(dsElementcode);
		List<DicRangeDTO> list = new ArrayList<DicRangeDTO>();
		list = dataSetService.getRangesByGuid(dsDTO.getGuid());
		if(!derMap.containsKey("allData")){
			rs.addAll(list);
			return rs;
		}
		List<Map<String, Object>> allList = (List<Map<String, Object>>)derMap.get("allData");
			int levelno = 0;
			int position = 0;
			String code = null;
			String[] str = dsDTO.getCodemode().split("-");
			int addnum = 0;
			int minnum = 0;
			int minstylenum =0;
			for(int i=0;i<allList.size();i++){
				Map<String, Object> map1 = allList.get(i);
			levelno = Integer.parseInt(map1.get("levelno").toString());
			code = map1.get("code").toString();
			String pos = map1.get("position").toString();
			minstylenum = Integer.parseInt(map1.get("style").toString().substring(2, 3));
			if("增加".equals(map1.get("style").toString().substring(0, 2))){
				for(DicRangeDTO dto:list){
					if(pos.endsWith("前")){
						position = Integer.parseInt(pos.substring(1, 2));
					}else{
						position = Integer.parseInt(pos.substring(1, 2))+1;
					}
					String oldcode = dto.getCode();
					StringBuffer stringBuffer = new StringBuffer(oldcode);
					if(levelno>1){
						for(int j = 1 ;j < levelno ;j++){
							position += Integer.parseInt(str[j-1]+"");
						}
					}
					if(Integer.parseInt(dto.getLevelno()) >=levelno){
						stringBuffer.insert(position+addnum-minnum-1,code);
					}
					dto.setCode(stringBuffer.toString());
				}
				addnum +=code.length();
			}else{
				for(DicRangeDTO dto:list){
					position = Integer.parseInt(pos.substring(1, 2));
					String oldcode = dto.getCode();
					StringBuffer stringBuffer = new StringBuffer(oldcode);
					if(levelno>1){
						for(int j = 1 ;j < levelno ;j++){
							position += Integer.parseInt(str[j-1]+"");
						}
					}
					if(Integer.parseInt(dto.getLevelno()) >=levelno){
						stringBuffer.replace(position+addnum-minnum-1,position+addnum-minnum+minstylenum-1, "");
					}
					dto.setCode(stringBuffer.toString());
				}
				minnum +=minstylenum;
			}
		}
		rs.addAll(list);
		return rs;
	}
	
	
}
