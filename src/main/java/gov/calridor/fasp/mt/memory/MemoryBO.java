/*
 * Builds the memory view: recent workflow step rows come straight from IMemoryDAO, while
 * online-user statistics are computed from SecureUtil's online user list. Users are grouped by
 * organization type, typeless users are pooled in one 其它 row, and each group's display name is
 * read from the IDictionary element for its code. Both memoryDAO and dicService must be injected
 * through the setters before use.
 */
package gov.calridor.fasp.mt.memory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryBO {

	private IMemoryDAO memoryDAO;
	private IDictionary dicService;

	public List getMemoryData() {
		return memoryDAO.queryMemoryData();
	}

	public List getCountNum() throws AppException {
		List<Map<String, String>> retData = new ArrayList<Map<String, String>>();
		List<UserDTO> userDTOList = SecureUtil.getOnlineUsers();
		// Created lazily, so the 其它 row appears in the result only when at least one online user
		// has no organization type.
		Map<String, String> mapOther = null;
		// 保存当前类型的ELEMENT及是所在MAP节点
		Map<String, Map> mapOrganType = new HashMap<String, Map>();
		// 遍历所有的用户,找到用户的机构类型并将其放置到对应的MAP中
		for (UserDTO userDTO : userDTOList) {
			String userOrgType = userDTO.getOrgantype();
			// 机构类型为空说明是其它类型的机构
			if (userOrgType == null) {
				// 如果map为空说明是第一次进入,那么手动创建一个
				if (mapOther == null) {
					mapOther = new HashMap<String, String>();
					mapOther.put("orgtype", "其它");
					mapOther.put("name", "其它");
					mapOther.put("countnum", "1");
					// total is the size of the whole online list and is set only on this row; with
					// 5 users online and 2 of them typeless, this row ends with countnum 2 and
					// total 5.
					mapOther.put("total", String.valueOf(userDTOList.size()));
					retData.add(mapOther);
				} else { // 如果map不为空,说明之前存在,那么只要counnum+1即可
					// Counts are kept as strings, so each increment parses and rewrites the value.
					mapOther.put("countnum", String.valueOf((Integer.parseInt(mapOther.get("countnum"))+1)));
				}
			// 机构类型不为空
			// 那么找出字典,根据节点属性判断其是否在mapOrganType中已经存在
			// 若存在则更新原MAP中的countnum,否则增加节点
			} else {
				// 找到对应字典
				ElementDTO element = dicService.findElementByCode(userOrgType);
				Map<String, String> dataRow = null;
				// 从已有map中取出该对象
				dataRow = mapOrganType.get(userOrgType);
				// 如果dataRow则说明map中不存在dataRow,即需要添加新的元素
				if (dataRow == null) {
					// 更新dataRow并将其放置到retDataMap中,同时放置到查重map中
					dataRow = new HashMap<String, String>();
					dataRow.put("orgtype", userOrgType);
					// Only the first user of each type sets the name, though the dictionary lookup
					// above runs for every typed user.
					dataRow.put("name", element.getName());
					dataRow.put("countnum", "1");
					retData.add(dataRow);
					// The same map object sits in retData and in mapOrganType, so later increments
					// through the lookup map show in the returned list, whose rows keep first-seen
					// order.
					mapOrganType.put(userOrgType, dataRow);
				// 如果不为空,说明map中已经存在该元素则自己countnum+1		
				} else {
					dataRow.put("countnum", String.valueOf((Integer.parseInt(dataRow.get("countnum"))+1)));
				}
			}
		}
		return retData;
		
	}

	/**
	 * Trims organType and returns the code and name of every online user whose type equals it,
	 * where 其它 instead matches users whose type is null.
	 */
	public List<Map<String, String>> getDetailsUser(String organType) {
		List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
		// 找到对应类型的机构
		List<UserDTO> userDTOList = SecureUtil.getOnlineUsers();
		// 遍历数据
		for (UserDTO userDTO : userDTOList) {
			Map<String, String> retMap = new HashMap<String, String>();
			// 如果organType类型为其它,那么直接判断userDTO的机构类型是否为空即可
			if (organType.trim().equals("其它")) {
				if (userDTO.getOrgantype() == null) {
					retMap.put("code", userDTO.getCode());
					retMap.put("name", userDTO.getName());
					retList.add(retMap);
				}
			// 如果organType不为其它,那么直接判断userDTO的机构类型是否等于organType
			} else {
				if (organType.trim().equals(userDTO.getOrgantype())) {
					System.out.println("非其它");
					retMap.put("code", userDTO.getCode());
					retMap.put("name", userDTO.getName());
					retList.add(retMap);
				}
			}
		}
		return retList;
	}

	public IMemoryDAO getMemoryDAO() {
		return memoryDAO;
	}

	public void setMemoryDAO(IMemoryDAO memoryDAO) {
		this.memoryDAO = memoryDAO;
	}

	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}
}
