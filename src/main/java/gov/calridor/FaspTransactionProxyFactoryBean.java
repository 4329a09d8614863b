package gov.calridor;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.transaction.interceptor.TransactionProxyFactoryBean;

public class FaspTransactionProxyFactoryBean
extends TransactionProxyFactoryBean {

	/**
	 * Deliberately empty, so the bean factory is not passed to the superclass and nothing is
	 * looked up from it.
	 */
	@Override
	public void setBeanFactory(BeanFactory beanFactory) {
	}

	@Override
	protected Object createMainInterceptor() {
		return new FaspTransactionPointcutAdvisor();
	}
}
