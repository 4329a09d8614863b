/*
 * Reads, writes and tests a named property on a Map, a DynaBean or a plain bean. The name is
 * lowercased first, so map keys and bean property names must be lowercase to match. Reads call a
 * getter built from the name by reflection, writes go through BeanUtils.setProperty, and the
 * existence check uses BeanUtils.describe. Reflection failures in reads and writes come back as
 * AppException with code 0.
 */
package gov.calridor.fasp.dic.util;

import gov.calridor.fasp.AppException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;

public class PropertyAccessUtil
{
  public static Object getPropValue(Object object, String propName)
      throws AppException
  {
    // A null propName throws here. A null object is neither a Map nor a DynaBean, so it falls
    // through to getDTOPropValue and returns null.
    String name = propName.toLowerCase();
    if ((object instanceof Map))
    {
      return ((Map) object).get(name);
    }
    if ((object instanceof DynaBean))
    {
      DynaBean bean = (DynaBean) object;
      return bean.get(name);
    }
    return getDTOPropValue(object, name);
  }

  private static Object getDTOPropValue(Object obj, String propName)
      throws AppException
  {
    if (obj == null)
    {
      return null;
    }
    // Only the first letter is raised after lowercasing, so TableCode becomes getTablecode.
    String methodName = new StringBuilder("get").append(
        propName.substring(0, 1).toUpperCase()).append(
        propName.substring(1))
        .toString();
    Class clazz = obj.getClass();
    try
    {
      Method method = clazz.getMethod(methodName, null);
      if (method == null)
      {
        throw new AppException("0", new StringBuilder("找不到属性：")
            .append(propName).toString(), "");
      }
      return method.invoke(obj, null);
    }
    catch (Exception e)
    {
      // Every reflective failure, including a missing getter or an exception thrown by the getter,
      // is reported with this one message and code 0.
      throw new AppException("0", "提取属性值出错!", "");
    }
  }

  public static void setPropValue(Object object, String propName,
      Object propValue) throws AppException
  {
    try
    {
      String name = propName.toLowerCase();
      if ((object instanceof Map))
      {
        ((Map) object).put(name, propValue);
      }
      else if ((object instanceof DynaBean))
      {
        DynaBean bean = (DynaBean) object;
        bean.set(name, propValue);
      }
      else
      {
        // BeanUtils converts propValue to the property's type where it can. Only the two
        // reflective exceptions caught below are wrapped in AppException.
        BeanUtils.setProperty(object, name, propValue);
      }
    }
    catch (IllegalAccessException e)
    {
      throw new AppException("0", "设置属性值错误!", "");
    }
    catch (InvocationTargetException e)
    {
      throw new AppException("0", "设置属性值错误!", "");
    }
  }

  public static boolean existProp(Object object, String propName)
  {
    String name = propName.toLowerCase();
    if ((object instanceof Map))
    {
      Map map = (Map) object;
      return map.containsKey(name);
    }
    if ((object instanceof DynaBean))
    {
      DynaBean bean = (DynaBean) object;
      // On a DynaBean, a property whose value is null counts as absent.
      if (bean.get(name) != null)
      {
        return true;
      }
      return false;
    }
    try
    {
      // getProperty throws for an unknown name, and the catch turns that into false. describe then
      // confirms that the name is among the bean's readable properties.
      BeanUtils.getProperty(object, name);

      Map map = BeanUtils.describe(object);
      return map.containsKey(name);
    }
    catch (Exception e)
    {
    }
    return false;
  }
}
