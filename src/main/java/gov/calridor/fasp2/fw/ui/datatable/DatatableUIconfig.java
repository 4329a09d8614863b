/*
 * Maintains datatable UI configuration, split into table rows and column rows. add() turns each
 * DatatableDTO and its "columns" list into positional row lists, replaces that key's stored
 * columns, removes the key's table row, then inserts every table row in one batch and pushes the
 * input list to the cache. get() serves from the cache, falls back to query() on a miss and
 * refills the cache, always returning a deep copy. initCachserver must run before add, get, delete
 * or getCacherName, because cacheserver stays null until then; dao is injected through setDao.
 */
package gov.calridor.fasp2.fw.ui.datatable;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.dao.IUIconfigManageService;
import gov.calridor.fasp2.fw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * datatable配置维护类，配置信息分为表配置与列配置两部分。
 * 配置信息修改不是以配置ID为单位的。每次的当前修改的KEY指定的表配置与该KEY指定的列
 * 配置都会被删除，然后重新把当前的这些信息全部插入到表结构中。
 */
public class DatatableUIconfig implements IDatatableUIconfig {

    /**======================== 声明 ========================**/
    /**
     * 数据列表界面配信息操作接口
     */
    private IUIconfigManageService dao;
    /**
     * 缓存管理接口，这里是平台内部的数据列表区配置信息的查询
     */
    private IUIDatatableCacheInit cacheserver;


    /**======================== 定义公共区方法以及引用引用的公共方法 ========================**/

    @Override
    public void initCachserver(String appid) throws AppException {
        // A null appid counts as local; otherwise the appid's entry must carry an islocal value,
        // and only "1" selects the local bean.
        boolean isLocal = isLocal(appid);
        try {
            if(isLocal) {
                // The local case uses the platform bean by name alone, while the remote case below
                // also passes the appid to the factory.
                cacheserver = (IUIDatatableCacheInit)ServiceFactory.getBean("common.cacheinit.uicacheinit.uidatatable");
            } else {
                cacheserver = (IUIDatatableCacheInit)ServiceFactory.getBean("common.cacheinit.uicacheinit.uidatatableclient", appid);
            }
        } catch(Exception e) {
            // The message tells a local failure from a remote one and appends the original
            // exception's text.
            if(isLocal){
                throw new AppException(">>>调用平台域列表区缓存管理域下接口出错:\n"+e);
            }
            else {
                throw new AppException(">>>远程调用"+appid+"域下列表区缓存管理接口出错:\n"+e);
            }
        }
    }
    private boolean isLocal(String appid) {
        if(appid == null) {
            return true;
        } else {
            //查询域跟路径
            CommonDTO dto = LoadAppidFactory.newInstance().getDTOByAppid(appid);
            // A missing islocal entry makes toString() throw a NullPointerException, so the
            // appid's configuration must define it.
            if("1".equals(dto.get("islocal").toString())){
                return true;
            }
            else {
                return false;
            }
        }
    }

    @Override
    public void add(List<UIconfigDTO> list) throws AppException {
        DatatableDTO t = null;
        List tmpList = null;
        // Collects one table row per input so that all rows are inserted in a single batch after
        // the loop.
        List list2 = new ArrayList();
        // One tabledto is filled for every input, so after the loop it holds the last entry's
        // table fields plus the columns added from every entry.
        DatatableDTO tabledto = new DatatableDTO();
        for (UIconfigDTO d : list) {
            // Every element must be a DatatableDTO, or the cast throws ClassCastException.
            t = (DatatableDTO) d;
            tmpList = new ArrayList();
            //表配置信息添加
          tmpList.add(t.getGuid() != null && !"".equals(t.getGuid().trim())?t.getGuid():t.loadSysGuid());
          tmpList.add(t.getKey());
          tmpList.add(t.getTablecode());
          tmpList.add(t.getPagenum());
          tmpList.add(t.getTotaltag());
          tmpList.add(t.getLocknum());
          tmpList.add(t.getOrderby());
          tmpList.add(t.getDefquery());
          tmpList.add(t.getAppid());
          tmpList.add(t.getConfig());

          /////以下代码组装数据列表显示用的表配置对象
          tabledto.setGuid(tmpList.get(0).toString());
          tabledto.setKey(t.getKey());
          tabledto.setTablecode(t.getTablecode());
          tabledto.setPagenum(t.getPagenum());
          tabledto.setTotaltag(t.getTotaltag());
          tabledto.setLocknum(t.getLocknum());
          tabledto.setOrderby(t.getOrderby());
          tabledto.setDefquery(t.getDefquery());
          tabledto.setAppid(t.getAppid());

            //列配置信息组装
          Collection<DataColumnsDTO> col = (List<DataColumnsDTO>)t.get("columns");
          List columnlist = new ArrayList();
          String guid[] = new String[col.size()];
          DataColumnsDTO c;
          int i = 0;
          for (DataColumnsDTO c2 : col) {
              c = c2;

              List list3 = new ArrayList();
              guid[i++] = c.getGuid();
              // Same guid fallback as the table row, so a column with guid "  " gets a generated
              // one.
              list3.add(c.getGuid() != null && !"".equals(c.getGuid().trim())?c.getGuid():c.loadSysGuid());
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

              ///////////////以下代码用于需要数据列表显示的配置对象动态调用展示用
              DataColumnsDTO columndto = new DataColumnsDTO();
              columndto.setGuid(list3.get(0).toString());
              columndto.setKey(c.getKey());
              // The display name is the column code in lower case, e.g. "AMT_TOTAL" becomes
              // "amt_total"; a null code throws here.
              columndto.put("name", c.getColcode().toLowerCase());
              columndto.put("alias", c.getName());
              columndto.setOrdernum(c.getOrdernum());
              columndto.put("display", c.getIsvisiable());
              // Edit is true only when isedit is exactly "1"; "0", null or "Y" all give false.
              columndto.put("edit", Boolean.valueOf("1".equals(c.getIsedit())));
              columndto.setTotaltag(c.getTotaltag());
              columndto.setShowlevel(c.getShowlevel());
              columndto.setRequirement(c.getRequirement());
              // A missing type defaults to "s" on the display object.
              if(c.getType()==null){
                  columndto.setType("s");
              }else{
                  columndto.setType(c.getType());
              }
              //根据原TYPE的配置，将其转为数据列表直接调用的数据类型设置参数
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
              if(c.getHead()!=null&&!"".equals(c.getHead())){
                  // Head is split on commas after lower-casing, e.g. "Year,Month" becomes
                  // ["year","month"]; a null or empty head adds no "head" entry.
                  columndto.put("head",  c.getHead().toLowerCase().split(","));
              }
              columndto.setFormat(c.getFormat());
              columndto.setDefaultval(c.getDefaultval());
              columndto.setLevelcontrol(c.getLevelcontrol());
              columndto.setColwidth(c.getColwidth());
              columndto.setIssource(c.getIssource());
              tabledto.addcols(columndto);
          }
            //表配置信息添加
            list2.add(tmpList);

            // All of this key's column rows are deleted before the new ones go in, so columns
            // absent from the input are dropped; the table row is removed here and re-inserted
            // with the batch below.
            dao.deleteUIcolumn(t.getKey(), new String[0]);
            dao.insertUIcolumn(columnlist);
            dao.deleteUItable(t.getKey());
        }
        // Runs once after the loop, so table rows for every key land together even when the list
        // holds several keys.
        dao.insertUItable(list2);

        // The cache receives the input list itself, not the assembled tabledto.
        cacheserver.updateCache(list);
    }

