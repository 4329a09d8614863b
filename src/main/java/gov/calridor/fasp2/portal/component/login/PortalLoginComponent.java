/*
 * Serves a portal login page and its server calls for password login, certificate (CA) login,
 * re-login on the current page, password and profile changes, and screen unlock. loadComponent
 * fills the page config from GlobalConfig and stores a random six-character challenge in the
 * request and session, which calogin later compares with the signed original. portallogin checks
 * the captcha and then the account's lock row in fasp_t_secUserAuthentication. It then verifies
 * the password, user type and password age, can evict the user's other sessions, and issues a
 * token through the user sync manager, returning it and setting it as a cookie. Failed passwords
 * feed checkIslock, which counts errors inside a three-minute window and locks the account for
 * LOCK_TIME minutes. Each call answers with a token on success or a short code string.
 */
package gov.calridor.fasp2.portal.component.login;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.component.ComponentMethod;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.ServerContext;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.EncryptUtil;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserAuthrntication;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.util.UserLogUtil;
import gov.calridor.fasp2.portal.dao.CaExceptionDAO;
import gov.calridor.fasp2.portal.dto.CaExceptionDTO;
import gov.calridor.fasp2.portal.service.IPortalThemeService;
import gov.calridor.fasp2.sec.appexception.SecAppException;
import gov.calridor.fasp2.sec.login.ValidateCode;
import gov.calridor.fasp2.sec.login.component.LoginComponent;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;
import gov.calridor.fasp2.sec.syncuserinfo.manager.UserAliveThread;
import gov.calridor.fasp2.sec.util.SecUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.RowMapper;

/**
 * Registers the component under the portal.login service id and portal_login view, loads the
 * listed scripts and exposes Ext.lt.portal.login as its client object; getRequest and getResponse
 * used below come from the superclass chain.
 */
@PageComponent(serviceid = "portal.login", viewid = "portal_login", jsLib = "/portal/js/login.js,/portal/js/login/login_jishengxie.js,/portal/js/login/login_shanxi.js,"
		+ "/portal/js/login/login_default.js,/portal/js/login/login_jlpt.js,/portal/js/login/login_neimeng.js,/portal/js/login/login_communication.js,/fasp/public/ui_editpanel.js", jsObjectName = "Ext.lt.portal.login")
public class PortalLoginComponent extends LoginComponent {

	private static Log logger = LogFactory.getLog(PortalLoginComponent.class);
	private final static String formate = "yyyyMMddHHmmss";
	/**
	 * Set through setPortaltemplateBo; calogin reads the login-area flag and the CA flag from it.
	 */
	private PortalTemplateBo portaltemplateBo;
	/**
	 * Password lifetime in days used when PW_OUTDATE is missing or not a number.
	 */
	private static Long OUTDATE = 30l;
	/**
	 * Set through setcAAuthenAction; calogin uses it to verify the signed data against the
	 * original challenge.
	 */
	private CAAuthenAction cAAuthenAction;
	/**
	 * One DAO per instance, used for every SQL statement in this class.
	 */
	private CommonJdbcDaoSupport commonJdbcDaoSupport = CommonJdbcDaoSupport
			.instanceDao();

	/**
	 * Looked up from ServiceFactory on each call rather than kept in a field.
	 */
	public IUserService getUserService() {
		return (IUserService) ServiceFactory.getBean("fasp2.ca.user.service");
	}

	public IPortalThemeService getPortalThemeService() {
		return (IPortalThemeService) ServiceFactory
				.getBean("portaltheme.service");
	}

