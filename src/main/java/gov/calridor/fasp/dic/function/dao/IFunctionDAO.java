/*
 * Declares the two lookups for function records: all of them, or one by function code.
 */
package gov.calridor.fasp.dic.function.dao;

import gov.calridor.fasp.dic.function.dto.FunctionDTO;

import java.util.List;

public interface IFunctionDAO
{
	public List findAllFunction();	

	public FunctionDTO findFunction(String funcCode);
}
