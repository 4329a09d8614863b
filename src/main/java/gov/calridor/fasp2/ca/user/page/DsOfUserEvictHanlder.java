/*
 * Answers dictionary messages synchronously. A range-delete message is checked against existing
 * users, and an agency-add message creates one admin account per new agency. Any other key gets a
 * success result. Each path returns a DicMessageResultDTO whose result flag and message tell the
 * sender whether to go on. The DAO injected through setDao is used only by the delete check. The
 * account creation uses services looked up from ServiceFactory.
 */
package gov.calridor.fasp2.ca.user.page;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.role.dto.UserAndRoleDTO;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.ca.user.dao.IUserDAO;
import gov.calridor.fasp2.ca.user.dto.UserAdmintypeEnum;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.dto.UserStatusEnum;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.user.service.UserService;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dto.DicMessageResultDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除单位编码或科目编码前核查其下是否有人员，新增单位时自动创建单位管理员
 * 
 */
public class DsOfUserEvictHanlder implements IMessageHandler {

	private IUserDAO dao;

	public void setDao(IUserDAO dao) {
		this.dao = dao;
	}

	/**
	 * Dispatches on the message key; only the two dictionary keys trigger work.
	 */
	public Object handleSyncMessage(Message message) {
		String key = message.getKey();
		if (DicKeyEnum.KEY_RANGE_DEL.getValue().equals(key)) {
			return deleteRangeHander(message);
		} else if (DicKeyEnum.KEY_AGENCY_ADD.getValue().equals(key)) {
			return addRangeHander(message);
		}
		// Unhandled keys are acknowledged as success so they never block the sender.
		DicMessageResultDTO messageResultDTO = new DicMessageResultDTO();
		messageResultDTO.setResult(true);
		return messageResultDTO;
	}

	public void handleAsyncMessage(Message message) {
	}

