/*
 * Contract implemented by AddressService for address CRUD, the local area-code lookup, lookup by
 * area code (which returns null when nothing matches) and a JMS reachability check for each
 * address.
 */
package gov.calridor.fasp.nxch.server.bo;

import gov.calridor.fasp.nxch.server.dto.AddressDTO;
import gov.calridor.fasp.nxch.server.dto.AddressMonitorDTO;

import java.util.List;

public interface IAddressService {

	/**
	 * 获取本地区域编码
	 */
	public String getLocalAreaCode();

	/**
	 * 根据区域编码查询交换地址
	 */
	public AddressDTO getAddressByAreaCode(String areaCode);

	public void createAddress(AddressDTO addressDTO);

	public void updateAddress(AddressDTO addressDTO);

	public void deleteAddress(Integer id);

	/**
	 * This bulk overload takes ids as strings, unlike the single delete, which takes an Integer.
	 */
	public void deleteAddress(String[] ids);

	public AddressDTO queryAddress(Integer id);

	public List<AddressDTO> queryAllAddress();

	/**
	 * 监控JMS连接状况
	 */
	public List<AddressMonitorDTO> monitorAddress(List<AddressDTO> addressDTOs);
}
