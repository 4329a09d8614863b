/*
 * Service facade for functions. It delegates to FunctionBO and writes a log entry under "dic"
 * after each call.
 */
package gov.calridor.fasp.dic.function.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.function.bo.FunctionBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class FunctionBPO extends CommonBPO implements IFunctionService
{

    private FunctionBO functionBO;

    public List findAllFunction() throws AppException
    {
        List result = this.getFunctionBO().findAllFunction();
        // Logged only after a successful lookup, so a thrown AppException leaves no log entry.
        LogHelper.log("dic", "查找所有的函数");
        return result;
    }

    public String calcFunction(String funcCode) throws AppException
    {

        String result = this.getFunctionBO().calcFunction(funcCode);
        // The log line records the code but not the computed result.
        LogHelper.log("dic", "计算函数:" + funcCode + "的值");
        return result;
    }

    public FunctionBO getFunctionBO()
    {
        return functionBO;
    }

    public void setFunctionBO(FunctionBO functionBO)
    {
        this.functionBO = functionBO;
    }
}
