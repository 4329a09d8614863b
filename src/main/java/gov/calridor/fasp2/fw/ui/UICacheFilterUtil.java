/*
 * Gives access to four kinds of UI component configuration (tool buttons, query form, data table,
 * edit form) held in static IUIComponetconfig objects shared by every instance. A caller first
 * gets an instance through getUICacherFilter, which initialises all four configs for an appid and
 * binds the instance to the current request and response. Each get method reads a list by tab id
 * from its config and returns per-element clones. Each set method, or setUICache by component
 * type, stores a list as an attribute on the current request. Lookup and store failures are logged
 * and rethrown as AppRuntimeException.
 */
package gov.calridor.fasp2.fw.ui;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.exception.AppRuntimeException;
import com.zenmelin.framework.server.ServerContext;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.sec.util.SecUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * UI缓存获取接口,是UI缓存的单一入口<br>
 * 
 * 返回的是clone后的新对象
 */
public class UICacheFilterUtil extends AbstractComponentService
{
  private static Logger log = Logger.getLogger(UICacheFilterUtil.class);

  /**
   * Shared by all instances and requests and set only through the static setters below; each must
   * be set before any lookup or getUICacherFilter call, because every method uses it directly.
   */
  private static IUIComponetconfig toolbuttonconfig = null;
  private static IUIComponetconfig queyrformconfig = null;
  private static IUIComponetconfig datatableconfig = null;
  private static IUIComponetconfig editformconfig = null;
  
  /**
   * 获取url中的appid
   * @param httpServletRequest
   * @return
   */
  private String getAppid(HttpServletRequest httpServletRequest){
    // Only the servlet path is used, not the full URL, and SecUtil maps it to an app id.
    String url = httpServletRequest.getServletPath();
    return SecUtil.getAppidByUrl(url);
  }

  public void setUIConfigCache() {

  }

  /**
   * 从缓存中获取按钮区的配置信息
   * 
   * @return 按钮区配置信息的副本
   */
  public List<UIconfigDTO> getUIToolButtonCache(String tabid) {
    List<UIconfigDTO> list = new ArrayList<UIconfigDTO>();
    try {
      // The config's own list goes straight to cloneList, so the caller never receives the cached
      // objects; a lookup error is logged with the tab id and rethrown unchecked.
      list = toolbuttonconfig.get(tabid);
    } catch (AppException e) {
      log.error(">>>UICacheFilterUtil从缓存中取KEY为" + tabid + "的按钮区配置信息出错，错误信息为:" + e);
      throw new AppRuntimeException(e);
    }
    return cloneList(list);
  }

  /**
   * 将获取后的缓存信息设置入缓存中
   */
  public void setUIToolButtonCache(List<UIconfigDTO> list) {
    try
    {
      // The list is stored as given, not cloned, under the config's cacher name on the request
      // held by this instance's ServerContext, so it lasts only for that request.
      getRequest().setAttribute(toolbuttonconfig.getCacherName(), list);
    } catch (AppException e)
    {
      log.error(">>>UICacheFilterUtil 将按钮区配置信息注入缓存出错，错误信息为:" + e);
      throw new AppRuntimeException(e);
    }
  }

  /**
   * 查询区的缓存存取
   */
  public List<UIconfigDTO> getUIQueryFormCache(String tabid) {
    List<UIconfigDTO> uilist;
    try
    {
      uilist = queyrformconfig.get(tabid);
    } catch (AppException e)
    {
      log.error(">>>UICacheFilterUtil从缓存中取KEY为" + tabid + "的查询区配置信息出错，错误信息为:" + e);
      throw new AppRuntimeException(e);
    }
    return cloneList(uilist);
  }

  public void setUIQueryFormCache(List<UIconfigDTO> list) {
    try
    {
      getRequest().setAttribute(queyrformconfig.getCacherName(), list);
    } catch (AppException e)
    {
      log.error(">>>UICacheFilterUtil 将查询区配置信息注入缓存出错，错误信息为:" + e);
      throw new AppRuntimeException(e);
    }
  }

  /**
   * 列表区的缓存存取
   */
  public List<UIconfigDTO> getUIDataTableCache(String tabid) {
    List<UIconfigDTO> uilist;
    try
    {
      uilist = datatableconfig.get(tabid);
    } catch (AppException e)
    {
      log.error(">>>UICacheFilterUtil从缓存中取KEY为" + tabid + "的列表区配置信息出错，错误信息为:" + e);
      throw new AppRuntimeException(e);
    }
    return cloneList(uilist);
  }

  public void setUIdataTableCache(List<UIconfigDTO> list) {
    try
    {
      getRequest().setAttribute(datatableconfig.getCacherName(), list);
    } catch (AppException e)
    {
      log.error(">>>UICacheFilterUtil 将列表区配置信息注入缓存出错，错误信息为:" + e);
      throw new AppRuntimeException(e);
    }
  }

