package gov.calridor.fasp.sec.util;

/**
 * v1 name of the framework's password hash (static hash: 32 hex characters).
 */
public class EncryptUtil extends com.zenmelin.framework.util.EncryptUtil {
}
