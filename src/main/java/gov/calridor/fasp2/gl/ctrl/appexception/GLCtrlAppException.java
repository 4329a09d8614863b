/*
 * Subclass of the framework AppException that adds nothing beyond a serialization version id.
 */
package gov.calridor.fasp2.gl.ctrl.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * 异常基类
 */
public class GLCtrlAppException extends AppException {

	private static final long serialVersionUID = 1L;
}