  /**
   * 编辑区的缓存存取
   */
  public List<UIconfigDTO> getUIEditFormCache(String tabid) {
    List<UIconfigDTO> uilist;
    try
    {
      uilist = editformconfig.get(tabid);
    } catch (AppException e)
    {
      log.error(">>>UICacheFilterUtil从缓存中取KEY为" + tabid + "的编辑区配置信息出错，错误信息为:" + e);
      throw new AppRuntimeException(e);
    }
    return cloneList(uilist);
  }

  public void setUIEditFormCache(List<UIconfigDTO> list) {
    try
    {
      getRequest().setAttribute(editformconfig.getCacherName(), list);
    } catch (AppException e)
    {
      log.error(">>>UICacheFilterUtil 将编辑区配置信息注入缓存出错，错误信息为:" + e);
      throw new AppRuntimeException(e);
    }
  }

  /**
   * 复制cahce中返回的list，由于缓存中得出的是原始对象，里面的内容不容改变
   * 故要进行新对象交给状态组件进行处理
   * @param list
   * @return
   */
  private List<UIconfigDTO> cloneList(List<UIconfigDTO> list){
    // Elements are cloned one by one in their original order into a new ArrayList; an empty input
    // gives an empty result, and the input list must not be null.
    List<UIconfigDTO> result = new ArrayList<UIconfigDTO>();
    for(UIconfigDTO m:list){
      result.add((UIconfigDTO)m.clone());
    }
    return result;
  }

  /**
   * 获取当前请求的ui缓存管理实例
   * @param cs 当前的组件服务
   * @return ui配置缓存管理类
   */
  public static UICacheFilterUtil getUICacherFilter(AbstractComponentService cs) {
    // Delegates with a null appid, so initCachserver receives null on all four configs.
    return getUICacherFilter(cs.getRequest(), cs.getResponse(), null);
  }
  
  
  public static UICacheFilterUtil getUICacherFilter(AbstractComponentService cs,String appid){
    return getUICacherFilter(cs.getRequest(), cs.getResponse(), appid);
  }

  /**
   * 构造当前的请求的ui缓存管理实例
   * @param request
   * @param response
   * @return
   */
  public static UICacheFilterUtil getUICacherFilter(HttpServletRequest request, HttpServletResponse response) {
    return getUICacherFilter(request, response, null);
  }
  
  public static UICacheFilterUtil getUICacherFilter(HttpServletRequest request, HttpServletResponse response,String appid) {
    try {
      // Runs on every call and reinitialises the shared static configs, so other instances see the
      // change too. The four calls share one try, so if the data table config fails the other
      // three are skipped; the error is only logged and an instance is still returned.
      datatableconfig.initCachserver(appid);
      editformconfig.initCachserver(appid);
      queyrformconfig.initCachserver(appid);
      toolbuttonconfig.initCachserver(appid);
      
    } catch (AppException e) {
      log.error(">>UI配置接口注入缓存配置资源出错!错误原因如下:\n" + e);
    }
    ServerContext sct = new ServerContext(request, response);
    // The instance comes from the component bean factory, not a constructor. It is tied to this
    // request only through the ServerContext set next, which getRequest in the setters relies on.
    UICacheFilterUtil uicf = (UICacheFilterUtil) ServiceFactory.getComponentBean("common.UIfilter");
    uicf.setServerContext(sct);
    return uicf;
  }

  /**
   * 将构造返回的UIConfigdto设置入缓存中
   * @param em
   * @param list
   */
  public void setUICache(UIComponetType em,List<UIconfigDTO> list) {
    // DATATABLE and EDITDATATABLE both write to the data table attribute, so they share one
    // request key; a type with no case here stores nothing.
    switch(em){
      case DATATABLE:
        setUIdataTableCache(list);
        break;
      case EDITDATATABLE:
        setUIdataTableCache(list);
        break;
      case QUERYFORM:
        setUIQueryFormCache(list);
        break;
      case EDITFORM:
        setUIEditFormCache(list);
        break;
      case TOOLBUTTON:
        setUIToolButtonCache(list);
        break;
    }
  }

  /**
   * Static accessors for the four shared configs; setting one replaces it for every instance at
   * once.
   */
  public static IUIComponetconfig getToolbuttonconfig()
  {
    return toolbuttonconfig;
  }
  public static void setToolbuttonconfig(IUIComponetconfig toolbuttonconfig)
  {
    UICacheFilterUtil.toolbuttonconfig = toolbuttonconfig;
  }
  public static IUIComponetconfig getQueyrformconfig()
  {
    return queyrformconfig;
  }
  public static void setQueyrformconfig(IUIComponetconfig queyrformconfig)
  {
    UICacheFilterUtil.queyrformconfig = queyrformconfig;
  }
  public static IUIComponetconfig getDatatableconfig()
  {
    return datatableconfig;
  }
  public static void setDatatableconfig(IUIComponetconfig datatableconfig)
  {
    UICacheFilterUtil.datatableconfig = datatableconfig;
  }
  public static IUIComponetconfig getEditformconfig()
  {
    return editformconfig;
  }
  public static void setEditformconfig(IUIComponetconfig editformconfig)
  {
    UICacheFilterUtil.editformconfig = editformconfig;
  }
}
