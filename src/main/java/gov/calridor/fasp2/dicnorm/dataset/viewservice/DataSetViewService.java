/*
 * Manages view definitions layered on a parent data set, together with the logic rows that filter
 * them. Writes follow one path: validate the DTO, stamp version and CRC, notify core through a
 * synchronous DicUtil message, persist through dao, then adjust the parent table's flag column in
 * tableAddColAndReflash and rebuild the database view with the DSR_NORM_VIEW_CREATE procedure. The
 * logic methods rebuild a SQL condition from the ordered logic list with SQLUtil.Collction2SQL and
 * save it through editDataSetView. Reads go through getAllDataSetView or getDataSetViewByGuid, and
 * the second hides any record whose status is neither DIC_WORK nor DIC_STOP. Every collaborator is
 * injected by setter and must be set before any method runs.
 */
package gov.calridor.fasp2.dicnorm.dataset.viewservice;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetViewDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.SQLDTO;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.DataSetService;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.dicnorm.dto.NormDicColumnDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.dicnorm.util.SQLUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 业务要素视图操作实现类
 */
public class DataSetViewService implements IDataSetViewService {
	/**
	 * Reads and writes view and logic rows, and also executes raw SQL strings built in this class.
	 */
	private DataSetViewDaoSupport dao;
	/**
	 * Within this class this cache is only set and returned.
	 */
	private ICacheService dataSetViewCache;
	/**
	 * Within this class this cache is only set and returned.
	 */
	private ICacheService dataSetCache;
	/**
	 * Looks up parent data sets and adds, drops and re-saves their table columns.
	 */
	private DataSetService dataSetService;
	private DicTableQueryService dicTableQueryService;
	/**
	 * Instance used for DTO checks, column lookup and logic-to-SQL conversion; static DicUtil
	 * methods are called separately.
	 */
	private DicUtil dicUtil = new DicUtil();
	
	
	/**
	 * 获取DataSetService操作类
	 */
	public DataSetService getDataSetService() {
		return dataSetService;
	}
	
	
	/**
	 * 设置DataSetServive操作类
	 */
	public void setDataSetService(DataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}
	
	
	/**
	 * 获取底层数据库访问支持接口数据访问层
	 */
	public DataSetViewDaoSupport getDao() {
		return dao;
	}
	public void setDao(DataSetViewDaoSupport dao) {
		this.dao = dao;
	}
	
	
	/**
	 * 获取基础数据表查询类
	 */
	public DicTableQueryService getDicTableQueryService() {
		return dicTableQueryService;
	}
	public void setDicTableQueryService(DicTableQueryService dicTableQueryService) {
		this.dicTableQueryService = dicTableQueryService;
	}
	
	public void setDataSetViewCache(ICacheService dataSetViewCache){
		this.dataSetViewCache=dataSetViewCache;
	}
	/**
	 * 获取业务要素视图对象缓存
	 */
	public ICacheService getDataSetViewCache() throws AppException {
		return this.dataSetViewCache;
	}

	public ICacheService getDataSetCache() {
		return dataSetCache;
	}

	public void setDataSetCache(ICacheService dataSetCache) {
		this.dataSetCache = dataSetCache;
	}
	
	
	/**
	 * 获取当前条件下所有业务要素视图对象
	 * 
	 * 若要筛选，应自行在取得后遍历筛选
	 */
	public List<DataSetViewDTO> getAllDataSetView(String normversion) throws AppException {
		// Returns the DAO list without filtering; the element-code and data-set lookups below scan
		// this list in memory.
		return dao.getAllDataSetView(normversion);
	}

