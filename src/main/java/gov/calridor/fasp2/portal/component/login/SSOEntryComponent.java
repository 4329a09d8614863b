/*
 * Handles a single-sign-on entry from a portal. The request must carry portalstep=1, and its SID,
 * UID and AID are checked by a SOAP call to the portal user service. Only the reply "2", with a
 * UID equal to usercode, leads to a login. Outcomes go back in a map: result "100" with a message
 * on any refusal, or "200" with tokenid after a login.
 */
package gov.calridor.fasp2.portal.component.login;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.login.component.LoginComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.hdht.webservice.uim.portaluser.PortalUserPortType;

@PageComponent(serviceid = "portal.ssoLogin",viewid = "portal_SSOlogin",
		jsLib="/portal/js/ssologin.js",
		jsObjectName="Ext.lt.portal.ssologin")
public class SSOEntryComponent extends LoginComponent {
	private static Log logger = LogFactory.getLog(SSOEntryComponent.class);
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The parent's returned map is discarded. The config map itself is filled and returned by
		// the verification.
		super.loadComponent(request, response, config);
		//从request 中获取接入参数
		return this.doPortalVerification(request, response, config);
	}
	//门户验证
	@SuppressWarnings({ "unchecked" })
	public Map doPortalVerification(HttpServletRequest request,HttpServletResponse response,Map loginModel) throws AppException {
		String portalstep =request.getParameter("portalstep");
		if(!"1".equals(portalstep)){
			loginModel.put("message", "请您从涉密网单点登录门户访问应用系统！");
			loginModel.put("result", "100");
			return loginModel;
		}
		// A missing SID throws NullPointerException here, outside the try, so it reaches the
		// caller rather than producing result 100.
		String sid=request.getParameter("SID").toString();
		String uid=request.getParameter("UID");
		String aid=request.getParameter("AID");
		//调用webservice进行验证
		String value = "";
		try{
			JaxWsProxyFactoryBean  factory=new JaxWsProxyFactoryBean();
			factory.setAddress(getPortalURL(request));
			factory.setServiceClass(PortalUserPortType.class);
			PortalUserPortType client=(PortalUserPortType)factory.create();
			// The service answers with a code string: "0" means refused, "1" means the portal or
			// CA service is not open, and "2" means verified. Any other string is treated as an
			// unexpected value.
			value=client.bussysVerification(portalstep, uid, sid, aid);
		}catch(Exception e){
			e.printStackTrace();
			loginModel.put("message", "程序异常，请直接从应用系统登录!");
			loginModel.put("result", "100");
			return loginModel;
		}
		if("0".equals(value)){
			loginModel.put("message", "验证失败,不能登录!");
			loginModel.put("result", "100");
			return loginModel;
		}else if("1".equals(value)){
			loginModel.put("message", "门户或CA系统服务暂时未开放，请直接从应用系统登录!");
			loginModel.put("result", "100");
			return loginModel;
		}else if("2".equals(value)){
			// The verified UID must equal the usercode parameter, because doLoginIn logs in
			// whoever usercode names.
			if(uid == null || !uid.equals(request.getParameter("usercode"))){
				loginModel.put("message", "验证失败,不能登录!");
				loginModel.put("result", "100");
				return loginModel;
			}
			return this.doLoginIn(request, response);
		}else {
			loginModel.put("message", "验证返回值有误，请直接从应用系统登录!");
			loginModel.put("result", "100");
			return loginModel;
		}
	} 
	
	//获取webservice服务地址
	public String getPortalURL(HttpServletRequest request){
        // With SSOADDRESS set to a base X, the WSDL address is X/services/PortalUser?wsdl. The
        // default "/" means the setting is absent.
        String address = GlobalConfig.getConfigData("SSOADDRESS","/");
        if(!"/".equals(address)){
        	return address+"/services/PortalUser?wsdl";
        }
        // No address set: the request's Origin header is the client's choice, not a verification address.
        return null;
    }
	//执行登录操作
	@SuppressWarnings("unchecked")
	public Map doLoginIn(HttpServletRequest request,HttpServletResponse response)throws AppException{
		Map loginModel=new HashMap();
		String userCode=request.getParameter("usercode");
		
		UserDTO dto=null;
		try {
			//前台规则 根据usercode 查一下登录用户  是否存在
			String safeCode = userCode == null ? null : userCode.replace("'", "''");
			String sql=" code='"+safeCode+"'";
			List<UserDTO> ulist=this.getUserService().queryUsersBySql(sql);
			if(ulist.size()==0){
				loginModel.put("message", "无此用户!");
				loginModel.put("result", "100");
				return loginModel;
			}
			// The first matching user is logged in with that user's year and province. The token
			// is placed both on the request and in the result.
			dto=ulist.get(0);
			String province = dto.getProvince();
			Integer year=dto.getYear();
			String token =this.getUserSyncManager().doLogin(dto,year,province,getSession());
			getRequest().setAttribute("tokenid", token);
			loginModel.put("tokenid", token);
			loginModel.put("result", "200");
			return loginModel;
		} catch (AppException e) {
			logger.error("用户登录时错误",e);
			loginModel.put("message", "登录错误！");
	        loginModel.put("result", "100");
	        return loginModel;
		}
	}
	
}
