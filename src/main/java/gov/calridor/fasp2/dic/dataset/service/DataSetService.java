/*
 * Resolves dataset definitions by guid or by element code, and reads their range rows. A view
 * definition is tried first, then the dataset cache, the DAO and a source service as fallbacks.
 * Range queries turn the resolved table code, public flag and any view filter into a where clause
 * for the DAO. Several lookups first map the element code PROVINCE to PROVINCE or ADMDIV,
 * depending on whether table FASP_T_PUBPROVINCE exists. Add, edit, status and delete operations
 * validate the DTO, stamp version, CRC and a status derived from yyyyMMdd day strings, and write
 * through the DAO, most of them then updating the shared cache. Edit, status and delete operations
 * other than synDataSet send a synchronous message first and stop when it fails, while table
 * changes are announced asynchronously.
 */
package gov.calridor.fasp2.dic.dataset.service;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSet2VersionDaoSupport;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.handler.DataSetAddHandler;
import gov.calridor.fasp2.dic.dataset.rangeservice.DataSetRangeService;
import gov.calridor.fasp2.dic.dataset.sourceservice.DataSetSourceService;
import gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dic.dataset.viewservice.DataSetViewService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.reg.IDicTableRegService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collaborators arrive through setters. The sync service, cache and DAO can also be fetched from
 * ServiceFactory by name when their field is empty, and the source service getter fetches its bean
 * on every call.
 */
