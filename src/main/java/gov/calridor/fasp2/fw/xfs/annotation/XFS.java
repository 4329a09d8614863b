package gov.calridor.fasp2.fw.xfs.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *<b>功能说明：</b><br>
 *  表示自己的ejbLocal可以被远程调用xch.faspservice.service <br>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface XFS {
	
}
