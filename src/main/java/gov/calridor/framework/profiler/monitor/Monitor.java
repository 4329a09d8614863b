/*
 * Records timing and caller details of remote service calls in one list shared through a
 * singleton. moniDataPrepared stamps the start time. A save method then turns that into elapsed
 * milliseconds and fills in method, path, client address and user code. The Hessian save stores
 * the record itself; the HTTP-invoker save only fills it, so addTomoniDatas must follow. enable
 * must run before any list access, because the list is only created there.
 */
package gov.calridor.framework.profiler.monitor;

import com.caucho.hessian.io.HessianInput;

import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.framework.profiler.StateAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.context.SecurityContext;
import org.springframework.remoting.support.RemoteInvocation;

/**
 * 服务运行情况监视
 * 
 */
public class Monitor implements StateAware {

	public static Monitor getInstance(){
		return instance;
	}
	
	/**
	 * Created eagerly when the class loads, so every getInstance caller shares this instance and
	 * its list.
	 */
	private static Monitor instance= new Monitor();
	private List moniDatas;
	private boolean useable;
	
	private static final int DEFAULT_MAXSIZE = 100000;
	private int maxSize = DEFAULT_MAXSIZE;
	
	/**
	 * 启用
	 */
	public void enable(){
		// Each enable replaces the list with a fresh empty one, dropping earlier records; disable
		// keeps the list.
		this.moniDatas = Collections.synchronizedList(new ArrayList());
		this.useable = true;
	}
	
	/**
	 * 是否启用
	 * @return 是否启用
	 */
	public boolean isEnable() {
		return this.useable;
	}

	/**
	 * 禁用
	 */
	public void disable() {
		this.useable = false;
	}	
	
	/**
	 * 清除记录
	 */
	public void clearMoniDatas(){
		this.moniDatas.clear();
	}
	
	/**
	 * 获取监视详细对象
	 * @return 监视详细对象
	 */
	public MoniData moniDataPrepared(){
		if(!this.useable) return null;
		MoniData detail = new MoniData();
		detail.setBegin(new Date());
		// Holds the start instant for now; a save method replaces it with elapsed time, e.g. start
		// 1000 and end 1250 gives 250.
		detail.setTime(System.currentTimeMillis());
		return detail;	
	}
	
	/**
	 * 保存监视详细对象
	 * @param request HttpServletRequest
	 * @param invocation RemoteInvocation
	 * @param detail 监视详细对象
	 */
	public void saveMoniDataForHttpInvoke(HttpServletRequest request
			, RemoteInvocation invocation, MoniData detail){
		if (!this.useable || detail==null)
			return;
		long time = System.currentTimeMillis() - detail.getTime();
		detail.setTime(time);
		detail.setMethodname(invocation.getMethodName());
		detail.setSerivceurl(request.getPathInfo());
		detail.setUserip(request.getRemoteAddr());
		detail.setUsercode(this.getLoginUsercode(request));
	}
	
	public void addTomoniDatas(MoniData detail)
	{
		// An add is still accepted at size equal to maxSize, so with 100000 the list can reach
		// 100001 records; further records are dropped without notice.
		if(moniDatas.size()<=maxSize)
			moniDatas.add(detail);
	}
	
	/**
	 * 保存监视详细对象
	 * @param request HttpServletRequest
	 * @param in HessianInput
	 * @param detail 监视详细对象
	 */
	public void saveMoniDataForHessian(HttpServletRequest request, HessianInput in, MoniData detail){
		if (!this.useable || detail==null)
			return;
		long time = System.currentTimeMillis() - detail.getTime();
		detail.setTime(time);
		detail.setMethodname(in.getMethod());
		detail.setSerivceurl(request.getPathInfo());
		detail.setUserip(request.getRemoteAddr());
		detail.setUsercode(this.getLoginUsercode(request));
		if(moniDatas.size()<=maxSize)
			moniDatas.add(detail);
	}

	private String getLoginUsercode(HttpServletRequest request) {
		// getSession() creates a session when none exists; a missing context yields null, and the
		// principal must be a UserInfo.
		SecurityContext sc =(SecurityContext)request.getSession().getAttribute("ACEGI_SECURITY_CONTEXT");
		if(sc==null) return null;
		return ((UserInfo)sc.getAuthentication().getPrincipal()).getUser().getCode();
	}
	
	/**
	 * 获取被监视对象
	 * @return 被监视对象
	 */
	public List getMoniDatas(){
		// Returns the live synchronized list, so iteration needs a lock on the list itself.
		return moniDatas;
	}
	
	public void setMaxSize(int maxSize)
	{
		this.maxSize = maxSize;
	}
	
}
