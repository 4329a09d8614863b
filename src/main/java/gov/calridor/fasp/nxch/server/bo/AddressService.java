package gov.calridor.fasp.nxch.server.bo;

import gov.calridor.fasp.nxch.server.dao.IAddressDAO;
import gov.calridor.fasp.nxch.server.dto.AddressDTO;
import gov.calridor.fasp.nxch.server.dto.AddressMonitorDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * CRUD calls go straight to the injected IAddressDAO, and three methods add logic of their own.
 * The local area code is read from the system setting named localAreaCode. The lookup by area code
 * allows at most one match. The monitor tries a TCP connection to each address's broker and
 * records whether one opened.
 */
public class AddressService implements IAddressService {

	private IAddressDAO addressDAO;

	public IAddressDAO getAddressDAO() {
		return addressDAO;
	}

	public void setAddressDAO(IAddressDAO addressDAO) {
		this.addressDAO = addressDAO;
	}

	public void createAddress(AddressDTO addressDTO) {
		addressDAO.createAddress(addressDTO);
	}

	public void updateAddress(AddressDTO addressDTO) {
		addressDAO.updateAddress(addressDTO);
	}

	public void deleteAddress(Integer id) {
		addressDAO.deleteAddress(id);
	}

	public AddressDTO queryAddress(Integer id) {
		return addressDAO.queryAddress(id);
	}

	public List<AddressDTO> queryAllAddress() {
		return addressDAO.queryAllAddress();
	}

	public void deleteAddress(String[] ids) {
		addressDAO.deleteAddress(ids);
	}

	/**
	 * 获取本地区域编码
	 */
	public String getLocalAreaCode() {
		// The settings service is fetched by bean name on every call, not injected.
		ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("localAreaCode");
		// If findSystemSetByCode returns null, this line throws NullPointerException.
		return systemSetDTO.getParamdata();
	}

	/**
	 * 根据区域编码查询交换地址
	 */
	public AddressDTO getAddressByAreaCode(String areaCode) {
		List list = addressDAO.queryAddressByCode(areaCode);
		// A null or empty result gives null; two or more rows for one code throw, for example two
		// addresses that both have area code "A1".
		if (list != null && list.size() > 0) {
			if (list.size() > 1) {
				throw new RuntimeException("交换地址区域编码[" + areaCode + "]配置了多条");
			}
			return (AddressDTO) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 监控JMS连接状况
	 */
	public List<AddressMonitorDTO> monitorAddress(List<AddressDTO> addressDTOs) {
		// Produces one monitor entry per input address, in input order; a null list throws
		// NullPointerException.
		List<AddressMonitorDTO> addressMonitorDTOs = new ArrayList<AddressMonitorDTO>();
		for (AddressDTO addressDTO : addressDTOs) {
			AddressMonitorDTO addressMonitorDTO = new AddressMonitorDTO();
			addressMonitorDTO.setAreacode(addressDTO.getAreacode());
			addressMonitorDTO.setIp(addressDTO.getIp());
			addressMonitorDTO.setPort(addressDTO.getPort());
			addressMonitorDTO.setZhname(addressDTO.getZhname());
			addressMonitorDTO.setCreatetime(addressDTO.getCreatetime());
			addressMonitorDTO.setId(addressDTO.getId());
			addressMonitorDTO.setPassword(addressDTO.getPassword());
			addressMonitorDTO.setUserid(addressDTO.getUserid());
			addressMonitorDTO.setUsername(addressDTO.getUsername());

			//此处，直接new一个ActiveMQConnectionFactory对象，采用url方式连接到MQServer
			ConnectionFactory factory=new ActiveMQConnectionFactory("tcp://"+addressDTO.getIp()+":"+addressDTO.getPort());
			try {
				//如果工厂不能创建连接，则抛出异常
				Connection connection = factory.createConnection();
				addressMonitorDTO.setCanConnected(true);
				try {
					connection.close();
				} catch (JMSException closeException) {
					// 连接已确认可用，关闭失败不影响结果
				}
			} catch (JMSException e) {
				// Only a JMSException marks the address unreachable; any other runtime exception
				// from the factory escapes and ends the whole loop.
				addressMonitorDTO.setCanConnected(false);
			}

			addressMonitorDTOs.add(addressMonitorDTO);
		}
		return addressMonitorDTOs;
	}
}
