package gov.calridor.fasp.nxch.server.bpo;

import gov.calridor.fasp.nxch.server.dto.AddressDTO;
import gov.calridor.fasp.nxch.server.dto.AddressMonitorDTO;

import java.util.List;

/**
 * Business process interface
 */
public interface IAddressBPO {

    /**
     * Create address
     * 
     * @param addressDTO
     *            Address dto
     */
    void createAddress(AddressDTO addressDTO);

    /**
     * Update address
     * 
     * @param addressDTO
     *            Address dto
     */
    void updateAddress(AddressDTO addressDTO);

    /**
     * Delete address
     * 
     * @param id
     *            Address id
     */
    void deleteAddress(Integer id);

    /**
     * Delete address by ids
     * 
     * @param ids
     *            Address ids
     */
    void deleteAddress(String[] ids);

    /**
     * Query address by id
     * 
     * @param id
     *            Address id
     */
    AddressDTO queryAddress(Integer id);

    /**
     * Query all address
     */
    List<AddressDTO> queryAllAddress();

    /**
     * Monitor the address
     * 
     * @param addressDTOs
     *            Address dto list
     * @return Address monitor dto list
     */
    List<AddressMonitorDTO> monitorAddress(List<AddressDTO> addressDTOs);
}
