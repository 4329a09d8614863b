/*
 * Looks up the value ranges (DicRangeDTO rows) of a business data set for a given year. Each
 * lookup first asks the data-set view service for a view. If one exists, the view or its
 * underlying data set supplies the table code, public flag, type guid and an optional where
 * clause. If not, the data set record supplies them, and when that record has no table code the
 * ranges come from the data-set source service instead. The final DAO query picks one of two
 * overloads depending on whether the type guid begins with "3". The batch lookups build an IN
 * clause per data set and delegate to getRangesByWhereSql, so they resolve tables by element code
 * rather than by guid.
 */
package gov.calridor.fasp2.dic.dataset.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adds year-aware range lookups on top of DataSetService, reusing its DAO, view service, source
 * service and data-set getters.
 */
public class DataSetService4MultiYear extends DataSetService implements
		IDataSetService4MultiYear {

	private final DicUtil	dicUtil	= new DicUtil();

	/**
	 * dsGuid may be either a view guid or a data set guid. A matching view wins, and its
	 * underlying data set supplies table, public flag and type. Here only a null table code, not
	 * an empty one, sends the lookup to the source service.
	 */
	@Override
	public List<DicRangeDTO> getRangesByDsGuid(String year,String dsGuid)
			throws DataSetAppException, AppException {
		String tablecode = "";
		String whereSql = "";
		DataSetEnum ispublic = null;
		String typeguid = "";

		DataSetViewDTO view = super.getDataSetViewService().getDataSetViewByGuid(dsGuid);
		if (view == null) {
			DataSetDTO ds = getDataSetByGuid(dsGuid);
			tablecode = ds.getTablecode();
			typeguid = ds.getTypeguid() == null ? "" : ds.getTypeguid();
			if (tablecode == null) {
				DataSetSourceDTO dataSetSourceDTO = this.getDataSetSourceService().getDataSetSourceByGuid(dsGuid);
				if (dataSetSourceDTO != null) {
					// whereSql is still empty on this path, so the source service is asked for the
					// data set's ranges without a filter.
					return getDataSetSourceService().getDataSetRangesByWhereSql(dataSetSourceDTO.getGuid(), whereSql);
				}
			}
			ispublic = ds.getPublic();
		} else {
			// In the view branch, table, public flag and type come from the view's data set, not
			// from the view itself. Only the view's where clause is taken from the view.
			DataSetDTO ds = getDataSetByGuid(view.getDsguid());
			tablecode = ds.getTablecode();
			ispublic = ds.getPublic();
			typeguid = ds.getTypeguid() == null ? "" : ds.getTypeguid();
			if (view.getWheresql() != null && view.getWheresql().length() > 0) {
				whereSql = view.getWheresql();
			}
		}
		List<DicRangeDTO> list = null;
		// typeguid was coerced from null to "" above, so startsWith cannot fail. A type guid
		// starting with "3" uses the overload without a year. Any other type guid, including "",
		// passes the year and an empty second argument.
		if (typeguid.startsWith("3")) {
			list = super.getDao().getDataSetRangesByWhereSql(tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		} else {
			list = super.getDao().getDataSetRangesByWhereSql(year,"", tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		}
		return list;
	}

	/**
	 * Returns null for a null map, otherwise one entry per key. For example, {"ds1": []} yields
	 * {"ds1": []}.
	 */
	@Override
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeGuids(String year,
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException {

		if (dsmap == null) {
			return null;
		}
		Map<String, List<DicRangeDTO>> map = new HashMap<String, List<DicRangeDTO>>();
		String dsguid = null;
		List<DicRangeDTO> ls;
		for (Iterator<String> it = dsmap.keySet().iterator(); it.hasNext();) {
			dsguid = it.next();
			// The data set is fetched before the empty check, so every key costs a lookup. A
			// missing data set only raises 11003202 when its value list is non-empty.
			DataSetDTO dsdto = getDataSetByGuid(dsguid);
			List<String> values = dsmap.get(dsguid);
			if (values == null || values.size() == 0) {
				map.put(dsguid, new ArrayList<DicRangeDTO>());
				continue;
			}
			if (DicUtil.checkIsNull(dsdto)) {
				throw new DataSetAppException("11003202", "业务要素对象不存在");
			}
			// The DAO builds an IN condition on the GUID column from the values. The delegated
			// call then resolves the table by element code and merges in any view clause.
			String whereSql = super.getDao().createInSql("GUID", values);
			ls = this.getRangesByWhereSql(year,dsdto.getElementcode(), whereSql);
			map.put(dsguid, ls);
		}
		return map;
	}

	/**
	 * Same flow as getRangesByDsGuidAndRangeGuids, but it matches on the NAME column. Empty or
	 * null value lists map to an empty list without raising an error.
	 */
	@Override
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeNames(String year,
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException {

		if (dsmap == null) {
			return null;
		}
		Map<String, List<DicRangeDTO>> map = new HashMap<String, List<DicRangeDTO>>();
		String dsguid = null;
		List<DicRangeDTO> ls;
		Iterator<String> it = dsmap.keySet().iterator();
		while (it.hasNext()) {
			dsguid = it.next();
			DataSetDTO dsdto = getDataSetByGuid(dsguid);
			List<String> values = dsmap.get(dsguid);
			if (values == null || values.size() == 0) {
				map.put(dsguid, new ArrayList<DicRangeDTO>());
				continue;
			}
			if (DicUtil.checkIsNull(dsdto)) {
				throw new DataSetAppException("11003202", "业务要素对象不存在");
			}
			String whereSql = super.getDao().createInSql("NAME", values);
			ls = this.getRangesByWhereSql(year,dsdto.getElementcode(), whereSql);
			map.put(dsguid, ls);
		}
		return map;
	}

	/**
	 * Same flow again, matching on the CODE column.
	 */
	@Override
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeCodes(String year,
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException {

		if (dsmap == null) {
			return null;
		}
		Map<String, List<DicRangeDTO>> map = new HashMap<String, List<DicRangeDTO>>();
		String dsguid = null;
		List<DicRangeDTO> ls;
		Iterator<String> it = dsmap.keySet().iterator();
		while (it.hasNext()) {
			dsguid = it.next();
			DataSetDTO dsdto = getDataSetByGuid(dsguid);
			List<String> values = dsmap.get(dsguid);
			if (values == null || values.size() == 0) {
				map.put(dsguid, new ArrayList<DicRangeDTO>());
				continue;
			}
			if (DicUtil.checkIsNull(dsdto)) {
				throw new DataSetAppException("11003202", "业务要素对象不存在");
			}
			String whereSql = super.getDao().createInSql("CODE", values);
			ls = this.getRangesByWhereSql(year,dsdto.getElementcode(), whereSql);
			map.put(dsguid, ls);
		}
		return map;
	}

	/**
	 * Resolves by element code instead of guid. A view found by element code takes precedence.
	 * Otherwise the first data set from getAllDataSetNotExistView whose element code matches,
	 * ignoring case, is used.
	 */
	@Override
	public List<DicRangeDTO> getRangesByElementcode(String year,
			String elementcode_old) throws DataSetAppException, AppException {

		if (DicUtil.checkIsNull(elementcode_old)) {
			throw new DataSetAppException("11003201",
					"业务要素对象英文编码elementcode为空对象或空字符串");
		}
		String elementcode = elementcode_old;
		// "province" in any case becomes "PROVINCE" when table FASP_T_PUBPROVINCE exists, and
		// "ADMDIV" otherwise. Every other code passes through unchanged.
		if (elementcode_old.equalsIgnoreCase("PROVINCE")) {
			elementcode = isTabNameExist("FASP_T_PUBPROVINCE") ? "PROVINCE": "ADMDIV";
		}
		String tablecode = "";
		String whereSql = "";
		DataSetEnum ispublic = null;
		String typeguid = "";
		DataSetViewDTO view = super.getDataSetViewService().getDataSetViewByElementCode(elementcode);
		if (view == null) {
			List<DataSetDTO> viewList = getAllDataSetNotExistView();
			// The scan stops at the first match. With no match, tablecode stays "" and the
			// source-service lookup below is tried.
			for (DataSetDTO ds : viewList) {
				if (elementcode.equalsIgnoreCase(ds.getElementcode())) {
					tablecode = ds.getTablecode();
					ispublic = ds.getPublic();
					typeguid = ds.getTypeguid() == null ? "" : ds.getTypeguid();
					break;
				}
			}
			if(tablecode == null || tablecode.length() == 0) {
				DataSetSourceDTO dataSetSourceDTO = this.getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
				if (dataSetSourceDTO != null) {
					return getDataSetSourceService().getDataSetRangesByWhereSql(dataSetSourceDTO.getGuid(), whereSql);
				}
			}
			
		} else {
			// As in getRangesByDsGuid, the view branch reads table, public flag and type from the
			// view's data set.
			DataSetDTO ds = getDataSetByGuid(view.getDsguid());
			tablecode = ds.getTablecode();
			ispublic = ds.getPublic();
			typeguid = ds.getTypeguid() == null ? "" : ds.getTypeguid();
			if (view.getWheresql() != null && view.getWheresql().length() > 0) {
				whereSql = view.getWheresql();
			}
		}
		List<DicRangeDTO> list = null;
		if (typeguid.startsWith("3")) {
			list = super.getDao().getDataSetRangesByWhereSql(tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		} else {
			list = super.getDao().getDataSetRangesByWhereSql(year,"", tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		}
		return list;
	}

	/**
	 * The caller's whereSql is combined with any view clause before the query. Without a view, it
	 * goes unchanged to either the source service or the DAO.
	 */
	@Override
	public List<DicRangeDTO> getRangesByWhereSql(String year,String elementcode_old,
			String whereSql) throws DataSetAppException, AppException {

		if (DicUtil.checkIsNull(elementcode_old)) {
			throw new DataSetAppException("11003201",
					"业务要素对象英文编码elementcode为空对象或空字符串");
		}
		String elementcode = elementcode_old;
		if (elementcode_old.equalsIgnoreCase("PROVINCE")) {
			elementcode = isTabNameExist("FASP_T_PUBPROVINCE") ? "PROVINCE": "ADMDIV";
		}
		String tablecode = "";
		String sql = "";
		DataSetEnum ispublic = null;
		String typeguid = "";

		DataSetViewDTO view = super.getDataSetViewService().getDataSetViewByElementCode(elementcode);
		if(view == null) {
			// With no view, the data set is found directly by element code.
			DataSetDTO ds = getDataSetByElementCode(elementcode);
			tablecode = ds.getTablecode();
			ispublic = ds.getPublic();
			typeguid = ds.getTypeguid() == null ? "" : ds.getTypeguid();
			if(tablecode == null || tablecode.length() == 0) {
				DataSetSourceDTO dataSetSourceDTO = this.getDataSetSourceService().getDataSetSourceByElementCode(elementcode);
				if (dataSetSourceDTO != null) {
					return getDataSetSourceService().getDataSetRangesByWhereSql(dataSetSourceDTO.getGuid(), whereSql);
				}
			}
		} else {
			// Unlike getRangesByElementcode, this branch takes table, public flag and type from
			// the view itself.
			tablecode = view.getTablecode();
			ispublic = view.getPublic();
			typeguid = view.getTypeguid() == null ? "" : view.getTypeguid();
			// A whitespace-only view clause is ignored. For example, view "status=1" with caller
			// "GUID in ('a')" gives "status=1 and GUID in ('a')", and a blank caller clause gives
			// "status=1" alone.
			if(view.getWheresql() != null && view.getWheresql().trim().length()>0) {
				sql = view.getWheresql();
				if(whereSql == null || whereSql.trim().equals("")) {
					whereSql = sql;
				} else {
					whereSql = sql + " and " + whereSql;
				}
			}
		}
		List<DicRangeDTO> list = null;
		if (typeguid.startsWith("3")) {
			list = super.getDao().getDataSetRangesByWhereSql(tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		} else {
			list = super.getDao().getDataSetRangesByWhereSql(year,"", tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		}
		return list;
	}

	/**
	 * Returns the single range with this guid, or null when none matches. More than one match
	 * raises 11003601, with the guid in the message.
	 */
	@Override
	public DicRangeDTO getRangeByGuid(String year,String dsGuid, String dsRangeGuid)
			throws DataSetAppException, AppException {

		if (DicUtil.checkIsNull(dsGuid)) {
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}
		if (DicUtil.checkIsNull(dsRangeGuid)) {
			throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
		}
		
		String tablecode = "";
		String whereSql = "";
		DataSetEnum ispublic = null;
		String typeguid = "";
		// a given year must be numeric; the year itself is passed on unchanged
		if(year == null || year.trim().length() == 0) {
			SecureUtil.getUserSelectYear();
		} else {
			Integer.valueOf(year);
		}
		
		DataSetViewDTO view = super.getDataSetViewService().getDataSetViewByGuid(dsGuid);
		if (view == null) {
			// Without a view, the data set is read through the sync service's
			// getDataSetByGuidForSyn rather than getDataSetByGuid.
			DataSetDTO ds = getSynService().getDataSetByGuidForSyn(dsGuid);
			
			tablecode = ds.getTablecode();
			// Single quotes are doubled inside the literal, so a guid of a'b yields guid = 'a''b'.
			whereSql = "guid = '" + dsRangeGuid.replace("'", "''") +"'";
			ispublic = ds.getPublic();
			typeguid = ds.getTypeguid() == null ? "" : ds.getTypeguid();
			// With no table, the source ranges are scanned for an exact, case-sensitive guid
			// match, and the method returns null if none matches.
			if(tablecode == null || tablecode.length() == 0) {
				List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(dsGuid);
				for(DicRangeDTO dicRangeDTO : list) {
					if(dsRangeGuid.equals(dicRangeDTO.getGuid())) {
						return dicRangeDTO;
					}
				}
				return null;
			}
		} else {
			tablecode = view.getTablecode();
			ispublic = view.getPublic();
			typeguid = view.getTypeguid() == null ? "" : view.getTypeguid();
			if(view.getWheresql() != null && !view.getWheresql().trim().equals("")) {
				// The view clause is prepended, so the guid filter narrows the view's rows.
				whereSql  = view.getWheresql() + " and guid = '" + dsRangeGuid.replace("'", "''") +"'";
			} else {
				whereSql  = "guid = '" + dsRangeGuid.replace("'", "''") +"'";
			}
		}
		List<DicRangeDTO> list = null;
		if (typeguid.startsWith("3")) {
			list = super.getDao().getDataSetRangesByWhereSql(tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		} else {
			list = super.getDao().getDataSetRangesByWhereSql(year,"", tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		}
		// A single hit with no province is filled in from the user's selected province before it
		// is returned.
		if (list.size() == 1) {
			DicRangeDTO drdto = list.get(0);
			if(drdto.getProvince() == null) {
				drdto.setProvince(SecureUtil.getUserSelectProvince());
			}
			return list.get(0);
		}
		if (list.size() > 1) {
			throw new DataSetAppException("11003601", "业务要素值域查询结果大于一条"
					+ "[guid=" + dsRangeGuid + "]");
		}
		return null;
	}

	/**
	 * Picks one ancestor out of getSuperRangesByGuid's list. upnum is clamped to the list length;
	 * for example, 3 ancestors and upnum 5 give index 2.
	 */
	@Override
	public DicRangeDTO getSuperRangeByGuid(String year,String dsGuid, String dsRangeGuid,int upnum)

			throws DataSetAppException, AppException {
		if (upnum < 1) {
			throw new DataSetAppException("11003613", "上级层级数小于1");
		}
		if (DicUtil.checkIsNull(dsGuid)) {
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}
		if (DicUtil.checkIsNull(dsRangeGuid)) {
			throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
		}

		List<DicRangeDTO> drdtos = this.getSuperRangesByGuid(year,dsGuid, dsRangeGuid);
		// An empty ancestor list returns null before the data set and code mode checks run.
		if (drdtos.size() == 0) {
			return null;
		}
		DataSetDTO dsdto=this.getDataSetByGuid(dsGuid);
		if (DicUtil.checkIsNull(dsdto)) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		String codeMode = dsdto.getCodemode();
		// A data set without a code mode is treated as non-hierarchical and raises 11003614.
		if (codeMode==null) {
			throw new DataSetAppException("11003614", "业务要素不是层级要素");
		}
		int maxupnum = drdtos.size();
		if (upnum > maxupnum) {
			upnum = maxupnum;
		}
		return drdtos.get(upnum - 1);
	}

	/**
	 * Returns whatever the DAO's tree query yields for this range in the data set's table. An
	 * empty year falls back to the user's selected year as a string.
	 */
	@Override
	public List<DicRangeDTO> getSuperRangesByGuid(String year,String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException {

		if (DicUtil.checkIsNull(dsGuid)) {
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}
		if (DicUtil.checkIsNull(dsRangeGuid)) {
			throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
		}
		DataSetDTO dsdto = getDataSetByGuid(dsGuid);
		if (DicUtil.checkIsNull(dsdto)) {
			throw new DicTableAppException("11001001", "DicTableDTO对象为null");
		}
		// For element code AGENCY, the table is replaced with FASP_T_PUBAGENCY on the fetched DTO
		// before the query.
		if ("AGENCY".equals(dsdto.getElementcode())) {
			dsdto.setTablecode("FASP_T_PUBAGENCY");
		}
		
		String year1 = "";
		if(year == null || year.trim().length() == 0) {
			year1 = SecureUtil.getUserSelectYear().toString();
		} else {
			year1 = year;
		}
		List<DicRangeDTO> dsdtos = super.getDao()
				.getTreeDataSetRangesByGuid(year1,dsRangeGuid, dsdto.getTablecode());

		return dsdtos;
	}

	/**
	 * Mirrors getSuperRangesByGuid but calls the DAO's subtree query, so it returns ranges below
	 * the given one instead of above it.
	 */
	@Override
	public List<DicRangeDTO> getSubRangesByGuid(String year,String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException {

		if (DicUtil.checkIsNull(dsGuid)) {
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}
		if (DicUtil.checkIsNull(dsRangeGuid)) {
			throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
		}

		DataSetDTO dsdto = getDataSetByGuid(dsGuid);
		if (DicUtil.checkIsNull(dsdto)) {
			throw new DicTableAppException("11001001", "DicTableDTO对象为null");
		}
		if ("AGENCY".equals(dsdto.getElementcode())) {
			// The DTO is made writable through SetReadOnly before its table code is overwritten.
			SetReadOnly.setReadOnly(false, dsdto);
			dsdto.setTablecode("FASP_T_PUBAGENCY");
		}
		
		String year1 = "";
		if(year == null || year.trim().length() == 0) {
			year1 = SecureUtil.getUserSelectYear().toString();
		} else {
			year1 = year;
		}
		List<DicRangeDTO> dsdtos = super.getDao()
				.getSubTreeDataSetRangesByGuid(year1,dsRangeGuid, dsdto.getTablecode());

		return dsdtos;
	}

	/**
	 * Looks up one range by its code within the data set for an element code. Exactly one hit is
	 * returned, more than one raises 11003601, and none returns null.
	 */
	@Override
	public DicRangeDTO getRangeByElementcode(String year,String elementcode_old,
			String dsRangeCode) throws DataSetAppException, AppException {

		if (DicUtil.checkIsNull(dsRangeCode)) {
			throw new DataSetAppException("11003602", "业务要素值域的编码为空对象或空字符串");
		}
		
		String elementcode = elementcode_old;
		if (elementcode_old.equalsIgnoreCase("PROVINCE")) {
			elementcode = isTabNameExist("FASP_T_PUBPROVINCE") ? "PROVINCE": "ADMDIV";
		}
		DataSetViewDTO view = super.getDataSetViewService().getDataSetViewByElementCode(elementcode);
		// The data set is fetched whether or not a view exists. Its table, public flag and type
		// are the defaults that a view then overrides.
		DataSetDTO ds = getDataSetByElementCode(elementcode);
		String tablecode = ds.getTablecode();
		// The base filter matches the code with quotes doubled. If the view has no clause, this
		// filter stays as it is.
		String whereSql = "code = '" + dsRangeCode.replace("'", "''") +"'";
		DataSetEnum ispublic = ds.getPublic();
		String typeguid = ds.getTypeguid() == null ? "" : ds.getTypeguid();
		
		// a given year must be numeric; the year itself is passed on unchanged
		if(year == null || year.trim().length() == 0) {
			SecureUtil.getUserSelectYear();
		} else {
			Integer.valueOf(year);
		}
		if (view == null) {
			if(tablecode == null || tablecode.length() == 0) {
				// A data set with no table falls back to an exact code match over the source
				// ranges, and returns null if nothing matches.
				List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(ds.getGuid());
				for(DicRangeDTO dicRangeDTO : list) {
					if(dsRangeCode.equals(dicRangeDTO.getCode())) {
						return dicRangeDTO;
					}
				}
				return null;
			}
		} else {
			tablecode = view.getTablecode();
			ispublic = view.getPublic();
			typeguid = view.getTypeguid() == null ? "" : view.getTypeguid();
			if(view.getWheresql() != null && !"".equals(view.getWheresql().trim())) {
				whereSql  =  view.getWheresql() + " and code = '" + dsRangeCode.replace("'", "''") +"'";
			}
		}
		List<DicRangeDTO> list = null;
		if (typeguid.startsWith("3")) {
			list = super.getDao().getDataSetRangesByWhereSql(tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		} else {
			// Unlike the other lookups, the year overload receives the data set's own code as its
			// second argument rather than "".
			list = super.getDao().getDataSetRangesByWhereSql(year,ds.getCode(), tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		}
		if (list.size() == 1) {
			return list.get(0);
		}
		if (list.size() > 1) {
			throw new DataSetAppException("11003601", "业务要素值域查询结果大于一条");
		}

		return null;
	}

	/**
	 * Returns every range at the given level, and may return an empty list. Levels below 1 raise
	 * 11003204.
	 */
	@Override
	public List<DicRangeDTO> getRangesByLevelno(String year,String elementcode_old, int levelno)
			throws DataSetAppException, AppException {

		if (DicUtil.checkIsNull(elementcode_old)) {
			throw new DataSetAppException("11003201","业务要素对象英文编码elementcode为空对象或空字符串");
		}
		if (DicUtil.checkIsNull(levelno)) {
			throw new DataSetAppException("11003203", "业务要素对象的级次属性不能为空对象或空字符串");
		}
		if (levelno < 1) {
			throw new DataSetAppException("11003204", "业务要素对象的级次属性不能小于1");
		}

		String elementcode = elementcode_old;
		if (elementcode_old.equalsIgnoreCase("PROVINCE")) {
			elementcode = isTabNameExist("FASP_T_PUBPROVINCE") ? "PROVINCE": "ADMDIV";
		}
		
		String tablecode = "";
		String whereSql = "";
		DataSetEnum ispublic = null;
		String typeguid = "";

		DataSetViewDTO view = super.getDataSetViewService().getDataSetViewByElementCode(elementcode);
		// a given year must be numeric; the year itself is passed on unchanged
		if(year == null || year.trim().length() == 0) {
			SecureUtil.getUserSelectYear();
		} else {
			Integer.valueOf(year);
		}
		if(view == null) {
			DataSetDTO ds = getDataSetByElementCode(elementcode);
			tablecode = ds.getTablecode();
			// The level is compared as a quoted string literal, for example levelno = '2'.
			whereSql = "levelno = '" + levelno +"'";
			ispublic = ds.getPublic();
			typeguid = ds.getTypeguid() == null ? "" : ds.getTypeguid();
			if(tablecode == null || tablecode.length() ==0) {
				List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
				List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(ds.getGuid());
				for(DicRangeDTO dicRangeDTO : list) {
					// In the source fallback, the int is turned into a string and compared exactly
					// with the range's level. So 2 matches "2" but not "02".
					if((levelno+"").equals(dicRangeDTO.getLevelno())) {
						dsrList.add(dicRangeDTO);
					}
				}
				return dsrList;
			}
		} else {
			tablecode = view.getTablecode();
			ispublic = view.getPublic();
			typeguid = view.getTypeguid() == null ? "" : view.getTypeguid();
			if(view.getWheresql() != null && !view.getWheresql().trim().equals("")) {
				// A non-blank view clause is joined with the level filter by "and", so only the
				// view's rows at that level are returned.
				whereSql  = view.getWheresql() + " and levelno = '" + levelno +"'";
			} else {
				whereSql  = "levelno = '" + levelno +"'";
			}
		}
		List<DicRangeDTO> list = null;
		if (typeguid.startsWith("3")) {
			list = super.getDao().getDataSetRangesByWhereSql(tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		} else {
			list = super.getDao().getDataSetRangesByWhereSql(year,"", tablecode,
					whereSql, ispublic, DicRangeDTO.class);
		}
		return list;
	}

	/**
	 * Delegates to the DAO. The PROVINCE remapping in several lookups relies on this check.
	 */
	@Override
	public boolean isTabNameExist(String tableName) {
		return super.getDao().isTabNameExist(tableName);
	}
	
	/**
	 * Delegates the column-existence check for a table to the DAO.
	 */
	@Override
	public boolean isColunmExist(String columnCode,String tableName) {
		return super.getDao().isColunmExist(columnCode, tableName);
	}

}
