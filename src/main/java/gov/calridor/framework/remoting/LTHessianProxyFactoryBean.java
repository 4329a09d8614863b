/*
 * Calls a Hessian remote service whose URL is the prefix held in the system settings, looked up by
 * a configurable code, plus a configured suffix. On each call, invoke rebuilds that URL. If a
 * remote identity service is set, it first logs the current user in with the data source whose
 * "acctyear" matches the user's first selected year. It then creates a fresh Hessian proxy and
 * calls the method on it by reflection. afterPropertiesSet checks the URL parts and the interface
 * before handing the combined URL to the superclass.
 */
package gov.calridor.framework.remoting;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.client.HessianRuntimeException;

import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.remoting.caucho.HessianExProxyFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;
import java.util.Map;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.remoting.RemoteProxyFailureException;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;

public class LTHessianProxyFactoryBean extends HessianProxyFactoryBean {
	/**
	 * invoke builds its proxies with this factory rather than through the superclass.
	 */
	private HessianProxyFactory proxyFactory = new HessianExProxyFactory();
	/**
	 * Code of the system setting whose paramdata is the URL prefix.
	 */
	private String ifmisRemoteServerUrlCode = "ifmisRemoteServerUrlCode";
	/**
	 * Each invoke replaces this with the proxy it has just created.
	 */
	private Object hessianProxy;
	private String serviceUrlsuffix;
	private ISystemSetService systemSetService;
	private IUserIdentityService remoteUserIdentityService;
	private IDatasourceService remoteDatasourceService;

	public Object invoke(MethodInvocation invocation) throws Throwable {
		// getServiceUrlPrefix queries the settings service on every call, so a changed prefix
		// takes effect without re-initialising the bean.
		String serviceUrl=this.getServiceUrlPrefix()+this.getServiceUrlsuffix();
		// Swapped so the reflective call runs under the bean's class loader; the finally block
		// puts the caller's loader back.
		ClassLoader originalClassLoader = overrideThreadContextClassLoader();
		try {
			// When this is set, remoteDatasourceService must also be set, or the lookup below
			// fails and is wrapped as a RemoteProxyFailureException.
			if(remoteUserIdentityService!=null){
				UserInfo user=SecureUtil.getAuthUser();
				// Only the first year counts: a selectYear of "X;Y" yields "X".
				String userYear=user.getSelectYear().split(";")[0];
				String remoteYearAll=null;
				List dsList=remoteDatasourceService.getAllDatasource();
				for(int i=0;i<dsList.size();i++){
					Map dsMap=(Map)dsList.get(i);
					// If no data source matches, remoteYearAll stays null and login receives null.
					if(dsMap.get("acctyear").equals(userYear)){
						remoteYearAll=(String)dsMap.get("all");
						break;
					}
				}
				remoteUserIdentityService.login(user.getUsername(), user.getPassword(), remoteYearAll);
			}

			// A new proxy is created per call rather than reused.
			hessianProxy = this.proxyFactory.create(this.getServiceInterface(),serviceUrl);
		    return invocation.getMethod().invoke(hessianProxy, invocation.getArguments());
		} catch (InvocationTargetException ex) {
			if (ex.getTargetException() instanceof HessianRuntimeException) {
				HessianRuntimeException hre = (HessianRuntimeException) ex.getTargetException();
				// The Hessian root cause is converted when present, otherwise the Hessian
				// exception itself.
				throw convertHessianAccessException(hre.getRootCause() != null ? hre.getRootCause() : hre);
			} else if (ex.getTargetException() instanceof UndeclaredThrowableException) {
				UndeclaredThrowableException utex = (UndeclaredThrowableException) ex.getTargetException();
				throw convertHessianAccessException(utex.getUndeclaredThrowable());
			} else {
				// Any other exception thrown by the remote method reaches the caller unwrapped.
				throw ex.getTargetException();
			}
		} catch (Throwable ex) {
			// Reached for failures outside the remote method itself, such as the login, the data
			// source lookup or proxy creation.
			throw new RemoteProxyFailureException("Failed to invoke Hessian proxy for remote service ["
					+ serviceUrl + "]", ex);
		}finally {
			resetThreadContextClassLoader(originalClassLoader);
		}
	}
	
	@Override
	public void afterPropertiesSet() {
		if (getServiceUrlPrefix() == null) {
			throw new IllegalArgumentException("一体化远程服务地址信息没有配置，请检查系统配置表中是否配置了code为["
				+ this.ifmisRemoteServerUrlCode + "]的配置");
		}
		if (getServiceUrlsuffix() == null) {
			throw new IllegalArgumentException("属性[serviceUrlsuffix]是必须的，请检查spring的配置文件");
		} 
		if (this.getServiceInterface() == null) {
			throw new IllegalArgumentException("属性[serviceInterface]是必须的，请检查spring的配置文件");
		}
		// The superclass gets the URL as it stands at startup; invoke recomputes it per call.
		setServiceUrl(this.getServiceUrlPrefix()+this.getServiceUrlsuffix());
		super.afterPropertiesSet();
	}
	
	/**
	 * Needs systemSetService set first; it returns "" when the setting or its paramdata is
	 * missing.
	 */
	public String getServiceUrlPrefix() {
		SystemSetDTO systemSetDTO = this.systemSetService
				.findSystemSetByCode(this.ifmisRemoteServerUrlCode);
		if(systemSetDTO!=null){
			return (systemSetDTO.getParamdata()==null)?"":systemSetDTO.getParamdata();
		}
		return "";
	}
	
	public String getServiceUrlsuffix() {
		return serviceUrlsuffix;
	}

	public void setServiceUrlsuffix(String serviceUrlsuffix) {
		this.serviceUrlsuffix = serviceUrlsuffix;
	}

	public ISystemSetService getSystemSetService() {
		return systemSetService;
	}

	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}

	public String getIfmisRemoteServerUrlCode() {
		return ifmisRemoteServerUrlCode;
	}

	public void setIfmisRemoteServerUrlCode(String ifmisRemoteServerUrlCode) {
		this.ifmisRemoteServerUrlCode = ifmisRemoteServerUrlCode;
	}

	public IUserIdentityService getRemoteUserIdentityService() {
		return remoteUserIdentityService;
	}

	public IDatasourceService getRemoteDatasourceService() {
		return remoteDatasourceService;
	}

	public void setRemoteUserIdentityService(
			IUserIdentityService remoteUserIdentityService) {
		this.remoteUserIdentityService = remoteUserIdentityService;
	}

	public void setRemoteDatasourceService(
			IDatasourceService remoteDatasourceService) {
		this.remoteDatasourceService = remoteDatasourceService;
	}
}
