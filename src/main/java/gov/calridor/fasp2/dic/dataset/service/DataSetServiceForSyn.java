/*
 * Serves data-set lookups for real-time synchronization by combining three kinds of record: views
 * from DataSetViewService, main data sets from the DAO, and data sources from the source-service
 * bean. A lookup by guid or element code tries a view first, resolves it to its main data set and
 * merges the view's entries into that data set. If there is no view, it falls back to the main
 * data set and then to the data source. Range lookups reuse the guid lookup to get the table code,
 * the public flag and any view where clause, then query the DAO. The remaining IDataSetService
 * methods do nothing and return false or null.
 */
package gov.calridor.fasp2.dic.dataset.service;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSet2VersionDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetQueryCacheDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.DataSetRangeService;
import gov.calridor.fasp2.dic.dataset.sourceservice.DataSetSourceService;
import gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dic.dataset.viewservice.DataSetViewService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据流对实时同步的支持
 * 
 *
 */
public class DataSetServiceForSyn  implements IDataSetService {
	/**
	 * Set through setDao, or fetched from ServiceFactory by getAllDataSetNotExistView when still
	 * null; the guid lookups read it without that fallback.
	 */
	private DataSet2VersionDaoSupport dao;

	/**
	 * 数据流数据库操作工具类
	 * 
	 * @return
	 */
	public DataSet2VersionDaoSupport getDao() {
		return dao;
	}

	/**
	 * 数据流数据库操作工具类
	 * 
	 * @param dao
	 */
	public void setDao(DataSet2VersionDaoSupport dao) {
		this.dao = dao;
	}
	
	/**
	 * 业务要素Service
	 * @return
	 */
	public IDataElementService getDataElementService() {
		return dataElementService;
	}

	/**
	 * 业务要素Service
	 * @param dataElementService
	 */
	public void setDataElementService(IDataElementService dataElementService) {
		this.dataElementService = dataElementService;
	}

	/**
	 * 数据库表的查询工具，当前用于查询表字段信息
	 * 
	 * @return
	 */
	public IDicTableQueryService getDicTableQueryService() {
		return dicTableQueryService;
	}

	/**
	 * 数据库表的查询工具，当前用于查询表字段信息
	 * 
	 * @param dicTableQueryService
	 */
	public void setDicTableQueryService(
			IDicTableQueryService dicTableQueryService) {
		this.dicTableQueryService = dicTableQueryService;
	}

	/**
	 * 创建或编辑数据库表的服务
	 * 
	 * @return
	 */
	public IDicTableService getDicTableService() {
		return dicTableService;
	}

	/**
	 * 创建或编辑数据库表的服务
	 * 
	 * @param dicTableService
	 */
	public void setDicTableService(IDicTableService dicTableService) {
		this.dicTableService = dicTableService;
	}

	/**
	 * 数据流范围Service
	 * 
	 * @return
	 */
	public DataSetRangeService getDataSetRangeService() {
		return dataSetRangeService;
	}

	/**
	 * 数据流范围Service
	 * 
	 * @param dataSetRangeService
	 */
	public void setDataSetRangeService(DataSetRangeService dataSetRangeService) {
		this.dataSetRangeService = dataSetRangeService;
	}

	/**
	 * 数据流视图Service
	 * 
	 * @return
	 */
	public DataSetViewService getDataSetViewService() {
		return dataSetViewService;
	}

	/**
	 * 数据流视图Service
	 * 
	 * @param dataSetViewService
	 */
	public void setDataSetViewService(DataSetViewService dataSetViewService) {
		this.dataSetViewService = dataSetViewService;
	}
	/**
	 * 数据流触发的数据源Service
	 * 
	 * @return
	 */
	public IDataSetSourceService getDataSetSourceService() {
		// Fetches the bean from ServiceFactory on every call and does not read the
		// dataSetSourceService field, so a value passed to setDataSetSourceService does not change
		// which service these lookups use.
		return (IDataSetSourceService) ServiceFactory.getBean("fasp2.dic.dataset.source.service");
	}

