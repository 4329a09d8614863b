/*
 * Manages dataset views and their filter logic rows: creation, editing, status changes, soft
 * deletion, eviction and lookups. Each view write is checked by DicUtil, announced by a
 * synchronous message where one is sent, and persisted through the DAO. It then adds or recomputes
 * the view's marker column on the parent dataset's table via tableAddColAndReflash, runs two
 * stored procedures keyed by the dataset guid, and refreshes dataSetCache. Logic changes rebuild
 * the view's filter text from the logic rows and then go through editDataSetView, so the version
 * bump, column refresh and procedures follow from there. Lookups by element code or dataset guid
 * scan the full list returned by getAllDataSetView.
 */
package gov.calridor.fasp2.dic.dataset.viewservice;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.dataset.dto.SQLDTO;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.dic.util.SQLUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collaborators arrive through setters; dao, dataSetService and dicTableQueryService are
 * dereferenced without null checks, so they must be set before any write or lookup method runs.
 */
public class DataSetViewService implements IDataSetViewService {

	private DataSetDaoSupport dao;

	private ICacheService dataSetViewCache;

	/**
	 * Query cache refreshed after each successful add, edit and delete through
	 * DicUtil.updateDicDataSetQueryCache; the trailing flag passed is true only from
	 * deleteDataSetView.
	 */
	private ICacheService dataSetCache;

	private DataSetService dataSetService;

	private DicTableQueryService dicTableQueryService;

	/**
	 * Instance used for checkDataSetViewDTO and logic2SQLDTO; every other DicUtil call in this
	 * class is static.
	 */
	private DicUtil dicUtil = new DicUtil();

	public DataSetService getDataSetService() {
		return dataSetService;
	}

	public void setDataSetService(DataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}

	public DataSetDaoSupport getDao() {
		return dao;
	}

	public void setDao(DataSetDaoSupport dao) {
		this.dao = dao;
	}

	public DicTableQueryService getDicTableQueryService() {
		return dicTableQueryService;
	}

	public void setDicTableQueryService(DicTableQueryService dicTableQueryService) {
		this.dicTableQueryService = dicTableQueryService;
	}

	public void setDataSetViewCache(ICacheService dataSetViewCache) {
		this.dataSetViewCache = dataSetViewCache;
	}

	public ICacheService getDataSetViewCache() throws AppException {
		return this.dataSetViewCache;
	}

	public ICacheService getDataSetCache() {
		return this.dataSetCache;
	}

	public void setDataSetCache(ICacheService dataSetCache) {
		this.dataSetCache = dataSetCache;
	}

	/**
	 * The element-code and dataset-guid lookups below call this on every request and filter the
	 * result in memory.
	 */
	public List<DataSetViewDTO> getAllDataSetView() throws AppException {
		return dao.getAllDataSetView();
	}

