/*
 * Service contract for listing all functions and computing one function by its code.
 */
package gov.calridor.fasp.dic.function.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFunctionService
{

    public List findAllFunction() throws AppException;

    public String calcFunction(String funcCode) throws AppException;

}
