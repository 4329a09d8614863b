/*
 * Data-access contract for import schemes. It covers CRUD by id, listing all schemes, a query
 * taking SQL and a parameter list, clearing a scheme's data, and the user classification map.
 */
package gov.calridor.fasp.dm.impelement.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;

import java.util.List;
import java.util.Map;

public interface ImpElementDAOService {

	public ImpSchemeDTO findImpSchemeById(Integer schemeId);

	public void createImpScheme(ImpSchemeDTO impScheme);

	public void deleteImpScheme(Integer schemeId);

	public void updateImpScheme(ImpSchemeDTO impScheme);

	public List findAllImpScheme();

	public List executeQuery(String sql, List paramList);

	public void deleteData(Integer scheme) throws AppException;
	/**
	 * 获取用户分类
	 */
	public Map findUserCls();
}