	/**
	 * 用于加载页面
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The base page setup runs first; keys put afterwards into the same map replace any value
		// the base class gave them.
		super.loadComponent(request, response, config);
		// userType can hold several type digits, so a value such as "145" turns on the
		// forgotten-password link because it contains 4; the whole value is passed on to the page
		// either way.
		if (request.getParameter("userType") != null) {
			String userType = request.getParameter("userType");
			if (userType.indexOf('4') != -1 || userType.indexOf('5') != -1) {
				config.put("showforget", 1);
				config.put("forgeturl",
						GlobalConfig.getConfigData("PORTAL_LOGIN_FORGETURL",
								"#"));
			}
			config.put("userType", userType);
		}
		// A jumpPagestyle already in config wins over the PORTAL_STYLE setting.
		if (config.get("jumpPagestyle") != null) {
			config.put("pagestyle", config.get("jumpPagestyle"));
		} else {
			config.put("pagestyle",
					GlobalConfig.getConfigData("PORTAL_STYLE", "#"));
		}
		// 当平台为开发环境时，传入validata,developlogin配置
		if (LoadAppidFactory.isDevelop()) {
			config.put("developlogin",
					GlobalConfig.getConfigData("DEVELOPLOGIN"));
			config.put("validata", GlobalConfig.getConfigData("VALIDATA"));
		}
		// Home page falls back to /portal/homepage.page when PORTAL_HOMEPAGE is not configured.
		String portal_homepage = GlobalConfig.getConfigData(
				"PORTAL_HOMEPAGE", "/portal/homepage.page");
		config.put("portal_homepage", portal_homepage);
		config.put("portal_loginpage", "/portal/login.page");
		config.put("portal_ca_control",
				GlobalConfig.getConfigData("PORTAL_CA_CONTROL"));
		// Login type, the password rule (PW_NUMBER "1" means digits only, as modifypwd enforces),
		// the allowed length range and the captcha switch go to the page; PORTAL_VERIFICODE "1" is
		// also the value portallogin checks before requiring a captcha.
		config.put("login_Type", GlobalConfig.getConfigData("LOGIN_TYPE", "2"));
		config.put("pw_number", GlobalConfig.getConfigData("PW_NUMBER", "1"));
		config.put("pw_size", GlobalConfig.getConfigData("PW_SIZE", "1-30"));
		config.put("portal_verificode", GlobalConfig.getConfigData(
				"PORTAL_VERIFICODE", "1"));
		config.put("warning_language_is",
				GlobalConfig.getConfigData("WARNING_LANGUAGE_IS"));
		// Six characters drawn by generateRandomNum; calogin needs this value to match the signed
		// original.
		String randNum = generateRandomNum();
		if (null == randNum || randNum.trim().equals("")) {
			System.out.println("证书认证数据不完整！");
		}
		// Kept in the request for rendering and in the session for calogin, which removes it after
		// one attempt so a challenge cannot be reused.
		request.setAttribute("original", randNum);
		request.getSession().setAttribute("original", randNum);
		return config;
	}

	/**
	 * Returns the token on success; otherwise returns an error code, or, while the account is
	 * locked, the remaining lock minutes as digits. The steps run in order: default year, captcha,
	 * user lookup, lock check, password check, type check, password age, single-terminal eviction,
	 * token issue, then the success record and log.
	 */
	public String portallogin(HashMap<String, String> params)
			throws AppException {
		// The client may send an already hashed password in standingstr or a plain one in pw; a
		// non-empty pw is hashed and replaces standingstr.
		String name = params.get("usercode");
		String password = params.get("standingstr");
		String rawPassword = params.get("pw");
		if (rawPassword != null && !"".equals(rawPassword))
			password = EncryptUtil.hash(rawPassword);
		String validateCode = params.get("validatecode");
		String year = params.get("year");
		String province = params.get("province");
		String k = "";
		if (params.get("k") != null && !"".equals(params.get("k").toString()))
			k = params.get("k").toString();
		String userType = params.get("userType");// 获取的是多个值
		// The log helper gets a ServerContext over the current request and response, so both
		// success and failure logs are tied to this call.
		UserLogUtil userLogUtil = new UserLogUtil();
		userLogUtil.setServerContext(new ServerContext(getRequest(), getResponse()));
		String pw = params.get("pw");
		// The year sent by the client is ignored and replaced by the row marked isdefault = 1;
		// with no such row the whole method returns 11010020.
		List<Map> list = commonJdbcDaoSupport
				.queryForList("select year from FW_T_YEAR where isdefault = 1");
		if (list != null && list.size() > 0) {
			year = (String) list.get(0).get("year");

			String verificode = GlobalConfig.getConfigData(
					"PORTAL_VERIFICODE", "1");
			// The captcha is required only when PORTAL_VERIFICODE is "1", and in a develop
			// environment VALIDATA "true" skips it as well.
			if (verificode.equals("1")) {
				boolean isValidata = false;
				if (LoadAppidFactory.isDevelop()) {
					String validata = GlobalConfig.getConfigData("VALIDATA");
					isValidata = validata != null && validata.equals("true");
				}
				if (!isValidata) {
					if (ValidateCode.check(getRequest(), validateCode)) {
						;
					} else {
						// The communicationportallogin annotation below shows 11010005 as a
						// captcha error.
						return "11010005";
					}
				}
			}

			UserDTO dto = null;
			// Set when an expired lock is cleared during this attempt, so the login log, on
			// success or failure, can record that the account was unlocked.
			boolean isUnlocked = false;
			try {
				// 控制在帐户锁定有效时间内不能登录
				String sql = new StringBuilder().append(" code='")
						.append(StringUtils.replace(name, "'", "''")).append("'").toString();
				// The code is placed in a quoted filter with single quotes doubled; no matching
				// user returns 11010000 before any password check, so lock counting needs an
				// existing user.
				List<UserDTO> ulist = getUserService().queryUsersBySql(sql);
				if (ulist.size() == 0) {
					return "11010000";
				}
				// The lock and online state of the first matching user is read by guid; the list
				// may be empty for a user who has never logged in.
				String queryUserLockSql = new StringBuilder()
						.append("select * from fasp_t_secUserAuthentication where guid='")
						.append(ulist.get(0).getGuid()).append("'").toString();
				List<UserAuthrntication> userAuthrntication = getUserAuthDto(queryUserLockSql);
				if (userAuthrntication.size() > 0) {// 表中有数据的情况下
					UserAuthrntication userLockInfo = userAuthrntication.get(0);
					// A null islock becomes a blank, which counts as not locked.
					String islock = userLockInfo.getIslock() == null ? " "
							: userLockInfo.getIslock();
					if (islock.equals("1")) {
						// With LOCK_TIME 10 and a lock set 4 minutes ago restTime is 6, and the
						// caller receives "6" instead of a token.
						long restTime = restLockTime(userLockInfo);// 剩余时长
						if (restTime > 0) {// 仍在锁定时长内，返回剩余时长
							return new StringBuilder().append(restTime)
									.toString();
						} else {
							// Once the lock period has passed the row is reset and the login
							// continues in the same call.
							unLock(userLockInfo);
							isUnlocked = true;
						}
					}
				}
				// 正常登录
				dto = getUserService().login(name.trim(), password,
						new Integer(year), province);

				// The dto's type digit must occur in the userType list: list "12" accepts type 2
				// and rejects type 3 with 11010006.
				if (userType != null
						&& userType.indexOf(dto.getUsertype().toString()) == -1) {
					return "11010006";
				}
				// 根据配置来判断是否判断初始密码
				String isModifyPassword = GlobalConfig.getConfigData(
						"PORTAL_MODIFY_PASSWORD", "0");
				// With PORTAL_MODIFY_PASSWORD "1", a password equal to the user's initial password
				// (or the second fixed value) returns 11010007, which the communicationportallogin
				// annotation routes to modifypwd2 so the user changes it.
				if ("1".equals(isModifyPassword)) {
					String pw_number = GlobalConfig.getConfigData("PW_NUMBER",
							"1");
					if (password.equals(dto.getInitialPassword())
							|| password.equals("c4aa74896b19ca29433b9bcaac03d476")) {// 初始密码是否需要修改
						return "11010007";
					}
				}
				
				// 用户密码过期后，无法登录
                Long pw_outdate = null;
                // A non-numeric PW_OUTDATE falls back to OUTDATE, which is 30 days.
                try {
                    pw_outdate = Long.parseLong(GlobalConfig.getConfigData("PW_OUTDATE",OUTDATE.toString()));
                }catch(Exception e){
                    pw_outdate = OUTDATE;
                }
                String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss");
                // Zero or a negative PW_OUTDATE turns off the expiry check.
                if(pw_outdate != null && pw_outdate>0 ) {
                    try {
                        String pwmoddata = dto.getPwmoddate();
                        // A user who never changed the password is aged from the first 14
                        // characters of the creation date.
                        if (pwmoddata == null || "".equals(pwmoddata)){
                            String date = dto.getCreatedate();
                            pwmoddata = date.substring(0, 14);
                         }
                         // With a 30-day limit, 30 days since the last change already counts as
                         // expired and returns 11010007, the same code as the initial-password
                         // case.
                         if(SecUtil.countDays(pwmoddata, currentTime)>=pw_outdate){
                             return "11010007";     
                         }
                     }catch (Exception e) {
                         e.printStackTrace();
                         logger.error(e);
                     }
                }
				// Eviction runs only when the user already has a lock row and TERMINAL_LOGIN is
				// "0" (the default "1" allows several terminals).
				if (userAuthrntication.size() > 0) {
					String terminal_login = GlobalConfig.getConfigData(
							"TERMINAL_LOGIN", "1");// 获取是否允许用户多机登录配置。 1表示为允许
					if ("0".equals(terminal_login)) {
						String ip = String.valueOf(getRequest()
								.getRemoteAddr());
						String isonline = userAuthrntication.get(0)
								.getIsOnLine() == null ? " "
								: userAuthrntication.get(0).getIsOnLine();
						// 强制下线
						if (isonline.equals("1")) {
							// Session cache keys begin with the 32-character user guid; every key
							// of this user is removed from the session and alive caches, and the
							// user info entry under the guid is removed too, so the earlier
							// session is logged out.
							Set<String> set = UserAliveThread
									.getUserSessionCache().getKeys();
							UserAliveThread.getUserAliveCache().getKeys();
							UserAliveThread.getUserInfoCache().getKeys();
							for (String sessionKey : set) {
								String guid = sessionKey.substring(0, 32);
								if (guid.equals(dto.getGuid())) {
									UserAliveThread.getUserSessionCache()
											.remove(sessionKey);
									UserAliveThread.getUserAliveCache().remove(
											sessionKey);
									UserAliveThread.getUserInfoCache().remove(
											guid);
								}
							}
						}
					}
				}
				// The user record's province replaces the one sent by the client before the token
				// is issued.
				province = dto.getProvince();
				// doLogin issues the token; it is placed in the request and set as a browser
				// cookie so later requests carry it.
				String token = getUserSyncManager().doLogin(dto,
						new Integer(year), province, getRequest(),
						getResponse());
				getRequest().setAttribute("tokenid", token);
				addCookie(token);
				List<String> cols = new ArrayList<String>();
				// 给在线状态赋值
				recordUserLoginSucc(userAuthrntication, dto, cols);
				// 日志记录
				try {
					// A failure to write the success log is printed but does not fail the login.
					userLogUtil.saveUserLoginLog(dto, "0", false, isUnlocked);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return token;
			} catch (AppException e) {
				// 当用户存在判断条数直接累加，否则直接新增
				if ("11010003".equals(e.getCode())) {
					// Only 11010003 (shown in the annotation below as a wrong user name or
					// password) feeds the error counter; the user is looked up again because dto
					// was never set.
					try {
						String sql = new StringBuilder().append(" code='")
								.append(StringUtils.replace(name, "'", "''")).append("'").toString();
						List<UserDTO> ulist = getUserService()
								.queryUsersBySql(sql);
						if (ulist.size() > 0) {
							String queryLockInfoSql = new StringBuilder()
									.append("select * from fasp_t_secUserAuthentication where guid='")
									.append(ulist.get(0).getGuid()).append("'")
									.toString();
							List<UserAuthrntication> userAuthrntications = getUserAuthDto(queryLockInfoSql);
							String errNum = "";
							if (userAuthrntications.size() > 0) {// 表示其在表内有数据的时候
								errNum = userAuthrntications.get(0)
										.getErrNum();

							} else {
								errNum = "0";
							}
							// A missing count is treated as zero failures so far.
							errNum = errNum == null ? "0" : errNum;
							Integer num = Integer.parseInt(errNum);
							boolean isLock = false;
							// checkIslock writes the new count or lock and returns true only when
							// the count was already past the limit; that flag goes into the
							// failure log.
							isLock = checkIslock(userAuthrntications,
									ulist.get(0), num);
							userLogUtil.saveUserLoginLog(ulist.get(0), "1",
									isLock, isUnlocked);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				logger.error("用户登录时错误", e);
				// Codes in this list reach the caller unchanged, and every other AppException code
				// becomes 11010004.
				if ("11010000".equals(e.getCode())
						|| "11010001".equals(e.getCode())
						|| "11010002".equals(e.getCode())
						|| "11010003".equals(e.getCode())
						|| "11010004".equals(e.getCode())
						|| "11010019".equals(e.getCode()))
					return e.getCode();
				else
					return "11010004";
			}
		} else
			return "11010020";
	}

	/**
	 * 查询用户身份认证信息
	 * 
	 * @param sql
	 * @return
	 */
	public List getUserAuthDto(String sql, Object... args) {
		// The args are bound to placeholders in sql; portallogin passes a finished statement with
		// no args, while currentPageLogin binds the guid. Each row becomes a UserAuthrntication
		// holding seven columns as strings, with dates in the yyyyMMddHHmm form this class writes.
		return commonJdbcDaoSupport.query(sql, args,
				new RowMapper<UserAuthrntication>() {

					public UserAuthrntication mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						UserAuthrntication authrntication = new UserAuthrntication();
						authrntication.setErrNum(rs.getString("errNum"));
						authrntication.setIp(rs.getString("ip"));
						authrntication.setIslock(rs.getString("islock"));
						authrntication.setIsOnLine(rs.getString("isOnLine"));
						authrntication.setLogindate(rs.getString("logindate"));
						authrntication.setLockdate(rs.getString("lockdate"));
						authrntication.setGuid(rs.getString("guid"));
						return authrntication;
					}
				});

	}

	/**
	 * 记录用户登录成功信息
	 * 
	 * @param userAuthrntication
	 * @param userDto
	 * @param cols
	 * @throws AppException
	 */
	private void recordUserLoginSucc(
			List<UserAuthrntication> userAuthrntication, UserDTO userDto,
			List<String> cols) throws AppException {
		// Minute precision, the same form minutesBetween and checkIslock parse back.
		String loigndate = StringUtil
				.getDateBySimpleDateFormat("yyyyMMddHHmm");
		String sql = "";
		// The row count is read again from the table by guid instead of trusting the list, so the
		// choice between insert and update follows the table's current state.
		if (userAuthrntication.size() == 0) {// 表明其在表内无数据的时候
			sql = new StringBuilder()
					.append("select count(*) from fasp_t_secUserAuthentication where guid='")
					.append(userDto.getGuid()).append("'").toString();
		} else {// 表中有数据的情况下
			sql = new StringBuilder()
					.append("select count(*) from fasp_t_secUserAuthentication where guid='")
					.append(userAuthrntication.get(0).getGuid()).append("'")
					.toString();
		}
		// A first success creates the row with no errors, unlocked and online.
		String insert_sql = new StringBuilder()
				.append("insert into fasp_t_secUserAuthentication(guid,logindate,lockdate,ip,errNum,islock,isonline)")
				.append("values ('").append(userDto.getGuid()).append("','")
				.append(loigndate).append("','','',").append("'0',")
				.append("'0',").append("'1'").append(")").toString();
		// Later successes clear the error count and lock and mark the user online.
		String update_sql = new StringBuilder()
				.append("update fasp_t_secUserAuthentication set logindate='")
				.append(loigndate)
				.append("', errNum='0', islock='0', isonline='1' where guid='")
				.append(userDto.getGuid()).append("'").toString();
		int num = commonJdbcDaoSupport.queryForInt(sql);
		if (num == 0) {
			commonJdbcDaoSupport.execute(insert_sql);
		} else {
			commonJdbcDaoSupport.execute(update_sql);
		}
	}

	/**
	 * 校验用户是否锁定
	 * 
	 * @param userAuthList
	 * @param userDTO
	 * @param num
	 * @return
	 * @throws AppException
	 */
	private boolean checkIslock(List<UserAuthrntication> userAuthList,
			UserDTO userDTO, Integer num) throws AppException {
		// num is the number of failures before this one. With PW_ERROR_NUM 5, failures each within
		// 3 minutes of the previous one move the count 1, 2, 3, 4; at num 4 the next failure
		// writes 5 and the lock date. A later call with num 5 returns true without writing
		// anything.
		int pw_error_num = Integer.parseInt(GlobalConfig.getConfigData(
				"PW_ERROR_NUM", "5"));
		// A user with no row gets one with errNum 1, unlocked and offline.
		if (userAuthList.size() == 0) {// 未存在信息的情况下
			String loigndate = StringUtil
					.getDateBySimpleDateFormat("yyyyMMddHHmm");
			String insert_sql = new StringBuilder()
					.append("insert into fasp_t_secUserAuthentication(guid,logindate,lockdate,ip,errNum,islock,isonline)")
					.append("values ('").append(userDTO.getGuid())
					.append("','").append(loigndate).append("','','',")
					.append("'1',").append("'0',").append("'0'").append(")")
					.toString();
			commonJdbcDaoSupport.execute(insert_sql);
		} else if (num == pw_error_num - 1) {
			Long time = Long.parseLong(StringUtil
					.getDateBySimpleDateFormat("yyyyMMddHHmm"));
			Long loigntime = Long.parseLong(userAuthList.get(0).getLogindate());
			// The window is measured from logindate, which each counted failure rewrites, so each
			// failure must come within 3 minutes of the previous one.
			if (minutesBetween(loigntime, time) <= 3) {
				num++;
				String lockdate = StringUtil
						.getDateBySimpleDateFormat("yyyyMMddHHmm");

				String lock_sql = new StringBuilder()
						.append(" update fasp_t_secUserAuthentication set islock='1', errNum='")
						.append(String.valueOf(num)).append("',")
						.append(" lockdate='").append(lockdate)
						.append("' where guid='")
						.append(userAuthList.get(0).getGuid()).append("'")
						.toString();
				// The lock row keeps its previous logindate; restLockTime measures from the
				// lockdate written here.
				commonJdbcDaoSupport.execute(lock_sql);

			} else {// 超出时间段，错误次数重置为1
				// A gap over 3 minutes restarts the count at 1 and keeps the stored islock.
				String logindate = StringUtil
						.getDateBySimpleDateFormat("yyyyMMddHHmm");
				String isLock = userAuthList.get(0).getIslock();// 1.锁定0位锁定
				String nolock_sql = new StringBuilder()
						.append(" update fasp_t_secUserAuthentication set islock='")
						.append(isLock).append("', errNum='1',")
						.append(" logindate='").append(logindate)
						.append("' where guid='")
						.append(userAuthList.get(0).getGuid()).append("'")
						.toString();
				commonJdbcDaoSupport.execute(nolock_sql);
			}
		} else if (num < pw_error_num - 1) {
			Long time = Long.parseLong(StringUtil
					.getDateBySimpleDateFormat("yyyyMMddHHmm"));
			Long loigntime = Long.parseLong(userAuthList.get(0).getLogindate());
			String isLock = userAuthList.get(0).getIslock();// 1.锁定0位锁定
			// Inside the window the count goes up by one and the window start moves to now.
			if (minutesBetween(loigntime, time) <= 3) {// 时间段内累加错误次数
				num++;
				String logindate = StringUtil
						.getDateBySimpleDateFormat("yyyyMMddHHmm");
				String lock_sql = new StringBuilder()
						.append(" update fasp_t_secUserAuthentication set errNum='")
						.append(String.valueOf(num)).append("',")
						.append(" logindate='").append(logindate)
						.append("' where guid='")
						.append(userAuthList.get(0).getGuid()).append("'")
						.toString();
				commonJdbcDaoSupport.execute(lock_sql);
			} else {// 超出时间段，错误次数重置为1
				String logindate = StringUtil
						.getDateBySimpleDateFormat("yyyyMMddHHmm");
				String nolock_sql = new StringBuilder()
						.append(" update fasp_t_secUserAuthentication set islock='")
						.append(isLock).append("', errNum='1',")
						.append(" logindate='").append(logindate)
						.append("' where guid='")
						.append(userAuthList.get(0).getGuid()).append("'")
						.toString();
				commonJdbcDaoSupport.execute(nolock_sql);
			}
		} else if (num > pw_error_num - 1) {
			return true;
		}
		return false;
	}

	/**
	 * 解锁
	 * 
	 * @param dto
	 * @throws AppException
	 */
	private void unLock(UserAuthrntication dto) throws AppException {
		// Clears the lock, the error count and the lock date, and restarts the window at the
		// current minute.
		String logindate = StringUtil
				.getDateBySimpleDateFormat("yyyyMMddHHmm");
		String lock_sql = new StringBuilder()
				.append(" update fasp_t_secUserAuthentication set islock='0', errNum='0',lockdate='' ,logindate='")
				.append(logindate).append("' where guid='")
				.append(dto.getGuid()).append("'").toString();
		commonJdbcDaoSupport.execute(lock_sql);
	}

	/**
	 * Both values are yyyyMMddHHmm numbers; parsing them as dates counts across hour and day
	 * boundaries, so 12:59 to 13:01 gives 2, whereas subtracting the digits would give 42.
	 */
	private static long minutesBetween(long from, long to) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			return (f.parse(String.valueOf(to)).getTime() - f.parse(
					String.valueOf(from)).getTime()) / 60000L;
		} catch (ParseException e) {
			// If either value cannot be parsed, the plain numeric difference is returned.
			return to - from;
		}
	}

	// Minutes left of the account's lock: the lock time (LOCK_TIME, a server setting) less the
	// minutes since it was locked; a lock without a date counts from now.
	private long restLockTime(UserAuthrntication info) {
		long nowtime = Long.parseLong(StringUtil
				.getDateBySimpleDateFormat("yyyyMMddHHmm"));
		long account_lock_time = info.getLockdate() != null ? Long
				.parseLong(info.getLockdate()) : nowtime;
		long locktmie = Long.parseLong(GlobalConfig.getConfigData("LOCK_TIME",
				"10"));// 锁定时长，取服务器配置
		// Zero or less means the lock has run out; callers treat only a positive result as still
		// locked.
		return locktmie - minutesBetween(account_lock_time, nowtime);
	}

	// 设置cookie
	public void addCookie(String token) {
		Cookie cookie = new Cookie("tokenid", token);
		cookie.setPath("/");
		// A negative max age makes this a browser-session cookie, and path "/" sends it with every
		// request to the host.
		cookie.setMaxAge(-1);
		getResponse().addCookie(cookie);
	}

	/**
	 * 生成随机字符串
	 * 
	 * @return
	 */
	private String generateRandomNum() {
		String num = "1234567890abcdefghijklmnopqrstopqrstuvwxyz";
		int size = 6;
		char[] charArray = num.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			// A random number from 0 to 9999 is reduced modulo the 42 characters: 0.51234 gives
			// 5123, and 5123 % 42 = 41, the last character "z".
			sb.append(charArray[((int) (Math.random() * 10000))
					% charArray.length]);
		}
		return sb.toString();
	}