	public boolean addDataSetView(DataSetViewDTO view) throws AppException {
		// Status is forced to work before validation, so a newly added view is always active
		// regardless of what the caller put in.
		view.put("status", DicEnum.DIC_WORK.toString());
		// Validation mode "1" is used here and "2" in editDataSetView.
		dicUtil.checkDataSetViewDTO(view, "1");
		String dsGuid = view.getDsguid();
		// The parent dataset must exist; it is needed again below for the province comparison.
		DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsGuid);
		if (dsdto == null) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		// A blank or whitespace-only guid is replaced by a generated eight-character system guid.
		if (view.getGuid() == null || "".equals(view.getGuid().trim())) {
			view.setGuid(view.loadSysGuid8());
		}
		// Element codes are stored upper-case; getDataSetViewRangesByWhereSql matches the stored
		// value with case-sensitive equals against the upper-cased argument, so this normalization
		// is what lets that match succeed.
		view.setElementcode(view.getElementcode().toUpperCase());
		view.setCreatetime();
		// A missing start time defaults to today's date as an eight-digit year-month-day string.
		if (view.getStarttime() == null || "".equals(view.getStarttime())) {
			view.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
		}
		// End time cleared, version reset to 1, and province and year taken from the current
		// user's selection, overriding caller values.
		view.setEndtime(null);
		view.setVersion(1L);
		view.setProvince(SecureUtil.getUserSelectProvince());
		view.setYear(SecureUtil.getUserSelectYear());
		// The CRC is computed after every other field is set, so it reflects the final values that
		// are saved.
		view.setCrc(DicUtil.generateCRC(view));
		if (dao.saveDataSetView(view)) {
			try {
				tableAddColAndReflash(view);// 新增业务要素存量数据维度相关列,相反新增业务要素视图存量数据所属的业务要素维度列
				// The parent dataset is re-saved only when it belongs to the user's selected
				// province.
				if ((SecureUtil.getUserSelectProvince()).equals(dsdto
						.getProvince())) {
					dataSetService.editDataSet(dsdto);
				}
				// One-second pause, then the two procedures run in this order, each given the
				// dataset guid with single quotes doubled. Only InterruptedException from the
				// sleep is caught; AppExceptions from the other calls propagate to the caller.
				Thread.sleep(1000);
				// 重置SQL视图
				dao
						.execute("begin DSR_SYN_PUB_TO_P#PUP('"
								+ escapeLiteral(view.getDsguid()) + "'); end;");
				// 更新SQL视图
				dao.execute("begin DSR_VIEW_CREATE('" + escapeLiteral(view.getDsguid())
						+ "'); end;");
			} catch (InterruptedException e) {
				// The view is stopped first because deleteDataSetView refuses any view whose
				// status is not stop; the method then reports failure.
				setDataSetView(view.getGuid(), DicEnum.DIC_STOP);/* 将新增失败的数据集为停用 */
				deleteDataSetView(view.getGuid());
				e.printStackTrace();
				return false;
			}
			// The view itself is passed to the cache as a DataSetDTO, tagged with dstype "2", the
			// same tag getDataSetViewByGuid puts on loaded views. This also changes the caller's
			// object.
			DataSetDTO dsDTO = view;
			dsDTO.setDstype("2");
			DicUtil.updateDicDataSetQueryCache(this.dataSetCache, dsDTO, false);
			return true;
		} else {
			throw new DataSetAppException("11003402", "业务要素视图对象新增失败");
		}
	}

	public boolean editDataSetView(DataSetViewDTO view) throws AppException {
		// Order matters here: validate, check province, recompute the CRC, then bump the version
		// by one before the message and DB update.
		if (DicUtil.checkIsNull(view)) {
			throw new DataSetAppException("11003400", "业务要素视图为空对象");
		}
		dicUtil.checkDataSetViewDTO(view, "2");
		String currntProvince = SecureUtil.getUserSelectProvince();
		// Only views belonging to the user's selected province may be edited; otherwise code
		// 11003431 is thrown.
		if (!currntProvince.equals(view.getProvince())) {
			throw new DataSetAppException("11003431", "不是同一个财政区划，不能执行此操作");
		}
		view.setCrc(DicUtil.generateCRC(view));
		view.addVersion(1);
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETVIEW_EDIT,
				view);
		// The synchronous message must succeed before the DB is touched; on failure nothing is
		// persisted.
		if (!DicUtil.sendSyncMessage(ms)) {
			throw new DataSetAppException("11003404", "业务要素视图对象修改失败");
		}
		// After a successful update the marker column is added or recomputed from the view's
		// "logicsql" value before the stored procedures run.
		if (dao.updateDataSetView(view)) {
			// 修改成功后执行一次SQL
			tableAddColAndReflash(view);
			DataSetDTO dsdto = view;
			dsdto.setDstype("2");
			try {
				Thread.sleep(1000);
				dao
						.execute("begin DSR_SYN_PUB_TO_P#PUP('"
								+ escapeLiteral(view.getDsguid()) + "'); end;");
				dao.execute("begin DSR_VIEW_CREATE('" + escapeLiteral(view.getDsguid())
						+ "' ); end;");
			} catch (InterruptedException e) {
				// The interrupt flag is restored and false returned. By then the DB row and marker
				// column are already updated, but the procedures and cache refresh have not run.
				Thread.currentThread().interrupt();
				e.printStackTrace();
				return false;
			}
			DicUtil.updateDicDataSetQueryCache(this.dataSetCache, dsdto, false);
			return true;
		} else {
			throw new DataSetAppException("11003404", "业务要素视图对象修改失败");
		}
	}

	public boolean setDataSetView(String dsvGuid, DicEnum status)
			throws AppException {
		// getDataSetViewByGuid returns null for any status other than work or stop, so such views
		// fail here with 11003403.
		DataSetViewDTO view = getDataSetViewByGuid(dsvGuid);
		if (DicUtil.checkIsNull(view)) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在");
		} else if (status != null
				&& (status == DicEnum.DIC_WORK || status == DicEnum.DIC_STOP)) {
			view.put("status", status.toString());
			// A status change sends its own SETSTATUS message. editDataSetView then sends an EDIT
			// message and bumps the version, so each status change produces two synchronous
			// messages.
			Message ms = DicUtil.getDicMessage(
					DicKeyEnum.KEY_DATASETVIEW_SETSTATUS, view);
			if (!DicUtil.sendSyncMessage(ms)) {
				throw new DataSetAppException("11003404", "业务要素视图对象修改失败");
			}
			return editDataSetView(view);
		} else {
			throw new DataSetAppException("11003406",
					"业务要素视图对象的状态属性超出枚举范围");
		}
	}

	public boolean setDataSetView(DataSetViewDTO view, DicEnum status)
			throws AppException {
		if (DicUtil.checkIsNull(view)) {
			throw new DataSetAppException("11003400", "业务要素视图为空对象");
		} else if (status != null
				&& (status == DicEnum.DIC_WORK || status == DicEnum.DIC_STOP)) {
			// Only the guid of the passed view is used; the view is reloaded, so other field
			// changes on the argument are ignored.
			return setDataSetView(view.getGuid(), status);
		} else {
			throw new DataSetAppException("11003406",
					"业务要素视图对象的状态属性超出枚举范围");
		}
	}

	/**
	 * Soft delete: status becomes "3" and is persisted with updateDataSetView instead of removing
	 * the row; evcitDataSetView performs the actual removal.
	 */
	public boolean deleteDataSetView(String dsvGuid) throws AppException {
		DataSetViewDTO dto = getDataSetViewByGuid(dsvGuid);
		if (dto == null) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在");
		}
		// Only stopped views can be deleted; an active view must first go through setDataSetView
		// with DIC_STOP.
		if (!DicEnum.DIC_STOP.equals(dto.getStatus())) {
			throw new DataSetAppException("11003442", "不能删除启用状态的业务要素视图");
		}
		DataSetDTO dsdto = dataSetService.getDataSetByGuid(dto.getDsguid());
		if (dsdto == null) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		dto.put("status", "3");
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETVIEW_DEL, dto);
		if (!DicUtil.sendSyncMessage(ms)) {
			throw new DataSetAppException("11003407", "业务要素视图对象删除失败");
		}
		if (dao.updateDataSetView(dto)) {
			if ((SecureUtil.getUserSelectProvince()).equals(dsdto.getProvince())) {
				dataSetService.editDataSet(dsdto);
			}
			// 删除指标视图列
			String columncode = DicUtil.generateViewColumncode(dto
					.getElementcode());
			dataSetService.deleteDsTableColumn(dto.getDsguid(), columncode);
			dataSetService.deleteDateSetView(dto);
			try {
				Thread.sleep(1000);
				dao
						.execute("begin DSR_SYN_PUB_TO_P#PUP('"
								+ escapeLiteral(dto.getDsguid()) + "'); end;");
				dao.execute("begin DSR_VIEW_CREATE('" + escapeLiteral(dto.getDsguid())
						+ "' ); end;");
			} catch (InterruptedException e) {
				// Here an interrupt is only printed; the method still refreshes the cache with the
				// delete flag and returns true.
				e.printStackTrace();
			}
			DicUtil.updateDicDataSetQueryCache(this.dataSetCache, dto, true);
			return true;
		} else {
			throw new DataSetAppException("11003407", "业务要素视图对象删除失败");
		}
	}

	public boolean deleteDataSetViewLogicByDSVGuid(String dsvGuid)
			throws DataSetAppException, AppException {
		if (DicUtil.checkIsNull(dsvGuid)) {
			throw new DataSetAppException("11003405", "业务要素视图对象主键guid为空对象或空字符串");
		}
		// Throws 11003403 when the view is missing or not in work or stop status. The whole logic
		// list goes in one DEL message, and on failure nothing is evicted. The view's filter text
		// is not rebuilt here.
		List<DataSetViewLogicDTO> ls = getDsViewLogicsByDsViewGuid(dsvGuid);
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETVIEWLOGIC_DEL, ls);
		if (!DicUtil.sendSyncMessage(ms)) {
			return false;
		}
		dao.evictDataSetViewLogicByDSVGuid(dsvGuid);
		return true;
	}

	public DataSetViewDTO getDataSetViewByGuid(String dsvGuid)
			throws AppException {
		if (DicUtil.checkIsNull(dsvGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}
		// Returns null both when no row exists and when the status is neither work nor stop.
		// Otherwise it attaches the logic rows and tags the DTO with dstype "2".
		Object obj = dao.getDataSetViewByGuid(dsvGuid);
		if (obj != null) {
			DataSetViewDTO dto = (DataSetViewDTO) obj;
			if (dto.getStatus() == DicEnum.DIC_WORK
					|| dto.getStatus() == DicEnum.DIC_STOP) {
				List<DataSetViewLogicDTO> dsvLogicList = dao
						.getDataSetViewLogicsByDSVGuid(dsvGuid);
				dto.setLogics(dsvLogicList);
				dto.setDstype("2");
				return dto;
			} else {
				return null;
			}
		} else
			return null;
	}

	public DataSetViewDTO getDelDataSetViewByGuid(String dsvGuid)
			throws AppException {
		if (DicUtil.checkIsNull(dsvGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}
		// Unlike getDataSetViewByGuid there is no status filter and no dstype tag, so views in any
		// status, including soft-deleted ones, are returned.
		DataSetViewDTO dto = dao.getDelDataSetViewByGuid(dsvGuid);
		if (dto != null) {
			dto.setLogics(this.dao.getDataSetViewLogicsByDSVGuid(dsvGuid));
			return dto;
		} else
			return null;
	}

	public DataSetViewDTO getDataSetViewByElementCode(String elementcode)
			throws AppException {
		if (DicUtil.checkIsNull(elementcode)) {
			throw new DataSetAppException("11003401",
					"业务要素视图英文标识为空或者空字符串");
		}
		List<DataSetViewDTO> viewList = getAllDataSetView();
		// The argument is trimmed and compared case-insensitively; the first match in list order
		// wins.
		for (DataSetViewDTO dto : viewList) {
			if (elementcode.trim().equalsIgnoreCase(dto.getElementcode())) {
				return dto;
			}
		}
		return null;
	}

	public List<DataSetViewDTO> getDataSetViewsByDataSetGuid(String dsGuid)
			throws AppException {
		if (DicUtil.checkIsNull(dsGuid)) {
			throw new DataSetAppException("11003200",
					"业务要素对象主键guid含有特殊字符");
		}
		List<DataSetViewDTO> result = new ArrayList<DataSetViewDTO>();
		List<DataSetViewDTO> datsetViews = getAllDataSetView();
		Iterator<DataSetViewDTO> it = datsetViews.iterator();
		while (it.hasNext()) {
			DataSetViewDTO dto = it.next();
			// Matches on the trimmed dataset guid, ignoring case; an empty list is returned when
			// nothing matches.
			if (dsGuid.trim().equalsIgnoreCase(dto.getDsguid())) {
				result.add(dto);
			}
		}
		return result;
	}

	public List<DataSetViewDTO> getDataSetViewsByDataSetElementcode(
			String elementcode) throws AppException {
		if (DicUtil.checkIsNull(elementcode)) {
			throw new DataSetAppException("11003201",
					"业务要素对象英文编码elementcode为空对象或空字符串");
		}
		DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);
		if (ds == null) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		return getDataSetViewsByDataSetGuid(ds.getGuid());
	}

	public List<DataSetViewLogicDTO> getDsViewLogicsByDsViewGuid(String dsvGuid)
			throws AppException {
		if (DicUtil.checkIsNull(dsvGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}
		// Unlike the lookup it wraps, this throws instead of returning null when the view is
		// absent or inactive.
		DataSetViewDTO view = getDataSetViewByGuid(dsvGuid);
		if (view == null) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在");
		}
		return view.getLogics();
	}

	public List<DataSetViewLogicDTO> getDelDsViewLogicsByDsViewGuid(String dsvGuid)
			throws AppException {
		if (DicUtil.checkIsNull(dsvGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}
		DataSetViewDTO view = getDelDataSetViewByGuid(dsvGuid);
		if (view == null) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在");
		}
		return view.getLogics();
	}

	public DataSetViewLogicDTO getDataSetViewLogicByGuid(String dsViewLogicGuid)
			throws DataSetAppException, AppException {
		if (DicUtil.checkIsNull(dsViewLogicGuid)) {
			throw new DataSetAppException("11003618",
					"业务要素的视图逻辑唯一标识为空或者是空字符串");
		}
		// No existence check is done here; the DAO's result, possibly null, is returned as is.
		return dao.getDataSetViewLogicByGuid(dsViewLogicGuid);
	}

	public List<DataSetRangeDTO> getDataSetViewRangesByWhereSql(
			String dsvElementcode, String whereSql) throws AppException {
		if (DicUtil.checkIsNull(dsvElementcode)) {
			throw new DataSetAppException("11003408",
					"业务要素视图对象的英文标识为空对象或空字符串");
		}
		List ranges = new ArrayList();
		List ret = new ArrayList();
		List datasetViews = getAllDataSetView();
		for (Iterator it = datasetViews.iterator(); it.hasNext();) {
			DataSetViewDTO view = (DataSetViewDTO) it.next();
			// Stored codes are upper-case (see addDataSetView), so the argument is upper-cased
			// before a case-sensitive equals.
			if (view.getElementcode().equals(dsvElementcode.toUpperCase())) {
				String oldWhereSql = view.getWheresql();
				if (oldWhereSql == null || "".equals(oldWhereSql.trim())) {
					oldWhereSql = "1=1";// 视图过滤条件
				}
				// Caller filter and view filter are ANDed. For example, whereSql "CODE like '01%'"
				// with view filter "ISLEAF=1" gives "CODE like '01%' and ISLEAF=1". An empty
				// caller filter uses the view's filter alone, and that may be null.
				if (whereSql == null || "".equals(whereSql.trim())) {
					whereSql = view.getWheresql();
				} else if (view.getWheresql() != null
						&& !"".equals(view.getWheresql().trim())) {
					whereSql = whereSql + " and " + view.getWheresql();
				}
				// Ranges are read from the parent dataset, found through the view's dsguid, using
				// the combined filter.
				ranges = dataSetService.getRangesByWhereSql(dataSetService
						.getDataSetByGuid(view.getDsguid()).getElementcode(),
						whereSql);
			}
		}
		// Each DicRangeDTO is copied entry by entry into a DataSetRangeDTO. If no view matched,
		// the result is an empty list.
		for (Iterator it = ranges.iterator(); it.hasNext();) {
			DicRangeDTO range = (DicRangeDTO) it.next();
			DataSetRangeDTO dsRange = new DataSetRangeDTO();
			dsRange.putAll(range);
			ret.add(dsRange);
		}
		return ret;
	}

	public boolean addDataSetViewLogic(String viewGuid,
			List<DataSetViewLogicDTO> logics) throws AppException {
		if (DicUtil.checkIsNull(viewGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}
		if (DicUtil.checkIsNull(logics)) {
			throw new DataSetAppException("11003409",
					"业务要素视图逻辑对象不能为空对象");
		}
		DataSetViewDTO view = getDataSetViewByGuid(viewGuid);
		if (view == null) {
			throw new DataSetAppException("11003403",
					"业务要素视图对象不存在[guid=" + viewGuid + "]");
		}
		String dsGuid = view.getDsguid();
		DataSetDTO ds = dataSetService.getDataSetByGuid(dsGuid);
		if (ds == null) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		boolean hasLogics = true;
		if (logics.isEmpty()) {
			hasLogics = false;
		}
		int count = 0;
		List<SQLDTO> list = new ArrayList<SQLDTO>();
		for (Iterator it = logics.iterator(); it.hasNext();) {
			DataSetViewLogicDTO logic = (DataSetViewLogicDTO) it.next();
			String dsvGuid = logic.getDsvguid();
			// Each logic's dsvguid must name an active view and equal viewGuid. Checks happen per
			// element, so logics earlier in the list are already saved when a later one fails.
			if (getDataSetViewByGuid(dsvGuid) == null) {
				throw new DataSetAppException("11003403",
						"业务要素视图对象不存在[guid=" + dsvGuid + "]");
			}
			if (!viewGuid.equals(dsvGuid)) {
				throw new DataSetAppException("11003410",
						"业务要素视图逻辑集合的dsvguid和视图guid不一致");
			}
			if (DicUtil.checkIsNull(logic.getGuid())) {
				logic.setGuid(logic.loadSysGuid8());
			}
			// Every logic starts at version 1, and its CRC is computed after the guid and version
			// are set.
			logic.setVersion(1L);
			logic.setCrc(DicUtil.generateCRC(logic));
			// The position is counted over successfully saved logics only. With three saved
			// logics, the first gets its own logicsymbol (or "AND" when blank), the second gets
			// null and the third gets "". A single logic hits the count == size branch and gets
			// "".
			if (dao.saveDataSetViewLogic(logic)) {
				count++;
				if (count == logics.size()) {// 最后一个视图逻辑对象
					list.add(dicUtil.logic2SQLDTO(logic, ds.getTablecode(), ""));
				} else if (hasLogics && count == 1) {// 多个视图逻辑对象，第一个视图逻辑对象
					if (DicUtil.checkIsNull(logic.getLogicsymbol())) {
						list.add(dicUtil.logic2SQLDTO(logic, ds.getTablecode(),
								"AND"));
					} else {
						list.add(dicUtil.logic2SQLDTO(logic, ds.getTablecode(),
								logic.getLogicsymbol()));
					}
				} else if (!hasLogics && count == 1) {
					list.add(dicUtil.logic2SQLDTO(logic, ds.getTablecode(), ""));
				} else {// 多个视图逻辑对象，非最后一个视图逻辑对象，也是非第一个对象，中间对象
					list.add(dicUtil
							.logic2SQLDTO(logic, ds.getTablecode(), null));
				}
			}
		}
		// 组装视图过滤条件
		String wheresql = SQLUtil.Collction2SQL(list);
		view.put("logicsql", wheresql);
		view.addLogics(logics);
		SetReadOnly.setReadOnly(false, view);
		// The version is decremented so that editDataSetView's addVersion(1) leaves it unchanged;
		// for example, 4 becomes 3 and then 4 again.
		view.setVersion(view.getVersion() - 1);
		editDataSetView(view);
		Message ms = DicUtil.getDicMessage(
				DicKeyEnum.KEY_DATASETVIEWLOGIC_ADD, logics);
		// The ADD message is sent asynchronously after the view edit, and its outcome is not
		// checked.
		DicUtil.sendAsyncMessage(ms);
		return true;
	}

	public boolean editDataSetViewLogic(DataSetViewLogicDTO logic)
			throws AppException {
		if (DicUtil.checkIsNull(logic)) {
			throw new DataSetAppException("11003409",
					"业务要素视图逻辑对象不能为空对象");
		}
		String viewguid = logic.getDsvguid();
		DataSetViewDTO view = getDataSetViewByGuid(viewguid);
		if (view == null) {
			throw new DataSetAppException("11003403", "业务要素视图对象不存在");
		}
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETVIEWLOGIC_EDIT,
				logic);
		// The synchronous EDIT message must succeed before the logic row is updated.
		if (!DicUtil.sendSyncMessage(ms)) {
			throw new DataSetAppException("11003411",
					"业务要素视图逻辑对象修改失败");
		}
		if (dao.updateDataSetViewLogic(logic)) {
			// The filter is rebuilt from the view's loaded logic list, with the edited logic
			// swapped in by guid and a null connector for every entry. An empty list throws
			// 11003409 even though the logic row was already updated.
			List<DataSetViewLogicDTO> logics = view.getLogics();
			List<DataSetViewLogicDTO> newLogics = new ArrayList<DataSetViewLogicDTO>();
			if (logics.isEmpty()) {
				throw new DataSetAppException("11003409",
						"业务要素视图逻辑对象不能为空对象");
			}
			List<SQLDTO> list = new ArrayList<SQLDTO>();
			String tablecode = dataSetService.getDataSetByGuid(
					view.getDsguid()).getTablecode();
			for (Iterator it = logics.iterator(); it.hasNext();) {
				DataSetViewLogicDTO oldLogic = (DataSetViewLogicDTO) it.next();
				if (oldLogic.getGuid().equals(logic.getGuid())) {
					list.add(dicUtil.logic2SQLDTO(logic, tablecode, null));
					newLogics.add(logic);
				} else {
					list
							.add(dicUtil.logic2SQLDTO(oldLogic, tablecode,
									null));
					newLogics.add(oldLogic);
				}
			}
			view.setLogics(newLogics);
			// The rebuilt condition goes to wheresql here, while addDataSetViewLogic stores its
			// condition under "logicsql".
			view.setWheresql(SQLUtil.Collction2SQL(list));
			editDataSetView(view);
			return true;
		} else {
			throw new DataSetAppException("11003411",
					"业务要素视图逻辑对象修改失败");
		}
	}

	public boolean DeleteDataSetViewLogic(String dsvlGuid) throws AppException {
		if (DicUtil.checkIsNull(dsvlGuid)) {
			throw new DataSetAppException("11003412",
					"业务要素视图逻辑对象主键guid为空对象或空字符串");
		}
		DataSetViewLogicDTO logic = getDataSetViewLogicByGuid(dsvlGuid);
		if (DicUtil.checkIsNull(logic)) {
			throw new DataSetAppException("11003400", "业务要素视图为空对象");
		}
		String dsvGuid = logic.getDsvguid();
		DataSetViewDTO view = getDataSetViewByGuid(dsvGuid);
		String tablecode = dataSetService.getDataSetByGuid(view.getDsguid())
				.getTablecode();
		List<DataSetViewLogicDTO> logics = view.getLogics();
		List<DataSetViewLogicDTO> newLogics = new ArrayList<DataSetViewLogicDTO>();
		if (logics.isEmpty()) {
			throw new DataSetAppException("11003409",
					"业务要素视图逻辑对象不能为空对象");
		}
		List<SQLDTO> list = new ArrayList<SQLDTO>();
		// Every logic except the removed one is kept in its original order and joined with null
		// connectors into the new wheresql.
		for (Iterator it = logics.iterator(); it.hasNext();) {
			DataSetViewLogicDTO oldLogic = (DataSetViewLogicDTO) it.next();
			if (!oldLogic.getGuid().equals(logic.getGuid())) {
				list.add(dicUtil.logic2SQLDTO(oldLogic, tablecode, null));
				newLogics.add(oldLogic);
			}
		}
		view.setLogics(newLogics);
		view.setWheresql(SQLUtil.Collction2SQL(list));
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETVIEWLOGIC_DEL,
				logic);
		// The DEL message must succeed before the view is re-saved and the logic row evicted; on
		// failure the method returns false with nothing persisted.
		if (!DicUtil.sendSyncMessage(ms)) {
			return false;
		}
		editDataSetView(view);
		dao.evictDataSetViewLogic(dsvlGuid);
		return true;
	}

	public boolean evcitDataSetView(String dsvGuid) throws AppException {
		if (DicUtil.checkIsNull(dsvGuid)) {
			throw new DataSetAppException("11003405",
					"业务要素视图对象主键guid为空对象或空字符串");
		}
		// Uses the unfiltered lookup, so views in any status, including soft-deleted ones, can be
		// evicted. It throws 11003403 if no row exists. Logic rows are evicted before the view
		// itself.
		List logics = this.getDelDsViewLogicsByDsViewGuid(dsvGuid);
		if (logics != null && logics.size() > 0) {
			Iterator iter = logics.iterator();
			while (iter.hasNext()) {
				DataSetViewLogicDTO dto = (DataSetViewLogicDTO) iter.next();
				dao.evictDataSetViewLogic(dto.getGuid());
			}
		}
		dao.evictDataSetView(dsvGuid);
		return true;
	}

	/**
	 * 由于新增的业务要素视图在原有的数据表中并没有字段，而其存量数据维度信息还是有用的。 因此为了方便起见，用常数1标识标识是否为某个视图的存量数据，0为非。
	 * 这样新增业务要素视图的存量数据的所属维度，就能对应上新增维度。
	 * 
	 * @param dsvdto
	 * @throws AppException
	 */
	private void tableAddColAndReflash(DataSetViewDTO dsvdto)
			throws AppException {
		// Same column-name derivation that deleteDataSetView uses to drop the column.
		String columncode = DicUtil.generateViewColumncode(dsvdto
				.getElementcode());
		DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsvdto.getDsguid());
		String logicsql = (String) dsvdto.get("logicsql");
		String sql = null;
		// A blank "logicsql" becomes " 1=1 ", so every existing row is marked '1'.
		if (DicUtil.checkIsNull(logicsql)) {
			sql = " 1=1 ";
		} else {
			sql = logicsql;
		}
		DicColumnDTO diccoldto = dicTableQueryService.getDicColumnDTO(dsdto
				.getTablecode(), columncode);
		// When the column is missing, a CHAR(1) column defaulting to "1" is added, and no update
		// runs in this branch. The column code and DB column code are the same value.
		if (DicUtil.checkIsNull(diccoldto)) {
			diccoldto = new DicColumnDTO();
			diccoldto.setTablecode(dsdto.getTablecode());
			diccoldto.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
			diccoldto.setDatalength(1);
			diccoldto.setName(dsvdto.getName());
			diccoldto.hasSys(false);
			diccoldto.setColumncode(columncode);// 指标视图列不需要加UP前缀
			diccoldto.setDbcolumncode(columncode);// 指标视图列不需要加UP前缀
			diccoldto.setDeid("080029");// 080029 业务要素维度
			diccoldto.setDefaultvalue("1");// 表示该列默认代表新增业务要素视图的存量数据所属的业务要素维度列
			diccoldto.setColumnid(diccoldto.loadSysGuid());
			dataSetService.addDsTableColumn(dsvdto.getDsguid(), diccoldto);
		} else {
			// Otherwise every row is recomputed. For example, logicsql "CODE like '01%'" yields
			// "update <table> set <col> = (case when CODE like '01%' then '1' else '0' end)". The
			// condition text is appended without escaping.
			String tablename = Fasp2DaoCacheUtil.getTableName(dsdto.getTablecode());
			StringBuffer sb = new StringBuffer("update ").append(tablename)
					.append(" set ").append(columncode).append(
							" = (case when ").append(sql).append(
							" then '1' else '0' end)");
			dao.update(sb.toString());
		}
	}

	public List<DicColumnDTO> getAllNeedCloumn(String tablecode) {
		// Union of two selects on the table's dictionary columns. The first keeps structure-linked
		// columns with one of six fixed codes; the second keeps columns whose deid is not a
		// structure deguid. Both exclude DB column codes matching '%_VIEWWHERE', where '_' matches
		// any single character.
		String sql = new StringBuilder()
				.append("select * from fasp_t_diccolumn d where d.tablecode = '")
				.append(escapeLiteral(tablecode))
				.append("' and ")
				.append(
						"deid in (select deid from fasp_t_dicdsstructure) and d.columncode in ('CODE', 'NAME','GUID','ISLEAF','LEVELNO','PINYIN') and d.dbcolumncode not like '%_VIEWWHERE'")
				.append(" union all select * from fasp_t_diccolumn d where d.tablecode = '")
				.append(escapeLiteral(tablecode))
				.append(
						"' and deid not in (select deguid from fasp_t_dicdsstructure) ")
				.append(" and d.dbcolumncode not like '%_VIEWWHERE'")
				.toString();
		// queryForList returns a raw list that is cast to List<DicColumnDTO> without checking
		// element types.
		return (List<DicColumnDTO>) dao.queryForList(sql);
	}

	private static String escapeLiteral(String value) {
		// Doubles single quotes so the value stays inside a SQL string literal; for example, O'X
		// becomes O''X. A null argument returns null, which string concatenation writes as the
		// text "null".
		return value == null ? null : value.replace("'", "''");
	}
}
