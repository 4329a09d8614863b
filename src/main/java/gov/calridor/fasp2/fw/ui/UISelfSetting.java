/*
 * Reads page-level UI settings from injected ICacheService instances, using the directory of the
 * current request URI as the key, and returns copies of the cached lists. An instance is obtained
 * through getUICacherFilter, which binds the caller's request and response to the bean
 * "common.UISelfSetting". Each working get method then derives its key with parseUrl2Linkname and
 * passes the looked-up list to cloneList. Unlike in UICacheFilterUtil, the cache services are
 * per-instance fields assigned through the setters.
 */
package gov.calridor.fasp2.fw.ui;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.server.ServerContext;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * UI缓存接口 从缓存内容获取接口
 * 该接口根据当前请求地址构造的key从缓存中获取数据并返回副本
 * 依赖注入ICacheService实现：将缓存内容注入
 */
public class UISelfSetting extends AbstractComponentService
{
  
  private ICacheService configcache = null;//配置信息
  private ICacheService toolbuttoncache = null;//按钮区
  private ICacheService queyrformcahe = null;//查询区
  private ICacheService datatablecahe = null;//列表区
  private ICacheService editformcahe = null; //编辑区
  
  /**
   * 截取当前url构造自定义key，自定义key的格式为去掉url后缀的地址。如/test/list/test001.f
   * 到/test/list/*;只需要将存储目录和页面放在相对同一个目录，就可以进行统一缓存路径管理。不需要一对一的配置策略
   * 
   * @return
   */
  public String parseUrl2Linkname(HttpServletRequest request) {
    String path = request.getRequestURI();
    String realpath = path.substring(0, path.lastIndexOf("/") + 1);// 对请求的URL进行格式化为同一目录下的规则地址、
    realpath += "*";// 作为页面请求自定义key
    return realpath;
  }

  /**
   * 获取缓存中的数据
   * @return List<map>
   */
  public List<Map> getUIConfigCache() {
    // The key is recomputed from the bound request on every call, so a getUICacherFilter call must
    // come first. If the cache holds nothing for the key, cloneList receives null and throws.
    List<Map> list = (List<Map>) configcache.get(parseUrl2Linkname(this.getRequest()));
    return cloneList(list); 
  }

  /**
   * 目前没有实现
   */
  public void setUIConfigCache() {
    
  }
  /**
   * 按钮区的缓存
   */
  public void setUIToolButtonCache() {
    
  }

  /**
   * 从缓存中获取按钮区的配置信息
   * @return 按钮区配置信息的副本
   */
  public List<Map> getUIToolButtonCache() {
    List<Map> list = (List<Map>) toolbuttoncache.get(parseUrl2Linkname(this.getRequest()));
    return cloneList(list); 
  }

  /**
   * 查询区的缓存
   */
  public List<Map> getUIQueryFormCache() {
    List<Map> list = (List<Map>) queyrformcahe.get(parseUrl2Linkname(this.getRequest()));
    return cloneList(list);
  }
  
  public void setUIQueryFormCache(List<Map> list) {
    // Stores the list as an attribute of the current request under the cache service's name, not
    // in the cache service itself.
    this.getRequest().setAttribute(queyrformcahe.getCacheName(), list);
  }
  

  /**
   * 列表区的缓存
   */
  public List<Map> getUIDataTableCache() {
    List<Map> list = (List<Map>) datatablecahe.get(parseUrl2Linkname(this.getRequest()));
    return cloneList(list);
  }
  
  /**
   * 列表区的缓存
   */
  public void setUIdataTableCache() {
  }

  /**
   * 编辑区的缓存
   */
  public List<Map> getUIEditFormCache() {
    // No cache is consulted here, so this method always returns a new empty list.
    List<Map> list = new ArrayList<Map>();
    return cloneList(list);
  }
  
  public void setUIEditFormCache() {
  }
  
  /**
   * 复制cahce中返回的list，由于缓存中得出的是原始对象，里面的内容不容改变
   * 故要进行新对象交给状态组件进行处理
   * @param list
   * @return
   */
  private List<Map> cloneList(List<Map> list){
    List<Map> result = new ArrayList<Map>();
    // Every element must be a HashMap, or the cast throws a ClassCastException. The result is a
    // new list of cloned maps, and an empty input gives an empty result.
    for(Map m:list){
      result.add((Map)((HashMap)m).clone());
    }
    return result;
  }

  public ICacheService getConfigcache()
  {
    return configcache;
  }

  public void setConfigcache(ICacheService configcache)
  {
    this.configcache = configcache;
  }

  public ICacheService getToolbuttoncache()
  {
    return toolbuttoncache;
  }

  public void setToolbuttoncache(ICacheService toolbuttoncache)
  {
    this.toolbuttoncache = toolbuttoncache;
  }

  public ICacheService getQueyrformcahe()
  {
    return queyrformcahe;
  }

  public void setQueyrformcahe(ICacheService queyrformcahe)
  {
    this.queyrformcahe = queyrformcahe;
  }

  public ICacheService getDatatablecahe()
  {
    return datatablecahe;
  }

  public void setDatatablecahe(ICacheService datatablecahe)
  {
    this.datatablecahe = datatablecahe;
  }

  public static UISelfSetting getUICacherFilter(AbstractComponentService cs){
    // Binds the caller's request and response to the bean from ServiceFactory, which the URL-keyed
    // getters rely on.
    ServerContext sct = new ServerContext(cs.getRequest(),cs.getResponse());
    UISelfSetting uicf = (UISelfSetting)ServiceFactory.getComponentBean("common.UISelfSetting");
    uicf.setServerContext(sct);
    return uicf;
  }
  
  public ICacheService getEditformcahe()
  {
    return editformcahe;
  }

  public void setEditformcahe(ICacheService editformcahe)
  {
    this.editformcahe = editformcahe;
  }
}
