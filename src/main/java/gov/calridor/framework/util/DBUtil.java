package gov.calridor.framework.util;

import gov.calridor.fasp.AppException;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Map;

import org.hibernate.HibernateException;
import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.support.SQLStateSQLExceptionTranslator;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

import com.zenmelin.framework.util.ServiceFactory;

/**
 * v1 access to the Spring context (the one ServiceFactory holds) and conversion of data access
 * errors.
 */
public class DBUtil extends ServiceFactory {

	public static ApplicationContext getApplicationContext() {
		return ctx;
	}

	public static Object getBeanByName(String name) {
		return getBean(name);
	}

	/**
	 * The first bean of the given type, or null when the context has none.
	 */
	public static Object getBeanByClass(Class clazz) {
		Map beans = ctx.getBeansOfType(clazz);
		return beans.isEmpty() ? null : beans.values().iterator().next();
	}

	/**
	 * The public method of that name with the fewest parameters, or null.
	 */
	public static Method getMethod(Class clazz, String name) {
		return BeanUtils.findMethodWithMinimalParameters(clazz, name);
	}

	public static DataAccessException convertException(SQLException e) {
		return new SQLStateSQLExceptionTranslator().translate("JDBC", null, e);
	}

	public static DataAccessException convertException(HibernateException e) {
		return SessionFactoryUtils.convertHibernateAccessException(e);
	}

	public static AppException convertException(DataAccessException e) {
		Throwable cause = e.getMostSpecificCause();
		String message = cause.getMessage() == null ? cause.toString() : cause.getMessage();
		AppException ae = new AppException("0", message, message);
		ae.initCause(e);
		return ae;
	}
}
