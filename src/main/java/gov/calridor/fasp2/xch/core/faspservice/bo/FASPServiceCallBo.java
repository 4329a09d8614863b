/*
 * Carries one call as a serializable bean with no logic; every field is stored as given, including
 * the args array and the route list, which are kept by reference rather than copied.
 */
package gov.calridor.fasp2.xch.core.faspservice.bo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One call of a FASPService method on a provider node: the provider, the method, its arguments,
 * the caller's thread object, and the route and times of the call.
 */
public class FASPServiceCallBo implements Serializable {

	private static final long serialVersionUID = -1519738166460183120L;
	private FASPServiceBO serviceBO;
	private String methodName;
	/**
	 * Arguments in the method's parameter order; since they travel inside a Serializable bean,
	 * each element must itself be serializable for the call to be sent.
	 */
	private Object[] args;
	/**
	 * Typed Serializable, unlike args, so the compiler already ensures it can travel with the
	 * call.
	 */
	private Serializable threadObj;
	private List<String> route;
	/**
	 * requestTime and respTime are plain Dates with no ordering check between them; their
	 * difference only means something once both are set.
	 */
	private Date requestTime;
	private Date respTime;

	public FASPServiceBO getServiceBO() {
		return serviceBO;
	}

	public void setServiceBO(FASPServiceBO serviceBO) {
		this.serviceBO = serviceBO;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Object[] getArgs() {
		return args;
	}

	public void setArgs(Object[] args) {
		this.args = args;
	}

	public Serializable getThreadObj() {
		return threadObj;
	}

	public void setThreadObj(Serializable threadObj) {
		this.threadObj = threadObj;
	}

	public List<String> getRoute() {
		return route;
	}

	public void setRoute(List<String> route) {
		this.route = route;
	}

	public Date getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}

	public Date getRespTime() {
		return respTime;
	}

	public void setRespTime(Date respTime) {
		this.respTime = respTime;
	}
}
