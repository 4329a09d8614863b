/*
 * Contract for exchange application records. It lists them all, finds one by code as a raw list or
 * as an entity, and saves, updates or deletes an application, either as an entity or by its code.
 */
package gov.calridor.fasp.nxch.server.dao;

import gov.calridor.fasp.nxch.server.dto.XchAppDTO;

import java.util.List;

public abstract interface IXchAppRegDAO {

	/**
	 * 查询所有交换应用
	 * @return 应用列表
	 */
	public abstract List<XchAppDTO> queryAllXchApp();
	public abstract List queryXchAppByAppCode(String appCode);
	public abstract XchAppDTO getAppByCode(String appCode);
	public abstract void updateApp(XchAppDTO xchAppDTO);
	public abstract void saveApp(XchAppDTO xchAppDTO);
	public abstract void deleteApp(XchAppDTO xchAppDTO);
	/**
	 * 根据编码删除一个业务应用
	 * @param appCode
	 */
	public abstract void deleteAppByCode(String appCode);
}
