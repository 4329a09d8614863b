/*
 * Describes a JavaScript snippet to generate for one key on a method, built from an alert message,
 * a page reload, a redirect or a function call. MethodShowType.getSwitchValue renders each piece,
 * and runOrder sets their sequence; when runOrder is empty, ParseMethodAnnotation uses whichever
 * fields are set instead.
 */
package com.zenmelin.framework.annotation.component;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 组件生成javascript方法
 * runfn为运行javascript函数名字
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ComponentMethodValue 
{
	public enum MethodShowType
	{
		/**指定一个消息**/
		ALTER,
		/**页面reload**/
		REFRESH,
		/**页面forward**//**页面名字**/
		FORWARD,
		/**页面调用运行函数**//**调用函数方法名字**/
		RUNFN;
		
		/**
		 * 根据枚举类型返回值
		 * @param t
		 * @param cmv
		 * @return
		 */
		public static String getSwitchValue(MethodShowType t,ComponentMethodValue cmv)
		{
			switch(t)
			{
			case ALTER:  return "alert(\""+cmv.alert()+"\");";
			case REFRESH: return "window.location.reload();";
			case FORWARD: return "window.location.href=\""+cmv.forward()+"\";";
			// Example: runfn "save" yields save(ComponentMethodValue); with that literal name as
			// the argument.
			case RUNFN: return cmv.runfn()+"(ComponentMethodValue);";
			default: 
			}
			return null;
		}
	}
	
	// Key "" is the fallback script chosen when the runtime value matches no other key.
	public String key() default "";
	public String alert()default "";
	public String runfn()default ""; 
	public boolean refrsh()default false;
	public String forward()default "";
	public MethodShowType[] runOrder()default {};
}
