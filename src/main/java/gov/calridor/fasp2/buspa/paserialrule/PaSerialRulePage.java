/*
 * Registers the serial-rule page with the framework: its script, JSP, URL and template, plus two
 * components, the left tree and the serial-rule service component whose serviceid matches
 * PaSerialRuleService.
 */
package gov.calridor.fasp2.buspa.paserialrule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageConsole(
		appid="buspa", 
		jslib="/buspa/parule/paserialrule/paserialrule.js",

		page="/buspa/parule/paserialrule/paserialrule.jsp",
		url="/buspa/parule/paserialrule",
		//页面框架class
		pageTempltate=@PageTemplate(
				funcShow="Ext.lt.paserialrule.Template"
				),
		component={
				//树形菜单组合
				@PageComponent(
						config="{w:true}",
						id="lefttreediv",
						region="lefttreediv",
						serviceid="buslefttree"
						),
				//序号规则服务部件
				@PageComponent(
						id="buspaPaSerialRuleServic",
						serviceid="buspaPaSerialRuleServic"
				        ),
				}

)
public class PaSerialRulePage extends AbstractPageService
{
	// Returns config unchanged; the page's data is supplied by its components rather than by this
	// action.
	@SuppressWarnings("unchecked")
	public Map indexAction(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception 
	{
		return config;
	}

}
