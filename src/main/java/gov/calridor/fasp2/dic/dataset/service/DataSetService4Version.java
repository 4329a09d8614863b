/*
 * Looks up the value ranges (DicRangeDTO rows) of business data sets as of a given version, on top
 * of the data set lookups inherited from DataSetService. Most queries follow one path. The method
 * checks its arguments and normalizes the version through DicUtil.generateDataSetVersion. It then
 * loads the DataSetDTO for its table code and public flag and maps the table code to a physical
 * table name through the dic table query service. Finally it hands a WHERE fragment to the DAO's
 * getDataSetRangesByWhereSql, combining the key filter with the wheresql of any data set view.
 * Child and ancestor lookups use separate DAO tree queries and skip view filters.
 */
package gov.calridor.fasp2.dic.dataset.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSet2VersionDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.viewservice.DataSetViewService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every query reaches the DAO, view service and table query service through the getters below, so
 * a subclass that overrides one of them redirects all lookups in this class.
 */
public class DataSetService4Version extends DataSetService implements IDataSetService4Version {

	private final DicUtil dicUtil = new DicUtil();
	/**
	 * Returns the parent's DAO as DataSet2VersionDaoSupport, the type that carries the
	 * version-aware range queries used throughout this class.
	 */
	@Override
    public DataSet2VersionDaoSupport getDao() {
        return super.getDao();
    }
	
	@Override
	public DataSetViewService getDataSetViewService() {
		return super.getDataSetViewService();
	}
	
	@Override
	public IDicTableQueryService getDicTableQueryService() {
		return super.getDicTableQueryService();
	}
	
	/**
	 * Returns the single range whose code equals dsRangeCode, or null when none matches. A data
	 * set with no view and no table code is answered from its configured source ranges and never
	 * reaches the database. Every other case runs a versioned table query.
	 */
	@Override
	public DicRangeDTO getRangeByElementcode(String elementcode, String dsRangeCode, String version) throws DataSetAppException,AppException {
		if (DicUtil.checkIsNull(dsRangeCode)) {
			throw new DataSetAppException("11003602", "业务要素值域的编码为空对象或空字符串");
		}
		if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		// The version is normalized before any query. The source-list path below ignores it.
		version = DicUtil.generateDataSetVersion(version);
		//查询业务要素视图
		DataSetViewDTO view = getDataSetViewService().getDataSetViewByElementCode(elementcode);
		DataSetDTO ds = this.getDataSetByElementCode(elementcode);
		String tablecode = ds.getTablecode();
		DataSetEnum ispublic = ds.getPublic();
		//按值域编码查询的条件
		String whereSql = new StringBuilder(" t.code = '").append(dsRangeCode.replace("'", "''")).append("'").toString();
		//情况一：所定义的业务要素中无视图定义
		if(view==null){
			//无表编码时从值域来源中查找
			if(tablecode==null){

				// Uses exact, case-sensitive equals and returns the first match. Version and
				// public flag play no part on this path.
				List<DicRangeDTO> list = getDataSetSourceService().getDataSetRanges(ds.getGuid());
				for(DicRangeDTO dicRangeDTO : list){
					if(dsRangeCode.equals(dicRangeDTO.getCode()))
					{
						return dicRangeDTO;
					}
				}
				return null;
			}
			
		}
		// 情况二：所定义的业务要素中有视图定义,自定义的where 优于上下级关系
		else{
			// A view filter that is blank after trimming is ignored. Otherwise it is prepended,
			// for example view filter "t.levelno = 1" with code 01 gives "t.levelno = 1 and t.code
			// = '01'".
			if(view.getWheresql()!=null && !"".equals(view.getWheresql().trim()))
				whereSql = new StringBuilder(view.getWheresql()).append(" and t.code = '").append(dsRangeCode.replace("'", "''")).append("'").toString();
		}
		// Reached when a view exists, or when there is no view but the data set has a table code.
		String tableName = getDicTableQueryService().getDicTable(tablecode).getDbtabname();
		List<DicRangeDTO> list = getDao().getDataSetRangesByWhereSql(tableName, ds.getGuid(), version, ispublic, whereSql);
		// Exactly one row returns that row. Several rows raise 11003601. No rows returns null.
		if(list.size()==1)
		{
			return list.get(0);
		}else if(list.size()>1)
			throw new DataSetAppException("11003601", "业务要素值域查询结果大于一条");
		return null;
	}

