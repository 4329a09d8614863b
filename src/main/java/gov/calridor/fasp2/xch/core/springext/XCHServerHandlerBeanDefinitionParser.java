/*
 * Parses a custom Spring XML element by reading its key and handler attributes and handing the
 * pair to the shared HandlerManager instead of building a bean.
 */
package gov.calridor.fasp2.xch.core.springext;

import gov.calridor.fasp2.xch.core.handler.HandlerManager;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class XCHServerHandlerBeanDefinitionParser implements BeanDefinitionParser {

	private String type;

	public XCHServerHandlerBeanDefinitionParser(String type) {
		this.type = type;
	}

	public BeanDefinition parse(Element element, ParserContext parserContext) {
		String key = element.getAttribute("key");
		String handler = element.getAttribute("handler");
		HandlerManager.getManager().addHandler(key, handler);
		// Returning null yields no bean definition, so recording the pair is the element's whole
		// effect.
		return null;
	}
}