	/**
	 * 数据流触发的数据源Service
	 * 
	 * @param dataSetSourceService
	 */
	public void setDataSetSourceService(DataSetSourceService dataSetSourceService) {
		this.dataSetSourceService = dataSetSourceService;
	}
	private IDataElementService dataElementService;
	/**
	 * May stay unset; getDataSetCache then falls back to a bean lookup, but
	 * getDataSetByElementCodeForSyn passes this field directly to DicUtil.
	 */
	private ICacheService dataSetCache ;
	private IDicTableQueryService dicTableQueryService; //表查询工具
	private IDicTableService dicTableService;  //创建或编辑数据库表服务
	private DataSetRangeService dataSetRangeService;
	private DataSetViewService dataSetViewService;
	private DataSetSourceService dataSetSourceService;
	private final Log logger = LogFactory.getLog(DicUtil.class);
	private final DicUtil dicUtil = new DicUtil();
	
	public void setDataSetCache(ICacheService dataSetCache){
		this.dataSetCache = dataSetCache;
	}
	
	
	 /**
	 * 获取fasp2.dic.dataSetCache, <br/>
	 * @return
	 * @throws AppException
	 */	 
	public ICacheService getDataSetCache() throws AppException {
		// When no cache was injected, the bean is fetched again on each call and never stored in
		// the field. Any lookup failure is logged and rethrown as an AppException carrying only
		// the original message.
		if (DicUtil.checkIsNull(this.dataSetCache)) {
			// 获取fasp2.dic.dataSetCache对象
			try {
				return (ICacheService) ServiceFactory
						.getBean("fasp2.dic.dataSetCache");

			} catch (Exception e) {
				this.logger.error("获取fasp2.dic.dataSetCache出现异常", e);
				throw new AppException(e.getMessage());
			}
		}
		return this.dataSetCache;
	}
	
	
	/**
	 * 通过数据流视图后数据流guid 获取数据流DTO
	 * 
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public DataSetDTO getDataSetByGuidForSyn(String guid) throws AppException {
		// Rejects the guid before any service call, with error code 11003200, whenever
		// DicUtil.checkIsNull reports it.
		if (DicUtil.checkIsNull(guid)) {
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}

		// 通过视图guid 获取主数据流guid

		DataSetViewDTO view = this.dataSetViewService
				.getDataSetViewByGuid(guid);
		// Without a view the guid is treated as a main data-set guid first and as a data-source
		// guid second; the first non-null result wins, and null means neither matched.
		if (view == null) {
			//数据流 视图不存在,通过视图guid查询主数据流不存在,查询数据源
			Object obj = dao.getDataSetByGuid(guid);
			if(obj !=null)
			{
				return (DataSetDTO) obj;
			}
			obj = getDataSetSourceService().getDataSetSourceByGuid(guid);
			if(obj !=null)
			{
				return (DataSetDTO) obj;
			}
			return null;
			
		}

		// A view guid resolves to its parent through getDsguid. The parent is expected to exist,
		// because the merge below calls putAll on it.
		DataSetDTO ds = this.getDao().getDataSetByGuid(view.getDsguid());
		ds.putAll(view);
		return ds;

	}
	
	/**
	 * 根据数据流的英文编码，查询数据流DTO
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	public DataSetDTO getDataSetByElementCodeForSyn(String elementcode)
			throws AppException {
		// Loads the combined list before checking for a view, so a view match still pays for
		// fetching every data set, view and source.
		if (DicUtil.checkIsNull(elementcode)) {
			throw new DataSetAppException("11003201",
							"业务要素对象英文编码elementcode为空对象或空字符串");
		}
		List<DataSetDTO> dsList = getAllDataSetForSyn();	
		DataSetViewDTO view = this.dataSetViewService.getDataSetViewByElementCode(elementcode);
		if(view==null)
		{
			// Matching ignores case, so "abc" returns an entry whose element code is "ABC". The
			// list order is main data sets, then views, then data sources, so the first of these
			// to match wins.
			for (DataSetDTO ds:dsList) {
				//先判断编码是否相等或者不区分大小写相等
				if(elementcode.equalsIgnoreCase(ds.getElementcode()))
				{
					return ds;
				}	
			}
			//数据流 视图不存在,通过名称查询主数据流不存在,查询数据源
			DataSetDTO ds = getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
			if(ds!=null)
			{
				//动态数据立即更新,现在先处理数据源缓存中保存数据流的情况
				DataSetQueryCacheDTO qsqDto = new DataSetQueryCacheDTO();
				qsqDto.putAll(ds);
				qsqDto.changeFrequency();//查询频率+1
				DicUtil.updateDicDataSetQueryCache(this.dataSetCache,qsqDto,false); 
				
				return ds;
			}
			return null;			
		}
		// Goes through the guid lookup rather than the DAO, so a view's dsguid may also resolve to
		// a data source. The view's entries are merged in again afterwards.
		DataSetDTO ds = getDataSetByGuidForSyn(view.getDsguid());
		ds.putAll(view);
		return ds;
	}
	
	/**
	 * 根据数据流guid,获取数据流的范围
	 * @param dsGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByDsGuidForSyn(String dsGuid)
			throws DataSetAppException, AppException{
		
		//先通过视图guid 获取主数据流guid
		DataSetViewDTO view = this.dataSetViewService.getDataSetViewByGuid(dsGuid);
		// Empty defaults; whereSql stays empty unless the guid is a view with a non-empty where
		// clause.
		String tablecode = "";
		String whereSql = "";
		DataSetEnum ispublic = null;
		
		//视图为空 ,即不是视图
		if (view == null) {
			// If this returns null, no view, main data set or data source matched, and an empty
			// list is returned.
			DataSetDTO ds = getDataSetByGuidForSyn(dsGuid);
			// An unknown guid yields an empty list, not null.
			if (ds == null) {
				return new ArrayList<DicRangeDTO>();
			}
			tablecode = ds.getTablecode();//主数据流
			// A null table code means the guid did not resolve to a main data set, so the source's
			// own ranges are returned. If the source also cannot be found, execution continues and
			// queries the DAO with a null table code.
			if (tablecode == null){ 
				//数据流 视图不存在,通过guid查询主数据流不存在,查询数据源
				DataSetDTO dataSetSourceDto = getDataSetSourceService().getDataSetSourceByGuid(dsGuid);
				if(dataSetSourceDto !=null){
					return getDataSetSourceService().getDataSetRanges(dataSetSourceDto.getGuid());
				}			
			}
			
			ispublic = ds.getPublic();
		
			
		} else {
			//视图不为空
			DataSetDTO ds =getDataSetByGuidForSyn(view.getDsguid());
			tablecode = ds.getTablecode();//主数据流
			ispublic = ds.getPublic();
			if (view.getWheresql() != null && view.getWheresql().length() > 0) {
				whereSql = view.getWheresql();
			}
		}

		// The DAO maps each row to DicRangeDTO. tablecode, whereSql and ispublic are fixed by the
		// branch above before this query runs.
		List<DicRangeDTO> ranges = this.getDao().getDataSetRangesByWhereSql(
				tablecode, whereSql, ispublic, DicRangeDTO.class);
			
		return ranges;
	}
	
	/**
	 * 获取某个实例的所有数据流(包含视图和数据源)
	 * 
	 * @return
	 * @throws DataSetAppException,
	 *             AppException
	 */
	public List<DataSetDTO> getAllDataSetForSyn() throws DataSetAppException,
			AppException {
		
		// Main data sets are added first, then views, then data sources.
		// getDataSetByElementCodeForSyn relies on this order when it picks the first matching
		// element code.
		List<DataSetDTO> ret = new ArrayList<DataSetDTO>();
		ret.addAll(getAllDataSetNotExistView());
			
			
		// 追加视图， 注意：若存在全名相同的数据源则会出现重复
		// 将 DataSetViewDTO 的内容复制到 DataSetDTO
		
		List<DataSetViewDTO> views = this.dataSetViewService
				.getAllDataSetView();
		for (DataSetViewDTO view : views) {
			// Each view is copied into a new DataSetDTO, so entries changed in the returned list
			// do not alter the view objects returned by the view service.
			DataSetDTO ds = new DataSetDTO();
			ds.putAll(view);
			ret.add(ds);
		}
		ret.addAll(getDataSetSourceService().getAllDataSetSource());
		
		return ret;
	}
	
