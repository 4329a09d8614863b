/*
 * Forwards each address operation (create, update, delete by a single id or by an id array, single
 * and full queries, and monitoring) unchanged to an injected IAddressService and returns its
 * result as is. The service arrives only through the setter, so setAddressService must run before
 * any business method, or the call on the still-null field throws NullPointerException.
 */
package gov.calridor.fasp.nxch.server.bpo;

import gov.calridor.fasp.nxch.server.bo.IAddressService;
import gov.calridor.fasp.nxch.server.dto.AddressDTO;
import gov.calridor.fasp.nxch.server.dto.AddressMonitorDTO;

import java.util.List;

/**
 * Business process
 */
public class AddressBPO implements IAddressBPO {
    /**
     * Address manage interface
     */
    private IAddressService addressService;

    /**
     * @return the addressService
     */
    public IAddressService getAddressService() {
        return addressService;
    }

    /**
     * @param addressService
     *            the addressService to set
     */
    public void setAddressService(IAddressService addressService) {
        // Replacing the service here redirects every later call, since each method reads the field
        // at call time.
        this.addressService = addressService;
    }

    @Override
    public void createAddress(AddressDTO addressDTO) {
        addressService.createAddress(addressDTO);
    }

    @Override
    public void updateAddress(AddressDTO addressDTO) {
        addressService.updateAddress(addressDTO);
    }

    @Override
    public void deleteAddress(Integer id) {
        addressService.deleteAddress(id);
    }

    @Override
    public AddressDTO queryAddress(Integer id) {
        return addressService.queryAddress(id);
    }

    @Override
    public List<AddressDTO> queryAllAddress() {
        return addressService.queryAllAddress();
    }

    @Override
    public void deleteAddress(String[] ids) {
        addressService.deleteAddress(ids);
    }

    @Override
    public List<AddressMonitorDTO> monitorAddress(List<AddressDTO> addressDTOs) {
        return addressService.monitorAddress(addressDTOs);
    }
}