    /**
     * Works like the code lookup but filters on the range guid, finds the view by data set guid,
     * and has no source-list fallback, so it always queries the table.
     */
    @Override
    public DicRangeDTO getRangeByGuid(String dsGuid, String dsRangeGuid, String version) throws DataSetAppException, AppException {
        // 异常情况
		if (DicUtil.checkIsNull(dsGuid))
		{
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}
		if (DicUtil.checkIsNull(dsRangeGuid)) {
			throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
		}
		if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		// 获取业务要素对象
		DataSetDTO ds = getDataSetByGuid(dsGuid);
        String tablecode = ds.getTablecode();
        DataSetEnum ispublic = ds.getPublic();
		// The guid is quote-escaped the same way as codes are in the element-code lookup.
		String whereSql = new StringBuilder("t.guid = '").append(dsRangeGuid.replace("'", "''")).append("'").toString();

		//判断是否是基于视图查询 				 
		DataSetViewDTO view = getDataSetViewService().getDataSetViewByGuid(dsGuid);
		// A view filter that is blank after trimming is ignored. Otherwise it is joined with and
		// before the guid filter.
		if(view!=null){
			if(view.getWheresql()!=null && !"".equals(view.getWheresql().trim()))
				whereSql = new StringBuilder(view.getWheresql()).append(" and ").append("t.guid = '").append(dsRangeGuid.replace("'", "''")).append("'").toString();
		}
		String tableName = getDicTableQueryService().getDicTable(tablecode).getDbtabname();
		List<DicRangeDTO> list = getDao().getDataSetRangesByWhereSql(tableName, dsGuid, version,ispublic,whereSql);
		if (list.size() == 1)
			return list.get(0);
		else if (list.size() > 1)
			throw new DataSetAppException("11003601", "业务要素值域查询结果大于一条");
		return null;
    }

    /**
     * Returns every range of the data set for the version, narrowed only by the view filter if one
     * exists. A null table code is rejected before the version is checked.
     */
    @Override
    public List<DicRangeDTO> getRangesByDsGuid(String dsGuid, String version) throws DataSetAppException, AppException {
        // 获取业务要素对象
		DataSetDTO ds = this.getDataSetByGuid(dsGuid);
        // 获取表编码
        String tablecode = ds.getTablecode();
        // 如果表编码为空
        if (tablecode == null)
        {
            throw new DataSetAppException("11003229", "业务要素tablecode为空或者空字符串");
        }
        if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		String whereSql = null;
		DataSetEnum ispublic = ds.getPublic();
		// 判断业务要素是否有视图存在 
		DataSetViewDTO view = getDataSetViewService().getDataSetViewByGuid(dsGuid);
		// Only an empty string is skipped here, so a whitespace-only wheresql is passed on, unlike
		// the trimmed checks in the single-range lookups.
		if(view!=null && view.getWheresql()!=null && view.getWheresql().length()>0)
			whereSql = view.getWheresql();
		String tableName = getDicTableQueryService().getDicTable(tablecode).getDbtabname();
    	// whereSql stays null when there is no view filter.
    	return getDao().getDataSetRangesByWhereSql(tableName, dsGuid, version,ispublic,whereSql);
    }
    
    /**
     * Batch lookup by range codes per data set guid. A null map returns null, not an empty map,
     * and is checked before the version.
     */
    @Override
    public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeCodes(Map<String, List<String>> dsmap, String version) throws DataSetAppException,AppException
    {
    	if (dsmap == null) return null;
    	if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		String dsguid = null;
		Map<String, List<DicRangeDTO>> map = new HashMap<String, List<DicRangeDTO>>();
 		List<DicRangeDTO> ls;
 		Iterator<String> it = dsmap.keySet().iterator();
 		
 		// Every key of dsmap is queried and gets an entry in the result.
 		while(it.hasNext())
 		{
 			dsguid = it.next();
 			List<String> values = dsmap.get(dsguid);
 			// A key with a null or empty code list gets a new empty list and causes no query, so
 			// such keys never fail on a missing data set.
 			if (values == null || values.size() == 0)
 			{
 				map.put(dsguid, new ArrayList<DicRangeDTO>());
 				continue;
 			}
 			
 			// 获取ds
 			DataSetDTO dsdto = getDataSetByGuid(dsguid);
 			String tablecode = dsdto.getTablecode(); 	
 			if (DicUtil.checkIsNull(dsdto)) {
 				throw new DataSetAppException("11003202", "业务要素对象不存在");
 			}
 			if (tablecode == null) {
 				throw new DataSetAppException("11003229", "业务要素tablecode为空或者空字符串");
 			}
	
 			// The fragment from createInSql on column CODE is prefixed with the alias v., so the
 			// DAO query must expose that alias. The guid batch uses t. instead.
 			String whereSql = getDao().createInSql("CODE", values);
 			whereSql = new StringBuilder("v.").append(whereSql).toString();
 			String tableName = getDicTableQueryService().getDicTable(tablecode).getDbtabname();
 			ls = getDao().getDataSetRangesByWhereSql(tableName, dsguid, version,dsdto.getPublic(),whereSql);
 			// The result is a HashMap with one entry per key of dsmap, so its iteration order need
 			// not match the input's.
 			map.put(dsguid, ls);

 		}
 		return map;
    }
    
