/*
 * Base of the log tag parsers: the bean class name is always the name of the class each subclass's
 * getBeanClass returns.
 */
package gov.calridor.fasp2.fw.log.springext;

import org.springframework.beans.factory.xml.AbstractSimpleBeanDefinitionParser;
import org.w3c.dom.Element;

public abstract class LogBaseBeanDefinitionParser extends
		AbstractSimpleBeanDefinitionParser {
	protected String getBeanClassName(Element element) {
		 return getBeanClass(element).getName();
	 }

}
