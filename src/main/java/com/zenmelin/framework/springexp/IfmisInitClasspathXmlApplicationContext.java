package com.zenmelin.framework.springexp;

import com.zenmelin.businessframework.common.sql.ParseXmlFactory;
import com.zenmelin.framework.annotation.springlistener.ParesPageInitListener;
import com.zenmelin.framework.cache.service.CacheManager;
import com.zenmelin.framework.datasource.DataSouceNames;
import com.zenmelin.framework.springexp.factory.FaspDefaultListableBeanFactory;
import com.zenmelin.framework.springexp.listener.IFaspAfertReflashEventListener;
import com.zenmelin.framework.springexp.listener.IFaspReaderEventListener;
import com.zenmelin.framework.start.CheckStartService;
import com.zenmelin.framework.util.ServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The root web application context. Its XML reader carries ParesPageInitListener, so every page
 * and component bean is registered with the page engine; the sql/*.xml files are read before
 * the bean definitions; at the first refresh the start checks run before the beans are made.
 */
public class IfmisInitClasspathXmlApplicationContext extends XmlWebApplicationContext {

	/**
	 * Versions of the framework and of the platform.
	 */
	public static final String NEST_VERSION = "2.3.2.37";
	public static final String FASP_VERSION = "2.3.2.37";

	private static IfmisInitClasspathXmlApplicationContext context = null;

	private final ParesPageInitListener readerEventListener = new ParesPageInitListener();
	private final List<String> xmls = new ArrayList<String>();
	private boolean started = false;

	public IfmisInitClasspathXmlApplicationContext() {
		context = this;
	}

	public static IfmisInitClasspathXmlApplicationContext getThis() {
		return context;
	}

	/**
	 * The system data source, bean "fasp2datasource".
	 */
	public DataSource getDataSource() {
		return (DataSource) getBean(DataSouceNames.DATASOURCE);
	}

	public IFaspReaderEventListener getReaderEventListener() {
		return readerEventListener;
	}

	/**
	 * A further Spring XML file (resource location) that this and every later refresh reads.
	 */
	public void addXml(String xml) {
		xmls.add(xml);
	}

	/**
	 * Refreshes the context; with clearCache the shared caches are emptied first, so that every
	 * cache bean loads its data afresh.
	 */
	public void refresh(boolean clearCache) {
		if (clearCache) {
			((CacheManager) getBean("fasp2.cache.cachemanager")).removeAll();
		}
		refresh();
	}

	@Override
	protected DefaultListableBeanFactory createBeanFactory() {
		return new FaspDefaultListableBeanFactory(getInternalParentBeanFactory());
	}

	@Override
	protected void initBeanDefinitionReader(XmlBeanDefinitionReader reader) {
		reader.setEventListener(readerEventListener);
	}

	@Override
	protected void loadBeanDefinitions(XmlBeanDefinitionReader reader) throws IOException {
		for (Resource r : getResources("classpath*:sql/*.xml")) {
			ParseXmlFactory.parseXml(r.getInputStream());
		}
		super.loadBeanDefinitions(reader);
		for (String xml : xmls) {
			reader.loadBeanDefinitions(xml);
		}
	}

	/**
	 * ServiceFactory and the schema come before every other bean, whichever XML file declares
	 * them; at the first refresh the start checks run next.
	 */
	@Override
	protected void finishBeanFactoryInitialization(ConfigurableListableBeanFactory beanFactory) {
		beanFactory.getBeansOfType(ServiceFactory.class);
		beanFactory.getBeansOfType(DataSourceInitializer.class);
		if (!started) {
			CheckStartService check = CheckStartService.newInstance();
			check.initStart();
			check.setDbGuid();
			check.checkStart();
			started = true;
		}
		super.finishBeanFactoryInitialization(beanFactory);
	}

	@Override
	protected void finishRefresh() {
		super.finishRefresh();
		readerEventListener.afertReflash();
		for (IFaspAfertReflashEventListener l : getBeansOfType(IFaspAfertReflashEventListener.class).values()) {
			l.afertReflash();
		}
	}
}
