/*
 * Serves the shortcut-management console page. The PageConsole annotation registers the URL, the
 * script and style libraries and two components. shortCutIndex puts the page title and a
 * table-options map (checkbox column, editable rows, caption) on the request, and hands back the
 * config map it was given without changing it. getDSStructureList reads active
 * dictionary-structure rows through a DAO it looks up by bean id.
 */
package gov.calridor.fasp2.portal.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * <p>Title: 生成快捷方式管理页面</p>
 */
public class ShortCutPage extends AbstractPageService {

  /**
   * The uidatatable component is configured with tableinfo:'tableinfo', the same name under which
   * shortCutIndex stores its options map, so the two strings have to change together.
   */
  @PageConsole(url = "/portal/shortCut/shortCutManager", supconsole = "/fasp/titlebtnquery",
      appid = "portal",
      csslib = "/fasp/ltext/style/fuds.css,/fasp/ltext/kindeditor/themes/default/default.css,/fasp/portal/themes/default/portal_default.css",
      jslib = "/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/fuds-download.js,/fasp/ltext/kindeditor/kindeditor-min.js,/fasp/ltext/kindeditor/lang/zh_CN.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js",
      pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
      region = "maindiv",
      config = "{main:uidatatable}",
      component = {
      @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"),
      @PageComponent(serviceid = "portal.shortcut", id = "shortCutIndexPageId")
  })
  public Map shortCutIndex(HttpServletRequest request, HttpServletResponse response,
      Map config) throws Exception {
    // Returns the framework-supplied config object itself; the page data goes through request
    // attributes, not through this map.
    Map ret = config;

    request.setAttribute("fasp.title", "快捷方式管理");
    DataTableInfoDTO dataTableInfoDTO = new DataTableInfoDTO();
    List colData = new ArrayList();
    List<Map<String, Object>> list = getDSStructureList();
    Map<String,Object> map=new HashMap<String, Object>();
    map.put("checkbox", Boolean.TRUE);
    map.put("edit", Boolean.TRUE);
    map.put("title", "快捷方式");
    request.setAttribute("tableinfo", map);

    return ret;
  }

  private List<Map<String,Object>> getDSStructureList(){
    // Looks up the DAO by bean id on every call and casts it, so the bean registered as
    // portal.commonMenuDao has to be a Fasp2DaoSupport or the cast throws ClassCastException.
    Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("portal.commonMenuDao");
    // Keeps only rows whose status is '1' and drops the ISSYS column entry; in SQL, '!=' also
    // drops rows whose columncode is NULL.
    return dao.queryForList("select * from FASP_T_DICDSSTRUCTURE t where t.status = '1' and t.columncode !='ISSYS'");
  } 
}
