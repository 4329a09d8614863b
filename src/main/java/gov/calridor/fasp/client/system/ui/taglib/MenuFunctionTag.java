/*
 * Renders the page's function-button bar from the MenuFunction child of the UIConfigElement
 * request attribute. Each configured entry adds its NAMETHML markup to the bar and its JS to a
 * script block at the end, filtered by btscope. The function-configuration markup from
 * getFuncConfigString follows the buttons, and a show-query button is added when any entry looks
 * like a query button. Missing page or button configuration is logged and the tag writes nothing.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 页面菜单功能按钮
 */
public class MenuFunctionTag extends CommonTag {
	private static Log logger = LogFactory.getLog(MenuFunctionTag.class);
	private String divid = "";
	private String btscope = "";

	public MenuFunctionTag() {
	}

	public int doEndTag() {
		StringBuffer outHTML = new StringBuffer("");
		// 若存在“查询”的button，则默认显示“显示查询”的功能
		boolean showQueryBtn = false;
		
		ConfigElement configElement = (ConfigElement) request
				.getAttribute("UIConfigElement");
		if (configElement == null) {
			logger.error("没有配置页面");
			return EVAL_PAGE;
		}
		ConfigElement menuFunction = (ConfigElement) configElement
				.get("MenuFunction");

		if (menuFunction == null) {
			logger.error("该页面没有配置功能按钮");
			return EVAL_PAGE;
		}
		List fields = menuFunction.getAttributeList(new String[] { "LINKNAME",
				"NAME", "NAMETHML", "ITEMID", "JS", "SCOPE" });
		// divid serves as the CSS class of the wrapper and, with _l appended, of the left-edge
		// span.
		outHTML.append("<div class='" + getDivid() + "'> \n");
		
		
		
		
		outHTML.append("	<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n");
		outHTML.append("		<tr>\n");
		outHTML.append("			<td width=\"8\"><span class=\"" + getDivid() + "_l\"></span></td>\n");
		outHTML.append("			<td>\n");
		outHTML.append("			<div>\n");

		StringBuffer js = new StringBuffer();
		for (int i = 0; i < fields.size(); i++) {
			// The query check runs before the scope filter, so an entry whose NAMETHML contains 查询
			// turns on the show-query button even when its scope keeps it out of the bar.
			Map m = (Map) fields.get(i);
			// 判断是否存在查询按钮
			if(showQueryBtn == false && m.get("NAMETHML") != null && m.get("NAMETHML").toString().indexOf("查询")>-1){
				showQueryBtn = true;
			}
			// With an empty btscope only entries without SCOPE are drawn; otherwise only entries
			// whose SCOPE equals btscope. A null btscope takes the second branch and matches no
			// entry.
			if ("".equals(getBtscope())) {
				if (m.get("NAMETHML") != null && m.get("SCOPE") == null)
					outHTML.append(m.get("NAMETHML")).append("\n");
				if (m.get("JS") != null && m.get("SCOPE") == null)
					js.append(m.get("JS")).append("\n");
			} else {
				if (m.get("NAMETHML") != null && m.get("SCOPE") != null
						&& m.get("SCOPE").equals(btscope))
					outHTML.append(m.get("NAMETHML")).append("\n");
				if (m.get("JS") != null && m.get("SCOPE") != null
						&& m.get("SCOPE").equals(btscope))
					js.append(m.get("JS")).append("\n");
			}

		}
		// 配置功能按钮
		configElement.put("btscope", btscope);
		// The btscope put into the request's shared config element just before this call is how
		// the scope reaches getFuncConfigString; the entry stays in that element afterwards.
		outHTML.append(this.getFuncConfigString(configElement,
				request, "configFunctionButton", "配置功能菜单"));
		
		outHTML.append("				</div>\n");
		outHTML.append("			</td>\n");
		outHTML.append("			<td class=\"more\" title=\"更多操作按钮\"></td>\n");
		outHTML.append("			<td class=\"query_t_r\">\n");
		if(showQueryBtn){
			outHTML.append("			<button class=\"show_btn\" title=\"显示查询\" onclick=\"hidshowQuery(this)\">显示查询</button>");
		}

		outHTML.append("		</tr>\n");
		outHTML.append("	</table>\n");
		outHTML.append("</div>\n");
		outHTML.append(" <script>\n ");
		outHTML.append("<!--功能按钮自定义函数start-->\n");
		outHTML.append(js);
		outHTML.append("<!--功能按钮自定义函数end-->\n");
		outHTML.append(" </script>\n ");

		// A write failure is rethrown unchecked, carrying only the exception's text.
		try {
			out.println(outHTML);
			logger.isErrorEnabled();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}

		return EVAL_PAGE;
	}

	/**
	 * Getter for property divid.
	 * 
	 * @return Value of property divid.
	 */
	public String getDivid() {
		return divid;
	}

	/**
	 * Setter for property divid.
	 * 
	 * @param divid
	 *            New value of property divid.
	 */
	public void setDivid(String divid) {
		this.divid = divid;
	}

	/**
	 * Getter for property btscope.
	 * 
	 * @return Value of property btscope.
	 */
	public String getBtscope() {
		return btscope;
	}

	/**
	 * Setter for property btscope.
	 * 
	 * @param btscope
	 *            New value of property btscope.
	 */
	public void setBtscope(String btscope) {
		this.btscope = btscope;
	}

}