	/**
	 * 增加业务要素视图定义
	 */
	@Override
	public boolean addDataSetView(DataSetViewDTO view,String normversion) throws AppException {
		// Status is forced to working before validation, so every new view starts enabled whatever
		// the caller passed.
		view.put("status", DicEnum.DIC_WORK.toString());// 启用
		dicUtil.checkDataSetViewDTO(view, "1");
		String dsGuid = view.getDsguid();
		DataSetDTO dsdto = this.dataSetService.getDataSetByGuid(dsGuid,normversion);
		// The parent data set must exist under the same normversion, or nothing is saved.
		if (dsdto == null) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		
		//判断是否有主键，没有的话自动赋值
		if(view.getGuid() == null || "".equals(view.getGuid().trim())){
			view.setGuid(view.loadSysGuid8());
		}
		// 设置其他属性
		view.setElementcode(view.getElementcode().toUpperCase());
		view.setCreatetime();
		if (view.getStarttime() == null || "".equals(view.getStarttime())) {
			// A missing start time defaults to the current date as an eight-digit yyyyMMdd string.
			view.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
		}
		view.setEndtime(null);
		view.setVersion(1L);
		view.setProvince(SecureUtil.getUserSelectProvince());
		view.setYear(SecureUtil.getUserSelectYear());
		// The CRC covers the fields set so far; normversion is assigned after it.
		view.setCrc(DicUtil.generateCRC(view));
		view.setNormversion(normversion);
		
		// Schema and view changes run only after the row has been saved.
		if (dao.saveDataSetView(view)) {
			try {
				// 修改表结构
				tableAddColAndReflash(view,normversion);
				// The parent data set is re-saved only when it belongs to the user's selected
				// province.
				if (SecureUtil.getUserSelectProvince().equals(
						dsdto.getProvince())) {
					dataSetService.editDataSet(dsdto);
				}
				// 修改视图
				dao.execute("begin DSR_NORM_VIEW_CREATE('" + toSqlLiteral(view.getDsguid())
						+ "', '"+toSqlLiteral(normversion)+"' ); end;");
			} catch (Exception e) {
				// 失败时停用并删除该视图
				setDataSetView(view.getGuid(), DicEnum.DIC_STOP,normversion);
				deleteDataSetView(view.getGuid(),normversion);
				e.printStackTrace();
				return false;
			}
			// Same object seen as its parent type; dstype "2" marks it as a view for the caller
			// holding it.
			DataSetDTO dsDTO=view;
			dsDTO.setDstype("2");//设置一个虚拟的业务要素属性，值为2，表示为视图
			
			return true;
		}
		// A failed save raises an error rather than returning false.
		throw new DataSetAppException("11003402", "业务要素视图对象新增失败");
	}

	/**
	 * 修改业务要素视图对象
	 */
	@Override
	public boolean editDataSetView(DataSetViewDTO view,String normversion) throws AppException {
		// normversion is written before the null check, so it is always on the object passed to
		// the DAO and to core.
		view.setNormversion(normversion);
		if (DicUtil.checkIsNull(view)) {
			throw new DataSetAppException("11003400", "业务要素视图为空对象");
		}
		dicUtil.checkDataSetViewDTO(view, "2");

		String dsvGuid = view.getGuid();
		String currntProvince = SecureUtil.getUserSelectProvince();
		// Only views of the user's selected province may be edited; a view with no province fails
		// here.
		if (!currntProvince.equals(view.getProvince())) {
		 throw new DataSetAppException("11003431", "不是同一个财政区划，不能执行此操作");
		} 
		view.setCrc(DicUtil.generateCRC(view));
		// Version is bumped by one on every edit; addDataSetViewLogic pre-decrements it to cancel
		// this.
		view.addVersion(1);

		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETVIEW_EDIT,
				view);
		// Core is updated first; if it fails, the exception fires before anything is written
		// locally.
		if (!DicUtil.sendSyncMessage(ms)) {// 更新core
			throw new DataSetAppException("11003404", "业务要素视图对象修改失败");
		}
		