	/**
	 * 获取某个实例的所有数据流(不包含视图，不包含数据源)
	 * 
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DataSetDTO> getAllDataSetNotExistView()
			throws DataSetAppException, AppException {
		// Unlike the cache getter, this lazy lookup stores the DAO bean in the field, so later
		// calls and the guid lookups reuse it.
		if(this.dao ==null){
			this.dao=(DataSet2VersionDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		}
	
		List<DataSetDTO> ret = this.dao.getAllDataSet();
		return ret;

	}

	/**
	 * Each interface method from here to the end of the class is empty. Write operations report
	 * false without changing anything, and queries return null.
	 */
	@Override
	public boolean addDataSet(DataSetDTO dsDto, DicTableDTO dicTableDto)
			throws DataSetAppException, AppException {
		return false;
	}

	@Override
	public boolean addDsTableColumn(String dsGuid, DicColumnDTO dicColumnDto)
			throws DataSetAppException, AppException {
		return false;
	}


	@Override
	public boolean deleteDataSet(DataSetDTO dto) throws DataSetAppException,
			AppException {
		return false;
	}

	@Override
	public boolean deleteDataSet(String dsGuid) throws DataSetAppException,
			AppException {
		return false;
	}

	@Override
	public boolean deleteDsTableColumn(String dsGuid, String columnCode)
			throws DataSetAppException, AppException {
		return false;
	}

