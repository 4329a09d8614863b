/*
 * Computes incremental data for two kinds of consumer: client caches of dictionary tables, and
 * downward sync to external systems. Version bookkeeping lives in t_dicsynctableversion (one row
 * per table) and t_dicsyncrecordversion (one row per key), written through createSyncVersion.
 * Reads compare a caller's version against latestversion and select only records whose
 * currentversion is newer, which yields changed rows plus rows flagged as deleted. Each method
 * obtains a ListDataSet from the Spring context and sets its record class before each query,
 * because one dataset object is reused for queries that return different row types.
 */
package gov.calridor.fasp.dic.datasync.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.datascope.bo.DataScopeBO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.dataset.dao.IDataSetDAO;
import gov.calridor.fasp.dic.datasync.dao.DataSyncDAO;
import gov.calridor.fasp.dic.datasync.dto.DataSyncDTO;
import gov.calridor.fasp.dic.datasync.dto.SyncRecordVersionDTO;
import gov.calridor.fasp.dic.datasync.dto.SyncTableVersionDTO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 功能：增量同步业务类
 */
public class DataSyncBO implements ApplicationContextAware{
	/**
	 * Injected by Spring through ApplicationContextAware; getDataSet depends on it, so no query
	 * method works before setApplicationContext has run.
	 */
	ApplicationContext applicationContext = null;
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}
	/**
	 * Looks the dataset bean up by name on every call instead of holding it in a field; callers
	 * then keep that one instance for the rest of their work.
	 */
	private ListDataSet getDataSet(){
		return (ListDataSet)applicationContext.getBean("fasp.dic.dataset.listDataSet");
	}
	private TableBO tableBO;
	private DataSyncDAO dataSyncDAO;
	private ElementBO elementBO;
	private DataScopeBO dataScopeBO;
	private IDataSetDAO dataSetDAO;

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public DataSyncDAO getDataSyncDAO() {
		return dataSyncDAO;
	}

	public void setDataSyncDAO(DataSyncDAO dataSyncDAO) {
		this.dataSyncDAO = dataSyncDAO;
	}

	public DataScopeBO getDataScopeBO() {
		return dataScopeBO;
	}

	public void setDataScopeBO(DataScopeBO dataScopeBO) {
		this.dataScopeBO = dataScopeBO;
	}
	/**
	 * 功能：取得缓存同步SQL语句
	 * @param dataSyncDTO
	 * @return SQL
	 * @throws AppException
	 */
	private String getCacheSyncSql(DataSyncDTO dataSyncDTO) throws AppException{
		// The table must be registered in the dictionary, because its code column builds a default
		// path of the form '/' plus code. For example, code 001 gives "/001".
		TableDTO table = tableBO.findTableByCode(dataSyncDTO.getTablecode());
		String codeColumn = table.getCodecolumn();
		StringBuffer sql = new StringBuffer(100);
		sql.append("SELECT '/' || t.");
		sql.append(codeColumn);
		sql.append(" AS path, "); // 追加path
		sql.append(" t.* ");
		sql.append("from (");
		// The row source is either the element's SQL or the whole physical table, aliased t, so
		// the same join works for both.
		appendElementSql(dataSyncDTO, sql);
		sql.append(") t inner join (");
		sql.append("select a.* from t_dicsyncrecordversion a, t_dicsynctableversion b where a.syncid = b.syncid and ");
		sql.append("b.Tablecode ='");
		sql.append(dataSyncDTO.getTablecode());
		// The single bind parameter is the client's last synced version, so only records changed
		// after that version join in.
		sql.append("' and a.currentversion >?");
		sql.append(") rec ");
		// Record versions keep keys as text, so the table key is converted with to_char before
		// comparing.
		sql.append("on to_char(t.");
		sql.append(dataSyncDTO.getKeycolumn());
		sql.append(")= rec.keyvalue");
		// 按recordsyncid排序
		sql.append(" order by rec.recordsyncid");
		return sql.toString();
	}

	/**
	 * 功能：追加同步数据项的SQL，没有数据项时直接使用物理表
	 * @param dataSyncDTO
	 * @param sql
	 * @throws AppException 
	 */
	private void appendElementSql(DataSyncDTO dataSyncDTO, StringBuffer sql) throws AppException {
		String elementCode = dataSyncDTO.getElementCode();
		// A blank or whitespace-only element code falls back to the plain physical table.
		if (elementCode != null && elementCode.trim().length() != 0) {
			sql.append(dataScopeBO.getElementBO().getElementCodeSql(elementCode, ""));
		} else {
			sql.append(" SELECT * FROM ");
			sql.append(dataSyncDTO.getTablecode());
		}
	}

	private String getCacheDeletedSql(DataSyncDTO dataSyncDTO) throws AppException{
		StringBuffer sql = new StringBuffer(100);
		// Aliases keyvalue to the table's key column name, so these rows use the same key as the
		// changed rows and combineDeletedData can compare them.
		sql.append("select a.keyvalue as ");
		sql.append(dataSyncDTO.getKeycolumn());
		sql.append(" from t_dicsyncrecordversion a, t_dicsynctableversion b where a.syncid = b.syncid and ");
		sql.append("b.Tablecode ='");
		sql.append(dataSyncDTO.getTablecode());
		// Two bind parameters, the client version (exclusive) and the server latest version
		// (inclusive). For example, 5 and 8 select records at versions 6, 7 and 8.
		sql.append("' and a.currentversion >? and a.currentversion <=?");
		sql.append(" order by recordsyncid");  // 按recordsyncid排序
		return sql.toString();
	}
	/**
	 * 功能：找一个表的数据需要更新到客户端缓存中的
	 * @param dataset
	 * @param dataSyncDTO
	 * @return  Map
	 * 		返回的格式： {tablecode, keycolumn, elementcode, version, dataset}，没有数据时返回null
	 * @throws AppException
	 */
	private Map findCacheRecord(ListDataSet dataset, DataSyncDTO dataSyncDTO) throws AppException{
		String tableCode = dataSyncDTO.getTablecode();
		String guidColumn = dataSyncDTO.getKeycolumn();
		Map result = new HashMap();
		result.put("tablecode", tableCode);
		result.put("keycolumn", guidColumn);
		result.put("elementcode",dataSyncDTO.getElementCode());
		// The end version is returned as a string, which the client stores as its new version once
		// it has applied the data.
		result.put("version", String.valueOf(dataSyncDTO.getLatestversion()));  //设置数据的结束版本
		List changedData;
		// Incremental path. Changed rows come from an inner join, so they exist only for keys
		// still present in the table. The deleted query lists every key versioned in the range,
		// and combineDeletedData keeps only those missing from the changed set. Example: last=5
		// and latest=8, with keys A, B and C at versions 6 to 8. If B's row is gone, A and C come
		// back as changed and B is appended with _del_=1.
		if( dataSyncDTO.getLastsyncversioin() > 0 ){ //lastversion>0：表示客户端数据已经加载，查询需要变化的数据。
			changedData = dataset.findByWholeSql(getCacheSyncSql(dataSyncDTO), new Object[]{new Integer(dataSyncDTO.getLastsyncversioin())});
			putPath(changedData, dataSyncDTO);//加入path
			List deletedData = dataset.findByWholeSql(getCacheDeletedSql(dataSyncDTO), new Object[]{new Integer(dataSyncDTO.getLastsyncversioin()),new Integer(dataSyncDTO.getLatestversion())});
			combineDeletedData(changedData, deletedData, guidColumn);//合并并标记已删除
		}else{//lastversion<=0，表示用户是第一次加载本地数据。
			String elementCode = dataSyncDTO.getElementCode();
			if (elementCode != null && elementCode.length() > 0) {
				changedData = dataScopeBO.getElementBO().findElementCode(dataSyncDTO.getElementCode(), "");
		    } else {
				changedData = dataScopeBO.getElementCodeBO().findCodeByTable(tableCode, "");
			}
		}
		// Both null and an empty list give null, and callers drop null entries.
		if( CollectionUtils.isEmpty(changedData) ) return null;
		result.put("dataset", changedData);
		return result;
	}

	/**
	 * 功能：在changedData中添加path字段
	 * @param changedData
	 * @param dataSyncDTO
	 * @throws AppException 
	 */
	private void putPath(List changedData, DataSyncDTO dataSyncDTO) throws AppException {
		// Rows are changed in place; the list itself keeps its size and order.
		if (changedData == null || changedData.isEmpty()) {
			return;
		}
		TableDTO table = tableBO.findTableByCode(dataSyncDTO.getTablecode());
		if(table==null){
			throw new AppException("请在数据字典中配置表 ："+dataSyncDTO.getTablecode());
		}
		String superColumn = table.getSupercolumn();
		// A table with no parent column is flat, so the '/'+code path from the SQL is kept as it
		// is.
		if (superColumn == null) { // 纯扁平表时，直接退出
			return;
		}
		String keyColumn = table.getKeycolumn().toLowerCase();
		
		// Gets the key-to-row map for the table. The false argument is the normal request; the
		// later call with true is the second try made after a key misses.
		Map hm = dataSetDAO.findElementCodeMap(table, false);
		boolean hasReload = false;
		// 将path同步到用户数据中
		for (int i=0; i<changedData.size(); i++) {
			Map row = (Map)changedData.get(i);
			Object key = row.get(keyColumn);
			Map cacheData = (Map)hm.get(key); // 从缓存中取path
			// Refetches at most once per call. A row inserted after the map was built would
			// otherwise miss, and repeated misses must not refetch every time.
			if (cacheData == null && !hasReload) {
				hm = dataSetDAO.findElementCodeMap(table, true);
				hasReload = true;
				cacheData = (Map)hm.get(key); // 从缓存中取path
			}
			// A key missing even after the refetch is an error, since a hierarchical row can't be
			// sent without its path.
			if (cacheData == null) {
				throw new AppException("在缓存中找不到表 ："+dataSyncDTO.getTablecode()+"."+keyColumn+"="+key+"记录");
			}
			String path = (String)cacheData.get("path");
			// Overwrites the SQL's one-level path with the cached full path for hierarchical
			// tables.
			row.put("path", path);
		}
	}

	/**
	 * 功能：将版本数据整理成表t_dicsynctableversion的数据
	 * @param svrVersions  有变化的版本数据
	 * @return
	 * @throws AppException 
	 */
	private Map getCacheVersionRecord(List svrVersions) throws AppException{
		// Each DTO becomes a map of property name to string value through BeanUtils.describe, so
		// the version rows have the same map form as data rows.
		ArrayList versions  = new ArrayList();
		Iterator ir = svrVersions.iterator();
		while(ir.hasNext()){
			DataSyncDTO dataSyncDTO = (DataSyncDTO)ir.next();
			try {
				versions.add( BeanUtils.describe(dataSyncDTO));
			} catch (IllegalAccessException e) {
				// The three reflection failures are all reported as one AppException that names
				// the table.
				throw new AppException("0","表:"+dataSyncDTO.getTablecode()+"数据返回错误","");
			} catch (InvocationTargetException e) {
				throw new AppException("0","表:"+dataSyncDTO.getTablecode()+"数据返回错误","");
			} catch (NoSuchMethodException e) {
				throw new AppException("0","表:"+dataSyncDTO.getTablecode()+"数据返回错误","");
			}
		}
		HashMap result = new HashMap();
		// Wraps the versions as a table named t_dicsynctableversion keyed by tablecode, shaped
		// like the {tablecode, keycolumn, dataset} entries from findCacheRecord.
		result.put("tablecode", "t_dicsynctableversion");
		result.put("keycolumn", "tablecode");
		result.put("dataset", versions);
		return result;
	}
	/**
	 * 功能：取得所有缓存表
	 * @param dataset
	 * @return
	 * @throws AppException
	 */
	private List findAllCacheTables(ListDataSet dataset, Class recClass, String tableCode) throws AppException{
		StringBuffer sql = new StringBuffer(200);
		sql.append("select a.syncid, a.tablecode, a.latestversion, ");
		//一个表返回一条数据，lastsyncversioin不返回
		sql.append(" t.guidcolumn as keycolumn");
		sql.append(" from t_dicsynctableversion a, t_dictable t ");
		sql.append(" where a.tablecode = t.tablecode");
		// Only tables flagged for caching with sync type 2 (cache) or 3 (cache and sync) are
		// returned.
		sql.append(" and t.cachetag = 1 and a.synctype in (2,3)"); //只取缓存的表
		boolean hasTableCode = tableCode != null && tableCode.length() > 0;
		if( hasTableCode ){
			sql.append(" AND a.tablecode = ?");
		}
		// syncpriority sets the order in which tables are processed and returned.
		sql.append(" order by t.syncpriority");
		// The record class must be set before the query runs; DataSyncDTO.class gives typed rows
		// for version comparison, and HashMap.class gives plain maps for the public callers.
		dataset.setRecordClass(recClass);
		List result;
		if( hasTableCode ){
			result = dataset.findByWholeSql(sql.toString(), new Object[]{tableCode});
		}else{
			result = dataset.findByWholeSql(sql.toString());
		}
		return result;
	}
	
	/**
	 * 功能：找到指定表的缓存版本
	 * */
	public List findAllCacheTableVersionByTable(String sTableCode) throws AppException {
		ListDataSet dataset = getDataSet();
		// Returns maps rather than DTOs; an empty or null code returns every cache table.
		return findAllCacheTables(dataset, HashMap.class, sTableCode);
	}

	/**
	 * 功能：找到所有可以缓存的表格最新版本
	 * @return DataSyncDTO
	 */
	public List findAllCacheTableVersion() throws AppException{
		ListDataSet dataset = getDataSet();
		return findAllCacheTables(dataset, HashMap.class, null);
	}

	/**
	 * 功能：取得所有缓存同步结果
	 * @param clientCacheVersions 所有需要同步表格的版本
	 * {tablecode:表2，latestversion：100，elementcode：A},
	 * { tablecode:表3，latestversion：80，elementcode：},
	 * @param flag 0时返回版本记录
	 * @return
	 * @throws AppException
	 */
	public List findCacheSyncRecord(List clientCacheVersions, int flag) throws AppException {

		ListDataSet dataset = getDataSet();
		// getChangedVersions leaves the dataset building DataSyncDTO rows, so the record class is
		// reset to maps before any data query runs.
		List changedVersions = getChangedVersions(clientCacheVersions, flag, dataset);
		ArrayList result = new ArrayList();
		dataset.setRecordClass( HashMap.class);
		Iterator ir = changedVersions.iterator();
		while(ir.hasNext()){  //循环所有表
			DataSyncDTO dataSyncDTO = (DataSyncDTO)ir.next();
			Map changeData = findCacheRecord(dataset, dataSyncDTO);
			// Tables whose change query returned nothing are left out instead of being sent as
			// empty entries.
			if( changeData != null ){
				result.add(changeData);
			}
		}
		// The version record goes last, and only when flag is 0 and at least one table has data.
		// An empty result gets no version record either.
		if( result.size() > 0 && flag == 0){  //flag不为0时不返回级联
			result.add(getCacheVersionRecord(changedVersions));
		}
		return result;
	}

	/**
	 * 功能：根据客户端传来的版本号和服务器版本号的比较，取得有变化的版本数据
	 * @param clientCacheVersions客户端传入的版本数据
	 * @param flag 是否返回级联 0返回
	 * @param dataset
	 * @return 服务器端变化的版本数据
	 * @throws AppException
	 */
	private List getChangedVersions(List clientCacheVersions, int flag, ListDataSet dataset) throws AppException {
		// An empty or null client list returns an empty list; server versions aren't loaded in
		// that case.
		if( CollectionUtils.isEmpty(clientCacheVersions) ){
			return new ArrayList(1);
		}else{
			List changeVersions = new ArrayList();
			List svrVersions = findAllCacheTables(dataset, DataSyncDTO.class, null);
			Map svrVersionMap = new HashMap();
			Iterator ir = svrVersions.iterator();
			while(ir.hasNext()){
				DataSyncDTO dataSyncDTO = (DataSyncDTO)ir.next();
				// Indexed by table code as the server stores it; the client's code is upper-cased
				// before lookup, so the lookup relies on server codes being upper-case.
				svrVersionMap.put(dataSyncDTO.getTablecode(), dataSyncDTO );
			}
			ListIterator ir1 = clientCacheVersions.listIterator();
			while(ir1.hasNext()){
				Map hmRow = (Map)ir1.next();
				String tablecode = (String)hmRow.get("tablecode");
				if( tablecode == null){
					// A missing tablecode fails the whole request, not just that entry.
					throw new AppException("0" , "更新缓存必须传递tablecode参数！" );
				}
				tablecode = tablecode.toUpperCase();
				String elementcode = (String)hmRow.get("elementcode");
				if( elementcode != null ){
					elementcode = elementcode.toUpperCase();
				}
				Object objVersion = hmRow.get("latestversion");
				int clientVersion = 0;
				if( objVersion != null ){
					// The version may arrive as a number or as a string; parseInt on its text
					// handles both. An absent version counts as 0, which asks for a full load.
					clientVersion = Integer.parseInt(objVersion.toString());
				}
				DataSyncDTO svrDataSyncDTO = (DataSyncDTO)svrVersionMap.get(tablecode); 

				// A table the client knows but the server doesn't sync as a cache table is an
				// error, not a skip.
				if( svrDataSyncDTO == null ){
					String msg = "该基础资料表没有建立同步版本配置，表名称："+tablecode;
					throw new AppException("0", msg);
				}
				// A version of 0 always goes through, even when the server is also at 0, so a
				// first load is never skipped. Example: client 100 and server 100 are skipped;
				// client 90 and server 100 are kept.
				if( clientVersion > 0 && clientVersion == svrDataSyncDTO.getLatestversion() )  { // 版本没有变化不需要同步 
					continue;
				}

				// A clone is used so that setting the client version and element code leaves the
				// shared server DTO in the map unchanged.
				DataSyncDTO dataSyncDTO2 = svrDataSyncDTO.cloneDataSyncDTO();
				dataSyncDTO2.setLastsyncversioin(clientVersion); // 客户端版本放在lastsyncversioin中
				dataSyncDTO2.setElementCode(elementcode);
				changeVersions.add(dataSyncDTO2);
			}
			return changeVersions;
		}
	}

	private DataSyncDTO findDataSyncDTO(List svrVersions, String tableCode) throws AppException {
		Iterator ir = svrVersions.iterator();
		while(ir.hasNext()){
			DataSyncDTO dataSyncDTO = (DataSyncDTO)ir.next();
			// Matching ignores case because the physical table code from the element may differ in
			// case from the stored code.
			if(tableCode.equalsIgnoreCase(dataSyncDTO.getTablecode())){
				return dataSyncDTO;
			}
		}
		// Throws when no entry matches, so every element passed in must map to a cache table.
		throw new AppException("0","找不到表："+tableCode+"的变更数据，请检查配置是否正确！","");
	}


	public List findSyncVersionByElementCode(List elementCodes) throws AppException {
		StringBuffer tableCodes = new StringBuffer(20);
		List result = new ArrayList();
		Iterator ir = elementCodes.iterator();
		while(ir.hasNext()){
			String elementCode = (String)ir.next();
			// Elements with no physical table are dropped silently here, where
			// syncElementCodeByCode throws instead.
			String tableCode = elementBO.findPhysicalTable(elementCode);
			if( StringUtils.isEmptyTrim(tableCode)){
				continue;
			}
			Map recMap = new HashMap();
			recMap.put("elementcode",elementCode);
			recMap.put("tablecode",tableCode);
			result.add(recMap);
			// Builds a quoted, comma-separated list. For example, tables T1 and T2 give 'T1','T2',
			// after the trailing comma is removed below.
			tableCodes.append('\'').append(tableCode).append('\'').append(',');
		}
		// When no element resolved to a table, the empty result is returned and no query runs.
		if( tableCodes.length() == 0 ){
			return result;
		}
		tableCodes.deleteCharAt(tableCodes.length()-1);
		StringBuffer sql = new StringBuffer(50);
		sql.append("select t.tablecode, a.latestversion");
		sql.append(" from t_dicsynctableversion a, t_dictable t ");
		sql.append(" where a.tablecode = t.tablecode and ");
		// This selects sync-side tables (synctag=1, sync type 1 or 3), unlike the cache queries,
		// which use cachetag and types 2 and 3.
		sql.append("t.synctag = 1 and a.synctype in (1,3) and t.tablecode in (");//数据同步 or 缓存和同步
		sql.append(tableCodes);
		sql.append(") order by t.syncpriority");
		ListDataSet dataset = getDataSet();
		dataset.setRecordClass(HashMap.class);
        List versions = dataset.findByWholeSql(sql.toString());
		ir = result.iterator();
        while(ir.hasNext()){
        	Map recMap = (Map)ir.next();
        	String tableCode = (String)recMap.get("tablecode");
        	boolean found = false;
        	Iterator irdtl = versions.iterator();
        	while(irdtl.hasNext()){
            	Map verMap = (Map)irdtl.next();
            	if( tableCode.equalsIgnoreCase((String)verMap.get("tablecode"))){
            		// Copies the server latestversion into version, so each entry becomes
            		// {elementcode, version}.
            		recMap.put("version", verMap.get("latestversion"));
            		found = true;
            		break;
            	}
        	}
            // tablecode was only needed for matching and is removed from every entry, whether
            // matched or not.
            recMap.remove("tablecode");
            if( !found ){
            	// Entries whose table has no sync version row are removed through the iterator, so
            	// the list can be changed while it is walked.
            	ir.remove();
            }
        }
        return result;
	}

	/**
	 * 功能：按数据项取得客户端缓存需要更新的数据
	 * @param elementVersions
	 * @return
	 * @throws AppException 
	 */
	public List syncElementCodeByCode(List elementVersions) throws AppException {
		ListDataSet dataset = getDataSet();
		// Loads the server versions once, as DTO rows, for every element in the request.
		List svrVersions = findAllCacheTables(dataset, DataSyncDTO.class, null);
		int clientVer = 0;
		List clientVersions = new ArrayList();
		Iterator ir = elementVersions.iterator();
		while(ir.hasNext()){
			Map map  = (Map)ir.next();
			String elementCode = (String)map.get("elementcode");
			if( elementCode == null ){
				throw new AppException("0","参数格式不对!","");
			}
			// Element codes are trimmed and upper-cased before the table is resolved.
			elementCode = elementCode.trim().toUpperCase();
			String tableCode =  dataScopeBO.getElementBO().findPhysicalTable(elementCode);
			if( tableCode == null || tableCode.length() == 0 ){
				throw new AppException("0","数据项: "+elementCode+"没有指定数据存放表！","");
			}
			DataSyncDTO svrSyncDTO = findDataSyncDTO(svrVersions, tableCode);
			Object obj = map.get("version");
			// The version may come as an Integer or as a String; another type fails the cast.
			if( obj instanceof Integer ){
				clientVer = (Integer)obj;
			}else{
			    clientVer = Integer.parseInt((String)obj);
			}
			// Plain equality, with no check for greater than 0 as in getChangedVersions. A client
			// at 0 with a server at 0 is skipped here.
			if( clientVer == svrSyncDTO.getLatestversion() ){
				continue;
			}
			// Builds a new DTO from the server one before setting the element and the client
			// version, so the server list stays as loaded.
			DataSyncDTO dataSyncDTO = new DataSyncDTO(svrSyncDTO);
			dataSyncDTO.setElementCode(elementCode);
			dataSyncDTO.setLastsyncversioin(clientVer);
			clientVersions.add(dataSyncDTO);
		}
		ArrayList result = new ArrayList();
		// Reset to maps because findAllCacheTables left the dataset building DataSyncDTO rows.
		dataset.setRecordClass( HashMap.class);
		ir = clientVersions.iterator();
		while(ir.hasNext()){  //循环所有表
			DataSyncDTO dataSyncDTO = (DataSyncDTO)ir.next();
			Map changedData = findCacheRecord(dataset, dataSyncDTO);
			if( changedData == null ){
				continue;
			}
			List dataList = (List)changedData.get("dataset");
			if( dataList == null || dataList.size() == 0 ){
				continue;
			}
			// Each table's rows go through convertIDToCode, and the outcome is passed to
			// checkConvertResult before the table is added to the result.
			getTableBO().getElementCodeBO().checkConvertResult(getTableBO().getElementCodeBO().convertIDToCode(dataSyncDTO.getTablecode(),dataList));
            result.add(changedData);
		}

		return result;
	}

	/**
	 * 功能：得到该表的select语句，如果有外键，直接翻译。
	 * @param tableDTO
	 * @return
	 * @throws AppException
	 */
	private String getSelectSql(TableDTO tableDTO)  throws AppException{
		// Column order in the result follows the iteration order of the table's column set.
		Set columns = tableDTO.getColumns();
		boolean found = false;
		StringBuffer sb = new StringBuffer();
		Iterator ir = columns.iterator();
		while(ir.hasNext()){
			ColumnDTO columnDTO = (ColumnDTO)ir.next();
			String columnCode = columnDTO.getColumncode();
			String srcTable = columnDTO.getSourcetable();
			// A column with no source table is selected as is; a column with a source table is
			// replaced by a subquery that returns the source row's GUID. Example: column DEPT with
			// source T_DEPT, key DEPTID and guid GUID gives "(select GUID from T_DEPT where
			// DEPTID=t.DEPT) as DEPT".
			if( srcTable == null || srcTable.length() == 0 ){
				sb.append("t.");
				sb.append(columnCode);
				sb.append(",");
			}else{
				found = true;
				TableDTO srcTableDTO = tableBO.findTableByCode(srcTable);
				String guidColumn = srcTableDTO.getGuidcolumn();
				String keyColumn = srcTableDTO.getKeycolumn();
				// The source table must have both a key and a GUID column, or the subquery can't
				// be built.
				if( keyColumn == null || keyColumn.length() == 0 ||
					guidColumn == null || guidColumn.length() == 0){
					throw new AppException("0","表<"+srcTable+">没有配置GUID字段或者关键字段","");						
				}
				sb.append("(select ");
				sb.append(guidColumn);
				sb.append(" from ");
				sb.append(srcTable);
				sb.append(" where ");
				sb.append(keyColumn);
				sb.append("=t.");
				sb.append(columnCode);
				sb.append(") as ");
				sb.append(columnCode);
				sb.append(",");
			}
		}
		// With no foreign keys, t.* is used and the built column list is discarded.
		if( !found ){
			return "t.*";
		}else{
			// Removes the trailing comma left by the last column.
			sb.replace(sb.length()-1,sb.length(),"");
			return sb.toString();
		}
	}

	/**
	 * 功能：找到需要同步的表
	 * @param dataset
	 * @return
	 * @throws AppException
	 */
	private List findNeedSyncTables(ListDataSet dataset) throws AppException{
		StringBuffer sql = new StringBuffer(100);
		sql.append("select a.syncid, a.tablecode, a.latestversion, a.lastsyncversioin, t.guidcolumn as keycolumn ");
		sql.append(" from t_dicsynctableversion a, t_dictable t ");
		sql.append(" where a.tablecode = t.tablecode and t.synctag = 1 and ");
		// Only tables with versions not yet sent downward are picked up (latest greater than last
		// synced); the rows are typed DataSyncDTO because of the record class set below.
		sql.append("a.latestversion > a.lastsyncversioin and a.synctype in (1,3)");
		sql.append(" order by t.syncpriority");
		dataset.setRecordClass( DataSyncDTO.class);
		return dataset.findByWholeSql(sql.toString());
	}

	/**
	 * 功能：是否区划表或者组织结构表（t_dicelement中elementtype=1的表）
	 * @param dataset
	 * @param tableCode
	 * @return
	 * @throws AppException 
	 */
	private boolean isElementTable(ListDataSet dataset, String tableCode) throws AppException{
		String sql = "select tablecode from t_dicelement where elementtype=1 and tablecode = ?";
		// The table code is upper-cased before matching against t_dicelement.
		List list = dataset.findByWholeSql(sql, new Object[]{tableCode.toUpperCase()});
		if( list != null && list.size()>0  ){
			return true;
		}
		return false;
	}

	/**
	 * 功能：取得一个表下传到外围系统的同步SQL，没有数据范围时返回null
	 */
    private String getSysSyncSql(ListDataSet dataset, ExternalSystemDTO system, TableDTO tableDTO, DataSyncDTO dataSyncDTO) throws AppException{
		String tableCode = tableDTO.getTablecode();
		String filter = null;
		// Only region or organisation tables are filtered by a system's data scope; other tables
		// are sent whole.
		if( isElementTable(dataset, tableCode) ){//是区划表或者组织结构表才进行数据项的检查
			filter = dataScopeBO.getScopeSqlByTable(system, tableCode);
			// The scope SQL "1=2" means the system has nothing in scope, so the caller gets null
			// and skips the table.
			if( "1=2".equals(filter) ){
				return null;//没有数据不进行同步
			}
		}
		String selectColumns = getSelectSql(tableDTO);
		StringBuffer sql = new StringBuffer(500);
		sql.append("select rec.keyvalue as keyvalue_, ");
		sql.append(selectColumns);
		sql.append(" from  ");
		sql.append(dataSyncDTO.getTablecode());
		// A right outer join keeps version records whose table row no longer exists; keyvalue_
		// still carries their key while the t columns are null.
		sql.append(" t right outer join (");
		sql.append("select a.* from t_dicsyncrecordversion a, t_dicsynctableversion b ");
		sql.append("where a.syncid = b.syncid and b.Tablecode = '");
		sql.append(dataSyncDTO.getTablecode());
		sql.append("' and ");
		// The range is written as literals: after the last version sent downward, up to the latest
		// version.
		sql.append("a.currentversion >");
		sql.append(dataSyncDTO.getLastsyncversioin());
		sql.append(" and a.currentversion <=");
		sql.append(dataSyncDTO.getLatestversion());
		// Excludes changes recorded with this system's own code, so data a system sent up is not
		// sent back to it; changes with a null code are kept.
		sql.append(" and (a.systemCode <>'");
		sql.append(system.getCode());
		sql.append("' or a.systemcode is null) ");
		sql.append(") rec on to_char(t.");
		sql.append(dataSyncDTO.getKeycolumn());
		sql.append(")= rec.keyvalue");
		// A blank filter adds no WHERE clause, so every change in the range is returned.
		if( filter != null && filter.trim().length() > 0 ){
			sql.append(" where t.");
			sql.append(dataSyncDTO.getKeycolumn());
			sql.append(" in ");
			sql.append("(select ");
			sql.append(dataSyncDTO.getKeycolumn());
			sql.append(" from ");
			sql.append(dataSyncDTO.getTablecode());
			sql.append(" where ");
			sql.append(filter);
			sql.append(") or t.");//t中没有对应记录时也返回
			sql.append(dataSyncDTO.getKeycolumn());
			sql.append(" is null");
			sql.append(" or rec.keyvalue <> t.");
			sql.append(dataSyncDTO.getKeycolumn());
		}
        return sql.toString();
	}

	/**
	 * 
	 * @param changedData   更新的
	 * @param deletedData	删除的
	 * @param keyColumn
	 * @throws AppException 
	 */
	private void combineDeletedData(List changedData, List deletedData, String keyColumn) throws AppException{
		// The key is lower-cased before lookup in the row maps.
		keyColumn = keyColumn.toLowerCase();
		Set changedSet = new HashSet();
		int k = 0;
		Iterator ir = changedData.iterator();
		while(ir.hasNext()){
			Map rec = (Map)ir.next();
			// Numbers every row from 1, so changes and deletions share one sequence. Example:
			// three changed rows get _no_ 1 to 3, and the first deleted row added gets 4.
			rec.put("_no_", new Integer(++k)); //给每条记录编号
			changedSet.add(rec.get(keyColumn));
		}
		// Numbering is done before this check, so changed rows are numbered even when there are no
		// deletions.
		if( deletedData == null ||deletedData.size() == 0 ) return;
    	ir = deletedData.iterator();
		while(ir.hasNext()){
			Map rec = (Map)ir.next();
			// A key present in the changed set still exists, so it is not also sent as a deletion.
			if(!changedSet.contains(rec.get(keyColumn))){
				rec.put("_no_", new Integer(++k));
				rec.put("_del_","1");
				changedData.add(rec);
			}
		}
	}
	/**
	 * 功能：将一个外围系统的范围信息整理到统一的MAP中
	 * @param system
	 * @return
	 */
	private Map findOneSysMaintainRange(ExternalSystemDTO system) throws AppException{
		HashMap result = new HashMap();
		List data = new ArrayList();
		Iterator ir = system.getDatascopeelements().iterator();
		while( ir.hasNext() ){
			DataScopeElementDTO scopeElementDTO = (DataScopeElementDTO)ir.next();
			HashMap row = new HashMap();
			row.put("elementcode",scopeElementDTO.getElementcode());
			// The level values are shorts and are stored as strings, matching the string values of
			// the other map rows.
			row.put("highestexpandlevel", Short.toString(scopeElementDTO.getHighestexpandlevel()));
			row.put("highestmaintencelevel", Short.toString(scopeElementDTO.getHighestmaintencelevel()));
			row.put("lowestexpandlevel", Short.toString(scopeElementDTO.getLowestexpandlevel()));
			row.put("lowestmaintencelevel", Short.toString(scopeElementDTO.getLowestmaintencelevel()));
			row.put("uploadlevel", Short.toString(scopeElementDTO.getUploadlevel()));
			data.add(row);
		}
		// Packaged as a table named t_dicdatascopeelement keyed by elementcode, so it travels with
		// the data tables.
		result.put("tablecode", "t_dicdatascopeelement");
		result.put("keycolumn", "elementcode");
		result.put("dataset", data);
		return result;
	}
	/**
	 * 功能：找一个表需要下传到外围系统的数据
	 * @param dataset
	 * @param system
	 * @param dataSyncDTO
	 * @return 返回的格式： {tablecode, keycolumn, dataset}，没有数据时返回null
	 * @throws AppException
	 */
	private Map findOneSysSyncRecordByTable(ListDataSet dataset, ExternalSystemDTO system, DataSyncDTO dataSyncDTO) throws AppException{
		HashMap result = new HashMap();
		String tableCode = dataSyncDTO.getTablecode();
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		String guidColumn = dataSyncDTO.getKeycolumn();  
		// The GUID column name is needed to key the rows, so the table is rejected without it.
		if( guidColumn == null || guidColumn.length() == 0 ){
			throw new AppException("0","表<"+tableDTO.getTablecode()+">没有配置GUID字段","");						
		}
		String sql = getSysSyncSql(dataset, system, tableDTO,dataSyncDTO);
		// A null SQL means nothing is in scope; null and empty results both return null.
		if( sql == null ) return null; //数据项为空
		List data = dataset.findByWholeSql(sql);
		if( data == null || data.size() == 0 ) return null;
		
		result.put("tablecode", tableCode);
		result.put("keycolumn", guidColumn);
		result.put("dataset", data);
		return result;
	}



	/**
	 * 功能：找所有表需要下传到外围系统的数据
	 * @param dataset
	 * @param system
	 * @param needSyncTables
	 * @return  [ {tablecode, keycolumn, dataset} , ...]
	 * @throws AppException
	 */
	private List findOneSysSyncRecord(ListDataSet dataset, ExternalSystemDTO system, List needSyncTables) throws AppException{
        ArrayList result = new ArrayList();
        Iterator ir = needSyncTables.iterator();
        while(ir.hasNext()){
        	DataSyncDTO dataSyncDTO = (DataSyncDTO)ir.next();
            Map data = findOneSysSyncRecordByTable(dataset, system, dataSyncDTO);
            // Tables with no data are skipped, so an empty list means nothing to send to this
            // system.
            if( data != null ){
            	result.add(data);	
            }
        }
        return result;
	}
	/**
	 * 功能：检查外围系统是否配置了数据项范围，如果本级系统没有配置或者所有系统没有指定，抛出异常
	 * @param systems
	 * @throws AppException
	 */
	private void checkDataScope(List systems) throws AppException{
		boolean found1 = false;
		boolean found2 = false;
		Iterator ir = systems.iterator();
		while(ir.hasNext()){
			ExternalSystemDTO system = (ExternalSystemDTO)ir.next();
            Set elements = system.getDatascopeelements(); 
			// Systems of type 3 count only as the local level; their scope elements are not
			// checked for found2.
			if(  system.getSystype() == 3) {
				found1 = true;
			}else if( elements != null && elements.size() > 0 ){
				found2 = true;
			}
		}
		// Requires at least one type 3 system and at least one other system with scope elements,
		// else the whole sync is refused.
		if( !found1 ){
			throw new AppException("0", "没有配置本级系统!","");
		}else if(!found2){
			throw new AppException("0", "所有的外围系统都没有设置数据范围!","");
		}
	}
	/**
	 * 功能：找到需要下传的数据，返回{syncrecord:[{system, data}], synctable:[需要同步的表]}
	 * @return
	 * @throws AppException
	 */
	public Map findAllSysSyncRecord() throws AppException{
		ArrayList syncRecord = new ArrayList();
		ListDataSet dataset = getDataSet();
		List needSyncTables = findNeedSyncTables(dataset);//按顺序
		// Nothing pending means null, before any system is loaded or checked.
		if( needSyncTables == null || needSyncTables.size() == 0 ) return null;
		List systems = dataScopeBO.findAllDataScope();
		checkDataScope(systems);
		// findNeedSyncTables left the dataset building DataSyncDTO rows; data queries need maps.
		dataset.setRecordClass(HashMap.class);
		boolean found = false; //是否添加了不是本级的记录
		Iterator ir = systems.iterator();
		while(ir.hasNext()){
			ExternalSystemDTO system = (ExternalSystemDTO)ir.next();
			// The local-level system gets an entry with null data but doesn't set found, so it
			// alone doesn't make the result non-null.
			if( system.getSystype() == 3) {
				HashMap hm = new HashMap();
				hm.put("system", system);
				hm.put("data", null);
				syncRecord.add(hm);
				continue;
			}
            Set elements = system.getDatascopeelements();
			if( elements == null || elements.size() == 0 ) continue;
		    List data = findOneSysSyncRecord(dataset, system, needSyncTables);
		    if( data.size() > 0 ){
		    	// Type 2 systems also receive their scope ranges as an extra table, added only
		    	// when there is data.
		    	if( system.getSystype() == 2 ){
		    		data.add(findOneSysMaintainRange(system));
		    	}
			    found = true;
			    HashMap hm = new HashMap();
			    hm.put("system", system);
			    hm.put("data", data);
			    syncRecord.add(hm);
		    }
		}
		// Null unless at least one external system received data.
		if( !found ){
			return null;
		}
		Map result = new HashMap();
		result.put("syncrecord", syncRecord);
		// The pending tables are returned with the records so their versions can be handled after
		// the data is sent.
		result.put("synctable", needSyncTables);
		return result;		
	}

	public void createSyncVersion(String tableCode, List allChangedData) throws AppException{
		// Records changes with an empty system code, so they are sent back down to every system.
		createSyncVersion(tableCode, allChangedData, "");
	}

	public void createSyncVersion(String tableCode, List allChangedData, String sysCode) throws AppException{
		// Only this overload returns early on null or empty data; the TableDTO overload does not
		// check.
		if( allChangedData == null || allChangedData.size() == 0 )
			return;
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		createSyncVersion(tableDTO, allChangedData, sysCode);
	}

	public void createSyncVersion(TableDTO tableDTO, List allChangedData, String sysCode) throws AppException{
		if( tableDTO == null ){
			throw new AppException("0", "找不到表, 请先配置!","");
		}
	    // Tables flagged for neither caching nor sync get no version records.
	    if( tableDTO.getCachetag() == 0 && tableDTO.getSynctag() == 0 ){
	    	return;
	    }
		createSyncVersionByTable(tableDTO, allChangedData, sysCode);
	}

	/**
	 * Maps the two flags to a type: cache and sync give 3, sync only gives 1, cache only gives 2,
	 * and neither gives 0.
	 */
	private short getSyncType(TableDTO tableDTO){
		if( tableDTO.getCachetag() == 1 && tableDTO.getSynctag() == 1)
			return 3;
		if( tableDTO.getCachetag() == 0 && tableDTO.getSynctag() == 1)
			return 1;
		if( tableDTO.getCachetag() == 1 && tableDTO.getSynctag() == 0)
			return 2;
		return 0;
	}

	private void createSyncVersionByTable(TableDTO tableDTO, List allData, String sysCode) throws AppException{
		String guidColumn = tableDTO.getGuidcolumn(); 
		if( guidColumn == null || guidColumn.length() == 0 ){
			throw new AppException("0","表<"+tableDTO.getTablecode()+">没有配置GUID字段","");						
		}
		String tableCode = tableDTO.getTablecode(); 
		SyncTableVersionDTO tableVersionDTO = dataSyncDAO.findTableSyncVersionByCode(tableCode);
		String keyValue="";
		boolean hasSyncRecord=false;
		SyncRecordVersionDTO recordVersionDTO = null; 
		Set allRecordVersionDTO=null;
		//1.没有同步版本记录：第一次创建操作,所有表序号从1起
		if( tableVersionDTO == null ){
			allRecordVersionDTO = new HashSet();
			tableVersionDTO=new SyncTableVersionDTO();
			tableVersionDTO.setTablecode(tableCode);
			tableVersionDTO.setLatestversion(0);
			tableVersionDTO.setLastsyncversioin(0);
			tableVersionDTO.setSynctype(getSyncType(tableDTO));
			for(int i=0;i<allData.size();i++){
				Object keyObject = PropertyAccessUtil.getPropValue(allData.get(i), guidColumn.toLowerCase() );
				if( keyObject == null ){
					throw new AppException("0","表<"+tableDTO.getTablecode()+">中的字段<"+guidColumn+">的值为空，无法记录版本，请与系统管理员联系","");						
				}
				keyValue=keyObject.toString();
				recordVersionDTO=new SyncRecordVersionDTO();
				recordVersionDTO.setKeycolumn(guidColumn);
				recordVersionDTO.setKeyvalue(keyValue);
				//先计算版本号，再设置对象
				tableVersionDTO.setLatestversion(tableVersionDTO.getLatestversion()+1);
				recordVersionDTO.setCurrentversion(tableVersionDTO.getLatestversion());
				recordVersionDTO.setSystemcode(sysCode);
				recordVersionDTO.setSyncTableVersion(tableVersionDTO);
				allRecordVersionDTO.add(recordVersionDTO);
			}
			tableVersionDTO.setSyncRecordVersion(allRecordVersionDTO);
			//保存
			dataSyncDAO.createTableSyncVersion(tableVersionDTO);
			return ;
		}
		/*
		 * 2.有同步版本的记录
		 * 2.1更新同步类型：1,2,3
		 * 2.2原有同步记录更新版本，没有的添加
		 */
		tableVersionDTO.setSynctype(getSyncType(tableDTO));
		allRecordVersionDTO=tableVersionDTO.getSyncRecordVersion();
		// A snapshot of the stored records taken before the loop, so records added during this
		// call are not in it.
		Object []allRecordVersion=allRecordVersionDTO.toArray();
		Set allRecordedValue = new HashSet();//为提高效率，不用每次遍历
		for(int i=0;i<allRecordVersion.length;i++){//已记录版本的keyvalue存入set
			recordVersionDTO=(SyncRecordVersionDTO)allRecordVersion[i];
			allRecordedValue.add(recordVersionDTO.getKeyvalue());
		}
		SyncRecordVersionDTO newRecordVersionDTO=null;
		for(int i=0;i<allData.size();i++){//遍历传入的数据
			// Unlike the first branch, the key is read with the GUID column name as configured,
			// without lower-casing.
			Object obj = PropertyAccessUtil.getPropValue(allData.get(i),guidColumn);//本条数据的主键值
			if(obj==null||obj.toString().trim().length()==0){//判断本条数据是否为空值
				throw new AppException("0","字段："+guidColumn+"的值为空,请检查客户端是否传入","");
			}
			keyValue=obj.toString();
			for(int j=0;j<allRecordVersion.length;j++){//遍历已存在版本控制表的数据
				recordVersionDTO=(SyncRecordVersionDTO)allRecordVersion[j];//数据库中的版本记录
				// Set once any stored record exists. If it stays false, the table has a version
				// row but no records, and the block below adds the key.
				hasSyncRecord = true;
				//本条数据是否已有版本记录：a不存在则添加，b已存在则更新版本
				if(!allRecordedValue.contains(keyValue)){//a,本条数据没有版本记录，添加之。
					newRecordVersionDTO=new SyncRecordVersionDTO();
					newRecordVersionDTO.setKeycolumn(guidColumn);
					newRecordVersionDTO.setKeyvalue(keyValue);
					//先计算版本号，再设置对象
					tableVersionDTO.setLatestversion(tableVersionDTO.getLatestversion()+1);
					newRecordVersionDTO.setCurrentversion(tableVersionDTO.getLatestversion());
					newRecordVersionDTO.setSystemcode(sysCode);
					newRecordVersionDTO.setSyncTableVersion(tableVersionDTO);
					tableVersionDTO.getSyncRecordVersion().add(newRecordVersionDTO);
					break;
				}else{//b.已存在:更新表版本和记录版本
					// A known key is found by scanning the snapshot, and gets the next version and
					// the current system code. Example: latest 11 and an existing key gives 12.
					if(recordVersionDTO.getKeyvalue().toString().equals(keyValue)){
						tableVersionDTO.setLatestversion(tableVersionDTO.getLatestversion()+1);
						recordVersionDTO.setCurrentversion(tableVersionDTO.getLatestversion());
						recordVersionDTO.setSystemcode(sysCode);
					break;}
				}
			}
			if(!hasSyncRecord){//表中还没有任何版本记录时直接添加
				newRecordVersionDTO = new SyncRecordVersionDTO();
				newRecordVersionDTO.setKeycolumn(guidColumn);
				newRecordVersionDTO.setKeyvalue(keyValue);
				tableVersionDTO.setLatestversion(tableVersionDTO.getLatestversion()+1);
				newRecordVersionDTO.setCurrentversion(tableVersionDTO.getLatestversion());
				newRecordVersionDTO.setSystemcode(sysCode);
				newRecordVersionDTO.setSyncTableVersion(tableVersionDTO);
				tableVersionDTO.getSyncRecordVersion().add(newRecordVersionDTO);
			}
			// Reset for the next row, because each row's scan decides on its own whether the table
			// has records.
			hasSyncRecord=false;
		}
		//保存
		dataSyncDAO.createTableSyncVersion(tableVersionDTO);
		return ;
		
	}

	public void updateSyncVersion(List dataSyncs) {
		// Passes the list straight to the DAO, with no checks here.
		dataSyncDAO.updateSyncVersion(dataSyncs);
	}

	/**
	 * 功能：取得所有缓存的数据项
	 * @return
	 * @throws AppException
	 */
	public List findAllCacheElementCodes() throws AppException{
		List cacheTable = dataSyncDAO.findAllCacheTables();
		Set tableSet = new HashSet();
		for(int i=0; i<cacheTable.size(); i++){
			DataSyncDTO dataSyncDTO = (DataSyncDTO)cacheTable.get(i);
			tableSet.add(dataSyncDTO.getTablecode());
		}
		List elements = elementBO.findAllElement();
		List elementCodes = new ArrayList();
		for(int i=0; i<elements.size(); i++){
			ElementDTO element = (ElementDTO)elements.get(i);
			if( element.getTablecode() == null ){
				continue;
			}
			String tablecode = null;
			// Elements of type 1 use their own table code; others are resolved to their physical
			// table before checking the cache set.
			if( element.getElementtype() == 1 ){
				tablecode = element.getTablecode();
			}else{
				tablecode = elementBO.findPhysicalTable(element.getElementcode());
			}
			// Only elements whose table is in the cache set are returned, as element codes.
			if( tableSet.contains(tablecode) ){
				elementCodes.add(element.getElementcode());
			}
		}
		return elementCodes;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public IDataSetDAO getDataSetDAO() {
		return dataSetDAO;
	}

	public void setDataSetDAO(IDataSetDAO dataSetDAO) {
		this.dataSetDAO = dataSetDAO;
	}

}
