/*
 * Spring bean factory that keeps the standard listable behaviour but hands bean instantiation to
 * FaspInstantiationStrategy, by overriding the getter the superclass consults when it creates
 * instances. The parent factory passed in serves lookups this one cannot answer.
 */
package com.zenmelin.framework.springexp.factory;

import com.zenmelin.framework.springexp.factory.support.FaspInstantiationStrategy;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.InstantiationStrategy;

public class FaspDefaultListableBeanFactory extends
		DefaultListableBeanFactory {
	private final InstantiationStrategy instantiationStrategy = new FaspInstantiationStrategy();


	protected InstantiationStrategy getInstantiationStrategy() {
		return this.instantiationStrategy;
	}
	
	

	public FaspDefaultListableBeanFactory(BeanFactory parentBeanFactory) {
		super(parentBeanFactory);
	}



}
