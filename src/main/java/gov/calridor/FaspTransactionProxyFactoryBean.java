/*
 * Unwraps the advice from the superclass's main interceptor and rewraps it in
 * FaspTransactionPointcutAdvisor, whose TRUE pointcut makes the null passed harmless.
 */
package gov.calridor;

import org.springframework.aop.Advisor;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.transaction.interceptor.TransactionProxyFactoryBean;

public class FaspTransactionProxyFactoryBean
extends TransactionProxyFactoryBean {

	/**
	 * Discards the container's bean factory instead of handing it to the superclass.
	 */
	@Override
	public void setBeanFactory(BeanFactory beanFactory) {
	}

	@Override
	protected Object createMainInterceptor() {
		// the transaction interceptor of the superclass, on every method
		return new FaspTransactionPointcutAdvisor(null, ((Advisor) super.createMainInterceptor()).getAdvice());
	}
}