    /**
     * Same flow as the code batch, filtering the GUID column of each data set's table for the
     * listed guids.
     */
    @Override
    public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeGuids(Map<String, List<String>> dsmap, String version) throws DataSetAppException,AppException
    {
    	if (dsmap == null) return null;
    	if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		Map<String, List<DicRangeDTO>> map = new HashMap<String, List<DicRangeDTO>>();
		String dsguid = null;
 		List<DicRangeDTO> ls;
 		Iterator<String> it = dsmap.keySet().iterator();
 		
 		// As in the lookup by codes, every data set guid is processed.
 		while(it.hasNext())
 		{
 			dsguid = it.next();
 			List<String> values = dsmap.get(dsguid);
 			// Keys with null or empty guid lists map to an empty list without a data set lookup.
 			if (values == null || values.size() == 0)
 			{
 				map.put(dsguid, new ArrayList<DicRangeDTO>());
 				continue;
 			}
 			// 获取ds
 			DataSetDTO dsdto = this.getDataSetByGuid(dsguid);
 			String tablecode = dsdto.getTablecode(); 	
 			if (DicUtil.checkIsNull(dsdto)) {
 				throw new DataSetAppException("11003202", "业务要素对象不存在");
 			}
 			if (tablecode == null) {
 				throw new DataSetAppException("11003229", "业务要素tablecode为空或者空字符串");
 			}
	
 			String whereSql = getDao().createInSql("GUID", values);
 			// The guid filter is qualified with the alias t., unlike the v. used for codes and
 			// names.
 			whereSql = new StringBuilder("t.").append(whereSql).toString();
 			String tableName = getDicTableQueryService().getDicTable(tablecode).getDbtabname();
 			ls = getDao().getDataSetRangesByWhereSql(tableName, dsguid, version,dsdto.getPublic(),whereSql);

 			map.put(dsguid, ls);
 		}
 		return map;
    }
    
    /**
     * Same flow as the code batch, matching range names through an IN fragment on the NAME column.
     */
    @Override
    public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeNames(Map<String, List<String>> dsmap, String version) throws DataSetAppException,AppException
    {
    	if (dsmap == null) return null;
    	if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		Map<String, List<DicRangeDTO>> map = new HashMap<String, List<DicRangeDTO>>();
		String dsguid = null;
 		List<DicRangeDTO> ls;
 		Iterator<String> it = dsmap.keySet().iterator();
 		
 		while(it.hasNext())
 		{
 			dsguid = it.next();
 			List<String> values = dsmap.get(dsguid);
 			if (values == null || values.size() == 0)
 			{
 				map.put(dsguid, new ArrayList<DicRangeDTO>());
 				continue;
 			}
 			
 			// 获取ds
 			DataSetDTO dsdto = getDataSetByGuid(dsguid);
 			String tablecode = dsdto.getTablecode(); 	
 			if (DicUtil.checkIsNull(dsdto)) {
 				throw new DataSetAppException("11003202", "业务要素对象不存在");
 			}
 			if (tablecode == null) {
 				throw new DataSetAppException("11003229", "业务要素tablecode为空或者空字符串");
 			}
	
 			String whereSql = getDao().createInSql("NAME", values);
 			// Names are matched under the alias v., as codes are.
 			whereSql = new StringBuilder("v.").append(whereSql).toString();
 			String tableName = getDicTableQueryService().getDicTable(tablecode).getDbtabname();
 			ls = getDao().getDataSetRangesByWhereSql(tableName, dsguid, version,dsdto.getPublic(),whereSql);
 			
 			// One DAO query is made per non-empty key. Each key also costs a data set lookup and a
 			// table name lookup.
 			map.put(dsguid, ls);
 		}
 		return map;
    }
    
