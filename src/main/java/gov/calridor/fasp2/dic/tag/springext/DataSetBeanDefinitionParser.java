/*
 * Turns a dic dataset tag in Spring XML into a lazy singleton bean of DataSetTagServiceImpl. It
 * copies the code, app and cache attributes into properties. It wires dataSetService and
 * dataSetRangeService to the fasp2.dic.dataset.service and fasp2.dic.dataset.range.service beans.
 */
package gov.calridor.fasp2.dic.tag.springext;

import gov.calridor.fasp2.dic.tag.service.impl.DataSetTagServiceImpl;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSimpleBeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class DataSetBeanDefinitionParser extends AbstractSimpleBeanDefinitionParser {

    @Override
    protected void doParse(Element element, ParserContext parserContext, BeanDefinitionBuilder builder) {
        //读取属性
        String code = element.getAttribute("code");
        // Uses the same defaulting as the element parser: an empty or absent app becomes default.
        String app = (null == element.getAttribute("app") || element.getAttribute("app").equalsIgnoreCase("")) ? "default" : element.getAttribute("app");
        // Only a case-insensitive true enables cache, so TRUE counts and 1 does not.
        boolean cache = (null == element.getAttribute("cache") || element.getAttribute("cache").equalsIgnoreCase("")) ? false : element.getAttribute("cache").equalsIgnoreCase("true");

        // Singleton scope means every injection of this tag shares one instance, and with it the
        // code set here.
        builder.setScope("singleton");

        //设置属性s
        builder.addPropertyValue("code", code);
        builder.addPropertyValue("app", app);
        builder.addPropertyValue("cache", cache);

        builder.addPropertyReference("dataSetService", "fasp2.dic.dataset.service");
        builder.addPropertyReference("dataSetRangeService", "fasp2.dic.dataset.range.service");

        // The bean, and the two service references it needs, are created only when first
        // requested.
        builder.setLazyInit(true);
    }

    @Override
    protected Class getBeanClass(Element element) {
        return DataSetTagServiceImpl.class;
    }
}
