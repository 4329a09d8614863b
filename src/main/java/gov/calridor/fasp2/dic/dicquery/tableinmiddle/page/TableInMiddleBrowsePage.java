/*
 * Registers a browse page for the intermediate-table exchange registration list. The annotation on
 * its one method gives the page framework the URL, parent console, template, script libraries and
 * the component service for the main region. The method itself only sets a fixed Chinese page
 * title.
 */
package gov.calridor.fasp2.dic.dicquery.tableinmiddle.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TableInMiddleBrowsePage extends AbstractPageService
{
  /**
   * The config entry main refers to the same id as the PageComponent, which links the maindiv
   * region to that component service.
   */
  @PageConsole(url = "/fasp/dic/dicquery/tableinmiddle/tableinmiddleindex", supconsole = "/fasp/titlebtn", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", jslib = "/fasp/dic/checkbyformat.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/public/ui_datatable.js,/fasp/public/ui_toolbuttonbar.js", config = "{main:dic_dicquery_tableinmiddlebrowsecomponentservice}", region = "maindiv", component = @PageComponent(serviceid="fasp2.dic.dicquery.tableinmiddle.tableinmiddlebrowsecomponentservice", id= "dic_dicquery_tableinmiddlebrowsecomponentservice"))
  public Map<String, Object> dataSetInfoIndex(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config) throws Exception
  {
    request.setAttribute("fasp.title", "中间表交换方式登记表");
    // The framework's config comes back unchanged, so the annotated page settings apply as given.
    // The title travels through the request, not through the returned map.
    return config;
  }
  
}
