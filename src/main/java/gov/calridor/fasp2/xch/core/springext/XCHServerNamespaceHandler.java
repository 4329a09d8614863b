/*
 * Binds the handler and xchserverhandler XML elements to the same parser class, with each instance
 * differing only in the type string it is given.
 */
package gov.calridor.fasp2.xch.core.springext;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class XCHServerNamespaceHandler extends NamespaceHandlerSupport {

	@Override
	public void init() {
		registerBeanDefinitionParser("handler", new XCHServerHandlerBeanDefinitionParser("fasp2"));
		registerBeanDefinitionParser("xchserverhandler", new XCHServerHandlerBeanDefinitionParser(null));
	}
}
