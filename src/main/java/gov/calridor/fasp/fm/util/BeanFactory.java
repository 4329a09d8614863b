package gov.calridor.fasp.fm.util;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Bean工厂,通过其getBean得到代理对象
 * 使用指定的xml文件装载Spring对象
 */
public class BeanFactory {

	/**
	 * 定义使用的bean的默认配置文件路径
	 */
	private static String DEFAULT_XML_PATH = "gov/calridor/fasp/fm/jms/bankreturn-jms.xml";

	/**
	 * Replaced on each getBean call, so the last context loaded wins and earlier ones are not
	 * closed.
	 */
	private static org.springframework.beans.factory.BeanFactory bf = null;
	
	/**
	 * 通过指定的xml中装入Spring对象
	 * 在指定自定应spring文件来实现对象的注入时可用
	 * @param xmlContextPath 配置文件
	 */
	private static void initContext(String xmlContextPath) {
		//初始化配置文件
		if (xmlContextPath == null || xmlContextPath.equals("")) {
			// Null or empty selects the default JMS configuration file.
			xmlContextPath = DEFAULT_XML_PATH;
		}
		//初始化BeanFactory
		bf = new ClassPathXmlApplicationContext(xmlContextPath);
	}

	/**
	 * 得到指定的Bean
	 * @param context 指定的xml文件，若为null或空，则使用默认的xml
	 * @param name bean的配置ID
	 * @return Object 指定的Bean
	 */
	public static Object getBean(String context, String name) {
		// A new Spring context is built on every call, which reloads all singletons in that file
		// each time.
		initContext(context);
		return bf.getBean(name);
	}
}
