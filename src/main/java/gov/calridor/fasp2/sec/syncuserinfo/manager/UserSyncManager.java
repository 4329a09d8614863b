/*
 * Keeps login state in caches. The user-info cache maps a 32-character user guid to its UserDTO.
 * The session cache maps a 40-character login key (guid plus 8-character token) to a property map.
 * The alive cache from UserAliveThread holds each key's last activity time. doLogin fills all
 * three, getUser rebuilds a UserInfo from the first two, syncUser writes properties back, and
 * UserAliveThread removes expired entries. Both cache fields must be set through their setters
 * before use.
 */
package gov.calridor.fasp2.sec.syncuserinfo.manager;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.CRC16;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;

import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class UserSyncManager implements IUserSyncManager {

	private static final Logger logger = Logger.getLogger(UserSyncManager.class);
	
	private ICacheService userInfoCache;

	private ICacheService cacheServier;

	public UserSyncManager() {
	}

	public IUserService getUserService() {
		return ((IUserService) ServiceFactory.getBean("fasp2.ca.user.service"));
	}

	private String sessionid2crc(HttpSession session) {
		// The CRC text gets trailing zeros up to eight characters, for example 1234 becomes
		// 12340000; longer text is left as it is.
		String crc = new CRC16(session.getId().getBytes()).getValue() + "";
		for (int l = 8 - crc.length(); l > 0; l--) {
			crc = crc + 0;
		}
		return crc;
	}

	public ICacheService getUserInfoCache() {
		return userInfoCache;
	}

	public void setUserInfoCache(ICacheService userInfoCache) {
		this.userInfoCache = userInfoCache;
	}

	public ICacheService getCacheServier() {
		return cacheServier;
	}

	public void setCacheServier(ICacheService cacheServier) {
		this.cacheServier = cacheServier;
	}

	public String doLogin(UserDTO user, Integer year, String province,
			ServletRequest req, ServletResponse res) throws NoPrivilegeException {
		// The token is both the end of the login key and the cookie's name, so the key's
		// characters after index 32 find the cookie again.
		String token = StringUtil.createUUID8();

		String key = doLogin(user, year, province, token);
		
		setFasp2Cookie(req, res, token, key);
		
		return key;
	}

	public String doLogin(UserDTO user, Integer year, String province)	throws NoPrivilegeException {
		return doLogin(user, year, province, StringUtil.createUUID8());
	}

	private String doLogin(UserDTO user, Integer year, String province, String token) {
		// With a 32-character guid and an 8-character token this gives the 40-character key that
		// getUserInfo and the 32-character slices elsewhere expect.
		String key = user.getGuid() + token;
		UserInfo userInfo = new UserInfo(user);
		String dtoguid = user.getGuid();
		SecureUtil.setUserInfo(userInfo, key);
		SecureUtil.setProperty("YEAR", year);
		SecureUtil.setProperty("PROVINCE", user.getProvince());
		CaUtil caUtil = CaUtil.getInstance();
		
		int usertype = user.getUsertype();
		DicRangeDTO upagencyDto = null;
		// A failing lookup raises AppException, which skips the code update and setUser, but the
		// login still goes on.
		try {
			// Types 1, -1, -2 and -3 resolve the upper agency through the province element code,
			// and types 0 and 2 through the agency element code. Any other type leaves the DTO
			// null, so the code is set to null.
			if(1 == usertype || -1 == usertype || -2 == usertype || -3 == usertype) {
				upagencyDto = caUtil.getDrByGuid(caUtil.getProvinceElementCode(), user.getUpagencyid());
			} else if(usertype == 0 || 2 == usertype){
				upagencyDto = caUtil.getDrByGuid(caUtil.getAgencyElementCode(), user.getUpagencyid());
			}
			user.setUpagencyCode(upagencyDto == null ? null : upagencyDto.getCode());
			//CA登陆,上级单位名CODE另外获取放入
			SecureUtil.getAuthUser().setUser(user);
		} catch (AppException appEx) {
			
		}
		
		// The DTO is rewritten only when missing or not equal, so one DTO per guid serves all of
		// that user's logins.
		if ( getUserInfoCache().get(dtoguid) == null || 
		     !user.equals(getUserInfoCache().get(dtoguid)) )
			getUserInfoCache().put(dtoguid, user);

		// A new key seeds its map with YEAR and the province argument. An existing key's cached
		// map is copied into the UserInfo instead, so a repeated login with the same key restores
		// earlier properties.
		if (getCacheServier().get(key) == null) {
			HashMap p = new HashMap();
			p.put("YEAR", year);
			p.put("PROVINCE", province);
			userInfo.syncProperty(p);
			getCacheServier().put(key, p);
		} else {
			userInfo.syncProperty((HashMap) getCacheServier().get(key));
		}

		// Recording the time here starts the idle clock that UserAliveThread checks.
		UserAliveThread.getUserAliveCache().put(key, Long.valueOf(System.currentTimeMillis()));
		
		return key;
	}

	public void doLogout(String key) throws NoPrivilegeException {
		// Only the session and alive entries are removed. The DTO stays in the user-info cache
		// until UserAliveThread finds no live key for its guid.
		String dtoGuid = getUserGuid(key);
		if (dtoGuid == null)
			return;
		getCacheServier().remove(key);
		UserAliveThread.getUserAliveCache().remove(key);
	}

	private String getUserGuid(String key) {
		if (key == null)
			return null;
		return key.substring(0, 32);
	}
	
	public int getOnlineUserNO() {
		// This is the number of session-cache entries, which are per login key rather than per
		// user.
		return getCacheServier().getCacheElementNum();
	}

	public UserInfo getUser(String key) throws AppException {
		logger.debug("主域加载项:::::::获取用户信息");
		return getUserInfo(key);
	}
	
	private UserInfo getUserInfo(String key) throws AppException {
		// Keys that are null, the text "null", or not 40 characters after trimming return null
		// without touching the caches.
		if (key == null || "null".equals(key) || key.trim().length() != 40)
			return null;
		HashMap m = (HashMap) getCacheServier().get(key);
		if (m == null)
			return null;
		
		String userguid = getUserGuid(key);
		// If the DTO has already left the user-info cache, the UserInfo is built from null.
		UserDTO dto = (UserDTO) getUserInfoCache().get(userguid);

		UserInfo uinfo = new UserInfo(dto);
		uinfo.syncProperty(m);
		return uinfo;
	}

	public void syncUser(String guid40, UserInfo uinfo)	throws NoPrivilegeException {
		// Properties for a key not in the session cache are dropped, so syncUser cannot recreate a
		// logged-out key.
		if (!checkOnlineUser(guid40)) {
			return;
		}
		getCacheServier().put(guid40, uinfo.getPropertyAll());
	}

	public boolean checkOnlineUser(String guid) {
		if (getCacheServier().get(guid) != null) {
			return true;
		}
		return false;
	}

	public boolean checkUser2Session(String guid, ServletRequest req)
			throws AppException {
		logger.debug("主域加载项:::::::检验用户信息是否失效");
		if (getCacheServier().get(guid) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 从cookie中取得faps2字段取得key 
	 * @param req 请求
	 * @return 字段取得key 
	 */
	private String getFasp2Cookie(ServletRequest req, String token){
		HttpServletRequest request = (HttpServletRequest) req;
		Cookie[] cookies = request.getCookies();
		
		// The argument is a 40-character login key; its text from index 32 on is the token used as
		// the cookie name.
		token = token.substring(32);
		
		for (Cookie ck : cookies) {
			if ( token.equals(ck.getName())) {
				return ck.getValue();
			}
		}
		return null;
	}
	
	/**
	 * 设置fasp2字段
	 * @param req 请求
	 * @param resp 响应
	 * @param key fasp2的键
	 */
	private void setFasp2Cookie(ServletRequest req, ServletResponse resp, String token, String key){

		// The cookie name is the token and the value is the full login key.
		Cookie fasp2cookie = new Cookie(token, key);
		//设置Path，让页面中所有路径共享Cookie
		fasp2cookie.setPath("/");
		// 设置maxAge：当浏览器关闭后，Cookie就自动删除。
		fasp2cookie.setMaxAge(-1);
		//将Cookie对象放入response对象中
		((HttpServletResponse) resp).addCookie(fasp2cookie);
	}
	
	public void refreshSession(String guid) {
		// To affect expiry, the argument must be the 40-character login key that doLogin stored in
		// the alive cache, not a bare user guid.
		UserAliveThread.getUserAliveCache().put(guid, Long.valueOf(System.currentTimeMillis()));
	}

	public String doLogin(UserDTO user, Integer year, String province,
			HttpSession session) throws NoPrivilegeException {
		return null;
	}

}
