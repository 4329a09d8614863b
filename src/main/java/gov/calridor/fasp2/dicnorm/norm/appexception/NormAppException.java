package gov.calridor.fasp2.dicnorm.norm.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * 指标体系异常
 */
public class NormAppException extends AppException{
}