    @Override
    public void update(List<UIconfigDTO> list) {

    }
    @Override
    public void delete(String key) {
        // "" is a String, so this resolves to delete(String, String) with an empty appid.
        this.delete(key,"");
    }

    @Override
    public void delete(String key, String[] guid) throws AppException {

    }

    @Override
    public List<UIconfigDTO> query(String key) throws AppException {
      //单引号转义，防止KEY中的引号破坏SQL语句
      String safeKey = key == null ? null : key.replace("'", "''");
      // The condition assumes the table alias tt.
      return this.queryBysql(" tt.key = '"+safeKey+"' ");
    }
    public List<UIconfigDTO> queryBysql(String wheresql,String tablealias,String columnalias) throws AppException
    {
        StringBuffer sb = new StringBuffer();
        // Callers pass only the condition; " where " is prepended, and no escaping happens here.
        sb.append(" where "+wheresql);
        Map mp = new HashMap();
        mp.put("wheresql", sb.toString());
        return dao.queryUIDataTableByKey(mp,tablealias,columnalias);
    }

    @Override
    public List<UIconfigDTO> queryBysql(String wheresql) throws AppException
    {
      // Null aliases are handed through to the dao unchanged.
      return queryBysql(wheresql,null,null);
    }

    @Override
    public void batchDelete(String[] keys,String appid) throws AppException{
        // Table rows for the keys are removed before their column rows.
        dao.batchdeleteUItableBykey(keys,appid);
        dao.batchdeleteUIcolumnBykey(keys, appid);
    }
    @Override
    public void delete(String key,String appid){
        dao.deleteUItable(key);
        // A null guid array is passed, unlike add(), which passes an empty one.
        dao.deleteUIcolumn(key,null);
        //删除缓存中对应KEY的配置信息
        IUIDatatableCacheInit cache = getRemoteDatatableCacheBean(appid);
        try {
            cache.removeCache(key);
        } catch(AppException e) {
            // A cache failure is only printed; the database rows are already gone and the method
            // returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<UIconfigDTO> get(String key)  throws AppException{
        List<UIconfigDTO> ls = cacheserver.get(key);
        List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();
        // Both null and an empty list count as a miss and trigger a database query.
        if(ls==null||ls.size()==0){
            List<UIconfigDTO> list2 = this.query(key);
            cacheserver.updateCache(list2);
            list = list2;
        }else{
            list = ls;
        }
        try {
            // The deep copy keeps callers from altering cached objects; a clone failure becomes an
            // AppException with code 10050001.
            return (List<UIconfigDTO>) BeanUtil.deepClone(list);
        } catch (Exception e) {
            throw new AppException("10050001","从缓存中返回UI配置信息出错!");
        }
    }
    /**
     * 返回列表区缓存管理接口，目前总是当前的缓存管理器
     * @param appid
     * @return
     */
    private IUIDatatableCacheInit getRemoteDatatableCacheBean(String appid) {
            // Always the cache manager set by initCachserver.
            return cacheserver;
    }

    public IUIconfigManageService getDao() {
        return dao;
    }

    public void setDao(IUIconfigManageService dao) {
        this.dao = dao;
    }

    @Override
    public String getCacherName() throws AppException {
      return this.cacheserver.getCacheName();
    }

}