    /**
     * Returns all ranges of the data set named by elementcode. With a view, the data set comes
     * from the view's dsguid and the view's non-empty wheresql becomes the filter. Without a view,
     * the data set is found among the data sets that have no view.
     */
    @Override
    public List<DicRangeDTO> getRangesByElementcode(String elementcode, String version) throws DataSetAppException, AppException {
    	//获取值域
		if (DicUtil.checkIsNull(elementcode))
		{
			throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
		}
		if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		// The empty-string defaults remain when nothing matches, so the table lookup then receives
		// "" and the DAO a null guid.
		String tablecode = "";
		String whereSql = "";
		DataSetEnum ispublic = null;
		// 获取视图
		DataSetViewDTO view = getDataSetViewService().getDataSetViewByElementCode(elementcode);
		// 获取ds
	    String guid = null;
		if(view==null){//如果没有视图，用原生的一套来处理
			List<DataSetDTO> viewList = getAllDataSetNotExistView();
			// Element codes match case-insensitively. The loop does not stop, so if two data sets
			// match, the later one wins.
			for(DataSetDTO ds : viewList){
				if(elementcode.equalsIgnoreCase(ds.getElementcode())){
					tablecode = ds.getTablecode();
					ispublic = ds.getPublic();
		    		guid = ds.getGuid();
				}
			}			
		}else{
			DataSetDTO ds = this.getDataSetByGuid(view.getDsguid());
            tablecode = ds.getTablecode();
            ispublic = ds.getPublic();
	    	if(view.getWheresql()!=null && view.getWheresql().length()>0)
		    	whereSql = view.getWheresql();
	    	guid = view.getDsguid();
		}
		String tableName = getDicTableQueryService().getDicTable(tablecode).getDbtabname();
    	return getDao().getDataSetRangesByWhereSql(tableName, guid, version,ispublic,whereSql);
    }

    /**
     * Returns the ranges at one level of a hierarchical data set. levelno must be 1 or more.
     */
    @Override
    public List<DicRangeDTO> getRangesByLevelno(String elementcode, int levelno, String version) throws DataSetAppException, AppException {
    	//获取值域
		if (DicUtil.checkIsNull(elementcode))
		{
			throw new DataSetAppException("11003201", "业务要素对象英文编码elementcode为空对象或空字符串");
		}
		// 判断参数levelno
		if (DicUtil.checkIsNull(levelno))
		{
			throw new DataSetAppException("11003203", "业务要素对象的级次属性不能为空对象或空字符串");
		}
		
		if (levelno < 1)
		{
			throw new DataSetAppException("11003204", "业务要素对象的级次属性不能小于1");
		}
		if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		String tablecode = "";
		// The base filter is the level alone. A view filter is appended after it below.
		String whereSql = new StringBuilder("levelno = ").append(levelno).toString();
		DataSetEnum ispublic = null;
		String guid = null;
		
		// 获取视图
		DataSetViewDTO view = getDataSetViewService().getDataSetViewByElementCode(elementcode);
		
		if(view==null){
			DataSetDTO ds = getDataSetByElementCode(elementcode);
			tablecode = ds.getTablecode();
			ispublic = ds.getPublic();
			guid = ds.getGuid();
		}else{
			// With a view, the table code and public flag come from the view itself rather than
			// from the data set record.
			tablecode = view.getTablecode();
			ispublic = view.getPublic();
	    	if(view.getWheresql()!=null && !"".equals(view.getWheresql().trim()))
		    	whereSql = new StringBuilder("levelno = ").append(levelno).append(" and ").append(view.getWheresql()).toString();
	    	guid = view.getDsguid();
		}
		
		// Only the first column gets the t. alias: level 2 with view filter "t.enabled = 1"
		// becomes "t.levelno = 2 and t.enabled = 1". A view filter must therefore qualify its own
		// columns.
		whereSql = new StringBuilder("t.").append(whereSql).toString();
		String tableName = getDicTableQueryService().getDicTable(tablecode).getDbtabname();
    	return getDao().getDataSetRangesByWhereSql(tableName, guid, version,ispublic,whereSql);
    }

    @Override
    public List<DicRangeDTO> getRangesByWhereSql(String elementcode, String wheresql, String version) throws DataSetAppException, AppException {
		return null;
    }
    
    public List<DicRangeDTO> getRangesByWhereSql(Collection<String> columns, 
			String elementcode, String whereSql, String version)
	throws DataSetAppException, AppException {

		return null;
	}

