/*
 * Page-service helpers read request values, trying the parameter first and falling back to the
 * attribute. They also resolve the page's UI key through a UI config service, which is taken from
 * ServiceFactory on first use unless set through the setter.
 */
package gov.calridor.fasp2.bcom.com;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.uiconfig.IVoucherUIConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class BcomPage extends AbstractPageService {

	private IVoucherUIConfig uiConfigBO;
	
	public IVoucherUIConfig getUiConfigBO() {
		if (uiConfigBO == null) {
			uiConfigBO = (IVoucherUIConfig)ServiceFactory.getBean("pa.uiconfig.uiconfigbo");
		}
		return uiConfigBO;
	}

	public void setUiConfigBO(IVoucherUIConfig uiConfigBO) {
		this.uiConfigBO = uiConfigBO;
	}

	public String getMouldid(HttpServletRequest request) {
		String mouldid =request.getParameter("mouldid");
		if(mouldid==null){
			// A missing attribute yields the string "null", not null, because concatenation
			// converts it.
			mouldid= request.getAttribute("mouldid")+"";
		}
		return mouldid;
	}
	
	public String getVchtypeid(HttpServletRequest request) {
		String vchtypeid = request.getParameter("vchtypeid");
		if(vchtypeid==null){
			vchtypeid= request.getAttribute("vchtypeid")+"";
		}
		return vchtypeid;
	}
	
	public String getMenuType(HttpServletRequest request) {
		// Read only from the attribute, so a missing one gives "null"; "0" is mapped to "1".
		String pagetype = request.getAttribute("pagetype")+"";
		// pagetype为0时按1处理
		if("0".equals(pagetype)){
			pagetype="1";
		}
		return pagetype;
	}
	
	/**
	 * 根据页面URL取得UIKEY值
	 */
	public Map getUiKey(HttpServletRequest request) throws AppException{
		String url=request.getRequestURI();
		// Cuts the URI at ".page", e.g. "/app/edit.page" becomes "/app/edit"; a urlKey parameter
		// replaces the URI entirely.
		int index =url.indexOf(".page");
		if(index!=-1){
			url = url.substring(0, index);
		}
		if(request.getParameter("urlKey")!=null){  //优先使用传入的urlKey
			url=request.getParameter("urlKey");
		}
		return this.getUiConfigBO().getUIKeyByBPM(this.getVchtypeid(request),url);
	}
}
