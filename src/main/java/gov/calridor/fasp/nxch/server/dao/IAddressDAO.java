package gov.calridor.fasp.nxch.server.dao;

import gov.calridor.fasp.nxch.server.dto.AddressDTO;

import java.util.List;

public interface IAddressDAO
{
    /**
     * 创建地市节点信息
     * @param addressDTO 地市节点信息
     */
    public abstract void createAddress(AddressDTO addressDTO);

    /**
     * 更新地市节点信息
     * @param addressDTO 地市节点信息
     */
    public abstract void updateAddress(AddressDTO addressDTO);

    /**
     * 删除地市节点信息
     * @param id 地市节点信息ID
     */
    public abstract void deleteAddress(Integer id);

    /**
     * 删除地市节点信息
     * @param ids 地市节点信息ID列表
     */
    public abstract void deleteAddress(String[] ids);

    /**
     * 查询单个地市节点信息
     * @param id 地市节点信息ID
     * @return 地市节点信息
     */
    public abstract AddressDTO queryAddress(Integer id);

    /**
     * 根据地区编号查询地市节点信息
     * @param code 地区编号
     * @return 地市节点信息
     */
    public abstract List<AddressDTO> queryAddressByCode(String code);

    /**
     * 查询所有地市节点信息
     * @return 所有地市节点的信息
     */
    public abstract List<AddressDTO> queryAllAddress();

}