    /**
     * Returns the subtree under a range, keyed by data set guid and range guid. No view filter or
     * public flag is applied.
     */
    @Override
    public List<DicRangeDTO> getSubRangesByGuid(String dsGuid, String dsRangeGuid, String version) throws DataSetAppException, AppException {
		// 异常情况
		if (DicUtil.checkIsNull(dsGuid))
		{
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}
		if (DicUtil.checkIsNull(dsRangeGuid)) {
			throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
		}
		if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		// 获取业务要素对象
		DataSetDTO dsdto = getDataSetByGuid(dsGuid);
		// 判断Ds是否为空
		if (DicUtil.checkIsNull(dsdto)) {
			// A missing data set is reported with the dic table error code 11001001.
			throw new DicTableAppException("11001001", "DicTableDTO对象为null");
		}
		
		// 获取表名
		String tableName = getDicTableQueryService().getDicTable(dsdto.getTablecode()).getDbtabname();
		// The DAO builds the subtree from the data set guid, the range guid, the resolved table
		// name and the version.
		List<DicRangeDTO> dsdtos = getDao().getSubTreeDataSetRangesByGuid(dsGuid, dsRangeGuid, tableName, version);
		return dsdtos;
    }

    /**
     * Returns the ancestor upnum levels up from a range by picking from the list that
     * getSuperRangesByGuid returns.
     */
    @Override
    public DicRangeDTO getSuperRangeByGuid(String dsGuid, String dsRangeGuid, int upnum, String version) throws DataSetAppException, AppException {
    	// 判断参数
		if (upnum < 1) {
			throw new DataSetAppException("11003613", "上级层级数小于1");
		}
    	// 判断参数异常
		if (DicUtil.checkIsNull(dsGuid))
		{
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}
		if (DicUtil.checkIsNull(dsRangeGuid)) {
			throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
		}
		if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		// 获取上级对象
		List<DicRangeDTO> drdtos = getSuperRangesByGuid(dsGuid, dsRangeGuid, version);
		// 如果返回对象为空
		if (drdtos.size() == 0) {
			return null;
		}
		// 获取业务要素
		DataSetDTO dsdto = getDataSetByGuid(dsGuid);
		// 判断Ds是否为空
		if (DicUtil.checkIsNull(dsdto)) {
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		// 判断业务要素是否为层级表
		String codeMode = dsdto.getCodemode();
		// Only a data set with a non-null codemode counts as hierarchical. Others raise 11003614.
		if (codeMode == null) {
			throw new DataSetAppException("11003614", "业务要素不是层级要素");
		}
		int maxupnum = drdtos.size();
		// An upnum beyond the available depth is clamped rather than rejected: with 3 ancestors
		// and upnum 5, upnum becomes 3 and element get(2) is returned.
		if (upnum > maxupnum) {
			upnum = maxupnum;
		}
		return drdtos.get(upnum - 1);	

    }

    /**
     * Returns a range's ancestor chain from the DAO tree query, in the order the DAO returns it.
     * No view filter is applied.
     */
    @Override
    public List<DicRangeDTO> getSuperRangesByGuid(String dsGuid, String dsRangeGuid, String version) throws DataSetAppException, AppException {
    	// 异常情况
		if (DicUtil.checkIsNull(dsGuid))
		{
			throw new DataSetAppException("11003200", "业务要素对象主键guid含有特殊字符");
		}
		if (DicUtil.checkIsNull(dsRangeGuid)) {
			throw new DataSetAppException("11003600", "业务要素值域的主键guid为空对象或空字符串");
		}
		if (DicUtil.checkIsNull(version)) {
			throw new DataSetAppException("11003623", "查询业务要素值域VERSION(年月日格式)为NULL或空字符串");
		}
		version = DicUtil.generateDataSetVersion(version);
		// 获取业务要素对象
		DataSetDTO dsdto = getDataSetByGuid(dsGuid);
		// 判断Ds是否为空
		if (DicUtil.checkIsNull(dsdto)) {
			throw new DicTableAppException("11001001", "DicTableDTO对象为null");
		}
		// The table name comes from the data set's table code, the same way as in the subtree
		// lookup.
		String tableName = getDicTableQueryService().getDicTable(dsdto.getTablecode()).getDbtabname();
		List<DicRangeDTO> dsdtos = getDao().getTreeDataSetRangesByGuid(dsGuid, dsRangeGuid, tableName, version);
		return dsdtos;
    }

}
