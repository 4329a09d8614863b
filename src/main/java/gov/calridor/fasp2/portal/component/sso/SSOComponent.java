/*
 * Produces and checks the single sign-on signature that links the portal to registered
 * applications. For outgoing links, getParameter pairs a 40-character token with a check code.
 * That code interleaves four random characters with a four-character CRC16 of those characters
 * plus the appid. getAppLink and getAppLinkByMenu append the pair to an application URL. For
 * incoming requests, verifyTokenID rebuilds the code from the even positions of the received one,
 * then loads the user through the injected user manager and a province query.
 */
package gov.calridor.fasp2.portal.component.sso;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.MenuService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * SSO组件，用于单点登录系统的对外接口，包含单点登录数字签名的生成，以及结果的校验
 */
public class SSOComponent extends AbstractComponentService { 
	protected static Logger logger = Logger.getLogger(SSOComponent.class);
	/**
	 * Indexed by random.nextInt(10), so each random prefix is four decimal digits.
	 */
	private static final char[] CHARS = {'1','2','3','4','5','6','7','8','9','0'};
	/**
	 * One generator shared by all instances and static calls.
	 */
	private static Random random = new Random();
	private IUserSyncManager userManager = null;

	private MenuService menuService = null;

	private CommonJdbcDaoSupport commonJdbcDaoSupport = CommonJdbcDaoSupport.instanceDao();
	
	public MenuService getMenuService() {
		return menuService;
	}
	public void setMenuService(MenuService menuService) {
		this.menuService = menuService;
	}
	public IUserSyncManager getUserManager() {
		return userManager;
	}
	public void setUserManager(IUserSyncManager userManager) {
		this.userManager = userManager;
	}
	
	/**
	 * 获取签名参数：tokenid，vcode（校验码）
	 * @param appid
	 * @return
	 */
	public Map<String,String> getParameter(String appid){
		Map<String,String> p = new HashMap<String,String>();
		String vcode = getVcode(appid);
		vcode = getVerifyCode(vcode,appid);
		p.put("tokenid", SecureUtil.getKey40());
		p.put("vcode", vcode);
		return p;
	}
	
