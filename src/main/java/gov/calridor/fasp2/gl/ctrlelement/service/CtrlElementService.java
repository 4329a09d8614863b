/*
 * Lets the page's script object reach control-element operations as a page component, and adds the
 * admdiv value from GLUtil to the config on load. Each method forwards its arguments to the
 * injected CtrlElementBO and returns the BO's result unchanged. The overloads that take a userId
 * first call GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId) and then make the same BO
 * call as their shorter forms.
 */
package gov.calridor.fasp2.gl.ctrlelement.service;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.ctrlelement.bo.CtrlElementBO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
        serviceid = "ctrlElementService",
        viewid = "ctrlElementService",
        id = "ctrlElementService",
        jsObjectName="Ext.lt.fasp2.glctrlelement.ctrlElementService")
public class CtrlElementService extends AbstractComponentService implements ICtrlElementService{
	/**
	 * Injected by bean name and null until the container or setBo assigns it; every method reads
	 * it through getBo, so any call made before injection throws NullPointerException.
	 */
	@Resource(name = "fasp2.gl.ctrlelement.bo.CtrlElementBO")
	private CtrlElementBO bo = null;

	public CtrlElementBO getBo() {
		return bo;
	}

	public void setBo(CtrlElementBO bo) {
		this.bo = bo;
	}
	@Override
    public Map<String, Object> loadComponent(HttpServletRequest request, HttpServletResponse response,
            Map config) throws Exception {
    	// The framework's config map is changed in place and returned, so the page script gets
    	// admdiv along with the entries it already had.
    	config.put("admdiv", GLUtil.getAdmdiv());
    	return config;
    }
	
	/**
	 * These lookups do no work of their own; each argument goes to the BO as given.
	 */
	public List getAcctsystypeDatas() throws AppException {
		return this.getBo().getAcctsystypeDatas();
	}
	
	public List getAccountDatas(String acctsystype) throws AppException{
		return this.getBo().getAccountDatas(acctsystype);
	}
	
	public List getRuleDatas(String acctsystype,String account) throws AppException{
		return this.getBo().getRuleDatas(acctsystype,account);
	}
	
	public List getRuleElements(String acctsystype,String ruleguid) throws AppException{
		return this.getBo().getRuleElements(acctsystype,ruleguid);
	}
	
		/**
		 * Whatever map the BO returns after saving goes back to the caller as is.
		 */
		public Map saveDatas(HashMap datas) throws AppException{
		 return this.getBo().saveDatas(datas);
		}

	 @Override
	public void deleteCtrlElement(String acctsystype) throws AppException {
		 this.getBo().deleteCtrlElement(acctsystype);
	 }

	 @Override
	 public String checkAccount(String accountguid, String acctsystype)
			 throws AppException {
		 return this.getBo().checkAccount(accountguid, acctsystype);
	 }

	 @Override
	 public List<String> queryElementsByAccount(List<String> list) throws AppException {
		 return this.getBo().queryElementsByAccount(list);
	 }

	/**
	 * The interface calls this parameter orgcode; here it is used only as the second argument to
	 * the GLUtil call.
	 */
	@Override
	public void deleteCtrlElement(String acctsystype, String userId)
			throws AppException {
		// This call must run before the BO delete, which is the one step this overload adds to the
		// single-argument version.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		this.getBo().deleteCtrlElement(acctsystype);
	}

	@Override
	public String checkAccount(String accountguid, String acctsystype,
			String userId) throws AppException {
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return this.getBo().checkAccount(accountguid, acctsystype);
	}

	@Override
	public List<String> queryElementsByAccount(List<String> list, String acctsystype, String userId)
			throws AppException {
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Here acctsystype and userId feed only the GLUtil call; the BO query receives just the
		// list.
		return this.getBo().queryElementsByAccount(list);
	}
	 
	 
}