		if (dao.updateDataSetView(view)) {
			// 修改表结构
			tableAddColAndReflash(view,normversion);
			DataSetDTO dsdto=view;
			dsdto.setDstype("2");//设置一个虚拟的业务要素属性，值为2，表示为视图
			// 修改视图
			try {
				// Waits one second before the rebuild; on interrupt the flag is restored and false
				// is returned although the row is already updated.
				Thread.sleep(1000);
				dao.execute("begin DSR_NORM_VIEW_CREATE('" + toSqlLiteral(view.getDsguid())+ "', '"+toSqlLiteral(normversion)+"'  ); end;");//等待1秒后再重建视图
				return true;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
				return false;
			}
		}
		throw new DataSetAppException("11003404", "业务要素视图对象修改失败");
	}

	
	/**
	 * 设置业务要素视图状态(启用或停用)
	 */
	@Override
	public boolean setDataSetView(String dsvGuid, DicEnum status,String normversion) throws AppException {
		// Null here covers both a missing row and a row whose status is neither working nor
		// stopped.
		DataSetViewDTO view = getDataSetViewByGuid(dsvGuid,normversion);
		if (DicUtil.checkIsNull(view)) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在");
		}

		// Only DIC_WORK and DIC_STOP are accepted as targets.
		if ((status == null)
				|| !(status == DicEnum.DIC_WORK || status == DicEnum.DIC_STOP)) {
			throw new DataSetAppException("11003406", "业务要素视图对象的状态属性超出枚举范围");
		}

		view.put("status", status.toString());
		// A status-change message goes to core first, then editDataSetView sends its own edit
		// message and persists, so each status change sends two synchronous messages.
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETVIEW_SETSTATUS,
				view);

		if (!DicUtil.sendSyncMessage(ms)) {// 更新core
			throw new DataSetAppException("11003404", "业务要素视图对象修改失败");
		}

		return editDataSetView(view,normversion);
	}

	/**
	 * 设置业务要素视图状态(启用或停用)
	 */
	public boolean setDataSetView(DataSetViewDTO view, DicEnum status,String normversion) throws AppException {
		// Only the guid is used after validation; the view is reloaded by guid, so other changes
		// on the passed object are ignored.
		if (DicUtil.checkIsNull(view)) {
			throw new DataSetAppException("11003400", "业务要素视图为空对象");
		}

		if ((status == null)
				|| !(status == DicEnum.DIC_WORK || status == DicEnum.DIC_STOP)) {
			throw new DataSetAppException("11003406", "业务要素视图对象的状态属性超出枚举范围");
		}

		return setDataSetView(view.getGuid(), status,normversion);
	}

	/**
	 * 删除业务要素视图定义
	 */
	@Override
	public boolean deleteDataSetView(String dsvGuid,String normversion) throws AppException {
		DataSetViewDTO dto = getDataSetViewByGuid(dsvGuid,normversion);

		if (dto == null) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在");
		}
		dto.setNormversion(normversion);
		// Only stopped views can be deleted, which is why addDataSetView's rollback stops the view
		// first.
		if (!DicEnum.DIC_STOP.equals(dto.getStatus())) {
			throw new DataSetAppException("11003442", "不能删除启用状态的业务要素视图");
		}

		// Looked up to re-save the parent data set and to find the table that holds the flag
		// column.
		DataSetDTO dsdto = dataSetService.getDataSetByGuid(dto.getDsguid(),dto.getNormversion());
		if (dsdto == null) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		// 通知core修改view

		dto.put("status", "3");
		// Status is set to "3" before the delete message and the row update, so both carry that
		// value.
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETVIEW_DEL, dto);
		if (!DicUtil.sendSyncMessage(ms)) {// 更新core
			throw new DataSetAppException("11003407", "业务要素视图对象删除失败");
		}

		// Order matters: update row, re-save parent, drop the view's flag column, delete the row,
		// then rebuild the database view without that column.
		if (dao.updateDataSetView(dto)) {
			// 修改表结构
			if (SecureUtil.getUserSelectProvince().equals(dsdto.getProvince())) {
				dataSetService.editDataSet(dsdto);
			}
			// The column name is derived from the view's element code, the same way
			// tableAddColAndReflash names it.
			String columncode = DicUtil.generateViewColumncode(dto
					.getElementcode());
			List<String> cols = new ArrayList<String>();
			cols.add(columncode);
			dataSetService.deleteDsTableColumn(dto.getDsguid(), cols);

			dao.deleteDateSetView(dto);
			try {
				Thread.sleep(1000);
				dao.execute("begin DSR_NORM_VIEW_CREATE('" 	+ toSqlLiteral(dto.getDsguid())+ "', '"+toSqlLiteral(normversion)+"' ); end;");
				
			} catch (InterruptedException e) {
				// An interruption skips the view rebuild but still returns true.
				e.printStackTrace();
			}
			
			return true;
		}
		throw new DataSetAppException("11003407", "业务要素视图对象删除失败");

	}

	/**
	 * 按业务要素视图主键删除视图逻辑
	 */
	@Override
	public boolean deleteDataSetViewLogicByDSVGuid(String dsvGuid,String normversion) throws DataSetAppException,
			AppException {
		if (DicUtil.checkIsNull(dsvGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}

		// Logics come through the view lookup, so a missing or hidden view throws here before core
		// is contacted.
		List<DataSetViewLogicDTO> ls = getDsViewLogicsByDsViewGuid(dsvGuid,normversion);

		// 通知core
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETVIEWLOGIC_DEL, ls);
		if (!DicUtil.sendSyncMessage(ms)) {// 更新core
			// A core failure returns false and leaves the local rows untouched.
			return false;
		}

		// Local logic rows are evicted only after core has accepted the deletion.
		dao.evictDataSetViewLogicByDSVGuid(dsvGuid,normversion);
		return true;
	}

	/**
	 * 通过业务要素视图的guid来取得业务要素视图
	 */
	@Override
	public DataSetViewDTO getDataSetViewByGuid(String dsvGuid,String normversion) throws AppException {
		if (DicUtil.checkIsNull(dsvGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}
		DataSetViewDTO dto = null;
		Object obj = dao.getDataSetViewByGuid(dsvGuid,normversion);
		if (obj != null) {
			dto = (DataSetViewDTO) obj;
			// Records with any other status are treated as absent, and callers that throw on null
			// report them as missing.
			if (dto.getStatus() == DicEnum.DIC_WORK
					|| dto.getStatus() == DicEnum.DIC_STOP) {
				List<DataSetViewLogicDTO> dsvLogicList = dao
						.getDataSetViewLogicsByDSVGuid(dsvGuid,normversion);
				// Logics are reloaded from the DAO on every lookup and attached to the returned
				// DTO.
				dto.setLogics(dsvLogicList);
				dto.setDstype("2");//设置一个虚拟的业务要素属性，值为2，表示为视图
				return dto;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 通过业务要素视图的英文表识来取得业务要素视图，返回第一个匹配的视图
	 */
	@Override
	public DataSetViewDTO getDataSetViewByElementCode(String elementcode,String normversion)
			throws AppException {
		if (DicUtil.checkIsNull(elementcode)) {
			throw new DataSetAppException("11003401",
					"业务要素视图英文标识为空或者空字符串");
		}
		List<DataSetViewDTO> viewList = getAllDataSetView(normversion);
		for (DataSetViewDTO dto : viewList) {
			// The argument is trimmed and compared case-insensitively; the first match in DAO
			// order wins, and null means none.
			if (elementcode.trim().equalsIgnoreCase(dto.getElementcode())) {
				return dto;
			}
		}
		return null;
	}

	/**
	 * 通过业务要素对象的guid取得业务要素视图集合
	 * 
	 * 遍历所有视图，取某个业务要素对应的视图集合
	 */
	@Override
	public List<DataSetViewDTO> getDataSetViewsByDataSetGuid(String dsGuid,String normversion)
			throws AppException {
		if (DicUtil.checkIsNull(dsGuid)) {
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}

		List<DataSetViewDTO> result = new ArrayList<DataSetViewDTO>();
		List<DataSetViewDTO> datsetViews = getAllDataSetView(normversion);
		Iterator<DataSetViewDTO> it = datsetViews.iterator();
		while (it.hasNext()) {
			DataSetViewDTO dto = it.next();
			// Case-insensitive match on the parent guid; no match yields an empty list, not null.
			if (dsGuid.trim().equalsIgnoreCase(dto.getDsguid())) {
				result.add(dto);
			}
		}
		return result;
	}

	/**
	 * 通过业务要素对象的英文名称取得业务要素视图集合
	 * 
	 * 先取得业务要素，再调用getDataSetViewsByDataSetGuid
	 */
	@Override
	public List<DataSetViewDTO> getDataSetViewsByDataSetElementcode(
			String elementcode,String normversion) throws AppException {
		if (DicUtil.checkIsNull(elementcode)) {
			throw new DataSetAppException("11003201",
					"业务要素对象英文编码elementcode为空对象或空字符串");
		}
		// A missing data set throws rather than yielding an empty list.
		DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode,normversion);
		if (ds == null) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		return this.getDataSetViewsByDataSetGuid(ds.getGuid(),normversion);
	}

	
	/**
	 * 取得业务要素视图中的视图逻辑集合
	 */
	@Override
	public List<DataSetViewLogicDTO> getDsViewLogicsByDsViewGuid(String dsvGuid,String normversion)
			throws AppException {
		if (DicUtil.checkIsNull(dsvGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}
		DataSetViewDTO view = getDataSetViewByGuid(dsvGuid,normversion);
		if (view == null) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在");
		}
		// Returns the list attached by getDataSetViewByGuid for that view.
		return view.getLogics();
	}

	
	/**
	 * 按主键取得业务要素视图中的单个视图逻辑
	 */
	@Override
	public DataSetViewLogicDTO getDataSetViewLogicByGuid(
			String dsViewLogicGuid,String normversion) throws DataSetAppException, AppException {
		if (DicUtil.checkIsNull(dsViewLogicGuid)) {
			throw new DataSetAppException("11003618",
					"业务要素的视图逻辑唯一标识为空或者是空字符串");
		}
		// Read straight from the DAO, with no status filter on the owning view.
		return dao.getDataSetViewLogicByGuid(dsViewLogicGuid,normversion);
	}
	
	
	/**
	 * 读取视图数据值域范围
	 */
	@Override
	public List<DataSetRangeDTO> getDataSetViewRangesByWhereSql(
            String dsvElementcode, String whereSql,String normversion)
            throws AppException {
        if (DicUtil.checkIsNull(dsvElementcode)) {
            throw new DataSetAppException("11003408",
                    "业务要素视图对象的英文标识为空对象或空字符串");
        }
        List<DicRangeDTO> ranges = new ArrayList<DicRangeDTO>();
        List<DataSetRangeDTO> ret = new ArrayList<DataSetRangeDTO>();

        List<DataSetViewDTO> datasetViews = getAllDataSetView(normversion);
        Iterator<DataSetViewDTO> it = datasetViews.iterator();
        while (it.hasNext()) {
            DataSetViewDTO view = it.next();
            // Stored codes are upper-case, so upper-casing the argument makes this match
            // case-insensitive.
            if (view.getElementcode().equals(dsvElementcode.toUpperCase())) {
            	String oldWhereSql = view.getWheresql();
                if (oldWhereSql == null || "".equals(oldWhereSql.trim())) {
                    oldWhereSql = "1=1";
                }
                // Filters combine as caller AND view: caller "A=1" with view "B=2" gives "A=1 and
                // B=2"; an empty caller filter uses the view's own filter alone.
                if (whereSql == null || "".equals(whereSql.trim())) {
                    whereSql = view.getWheresql();
                } else {
                	if (view.getWheresql() != null
                            && !"".equals(view.getWheresql().trim())) {
                        whereSql = whereSql + " and " + view.getWheresql();
                    }
                }
                // The loop does not stop at a match; with several matches the ranges of the last
                // one are returned.
                ranges = dataSetService
                        .getRangesByWhereSql(
                                dataSetService.getDataSetByGuid(view.getDsguid(), normversion)
                                        .getElementcode(), whereSql,normversion);
            }
        }

        // Each range map is copied into a DataSetRangeDTO; with no matching view the result is an
        // empty list.
        Iterator<DicRangeDTO> it1 = ranges.iterator();
        while (it1.hasNext()) {
            DicRangeDTO range = it1.next();
            DataSetRangeDTO dsRange = new DataSetRangeDTO();
            dsRange.putAll(range);
            ret.add(dsRange);
        }

        return ret;
    }

	/**
	 * 增加视图逻辑
	 */
	@Override
	public boolean addDataSetViewLogic(String viewGuid,
			List<DataSetViewLogicDTO> logics,String normversion) throws AppException {
		if (DicUtil.checkIsNull(viewGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}
		if (DicUtil.checkIsNull(logics)) {
			throw new DataSetAppException("11003409", "业务要素视图逻辑对象不能为空对象");
		}

		DataSetViewDTO view = getDataSetViewByGuid(viewGuid,normversion);
		if (view == null) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在[guid="
					+ viewGuid + "]");
		}
		String dsGuid = view.getDsguid();
		
		DataSetDTO ds = dataSetService.getDataSetByGuid(dsGuid,normversion);
		if (ds == null) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		
		boolean hasLogics = true;
		if (logics.isEmpty()) {
			hasLogics = false;
		}
		// count counts successfully saved logics and picks each one's connector: with three saved,
		// the first uses its own symbol or "AND", the second null, the third "".
		int count = 0;
		List<SQLDTO> list = new ArrayList<SQLDTO>();
		Iterator<DataSetViewLogicDTO> it = logics.iterator();
		while (it.hasNext()) {
			DataSetViewLogicDTO logic = it.next();
			String dsvGuid = logic.getDsvguid();
			// Each logic must point at an existing view, and it must be the view named by
			// viewGuid.
			if (getDataSetViewByGuid(dsvGuid,normversion) == null) {
				throw new DataSetAppException("11003403",
						"业务要素视图对象不存在[guid=" + dsvGuid + "]");
			}
			if (!viewGuid.equals(dsvGuid)) {
				throw new DataSetAppException("11003410",
						"业务要素视图逻辑集合的dsvguid和视图guid不一致");
			}
			// A missing guid is generated; version starts at 1 and the CRC is taken before
			// normversion is set.
			if (DicUtil.checkIsNull(logic.getGuid())) {
				logic.setGuid(logic.loadSysGuid8());
			}

			logic.setVersion(1L);
			logic.setCrc(DicUtil.generateCRC(logic));
			logic.setNormversion(normversion);
			
			if (dao.saveDataSetViewLogic(logic)) {
				count++;
				// 最后一个逻辑不带连接符
				if (count == logics.size()) {
					list.add(dicUtil.logic2SQLDTO(logic,
							ds.getTablecode(), ""));
				} else {
					if (hasLogics && count == 1) {
						// 第一个逻辑，未指定连接符时默认AND
						if (DicUtil.checkIsNull(logic.getLogicsymbol())) {
							list.add(dicUtil.logic2SQLDTO(
									logic, ds.getTablecode(), "AND"));
						} else {
							list.add(dicUtil.logic2SQLDTO(
									logic, ds.getTablecode(), logic
											.getLogicsymbol()));
						}
					} else if (!hasLogics && count == 1) {
						list.add(dicUtil.logic2SQLDTO(logic,
								ds.getTablecode(), ""));
					} else {
						list.add(dicUtil.logic2SQLDTO(
								logic, ds.getTablecode(), null));
					}
				}
			}
		}
		// The combined condition is stored as "logicsql", which tableAddColAndReflash reads to set
		// the flag column.
		String wheresql = SQLUtil.Collction2SQL(list);
		view.put("logicsql", wheresql);
		view.addLogics(logics);
		// The view is made writable, and its version is lowered by one so editDataSetView's
		// increment leaves it unchanged: 4 becomes 3, then 4 again.
		SetReadOnly.setReadOnly(false, view);
		view.setVersion(view.getVersion() - 1L);
		editDataSetView(view,normversion);
		// 发送逻辑集合
		Message ms = DicUtil.getDicMessage(
				DicKeyEnum.KEY_DATASETVIEWLOGIC_ADD, logics);
		// The logic list goes to core asynchronously after the view is saved; the result is not
		// checked.
		DicUtil.sendAsyncMessage(ms);
		return true;
	}

	/**
	 * 编辑业务要素视图逻辑
	 * 更新逻辑后替换视图中对应的逻辑
	 */
	@Override
	public boolean editDataSetViewLogic(DataSetViewLogicDTO logic,String normversion)
			throws AppException {
		logic.setNormversion(normversion);
		if (DicUtil.checkIsNull(logic)) {
			throw new DataSetAppException("11003409", "业务要素视图逻辑对象不能为空对象");
		}
		String viewguid = logic.getDsvguid();
		DataSetViewDTO view = getDataSetViewByGuid(viewguid,normversion);
		if (view == null) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在");
		}

		// Core is notified before the local update; a failure throws with nothing written.
		Message ms = DicUtil.getDicMessage(
				DicKeyEnum.KEY_DATASETVIEWLOGIC_EDIT, logic);
		if (!DicUtil.sendSyncMessage(ms)) {
			throw new DataSetAppException("11003411", "业务要素视图逻辑对象修改失败");
		}
		if (dao.updateDataSetViewLogic(logic)) {
			List<DataSetViewLogicDTO> logics = view.getLogics();
			List<DataSetViewLogicDTO> newLogics = new ArrayList<DataSetViewLogicDTO>();
			// An empty existing list throws even though the logic row has already been updated.
			if (logics.isEmpty()) {
				throw new DataSetAppException("11003409", "业务要素视图逻辑对象不能为空对象");
			}
			List<SQLDTO> list = new ArrayList<SQLDTO>();
			String tablecode = dataSetService.getDataSetByGuid(view.getDsguid(),normversion).getTablecode();
			Iterator<DataSetViewLogicDTO> it = logics.iterator();
			while (it.hasNext()) {
				DataSetViewLogicDTO oldLogic = it.next();
				// The edited logic replaces the one with the same guid in place: [A,B,C] editing B
				// gives [A,B',C], every entry with a null connector.
				if (oldLogic.getGuid().equals(logic.getGuid())) {
					// 替换
					list.add(dicUtil.logic2SQLDTO(logic,
							tablecode, null));
					newLogics.add(logic);
				} else {
					list.add(dicUtil.logic2SQLDTO(oldLogic,
							tablecode, null));
					newLogics.add(oldLogic);
				}
			}
			view.setLogics(newLogics);
			// The rebuilt condition goes into wheresql, not the "logicsql" key used by
			// addDataSetViewLogic.
			view.setWheresql(SQLUtil.Collction2SQL(list));
			editDataSetView(view,normversion);

			return true;
		}
		throw new DataSetAppException("11003411", "业务要素视图逻辑对象修改失败");
	}

	/**
	 * 按主键删除业务要素视图中的单个视图逻辑
	 */
	@Override
	public boolean DeleteDataSetViewLogic(String dsvlGuid,String normversion) throws AppException {
		if (DicUtil.checkIsNull(dsvlGuid)) {
			throw new DataSetAppException("11003412",
					"业务要素视图逻辑对象主键guid为空对象或空字符串");
		}
		DataSetViewLogicDTO logic = getDataSetViewLogicByGuid(dsvlGuid,normversion);
		if (DicUtil.checkIsNull(logic)) {
			throw new DataSetAppException("11003400", "业务要素视图为空对象");
		}

		String dsvGuid = logic.getDsvguid();

		DataSetViewDTO view = getDataSetViewByGuid(dsvGuid,normversion);
		String tablecode = dataSetService.getDataSetByGuid(view.getDsguid(),normversion).getTablecode();
		List<DataSetViewLogicDTO> logics = view.getLogics();
		List<DataSetViewLogicDTO> newLogics = new ArrayList<DataSetViewLogicDTO>();
		if (logics.isEmpty()) {
			throw new DataSetAppException("11003409", "业务要素视图逻辑对象不能为空对象");
		}
		List<SQLDTO> list = new ArrayList<SQLDTO>();
		Iterator<DataSetViewLogicDTO> it = logics.iterator();
		while (it.hasNext()) {
			DataSetViewLogicDTO oldLogic = it.next();
			// Every logic except the target is kept in order: [A,B,C] deleting B gives [A,C].
			if (!oldLogic.getGuid().equals(logic.getGuid())) {
				// 保留其他逻辑
				list.add(dicUtil.logic2SQLDTO(oldLogic,
						tablecode, null));
				newLogics.add(oldLogic);
			}
		}
		view.setLogics(newLogics);
		view.setWheresql(SQLUtil.Collction2SQL(list));
		Message ms = DicUtil.getDicMessage(
				DicKeyEnum.KEY_DATASETVIEWLOGIC_DEL, logic);
		// Core is told after the in-memory rebuild but before saving; a failure returns false with
		// nothing persisted.
		if (!DicUtil.sendSyncMessage(ms)) {
			return false;
		}

		// The view is saved with the reduced list before the logic row is evicted.
		editDataSetView(view,normversion);
		dao.evictDataSetViewLogic(dsvlGuid,normversion);
		return true;
	}

	/**
	 * 转义字符串字面量中的单引号
	 */
	private static String toSqlLiteral(String value) {
		// Doubles each single quote, so a'b becomes a''b; null stays null and concatenates as the
		// text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 修复视图对应字段，并刷新表结构
	 */
	private void tableAddColAndReflash(DataSetViewDTO dsvdto,String normversion)
			throws AppException {
		String columncode = DicUtil.generateViewColumncode(dsvdto
				.getElementcode());
		DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsvdto.getDsguid(),normversion);
		// Without a stored condition the column uses " 1=1 ", which every row satisfies.
		String logicsql = (String) dsvdto.get("logicsql");
		String sql = null;
		if (DicUtil.checkIsNull(logicsql)) {
			sql = " 1=1 ";
		} else {
			sql = logicsql;
		}

		// Checks whether the parent table already has the view's flag column.
		NormDicColumnDTO diccoldto = dicUtil.getDicColumnDTO(
				dsdto.getTablecode(), columncode);
		if (DicUtil.checkIsNull(diccoldto)) {
			// 初始化一个数据要素
			diccoldto = new NormDicColumnDTO();
			diccoldto.setTablecode(dsdto.getTablecode());
			diccoldto.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
			diccoldto.setDatalength(1);
			diccoldto.setName(dsvdto.getName());
			diccoldto.hasSys(true);
			diccoldto.setColumncode(columncode);
			diccoldto.setDbcolumncode(columncode);
			diccoldto.setDeid("080029");
			diccoldto.setDefaultvalue("1");
			diccoldto.setColumnid(diccoldto.loadSysGuid());
			diccoldto.setNullable("0");

			List<DicColumnDTO> diccoldtos = new ArrayList<DicColumnDTO>();
			diccoldtos.add(diccoldto);
			dataSetService.addDsTableColumn(dsvdto.getDsguid(), diccoldtos);
		} else {
			// 字段已存在，按视图逻辑刷新字段值
			String tablename = dsdto.getTablecode();
			// Sets the column to '1' for rows matching the view's condition and '0' otherwise:
			// with logicsql "AMT>0", only rows with AMT>0 get '1'.
			dao
					.update("update " + tablename + " set " + columncode
							+ " = (case when " + sql + " then '1' else '0' end)");
		}
	}
}
