/*
 * Handles the datasourceid element of the GTX Spring XML namespace: it reads the element's id
 * attribute and stores it as the data source bean id in GTXRemoteServiceUtil.
 */
package com.zenmelin.framework.gtx.springext;

import com.zenmelin.framework.gtx.util.GTXRemoteServiceUtil;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class GTXDataSourceIdBeanDefinitionParser implements
		BeanDefinitionParser {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.springframework.beans.factory.xml.BeanDefinitionParser#parse(org.w3c
	 * .dom.Element, org.springframework.beans.factory.xml.ParserContext)
	 */
	public BeanDefinition parse(Element element, ParserContext parserContext) {
		String id = element.getAttribute("id");
		GTXRemoteServiceUtil.setDataSourceBeanId(id);

		// Returning null means parsing this element adds no bean definition to the container.
		return null;
	}

}
