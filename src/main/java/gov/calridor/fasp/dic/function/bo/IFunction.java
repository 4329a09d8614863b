/*
 * Contract for classes that FunctionBO loads by name and calls.
 */
package gov.calridor.fasp.dic.function.bo;

public interface IFunction
{
    public String execute();
}
