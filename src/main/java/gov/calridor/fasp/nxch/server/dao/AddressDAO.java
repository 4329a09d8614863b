/*
 * Stores and reads city-node address records (AddressDTO) through the Hibernate helpers inherited
 * from CommonHibernateDAOSupport. Each method makes one inherited call: save, update, an HQL
 * delete, load by id, or an HQL query.
 */
package gov.calridor.fasp.nxch.server.dao;

import gov.calridor.fasp.nxch.server.dto.AddressDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class AddressDAO extends CommonHibernateDAOSupport implements IAddressDAO
{
    /**
     * 创建地市节点信息
     * @param addressDTO 地市节点信息
     */
    @Override
    public void createAddress(AddressDTO addressDTO)
    {
        save(addressDTO);
    }
    
    /**
     * 更新地市节点信息
     * @param addressDTO 地市节点信息
     */
    @Override
    public void updateAddress(AddressDTO addressDTO)
    {
        update(addressDTO);
    }
    
    /**
     * 删除地市节点信息
     * @param id 地市节点信息ID
     */
    @Override
    public void deleteAddress(Integer id)
    {
        delete("from AddressDTO where id="+id);
    }
    
    /**
     * 删除地市节点信息
     * @param ids 地市节点信息ID列表
     */
    @Override
    public void deleteAddress(String[] ids)
    {
        // Builds an OR chain of id tests. For example, ids {" 3", "7"} give "id=3 or id=7 or ". A
        // non-numeric id throws NumberFormatException before anything is deleted.
        StringBuffer sbHQL = new StringBuffer();
        for(String id : ids)
            sbHQL.append("id="+Integer.valueOf(id.trim())+" or ");
        // Cuts the trailing "or " and leaves "id=3 or id=7 ". An empty array throws
        // StringIndexOutOfBoundsException here because the end index becomes -3.
        String HQL = sbHQL.substring(0, sbHQL.length() - 3);
        HQL = "from AddressDTO where " + HQL;
        delete(HQL);
    }
    
    /**
     * 查询单个地市节点信息
     * @param id 地市节点信息ID
     * @return 地市节点信息
     */
    @Override
    public AddressDTO queryAddress(Integer id)
    {
        return (AddressDTO)this.load(AddressDTO.class, id);
    }
    
    /**
     * 查询所有地市节点信息
     * @return 所有地市节点的信息
     */
    @Override
    public List<AddressDTO> queryAllAddress()
    {
        // Results are sorted by zhname, so callers receive the nodes in name order.
        String HQL = "from AddressDTO a order by a.zhname";
        List<AddressDTO> ret = this.findByHqlQuery(HQL);
        return ret;
    }

    /**
     * 根据地区编号查询地市节点信息
     * @param code 地区编号
     * @return 地市节点信息
     */
    @Override
    public List<AddressDTO> queryAddressByCode(String code)
    {
        // The area code is bound to the positional parameter rather than concatenated, and several
        // nodes may share one code.
        String HQL = "from AddressDTO a where a.areacode=?";
        return (List<AddressDTO>)this.find(HQL, new Object[]{code});
    }
}
