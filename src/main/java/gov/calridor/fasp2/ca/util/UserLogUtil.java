/*
 * Builds login, user-management and operation log records and hands each one to the LogThread
 * singleton's add method, so storing them is left to that thread. The login logger is an instance
 * method that reads client details from the current request through getRequest, plus this host's
 * address. The three static methods take everything from their arguments. Every record gets a
 * yyyyMMddHHmmssSSS timestamp and a LogServiceEnum tag that picks its log kind, and each is queued
 * in its own one-element list.
 */
package gov.calridor.fasp2.ca.util;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.fw.log.user.dto.UserLoginLogDTO;
import gov.calridor.fasp2.fw.log.user.dto.UserManageLogDTO;
import gov.calridor.fasp2.fw.log.user.dto.UserOperateLogDTO;
import gov.calridor.fasp2.sec.syncuserinfo.manager.LogThread;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户管理-日志工具类
 */
public class UserLogUtil extends AbstractComponentService {



	/**
	 * 保存用户登录日志
	 * 
	 * @param u1
	 * @param loginResult
	 * @param locked
	 * @param unlock
	 * @throws Exception
	 */
	public void saveUserLoginLog(UserDTO u1, String loginResult,
			boolean locked, boolean unlock) throws Exception {
		String remotePort = String.valueOf(getRequest().getRemotePort());
		String clientIp = String.valueOf(getRequest().getRemoteAddr());
		String clientMs = getRequest().getRemoteHost();
		String serverPort2 = String.valueOf(getRequest().getServerPort());
		// The server IP is this JVM host's address, not the request's server name. If getLocalHost
		// fails, its exception propagates through the declared throws Exception and nothing is
		// logged.
		InetAddress addr = InetAddress.getLocalHost();
		String serverIp = addr.getHostAddress();

		List<LogDTO> list1 = new ArrayList<LogDTO>();

		UserLoginLogDTO userLoginLogDTO = new UserLoginLogDTO();
		userLoginLogDTO.setAppid("");
		userLoginLogDTO.setLogintime(StringUtil
				.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS"));
		// Only "0", "1" and "2" set a result; any other value, null included, leaves loginresult
		// at the DTO's default. Calling equals on the literal keeps a null loginResult from
		// throwing here.
		if ("0".equals(loginResult)) {
			userLoginLogDTO.setLoginresult(0);
		} else if ("1".equals(loginResult)) {
			userLoginLogDTO.setLoginresult(1);
		} else if ("2".equals(loginResult)) {
			userLoginLogDTO.setLoginresult(2);
		}
		userLoginLogDTO.setUserguid(u1.getGuid());
		userLoginLogDTO.setGuid(StringUtil.createUUID());// 生成随机的UUID
		userLoginLogDTO.setClientinfo(clientMs);
		userLoginLogDTO.setClientip(clientIp);
		userLoginLogDTO.setServerip(serverIp);
		userLoginLogDTO.setServerport(serverPort2);
		userLoginLogDTO.setLogenum(LogServiceEnum.USERLOGIN);
		// The two flags are stored in different types: unlock as the string "1"/"0", islocked as
		// the int 1/0.
		if (unlock) {
			userLoginLogDTO.setUnlock("1");
		}else{
			userLoginLogDTO.setUnlock("0");
		}
		if (locked) {
			userLoginLogDTO.setIslocked(1); // 已被锁定
		}else{
			userLoginLogDTO.setIslocked(0); //未被锁定
		}
		list1.add(userLoginLogDTO);

		LogThread.getInstance().add(list1);

	}

	/**
	 * 保存用户管理日志
	 * 
	 * @param user
	 * @param userDTO
	 * @param operatetype
	 */
	public static void saveUserManageLog(UserDTO user,List<UserDTO> userDTO,String operatetype){
	
		UserManageLogDTO dto=null;
		List<LogDTO> list1=null;

		// Only operatetype "1" produces records, so any other value walks the list and logs
		// nothing. A null operatetype throws NullPointerException on the first user, and an empty
		// list logs nothing.
		for (UserDTO users : userDTO){
			if(operatetype.equals("1"))
			{
				list1=new ArrayList<LogDTO>();
				dto = new UserManageLogDTO();
				dto.setGuid(StringUtil.createUUID());
				dto.setModifydata("");
				dto.setOperatetime(StringUtil
						.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS"));
				// This branch is reached only for "1", so the stored type is always 1.
				dto.setOperatetype(Integer.parseInt(operatetype));
				dto.setOperatorguid(user.getGuid());
				dto.setUserguid(users.getGuid());
				dto.setLogenum(LogServiceEnum.USERMANAGE);
	
				list1.add(dto);
	
				LogThread.getInstance().add(list1);
			}
		}
	
	}
	

	/**
	 * 用户管理日志参数设置
	 * @param user
	 * @param userGuid
	 * @param operateType
	 */
	public static void saveUserManagerLog(UserDTO user,List<String> userGuid, String operateType){
			// Each GUID gets its own record with an 8-character-style createUUID8 id. operateType
			// is parsed for every element, so a non-numeric value throws NumberFormatException on
			// the first element, but an empty list never parses it.
			for (String userGuids : userGuid){
				// 每个用户单独一条日志
				UserManageLogDTO dto = new UserManageLogDTO();
				List<LogDTO> list1 = new ArrayList<LogDTO>();
				dto.setGuid(StringUtil.createUUID8());
				dto.setModifydata("");
				dto.setOperatetime(StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS"));
				dto.setOperatetype(Integer.parseInt(operateType));
				dto.setOperatorguid(user.getGuid());
				dto.setUserguid(userGuids);
				dto.setLogenum(LogServiceEnum.USERMANAGE);
				list1.add(dto);
				LogThread.getInstance().add(list1);
		}
	}
	
	/**
	 * 保存用户管理日志(包含具体的修改条目)
	 * @param operator
	 * @param columns
	 * @param user
	 * @param operateType
	 */
	public static void saveUserManagerLog(UserDTO operator,List<String> columns,UserDTO user, int operateType){
		
		
		UserManageLogDTO dto = new  UserManageLogDTO();
		
		
		List<LogDTO> list1 = new ArrayList<LogDTO>();
		
		// UserDTO is read as a map of field names to values, and its entries are matched against
		// the requested column names.
		Set<Map.Entry<String, String>> set = user.entrySet();
		
		//初始化
		String modifyData = "";
		
		//循环columns找到key，封装到暂存结果的modifyData中
		for(String s : columns){
			// Text follows the order of columns, so a repeated column is written twice and a
			// column absent from the user adds nothing. For example, columns ["name"] with name=Li
			// and operator A gives "用户A修改了用户<guid>的name,修改结果为Li;". A null value is written as
			// "null".
			for(Map.Entry<String, String> m : set){
				if(m.getKey().equals(s)){
					String value = String.valueOf(m.getValue());
					
					//operator为空的情况
					if(operator==null){
						modifyData += "用户"+ user.getGuid()+"修改了"+s+",修改结果为"+value+";";
						
					} else {
						modifyData += "用户"+operator.getGuid()+"修改了用户"+user.getGuid()+"的"+s+",修改结果为"+value+";";
					}
				}
			}
		}
		
		//设置区
		dto.setModifydata(modifyData);
		dto.setGuid(StringUtil.createUUID8());
		dto.setOperatetime(StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS"));
		dto.setOperatetype(operateType);
		
		// A null operator is treated as the user editing themselves, so the user's own GUID is
		// recorded as the operator.
		if(null==operator){
		    dto.setOperatorguid(user.getGuid());
		} else {
			dto.setOperatorguid(operator.getGuid());
		}
		dto.setUserguid(user.getGuid());
		dto.setLogenum(LogServiceEnum.USERMANAGE);
		list1.add(dto);
		LogThread.getInstance().add(list1);
	}
	

	/**
	 * 保存用户操作日志
	 * 
	 * @param userguid
	 * @param appid
	 * @param url
	 * @throws AppException
	 */
	public static void saveUserOperateLog(String userguid,String appid,String url) throws AppException {
		
		UserOperateLogDTO dto = new UserOperateLogDTO();
		dto.setUserguid(userguid);
		dto.setAppid(appid);
		dto.setUrl(url);
		// A new formatter on each call means the thread-unsafe SimpleDateFormat is never shared
		// between callers.
		SimpleDateFormat df= new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String accesstime = df.format(new Date());// new Date()为获取当前系统时间
		dto.setAccesstime(accesstime);
		dto.setLogenum(LogServiceEnum.USEROPERATE);
		IMenuService menuService =(IMenuService) ServiceFactory.getBean("fasp2.ca.menu.service");
		// 转义单引号，防止拼接进条件语句时被注入
		String escapedUrl = url == null ? null : url.replace("'", "''");
		// A null url becomes the literal text url='null', because StringBuilder appends null as
		// "null".
		List<MenuDTO> dtos = menuService.getMenusByWhereSql(new StringBuilder(" url='").append(escapedUrl).append("'").toString());
		// The menu name comes from the first matching menu, and it stays unset when no menu has
		// this URL.
		if(dtos.size()>0)
			dto.setMenu(dtos.get(0).getName());
		List<LogDTO> list1 =new ArrayList<LogDTO>();
		list1.add(dto);
		LogThread.getInstance().add(list1);
		
	}
	
}
