package gov.calridor.fasp.sec.bpo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.acegisecurity.ConfigAttributeDefinition;
import org.acegisecurity.SecurityConfig;
import org.acegisecurity.intercept.web.FilterInvocation;
import org.acegisecurity.intercept.web.FilterInvocationDefinitionSource;
import org.springframework.beans.factory.FactoryBean;

/**
 * Spring factory bean that exposes the URL security of the remote services as a
 * FilterInvocationDefinitionSource: the safe URLs (filled by RemoteDAO.loadSecurity) are open,
 * every other URL asks for an authenticated user.
 */
public class GrantDefinitionFactory implements FactoryBean, FilterInvocationDefinitionSource {

	private final Set safeRequestURLs = new HashSet();

	private ConfigAttributeDefinition grant = new ConfigAttributeDefinition();

	public GrantDefinitionFactory() {
		grant.addConfigAttribute(new SecurityConfig("IS_AUTHENTICATED_FULLY"));
	}

	public synchronized void clearSefeRequestURL() {
		safeRequestURLs.clear();
	}

	/**
	 * url: a service URL in lower case; a request whose path ends with it is open.
	 */
	public synchronized void addSefeRequestURL(String url) {
		safeRequestURLs.add(url);
	}

	public synchronized ConfigAttributeDefinition getAttributes(Object object) {
		String url = ((FilterInvocation) object).getRequestUrl().toLowerCase();
		int query = url.indexOf('?');
		if (query >= 0)
			url = url.substring(0, query);
		for (Iterator it = safeRequestURLs.iterator(); it.hasNext();) {
			if (url.endsWith((String) it.next()))
				return null;
		}
		return grant;
	}

	public Iterator getConfigAttributeDefinitions() {
		return null;
	}

	public boolean supports(Class clazz) {
		return FilterInvocation.class.isAssignableFrom(clazz);
	}

	public Object getObject() {
		return this;
	}

	public Class getObjectType() {
		return FilterInvocationDefinitionSource.class;
	}

	public boolean isSingleton() {
		return true;
	}
}