	/**
	 * 认证部分
	 * 
	 * @param para
	 * @return
	 * @throws Exception
	 */
	public String calogin(HashMap<String, String> para) throws Exception {
		// For the login area ("0"), checks that the signed original is the challenge from
		// loadComponent and has the CA gateway verify the signature, then logs the returned user
		// in for the default year. Failures return 11010201 or a code built from the gateway's
		// answer.
		HttpServletRequest request = getRequest();
		HttpSession session = request.getSession();
		// String.valueOf turns a missing parameter into the text "null", so the comparison below
		// fails instead of throwing.
		String login_signed_data = String.valueOf(para.get("signed_data"));
		String login_original_data = String.valueOf(para
				.get("DSign_Content"));

		Map<String, Object> authenInfo = new HashMap<String, Object>();
		// 取得登陆HTML页面读取的区域
		String isArea = portaltemplateBo.getPortalareaConfig();
		if ("0".equals(isArea)) {
			// The challenge is removed before the comparison, so a failed attempt also needs a new
			// page load.
			Object original = session.getAttribute("original");
			session.removeAttribute("original");
			if (original == null || !original.equals(login_original_data)) {
				return "11010201";
			}
			try {
				// The gateway answer is a map; isSuccess, errCode, errDesc and userDto are the
				// keys read below.
				authenInfo = cAAuthenAction.getAuthenActionProcess(
						login_original_data, login_signed_data);
			} catch (Exception e) {
				logger.error("CA网关认证失败!：", e);
				return "11010201";
			}
		}
		// 表示是否启用CA
		session.setAttribute("isportalca", portaltemplateBo
				.getPortalcaConfig()
				+ "");
		// When the area check was skipped, authenInfo is still empty, so isSuccess is null and
		// this failure branch runs.
		String isSuccess = (String) authenInfo.get("isSuccess");
		if (StringUtils.isEmpty(isSuccess) || isSuccess.equals("null")
				|| isSuccess.equals("false")) { // CA登录导致的服务器异常
			// A gateway error code found in the CA exception table is returned as readable text
			// that joins the code and its message.
			String errCode = String.valueOf(authenInfo.get("errCode"));
			// 根据CA的错误码去数据库里查询详细信息
			CaExceptionDAO caExceptionDAO = new CaExceptionDAO();
			List<CaExceptionDTO> list = caExceptionDAO
					.findExceptionsByGuid(errCode);
			if (!list.isEmpty()) {
				// 有值的时候要找到错误码所对应的错误信息继续往上抛
				Map map = list.get(0);
				errCode = (String) map.get("guid");
				String errDesc = (String) map.get("errors");
				errCode = "错误编码:" + errCode + "  错误信息 :" + errDesc;
				return errCode;
			} else if (StringUtils.isNotEmpty(errCode)
					&& BaseAuthenAction.CALOGIN_FAILED_CODES.contains(authenInfo
							.get("errCode"))) {
				logger.error("CA登录异常，网络响应异常编码："
						+ String.valueOf(authenInfo.get("errCode")));
				logger.error("异常信息：" + String.valueOf(authenInfo.get("errDesc")));
				return errCode;
			} else if (StringUtils.isNotEmpty((String) authenInfo
					.get("errDesc"))) { // CA登录异常导致的验证失败
				logger.error("CA登录异常，网络响应异常编码："
						+ String.valueOf(authenInfo.get("errCode")));
				logger.error("异常信息：" + String.valueOf(authenInfo.get("errDesc")));
				errCode = "11010201";
			}
			return errCode;
		}
		// The gateway supplies the user, so no password check happens on this path.
		UserDTO userDto = (UserDTO) authenInfo.get("userDto");
		try {
			session.setAttribute("isSuccess", isSuccess);
			String year = null;
			// No default year row returns 11010206 before any session data is touched.
			List<Map> list = commonJdbcDaoSupport
					.queryForList("select year from FW_T_YEAR where isdefault = 1");
			if (list != null && list.size() > 0) {
				year = (String) list.get(0).get("year");
			} else {
				return "11010206";
			}
			// 用户登录时，清空session缓存
			session.removeAttribute("currentuser");
			// Along with currentuser, these cached entries are cleared so the next pages load them
			// for the newly logged-in user.
			session.removeAttribute("currentuseragency");
			session.removeAttribute("usermenu");
			session.removeAttribute("AccSysTypes");
			session.removeAttribute("AccTerms");
			String token = getUserSyncManager().doLogin(userDto,
					Integer.valueOf(year), userDto.getProvince(), request,
					getResponse());
			request.setAttribute("tokenid", token);
			addCookie(token);
			return token;
		} catch (Exception e) {
			logger.error("CA登录失败：", e);
			return "11010205";
		}
	}

