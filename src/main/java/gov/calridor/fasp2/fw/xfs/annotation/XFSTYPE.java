/*
 * Marks a method at runtime with the sync type that XFSProxyHandler hands to its handlers, and
 * that the send handler keeps per thread.
 */
package gov.calridor.fasp2.fw.xfs.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *<b>功能说明：</b><br>
 *  表示根据调用方类型选择不同的实现。<br>
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD })
public @interface XFSTYPE {
	
	public XFSSycnTypeEnum type();
	
}