	@Override
	public boolean editDataSet(DataSetDTO dsDto) throws DataSetAppException,
			AppException {
		return false;
	}

	@Override
	public boolean editDsTableColumn(String dsGuid, DicColumnDTO dicColumnDto,
			DicColumnDTO oldDicColumnDto) throws DataSetAppException,
			AppException {
		return false;
	}

	/**
	 * Returns null rather than an empty list; the populated list comes from getAllDataSetForSyn.
	 */
	@Override
	public List<DataSetDTO> getAllDataSet() throws DataSetAppException,
			AppException {
		return null;
	}

	@Override
	public DataSetDTO getDataSetByElementCode(String dsElementcode)
			throws DataSetAppException, AppException {
		return null;
	}

	@Override
	public DataSetDTO getDataSetByGuid(String guid) throws DataSetAppException,
			AppException {
		return null;
	}

	@Override
	public List<DataSetDTO> getDataSetsByWhereSql(String wheresql)
			throws AppException {
		return null;
	}

	@Override
	public List<DataSetDTO> getPublicDataSets() throws DataSetAppException,
			AppException {
		return null;
	}

	@Override
	public DicRangeDTO getRangeByElementcode(String elementcode,
			String dsRangeCode) throws DataSetAppException, AppException {
		return null;
	}

	@Override
	public DicRangeDTO getRangeByGuid(String dsGuid, String dsRangeGuid)
			throws DataSetAppException, AppException {
		return null;
	}

	/**
	 * Returns null; the range query that reaches the DAO is getRangesByDsGuidForSyn.
	 */
	@Override
	public List<DicRangeDTO> getRangesByDsGuid(String dsGuid)
			throws DataSetAppException, AppException {
		return null;
	}

	@Override
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeCodes(
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException {
		return null;
	}

	@Override
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeGuids(
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException {
		return null;
	}

	@Override
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeNames(
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException {
		return null;
	}

	@Override
	public List<DicRangeDTO> getRangesByElementcode(String elementcode)
			throws DataSetAppException, AppException {
		return null;
	}

	@Override
	public List<DicRangeDTO> getRangesByLevelno(String elementcode, int levelno)
			throws DataSetAppException, AppException {
		return null;
	}

	@Override
	public List<DicRangeDTO> getRangesByWhereSql(String elementcode,
			String wheresql) throws DataSetAppException, AppException {
		return null;
	}

	@Override
	public List<DicRangeDTO> getSubRangesByGuid(String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException {
		return null;
	}

	@Override
	public DicRangeDTO getSuperRangeByGuid(String dsGuid, String dsRangeGuid,
			int upnum) throws DataSetAppException, AppException {
		return null;
	}

	@Override
	public List<DicRangeDTO> getSuperRangesByGuid(String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException {
		return null;
	}

	/**
	 * No status is written; the call always reports false.
	 */
	@Override
	public boolean setDataSetStatus(String dsGuid, DicEnum status)
			throws DataSetAppException, AppException {
		return false;
	}

	@Override
	public List<DicRangeDTO> getRangesByGuid(String dsguid) throws AppException {
		return null;
	}

	@Override
	public List<DicRangeDTO> getAllRangesByWhereSql(String elementcode,
			String wheresql) throws DataSetAppException, AppException {
		return null;
	}

	/**
	 * Like the other write operations here, this returns false and adds nothing.
	 */
	@Override
	public boolean addDataSetType3(DataSetDTO dsDto)
			throws DataSetAppException, AppException {
		return false;
	}

}
