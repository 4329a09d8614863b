/*
 * Serves the login page component. loadComponent fills the page model with the year list, and in
 * developer mode it also adds extra config values. getValidateCode and getValidateCodeString
 * produce the captcha image, and the second one also stores the captcha text in the session. login
 * reads the default fiscal year from FW_T_YEAR and checks the captcha unless developer mode has
 * VALIDATA set to true. It then authenticates through the user service, opens a session through
 * the sync manager, and returns either a token or one of the codes the annotation maps to alerts.
 * logout ends the session found through SecureUtil.getKey40.
 */
package gov.calridor.fasp2.sec.login.component;

import com.zenmelin.businessframework.common.cache.CommonCacheFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.component.ComponentMethod;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.sec.login.ValidateCode;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.login", viewid = "fasp_login", jsLib = "/fasp/public/ui_editpanel.js,/fasp/portal/js/login.js", jsObjectName = "Ext.lt.fasp.login")
public class LoginComponent extends AbstractComponentService {
    
    public LoginComponent() {
    
    }
    
    /**
     * Each of these three getters looks its service up by bean id on every call and keeps nothing
     * in a field.
     */
    private IDataSetService getIDataSetService() {
        return (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
    }
    
    public IUserService getUserService() {
        return (IUserService) ServiceFactory.getBean("fasp2.ca.user.service");
    }
    
    public IUserSyncManager getUserSyncManager() {
        return (IUserSyncManager) ServiceFactory.getBean("fasp.ca.UserSyncManager");
    }
    
    /**
     * Obtained once when the component is built; login uses it only to read the default year.
     */
    private CommonJdbcDaoSupport commonJdbcDaoSupport = CommonJdbcDaoSupport.instanceDao();
    
    /**
     * 加载组件
     * @param request
     * @param response
     * @param data
     * @return
     * @throws Exception
     */
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map data)
                    throws Exception {
        List list = CommonCacheFactory.getCommonYear();
        data.put("yeardata", list);
        data.put("pagestyle", "default");
        // These three config values reach the page only in developer mode; otherwise their keys
        // are absent from data.
        if (LoadAppidFactory.isDevelop()) {
            data.put("developlogin", GlobalConfig.getConfigData("DEVELOPLOGIN"));
            data.put("validata", GlobalConfig.getConfigData("VALIDATA"));
            data.put("homepage", GlobalConfig.getConfigData("HOMEPAGE"));
        }
        return data;
    }
    
    public void getValidateCode() {
        HttpServletResponse response = this.getResponse();
        // Writes a 60 by 30 captcha image straight to the current response.
        new ValidateCode().generateValidateCode(this.getRequest(), response, 60, 30);
    }
    
    /**
     *
     * @return
     * @throws java.io.IOException
     * @throws com.sun.image.codec.jpeg.ImageFormatException
     */
    public Map getValidateCodeString() throws IOException {
        Map m = new HashMap();
        String vcode = ValidateCode.getRandomString();
        // The same string is kept in the session and drawn into the image, so the image and the
        // session agree on the code.
        this.getRequest().getSession().setAttribute(ValidateCode.SESSION_KEY, vcode);
        // The pattern matches an escaped CR followed by an escaped LF, so each CR LF pair is
        // removed and the image string becomes one line.
        String imgstr = ValidateCode.generateValidateImgString(vcode, 60, 30).replaceAll("\\\r\\\n", "");
        m.put("img", imgstr);
        return m;
    }

    /**
     * 用户登录，成功返回token，失败返回错误码
     * @param params
     * @return
     */
    @ComponentMethod(value = {@ComponentMethodValue(forward = "/fasp/home.page?tokenid=&{tokenid}"),
                 @ComponentMethodValue(key = "11010000", alert = "无此用户!"),
                 @ComponentMethodValue(key = "11010001", alert = "用户已失效!"),
                 @ComponentMethodValue(key = "11010002", alert = "用户被暂停使用!"),
                 @ComponentMethodValue(key = "11010003", alert = "用户名或密码错误!"),
                 @ComponentMethodValue(key = "11010005", alert = "验证码错误"),
                 @ComponentMethodValue(key="11010006",alert="未设置默认财年，不允许登录！"),
           @ComponentMethodValue(key = "11010004", alert = "系统错误，请重新登录！")})        
    public String login(HashMap params) {
        String name = (String) params.get("usercode");
        String password = (String) params.get("standingstr");
        String s = (String)params.get("validatecode");
        String year = (String) params.get("year");
        String province = (String) params.get("province");
        
        // The client's year is always replaced by the year of the first row with isdefault = 1;
        // with no such row login returns 11010006 before the captcha is checked.
        List<Map> list = this.commonJdbcDaoSupport.queryForList("select year from FW_T_YEAR where isdefault = 1");
        if(list != null && list.size() > 0) {
            year=(String) list.get(0).get("year");
        } else {
            return "11010006";
        }
        // The captcha is skipped only when developer mode is on and VALIDATA is exactly "true"; in
        // every other case a failed ValidateCode.check returns 11010005.
        boolean isValidata = LoadAppidFactory.isDevelop() && "true".equals(GlobalConfig.getConfigData("VALIDATA"));
        if (!isValidata && !ValidateCode.check(getRequest(), s)) {
            return "11010005";
        }
        
        // A null or blank usercode skips authentication and falls through to 11010000.
        if (name != null && !"".equals(name.trim())) {
            UserDTO dto = null;
            String token = null;
            try {
                dto = getUserService().login(name.trim(), password, new Integer(year), province);
                // The user's own province replaces the submitted one before the session is opened.
                // The token is also set on the request as tokenid, the name the success forward in
                // the annotation uses.
                province = dto.getProvince();
                token = getUserSyncManager().doLogin(dto, new Integer(year), province, getRequest(), getResponse());
                getRequest().setAttribute("tokenid", token);
                return token;
            } catch (AppException e) {
                // Only these five codes pass through unchanged; an AppException with any other
                // code is reported as 11010004.
                if ("11010000".equals(e.getCode()) || "11010001".equals(e.getCode())
                                || "11010002".equals(e.getCode()) || "11010003".equals(e.getCode())
                                || "11010004".equals(e.getCode())) {
                    return e.getCode();
                }
                return "11010004";
            }
        }
        return "11010000";
    }
    
    public Map logout(HashMap params) {
        Map config = new HashMap();
        // Logout runs only when a key is found; a NoPrivilegeException is printed, and the empty
        // map is returned either way.
        String key40 = SecureUtil.getKey40();
        if (key40 != null) {
            try {
                getUserSyncManager().doLogout(key40);
            } catch (NoPrivilegeException e) {
                e.printStackTrace();
            }
        }
        return config;
    }
    
    /**
     * 获取copyright配置参数
     * @return
     */
    public String getCopyright(){
    	return GlobalConfig.getConfigData("copyright", "版权信息请配置系统参数表中Copyright的参数");
    }
}
