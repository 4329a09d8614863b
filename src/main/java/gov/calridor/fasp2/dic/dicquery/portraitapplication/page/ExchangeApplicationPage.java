/*
 * Sets up the vertical application info page: the handler puts a page title and a DataTableInfoDTO
 * on the request and hands the framework's config back. The @PageConsole annotation ties the page
 * to two components. One is the generic uidatatable, which finds its settings through the
 * 'tableinfo' request attribute. The other is the exchange-application component service with its
 * script object.
 */
package gov.calridor.fasp2.dic.dicquery.portraitapplication.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExchangeApplicationPage extends AbstractPageService {
    /**
     * The uidatatable config names the request attribute 'tableinfo', and the component service
     * entry repeats the ids declared on ExchangeApplicationComponentService.
     */
    @PageConsole(
        url = "/fasp/dic/dicquery/exchangeapplication/index",
        supconsole = "/fasp/titlebtnedit",
        appid = "fasp",
        region = "maindiv",
        pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
        component = {
            @PageComponent(
                serviceid = "uidatatable",
                id = "uidatatable",
                config = "{tableinfo:'tableinfo'}"
            ),
            @PageComponent(
                serviceid = "fasp2.dic.dicquery.exchangeapplicationcomponentservice",
                viewid = "exchangeapplicationcomponentservice",
                id = "exchangeapplicationcomponentservice",
                jsLib = "/fasp/dicquery/exchangeapplication.js",
                jsObjectName = "Ext.lt.dicquery.exchangeApplication"
            )
        },
        config = "{main:uidatatable}"
    )
    public Map exchangeapplication(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        request.setAttribute("fasp.title", "纵向应用信息");

        // Stored under the attribute name 'tableinfo', which must match the uidatatable config
        // above, or the table will not find these settings.
        DataTableInfoDTO tableInfoDTO = new DataTableInfoDTO();
        // A single row is picked by radio button, with no editing and no checkboxes.
        tableInfoDTO.setRadio(true);
        tableInfoDTO.setEdit(false);
        tableInfoDTO.setCheckbox(false);
        request.setAttribute("tableinfo", tableInfoDTO);

        // Config is returned unchanged, so the main:uidatatable layout from the annotation stays
        // in effect.
        return config;
    }

}
