/*
 * Writes the page's base configuration when the tag ends. It passes the ConfigElement from request
 * attribute UIConfigElement to the inherited getBaseConfigString and prints the result, or prints
 * nothing when that attribute is absent.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.io.IOException;

import javax.servlet.jsp.tagext.Tag;

/**
 * 输出页面配置标签，所有的页面可由此标签输出相关配置信息
 */
public class CommonConfigTag extends CommonTag {
	
	private ConfigElement configElement = null;

	public int doStartTag(){
		return Tag.EVAL_PAGE;
	}
	/**
	 * 输出页面基础配置
	 */
	public int doEndTag(){
		configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		if(configElement==null) return Tag.EVAL_PAGE;
		String outHTML = this.getBaseConfigString(configElement, request, "configBasicMessage", "页面基础配置");
		try {
			out.println(outHTML);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Tag.EVAL_PAGE;
	}
}
