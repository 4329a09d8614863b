/*
 * Pairs an advice with a pointcut but always reports Pointcut.TRUE, so any pointcut it is given is
 * stored and never consulted, and the advice matches every method.
 */
package gov.calridor;

import java.io.Serializable;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;

public class FaspTransactionPointcutAdvisor
extends DefaultPointcutAdvisor
implements Serializable {

	public FaspTransactionPointcutAdvisor() {
	}

	public FaspTransactionPointcutAdvisor(Pointcut pointcut, Advice advice) {
		setPointcut(pointcut);
		setAdvice(advice);
	}

	public Pointcut getPointcut() {
		return Pointcut.TRUE;
	}
}
