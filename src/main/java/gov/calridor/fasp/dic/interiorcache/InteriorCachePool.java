/*
 * Gives static access to the element code cache: both static methods forward to one
 * ElementCodeCacheBO held in a static field. That field is assigned through the instance setter,
 * so some instance must be configured before any static call, and the last instance configured
 * replaces it for every caller.
 */
package gov.calridor.fasp.dic.interiorcache;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeCacheBO;

public class InteriorCachePool
{
    private static ElementCodeCacheBO elementCodeCacheBO;

    public static void refreshElementCodeCache(String elementCode) throws AppException
    {
        elementCodeCacheBO.refreshElementCodeCache(elementCode);
    }

    public static int getIDByAlias(String elementCode, String codeAlias) throws AppException
    {
        return elementCodeCacheBO.getIDByAlias(elementCode, codeAlias);
    }

    public ElementCodeCacheBO getElementCodeCacheBO()
    {
        return elementCodeCacheBO;
    }

    public void setElementCodeCacheBO(ElementCodeCacheBO elementCodeCacheBO)
    {
        InteriorCachePool.elementCodeCacheBO = elementCodeCacheBO;
    }

}
