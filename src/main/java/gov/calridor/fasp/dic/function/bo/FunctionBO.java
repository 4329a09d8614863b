/*
 * Works out values for stored function definitions. It loads each definition's class by name,
 * creates an instance and calls execute. It can value every function or only one looked up by
 * code.
 */
package gov.calridor.fasp.dic.function.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.function.dao.IFunctionDAO;
import gov.calridor.fasp.dic.function.dto.FunctionDTO;

import java.util.Calendar;
import java.util.List;

public class FunctionBO

{
    /**
     * Injected through setFunctionDAO. Both public methods need it set.
     */
    private IFunctionDAO functionDAO;

    private String calculate(FunctionDTO functionDTO) throws AppException
    {
        String result = null;
        Class funcClass = null;
        try
        {
            // The class must be on the classpath. It must also have a public no-argument
            // constructor and implement IFunction, or the next block fails.
            funcClass = Class.forName(functionDTO.getClassname());
        }
        catch (ClassNotFoundException e)
        {
            throw new AppException("0", "找不到类: " + functionDTO.getClassname(), "");
        }
        if (funcClass == null)
            return null;
        try
        {
            IFunction func = (IFunction) funcClass.newInstance();
            result = func.execute();
        }
        catch (Exception e)
        {
            throw new AppException("0", "函数: " + functionDTO.getName() + "计算失败", "");
        }

        return result;
    }

    public List findAllFunction() throws AppException
    {
        FunctionDTO function = null;
        List functions = this.getFunctionDAO().findAllFunction();
        // One function that fails aborts the whole listing.
        for (int i = 0; i < functions.size(); i++)
        {
            function = (FunctionDTO) functions.get(i);
            function.setFuncvalue(this.calculate(function));
            // Each function gets its own current time, taken after its value is computed.
            function.setCalcdate(Calendar.getInstance().getTime());
        }
        return functions;
    }

    public String calcFunction(String funcCode) throws AppException
    {
        FunctionDTO functionDTO = this.getFunctionDAO().findFunction(funcCode);
        // An unknown code gives null, not an exception.
        if (functionDTO != null)
            return this.calculate(functionDTO);
        return null;
    }

    public IFunctionDAO getFunctionDAO()
    {
        return functionDAO;
    }

    public void setFunctionDAO(IFunctionDAO functionDAO)
    {
        this.functionDAO = functionDAO;
    }
}
