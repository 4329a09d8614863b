/*
 * Page component for the portal SSO widget: it lists the applications the DAO reports as usable
 * and gives each a fresh signature and a ready-made link. The DAO and SSOComponent must be
 * injected through the setters before loadComponent runs.
 */
package gov.calridor.fasp2.portal.component.sso;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp2.portal.dao.SSOManagerDAO;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@PageComponent(serviceid = "ssoportal", viewid = "ssoportal", jsLib = "/portal/js/portal_sso.js", jsObjectName = "Ext.lt.portal.sso.widget")
public class SSOPortalComponent  extends AbstractComponentService { 
	private static Log logger = LogFactory.getLog(SSOPortalComponent.class);
	private SSOManagerDAO dao = null;
	private SSOComponent ssocmp = null;
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception{
		List<Map<String,String>> ssoapps = this.dao.getUseableAppdata();
		for(int i = 0; i < ssoapps.size(); i++){
			Map<String,String> app = ssoapps.get(i);
			// param is stored before getAppLink runs so the link reuses this signature rather than
			// generating a second one, keeping tokenid and vcode the same in param and applink.
			app.put("param", this.ssocmp.getParameterString(app.get("appid")));
			app.put("applink", this.ssocmp.getAppLink(app));
		}
		// Handed to the widget as a RecordSet under applist in the config map passed in.
		RecordSet rs = new RecordSet(ssoapps);
		config.put("applist", rs);
		return config;
	}
	
	public SSOManagerDAO getDao() {
		return dao;
	}

	public void setDao(SSOManagerDAO dao) {
		this.dao = dao;
	}

	public SSOComponent getSsocmp() {
		return ssocmp;
	}

	public void setSsocmp(SSOComponent ssocmp) {
		this.ssocmp = ssocmp;
	}

	
	
}