	/**
	 * Returns the CRC16 of four random digits plus the appid, not the digits themselves; any other
	 * length triggers a fresh draw, so a non-null result is four characters.
	 */
	public static String getVcode(String appid){
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < 4; i++){
			buffer.append(CHARS[random.nextInt(10)]);
		}
		String vcode = StringUtil.getCRC16String(buffer.toString()+appid);
		if(vcode != null){
			// 长度不是4位时重新生成
			if(vcode.length() != 4){
				vcode = getVcode(appid);
			}
		}
		return vcode;
	}
		
	/**
	 * 返回URL查询字符串样式的签名字符串：tokenid=**&vcode=**
	 * @param appid
	 * @return
	 */
	public String getParameterString(String appid){
		Map<String,String> p = getParameter(appid);
		return "tokenid="+p.get("tokenid")+"&vcode="+p.get("vcode");
	}

	/**
	 * 生成应用访问链接, app参数中要求至少包含url（应用的URL地址），appid（分配给应用系统的appid）
	 * app中可以包含param1 param2 param3, 如果存在，则拼接到URL上
	 * @param app
	 * @return
	 */
	public String getAppLink(Map<String,String> app){
		String url = app.get("url");
		// A URL that already has a query gets "&", otherwise "?", e.g. "/app?x=1" becomes
		// "/app?x=1&tokenid=...".
		String slp = url.indexOf('?')>-1?"&":"?";
		StringBuilder sb = new StringBuilder(url);
		sb.append(slp);
		// An explicit param replaces the generated signature; param1 to param3 follow either one.
		if(app.get("param") == null)
			sb.append(getParameterString(app.get("appid")));
		else
			sb.append(app.get("param"));
		if(app.get("param1") != null) sb.append("&").append(app.get("param1"));
		if(app.get("param2") != null) sb.append("&").append(app.get("param2"));
		if(app.get("param3") != null) sb.append("&").append(app.get("param3"));
		return sb.toString();
	}
	
	/**
	 * 根据ID生成应用访问链接 
	 * @param menuguid
	 * @return
	 * @throws AppException
	 */
	public String getAppLinkByMenu(String menuguid) throws AppException{
		String applink = null;
		try {
			MenuDTO menu = this.menuService.find(menuguid);
			// Only url and appid are set, so a new signature is always generated here.
			Map m = new HashMap();
			m.put("url",menu.getUrl());
			m.put("appid", menu.getAppid());
			applink = getAppLink(m);
		}catch (AppException e) {
			logger.error("",e);
		}
		return applink;
	}
	
	/**
	 * 获取随机数的校验码verifycode。用于单点登录服务器判断加密串是否有效
	 * @param randomCode
	 * @param appid
	 * @return
	 */
	public static String getVerifyCode(String randomCode,String appid){
		// With r4 "ABCD" and CRC "wxyz" the result is "AwBxCyDz"; substring(3) appends whatever
		// follows the CRC's third character.
		Map<String,String> map = getAppid(randomCode,appid);
		// Read back from the map because getAppid may have replaced the random code during a
		// retry.
		randomCode = map.get("r4");
		appid = map.get("appid");
		return ""+randomCode.charAt(0)+appid.charAt(0)+randomCode.charAt(1)+appid.charAt(1)+randomCode.charAt(2)+appid.charAt(2)+randomCode.charAt(3)+appid.substring(3);
	}
	
	/**
	 * 根据随机数与appid生成4位的CRC16编码，返回所用的随机数（r4）与编码（appid）
	 * @param randomCode
	 * @param appid
	 * @return
	 */
	public static Map<String,String> getAppid(String randomCode,String appid){
		Map<String,String> map = new HashMap();
		// The map returns the random code actually used, so the caller interleaves a matching
		// pair.
		String newapp = StringUtil.getCRC16String(randomCode+appid);
		map.put("r4", randomCode);
		map.put("appid", newapp);
		if(newapp != null){
			if(newapp.length() != 4){
				// The retry swaps in a new code from getVcode, so the returned r4 can differ from
				// the caller's.
				randomCode = getVcode(appid);
				map = getAppid(randomCode,appid);
			}
		}
		return map;
	}
	
	/**
	 * 验证单点登录服务器发送的用户验证信息是否正确，返回用户信息，以名－值对形式，如果存在期错误信息，返回的名－值对中包含属性“errcode”
	 * tokenid：用户信息加密串
	 * vcode: 校验码
	 * appid: 应用系统在单点登录中注册的appid
	 * @param tokenid 用户信息加密串
	 * @param vcode 校验码
	 * @param appid 应用系统在单点登录中注册的appid
	 * @return
	 */
	public Map<String,String> verifyTokenID(String tokenid,String vcode,String appid){
		UserInfo userinfo = null;
		Map<String,String> rs = new HashMap<String,String>();
		if(tokenid == null){
			rs.put("errcode","PORTAL_SSO_0001");
			return rs;
		}
		if(vcode == null){
			rs.put("errcode","PORTAL_SSO_0002");
			return rs;
		}
		if(appid == null){
			rs.put("errcode","PORTAL_SSO_0003");
			return rs;
		}
		// The rebuild below reads up to position six, so shorter codes are rejected first.
		if(vcode.length() < 8){
			rs.put("errcode","PORTAL_SSO_0004");
			return rs;
		}
		
		// Even positions carry the sender's random characters; recomputing with the local appid
		// and comparing the whole string checks the interleaved CRC.
		String vc = getVerifyCode(""+vcode.charAt(0)+vcode.charAt(2)+vcode.charAt(4)+vcode.charAt(6),appid);
		if(!vc.equals(vcode)){
			rs.put("errcode", "PORTAL_SSO_0005");
			return rs;
		}
		
		try {
			// Any failure from here on ends in PORTAL_SSO_0006 through the catch.
			userinfo = this.userManager.getUser(tokenid);
			UserDTO user = userinfo.getUser();
			if(user != null && user.size() > 0){
				// decode yields code when admdivgbcode is null; the token user's YEAR and PROVINCE
				// properties are the bind values.
				List<Map> list = this.commonJdbcDaoSupport.queryForList("select decode(admdivgbcode,null,code,admdivgbcode) as province from p#fasp_t_pupcs021 where year=? and code=?", new Object[]{userinfo.getProperty("YEAR").toString(), userinfo.getProperty("PROVINCE").toString()});
				String province = null;
				if(list != null && list.size() > 0){
					province = list.get(0).get("province").toString();
				}else{
					// With no matching row, the user's own province is used.
					province = user.getProvince();
				}
				// "0" marks success; every other path sets a PORTAL_SSO code.
				rs.put("errcode","0");
				rs.put("code", user.getCode());
				rs.put("name", user.getName());
				rs.put("province", province);
				rs.put("loginyear", userinfo.getProperty("YEAR").toString());
				rs.put("agency", user.getAgency());
				rs.put("idcode", user.getIdcode());
			}else {
			
				rs.put("errcode", "PORTAL_SSO_0006");
			}
		} catch (Exception e) {
			logger.error("获取用户信息失败",e);
			logger.warn("验证"+appid+"发送的用户TokenID失败",e);
			rs.put("errcode", "PORTAL_SSO_0006");
		}
		return rs;
	}
	
	/**
	 * Prints the check code for a fixed sample random code and appid.
	 */
	public static void main(String[] args){
		SSOComponent sso = new SSOComponent();
		String v = getVerifyCode("1234","indi");
		System.out.println(v);
	}
}
