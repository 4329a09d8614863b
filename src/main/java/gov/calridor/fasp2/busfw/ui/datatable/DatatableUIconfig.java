/*
 * Stores datatable UI configuration, meaning table rows with their column rows, through the DAO
 * and serves it through a cache bean. add flattens each DatatableDTO and its "columns" collection
 * into positional value lists for the DAO, replaces the rows already stored for the same key, and
 * then puts the input list into the cache. get reads the cache first; on a miss it queries by key,
 * fills the cache and returns a deep clone. initCachserver must run before add, get, delete,
 * batchDelete or getCacherName, since they all use the cacheserver field it sets.
 */
package gov.calridor.fasp2.busfw.ui.datatable;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.dao.IUIconfigManageService;
import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 列表配置
 *
 */
public class DatatableUIconfig implements IDatatableUIconfig{

	private IUIconfigManageService dao;
	/**
	 * Set only by initCachserver; used for every cache read, update and removal.
	 */
	private IUIDatatableCacheInit cacheserver;	
	
	@Override
	public void initCachserver(String appid) throws AppException {
		// A null appid counts as local, so it takes the first bean.
		boolean isLocal=isLocal(appid);
		try{
			if(isLocal){
				cacheserver = (IUIDatatableCacheInit)ServiceFactory.getBean("busfw.cacheinit.uicacheinit.uidatatable");
			}else{
				// The remote bean is looked up for the given appid.
				cacheserver = (IUIDatatableCacheInit)ServiceFactory.getBean("busfw.cacheinit.uicacheinit.uidatatableclient", appid);
			}
		}catch(Exception e){
			if(isLocal){
				throw new AppException(">>>\u8c03\u7528\u5e73\u53f0\u57df\u5217\u8868\u533a\u7f13\u5b58\u7ba1\u7406\u57df\u4e0b\u63a5\u53e3\u51fa\u9519:\n"+e);
			}else{
				throw new AppException(">>>\u8fdc\u7a0b\u8c03\u7528"+appid+"\u57df\u4e0b\u5217\u8868\u533a\u7f13\u5b58\u7ba1\u7406\u63a5\u53e3\u51fa\u9519:\n"+e);
			}
		}
	}
	// 判断此appid是否为本地
	private boolean isLocal(String appid){
		if(appid==null) return true;
		CommonDTO dto = LoadAppidFactory.newInstance().getDTOByAppid(appid);
		// Only an islocal value of "1" means local; any other value means the bean is looked up
		// remotely.
		return "1".equals(dto.get("islocal").toString())?true:false;
	}
	
	@Override
	public void add(List<UIconfigDTO> list) throws AppException {
		DatatableDTO t = null;
		List tmpList = null, list2 = new ArrayList();
		DatatableDTO tabledto = new DatatableDTO();
		for(UIconfigDTO d : list){
			t = (DatatableDTO)d;
			tmpList = new ArrayList();
			// A null or blank guid is replaced with loadSysGuid(); the values go to insertUItable
			// in this positional order.
			tmpList.add(t.getGuid()==null||"".equals(t.getGuid().trim())?t.loadSysGuid():t.getGuid());
			tmpList.add(t.getKey());
			tmpList.add(t.getTablecode());
			tmpList.add(t.getPagenum());
			tmpList.add(t.getTotaltag());
			tmpList.add(t.getLocknum());
			tmpList.add(t.getOrderby());
			tmpList.add(t.getDefquery());
			tmpList.add(t.getAppid());
			tmpList.add(t.getConfig());

			// Reads the guid back from tmpList so the DTO carries the same generated guid as the
			// inserted row.
			tabledto.setGuid(tmpList.get(0).toString());
			tabledto.setKey(t.getKey());
			tabledto.setTablecode(t.getTablecode());
			tabledto.setPagenum(t.getPagenum());
			tabledto.setTotaltag(t.getTotaltag());
			tabledto.setLocknum(t.getLocknum());
			tabledto.setOrderby(t.getOrderby());
			tabledto.setDefquery(t.getDefquery());
			tabledto.setAppid(t.getAppid());
			
			// Column DTOs must be stored under "columns" as a List.
			Collection<DataColumnsDTO> col = (List)t.get("columns");
			List columnlist = new ArrayList();
			String[] guid = new String[col.size()];
			int i=0;
			for(DataColumnsDTO c : col){
				List list3 = new ArrayList();
				guid[i++] = c.getGuid();
				// Each column also gets a generated guid when its own guid is null or blank.
				list3.add(c.getGuid()==null||"".equals(c.getGuid().trim())?c.loadSysGuid():c.getGuid());
				list3.add(c.getKey());
				list3.add(c.getColcode());
				list3.add(c.getName());
				list3.add(c.getOrdernum());
				list3.add(c.getIsvisiable());
				list3.add(c.getIsedit());
				list3.add(c.getTotaltag());
				list3.add(c.getShowlevel());
				list3.add(c.getRequirement());
				list3.add(c.getType());
				list3.add(c.getHead());
				list3.add(c.getFormat());
				list3.add(c.getDefaultval());
				list3.add(c.getLevelcontrol());
				list3.add(c.getColwidth());
				list3.add(c.getIssource());
				list3.add(c.getConfig());
				columnlist.add(list3);
				
				DataColumnsDTO columndto = new DataColumnsDTO();
				columndto.setGuid(list3.get(0).toString());
				columndto.setKey(c.getKey());
				// For example, colcode "AMT_1" is stored as name "amt_1".
				columndto.put("name", c.getColcode().toLowerCase());
				columndto.put("alias", c.getName());
				columndto.setOrdernum(c.getOrdernum());
				columndto.put("display", c.getIsvisiable());
				// edit is true only when isedit is exactly "1".
				columndto.put("edit", "1".equals(c.getIsedit()));
				columndto.setTotaltag(c.getTotaltag());
				columndto.setShowlevel(c.getShowlevel());
				columndto.setRequirement(c.getRequirement());
				// A null type defaults to "s".
				if(c.getType()==null){
					columndto.setType("s");
				}else{
					columndto.setType(c.getType());
				}
				// This mapping tests the raw type: "s"→S, "amt"→A, "i"→N, "d"→D, and anything
				// else, null included, →S. For example, "amt" keeps type "amt" and gets datatype
				// "A".
				if("s".equals(c.getType())){
					columndto.put("datatype", "S");
				}else if("amt".equals(c.getType())){
					columndto.put("datatype", "A");	
				}else if("i".equals(c.getType())){
					columndto.put("datatype", "N");
				}else if("d".equals(c.getType())){
					columndto.put("datatype", "D");
				}else{
					columndto.put("datatype", "S");
				}
				// 表头显示
				if(c.getHead()!=null&&!"".equals(c.getHead())){
					// Head "A,B" becomes the array {"a","b"}.
					columndto.put("head", c.getHead().toLowerCase().split(","));
				}

				columndto.setFormat(c.getFormat());
				columndto.setDefaultval(c.getDefaultval());
				columndto.setLevelcontrol(c.getLevelcontrol());
				columndto.setColwidth(c.getColwidth());
				columndto.setIssource(c.getIssource());
				tabledto.addcols(columndto);
			}
			list2.add(tmpList);
			// Existing column rows for this key are deleted before the new ones are inserted, and
			// the table row is deleted here. All table rows are inserted together after the loop.
			dao.deleteUIcolumn(t.getKey(), new String[]{});
			dao.insertUIcolumn(columnlist);
			dao.deleteUItable(t.getKey());		
		}
		dao.insertUItable(list2);
		// 刷新缓存
		cacheserver.updateCache(list);
	}
	public void update(List<UIconfigDTO> list){}
	public void delete(String key){
		// Delegates with an empty appid, so the single shared cache bean is used.
		delete(key, "");
	}
	public List<UIconfigDTO> query(String key) throws AppException{
		// 转义单引号，防止拼接SQL注入
		String safeKey = key==null?null:key.replace("'", "''");
		return queryBysql(" tt.key = '"+safeKey+"' ");
	}
	
