/*
 * Runs the version service on top of VersionBO, the system settings service and the message
 * exchange service. Local version details are read from the database and enriched with the
 * configured fasp_area code, its division name and the fasp_launchDate setting; upVersion sends
 * them out and downVersion drains received reports into the lower-site table. Version lists from
 * other sites are accepted only from the local area or from a division whose supercode points at
 * it.
 */
package gov.calridor.fasp.mt.version;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.service.IxchMessageService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionBPO implements IVersionBPO {
	/**
	 * Application codes under which version messages are sent and received through the exchange
	 * service.
	 */
	private String xchSendAppCode = "upVersion";
	private String xchReceiveAppCode = "downVersion";

	private VersionBO versionBO;
	private IxchMessageService xchMessageService;
	private ISystemSetService sysSetService;

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public VersionBO getVersionBO() {
		return versionBO;
	}

	public void setVersionBO(VersionBO versionBO) {
		this.versionBO = versionBO;
	}

	public IxchMessageService getXchMessageService() {
		return xchMessageService;
	}

	public void setXchMessageService(IxchMessageService xchMessageService) {
		this.xchMessageService = xchMessageService;
	}

	public List queryUpdatedLog() {
		return versionBO.queryUpdatedLog();
	}

	public List queryJuiorInfo() {
		return versionBO.queryJuiorInfo();
	}

	public List queryProductList() {
		return versionBO.queryProductList();
	}

	public Map queryLocalInfo() {
		// The map from VersionBO is the single local row; the lines below add keys to it before it
		// is returned.
		Map map = versionBO.queryLocalInfo();
		
		String areaCode = sysSetService.findSystemSetByCode("fasp_area")
				.getParamdata();
		String launchDate = sysSetService.findSystemSetByCode(
				"fasp_launchDate").getParamdata();
		Map areaCodeMap = versionBO.queryAdminDivByCode(areaCode);
		
		// region is the zhname of the administrative division configured as fasp_area.
		map.put("region", areaCodeMap.get("zhname"));
		map.put("areaCode", areaCode);
		map.put("launchdate", launchDate);
		return map;
	}

	/**
	 * The cast needs the map from queryLocalInfo to implement Serializable at run time, otherwise
	 * a ClassCastException is thrown before anything is sent.
	 */
	public void upVersion() throws AppException {
		xchMessageService.sendMessage(xchSendAppCode,
				(Serializable) queryLocalInfo());
	}

	public void downVersion() throws AppException {
		Map versionMap = null;
		List<Map> versionInfo = new ArrayList<Map>();
		// Receives until the service returns null, so all pending messages are collected before
		// one database call; with nothing pending an empty list is passed and no row is written.
		do {
			versionMap = (Map) xchMessageService
					.receiveMessage(xchReceiveAppCode);
			if (versionMap != null) {
				versionInfo.add(versionMap);
			}
		} while (versionMap != null);
		// 保存版本信息到数据库
		versionBO.updateJuiorInfo(versionInfo);
	}

	public List queryAllExistAdminDiv() {
		return versionBO.queryAllExistAdminDiv();
	}

	public Map queryAdminDivByCode(String areaCode) {
		return versionBO.queryAdminDivByCode(areaCode);
	}

	public Map queryVersionByAdminDivCode(String codes) {
		String areaCode = sysSetService.findSystemSetByCode("fasp_area")
				.getParamdata();
		// codes is a comma-separated list of division codes; the local code is answered from local
		// info, the others from the lower-site table.
		String[] codeArr = codes.split(",");
		Map newLocalMap = new HashMap();
		Map returnMap = new HashMap();
		String conditions = "";
		for (int i = 0; i < codeArr.length; i++) {
			if (codeArr[i].equals(areaCode)) {
				Map mapLocal = queryLocalInfo();
				Object upgradedate = mapLocal.get("upgradedate");
				Object launchdate = mapLocal.get("launchdate");
				newLocalMap.put("code", areaCode);
				newLocalMap.put("latestversion", mapLocal.get("latestversion"));
				// Dates go out without dashes, so yyyy-MM-dd text becomes yyyyMMdd; a null date
				// stays null.
				newLocalMap.put("launchdate",
						launchdate == null ? null : launchdate.toString()
								.replaceAll("-", ""));
				newLocalMap.put("upgradedate",
						upgradedate == null ? null : upgradedate.toString()
								.replaceAll("-", ""));
				newLocalMap.put("operator", mapLocal.get("operator"));
				newLocalMap.put("remark", mapLocal.get("remark"));
			} else {
				// 单引号转义，防止拼接的条件被篡改
				conditions = conditions + " or code='" + codeArr[i].replace("'", "''") + "'";
			}
		}
		// conditions always starts with " or ", so the first match is the leading one: " or
		// code='A' or code='B'" becomes " where code='A' or code='B'". When only the local code
		// was given it stays empty and no where clause is added.
		conditions = conditions.replaceFirst("or", "where");
		List returnList = versionBO.queryVersionByAdminDivCode(conditions);
		// The local row is appended after the queried rows, so the list from the DAO must accept
		// add.
		if (!newLocalMap.isEmpty()) {
			returnList.add(newLocalMap);
		}
		returnMap.put("areaCode", areaCode);
		returnMap.put("data", returnList);
		return returnMap;
	}

	/**
	 * Returns true after writing the reported list, or false with nothing written when areaCode is
	 * neither the local code nor a child accepted by checkAreaCode.
	 */
	public boolean updateLowerVertion(Map versionMap) {
		String localAreaCode = sysSetService.findSystemSetByCode("fasp_area")
				.getParamdata();
		String areaCode = (String) versionMap.get("areaCode");
		if (localAreaCode.equals(areaCode) || checkAreaCode(areaCode, localAreaCode)) {
			// The DAO uses localAreaCode to skip any entry describing this site.
			versionMap.put("localAreaCode", localAreaCode);
			versionBO.updateLowerVertion(versionMap);
			return true;
		}
		return false;

	}

	/**
	 * 
	 * @param areacode 版本对应的下联分中心
	 * @param LocalCode 本地的代码
	 * @return 是否允许更新
	 */
	public boolean checkAreaCode(String areacode, String LocalCode) {
		Map map = versionBO.queryAdminDivByCode(areacode);
		// 下联分中心的supercode
		String superCode = (String) map.get("supercode");
		//下联中心的supercode=本地的code || 下联中心supercode的前两位 + '0000' == 本地的code 可以更新，不在范围内跳过
		if (LocalCode.equals(superCode)
				|| LocalCode.equals(superCode.substring(0, 2) + "0000")) {
			// For supercode 123400 the second test compares with 120000, so local codes 123400 and
			// 120000 both pass.
			return true;
		}
		return false;
	}
}
