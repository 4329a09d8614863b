/*
 * Spring AOP before-advice that prints the target's class name and the method name, joined by a
 * colon, ahead of each advised call.
 */
package gov.calridor.fasp2.fasp1adpater;

import java.lang.reflect.Method;

import org.springframework.aop.MethodBeforeAdvice;

public class BoAdvice implements MethodBeforeAdvice{

	public void before(Method method, Object[] args, Object target) throws Throwable {
		System.out.println(target.getClass().getName()+":"+method.getName());
		
	}

}