public class DataSetService
    implements IDataSetService {
  private DataSet2VersionDaoSupport dao;
  private IDataElementService dataElementService;
  /**
   * Parts of getDataSetByGuid, getDataSetByElementCode and addSynDataSet read this field directly
   * instead of calling getDataSetCache, so those paths see only an injected cache.
   */
  private ICacheService dataSetCache;
  private IDicTableQueryService dicTableQueryService;
  private IDicTableService dicTableService;
  private DataSetRangeService dataSetRangeService;
  private DataSetViewService dataSetViewService;
  /**
   * Read directly only by getDataSetByGuid. Every other source lookup goes through
   * getDataSetSourceService, which ignores this field.
   */
  private DataSetSourceService dataSetSourceService;
  private DataSetServiceForSyn synService;
  
  /**
   * Resolves the bean on the first call and keeps it in the field, so later calls, and any value
   * set through the setter, skip the lookup.
   */
  public DataSetServiceForSyn getSynService() {
	if(synService==null){
		synService = (DataSetServiceForSyn)ServiceFactory.getBean("fasp2.dic.datasetmanagerange.serviceforsyn");
    }  
    return synService;
  }

  public void setSynService(DataSetServiceForSyn synService) {
	this.synService = synService;
  }

  public DataSet2VersionDaoSupport getDao() {
    return dao;
  }

  public void setDao(DataSet2VersionDaoSupport dao) {
    this.dao = dao;
  }

  public IDataElementService getDataElementService() {
    return dataElementService;
  }

  public void setDataElementService(IDataElementService dataElementService) {
    this.dataElementService = dataElementService;
  }

  public IDicTableQueryService getDicTableQueryService() {
    return dicTableQueryService;
  }

  public void setDicTableQueryService(IDicTableQueryService dicTableQueryService) {
    this.dicTableQueryService = dicTableQueryService;
  }

  public IDicTableService getDicTableService() {
    return dicTableService;
  }

  public void setDicTableService(IDicTableService dicTableService) {
    this.dicTableService = dicTableService;
  }

  public DataSetRangeService getDataSetRangeService() {
    return dataSetRangeService;
  }

  public void setDataSetRangeService(DataSetRangeService dataSetRangeService) {
    this.dataSetRangeService = dataSetRangeService;
  }

  public DataSetViewService getDataSetViewService() {
    return dataSetViewService;
  }

  public void setDataSetViewService(DataSetViewService dataSetViewService) {
    this.dataSetViewService = dataSetViewService;
  }

  /**
   * Ignores the field set by setDataSetSourceService and asks ServiceFactory for the bean on every
   * call.
   */
  public IDataSetSourceService getDataSetSourceService() {
    return (IDataSetSourceService)ServiceFactory.getBean("fasp2.dic.dataset.source.service");
  }

  public void setDataSetSourceService(DataSetSourceService dataSetSourceService) {
    this.dataSetSourceService = dataSetSourceService;
  }

  private final Log logger = LogFactory.getLog(DicUtil.class);
  /**
   * This instance runs the validation and table-building helpers; the static DicUtil methods are
   * called on the class itself.
   */
  private final DicUtil dicUtil = new DicUtil();

  public void setDataSetCache(ICacheService dataSetCache) {
    this.dataSetCache = dataSetCache;
  }

  /**
   * Returns the injected cache when present. Otherwise it looks up the bean on each call without
   * storing it, logs any lookup failure, and rethrows it as an AppException carrying the cause's
   * message.
   */
  public ICacheService getDataSetCache() throws AppException {
    if (DicUtil.checkIsNull(this.dataSetCache)) {
     
      try {
        return (ICacheService)ServiceFactory.getBean("fasp2.dic.dataSetCache");
      } catch (Exception e) {
    	logger.error("获取fasp2.dic.dataSetCache出现异常",e);
        throw new AppException(e.getMessage());
      }
    }
    return this.dataSetCache;
  }

  /**
   * Resolution order: a view with this guid wins and is returned as a clone of the view. Otherwise
   * the cache, then the DAO, then the source service are tried, and a DAO or source hit is written
   * into the cache so the next call stops at the cache. Null is returned, after logging the user's
   * province and year, when all three miss. A guid rejected by checkIsNull throws 11003200.
   */
  public DataSetDTO getDataSetByGuid(String guid) throws AppException {
	if(DicUtil.checkIsNull(guid)){
		logger.error("DataSetService.getDataSetByGuid:guid=null"
				+":province="+SecureUtil.getUserSelectProvince()+":year="+SecureUtil.getUserSelectYear());
		throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
	}
	DataSet2VersionDaoSupport dao;
	DataSetViewDTO view = dataSetViewService.getDataSetViewByGuid(guid);
	if(view==null){
		Object obj = getDataSetCache().get(guid);
	    if (obj != null) {
	     	// A cache hit is passed through changeDSDTOFrequency and returned as the cache gave
	     	// it, without cloning.
	     	dicUtil.changeDSDTOFrequency((DataSetDTO)obj);
	    	return (DataSetDTO)obj;
	    }
	    dao = this.dao;
	    Object obj2 = dao.getDataSetByGuid(guid);
	    if (obj2 != null) {
			  // The false flag matches every add and edit path in this class; the delete paths
			  // pass true.
			  DicUtil.updateDicDataSetQueryCache(this.dataSetCache,
					  (DataSetDTO)obj2,
			        false);
			  return (DataSetDTO)obj2;
	    }
	      else{
	    	  // 业务要素表中不存在时从注册码中查找
	    	  DataSetSourceDTO obj3=this.dataSetSourceService.getDataSetSourceByGuid(guid);
	    	  if(obj3!=null){
	    		  DicUtil.updateDicDataSetQueryCache(this.dataSetCache,
	    				  obj3,
	  			        false); 
	    		  return obj3;
	    	  }else{
	  		    logger.error("DataSetService.getDataSetByGuid: ret(view)=null"
	  				+":province="+SecureUtil.getUserSelectProvince()+":year="+SecureUtil.getUserSelectYear()
	  				+":guid="+guid);
	    		  return null;
	    	  }
	      }
	}else{
		  DataSetDTO dto = (DataSetDTO) dataSetCache.get(view.getDsguid());
		  // Callers receive the view's own entries, not the base dataset's. Their changes land on
		  // the clone, not on the view instance returned by the view service.
		  DataSetDTO clonview = (DataSetDTO)view.clone();
		  if(clonview==null){
			  logger.error("DataSetService.getDataSetByGuid: ret(clonview)=null"
					  +":province="+SecureUtil.getUserSelectProvince()+":year="+SecureUtil.getUserSelectYear()
					  +":guid="+guid);			  
		  }
		  return clonview;
	  }
  }

  /**
   * Order: a view for the code is merged over its base dataset. Otherwise the province-filtered
   * list from getAllDataSet is scanned, then the source service, then the DAO, whose hit is
   * cached. A blank code throws 11003201, and null is returned when every source misses.
   */
  public DataSetDTO getDataSetByElementCode(String elementcode_old) throws AppException{
    if (DicUtil.checkIsNull(elementcode_old)) {
      throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
    }

    // 业务要素中行政区划要素的适配处理
    String elementcode = elementcode_old;
    // Only PROVINCE, in any case, is remapped: it becomes PROVINCE when table FASP_T_PUBPROVINCE
    // exists and ADMDIV otherwise. For example, province with no such table is looked up as
    // ADMDIV. Every other code is used as given.
    if(elementcode_old.equalsIgnoreCase("PROVINCE")){// 如果传的是行政区划PROVINCE
    	if(isTabNameExist("FASP_T_PUBPROVINCE")){  //业务要素中存在行政区划表
    		elementcode = "PROVINCE";
    	}else{  //行政区划要素转换为局级单位要素ADMDIV
    		elementcode = "ADMDIV";
    	}
    }
    
    // Fetched before the view check, so each call builds the cloned, sorted list even when a view
    // answers.
    List<DataSetDTO> dsList = getAllDataSet();
    
    DataSetViewDTO view;
    DataSetDTO ds;
    DataSetDTO dataSetSourceDTO;
    Object obj2;
      view = dataSetViewService.getDataSetViewByElementCode(elementcode);
      if (view == null){
      	for(Iterator<DataSetDTO> iterator = dsList.iterator(); iterator.hasNext();){ 
      		ds = iterator.next();
      		// The comparison is case-insensitive, and the first entry in getAllDataSet's sort
      		// order wins if several match.
      		if(elementcode.equalsIgnoreCase(ds.getElementcode())){      			
      			return ds;      			
      		}
      	}
      	
      	dataSetSourceDTO = getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
        if(dataSetSourceDTO != null) return dataSetSourceDTO;

        obj2 = this.dao.getDataSetByElementCode(elementcode);
        if (obj2 != null) {
          DicUtil.updateDicDataSetQueryCache(this.dataSetCache, (DataSetDTO)obj2, false);
          return (DataSetDTO)obj2;
        }
        return null;
      }
      // The base dataset is cloned and unlocked so putAll can copy every view entry over it. Where
      // both hold the same key, the view's value is kept.
      ds = (DataSetDTO) getDataSetByGuid(view.getDsguid()).clone();
      SetReadOnly.setReadOnly(false, ds);
      ds.putAll((Map)view);
      return ds;
  }

  /**
   * A view supplies its where clause, while table code and public flag come from its base dataset.
   * Without a view, the dataset's own table is read with no filter, and the source service answers
   * when the dataset is missing or has a null table code. If neither is found, the DAO is still
   * called with an empty table code and a null public flag.
   */
  public List<DicRangeDTO> getRangesByDsGuid(String dsGuid)
    throws DataSetAppException, AppException{
    String tablecode = "";
    String whereSql = "";
    DataSetEnum ispublic = null;

    DataSetViewDTO view = this.dataSetViewService.getDataSetViewByGuid(
      dsGuid);
    if (view == null) {// 如果没有定义视图 或者 视图不存在
      DataSetDTO ds = getDataSetByGuid(dsGuid);
      if (ds == null){
  			DataSetDTO dataSetSourceDto = getDataSetSourceService().getDataSetSourceByGuid(dsGuid);
  			if(dataSetSourceDto != null){
  				return this.getDataSetSourceService().getDataSetRanges(dataSetSourceDto.getGuid());
  			}
      } else {
        tablecode = ds.getTablecode();
        // A null table code, not an empty one, sends the lookup to the source service. If the
        // source misses, the DAO is called with the null table code.
        if(tablecode==null){// 没有表名时从注册码中取
      	  DataSetDTO dataSetSourceDto = getDataSetSourceService().getDataSetSourceByGuid(dsGuid);
      	  if(dataSetSourceDto != null){
      		  return this.getDataSetSourceService().getDataSetRanges(dataSetSourceDto.getGuid());
      	  }
        }
        ispublic = ds.getPublic();
      }
    } 
    else {
      // Table code and public flag come from the base dataset here, whereas getRangesByWhereSql
      // takes them from the view itself.
      DataSetDTO ds = getDataSetByGuid(view.getDsguid());
      tablecode = ds.getTablecode();
      ispublic = ds.getPublic();
      if ((view.getWheresql() != null) && (view.getWheresql().length() > 0))
        whereSql = view.getWheresql();
    }
    return this.dao.getDataSetRangesByWhereSql(tablecode, whereSql, 
      ispublic, DicRangeDTO.class);
  }

  /**
   * For each dataset guid in the map, dao.createInSql turns the listed range guids into an IN
   * clause on GUID, and getRangesByWhereSql runs it under the dataset's element code. For example,
   * {g1: [a, b]} yields g1 mapped to the ranges of g1 whose GUID is a or b. A null map returns
   * null.
   */
  public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeGuids(Map<String, List<String>> dsmap) throws DataSetAppException, AppException
  {
    String dsguid = null;
    String whereSql = null;

    if (dsmap == null) return null;

    Map map = new HashMap();
    List ls;
    Iterator it = dsmap.keySet().iterator();
 
    while (it.hasNext()) {
      dsguid = (String)it.next();
      DataSetDTO dsdto = getDataSetByGuid(dsguid);

      List values = (List)dsmap.get(dsguid);
			// A null or empty list maps the guid to an empty list and skips the existence check.
			// getDataSetByGuid above has already run by then and throws for a blank guid.
			if ((values == null) || (values.size() == 0)) {
				map.put(dsguid, new ArrayList());
				continue;
			}
      // Reached only with a non-empty list. An unknown dataset aborts the whole call with
      // 11003202, discarding results gathered for earlier keys.
      if (DicUtil.checkIsNull(dsdto)) {
        throw new DataSetAppException("11003202", "业务要素对象不存在");
      }
      else {
        whereSql = this.dao.createInSql("GUID", 
          values);
      }
      ls = getRangesByWhereSql(dsdto.getElementcode(), whereSql);
      map.put(dsguid, ls);
    }
    return map;
  }

  /**
   * Same per-guid loop as getRangesByDsGuidAndRangeGuids, but the IN clause is on CODE. A null or
   * empty list gives an empty result, and an unknown dataset with codes throws 11003202.
   */
  public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeCodes(Map<String, List<String>> dsmap) throws DataSetAppException, AppException
  {
    String dsguid = null;
    String whereSql = null;

    if (dsmap == null)
      return null;
    Map map = new HashMap();
    List ls;

    Iterator it = dsmap.keySet().iterator();
    while (it.hasNext()) {
      dsguid = (String)it.next();
      DataSetDTO dsdto = getDataSetByGuid(dsguid);

      List values = (List)dsmap.get(dsguid);
			if ((values == null) || (values.size() == 0)) {
				map.put(dsguid, new ArrayList());
				continue;
			}
      if (DicUtil.checkIsNull(dsdto)) {
        throw new DataSetAppException("11003202", "业务要素对象不存在");
      }
      else {
        whereSql = this.dao.createInSql("CODE", 
          values);
      }
      ls = getRangesByWhereSql(dsdto.getElementcode(), whereSql);
      map.put(dsguid, ls);
    }
    
    return map;
  }

  /**
   * Same loop again, with the IN clause on NAME.
   */
  public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeNames(Map<String, List<String>> dsmap) throws DataSetAppException, AppException
  {
    String dsguid = null;
    String whereSql = null;

    if (dsmap == null)
      return null;

    Map map = new HashMap();
    List ls;

    Iterator it = dsmap.keySet().iterator();
    while (it.hasNext()) {
      dsguid = (String)it.next();
      DataSetDTO dsdto = getDataSetByGuid(dsguid);

      List values = (List)dsmap.get(dsguid);
			if ((values == null) || (values.size() == 0)) {
				map.put(dsguid, new ArrayList());
				continue;
			}
      if (DicUtil.checkIsNull(dsdto)) {
        throw new DataSetAppException("11003202", "业务要素对象不存在");
      }
      else {
        whereSql = this.dao.createInSql("NAME", 
          values);
      }
      ls = getRangesByWhereSql(dsdto.getElementcode(), whereSql);

      map.put(dsguid, ls);
    }
    
    return map;
  }

  /**
   * Without a view, the dataset is looked up in the DAO's full list from
   * getAllDataSetNotExistView, not in the province-filtered cache, and its table is read with no
   * filter. With a view, the view supplies its where clause while table and public flag come from
   * its base dataset.
   */
  public List<DicRangeDTO> getRangesByElementcode(String elementcode_old)
    throws DataSetAppException, AppException{
    if (DicUtil.checkIsNull(elementcode_old)) {
      throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
    }
    // 业务要素中行政区划要素的适配处理
    String elementcode = elementcode_old;
    if(elementcode_old.equalsIgnoreCase("PROVINCE")){// 如果传的是行政区划
    	if(isTabNameExist("FASP_T_PUBPROVINCE")){  //业务要素中存在行政区划表FASP_T_PUBPROVINCE
    		elementcode = "PROVINCE";
    	}else{  //行政区划要素转换为局级单位要素ADMDIV
    		elementcode = "ADMDIV";
    	}
    }
    DataSetViewDTO view;
    DataSetDTO ds;
    String tablecode = "";
    String whereSql = "";
    DataSetEnum ispublic = null;
   
    view = this.dataSetViewService.getDataSetViewByElementCode(elementcode);
    if (view == null) {      
      List viewList = getAllDataSetNotExistView();
      boolean isExist = false;
      for(Iterator iterator = viewList.iterator();iterator.hasNext();) {
      	ds = (DataSetDTO)iterator.next();
      	
      	if(elementcode.equalsIgnoreCase(ds.getElementcode())){
      		tablecode = ds.getTablecode();
      		ispublic = ds.getPublic();
      		isExist = true;
      		break;
      	}
      }
      // The source service is consulted when the code was not found or its table code is null or
      // empty; a match with table code FASP_T_X skips it. If the source also misses, the DAO runs
      // with whatever table code is left, possibly empty.
      if(!isExist || tablecode == null || "".equals(tablecode)) {
      	// 从注册码中取
      	DataSetDTO dataSetSourceDTO = getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
      	if(dataSetSourceDTO != null)  return this.getDataSetSourceService().getDataSetRanges(dataSetSourceDTO.getGuid());
      }
    } else{
    	ds = getDataSetByGuid(view.getDsguid());
        
        tablecode = ds.getTablecode();
        ispublic = ds.getPublic();
        if ((view.getWheresql() != null) && (view.getWheresql().length() > 0)) {
          whereSql = view.getWheresql();
        }
    }
    return this.dao.getDataSetRangesByWhereSql(tablecode, whereSql, 
    	    ispublic, DicRangeDTO.class);
  }

  /**
   * With a view, the view's own table code and public flag are used, and its where clause is
   * joined in front of the caller's. Without one, the dataset from getDataSetByElementCode
   * supplies them and the caller's clause is used alone. The source service answers when no
   * dataset is found or its table code is null. Empty results are logged with the user's province
   * and year but returned unchanged.
   */
  public List<DicRangeDTO> getRangesByWhereSql(String elementcode_old, String whereSql)
    throws DataSetAppException, AppException{
    String sql;
    if (DicUtil.checkIsNull(elementcode_old)) {
      logger.error("[DataSetService]getRangesByWhereSql:elementcode_old=null"
    		  +":province="+SecureUtil.getUserSelectProvince()+":year="+SecureUtil.getUserSelectYear());
      throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
    }
    
    
    // 业务要素中行政区划要素的适配处理
    String elementcode = elementcode_old;
    if(elementcode_old.equalsIgnoreCase("PROVINCE")){// 如果传的是行政区划
    	if(isTabNameExist("FASP_T_PUBPROVINCE")){  //业务要素中存在行政区划表FASP_T_PUBPROVINCE
    		elementcode = "PROVINCE";
    	}else{  //行政区划要素转换为局级单位要素ADMDIV
    		elementcode = "ADMDIV";
    	}
    }

    String tablecode = "";
    sql = "";
    DataSetEnum ispublic = null;

    DataSetViewDTO view = this.dataSetViewService.getDataSetViewByElementCode(elementcode);
    if (view == null) {
      // getDataSetByElementCode applies the PROVINCE mapping again, which leaves the mapped code
      // as it is: PROVINCE maps to itself when the table exists, and ADMDIV is not remapped.
      DataSetDTO ds = getDataSetByElementCode(elementcode);
      if (ds == null) {
		ds = getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
        if (ds != null) {
          List ret = getDataSetSourceService().getDataSetRangesByWhereSql(ds.getGuid(), whereSql);
          if(ret==null || ret.size()==0){
        	logger.error("[DataSetService]getDataSetRangesByWhereSql:view=null, ds=null"
      		    +", ds.guid="+ds.getGuid()+",whereSql="+whereSql+",elementcode="+elementcode
      		    +":province="+SecureUtil.getUserSelectProvince()+":year="+SecureUtil.getUserSelectYear());
          }
          return ret;
        }
      }
      else {
        tablecode = ds.getTablecode();
        // 没有表名时从注册码中取
        if(tablecode==null){
      	  DataSetDTO dataSetSourceDTO = getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
      	  if(dataSetSourceDTO != null){
      		  List ret = getDataSetSourceService().getDataSetRangesByWhereSql(dataSetSourceDTO.getGuid(), whereSql);
      	      if(ret==null || ret.size()==0){
      	    	logger.error("[DataSetService]getDataSetRangesByWhereSql:view=null, ds <> null, ds.guid="+ds.getGuid()
    	    		      +",whereSql="+whereSql+",elementcode="+elementcode
    	    		      +":province="+SecureUtil.getUserSelectProvince()+":year="+SecureUtil.getUserSelectYear());
      	      }
      	      return ret;
      	  }
        }
        ispublic = ds.getPublic();
      }
    } 
    else {
      tablecode = view.getTablecode();
      ispublic = view.getPublic();
      if ((view.getWheresql() != null) && view.getWheresql().trim().length() > 0) {
        sql = view.getWheresql();
        // Example: view clause status='1' with caller clause code like '01%' gives status='1' and
        // code like '01%'. A null or blank caller clause gives the view clause alone.
        if ((whereSql == null) || (whereSql.trim().equals("")))
          whereSql = sql;
        else
          whereSql = sql + " and " + whereSql;
      }
    }
    List ret = this.dao.getDataSetRangesByWhereSql(tablecode, whereSql, 
      ispublic, DicRangeDTO.class);
    // Only logged; a null or empty list still reaches the caller.
    if(ret==null || ret.size()==0){
      logger.error("[DataSetService]dao.getDataSetRangesByWhereSql:view <> null, tablecode="
    		  	  +tablecode+", whereSql="+whereSql+",elementcode="+elementcode
    		  	  +":province="+SecureUtil.getUserSelectProvince()+":year="+SecureUtil.getUserSelectYear());
    }
    return ret;
  }

  /**
   * Resolves table, public flag and where clause exactly as getRangesByWhereSql does, but reads
   * through dao.getAllDataSetRangesByWhereSql and logs nothing.
   */
  public List<DicRangeDTO> getAllRangesByWhereSql(String elementcode_old, String whereSql)
    throws DataSetAppException, AppException{
    String sql;
    if (DicUtil.checkIsNull(elementcode_old)) {
      throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
    }
    // 业务要素中行政区划要素的适配处理
    String elementcode = elementcode_old;
    if(elementcode_old.equalsIgnoreCase("PROVINCE")){// 如果传的是行政区划
    	if(isTabNameExist("FASP_T_PUBPROVINCE")){  //业务要素中存在行政区划表FASP_T_PUBPROVINCE
    		elementcode = "PROVINCE";
    	}else{  //行政区划要素转换为局级单位要素ADMDIV
    		elementcode = "ADMDIV";
    	}
    }

    DataSetViewDTO view = this.dataSetViewService.getDataSetViewByElementCode(elementcode);
    String tablecode = "";
    sql = "";
    DataSetEnum ispublic = null;
    if (view == null) {
      DataSetDTO ds = getDataSetByElementCode(elementcode);
      if (ds == null) {
        // 从注册码中取
        ds = getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
        if (ds != null) {
          List ret = getDataSetSourceService().getDataSetRangesByWhereSql(ds.getGuid(), whereSql);
          return ret;
        }
      } else {
        tablecode = ds.getTablecode();
        if(tablecode==null){
      	  DataSetDTO dataSetSourceDTO = getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
      	  if(dataSetSourceDTO != null){
      		return getDataSetSourceService().getDataSetRangesByWhereSql(dataSetSourceDTO.getGuid(), whereSql);
      	  }
        }
        ispublic = ds.getPublic();
      }
    }
    else {
      tablecode = view.getTablecode();
      ispublic = view.getPublic();
      if ((view.getWheresql() != null) && view.getWheresql().trim().length() > 0) {
        sql = view.getWheresql();
        if ((whereSql == null) || (whereSql.trim().equals("")))
          whereSql = sql;
        else
          whereSql = sql + " and " + whereSql;
      }
    }
    return this.dao.getAllDataSetRangesByWhereSql(tablecode, whereSql, 
      ispublic, DicRangeDTO.class);
  }

  /**
   * The dataset comes from the sync service's getDataSetByGuidForSyn rather than getDataSetByGuid.
   * For a source-backed or table-less dataset, the source ranges are scanned in memory for an
   * equal guid; otherwise the DAO is queried with a guid filter. One row is returned, more than
   * one throws 11003601, and none gives null.
   */
  public DicRangeDTO getRangeByGuid(String dsGuid, String dsRangeGuid)
    throws DataSetAppException, AppException{
    if (DicUtil.checkIsNull(dsGuid)) {
      throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
    }

    if (DicUtil.checkIsNull(dsRangeGuid)) {
      throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
    }
    String tablecode = "";
    String whereSql = "";
    DataSetEnum ispublic = null;
    DataSetViewDTO view = this.dataSetViewService.getDataSetViewByGuid(
      dsGuid);
    if (view == null) {
      DataSetDTO ds = getSynService().getDataSetByGuidForSyn(dsGuid);
      if (ds == null) {
        // 从注册码中取
        List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(dsGuid);
        DicRangeDTO dicRangeDTO;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			dicRangeDTO = (DicRangeDTO) iterator.next();
			if(dsRangeGuid.equals(dicRangeDTO.getGuid())) return dicRangeDTO;
		}
        return null;
      }
      tablecode = ds.getTablecode();
      if(tablecode==null){// 没有表名时从注册码中取
    	  List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(dsGuid);
    	      DicRangeDTO dicRangeDTO;
    	      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
    			dicRangeDTO = (DicRangeDTO) iterator.next();
    			if(dsRangeGuid.equals(dicRangeDTO.getGuid())) return dicRangeDTO;
    		  }
    	      return null;
      }
      ispublic = ds.getPublic();
      // Single quotes are doubled before quoting, so range guid a'b becomes guid = 'a''b'.
      whereSql = "guid = '" + dsRangeGuid.replace("'", "''") + "'";
    }
    else {
      tablecode = view.getTablecode();
      ispublic = view.getPublic();
      // A non-blank view clause is joined to the guid filter with and; otherwise the guid filter
      // stands alone.
      if ((view.getWheresql() == null) || (view.getWheresql().trim().equals(
        "")))
        whereSql = "guid = '" + dsRangeGuid.replace("'", "''") + "'";
      else
        whereSql = view.getWheresql() + " and guid = '" + dsRangeGuid.replace("'", "''") + "'";
    }
    List list = this.dao.getDataSetRangesByWhereSql(tablecode, whereSql, 
      ispublic, DicRangeDTO.class);
    if (list.size() == 1){
    	DicRangeDTO drdto = (DicRangeDTO)list.get(0);
    	// A row without a province gets the user's selected province before it is returned.
    	if (drdto.getProvince() == null) {
    		drdto.setProvince(SecureUtil.getUserSelectProvince());
		}
    	return (DicRangeDTO)list.get(0);
    }
    if (list.size() > 1) {
      throw new DataSetAppException("11003601", 
        "业务要素值域查询结果大于一条[guid=" + dsRangeGuid + "]");
    }
    return null;
  }

  /**
   * Looks up one range by code under the PROVINCE mapping. Source-backed or table-less datasets
   * are scanned in memory with case-sensitive equals on the code. Otherwise the DAO is queried
   * with the code filter, preceded by any view clause. One row is returned, several throw
   * 11003601, and none gives null.
   */
  public DicRangeDTO getRangeByElementcode(String elementcode_old, String dsRangeCode)
    throws DataSetAppException, AppException{
    if (DicUtil.checkIsNull(dsRangeCode)) {
      throw new DataSetAppException("11003602", "业务要素值域的编码为空对象或空字符串");
    }
    
    // 业务要素中行政区划要素的适配处理
    String elementcode = elementcode_old;
    if(elementcode_old.equalsIgnoreCase("PROVINCE")){// 如果传的是行政区划
    	if(isTabNameExist("FASP_T_PUBPROVINCE")){  //业务要素中存在行政区划表FASP_T_PUBPROVINCE
    		elementcode = "PROVINCE";
    	}else{  //行政区划要素转换为局级单位要素ADMDIV
    		elementcode = "ADMDIV";
    	}
    }
    DataSetViewDTO view = this.dataSetViewService.getDataSetViewByElementCode(
      elementcode);
    String tablecode = "";
    // Built before the view lookup so it is the default filter; code 01'2 becomes code = '01''2'.
    // A non-blank view clause replaces it with the view clause plus the same code filter.
    String whereSql = "code = '" + dsRangeCode.replace("'", "''") + "'";
    DataSetEnum ispublic = null;
    if (view == null) {
      DataSetDTO ds = getDataSetByElementCode(elementcode);
      if (ds == null) {
    	  ds = getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
    	  if (ds == null) return null;
    	  List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(ds.getGuid());
          DicRangeDTO dicRangeDTO;
          for (Iterator iterator = list.iterator(); iterator.hasNext();) {
  			dicRangeDTO = (DicRangeDTO) iterator.next();
  			if(dsRangeCode.equals(dicRangeDTO.getCode())) return dicRangeDTO;
  		  }
  		  return null;
      }
      tablecode = ds.getTablecode();
      if(tablecode==null){// 没有表名时从注册码中取
    	  List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(ds.getGuid());
          DicRangeDTO dicRangeDTO;
          for (Iterator iterator = list.iterator(); iterator.hasNext();) {
  			dicRangeDTO = (DicRangeDTO) iterator.next();
  			if(dsRangeCode.equals(dicRangeDTO.getCode())) return dicRangeDTO;
  		  }
  		  return null;
      }
      ispublic = ds.getPublic();
    } else {
      tablecode = view.getTablecode();
      ispublic = view.getPublic();
      if ((view.getWheresql() != null) && !("".equals(view.getWheresql().trim())))
        whereSql = view.getWheresql() + " and code = '" + dsRangeCode.replace("'", "''") + "'";
    }
    List list = this.dao.getDataSetRangesByWhereSql(tablecode, whereSql, 
      ispublic, DicRangeDTO.class);
    if (list.size() == 1)
      return (DicRangeDTO)list.get(0);
    if (list.size() > 1) {
      throw new DataSetAppException("11003601", "业务要素值域查询结果大于一条");
    }
    return null;
  }

  /**
   * levelno must be at least 1, else 11003204. The level filter is written as a quoted string, so
   * levelno 3 gives levelno = '3', placed after any non-blank view clause. Source-backed or
   * table-less datasets are filtered in memory instead. A dataset absent everywhere gives an empty
   * list, not null.
   */
  public List<DicRangeDTO> getRangesByLevelno(String elementcode_old, int levelno)
    throws DataSetAppException, AppException{
    if (DicUtil.checkIsNull(elementcode_old)) {
      throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
    }

    if (DicUtil.checkIsNull(levelno)) {
      throw new DataSetAppException("11003203", "业务要素对象的级次属性不能为空对象或空字符串");
    }
    if (levelno < 1) {
      throw new DataSetAppException("11003204", "业务要素对象的级次属性不能小于1");
    }
    // 业务要素中行政区划要素的适配处理
    String elementcode = elementcode_old;
    if(elementcode_old.equalsIgnoreCase("PROVINCE")){// 如果传的是行政区划
    	if(isTabNameExist("FASP_T_PUBPROVINCE")){  //业务要素中存在行政区划表FASP_T_PUBPROVINCE
    		elementcode = "PROVINCE";
    	}else{  //行政区划要素转换为局级单位要素ADMDIV
    		elementcode = "ADMDIV";
    	}
    }
    String tablecode = "";
    String whereSql = "";
    DataSetEnum ispublic = null;
    DataSetViewDTO view = this.dataSetViewService.getDataSetViewByElementCode(elementcode);
    if (view == null) {
      DataSetDTO ds = getDataSetByElementCode(elementcode);
      whereSql = "levelno = '" + levelno + "'";
      if (ds == null) {
    	  List<DicRangeDTO> dsrList = new ArrayList();
    	  ds = getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
    	  if (ds == null) return dsrList;
    	  List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(ds.getGuid());
    	  DicRangeDTO dicRangeDTO;
          for (Iterator iterator = list.iterator(); iterator.hasNext();) {
  			dicRangeDTO = (DicRangeDTO) iterator.next();
  			// Compares the decimal text of levelno, such as "3", with getLevelno by equals, so
  			// only an equal String value matches.
  			if((levelno+"").equals(dicRangeDTO.getLevelno())) dsrList.add(dicRangeDTO);
  		  }
  		  return dsrList;
      }
      tablecode = ds.getTablecode();
      if(tablecode==null){
    	  List<DicRangeDTO> dsrList = new ArrayList();
    	  List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(ds.getGuid());
    	  DicRangeDTO dicRangeDTO;
          for (Iterator iterator = list.iterator(); iterator.hasNext();) {
  			dicRangeDTO = (DicRangeDTO) iterator.next();
  			if((levelno+"").equals(dicRangeDTO.getLevelno())) dsrList.add(dicRangeDTO);
  		  }
  		  return dsrList;
      }
      ispublic = ds.getPublic();
    } 
    else {
      tablecode = view.getTablecode();
      ispublic = view.getPublic();
      if ((view == null) || (view.getWheresql() == null) || (view.getWheresql().trim().equals("")))
        whereSql = "levelno = '" + levelno + "'";
      else
        whereSql = view.getWheresql() + " and levelno = '" + levelno + "'";
    }
    return this.dao.getDataSetRangesByWhereSql(tablecode, whereSql, 
      ispublic, DicRangeDTO.class);
  }

  /**
   * Collects public entries from two caches. Dataset cache entries are added as obtained, and each
   * public view is copied into a new DataSetDTO. Public is tested by enum identity against
   * DIC_ISPUBLIC_YES, so a null flag is excluded. Unlike getAllDataSet, there is no province
   * filter and no sorting.
   */
  public List<DataSetDTO> getPublicDataSets()
    throws DataSetAppException, AppException{
    List ret = new ArrayList();
    Iterator it = getDataSetCache().getValues().iterator();
    while (it.hasNext()) {
      
      DataSetDTO ds = (DataSetDTO)it.next();
      if (ds.getPublic() == DataSetEnum.DIC_ISPUBLIC_YES) {
        ret.add(ds);
      }
    }
    Set views = this.dataSetViewService.getDataSetViewCache().getValues();
    it = views.iterator();
    while (it.hasNext()) {
      DataSetViewDTO view = (DataSetViewDTO)it.next();
      if (view.getPublic() == DataSetEnum.DIC_ISPUBLIC_YES) {
			DataSetDTO ds = new DataSetDTO();
        ds.putAll(view);
        ret.add(ds);
      }
    }
    return ret;
  }

  /**
   * Passes the where clause to the DAO unchanged.
   */
  public List<DataSetDTO> getDataSetsByWhereSql(String whereSql)
    throws AppException{
    return this.dao.getDataSetsByWhereSql(whereSql);
  }

  /**
   * Validates the DTO and table, fills defaults, derives the status from the start and end days,
   * and saves through the DAO. It then saves the table definition, starts the table-creation
   * handler on its own thread and updates the cache. A duplicate code or element code throws
   * before anything is written, and a failed save throws 11003215.
   */
  public boolean addDataSet(DataSetDTO dsDto, DicTableDTO dicTableDto)
    throws DataSetAppException, AppException{
    	dicUtil.checkDataSetDTO(dsDto, "1");
    	dicUtil.checkDicTable(dicTableDto);
    	String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
      if (DicUtil.checkIsNull(dsDto.getStarttime())) {
        dsDto.setStarttime(currentTime);
      }
      dicUtil.checkDataSetTime(dsDto);
      // A blank guid is replaced with loadSysGuid8 before the uniqueness checks, which pass the
      // guid to the DAO along with the code.
      if (dsDto.getGuid() == null || "".equals(dsDto.getGuid()))
        dsDto.setGuid(dsDto.loadSysGuid8());
      if(!isUniqueCode(dsDto)){
        throw new DataSetAppException("11003233", "业务要素对象的code重复", dsDto);
      }
      
      if(!isUniqueElementcode(dsDto)){
        throw new DataSetAppException("11003223", "业务要素对象的elementcode重复", dsDto);
      }
      if (dsDto.getApply() == null || "".equals(dsDto.getApply().trim()))
        dsDto.setApply(DataSetEnum.DIC_APPLY_0.toString());
      if (dsDto.getPublic() == null)
        dsDto.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
      dsDto.setElementcode(dsDto.getElementcode().toUpperCase());
      dsDto.setCreatetime();
      dsDto.setVersion(1L);
      String tablecode = dsDto.getTablecode();
      // A blank table code is generated from the upper-cased element code. A given one longer than
      // 25 characters keeps its first 25, so a 30-character code loses its last 5.
      if (DicUtil.checkIsNull(tablecode)) {
        dsDto.setTablecode(DicUtil.generateTablecode(dsDto.getElementcode()));
      } else if (tablecode.length() > 25) {
        tablecode = tablecode.substring(0, 25);
        dsDto.setTablecode(tablecode);
      }
      // Status starts as DIC_WORK and becomes DIC_STOP when the start day is after today, or when
      // today is on or after the end day. Days are yyyyMMdd strings compared as longs, so each
      // must be all digits.
      dsDto.put("status", DicEnum.DIC_WORK.toString());
      dsDto.setYear(SecureUtil.getUserSelectYear());
      dsDto.setProvince(SecureUtil.getUserSelectProvince());
      dsDto.setApp("fasp");
      dsDto.setTransactioncache(1);
      String endTime = dsDto.getEndtime();
      String startTime = dsDto.getStarttime();
      if(Long.valueOf(startTime) > Long.valueOf(currentTime))
          dsDto.put("status", DicEnum.DIC_STOP.toString());    
      if (!DicUtil.checkIsNull(endTime))
        if(Long.valueOf(currentTime) >= Long.valueOf(endTime))
            dsDto.put("status", DicEnum.DIC_STOP.toString()); 
      // Computed after every field above is set.
      dsDto.setCrc(DicUtil.generateCRC(dsDto));
      // The table definition and the cache are touched only after the dataset row is saved.
      if (this.dao.saveDataSet(dsDto)) {
        dicUtil.generateDicTable(dsDto, dicTableDto);
        dicTableService.saveDicTab(dicTableDto);
	    
    	Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASET_ADD, dsDto);
        Message ms1 = DicUtil.getDicMessage(DicKeyEnum.KEY_DICDATASETTABLE_ADD, dsDto);
        // 业务要素表的生成在单独线程中处理
        addDataSetThread t = new addDataSetThread(ms1);
        t.start();
        DicUtil.updateDicDataSetQueryCache(getDataSetCache(), dsDto, 
          false);      
        return true;
      }

      throw new DataSetAppException("11003215", "业务要素对象新增失败");
  }
  /**
   * 添加业务要素线程类
   */
  class addDataSetThread extends Thread { 

		Message ms = null;
		public addDataSetThread(Message ms){
			this.ms = ms;
		}
	  
	    public void run(){
            DataSetAddHandler dh = (DataSetAddHandler) ServiceFactory.getBean("fasp2.dic.dataset.datasetaddhandler");
            System.out.println("启动线程");
            dh.handleAsyncMessage(ms); 
	   }
  }
  /**
   * 注册码添加业务要素，添加注册码时同时添加到业务要素表中
   */
  public boolean addDataSetType3(DataSetDTO dsDto)
		    throws DataSetAppException, AppException{
	    // Resolved before any check, so the registration service bean must exist even for input
	    // that fails validation.
	    IDicTableRegService REGService = (IDicTableRegService) ServiceFactory.getBean("fasp2.dictable.REGService");
	    String appid = dsDto.getApp();
	    String name = dsDto.getName();
	    // The caller's table code is captured here, before it is overwritten below. This original
	    // name becomes the table definition's dbtabname and the object behind the synonym and both
	    // views.
	    String tablecode = dsDto.getTablecode();
	    if(dsDto==null){
	        throw new DataSetAppException("11003205", "业务要素对象不能为空对象");
	    }
	    if(appid==null||"".equals(appid)){
	        throw new DataSetAppException("error", "业务要素appid为空");
	     }
	     
	     if(name==null||"".equals(name)){
	       throw new DataSetAppException("11003206", "业务要素对象的名称属性不能为空对象或空字符串");
	     }
	     if(dsDto.getGuid()==null||"".equals(dsDto.getGuid())){
	     	 throw new DataSetAppException("error", "业务要素GUID为空");
	     }

	    String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
	     if (DicUtil.checkIsNull(dsDto.getStarttime())) {
	       dsDto.setStarttime(currentTime);
	     }
	     if (dsDto.getApply() == null || "".equals(dsDto.getApply().trim()))
	       dsDto.setApply(DataSetEnum.DIC_APPLY_0.toString());
	     // Element codes are cut to 15 characters, so a 17-character code keeps its first 15. The
	     // table code then becomes FASP_T_PUB plus that code.
	     if(dsDto.getElementcode().length() > 15)
	    	 dsDto.setElementcode(dsDto.getElementcode().substring(0, 15));
	     // 业务要素表名字段
	     dsDto.setTablecode("FASP_T_PUB" +dsDto.getElementcode());
	     // These attributes are set to fixed literals whatever the caller supplied, and the CRC is
	     // computed only after them.
	     dsDto.setTypeguid("300500");
	     dsDto.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
	     dsDto.setCreatetime();
	     dsDto.setVersion(1L);
	     dsDto.put("status", DicEnum.DIC_WORK.toString());
	     dsDto.setYear(2016);
	     dsDto.setProvince("00");
	     dsDto.setApp("fasp");
	     dsDto.setTransactioncache(1);
	     dsDto.setCachetype(2);
	     dsDto.setCrc(DicUtil.generateCRC(dsDto));
	     
	    DicTableDTO dicTableDto = new DicTableDTO();
	    String elementcode = dsDto.getElementcode();
	    
	    // 业务要素英文编码最多保留15位
	    if(elementcode.length() > 15)
	    	elementcode = elementcode.substring(0, 15);
	    dsDto.setElementcode(elementcode);
	    dicTableDto.setTablecode("FASP_T_PUB" + dsDto.getElementcode());
	    dicTableDto.setDbtabname(tablecode);
	    // 只保留单位表中的基本字段
	    List<DicColumnDTO> dataSetList = new ArrayList<>();
	    // Copies from the FASP_T_PUBAGENCY column definitions only the nine listed columns,
	    // matched case-insensitively on dbcolumncode and kept in that table's order.
	    List<DicColumnDTO> dSAGENCYColumnList = this.dicTableQueryService.getDicColumnByTablecode("FASP_T_PUBAGENCY");
	    for (DicColumnDTO dicColumnDTO : dSAGENCYColumnList) {
	    	if("GUID".equalsIgnoreCase(dicColumnDTO.getDbcolumncode()) ||
	    		"CODE".equalsIgnoreCase(dicColumnDTO.getDbcolumncode()) ||
	    		"NAME".equalsIgnoreCase(dicColumnDTO.getDbcolumncode()) ||
	    		"ISLEAF".equalsIgnoreCase(dicColumnDTO.getDbcolumncode()) ||
	    		"LEVELNO".equalsIgnoreCase(dicColumnDTO.getDbcolumncode()) ||
	    		"SUPERGUID".equalsIgnoreCase(dicColumnDTO.getDbcolumncode()) ||
	    		"PROVINCE".equalsIgnoreCase(dicColumnDTO.getDbcolumncode()) ||
	    		"YEAR".equalsIgnoreCase(dicColumnDTO.getDbcolumncode()) ||
	    		"STATUS".equalsIgnoreCase(dicColumnDTO.getDbcolumncode())){
	    		dataSetList.add(dicColumnDTO);
	    	}
		}
	    dicTableDto.setListCol(dataSetList);
	    // A failed saveDataSetType3 skips all the statements below and throws.
	    if (this.dao.saveDataSetType3(dsDto)) {
	    dicUtil.generateDicTable(dsDto, dicTableDto);
	    REGService.save(dicTableDto);
		// Sets province '00' on the column rows stored under the table code that generateTablecode
		// derives from the element code.
		String updateSql = " update fasp_t_diccolumn t set " +
						           " province='00' " + 
						           " where tablecode='" + DicUtil.generateTablecode(dsDto.getElementcode()).replace("'", "''") + "'";
		this.dao.execute(updateSql);
		
		// 创建同义词
		String samesql = " select * from user_tab_privs t where t.table_name ='" +tablecode.replace("'", "''")+"'";
		String grantor = "";
		List samelist = this.dao.queryForList(samesql);
		if(samelist != null && samelist.size() >0){
			Map map = (Map)samelist.get(0);
			grantor=(String)map.get("GRANTOR");
		}	
		
		// Creates or replaces a synonym with the original table's name, pointing at that table in
		// the grantor's schema.
		String samesql0 = "create or replace synonym "+ tablecode+" for "+grantor+"."+tablecode;		
		this.dao.execute(samesql0);
		
		//判断视图是否存在，不存在则创建视图
		if(!isViewNameExist(dicTableDto.getTablecode())){
			if(tablecode.equalsIgnoreCase("CODE_T_PROJECTANDSPF")){
				String viewSql0 = " create or replace view "+dicTableDto.getTablecode()+" as "+
					             " select GUID, NAME, CODE, ISLEAF, LEVELNO, status, province, "+
					             " CASE WHEN SUPERGUID = '#' THEN '0' ELSE nvl(SUPERGUID, '0') END SUPERGUID "+
						         " from "+tablecode+
						         " where province = global_multyear_cz.Secu_f_GLOBAL_PARM('DIVID') ";			
				this.dao.execute(viewSql0);
			}else{
				String viewSql0 = " create or replace view "+dicTableDto.getTablecode()+" as "+
						           " select GUID, NAME, CODE, ISLEAF, LEVELNO, status, province, year, "+
						           " CASE WHEN SUPERGUID = '#' THEN '0' ELSE nvl(SUPERGUID, '0') END SUPERGUID "+
						           " from "+tablecode+
						           " where year = global_multyear_cz.Secu_f_GLOBAL_PARM('YEAR') and "+
			                       "  province = global_multyear_cz.Secu_f_GLOBAL_PARM('DIVID') ";
				this.dao.execute(viewSql0);
			}
		}
		// A second view, FASP_V_PUB plus the element code, is created with the same two bodies
		// when it does not already exist.
		if(!isViewNameExist("FASP_V_PUB" + dsDto.getElementcode())){// 判断FASP_V_PUB+业务要素名称视图是否已经存在
			if(tablecode.equalsIgnoreCase("CODE_T_PROJECTANDSPF")){
				String viewSql0 = " create or replace view "+"FASP_V_PUB" + dsDto.getElementcode()+" as "+
					             " select GUID, NAME, CODE, ISLEAF, LEVELNO, status, province, "+
					             " CASE WHEN SUPERGUID = '#' THEN '0' ELSE nvl(SUPERGUID, '0') END SUPERGUID "+
						         " from "+tablecode+
						         " where province = global_multyear_cz.Secu_f_GLOBAL_PARM('DIVID') ";			
				this.dao.execute(viewSql0);
			}else{
				String viewSql = " create or replace view "+"FASP_V_PUB" + dsDto.getElementcode()+" as "+
			              " select GUID, NAME, CODE, ISLEAF, LEVELNO, status, province, year, "+
			              " CASE WHEN SUPERGUID = '#' THEN '0' ELSE nvl(SUPERGUID, '0') END SUPERGUID "+
				          " from "+tablecode+
				          " where year = global_multyear_cz.Secu_f_GLOBAL_PARM('YEAR') and "+
	                      "  province = global_multyear_cz.Secu_f_GLOBAL_PARM('DIVID') ";
				this.dao.execute(viewSql);
			}
	    }
	    return true;
	}
    throw new DataSetAppException("error", "业务要素的GUID或者TABLECODE已经存在");
  } 
  
  /**
   * Follows addDataSet with these differences: the start day is always today and the table code is
   * always generated from the element code. Province is a fixed literal, and checkDataSetTime is
   * not called. Only the end day can set status, and the dataset-add message is sent
   * asynchronously instead of starting the table thread.
   */
  public boolean addSynDataSet(DataSetDTO dsDto, DicTableDTO dicTableDto)
		    throws DataSetAppException, AppException {
	    dicUtil.checkDataSetDTO(dsDto, "1");

	    dicUtil.checkDicTable(dicTableDto);

	    if ((dsDto.getGuid() == null) || ("".equals(dsDto.getGuid())))
	      dsDto.setGuid(dsDto.loadSysGuid8());

	    if (!isUniqueCode(dsDto)) {
	      throw new DataSetAppException("11003233", "业务要素对象的code重复", 
	        dsDto);
	    }

	    if (!isUniqueElementcode(dsDto)) {
	      throw new DataSetAppException("11003223", "业务要素对象的elementcode重复", 
	        dsDto);
	    }

	    if(dsDto.getApply() == null|| "".equals(dsDto.getApply().trim()))
	      dsDto.setApply(DataSetEnum.DIC_APPLY_0.toString());
	    if (dsDto.getPublic() == null) {
	      dsDto.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
	    }
	    dsDto.setElementcode(dsDto.getElementcode().toUpperCase());
	    dsDto.setCreatetime();
	    dsDto.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
	    dsDto.setVersion(1L);
	    dsDto.setTablecode(DicUtil.generateTablecode(dsDto.getElementcode()));
	    dsDto.put("status", DicEnum.DIC_WORK.toString());
	    SecureUtil.getCurrentUser();
	    dsDto.setYear(SecureUtil.getUserSelectYear());
	    dsDto.setProvince("87");
	    dsDto.setApp("fasp");
	    dsDto.setTransactioncache(1);
	    String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
	    String endTime = dsDto.getEndtime();
	    if (!DicUtil.checkIsNull(endTime))
	      if (Long.valueOf(currentTime).longValue() >= Long.valueOf(endTime).longValue())
	        dsDto.put("status", DicEnum.DIC_STOP.toString());
	    dsDto.setCrc(DicUtil.generateCRC(dsDto));
	    
	    if (this.dao.saveDataSet(dsDto)) {
	      dicUtil.generateDicTable(dsDto, dicTableDto);
	      this.dicTableService.saveDicTab(dicTableDto);
	      Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASET_ADD, dsDto);
	      DicUtil.sendAsyncMessage(ms);
	      DicUtil.updateDicDataSetQueryCache(this.dataSetCache, dsDto, false);
	      return true;
	    }
	    throw new DataSetAppException("11003215", "业务要素对象新增失败");
  }
  
  /**
   * Validates the DTO, enforces the province rule, checks the code mode and bumps the version from
   * the stored record. It then recomputes status from the start and end days, sends a synchronous
   * edit message and updates the DAO. A failure in either of those last two steps throws 11003216.
   */
  public boolean editDataSet(DataSetDTO dto)
    throws AppException{
    dicUtil.checkDataSetDTO(dto, "2");
    if(!isUniqueCode(dto)){
      throw new DataSetAppException("11003233", "业务要素对象的code重复", dto);
    }
    if(!isUniqueElementcode(dto)){
      throw new DataSetAppException("11003223", "业务要素对象的elementcode重复", dto);
    }
    
    String crruntProvnce = SecureUtil.getUserSelectProvince();
    // typeguid为200100时允许修改与当前区划不一致的业务要素
    if((!crruntProvnce.equals(dto.getProvince())) && (!"200100".equals(dto.getTypeguid())) && !"00".equals(dto.getProvince()) &&!"87".equals(dto.getProvince())){
      throw new DataSetAppException("11003232", "修改的业务要素和当前登录用户的财政区划不一致", dto);
    }
    
    if (dto.getApply() == null || "".equals(dto.getApply().trim()))
        dto.setApply(DataSetEnum.DIC_APPLY_0.toString());
    if (dto.getPublic() == null)
        dto.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
    
    // 设置了层码结构时检查层码结构
	if (!DicUtil.checkIsNull(dto.getCodemode())) {
		String message = dao.checkDsCodeMode(dto);
		// checkDsCodeMode replies "success" on a valid code mode; any other reply is thrown inside
		// an AppException.
		if (!"success".equals(message)) throw new AppException("层码结构错误", message);  					
	} 
    DataSetDTO olddto = getDataSetByGuid(dto.getGuid());
    SetReadOnly.setReadOnly(false, dto);
    // The new version is the stored record's plus one, so 4 becomes 5, and the incoming version is
    // ignored. The DTO is unlocked first so the setters can write.
    dto.setVersion(olddto.getVersion() + 1);
    String startTime = dto.getStarttime();
    if (DicUtil.checkIsNull(startTime)) {
      startTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
      dto.setStarttime(startTime);
    }
    dicUtil.checkDataSetTime(dto);
    dto.setCrc(DicUtil.generateCRC(dto));
    
    DicEnum status = dto.getStatus();
    String endTime = dto.getEndtime();
    String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
   
    // Status rules, by example: WORK with a start day after today becomes STOP. STOP with no end
    // day becomes WORK once today reaches the start day. STOP with an end day becomes WORK only
    // when start <= today < end. Any other status is left as given until the end-day rule below.
    if (DicEnum.DIC_WORK == status) {
			// 工作状态时，开始结束时间对状态改变的逻辑
			if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
				// 启动日期大于当前日期
				dto.put("status", DicEnum.DIC_STOP.toString());
			}
			if (!DicUtil.checkIsNull(endTime)) {
				if (Long.valueOf(currentTime) >= Long.valueOf(endTime)) {
					dto.put("status", DicEnum.DIC_STOP.toString());
				}
			}
		} else if (DicEnum.DIC_STOP == status) {
			// 停用状态时，开始结束时间对状态改变的逻辑:如果时间满足条件则修改状态为工作状态
			if (DicUtil.checkIsNull(endTime)) {
				if (Long.valueOf(currentTime) >= Long.valueOf(startTime)) {
					dto.put("status", DicEnum.DIC_WORK.toString());
				}
			} else {
				if (Long.valueOf(currentTime) >= Long.valueOf(startTime)
						&& Long.valueOf(currentTime) < Long.valueOf(endTime)) {
					dto.put("status", DicEnum.DIC_WORK.toString());
				}
			}
		}
    // Applied last so it overrides the work branch: an end day on or before today always leaves
    // STOP.
    if (!DicUtil.checkIsNull(endTime) && Long.valueOf(currentTime) >= Long.valueOf(endTime)) {
		// 不管是工作和停用时，如果当前时间不小于结束时间，则要变成停用
		dto.put("status", DicEnum.DIC_STOP.toString());
	}
    Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASET_EDIT, dto);
    // The && short-circuits: a failed message means the DAO update is never attempted, and the
    // cache is updated only when both succeed.
    if ((DicUtil.sendSyncMessage(ms)) && (this.dao.updateDataSet(dto))) {
      DicUtil.updateDicDataSetQueryCache(getDataSetCache(), dto, false);
      return true;
    }
    throw new DataSetAppException("11003216", "业务要素对象修改失败");
  }

  /**
   * Like editDataSet, but without the province rule or checkDataSetTime. The start day is reset to
   * today, and only the end-day rule can change status, which it can only set to STOP.
   */
  public boolean editDataSetStatus(DataSetDTO dto)
    throws AppException{
    dicUtil.checkDataSetDTO(dto, "2");
    if(!isUniqueCode(dto)){
      throw new DataSetAppException("11003233", "业务要素对象的code重复", dto);
    }
    if(!isUniqueElementcode(dto)){
      throw new DataSetAppException("11003223", "业务要素对象的elementcode重复", dto);
    }
    
    if (dto.getApply() == null || "".equals(dto.getApply().trim()))
        dto.setApply(DataSetEnum.DIC_APPLY_0.toString());
    if (dto.getPublic() == null)
        dto.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
    
    // 设置了层码结构时检查层码结构
	if (!DicUtil.checkIsNull(dto.getCodemode())) {
		String message = dao.checkDsCodeMode(dto);
		if (!"success".equals(message)) throw new AppException("层码结构错误", message);  					
	} 
    
    DataSetDTO olddto = getDataSetByGuid(dto.getGuid());
    dto.setVersion(olddto.getVersion() + 1);
    // Overwrites any incoming start day with today.
    dto.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
    dto.setCrc(DicUtil.generateCRC(dto));
    
    String endTime = dto.getEndtime();
    String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
    if (!DicUtil.checkIsNull(endTime)){
      if (Long.valueOf(currentTime) >= Long.valueOf(endTime))
          dto.put("status", DicEnum.DIC_STOP.toString());
    }
    Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASET_EDIT, dto);
    if ((DicUtil.sendSyncMessage(ms)) && (this.dao.updateDataSet(dto))) {
      DicUtil.updateDicDataSetQueryCache(getDataSetCache(), dto, false);
      return true;
    }
    throw new DataSetAppException("11003216", "业务要素对象修改失败");
  }
  
  /**
   * Like editDataSetStatus, but it keeps the province rule and skips the code-mode check. The CRC
   * is computed twice, and the second run follows the end-day rule.
   */
  public boolean editDataSetFosSyn(DataSetDTO dto)
		    throws AppException{
		    dicUtil.checkDataSetDTO(dto, "2");
		    if(!isUniqueCode(dto)){
		      throw new DataSetAppException("11003233", "业务要素对象的code重复", dto);
		    }
		    if(!isUniqueElementcode(dto)){
		      throw new DataSetAppException("11003223", "业务要素对象的elementcode重复", dto);
		    }
		    
		    String crruntProvnce = SecureUtil.getUserSelectProvince();
		    if((!crruntProvnce.equals(dto.getProvince())) && (!"200100".equals(dto.getTypeguid())) && !"00".equals(dto.getProvince()) &&!"87".equals(dto.getProvince())){
		      throw new DataSetAppException("11003232", "修改的业务要素和当前登录用户的财政区划不一致", dto);
		    }
		    
		    if (dto.getApply() == null || "".equals(dto.getApply().trim()))
		        dto.setApply(DataSetEnum.DIC_APPLY_0.toString());
		    if (dto.getPublic() == null)
		        dto.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
		    
		    DataSetDTO olddto = getDataSetByGuid(dto.getGuid());
		    dto.setCrc(DicUtil.generateCRC(dto));
		    dto.setVersion(olddto.getVersion() + 1);
		    dto.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
		    String endTime = dto.getEndtime();
		    String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		    if (!DicUtil.checkIsNull(endTime))
		    	if (Long.valueOf(currentTime) >= Long.valueOf(endTime)){
		    		dto.put("status", DicEnum.DIC_STOP.toString());
		    	}
		    dto.setCrc(DicUtil.generateCRC(dto));
		    Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASET_EDIT, dto);
		    if ((DicUtil.sendSyncMessage(ms)) && (this.dao.updateDataSet(dto))) {
		      DicUtil.updateDicDataSetQueryCache(getDataSetCache(), dto, false);
		      return true;
		    }
		    
		    throw new DataSetAppException("11003216", "业务要素对象修改失败");
		  }
  

  /**
   * Logical delete: sends a synchronous delete message, removes the dataset's views, then sets
   * status 3 in FASP_T_DICDS or, for dstype 1, in FASP_T_DICDSSOURCE. Returns true only when
   * exactly one row is updated. A failed message returns false before anything changes.
   */
  public boolean deleteDataSet(DataSetDTO dto)
    throws AppException{
  	if (dto == null) {
      throw new DataSetAppException("11003202", "业务要素对象不存在", dto);
    }
  	dicUtil.checkDataSetDTO(dto, "3");
    Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASET_DEL, dto);
    if (!DicUtil.sendSyncMessage(ms)) {
        return false;
    }
    
    String tablename = "FASP_T_DICDS";
    String dstype = dto.getDstype();
    if ("1".equals(dstype))
        tablename = "FASP_T_DICDSSOURCE";
    
    // 业务要素与业务要素视图同时删除
    List<DataSetViewDTO> dsviewList = dataSetViewService.getDataSetViewsByDataSetElementcode(dto.getElementcode());
    // Views found by the dataset's element code are deleted before the status update runs.
    if(dsviewList.size()>0){
  	  for(DataSetViewDTO dsviewDto:dsviewList) {
  		  dataSetViewService.deleteDataSetView(dsviewDto.getGuid());
  	  }
    }
    
    // 逻辑删除，只更新状态
    int succ = this.dao.update(" update " + tablename + " set status = '" + "3" + "' where guid = '" + dto.getGuid().replace("'", "''") + "'");
    // Only FASP_T_DICDS rows go on to drop the generated table definition and announce the table
    // deletion asynchronously. They also run refreshSynDel for FASP_V_PUB plus the element code
    // through the service bean and evict the cache entry with flag true. Source rows only update
    // the cache.
    if("FASP_T_DICDS".equals(tablename)) {
    	if(succ ==1){
    		String tablecode = DicUtil.generateTablecode(dto.getElementcode().toUpperCase());
    		
    		dicTableService.deleteDicTab(tablecode);
    		// 发送删除业务要素表异步消息
    		Message ms1 = DicUtil.getDicMessage(DicKeyEnum.KEY_DICDATASETTABLE_DELETE, dto);
    		DicUtil.sendAsyncMessage(ms1);  
    		DataSetService dataElementTypeService = (DataSetService) ServiceFactory
					.getBean("fasp2.dic.datasetmanagerange.service");
    		dataElementTypeService.refreshSynDel("FASP_V_PUB"+dto.getElementcode());
    		DicUtil.updateDicDataSetQueryCache(getDataSetCache(), dto, true);
    		return true;
    	}
    } else {
    	// 注册码只更新缓存
    	if(succ ==1){
    		DicUtil.updateDicDataSetQueryCache(getDataSetCache(), dto, true);
    		return true;
    	}
    }     
    
    return false;
  }
  
  /**
   * A guid that resolves to nothing reaches the overload as null and throws 11003202.
   */
  public boolean deleteDataSet(String dsGuid)
    throws DataSetAppException, AppException{
    return deleteDataSet(getDataSetByGuid(dsGuid));
  }
  /**
   * These refresh methods pass straight through to the DAO.
   */
  public void refreshtable(RCPConsole console){
		dao.refreshtable(console);
	}
  public void refreshSyn(){
		dao.refreshSyn();
	}
  public void refreshRangeSyn(String isSyn,String dsGuid){
		dao.refreshRangeSyn(isSyn, dsGuid);
	}
  
  public void refreshSynDel(String viewName){
		dao.refreshSynDel(viewName);
	}
  
  public void refreshtableForSyn(){
		dao.refreshtableForSyn();
	}
  /**
   * The dataset comes from getDataSetByGuidForSyn. Its table code must be non-blank (11003229) and
   * equal to the column's table code (11003230), compared case-sensitively. Only then is the
   * column saved and a table-edit message sent asynchronously.
   */
  public boolean addDsTableColumn(String dsGuid, DicColumnDTO dicColumnDto)
    throws DataSetAppException, AppException{
    if (DicUtil.checkIsNull(dsGuid)) {
      throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
    }
    dicUtil.checkDicColumn(dicColumnDto, "1");
    String tablecode = getSynService().getDataSetByGuidForSyn(dsGuid).getTablecode();
    if (DicUtil.checkIsNull(tablecode)){
    	throw new DataSetAppException("11003229", "业务要素tablecode为空或者空字符串");
    }
    if (!tablecode.equals(dicColumnDto.getTablecode())){
      throw new DataSetAppException("11003230", "业务要素tablecode与表字段tablecode不一致");
    }
    this.dicTableService.saveDicCol(tablecode, dicColumnDto);
    Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DICDATASETTABLE_EDIT, getDataSetByGuid(dsGuid));
    System.out.println("新增业务要素列发消息");
    DicUtil.sendAsyncMessage(ms);
    return true;
  }

  /**
   * Unlike the add and delete column methods, no table-edit message is sent; the result of
   * updateDicCol is returned as is.
   */
  public boolean editDsTableColumn(String dsGuid, DicColumnDTO dicColumnDto, DicColumnDTO oldDicColumnDto)
    throws DataSetAppException, AppException{
    if (DicUtil.checkIsNull(dsGuid)) {
      throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
    }
    dicUtil.checkDicColumn(dicColumnDto, "2");
    DataSetDTO dsdto = getSynService().getDataSetByGuidForSyn(dsGuid);
    if (dsdto == null) {
      throw new DataSetAppException("11003202", 
        "业务要素对象不存在[guid=" + dsGuid + "]");
    }
    return this.dicTableService.updateDicCol(dsdto.getTablecode(), 
      dicColumnDto);
  }

  /**
   * Deletes one column by wrapping its code in a single-element list. getDataSetByGuid is called
   * twice, once for the table code and once for the message.
   */
  public boolean deleteDsTableColumn(String dsGuid, String columnCode)
    throws DataSetAppException, AppException{
    if (DicUtil.checkIsNull(dsGuid)) {
      throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
    }
    List columncodes = new ArrayList();
    columncodes.add(columnCode);
    this.dicTableService.deleteDicCol(getDataSetByGuid(dsGuid).getTablecode(), columncodes);
    Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DICDATASETTABLE_EDIT, getDataSetByGuid(dsGuid));
    DicUtil.sendAsyncMessage(ms);
    return true;
  }
  
  /**
   * Drops view FASP_V_PUB plus the element code only when user_views counts it, using a DAO bean
   * fetched by name rather than this.dao. Returns true either way.
   */
  public boolean deleteDateSetView(DataSetViewDTO view) {
	    DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
	    String viewTabName = "FASP_V_PUB" + view.getElementcode();
	    String sql1 = " select count(1) as count from user_views where view_name='"+viewTabName.replace("'", "''") + "' ";
		String sql = " DROP VIEW " + viewTabName;

		int count = dao.queryForInt(sql1);
		if(count != 0){
			dao.execute(sql);
		}
		return true;
  }

  /**
   * Accepts only DIC_WORK or DIC_STOP, else 11003217. STOP stamps today as the end day, while WORK
   * stamps today as the start and clears the end. The version grows by one and the CRC is
   * recomputed before a synchronous status message, whose failure throws 11003218.
   */
  public boolean setDataSetStatus(String dsGuid, DicEnum status)
    throws DataSetAppException, AppException{
    if (dsGuid == null) {
      throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
    }

    // Looked up through the sync service; the status argument is validated only after this lookup.
    DataSetDTO dto = getSynService().getDataSetByGuidForSyn(dsGuid);
    if (dto == null) {
      throw new DataSetAppException("11003202", 
        "业务要素对象不存在[guid=" + dsGuid + "]");
    }
    if ((status == null) || 
      ((status != DicEnum.DIC_WORK) && 
      (status != DicEnum.DIC_STOP))) {
      throw new DataSetAppException("11003217", "业务要素对象的状态属性超出枚举范围");
    }
    dto.put("status", status.toString());
    if (status == DicEnum.DIC_STOP)
      dto.setEndtime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
    else if (status == DicEnum.DIC_WORK) {
      dto.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
      dto.setEndtime(null);
    }
    dto.addVersion(1);
    dto.setCrc(DicUtil.generateCRC(dto));
    
    Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASET_EDITSTATUS, dto);
    if (!DicUtil.sendSyncMessage(ms)) {
      throw new DataSetAppException("11003218", "业务要素对象设置状态失败");
    }
    
	// 业务要素是注册码时，由注册码服务设置状态
	if (dto instanceof DataSetSourceDTO) {
		DataSetSourceService sourceService = (DataSetSourceService) ServiceFactory
				.getBean("fasp2.dic.dataset.source.service");
		if (sourceService.setDataSetSource(dsGuid, status)) {
			DicUtil.updateDicDataSetQueryCache(getDataSetCache(), dto, false);
			return true;
		}
		throw new DataSetAppException("11003218", "业务要素对象设置状态失败");
	}
    if (this.dao.setDataSetStatus(dto, status)) {
      // Stopping cascades to every view of the dataset. A view that cannot be stopped throws
      // 11003413 after the DAO update has already run. Starting a dataset leaves its views as they
      // are.
      if (status == DicEnum.DIC_STOP) {
        // 停用业务要素时同时停用其视图
        List<DataSetViewDTO> views = this.dataSetViewService.getDataSetViewsByDataSetGuid(dsGuid);
        for (DataSetViewDTO view:views) {
         if(!this.dataSetViewService.setDataSetView(view, status))
            throw new DataSetAppException("11003413", "业务要素视图无法停用[elementcode=" + view.getElementcode() + "]");
        }
      }

      DicUtil.updateDicDataSetQueryCache(getDataSetCache(), dto, false);

      return true;
    }

    throw new DataSetAppException("11003218", "业务要素对象设置状态失败");
  }

  /**
   * Returns clones of cached datasets, unlocked for editing and sorted by
   * getDicDataSetListAfterSort. With a selected province, ps is expected to list quoted province
   * codes, and an entry is kept when its quoted province occurs in it. For example, ps '11','1101'
   * keeps province 1101 and drops 12. With no province, every entry is kept.
   */
  public List<DataSetDTO> getAllDataSet()
    throws DataSetAppException, AppException{
    List ret = new ArrayList();
    // The cast requires getValues to return a HashSet.
    HashSet ds = (HashSet) getDataSetCache().getValues();
    String province = SecureUtil.getUserSelectProvince();
    if (province != null) {
    	
    	province = province.trim();
    	
    	Map provinceMap = DicUtil.getProvinceMap();
    	
    	String ps = (String)provinceMap.get(province);
    	if(ps!=null) ps = ps.trim();
    	else {
    		// A province missing from DicUtil.getProvinceMap is resolved by the DAO on each call.
    		ps = this.dao.getAllProvincesString(province);
    		ps = ps.trim();
    	}
		for (Iterator iterator = ds.iterator(); iterator.hasNext();) {
			DataSetDTO ts = (DataSetDTO)iterator.next();
			String t = "'" + ts.getProvince() + "'";
			if (!(ps.indexOf(t) >= 0))
				continue;
			// Callers get clones, not the cached instances.
			DataSetDTO dsdto = (DataSetDTO) ts.clone();
			SetReadOnly.setReadOnly(false, dsdto);
			ret.add(dsdto);
		}
    }else {
			for (Iterator iterator = ds.iterator(); iterator.hasNext();) {
				DataSetDTO ts = (DataSetDTO)iterator.next();
				DataSetDTO dsdto = (DataSetDTO) ts.clone();
				SetReadOnly.setReadOnly(false, dsdto);
				ret.add(dsdto);
			}
		}
    DicUtil.getDicDataSetListAfterSort(ret);
    return ret;
  }
  
  /**
   * Reads every dataset row from the DAO, bypassing the cache and the province filter. The DAO
   * field is filled from ServiceFactory if it was never injected.
   */
  public List<DataSetDTO> getAllDataSetNotExistView() throws DataSetAppException, AppException {
	  if (this.dao == null) {
		  this.dao = ((DataSet2VersionDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport"));
      }
      return this.dao.getAllDataSet();
  }

	/**
	 * Same result as getRangesByDsGuid.
	 */
	public List<DicRangeDTO> getRangesByGuid(String dsGuid) throws AppException {
		return getRangesByDsGuid(dsGuid);
	}
	
	// 物理删除已处于删除状态的业务要素
	public boolean evictDataSet(String dsGuid) throws AppException{
		// Physical delete is allowed only for a record that is neither DIC_WORK nor DIC_STOP. Both
		// DAO evictions, the existence of the table definition and its deletion must all succeed;
		// otherwise 11003219 is thrown.
		List<DataSetDTO> ls = (List<DataSetDTO>) dao.queryDataSetByGuid(dsGuid);
		if (ls.size()==0) {
			throw new DataSetAppException("11003219", "业务要素对象物理删除失败");
		}
		DataSetDTO dto = ls.get(0);
		if (dto == null) {
			throw new DataSetAppException("11003202", "业务要素对象不存在[guid=" + dsGuid + "]");
		}
		
		if (DicEnum.DIC_WORK.equals(dto.getStatus()) || DicEnum.DIC_STOP.equals(dto.getStatus())) {
			throw new DataSetAppException("11003231", "物理删除业务要素状态不为'删除'状态");
		}
		
		// The evictions run in order, and the second is skipped if the first returns false.
		if(this.dao.evictDataSet(dsGuid) && this.dao.evictAllDataSetExp(dsGuid)){
			DicTableDTO tableDTO = this.dicTableQueryService.getDicTableWithNoException(dto.getTablecode());
			if(tableDTO != null){
				if(this.dicTableService.deleteDicTab(dto.getTablecode())){
					return true;
				}
			}
		}
		
		throw new DataSetAppException("11003219", "业务要素对象物理删除失败");
	}
	
	/**
	 * 获取业务要素上级值域，upnum 为上溯的层数，超出实际层数时取最远一级
	 */
	public DicRangeDTO getSuperRangeByGuid(String dsGuid, String dsRangeGuid,int upnum)
    throws DataSetAppException, AppException{
		// upnum must be at least 1, else 11003613.
		if(upnum<1) {
			throw new DataSetAppException("11003613", "上级层级数小于1");
		}
		
		if (DicUtil.checkIsNull(dsGuid)) {
	      throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
	    }

	    if (DicUtil.checkIsNull(dsRangeGuid)) {
	      throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
	    }
		
		//获取当前值域的所有上级值域
		List<DicRangeDTO> drdtos = getSuperRangesByGuid(dsGuid, dsRangeGuid);
		// With no ancestors, null is returned before the dataset or its code mode is checked.
		if(drdtos.size()==0) return null;

		DataSetDTO dsdto=getDataSetByGuid(dsGuid);
		if (DicUtil.checkIsNull(dsdto))
	        throw new DataSetAppException("11003202", "业务要素对象不存在");

		String codeMode = dsdto.getCodemode();
		if(codeMode==null) {
			throw new DataSetAppException("11003614", "业务要素不是层级要素");
		}
		//判断最远上溯值域
		int maxupnum = drdtos.size();
		if(upnum > maxupnum)
			upnum = maxupnum;
	
		return drdtos.get(upnum-1); 
	}
	
	/**
	 * 获取业务要素上级值域列表
	 */
	public List<DicRangeDTO> getSuperRangesByGuid(String dsGuid, String dsRangeGuid)
    throws DataSetAppException, AppException{
		if (DicUtil.checkIsNull(dsGuid)) {
	      throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
	    }

	    if (DicUtil.checkIsNull(dsRangeGuid)) {
	      throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
	    }
	    
		DataSetDTO dsdto=getDataSetByGuid(dsGuid);
		// A dataset missing here throws DicTableAppException 11001001, not a DataSetAppException.
		if (DicUtil.checkIsNull(dsdto))
	        throw new DicTableAppException("11001001", "DicTableDTO对象为null");

		// For element code AGENCY, the table code is forced to FASP_T_PUBAGENCY on the unlocked
		// DTO before the DAO walks the tree upward from the given range guid.
		if("AGENCY".equals(dsdto.getElementcode())) {//增加级次要素支持
			SetReadOnly.setReadOnly(false, dsdto);
			dsdto.setTablecode("FASP_T_PUBAGENCY");
		}
		
		List<DicRangeDTO> dsdtos = dao.getTreeDataSetRangesByGuid(dsRangeGuid, dsdto.getTablecode());
		return dsdtos;
	}
	
	/**
	 * 获取业务要素下级值域列表
	 */
	public List<DicRangeDTO> getSubRangesByGuid(String dsGuid, String dsRangeGuid)throws DataSetAppException, AppException{
		if (DicUtil.checkIsNull(dsGuid)) {
	      throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
	    }

	    if (DicUtil.checkIsNull(dsRangeGuid)) {
	      throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
	    }
	    
		DataSetDTO dsdto=getDataSetByGuid(dsGuid);
		if (DicUtil.checkIsNull(dsdto))
	        throw new DicTableAppException("11001001", "DicTableDTO对象为null");

		// Same AGENCY override as getSuperRangesByGuid, here before the DAO walks the tree
		// downward.
		if("AGENCY".equals(dsdto.getElementcode())) {//增加级次要素支持
			SetReadOnly.setReadOnly(false, dsdto);
			dsdto.setTablecode("FASP_T_PUBAGENCY");
		}
		List<DicRangeDTO> dsdtos = dao.getSubTreeDataSetRangesByGuid(dsRangeGuid, dsdto.getTablecode());
		return dsdtos;
	}
	
	/**
	 * Checks code uniqueness in FASP_T_DICDS through dao.isUnique with the DTO's guid and no
	 * province. isUniqueElementcode below passes the user's selected province instead.
	 */
	public boolean isUniqueCode(DataSetDTO dsdto) throws AppException{
		 if (!(this.dao.isUnique("code", "FASP_T_DICDS", null, null, dsdto.getCode(), dsdto.getGuid()))) {
			 return false;
		    }
		return true;
	}
	
	public boolean isUniqueElementcode(DataSetDTO dsdto) throws AppException{
		String province = SecureUtil.getUserSelectProvince();
		if (!(this.dao.isUnique("elementcode", "FASP_T_DICDS", null, province, dsdto.getElementcode(), dsdto.getGuid()))) {
		      return false;
		    }
	   return true;
	}
	
	public boolean synDataSet(DataSetDTO dto)
    throws AppException{
    // The stored record is found by element code through the sync service, and the incoming DTO
    // takes its guid, so every later step works under that guid.
    DataSetDTO olddto = getSynService().getDataSetByElementCodeForSyn(dto.getElementcode());
    
    dto.setCrc(DicUtil.generateCRC(dto));
    
    dto.setGuid(olddto.getGuid());	
    // The CRC is compared before the version and start day change, so resending an unchanged
    // definition returns true without validation or a write.
    if(dto.getCrc().equals(olddto.getCrc())) return true;// crc一致则数据不需要更新
    
    dicUtil.checkSynDataSetDTO(dto, "2");
    if(!isUniqueCode(dto)){
      throw new DataSetAppException("11003233", "业务要素对象的code重复", dto);
    }
    if(!isUniqueElementcode(dto)){
      throw new DataSetAppException("11003223", "业务要素对象的elementcode重复", dto);
    }
    
    SecureUtil.getUserSelectProvince();
    if (dto.getApply() == null || "".equals(dto.getApply().trim()))
        dto.setApply(DataSetEnum.DIC_APPLY_0.toString());
    if (dto.getPublic() == null)
        dto.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);
    
    dto.setVersion(olddto.getVersion() + 1);    		
    dto.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
    
    dto.setCrc(DicUtil.generateCRC(dto));
    
    // Unlike the edit methods, no message is sent and the cache is not updated.
    if (this.dao.updateDataSet(dto)) {
      return true;
    }
    throw new DataSetAppException("11003216", "业务要素对象修改失败");
  }
	
	 
   /**
    * 根据表名判断数据库中是否存在该表
    */
   public boolean isTabNameExist(String tableName){
	  // Used by the PROVINCE mapping to choose between PROVINCE and ADMDIV.
	  return dao.isTabNameExist(tableName);
   }

   //根据字段名与表名判断是否存在字段
   public boolean isColunmExist(String columnCode, String tableName){
	   return dao.isColunmExist(columnCode, tableName);
   }
   
   public boolean isViewNameExist(String viewName){
	   // addDataSetType3 calls this before each create view statement.
	   return dao.isViewNameExist(viewName);
   }

   
}