	/**
	 * 修改密码
	 * 
	 * @return
	 */
	public String modifypwd(String code, String year, String pwd, String pw2,
			String password) {
		// PW_NUMBER "1" requires an all-digit new password within the size rule; any other value
		// requires at least one digit and one letter; a rejected password returns "notallnumber"
		// or "formaterror".
		String pw = GlobalConfig.getConfigData("PW_NUMBER", "1");
		if ("1".equals(pw)) {
			if (SecUtil.CheckisAllDigit(pw2) && SecUtil.CheckSize(pw2)) {
				// 配置为1并且符合规范时
			} else {
				return "notallnumber";
			}
		} else {
			if (SecUtil.CheckisDigit(pw2) && SecUtil.CheckisLetter(pw2)
					&& SecUtil.CheckSize(pw2)) {
				// 配置为0并且符合规范时
			} else {
				return "formaterror";
			}
		}
		try {
			// The old password is checked by logging in; the new one is stored hashed. An empty
			// string means success and "err" means the login or the update failed.
			UserDTO dto = getUserService().login(code, password, year, null);
			getUserService().restorePassword(dto, EncryptUtil.hash(pw2));
			return "";
		} catch (AppException e) {
			return "err";
		}
	}

	/**
	 * 在当前页面登录
	 * 
	 * @param para
	 * @return
	 */
	public String currentPageLogin(HashMap<String, String> para) {
		String code = para.get("usercode");
		String year = para.get("year");
		String pwd = para.get("pw");
		UserDTO currentPageLoginUser = null;
		String logindate = StringUtil
				.getDateBySimpleDateFormat("yyyyMMddHHmm");// 登录时间
		boolean flag = false;
		// Same quoted filter as portallogin, built once and reused if the password turns out to be
		// wrong.
		String userSql = new StringBuilder().append(" code='")
				.append(StringUtils.replace(code.trim(), "'", "''")).append("'").toString();
		try {
			List<UserDTO> ulist = getUserService().queryUsersBySql(userSql);
			if (ulist.size() > 0) {
				// Here the guid is bound as a parameter; an account still locked answers "error",
				// and an expired lock is cleared before the password check.
				List<UserAuthrntication> lockInfo = getUserAuthDto("select * from fasp_t_secUserAuthentication where guid=?",
						ulist.get(0).getGuid());
				if (lockInfo.size() > 0 && "1".equals(lockInfo.get(0).getIslock())) {
					if (restLockTime(lockInfo.get(0)) > 0) {
						return "error";
					}
					unLock(lockInfo.get(0));
				}
			}
			currentPageLoginUser = getUserService().login(code.trim(), pwd,
					new Integer(year), null);
			// Every row is scanned and the first 32 characters of each guid are compared, to
			// choose between updating and inserting the success row.
			String guid = currentPageLoginUser.getGuid().substring(0, 32);
			String sql = "select * from fasp_t_secUserAuthentication";
			List<UserAuthrntication> userAuthrntication = getUserAuthDto(sql);
			for (UserAuthrntication authrntication : userAuthrntication) {
				String uguid = authrntication.getGuid().substring(0, 32);
				// 用户已存在
				if (guid.equals(uguid)) {
					flag = true;
					break;
				}
			}
			String insert_sql = new StringBuilder()
					.append("insert into fasp_t_secUserAuthentication(guid,logindate,lockdate,ip,errNum,islock,isonline)")
					.append("values ('")
					.append(currentPageLoginUser.getGuid()).append("','")
					.append(logindate).append("','','',").append("'0',")
					.append("'0',").append("'1'").append(")").toString();
			
			String update_sql = new StringBuilder()
			.append("update fasp_t_secUserAuthentication set logindate='")
			.append(logindate)
			.append("', errNum='0', islock='0', isonline='1' where guid='")
			.append(currentPageLoginUser.getGuid()).append("'")
			.toString();
			
			if (flag) {
				commonJdbcDaoSupport.execute(update_sql);
			} else {
				commonJdbcDaoSupport.execute(insert_sql);
			}
			String province = currentPageLoginUser.getProvince();
			String token = getUserSyncManager().doLogin(
					currentPageLoginUser, new Integer(year), province,
					getRequest(), getResponse());
			getRequest().setAttribute("tokenid", token);
			addCookie(token);
			// The token is returned with ": " appended.
			return token + ": ";
		} catch (AppException e) {
			e.getStackTrace();
			// A wrong password is counted through checkIslock as in portallogin, but no login log
			// is written and every failure answers "error".
			if ("11010003".equals(e.getCode())) {
				try {
					List<UserDTO> ulist = getUserService().queryUsersBySql(userSql);
					if (ulist.size() > 0) {
						List<UserAuthrntication> infos = getUserAuthDto("select * from fasp_t_secUserAuthentication where guid=?",
								ulist.get(0).getGuid());
						String errNum = infos.size() > 0 ? infos.get(0).getErrNum() : "0";
						checkIslock(infos, ulist.get(0),
								Integer.parseInt(errNum == null ? "0" : errNum));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return "error";
		}
	}

	/**
	 * 解锁页面

	 */
	public String unLockScreen(String password) {
		// Compares the hash of the typed password with the stored password of the current user and
		// answers "true" or "false"; with no current user it answers 11010001.
		UserDTO userDTO = SecureUtil.getCurrentUser();
		String flag = "false";
		if (userDTO == null) {
			return "11010001";
		}
		if (userDTO.getPassword().equals(EncryptUtil.hash(password))) {
			flag = "true";
		} else {
			flag = "false";
		}

		return flag;
	}

	/**
	 * 获取session失效时间
	 * 
	 * @return
	 */
	public String getSessionDate() {
		// Session timeout setting, "30" when SESSION_OUT is not configured.
		return GlobalConfig.getConfigData("SESSION_OUT", "30");

	}

	/**
	 * 用于判断session是否失效
	 * 
	 * @param tokenid
	 * @return
	 * @throws SecAppException
	 * @throws AppException
	 */
	public Boolean loseEfficacy(String tokenid) throws SecAppException,
			AppException {
		// The first 32 characters of the token are the key into the user info cache; a missing
		// entry means the session has ended and true is returned.
		tokenid = tokenid.substring(0, 32);
		Object object = UserAliveThread.getUserInfoCache().get(tokenid);
		return object == null;
	}

	/**
	 * 获取UserSyncManager对象
	 */
	public IUserSyncManager getUserSyncManager() {
		// Looked up per call; portallogin, calogin, currentPageLogin and communicationportallogin
		// all issue tokens through it.
		return (IUserSyncManager) ServiceFactory
				.getBean("fasp.ca.UserSyncManager");
	}

	/**
	 * 判断是否可以在当前页面登录
	 */
	public String getCurrent() {
		return GlobalConfig.getConfigData("CURRE_PAGE_LOGIN", "1");

	}

	/**
	 * 判断是否启用解锁页面功能
	 */
	public String getLockScreen() {
		return GlobalConfig.getConfigData("PW_LOCK_SCREEN", "1");

	}

	/**
	 * Screen-lock delay from LOCK_SCREEN_TIME, separate from LOCK_TIME, which sets account locks.
	 */
	public String getLockTime() {
		return GlobalConfig.getConfigData("LOCK_SCREEN_TIME", "10");

	}

	/**
	 * 自定义登录，仅允许用户类型为1的用户
	 */
	@ComponentMethod({
			// The entry with no key runs forward2 for a normal result such as a token; 11010007
			// runs modifypwd2; the other keys show the listed alerts.
			@ComponentMethodValue(runfn = "forward2"),
			@ComponentMethodValue(key = "11010007", runfn = "modifypwd2"),
			@ComponentMethodValue(key = "11010000", alert = "无此用户!"),
			@ComponentMethodValue(key = "11010001", alert = "用户已失效!"),
			@ComponentMethodValue(key = "11010002", alert = "用户被暂停使用!"),
			@ComponentMethodValue(key = "11010003", alert = "用户名或密码错误!"),
			@ComponentMethodValue(key = "11010005", alert = "验证码错误"),
			@ComponentMethodValue(key = "11010006", alert = "用户类型不匹配"),
			@ComponentMethodValue(key = "11010008", alert = "不能重复登陆用户!"),
			@ComponentMethodValue(key = "11010009", alert = "用户已锁定,请稍后再试!"),
			@ComponentMethodValue(key = "11010004", alert = "系统错误，请重新登录！") })
	public String communicationportallogin(HashMap<String, String> params)
			throws AppException {
		// Unlike portallogin, standingstr is used without hashing, the year comes from the client,
		// and there is no lock check, expiry check or failure counting.
		String name = params.get("usercode");
		String password = params.get("standingstr");
		String validateCode = params.get("validatecode");
		String year = params.get("year");
		String province = params.get("province");
		String k = params.get("k");
		String userType = params.get("userType");

		String pw = params.get("pw");
		boolean isValidata = false;
		// The captcha is always checked unless a develop environment has VALIDATA "true".
		if (LoadAppidFactory.isDevelop()) {
			String validata = GlobalConfig.getConfigData("VALIDATA");
			isValidata = validata != null && validata.equals("true");
		}
		if (isValidata) {

		} else {
			if (ValidateCode.check(getRequest(), validateCode)) {

			} else {
				return "11010005";
			}
		}

		UserDTO dto = null;
		try {
			dto = getUserService().login(name.trim(), password,
					new Integer(year), province);

			if (userType != null
					&& userType.indexOf(dto.getUsertype().toString()) == -1) {
				return "11010006";
			}

			// After the userType list check, any user whose type is not 1 is still rejected with
			// 11010006.
			if (!"1".equals(dto.getUsertype().toString())) {
				return "11010006";
			}
			province = dto.getProvince();
			String token = getUserSyncManager().doLogin(dto,
					new Integer(year), province, getRequest(), getResponse());
			getRequest().setAttribute("tokenid", token);
			addCookie(token);
			return token;

		} catch (AppException e) {
			logger.error("用户登录时错误", e);
			// 11010019 is not in this list, so it becomes 11010004 here.
			if ("11010000".equals(e.getCode())
					|| "11010001".equals(e.getCode())
					|| "11010002".equals(e.getCode())
					|| "11010003".equals(e.getCode())
					|| "11010004".equals(e.getCode()))
				return e.getCode();
			else
				return "11010004";
		}
	}

	/**
	 * 修改用户信息
	 * 
	 * @param params
	 * @return
	 */
	public String modifyUserInfo(HashMap<String, String> params) {

		// pw is the current password used to verify the user; standingstr is saved as the new
		// password value as given.
		String pw = params.get("pw");
		String code = params.get("usercode");
		String password = params.get("standingstr");
		String year = params.get("year");
		String department = params.get("department");
		String phonenum = params.get("phonenum");
		String username = params.get("username");

		try {
			UserDTO dto = getUserService().login(code, pw, year, null);

			// The column list tells editUser which fields of dto to write.
			List<String> columns = new ArrayList<String>();
			columns.add("password");
			dto.setPassword(password);
			columns.add("name");
			dto.setName(username);
			columns.add("phonenumber");
			dto.setPhonenumber(phonenum);
			// The department name is updated before editUser, so it stays changed even if editUser
			// then throws.
			updateDepartmentName(dto.getDivision(), department);
			getUserService().editUser(columns, dto);
			return "";
		} catch (AppException e) {
			// Any AppException, including a wrong current password, answers "err"; an empty string
			// means success.
			return "err";
		}
	}

	/**
	 * 修改用户所属单位信息
	 * 
	 * @param guid
	 * @param name
	 */
	public void updateDepartmentName(String guid, String name) {
		// Quotes in the new name are doubled; the row is chosen by division guid and by the year
		// the current user selected.
		String sql = new StringBuilder()
				.append("update p#fasp_t_pupfasp003 set name ='")
				.append(StringUtils.replace(name, "'", "''")).append("' where guid='").append(guid)
				.append("'  and  year='")
				.append(SecureUtil.getUserSelectYear()).append("'")
				.toString();
		// After the update, an anonymous begin/end block calls a stored procedure with a fixed
		// argument.
		String sql2 = "begin DSR_PARTITION_P#PUP_ALTER('099003'); end;";
		commonJdbcDaoSupport.execute(sql);
		commonJdbcDaoSupport.execute(sql2);
	}

	public PortalTemplateBo getPortaltemplateBo() {
		return portaltemplateBo;
	}

	/**
	 * Must be set before calogin runs, since it reads both the area flag and the CA flag through
	 * this object.
	 */
	public void setPortaltemplateBo(PortalTemplateBo portaltemplateBo) {
		this.portaltemplateBo = portaltemplateBo;
	}

	public CAAuthenAction getcAAuthenAction() {
		return cAAuthenAction;
	}

	/**
	 * Must be set before calogin verifies a signature on the login-area path.
	 */
	public void setcAAuthenAction(CAAuthenAction cAAuthenAction) {
		this.cAAuthenAction = cAAuthenAction;
	}

}