	public List<UIconfigDTO> queryBysql(String wheresql ,String tablealias,String columnalias) throws AppException{
		StringBuffer sb = new StringBuffer();
		// The caller passes only the condition; " where " is prefixed here.
		sb.append(" where ").append(wheresql);
		Map mp = new HashMap();
		mp.put("wheresql", sb.toString());
		return this.dao.queryUIDataTableByKey(mp,tablealias,columnalias);
	}
	
	public List<UIconfigDTO> queryBysql(String wheresql) throws AppException{
		// Null aliases go through to queryUIDataTableByKey.
		return queryBysql(wheresql,null,null);
	}

	public void delete(String key,String appid){
		// Order: table row, then all its columns (null guid), then the cache entry. An
		// AppException from removeCache is printed and not rethrown.
		dao.deleteUItable(key); // 删除主表信息
		dao.deleteUIcolumn(key, null); // 删除子表
		IUIDatatableCacheInit cache = getRemoteDatatableCacheBean(appid);
		try {
			cache.removeCache(key);
		} catch (AppException e) {
			e.printStackTrace();
		} // 删除掉缓存中的对应key的信息
	}
	
	private IUIDatatableCacheInit getRemoteDatatableCacheBean(
			String appid) {
		// Returns the field set by initCachserver whatever appid is passed.
		return cacheserver;
	}
	public IUIconfigManageService getDao() {
		return dao;
	}
	public void setDao(IUIconfigManageService dao) {
		this.dao = dao;
	}
	public void delete(String key,String[] guid) throws AppException{}
	/**
	 * 批量删除key
	 * @param keys key of table
	 * @param appid 域
	 */
	public void batchDelete(String[] keys,String appid) throws AppException{
		// Unlike delete(key, appid), an AppException from removeCache propagates here and stops
		// the loop.
		dao.batchdeleteUItableBykey(keys, appid);
		dao.batchdeleteUIcolumnBykey(keys, appid);
		IUIDatatableCacheInit cache = getRemoteDatatableCacheBean(appid);
		for(String k : keys){
			cache.removeCache(k);
		}
	}

	/**
	 * Synchronized so that the miss, query and cache-fill steps run as one unit. An empty cached
	 * list counts as a miss.
	 */
	public synchronized  List<UIconfigDTO> get(String key) throws AppException {
		List<UIconfigDTO> ls = cacheserver.get(key);
		List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();
		if(ls!=null&&ls.size()!=0){
			list = ls;
		}else{
			List<UIconfigDTO> list2 = this.query(key);
			// An empty query result leaves the cache unchanged, because updateCache ignores empty
			// lists.
			cacheserver.updateCache(list2);			
			list = list2;
		}
		try {
			// The deep clone keeps callers from changing the objects that were cached.
			return (List)BeanUtil.deepClone(list);
		} catch (Exception e) {
			throw new AppException("10050001","\u4ece\u7f13\u5b58\u4e2d\u8fd4\u56deUI\u914d\u7f6e\u4fe1\u606f\u51fa\u9519!");
		}
	}

	public String getCacherName() throws AppException
	{
		return cacheserver.getCacheName();
	}

}
