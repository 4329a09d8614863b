/*
 * Turns a dic element tag in Spring XML into a lazy singleton bean of DataElementTagServiceImpl.
 * The code, app and cache attributes become bean properties. dataElementService is wired to the
 * fasp2.dic.dataelement.service bean.
 */
package gov.calridor.fasp2.dic.tag.springext;

import gov.calridor.fasp2.dic.tag.service.impl.DataElementTagServiceImpl;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSimpleBeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class DataElementBeanDefinitionParser extends AbstractSimpleBeanDefinitionParser {

    @Override
    protected void doParse(Element element, ParserContext parserContext, BeanDefinitionBuilder builder) {

        //读取属性
        String code = element.getAttribute("code");
        // A missing or empty app attribute falls back to default; DOM getAttribute returns an
        // empty string when the attribute is absent.
        String app = (null == element.getAttribute("app") || element.getAttribute("app").equalsIgnoreCase("")) ? "default" : element.getAttribute("app");
        // cache becomes true only for the text true in any letter case; an empty value gives
        // false, and so does any other text such as yes.
        boolean cache = (null == element.getAttribute("cache") || element.getAttribute("cache").equalsIgnoreCase("")) ? false : element.getAttribute("cache").equalsIgnoreCase("true");

        builder.setScope("singleton");

        //设置属性s
        builder.addPropertyValue("code", code);
        builder.addPropertyValue("app", app);
        builder.addPropertyValue("cache", cache);
        builder.addPropertyReference("dataElementService", "fasp2.dic.dataelement.service");

        // Lazy init delays creating the bean, and resolving its service reference, until the bean
        // is first requested.
        builder.setLazyInit(true);
    }

    @Override
    protected Class getBeanClass(Element element) {
        return DataElementTagServiceImpl.class;
    }
}
