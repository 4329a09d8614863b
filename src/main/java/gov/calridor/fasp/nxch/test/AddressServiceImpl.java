package gov.calridor.fasp.nxch.test;

import gov.calridor.fasp.nxch.server.bo.IAddressService;
import gov.calridor.fasp.nxch.server.dto.AddressDTO;
import gov.calridor.fasp.nxch.server.dto.AddressMonitorDTO;

import java.util.List;

public class AddressServiceImpl implements IAddressService {
    public void createAddress(AddressDTO addressDTO) {
    }

    public void deleteAddress(Integer id) {

    }

    public void deleteAddress(String[] ids) {

    }

    public AddressDTO queryAddress(Integer id) {
        return null;
    }

    public List<AddressDTO> queryAllAddress() {
        return null;
    }

    public void updateAddress(AddressDTO addressDTO) {

    }

    public List<AddressMonitorDTO> monitorAddress(List<AddressDTO> areaCodeList) {
        return null;
    }

    /**
     * The areaCode argument is ignored; each call builds a new DTO with only ip and port set.
     */
    public AddressDTO getAddressByAreaCode(String areaCode) {
        AddressDTO addressDTO = new AddressDTO();
        addressDTO.setIp("127.0.0.1");
        addressDTO.setPort("61616");
        return addressDTO;
    }

    public String getLocalAreaCode() {
        return "3012";
    }
}