	/**
	 * 创建单位数据时自动创建该单位下的单位管理员
	 */
	private Object addRangeHander(Message message) {
		// The result starts as success, so an empty or null list passes without creating anything.
		List<DataSetRangeDTO> list = (List<DataSetRangeDTO>) message.getContent();
		CaUtil caUtil = CaUtil.getInstance();
		DicMessageResultDTO messageResultDTO = new DicMessageResultDTO();
		messageResultDTO.setResult(true);
		try {
			// 获取用户服务类
			IUserService userService = (IUserService) ServiceFactory.getBean("fasp2.ca.user.service");
			// The current province is looked up by the user's selected province and year; accounts
			// are made only when that province is a leaf.
			IRoleService roleService = (IRoleService) ServiceFactory.getBean("fasp2.ca.role.service");

			// 获得当前财政
			DicRangeDTO provinceDto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear() + "");
			// 校验
			if ("1".equals(provinceDto.getIsleaf())) {
				if (list != null && list.size() > 0) {
					List<UserDTO> userList = new ArrayList<UserDTO>();
					List<UserAndRoleDTO> userRoleList = new ArrayList<UserAndRoleDTO>();
					// One password hash and one timestamp are computed once and shared by every
					// account in the batch.
					String password = UserService.initialPasswordHash();
					String sysDate = StringUtil.getSysDBDate();
					// 财政编码.
					String provinceCode = provinceDto.getCode();
					// A trailing "00" is cut from the province code, e.g. "340100" gives "3401",
					// and an agency coded "001" then gets user code "3401_001_admin"; "3401" stays
					// as is.
					String precode = provinceCode.endsWith("00") ? provinceCode.substring(0, provinceCode.length() - 2) : provinceCode;

					// 创建用户
					List<String> userCodes = new ArrayList<String>();
					for (DicRangeDTO rangeDTO : list) {
						// 用户编码.
						String userCode = new StringBuilder(precode).append("_").append(rangeDTO.getCode()).append("_admin").toString();
						userCodes.add(userCode);
						// 用户管理员
						UserDTO userDTO = new UserDTO();
						userDTO.setGuid(userDTO.loadSysGuid());
						userDTO.setAdmintype(UserAdmintypeEnum.COMMON); // 设置为普通用户
						// A code of trimmed length 3, e.g. "001", sets usertype 2; any other
						// length sets 0.
						userDTO.setUsertype(rangeDTO.getCode().trim().length() == 3 ? 2 : 0); // 银行单位或预算单位
						userDTO.setStatus(UserStatusEnum.ENABLE);
						userDTO.setLoginmode(2);
						userDTO.setCode(userCode);
						userDTO.setName(new StringBuilder(String.valueOf(rangeDTO.getName())).append("单位管理员").toString());
						userDTO.setPassword(password);
						userDTO.setAgency(rangeDTO.getGuid());
						userDTO.setUpagencyid(rangeDTO.getGuid());
						userDTO.setAdmdiv(provinceDto.getGuid());
						userDTO.setCreatedate(sysDate);
						// 加入list
						userList.add(userDTO);

						// 用户与单位管理员角色关联
						UserAndRoleDTO uAndRoleDTO = new UserAndRoleDTO();
						// Each new user is linked to the fixed role guid "caageadminrole" through
						// its own generated link guid.
						uAndRoleDTO.setUserguid(userDTO.getGuid());
						uAndRoleDTO.setRoleguid("caageadminrole");
						uAndRoleDTO.setGuid(uAndRoleDTO.loadSysGuid());
						// 加入list
						userRoleList.add(uAndRoleDTO);
					}

					// 先根据编码删除用户
					userService.deleteUsersByCode(userCodes);

					// 批量插入用户
					userService.createNewUsers(userList);

					// 批量插入管理员角色给用户
					roleService.addUsers(userRoleList);
					// Users with these codes are deleted before the insert, so sending the same
					// agencies again replaces those accounts instead of adding a second copy of
					// each code.
					return messageResultDTO;
				}
			} else {
				// 非末级财政
				messageResultDTO.setResult(false);
				messageResultDTO.setResultmessage("当前财政为非末级财政，不应该产生单位数据！");
			}
			// Reached for a non-leaf province (failure) or an empty list (success).
			return messageResultDTO;
		} catch (AppException e) {
			// Any AppException from the lookups or service calls becomes a failure result carrying
			// its message.
			messageResultDTO.setResult(false);
			messageResultDTO.setResultmessage(e.getMessage());
			return messageResultDTO;
		}
	}

	/**
	 * 删除前确认该单位或科目下是否有用户
	 */
	@SuppressWarnings("unchecked")
	private Object deleteRangeHander(Message message) {
		DicMessageResultDTO messageResultDTO = new DicMessageResultDTO();
		messageResultDTO.setResult(true);
		List<DataSetRangeDTO> list = (List<DataSetRangeDTO>) message.getContent();
		// The named SQL takes the range guid twice, once per placeholder, as passed below.
		String sql = SqlFactory.getSQL("fasp", "ca.user.user.dsofuser");
		String guidString = "";
		for (int i = 0; i < list.size(); i++) {
			guidString = list.get(i).getGuid();
			try {
				List rList = dao.query(sql, new Object[] { guidString, guidString });
				// The first range that has any user stops the loop, and its name is reported.
				if ((rList != null) && (rList.size() > 0)) {
					messageResultDTO.setResult(false);
					messageResultDTO.setResultmessage(list.get(i).getName() + "下有用户，不能删除！");
					return messageResultDTO;
				}
			} catch (AppException e) {
				messageResultDTO.setResult(false);
				// On a query error the SQL text and parameters go into the result message.
				messageResultDTO.setResultmessage("sql:" + sql + ",参数:(" + guidString + "," + guidString + ")，执行异常！");
				return messageResultDTO;
			}
		}
		// Success only when no range in the list has users.
		return messageResultDTO;
	}
}
