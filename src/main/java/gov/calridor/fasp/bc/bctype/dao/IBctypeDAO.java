/*
 * Data access contract for bc types: create, update and cascade delete; lookups by id, by a set of
 * ids or by an HQL fragment; listing processes and linked types; and a check that SQL where and
 * order fragments run.
 */
package gov.calridor.fasp.bc.bctype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IBctypeDAO {
	public BctypeDTO createBcType(BctypeDTO bctypeDTO);
	
	public List findBctypes();

	public BctypeDTO findBcTypeDTO(int id);

	public void deleteBctypeCascade(List bctypeDTOs);

	public BctypeDTO updateBcType(BctypeDTO bctypeDTO);

	public List getBcTypeList(String subHQL);

	public void checkSql(String sWhere, String orderSQL) throws AppException;
	
	public List findBcProcess();
    
    /**
     * 根据主令id找到主令对应的联动令子令
     */
    public List findLinkBcType(int mainBcTypeId) throws AppException;

	public Map findBcTypeMap(Set bctypeids);
	
}
