/*
 * Implements the user account service on top of an injected user DAO, role DAO and log DAO, which
 * are set through setters before any call. The login methods look a user up by account and year,
 * and by province when one is given. They reject users that are missing, abolished or disabled,
 * then compare passwords. The create, import and edit methods stamp dates, fill year and province
 * from the current session selection, reject duplicate codes and fill a pinyin field before
 * writing through the DAO, then record user logs and send async messages. A second group builds
 * three administrator accounts for each finance province with direct SQL through the shared dao
 * bean, first replacing any existing accounts that have the same codes.
 */
package gov.calridor.fasp2.ca.user.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.EncryptUtil;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.appexception.CaAppException;
import gov.calridor.fasp2.ca.enumclass.CaKeyEnum;
import gov.calridor.fasp2.ca.enumclass.UserLogType;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.dao.IRoleDAO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.user.dao.CaLogDAO;
import gov.calridor.fasp2.ca.user.dao.IUserDAO;
import gov.calridor.fasp2.ca.user.dto.UserAdmintypeEnum;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.dto.UserGrantDTO;
import gov.calridor.fasp2.ca.user.dto.UserLoginLogDTO;
import gov.calridor.fasp2.ca.user.dto.UserOperationLogDTO;
import gov.calridor.fasp2.ca.user.dto.UserStatusEnum;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.ca.util.UserLogUtil;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class UserService implements IUserService{

	/**
	 * 新建及重置的用户所得初始密码的摘要：设置PW_INIT，缺省为1
	 */
	public static String initialPasswordHash() {
		// The configured PW_INIT value is read and hashed on every call, so a config change
		// applies to the next user created or reset. createNewUsers and importUsers use it only
		// when a user has no password; admDataBuild uses it for every admin account.
		return EncryptUtil.hash(GlobalConfig.getConfigData("PW_INIT", "1"));
	}
        
	/**
	 * 用户DAO
	 */
	private IUserDAO userDAO;
	
	/**
	 * 角色DAO
	 */
	private IRoleDAO roleDAO;
	
	/**
	 * 用户/角色 日志
	 */
	private CaLogDAO caLogDAO;
	
	/**
	 * @param userDAO the userDAO to set
	 */
	public void setUserDAO(IUserDAO userDAO) {
		this.userDAO = userDAO;
	}
	
	/**
	 * @param roleDAO the roleDAO to set
	 */
	public void setRoleDAO(IRoleDAO roleDAO) {
		this.roleDAO = roleDAO;
	}
	/**
	 * Create, edit and delete methods write user logs through this DAO, so it must be set before
	 * they run.
	 */
	public void setCaLogDAO(CaLogDAO caLogDAO) {
		this.caLogDAO = caLogDAO;
	}
	/**
	 * 	用户登陆：
	 * 	1. 根据帐号（用户代码），查找用户信息
	 * 	2. 登陆密码比较、判断用户是否可用（未废除或未停用）
	 * @return 用户信息对象UserDTO
	 */
	public UserDTO login(String account, String password, Integer year, String province)
			throws AppException {
    CaUtil.getInstance();
		
		UserDTO userdto = null;
		
		// A null province picks the DAO lookup by account and year only; otherwise the province
		// narrows the lookup.
		if (province==null) {
				userdto = userDAO.login(account,year);			
		} else {
				userdto = userDAO.login(account,year,province);
		}
		
		if (userdto == null) {
			throw new CaAppException("11010000","无此用户!");
		} 
		
		// Checks run in a fixed order: a missing user, then ABOLISH, then DISABLE, and only then
		// the password. A disabled user with a wrong password gets 11010002, not 11010003.
		if (userdto.getStatus()!=null && userdto.getStatus() == UserStatusEnum.ABOLISH) {
			throw new CaAppException("11010001","用户已无效!");
		}
		if (userdto.getStatus()!=null && userdto.getStatus() == UserStatusEnum.DISABLE) {
            throw new CaAppException("11010002","用户被暂停使用!");
        }
		// When the stored password is 32 characters and the supplied one is not, the supplied
		// value is treated as plain text and hashed first. Example: the stored value is a
		// 32-character digest and the user types "abc", so hash("abc") is what gets compared. A
		// supplied value of exactly 32 characters is compared unchanged.
		if (userdto.getPassword()!=null && userdto.getPassword().length()==32 
				&& password!=null && password.length()!=32){
			password = EncryptUtil.hash(password);
		}
		// Two forms pass: an exact match with the stored value, or a supplied value equal to the
		// hash of the stored value.
		if (!userdto.getPassword().equals(password) && !EncryptUtil.hash(userdto.getPassword()).equals(password)) {
			throw new CaAppException("11010003","密码错误!");
		}
		
		return userdto;
	}

	/**
	 * 创建用户:
	 * 1. 设置年度、财政、创建时间、密码修改时间
	 * 2. 判断是否有重复用户
	 * 3. 保存用户到用户表
	 * 4. 保存至日志
	 * @param userDTO
	 */
	public void createNewUser(UserDTO userDTO) throws AppException {
        // Year and province always come from the current session selection and overwrite whatever
        // the caller set.
        userDTO.setYear(SecureUtil.getUserSelectYear());
        userDTO.setProvince(SecureUtil.getUserSelectProvince());
        userDTO.setCreatedate(StringUtil.getSysDBDate());
        // This single-user path stores the password change date as "yyyy/MM/dd", while the batch
        // and reset paths use "yyyyMMddHHmmss".
        userDTO.setPwmoddate(StringUtil.getDateBySimpleDateFormat("yyyy/MM/dd"));
		// The duplicate check runs through the DAO before anything is written. A duplicate throws,
		// using the user's own code as the error code.
		if(!isRepetitionUser(userDTO)) 
		{
            this.setUserPinyin(userDTO);
			// After the insert, the log entry is built from the row read back by the DTO's guid,
			// so it reflects what the database stored.
			userDAO.createNewUser(userDTO);
			//执行日志
			caLogDAO.saveUserLog(userDAO.findUserByGuid(userDTO.getGuid()), UserLogType.ADD);
			//发送异步消息
			CaUtil.sendAsyncMessage(CaUtil.getDicMessage(CaKeyEnum.KEY_CAUSER_ADD,userDTO));
		} else {
			throw new CaAppException(userDTO.getCode(),"用户已存在!");
		}
	}

    /**
     * 批量创建用户
     * @param users
     * @return
     * @throws AppException
     */
    public boolean createNewUsers(List<UserDTO> users) throws AppException {
        // With a null or empty list, nothing is written and no message is sent, and the method
        // returns true.
        boolean created = false;
        if(users != null && users.size() != 0){
            List<UserDTO> list = new ArrayList<UserDTO>();
            // One creation timestamp is taken before the loop, so every user in the batch gets the
            // same createdate.
            String createDate = StringUtil.getSysDBDate();
            for(Iterator iterator = users.iterator(); iterator.hasNext();){
                UserDTO userDTO = (UserDTO)iterator.next();
                userDTO.setYear(SecureUtil.getUserSelectYear());
                userDTO.setProvince(SecureUtil.getUserSelectProvince());
                userDTO.setCreatedate(createDate);
                userDTO.setPwmoddate(StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss"));
                if(userDTO.getStatus() == null){
                    userDTO.setStatus(UserStatusEnum.ENABLE);
                }
                // Every user is validated and prepared before any insert. One duplicate therefore
                // throws before the DAO is called, and no user in the batch is created.
                if(isRepetitionUser(userDTO))
                    throw new CaAppException(userDTO.getCode(), "用户已存在!");
                // A blank guid is replaced by a generated one. A caller-supplied guid is kept.
                if(DicUtil.checkIsNull(userDTO.getGuid()))
                    userDTO.setGuid(userDTO.loadSysGuid());
                // A blank password is replaced by the initial password hash, and the same value is
                // kept as the initial password.
                if(DicUtil.checkIsNull(userDTO.getPassword()))
                {
                    userDTO.setPassword(initialPasswordHash());
                    userDTO.setInitialPassword(initialPasswordHash());
                }
                this.setUserPinyin(userDTO);
                list.add(userDTO);
            }
            
            // The whole prepared list goes to the DAO in one call. Logs are written only when it
            // reports success.
            created = userDAO.createNewUsers(list);
            if(created){
                caLogDAO.saveUserLog(list, UserLogType.ADD);
                UserLogUtil.saveUserManageLog(SecureUtil.getCurrentUser(), list, "1");
            }
            //发送异步消息
            CaUtil.sendAsyncMessage(CaUtil.getDicMessage(CaKeyEnum.KEY_CAUSER_ADD,list));
        }else{
            created = true;
        }
        return created;
    }
    
	/**
	 * 修改用户基本信息:
	 * 1. 设置更新时间
	 * 2. 判断重复用户后保存
	 * @param userDTO
	 */
	public void editUser(UserDTO userDTO) throws AppException {
	    // The update timestamp is set before the duplicate check, so the caller's DTO carries it
	    // even if the check throws.
	    userDTO.setUpdatedate(StringUtil.getSysDBDate());
	    // queryUserDTO throws if code, year or province is empty, so all three must be set on the
	    // DTO.
	    UserDTO isRepeatDTO = queryUserDTO(userDTO.getCode(), userDTO.getYear(), userDTO.getProvince());
        // Finding the same code is fine when the found row is this user, matched by guid. It is a
        // duplicate only when the guid differs.
        if(isRepeatDTO != null && !isRepeatDTO.getGuid().equals(userDTO.getGuid())){
            throw new CaAppException("11010004", "用户已存在!");
        }else{
            userDAO.editUser(userDTO);
        }
	}

	/**
     * 批量修改用户信息
     * @param columns 要修改的字段集合
     * @param userDTOs 要修改的对象集合
     * @return 
     */
    public boolean editUsers(Collection<String> columns, List userDTOs) throws AppException {
        // A null or empty list returns true without touching the database.
        if(userDTOs == null || userDTOs.size() == 0){
            return true;
        }        
        UserDTO userDTO;
        UserDTO isRepeatDTO;
        String date = StringUtil.getSysDBDate();
        // The loop only validates and stamps dates. Any failure throws before the single DAO
        // write, so the batch is applied whole or not at all at this level.
        for(Iterator iterator = userDTOs.iterator(); iterator.hasNext(); ){
           userDTO = (UserDTO)iterator.next();
           if(userDTO.getGuid() == null){
               throw new CaAppException("11010009","网络传输数据错误!");
           }
            userDTO.setUpdatedate(date);
            isRepeatDTO = queryUserDTO(userDTO.getCode(), userDTO.getYear(), userDTO.getProvince());
            if(isRepeatDTO != null && !isRepeatDTO.getGuid().equals(userDTO.getGuid())){
                throw new CaAppException("11010004", "用户已存在!");
            }
        }
        // With no columns given, every column of FASP_T_CAUSER from the column cache is written.
        if(columns == null || columns.size() == 0){
            columns = Fasp2DaoCacheUtil.getTableColumn("FASP_T_CAUSER");
        }
        userDAO.editUsers(columns, userDTOs);
        return true;
    }
    
    /**
     * 根据字段修改用户信息
     * @param columns 要修改的字段
     * @param userDTO 修改数据
     * @throws AppException
     */
    public void editUser(List<String> columns, UserDTO userDTO) throws AppException {
        // Same column rule as editUsers. An empty or null column list means all table columns.
        userDTO.setUpdatedate(StringUtil.getSysDBDate());
        if(columns == null || columns.size() == 0){
            columns = (List)Fasp2DaoCacheUtil.getTableColumn("FASP_T_CAUSER");
        }
        // The duplicate check runs only when the lowercase "code" column is being written.
        // Single-column updates such as status or password skip it, and so need no code, year or
        // province on the DTO.
        if(columns.contains("code")){//重复判断
            UserDTO isRepeatDTO = queryUserDTO(userDTO.getCode(), userDTO.getYear(), userDTO.getProvince());
            if(isRepeatDTO != null && !isRepeatDTO.getGuid().equals(userDTO.getGuid())){
                throw new CaAppException("11010004", "用户已存在!");
            }
        }
        userDAO.editUser(columns, userDTO);
        // The log uses the row read back after the update. The manage log records which columns
        // changed.
        caLogDAO.saveUserLog(userDAO.findUserByGuid(userDTO.getGuid()), UserLogType.UPDATE);
        UserLogUtil.saveUserManagerLog(SecureUtil.getCurrentUser(), columns, userDTO, 2);
    }    
	
	/**
	 * 删除用户级联：
	 * 1. 修改用户状态
	 * 2. 删除关联的权限
	 * @param userDTO
	 */
	public void deleteUser(UserDTO userDTO) throws AppException {
	    // Deleting is a soft delete: only the status column is written, as ABOLISH, so the row
	    // stays and login then fails with 11010001.
	    List<String> columns = new ArrayList<String>();
	    columns.add("status");
	    userDTO.setStatus(UserStatusEnum.ABOLISH);
	    userDAO.editUser(columns, userDTO);	    
	    // Role links are removed after the status change, and before the log reads the user back.
	    deleteRolesByUser(userDTO.getGuid());	
	    //删除日志
	    caLogDAO.saveUserLog(userDAO.findUserByGuid(userDTO.getGuid()), UserLogType.DELETE);
	}
	
	/**
	 * 删除多个用户
	 * @param guids
	 */
	public void deleteUsers(List<String> guids) throws AppException {
	    // The DAO delete runs first, then the log reads the users by the same guids.
	    userDAO.deleteUsers(guids);	    
	    caLogDAO.saveUserLog(userDAO.findUsersByGuids(guids), UserLogType.DELETE);
	    UserLogUtil.saveUserManagerLog(SecureUtil.getCurrentUser(), guids, "3");
	}

    /**
     * 导入用户
     * @param userDTOs
     * @throws AppException
     */
    public void importUsers(List userDTOs) throws AppException {
        // This builds users the same way as createNewUsers but has no null or empty guard. The
        // list must be non-null, and an empty list still reaches the DAO and the message send.
        List<UserDTO> list = new ArrayList<UserDTO>();
        String createDate = StringUtil.getSysDBDate();
        for(Iterator iterator = userDTOs.iterator(); iterator.hasNext();){
            UserDTO userDTO = (UserDTO)iterator.next();
            userDTO.setYear(SecureUtil.getUserSelectYear());
            userDTO.setProvince(SecureUtil.getUserSelectProvince());
            userDTO.setCreatedate(createDate);
            userDTO.setPwmoddate(StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss"));
            if(userDTO.getStatus() == null){
                userDTO.setStatus(UserStatusEnum.ENABLE);
            }
            if(isRepetitionUser(userDTO))
                throw new CaAppException(userDTO.getCode(), "用户已存在!");
            if(DicUtil.checkIsNull(userDTO.getGuid()))
                userDTO.setGuid(userDTO.loadSysGuid());
            if(DicUtil.checkIsNull(userDTO.getPassword()))
            {
                userDTO.setPassword(initialPasswordHash());
                userDTO.setInitialPassword(initialPasswordHash());
            }
            this.setUserPinyin(userDTO);
            list.add(userDTO);
        }
        boolean created = userDAO.createNewUsers(list);
        if(created){
            caLogDAO.saveUserLog(list, UserLogType.ADD);
            UserLogUtil.saveUserManageLog(SecureUtil.getCurrentUser(), list, "1");
        }
        //发送异步消息
        CaUtil.sendAsyncMessage(CaUtil.getDicMessage(CaKeyEnum.KEY_CAUSER_ADD,list));
    }

    public void exprotUsers() throws AppException {
        
    }

    /**
     * 使多个用户失效
     * @param userGuid
     */
    public void disableUser(List<String>userGuid) throws AppException {
        // Passes the guid list straight to the DAO. Unlike deleteUser, no log is written here.
        userDAO.disableUser(userGuid);
    }

	/**
	 * @param userGuid
	 * @return 返回用户能使用的所有Menu结构
	 */
	public List getFunctions(String userGuid) throws AppException {
	    return userDAO.queryUserMenus(userGuid);
	}
	
	/**
	 * @param userGuid
	 * @param appid 
	 * @return 返回用户能使用的所有Menu结构
	 */
	public List getFunctions(String userGuid, String appid) throws AppException {
		return userDAO.queryUserMenus(userGuid,appid);
	}
	
	/**
	 * 用户授权操作
	 */
	public void grant(UserDTO userDTO, UserDTO granted, String startTime, String endTime)
			throws AppException {
		// The authorized code is taken from the first user's code, and the licensor from the
		// granted user's guid.
		UserGrantDTO userGrantDTO = new UserGrantDTO();
		userGrantDTO.setAuthorizedcode(userDTO.getCode());
		userGrantDTO.setLicensorcode(granted.getGuid());
		userGrantDTO.setStarttime(startTime);
		userGrantDTO.setEndtime(endTime);	
		userDAO.grant(userGrantDTO);
	}
	
	/**
	 * 判断用户是否重复
	 */
	public boolean isRepetitionUser(UserDTO userDTO) throws AppException {
		return userDAO.isRepetitionUser(userDTO);
	}

	/**
	 * 重置密码
	 */
	public void restorePassword(UserDTO userDTO, String newPassword) throws AppException {
	    // The new password is stored exactly as passed, with no hashing here, so the caller
	    // supplies the stored form. Because "code" is not among the columns, editUser skips the
	    // duplicate check but still writes the update logs.
	    List<String> columns = new ArrayList<String>();
        columns.add("password");
        columns.add("pwmoddate");
	    userDTO.setPassword(newPassword);
        userDTO.setPwmoddate(StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss"));
	    editUser(columns, userDTO);        
	}
	
	public void saveLoginLog(UserLoginLogDTO userLoginLogDTO) throws AppException {
		userDAO.saveLoginLog(userLoginLogDTO);
	}


	public void saveOperationLog(UserOperationLogDTO userOperationLogDTO)
			throws AppException {
		userDAO.saveOperationLog(userOperationLogDTO);		
	}
	/**
	 * 查询所有用户
	 */
	public List findAllUsers() throws AppException {
		// Scoped to the province and year currently selected in the session.
		return userDAO.findAllUsers(SecureUtil.getUserSelectProvince(),SecureUtil.getUserSelectYear());
	}
	
	/**
	 * 创建超级用户
	 */
	public void createSuperUser(List<UserDTO> users) throws AppException {
	    
	}
	
	/**
	 * 取消用户授权
	 */
	public void degrant(UserDTO userDTO, UserDTO granted) throws AppException {
		
	}

	/**
	 * 根据用户code、年度、财政查询用户
	 */
	public UserDTO queryUserDTO(String code, Integer year, String province) 
	throws AppException {
		// The checks run in order: code, then year, then province. A year of 0 is rejected like
		// null.
		if(code == null || "".equals(code)){
			throw new CaAppException("11010011","code参数错误!");
		}
		if(year == null || year.intValue() == 0){
			throw new CaAppException("11010012","年度参数错误!");
		}
		if(province == null || "".equals(province)){
			throw new CaAppException("11010104","无财政!");
		}
		return userDAO.queryUserDTO(code, year, province);
	}

	/**
	 * 用户登录
	 * year：字符串类型；
	 */
	public UserDTO login(String account, String password, String year,
			String province) throws AppException {
		// A string year is parsed and delegated. null or a non-numeric value such as "20x4" gives
		// error 11010103, raised as a plain AppException.
		Integer iyear = null;
		if(year == null){
			throw new AppException("11010103","年度错误!");
		}
		try {
			iyear = new Integer(year);
		} catch(Exception e){
			throw new AppException("11010103","年度错误!");
		}			
		return login(account, password, iyear, province);
	}

	/**
	 * 根据guid查询用户
	 */
	public UserDTO queryUserDTO(String guid) throws AppException {
		return findUserByGuid(guid);
	}
	
    /**
     * 根据guid查找用户
     * @param guid
     * @return
     * @throws AppException
     */
	public UserDTO findUserByGuid(String guid) throws AppException {	    
	    return userDAO.findUserByGuid(guid);
	}
	
    /**
     * 判断用户密码是否与数据中的密码一致(加密的密码)
     * @param guid 用户guid
     * @param psw 加密密码
     * @return
     * @throws AppException
     */
	public boolean isEquals(String guid, String psw) throws AppException {
	    // Uses the same two accepted forms as login, but never hashes psw first, so psw must
	    // already equal the stored value or its hash.
	    UserDTO userDTO = findUserByGuid(guid);
	    if(userDTO == null)
	        throw new CaAppException("11010000","无此用户!");
	    if (!userDTO.getPassword().equals(psw) && !EncryptUtil.hash(userDTO.getPassword()).equals(psw)) {
            throw new CaAppException("11010003","密码错误!");
        }
	    return true;
	}

	/**
	 * 登陆日志查询
	 * @param code 用户名
	 * @return 用户的登陆日志集合
	 */
	public List getLoginLogByCode(String code) throws AppException{
		return userDAO.getLoginLogByCode(code);
	}
	
	/**
	 * 操作日志查询
	 * @param code 用户名
	 * @return 用户的操作日志集合
	 */	
	public List getOperationLogByCode(String code)throws AppException{
		return userDAO.getOperationLogByCode(code);
	}

	/**
	 * 将用户转为管理员
	 */
	public void setAdmin(String userGuid) throws AppException {
	    
	}

    public List<MenuDTO> getFirstClassMenus(String userGuid)
            throws AppException {
        return userDAO.queryUserFirstClassMenus(userGuid);
    }

    public List<UserDTO> findAllCommonUsers() throws AppException {
        return userDAO.findAllCommonUsers(SecureUtil.getUserSelectProvince(),SecureUtil.getUserSelectYear());
    }

    public List<UserDTO> findAllManagerUsers() throws AppException {
        return userDAO.findAllManagerUsers(SecureUtil.getUserSelectProvince(),SecureUtil.getUserSelectYear());
    }

    /**
     * Writes only the loginmode column, set to 0. uKeyLogin below writes 1 the same way, and
     * setLoginmode does it for many users at once.
     */
    public void mmLogin(UserDTO userDTO) throws AppException {
        List<String> columns = new ArrayList<String>();
        columns.add("loginmode");
        userDTO.setLoginmode(0);
        editUser(columns, userDTO);
        
    }

    /**
     * Writes only the admintype column, as ADMIN, through the column edit so the logs are
     * recorded.
     */
    public void toMamager(UserDTO userDTO) throws AppException {
        List<String> columns = new ArrayList<String>();
        columns.add("admintype");
        userDTO.setAdmintype(UserAdmintypeEnum.ADMIN);
        editUser(columns, userDTO);        
    }

    public void uKeyLogin(UserDTO userDTO) throws AppException {
        List<String> columns = new ArrayList<String>();
        columns.add("loginmode");
        userDTO.setLoginmode(1);
        editUser(columns, userDTO);        
    }

    public List<UserDTO> findUsersByProvince(String province,String sqlWhere) throws AppException {
        return userDAO.findUsersByProvince(province,SecureUtil.getUserSelectYear(),sqlWhere);
    }

    public List<UserDTO> findUsersByAdmdiv(String admdiv, String qsql) throws AppException {
        // A blank admdiv is rejected before any query is built.
        if(admdiv == null || "".equals(admdiv.trim())){
            throw new CaAppException("11010010","参数错误!");
        }
        // Single quotes in admdiv are doubled before it is embedded in the literal. Example: a'b
        // becomes " admdiv = 'a''b' ".
        String whereSql = " admdiv = '" + admdiv.replace("'", "''") + "' ";
        // An extra condition, when given, is joined to the admdiv filter with "and".
        if(qsql != null && !"".equals(qsql.trim())){
            whereSql += " and " + qsql;
        }
        return userDAO.queryUsersBySql(whereSql);
    }

    public void enabledUser(List<String> userGuid) throws AppException {
        userDAO.enabledUser(userGuid);
    }

    public List<UserDTO> findUsersByAgId(String guid,
            String province,String whereSql) throws AppException {
        return userDAO.findUsersByAgId(guid, province,whereSql);
    }

    public List<UserDTO> findUsersByBaId(String guid, 
            String province,String whereSql) throws AppException {
        return userDAO.findUsersByBaId(guid, province,whereSql);
    }

    public List<UserDTO> findUsersByDeId(String guid,
            String province,String whereSql) throws AppException {
        return userDAO.findUsersByDeId(guid, province,whereSql);
    }

    public List getRoleGuidsByUserGuid(String userGuid) throws AppException {
        return userDAO.getRoleGuids(userGuid);
    }

    /**
     * Delegates the removal of all role links for the user. The return value does not reflect the
     * outcome.
     */
    public boolean deleteRolesByUser(String userGuid)throws AppException {
        userDAO.deleteRolesByUser(userGuid);
        return false;
    }

    public List queryUsersBySql(String sql) throws AppException {
        return userDAO.queryUsersBySql(sql);
    }

    public List<UserDTO> findSubUsersByAgency(String guid,
            String whereSql) throws AppException {
        // Gets the sub-records of the agency element under the given guid from CaUtil, then
        // collects their guids.
        CaUtil caUtil=  CaUtil.getInstance();        
        List agencyDTOList = caUtil.getSubDrByGuid(caUtil.getAgencyElementCode(), guid);
        List<String> agencyGuids = new ArrayList<String>();        
        if(agencyDTOList != null){
            FaspDTO agencyDTO;
            for(Iterator iterator = agencyDTOList.iterator(); iterator.hasNext(); ){
                agencyDTO = (FaspDTO)iterator.next();
                agencyGuids.add(agencyDTO.getGuid());
            }
        }
        // When no agencies are found, an empty list is returned without querying users.
        if(agencyGuids.size() > 0)
            return userDAO.findUsersByAgencys(agencyGuids, SecureUtil.getUserSelectProvince(), whereSql);
        return new ArrayList<UserDTO>();
    }

    /**
     * 设置用户的登录模式
     */
    public boolean setLoginmode(int type, List userGuids)
            throws AppException {
        return userDAO.setLoginmode(type, userGuids);
    }

    /**
     * 根据角色查找可见用户
     * @param roleDTO 角色
     * @return
     * @throws AppException
     */
    public List<UserDTO> findVisibleUsersByRole(RoleDTO roleDTO)
            throws AppException {
        return userDAO.findVisibleUsersByRole(roleDTO);        
    }
 
    public void setAllPinYin() throws AppException {
        // Recomputes the pinyin for every user in the selected province and year. Users with a
        // null name are skipped, because setUserPinyin reads the name.
        List<UserDTO> allUsers = this.findAllUsers();
        List<UserDTO> needUpdate = new ArrayList<UserDTO>();
        if(allUsers != null){
            for(UserDTO userDTO : allUsers){
                String name = userDTO.getName();
                if(name == null)
                    continue;
               String pinyin = setUserPinyin(userDTO);
               // Only users whose computed pinyin is non-empty are written back. A name with no
               // CJK characters yields no update.
               if(pinyin != null && !"".equals(pinyin))
                   needUpdate.add(userDTO);
            }
            List<String> columns = new ArrayList<String>();
            columns.add("PINYIN");
            // Large updates go in slices of 5000. Example: 12000 users gives 12000/5000 = 2 in
            // integer division, and Math.round(2.5) = 3 passes, covering 0-5000, 5000-10000 and
            // 10000-12000. The last slice ends at the list size.
            if(needUpdate.size() > 5000){
                long j = Math.round(needUpdate.size()/5000 + 0.5);
                for(int i = 0; i < j; i ++){
                    if((i * 5000 + 5000) > needUpdate.size()){
                        userDAO.editUsers(columns, needUpdate.subList(i * 5000, needUpdate.size()));
                    }else{
                        userDAO.editUsers(columns, needUpdate.subList(i * 5000, i * 5000 + 5000));
                    }
                }
            }else if(needUpdate.size() > 0){
                userDAO.editUsers(columns, needUpdate);
            }
        }
    }
    
    private String setUserPinyin(UserDTO userDTO){
        String name = userDTO.getName().replaceAll("[^\u4e00-\u9fa5]", "");
        String pinyin = DicUtil.getPinYinHeadChar(name);
        // The result is capped at 30 characters before being stored on the DTO.
        if(pinyin.length() > 30)
            pinyin = pinyin.substring(0, 30);
        userDTO.setPinyin(pinyin);
        return pinyin;
    }

    /**
     * 查找用户指定parentMenuGuid的菜单
     * @param userGuid 用户guid
     * @param parentMenuGuid 父菜单guid
     * @return
     * @throws AppException
     */
    public List<MenuDTO> findSubMenus(String userGuid, String parentMenuGuid)
            throws AppException {
        return userDAO.findSubMenus(userGuid, parentMenuGuid);
    }

    /**
     * 根据角色类型和行政区划查找可见用户
     * @param roleDTO 角色
     * @param admdiv 行政区划
     * @param wheresql 查询条件
     * @return
     * @throws AppException
     */
    public List<UserDTO> findVisibleUsersByRole(RoleDTO roleDTO, String admdiv, String wheresql)
            throws AppException {
        List<UserDTO> dtos = null;
        // Chooses the lookup by role type. Types 2 and 4 also pass the role's agency, and types
        // -1, -2 and -3 pass the type itself. Any other type returns null, not an empty list.
        int roletype = roleDTO.getRoletype();
        if(1 == roletype)
        {
            dtos = findVisUsersByProRole(admdiv, wheresql);
        }
        else if(2 == roletype)
        {
            dtos = findVisUsersByAgeRole(roleDTO.getAgency(), admdiv, wheresql);
        }
        else if(3 == roletype)
        {
            dtos = findVisUsersByDepRole(admdiv, wheresql);
        }
        else if(-1 == roletype || -2 == roletype || -3 == roletype)
        {
            dtos = findVisUsersByAdmRole(roletype, admdiv, wheresql);
        }
        else if (4 == roletype) {
			dtos = findVisUsersByBankRole(roleDTO.getAgency(), admdiv, wheresql);
		}
        return dtos;
    }

    public List<UserDTO> findVisUsersByProRole(String admdiv, String wheresql)
            throws AppException {
        // The two trailing nulls are passed the same way in each of these visibility lookups
        // below.
        return userDAO.findVisProUsersByRole(admdiv, wheresql,null,null);
    }

    public List<UserDTO> findVisUsersByAgeRole(String agency, String admdiv, String wheresql)
            throws AppException {
        return userDAO.findVisAgeUsersByRole(agency, admdiv, wheresql,null,null);
    }

    public List<UserDTO> findVisUsersByBankRole(String agency, String admdiv, String wheresql)
            throws AppException {
        return userDAO.findVisBankUsersByRole(agency, admdiv, wheresql,null,null);
    }
 
    public List<UserDTO> findVisUsersByDepRole(String admdiv, String wheresql)
            throws AppException {
        return userDAO.findVisDepUsersByRole(null,admdiv, wheresql,null,null);
    }

    public List<UserDTO> findVisUsersByAdmRole(int roletype, String admdiv, String wheresql)
            throws AppException {
        return userDAO.findVisAdmUsersByRole(roletype,admdiv, wheresql,null,null);
    }

    public boolean deleteUsersOfRole(String roleguid, List userguids)
            throws AppException {
        return userDAO.deleteUsersByRole(roleguid, userguids);
    }

    public void deleteTypeRolesOfUser(String guid, int roletype) {
        userDAO.deleteTypeRolesOfUser(guid, roletype);        
    }

    /**
     * 根据机构guid查找用户编码
     * @param agencyList 机构guid
     * @param isValid 是否过滤无效用户， true查找所有 false 查找状态为可用的用户
     * @return
     */
    public List<String> queryUserCodesByAgencys(List<String> agencyList,
            boolean isValid) {
        return userDAO.queryUserCodesByAgencys(agencyList, isValid);
    }

    public RecordSet initAdmUser(String provinceCode, Integer year) throws AppException {
        // Works through the generic dao bean with raw SQL instead of the user DAO.
        Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
        List<Map> maps = provinceQuery(provinceCode, dao);
        Map map = null;
        // One row means only the exact code exists, and it must be a leaf (isleaf "1") or the
        // method throws. With two rows, ordered by code, the second one is the code plus "00", and
        // it is used without a leaf check.
        if(maps.size() == 1){
            map = maps.get(0);
            Object obj = map.get("isleaf");
            if(obj == null || !"1".equals(obj.toString()))
                throw new CaAppException("11010015", "财政" + provinceCode + "不是末级财政且无本级，无法添加用户！");
        }else if(maps.size() == 2){
            map = maps.get(1);
        }
        List<String> codeList = new ArrayList<String>();
        List userList = new ArrayList();
        List userRoleList = new ArrayList();
        // Builds the three admin rows and their role links, and fills codeList with their codes.
        admDataBuild(map, provinceCode, year, userList, userRoleList, codeList);
        // Existing users with the same codes are deleted first, so repeated runs replace the
        // admins and do not duplicate them.
        admUserDelete(codeList, dao);
        // Users are inserted before their role links, which refer to the users by guid.
        dao.batchSingnalUpdate(admInsertSql(0), userList);//管理员用户
        dao.batchSingnalUpdate(admInsertSql(1), userRoleList);//管理员用户角色关系
        // Returns the freshly inserted users, re-read by code.
        return new RecordSet(queryUsersBySql(dao.createInSql("code", codeList)));
    }
    
    /**
     * 
     * @param num 0:user 1:roleUser
     * @return
     */
    private String admInsertSql(int num){
        // Case 0 has 16 placeholders matching the 16 columns of getUserColumns, and admDataBuild
        // adds values in the same order. All three must change together.
        switch(num){
            case 0 : return "insert into FASP_T_CAUSER (" + getUserColumns() + ")"
            + " values (?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?)" ;
                    
            case 1 : return "insert into FASP_T_CAUSERROLE(GUID, USERGUID, ROLEGUID)"
                + "values(?,?,?)";
            default : return null;
        }
    }
    
    private String getUserColumns(){
        return "GUID, ADMINTYPE, USERTYPE, STATUS, LOGINMODE, CODE, NAME, CREATEDATE, PASSWORD, AGENCY, YEAR, PROVINCE,"
        + "UPAGENCYID, ADMDIV,PINYIN,ISSYS";
    }

    private void admDataBuild(Map provinceMap,String provinceCode, Integer year, List userList, List userRoleList, List<String> codeList) throws CaAppException{
        // The three arrays are parallel by index: suffix, display name and role guid for each
        // admin account.
        String[] lastCode = {"_adu_admin", "_sec_admin", "_sys_admin"};
        String[] lastName = {"审计管理员", "安全管理员", "系统管理员"};
        String[] roleGuid = {"caaduadminrole", "casecadminrole", "casysadminrole"};
        Object value = null;
        value = provinceMap.get("name");
        String proName = value == null?null:value.toString();
        value = (String)provinceMap.get("guid");
        String proGuid = value == null?null:value.toString();
        value = (String)provinceMap.get("code");
        String proCode = value == null?null:value.toString();
        value = (String)provinceMap.get("superguid");
        //本级财政名称去掉末尾的"本级"
        if(proName != null && !provinceCode.equals(proCode) && proName.endsWith("本级"))
        {
            proName = proName.substring(0, proName.length() - 2);
        }
        // For the exact-code row, the province's own guid stands as the parent. Otherwise the
        // row's superguid is used.
        String proSuperGuid = provinceCode.equals(proCode)?proGuid : (value == null?null:value.toString());//本级的superGuid为本级guid
        // If name, guid, code or parent guid is missing, the method throws with the row's contents
        // in the message.
        if(proName != null && proGuid != null && proCode != null && proSuperGuid != null){
            String sysDate = StringUtil.getSysDBDate();
            String passWord = initialPasswordHash();
            // A trailing "00" is removed before the suffix is added. Example: "1300" gives "1300"
            // → "13", so the codes are "13_adu_admin", "13_sec_admin" and "13_sys_admin".
            String preCode = provinceCode.endsWith("00")?provinceCode.substring(0, provinceCode.length() - 2):provinceCode;//去掉末尾的00
            for(int i = 0; i < 3; i ++){
                List userListDto = new ArrayList();
                List userRoleListDto = new ArrayList();
                String userGuid = StringUtil.createUUID();
                String code = preCode + lastCode[i];
                String name = proName + lastName[i];
                // The pinyin is computed like setUserPinyin but without the 30-character cap.
                String pinyin = DicUtil.getPinYinHeadChar(name.replaceAll("[^\u4e00-\u9fa5]", ""));
                // codeList is shared across calls in the multi-province version, so a code already
                // built in this run is not added twice.
                if(!codeList.contains(code)){
                    codeList.add(code);
                    userListDto.add(userGuid);                    // GUID
                    userListDto.add(3);//管理员类型：3
                    // i - 3 gives user types -3, -2 and -1 for the three accounts.
                    userListDto.add(i - 3);//用户类型
                    userListDto.add("1");//账户状态
                    userListDto.add(2);//登录方式：2
                    userListDto.add(code);                     //用户名
                    userListDto.add(name);                  //name
                    userListDto.add(sysDate);                  //创建日期
                    userListDto.add(passWord);//密码
                    
                    userListDto.add(proGuid);              //机构GUID
                    userListDto.add(year);//年度
                    userListDto.add(proCode);//省份
                    userListDto.add(proSuperGuid);//上级机构
                    userListDto.add(proGuid);                    //行政区划
                    userListDto.add(pinyin);
                    userListDto.add(1); 
                    userList.add(userListDto);
                    
                    // Each role-link row gets its own guid and refers to the user guid created
                    // just above.
                    userRoleListDto.add(StringUtil.createUUID());        //roleuserGuid
                    userRoleListDto.add(userGuid);               //usrGuid
                    userRoleListDto.add(roleGuid[i]);            //roleguid
                    userRoleList.add(userRoleListDto);
                }
            }
            
        }else{
            throw new CaAppException("11010015", "财政数据不正确" + provinceMap);
        }
    }
    /**
     * 删除原来的管理员列表
     * @param userCodes
     * @param dao
     */
    private void admUserDelete(List<String> userCodes, Fasp2DaoSupport dao){
        String whereSql = dao.createInSql("code", userCodes);
        // The role links are deleted before the users, because the subquery finds them through the
        // user rows.
        String userRoleDelSql = "delete from FASP_T_CAUSERROLE where userguid "
            + " in (select guid from FASP_T_CAUSER where " + whereSql + ")";
        String userDelSql = "delete from FASP_T_CAUSER where " + whereSql;
        // Triggers on both tables are turned off only around the two deletes and turned back on
        // afterwards.
        dao.execute("alter table FASP_T_CAUSER  disable all triggers");
        dao.execute("alter table FASP_T_CAUSERROLE  disable all triggers");
        dao.batchUpdate(new String[]{userRoleDelSql, userDelSql});
        dao.execute("alter table FASP_T_CAUSER  enable all triggers");
        dao.execute("alter table FASP_T_CAUSERROLE  enable all triggers");
    }
    
    private List<Map> provinceQuery(String provinceCode, Fasp2DaoSupport dao){
        String columnSql = "guid,code,name,isleaf,superguid";
        final String[] columns = columnSql.split(",");
        // Quotes are doubled so the code can sit inside the SQL literals.
        String safeCode = provinceCode == null ? null : provinceCode.replace("'", "''");
        // Matches both the exact code and the code followed by "00" using SQL string
        // concatenation. Ordering by code puts the exact code first when both exist.
        String proSql  = "select " + columnSql + " from fasp_t_pubprovince where code='"
                + safeCode + "' or code='" + safeCode + "'||'00' order by code ";
        // Each row becomes a map keyed by the lowercase column names that admDataBuild and
        // initAdmUser read.
        return dao.query(proSql, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
               Map map = new HashMap();               
               for(String col : columns){
                   map.put(col, rs.getObject(col));
               }
                return map;
            }
        });
    }

    public RecordSet initAdmUser(List<String> provinceCodeList, Integer year) throws AppException {
        Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
        List<String> codeList = new ArrayList<String>();
        List userList = new ArrayList();
        List userRoleList = new ArrayList();
        // Sorts the caller's list in place, so the province order is fixed before codes are
        // collected.
        Collections.sort(provinceCodeList);
        Map map = null;
        for(String provinceCode : provinceCodeList){
            List<Map> maps = provinceQuery(provinceCode, dao);
            // Provinces with no row are skipped, not treated as errors.
            if(maps.size()==0)
                continue;
            // Unlike the single-province version, the leaf check applies to whichever row is
            // chosen, including the "00" row. Non-leaf provinces are skipped silently.
            map = maps.size() == 2?maps.get(1):maps.get(0);
            Object obj = map.get("isleaf");
            if(obj == null || !"1".equals(obj.toString())){
                continue;//跳过非末级财政
            } else {
                admDataBuild(map, provinceCode, year, userList, userRoleList, codeList);
            }
        }
        // One delete and one insert per table cover all provinces gathered above.
        admUserDelete(codeList, dao);
        dao.batchSingnalUpdate(admInsertSql(0), userList);//管理员用户
        dao.batchSingnalUpdate(admInsertSql(1), userRoleList);//管理员用户角色关系
        return new RecordSet(queryUsersBySql(dao.createInSql("code", codeList)));
    }

    /**
     * code批量删除用户信息
     * @param codes 要删除的用户code集合 
     * @throws AppException
     */
	public void deleteUsersByCode(List<String> codes) throws AppException {
		// Deletes by user code through the DAO. This path writes no user log.
		userDAO.deleteUsersByCodes(codes);
	}

    /**
     *根据用户代码查找用户
     * @param account 用户代码
     * @return
     * @throws AppException
     */
	public UserDTO findUserDTOByCode(String account) throws AppException {
		return userDAO.findUserDTOByCode(account);
	}

    /**
     * 根据idcode查找用户
     */
	public List getValidUserByIDCode(String sql) throws AppException {
		return userDAO.getValidUserByIDCode(sql);
	}
	
}
